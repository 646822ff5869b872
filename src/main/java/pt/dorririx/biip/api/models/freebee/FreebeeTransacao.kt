/*
 * Adds Freebee lines and a forcarInscricao value to BaseTransaction, with line lookup by position.
 */
package pt.dorririx.biip.api.models.freebee

import com.google.gson.annotations.SerializedName
import pt.dorririx.biip.api.models.transaction.BaseTransaction

open class FreebeeTransacao : BaseTransaction() {
    @SerializedName("linhas")
    var linhas: ArrayList<FreebeeConsumoLinha>? = ArrayList()

    @SerializedName("forcar_inscricao")
    var forcarInscricao = 0

    /**
     * Returns the first line with that position, or null when none matches or linhas is null.
     */
    fun findLinha(posicao: Int): FreebeeConsumoLinha? {
        return linhas?.firstOrNull {
            it.posicao == posicao
        }
    }

}
