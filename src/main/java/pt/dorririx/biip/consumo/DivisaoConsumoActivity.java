/*
 * Lets the user pick which lines of the bill to pay now and sends that partial bill to the next
 * payment step. onCreate decodes the "consumo" JSON extra into a list that the adapter shows and
 * marks with selected quantities. Every check change calls drawTotal, which reprices the selection
 * and enables the pay button. next() turns the selection into scaled copies, sums them and
 * launches the tip, freebee or billing screen. When that screen returns RESULT_OK, this screen
 * passes RESULT_OK back and closes.
 */
package pt.dorririx.biip.consumo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.TableOwnerActivity;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.freebee.FreebeeActivity;
import pt.dorririx.biip.pagamento.DadosFaturacaoActivity;

public class DivisaoConsumoActivity extends TableOwnerActivity {

    private Button buttonPagamento;

    private ArrayList<Consumo> consumo;
    private NumberFormat df;
    private TextView lbTotal;


    /**
     * An OK result from the payment chain is passed back so each screen in the chain closes in
     * turn. Any other result keeps this screen open, with the current selection, for another try.
     */
    private final ActivityResultLauncher<Intent> paymentLauncher = registerForActivityResult(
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
        setContentView(R.layout.activity_divisao_consumo);

        setCustomTitle(getString(R.string.divisao_conta));
        setCustomSubtitle(getString(R.string.selecione_produtos_pagar));
        showBackButton(true);

        // The extra must hold a JSON Consumo.TopConsumo, as DivisaoContaActivity forwards it.
        String consumoString = getIntent().getStringExtra("consumo");
        Consumo.TopConsumo topConsumo = new Gson().fromJson(consumoString, Consumo.TopConsumo.class);
        consumo = topConsumo.getConsumo();

        df = DecimalFormat.getInstance(Locale.getDefault());
        df.setMinimumFractionDigits(2);
        lbTotal = findViewById(R.id.billTotalSelected);
        lbTotal.setText("-");

        RecyclerView rv = findViewById(R.id.rvOrderItems);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ConsumoAdapter adapter = new ConsumoAdapter(this, consumo, true, false);
        // The adapter and drawTotal share the same list, so the total is recomputed from every
        // line's selected quantity on each check, not just from the line that changed.
        adapter.setOnItemCheckedListener(consumo -> drawTotal());
        rv.setAdapter(adapter);

        ((TextView)findViewById(R.id.label_total)).setText(R.string.total_pagar);
        lbTotal.setVisibility(View.VISIBLE);
        findViewById(R.id.totalContainer).setVisibility(View.VISIBLE);

        buttonPagamento = findViewById(R.id.button_pagamento);
        buttonPagamento.setOnClickListener(v -> next());


        setAutoLockableTable();
    }

    private void drawTotal() {
        refreshIdleTimer();

        // Each selected line costs its unit price (valor / qtd) times the selected quantity, e.g.
        // valor 9.00, qtd 3, 2 selected gives 6.00.
        double total = 0.00;
        boolean atLeastOne = false;
        for (Consumo cons: consumo) {
            if(cons.getSelectedQtd() > 0) {
                atLeastOne = true;
                total += (cons.getValor() / cons.getQtd()) * cons.getSelectedQtd();
            }
        }

        // A zero total shows "-", but the button below still depends on atLeastOne, so selecting
        // only zero-priced lines keeps it enabled.
        lbTotal.setText(total == 0.00 ? "-"
                : String.format(Locale.getDefault(), "%s %s",
                        df.format(Utils.round(total, 2)),
                        Configs.Companion.getConfigs(this).getMoeda()));

        buttonPagamento.setEnabled(atLeastOne);

    }


    /**
     * Copies of the selected lines, cut down to the selected share; the lines on this screen keep
     * their valor and qtd for a later selection.
     */
    private ArrayList<Consumo> getConsumoSelected() {
        ArrayList<Consumo> cons = new ArrayList<>();
        for (Consumo line: consumo) {
            if(line.getSelectedQtd() > 0) {
                // A Gson round trip gives an independent copy, so scaling it leaves the displayed
                // line intact.
                Consumo c = new Gson().fromJson(new Gson().toJson(line), Consumo.class);
                // valor must be scaled before qtd is overwritten, because it divides by the full
                // quantity: valor 9.00, qtd 3, 2 selected gives valor 6.00 and qtd 2.
                c.setValor((c.getValor() / c.getQtd()) * c.getSelectedQtd());
                c.setQtd(c.getSelectedQtd());
                cons.add(c);
            }
        }

        return cons;
    }

    private void next() {
        stopIdleTimer();
        // A tip setting of 1 wins, then a freebee setting of 1, otherwise the flow goes straight
        // to billing data.
        Class<?> nextActivity = Configs.Companion.getConfigs(this).getUseGorjeta() == 1 ? GratificacaoActivity.class
                : Configs.Companion.getConfigs(this).getUsefreebee() == 1 ? FreebeeActivity.class : DadosFaturacaoActivity.class;
        ArrayList<Consumo> cons = getConsumoSelected();

        double total = 0.00;
        for (Consumo c: cons) {
            total += c.getValor();
        }

        Intent i = new Intent(this, nextActivity);
        i.putExtra("QRCode", qrCodeInfo);
        // total and formerTotal are sent equal, so the next screen's "consumption changed"
        // message, shown when they differ, does not appear for a split.
        i.putExtra("total", Utils.round(total, 2));
        i.putExtra("formerTotal", Utils.round(total, 2));
        i.putExtra("parcial", true);
        Consumo.TopConsumo topConsumo = new Consumo.TopConsumo(cons);
        i.putExtra("consumo", new Gson().toJson(topConsumo));
        paymentLauncher.launch(i);

    }



    @Override
    protected void onResponseTimeout() {

    }
}
