/*
 * Reads the user id, token and page address from the intent, subscribes a PaymentResultListener to
 * the payment node, and then loads the page in a WebView. Each non-null snapshot goes to
 * processTransactionInfo. On success it opens the receipt PDF and finishes with RESULT_OK.
 * Otherwise it calls showError, which detaches the listener and launches the error screen;
 * errorLauncher then turns that screen's reply into RESULT_CANCELED with a repeat flag. The
 * listener is also detached in finish and onDestroy, so every exit path stops further snapshots.
 */
package pt.dorririx.biip.pagamento.dpg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.dpg.TransactionInfo
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.pagamento.PaymentActivity
import pt.dorririx.biip.pagamento.PaymentResultListener

/**
 * Shows the card / Google Pay page at redirectURL and waits on the Firebase node
 * Devices/<uid>/payment/<token> for the outcome, as PaymentWaitActivity does. Returns RESULT_OK on
 * success; otherwise the result carries the Boolean "repeat".
 */
class DPGActivity : TableOwnerActivity() {
    /**
     * Stays null when onCreate returns early for missing data; every use goes through ?., so
     * removing the listener is then a no-op.
     */
    private var reference: DatabaseReference? = null
    /**
     * True for a menu order, false for a table bill. It decides whether the table is made
     * auto-lockable here and unlocked on success, and it is passed on to the error screen.
     */
    private var ordering: Boolean = false

    /**
     * RESULT_OK from the error screen asks for a new attempt.
     */
    private val errorLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val returnIntent = Intent()
            // Only the repeat flag depends on the error screen. This activity's own result is
            // RESULT_CANCELED on this path whatever that screen returned.
            returnIntent.putExtra("repeat", result.resultCode == Activity.RESULT_OK)
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dpg)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        // Null when no user is signed in to Firebase Auth, a case the blank check below catches.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        val token = intent.getStringExtra("token")
        val redirectURL = intent.getStringExtra(PaymentActivity.KEY_REDIRECT_URL)
        ordering = intent.getBooleanExtra("ordering", false)

        // setAutoLockableTable is called only for non-order flows, and unlockTable on success is
        // guarded by the same flag.
        if (!ordering) {
            setAutoLockableTable()
        }

        // Read before the blank check, so showError can forward the transaction id even when
        // onCreate returns early.
        currentTransactionID = intent.getStringExtra(PaymentActivity.KEY_TRANSACTION_ID)

        // If any of the three is null or blank, no listener is attached and no page is loaded, so
        // reference stays null.
        if (uid.isNullOrBlank() || token.isNullOrBlank() || redirectURL.isNullOrBlank()) {
            showError(getString(R.string.utilizador_nao_encontrado))
            return
        }

        val ref = "Devices/$uid/payment/$token"
        Logger.w("listening fo firebase ref: $ref")
        reference = FirebaseDatabase.getInstance().getReference(ref)
        reference?.addValueEventListener(valueEventListener)

        val webView = findViewById<WebView>(R.id.webView)
        // JavaScript and DOM storage are switched on for the loaded page. A plain WebViewClient
        // keeps the page's navigations inside this WebView instead of handing them to another app.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(redirectURL)
    }

    override fun onStart() {
        super.onStart()
        // The idle timer is stopped while a payment is pending.
        stopIdleTimer()
    }

    /**
     * Overridden with an empty body, so this activity does nothing when the base class reports a
     * response timeout.
     */
    override fun onResponseTimeout() {
    }

    private fun processTransactionInfo(transactionInfo: TransactionInfo) {
        // Success needs both the authorized state and a non-blank PDF link. An authorized result
        // without a link falls through to the last branch and shows its mensagem as an error.
        if (transactionInfo.state == "PAYMENT_AUTHORIZED" && !transactionInfo.order?.pdfLink.isNullOrBlank()) {
            if (!ordering) {
                unlockTable()
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(transactionInfo.order?.pdfLink), "application/pdf")
                val chooser = Intent.createChooser(intent, getString(R.string.open_pdf_with))
                // The chooser starts in a new task, and this activity finishes straight after
                // starting it.
                chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(chooser)
                setResult(Activity.RESULT_OK)
                finish()
            } catch (e: Exception) {
                // If starting the chooser throws, the payment is still reported as RESULT_OK once
                // the dialog is dismissed; the table was already unlocked above.
                Utils.showMessage(this, R.string.error, R.string.error_opening_pdf) { _, _ ->
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                Logger.e(e)
            }
        } else if (transactionInfo.state == "ORDER_FAILURE") {
            // ORDER_FAILURE puts a fixed line above the server's mensagem. Any other state shows
            // mensagem alone, or showError's generic text when mensagem is null.
            showError(getString(R.string.error_order_failure) + "\n" + transactionInfo.mensagem)
        } else {
            showError(transactionInfo.mensagem)
        }
    }

    /**
     * Opens the error screen with the message, as MBWayActivity does after its wait screen fails.
     */
    private fun showError(message: String?) {
        // Detached first, so a snapshot arriving while the error screen is open cannot reach
        // processTransactionInfo again.
        reference?.removeEventListener(valueEventListener)
        val errorIntent = Intent(this, PaymentErrorActivity::class.java)
        // Copies all of this activity's extras to the error screen. The transaction id and
        // ordering flag put after it overwrite the copied values with the ones held here.
        errorIntent.putExtras(intent)
        errorIntent.putExtra(PaymentErrorActivity.KEY_ERROR_MESSAGE, message ?: getString(R.string.error_message))
        errorIntent.putExtra(PaymentActivity.KEY_TRANSACTION_ID, currentTransactionID)
        errorIntent.putExtra("ordering", ordering)
        errorLauncher.launch(errorIntent)
    }

    /**
     * Removing the listener here stops any later snapshot from being processed after a result is
     * set.
     */
    override fun finish() {
        reference?.removeEventListener(valueEventListener)
        super.finish()
    }

    /** A screen destroyed without finish (e.g. recreated) stops following the node too. */
    override fun onDestroy() {
        reference?.removeEventListener(valueEventListener)
        super.onDestroy()
    }

    /**
     * Initialised with the instance, before onCreate runs, so it already exists when
     * addValueEventListener is called. Database errors reach showError with Firebase's message.
     */
    private val valueEventListener: ValueEventListener =
        PaymentResultListener("DPGActivity", ::processTransactionInfo) { showError(it.message) }
}
