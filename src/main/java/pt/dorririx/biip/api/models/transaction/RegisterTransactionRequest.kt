/*
 * Adds order, PDF, client, invoice, store and payment fields plus consumption lines to
 * BaseTransaction; HistoricoTransactionRequest extends it.
 */
package pt.dorririx.biip.api.models.transaction

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class RegisterTransactionRequest : BaseTransaction(), Serializable {
    @SerializedName("order_id")
    var order_id: String? = null

    @SerializedName("pdf")
    var pdf: String? = null

    @SerializedName("id_cliente")
    var idCliente: Int = 0

    @SerializedName("nif_cliente")
    var nifCliente: String? = null

    @SerializedName("nome_cliente")
    var nomeCliente: String? = null

    @SerializedName("telemovel_cliente")
    var telemovelCliente: Int = 0

    @SerializedName("codigo_factura")
    var codigoFactura: String? = null

    @SerializedName("nome_loja")
    var nomeLoja: String? = null

    @SerializedName("invoice_name")
    var invoiceName: String? = null

    @SerializedName("invoice_email")
    var invoiceEmail: String? = null

    @SerializedName("tipo_pagamento")
    var tipoPagamento: Int = 0

    /**
     * Private and exposed only through getLinhas and setLinhas; Gson reads and writes the field
     * directly under "linhas".
     */
    @SerializedName("linhas")
    private var linhas: ArrayList<ConsumoLinha> = ArrayList()

    /**
     * Returns the stored ArrayList typed as List, not a copy.
     */
    fun getLinhas(): List<ConsumoLinha> = linhas

    /**
     * Replaces the stored list with the caller's instance, without copying.
     */
    fun setLinhas(linhas: ArrayList<ConsumoLinha>) {
        this.linhas = linhas
    }

}
