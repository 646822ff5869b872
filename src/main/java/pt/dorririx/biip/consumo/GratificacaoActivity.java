/*
 * Tip screen that adds an optional tip to a payment before the freebee or billing step. The base
 * amount comes from the "total" extra. Three configured percentages are shown as toggles with
 * their computed amounts, and picking one writes that amount into the text field. Typing in the
 * field clears the toggles and enables "advance" only for an empty or non-negative number. next()
 * forwards the incoming extras plus any tip. The "ordering" extra switches off table locking,
 * unlocking and idle-timer handling. An OK result from the next screen is passed back and closes
 * this one.
 */
package pt.dorririx.biip.consumo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.TableOwnerActivity;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.freebee.FreebeeActivity;
import pt.dorririx.biip.pagamento.DadosFaturacaoActivity;

public class GratificacaoActivity extends TableOwnerActivity implements TextWatcher {

    private EditText valorGorjeta;
    private NumberFormat df;
    private double baseTotal;
    private Configs configs;
    private Button btAvancar;
    private RadioGroup radioGroup;
    private boolean ordering;


    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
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
        setContentView(R.layout.activity_gratificacao);
        showBackButton(true);

        setCustomTitle(getString(R.string.gratificacao));
        setCustomSubtitle(getString(R.string.selecione_quantia));

        // The status bar becomes translucent, so content would sit under it; the insets listener
        // below pushes the toolbar down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        setTopBannerBitmap(Utils.readBitmapFromInternalCache(this, Utils.ImageID.Banner));
        Bitmap logo = Utils.readBitmapFromInternalCache(this, Utils.ImageID.Logo);
        if(logo != null) {
            hideToolbarTitle();
            setTopLogotipoBitmap(logo);
        }

        // the layout must include the toolbar with this id
        View view = findViewById(R.id.app_bar_content);
        if(view != null) {
            // Padding is added to the existing padding, so the listener removes itself after the
            // first pass; otherwise each new insets dispatch would grow the padding again.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                int top = insets.getSystemWindowInsetTop();
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + top, v.getPaddingRight(), v.getPaddingBottom());

                ViewCompat.setOnApplyWindowInsetsListener(view, null);

