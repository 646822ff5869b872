/*
 * Starts a password reset either by Portuguese mobile number or by e-mail, using one input field
 * for both and switching mode on the country code in selectedCountry. The mode comes from an
 * intent extra at start and can be changed in a country picker dialog, which also swaps the
 * field's hint, input type and subtitle. While "pt" is selected, afterTextChanged rewrites the
 * text through PhoneNumberValidator.sanitize, and validate then sets the button's enabled state.
 * recoverPassword checks the input again and sends a ResetPasswordRequest carrying the country's
 * phone prefix. On success it shows an SMS or an e-mail message, and dismissing that message
 * finishes the activity.
 */
package pt.dorririx.biip.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.blongho.country_data.Country;
import com.blongho.country_data.World;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.BaseResponse;
import pt.dorririx.biip.api.models.ResetPasswordRequest;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.CountryFlagsAdapter;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.domain.PhoneNumberValidator;

public class RecoveryActivity extends BaseToolbarActivity implements TextWatcher {
    private Button buttonRecovery;
    private ProgressBar progress;
    private EditText telefone;
    /**
     * Two-letter country code. The value "pt" selects phone mode and any other value selects
     * e-mail mode; codes picked in the dialog are stored lower-cased.
     */
    private String selectedCountry;
    private ImageView pais;
    /**
     * Filled on the first opening of the picker, then reused for later openings so the sort runs
     * only once.
     */
    private List<Country> countryList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);
        setCustomTitle(getString(R.string.login_title));

        // The caller's country code decides the initial mode: "pt" (also when none is given) means
        // phone, anything else means e-mail.
        selectedCountry = getIntent().getStringExtra("selectedCountry");
        if (selectedCountry == null) selectedCountry = "pt";
        if (!selectedCountry.equalsIgnoreCase("pt")) {
            setCustomSubtitle(getString(R.string.recovery_subtitle_email));
        } else {
            setCustomSubtitle(getString(R.string.registry_subtitle));
        }

        telefone = findViewById(R.id.telefone);
        buttonRecovery = findViewById(R.id.button_recovery);
        telefone.addTextChangedListener(this);

        findViewById(R.id.recovery_button_back).setOnClickListener((v)-> finish());
        buttonRecovery.setOnClickListener((v) -> recoverPassword());

        progress = findViewById(R.id.progress);
        pais = findViewById(R.id.pais);
        pais.setOnClickListener( (v) -> showCountryList());
        // The flag shown always matches the starting country, including the "pt" default.
        pais.setImageResource(World.getFlagOf(selectedCountry));

        // Phone mode keeps the field as the layout defines it; only e-mail mode changes the hint
        // and input type here.
        if (!selectedCountry.equalsIgnoreCase("pt")) {
            telefone.setHint(R.string.email);
            telefone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    private void showCountryList() {
        if (countryList == null) {
            countryList = new ArrayList<>();
            countryList.addAll(World.getAllCountries());
            countryList.sort(Comparator.comparing(Country::getName));
        }

        CountryFlagsAdapter adapter = new CountryFlagsAdapter(this, countryList);
        // Preselects the current country in the single-choice list.
        int selected = adapter.getIndexOf(selectedCountry);

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setTitle(R.string.selecione_pais)
                .setSingleChoiceItems(adapter, selected, (d, which) -> {
                    // The dialog is closed first, then the chosen country's mode is applied to the
                    // field and subtitle.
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
                        setCustomSubtitle(getString(R.string.recovery_subtitle_email));
                    }
                    // The text already typed is judged again under the new mode, since a value
                    // valid as an e-mail is not a phone number and the reverse.
                    validate();
                }).setNeutralButton(R.string.fechar, (d, w) -> d.dismiss()).create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();

        // Dialog buttons exist only after show(), so this widening must come after it. The cast
        // relies on the button's parent passing LinearLayout parameters.
        final Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams neutralLayoutParams = (LinearLayout.LayoutParams) neutral.getLayoutParams();
        neutralLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        neutral.setLayoutParams(neutralLayoutParams);
    }

    private void showProgress() {
        buttonRecovery.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
        buttonRecovery.setVisibility(View.VISIBLE);
    }

    private void recoverPassword() {
        // Clears the previous error so only the result of this check is shown.
        telefone.setError(null);
        if (selectedCountry.equals("pt")) {
            // The sanitized form is checked, which is the same text the watcher leaves in the
            // field.
            String validPhone = PhoneNumberValidator.INSTANCE.sanitize(telefone.getText().toString());
            boolean isPhoneValid = PhoneNumberValidator.INSTANCE.isValidPTNumber(validPhone);
            // An invalid number disables the button until the next edit, when validate runs again.
            buttonRecovery.setEnabled(isPhoneValid);
            if (!isPhoneValid) {
                telefone.setError(getString(R.string.invalid_number));
                telefone.requestFocus();
                return;
            }
        } else {
            boolean isEmailValid = Utils.isValidEmail(telefone.getText().toString());
            if (!isEmailValid) {
                telefone.setError(getString(R.string.invalid_email));
                telefone.requestFocus();
                return;
            }
        }
        showProgress();

        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
        // The prefix is looked up from the country code, so e-mail mode also sends the prefix of
        // the chosen country.
        resetPasswordRequest.setPais(Utils.getPhonePrefixForCountryCode(this, selectedCountry));
        // The field's trimmed text goes into telemovel in both modes, so in e-mail mode the
        // address travels in this field.
        resetPasswordRequest.setTelemovel(telefone.getText().toString().trim());

        ApiController.getInstance(getApplicationContext()).reset(resetPasswordRequest, new ApiController.GenericListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideProgress();
                // The message is chosen by the mode at the moment the response arrives.
                if (selectedCountry.equalsIgnoreCase("pt")) {
                    Utils.showMessage(RecoveryActivity.this, R.string.info, R.string.sms_password, (dialog, which) -> {
                        finish();
                    });
                } else {
                    Utils.showMessage(RecoveryActivity.this, R.string.info, R.string.email_password, (dialog, which) -> {
                        finish();
                    });
                }
            }

            @Override
            public void onFailure(int code, String error, int errorStrRes) {
                hideProgress();

                ExtensionsKt.toast(RecoveryActivity.this, error);
            }
        }, 0);
    }

    @Override
    public void finish() {
        // Cancels the shared controller's pending requests before closing, including when the
        // success dialog calls finish.
        ApiController.getInstance(getApplicationContext()).cancelAllRequests();
        super.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void validate() {
        String sPhone = telefone.getText().toString();
        if (selectedCountry.equals("pt")) {
            // In phone mode the raw text is checked, because afterTextChanged has already replaced
            // it with the sanitized form.
            boolean phoneValido = PhoneNumberValidator.INSTANCE.isValidPTNumber(sPhone);
            buttonRecovery.setEnabled(phoneValido);
        } else {
            // The empty check comes first, so an empty field disables the button without calling
            // the e-mail validator.
            buttonRecovery.setEnabled(!TextUtils.isEmpty(sPhone) && Utils.isValidEmail(sPhone));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selectedCountry.equals("pt")) {
            String validPhone = PhoneNumberValidator.INSTANCE.sanitize(s.toString());
            // The watcher is removed so that the setText below does not call afterTextChanged
            // again and loop; it is added back afterwards.
            telefone.removeTextChangedListener(this);
            // The cursor position is taken before the text is replaced, so the caret returns to
            // roughly the same place.
            int cursorPos = telefone.getSelectionStart();

            telefone.setText(validPhone);
            try {
                telefone.setSelection(cursorPos);
            } catch (Exception e) {
                // the old cursor position may lie beyond the sanitized text
            }
            telefone.addTextChangedListener(this);
        }
        // Runs in both modes, after any sanitizing, so the button reflects the final text.
        validate();
    }
}
