/*
 * Collects a phone number to look up a customer in a loyalty programme before the user moves on to
 * the billing screen. On create it shows the active loyalty campaigns, fills the number from the
 * stored user, and warns if the total changed. Pressing the advance button checks the number and
 * sends a transaction built from the "consumo" extra. On a 404 it offers to register the customer
 * and resends the same transaction. The reply's dialog buttons, or the skip button, call next,
 * which forwards the intent extras to DadosFaturacaoActivity and, when a button overrides,
 * discounted lines. The ordering flag decides whether the idle timer and table locking are used.
 */
package pt.dorririx.biip.freebee

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import com.google.gson.Gson
import java.text.NumberFormat
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.api.models.freebee.FreeBeeObject
import pt.dorririx.biip.api.models.freebee.FreebeeCampanha
import pt.dorririx.biip.api.models.freebee.FreebeeCampanhasRequest
import pt.dorririx.biip.api.models.freebee.FreebeeCampanhasResponse
import pt.dorririx.biip.api.models.freebee.FreebeeConsumoLinha
import pt.dorririx.biip.api.models.freebee.FreebeeInfo
import pt.dorririx.biip.api.models.freebee.FreebeeResponse
import pt.dorririx.biip.api.models.freebee.FreebeeTransacao
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.common.TextWatch
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.domain.PhoneNumberValidator
import pt.dorririx.biip.extensions.setDebounceClickListener
import pt.dorririx.biip.pagamento.DadosFaturacaoActivity

class FreebeeActivity : TableOwnerActivity(), TextWatcher {
    private var progress: ProgressBar? = null
    private var btAvancar: Button? = null
    private var btNoFreebee: Button? = null
    private var telefone: EditText? = null
    /**
     * Set from the "ordering" intent extra in onCreate. While true, the idle timer is stopped and
     * never refreshed, and the table is not made auto-lockable.
     */
    private var ordering: Boolean = false
    /**
     * A RESULT_OK from the billing screen is passed back to this activity's caller and this screen
     * closes. Any other result leaves the user here to try again.
     */
    private val dadosFaturacaoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is drawn behind the status bar, so the inset listener below pads the app bar
        // to keep it clear.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setContentView(R.layout.activity_freebee)
        setCustomTitle(getString(R.string.fidelizacao_title))
        setCustomSubtitle(getString(R.string.fidelizacao_subtitle))
        showBackButton(true)

        val include = findViewById<View>(R.id.include)
        include.setBackgroundResource(R.drawable.freebee_title)
        val lp = include.layoutParams
        lp.height = Utils.dpToPx(this, 280)
        include.layoutParams = lp

