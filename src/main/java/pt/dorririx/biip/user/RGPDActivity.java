/*
 * Offers two choices that both open RGPDEmailActivity, passing "esquecimento" as false for the
 * portabilidade button and true for the esquecimento button. An OK result from that screen sets
 * RESULT_OK here and closes this screen too, so the caller learns the request went through.
 */
package pt.dorririx.biip.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.BaseToolbarActivity;

public class RGPDActivity extends BaseToolbarActivity {

    /**
     * Used for both choices, despite its name; any result other than OK keeps this screen open.
     */
    private final ActivityResultLauncher<Intent> esquecimentoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK){
                    setResult(RESULT_OK);
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgpd);
        setCustomTitle(getString(R.string.rgpd));
        setCustomSubtitle(getString(R.string.empty));
        showBackButton(true);

        findViewById(R.id.portabilidade).setOnClickListener(v -> next(false));
        findViewById(R.id.esquecimento).setOnClickListener(v -> next(true));
    }

    private void next(boolean esquecimento) {
        final Intent intent = new Intent(this, RGPDEmailActivity.class);
        intent.putExtra("esquecimento", esquecimento);
        esquecimentoLauncher.launch(intent);
    }

}
