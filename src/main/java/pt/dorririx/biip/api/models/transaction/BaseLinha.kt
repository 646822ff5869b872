/*
 * Open Serializable base for transaction lines, shared by subclasses such as FreebeeConsumoLinha;
 * numeric fields default to 0 and nome to null when JSON omits them.
 */
package pt.dorririx.biip.api.models.transaction

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseLinha : Serializable {

    @SerializedName("codigo")
    var codigo: Int = 0

    @SerializedName("nome")
    var nome: String? = null

    @SerializedName("preco_total")
    var precoTotal: Double = 0.0

    @SerializedName("preco_unitario")
    var precoUnitario: Double = 0.0

    /**
     * Quantity is a Double, so fractional quantities are representable.
     */
    @SerializedName("quantidade")
    var quantidade: Double = 0.0

    @SerializedName("taxa_iva")
    var taxaIva: Double = 0.0

    @SerializedName("subtotal")
    var subtotal: Double = 0.0

    @SerializedName("desconto")
    var desconto: Double = 0.0

}
