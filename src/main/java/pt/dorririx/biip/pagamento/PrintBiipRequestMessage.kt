/*
 * Describes a broker message that carries print details for a paid table. Gson's SerializedName
 * annotations fix the JSON keys, and the details are nested under "Content" inside the
 * BrokerBaseMessage fields.
 */
package pt.dorririx.biip.pagamento

import com.google.gson.annotations.SerializedName

import pt.dorririx.biip.broker.BrokerBaseMessage

class PrintBiipRequestMessage : BrokerBaseMessage() {

    @SerializedName("Content")
    var content: PrintInfo = PrintInfo()

    /**
     * Numeric fields start at zero and the strings start at null until they are filled in before
     * serialization.
     */
    class PrintInfo {

        @SerializedName("mesa")
        var mesa: Int = 0

        @SerializedName("numero")
        var numero: Int = 0

        @SerializedName("serie")
        var serie: String? = null

        @SerializedName("gratificacao")
        var gratificacao: Double = 0.0

        @SerializedName("totalPago")
        var totalPago: Double = 0.0

        @SerializedName("doc")
        var doc: String? = null
    }

}
