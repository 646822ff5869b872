/*
 * Drives sign-up twice through real screens under Robolectric. The first run picks Portugal and a
 * phone number. The second keeps the device country and types an e-mail. Each run goes from the
 * splash screen through the registry screen, the SMS code and the first password to the main
 * screen. It then logs in through ApiController to show the server now holds the account and its
 * password. The saved login is cleared between the runs, so the second starts signed out.
 */
package pt.dorririx.biip.account

import android.app.Activity
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.dorririx.biip.MainActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.account.AccountSteps.app
import pt.dorririx.biip.account.AccountSteps.click
import pt.dorririx.biip.account.AccountSteps.pickCountry
import pt.dorririx.biip.account.AccountSteps.type
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.api.models.LoginResponse
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.user.PasswordActivity
import pt.dorririx.biip.user.SMSActivity

/** Job A6: sign up by phone (pt) and by e-mail (other countries), code, first password, main screen. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    @Before
    fun server() {
        Stub.start()
        AccountSteps.onboarded()
    }

    @Test
    fun signUpByPhoneAndByEmail() {
        // The code is looked up by the full number with its +351 prefix. The login request instead
        // splits the number into pais 351 and the bare number.
        signUp("pt", "913000111", "+351913000111", "primeira1")
        // The server's user record must hold the number as typed, without the country prefix.
        assertEquals("913000111", loginOnServer(LoginRequest().apply { pais = "351"; telemovel = "913000111"; password = "primeira1" }).user.data.telemovel)

        Utils.clearLoginData(app) // signed out again before the second account
        // A null country keeps the device country, so signUp expects the contact field to offer an
        // e-mail keyboard. The code is then keyed by the e-mail itself.
        signUp(null, "novo@example.com", "novo@example.com", "primeira2")
        assertEquals("novo@example.com", loginOnServer(LoginRequest().apply { email = "novo@example.com"; password = "primeira2" }).user.data.email)
    }

    /**
     * country is picked in the registry screen only when given. contact goes into the telefone
     * field. codeTo is the key Stub.smsCode uses to find the code that was sent. password is typed
     * as both the new password and its confirmation.
     */
    private fun signUp(country: String?, contact: String, codeTo: String, password: String) {
        val splash = AccountSteps.splash()
        click(splash, R.id.button_sign_up)
        val registry = Ui.next(splash)
        if (country != null) pickCountry(registry, country) else assertTrue(AccountSteps.emailKeyboard(registry)) // device country (US)
        type(registry, R.id.telefone, contact)
        // Both consent boxes are ticked directly on the views before the create-account click.
        registry.findViewById<CheckBox>(R.id.accept_terms).isChecked = true
        registry.findViewById<CheckBox>(R.id.allow_data_use).isChecked = true
        click(registry, R.id.button_create_account)

        // Each Ui.next result is cast to the screen expected next, so reaching any other screen
        // fails with a ClassCastException.
        val sms = Ui.next(registry) as SMSActivity
        type(sms, R.id.sms, Stub.smsCode(codeTo))
        click(sms, R.id.button_sms)

        val first = Ui.next(sms) as PasswordActivity
        type(first, R.id.new_password, password)
        type(first, R.id.password_confirmation, password)
        click(first, R.id.buttonGravar)
        // The password screen's result code is read only after it is finishing, since saving
        // completes asynchronously.
        Ui.waitFor { first.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        // The result is handed to SMSActivity by hand with receiveResult. Only after that is
        // MainActivity expected as the next screen it starts.
        shadowOf(sms).receiveResult(first.intent, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java, Ui.next(sms).javaClass)
        assertEquals(password, LoginRequest.getCurrentLogin(app)!!.password)
    }

    /** Logs in through the app's own client; the server must know the new account and its password. */
    private fun loginOnServer(request: LoginRequest): pt.dorririx.biip.api.models.UserData {
        // The callback fills response, and waitFor below polls until it is set.
        var response: LoginResponse? = null
        ApiController.getInstance(app).login(request, object : ApiController.GenericListener<LoginResponse> {
            override fun onSuccess(response0: LoginResponse?) { response = response0 }
            // A failure throws from inside the callback with the error code and message, instead
            // of leaving response null.
            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) = error("$errorCode $errorMessage")
        })
        Ui.waitFor { response != null }
        assertTrue(response!!.isSuccess)
        // Either !! fails the test if the server answered success without a user record.
        return response!!.data!!
    }
}
