/*
 * A logging facade. The logcat overloads have empty bodies, so only s and e have an effect: s adds
 * a Sentry breadcrumb and e reports an exception to Sentry.
 */
package pt.dorririx.biip.common

import android.util.Log
import io.sentry.Sentry

object Logger {

  private const val TAG = "BiipLog"

  @JvmStatic
  fun log(msg: String?) {
    log(TAG, msg ?: "")
  }

  @JvmStatic
  fun w(str: String?) {
    w(msg = str)
  }

  @JvmStatic
  fun w(e: Throwable?) {
    if (e != null) {
      // A null throwable is ignored. Otherwise its message and stack trace go to w.
      w(msg = e.localizedMessage.orEmpty() + "\n" + Log.getStackTraceString(e))
    }
  }

  @JvmStatic
  fun s(msg: String) {
    log(msg)
    Sentry.addBreadcrumb(msg)
  }

  enum class Level {
    V,
    D,
    I,
    W
  }

  @JvmStatic
  fun log(tag: String = TAG, msg: String?) {
    // Logcat output is disabled.
  }

  @JvmStatic
  fun w(tag: String = TAG, msg: String?) {
    // Logcat output is disabled.
  }

  @JvmStatic
  @JvmOverloads
  fun e(msg: String = "", e: Throwable? = null) {
    // Without an exception nothing is sent, even when the message is not blank.
    if (e == null) {
      return
    }
    if (msg.isNotBlank()) {
      s(msg)
    }
    Sentry.captureException(e)
  }

  @JvmStatic
  fun e(e: Exception?) {
    e("", e)
  }

  @JvmStatic
  fun log(level: Level = Level.V, msg: String?, tag: String = TAG) {
    // Logcat output is disabled.
  }
}
