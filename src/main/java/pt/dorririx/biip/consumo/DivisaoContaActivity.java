/*
 * Offers two ways to split a bill: by number of people or by chosen products. Both forward the QR
 * code and the untouched "consumo" JSON extra, and both launch through one launcher. An OK result
 * from either path is passed back and closes this screen. On open, a message with the new amount
 * appears when the "total" and "formerTotal" extras differ.
 */
package pt.dorririx.biip.consumo;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.TableOwnerActivity;
import pt.dorririx.biip.common.Utils;

public class DivisaoContaActivity extends TableOwnerActivity {


    /**
     * Shared by both split paths; only RESULT_OK closes this screen, so backing out of a split
     * returns here to choose again.
     */
    private final ActivityResultLauncher<Intent> divisaoLauncher = registerForActivityResult(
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
        setContentView(R.layout.activity_divisao_conta);


        setCustomTitle(getString(R.string.divisao_conta));
        setCustomSubtitle(getString(R.string.selecione_divisao));
        showBackButton(true);

        findViewById(R.id.num_pessoas).setOnClickListener(v -> divisaoPessoas());
        findViewById(R.id.select_produtos).setOnClickListener(v -> divisaoConsumo());

        setAutoLockableTable();

        // With neither extra present both default to 0.00, so no message appears.
        double newTotal = getIntent().getDoubleExtra("total", 0.00);
        double formerTotal = getIntent().getDoubleExtra("formerTotal", 0.00);
        if(newTotal != formerTotal) {
            NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
            df.setMinimumFractionDigits(2);
            // The string for card QR codes or the plain one takes the formatted new total as its
            // argument, and the configured currency is appended after it.
            Utils.showMessage(this, R.string.info, String.format(
                    getString(qrCodeInfo != null && qrCodeInfo.isCartao() ?  R.string.consumption_changed_card : R.string.consumption_changed)
                            + " " + Configs.Companion.getConfigs(this).getMoeda(),
                    df.format(Utils.round(newTotal, 2))
            ), null);
        }

    }

    private void divisaoPessoas() {
        stopIdleTimer();
        Intent i = new Intent(this, DivisaoPessoasActivity.class);

        i.putExtra("QRCode", qrCodeInfo);
        i.putExtra("consumo", getIntent().getStringExtra("consumo"));

        divisaoLauncher.launch(i);
    }


    private void divisaoConsumo() {
        stopIdleTimer();

        Intent i = new Intent(this, DivisaoConsumoActivity.class);

        i.putExtra("QRCode", qrCodeInfo);
        i.putExtra("consumo", getIntent().getStringExtra("consumo"));

        divisaoLauncher.launch(i);
    }


    @Override
    public void onBackPressed() {
        // The table is unlocked here before the back navigation proceeds; leaving by a successful
        // split goes through the launcher instead and does not unlock.
        unlockTable();
        super.onBackPressed();
    }

    @Override
    protected void onResponseTimeout() {

    }
}
