/*
 * Shows an idle timeout. A delayed runnable on the main looper is armed in onStart and removed in
 * onStop, and refreshIdleTimer restarts it. When the runnable fires it calls a subclass hook and
 * shows a message that leads back to MainActivity. When the app goes to the background, the
 * onStart time is saved in default preferences under localClassName, but only while a timeout is
 * pending. On return to the foreground, the elapsed time is compared with idleTime, and the
 * timeout either fires at once or is reposted for the rest of the time.
 */
package pt.dorririx.biip.common

import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import pt.dorririx.biip.MainActivity
import pt.dorririx.biip.R

abstract class IdleActivity : BaseToolbarActivity() {

    companion object {
        private const val DEFAULT_IDLE_TIME = 90000L // one minute and 30 seconds
    }

    /**
     * In milliseconds. A change takes effect at the next refreshIdleTimer call or foreground
     * return.
     */
    protected var idleTime = DEFAULT_IDLE_TIME

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True while a timeout post is pending. It only decides whether the start time is saved or
     * removed on going to the background.
     */
    private var handlerStarted = false
    private var dateTime: LocalDateTime? = null

    private val idleRunnable = Runnable {
        handlerStarted = false
        onIdleTimeout()
        Logger.w("RUNNING TIMEOUT MESSAGE")
        Utils.showMessage(
            this@IdleActivity,
            R.string.info,
            R.string.expired_payment_timer
        ) { _, _ ->
            startActivity(
                Intent(this@IdleActivity, MainActivity::class.java).apply {
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and drops the
                    // activities above it.
                    flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            )
            finish()
        }
    }

    override fun onStart() {
        // This is the time the background check measures from. refreshIdleTimer does not update
        // it.
        dateTime = LocalDateTime.now()
        refreshIdleTimer()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        stopIdleTimer()
    }

    protected open fun onIdleTimeout() {
        Logger.w("Idle time reached! ")
    }

    protected fun stopIdleTimer() {
        mainHandler.removeCallbacks(idleRunnable)
        handlerStarted = false
    }

    fun refreshIdleTimer() {
        Logger.w("Refreshing Idle timer. idleTime: ${idleTime.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds} seconds")
        // Removing first keeps at most one timeout pending.
        mainHandler.removeCallbacks(idleRunnable)
        mainHandler.postDelayed(idleRunnable, idleTime)
        handlerStarted = true
    }

    override fun onApplicationDidEnterBackground() {
        val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        if (handlerStarted) {
            editor.putString(localClassName, dateTime.toString())
        } else {
            editor.remove(localClassName)
        }
        // commit writes synchronously, so the time is stored before the background transition
        // continues.
        editor.commit()
        super.onApplicationDidEnterBackground()
    }

    override fun onApplicationWillEnterForeground() {
        super.onApplicationWillEnterForeground()
        val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        if (sharedPref.contains(localClassName).not()) {
            return
        }
        val timeCreated = LocalDateTime.parse(
            sharedPref.getString(
                localClassName,
                LocalDateTime.now().toString()
            )
        )
        // With idleTime 90000 and 60000 ms elapsed, 30000 ms are reposted. Past 90000 ms the
        // timeout runs at once on the calling thread.
        if (ChronoUnit.MILLIS.between(timeCreated, LocalDateTime.now()) > idleTime) {
            idleRunnable.run()
        } else {
            mainHandler.removeCallbacks(idleRunnable)
            mainHandler.postDelayed(
                idleRunnable,
                idleTime - ChronoUnit.MILLIS.between(timeCreated, LocalDateTime.now())
            )
        }
    }
}
