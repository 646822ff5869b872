/*
 * Freebee transaction adding info entries and coupon text, whose setter is private so callers only
 * read it.
 */
package pt.dorririx.biip.api.models.freebee

import com.google.gson.annotations.SerializedName

class FreeBeeObject : FreebeeTransacao() {

    @SerializedName("info")
    var info: List<FreebeeInfo>? = null

    @SerializedName("texto_cupao")
    var textoCupao: String? = null
        private set
}
