/*
 * Builds an Unlimint card payment basket from PaymentData and a total, filling the inherited
 * basket, paymentBrand and extra data in init.
 */
package pt.dorririx.biip.pagamento.cards

import android.content.Context
import com.google.gson.Gson
import pt.dorririx.biip.api.models.PaymentBasket
import pt.dorririx.biip.api.models.PaymentBrand
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.dpg.PaymentBasketContainer
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.pagamento.PaymentData

class UnlimintCardsPaymentBasket (total: Double, pd: PaymentData, context: Context) : PaymentBasket() {
    init {
        val transactionID = pd.transactionID
        val paymentBasketContainer = PaymentBasketContainer(transactionID, total, null)
        basket = paymentBasketContainer

        paymentBrand = PaymentBrand.UnlimintCards

        // Gson parses the pd.consumo JSON text into Consumo.TopConsumo.
        val topConsumo = Gson().fromJson(pd.consumo, Consumo.TopConsumo::class.java)
        val user: User.Data? = pd.user?.data

        // Card payments pass an empty string where the Google Pay basket passes its wallet token.
        setUnlimintExtraData(topConsumo.consumo, pd.desconto, pd.gratificacao, user, context, "")
    }
}
