/*
 * Signs up a new account with either a Portuguese mobile number or an e-mail address. The mode
 * starts from the device locale's country, where "pt" means phone and anything else means e-mail,
 * and it can be changed in a country picker. validateButton enables sign-up only when the input is
 * valid and the terms box is checked; it runs from the key listener, the text watcher, the
 * checkbox and the picker. doSignUp builds a SignUpRequest, sends it through ApiController.signUp
 * and, on success, opens SMSActivity through smsLauncher with the returned hash and the contact
 * data. An OK result from that screen closes this activity and any SplashActivity instance. The
 * terms link fetches app data and opens TextActivity with the terms in the device language.
 */
package pt.dorririx.biip.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.blongho.country_data.Country;
import com.blongho.country_data.World;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.SplashActivity;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.AppDataResponse;
import pt.dorririx.biip.api.models.SignUpRequest;
import pt.dorririx.biip.api.models.SignUpResponse;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.CountryFlagsAdapter;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.TextWatch;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.domain.PhoneNumberValidator;
import pt.dorririx.biip.fragments.TextActivity;

public class RegistryActivity extends BaseToolbarActivity {
    private Button signUp;
    private ProgressBar progress;
    private CheckBox acceptTerms;
    private EditText telefone;
    private String selectedCountry;
    private ImageView pais;
    private List<Country> countryList = null;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Only RESULT_OK closes anything; any other result leaves the user on
     * this screen.
     */
    private final ActivityResultLauncher<Intent> smsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The static instance may be null, for example when SplashActivity is no
                    // longer alive, so it is checked first.
                    if (SplashActivity.mInstance != null)
                        SplashActivity.mInstance.finish();
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registry);
        setCustomTitle(getString(R.string.login_title));
        setCustomSubtitle(getString(R.string.registry_subtitle));
        // Must run before World.getFlagOf below and before the picker calls World.getAllCountries.
        World.init(getApplicationContext());

        findViewById(R.id.registration_button_back).setOnClickListener((v) -> finish());
        TextView terms = findViewById(R.id.terms_and_conditions);
        // OR-ing the flag keeps the view's existing paint flags and only adds the underline.
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms.setOnClickListener((v) -> {
            showTermsAndConditions();
        });

        telefone = findViewById(R.id.telefone);
        acceptTerms = findViewById(R.id.accept_terms);
        signUp = findViewById(R.id.button_create_account);

        // Returning false leaves the key event for the field to handle; the listener only
        // re-checks the button state.
        telefone.setOnKeyListener((v, keyCode, event) -> {
            validateButton();
            return false;
        });
        // Inside this anonymous TextWatch, this refers to the watcher itself, which is what lets
        // it remove and add itself around setText.
        telefone.addTextChangedListener(new TextWatch() {
            @Override
            public void afterTextChanged(Editable s) {
                if (selectedCountry.equals("pt")) {
                    String validPhone = PhoneNumberValidator.INSTANCE.sanitize(s.toString());
                    // Without detaching, the setText below would call afterTextChanged again and
                    // loop.
                    telefone.removeTextChangedListener(this);
                    int cursorPos = telefone.getSelectionStart();

                    telefone.setText(validPhone);
                    try {
                        telefone.setSelection(cursorPos);
                    } catch (Exception e) {
                        // the old cursor position may lie beyond the sanitized text
                    }
                    telefone.addTextChangedListener(this);
                }

                validateButton();
            }
        });
        acceptTerms.setOnCheckedChangeListener((buttonView, isChecked) -> {
            validateButton();
        });

        findViewById(R.id.registration_button_back).setOnClickListener((v) -> finish());
        signUp.setOnClickListener((v) -> doSignUp());

        // Lower-cased so that comparisons with "pt" and with the picker's lower-cased codes match.
        selectedCountry = Locale.getDefault().getCountry().toLowerCase();
        pais = findViewById(R.id.pais);
        pais.setImageResource(World.getFlagOf(selectedCountry));
        pais.setOnClickListener((v) -> showCountryList());
        progress = findViewById(R.id.progress);

        // Only e-mail mode changes the field here; phone mode keeps the layout's hint, input type
        // and the subtitle set above.
        if (!selectedCountry.equals("pt")) {
            telefone.setHint(R.string.email);
            telefone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            setCustomSubtitle(getString(R.string.registry_subtitle_email));
        }
    }

    private void showCountryList() {
        if (countryList == null) {
            countryList = new ArrayList<>();
            countryList.addAll(World.getAllCountries());
            countryList.sort(Comparator.comparing(Country::getName));
        }

        CountryFlagsAdapter adapter = new CountryFlagsAdapter(this, countryList);
        // Preselects the current country in the list.
        int selected = adapter.getIndexOf(selectedCountry);

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setTitle(R.string.selecione_pais)
                .setSingleChoiceItems(adapter, selected, (d, which) -> {
                    d.dismiss();
                    Country country = adapter.getItem(which);
                    selectedCountry = country.getAlpha2().toLowerCase();
                    pais.setImageResource(country.getFlagResource());
                    if (selectedCountry.equals("pt")) {
                        telefone.setHint(R.string.telefone);
                        telefone.setInputType(InputType.TYPE_CLASS_PHONE);
                        setCustomSubtitle(getString(R.string.registry_subtitle));
                    } else {
                        telefone.setHint(R.string.email);
                        telefone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        setCustomSubtitle(getString(R.string.registry_subtitle_email));
                    }
                    // The same text is re-checked under the new mode, together with the terms box.
                    validateButton();
                }).setNeutralButton(R.string.fechar, (d, w) -> d.dismiss()).create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();

        final Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams neutralLayoutParams = (LinearLayout.LayoutParams) neutral.getLayoutParams();
        neutralLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        neutral.setLayoutParams(neutralLayoutParams);
    }

    private void showTermsAndConditions() {
        Utils.showProgress(this);
        ApiController.getInstance(getApplicationContext()).fetchData(new ApiController.GenericListener<AppDataResponse>() {
            @Override
            public void onSuccess(AppDataResponse appDataResponse) {
                // The device language, lower-cased, is used as the name of a public field on each
                // content object. For example, "pt" reads its pt field.
                String selectedLang = Locale.getDefault().getLanguage().toLowerCase();
                AppDataResponse.AppData.InformacaoLegal.InformacaoContent.IdiomaInformacao idioma = null;

                // Items are scanned in order, and the first one tagged "termos-e-condicoes" is
                // opened. If none matches, nothing opens and only the progress indicator is
                // hidden.
                for (AppDataResponse.AppData.InformacaoLegal informacaoLegal : appDataResponse.getData().getInformacaoLegal()) {
                    try {
                        idioma = (AppDataResponse.AppData.InformacaoLegal.InformacaoContent.IdiomaInformacao) informacaoLegal.getContent().getClass().getField(selectedLang).get(informacaoLegal.getContent());
                    } catch (IllegalAccessException | NoSuchFieldException e) {
                        idioma = informacaoLegal.getContent().en;
                        if (idioma == null)
                            idioma = informacaoLegal.getContent().pt;
                    }
                    // An item whose chosen language is null or untagged is skipped.
                    if (idioma != null && idioma.getTag() != null && idioma.getTag().equals("termos-e-condicoes")) {
                        Intent intent = new Intent(RegistryActivity.this, TextActivity.class);
                        intent.putExtra("titulo", getString(R.string.informacao_legal));
                        intent.putExtra("subTitulo", idioma.getTitle());
                        intent.putExtra("texto", idioma.getText());
                        startActivity(intent);
                        RegistryActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                        break;
                    }
                }
                // Reached after the loop whether or not a match opened, so the progress indicator
                // is always hidden on success.
                Utils.hideProgress();
            }

            @Override
            public void onFailure(int code, String error, int errorStrRes) {
                Utils.hideProgress();
                ExtensionsKt.toast(RegistryActivity.this, error);
            }
        }, 0);
    }

    /**
     * Enables sign-up when the phone number or e-mail is valid and the terms are accepted
     */
    private void validateButton() {

        boolean termsAndEmailValid = false;
        if (selectedCountry.equals("pt")) {
            // In phone mode the raw text is checked because the watcher has already sanitized it.
            termsAndEmailValid = PhoneNumberValidator.INSTANCE.isValidPTNumber(telefone.getText().toString());
            termsAndEmailValid = termsAndEmailValid && acceptTerms.isChecked();
            signUp.setEnabled(termsAndEmailValid);
        } else {
            // Emptiness is judged on the untrimmed text, but the e-mail check uses the trimmed
            // text.
            termsAndEmailValid = !TextUtils.isEmpty(telefone.getText()) && Utils.isValidEmail(telefone.getText().toString().trim());
            termsAndEmailValid = termsAndEmailValid && acceptTerms.isChecked();
            signUp.setEnabled(termsAndEmailValid);
        }
    }

    private void showProgress() {
        signUp.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
        signUp.setVisibility(View.VISIBLE);
    }

    private void doSignUp() {
        boolean termsAndEmailValid = false;
        if (selectedCountry.equals("pt")) {
            termsAndEmailValid = PhoneNumberValidator.INSTANCE.isValidPTNumber(telefone.getText().toString());

            termsAndEmailValid = termsAndEmailValid && acceptTerms.isChecked();
            if (!termsAndEmailValid) {
                telefone.setError(getString(R.string.invalid_number));
            }
        } else {
            termsAndEmailValid = !TextUtils.isEmpty(telefone.getText()) && Utils.isValidEmail(telefone.getText().toString().trim());
            termsAndEmailValid = termsAndEmailValid && acceptTerms.isChecked();
            if (!termsAndEmailValid) {
                telefone.setError(getString(R.string.invalid_email));
            }
        }
        showProgress();

        // The same flag chooses which request fields are filled and is passed as the last argument
        // to signUp.
        boolean isEmail = !selectedCountry.equals("pt");

        SignUpRequest signUpRequest = new SignUpRequest();
        if (isEmail) {
            // E-mail mode looks up the prefix from the chosen country and fills only email. Phone
            // mode uses the fixed value below and fills only telemovel, leaving the other contact
            // field unset.
            signUpRequest.setPais(Utils.getPhonePrefixForCountryCode(this, selectedCountry));
            signUpRequest.setEmail(telefone.getText().toString().trim());
        } else {
            signUpRequest.setPais("351");
            signUpRequest.setTelemovel(telefone.getText().toString().trim());
        }
        signUpRequest.setTermos(acceptTerms.isChecked());

        // The data-use checkbox is read only at send time and is not tracked by validateButton.
        CheckBox allowDataUse = findViewById(R.id.allow_data_use);
        signUpRequest.setComunicacao_campanhas(allowDataUse.isChecked());

        ApiController.getInstance(getApplicationContext()).signUp(signUpRequest, new ApiController.RequestListener() {
            @Override
            public void onSuccess(Object response) {
                Intent intent = new Intent(RegistryActivity.this, SMSActivity.class);
                // Forwards the originalIntent extra this activity received, unchanged, so
                // SMSActivity gets it as well.
                intent.putExtra("originalIntent", (Intent) getIntent().getParcelableExtra("originalIntent"));
                // The generic response is cast to SignUpResponse to read the hash that SMSActivity
                // needs.
                intent.putExtra("hash", ((SignUpResponse) response).getData().getHash());
                intent.putExtra("pais", signUpRequest.getPais());
                intent.putExtra("telemovel", signUpRequest.getTelemovel());

                intent.putExtra("email", signUpRequest.getEmail());
                // Passes the mode along, so the next screen knows whether phone or e-mail was
                // used.
                intent.putExtra("selectedCountry", selectedCountry);
                // Launching through smsLauncher routes the SMS screen's result to the callback
                // registered above.
                smsLauncher.launch(intent);

                // The progress bar is hidden after launch, so the button is back if the user
                // returns with a result other than OK.
                hideProgress();
            }

            @Override
            public void onFailure(String error) {
                hideProgress();
                ExtensionsKt.toast(RegistryActivity.this, error);
            }
        }, isEmail);
    }

    @Override
    public void finish() {
        // Cancels the shared controller's pending requests whenever this screen closes, including
        // the close triggered by an OK result from the SMS screen.
        ApiController.getInstance(getApplicationContext()).cancelAllRequests();
        super.finish();
    }
}
