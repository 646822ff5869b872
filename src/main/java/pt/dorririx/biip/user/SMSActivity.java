/*
 * Confirms a signup or phone change with a code the user types: an SMS code when the chosen
 * country is "pt", otherwise an e-mail code. The code and a "hash" extra from the launching intent
 * go to confirmSignup. On success it saves login data built from intent extras, plus the user data
 * the server returns. A phone change then returns RESULT_OK at once. A new signup first goes to
 * PasswordActivity and then to MainActivity, and passes RESULT_OK back up only after both report
 * success.
 */
package pt.dorririx.biip.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import pt.dorririx.biip.MainActivity;
import pt.dorririx.biip.R;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.LoginRequest;
import pt.dorririx.biip.api.models.SMSRequest;
import pt.dorririx.biip.api.models.SMSResponse;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.ExtensionsKt;

public class SMSActivity extends BaseToolbarActivity implements TextWatcher {
    private EditText sms;
    private Button buttonSMS;
    private ProgressBar progress;
    /**
     * ISO2 country from the "selectedCountry" extra, defaulting to "pt"; it picks the SMS or
     * e-mail wording and is saved as the login country.
     */
    private String selectedCountryISO2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        setCustomTitle(getString(R.string.login_title));
        selectedCountryISO2 = getIntent().getStringExtra("selectedCountry");
        buttonSMS = findViewById(R.id.button_sms);
        sms = findViewById(R.id.sms);
        // The default must be applied before the equals call below, which would otherwise throw on
        // a missing extra.
        if (selectedCountryISO2 == null) {
            selectedCountryISO2 = "pt";
        }
        // Any other code, for example "es", switches the subtitle and hint to e-mail wording.
        if (selectedCountryISO2.equals("pt")) {
            setCustomSubtitle(getString(R.string.sms_subtitle));
        } else {
            setCustomSubtitle(getString(R.string.email_subtitle));
            sms.setHint(R.string.email_hint);
        }
        sms.addTextChangedListener(this);
        findViewById(R.id.sms_button_back).setOnClickListener(v -> finish());
        buttonSMS.setOnClickListener(v -> doLogin());
        progress = findViewById(R.id.progress);
    }

    private void showProgress() {
        buttonSMS.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
        buttonSMS.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button while the request runs; each callback restores it, so the button can't be
     * pressed twice mid-request.
     */
    private void doLogin() {
        showProgress();
        SMSRequest req = new SMSRequest();
        req.setCodigo(sms.getText().toString());
        req.setHash(getIntent().getStringExtra("hash"));
        // Picks both the confirmSignup variant and which success path runs below.
        boolean phoneChange = getIntent().getBooleanExtra("phoneChange", false);

        ApiController.getInstance(getApplicationContext()).confirmSignup(req, phoneChange, new ApiController.RequestListener() {
            @Override
            public void onSuccess(Object response) {
                LoginRequest loginRequest = null;
                // On a phone change the stored login is reused so its existing password is kept; a
                // new signup, or a missing stored login, starts from a new request with an empty
                // password.
                if (phoneChange) {
                    loginRequest = LoginRequest.getCurrentLogin(SMSActivity.this);
                }
                if (loginRequest == null) {
                    loginRequest = new LoginRequest();
                    loginRequest.setPassword("");
                }
                loginRequest.setPais(getIntent().getStringExtra("pais"));
                loginRequest.setTelemovel(getIntent().getStringExtra("telemovel"));
                loginRequest.setEmail(getIntent().getStringExtra("email"));
                loginRequest.setCountry(selectedCountryISO2);
                loginRequest.saveLoginData(SMSActivity.this);
                ((SMSResponse) response).getData().saveUserData(SMSActivity.this);
                if (phoneChange) {
                    hideProgress();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Intent intent = new Intent(SMSActivity.this, PasswordActivity.class);
                    intent.putExtra("firstChange", true);
                    passwordLauncher.launch(intent);
                    // Progress is hidden after launching, so the button is usable again if the
                    // password screen comes back without success.
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgress();
                ExtensionsKt.toast(SMSActivity.this, errorMessage);
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The button is enabled only while the field holds at least one character.
     */
    @Override
    public void afterTextChanged(Editable s) {
        buttonSMS.setEnabled(!TextUtils.isEmpty(s));
    }

    /**
     * Cancels every pending ApiController request before closing, including when the success path
     * itself calls finish().
     */
    @Override
    public void finish() {
        ApiController.getInstance(getApplicationContext()).cancelAllRequests();
        super.finish();
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts; it
     * forwards MainActivity's RESULT_OK to this screen's caller and closes.
     */
    private final ActivityResultLauncher<Intent> mainLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    });

    /**
     * Only RESULT_OK moves on to MainActivity, with the "originalIntent" parcelable passed
     * through; any other result leaves this screen open.
     */
    private final ActivityResultLauncher<Intent> passwordLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = new Intent(this, MainActivity.class);
            Intent parent = getIntent().getParcelableExtra("originalIntent");
            intent.putExtra("originalIntent", parent);
            mainLauncher.launch(intent);
        }
    });

}
