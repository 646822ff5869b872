/*
 * Shows an order's totals and the payment methods it allows, runs the chosen payment and ends on a
 * completion screen. onCreate reads the amounts from intent extras, works out the final total and
 * chooses which buttons appear: cash on delivery by delivery type and limit, MB WAY by a config
 * flag, Google Pay after an asynchronous readiness check, and a lone Confirm button when nothing
 * is owed. Card and Google Pay send a basket through ApiController and then open DPGActivity with
 * the returned order id and token; MB WAY is handed to MBWayActivity; zero totals and cash on
 * delivery go through payNothing and PaymentWaitActivity. Before handing off, a path calls
 * getTransactionId, which sets currentTransactionID; the result handlers and onPaymentDone read it
 * later. Results come back through activity result launchers, except the Google Pay sheet, which
 * reports through onActivityResult.
 */
package pt.dorririx.biip.pagamento

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.gson.Gson
import io.sentry.Sentry
import java.text.DecimalFormat
import java.text.NumberFormat
import org.json.JSONObject
import pt.dorririx.biip.MainActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.api.models.freebee.FreeBeeObject
import pt.dorririx.biip.broker.CheckSession
import pt.dorririx.biip.broker.CheckSessionResponse
import pt.dorririx.biip.broker.Session
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.DeliveryType
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.ZSMessageParser
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.extensions.setDebounceClickListener
import pt.dorririx.biip.pagamento.api.PaymentStatusResponse
import pt.dorririx.biip.pagamento.dpg.DPGActivity
import pt.dorririx.biip.pagamento.dpg.PaymentErrorActivity
import pt.dorririx.biip.pagamento.googlepay.GooglePayUtils
import pt.dorririx.biip.pagamento.mbway.MBWayActivity
import pt.dorririx.biip.review.PaymentCompletedActivity
import pt.dorririx.biip.user.UserDataActivity

/**
 * Unless the order is in ordering mode, most user actions and every failure path call
 * refreshIdleTimer, and each hand-off to another screen calls stopIdleTimer first; both come from
 * TableOwnerActivity.
 */
class PaymentActivity : TableOwnerActivity() {

    companion object {
        /**
         * Passed to AutoResolveHelper.resolveTask and matched again in onActivityResult, so that
         * the Google Pay result can be told apart from other results.
         */
        private const val GOOGLE_PAY_REQUEST_CODE = 991

        /**
         * Public so that other screens can use the same extra keys; KEY_TRANSACTION_ID is also the
         * SharedPreferences key that getTransactionId writes.
         */
        const val KEY_REDIRECT_URL = "redirectURL"
        const val KEY_TRANSACTION_ID = "transactionID"
    }

    /**
     * At least two decimals, so 5.0 is shown as 5.00. Grouping and the decimal separator come from
     * the default locale.
     */
    private val df: NumberFormat by lazy {
        DecimalFormat().apply {
            minimumFractionDigits = 2
        }
    }
    /**
     * Set once in onCreate as baseTotal - desconto + gratificacao. payWithGooglePay turns it into
     * cents.
     */
    private var totalFinal = 0.0
    private var progressBarPagamentos: View? = null
    private var buttonUnlimintCard: View? = null
    private var buttonGooglePay: View? = null
    private var buttonGooglePayOver: View? = null
    private var buttonMBWay: View? = null
    private var buttonContraEntrega: Button? = null
    private var buttonConfirm: Button? = null
    private var baseTotal = 0.0
    private var desconto = 0.0
    private var gratificacao = 0.0
    /**
     * Read from the "ordering" extra. When true the table is not made auto-lockable, the idle
     * timer is never refreshed, and the time and address extras are forwarded to the payment
     * screens.
     */
    private var ordering = false
    private lateinit var paymentsClient: PaymentsClient
    private var isPaying = false

    /**
     * Built fresh on every read, so it picks up views assigned later in onCreate. Entries still
     * null are skipped by the safe calls in enableButtons; buttonConfirm, for example, is only
     * looked up when the total is below one cent.
     */
    private val paymentButtons: List<View?>
        get() = listOf(
            buttonUnlimintCard,
            buttonGooglePay,
            buttonMBWay,
            buttonContraEntrega,
            buttonConfirm,
            buttonGooglePayOver
        )

    /**
     * Also switches the progress bar: it is shown while the buttons are disabled and hidden when
     * they are enabled, so the two always move together.
     */
    private fun enableButtons(enable: Boolean = true) {
        progressBarPagamentos?.visibility = if (!enable) View.VISIBLE else View.GONE
        paymentButtons.onEach {
            it?.isEnabled = enable
            it?.isClickable = enable
        }
    }

