/*
 * Gson response model carrying a BasketToken under "data", null if absent.
 */
package pt.dorririx.biip.api.models.dpg

import com.google.gson.annotations.SerializedName
import pt.dorririx.biip.api.models.BaseResponse

class BasketResponse : BaseResponse() {

    @SerializedName("data")
    var data: BasketToken? = null
}
