/*
 * Gson model of a transaction result: state and message, plus a nested Order with error fields and
 * a document link.
 */
package pt.dorririx.biip.api.models.dpg

import com.google.gson.annotations.SerializedName

class TransactionInfo {

    @JvmField
    @SerializedName("state")
    var state: String? = null

    @JvmField
    @SerializedName("mensagem")
    var mensagem: String? = null

    @JvmField
    @SerializedName("order")
    var order: Order? = null

    class Order {

        @SerializedName("error")
        var error: String? = null

        @SerializedName("errorcode")
        var errorCode: String? = null

        /**
         * Maps the "doc" key, and Java code sees it as the public field pdfLink.
         */
        @JvmField
        @SerializedName("doc")
        var pdfLink: String? = null
    }
}
