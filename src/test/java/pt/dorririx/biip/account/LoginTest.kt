/*
 * Robolectric tests of the account screens reached from the splash: logging in by phone and by
 * e-mail, a wrong password, Google sign-in with its terms dialog, the terms page opened from
 * sign-up, and password recovery. Before each test the stub server is started and onboarding is
 * marked as seen, so the splash offers its buttons directly. loginScreen and logIn drive the login
 * form, and googleSignIn runs the account picker and hands its result back to the splash. Each
 * test then checks the next screen started, the login saved on the device, or the user the server
 * bound to the device.
 */
package pt.dorririx.biip.account

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.android.gms.auth.api.signin.SignInStandInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.dorririx.biip.MainActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.SplashActivity
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.account.AccountSteps.app
import pt.dorririx.biip.account.AccountSteps.click
import pt.dorririx.biip.account.AccountSteps.emailKeyboard
import pt.dorririx.biip.account.AccountSteps.pass
import pt.dorririx.biip.account.AccountSteps.pickCountry
import pt.dorririx.biip.account.AccountSteps.serverUser
import pt.dorririx.biip.account.AccountSteps.type
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.fragments.TextActivity
import pt.dorririx.biip.user.LoginActivity
import pt.dorririx.biip.user.RecoveryActivity

