package pt.dorririx.biip.extensions

import android.os.SystemClock
import android.view.View

private const val DEBOUNCE_INTERVAL_MS = 1000L

/**
 * Sets a click listener that ignores clicks coming less than a second after the last one it ran.
 */
fun View.setDebounceClickListener(action: () -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < DEBOUNCE_INTERVAL_MS) return@setOnClickListener
        lastClickTime = now
        action()
    }
}
