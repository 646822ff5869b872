/*
 * Collects billing data (tax number, name, email and country) before payment and then opens
 * PaymentActivity. The form is prefilled in this order: the NIF stored under "lastNif" in
 * preferences if it matches a saved entry, then the user's first saved billing entry, then only
 * the user's country. Text watchers keep name and email in step with the user's saved entries and
 * enable the validate button. next() checks the input, stores a new entry locally and through
 * ApiController, and forwards the incoming extras plus the billing fields. When payment returns
 * RESULT_OK, this screen finishes with the same result.
 */
package pt.dorririx.biip.pagamento

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.blongho.country_data.World
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.api.models.LoginResponse
import pt.dorririx.biip.api.models.Nif
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.CountryAlert
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.NifAdapter
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.common.TextWatch
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.isValidPTNIF
import pt.dorririx.biip.extensions.setDebounceClickListener
import java.text.DecimalFormat
import java.time.LocalDateTime
import java.util.Locale

class DadosFaturacaoActivity : TableOwnerActivity() {

    private var buttonValidar: Button? = null
    private var editTextNif: EditText? = null
    private var editTextNome: EditText? = null
    private var editTextEmail: EditText? = null
    private var imageViewPais: ImageView? = null
    /**
     * Read from the "total" extra. It decides whether the no-NIF button is hidden and is passed on
     * to PaymentActivity.
     */
    private var total = 0.0
    /**
     * Set from the "ordering" extra. When true, the screen skips idle-timer refreshes and table
     * auto-locking, and next() forwards the delivery time and address extras.
     */
    private var ordering = false
    /**
     * Lowercase alpha-2 code, defaulting to "pt". Only "pt" triggers the Portuguese NIF check in
     * next().
     */
    private var selectedCountryAlpha2: String = "pt"

