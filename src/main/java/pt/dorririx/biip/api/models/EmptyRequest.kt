package pt.dorririx.biip.api.models

import com.google.gson.annotations.SerializedName

/**
 * Request body whose only field, value, defaults to 1.
 */
class EmptyRequest {
    @SerializedName("value")
    var value: Int = 1
}
