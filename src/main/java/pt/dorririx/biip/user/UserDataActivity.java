/*
 * Profile editing screen. The form is filled from the stored login country and the stored
 * UserData, and the edited fields are sent to alterarDadosPessoais. Country and gender are chosen
 * from dialogs and the birth date from a date picker. The country is held only as a display name
 * in the country field, and CountryAdapter turns it back into a dial prefix and ISO code when
 * saving. Gender is held as genderIndex into two resource arrays, one of labels and one of codes.
 * On success the user data returned by the server is stored locally and RESULT_OK is returned; on
 * failure a toast is shown.
 */
package pt.dorririx.biip.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blongho.country_data.Country;
import com.blongho.country_data.World;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.LoginRequest;
import pt.dorririx.biip.api.models.LoginResponse;
import pt.dorririx.biip.api.models.User;
import pt.dorririx.biip.api.models.UserData;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.CountryAdapter;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.Utils;

public class UserDataActivity extends BaseToolbarActivity implements TextWatcher {
    private Button buttonGravar;
    private ProgressBar progress;
    private CountryAdapter countryAdapter;
    private TextView genero;
    private EditText nome;
    private EditText dataNascimento;
    private EditText telemovel;
    private EditText email;
    private EditText morada;
    private EditText codigoPostal;
    private EditText localidade;
    private TextView editTextPais;
    /**
     * Codes sent as genero; saveData and onCreate read them at the same genderIndex as the labels
     * in genders.
     */
    private List<String> genderChars;
    /**
     * Shared position in genders and genderChars; set in onCreate and by the gender dialog.
     */
    private int genderIndex;
    private List<String> genders;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        setCustomTitle(getString(R.string.alterar_dados));
        setCustomSubtitle(getString(R.string.empty));
        showBackButton(true);
        // Must run before World.getCountryFrom is used below.
        World.init(getApplicationContext());
        editTextPais = findViewById(R.id.pais);
        findViewById(R.id.openPais).setOnClickListener(v -> showCountryList());
        editTextPais.setOnClickListener(v -> showCountryList());
        genero = findViewById(R.id.genero);
        findViewById(R.id.openGenero).setOnClickListener(v -> showGenderList());
        genero.setOnClickListener(v -> showGenderList());
        nome = findViewById(R.id.nome);
        telemovel = findViewById(R.id.telemovel);
        email = findViewById(R.id.email);
        buttonGravar = findViewById(R.id.button_gravar);
        progress = findViewById(R.id.progress);
        buttonGravar.setOnClickListener(v -> saveData());
        // Only name, email, address, locality and postal code are watched; phone and birth date
        // never affect whether saving is allowed.
        nome.addTextChangedListener(this);
        email.addTextChangedListener(this);

        dataNascimento = findViewById(R.id.data_nascimento);
        codigoPostal = findViewById(R.id.codigo_postal);

        countryAdapter = new CountryAdapter(this, false);

        genders = Arrays.asList(getResources().getStringArray(R.array.genderList));
        genderChars = Arrays.asList(getResources().getStringArray(R.array.genderChar));

        morada = findViewById(R.id.morada);
        morada.addTextChangedListener(this);

        localidade = findViewById(R.id.localidade);
        localidade.addTextChangedListener(this);
        codigoPostal.addTextChangedListener(this);

        // The country from the stored login is shown only when there is no stored UserData,
        // because that branch overwrites the country field below.
        LoginRequest loginRequest = LoginRequest.getCurrentLogin(this);

