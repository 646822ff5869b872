/*
 * Payment request body for MBWay, serialized by Gson: it fills the base basket's brand, container
 * and config, and adds a fixed procedure type and the phone identifier.
 */
package pt.dorririx.biip.pagamento.mbway

import com.google.gson.annotations.SerializedName

import pt.dorririx.biip.api.models.PaymentBasket
import pt.dorririx.biip.api.models.PaymentBrand
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.dpg.PaymentBasketContainer

class MBWayPaymentBasket(
    user: User?, dpgConfig: String?, phoneNumber: String, transactionToken: String, total: Double,
) : PaymentBasket() {
    /**
     * Constant value sent in every MBWay request.
     */
    @SerializedName("procedureType")
    private val procedureType = "DB"

    @SerializedName("paymentIdentifier")
    private var paymentIdentifier: String? = phoneNumber

    /**
     * Sets the inherited fields from the constructor arguments; the basket container holds the
     * transaction token, the total and the user.
     */
    init {
        this.paymentBrand = PaymentBrand.MBWay
        this.basket = PaymentBasketContainer(transactionToken, total, user)
        this.dpgConfig = dpgConfig
        this.paymentIdentifier = phoneNumber
    }
}
