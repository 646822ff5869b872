/*
 * Models the JSON body of a payment request as nested Kotlin data classes for Gson, where each
 * @SerializedName fixes the snake_case key that a property is written under and read from. The
 * top-level class groups optional sections: card, cryptocurrency and e-wallet accounts, customer,
 * merchant order, payment data, request identity and return URLs. Some sections nest further
 * address or item classes. Most properties are nullable, so a caller fills only the sections a
 * payment needs, and Gson by default leaves null properties out of the output instead of writing
 * null.
 */
package pt.dorririx.biip.api.models.unlimint

import com.google.gson.annotations.SerializedName

/**
 * paymentMethod (one string) and paymentMethods (a list) map to separate keys, and nothing here
 * requires one, the other or both to be set.
 */
data class UnlimintPaymentRequest(
    @SerializedName("card_account")
    val cardAccount: CardAccount?,
    @SerializedName("cryptocurrency_account")
    val cryptocurrencyAccount: CryptocurrencyAccount?,
    @SerializedName("customer")
    val customer: Customer?,
    @SerializedName("ewallet_account")
    val ewalletAccount: EwalletAccount?,
    @SerializedName("merchant_order")
    val merchantOrder: MerchantOrder?,
    @SerializedName("payment_data")
    val paymentData: PaymentData?,
    @SerializedName("payment_method")
    val paymentMethod: String?,
    @SerializedName("payment_methods")
    val paymentMethods: List<String>?,
    @SerializedName("request")
    val request: Request?,
    @SerializedName("return_urls")
    val returnUrls: ReturnUrls?
) {
    /**
     * Card details can be given as a full Card, as a token string, or both, and this class does
     * not enforce any choice between them.
     */
    data class CardAccount(
        @SerializedName("billing_address")
        val billingAddress: BillingAddress?,
        @SerializedName("card")
        val card: Card?,
        @SerializedName("token")
        val token: String?,
        @SerializedName("recipient_info")
        val recipientInfo: String?
    ) {
        data class BillingAddress(
            @SerializedName("addr_line_1")
            val addrLine1: String?,
            @SerializedName("addr_line_2")
            val addrLine2: String?,
            @SerializedName("city")
            val city: String?,
            @SerializedName("country")
            val country: String?,
            @SerializedName("state")
            val state: String?,
            @SerializedName("zip")
            val zip: String?
        )

        /**
         * pinCode is an Int, so Gson writes it as a JSON number. Expiration and securityCode are
         * strings and go out exactly as the caller formats them.
         */
        data class Card(
            @SerializedName("acct_type")
            val acctType: String?,
            @SerializedName("expiration")
            val expiration: String?,
            @SerializedName("holder")
            val holder: String?,
            @SerializedName("pan")
            val pan: String?,
            @SerializedName("pin_code")
            val pinCode: Int?,
            @SerializedName("security_code")
            val securityCode: String?
        )
    }

    data class CryptocurrencyAccount(
        @SerializedName("rollback_address")
        val rollbackAddress: String?
    )

    data class Customer(
        @SerializedName("birth_date")
        val birthDate: String?,
        @SerializedName("document_type")
        val documentType: String?,
        @SerializedName("email")
        val email: String?,
        @SerializedName("first_name")
        val firstName: String?,
        @SerializedName("full_name")
        val fullName: String?,
        @SerializedName("home_phone")
        val homePhone: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("identity")
        val identity: String?,
        @SerializedName("last_name")
        val lastName: String?,
        @SerializedName("living_address")
        val livingAddress: LivingAddress?,
        @SerializedName("locale")
        val locale: String?,
        @SerializedName("phone")
        val phone: String?
    ) {
        /**
         * zip is an Int here and is written as a JSON number, while BillingAddress and
         * ShippingAddress declare zip as a String.
         */
        data class LivingAddress(
            @SerializedName("address")
            val address: String?,
            @SerializedName("city")
            val city: String?,
            @SerializedName("country")
            val country: String?,
            @SerializedName("state")
            val state: String?,
            @SerializedName("zip")
            val zip: Int?
        )
    }

    /**
     * bankCode and verificationCode are Ints and are written as JSON numbers. The two dates are
     * plain strings that are not parsed or checked.
     */
    data class EwalletAccount(
        @SerializedName("bank_code")
        val bankCode: Int?,
        @SerializedName("creation_date")
        val creationDate: String?,
        @SerializedName("expiration_date")
        val expirationDate: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("verification_code")
        val verificationCode: Int?
    )

    /**
     * A null items list leaves the key out of the JSON, while an empty list is written as [].
     */
    data class MerchantOrder(
        @SerializedName("cryptocurrency_indicator")
        val cryptocurrencyIndicator: Boolean?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("items")
        val items: List<Item>?,
        @SerializedName("shipping_address")
        val shippingAddress: ShippingAddress?
    ) {
        /**
         * count and price are non-null, so every Item built from Kotlin code carries both. Because
         * price is a Double, a value such as 19.99 goes out as a floating-point JSON number.
         */
        data class Item(
            @SerializedName("count")
            val count: Int,
            @SerializedName("description")
            val description: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("price")
            val price: Double
        )

        data class ShippingAddress(
            @SerializedName("addr_line_1")
            val addrLine1: String?,
            @SerializedName("addr_line_2")
            val addrLine2: String?,
            @SerializedName("city")
            val city: String?,
            @SerializedName("country")
            val country: String?,
            @SerializedName("phone")
            val phone: String?,
            @SerializedName("state")
            val state: String?,
            @SerializedName("zip")
            val zip: String?
        )
    }

    /**
     * amount, threeDsChallengeIndicator and transType are the only non-null properties, so they
     * must be supplied whenever PaymentData is constructed. The remaining properties may be left
     * null and are then omitted.
     */
    data class PaymentData(
        @SerializedName("amount")
        val amount: Double,
        @SerializedName("currency")
        val currency: String?,
        @SerializedName("dynamic_descriptor")
        val dynamicDescriptor: String?,
        @SerializedName("encrypted_data")
        val encryptedData: String?,
        @SerializedName("note")
        val note: String?,
        @SerializedName("sca_exemption")
        val scaExemption: String?,
        @SerializedName("three_ds_challenge_indicator")
        val threeDsChallengeIndicator: String,
        @SerializedName("trans_type")
        val transType: String
    )

    /**
     * Both id and time are required at construction. time is a plain string, so its format is not
     * checked here.
     */
    data class Request(
        @SerializedName("id")
        val id: String,
        @SerializedName("time")
        val time: String
    )

    /**
     * Each URL is optional and stored as an unvalidated string. Null entries are dropped from the
     * serialized object.
     */
    data class ReturnUrls(
        @SerializedName("cancel_url")
        val cancelUrl: String?,
        @SerializedName("decline_url")
        val declineUrl: String?,
        @SerializedName("inprocess_url")
        val inprocessUrl: String?,
        @SerializedName("success_url")
        val successUrl: String?
    )
}
