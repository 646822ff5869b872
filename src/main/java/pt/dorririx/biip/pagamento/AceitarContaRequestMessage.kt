/*
 * Builds a broker message whose JSON "Content" wraps a "conta" object, the Conta built from the
 * mesa number given to the constructor.
 */
package pt.dorririx.biip.pagamento

import com.google.gson.annotations.SerializedName

import pt.dorririx.biip.broker.BrokerBaseMessage
import pt.dorririx.biip.pagamento.api.Conta

class AceitarContaRequestMessage(mesa:Int) : BrokerBaseMessage() {

    @SerializedName("Content")
    var content: AceitarContaRequest = AceitarContaRequest(mesa)

    class AceitarContaRequest(mesa: Int) {
        @SerializedName("conta")
        var conta: Conta = Conta(mesa)
    }

}