    private fun disableButtons() {
        enableButtons(false)
    }

    /**
     * The Configs check has to come first, because every later step, and the cash on delivery
     * limits, read config.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment)
        setCustomTitle(getString(R.string.pagamento))
        setCustomSubtitle(getString(R.string.selecione_pagamento))
        showBackButton(true)

        val config = Configs.getConfigs(this)
        if (config == null) {
            toast(R.string.error_no_data_qrcode)
            log("WTF! Configs is null!")
            finish()
            return
        }

        // Asynchronous. Its callbacks may leave this screen or show the session-closed dialog
        // after onCreate has already finished building the buttons.
        checkMobileInterfaceStatus()

        buttonMBWay = findViewById(R.id.buttonMBWay)

        // Missing extras default to 0.0 and false. For example, total 12.50, desconto 2.00 and
        // gratificacao 1.00 give a final total of 11.50.
        baseTotal = intent.getDoubleExtra("total", 0.0)
        desconto = intent.getDoubleExtra("desconto", 0.0)
        gratificacao = intent.getDoubleExtra("gratificacao", 0.0)
        ordering = intent.getBooleanExtra("ordering", false)
        // Only non-ordering (table) sessions are made auto-lockable; onPaymentDone releases the
        // table with unlockTable.
        if (!ordering) {
            setAutoLockableTable()
        }

        // A missing "deliveryType" extra is passed to DeliveryType.from as -1. That
        // when-expression covers None, TakeAway and Delivery.
        val deliveryType = DeliveryType.from(intent.getIntExtra("deliveryType", -1))

        val textViewBaseTotal = findViewById<TextView>(R.id.baseTotal)
        textViewBaseTotal.text = String.format("%s%s", df.format(baseTotal), config.moeda)

        val textViewDesconto = findViewById<TextView>(R.id.discount)
        // A positive discount is shown negated, so 2.0 appears as -2.00; zero or a negative
        // discount is shown as 0.00.
        textViewDesconto.text = String.format("%s%s", df.format(if (desconto > 0.0) -desconto else 0), config.moeda)

        val textViewGratificacao = findViewById<TextView>(R.id.tip)
        textViewGratificacao.text = String.format("%s%s", df.format(gratificacao), config.moeda)

        totalFinal = baseTotal - desconto + gratificacao

        val textViewTotal = findViewById<TextView>(R.id.endTotal)
        textViewTotal.text = String.format("%s%s", df.format(totalFinal), config.moeda)

        buttonMBWay?.setDebounceClickListener {
            payMBWay()
        }

        buttonContraEntrega = findViewById(R.id.buttonContraEntrega)
        // Cash on delivery needs the config flag for this delivery type and a final total at or
        // below that type's maximum. With the TakeAway flag on and a limit of 30, a total of 25
        // qualifies and 35 does not.
        val codPaymentOK = when (deliveryType) {
            DeliveryType.None -> false
            DeliveryType.TakeAway -> config.pagamentoContraEntregaTakeAway && totalFinal <= config.valorMaxContraEntregaTakeAway
            DeliveryType.Delivery -> config.pagamentoContraEntregaDelivery && totalFinal <= config.valorMaxContraEntregaDelivery
        }

        // A null qrCodeInfo makes this false, so the temporary-QR-code condition also hides cash
        // on delivery when no QR data is present.
        val isTmpQRCode = qrCodeInfo?.mesa == 0
        val contraEntregaOK = isTmpQRCode && codPaymentOK
        buttonContraEntrega?.visibility = if (contraEntregaOK) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (contraEntregaOK) {
            buttonContraEntrega?.setDebounceClickListener {
                if (!ordering) {
                    refreshIdleTimer()
                }
                askForCodPaymentType()
            }
        }
        // MB WAY is shown only when config.portugal equals 1. Its click listener was attached
        // above, whether or not the button ends up visible.
        buttonMBWay?.visibility = if (config.portugal == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // For example, 5.00 - 5.00 + 0.00 = 0.00, which is under one cent. The whole button group
        // is hidden and only Confirm is used; it settles through payNothing with
        // CodPaymentType.None.
        if (totalFinal < 0.01) {
            findViewById<View>(R.id.buttonGroup).visibility = View.GONE
            buttonConfirm = findViewById(R.id.buttonConfirm)
            buttonConfirm?.visibility = View.VISIBLE
            buttonConfirm?.setDebounceClickListener {
                if (!ordering) {
                    refreshIdleTimer()
                }
                if (!Configs.checkSelectedTime(this)) {
                    if (!ordering) {
                        refreshIdleTimer()
                    }
                    return@setDebounceClickListener
                }
                payNothing(CodPaymentType.None)
            }
        }

        // Both Google Pay buttons start hidden; possiblyShowGooglePayButton reveals them once the
        // readiness check succeeds. Of the two, only buttonGooglePayOver gets a click listener
        // here.
        buttonGooglePay = findViewById(R.id.btn_google_pay)
        buttonGooglePay?.visibility = View.GONE
        // Must be set before possiblyShowGooglePayButton and payWithGooglePay, which both read the
        // lateinit client.
        paymentsClient = GooglePayUtils.createPaymentsClient(this)

        buttonGooglePayOver = findViewById(R.id.btn_google_pay_over)
        buttonGooglePayOver?.visibility = View.GONE
        buttonGooglePayOver?.setDebounceClickListener {
            payWithGooglePay()
        }

        possiblyShowGooglePayButton()

        buttonUnlimintCard = findViewById(R.id.buttonUnlimintCard)
        buttonUnlimintCard?.setDebounceClickListener {
            validateUserData()
        }
        progressBarPagamentos = findViewById(R.id.progressBarPagamentos)

        //Sentry
        UserData.getUserData(applicationContext)?.user?.data.let {
            // Tags the Sentry scope with the user's contact fields and the QR code's serial, store
            // and table; any missing value is tagged as an empty string.
            Sentry.configureScope { scope ->
                scope.setTag("Telemovel", it?.telemovel ?: "")
                scope.setTag("Email", it?.email ?: "")
                scope.setTag("Serial", qrCodeInfo?.serial ?: "")
                scope.setTag("Loja", qrCodeInfo?.loja?.toString() ?: "")
                scope.setTag("Mesa", qrCodeInfo?.mesa?.toString() ?: "")
            }
        }
    }

    /**
     * Disables the buttons and stops the idle timer before the network call. onFailure below
     * undoes both, and a success hands off to DPGActivity.
     */
    private fun payWithUnlimintCard() {
        disableButtons()
        stopIdleTimer()
        val transactionID = getTransactionId()

        val user = UserData.getUserData(applicationContext)?.user
        // The !! throws if Configs has become null since onCreate.
        val price = PaymentData.getPaymentBasket(
            this,
            intent,
            transactionID,
            PaymentType.CardsUnlimint,
            user,
            Configs.getConfigs(this)!!
        )
        // The response's orderId is used as the redirect URL for the web payment screen. A blank
        // orderId, or an empty token, is sent to onFailure, so the user sees the same error dialog
        // as for a network failure.
        ApiController.getInstance(applicationContext).processUnlimintCardPayment(price,
            object : ApiController.GenericListener<PaymentStatusResponse> {
                override fun onSuccess(response: PaymentStatusResponse?) {
                    val redirectURL = response?.data?.orderId
                    val token = response?.data?.token
                    if (redirectURL.isNullOrBlank()) {
                        onFailure(0, "Invalid redict url!", 0)
                    } else if (token.isNullOrEmpty()) {
                        onFailure(0, "Invalid token", 0)
                    } else {
                        openWebviewWithCallbackURL(redirectURL, transactionID, token, PaymentType.CardsUnlimint)
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    enableButtons()
                    Utils.showMessage(
                        this@PaymentActivity,
                        R.string.error,
                        getString(R.string.error_starting_payment, errorMessage)
                    ) { dialog, which ->
                        if (!ordering) {
                            refreshIdleTimer()
                        }
                    }
                    if (!ordering) {
                        refreshIdleTimer()
                    }
                    Logger.s("Unlimint " + getString(R.string.error_starting_payment, errorMessage))
                }
            })
    }

    /**
     * Declared as a property initializer so that it registers while the activity is being
     * constructed, which the Activity Result API requires. If the result is not OK but carries
     * "repeat" = true, a fresh card attempt starts with a new transaction id; otherwise the
     * attempt counts as dismissed.
     */
    private val dpgLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onPaymentDone()
            } else {
                val repeat = result.data?.getBooleanExtra("repeat", false) ?: false
                if (repeat) {
                    payWithUnlimintCard()
                } else {
                    onPaymentDismissed()
                }
            }
        }

    /**
     * Forwards the QR code, the ordering flag, the delivery type and the payment type with the
     * order id and token. The saved time and address extras are copied from this screen's intent
     * only when ordering.
     */
    private fun openWebviewWithCallbackURL(
        redirectURL: String,
        transactionID: String,
        token: String,
        paymentType: PaymentType
    ) {
        val intent = Intent(this, DPGActivity::class.java).apply {
            putExtra("QRCode", qrCodeInfo)
            putExtra("ordering", ordering)
            putExtra(KEY_REDIRECT_URL, redirectURL)
            putExtra("token", token)
            putExtra(KEY_TRANSACTION_ID, transactionID)
            putExtra("paymentType", paymentType)
            putExtra("deliveryType", this@PaymentActivity.intent.getIntExtra("deliveryType", -1))
            if (ordering) {
                putExtra("selectedTime", this@PaymentActivity.intent.getSerializableExtra("selectedTime"))
                putExtra("savedTimeAtTime", this@PaymentActivity.intent.getSerializableExtra("savedTimeAtTime"))
                putExtra("selectedAddress", this@PaymentActivity.intent.getSerializableExtra("selectedAddress"))
            }
        }
        dpgLauncher.launch(intent)
    }

    /**
     * A null request JSON from GooglePayUtils hides both Google Pay buttons without asking the
     * client at all.
     */
    private fun possiblyShowGooglePayButton() {
        val isReadyToPayJson = GooglePayUtils.isReadyToPayRequest()
        if (isReadyToPayJson == null) {
            buttonGooglePay?.visibility = View.GONE
            buttonGooglePayOver?.visibility = View.GONE
            return
        }

        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        val task = paymentsClient.isReadyToPay(request)
        task.addOnCompleteListener { completedTask ->
            try {
                // A null Boolean result does nothing, so the buttons stay hidden as onCreate left
                // them. An ApiException hides them and is logged.
                completedTask.getResult(ApiException::class.java)?.let(::setGooglePayAvailable)
            } catch (exception: ApiException) {
                buttonGooglePay?.visibility = View.GONE
                buttonGooglePayOver?.visibility = View.GONE
                Logger.w("Google Pay not available " + exception.localizedMessage)
            }
        }
    }

    /**
     * Both Google Pay buttons always get the same visibility. A false result also shows a long
     * toast.
     */
    private fun setGooglePayAvailable(available: Boolean) {
        buttonGooglePay?.visibility = if (available) View.VISIBLE else View.GONE
        buttonGooglePayOver?.visibility = if (available) View.VISIBLE else View.GONE
        Logger.w("Google Pay is available? $available")
        if (!available) {
            Toast.makeText(this, "Unfortunately, Google Pay is not available on this device", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The selected-time check runs before anything is disabled, so a failed check leaves the
     * screen as it was.
     */
    private fun payWithGooglePay() {
        if (!Configs.checkSelectedTime(this)) {
            return
        }
        disableButtons()
        // The price is sent in whole cents; a final total of 11.50 becomes 1150.
        val price = kotlin.math.round(totalFinal * 100).toLong()
        val configs = Configs.getConfigs(this)
        val requestPayment = GooglePayUtils.getPaymentDataRequest(
            price, configs?.storeCountryCode?.takeIf {
                it.isNotEmpty()
            } ?: "PT"
        )

        // Without a request nothing is launched, so the buttons are re-enabled at once and the
        // idle timer is left running.
        if (requestPayment == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            enableButtons()
            return
        }
        stopIdleTimer()
        // Since loadPaymentData may show the UI asking the user to select a payment method, we use
        // AutoResolveHelper to wait for the user interacting with it. Once completed,
        // onActivityResult will be called with the result.
        val request = PaymentDataRequest.fromJson(requestPayment.toString())

        // The result of this task arrives in onActivityResult under GOOGLE_PAY_REQUEST_CODE.
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, GOOGLE_PAY_REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Value passed in AutoResolveHelper
        when (requestCode) {
            GOOGLE_PAY_REQUEST_CODE -> {
                when (resultCode) {
                    // A missing intent and a missing PaymentData in that intent both end as a
                    // dismissal with the same message. Result codes other than the three handled
                    // here cause no action.
                    Activity.RESULT_OK ->
                        data?.let { intent ->
                            com.google.android.gms.wallet.PaymentData.getFromIntent(intent)?.let(::handleGooglePaymentSuccess) ?: onPaymentDismissed("Google Payment Data is empty")
                        } ?: onPaymentDismissed("Google Payment Data is empty")

                    // A user who cancels the sheet gets the buttons back and no message, since the
                    // message defaults to null.
                    Activity.RESULT_CANCELED -> onPaymentDismissed()

                    // The error status is read from the result intent and passed on to
                    // handleGooglePayError.
                    AutoResolveHelper.RESULT_ERROR -> {
                        val status = AutoResolveHelper.getStatusFromIntent(data)
                        handleGooglePayError(status)
                    }
                }
            }
        }
    }

    /**
     * Parses the wallet JSON down to paymentMethodData.info.billingAddress.name and
     * paymentMethodData.tokenizationData.token. org.json's get methods throw if any key is
     * missing, and that lands in the catch below.
     */
    private fun handleGooglePaymentSuccess(paymentData: com.google.android.gms.wallet.PaymentData) {
        disableButtons()
        try {
            val paymentInformation = paymentData.toJson()

            val jsonObject = JSONObject(paymentInformation)

            val paymentMethodData = jsonObject.getJSONObject("paymentMethodData")
            val card = paymentMethodData.getJSONObject("info")
            val billingName = card.getJSONObject("billingAddress").getString("name")
            Log.d("BillingName", billingName)
            val googlePaymentToken = paymentMethodData
                .getJSONObject("tokenizationData")
                .getString("token")
            Logger.w("GooglePaymentToken", "GooglePaymentToken received")
            sendGoogleTokenToAPI(googlePaymentToken)

        } catch (e: Exception) {
            // Any parse failure re-enables the buttons and shows the exception text in a long
            // toast, so the user can pick a method again.
            enableButtons()
            val message = "Error: ${e.localizedMessage}\n$e"
            Logger.e("handlePaymentSuccess exception: $message")
            Toast.makeText(this@PaymentActivity, message, Toast.LENGTH_LONG).show()
            if (!ordering) {
                refreshIdleTimer()
            }
        }
    }

    /**
     * The transaction id is taken only now, after the wallet token has been obtained, not when the
     * Google Pay button is pressed.
     */
    private fun sendGoogleTokenToAPI(googlePaymentToken: String) {
        stopIdleTimer()
        val paymentType = PaymentType.GoogleUnlimint
        val transactionID = getTransactionId()
        val user = UserData.getUserData(applicationContext)?.user
        // The raw wallet token is UTF-8 encoded and Base64-encoded with Android's DEFAULT flags,
        // then sent as paymentToken with the GoogleUnlimint payment type.
        val price = PaymentData.getPaymentBasket(
            this,
            intent,
            transactionID,
            paymentType,
            user,
            Configs.getConfigs(this)!!,
            paymentToken = Base64.encodeToString(googlePaymentToken.toByteArray(Charsets.UTF_8), Base64.DEFAULT),
        )

        // Same success and failure handling as the card flow, except that the payment type
        // forwarded to DPGActivity is GoogleUnlimint.
        ApiController.getInstance(applicationContext).processUnlimintGooglePayment(price,
            object : ApiController.GenericListener<PaymentStatusResponse> {
                override fun onSuccess(response: PaymentStatusResponse?) {
                    val redirectURL = response?.data?.orderId
                    val token = response?.data?.token
                    if (redirectURL.isNullOrBlank()) {
                        onFailure(0, "Invalid redict URL!", 0)
                    } else if (token.isNullOrEmpty()) {
                        onFailure(0, "Invalid Token!", 0)
                    } else {
                        openWebviewWithCallbackURL(redirectURL, transactionID, token, paymentType)
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    enableButtons()
                    Utils.showMessage(
                        this@PaymentActivity,
                        R.string.error,
                        getString(R.string.error_starting_payment, errorMessage)
                    ) { dialog, which ->
                        if (!ordering) {
                            refreshIdleTimer()
                        }
                    }
                    if (!ordering) {
                        refreshIdleTimer()
                    }
                    Logger.s("Unlimint " + getString(R.string.error_starting_payment, errorMessage))
                }
            })
    }

    /**
     * Logs the status code and passes the status message, which may be null, to onPaymentDismissed
     * as the toast text.
     */
    private fun handleGooglePayError(googleStatus: Status?) {
        // At this stage, the user has already seen a popup informing them an error occurred. Normally,
        // only logging is required.
        // googleStatus will hold more details about the error
        val status = String.format("Error code: %d", googleStatus?.statusCode)
        Logger.w("loadPaymentData failed", status)
        onPaymentDismissed(googleStatus?.statusMessage)
    }

    /**
     * Asks the broker for the session status. The response handler and the other callback decide
     * whether the user may stay on this screen.
     */
    private fun checkMobileInterfaceStatus() {
        sendRequest(
            CheckSession(),
            route = Session.Status,
            true,
            {
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity, removes the
                // activities above it, and then closes this screen.
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }
        ) { _, message, _ ->
            val receivedMessage = ZSMessageParser.parseMessage(message, CheckSessionResponse::class.java) ?: return@sendRequest
            // A message that cannot be parsed is ignored. Any status value other than 4 shows the
            // session-closed dialog, whose callback backs out of the screen.
            if (receivedMessage.status.value != 4) {
                Utils.showMessage(this, R.string.info, R.string.session_closed) { dialog, which -> onBackPressed() }
                return@sendRequest
            }
            // Reached only with status value 4; the login check from TableOwnerActivity runs next.
            checkUserLoginStatus()
        }
    }

    /**
     * Used both for a zero total, with CodPaymentType.None, and for cash on delivery, with the
     * chosen cash or Multibanco type. Both go through processPayPalOrNoPayment with
     * PaymentType.None.
     */
    private fun payNothing(codPaymentType: CodPaymentType) {
        disableButtons()
        stopIdleTimer()
        // The progress dialog is shown before the null checks. When user or config is null, the
        // screen finishes with RESULT_CANCELED.
        Utils.showProgress(this)
        val transactionID = getTransactionId()
        val user = UserData.getUserData(applicationContext)?.user
        val config = Configs.getConfigs(this)
        if (user == null || config == null) {
            toast(R.string.error_no_data)
            setResult(Activity.RESULT_CANCELED)
            finish()
            Logger.s("user $user configs $config")
            log("WTF! user or configs is null!")
            return
        }
        // No payment token is passed, only codPaymentType, which the basket carries to the
        // backend.
        val price = PaymentData.getPaymentBasket(
            this,
            intent,
            transactionID,
            PaymentType.None,
            user,
            config,
            null,
            codPaymentType
        )

        ApiController.getInstance(applicationContext).processPayPalOrNoPayment(price,
            object : ApiController.GenericListener<PaymentStatusResponse> {
                override fun onSuccess(response: PaymentStatusResponse?) {
                    Utils.hideProgress()
                    val token = response?.data?.token
                    val paymentStatus = response?.data?.status
                    // A non-blank token is needed before the status is looked at at all. A blank
                    // token fails with the token and the status in the message.
                    if (!token.isNullOrBlank()) {
                        when (paymentStatus) {
                            "cancelled" -> {
                                if (!ordering) {
                                    refreshIdleTimer()
                                }
                                toast(R.string.erro_pagamento_text)
                                enableButtons()
                            }
                            "0", "pending" -> {
                                // A status of "0" or "pending" waits in PaymentWaitActivity. "cod"
                                // is true for any type other than None, and that flag comes back
                                // in the result to reach onPaymentDone.
                                val paymentWaitIntent = Intent(this@PaymentActivity, PaymentWaitActivity::class.java)
                                paymentWaitIntent.putExtra("token", token)
                                paymentWaitIntent.putExtra("QRCode", qrCodeInfo)
                                paymentWaitIntent.putExtra(KEY_TRANSACTION_ID, currentTransactionID)
                                paymentWaitIntent.putExtra("cod", codPaymentType != CodPaymentType.None)
                                paymentWaitIntent.putExtra("ordering", ordering)
                                paypalWaitLauncher.launch(paymentWaitIntent)
                            }
                            else -> onFailure(0, "Estado de pagamento inválido", 0)
                        }
                    } else {
                        // Routed to onFailure so that the progress dialog is hidden and the
                        // buttons are restored in a single place.
                        onFailure(0, "Invalid Token Received! ($token) Payment Status: $paymentStatus", 0)
                    }
                }

                // Hides the progress dialog and re-enables the buttons, so the user can choose
                // again after a toast with the error message.
                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    if (!ordering) {
                        refreshIdleTimer()
                    }
                    Utils.hideProgress()
                    toast(getString(R.string.error_message) + " " + errorMessage)
                    enableButtons()
                    log("Erro pay: $errorMessage")
                }
            })
    }

    /**
     * The idle timer stays stopped when the screen comes back in ordering mode or while isPaying
     * is set.
     */
    override fun onStart() {
        super.onStart()
        if (ordering || isPaying) {
            stopIdleTimer()
        }
    }

    /**
     * Handles the PaymentWaitActivity result. OK finishes the payment, and "cod" from the result
     * defaults to false.
     */
    private val paypalWaitLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val cod = it.data?.getBooleanExtra("cod", false) ?: false
        if (it.resultCode == RESULT_OK) {
            onPaymentDone(cod)
        } else {
            if (!ordering) {
                refreshIdleTimer()
            }
            // Falls back to the generic error text when the wait screen returned no
            // "errorMessage".
            val errorMessage = it.data?.getStringExtra("errorMessage") ?: getString(R.string.error_message)
            val paymentErrorIntent = Intent(this, PaymentErrorActivity::class.java)
            paymentErrorIntent.putExtra("errorMessage", errorMessage)
            paymentErrorIntent.putExtra(KEY_TRANSACTION_ID, currentTransactionID)
            paymentErrorIntent.putExtra("cod", cod)
            // Copies every extra from this screen's launching intent, so the error screen sees the
            // same totals and delivery data. The "ordering" extra is then set again.
            paymentErrorIntent.putExtras(intent)
            paymentErrorIntent.putExtra("ordering", ordering)
            paypalErrorLauncher.launch(paymentErrorIntent)
        }
    }
    /**
     * OK from the error screen means the user may try again here; any other result cancels and
     * closes this screen.
     */
    private val paypalErrorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            if (!ordering) {
                refreshIdleTimer()
            }
            // Recomputed from the intent extras with the same formula as onCreate, so the one-cent
            // threshold matches the layout chosen there.
            val totalFinal = intent.getDoubleExtra("total", 0.0) - intent.getDoubleExtra("desconto", 0.0) + intent.getDoubleExtra("gratificacao", 0.0)
            // Below one cent the payment group is hidden, so only Confirm is re-enabled (and the
            // progress bar hidden).
            if (totalFinal < 0.01) {
                buttonConfirm?.isEnabled = true
                buttonConfirm?.isClickable = true
                progressBarPagamentos?.visibility = View.GONE
                return@registerForActivityResult
            }
            // For totals of one cent or more, every payment button is restored and the progress
            // bar is hidden.
            enableButtons()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Uses a non-blank "process" from the "freebeeJson" extra if there is one; otherwise it
     * generates a new id, so each call without that extra can yield a different id.
     */
    private fun getTransactionId(): String {
        val freebeeJson = intent.getStringExtra("freebeeJson")
        val freeBeeObject = freebeeJson?.let {
            Gson().fromJson(it, FreeBeeObject::class.java)
        }
        val transactionID = freeBeeObject?.process?.takeIf {
            it.isNotBlank()
        } ?: Utils.generateUniqueTransactionId()
        // The id is stored in three places: currentTransactionID for later intents and
        // onPaymentDone, a Sentry tag, and default SharedPreferences under KEY_TRANSACTION_ID.
        currentTransactionID = transactionID
        Sentry.configureScope { scope ->
            scope.setTag(KEY_TRANSACTION_ID, transactionID)
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit {
            putString(KEY_TRANSACTION_ID, transactionID)
        }
        return transactionID
    }

    /**
     * Gates the card payment on the stored user profile being complete.
     */
    private fun validateUserData() {
        if (!ordering) {
            refreshIdleTimer()
        }
        val userData = UserData.getUserData(applicationContext)?.user?.data
        // If any of the five address and contact fields is null or empty (or the user data itself
        // is missing), the user is asked to fill in the profile before paying.
        if (userData?.codigoIso2.isNullOrEmpty() ||
            userData?.codigoPostal.isNullOrEmpty() ||
            userData?.email.isNullOrEmpty() ||
            userData?.localidade.isNullOrEmpty() ||
            userData?.morada.isNullOrEmpty()
        ) {
            Utils.showMessage(
                this,
                R.string.info,
                R.string.user_data_validation,
                android.R.string.no,
                android.R.string.yes
            ) { _, _ ->
                if (!ordering) {
                    refreshIdleTimer()
                }
                // UserDataActivity's result goes to userDataLauncher, which starts the card
                // payment only on RESULT_OK.
                val intent = Intent(this, UserDataActivity::class.java)
                userDataLauncher.launch(intent)
            }
        } else {
            // The profile is complete, so the card payment starts straight away.
            payWithUnlimintCard()
        }
    }

    /**
     * Unlike the other paths, the buttons are not disabled here; the result comes back through
     * mbWayLauncher.
     */
    private fun payMBWay() {
        stopIdleTimer()
        val intent = Intent(this, MBWayActivity::class.java)
        intent.putExtra(KEY_TRANSACTION_ID, getTransactionId())
        // Passes every extra of this screen's intent to MBWayActivity, along with the transaction
        // id and delivery type. Time and address are added only when ordering.
        intent.putExtras(this@PaymentActivity.intent)
        intent.putExtra("deliveryType", this.intent.getIntExtra("deliveryType", -1))
        if (ordering) {
            intent.putExtra("selectedTime", this.intent.getSerializableExtra("selectedTime"))
            intent.putExtra("savedTimeAtTime", this.intent.getSerializableExtra("savedTimeAtTime"))
            intent.putExtra("selectedAddress", this.intent.getSerializableExtra("selectedAddress"))
        }
        mbWayLauncher.launch(intent)
    }

    /**
     * Shared by every cancel and failure path: the buttons come back and the idle timer is
     * refreshed unless ordering. A null message is passed to toast unchanged.
     */
    private fun onPaymentDismissed(message: String? = null) {
        enableButtons()
        if (!ordering) {
            refreshIdleTimer()
        }
        // The message is null for a plain cancel and set for the Google Pay error and empty-data
        // cases.
        toast(message)
    }

    /**
     * Starts the card payment after the profile has been saved with RESULT_OK; any other result
     * leaves the screen idle.
     */
    private val userDataLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            payWithUnlimintCard()
        }
    }
    /**
     * Builds a dialog where the user picks cash or Multibanco for cash on delivery, then settles
     * through payNothing with that type.
     */
    private fun askForCodPaymentType() {
        val rootView = this@PaymentActivity.layoutInflater.inflate(R.layout.dialog_cod_payment, null)
        val dialogButtonContinue: Button = rootView.findViewById(R.id.buttonContinue)
        val dialogButtonCancel: Button = rootView.findViewById(R.id.buttonCancel)
        val dialogRadioGroup: RadioGroup = rootView.findViewById(R.id.radioGroupPayment)
        val dialogRadioCash: RadioButton = rootView.findViewById(R.id.radioMoney)
        // Cash is not offered for this serial
        if (qrCodeInfo?.serial == "WVRSKNXRQ6") {
            dialogRadioCash.visibility = View.GONE
        }
        val dialogRadioMultibanco: RadioButton = rootView.findViewById(R.id.radioMB)

        val alertDialogBuilder = AlertDialog.Builder(this, R.style.Biip_Dialog).setView(rootView)
        // Not cancelable, so only Continue or Cancel close it. The dialog is not shown if the
        // activity is already finishing.
        val alertDialog = alertDialogBuilder.setCancelable(false).create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!isFinishing) {
            alertDialog.show()
        }

        // Continue starts disabled unless a radio button is already checked in the layout. Any
        // change of selection enables it.
        dialogButtonContinue.isEnabled = dialogRadioCash.isChecked || dialogRadioMultibanco.isChecked
        dialogRadioGroup.setOnCheckedChangeListener { _, _ ->
            dialogButtonContinue.isEnabled = true
        }

        // Cancel only closes the dialog. No payment state was changed, so nothing has to be
        // restored.
        dialogButtonCancel.setDebounceClickListener {
            alertDialog.dismiss()
        }

        dialogButtonContinue.setDebounceClickListener {
            alertDialog.dismiss()
            // Cash is checked first. If neither option is checked, a toast asks for a choice and
            // the dialog has already closed.
            var codPaymentType = when {
                dialogRadioCash.isChecked -> CodPaymentType.COD_MONEY
                dialogRadioMultibanco.isChecked -> CodPaymentType.COD_MULTIBANCO
                else -> CodPaymentType.None
            }
            if (codPaymentType == CodPaymentType.None) {
                Toast.makeText(this, getString(R.string.select_payment_type), Toast.LENGTH_SHORT).show()
                return@setDebounceClickListener
            }
            // This serial always pays by Multibanco
            if (qrCodeInfo?.serial == "WVRSKNXRQ6" && codPaymentType != CodPaymentType.COD_MULTIBANCO) {
                codPaymentType = CodPaymentType.COD_MULTIBANCO
            }

            // A failed selected-time check stops here, after the dialog has closed, and payNothing
            // is not called.
            if (Configs.checkSelectedTime(this)) {
                payNothing(codPaymentType)
            }
        }
    }

    /**
     * OK finishes the payment; anything else restores the buttons as a dismissal.
     */
    private val mbWayLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            onPaymentDone()
        } else {
            onPaymentDismissed()
        }
    }

    /**
     * Only shows a communication error toast.
     */
    override fun onResponseTimeout() {
        toast(R.string.communication_error)
    }

    /**
     * Single exit for a successful payment. "cod" reaches the completion screen, and "process"
     * carries the current transaction id.
     */
    private fun onPaymentDone(cod: Boolean = false) {
        stopIdleTimer()
        // Releases the table before leaving, in the same sequence where stopIdleTimer has already
        // run.
        unlockTable()
        val intent = Intent(this, PaymentCompletedActivity::class.java)
        intent.putExtra("ordering", ordering)
        intent.putExtra("process", currentTransactionID)
        intent.putExtra("cod", cod)
        startActivity(intent)
        // RESULT_OK tells the screen that opened this one that the payment went through, and then
        // this screen closes.
        setResult(RESULT_OK)
        finish()
    }
}
