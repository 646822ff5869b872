/*
 * MainActivity hosts a navigation drawer and a main fragment in the mainframe container. It swaps
 * in a section fragment for each drawer choice and puts the retained main fragment back when a
 * section reports it has ended. On creation it seeds an empty QRCodeInfo into its intent, attaches
 * or reuses MainFragment, fetches app data and shows the version label. Links arriving through
 * onPostCreate and onNewIntent are forwarded to the main fragment, and onResume asks for
 * notification permission and then checks login status. When MainFragment needs configs, the
 * activity copies its QR data into qrCodeInfo, requests the configs, merges the flags, saves them
 * and reopens through the fragment; logout clears the session and restarts at SplashActivity.
 */
package pt.dorririx.biip

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging

import org.json.JSONObject

import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.AppDataResponse
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.broker.BrokerClientActivity
import pt.dorririx.biip.broker.CheckSession
import pt.dorririx.biip.broker.Config
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.ConfigsRequestMessage
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.ZSMessageParser
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.fragments.BaseFragment
import pt.dorririx.biip.fragments.FAQFragment
import pt.dorririx.biip.fragments.GestaoContaFragment
import pt.dorririx.biip.fragments.HistoricoFragment
import pt.dorririx.biip.fragments.InformacaoFragment
import pt.dorririx.biip.fragments.MainFragment
import pt.dorririx.biip.fragments.NotificacoesFragment

