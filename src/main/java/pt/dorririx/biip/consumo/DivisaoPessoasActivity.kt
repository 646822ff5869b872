/*
 * Lets the user split the bill among a number of people and passes each person's share to the next
 * payment step. The count comes from an EditText, typed directly or set by ToggleButtons in a
 * radio group through toggleClick. Every text change runs afterTextChanged, which keeps the
 * toggles in step and calls drawTotal to show the share and enable the advance button. next()
 * picks the following screen from config flags, divides every consumption line in place,
 * serialises the list back to JSON and launches it. If that screen returns OK this one also
 * finishes with OK, and onStart restores the undivided lines when a count is already entered.
 */
package pt.dorririx.biip.consumo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.google.gson.Gson

import java.io.Serializable
import java.text.DecimalFormat

import pt.dorririx.biip.R
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.extensions.setDebounceClickListener
import pt.dorririx.biip.freebee.FreebeeActivity
import pt.dorririx.biip.pagamento.DadosFaturacaoActivity

class DivisaoPessoasActivity : TableOwnerActivity(), TextWatcher {

    private var etNrPessoas : EditText? = null
    private var radioGroup : RadioGroup? = null
    private var btAvancar : Button? = null
    private var consumo : ArrayList<Consumo>? = null
    private var totalPagar : TextView? = null
    private var tvTotal : TextView? = null
    private var df : DecimalFormat = DecimalFormat()
    private val gson = Gson()
    /**
     * Only RESULT_OK is passed up and closes this screen; any other result leaves the user here to
     * change the count.
     */
    private val paymentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    init {
        // Forces at least two decimals, so a share of 5 shows as "5.00".
        df.minimumFractionDigits = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_divisao_pessoas)

        setCustomTitle(getString(R.string.divisao_conta))

        setCustomSubtitle(getString(R.string.quantas_pessoas))

        showBackButton(true)

        radioGroup = findViewById(R.id.radio_group)

        etNrPessoas = findViewById(R.id.numero_pessoas)

        etNrPessoas?.addTextChangedListener(this)

        btAvancar = findViewById(R.id.button_avancar)

        val strConsumo = intent.getStringExtra("consumo")

        // The intent carries the consumption lines as JSON of a TopConsumo wrapper, and only its
        // list is kept.
        val topConsumo = gson.fromJson(strConsumo, Consumo.TopConsumo::class.java)

        consumo = topConsumo?.consumo

        totalPagar = findViewById(R.id.total_pagar)

        tvTotal = findViewById(R.id.total)

        // With zero people, drawTotal shows "-" as the share, puts the full bill in tvTotal and
        // disables the advance button.
        drawTotal(0)

        btAvancar?.setDebounceClickListener { next() }

        setAutoLockableTable()

    }


    private fun next(){

        stopIdleTimer()

        val configs = Configs.getConfigs(this)
        if (configs == null){
            Toast.makeText(this, getString(R.string.error_no_data), Toast.LENGTH_SHORT).show()
            return
        }

        // The tip screen takes precedence over freebee, and freebee over billing data, so with
        // both flags at 1 GratificacaoActivity opens.
        val nextActivity = when{

            configs.useGorjeta == 1 -> {
                GratificacaoActivity::class.java
            }
            configs.usefreebee == 1 -> {
                FreebeeActivity::class.java
            }
            else -> {
                DadosFaturacaoActivity::class.java
            }
        }

        // Empty or non-numeric text gives 0.
        val nrPessoas = etNrPessoas?.text?.toString()?.toIntOrNull() ?: 0

        val nextIntent = Intent(this, nextActivity)
        nextIntent.putExtra("QRCode", qrCodeInfo as Serializable)
        // Totals are taken before splitBill because calcTotal divides the still-undivided valor;
        // for lines worth 10 and 6 split 2 ways this gives 5 + 3 = 8.
        nextIntent.putExtra("total", calcTotal(nrPessoas))
        nextIntent.putExtra("formerTotal", calcTotal(nrPessoas))
        // Mutates the shared list in place, so the JSON below carries per-person quantities and
        // values; resetBill in onStart re-reads the originals.
        splitBill(nrPessoas)
        nextIntent.putExtra("parcial", true)

        val topConsumo = Consumo.TopConsumo(consumo)
        nextIntent.putExtra("consumo", gson.toJson(topConsumo))
        paymentLauncher.launch(nextIntent)

    }

    private fun splitBill(ways : Int){

        consumo?.forEach {

            // Zero-quantity lines are skipped and keep their full valor.
            if (it.qtd == 0.0)
                return@forEach

            // For example qtd 3 and valor 9 split 2 ways become 1.5 and 4.5.
            it.qtd = it.qtd / ways
            it.valor = it.valor / ways

        }

    }

    private fun calcTotal(numPessoas : Int) : Double{

        var total = 0.0

        consumo?.forEach {
            // Every line's share is summed and rounded to 2 decimals once at the end.
            total += it.valor / numPessoas
        }

        return Utils.round(total, 2)

    }

    private fun drawTotal(numPessoas : Int){

        val configs = Configs.getConfigs(this)
        if (configs == null){
            Toast.makeText(this, getString(R.string.error_no_data), Toast.LENGTH_SHORT).show()
            return
        }

        if (numPessoas > 0) {
            val total = calcTotal(numPessoas)
            totalPagar?.text = String.format("%s %s", df.format(total), configs.moeda)
            // Advance stays disabled when the share rounds to 0.
            btAvancar?.isEnabled = total != 0.0
        }

        else{

            totalPagar?.text = "-"
            // calcTotal(1) yields the whole bill.
            tvTotal?.text = String.format("%s %s", df.format(calcTotal(1)), configs.moeda)
            btAvancar?.isEnabled = false

        }

    }

    fun toggleClick(v: View) {

        uncheckButtons()

        val toggle = v as ToggleButton?
        toggle?.isChecked = true
        // setText fires afterTextChanged, which unchecks every toggle again, re-checks the one
        // with a matching pessoas_ id and redraws the total.
        etNrPessoas?.setText(toggle?.text)
        refreshIdleTimer()

    }

    private fun uncheckButtons(){

        // With no radio group the loop runs zero times, and children that are not ToggleButtons
        // are left alone.
        for (i in 0 until (radioGroup?.childCount ?: 0)){

            val child = radioGroup?.getChildAt(i)

            (child as? ToggleButton)?.isChecked = false

        }

    }

    private fun getResId(resName: String): Int {

        // Resolves a view id by its name at runtime; it returns 0 when no such id exists.
        return resources.getIdentifier(resName, "id", packageName)

    }

    override fun afterTextChanged(s: Editable?) {

        uncheckButtons()

        // Only 2, 4 and 6 have toggles, looked up as pessoas_2, pessoas_4 and pessoas_6.
        if (s.toString() == "2" || s.toString() == "4" || s.toString() == "6"){
            val chkButton = findViewById<ToggleButton>(getResId("pessoas_$s"))
            chkButton.isChecked = true
        }

        val numPessoas = s?.toString()?.toIntOrNull() ?: 0

        drawTotal(numPessoas)

        refreshIdleTimer()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onResponseTimeout() {

    }

    override fun onStart() {
        super.onStart()
        resetBill()
    }

    private fun resetBill(){

        // With an empty field the list parsed in onCreate is kept; once a count exists, each
        // restart re-parses the intent's JSON so values divided by next() are replaced.
        if (etNrPessoas?.text.isNullOrBlank())
            return

        val strConsumo = intent.getStringExtra("consumo")
        consumo = gson.fromJson(strConsumo, Consumo.TopConsumo::class.java).consumo

    }

}
