/*
 * Shows the screen that follows a finished payment, with a close button and, in some cases, a
 * button that leads on to the review screen. onCreate reads the "ordering" and "cod" extras to
 * choose the title text and to decide whether the review button is shown. onStart reveals the
 * image with a scale animation, and next() passes the "process" extra on to ReviewActivity and
 * closes this screen.
 */
package pt.dorririx.biip.review

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.transitionseverywhere.extra.Scale
import pt.dorririx.biip.R
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.extensions.setDebounceClickListener

class PaymentCompletedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_completed)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        findViewById<View>(R.id.button_close).setDebounceClickListener {
            finish()
        }

        var showTags = false
        val buttonReview = findViewById<Button>(R.id.buttonReview)
        val ordering = intent.getBooleanExtra("ordering", false)
        val cod =  intent.getBooleanExtra("cod", false)
        if (cod) {
            findViewById<TextView>(R.id.title_done).setText(R.string.order_sent)
            findViewById<TextView>(R.id.subtitle_done).visibility = View.GONE
        }
        // The review button is shown when this is not an ordering flow, or when the configs have
        // useRating set to true; a null configs object counts as false.
        if (!ordering || (ordering && Configs.getConfigs(this)?.useRating == true)) {
            showTags = true
        }
        // "cod" overrides the rule above, so with cod=true and ordering=false the button still
        // stays hidden.
        if (cod)
            showTags = false

        buttonReview.visibility = if (showTags) View.VISIBLE else View.GONE
        if(showTags)
            buttonReview.setDebounceClickListener {
                next()
            }
    }

    override fun onStart() {
        super.onStart()
        // After 100 ms on the main looper, the transition is started on the container before the
        // image is made visible, so that change is animated with Scale(0.5f).
        Handler(Looper.getMainLooper()).postDelayed({

            runOnUiThread {
                val root = findViewById<ViewGroup>(R.id.transition_container)

                val imageView = root.findViewById<ImageView>(R.id.imageView)

                val transition = TransitionSet()
                    .addTransition(Scale(0.5f))

                TransitionManager.beginDelayedTransition(root, transition)

                imageView.visibility = View.VISIBLE
            }
        }, 100)

    }

    private fun next() {
        val intent = Intent(this, ReviewActivity::class.java)
        // Copies "process" unchanged; if the extra is missing, null is passed on.
        intent.putExtra("process", this.intent.getStringExtra("process"))
        startActivity(intent)
        // Removing this screen means going back from the review screen does not return here.
        finish()
    }
}
