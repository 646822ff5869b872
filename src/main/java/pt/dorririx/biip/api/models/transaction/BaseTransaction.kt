/*
 * Open Serializable base for transaction payloads, extended by FreebeeTransacao and
 * RegisterTransactionRequest, holding process, commit, terminal, amount and card fields.
 */
package pt.dorririx.biip.api.models.transaction

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseTransaction : Serializable {

    @SerializedName("process")
    var process: String? = null

    @SerializedName("commit")
    var commit: Int = 0

    @SerializedName("commit_id")
    var commitId: Int = 0

    @SerializedName("id_terminal")
    var idTerminal: String? = null

    /**
     * Amounts are Doubles defaulting to 0.0 when the key is absent.
     */
    @SerializedName("subtotal")
    var subtotal: Double = 0.0

    @SerializedName("desconto")
    var desconto: Double = 0.0

    @SerializedName("total")
    var total: Double = 0.0

    @SerializedName("cartao")
    var cartao: String? = null

}
