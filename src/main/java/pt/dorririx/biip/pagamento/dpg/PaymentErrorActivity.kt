/*
 * Shows the payment or order error screen from intent extras and returns RESULT_CANCELED when
 * closed. onCreate picks a default message by the cod flag, adds any message from the caller and
 * logs the text. onStart stops the idle timer when ordering and, after 100 ms, scales the image
 * into view.
 */
package pt.dorririx.biip.pagamento.dpg

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.transitionseverywhere.extra.Scale
import pt.dorririx.biip.R
import pt.dorririx.biip.common.TableOwnerActivity
import pt.dorririx.biip.extensions.setDebounceClickListener

class PaymentErrorActivity : TableOwnerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment_error)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        val ordering: Boolean = intent.getBooleanExtra("ordering", false)

        currentTransactionID = intent.getStringExtra("transactionID")

        // Auto table locking is set up only outside the ordering flow.
        if(!ordering)
            setAutoLockableTable()

        findViewById<View>(R.id.button_close)?.setDebounceClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        val isCod = intent?.getBooleanExtra("cod", false)?:false

        findViewById<View>(R.id.buttonRepeat).visibility = View.GONE

        val defaultMessage: String = if (isCod)
            getString(R.string.error_order_register)
        else
            getString(R.string.erro_pagamento_description)

        // A non-blank message is shown under the default one and the combined text is logged, e.g.
        // defaultMessage "A" and message "B" give "A", a line break, then "B". A blank message is
        // only logged. Either return skips the default-message log below.
        intent.getStringExtra(KEY_ERROR_MESSAGE)?.also { message ->
            message.takeIf { it.isNotBlank() }?.let { nonBlankMessage ->
                val text = "$defaultMessage\n$nonBlankMessage"
                findViewById<TextView>(R.id.canceled_message)?.text = text
                log(text)
                return
            }
            log(message)
            return
        }

        log(defaultMessage)
    }

    override fun onStart() {
        super.onStart()

        if (intent.getBooleanExtra("ordering", false)) {
            stopIdleTimer()
        }

        // Posted on the main looper, so runOnUiThread runs its block at once; making imageView
        // visible after beginDelayedTransition animates it with a 0.5 scale.
        Handler(Looper.getMainLooper()).postDelayed({
            runOnUiThread {
                val root = findViewById<ViewGroup>(R.id.transition_container)

                val imageView: ImageView = root.findViewById(R.id.imageView)

                val transition = TransitionSet().addTransition(Scale(0.5f))

                TransitionManager.beginDelayedTransition(root, transition)

                imageView.visibility = View.VISIBLE

            }
        }, 100)
    }

    companion object{
        const val KEY_ERROR_MESSAGE = "errorMessage"
    }

    override fun onResponseTimeout() {

    }
}
