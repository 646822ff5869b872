/*
 * Collects an e-mail address and submits a data-protection request for it. The request is either
 * the "esquecimento" kind or the portability kind, chosen by a boolean intent extra read once in
 * onCreate. The field is prefilled from stored user data when there is any, and the text watcher
 * keeps the send button enabled only while the text is a non-empty, valid e-mail. Sending swaps
 * the button for a progress bar and calls the shared ApiController. On success a message is shown,
 * and dismissing it finishes the activity; on failure the button comes back and the error is
 * toasted.
 */
package pt.dorririx.biip.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.BaseResponse;
import pt.dorririx.biip.api.models.RGPDRequest;
import pt.dorririx.biip.api.models.UserData;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.Utils;

public class RGPDEmailActivity extends BaseToolbarActivity implements TextWatcher {
    private EditText email;
    private Button buttonEnviar;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgpdemail);
        showBackButton(true);

        // The extra defaults to false, so a launch without it gets the portability title and
        // request.
        boolean esquecimento = getIntent().getBooleanExtra("esquecimento", false);

        if (esquecimento) {
            setCustomTitle(getString(R.string.esquecimento));
        } else {
            setCustomTitle(getString(R.string.portabilidade));
        }
        setCustomSubtitle(getString(R.string.rgpd_subtitle));

        email = findViewById(R.id.email);
        email.addTextChangedListener(this);

        UserData userData = UserData.getUserData(this);

        buttonEnviar = findViewById(R.id.buttonEnviar);
        // The lambda captures the flag from onCreate, so every send uses the mode chosen at
        // launch.
        buttonEnviar.setOnClickListener(v -> {
            sendRGPDRequest(esquecimento);
        });
        // buttonEnviar is already assigned above because setText here fires afterTextChanged,
        // which enables the button when the stored address is valid.
        if (userData != null) {
            email.setText(userData.getUser().getData().getEmail());
        }
        progress = findViewById(R.id.progress);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the prefill in onCreate, so the button state always
        // follows the current text.
        buttonEnviar.setEnabled(!TextUtils.isEmpty(s) && Utils.isValidEmail(s));
    }

    @Override
    public void finish() {
        // Cancels work queued through the shared ApiController whenever the activity closes,
        // whether by back navigation or after the success dialog.
        ApiController.getInstance(getApplicationContext()).cancelAllRequests();
        super.finish();
    }

    private void showProgress() {
        // INVISIBLE keeps the button's layout space, so the progress bar takes its place without
        // shifting the layout.
        buttonEnviar.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
        buttonEnviar.setVisibility(View.VISIBLE);
    }

    private void sendRGPDRequest(boolean esquecimento) {
        showProgress();

        RGPDRequest rgpdRequest = new RGPDRequest();
        // The address is trimmed, so stray spaces around it are not sent.
        rgpdRequest.setEmail(email.getText().toString().trim());


        ApiController.getInstance(getApplicationContext()).rgpd(rgpdRequest, esquecimento, new ApiController.GenericListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideProgress();

                Utils.showMessage(RGPDEmailActivity.this, R.string.info, R.string.email_enviado, (dialog, which) -> {
                    // Only the esquecimento flow reports RESULT_OK to the caller; the portability
                    // flow finishes with the default result.
                    if (esquecimento)
                        setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onFailure(int code, String error, int errorStrRes) {
                hideProgress();

                ExtensionsKt.toast(RGPDEmailActivity.this, error);
            }
        }, 0);
    }
}