        if (loginRequest != null) {
            if (loginRequest.getCountry() != null && !loginRequest.getCountry().equals("")) {
                Country country = World.getCountryFrom(loginRequest.getCountry());
                if (country != null)
                    editTextPais.setText(country.getName());
            }
        }
        UserData userData = UserData.getUserData(this);
        if (userData != null) {
            User.Data data = userData.getUser().getData();
            nome.setText(data.getNome());
            telemovel.setText(data.getTelemovel());
            email.setText(data.getEmail());
            dataNascimento.setText(data.getDataNascimento());
            codigoPostal.setText(data.getCodigoPostal());
            morada.setText(data.getMorada());
            localidade.setText(data.getLocalidade());
            String country = data.getCodigoIso2();
            // Missing or placeholder ISO code: derive it from the dial code
            if ((country == null || country.isEmpty() || country.equalsIgnoreCase("xx")) && data.getPais() != null && !data.getPais().isEmpty()) {
                country = countryAdapter.getISOCodeForDialCode(data.getPais());
            }
            // Falls back to "pt" when neither the stored ISO code nor the dial-code lookup gives a
            // code, for example when codigoIso2 is "xx" and pais is empty.
            if (country == null || country.isEmpty()) {
                country = "pt";
            }
            String countryName = countryAdapter.getCountryNameForIsoCode(country.toUpperCase());
            editTextPais.setText(countryName);

            // An unknown stored gender code selects index 0; with no stored user data at all,
            // index 2 is used, so genderList needs at least three entries.
            if (genderChars.contains(data.getGenero())) {
                genderIndex = genderChars.indexOf(data.getGenero());
            } else {
                genderIndex = 0;
            }
        } else {
            genderIndex = 2;
        }
        genero.setText(genders.get(genderIndex));
        dataNascimento.setOnClickListener(v -> showCalendar());
    }

    /**
     * The picker opens on the date in the field, parsed as yyyy-MM-dd, or on today. If parsing
     * throws, date keeps its initial value of today.
     */
    private void showCalendar() {
        Calendar myCalendar = Calendar.getInstance();
        Date date = new Date();

        if (!TextUtils.isEmpty(dataNascimento.getText())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                date = sdf.parse(dataNascimento.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (date != null) myCalendar.setTime(date);

        // Both the picker and Calendar.set use zero-based months, so picking 5 March passes
        // monthOfYear 2 and writes "…-03-05".
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(year, monthOfYear, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dataNascimento.setText(sdf.format(myCalendar.getTime()));
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

    }

    /**
     * Preselects the entry whose name matches the field. A choice writes the adapter's country
     * name back into the field, and saveData later maps that name to a prefix and ISO code.
     */
    private void showCountryList() {
        int selectedCountryIndex = countryAdapter.getIndexOfCountry(editTextPais.getText().toString());
        AlertDialog d = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setTitle(R.string.selecione_pais)
                .setSingleChoiceItems(countryAdapter, selectedCountryIndex, (dialog, which) -> {
                    dialog.dismiss();
                    editTextPais.setText(countryAdapter.getCountry(which));
                })
                .setNeutralButton(R.string.fechar, (dialog, which) -> dialog.dismiss())
                .create();
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.show();
        // The dialog's buttons exist only after show(), so the close button is widened afterwards;
        // the cast assumes its parent lays it out as a LinearLayout.
        Button neutral = d.getButton(AlertDialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) neutral.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        neutral.setLayoutParams(layoutParams);
    }

    /**
     * Preselects by label; a label not in the list gives index -1, so no item is checked.
     */
    private void showGenderList() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.nif_item, R.id.list_item, genders);
        int selectedGenderIndex = genders.indexOf(genero.getText().toString());
        AlertDialog d = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setTitle(R.string.genero)
                .setSingleChoiceItems(adapter, selectedGenderIndex, (dialog, which) -> {
                    dialog.dismiss();
                    genero.setText(adapter.getItem(which));
                    // Keeps genderIndex in step with the shown label, so saveData sends the
                    // matching code.
                    genderIndex = which;
                })
                .setNeutralButton(R.string.fechar, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.show();
        Button neutral = d.getButton(AlertDialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) neutral.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        neutral.setLayoutParams(layoutParams);
    }

    private void showProgress() {
        buttonGravar.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
        buttonGravar.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        ApiController.getInstance(getApplicationContext()).cancelAllRequests();
        super.finish();
    }

    /**
     * Builds a fresh User.Data from the form rather than editing the stored one. Email, phone and
     * postal code are trimmed; name, address, locality and birth date go as typed.
     */
    private void saveData() {
        showProgress();
        User user = new User();
        User.Data data = user.getData();
        data.setNome(nome.getText().toString());
        data.setEmail(email.getText().toString().trim());
        data.setTelemovel(telemovel.getText().toString().trim());
        data.setCodigoPostal(codigoPostal.getText().toString().trim());
        data.setDataNascimento(dataNascimento.getText().toString());
        String selectedCountryName = editTextPais.getText().toString();
        // The country name in the field is converted twice, once to a dial prefix and once to an
        // ISO code; both depend on that name matching one of the adapter's entries.
        data.setPais(countryAdapter.getPrefixForCountryName(selectedCountryName));
        data.setGenero(genderChars.get(genderIndex));
        data.setMorada(morada.getText().toString());
        data.setLocalidade(localidade.getText().toString());
        data.setCodigoIso2(countryAdapter.getISOCodeForCountryName(selectedCountryName));

        ApiController.getInstance(getApplicationContext()).alterarDadosPessoais(data, new ApiController.GenericListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // Stores the server's returned data, not the data that was sent.
                response.getData().saveUserData(UserDataActivity.this);
                hideProgress();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, int resId) {
                hideProgress();
                // Falls back to the generic error text when the server gives no message.
                ExtensionsKt.toast(UserDataActivity.this, errorMessage != null ? errorMessage : getString(R.string.error_message));
            }
        }, 0);


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher serves five fields, so every change re-checks all of them. Email must also pass
     * Utils.isValidEmail after trimming. The postal code is checked after trimming, so spaces
     * alone leave it empty, while name, address or locality made only of spaces still count as
     * filled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        buttonGravar.setEnabled(!TextUtils.isEmpty(nome.getText()) &&
                !TextUtils.isEmpty(email.getText()) &&
                Utils.isValidEmail(email.getText().toString().trim()) &&
                !TextUtils.isEmpty(morada.getText()) &&
                !TextUtils.isEmpty(localidade.getText()) &&
                !TextUtils.isEmpty(codigoPostal.getText().toString().trim()));
    }
}
