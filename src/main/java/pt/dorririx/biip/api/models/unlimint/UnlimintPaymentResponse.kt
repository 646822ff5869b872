/*
 * Gson maps a payment reply onto nested objects, each @SerializedName binding a property to its
 * snake_case key. Every field is nullable, so callers must check for null whichever parts the
 * reply omits.
 */
package pt.dorririx.biip.api.models.unlimint

import com.google.gson.annotations.SerializedName

data class UnlimintPaymentResponse(
    @SerializedName("message")
    val message: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("payment_data")
    val paymentData: PaymentData?,

    @SerializedName("redirect_url")
    val redirectUrl: String?,

    @SerializedName("request_id")
    val requestId: String?
) {
    /**
     * A missing separate_auth key leaves separateAuth null rather than false.
     */
    data class PaymentData(
        @SerializedName("extended_data")
        val extendedData: ExtendedData?,

        @SerializedName("id")
        val id: String?,

        @SerializedName("separate_auth")
        val separateAuth: Boolean?
    ) {
        /**
         * Every value is kept as a raw string, and dueDate is not parsed into a date.
         */
        data class ExtendedData(
            @SerializedName("barcode")
            val barcode: String?,

            @SerializedName("due_date")
            val dueDate: String?,

            @SerializedName("pdf_url")
            val pdfUrl: String?,

            @SerializedName("typable_line")
            val typableLine: String?
        )
    }
}