    /**
     * Registered as a field so it exists before the activity starts, as registerForActivityResult
     * requires. Any result other than RESULT_OK leaves this screen open so the data can be
     * changed.
     */
    private val paymentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Replaced in onCreate by the stored user, or by an empty User when none is stored, so findNif
     * returns null.
     */
    private var user: User = User()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dados_faturacao)

        setCustomTitle(getString(R.string.dados_de_faturacao))
        setCustomSubtitle(getString(R.string.dados_faturacao_subtitle))
        showBackButton(true)

        ordering = intent.getBooleanExtra("ordering", false)

        // Country data must be initialised before getCountryFrom and the country list use it.
        World.init(applicationContext)

        imageViewPais = findViewById(R.id.imageViewPais)
        // Blocks a second country list while one is showing. The callback clears it even when no
        // country is returned.
        var pickingCountry = false
        imageViewPais?.setDebounceClickListener {
            if (pickingCountry) return@setDebounceClickListener
            pickingCountry = true
            CountryAlert.showCountryList(
                this,
                selectedCountryAlpha2,
            ) { country ->
                pickingCountry = false
                if (country != null) {
                    val alpha2 = country.alpha2.lowercase(Locale.getDefault())
                    // "xx" counts as an unknown country and falls back to "pt". A null country
                    // leaves both the selection and the flag unchanged.
                    if (alpha2.isEmpty() || alpha2 == "xx") {
                        selectedCountryAlpha2 = "pt"
                    } else {
                        selectedCountryAlpha2 = alpha2
                    }
                    imageViewPais?.setImageResource(country.flagResource)
                }
            }
        }

        buttonValidar = findViewById(R.id.button_validar)
        editTextNif = findViewById(R.id.nif)
        editTextNome = findViewById(R.id.nome)
        editTextEmail = findViewById(R.id.email)
        val buttonOpenNif = findViewById<ImageButton>(R.id.openNif)
        val buttonNoNif = findViewById<Button>(R.id.button_no_nif)

        buttonValidar?.setDebounceClickListener {
            next(true)
        }

        // Only name edits call validate(). NIF edits reach it indirectly, because fillUserData and
        // clearUserData set the name field.
        editTextNome?.addTextChangedListener(object : TextWatch() {
            override fun afterTextChanged(s: Editable) {
                validate()
            }
        })

        user = UserData.getUserData(this)?.user ?: User()

        // Each NIF change looks for an exact match. A match fills name and email; no match clears
        // them, so typing a new NIF wipes a name typed earlier.
        editTextNif?.addTextChangedListener(object : TextWatch() {
            override fun afterTextChanged(s: Editable) {
                if (!ordering)
                    refreshIdleTimer()
                val nif = findNif(s.toString())
                if (nif != null) {
                    fillUserData(nif)
                } else {
                    clearUserData()
                }
            }
        })

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        var contribuinte: String? = null
        var nome: String? = null
        var email: String? = null
        var pais: String? = null
        // With no stored value, the lookup compares against "" and normally finds nothing, which
        // moves on to the user's first saved entry.
        var nif = findNif(preferences.getString("lastNif", ""))
        if (nif != null) {
            contribuinte = nif.contribuinte
            nome = nif.nome
            email = nif.email
            pais = nif.pais
        } else if ((user.data?.dadosFaturacao?.size ?: 0) > 0) {
            nif = user.data?.dadosFaturacao?.get(0)
            if (nif != null) {
                contribuinte = nif.contribuinte
                nome = nif.nome
                email = nif.email
                pais = nif.pais
            }
        } else {
            // With no saved entries and no country code, the saved-NIF list would be empty, so its
            // button is hidden.
            if (!user.data?.codigoIso2.isNullOrEmpty()) {
                pais = user.data?.pais
            } else {
                buttonOpenNif?.visibility = View.GONE
            }
        }
        // Setting the NIF fires the watcher, which fills or clears name and email. The two lines
        // after it must come later, or their values would be overwritten.
        editTextNif?.setText(contribuinte ?: "")
        editTextNome?.setText(nome ?: "")
        editTextEmail?.setText(email ?: "")
        if (pais.isNullOrEmpty())
            pais = "pt"
        // Example: pais "es" shows that country's flag and keeps "es". An unknown code becomes
        // "pt" with the pt drawable.
        val country = World.getCountryFrom(pais)
        if (country.alpha2 == "xx") {
            pais = "pt"
            imageViewPais?.setImageResource(R.drawable.pt)
        }
        else {
            imageViewPais?.setImageResource(country.flagResource)
        }
        selectedCountryAlpha2 = pais

        buttonOpenNif?.setDebounceClickListener {
            showNifList()
        }

        buttonNoNif?.setDebounceClickListener {
            next(false)
        }

        total = intent.getDoubleExtra("total", 0.0)
        val configs = Configs.getConfigs(this)
        // If configs is missing, the limit is 0.0, so any positive total hides the no-NIF option.
        // Example: maxFS 1000 and total 1200 hide it.
        if (total > configs?.maxFS ?: 0.0)
            buttonNoNif?.visibility = View.GONE
        if (!ordering) {
            setAutoLockableTable()
        }
        // Same extra as total. A missing "formerTotal" reads as 0.0, so the notice appears for any
        // non-zero total.
        val lastTotal = intent.getDoubleExtra("total", 0.0)
        val formerTotal = intent.getDoubleExtra("formerTotal", 0.0)
        if (lastTotal != formerTotal) {
            // At least two fraction digits in the device locale, e.g. 12.5 becomes "12,50" in
            // Portuguese or "12.50" in English.
            val formatter = DecimalFormat.getInstance(Locale.getDefault())
            formatter.minimumFractionDigits = 2

            val stringResource =
                if (qrCodeInfo?.isCartao == true)
                    R.string.consumption_changed_card
                else
                    R.string.consumption_changed

            // The message resource holds the placeholder for the formatted total
            Utils.showMessage(
                this,
                R.string.info,
                String.format(
                    getString(stringResource) + " " + (configs?.moeda ?: ""),
                    formatter.format(Utils.round(lastTotal, 2)),
                ),
                null,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // While ordering, the idle timer is stopped each time the screen becomes visible.
        if (ordering)
            stopIdleTimer()
    }

    private fun fillUserData(nif: Nif) {
        editTextNome?.setText(nif.nome)
        editTextEmail?.setText(nif.email)
    }

    /**
     * Exact string match on contribuinte, returning the first match. Null when the user has no
     * data, no list or no match.
     */
    private fun findNif(contribuinte: String?): Nif? {
        return user.data?.dadosFaturacao?.find { nif -> nif.contribuinte == contribuinte }
    }

    private fun showNifList() {
        if (!ordering)
            refreshIdleTimer()
        // Adapter positions follow dadosFaturacao indexes, so `which` in the click handler indexes
        // the same list.
        val adapter = NifAdapter(this, user.data?.dadosFaturacao ?: ArrayList(), false, null)

        val dialog = AlertDialog.Builder(this, R.style.Biip_Dialog)
            .setTitle(R.string.selecione_nif)
            .setSingleChoiceItems(adapter, -1) { dialog, which ->
                dialog.dismiss()
                if(!ordering)
                    refreshIdleTimer()
                // getOrNull guards the index. A missing entry clears the NIF and falls back to
                // "pt".
                val selectedNif = user.data?.dadosFaturacao?.getOrNull(which)
                // Triggers the NIF watcher, which fills name and email from the chosen entry.
                editTextNif?.setText(selectedNif?.contribuinte ?: "")
                var pais = selectedNif?.pais ?: ""
                if (pais.isEmpty())
                    pais = "pt"
                val country = World.getCountryFrom(pais)
                if (country.alpha2 == "xx") {
                    pais = "pt"
                    imageViewPais?.setImageResource(R.drawable.pt)
                }
                else {
                    imageViewPais?.setImageResource(country.flagResource)
                }
                selectedCountryAlpha2 = pais
            }
            .setNeutralButton(R.string.fechar) { dialog, _ -> dialog.dismiss() }
            .create()

        // Removes the default window background behind the dialog's styled content.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        // Dialog buttons exist only after show(), so the full-width change must follow it.
        val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        val layoutParams = neutralButton.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        neutralButton.layoutParams = layoutParams
    }

    /**
     * withData is true from the validate button and false from the no-NIF button. Both paths check
     * the email and open payment.
     */
    private fun next(withData: Boolean) {
        editTextNif?.error = null
        editTextEmail?.error = null
        // Only a Portuguese country with data requires a valid PT NIF; other countries accept any
        // NIF text.
        if (withData && selectedCountryAlpha2.equals("pt", ignoreCase = true) && !editTextNif?.text?.toString().isValidPTNIF()) {
            editTextNif?.error = getString(R.string.invalid_nif)
            editTextNif?.requestFocus()
            return
        }
        // Email is optional and is checked only when non-blank, in both modes.
        if (editTextEmail?.text?.toString()?.trim().isNullOrBlank().not() && !Utils.isValidEmail(editTextEmail?.text?.toString()?.trim())) {
            editTextEmail?.error = getString(R.string.invalid_email)
            editTextEmail?.requestFocus()
            return
        }

        if (withData) {
            // Only an unknown NIF is added and saved. An existing entry is not updated, even if
            // the name or email was changed.
            var nif = findNif(editTextNif?.text.toString())
            if (nif == null) {
                nif = Nif()
                nif.contribuinte = editTextNif?.text.toString()
                nif.nome = editTextNome?.text.toString()
                nif.email = editTextEmail?.text.toString().trim()
                nif.pais = selectedCountryAlpha2
                user.data?.dadosFaturacao?.add(nif)
                val data = UserData()
                data.user = user
                data.saveUserData(this)

                // The server save runs asynchronously. Success is only logged, failure is ignored,
                // and navigation does not wait for either.
                ApiController.getInstance(applicationContext).
                saveNif(nif, true, false, object : ApiController.GenericListener<LoginResponse> {
                    override fun onSuccess(response: LoginResponse?) {
                        Logger.w("response " + response)
                    }

                    override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    }
                })
            }
        }

        if (!ordering)
            stopIdleTimer()

        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("QRCode", qrCodeInfo)

        intent.putExtra("total", total)
        intent.putExtra("parcial", this.intent.getBooleanExtra("parcial", false))
        intent.putExtra("consumo", this.intent.getStringExtra("consumo"))
        intent.putExtra("gratificacao", this.intent.getDoubleExtra("gratificacao", 0.0))
        intent.putExtra("desconto", this.intent.getDoubleExtra("desconto", 0.0))
        // Only a submission with data updates "lastNif", which the next onCreate uses for
        // prefilling.
        if (withData) {
            val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
            editor.putString("lastNif", editTextNif?.text?.toString() ?: "")
            editor.apply()
            intent.putExtra("nif", editTextNif?.text?.toString() ?: "")
            intent.putExtra("nome", editTextNome?.text?.toString() ?: "")
        }
        intent.putExtra("email", editTextEmail?.text?.toString()?.trim() ?: "")
        intent.putExtra("fatura_papel", false)
        intent.putExtra("freebeeJson", this.intent.getStringExtra("freebeeJson"))
        intent.putExtra("ordering", this.ordering)

        intent.putExtra("deliveryType", this.intent.getIntExtra("deliveryType", -1))
        intent.putExtra("observacoes", this.intent.getStringExtra("observacoes"))
        intent.putExtra("commit_id", this.intent.getIntExtra("commit_id", 0))
        if (this.ordering) {
            // The typed getSerializableExtra overload is used only on API level 33; every other
            // level takes the untyped call.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                intent.putExtra("selectedTime", this.intent.getSerializableExtra("selectedTime", LocalDateTime::class.java))
                intent.putExtra("savedTimeAtTime", this.intent.getSerializableExtra("savedTimeAtTime", LocalDateTime::class.java))
                intent.putExtra("selectedAddress", this.intent.getSerializableExtra("selectedAddress", Address::class.java))
            }
            else {
                intent.putExtra("selectedTime", this.intent.getSerializableExtra("selectedTime"))
                intent.putExtra("savedTimeAtTime", this.intent.getSerializableExtra("savedTimeAtTime"))
                intent.putExtra("selectedAddress", this.intent.getSerializableExtra("selectedAddress"))
            }
        }
        paymentLauncher.launch(intent)
    }

    /**
     * Called when the typed NIF matches no saved entry.
     */
    private fun clearUserData() {
        editTextNome?.setText(R.string.empty)
        editTextEmail?.setText(R.string.empty)
    }

    /**
     * Enabled only when both NIF and name are non-empty; email is not required.
     */
    private fun validate() {
        buttonValidar?.isEnabled = editTextNif?.text.isNullOrEmpty().not() &&
                editTextNome?.text.isNullOrEmpty().not()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        val configs = Configs.getConfigs(this)
        // The table is unlocked only when configs exist and both useGorjeta and usefreebee are 0.
        if (configs != null && configs.useGorjeta == 0 && configs.usefreebee == 0)
            unlockTable()
    }

    /**
     * Response timeouts are ignored on this screen.
     */
    override fun onResponseTimeout() {
    }

}