/** Jobs A3 (log in), A4 (Google sign-in), A5 (terms), A7 (password recovery). */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun server() {
        Stub.start()
        // Without this, the splash would open onboarding instead of showing its login buttons.
        AccountSteps.onboarded()
    }

    private fun loginScreen(splash: SplashActivity): LoginActivity {
        click(splash, R.id.button_login)
        var screen = Ui.next(splash)
        // Ui.next may first return a screen that an earlier splash still starts, so it keeps
        // taking screens until the login screen appears.
        while (screen !is LoginActivity) screen = Ui.next(splash) // passes over a screen an earlier step's splash still opens
        return screen
    }

    private fun logIn(login: Activity, user: String, password: String) {
        type(login, R.id.telefone, user)
        type(login, R.id.password, password)
        // Reuses the login screen, so a caller can log in again after a recovery without
        // rebuilding the screen.
        click(login, R.id.button_login)
    }

    @Test
    fun logInByPhoneAndByEmail() {
        val byPhone = loginScreen(AccountSteps.splash())
        // Portugal is picked, so the contact field takes a phone number.
        pickCountry(byPhone, "pt")
        logIn(byPhone, "912345678", "segredo123")
        assertEquals(MainActivity::class.java, Ui.next(byPhone).javaClass)
        assertEquals("1", serverUser())
        assertEquals("912345678", LoginRequest.getCurrentLogin(app)!!.telemovel)
        // The saved login must not contain the password in plain text.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("Login", "")!!.contains("segredo123"))

        // Resets the stub server's state before the second login, so the "1" checked later comes
        // from the e-mail login and not from the phone login.
        Stub.call("POST", "https://mobile-backend.example/control/reset")
        val byEmail = loginScreen(AccountSteps.splash())
        pickCountry(byEmail, "es")
        // Picking Spain switches the contact field's hint and keyboard to e-mail.
        assertEquals(app.getString(R.string.email), byEmail.findViewById<EditText>(R.id.telefone).hint)
        assertTrue(emailKeyboard(byEmail))
        logIn(byEmail, "ana.silva@example.com", "segredo123")
        assertEquals(MainActivity::class.java, Ui.next(byEmail).javaClass)
        assertEquals("1", serverUser())
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val login = loginScreen(AccountSteps.splash())
        logIn(login, "ana.silva@example.com", "errada123")
        Ui.waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the message the server returned.
        assertEquals("Palavra-passe incorrecta", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
        // After a failed login, no user is bound to this device.
        assertEquals("null", serverUser())
    }

    @Test
    fun googleSignInAsksForTermsUntilAccepted() {
        val splash = AccountSteps.splash()
        var terms = googleSignIn(splash, "ana.silva@example.com")
        // The terms link in the dialog opens the terms text screen.
        terms.findViewById<View>(R.id.terms_and_conditions)!!.performClick()
        val text = Ui.next(splash)
        assertEquals(TextActivity::class.java, text.javaClass)
        assertEquals("Terms and conditions", text.findViewById<TextView>(R.id.tv_description).text.toString())
        terms.findViewById<View>(R.id.button_back)!!.performClick()
        pass(2)
        // Declining with the back button starts no screen and saves no login.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertNull(LoginRequest.getCurrentLogin(app))

        terms = googleSignIn(splash, "ana.silva@example.com")
        val continueButton = terms.findViewById<View>(R.id.buttonContinue)!!
        // Continue stays disabled until the terms box is ticked.
        assertTrue(!continueButton.isEnabled)
        terms.findViewById<CheckBox>(R.id.accept_terms)!!.isChecked = true
        continueButton.performClick()
        assertEquals(MainActivity::class.java, Ui.next(splash).javaClass)
        assertEquals(1, LoginRequest.getCurrentLogin(app)!!.socialId)
        // Acceptance is stored under a key made of the e-mail followed by "_terms".
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("ana.silva@example.com_terms", 0))
        assertEquals("1", serverUser())
    }

    /** Splash Google button -> account screen -> back to the splash; returns the terms dialog it then shows. */
    private fun googleSignIn(splash: SplashActivity, email: String): AlertDialog {
        click(splash, R.id.google_sign_in)
        // The Google button opens the account picker, which the test fills in and confirms through
        // the views found by their tags.
        val picker = Ui.next(splash) as SignInStandInActivity
        picker.window.decorView.findViewWithTag<EditText>("email").setText(email)
        picker.window.decorView.findViewWithTag<View>("ok").performClick()
        Ui.waitFor { picker.isFinishing }
        // Robolectric does not deliver activity results on its own, so the picker's result code
        // and data are passed to the splash by hand.
        shadowOf(splash).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Waits until the latest dialog is the one that holds the terms checkbox.
        Ui.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<View>(R.id.accept_terms) != null }
        // Runs two seconds of looper time so the dialog is settled and ready for clicks.
        pass(2)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun termsFromSignUpScreen() {
        val splash = AccountSteps.splash()
        click(splash, R.id.button_sign_up)
        val registry = Ui.next(splash)
        click(registry, R.id.terms_and_conditions)
        val text = Ui.next(registry)
        assertEquals(TextActivity::class.java, text.javaClass)
        assertEquals("Terms and conditions", text.findViewById<TextView>(R.id.tv_description).text.toString())
        // The terms screen opened from sign-up must show non-blank text, not just a title.
        assertTrue(text.findViewById<TextView>(R.id.textContent).text.isNotBlank())
    }

    @Test
    fun recoverPasswordByEmail() {
        val login = loginScreen(AccountSteps.splash())
        click(login, R.id.button_password_recovery)
        val recovery = Ui.next(login) as RecoveryActivity
        // With no country picked, the device country (US) makes both screens take e-mail text.
        assertTrue(emailKeyboard(login) && emailKeyboard(recovery)) // device country (US) on both screens
        pickCountry(recovery, "es")
        // Picking Spain keeps the field on e-mail input.
        assertTrue(emailKeyboard(recovery))
        type(recovery, R.id.telefone, "ana.silva@example.com")
        click(recovery, R.id.button_recovery)
        Ui.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.email_password), info.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The neutral button closes the dialog and finishes the recovery screen, which returns to
        // the login screen.
        info.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Ui.waitFor { recovery.isFinishing }

        // Reads the new password the stub server sent for this contact, then uses it on the login
        // screen still open underneath.
        val newPassword = Stub.smsCode("ana.silva@example.com")
        logIn(login, "ana.silva@example.com", newPassword)
        assertEquals(MainActivity::class.java, Ui.next(login).javaClass)
    }

    @Test
    fun recoveryOpenedWithoutCountryAsksForPhone() {
        // The screen is built with no intent from the login screen, so no country reaches it, and
        // its contact field falls back to the phone hint.
        val recovery = Robolectric.buildActivity(RecoveryActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.telefone), recovery.findViewById<EditText>(R.id.telefone).hint)
    }
}
