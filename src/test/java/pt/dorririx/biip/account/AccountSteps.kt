package pt.dorririx.biip.account

import android.app.Activity
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.firebase.auth.FirebaseAuth
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.dorririx.biip.R
import pt.dorririx.biip.SplashActivity
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.common.CountryFlagsAdapter
import java.time.Duration

/** Steps shared by acct1's account tests (A1-A8). */
internal object AccountSteps {
    val app get() = RuntimeEnvironment.getApplication()

    /** Onboarding already seen, as on every start after the first. */
    fun onboarded() = PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_complete", true).commit()

    /** The splash once its buttons are wired (after the update check). */
    fun splash(): SplashActivity {
        while (shadowOf(app).nextStartedActivity != null) Unit // screens earlier steps left unopened
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Ui.waitFor { splash.findViewById<View>(R.id.button_login).hasOnClickListeners() }
        return splash
    }

    /** The user id the server has bound to this device's Firebase user (Devices/<uid>/user), or "null". */
    fun serverUser(): String {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        return org.json.JSONObject(Stub.call("GET", "https://firebase-database.example/db/Devices/$uid/user")).get("value").toString()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = check(activity.findViewById<View>(id).performClick())

    /** Picks a country with the screen's flag picker. */
    fun pickCountry(activity: Activity, iso2: String) {
        click(activity, R.id.pais)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        val pos = (list.adapter as CountryFlagsAdapter).getIndexOf(iso2)
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        Ui.waitFor { !dialog.isShowing }
    }

    /** The contact field takes e-mail text (text class with the e-mail variation). */
    fun emailKeyboard(activity: Activity) =
        activity.findViewById<EditText>(R.id.telefone).inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

    /** Lets the clock pass (delayed posts, click debounce). */
    fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
