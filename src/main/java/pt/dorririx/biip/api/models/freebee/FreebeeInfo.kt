/*
 * SerializedName pins the JSON keys message and buttons, so renaming the properties keeps parsing
 * unchanged. Both start null.
 */
package pt.dorririx.biip.api.models.freebee

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FreebeeInfo : Serializable {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("buttons")
    var buttons: List<FreebeeButton>? = null
}
