/*
 * Shows a waiting screen after a payment is submitted and listens on the Firebase Realtime
 * Database node Devices/<uid>/payment/<token> for the outcome. The listener built from
 * PaymentResultListener hands each TransactionInfo to processTransactionInfo, which sets RESULT_OK
 * or RESULT_CANCELED (with an errorMessage extra) and finishes; a listener error cancels the same
 * way. Both finish and onDestroy detach the listener. Unless the ordering extra is true, the table
 * is auto-locked on creation and unlocked when the payment is authorized. Back presses do nothing.
 */
package pt.dorririx.biip.pagamento

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.transitionseverywhere.extra.Scale

import pl.droidsonroids.gif.GifImageView

import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.dpg.TransactionInfo
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.common.Utils

class PaymentWaitActivity : TableOwnerActivity() {
    /**
     * Stays null when onCreate exits early for a missing uid or token, so the removeEventListener
     * calls in finish and onDestroy are skipped.
     */
    private var reference: DatabaseReference? = null
    /**
     * When true, table locking in onCreate and unlocking in processTransactionInfo are both
     * skipped.
     */
    private var ordering: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_wait)

        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        val mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth.currentUser
        val token = intent.getStringExtra("token")
        ordering = intent.getBooleanExtra("ordering", false)
        val uid = currentUser?.uid

        if (!ordering) {
            setAutoLockableTable()
        }

        // Stored on the inherited currentTransactionID before the uid/token check, so it is set
        // even if the screen finishes straight away.
        currentTransactionID = intent.getStringExtra("transactionID")

        // Either value missing or blank cancels at once, because the node path needs both.
        if (uid.isNullOrBlank() || token.isNullOrBlank()) {
            val returnIntent = Intent()
            returnIntent.putExtra("errorMessage", getString(R.string.utilizador_nao_encontrado))
            // Copies the launching intent's extras, so the caller gets its own data back alongside
            // errorMessage.
            returnIntent.putExtras(intent)
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        } else {

            val database = FirebaseDatabase.getInstance()
            val ref = "Devices/$uid/payment/$token"
            Logger.w("listening fo firebase ref: $ref")
            reference = database.getReference(ref)
            // valueEventListener is initialized during construction, before onCreate runs, even
            // though it is declared at the end of the class.
            reference?.addValueEventListener(valueEventListener)

            val title = findViewById<TextView>(R.id.subtitle_wait)

            val cod = intent.getBooleanExtra("cod", false)
            // The same cod extra is read again in processTransactionInfo, where it suppresses
            // opening the PDF.
            if (cod) {
                title.setText(R.string.confirming_order)
            }

            // The safe cast gives null for a missing or differently typed extra, and then no hint
            // is appended.
            val paymentType: PaymentType? = intent.getSerializableExtra(KEY_PAYMENT_TYPE) as? PaymentType
            if (paymentType == PaymentType.MBWay) {
                title.append("\n\n" + getString(R.string.check_mbway_app))
            } else if (paymentType == PaymentType.PayPal) {
                title.append("\n\n" + getString(R.string.slow_paypal_warning))
            }
        }

        idleTime = 300000L
    }

    /**
     * An empty body replaces the inherited response-timeout handling with nothing.
     */
    override fun onResponseTimeout() {
    }

    override fun onStart() {
        // idleTime is set before super.onStart() so the base class sees it, and stopIdleTimer runs
        // afterwards so the idle timer is not running while this screen waits.
        idleTime = 300000L
        super.onStart()

        stopIdleTimer()

        val handler = Handler(Looper.getMainLooper())
        // After 100 ms the GIF is made visible with a scale transition that starts at half size.
        handler.postDelayed({
            runOnUiThread {
                val container = findViewById<ViewGroup>(R.id.transition_container)
                val imageView = container.findViewById<GifImageView>(R.id.imageView)
                val set = TransitionSet()
                        .addTransition(Scale(0.5f))
                TransitionManager.beginDelayedTransition(container, set)
                imageView.visibility = View.VISIBLE

            }
        }, 100)
    }

    /**
     * An empty body means the back key does not leave the waiting screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {

    }

    /**
     * Picks one outcome per update. For example, PAYMENT_AUTHORIZED with a pdfLink and cod false
     * opens the PDF and returns OK, while the same state with cod true returns OK without opening
     * anything. ORDER_FAILURE and every other state cancel.
     */
    private fun processTransactionInfo(transactionInfo: TransactionInfo) {

        val cod = intent.getBooleanExtra("cod", false)

        if (transactionInfo.state == "PAYMENT_AUTHORIZED" && (cod || transactionInfo.order?.pdfLink.isNullOrBlank())) {
            if (!ordering) {
                unlockTable()
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (transactionInfo.state == "PAYMENT_AUTHORIZED" && !transactionInfo.order?.pdfLink.isNullOrBlank()) {
            try {
                if (!ordering) {
                    unlockTable()
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(transactionInfo.order?.pdfLink), "application/pdf")
                val chooser = Intent.createChooser(intent, getString(R.string.open_pdf_with))
                // NEW_TASK lets the viewer start in its own task, since this activity finishes
                // right after.
                chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(chooser)
                // this.intent is needed because the local val intent shadows the activity's
                // launching intent here.
                setResult(Activity.RESULT_OK, this.intent)
                finish()
            } catch (e: Exception) {
                // The try's local intent is out of scope here, so this is the activity's launching
                // intent; the result is still OK, set only after the error dialog is dismissed.
                val returnIntent = intent
                Utils.showMessage(this, R.string.error, R.string.error_opening_pdf) { _, _ ->
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
                Logger.e(e)
            }

        } else if (
            !transactionInfo.state.isNullOrBlank() && transactionInfo.state.equals(
                "ORDER_FAILURE"
            )
        ) {
            // Prefixes the server's mensagem with a localized order-failure text.
            val returnIntent = Intent()
            returnIntent.putExtra(
                "errorMessage",
                getString(R.string.error_order_failure) + "\n" + transactionInfo.mensagem
            )
            returnIntent.putExtras(intent)
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        } else {
            // Any other state, including a null or blank one, cancels with only the server's
            // mensagem as errorMessage.
            val returnIntent = Intent()
            returnIntent.putExtra("errorMessage", transactionInfo.mensagem)
            returnIntent.putExtras(intent)
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        }

        // Runs after every branch, even though finish() was already called, stopping the idle
        // timer and clearing the GIF.
        stopIdleTimer()
        val imageView = findViewById<View>(R.id.imageView)
        (imageView as GifImageView).setImageResource(0)
    }

    /**
     * Detaching here stops later node updates from running processTransactionInfo again after a
     * result is set.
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

    companion object {
        /**
         * Intent extra key under which the launcher passes a PaymentType.
         */
        const val KEY_PAYMENT_TYPE: String = "paymentType"
    }

    /**
     * The error lambda cancels with the error's message while keeping the launching intent's
     * extras.
     */
    private val valueEventListener: ValueEventListener =
        PaymentResultListener("PaymentWaitActivity", ::processTransactionInfo) { error ->
            val returnIntent = Intent()
            returnIntent.putExtra("errorMessage", error.message)
            returnIntent.putExtras(intent)
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        }
}
