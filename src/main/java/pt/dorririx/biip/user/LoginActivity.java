/*
 * Signs a user in with a password plus either a phone number or an email, where the selected
 * country decides which one the first field holds: "pt" means phone, any other country means
 * email. onCreate restores a previously saved login and country, the flag picker switches the
 * field's hint and input type, and the TextWatcher enables the login button only while the inputs
 * look plausible. doLogin sends a LoginRequest through ApiController, saves login and user data on
 * success and opens MainActivity through mainLauncher. An OK result from MainActivity closes this
 * screen, and finish cancels pending API requests.
 */
package pt.dorririx.biip.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.blongho.country_data.Country;
import com.blongho.country_data.World;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pt.dorririx.biip.MainActivity;
import pt.dorririx.biip.R;
import pt.dorririx.biip.SplashActivity;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.LoginRequest;
import pt.dorririx.biip.api.models.LoginResponse;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.CountryFlagsAdapter;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.domain.PhoneNumberValidator;

public class LoginActivity extends BaseToolbarActivity implements TextWatcher {
    /**
     * Built on the first opening of the country picker, sorted by name, and reused by later
     * openings.
     */
    private List<Country> countryList;
    private EditText telefone;
    private EditText password;
    private Button login;
    private Button recovery;
    private ProgressBar progress;
    private View btnBack;
    private ImageView pais;
    /**
     * Lowercase two-letter code. Every check in this class compares it with "pt" to pick phone
     * mode versus email mode.
     */
    private String selectedCountryIso2 = "pt";