class MainActivity : BrokerClientActivity(), NavigationView.OnNavigationItemSelectedListener,
    BaseFragment.FragmentEnd, MainFragment.MainFragmentListener {
    /**
     * Nullable because it is only found in onCreate; it is handed to every section fragment, and
     * the Historico and GestaoConta branches force it with !!.
     */
    private var drawerLayout: DrawerLayout? = null

    /**
     * Kept so onFragmentEnd can put this same instance back, and so Firebase links can be
     * forwarded to it.
     */
    private var mainFragment: MainFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that any intent reading done there already sees an empty
        // QRCodeInfo under "QRCode".
        intent.putExtra("QRCode", QRCodeInfo())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        /**
         * Init the drawer and the navigation view, which is referenced through the id navigation
         */
        drawerLayout = findViewById(R.id.drawerLayout)
        val navigationView: NavigationView = findViewById(R.id.navigation)
        navigationView.setNavigationItemSelectedListener(this)

        // Reuse the main fragment if it is already attached, otherwise create it
        val existingFragment = supportFragmentManager.findFragmentByTag("MainFragment")
        // After recreation the fragment manager restores the tagged fragment, so it is relinked to
        // the new drawer and listeners instead of keeping references to the old activity.
        if (existingFragment is MainFragment) {
            mainFragment = existingFragment
            mainFragment?.let {
                it.linkWithHost(drawerLayout, this, this)
            }

        } else {
            mainFragment = MainFragment.newInstance(drawerLayout, this, this)
            mainFragment?.let {
                val ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.mainframe, it, "MainFragment")

                // commitNow attaches the fragment synchronously, so it is findable by tag and
                // ready before onPostCreate calls handleFirebaseLink; a plain commit would defer
                // that.
                ft.commitNow()
            }
        }
        // A successful response is persisted through saveAppData, and a null response is ignored;
        // a failure is only logged, with no retry.
        ApiController.getInstance(applicationContext).fetchData(object :
            ApiController.GenericListener<AppDataResponse> {
            override fun onSuccess(response: AppDataResponse?) {
                response?.saveAppData(this@MainActivity)
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                Logger.w(errorMessage ?: "")
            }
        })
        // Display APP's version
        val tvAppInfo: TextView? = findViewById(R.id.appInfo)
        // The label joins the app name with a fixed version text.
        tvAppInfo?.text = getString(R.string.app_name) + " 1.9.72 b245"
    }

    // After onStart, so MainFragment's view (and its handlePushNotification) has read "originalIntent" before
    // handleFirebaseLink removes it.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mainFragment?.handleFirebaseLink(null, null)
    }

    /**
     * Builds a CheckSession with interface "session" and method "getStatus", sends it through the
     * broker proxy with two fixed string arguments, and logs either outcome.
     */
    private fun testAPI() {
        val request = CheckSession().apply {
            interf = "session"
            method = "getStatus"
        }
        ApiController.getInstance(this).sendToBrokerProxy(
            request,
            "SGRMUPEFZA",
            "6",
            object : ApiController.GenericListener<String> {
                override fun onSuccess(response: String?) {
                    Logger.w("onSuccess: $response")
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    Logger.w("onFailure: $errorCode - $errorMessage - $errorStrRes")
                }
            })
    }

    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only on API 33 and later, and only if not yet granted, does a request go out; since
            // onResume calls this, the request repeats on each resume while the permission stays
            // ungranted.
            if (ContextCompat.checkSelfPermission(
                    this.applicationContext,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // FCM SDK (and your app) can post notifications.
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_CODE_POST_NOTIFICATION
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only REQUEST_CODE_POST_NOTIFICATION is handled; the empty check covers a cancelled
        // dialog, and a denial is not acted on.
        when (requestCode) {
            REQUEST_CODE_POST_NOTIFICATION ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.w("permissão para notificações concedida")
                }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // getIntent() still returns the launch intent here, so the new one is passed explicitly to
        // the fragment.
        mainFragment?.handleFirebaseLink(null, intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the permission prompt comes before the login status check each
        // time.
        askNotificationPermission()
        checkUserLoginStatus()
    }

    override fun onResponseTimeout() {
        toast(this, R.string.communication_error)
    }

    override fun onStart() {
        super.onStart()
        stopIdleTimer()
    }

    /**
     * Function close drawer navigation in back press key event
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back handling order: an open drawer is closed first, then the fragment back stack is
        // popped, and only with both empty does the activity finish.
        if (drawerLayout?.isDrawerVisible(GravityCompat.START) == true) {
            closeDrawer(null)
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            setResult(RESULT_OK)
            // If the intent has no "requestCode", 0 is read, so SplashActivity is finished too
            // only when this activity was started with REQUEST_MAIN_ACTIVITY.
            if (intent.getIntExtra("requestCode", 0) == SplashActivity.REQUEST_MAIN_ACTIVITY)
                SplashActivity.mInstance?.finish()

            super.onBackPressed()
        }

    }

    /**
     * Function that close drawer Navigation
     */
    fun closeDrawer(v: View?) {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    /**
     * Function that handle all items clicks in Navigation View
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Every branch follows one pattern: build a fresh section fragment, replace the container,
        // commit asynchronously, close the drawer and report the item as handled.
        val ft = supportFragmentManager.beginTransaction()
        // Reordering lets the manager optimise the remove-then-replace pair within one
        // transaction.
        ft.setReorderingAllowed(true)
        when (menuItem.itemId) {
            R.id.faq -> {
                val existingFragment = supportFragmentManager.findFragmentByTag("FAQFragment")
                // On a first tap no tagged fragment exists, so the entry goes onto the back stack;
                // on a repeat tap the old instance is removed and replaced without a new entry, so
                // repeated taps do not stack further entries.
                if (existingFragment != null) {
                    ft.remove(existingFragment)
                } else {
                    ft.addToBackStack("FAQFragment")
                }
                ft.replace(
                    R.id.mainframe, FAQFragment(drawerLayout, this), "FAQFragment"
                )
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                closeDrawer(null)
                return true
            }

            R.id.legal -> {
                val existingFragment = supportFragmentManager.findFragmentByTag("InformacaoFragment")
                if (existingFragment != null) {
                    ft.remove(existingFragment)
                } else {
                    ft.addToBackStack("InformacaoFragment")
                }
                ft.replace(
                    R.id.mainframe, InformacaoFragment(drawerLayout, this), "InformacaoFragment"
                )
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                closeDrawer(null)
                return true
            }

            R.id.notificacoes -> {
                val existingFragment =
                    supportFragmentManager.findFragmentByTag("NotificacoesFragment")
                if (existingFragment != null) {
                    ft.remove(existingFragment)
                } else {
                    ft.addToBackStack("NotificacoesFragment")
                }
                ft.replace(
                    R.id.mainframe, NotificacoesFragment(drawerLayout, this), "NotificacoesFragment"
                )
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                closeDrawer(null)
                return true

            }

            R.id.historico -> {
                val existingFragment = supportFragmentManager.findFragmentByTag("HistoricoFragment")
                if (existingFragment != null) {
                    ft.remove(existingFragment)
                } else {
                    ft.addToBackStack("HistoricoFragment")
                }
                // The !! throws if the drawer was not found in onCreate.
                ft.replace(
                    R.id.mainframe, HistoricoFragment(drawerLayout!!, this), "HistoricoFragment"
                )
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                closeDrawer(null)
                return true

            }

            R.id.gestao_conta -> {
                val existingFragment =
                    supportFragmentManager.findFragmentByTag("GestaoContaFragment")
                if (existingFragment != null) {
                    ft.remove(existingFragment)
                } else {
                    ft.addToBackStack("GestaoContaFragment")
                }
                ft.replace(
                    R.id.mainframe, GestaoContaFragment(drawerLayout!!, this), "GestaoContaFragment"
                )
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                closeDrawer(null)
                return true

            }
        }

        // Unknown ids return false, so NavigationView does not mark the item as selected.
        return false
    }

    /**
     * Swaps the retained main fragment back into the container; any failure, including a null
     * mainFragment, is logged and the app is restarted through Utils.restart.
     */
    override fun onFragmentEnd() {
        try {
            val ft = supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.replace(R.id.mainframe, mainFragment!!)
            ft.commit()
        } catch (e: Exception) {
            Logger.e(e)
            Utils.restart(this)
        }
    }

    override fun onLogout() {
        // MainFragment's logout request goes through the same path as the drawer's logout view
        // click.
        logout(null)
    }

    /**
     * qrCodeInfo is forced with !!, so a null value throws before any request is sent.
     */
    override fun onNeedConfigs(info: QRCodeInfo, instance: MainFragment) {
        qrCodeInfo!!.loja = info.loja
        qrCodeInfo!!.mesa = info.mesa
        qrCodeInfo!!.serial = info.serial
        // A timeout and an unparseable response both end in the same communication error toast.
        sendRequest(
            ConfigsRequestMessage(info.mesa),
            route = Config.GetConfigs,
            showProgress = true,
            onTimeout = { _ ->
                onResponseTimeout()
            }
        ) { _, response, message ->
            var verConta = true
            // Defaults that apply when the response is not valid JSON: both flags true, store
            // open, portugal 1.
            var chamarEmpregado = true
            var portugal = 1
            var storeOpen = true
            try {
                val json = JSONObject(response)
                verConta = json.optBoolean("verConta", true)
                chamarEmpregado = json.optBoolean("chamarEmpregado", true)
                // A missing "portugal" key reads as -1 so its absence can be told apart from a
                // real value.
                portugal = json.optInt("portugal", -1)
                storeOpen = json.optBoolean("storeOpen", true)
            } catch (e: Exception) {
                Logger.w(e)
            }
            // The parsed Configs object receives the flags read above, because the JSON read and
            // the parser are separate passes over the same response.
            val configsMessage = ZSMessageParser.parseMessage(response, Configs::class.java)
            if (configsMessage != null) {
                configsMessage.verConta = verConta
                configsMessage.chamarEmpregado = chamarEmpregado
                // Only a missing key forces portugal to 1; for example, a response with
                // "portugal": 0 keeps whatever value ZSMessageParser produced.
                if (portugal == -1)
                    configsMessage.portugal = 1
                configsMessage.isStoreOpen = storeOpen
                // elapsedRealtime counts from boot and is not wall-clock time, so savedAt is only
                // comparable with later elapsedRealtime readings.
                configsMessage.savedAt = SystemClock.elapsedRealtime()
                Configs.setConfigs(this, configsMessage)
                // Configs are saved before the fragment opens the next screen, so that screen can
                // read them.
                instance.openActivity(info)
            } else {
                onResponseTimeout()
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task, leaving SplashActivity as the
     * only one.
     */
    fun logoutExit() {
        Utils.clearLoginData(this)
        Utils.hideProgress()
        finish()
        val intent = Intent(this, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    fun logout(v: View?) {
        Utils.showProgress(this@MainActivity)
        // The Firebase uid is captured before the API call so the topic can still be named after
        // the server logout.
        val userId = FirebaseAuth.getInstance().currentUser?.uid
        ApiController.getInstance(applicationContext).logout(object :
            ApiController.RequestListener {
            override fun onSuccess(response: Any?) {
                // Push topics are keyed by uid, so this stops messages for the user who is
                // leaving.
                if (userId != null) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(userId)
                }
                Utils.updateFirebaseTokenOnLogout(this@MainActivity)
                val request = LoginRequest.getCurrentLogin(this@MainActivity)
                // Without a stored login there is no social session to end, so the local data is
                // cleared at once.
                if (request == null) {
                    this@MainActivity.logoutExit()
                } else {
                    when (request.socialId) {
                        1 -> {
                            //Google Logout
                            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID")
                                .build()
                            val googleSignInClient = GoogleSignIn.getClient(this@MainActivity, gso)
                            // The exit runs on completion whatever the sign-out outcome, so a
                            // Google failure never blocks the local logout.
                            googleSignInClient.signOut().addOnCompleteListener {
                                this@MainActivity.logoutExit()
                            }
                        }

                        2 -> {
                            this@MainActivity.logoutExit()
                        }

                        else -> {
                            this@MainActivity.logoutExit()
                        }
                    }
                }
            }

            // On failure the progress is hidden and the message shown, and no login data is
            // cleared.
            override fun onFailure(message: String) {
                Utils.hideProgress()
                toast(this@MainActivity, message)
            }

        })
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the notification permission reply.
         */
        private const val REQUEST_CODE_POST_NOTIFICATION = 11
    }
}
