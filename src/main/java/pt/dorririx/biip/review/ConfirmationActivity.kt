/*
 * Inflates the view binding, colours the navigation bar and wires the close button; each time the
 * screen starts, a delayed transition reveals the image.
 */
package pt.dorririx.biip.review

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.transitionseverywhere.extra.Scale
import pt.dorririx.biip.R
import pt.dorririx.biip.databinding.ActivityConfirmationBinding
import pt.dorririx.biip.extensions.setDebounceClickListener

/**
 * Thanks the user once the rating has been sent.
 */
class ConfirmationActivity : AppCompatActivity() {

    private lateinit var binding: ActivityConfirmationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        // The debounced listener drops a second tap within a second, so quick taps do not call
        // finish twice.
        binding.buttonClose.setDebounceClickListener {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // The image is revealed 100 ms after start with a scale-up from half size.
        Handler(Looper.getMainLooper()).postDelayed({
            // The handler already posts to the main looper, so runOnUiThread runs this block at
            // once on that same thread.
            runOnUiThread {
                val transition = TransitionSet()
                    .addTransition(Scale(0.5f))

                TransitionManager.beginDelayedTransition(binding.transitionContainer, transition)

                // beginDelayedTransition must come before the visibility change for the scale to
                // apply to it. The post repeats on every onStart, and an image that is already
                // visible has no change to animate.
                binding.imageView.visibility = View.VISIBLE
            }
        }, 100)
    }
}
