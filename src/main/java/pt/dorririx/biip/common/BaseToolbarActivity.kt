/*
 * Supplies a base activity whose toolbar helpers find views by id and quietly do nothing when the
 * current layout lacks them. It also tracks going to background and back: onStop flags background
 * only while the window is unfocused, and the next onStart clears the flag and calls the
 * foreground hook. Subclasses override those two hooks. A back press marks the following focus
 * loss as still focused, so leaving by back does not count as background. checkUserLoginStatus
 * sends the user to the splash screen when the login check fails or reports an unregistered user.
 */
package pt.dorririx.biip.common

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.extensions.setDebounceClickListener

@Suppress("LeakingThis")
abstract class BaseToolbarActivity: AppCompatActivity() {
    /**
     * Set by onBackPressed and cleared by the next focus loss, which it turns into a kept focus.
     */
    private var isBackPressed = false
    /**
     * Set only in onStop while the window is unfocused, and cleared on the next onStart, so each
     * background hook pairs with at most one foreground hook.
     */
    private var appWentToBackground: Boolean = false
    /**
     * Mirrors the last onWindowFocusChanged value, apart from the back-press override.
     */
    private var isWindowFocused: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected fun hideToolbarTitle() {
        findViewById<TextView>(R.id.toolbar_title)?.run {
            this.visibility = View.INVISIBLE
        }
    }

    protected fun setCustomTitle(title: String?) {
        findViewById<TextView>(R.id.tv_title)?.run {
            this.text = title
        }
    }

    protected fun setCustomSubtitle(subtitle: String?) {
        findViewById<TextView>(R.id.tv_description)?.run {
            this.text = subtitle
        }
    }

    /**
     * A null bitmap returns early and leaves the current image in place.
     */
    protected fun setTopBannerBitmap(bitmap: Bitmap?) {
        bitmap ?: return

        findViewById<AppCompatImageView>(R.id.topBanner)?.run {
            setImageBitmap(bitmap)
        }
    }

    protected fun setTopLogotipoBitmap(bitmap: Bitmap?) {
        bitmap ?: return

        findViewById<AppCompatImageView>(R.id.topLogotipo)?.run {
            setImageBitmap(bitmap)
        }
    }

    /**
     * Enabling installs both a touch listener and a debounced click listener on the title, and
     * both lead to onBackPressed. Disabling removes the drawable and both listeners.
     */
    protected fun showBackButton(show: Boolean) {
        findViewById<TextView>(R.id.tv_title)?.run {
            if (show) {
                this.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0)
                // A touch released over the start drawable counts as a back click
                this.setOnTouchListener { _, event ->
                    if ((event.action == MotionEvent.ACTION_UP)
                        && (this.compoundDrawables[0] != null)
                        && (event.rawX <= this.compoundDrawables[0].bounds.width()) ) {
                        onMenuBackClick()
                        return@setOnTouchListener true
                    }
                    return@setOnTouchListener false
                }
                this.setDebounceClickListener {
                    onMenuBackClick()
                }

            } else {
                this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                this.setOnTouchListener(null)
                this.setOnClickListener(null)
            }
        }
    }

    private fun onMenuBackClick() {
        onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        applicationWillEnterForeground()
    }

    override fun onStop() {
        super.onStop()
        applicationDidEnterBackground()
    }

    /**
     * Runs from onStart and calls the hook only after a stop that was counted as background, so
     * ordinary starts stay silent.
     */
    private fun applicationWillEnterForeground() {
        if (appWentToBackground) {
            appWentToBackground = false
            onApplicationWillEnterForeground()
        }
    }

    protected open fun onApplicationDidEnterBackground() {
        Logger.w("App entrou em background ⏬")
    }

    protected open fun onApplicationWillEnterForeground() {
        Logger.w("App vai entrar em foreground ⏫")
    }

    /**
     * A stop with the window still focused, such as after a back press, is ignored.
     */
    private fun applicationDidEnterBackground() {
        if (!isWindowFocused) {
            appWentToBackground = true
            onApplicationDidEnterBackground()
        }
    }

    private fun startProcessObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                Logger.w("ProcessLifecycleOwner $event")
                if (event == Lifecycle.Event.ON_RESUME) {
                    onApplicationWillEnterForeground()
                } else if (event == Lifecycle.Event.ON_STOP) {
                    onApplicationDidEnterBackground()
                }
            }
        )
    }

    /**
     * Losing focus right after a back press resets isBackPressed and keeps isWindowFocused true,
     * so the onStop that follows skips the background hook.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        isWindowFocused = hasFocus
        if (isBackPressed && !hasFocus) {
            isBackPressed = false
            isWindowFocused = true
        }
        super.onWindowFocusChanged(hasFocus)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        isBackPressed = true
        super.onBackPressed()
    }

    /**
     * The listener runs against this activity, and any failure, whatever its error code, shows the
     * alert and goes to the splash screen.
     */
    fun checkUserLoginStatus() {

        ApiController.getInstance(applicationContext).checkUserLoginStatus(this, object: ApiController.GenericListener<Boolean> {
            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                Utils.alertAndGotoSplashActivity(this@BaseToolbarActivity)
            }
            override fun onSuccess(response: Boolean?) {
                // A null response throws here. Only an
                // explicit false redirects to the splash screen.
                val isRegistered: Boolean = response as Boolean

                if (isRegistered == false) {
                    Utils.alertAndGotoSplashActivity(this@BaseToolbarActivity)
                }
            }
        })
    }
}
