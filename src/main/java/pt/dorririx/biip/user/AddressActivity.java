/*
 * Lets the user pick, edit, add or delete a saved delivery address, and saves it through
 * ApiController. The form can be filled from Places autocomplete, from a map screen, or from a
 * saved address chosen by its tag. The tag field drives the mode: its watcher looks the typed tag
 * up among the user's addresses, and either fills the form and switches to editing, or clears the
 * form and switches to adding. currentAddress holds the last resolved position. It is reset on
 * each tag edit, and save either uses it directly or geocodes the typed text, then builds the
 * record from the form fields. onStart finishes the setup that needs the autocomplete fragment's
 * view.
 */
package pt.dorririx.biip.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.transition.TransitionManager;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.transitionseverywhere.ChangeText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.LoginResponse;
import pt.dorririx.biip.api.models.User;
import pt.dorririx.biip.api.models.UserData;
import pt.dorririx.biip.common.AddressAdapter;
import pt.dorririx.biip.common.AddressDetailAdapter;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.MapsActivity;
import pt.dorririx.biip.common.Utils;

/**
 * The activity itself is the watcher for the tag field. It is registered in onStart, while the
 * address fields use dataWatcher instead.
 */
public class AddressActivity extends BaseToolbarActivity implements TextWatcher {
    private User user;
    private AutocompleteSupportFragment morada;
    private EditText moradaText;
    private EditText addressDetails;
    private EditText codigoPostal;
    private EditText localidade;

    private EditText tag;
    private Button buttonGravar;
    /**
     * Set to true only when a non-empty tag matches no saved address. save uses it to choose
     * between creating a record and updating the matched one.
     */
    private boolean newAddress;
    private AddressAdapter addressAdapter;
    private AlertDialog addressDialog;
    private ImageButton openAddress;
    private ProgressBar progress;
    private ViewGroup container;
    /**
     * Position from autocomplete, the map, or the first saved address. When it is set,
     * validateAddress skips geocoding. afterTextChanged and clearUserData set it back to null.
     */
    private Address currentAddress;

