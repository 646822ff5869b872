/*
 * Builds an Unlimint Google Pay payment basket from PaymentData, a total and the Google payment
 * token, filling the inherited basket, paymentBrand and extra data in init.
 */
package pt.dorririx.biip.pagamento.googlepay

import android.content.Context
import com.google.gson.Gson
import pt.dorririx.biip.api.models.PaymentBasket
import pt.dorririx.biip.api.models.PaymentBrand
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.dpg.PaymentBasketContainer
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.pagamento.PaymentData

class GoogleUnlimintPaymentBasket  (total: Double, pd: PaymentData, context: Context, googlePaymentToken: String) : PaymentBasket() {
    init {
        val transactionID = pd.transactionID
        val paymentBasketContainer = PaymentBasketContainer(transactionID, total, null)
        basket = paymentBasketContainer

        paymentBrand = PaymentBrand.UnlimintGoogle

        // Gson parses the pd.consumo JSON text into Consumo.TopConsumo.
        val topConsumo = Gson().fromJson(pd.consumo, Consumo.TopConsumo::class.java)
        val user: User.Data? = pd.user?.data

        // The Google payment token is passed on in the extra data, where the card basket passes an
        // empty string.
        setUnlimintExtraData(topConsumo.consumo, pd.desconto, pd.gratificacao, user, context, googlePaymentToken)
    }
}
