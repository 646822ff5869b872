/*
 * Extends BaseBasket with a process id and total, adding "p3ds" client data built from the given
 * User.
 */
package pt.dorririx.biip.api.models.dpg

import com.google.gson.annotations.SerializedName
import pt.dorririx.biip.api.models.BaseBasket
import pt.dorririx.biip.api.models.User

class PaymentBasketContainer(processId: String, total: Double, user: User?) : BaseBasket(processId, total) {

    @SerializedName("p3ds")
    var p3ds = P3DSClientData(user)
}
