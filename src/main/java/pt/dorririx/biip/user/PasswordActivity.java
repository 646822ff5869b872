/*
 * Changes the user's password, in one of two modes chosen by the "firstChange" extra. In normal
 * mode the old password must match the saved login, checked locally, and back works as usual. In
 * firstChange mode the old password card is hidden, the other two cards are moved into its place
 * and back is blocked. Both modes send a PasswordRequest through ApiController; on success the
 * saved login's password is updated, RESULT_OK is set and the screen finishes.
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.ApiController;
import pt.dorririx.biip.api.models.BaseResponse;
import pt.dorririx.biip.api.models.LoginRequest;
import pt.dorririx.biip.api.models.PasswordRequest;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.ExtensionsKt;

public class PasswordActivity extends BaseToolbarActivity implements TextWatcher {
    private EditText oldPassword;
    private EditText newPassword;
    private EditText passwordConfirmation;
    private Button buttonGravar;
    /**
     * Read once in onCreate; it steers the layout, back handling, the enable rule and save.
     */
    private boolean firstChange;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        setCustomTitle(getString(R.string.alterar_password));
        setCustomSubtitle(getString(R.string.password_activity_subtitle));

        oldPassword = findViewById(R.id.old_password);
        oldPassword.addTextChangedListener(this);
        newPassword = findViewById(R.id.new_password);
        newPassword.addTextChangedListener(this);
        passwordConfirmation = findViewById(R.id.password_confirmation);
        passwordConfirmation.addTextChangedListener(this);
        buttonGravar = findViewById(R.id.buttonGravar);
        buttonGravar.setOnClickListener(v -> save());

        firstChange = getIntent().getBooleanExtra("firstChange", false);
        // Shifts cards up one slot: newCard takes oldCard's params and translation, confirmation
        // takes newCard's former ones. newCardParams and newCard's translation are read before
        // newCard is changed, since reading them afterwards would copy oldCard's position.
        if (firstChange) {
            //Esconde o campo da password antiga e reposiciona os restantes
            CardView oldCard = findViewById(R.id.old_password_card);
            ConstraintLayout.LayoutParams oldCardParams = (ConstraintLayout.LayoutParams) oldCard.getLayoutParams();

            CardView newCard = findViewById(R.id.new_password_card);
            ConstraintLayout.LayoutParams newCardParams = (ConstraintLayout.LayoutParams) newCard.getLayoutParams();
            newCard.setLayoutParams(oldCardParams);

            CardView confirmation = findViewById(R.id.password_confirmation_card);
            confirmation.setLayoutParams(newCardParams);
            confirmation.setTranslationY(newCard.getTranslationY());

            newCard.setTranslationY(oldCard.getTranslationY());

            // oldPassword keeps its watcher, but the firstChange term in afterTextChanged makes
            // its content irrelevant.
            oldCard.setVisibility(View.INVISIBLE);
        } else
            showBackButton(true);
        progress = findViewById(R.id.progress);
    }

    /**
     * Back is ignored in firstChange mode, so the only way this class closes the screen there is a
     * successful save.
     */
    @Override
    public void onBackPressed() {
        //Não deixa recuar
        if (!firstChange)
            super.onBackPressed();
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
     * Clears errors from a previous attempt before revalidating.
     */
    private void save() {
        oldPassword.setError(null);
        passwordConfirmation.setError(null);
        if (!firstChange) {
            LoginRequest loginRequest = LoginRequest.getCurrentLogin(this);
            // With no saved login the old password check is skipped and the change proceeds.
            if (loginRequest == null || oldPassword.getText().toString().equals(loginRequest.getPassword())) {
                final PasswordRequest request = new PasswordRequest();
                // Confirmation must equal the new password exactly; on mismatch nothing is sent.
                if (passwordConfirmation.getText().toString().equals(newPassword.getText().toString())) {
                    showProgress();
                    request.setPassword(newPassword.getText().toString());
                    request.setConfirmacaoPassword(passwordConfirmation.getText().toString());
                    ApiController.getInstance(getApplicationContext()).alterarPassword(request, new ApiController.GenericListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            // Rewrites the stored login with the new password, so LoginActivity's
                            // prefill and later logins use it.
                            LoginRequest savedLogin = LoginRequest.getCurrentLogin(PasswordActivity.this);
                            if (savedLogin != null) {
                                savedLogin.setPassword(request.getPassword());
                                savedLogin.saveLoginData(PasswordActivity.this);
                            }
                            hideProgress();
                            // Tells the caller the password changed.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(int status, String error, int stringId) {
                            hideProgress();
                            ExtensionsKt.toast(PasswordActivity.this, error);
                        }
                    }, 0);
                } else
                    passwordConfirmation.setError(getString(R.string.password_confirmation_error));
            } else
                oldPassword.setError(getString(R.string.password_incorrecta));
        } else{
            // Same request and callbacks as above, without the old password check.
            final PasswordRequest request = new PasswordRequest();
            if (passwordConfirmation.getText().toString().equals(newPassword.getText().toString())) {
                showProgress();
                request.setPassword(newPassword.getText().toString());
                request.setConfirmacaoPassword(passwordConfirmation.getText().toString());
                ApiController.getInstance(getApplicationContext()).alterarPassword(request, new ApiController.GenericListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        LoginRequest savedLogin = LoginRequest.getCurrentLogin(PasswordActivity.this);
                        if (savedLogin != null) {
                            savedLogin.setPassword(request.getPassword());
                            savedLogin.saveLoginData(PasswordActivity.this);
                        }
                        hideProgress();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int status, String error, int stringId) {
                        hideProgress();
                        ExtensionsKt.toast(PasswordActivity.this, error);
                    }
                }, 0);
            } else
                passwordConfirmation.setError(getString(R.string.password_confirmation_error));
        }
    }
    @Override
    public void finish() {
        // Leaving the screen cancels all pending ApiController requests, including an unfinished
        // password change.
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
        // The old password term is skipped when firstChange is set; new and confirmation need at
        // least 6 characters each but are not compared here, save does that. E.g. firstChange with
        // "abcdef" and "abc" stays disabled.
        buttonGravar.setEnabled(((!TextUtils.isEmpty(oldPassword.getText()) && oldPassword.getText().toString().length() >= 6) || firstChange) &&
                (!TextUtils.isEmpty(newPassword.getText()) && newPassword.getText().toString().length() >= 6) &&
                !TextUtils.isEmpty(passwordConfirmation.getText()) && passwordConfirmation.getText().toString().length() >= 6);
    }
    //endregion
}
