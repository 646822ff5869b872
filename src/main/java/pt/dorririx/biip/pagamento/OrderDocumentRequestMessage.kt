/*
 * Builds a broker message whose "Content" carries the transactionID under the JSON key
 * "processID", with interf and method copied onto fields inherited from BrokerBaseMessage.
 */
package pt.dorririx.biip.pagamento

import com.google.gson.annotations.SerializedName

import pt.dorririx.biip.broker.BrokerBaseMessage

class OrderDocumentRequestMessage(transactionID: String, interf: String, method: String) :
    BrokerBaseMessage() {

    @SerializedName("Content")
    val content: Order = Order(transactionID)

    class Order(transactionID: String) {
        @SerializedName("processID")
        val transactionID: String = transactionID
    }

    init {
        this.method = method
        this.interf = interf
    }

}