        findViewById<View>(R.id.app_bar_content)?.let {
            // The listener removes itself after the first dispatch because it adds to the current
            // padding. Left in place, each later inset pass would push the app bar further down.
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                view.setPadding(view.paddingLeft, view.paddingTop + insets.systemWindowInsetTop, view.paddingRight, view.paddingBottom)
                ViewCompat.setOnApplyWindowInsetsListener(it, null)
                insets
            }
        }

        telefone = findViewById(R.id.telefone)
        telefone?.addTextChangedListener(object : TextWatch() {
            override fun afterTextChanged(editable: Editable) {
                // The watcher removes itself before setText, because setText would otherwise call
                // afterTextChanged again and recurse.
                val formatted = PhoneNumberValidator.sanitize(editable.toString())
                telefone?.removeTextChangedListener(this)
                val position = telefone?.selectionStart ?: 0
                telefone?.setText(formatted)
                // The sanitized text can be shorter than the old cursor position, and setSelection
                // throws when the index is past the end. In that case the cursor is simply left
                // where setText put it.
                try { telefone?.setSelection(position) } catch (_: Exception) {}
                telefone?.addTextChangedListener(this)
                // The button state follows the same validator that processFreebee checks again
                // before sending.
                val enableButton = PhoneNumberValidator.isValid(formatted)
                btAvancar?.isEnabled = enableButton
                if (!ordering) refreshIdleTimer()
            }
        })

        btAvancar = findViewById(R.id.button_avancar)
        btNoFreebee = findViewById(R.id.button_no_freebee)
        // Skipping goes straight to billing with no loyalty response and no discount.
        btNoFreebee?.setDebounceClickListener { next(null, false) }

        val userData = UserData.getUserData(this)
        if (userData != null) {
            val sanitizedTelefone = PhoneNumberValidator.sanitize(userData.user.data.telemovel)
            telefone?.setText(sanitizedTelefone)
        }

        btAvancar?.setDebounceClickListener { processFreebee() }
        progress = findViewById(R.id.progress)

        ordering = intent.getBooleanExtra("ordering", false)
        if (!ordering) setAutoLockableTable()

        checkUserLoginStatus()
        getCampanhas()

        val actualTotal = intent.getDoubleExtra("total", 0.0)
        val formerTotal = intent.getDoubleExtra("formerTotal", 0.0)

        if (actualTotal != formerTotal) {
            val formatter = NumberFormat.getInstance(Locale.getDefault())
            formatter.minimumFractionDigits = 2
            // Card payments use a different wording for the changed-total notice.
            val messageId = if (qrCodeInfo != null && qrCodeInfo!!.isCartao) R.string.consumption_changed_card else R.string.consumption_changed
            var message = getString(messageId)
            val configs = Configs.getConfigs(this)!!
            // The resource text is used as the format pattern, so a placeholder in it receives the
            // rounded amount, and the currency code follows it. For example, 12.5 in a Portuguese
            // locale is shown as "12,50", because at least two fraction digits are forced.
            message = String.format("$message ${configs.moeda}", formatter.format(Utils.round(actualTotal, 2)))
            Utils.showMessage(this, R.string.info, message, null)
        }
    }

    override fun onStart() {
        super.onStart()
        if (ordering) {
            // onStart runs on each return to the foreground, so the timer is stopped again
            // whenever the screen comes back while ordering.
            stopIdleTimer()
        }
    }

    /**
     * Always hides the spinner. The campaign list fades in and slides up 15 dp only when there is
     * something to show, otherwise it stays hidden.
     */
    private fun hideCampanhasProgress(hasCampanhas: Boolean) {
        findViewById<View>(R.id.campanhasProgress).visibility = View.GONE
        if (hasCampanhas) {
            val layoutCampanhas = findViewById<LinearLayout>(R.id.layoutCampanhas)
            layoutCampanhas.apply {
                alpha = 0f
                translationY = Utils.dpToPx(this@FreebeeActivity, 15).toFloat()
                visibility = View.VISIBLE
                animate().alpha(1f).translationY(.0f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).setListener(null)
            }
        }
    }

    private fun getCampanhas() {
        val configs = Configs.getConfigs(this)!!
        val request = FreebeeCampanhasRequest(configs.freebeeTerminal)
        val controller = ApiController.getInstance(applicationContext)
        controller.getCampanhas(request, object : ApiController.GenericListener<FreebeeCampanhasResponse> {
            override fun onSuccess(response: FreebeeCampanhasResponse?) {
                val freebeeCampanhas = ArrayList<FreebeeCampanha>()
                // Only campaigns whose active flag is exactly 1 are listed. A null response or
                // null data gives an empty list and hides the section.
                response?.data?.forEach { if (it.active == 1) freebeeCampanhas.add(it)}
                if (freebeeCampanhas.size > 0) {
                    val adapter = FreebeeCampanhasAdapter(this@FreebeeActivity, freebeeCampanhas)
                    findViewById<GridView>(R.id.listCampanhas).adapter = adapter
                    hideCampanhasProgress(true)
                } else {
                    hideCampanhasProgress(false)
                }
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                // A failed campaign request only hides the spinner and shows no error, so the rest
                // of the screen still works.
                hideCampanhasProgress(false)
            }
        }, 0)
    }

    /**
     * Builds the billing intent. With override true, each line whose id2 is 0 is reduced by the
     * discount the response gives for its id, and the total discount is summed. For example, a
     * line with valor 7.50 and a discount of 1.50 becomes 6.00, and desconto grows by 1.50. The
     * adjusted lines replace the "consumo" extra, and parcial is forced to true.
     */
    private fun next(response: FreeBeeObject?, override: Boolean) {
        val gson = Gson()
        var desconto = 0.0
        var jsonConsumo : String? = null

        if (override) {
            val consumosJson = intent.getStringExtra("consumo")
            val consumo = gson.fromJson(consumosJson, Consumo.TopConsumo::class.java)
            consumo.consumo.forEach {
                if (it.id2 == 0) {
                    val freebeeLinha = response?.findLinha(it.id)
                    if (freebeeLinha != null) {
                        it.valor = it.valor - freebeeLinha.desconto
                        desconto += freebeeLinha.desconto
                    }
                }
            }
            jsonConsumo = gson.toJson(Consumo.TopConsumo(consumo.consumo))
        }

        // The timer is stopped before leaving so the table is not locked while the billing screen
        // is open.
        if (!ordering) stopIdleTimer()

        val intent = Intent(this, DadosFaturacaoActivity::class.java)
        intent.putExtra("QRCode", qrCodeInfo)
        intent.putExtra("total", this.intent.getDoubleExtra("total", 0.0))
        intent.putExtra("formerTotal", this.intent.getDoubleExtra("formerTotal", 0.0))
        intent.putExtra("parcial", if (!override) this.intent.getBooleanExtra("parcial", false) else true)
        intent.putExtra("consumo", if (!override) this.intent.getStringExtra("consumo") else jsonConsumo)
        intent.putExtra("gratificacao", this.intent.getDoubleExtra("gratificacao", 0.0))
        intent.putExtra("desconto", desconto)
        // An override sends the whole response as JSON. Otherwise only its commitId is passed, and
        // nothing at all when there is no response, as with the skip button.
        if (override) {
            intent.putExtra("freebeeJson", gson.toJson(response))
        } else {
            response?.let {
                intent.putExtra("commit_id", response.commitId)
            }
        }
        intent.putExtra("ordering", ordering)
        intent.putExtra("deliveryType", this.intent.getIntExtra("deliveryType", -1))
        intent.putExtra("observacoes", this.intent.getStringExtra("observacoes"))
        // The time and address extras are copied only for orders. Their values pass through
        // unchanged, whatever their serializable type.
        if (ordering) {
            intent.putExtra("selectedTime", this.intent.getSerializableExtra("selectedTime"))
            intent.putExtra("savedTimeAtTime", this.intent.getSerializableExtra("savedTimeAtTime"))
            intent.putExtra("selectedAddress", this.intent.getSerializableExtra("selectedAddress"))
        }
        dadosFaturacaoLauncher.launch(intent)
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * This callback, part of the TextWatcher the activity implements, enables the advance button
     * for any non-empty text, unlike the validator-based watcher on the phone field.
     */
    override fun afterTextChanged(editable: Editable) {
        if (!ordering) refreshIdleTimer()
        btAvancar?.isEnabled = !TextUtils.isEmpty(editable)
    }

    /**
     * Builds a lookup request with no discount and commit set to 0, and a new process id on each
     * call. Each line whose id2 is 0 becomes a loyalty line with any existing reduction kept as
     * its discount. For example, preco 2.50 and qtd 3 give subtotal 7.50. A valor of 6.00 then
     * gives desconto 1.50.
     */
    private fun buildFreebeeTransacao(cartao: String): FreebeeTransacao {
        val transacao = FreebeeTransacao()
        val configs = Configs.getConfigs(this)!!
        transacao.idTerminal = configs.freebeeTerminal
        transacao.process = Utils.generateUniqueTransactionId()
        transacao.cartao = cartao
        val total = intent.getDoubleExtra("total", 0.0)
        transacao.subtotal = total
        transacao.desconto = 0.0
        transacao.total = total
        transacao.commit = 0
        transacao.forcarInscricao = 0

        val gson = Gson()
        val consumosJson = intent.getStringExtra("consumo")
        val consumosAPI = gson.fromJson(consumosJson, Consumo.TopConsumo::class.java)
        consumosAPI.consumo.forEach {
            if (it.id2 == 0) {
                val linha = FreebeeConsumoLinha().also { linha ->
                    linha.posicao = it.id
                    linha.codigo = it.codigo
                    linha.nome = it.descricao
                    linha.precoUnitario = it.preco
                    linha.quantidade = it.qtd
                    linha.subtotal = Utils.round(it.preco * it.qtd, 2)
                    linha.desconto = Utils.round(it.preco * it.qtd - it.valor, 2)
                    linha.precoTotal = it.valor
                    linha.taxaIva = it.iva
                    linha.codigoFamilia = it.codigo_familia
                    linha.nomeFamilia = it.nome_familia
                    linha.codigoSubfamilia = it.codigo_subfamilia
                    linha.nomeSubfamilia = it.nome_subfamilia
                }
                transacao.linhas!!.add(linha)
            }
        }

        return transacao
    }

    /**
     * The buttons are made invisible rather than removed, so the layout keeps its place while the
     * request runs. Hiding them also stops a second tap from sending another request.
     */
    private fun showProgress() {
        btNoFreebee?.visibility = View.INVISIBLE
        btAvancar?.visibility = View.INVISIBLE
        progress?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progress?.visibility = View.GONE
        btAvancar?.visibility = View.VISIBLE
        btNoFreebee?.visibility = View.VISIBLE
    }

    /**
     * Only the first info entry is used. The message joins its text with the coupon text, and a
     * missing part becomes an empty string.
     */
    private fun showFidelizacaoMessage(response: FreeBeeObject?) {
        var info: FreebeeInfo? = null
        response?.info?.let {
            if (it.isNotEmpty()) info = it[0]
        }
        val builder = AlertDialog.Builder(this, R.style.Biip_Dialog)
            .setTitle(R.string.fidelizacao)
            .setMessage("${info?.message ?: ""}\n${response?.textoCupao ?: ""}")
            .setCancelable(false)

        val dialog = builder.create()
        var shownTextoPersonalizado = false
        // Up to three server buttons are mapped, in order, to the neutral, positive and negative
        // slots. A blank label falls back to the system "OK". Each button passes its own override
        // flag to next.
        info?.buttons?.let { buttons ->
            if (buttons.isNotEmpty()) {
                shownTextoPersonalizado = true
                var textoPersonalizado: String? = buttons.getOrNull(0)?.texto
                textoPersonalizado = if (textoPersonalizado.isNullOrBlank()) getString(android.R.string.ok) else textoPersonalizado
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, textoPersonalizado) { _, _ ->
                    dialog.dismiss()
                    val override: Boolean = buttons.getOrNull(0)?.isOverride ?: false
                    next(response, override)
                }
                if (buttons.size > 1) {
                    textoPersonalizado = buttons.getOrNull(1)?.texto
                    textoPersonalizado = if (textoPersonalizado.isNullOrBlank()) getString(android.R.string.ok) else textoPersonalizado
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, textoPersonalizado) { _, _ ->
                        dialog.dismiss()
                        val override: Boolean = buttons.getOrNull(1)?.isOverride ?: false
                        next(response, override)
                    }
                }
                if (buttons.size > 2) {
                    textoPersonalizado = buttons.getOrNull(2)?.texto
                    textoPersonalizado = if (textoPersonalizado.isNullOrBlank()) getString(android.R.string.ok) else textoPersonalizado
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, textoPersonalizado) { _, _ ->
                        dialog.dismiss()
                        val override: Boolean = buttons.getOrNull(2)?.isOverride ?: false
                        next(response, override)
                    }
                }
            }
        }

        // With no server buttons, a single OK continues without a loyalty response, as if the user
        // had skipped.
        if (!shownTextoPersonalizado) {
            dialog.setButton(Dialog.BUTTON_POSITIVE, getString(android.R.string.ok)) { _, _ ->
                dialog.dismiss()
                next(null, false)
            }
        }

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        // AlertDialog creates its buttons only on show, so they are resized after dialog.show().
        // The same params object, at full width with weight 10, is given to each button that
        // exists.
        info?.buttons?.let { buttons ->
            if (buttons.isNotEmpty()) {
                val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                val params = neutralButton.layoutParams as LinearLayout.LayoutParams
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                params.weight = 10f
                neutralButton.layoutParams = params
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.layoutParams = params
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.layoutParams = params
            }
        }
    }

    /**
     * Reuses the transaction from the failed lookup, including its process id, and only sets
     * forcarInscricao to 1 so the server enrols the number. The reply goes through the same dialog
     * as a normal lookup.
     */
    private fun registerNewUser(transacao: FreebeeTransacao) {
        showProgress()

        transacao.forcarInscricao = 1
        val controller = ApiController.getInstance(applicationContext)
        controller.loyalty(transacao, object : ApiController.GenericListener<FreebeeResponse> {
            override fun onSuccess(response: FreebeeResponse?) {
                showFidelizacaoMessage(response?.data)
                hideProgress()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                hideProgress()
                // A failure with no message only restores the buttons and shows nothing.
                errorMessage?.let { toast(this@FreebeeActivity, errorMessage) }
            }
        })
    }

    private fun processFreebee() {
        if (!ordering) refreshIdleTimer()
        telefone?.error = null
        // text.toString() on a null field would give "null", which the validator below must reject
        // for the method to stop there.
        val cartao = telefone?.text.toString()

        if (!PhoneNumberValidator.isValid(cartao)) {
            telefone?.error = getString(R.string.invalid_number)
            telefone?.requestFocus()
            return
        }

        showProgress()

        val transacao = buildFreebeeTransacao(cartao)

        val controller = ApiController.getInstance(applicationContext)
        controller.loyalty(transacao, object : ApiController.GenericListener<FreebeeResponse> {
            override fun onSuccess(response: FreebeeResponse?) {
                showFidelizacaoMessage(response?.data)
                hideProgress()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                // A 404 is read as an unknown customer, and the user is asked whether to register.
                // Cancelling keeps them on this screen.
                if (errorCode == 404) {
                    hideProgress()
                    Utils.showMessage(this@FreebeeActivity, R.string.cliente_freebee_nao_encontrado, R.string.registar_cliente_message, R.string.cancelar, R.string.registar_ok) { _, _ ->
                        registerNewUser(transacao)
                    }
                } else {
                    hideProgress()
                    toast(this@FreebeeActivity, errorMessage)
                }
            }
        })
    }

    /**
     * Every way out, including back, reaches finish. The shared controller's pending requests are
     * cancelled here before the activity closes.
     */
    override fun finish() {
        val controller = ApiController.getInstance(applicationContext)
        controller.cancelAllRequests()
        super.finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The table is unlocked after leaving only when useGorjeta is 0. A missing config does
        // nothing.
        super.onBackPressed()
        val configs = Configs.getConfigs(this)
        configs?.let {
            if (configs.useGorjeta == 0) unlockTable()
        }
    }

    /**
     * The inherited response timeout is deliberately left empty on this screen.
     */
    override fun onResponseTimeout() {}
}
