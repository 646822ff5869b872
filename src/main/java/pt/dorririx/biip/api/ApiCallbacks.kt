package pt.dorririx.biip.api

import okhttp3.ResponseBody
import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.BaseResponse
import pt.dorririx.biip.api.models.SMSResponse
import pt.dorririx.biip.api.models.SignUpResponse
import pt.dorririx.biip.api.models.freebee.FreebeeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callbacks of the requests that are not retried after a token refresh. As in CallbackProxy,
 * cancelled calls tell no listener, and a failure message comes from the body's error message,
 * then the raw error body, then the HTTP status message.
 */
private fun errorMessage(response: Response<*>, bodyMessage: String?): String =
    bodyMessage ?: response.errorBody()?.string() ?: response.message() ?: ""

/**
 * Reports a successful BaseResponse body to RequestListener.onSuccess, anything else to onFailure.
 */
open class RequestCallback<T : BaseResponse>(
    private val listener: ApiController.RequestListener
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (call.isCanceled) return
        val body = response.body()
        if (body != null && body.isSuccess) {
            listener.onSuccess(body)
        } else {
            listener.onFailure(errorMessage(response, body?.error?.message))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (call.isCanceled) return
        listener.onFailure(t.localizedMessage ?: "")
    }
}

class SignUpCallback(listener: ApiController.RequestListener) : RequestCallback<SignUpResponse>(listener)

class ConfirmSignupCallback(listener: ApiController.RequestListener) : RequestCallback<SMSResponse>(listener)

class LogoutCallback(listener: ApiController.RequestListener) : RequestCallback<BaseResponse>(listener)

class AlterarTelemovelCallback(listener: ApiController.RequestListener) : RequestCallback<SignUpResponse>(listener)

/**
 * Passes the HTTP status through as the error code, so a 404 tells the caller the number is unknown.
 */
class LoyaltyCallback(
    private val listener: ApiController.GenericListener<FreebeeResponse>
) : Callback<FreebeeResponse> {

    override fun onResponse(call: Call<FreebeeResponse>, response: Response<FreebeeResponse>) {
        if (call.isCanceled) return
        val body = response.body()
        if (body != null && body.isSuccess) {
            listener.onSuccess(body)
        } else {
            listener.onFailure(response.code(), errorMessage(response, body?.error?.message), 0)
        }
    }

    override fun onFailure(call: Call<FreebeeResponse>, t: Throwable) {
        if (call.isCanceled) return
        listener.onFailure(0, t.localizedMessage ?: "", 0)
    }
}

/**
 * Any 2xx answer to the ping means the store's mobile interface is up.
 */
class CheckMobileInterfaceStatusCallback(
    private val listener: ApiController.GenericListener<Boolean>
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (call.isCanceled) return
        if (response.isSuccessful) {
            listener.onSuccess(true)
        } else {
            listener.onFailure(response.code(), errorMessage(response, null), R.string.communication_error)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (call.isCanceled) return
        listener.onFailure(0, t.localizedMessage ?: "", R.string.communication_error)
    }
}

/**
 * Hands the broker's answer on as text.
 */
class SendToBrokerProxyCallback(
    private val listener: ApiController.GenericListener<String>
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (call.isCanceled) return
        val body = response.body()
        if (response.isSuccessful && body != null) {
            listener.onSuccess(body.string())
        } else {
            listener.onFailure(response.code(), errorMessage(response, null), 0)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (call.isCanceled) return
        listener.onFailure(0, t.localizedMessage ?: "", 0)
    }
}