    /**
     * Re-runs validate after every edit of the address, postal code, locality and details fields,
     * so the save button stays enabled only while all five form fields are non-empty.
     */
    private final TextWatcher dataWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            validate();
        }
    };
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. The map screen returns an Address under the "address" extra, which
     * becomes currentAddress and fills the form.
     */
    private final ActivityResultLauncher<Intent> mapsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        currentAddress = data.getParcelableExtra("address");
                        if (currentAddress != null) {
                            fillUserData(getAddressFromAddress(currentAddress));
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setCustomTitle(getString(R.string.moradas_de_entrega));
        setCustomSubtitle(getString(R.string.moradas_subtitle));
        showBackButton(true);
        buttonGravar = findViewById(R.id.buttonGravar);

        tag = findViewById(R.id.tag);

        // Places is initialized with the string resource before the autocomplete fragment below is
        // configured.
        Places.initialize(getApplicationContext(), getString(R.string.gibberish));
        Places.createClient(this);

        morada = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.morada);
        if (morada != null) {
            // The selection listener only uses a place that carries a LatLng, so LAT_LNG has to
            // stay in this field list.
            morada.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME,
                    Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG));
            morada.setActivityMode(AutocompleteActivityMode.FULLSCREEN);
            morada.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(@NonNull Place place) {
                    if (place.getLatLng() != null) {
                        Address a = Utils.getAddressFromPlace(place);
                        if (a != null) {
                            fillUserData(getAddressFromAddress(a));
                        }
                        // currentAddress takes the converted result even when it is null. In that
                        // case save falls back to geocoding the typed text.
                        currentAddress = a;
                    }
                }

                @Override
                public void onError(@NonNull Status status) {

                }
            });
        }
        codigoPostal = findViewById(R.id.codigo_postal);
        codigoPostal.addTextChangedListener(dataWatcher);
        localidade = findViewById(R.id.localidade);
        localidade.addTextChangedListener(dataWatcher);
        addressDetails = findViewById(R.id.address_details);
        addressDetails.addTextChangedListener(dataWatcher);
        // Without stored user data an empty User is used, so the rest of the screen always has a
        // user object.
        UserData userData = UserData.getUserData(this);
        if (userData != null) {
            user = userData.getUser();
        }
        if (user == null) {
            user = new User();
        }
        container = findViewById(R.id.transition_container);
        openAddress = findViewById(R.id.openAddress);
        openAddress.setOnClickListener(v -> showAddressList());
        newAddress = false;
        buttonGravar.setOnClickListener(view -> save());

        progress = findViewById(R.id.progress);
        findViewById(R.id.myLocation).setOnClickListener(view -> openMap());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (moradaText == null) { // initializes fields once even if onStart is called multiple times
            // The autocomplete fragment's input box is reached through the fragment's view. It is
            // styled here and watched like the other fields.
            moradaText = morada.requireView().findViewById(R.id.places_autocomplete_search_input);
            Typeface font = ResourcesCompat.getFont(this, R.font.avenirltstd_book);
            moradaText.setTypeface(font);
            moradaText.setTextSize(20);
            moradaText.setTextColor(getResources().getColor(R.color.colorPrimary, null));
            moradaText.setHintTextColor(getResources().getColor(R.color.textHint, null));
            moradaText.setHint(R.string.morada);
            moradaText.addTextChangedListener(dataWatcher);
            // The tag watcher is added before the tag text is set below, so that setText runs
            // afterTextChanged, which fills the form from the matching saved address.
            tag.addTextChangedListener(this);
            // With no saved addresses there is nothing to choose from, so the list button is
            // hidden.
            if (user.getData().getAddresses() == null || user.getData().getAddresses().size()<=0) {
                openAddress.setVisibility(View.GONE);
            }else {
                pt.dorririx.biip.api.models.Address a = user.getData().getAddresses().get(0);
                tag.setText(a.getTag());
                if (a.getMorada() != null) {
                    // Built after tag.setText, because the tag watcher resets currentAddress when
                    // it runs. A missing latitude or longitude parses as "0", giving 0.0.
                    currentAddress = new Address(Locale.getDefault());
                    currentAddress.setThoroughfare(a.getMorada());
                    currentAddress.setPostalCode(a.getCodigo_postal());
                    currentAddress.setLocality(a.getLocalidade());
                    currentAddress.setLatitude(Double.parseDouble(a.getLatitude() == null ? "0" : a.getLatitude()));
                    currentAddress.setLongitude(Double.parseDouble(a.getLongitude() == null ? "0" : a.getLongitude()));
                }
            }
            // Opening the screen with the "newAddress" extra empties the tag. When no saved
            // address has an empty tag, the watcher clears the form and shows the add label. It
            // leaves newAddress false until a non-empty tag is typed.
            if (getIntent().getBooleanExtra("newAddress", false)){
                tag.setText(R.string.empty);
                morada.setText(getString(R.string.empty));
            }
        }
    }

    /**
     * Passes currentAddress, which may be null, to the map screen. The picked location comes back
     * through mapsLauncher.
     */
    private void openMap() {
        Utils.showProgress(this);
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("address", currentAddress);
        mapsLauncher.launch(intent);
    }

    /**
     * Hides the save button while a request is running, so it cannot be pressed twice.
     */
    private void showProgress(){
        buttonGravar.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        progress.setVisibility(View.GONE);
        buttonGravar.setVisibility(View.VISIBLE);
    }

    /**
     * Converts a platform Address into the app's record. The thoroughfare becomes the tag, and the
     * thoroughfare and sub-thoroughfare are joined with a space, so "Rua A" and "12" give "Rua A
     * 12". The coordinates are stored as text, so 38.7 becomes "38.7".
     */
    private pt.dorririx.biip.api.models.Address getAddressFromAddress(android.location.Address a) {
        pt.dorririx.biip.api.models.Address address = new pt.dorririx.biip.api.models.Address();
        address.setTag(a.getThoroughfare());
        address.setMorada(a.getThoroughfare() + " " + a.getSubThoroughfare());
        address.setCodigo_postal(a.getPostalCode());
        address.setLocalidade(a.getLocality());
        address.setLatitude(String.valueOf(a.getLatitude()));
        address.setLongitude(String.valueOf(a.getLongitude()));
        return address;
    }

    /**
     * Reports through the listener one of four results: the known currentAddress, the single
     * geocoder match, the row the user picks when there are several matches, or null when
     * geocoding fails or finds nothing. fromList is true only for a picked row. That case answers
     * later from the dialog, and closing the dialog answers nothing.
     */
    private void validateAddress(AddressFoundListener listener) {
        if (currentAddress != null) {
            if (listener != null) {
                listener.onAddressFound(getAddressFromAddress(currentAddress), false);
            }
            return;
        }
        Geocoder geocoder = new Geocoder(this);
        List<android.location.Address> list = null;
        try {
            // The query joins the address, postal code and locality with spaces and asks for at
            // most five matches.
            list = geocoder.getFromLocationName(moradaText.getText().toString() + " " + codigoPostal.getText().toString() +
                    " " + localidade.getText().toString(), 5);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAddressFound(null, false);
            }
            return;
        }
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                if (listener != null) {
                    listener.onAddressFound(getAddressFromAddress(list.get(0)), false);
                }
            } else {
                ArrayList<pt.dorririx.biip.api.models.Address> addresses = new ArrayList<>();
                for (android.location.Address a : list) {
                    addresses.add(getAddressFromAddress(a));
                }
                AddressDetailAdapter adapter = new AddressDetailAdapter(this, addresses, false, -1, null);
                AlertDialog dialog =
                        new AlertDialog.Builder(this, R.style.Biip_Dialog)
                                .setTitle(R.string.select_address)
                                .setSingleChoiceItems(adapter, -1, (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    if (listener != null) {
                                        listener.onAddressFound(adapter.getItem(i), true);
                                    }
                                })
                                .setNeutralButton(R.string.fechar, (d, id) -> d.dismiss())
                                .create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                // The neutral button is taken after show, when the dialog's buttons exist, and is
                // stretched to the full width.
                Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                button.setLayoutParams(params);
            }
        } else {
            if (listener != null) {
                listener.onAddressFound(null, false);
            }
        }
    }

    private void save() {
        // A null result stops the save with a toast before any request is sent.
        validateAddress((address, fromList) -> {
            if (address == null) {
                ExtensionsKt.toast(this, R.string.invalid_address);
                return;
            }
            showProgress();
            // A choice from the picker is written into the form first, because the record below is
            // read from the form fields. A geocoded match has no details, so the typed ones stay.
            if (fromList) {
                morada.setText(address.getMorada());
                codigoPostal.setText(address.getCodigo_postal());
                localidade.setText(address.getLocalidade());
                if (address.getMorada2() != null) addressDetails.setText(address.getMorada2());
            }
            // In edit mode the record is the saved address whose tag matches. It is changed in
            // place and keeps its tag.
            pt.dorririx.biip.api.models.Address userAddress = newAddress
                    ? new pt.dorririx.biip.api.models.Address() : findTag(tag.getText().toString());
            userAddress.setMorada(moradaText.getText().toString());
            userAddress.setCodigo_postal(codigoPostal.getText().toString());
            userAddress.setLocalidade(localidade.getText().toString());
            userAddress.setMorada2(addressDetails.getText().toString());
            if (newAddress) {
                userAddress.setTag(tag.getText().toString());
            }
            // The coordinates come from the validated address, not from the form, because the form
            // holds none.
            userAddress.setLongitude(address.getLongitude());
            userAddress.setLatitude(address.getLatitude());
            // newAddress goes in the second argument, and false in the third argument marks a
            // save. deleteAddress passes true there instead.
            ApiController.getInstance(getApplicationContext()).saveAddress(userAddress, newAddress, false, new ApiController.GenericListener<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse result) {
                    user.getData().getAddresses().add(userAddress);
                    // The server's returned user data is stored. The caller then receives
                    // RESULT_OK with the "newAddress" extra set to true.
                    result.getData().saveUserData(AddressActivity.this);
                    Intent i = new Intent();
                    i.putExtra("newAddress", true);
                    setResult(RESULT_OK, i);
                    hideProgress();
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String error, int errorStrRes) {
                    // On failure the button comes back so the user can retry, and the server's
                    // error text is shown.
                    hideProgress();
                    ExtensionsKt.toast(AddressActivity.this, error);
                }
            }, 0);
        });
    }

    /**
     * Called by AddressAdapter with a row position, which must be a valid index into the user's
     * address list. The confirmation dialog reuses the layout's label and value views to show the
     * removal message and the address tag.
     */
    private void deleteAddress(final int position) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.nif_dialog_content, null, false);
        AlertDialog dialog =
                new AlertDialog.Builder(this, R.style.Biip_Dialog)
                        .setTitle(R.string.delete_address)
                        .setView(contentView)
                        .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        ((TextView) contentView.findViewById(R.id.label)).setText(R.string.remove_address);
        ((TextView) contentView.findViewById(R.id.nif))
                .setText(user.getData().getAddresses().get(position).getTag());
        contentView.findViewById(R.id.buttonCancel).setOnClickListener(view -> dialog.dismiss());
        contentView.findViewById(R.id.buttonDelete).setOnClickListener(view -> {
            dialog.dismiss();
            Utils.showProgress(this);
            // The stored address at position is sent with the delete flag.
            ApiController.getInstance(getApplicationContext()).saveAddress(user.getData().getAddresses().get(position), false,
                    true,
                    new ApiController.GenericListener<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse result) {
                            UserData userData = result.getData();
                            userData.saveUserData(AddressActivity.this);
                            // The adapter row is removed before user is replaced by the server's
                            // copy, so position still refers to the list the dialog was showing.
                            addressAdapter.remove(addressAdapter.getItem(position));
                            user = userData.getUser();
                            // If addresses remain, the tag jumps to the first one, and through
                            // afterTextChanged this refills the form. Otherwise the list dialog is
                            // closed, the list button is hidden, and every field is emptied.
                            if (user.getData().getAddresses().size() > 0) {
                                addressAdapter.notifyDataSetChanged();
                                tag.setText(user.getData().getAddresses().get(0).getTag());
                            } else {
                                addressDialog.dismiss();
                                openAddress.setVisibility(View.GONE);
                                tag.setText("");
                                morada.setText("");
                                codigoPostal.setText("");
                                localidade.setText("");
                                addressDetails.setText("");
                            }
                            // RESULT_OK without data tells the caller the address list changed.
                            setResult(RESULT_OK);
                            Utils.hideProgress();
                        }

                        @Override
                        public void onFailure(int errorCode, String error, int errorStrRes) {
                            Utils.hideProgress();
                            ExtensionsKt.toast(AddressActivity.this, error);
                        }
                    }, 0);
        });
    }

    /**
     * Rebuilt on each opening, so it always lists the current addresses, with deleteAddress as the
     * row delete callback. Picking a row only sets the tag, and afterTextChanged fills the form
     * from it. addressDialog is kept so deleteAddress can close it after the last address is
     * removed.
     */
    private void showAddressList() {
        addressAdapter = new AddressAdapter(this, user.getData().getAddresses(), true, this::deleteAddress);
        addressDialog = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setTitle(R.string.select_address)
                .setSingleChoiceItems(addressAdapter, -1, (dialog, i) -> {
                    dialog.dismiss();
                    tag.setText(user.getData().getAddresses().get(i).getTag());
                })
                .setNeutralButton(R.string.fechar, (dialog, id) -> dialog.dismiss())
                .create();
        if (addressDialog.getWindow() != null) {
            addressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        addressDialog.show();
        Button button = addressDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.setLayoutParams(params);
    }

    /**
     * Runs from both watchers. Saving is allowed only when the tag, address, details, postal code
     * and locality are all non-empty.
     */
    private void validate() {
        boolean valid = !TextUtils.isEmpty(tag.getText())
                && !TextUtils.isEmpty(moradaText.getText())
                && !TextUtils.isEmpty(addressDetails.getText())
                && !TextUtils.isEmpty(codigoPostal.getText())
                && !TextUtils.isEmpty(localidade.getText());
        buttonGravar.setEnabled(valid);
    }

    /**
     * Linear scan by exact tag. With duplicate tags the first one wins, and null means no saved
     * address carries the tag.
     */
    private pt.dorririx.biip.api.models.Address findTag(String tag) {
        for (pt.dorririx.biip.api.models.Address a : user.getData().getAddresses()) {
            if (a.getTag().equals(tag)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The address is set through the autocomplete fragment, which updates moradaText. Each setText
     * fires dataWatcher, so the save button state follows the filled values.
     */
    private void fillUserData(pt.dorririx.biip.api.models.Address address) {
        morada.setText(address.getMorada());
        codigoPostal.setText(address.getCodigo_postal());
        localidade.setText(address.getLocalidade());
        addressDetails.setText(address.getMorada2());
    }

    /**
     * Animates the label swap, showing the add label for a new address and the save label for an
     * existing one.
     */
    private void changeButtonText(boolean newAddress) {
        TransitionManager.beginDelayedTransition(container, new ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN));
        buttonGravar.setText(newAddress ? R.string.add_new_address : R.string.gravar);
    }

    /**
     * Empties the four address fields but keeps the tag the user is typing, and drops the resolved
     * position.
     */
    private void clearUserData() {
        moradaText.setText(R.string.empty);
        codigoPostal.setText(R.string.empty);
        localidade.setText(R.string.empty);
        addressDetails.setText(R.string.empty);
        currentAddress = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * For example, typing a saved tag such as "Casa" fills the form and sets newAddress to false.
     * Typing "Casa2" clears the form and sets it to true. The label is only animated when the mode
     * actually flips.
     */
    @Override
    public void afterTextChanged(Editable s) {
        pt.dorririx.biip.api.models.Address a = findTag(s.toString());
        if (a != null) {
            fillUserData(a);
            if (newAddress) {
                changeButtonText(false);
            }
            newAddress = false;
        } else {
            clearUserData();
            if (!newAddress) {
                changeButtonText(true);
            }
            // An empty tag clears the form but leaves the flag as it was.
            if (!TextUtils.isEmpty(s)) {
                newAddress = true;
            }
        }
        // Filling from a saved tag does not resolve a position, so after any tag edit save
        // geocodes the form text unless autocomplete or the map supplies one.
        currentAddress = null;
        validate();
    }

    /**
     * fromList is true when the user chose among several geocoder matches, which makes save copy
     * that choice into the form.
     */
    private interface AddressFoundListener {
        void onAddressFound(pt.dorririx.biip.api.models.Address address, boolean fromList);
    }
}
