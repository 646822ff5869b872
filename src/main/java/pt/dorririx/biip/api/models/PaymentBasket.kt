package pt.dorririx.biip.api.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.dpg.PaymentBasketContainer
import pt.dorririx.biip.api.models.freebee.FreeBeeObject
import pt.dorririx.biip.api.models.transaction.RegisterTransactionRequest
import pt.dorririx.biip.api.models.unlimint.UnlimintPaymentRequest
import pt.dorririx.biip.broker.BrokerOrder
import pt.dorririx.biip.common.nonEmpty
import pt.dorririx.biip.common.round
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.extensions.isInteger
import pt.dorririx.biip.pagamento.CodPaymentType
import pt.dorririx.biip.pagamento.DeliveryDetails

/**
 * Payment payload. Each constructor fills basket and picks the payment brand. Other fields stay
 * null until set, and Gson leaves null fields out by default.
 */
open class PaymentBasket {

    @SerializedName("registerTransaction")
    var registerTransaction: RegisterTransactionRequest? = null
    @SerializedName("finishOrder")
    var finishOrder: BrokerOrder? = null
    @SerializedName("checkInvoice")
    var checkInvoice: BrokerOrder? = null

    @SerializedName("basket")
    var basket: PaymentBasketContainer? = null

    @SerializedName("freeBeeObject")
    var freeBeeObject: FreeBeeObject? = null

    @SerializedName("token")
    var paymentToken: String? = null

    @SerializedName("extraInfo")
    var extraInfo: ExtraInfo?= null

    @SerializedName("order")
    var brokerOrder: BrokerOrder? = null

    @SerializedName("paymentBrand")
    var paymentBrand: PaymentBrand? = null

    @SerializedName("deliveryDetails")
    var deliveryDetails: DeliveryDetails? = null

    @SerializedName("config")
    var dpgConfig: String? = null

    constructor()

    /**
     * SIBS basket that carries the user and the gateway config string.
     */
    constructor(total: Double, user: User?, transactionID: String, dpgConfig: String) : this() {
        basket = PaymentBasketContainer(transactionID, total, user)
        this.paymentBrand = PaymentBrand.SIBS
        this.dpgConfig = dpgConfig
    }

    /**
     * Basket without a user; the caller chooses the brand.
     */
    constructor(total: Double, transactionID: String, paymentBrand: PaymentBrand) : this() {
        basket = PaymentBasketContainer(transactionID, total, null)
        this.paymentBrand = paymentBrand
    }

    /**
     * Cash-on-delivery type None maps to brand None; every other type maps to CashOnDelivery.
     */
    constructor(total: Double, transactionID: String, codPT: CodPaymentType): this() {
        basket = PaymentBasketContainer(transactionID, total, null)
        if (codPT== CodPaymentType.None)
            this.paymentBrand = PaymentBrand.None
        else
            this.paymentBrand = PaymentBrand.CashOnDelivery
    }

    /**
     * Extra data for Unlimint payments: the customer, the Google token and the order lines.
     */
    class ExtraInfo {
        @SerializedName("customer")
        var customer: UnlimintPaymentRequest.Customer? = null

        @SerializedName("token")
        var googleToken: String? = null

        @SerializedName("linhas")
        var linhas: List<UnlimintPaymentRequest.MerchantOrder.Item> = emptyList()
    }

    /**
     * Rebuilds the order lines from the consumption lines, adds discount and tip lines, and
     * replaces any earlier extraInfo.
     */
    fun setUnlimintExtraData(lines: List<Consumo>, desconto: Double, tip:Double, userdata: User.Data?, context: Context, googlePaymentToken: String) {
        var items = lines.map {
            // Non-positive or fractional quantities are sent as one unit, with the quantity in the description
            val quantity: Int = if (it.qtd <= 0 || !it.qtd.isInteger()) {
                1
            } else {
                it.qtd.toInt()
            }
            // qtd 3.0 gives quantity 3 and no suffix. qtd 0.5 gives quantity 1 and the suffix " x
            // ", the rounded quantity, then " Un".
            val suffix = if (it.qtd <= 0 || !it.qtd.isInteger()) {
                " x ${it.qtd.round()} Un"
            } else {
                ""
            }
            // The same text goes in both description arguments.
            UnlimintPaymentRequest.MerchantOrder.Item(
                    quantity,
                    ("${it.descricao.nonEmpty()}${suffix}"),
                    ("${it.descricao.nonEmpty()}${suffix}"),
                    it.preco)
        }.toMutableList()

        // A discount or tip adds a one-unit line only when it is above zero; the discount's price
        // is negative, so the lines add up to what is paid.
        if (desconto > 0.0) {
            items.add(UnlimintPaymentRequest.MerchantOrder.Item(1,context.getString(R.string.desconto),context.getString(R.string.desconto),-desconto))
        }
        if (tip > 0.0) {
            items.add(UnlimintPaymentRequest.MerchantOrder.Item(1,context.getString(R.string.gratificacao),context.getString(R.string.gratificacao),tip))
        }

        val extraInfo = PaymentBasket.ExtraInfo()
        extraInfo.linhas = items
        // Without user data, birth date and phone become "", email becomes "-" and id becomes "0".
        // The language always comes from the device locale.
        extraInfo.customer = UnlimintPaymentRequest.Customer(
                userdata?.dataNascimento ?:"",
                null,
                userdata?.email?:"-",
                userdata?.nome.nonEmpty(),
                userdata?.nome.nonEmpty(),
                null,
                "${userdata?.id?:0}",
                null,
                userdata?.nome.nonEmpty(),
                null,
                Locale.getDefault().getLanguage(),
                userdata?.telemovel?:""
        )
        extraInfo.googleToken = googlePaymentToken
        this.extraInfo = extraInfo
    }
}