    /**
     * On RESULT_OK this screen finishes. The static SplashActivity instance is finished too,
     * unless the result carries a true "logoff" extra, in which case it is left running.
     */
    private final ActivityResultLauncher<Intent> mainLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK){
                    if (result.getData() == null || !result.getData().getBooleanExtra("logoff", false)){
                        if (SplashActivity.mInstance != null)
                            SplashActivity.mInstance.finish();
                    }
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setCustomTitle(getString(R.string.login_title));
        setCustomSubtitle(getString(R.string.login_subtitle));
        // Must run before the World.getFlagOf and World.getAllCountries calls below.
        World.init(getApplicationContext());

        telefone = findViewById(R.id.telefone);

        password = findViewById(R.id.password);
        login = findViewById(R.id.button_login);

        // Both fields share this activity as their watcher, so an edit to either re-runs
        // afterTextChanged.
        telefone.addTextChangedListener(this);
        password.addTextChangedListener(this);

        btnBack = findViewById(R.id.login_button_back);
        btnBack.setOnClickListener(v -> finish());
        recovery = findViewById(R.id.button_password_recovery);
        recovery.setOnClickListener(v -> recoverPassword());
        login.setOnClickListener(v -> doLogin());
        progress = findViewById(R.id.progress);

        // Device locale country is only the fallback; a non-empty country in the saved login
        // replaces it just below.
        selectedCountryIso2 = Locale.getDefault().getCountry().toLowerCase();
        pais = findViewById(R.id.pais);
        pais.setOnClickListener(v -> showCountryList());

        LoginRequest loginInfo = LoginRequest.getCurrentLogin(this);
        if (loginInfo != null){
            if (loginInfo.getCountry() != null && !loginInfo.getCountry().equals(""))
                selectedCountryIso2 = loginInfo.getCountry();
            // A saved non-pt country prefills the email. A "pt" or null country prefills the
            // sanitized phone number, e.g. saved country null gives the phone branch.
            if (loginInfo.getCountry() != null && !loginInfo.getCountry().equals("pt"))
                telefone.setText(loginInfo.getEmail());
            else {
                telefone.setText(PhoneNumberValidator.INSTANCE.sanitize(loginInfo.getTelemovel()));
            }
            password.setText(loginInfo.getPassword());
        }
        pais.setImageResource(World.getFlagOf(selectedCountryIso2));

        // Only the non-pt case changes the field here; for "pt" the hint and input type stay as
        // the layout sets them.
        if (!selectedCountryIso2.equals("pt")) {
            telefone.setHint(R.string.email);
            telefone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

    }

    private void showCountryList() {
        if (countryList == null){
            countryList = new ArrayList<>();
            countryList.addAll(World.getAllCountries());
            countryList.sort(Comparator.comparing(Country::getName));
        }
        final CountryFlagsAdapter adapter = new CountryFlagsAdapter(this, countryList);
        // Preselects the current country's row in the single-choice list.
        int selected = adapter.getIndexOf(selectedCountryIso2);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setTitle(R.string.selecione_pais)
                .setSingleChoiceItems(adapter, selected,
                        (d, which) -> {
                            d.dismiss();
                            Country country = adapter.getItem(which);
                            // Lowercased so it matches the "pt" comparisons. Unlike onCreate, this
                            // handler switches the field both ways, back to phone input for "pt".
                            selectedCountryIso2 = country.getAlpha2().toLowerCase();
                            pais.setImageResource(country.getFlagResource());
                            if (!selectedCountryIso2.equals("pt")) {
                                telefone.setHint(R.string.email);
                                telefone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            } else {
                                telefone.setHint(R.string.telefone);
                                telefone.setInputType(InputType.TYPE_CLASS_PHONE);
                            }
                        })
                .setNeutralButton(R.string.fechar, (d, which) -> d.dismiss()).create();
        // The dialog window may be null, hence the check before replacing its background.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The neutral button exists only after show(), so stretching it to full width must follow
        // it. The cast assumes its layout params are LinearLayout ones.
        final Button btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        final LinearLayout.LayoutParams neutralBtnLP = (LinearLayout.LayoutParams) btn.getLayoutParams();
        neutralBtnLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        btn.setLayoutParams(neutralBtnLP);
    }

    private void recoverPassword(){
        Intent intent = new Intent(this, RecoveryActivity.class);
        // Hands the current country to the recovery screen under "selectedCountry".
        intent.putExtra("selectedCountry", selectedCountryIso2);
        startActivity(intent);
    }

    /**
     * Hides both buttons and disables back while a request runs, so no second login or recovery
     * can start and the screen can't be left mid-request by that button.
     */
    private void showProgress(){
        login.setVisibility(View.INVISIBLE);
        recovery.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        btnBack.setEnabled(false);
    }

    private void hideProgress(){
        progress.setVisibility(View.GONE);
        recovery.setVisibility(View.VISIBLE);
        login.setVisibility(View.VISIBLE);
        btnBack.setEnabled(true);
    }

    /**
     * For "pt" the request gets the phone prefix Utils derives from the country code; otherwise it
     * gets the trimmed text as email. The same trimmed text always goes into telemovel as well, in
     * either mode.
     */
    private void doLogin(){
        showProgress();
        final LoginRequest request = new LoginRequest();
        if (selectedCountryIso2.equalsIgnoreCase("pt"))
            request.setPais(Utils.getPhonePrefixForCountryCode(this, selectedCountryIso2));
        else
            request.setEmail(telefone.getText().toString().trim());
        request.setTelemovel(telefone.getText().toString().trim());
        request.setPassword(password.getText().toString());
        request.setCountry(selectedCountryIso2);
        ApiController.getInstance(getApplicationContext()).login(request, new ApiController.GenericListener<LoginResponse>(){

            @Override
            public void onSuccess(final LoginResponse data) {
                // If a Firebase user is signed in, subscribes to a messaging topic named by that
                // user's uid.
                final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser != null)
                    FirebaseMessaging.getInstance().subscribeToTopic(currentUser.getUid());
                //Grava os dados
                request.saveLoginData(LoginActivity.this);
                data.getData().saveUserData(LoginActivity.this);
                //Abre a activity seguinte
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // Forwards any "originalIntent" extra this screen received to MainActivity; it may
                // be null.
                intent.putExtra("originalIntent", (Intent) getIntent().getParcelableExtra("originalIntent"));
                mainLauncher.launch(intent);
                // Restores the buttons so the screen is usable if the user comes back without an
                // OK result.
                hideProgress();
            }

            @Override
            public void onFailure(int status, final String error, int errorStringId) {
                hideProgress();
                // Falls back to the generic error text when the API gives no message.
                ExtensionsKt.toast(LoginActivity.this, error != null ? error : getString(R.string.error_message));
            }
        }, 0);
    }


    @Override
    public void finish() {
        // Cancels every pending request on the shared ApiController, so leaving mid-login also
        // stops its callbacks.
        ApiController.getInstance(getApplicationContext()).cancelAllRequests();
        super.finish();
    }

    //region TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only if the trimmed identifier is exactly 9 characters or a valid email, and the
        // untrimmed password has at least 6 characters; the selected country is not consulted.
        // E.g. "912345678" with "secret" enables; "91234567" with the same password does not,
        // since it is neither 9 long nor an email.
        login.setEnabled(!TextUtils.isEmpty(telefone.getText()) && (telefone.getText().toString().trim().length() == 9 || Utils.isValidEmail(telefone.getText().toString().trim())) &&
                !TextUtils.isEmpty(password.getText()) && password.getText().toString().length() >= 6);

    }
    //endregion
}
