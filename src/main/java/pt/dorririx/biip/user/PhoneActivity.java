/*
 * Changes the user's phone number, which is typed twice, each copy with its own dialling prefix.
 * Each number field sanitizes its text as it is typed and re-runs validateNumbers, which enables
 * saving only when both numbers match and have at least 4 characters. save rejects the number
 * already in the saved login and mismatched numbers or prefixes, then sends a ChangePhoneRequest.
 * On success askSMSCode opens SMSActivity, and an OK result from there is passed back as RESULT_OK
 * and closes this screen.
 */
package pt.dorririx.biip.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.ChangePhoneRequest;
import pt.dorririx.biip.api.models.LoginRequest;
import pt.dorririx.biip.api.models.SignUpResponse;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.TextWatch;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.domain.PhoneNumberValidator;

public class PhoneActivity extends BaseToolbarActivity {

    private EditText telemovel;
    private EditText confirmarTelemovel;
    private TextView indicativo;
    private TextView indicativoConfirmacao;
    private Button buttonGravar;
    private ProgressBar progress;

    /**
     * Only an OK result from SMSActivity completes the change; any other result leaves this screen
     * open.
     */
    private final ActivityResultLauncher<Intent> smsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        showBackButton(true);
        setCustomTitle(getString(R.string.alterar_telefone));
        setCustomSubtitle(getString(R.string.phone_activity_subtitlte));
        telemovel = findViewById(R.id.telefone);
        telemovel.addTextChangedListener(new TextWatch(){
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed before setText so the replacement text does not re-enter
                // this callback, and added back afterwards.
                String validPhone = PhoneNumberValidator.INSTANCE.sanitize(s.toString());
                telemovel.removeTextChangedListener(this);
                // Read before setText, which moves the cursor.
                int sel = telemovel.getSelectionStart();
                telemovel.setText(validPhone);
                // An exception from setSelection is swallowed, so the listener is still
                // re-attached below.
                try {
                    // Restores the cursor position taken before setText, kept within the
                    // sanitized text, which may be shorter than that position.
                    telemovel.setSelection(Math.min(sel, validPhone.length()));
                } catch (Exception ignore) {}
                telemovel.addTextChangedListener(this);
                validateNumbers();
            }
        });
        confirmarTelemovel = findViewById(R.id.telefone_confirmacao);
        confirmarTelemovel.addTextChangedListener(new TextWatch(){
            @Override
            public void afterTextChanged(Editable s) {
                // Same sanitizing round trip as the first field, for the confirmation copy.
                String validPhone = PhoneNumberValidator.INSTANCE.sanitize(s.toString());
                confirmarTelemovel.removeTextChangedListener(this);
                int sel = confirmarTelemovel.getSelectionStart();
                confirmarTelemovel.setText(validPhone);
                try {
                    confirmarTelemovel.setSelection(Math.min(sel, validPhone.length()));
                } catch (Exception ignore) {}
                confirmarTelemovel.addTextChangedListener(this);
                validateNumbers();
            }
        });
        buttonGravar = findViewById(R.id.buttonGravar);
        buttonGravar.setOnClickListener(v -> save());
        indicativo = findViewById(R.id.indicativo);
        // The picked prefix is shown with a leading "+", which save and askSMSCode strip before
        // comparing or sending.
        indicativo.setOnClickListener(v -> Utils.showPrefixesList(this, indicativo.getText().toString(), prefix -> {
            indicativo.setText(String.format("+%s", prefix));
        }));
        indicativoConfirmacao = findViewById(R.id.indicativo_confirmacao);
        indicativoConfirmacao.setOnClickListener(v -> Utils.showPrefixesList(this, indicativoConfirmacao.getText().toString(), prefix -> {
            indicativoConfirmacao.setText(String.format("+%s", prefix));
        }));
        LoginRequest loginRequest = LoginRequest.getCurrentLogin(this);
        if (loginRequest != null) {
            // Uses the saved pais, or "351" when it is null, and copies it to the confirmation
            // prefix so both start equal.
            indicativo.setText(String.format("+%s", loginRequest.getPais() == null ? "351" : loginRequest.getPais()));
            indicativoConfirmacao.setText(indicativo.getText());
        }
        progress = findViewById(R.id.progress);
    }

    /**
     * Prefixes are not compared here, only in save. E.g. "9123" and "9123" enable the button;
     * "912" in either field disables it.
     */
    private void validateNumbers() {
        buttonGravar.setEnabled(!TextUtils.isEmpty(telemovel.getText()) && telemovel.getText().toString().length() >= 4 &&
                !TextUtils.isEmpty(confirmarTelemovel.getText()) && confirmarTelemovel.getText().toString().length() >= 4 &&
                telemovel.getText().toString().equals(confirmarTelemovel.getText().toString()));
    }

    private void showProgress(){
        buttonGravar.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        progress.setVisibility(View.GONE);
        buttonGravar.setVisibility(View.VISIBLE);
    }
    /**
     * Checks run in order and each failure marks one field and returns before any request.
     */
    private void save() {
        confirmarTelemovel.setError(null);
        indicativoConfirmacao.setError(null);

        LoginRequest loginRequest = LoginRequest.getCurrentLogin(this);
        // Rejects the current number: saved pais "351" and telemovel "912345678" with prefix
        // "+351" and the same digits match once "+" is stripped.
        if (loginRequest != null && indicativo.getText().toString().replace("+", "").equals(loginRequest.getPais()) &&
                telemovel.getText().toString().equals(loginRequest.getTelemovel())) {
            telemovel.setError(getString(R.string.numero_utilizado));
            return;
        }
        if (!confirmarTelemovel.getText().toString().equals(telemovel.getText().toString())) {
            confirmarTelemovel.setError(getString(R.string.phone_confirmation_error));
            return;
        }
        // Two different prefixes would otherwise pass, since validateNumbers ignores them.
        if (!indicativoConfirmacao.getText().toString().equals(indicativo.getText().toString())) {
            indicativoConfirmacao.setError(getString(R.string.indicativo_error));
            return;
        }
        showProgress();
        final ChangePhoneRequest request = new ChangePhoneRequest();
        request.setPais(indicativo.getText().toString().replace("+", ""));
        request.setTelemovel(telemovel.getText().toString());
        request.setConfirmacaoPais(indicativoConfirmacao.getText().toString().replace("+", ""));
        request.setConfirmacaoTelemovel(confirmarTelemovel.getText().toString());
        // The success data is cast to SignUpResponse, whose hash askSMSCode forwards.
        ApiController.getInstance(getApplicationContext()).alterarTelemovel(request, new ApiController.RequestListener() {
            @Override
            public void onSuccess(Object data) {
                askSMSCode((SignUpResponse) data);
                hideProgress();
            }

            @Override
            public void onFailure(String error) {
                ExtensionsKt.toast(PhoneActivity.this, error);
                hideProgress();
            }
        });
    }

    /**
     * SMSActivity gets the hash, the stripped prefix, the number and "phoneChange" set to true.
     */
    private void askSMSCode(SignUpResponse signUpResponse) {
        Intent intent = new Intent(PhoneActivity.this, SMSActivity.class);
        intent.putExtra("hash", signUpResponse.getData().getHash());
        intent.putExtra("pais", indicativo.getText().toString().replace("+", ""));
        intent.putExtra("telemovel", telemovel.getText().toString());
        intent.putExtra("phoneChange", true);
        smsLauncher.launch(intent);
    }

    @Override
    public void finish() {
        // Pending change requests are cancelled when the screen closes.
        ApiController.getInstance(getApplicationContext()).cancelAllRequests();
        super.finish();
    }

}
