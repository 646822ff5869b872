/*
 * Freebee consumption line extending BaseLinha with a position and family and subfamily codes and
 * names.
 */
package pt.dorririx.biip.api.models.freebee

import com.google.gson.annotations.SerializedName
import pt.dorririx.biip.api.models.transaction.BaseLinha

class FreebeeConsumoLinha : BaseLinha() {

    /**
     * Position key that FreebeeTransacao.findLinha matches on; defaults to 0 when absent.
     */
    @SerializedName("posicao")
    var posicao: Int = 0

    @SerializedName("codigo_familia")
    var codigoFamilia: Int = 0

    @SerializedName("codigo_subfamilia")
    var codigoSubfamilia: Int = 0

    @SerializedName("nome_familia")
    var nomeFamilia: String? = null

    @SerializedName("nome_subfamilia")
    var nomeSubfamilia: String? = null

}
