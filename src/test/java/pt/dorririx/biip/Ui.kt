package pt.dorririx.biip

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pt.dorririx.biip.api.models.LoginRequest
import java.io.File

/** Test helper: runs the main looper while the app's network calls finish, and follows the screens it opens. */
object Ui {
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits until [from] starts another screen of the app, and opens it as the system would (a permission request is passed over). */
    fun next(from: Activity, timeoutMs: Long = 15_000): Activity {
        val intent = started(from, timeoutMs)
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The intent of the next screen of the app that [from] starts. */
    private fun started(from: Activity, timeoutMs: Long): Intent {
        var intent: Intent? = null
        waitFor(timeoutMs) { intent = shadowOf(from).nextStartedActivity; intent?.component != null }
        return intent!!
    }

    /**
     * Ana's login saved by an earlier run (as LoginActivity stores it), onboarding seen and notifications allowed:
     * the splash, opened with [start], logs her in and opens MainActivity, whose controller this answers.
     */
    fun loggedIn(start: Intent? = null): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_complete", true).commit()
        LoginRequest().apply { pais = "351"; telemovel = "912345678"; password = "segredo123"; country = "pt" }.saveLoginData(app)
        while (shadowOf(app).nextStartedActivity != null) Unit // screens earlier steps left unopened
        val intent = started(Robolectric.buildActivity(SplashActivity::class.java, start).setup().get(), 30_000)
        check(intent.component!!.className == MainActivity::class.java.name) { "the splash opened ${intent.component}" }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Writes what [activity] shows to target/screens/<name>.png (needs GraphicsMode NATIVE). */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(Stub.dir.parentFile, "screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