                return insets;
            });

        }


        baseTotal = getIntent().getDoubleExtra("total", 0.00);

        configs = Configs.Companion.getConfigs(this);

        ToggleButton gorjeta1 = findViewById(R.id.gorjeta1);
        // Both on and off texts are set, along with the current text, so the label stays the same
        // percentage whichever state the toggle is in.
        gorjeta1.setTextOff(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaPouco()));
        gorjeta1.setTextOn(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaPouco()));
        gorjeta1.setText(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaPouco()));

        ToggleButton gorjeta2 = findViewById(R.id.gorjeta2);
        gorjeta2.setTextOff(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaSatisfeito()));
        gorjeta2.setTextOn(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaSatisfeito()));
        gorjeta2.setText(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaSatisfeito()));

        ToggleButton gorjeta3 = findViewById(R.id.gorjeta3);
        gorjeta3.setTextOff(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaMuito()));
        gorjeta3.setTextOn(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaMuito()));
        gorjeta3.setText(String.format(Locale.getDefault(),"%d%%", configs.getGorjetaMuito()));




        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // The separator is forced to '.' because the field's text is read back with
        // Double.parseDouble, which does not accept a locale comma such as "1,50".
        symbols.setDecimalSeparator('.');

        // No grouping and at least two decimals, e.g. 1234.5 formats as "1234.50", so the
        // formatted text always parses back.
        df = new DecimalFormat("###.##", symbols);
        df.setMinimumFractionDigits(2);

        drawTipValue(df, configs, configs.getGorjetaPouco(), findViewById(R.id.gorjeta1_valor));
        drawTipValue(df, configs, configs.getGorjetaSatisfeito(), findViewById(R.id.gorjeta2_valor));
        drawTipValue(df, configs, configs.getGorjetaMuito(), findViewById(R.id.gorjeta3_valor));



        valorGorjeta = findViewById(R.id.valor_gorjeta);
        radioGroup = findViewById(R.id.radio_group);


        valorGorjeta.addTextChangedListener(this);

        btAvancar = findViewById(R.id.button_avancar);
        btAvancar.setOnClickListener(v -> next());

        // While ordering, this screen neither locks the table nor, in the methods below, unlocks
        // it or touches the idle timer.
        ordering = getIntent().getBooleanExtra("ordering", false);
        if(!ordering) {
            setAutoLockableTable();
        }

        double newTotal = getIntent().getDoubleExtra("total", 0.00);
        double formerTotal = getIntent().getDoubleExtra("formerTotal", 0.00);
        if(newTotal != formerTotal) {
            NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
            df.setMinimumFractionDigits(2);
            Utils.showMessage(this, R.string.info, String.format(
                    getString(qrCodeInfo != null && qrCodeInfo.isCartao() ?  R.string.consumption_changed_card : R.string.consumption_changed)
                            + " " + Configs.Companion.getConfigs(this).getMoeda(),
                    df.format(Utils.round(newTotal, 2))
            ), null);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to the foreground, so while ordering the idle timer stays stopped.
        if(ordering) {
            stopIdleTimer();
        }

    }

    private void next() {

        if(!ordering) {
            stopIdleTimer();
        }

        Configs configs = Configs.Companion.getConfigs(this);
        // Freebee is used only when it is enabled and the QR code is for a table.
        Class<?> nextActivity = configs.getUsefreebee() == 1 && qrCodeInfo.isMesa() ? FreebeeActivity.class : DadosFaturacaoActivity.class;

        Intent i = new Intent(this, nextActivity);
        i.putExtra("QRCode", qrCodeInfo);
        // Amounts, partial flag and consumo are forwarded as received; the tip travels separately
        // so the next screen gets both.
        i.putExtra("total", getIntent().getDoubleExtra("total", 0.00));
        i.putExtra("formerTotal", getIntent().getDoubleExtra("formerTotal", 0.00));
        i.putExtra("parcial", getIntent().getBooleanExtra("parcial", false));
        i.putExtra("consumo", getIntent().getStringExtra("consumo"));
        // An empty field sends no "gratificacao" extra at all rather than 0. The button is
        // disabled for unparsable text, so this parse normally sees a valid number.
        if(!TextUtils.isEmpty(valorGorjeta.getText().toString())) {
            i.putExtra("gratificacao", Double.parseDouble(valorGorjeta.getText().toString()));
        }

        i.putExtra("ordering", ordering);
        i.putExtra("deliveryType", getIntent().getIntExtra("deliveryType", -1));

        activityResultLauncher.launch(i);
    }

    private void drawTipValue(NumberFormat df, Configs configs, int gorjeta, TextView tv) {
        tv.setText(String.format(Locale.getDefault(),"%s %s", df.format(calcTipValue(gorjeta)), configs.getMoeda()));
    }


    /**
     * Percent of the base total rounded to cents, e.g. base 23.40 at 10% gives 2.34.
     */
    private double calcTipValue(int tipPercent) {
        return Utils.round((baseTotal * tipPercent) / 100, 2);
    }


    /**
     * The chosen toggle is checked only after setText, because setText fires afterTextChanged,
     * which unchecks every toggle. An unknown view id writes "0.00".
     */
    public void toggleClick(View v) {
        uncheckButtons();

        double gorjeta = 0.00;
        int id = v.getId();
        if (id == R.id.gorjeta1) {
            gorjeta = calcTipValue(configs.getGorjetaPouco());
        } else if (id == R.id.gorjeta2) {
            gorjeta = calcTipValue(configs.getGorjetaSatisfeito());
        } else if (id == R.id.gorjeta3) {
            gorjeta = calcTipValue(configs.getGorjetaMuito());
        }

        valorGorjeta.setText(df.format(gorjeta));
        ((ToggleButton) v).setChecked(true);

        if(!ordering) {
            refreshIdleTimer();
        }

    }


    private void uncheckButtons() {
        // Every child of the radio group is cast to ToggleButton, so the group must contain only
        // toggles.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            ((ToggleButton) radioGroup.getChildAt(i)).setChecked(false);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any edit, typed or set by a toggle, first clears all toggles, so a typed value never
        // leaves a preset marked.
        uncheckButtons();

        try {
            // Empty means no tip and is allowed. "-1" is refused, and text that does not parse
            // throws and disables the button.
            btAvancar.setEnabled(TextUtils.isEmpty(s) || Double.parseDouble(s.toString()) >= 0.00);
        } catch (Exception ignore) {
            btAvancar.setEnabled(false);
        }

        if(!ordering) {
            refreshIdleTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Unlocks only in the case where onCreate set auto-locking, keeping lock and unlock
        // paired.
        if(!ordering) {
            unlockTable();
        }
        super.onBackPressed();
    }


    @Override
    protected void onResponseTimeout() {

    }
}
