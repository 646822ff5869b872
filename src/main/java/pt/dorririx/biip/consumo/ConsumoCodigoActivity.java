/*
 * Shows a screen where the user types a code and returns it to the calling activity. The text is
 * trimmed, put in the "codigo" extra with RESULT_OK, and the activity finishes. The validate
 * button is enabled only while the trimmed text is non-empty. Pressing Done on the keyboard does
 * the same check and shows an error for blank input instead of returning.
 */
package pt.dorririx.biip.consumo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.TextWatch;

public class ConsumoCodigoActivity extends BaseToolbarActivity implements TextView.OnEditorActionListener {

    private EditText codigo;
    private Button buttonValidar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumo_codigo);
        setCustomTitle(getString(R.string.introduza_codigo));
        setCustomSubtitle(getString(R.string.presente_na_mesa_or_card));
        showBackButton(true);

        codigo = findViewById(R.id.codigo);
        codigo.setOnEditorActionListener(this);

        // watch para verificar os campos text
        TextWatch watcher = new TextWatch() {
            @Override
            public void afterTextChanged(Editable s) {
                String t = s.toString().trim();
                // Caso os valores dos campos sejam apenas espaços não proceder ao registo
                buttonValidar.setEnabled(!TextUtils.isEmpty(t));
            }
        };
        codigo.addTextChangedListener(watcher);

        buttonValidar = findViewById(R.id.button_validar);
        buttonValidar.setOnClickListener(v -> returnCodigo());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Done action. Other actions return false so the default
        // keyboard handling still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Clears any earlier error before checking again, so a corrected entry does not keep
            // the old message.
            v.setError(null);
            if (TextUtils.isEmpty(v.getText().toString().trim())) {
                v.setError(getString(R.string.invalid_qr_code));
            } else {
                returnCodigo();
            }
            return true;
        }
        return false;
    }

    /**
     * The code is trimmed here as well, so "  AB12 " is returned as "AB12", matching the check
     * that enabled the button.
     */
    private void returnCodigo() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("codigo", codigo.getText().toString().trim());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
