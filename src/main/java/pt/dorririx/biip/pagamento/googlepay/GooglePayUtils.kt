/*
 * Builds Google Pay API JSON requests for card payments tokenized through the unlimint gateway,
 * and creates a PaymentsClient for the test or production environment. isReadyToPayRequest sends
 * the card method without tokenization, while getPaymentDataRequest adds tokenization, EUR
 * transaction info and merchant info. Both put their keys into the one shared baseRequest object
 * and return it, so each call overwrites the keys it sets and keeps any others already there.
 */
package pt.dorririx.biip.pagamento.googlepay

import android.app.Activity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.dorririx.biip.BuildConfig
import java.math.BigDecimal
import java.math.RoundingMode

object GooglePayUtils {
    private val baseRequest = JSONObject().apply {
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
    }

    private val allowedCardNetworks = JSONArray(listOf("MASTERCARD", "VISA"))

    private val allowedCardAuthMethods = JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS"))

    private val merchantInfo = JSONObject().apply {
        put("merchantName", "Example Merchant")
        put("merchantId", "YOUR_MERCHANT_ID")
    }

    private fun gatewayTokenizationSpecification(): JSONObject {
        return JSONObject().apply {
            put("type", "PAYMENT_GATEWAY")
            put("parameters", JSONObject(mapOf("gateway" to "unlimint", "gatewayMerchantId" to "YOUR_MERCHANT_ID")))
        }
    }

    /**
     * Only Mastercard and Visa cards with PAN_ONLY or CRYPTOGRAM_3DS auth are allowed, and a full
     * billing address with phone number is requested.
     */
    private fun baseCardPaymentMethod(): JSONObject {
        return JSONObject().apply {
            val parameters = JSONObject().apply {
                put("allowedAuthMethods", allowedCardAuthMethods)
                put("allowedCardNetworks", allowedCardNetworks)
                put("billingAddressRequired", true)
                put(
                    "billingAddressParameters",
                    JSONObject().apply { put("format", "FULL"); put("phoneNumberRequired", true); }
                )
            }
            put("type", "CARD")
            put("parameters", parameters)
        }
    }

    private fun cardPaymentMethod(): JSONObject {
        return baseCardPaymentMethod().apply {
            put("tokenizationSpecification", gatewayTokenizationSpecification())
        }
    }

    /**
     * JSONObject.put returns the object it was called on, so this yields baseRequest itself; a
     * JSONException yields null.
     */
    fun isReadyToPayRequest(): JSONObject? =
        try {
            baseRequest.put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
        } catch (e: JSONException) {
            null
        }

    fun createPaymentsClient(activity: Activity): PaymentsClient {
        // BuildConfig.GOOGLE_PAY_RELEASE chooses the production wallet environment; otherwise the
        // test one is used.
        val walletOptions =
            Wallet.WalletOptions.Builder()
                .setEnvironment((if (BuildConfig.GOOGLE_PAY_RELEASE) WalletConstants.ENVIRONMENT_PRODUCTION else  WalletConstants.ENVIRONMENT_TEST))
                .build()

        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * The price is marked FINAL and the currency is always EUR, while the country code comes from
     * the caller.
     */
    private fun getTransactionInfo(price: String, storeCountryCode: String): JSONObject =

        JSONObject().apply {
            put("totalPrice", price)
            put("totalPriceStatus", "FINAL")
            put("countryCode", storeCountryCode)
            put("currencyCode", "EUR")
        }

    /**
     * priceCents is in cents, for example 1234 becomes totalPrice "12.34" in EUR.
     */
    fun getPaymentDataRequest(priceCents: Long, storeCountryCode: String): JSONObject? =

        try {
            baseRequest.apply {
                put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
                put("transactionInfo", getTransactionInfo(priceCents.centsToString(), storeCountryCode))
                put("merchantInfo", merchantInfo)
            }
        } catch (e: JSONException) {
            null
        }

    private val CENTS: BigDecimal = BigDecimal(100)

    /**
     * Dividing a whole number by 100 is exact, so divide needs no rounding mode; setScale pads to
     * two places, e.g. 1200 gives "12.00" and 5 gives "0.05".
     */
    private fun Long.centsToString() = BigDecimal(this)
        .divide(CENTS)
        .setScale(2, RoundingMode.HALF_EVEN)
        .toString()
}
