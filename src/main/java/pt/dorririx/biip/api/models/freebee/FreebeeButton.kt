/*
 * Serializable Gson model of a button: its label text, an override flag defaulting to false, and a
 * response string.
 */
package pt.dorririx.biip.api.models.freebee

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FreebeeButton : Serializable {
    @SerializedName("texto")
    var texto: String? = null

    @SerializedName("override")
    var isOverride = false

    @SerializedName("response")
    var response: String? = null
}
