/*
 * Wraps an OrderingRequest built from the mesa number as the "Content" field of a broker message
 * for Gson serialization.
 */
package pt.dorririx.biip.pagamento

import com.google.gson.annotations.SerializedName

import pt.dorririx.biip.broker.BrokerBaseMessage
import pt.dorririx.biip.pagamento.api.OrderingRequest

class BiipOrderRequestMessage(mesa: Int) : BrokerBaseMessage() {

    @SerializedName("Content")
    var content: OrderingRequest = OrderingRequest(mesa)

}
