/*
 * Acts as the app's start screen and decides whether the user goes straight into MainActivity or
 * stays here to log in. Control runs in a chain: onCreate calls initLoad, which asks Play for an
 * immediate in-app update and otherwise calls load. load signs into Firebase (anonymously if
 * needed), and getFirebaseToken stores a fresh ID token before calling startHandler. startHandler
 * replays the saved login, by email and password or by Google through socialLogin, or falls back
 * to onBoarding. The flows share mAuth, mGoogleSignInClient and the launchers, which load and
 * onCreate must set before any click or callback uses them, and a static mInstance points at the
 * live instance.
 */
package pt.dorririx.biip

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging

import java.util.Locale

import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.AppDataResponse
import pt.dorririx.biip.api.models.AppDataResponse.AppData.InformacaoLegal.InformacaoContent.IdiomaInformacao
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.api.models.LoginResponse
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.extensions.setDebounceClickListener
import pt.dorririx.biip.fragments.TextActivity
import pt.dorririx.biip.onboarding.OnboardingActivity
import pt.dorririx.biip.user.LoginActivity
import pt.dorririx.biip.user.RegistryActivity

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned in load(). doLogin and socialLogin read its currentUser to subscribe to the user's
     * messaging topic.
     */
    internal var mAuth: FirebaseAuth? = null
    /**
     * Assigned in load(), the same place the Google button listener is attached, so googleSignIn
     * and the sign-out calls in socialLogin find it non-null.
     */
    internal var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Registered in onCreate because registerForActivityResult must run before the activity is
     * started. Its callback is empty, so whatever MainActivity returns is dropped.
     */
    internal var mainLauncher: ActivityResultLauncher<Intent>? = null

    // Register for Activity Result (Google Sign-In)
    private val googleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The returned task has already completed, so handleGoogleSignIn can read its result
            // synchronously. Any non-OK result, such as a cancelled chooser, is ignored and the
            // splash stays as it is.
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            handleGoogleSignIn(task)
        }
    }

    // Launcher for login and sign-up
    private var newActivityLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies before any view is inflated.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        // Both launchers have empty callbacks; they exist only so these screens can be started
        // through the result API.
        mainLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }
        newActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

        Utils.checkForGooglePlayServices(this)

        initLoad()
    }

    /**
     * Created in initLoad and reused by onResume to resume an update flow that is already running.
     */
    private var appUpdateManager: AppUpdateManager? = null

    /**
     * On every resume the update info is queried again. Only an app-started immediate update still
     * in progress resumes its flow. Any other state, or a query failure, does nothing here (initLoad
     * has already called load()), while a failed resume falls through to load().
     */
    override fun onResume() {
        super.onResume()
        if (appUpdateManager != null) {
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                // Resume an immediate update that is already in progress.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        // The flow's outcome comes back through onActivityResult under
                        // REQUEST_UPDATE.
                        appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_UPDATE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e(e)
                        load()
                    }
                }
            }
        } else load()
    }

    /**
     * Called from onCreate, and again from onActivityResult when an update flow does not return
     * RESULT_OK, so it re-inflates the layout and recreates the update manager each time. Every
     * outcome except a successfully started immediate flow ends in load(). For example,
     * UPDATE_AVAILABLE with only the flexible type allowed goes to load(), and so does
     * NO_UPDATE_AVAILABLE.
     */
    private fun initLoad() {
        setContentView(R.layout.activity_splash)

        appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // When the flow starts, load() is not called here; loading resumes only if
                        // the flow comes back without RESULT_OK.
                        appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_UPDATE)
                    } catch (e: IntentSender.SendIntentException) {
                        load()
                    }
                } else {
                    load()
                }
            } else {
                load()
            }
        }.addOnFailureListener { load() }

        // Set on every initLoad; onDestroy clears it only when it still points at this instance.
        mInstance = this@SplashActivity
    }

    /**
     * Can run more than once (from initLoad and from onResume), and each run replaces the click
     * listeners and the Google client. Its only exits are getFirebaseToken, which continues the
     * chain, or errorAndExit.
     */
    private fun load() {
        createNotificationChannel()

        findViewById<View>(R.id.button_login).setDebounceClickListener { login() }
        findViewById<View>(R.id.button_sign_up).setDebounceClickListener { signUp() }
        findViewById<View>(R.id.google_sign_in).setDebounceClickListener { googleSignIn() }

        // Configure Google Sign-In
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance()

        // Sign in anonymously if there is no current user.
        val mUser = mAuth?.currentUser
        if (mUser == null) {
            // A failed anonymous sign-in means no token can be obtained, so the user gets the
            // error dialog instead of the login buttons.
            mAuth?.signInAnonymously()!!.addOnCompleteListener { task ->
                // Get the new token and save it to preferences
                if (task.isSuccessful) {
                    getFirebaseToken(mAuth?.currentUser)
                } else {
                    errorAndExit()
                }
            }
        } else {
            getFirebaseToken(mUser)
        }
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val description = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Notifications posted elsewhere must use this same channel id to land on this
            // channel.
            val channel = NotificationChannel("NEW_BIIP_CHANNEL_ID", name, importance)
            channel.description = description
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * The one-off refresh feeds startHandler, so saved logins are replayed only after a token has
     * been stored. The database listener keeps refreshing the stored token afterwards, for as long
     * as it stays attached.
     */
    private fun getFirebaseToken(mUser: FirebaseUser?) {
        if (mUser == null) {
            errorAndExit()
            return
        }
        val uid = mUser.uid

        Logger.w("getFirebaseToken FirebaseUser user ID " + uid)

        // Passing true forces a new token from the server instead of a cached one.
        mUser.getIdToken(true).addOnCompleteListener { task: Task<GetTokenResult> ->
            if (task.isSuccessful) {
                val token = task.result.token
                Utils.setFirebaseToken(this@SplashActivity, token, uid)
                Logger.w("signInAnonymously GOT NEW FIREBASE TOKEN")
                // Runs only on success; a failed refresh shows the error dialog, and no login is
                // attempted.
                startHandler()
            }
            else errorAndExit()
        }

        // Refresh the token whenever refreshTime changes
        val database = FirebaseDatabase.getInstance()
        val refreshTimeRef = database.getReference("ReadOnly/" + mUser.uid + "/refreshTime")
        Logger.w("Watching reference to refresh token: $refreshTimeRef")
        // A ValueEventListener fires once with the current value as soon as it is attached and
        // again on each change, so the token is also refreshed right at startup.
        refreshTimeRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                mUser.getIdToken(true).addOnCompleteListener { task: Task<GetTokenResult> ->
                    if (task.isSuccessful) {
                        val token = task.result.token
                        Utils.setFirebaseToken(this@SplashActivity, token, mUser.uid)
                        Logger.w("DatabaseReference GOT NEW FIREBASE TOKEN")
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled read is only logged; the last stored token stays in place.
                Logger.e("::getFirebaseToken:: Failed to read value from realtime ddatabase. " + databaseError.message, databaseError.toException())
            }
        })
    }

    /**
     * The dialog's only button closes the dialog and finishes the activity. Any exception while
     * building or showing it is swallowed, so no dialog appears in that case.
     */
    private fun errorAndExit() {
        try {
            val dialog = AlertDialog.Builder(this, R.style.Biip_Dialog)
                    .setTitle(R.string.error).setMessage(R.string.network_error)
                    .setNeutralButton(R.string.fechar) { dlg: DialogInterface, _: Int ->
                        dlg.dismiss()
                        finish()
                    }.create()

            // The default window background is cleared, so only the dialog layout's own background
            // is drawn.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            // AlertDialog creates its buttons only when shown, so the button is fetched after
            // show().
            val neutralButton: Button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            val layoutParams = neutralButton.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            neutralButton.layoutParams = layoutParams
        } catch (exception: Exception) {
        }
    }

    /**
     * The saved socialId picks the path. 1 replays Google with the last signed-in account, 2 goes
     * to onBoarding, and anything else, including no value, is treated as email and password. If
     * no login is saved, onboarding is shown.
     */
    private fun startHandler() {

        val currentLogin = LoginRequest.getCurrentLogin(this)
        if (currentLogin == null) {
            onBoarding()
        } else {
            when (currentLogin.socialId) {
                1 -> {
                    // When Google no longer has a signed-in account, the user falls back to
                    // onBoarding rather than being sent to the account chooser.
                    val account = GoogleSignIn.getLastSignedInAccount(this)
                    if (account != null) {
                         socialLogin(account.idToken, 1)
                    }
                    else onBoarding()
                }
                2 -> {
                    onBoarding()
                }
                else -> {
                    // Login using e-mail and password
                    if ((currentLogin.telemovel == null) || (currentLogin.telemovel == "")) currentLogin.telemovel = currentLogin.email
                    doLogin(currentLogin)
                }
            }
        }
    }

    /**
     * On success, MainActivity gets the splash's original intent and, when that intent carried a
     * URI, its string under "biipLink", so links can be handled after login. Any API failure drops
     * back to onBoarding, which brings up the buttons.
     */
    private fun doLogin(login: LoginRequest) {

        val activity = this
        ApiController.getInstance(applicationContext).login(login, object : ApiController.GenericListener<LoginResponse> {
            override fun onSuccess(response: LoginResponse?) {

                val mUser = mAuth?.currentUser
                if (mUser != null) {
                    // Subscribe to Firebase Push Notifications Channel
                    FirebaseMessaging.getInstance().subscribeToTopic(mUser.uid)
                }
                // A null response still launches MainActivity; only the user-data save is skipped.
                val user = response?.data

                user?.saveUserData(activity)

                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("originalIntent", activity.intent)

                val data = activity.intent
                if ((data != null) && (data.data != null))
                    intent.putExtra("biipLink", data.data.toString())

                intent.putExtra("requestCode", REQUEST_MAIN_ACTIVITY)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                // mainLauncher is registered in onCreate, so it is set by the time any API
                // callback runs.
                mainLauncher!!.launch(intent)
                // Switches the splash to the button layout, so returning from MainActivity shows
                // the login options.
                animate()
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, errorStrId: Int) {
                onBoarding()
            }
        }, 0)
    }

    /**
     * The onboarding_complete flag is only read here, never written. The buttons are animated in
     * after 1000 ms whether or not OnboardingActivity was started.
     */
    internal fun onBoarding() {
        /**
         * Display Onboarding for the first time usage
         */
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("onboarding_complete", false))
            startActivity(Intent(this, OnboardingActivity::class.java))

        Handler(Looper.getMainLooper()).postDelayed({
            animate()
        }, 1000)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed update restarts initLoad, which queries Play again. If the update
        // is still available and immediate is allowed, the flow is offered again; otherwise load()
        // runs.
        if ((requestCode == REQUEST_UPDATE) && (resultCode != Activity.RESULT_OK))
            initLoad()
    }

    /**
     * getResult throws ApiException when sign-in failed, and its message is toasted. On success
     * the progress indicator shown here is hidden by socialLogin's callbacks.
     */
    private fun handleGoogleSignIn(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            Utils.showProgress(this)
            socialLogin(account.idToken, 1)
        } catch (e: ApiException) {
            toast(this, e.localizedMessage)
        }
    }

    /**
     * Opens TextActivity for the first entry whose chosen-language content has the tag
     * "termos-e-condicoes". If no entry matches or the response is empty, nothing opens, but the
     * progress indicator is still hidden.
     */
    private fun showTermsAndConditions() {
        Utils.showProgress(this)
        val activity = this
        ApiController.getInstance(applicationContext).fetchData(object : ApiController.GenericListener<AppDataResponse> {
            override fun onSuccess(response: AppDataResponse?) {
                // The language code is used as a field name on the content object, so "pt" reads
                // content.pt. For a language with no such field, such as "fr", or no content in it,
                // en is used, then pt.
                val lang = Locale.getDefault().language.lowercase(Locale.getDefault())
                var informacaoLegal: IdiomaInformacao? = null
                response?.data?.informacaoLegal?.let { list ->
                    for (info in list) {
                        informacaoLegal =
                            try {
                                val field = info.content.javaClass.getField(lang)
                                field[info.content] as IdiomaInformacao? ?: info.content.en ?: info.content.pt
                            } catch (e: NoSuchFieldException) {
                                info.content.en ?: info.content.pt
                            } catch (fe: IllegalAccessException) {
                                info.content.en ?: info.content.pt
                            }
                        // The tag is checked on the entry picked for the language, so the match
                        // depends on which language version was chosen.
                        if (informacaoLegal?.tag == "termos-e-condicoes") {

                            // The activity is not started when this screen is already finishing;
                            // the loop still stops at the match.
                            if (!isFinishing) {
                                val intent = Intent(activity, TextActivity::class.java)
                                intent.putExtra("titulo", getString(R.string.informacao_legal))
                                intent.putExtra("subTitulo", informacaoLegal!!.title)
                                intent.putExtra("texto", informacaoLegal!!.text)
                                activity.startActivity(intent)
                                activity.overridePendingTransition(R.anim.enter, R.anim.exit)
                            }
                            break
                        }
                    }
                }
                Utils.hideProgress()
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, errorStrId: Int) {
                Utils.hideProgress()
                toast(activity, errorMsg)
            }
        }, 0)
    }

    internal interface OnTermsAndConditionsListener {
        fun onTermsAndConditions(result: Boolean)
    }

    private fun termsAndConditions(email: String?, listener: OnTermsAndConditionsListener) {
        // Acceptance is stored per email under "<email>_terms" with 1 meaning accepted. A null
        // email produces the key "null_terms", shared by every login without an email.
        val termsAccepted = PreferenceManager.getDefaultSharedPreferences(this).getInt("${email}_terms", 0)
        if (termsAccepted == 0) {
            val view = layoutInflater.inflate(R.layout.terms_and_conditions_dialog, null)

            val button = view.findViewById<Button>(R.id.buttonContinue)
            val chip = view.findViewById<CheckBox>(R.id.accept_terms)
            // Continue tracks the checkbox, so the terms cannot be accepted without ticking it.
            chip.setOnCheckedChangeListener { _, isChecked -> button.isEnabled = isChecked }

            // Terms and Conditions
            val termsAndConditions = view.findViewById<TextView>(R.id.terms_and_conditions)
            termsAndConditions.paintFlags = termsAndConditions.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            termsAndConditions.setDebounceClickListener { showTermsAndConditions() }

            // Not cancelable, so the listener is reached only through Continue or Back.
            val dialog = AlertDialog.Builder(this, R.style.Biip_Dialog)
                    .setView(view)
                    .setCancelable(false)
                    .create()

            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // When the activity is finishing the dialog is never shown, and the listener is never
            // called.
            if (!isFinishing) dialog.show()

            button.setDebounceClickListener {
                dialog.dismiss()
                // The edit block from core-ktx applies the change asynchronously.
                PreferenceManager.getDefaultSharedPreferences(this).edit {
                    putInt("${email}_terms", 1)
                }
                listener.onTermsAndConditions(true)
            }

            view.findViewById<View>(R.id.button_back)!!.setDebounceClickListener {
                dialog.dismiss()
                listener.onTermsAndConditions(false)
            }
        } else  listener.onTermsAndConditions(true)
    }

    /**
     * accessToken is the Google ID token when id is 1. The user must pass the terms gate before
     * MainActivity opens. Declining the terms, or any API failure, signs Google out when id is 1
     * and returns to onBoarding.
     */
    private fun socialLogin(accessToken: String?, id: Int) {

        val loginRequest = LoginRequest().apply {
            this.accessToken = accessToken
            socialId = id
        }

        ApiController.getInstance(applicationContext).socialLogin(loginRequest, object : ApiController.GenericListener<LoginResponse> {
            override fun onSuccess(response: LoginResponse?) {
                Utils.hideProgress()
                val email = response?.data?.user?.data?.email
                termsAndConditions(email, object : OnTermsAndConditionsListener {
                    override fun onTermsAndConditions(result: Boolean) {
                        if (result) {

                            val mUser = mAuth?.currentUser
                            if (mUser != null) {
                                // Subscribe to Firebase Push Notifications Channel
                                FirebaseMessaging.getInstance().subscribeToTopic(mUser.uid)
                            }

                            // Only socialId is saved and not the token. On the next start,
                            // startHandler takes a fresh idToken from the last signed-in Google
                            // account.
                            LoginRequest().apply { socialId = id }.saveLoginData(this@SplashActivity)
                            response?.data?.saveUserData(this@SplashActivity)

                            val intent = Intent(this@SplashActivity, MainActivity::class.java)
                            intent.putExtra("originalIntent", this@SplashActivity.intent)
                            intent.putExtra("requestCode", REQUEST_MAIN_ACTIVITY)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            mainLauncher!!.launch(intent)
                            animate()
                        } else {
                            if (id == 1) mGoogleSignInClient!!.signOut()
                            onBoarding()
                        }
                    }
                })
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, errorStrId: Int) {
                Utils.hideProgress()
                // Signing out makes getLastSignedInAccount return null, so the next startHandler
                // goes to onBoarding instead of retrying the same account.
                if (id == 1) mGoogleSignInClient!!.signOut()
                onBoarding()
                toast(this@SplashActivity, errorMsg ?: getString(R.string.error))
            }
        }, 0)
    }

    /**
     * The launching intent is forwarded as originalIntent; the result is ignored because
     * newActivityLauncher's callback is empty.
     */
    private fun login() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("originalIntent", getIntent())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        newActivityLauncher!!.launch(intent)
    }

    private fun signUp() {
        val intent = Intent(this, RegistryActivity::class.java)
        intent.putExtra("originalIntent", getIntent())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        newActivityLauncher!!.launch(intent)
    }

    /**
     * The chosen account comes back through googleLauncher into handleGoogleSignIn.
     */
    private fun googleSignIn() {
        val signInIntent = mGoogleSignInClient!!.signInIntent
        googleLauncher.launch(signInIntent)
    }

    /**
     * Copies the constraints of activity_splash_buttons onto the splash root, with a delayed
     * transition that animates the change. The two layouts must share view ids for the constraints
     * to apply. Calling it again once applied changes nothing.
     */
    internal fun animate() {
        val root = findViewById<View>(R.id.splash_layout) as ConstraintLayout

        val constraintSetA = ConstraintSet()
        constraintSetA.clone(root)

        val constraintSetB = ConstraintSet()
        constraintSetB.clone(this, R.layout.activity_splash_buttons)

        TransitionManager.beginDelayedTransition(root)
        constraintSetB.applyTo(root)
    }

    companion object {
        /**
         * Sent to MainActivity as the "requestCode" extra. REQUEST_UPDATE is matched in
         * onActivityResult.
         */
        const val REQUEST_MAIN_ACTIVITY = 2
        private const val REQUEST_UPDATE = 3

        @JvmField
        var mInstance: SplashActivity? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance stored by a later initLoad from being cleared
        // when an older instance is destroyed.
        if (mInstance === this) mInstance = null
    }
}
