/*
 * Robolectric tests of the app's start paths, run against a stub server that is started before
 * each test: a saved login opening the main screen, the six-page onboarding ending back on the
 * splash, each drawer screen plus a session the server drops, and a data fetch whose stored token
 * is renewed before it succeeds. Screens come from the Ui helpers and AccountSteps, and each test
 * polls with Ui.waitFor until the app reaches the state it checks. The expired-session test relies
 * on exitBlocked, which turns the app's process exit into an exception the test can catch and
 * inspect.
 */
package pt.dorririx.biip.account

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.dorririx.biip.MainActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.SplashActivity
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.account.AccountSteps.app
import pt.dorririx.biip.account.AccountSteps.pass
import pt.dorririx.biip.account.AccountSteps.serverUser
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.AppDataResponse
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.fragments.FAQFragment
import pt.dorririx.biip.fragments.GestaoContaFragment
import pt.dorririx.biip.fragments.HistoricoFragment
import pt.dorririx.biip.fragments.InformacaoFragment
import pt.dorririx.biip.fragments.MainFragment
import pt.dorririx.biip.fragments.NotificacoesFragment
import java.security.Permission

/** Jobs A1 (saved login), A2 (onboarding), A8 (main screen, drawer, session check) and the 401 retry (issue 6). */
@RunWith(RobolectricTestRunner::class)
class AccountStartTest {
    /**
     * Starts the stub server before every test, so no test depends on server state left by
     * another.
     */
    @Before
    fun server() = Stub.start()

    @Test
    fun savedLoginOpensMainScreen() {
        val main = Ui.loggedIn().get()
        assertEquals(MainActivity::class.java, main.javaClass)
        // The name comes from the user data stored on the device, and "1" is the user id the
        // server has bound to this device's Firebase user, so both sides of the login are checked.
        assertEquals("Ana Silva", UserData.getUserData(app)!!.user.data.nome)
        assertEquals("1", serverUser())
    }

    @Test
    fun onboardingSixPagesThenSplashButtons() {
        // AccountSteps.onboarded() is not called here, so the splash opens onboarding as the next
        // screen.
        val splash = AccountSteps.splash()
        val onboarding = Ui.next(splash)
        val pager = onboarding.findViewById<ViewPager2>(R.id.pager)
        assertEquals(6, onboarding.findViewById<TabLayout>(R.id.indicator).tabCount)
        // Index 5 is the last of the six pages, counting from zero.
        pager.currentItem = 5
        // The skip button's label changes to the continue text only on the last page, so clicking
        // it before this would skip onboarding rather than finish it.
        Ui.waitFor { onboarding.findViewById<TextView>(R.id.skip).text == app.getString(R.string.continuar) }
        onboarding.findViewById<View>(R.id.skip).performClick()
        assertTrue(onboarding.isFinishing)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("onboarding_complete", false))
        // Runs two seconds of main-looper time, so the splash's delayed layout change happens
        // before its constraints are read.
        pass(2)
        val buttons = splash.findViewById<View>(R.id.splash_buttons).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, buttons.bottomToBottom)
    }

    @Test
    fun drawerItemsAndExpiredLogin() {
        val controller = Ui.loggedIn()
        val main = controller.get()
        // A lambda rather than a value, so every call reads the fragment showing at that moment.
        val frame = { main.supportFragmentManager.findFragmentById(R.id.mainframe) }
        val items = listOf(R.id.faq to FAQFragment::class.java, R.id.legal to InformacaoFragment::class.java,
            R.id.notificacoes to NotificacoesFragment::class.java, R.id.historico to HistoricoFragment::class.java,
            R.id.gestao_conta to GestaoContaFragment::class.java)
        for ((item, screen) in items) {
            main.findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(item, 0)
            // Waits for both the fragment's type and its created view, because the toolbar is
            // looked up inside that view on the next line.
            Ui.waitFor { screen.isInstance(frame()) && frame()!!.view != null }
            frame()!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_home, 0)
            // Each drawer screen must lead back to MainFragment before the next menu item is
            // tried.
            Ui.waitFor { frame() is MainFragment }
        }

        // The session checks on resume so far found it valid; then the server forgets it: the next resume logs out.
        assertTrue((ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing != true)
        // Calls the stub's control endpoint to reset its state, which drops the session the
        // previous resumes found valid.
        Stub.call("POST", "https://mobile-backend.example/control/reset")
        // Pausing and resuming the activity makes it check the session again.
        controller.pause().resume()
        Ui.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val restart = exitBlocked {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            // This condition never holds, so the block ends only when the refused exit, or some
            // other failure, throws.
            Ui.waitFor { false }
        }
        // The app asked to exit with status 0 once the dialog's neutral button was pressed.
        assertEquals("exit 0", restart)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // The splash is started with CLEAR_TASK, so the old task's screens are not kept behind it.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(LoginRequest.getCurrentLogin(app))
        assertTrue(main.isFinishing)
    }

    @Test
    fun unknownTokenIsRenewedAndRetried() {
        // Stores a token the server does not know, so the first request is refused and the
        // renew-and-retry path has to run.
        Utils.setFirebaseToken(app, "idt-unknown", null)
        var data: AppDataResponse? = null
        ApiController.getInstance(app).fetchData(object : ApiController.GenericListener<AppDataResponse> {
            override fun onSuccess(response: AppDataResponse?) { data = response }
            // error() throws, so any failure that reaches the listener fails the test with its
            // code and message.
            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) = error("$errorCode $errorMessage")
        })
        Ui.waitFor { data != null }
        assertTrue(data!!.data!!.informacaoLegal!!.isNotEmpty())
        // A changed token shows that a new one was obtained before the retried request succeeded.
        assertNotEquals("idt-unknown", Utils.getFirebaseToken(app))
    }

    /** Runs [block] with System.exit refused (the app ends its process to restart); returns the refused exit. */
    private fun exitBlocked(block: () -> Unit): String? {
        // Every permission check is allowed, so only System.exit is refused; checkExit throws, for
        // example "exit 0" for status 0.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            block()
        } catch (e: Exception) {
            var cause: Throwable? = e
            // The SecurityException may reach here wrapped by the code that ran the click, so the
            // cause chain is walked until one is found.
            while (cause != null && cause !is SecurityException) cause = cause.cause
            // Returns the refused exit's message, or rethrows the original exception when no
            // SecurityException is in the chain, so unrelated failures still fail the test.
            return cause?.message ?: throw e
        } finally {
            // Removes the security manager even after a throw, so later tests run without it.
            System.setSecurityManager(null)
        }
        // Null means the block finished without any exit attempt.
        return null
    }
}
