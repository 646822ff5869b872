/*
 * Wraps two Retrofit clients (the app backend and the store gateway) behind one process-wide
 * singleton, exposing one method per backend operation that takes a listener instead of returning
 * a result. Most calls go through CallbackProxy, which reduces each HTTP outcome to
 * listener.onSuccess or onFailure(code, message, 0). On a 401 or 4016 code, it signs in to
 * Firebase anonymously, stores a fresh ID token and re-invokes the same public method with a
 * higher retry count. Both clients share one OkHttp Dispatcher, so cancelAllRequests stops
 * in-flight calls on either service. All Retrofit callbacks are delivered on the main thread.
 */
package pt.dorririx.biip.api

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.api.models.AppDataResponse
import pt.dorririx.biip.api.models.BaseResponse
import pt.dorririx.biip.api.models.ChangePhoneRequest
import pt.dorririx.biip.api.models.EmptyRequest
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.api.models.LoginResponse
import pt.dorririx.biip.api.models.LoginStatusResponse
import pt.dorririx.biip.api.models.Nif
import pt.dorririx.biip.api.models.NifUpdateRequest
import pt.dorririx.biip.api.models.PasswordRequest
import pt.dorririx.biip.api.models.PaymentBasket
import pt.dorririx.biip.api.models.RGPDRequest
import pt.dorririx.biip.api.models.ResetPasswordRequest
import pt.dorririx.biip.api.models.SMSRequest
import pt.dorririx.biip.api.models.SignUpRequest
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.dpg.BasketResponse
import pt.dorririx.biip.api.models.freebee.FreebeeCampanhasRequest
import pt.dorririx.biip.api.models.freebee.FreebeeCampanhasResponse
import pt.dorririx.biip.api.models.freebee.FreebeeResponse
import pt.dorririx.biip.api.models.freebee.FreebeeTransacao
import pt.dorririx.biip.api.models.rating.RatingRequest
import pt.dorririx.biip.api.models.rating.RatingResponse
import pt.dorririx.biip.api.models.transaction.DocumentRequest
import pt.dorririx.biip.api.models.transaction.DocumentResponse
import pt.dorririx.biip.broker.BrokerBaseMessage
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.pagamento.api.PaymentStatusResponse
import pt.dorririx.biip.pagamento.mbway.MBWayPaymentBasket

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor is private, so instances come only from getInstance. The Context passed first is
 * kept for the life of the process and reused for headers, preferences and token storage.
 */
