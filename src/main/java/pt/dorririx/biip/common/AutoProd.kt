/*
 * Holds a product read from JSON by Gson and converts it into a Consumo line whose quantity is
 * marked fixed.
 */
package pt.dorririx.biip.common

import com.google.gson.annotations.SerializedName

import pt.dorririx.biip.consumo.Consumo

data class AutoProd(
   @SerializedName("code") val code: Int?,
   @SerializedName("delivery") val delivery: Boolean?,
   @SerializedName("description") val description: String?,
   @SerializedName("quantity") val quantity: Double?,
   @SerializedName("takeaway") val takeaway: Boolean?,
   @SerializedName("tax") val tax: Double?,
   @SerializedName("unitPrice") val unitPrice: Double?
) {

   fun getConsumoFromAutoProd (): Consumo {
      val cons = Consumo()

      // Code fills both id and codigo, and null becomes 0 in each.
      cons.id = code ?: 0
      cons.codigo = code ?: 0
      cons.descricao = description ?: ""
      cons.qtd = quantity ?: 0.0
      cons.preco = unitPrice ?: 0.0
      cons.iva = tax ?: 0.0
      // Value is unit price times quantity, so 2.5 and 3.0 give 7.5, and a missing price or
      // quantity gives 0.0.
      cons.valor = (unitPrice ?: 0.0) * (quantity ?: 0.0)

      cons.isFixedQtd = true

      return cons
   }

}
