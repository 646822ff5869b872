/*
 * Base activity for screens that send broker messages, using the serial and loja from a QRCodeInfo
 * passed in the intent. Unless the check is skipped, sendRequest first asks ApiController for the
 * mobile interface status and continues only if that call succeeds. continueSendRequest then
 * stamps the route onto the message and sends it through the broker proxy. Replies go to
 * BrokerResponse and failures to SendMessageFailure. The optional progress dialog is hidden on
 * every path that returns from ApiController.
 */
package pt.dorririx.biip.broker

import android.content.DialogInterface
import android.os.Bundle
import java.util.UUID
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.common.IdleActivity
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.toast

abstract class BrokerClientActivity : IdleActivity() {

	companion object {
		const val KEY_QR_CODE = "QRCode"
	}

	@JvmField
	protected var qrCodeInfo: QRCodeInfo? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// If the extra is missing, the activity stays open, but every later sendRequest reports
		// error_no_data_qrcode.
		qrCodeInfo = intent.getSerializableExtra(KEY_QR_CODE) as QRCodeInfo?
		if (qrCodeInfo == null) {
			toast(R.string.error_no_data_qrcode)
			Logger.e("WTF! QRCode info is null!")
		}
	}

	protected fun sendRequest(
		requestObject: BrokerBaseMessage,
		ignoreMobileCheck: Boolean = false,
		route: RabbitRoute,
		showProgress: Boolean,
		messageFailureListener: SendMessageFailure?,
		responseListener: BrokerResponse?
	) {
		val thisActivity = this
		// Without QR info, the response listener gets a null message with the error string
		// resource, and no progress dialog is shown.
		if (qrCodeInfo == null) {
			responseListener?.onBrokerResponse(route, null, R.string.error_no_data_qrcode)
			return
		}

		if (showProgress) Utils.showProgress(thisActivity)
		// The !! throws if the QR info has no serial.
		val serial = qrCodeInfo!!.serial!!
		val loja = qrCodeInfo!!.loja.toString()
		if (ignoreMobileCheck) {
			continueSendRequest(route, requestObject, responseListener, showProgress, serial, loja, messageFailureListener)
		} else
			ApiController.getInstance(applicationContext).checkMobileInterfaceStatus(serial, loja, object : ApiController.GenericListener<Boolean> {
				// The Boolean result is not inspected, so any successful check lets the send go
				// ahead.
				override fun onSuccess(response: Boolean?) {
					continueSendRequest(route, requestObject, responseListener, showProgress, serial, loja, messageFailureListener)
				}

				override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
					if (showProgress) Utils.hideProgress()
					try {
						// Trimming keeps a missing server message from leaving a trailing newline
						// after the resource text.
						val message = (getString(errorStrRes) + "\n" + (errorMessage ?: "")).trim()
						Utils.showMessage(thisActivity, R.string.error, message, DialogInterface.OnClickListener { _, _ -> messageFailureListener?.onSendMessageFailure(route) })
					} catch (ex: Exception) {
						// If building or showing the dialog throws, the failure listener is called
						// directly, so the caller is still notified.
						messageFailureListener?.onSendMessageFailure(route)
					}
				}
			})
	}

	/**
	 * Lambda form: onTimeout runs when the message could not be sent, onResponse with the broker's
	 * answer.
	 */
	protected fun sendRequest(
		requestObject: BrokerBaseMessage,
		route: RabbitRoute,
		showProgress: Boolean,
		onTimeout: (RabbitRoute) -> Unit,
		onResponse: (RabbitRoute, String?, Int?) -> Unit
	) {
		// The lambda form always runs the mobile interface check first.
		sendRequest(requestObject, false, route, showProgress, object : SendMessageFailure {
			override fun onSendMessageFailure(route: RabbitRoute) = onTimeout(route)
		}, object : BrokerResponse {
			override fun onBrokerResponse(route: RabbitRoute, responseMessage: String?, error: Int?) =
				onResponse(route, responseMessage, error)
		})
	}

	private fun continueSendRequest(
		route: RabbitRoute,
		requestObject: BrokerBaseMessage,
		responseListener: BrokerResponse?,
		showProgress: Boolean,
		serial: String,
		loja: String,
		messageFailureListener: SendMessageFailure?
	) {
		// The route overwrites any interf or method already set on the request object.
		requestObject.interf = route.interf
		requestObject.method = route.method
		// A fresh queue name is set only when a reply is awaited; otherwise responseQueue keeps
		// whatever value the caller gave it.
		if (responseListener != null) requestObject.responseQueue = UUID.randomUUID().toString()
		ApiController.getInstance(applicationContext).sendToBrokerProxy(requestObject, serial, loja, object : ApiController.GenericListener<String> {
			override fun onSuccess(responseMessage: String?) {
				if (showProgress) Utils.hideProgress()
				responseListener?.onBrokerResponse(route, responseMessage, null)
			}

			override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
				if (showProgress) Utils.hideProgress()
				// On a proxy failure, only the failure listener is notified; the response listener
				// is not called.
				messageFailureListener?.onSendMessageFailure(route)
			}
		})
	}

	protected abstract fun onResponseTimeout()


	interface BrokerResponse {
		fun onBrokerResponse(route: RabbitRoute, responseMessage: String?, error: Int?)
	}

	interface SendMessageFailure {
		fun onSendMessageFailure(route: RabbitRoute)
	}

}