class ApiController private constructor(
    private val context: Context
) {
    /**
     * Shared by both OkHttp clients below, so one cancelAll reaches requests to either base URL.
     */
    private val dispatcher: Dispatcher = Dispatcher()
    /**
     * Backend service: 60-second timeouts and the HeaderInterceptor.
     */
    private val appApi: ApiService
    /**
     * Store-gateway service: 15-second timeouts, and no HeaderInterceptor is added to its client.
     */
    private val foApi: FOAPIService

    init {
        // Level NONE means the interceptor stays in the chain but writes nothing. Raising the
        // level here changes logging for both clients at once.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        // Network interceptors run per network attempt, and application interceptors run once per
        // call. HeaderInterceptor is an application interceptor, so every backend request passes
        // through it before redirects or retries.
        val httpClient = OkHttpClient.Builder()
            .addNetworkInterceptor(loggingInterceptor)
            .addInterceptor(HeaderInterceptor(context))
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .dispatcher(dispatcher)
            .build()

        // Pretty printing only changes the whitespace of serialized request bodies. It has no
        // effect on how responses are parsed.
        val gson = GsonBuilder().setPrettyPrinting().create()

        val retrofit = Retrofit.Builder()
            .baseUrl("https://mobile-backend.example/")
            .client(httpClient)
            // Callbacks on the main thread (both clients), as Retrofit does by itself only where it
            // detects Android.
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        appApi = retrofit.create(ApiService::class.java)

        // Same logging interceptor and dispatcher as the backend client, but a shorter timeout, so
        // an unreachable gateway fails within about 15 seconds.
        val foHttpClient = OkHttpClient.Builder()
            .addNetworkInterceptor(loggingInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .dispatcher(dispatcher)
            .build()

        val foRetrofit = Retrofit.Builder()
            .baseUrl(FO_API_BASE_URL)
            .client(foHttpClient)
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        foApi = foRetrofit.create(FOAPIService::class.java)
    }

    /**
     * Cancels queued and running calls on both services. CallbackProxy swallows the resulting
     * callbacks, but the custom callback classes used by signUp, logout and similar methods may
     * still be invoked.
     */
    fun cancelAllRequests() {
        dispatcher.cancelAll()
    }

    /**
     * Shows the pattern shared by every method with a retryCount parameter. The lambda given to
     * CallbackProxy calls this same public method again with the new count, which builds a fresh
     * Call, because a Retrofit Call cannot be enqueued twice. Callers normally omit retryCount so
     * it starts at 0.
     */
    fun login(request: LoginRequest, listener: GenericListener<LoginResponse>, retryCount: Int = 0) {
        appApi.login(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                login(request, listener, it)
            })
    }

    fun getTransactions(listener: GenericListener<LoginResponse>, retryCount: Int = 0) {
        appApi.getTransactions(EmptyRequest())
            .enqueue(CallbackProxy(context, listener, retryCount) {
                getTransactions(listener, it)
            })
    }

    fun socialLogin(request: LoginRequest, listener: GenericListener<LoginResponse>, retryCount: Int = 0) {
        appApi.socialLogin(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                socialLogin(request, listener, it)
            })
    }

    /**
     * Picks the email or phone sign-up endpoint. It has no token-refresh retry: the outcome goes
     * straight to SignUpCallback.
     */
    fun signUp(request: SignUpRequest, listener: RequestListener, email: Boolean) {
        (if (email)
            appApi.signupEmail(request)
        else
            appApi.signup(request))
            .enqueue(SignUpCallback(listener))
    }

    /**
     * phoneChange selects the phone-change confirmation endpoint over sign-up confirmation. Both
     * are sent the same SMSRequest.
     */
    fun confirmSignup(request: SMSRequest, phoneChange: Boolean, listener: RequestListener) {
        (if (phoneChange)
            appApi.confirmPhoneChange(request)
        else
            appApi.confirmSignup(request))
            .enqueue(ConfirmSignupCallback(listener))
    }

    fun alterarPassword(
        request: PasswordRequest,
        listener: GenericListener<BaseResponse>,
        retryCount: Int = 0
    ) {
        appApi.alterarPassword(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                alterarPassword(request, listener, it)
            })
    }

    /**
     * Uses a dedicated callback, so a 401 here does not trigger the Firebase token refresh.
     */
    fun logout(listener: RequestListener) {
        appApi.logout(EmptyRequest())
            .enqueue(LogoutCallback(listener))
    }

    fun reset(
        request: ResetPasswordRequest,
        listener: GenericListener<BaseResponse>,
        retryCount: Int = 0
    ) {
        appApi.reset(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                reset(request, listener, it)
            })
    }

    fun alterarDadosPessoais(
        request: User.Data,
        listener: GenericListener<LoginResponse>,
        retryCount: Int = 0
    ) {
        appApi.alterarDadosPessoais(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                alterarDadosPessoais(request, listener, it)
            })
    }

    fun alterarTelemovel(
        request: ChangePhoneRequest,
        listener: RequestListener
    ) {
        appApi.alterarTelemovel(request)
            .enqueue(AlterarTelemovelCallback(listener))
    }

    /**
     * esquecimento true selects the erasure endpoint, and false selects portability. The flag is
     * passed back into the retry so a retried request hits the same endpoint.
     */
    fun rgpd(
        request: RGPDRequest,
        esquecimento: Boolean,
        listener: GenericListener<BaseResponse>,
        retryCount: Int = 0
    ) {
        (if (esquecimento) appApi.esquecimento(request)
        else appApi.portabilidade(request))
            .enqueue(CallbackProxy(context, listener, retryCount) {
                rgpd(request, esquecimento, listener, it)
            })
    }

    fun fetchData(listener: GenericListener<AppDataResponse>, retryCount: Int = 0) {
        appApi.fetchData(EmptyRequest())
            .enqueue(CallbackProxy(context, listener, retryCount) {
                fetchData(listener, it)
            })
    }

    /**
     * delete takes priority over newNif. With delete=true and newNif=true, only the delete
     * endpoint is called. The retry lambda passes both flags unchanged, so a retry repeats the
     * same branch.
     */
    fun saveNif(
        request: Nif,
        newNif: Boolean,
        delete: Boolean,
        listener: GenericListener<LoginResponse>,
        retryCount: Int = 0
    ) {
        (if (delete)
            appApi.dadosFaturacaoEliminar(request)
        else if (newNif)
            appApi.dadosFaturacaoAdicionar(request)
        else {
            // The edit endpoint takes a different body type, so the fields are copied over.
            // contribuinteAtual and contribuinte both come from request.contribuinte.
            val updateRequest = NifUpdateRequest()
            updateRequest.contribuinteAtual = request.contribuinte
            updateRequest.contribuinte = request.contribuinte
            updateRequest.nome = request.nome
            updateRequest.email = request.email
            updateRequest.pais = request.pais
            appApi.dadosFaturacaoEditar(updateRequest)
        })
            .enqueue(CallbackProxy(context, listener, retryCount) {
                saveNif(request, newNif, delete, listener, it)
            })
    }

    /**
     * Same branch priority as saveNif: delete, then add, then edit. All three send the Address
     * object unchanged.
     */
    fun saveAddress(
        address: Address,
        newAddress: Boolean,
        delete: Boolean,
        listener: GenericListener<LoginResponse>,
        retryCount: Int = 0
    ) {
        (if (delete)
            appApi.dadosMoradaEliminar(address)
        else if (newAddress)
            appApi.dadosMoradaAdicionar(address)
        else
            appApi.dadosMoradaEditar(address))
            .enqueue(CallbackProxy(context, listener, retryCount) {
                saveAddress(address, newAddress, delete, listener, it)
            })
    }

    fun getRatings(request: EmptyRequest, listener: GenericListener<RatingResponse>, retryCount: Int = 0) {
        appApi.getRate(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                getRatings(request, listener, it)
            })
    }

    fun rate(request: RatingRequest, listener: GenericListener<BaseResponse>, retryCount: Int = 0) {
        appApi.rate(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                rate(request, listener, it)
            })
    }

    /**
     * Enqueued with LoyaltyCallback rather than CallbackProxy, so no retryCount exists and no
     * token refresh happens here.
     */
    fun loyalty(request: FreebeeTransacao, listener: GenericListener<FreebeeResponse>) {
        appApi.loyalty(request)
            .enqueue(LoyaltyCallback(listener))
    }

    /**
     * request may be null and is passed to the service as-is.
     */
    fun getCampanhas(
        request: FreebeeCampanhasRequest?,
        listener: GenericListener<FreebeeCampanhasResponse>,
        retryCount: Int = 0
    ) {
        appApi.campanhas(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                getCampanhas(request, listener, it)
            })
    }

    fun dpgCheckout(
        basket: PaymentBasket,
        listener: GenericListener<BasketResponse>,
        retryCount: Int = 0
    ) {
        appApi.dpgCheckout(basket)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                dpgCheckout(basket, listener, it)
            })
    }

    fun getInvoice(
        request: DocumentRequest,
        listener: GenericListener<DocumentResponse>,
        retryCount: Int = 0
    ) {
        appApi.getInvoice(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                getInvoice(request, listener, it)
            })
    }

    fun processMBWayPayment(
        request: MBWayPaymentBasket,
        listener: GenericListener<PaymentStatusResponse>,
        retryCount: Int = 0
    ) {
        appApi.processMBWayPayment(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                processMBWayPayment(request, listener, it)
            })
    }

    fun processPayPalOrNoPayment(
        request: PaymentBasket,
        listener: GenericListener<PaymentStatusResponse>,
        retryCount: Int = 0
    ) {
        appApi.processPayPalPayment(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                processPayPalOrNoPayment(request, listener, it)
            })
    }

    fun processUnlimintCardPayment(
        request: PaymentBasket,
        listener: GenericListener<PaymentStatusResponse>,
        retryCount: Int = 0
    ) {
        appApi.processUnlimintCardPayment(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                processUnlimintCardPayment(request, listener, it)
            })
    }

    fun processUnlimintGooglePayment(
        request: PaymentBasket,
        listener: GenericListener<PaymentStatusResponse>,
        retryCount: Int = 0
    ) {
        appApi.processUnlimintCardPayment(request)
            .enqueue(CallbackProxy(context, listener, retryCount) {
                processUnlimintGooglePayment(request, listener, it)
            })
    }

    /**
     * Succeeds only if the backend reports success == true and a Devices/<uid> node check
     * completes. The Boolean passed to onSuccess is whether that node exists. Every other path
     * calls onFailure(0, null, 0). The context parameter shadows the class field, so logFirUID
     * reads preferences through the caller's Context.
     */
    fun checkUserLoginStatus(context: Context, callback: GenericListener<Boolean>) {
        appApi.checkUserLoginStatus(EmptyRequest())
            .enqueue(object : Callback<LoginStatusResponse> {
                override fun onResponse(call: Call<LoginStatusResponse>, response: Response<LoginStatusResponse>) {
                    if (response.isSuccessful) {
                        val loginStatusResponse = response.body()
                        // A null body or success false or null all fall through to the failure
                        // path below.
                        if (loginStatusResponse?.success == true) {
                            checkFirebaseAccess(callback)
                            return
                        }
                    }
                    logFirUID()
                    callback.onFailure(0, null, 0)
                }

                override fun onFailure(call: Call<LoginStatusResponse>, t: Throwable) {
                    logFirUID()
                    callback.onFailure(0, null, 0)
                }

                // Missing preference keys are logged as empty strings.
                private fun logFirUID() {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    val lastFirUid = prefs.getString("last_fir_uid", "")
                    val currFirUid = prefs.getString("curr_fir_uid", "")
                    Logger.s("Last Firebase User ID: $lastFirUid Current Firebase UserID: $currFirUid")
                    Logger.e("USER LOGIN EXPIRED! $lastFirUid, $currFirUid")
                }
            })
    }

    /**
     * With no signed-in Firebase user, there is no uid to build the path from, so this fails at
     * once without contacting the database.
     */
    private fun checkFirebaseAccess(callback: GenericListener<Boolean>) {
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        if (firebaseUser == null) {
            callback.onFailure(0, null, 0)
            return
        }

        val database = FirebaseDatabase.getInstance()
        val accessPath = "Devices/" + firebaseUser.uid
        Logger.w("Checking Firebase access at path: $accessPath")

        val databaseRef = database.getReference(accessPath)
        // The listener removes itself in its first callback, so at most one result reaches the
        // callback even if the node changes later.
        databaseRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                databaseRef.removeEventListener(this)
                callback.onSuccess(dataSnapshot.exists())
            }

            override fun onCancelled(databaseError: DatabaseError) {
                databaseRef.removeEventListener(this)
                callback.onFailure(0, null, 0)
            }
        })
    }

    /**
     * Goes to the store gateway, so the 15-second timeouts apply and HeaderInterceptor headers are
     * not added.
     */
    fun checkMobileInterfaceStatus(serial: String, loja: String, callback: GenericListener<Boolean>) {
        Logger.w("Checking mobile interface status")
        foApi.ping(serial, loja)
            .enqueue(CheckMobileInterfaceStatusCallback(callback))
    }

    /**
     * Sent through the backend client, even though serial and loja identify the same store target
     * as checkMobileInterfaceStatus.
     */
    fun sendToBrokerProxy(message: BrokerBaseMessage, serial: String, loja: String, callback: GenericListener<String>) {
        appApi.sendToBroker(message, serial, loja)
            .enqueue(SendToBrokerProxyCallback(callback))
    }

    /**
     * One instance per enqueued call. retryCount is the attempt number of this call, and callback
     * re-issues the request with the number it is given. It is an inner class so it can reach the
     * enclosing instance.
     */
    inner class CallbackProxy<R>(
        private val context: Context,
        private val listener: GenericListener<R>,
        private val retryCount: Int,
        private val callback: (Int) -> Unit
    ) : Callback<R> {

        /**
         * A result counts as success only when the body is a BaseResponse whose isSuccess is true.
         * Everything else is mapped to an error code and message.
         */
        override fun onResponse(call: Call<R>, response: Response<R>) {
            // Calls stopped through cancelAllRequests end here without telling the listener, so a
            // screen that cancels gets no late callback.
            if (call.isCanceled) {
                return
            }

            val body = response.body()
            if (body is BaseResponse && body.isSuccess) {
                listener.onSuccess(body)
            } else {
                // Example: HTTP 200 with a BaseResponse whose error is {code 4016, message "m"}
                // gives errorMessage "m" and errorCode 4016, which leads to a token refresh.
                var errorMessage = if (body is BaseResponse) body.error?.message else null

                // A non-null body that is not a BaseResponse also lands here, because errorMessage
                // is null for it. Example: HTTP 500 with no body and an error body "oops" gives
                // errorMessage "oops". With no error body either, response.message() is used,
                // falling back to "".
                if (body == null || errorMessage == null) {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        // string() consumes the error body stream, so it can be read only once.
                        errorMessage = errorBody.string()
                    } else {
                        errorMessage = response.message()
                        if (errorMessage == null) {
                            errorMessage = ""
                        }
                    }
                }

                // An application code in the body wins over the HTTP status. The status is used
                // when the body has no error code or is not a BaseResponse.
                val errorCode = if (body is BaseResponse) {
                    body.error?.code ?: response.code()
                } else {
                    response.code()
                }

                // Expired or missing session: refresh the Firebase token and retry the request
                if (errorCode == 401 || errorCode == 4016) {
                    Logger.e("Getting new firebase token because it expired or user has no login. errorCode: $errorCode errorMessage: $errorMessage")
                    getNewFirebaseToken(errorCode, errorMessage)
                } else {
                    listener.onFailure(errorCode, errorMessage, 0)
                }
            }
        }

        /**
         * Runs only after a 401 or 4016. Each failure path reports the original errorCode, with "
         * FIREBASE ERROR" appended to the message, and does not retry.
         */
        private fun getNewFirebaseToken(errorCode: Int, errorMessage: String?) {
            // Anonymous sign-in is attempted every time, whatever user is currently signed in.
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener { task ->
                var uid: String? = null

                if (task.isSuccessful) {
                    val firebaseUser = FirebaseAuth.getInstance().currentUser
                    if (firebaseUser != null) {
                        uid = firebaseUser.uid
                    }

                    Logger.w("getNewFirebaseToken FirebaseUser user ID $uid")

                    if (firebaseUser != null) {
                        // forceRefresh true fetches a new ID token from Firebase instead of
                        // returning a cached one.
                        val tokenTask = firebaseUser.getIdToken(true)
                        if (tokenTask != null) {
                            tokenTask.addOnCompleteListener { completedTask ->
                                if (completedTask.isSuccessful) {
                                    val token = completedTask.result.token
                                    // The token is stored before the retry so the retried request
                                    // can pick it up, presumably through HeaderInterceptor.
                                    Utils.setFirebaseToken(context, token, uid)
                                    // Give up after a few retries
                                    if (retryCount > 3) {
                                        // Worked count: the first call has retryCount 0 and
                                        // retries run with 1, 2, 3 and 4. When the call with
                                        // retryCount 4 also gets a 401, 4 > 3 ends it, so there
                                        // are at most five attempts in all.
                                        listener.onFailure(errorCode, errorMessage, 0)
                                    } else {
                                        callback(retryCount + 1)
                                    }
                                } else {
                                    listener.onFailure(errorCode, "$errorMessage FIREBASE ERROR", 0)
                                }
                            }
                            // Returns early so the failure call below runs only when no token task
                            // could be started.
                            return@addOnCompleteListener
                        }
                    }

                    listener.onFailure(errorCode, "$errorMessage FIREBASE ERROR", 0)
                } else {
                    listener.onFailure(errorCode, "$errorMessage FIREBASE ERROR", 0)
                }
            }
        }

        /**
         * The throwable is logged even for cancelled calls. Only the listener notification is
         * skipped.
         */
        override fun onFailure(call: Call<R>, t: Throwable) {
            Logger.w(t)
            if (call.isCanceled) {
                return
            }
            // Transport failures (timeouts, no connection) report code 0. They are never retried,
            // because no 401 exists to trigger a refresh.
            listener.onFailure(0, t.localizedMessage ?: "", 0)
        }
    }

    /**
     * In this class, errorStrRes is always passed as 0. response may be null when the request
     * succeeds without a body.
     */
    interface GenericListener<T> {
        fun onSuccess(response: T?)
        fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int)
    }

    /**
     * Used by the methods that enqueue dedicated callback classes instead of CallbackProxy.
     */
    interface RequestListener {
        fun onSuccess(response: Any?)
        fun onFailure(message: String)
    }

    companion object {
        private const val FO_API_BASE_URL = "https://store-gateway.example/"
        /**
         * Holds the first instance created, together with the Context it was given.
         */
        private var instance: ApiController? = null

        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): ApiController {
            return instance ?: ApiController(context).also { instance = it }
        }
    }
}
