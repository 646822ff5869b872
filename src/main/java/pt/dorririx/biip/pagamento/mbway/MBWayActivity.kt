/*
 * Collects a phone number with a country calling code for an MBWay payment, submits it through
 * ApiController and routes the outcome through a wait screen and an error screen. onCreate reads
 * the transaction ID from the launching intent and finishes at once when it is missing. The pay
 * button calls pay, which builds an MBWayPaymentBasket and sends it to the API. A pending status
 * opens PaymentWaitActivity through waitLauncher; a failure there opens PaymentErrorActivity
 * through errorLauncher, and a retry from that screen re-enables the button. When the ordering
 * flag from the intent is set, no idle-timer refresh or auto-lock setup runs here.
 */
package pt.dorririx.biip.pagamento.mbway

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager

import com.blongho.country_data.World

import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.CountryAdapter
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.common.TextWatch
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.extensions.setDebounceClickListener
import pt.dorririx.biip.pagamento.PaymentData
import pt.dorririx.biip.pagamento.PaymentType
import pt.dorririx.biip.pagamento.PaymentWaitActivity
import pt.dorririx.biip.pagamento.api.PaymentStatusResponse
import pt.dorririx.biip.pagamento.dpg.PaymentErrorActivity

class MBWayActivity : TableOwnerActivity() {
    private var buttonPagar: View? = null
    private var telemovelET: EditText? = null
    /**
     * Country calling code as digits, such as "351", placed before the number in the payment
     * identifier; it is replaced from the user profile, the login country or the picker dialog.
     */
    private var prefix: String? = null
    private var user: User? = null
    /**
     * Read once in onCreate; when true, every refreshIdleTimer call and the auto-lock setup are
     * skipped, and onStart stops the idle timer.
     */
    private var ordering = false
    /**
     * Result of the error screen: RESULT_OK means the user wants to retry, so only the pay button
     * is re-enabled; any other result cancels and closes this screen too.
     */
    private val errorLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (!ordering) refreshIdleTimer()
                buttonPagar?.isEnabled = true
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    /**
     * Result of the wait screen: RESULT_OK means the payment finished and this screen closes with
     * success; anything else forwards the error message, or a generic one, to the error screen.
     */
    private val waitLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                if (!ordering) refreshIdleTimer()
                val errorMessage = result.data?.getStringExtra("errorMessage") ?: getString(R.string.error_message)
                val errorIntent = Intent(this, PaymentErrorActivity::class.java)
                errorIntent.putExtra("errorMessage", errorMessage)
                errorIntent.putExtra("transactionID", currentTransactionID)
                // Copies every extra of this screen's launching intent into the error intent; a
                // later put with the same key, like ordering, replaces the copied value.
                errorIntent.putExtras(intent)
                errorIntent.putExtra("ordering", ordering)
                errorLauncher.launch(errorIntent)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mbway)
        showBackButton(true)
        findViewById<View>(R.id.button_back).setDebounceClickListener { onBackPressed() }

        val tvIndicativo = findViewById<TextView>(R.id.indicativo)
        telemovelET = findViewById<EditText?>(R.id.telemovel)

        buttonPagar = findViewById<View?>(R.id.button_pagar)

        findViewById<View>(R.id.openIndicativo).setDebounceClickListener {
            showPrefixesList(tvIndicativo)
        }

        // Default prefix, used when there is no logged-in user.
        prefix = "351"

        ordering = intent.getBooleanExtra("ordering", false)

        currentTransactionID = intent.getStringExtra("transactionID")

        if (currentTransactionID.isNullOrBlank()) {
            toast(this, R.string.error_no_data)
            setResult(Activity.RESULT_CANCELED)
            finish()

            // Dumps each intent extra as "key: value" plus the intent URI. It still runs after
            // finish(), because finish() only schedules the close.
            Logger.s(
                "Intent extras: ${intent?.extras?.keySet()?.map { key -> "$key: ${intent.extras?.get(key)}" }
                    ?.joinToString()} "
                        + "Intent contents: ${intent.toUri(0)}"
            )

            log("Sem dados para iniciar a transação")
            // Returning here skips the listeners, the saved QR code values and the auto-lock
            // setup.
            return
        }

        val userData = UserData.getUserData(this)
        user = userData?.user

        // Registered before setText below, so a prefilled phone number is validated at once and
        // can enable the button.
        telemovelET?.addTextChangedListener(object : TextWatch() {
            override fun afterTextChanged(s: Editable) {
                if (!ordering) refreshIdleTimer()
                validate()
            }
        })

        user?.let { user ->
            prefix = user.data?.pais

            val adapter = CountryAdapter(this, true)

            // Fallback chain: profile country code, then "351", then the prefix of the country
            // from the current login, looked up through World by name in the adapter.
            if (prefix.isNullOrBlank()) {
                prefix = "351"

                val currentLogin = LoginRequest.getCurrentLogin(this)
                if (currentLogin?.country != null && currentLogin.country != "") {
                    World.init(getApplicationContext())
                    World.getCountryFrom(currentLogin.country ?: "pt")?.let {
                        prefix = adapter.getPrefix(adapter.getIndexOfCountry(it.name))
                    }
                }
            }

            // Shows the adapter entry at the index of the chosen prefix.
            tvIndicativo.text =
                adapter.getItem(adapter.getIndexOf(prefix)) as String
            telemovelET?.setText(user.data?.telemovel ?: "")
        }

        buttonPagar?.setDebounceClickListener {
            if (Configs.checkSelectedTime(this)) {
                // The non-null assertion holds because onCreate returned early for a null or blank
                // ID.
                pay(currentTransactionID!!)
            }
        }

        // Stores the current table's serial, store and table number, with 0 for missing numbers,
        // so onStart can rebuild qrCodeInfo from them.
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putString("currentSerial", qrCodeInfo?.serial)
        editor.putInt("currentLoja", qrCodeInfo?.loja ?: 0)
        editor.putInt("currentMesa", qrCodeInfo?.mesa ?: 0)
        editor.apply()

        if (!ordering) setAutoLockableTable()
    }

    /**
     * Rebuilds qrCodeInfo from the keys saved in onCreate each time the screen starts, with "" and
     * 0 when a key is absent, before super.onStart runs.
     */
    override fun onStart() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        qrCodeInfo = QRCodeInfo()
        qrCodeInfo?.serial = sharedPreferences.getString("currentSerial", "")
        qrCodeInfo?.loja = sharedPreferences.getInt("currentLoja", 0)
        qrCodeInfo?.mesa = sharedPreferences.getInt("currentMesa", 0)
        super.onStart()
        if (ordering) {
            stopIdleTimer()
        }
    }

    /**
     * Empty override, so a response timeout causes no action on this screen.
     */
    override fun onResponseTimeout() {}

    /**
     * Enables paying only for at least four digits: "9123" passes, while "912", "+351912" or blank
     * text keep the button disabled.
     */
    private fun validate() {
        val telemovel = telemovelET?.text?.toString() ?: ""
        buttonPagar?.isEnabled = telemovel.isNotBlank() && TextUtils.isDigitsOnly(telemovel) && telemovel.length >= 4
    }

    /**
     * Stops the idle timer, joins prefix and number into the identifier, builds the basket from
     * the intent and user data, and sends it; the listener either hands off to the wait screen or
     * restores the button and the timer.
     */
    private fun pay(transactionID: String) {
        stopIdleTimer()

        Utils.showProgress(this@MBWayActivity)
        // Disabled to block a second submission. It is re-enabled on API failure, on a status other
        // than pending, or when the error screen asks to retry.
        buttonPagar?.isEnabled = false

        // Phone identifier is sent as "<country prefix>#<number>"
        val phone = "$prefix#${telemovelET?.text?.toString()}"

        // The user and configs are read again here instead of reusing the field; without either
        // one the screen cancels and closes.
        val userData = UserData.getUserData(getApplicationContext())
        val user = userData?.user
        val configs = Configs.getConfigs(this@MBWayActivity)

        if (user == null || configs == null) {
            Utils.hideProgress()
            toast(this@MBWayActivity, R.string.error_no_data)
            setResult(Activity.RESULT_CANCELED)
            finish()

            Logger.s("user $user configs $configs")

            log("Sem dados para iniciar a transação")
            return
        }

        // With PaymentType.MBWay the returned basket is cast to MBWayPaymentBasket, which carries
        // the phone identifier.
        val paymentBasket = PaymentData.getPaymentBasket(
            this@MBWayActivity,
            intent,
            transactionID,
            PaymentType.MBWay,
            user,
            configs,
            phone
        ) as MBWayPaymentBasket


        ApiController.getInstance(getApplicationContext()).processMBWayPayment(paymentBasket,
            object : ApiController.GenericListener<PaymentStatusResponse> {
                override fun onSuccess(
                    response: PaymentStatusResponse?,
                ) {
                    Utils.hideProgress()

                    // The token goes to the wait screen; its null case is passed on as is.
                    val paymentToken: String? = response?.data?.token
                    val paymentStatus: String? = response?.data?.status

                    // "pending" hands the token to the wait screen, which polls the outcome.
                    // Any other status shows a toast and lets the user pay again.
                    if (paymentStatus == "pending") {
                        val intent = Intent(this@MBWayActivity, PaymentWaitActivity::class.java)
                        intent.putExtra("token", paymentToken)
                        intent.putExtra("QRCode", qrCodeInfo)
                        intent.putExtra("transactionID", currentTransactionID)
                        intent.putExtra("ordering", ordering)
                        intent.putExtra("paymentType", PaymentType.MBWay)

                        waitLauncher.launch(intent)
                    } else {
                        if (!ordering) refreshIdleTimer()
                        buttonPagar?.isEnabled = true
                        toast(this@MBWayActivity, R.string.erro_pagamento_text)
                    }

                    Logger.s("Estado do pagamento ${response?.data?.status}")
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMessage: String?,
                    errorStrRes: Int,
                ) {
                    // On a network or API failure the progress is hidden and the user can submit
                    // again; the server message is added to the generic error text.
                    if (!ordering) refreshIdleTimer()
                    Utils.hideProgress()
                    buttonPagar?.isEnabled = true

                    toast(
                        this@MBWayActivity,
                        "${getString(R.string.error_message)} $errorMessage"
                    )

                    log("Erro a registar pagamento MBWay na API: $errorMessage")
                }
            })
    }


    /**
     * Opens a single-choice country list with the current prefix preselected; picking an entry
     * updates both prefix and the label, and closing leaves them unchanged.
     */
    private fun showPrefixesList(tvIndicativo: TextView) {
        if (!ordering) refreshIdleTimer()
        val adapter = CountryAdapter(this@MBWayActivity, true)
        val indexOf = adapter.getIndexOf(prefix)
        val dialog =
            AlertDialog.Builder(this@MBWayActivity, R.style.Biip_Dialog)
                .setTitle(R.string.selecione_pais)
                .setSingleChoiceItems(
                    adapter, indexOf
                ) { d: DialogInterface, item: Int ->
                    d.dismiss()
                    if (!ordering) refreshIdleTimer()
                    prefix = adapter.getPrefix(item)
                    tvIndicativo.text =
                        adapter.getItem(item) as String
                }
                .setNeutralButton(R.string.fechar) { d: DialogInterface, which: Int ->
                    d.dismiss()
                }
                .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        // AlertDialog creates its buttons during show(), so the neutral button is fetched and
        // widened to full width only after show().
        val button: Button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        val params = button.layoutParams as LinearLayout.LayoutParams
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        button.layoutParams = params
    }
}
