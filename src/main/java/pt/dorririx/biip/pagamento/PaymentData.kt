/*
 * Builds the payment basket for one checkout from the values an Intent carries. A PaymentData
 * instance reads every checkout extra once, when it is constructed. getPaymentBasket then picks a
 * basket class by PaymentType and charges total + gratificacao - desconto. It attaches broker
 * messages: an order or account-acceptance payload, a document-check request and a transaction
 * registration. It also attaches either delivery details (ordering) or a finish-ticket print
 * request (table service). Every broker path has the form serial/loja/consumo/method, falling back
 * to "0/0" when no QR code was passed.
 */
package pt.dorririx.biip.pagamento

import android.content.Context
import android.content.Intent
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import java.io.Serializable
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.api.models.PaymentBasket
import pt.dorririx.biip.api.models.PaymentBrand
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.freebee.FreeBeeObject
import pt.dorririx.biip.api.models.transaction.RegisterTransactionRequest
import pt.dorririx.biip.broker.BrokerOrder
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.DeliveryType
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.common.round
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.pagamento.api.AppInfo
import pt.dorririx.biip.pagamento.api.Cliente
import pt.dorririx.biip.pagamento.cards.UnlimintCardsPaymentBasket
import pt.dorririx.biip.pagamento.googlepay.GoogleUnlimintPaymentBasket
import pt.dorririx.biip.pagamento.mbway.MBWayPaymentBasket
import pt.dorririx.biip.products.ProdutoContaPackage

/**
 * The intent is used only by the property initializers below, so the extras are copied at
 * construction and later changes to the Intent are not seen.
 */
class PaymentData(
    // Common data from intent
    intent: Intent,
    var transactionID: String,


    // paymentType to this run
    val paymentType: PaymentType,

    // user at this time
    val user: User?,

    // all configs at this moment
    private val configs: Configs,

    // mbway phone number if is the case
    private val mbwayPhone: String?,

    // Payment code type
    private val codPT: CodPaymentType = CodPaymentType.None

): Serializable {
    companion object {

        /**
         * CONSUMO_INTERFACE becomes the interf of every broker message built here. Each method
         * name is set on its message and is also the last segment of that message's path.
         */
        private const val CONSUMO_INTERFACE = "consumo"
        private const val CONTA_PARCIAL_METHOD = "processarContaParcial"
        private const val ACEITAR_CONTA_METHOD = "aceitarConta"
        private const val BIIP_ORDER_METHOD = "insertBiipOrder"
        private const val PRINT_BIIP_MESSAGE = "printBiipTicket"
        private const val GET_ORDER_DOCUMENT_METHOD = "getOrderDocument"
        private const val GET_TABLE_DOCUMENT_METHOD = "getTableDocument"

        /**
         * Steps run in order: read the intent into a PaymentData, build the basket for the payment
         * type, then attach the broker, check-invoice and register-transaction payloads. Finally
         * it adds delivery details when ordering, or a finish-ticket request otherwise. A null
         * mbwayPhone becomes "" for MBWay, and a null paymentToken becomes "" for Google Pay.
         */
        fun getPaymentBasket(
            context: Context,
            intent: Intent,
            transactionID: String,
            paymentType: PaymentType,
            user: User?,
            configs: Configs,
            mbwayPhone: String? = null,
            codPT: CodPaymentType = CodPaymentType.None,
            paymentToken: String? = null,
            ): PaymentBasket {
            val pd = PaymentData(
                intent,
                transactionID,
                paymentType,
                user,
                configs,
                mbwayPhone,
                codPT
                )
            // Example: total 10.0, gratificacao 1.5 and desconto 2.0 give 9.5. Each basket below
            // receives this value after round().
            val totalCheckout = pd.total + pd.gratificacao - pd.desconto
            val basket = when (paymentType) {
                // MBWay passes configs.dpgConfig as it is, while Visa replaces a null dpgConfig
                // with "".
                PaymentType.MBWay -> MBWayPaymentBasket(pd.user,
                    configs.dpgConfig,
                    mbwayPhone?: "",
                    pd.transactionID,
                    totalCheckout.round())

                PaymentType.PayPal -> PaymentBasket(totalCheckout.round(), pd.transactionID, PaymentBrand.PayPal)
                PaymentType.Visa   -> PaymentBasket(totalCheckout.round(), pd.user, pd.transactionID, configs.dpgConfig?:"")
                PaymentType.None -> PaymentBasket(totalCheckout.round(), pd.transactionID, codPT)
                PaymentType.GoogleUnlimint -> GoogleUnlimintPaymentBasket(totalCheckout.round(), pd, context, paymentToken?:"")
                PaymentType.CardsUnlimint -> UnlimintCardsPaymentBasket(totalCheckout.round(), pd, context)

                PaymentType.KevinBank -> PaymentBasket(totalCheckout.round(), pd.transactionID, PaymentBrand.Kevin   )

                else -> {
                    // Any type not listed fails here, before any broker payload is built.
                    throw Exception("Payment type $paymentType not supported")
                }
            }

            // These three payloads are attached for every supported payment type. isOrdering only
            // picks which request variants they contain.
            basket.brokerOrder = getBrokerPayloadToAPI(pd, context)
            basket.checkInvoice = getCheckDocumentPayloadToAPI(transactionID, pd.isOrdering, pd.qrCode)
            basket.registerTransaction = getConsumoTransaction(pd)

            var deliveryDetails : DeliveryDetails? = null
            // Ordering sets deliveryDetails and leaves finishOrder unset. Table payment sets
            // finishOrder and leaves deliveryDetails null.
            if (pd.isOrdering){
                // generate delivery details
                val selectedTime = intent.getSerializableExtra("selectedTime") as LocalDateTime?
                val selectedTimeText = selectedTime?.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) ?: ""

                val address = pd.selectedAddress

                var deliveryAddress = ""
                if (address != null){
                    // The address part is trimmed before the coordinates are appended, so inner
                    // double spaces remain when a part is empty. The text has the form "<morada>
                    // <morada2> <codigo_postal> <localidade> Lat: <latitude> Lon: <longitude>".
                    deliveryAddress = address.morada + " " + address.morada2 + " " + address.codigo_postal + " " + address.localidade
                    deliveryAddress = deliveryAddress.trim()
                    deliveryAddress += " Lat: " + address.latitude
                    deliveryAddress += " Lon: " + address.longitude

                }
                // deliveryType is sent as the text of its Int, which is "-1" when the extra was
                // missing.
                deliveryDetails = DeliveryDetails(pd.deliveryType.toString(), selectedTimeText, deliveryAddress)
            }else{
                // generate finish ticket payload
                basket.finishOrder =  getFinishTicketRequest(pd)
            }
            basket.freeBeeObject = pd.freebeeObject
            basket.deliveryDetails = deliveryDetails
            return basket
        }

        /**
         * Copies id, qtd and valor of each Consumo into a new ProdutoContaPackage, keeping the
         * list order. A null list gives an empty list.
         */
        private fun consumoToProdutoPackage(consumo: ArrayList<Consumo>?): ArrayList<ProdutoContaPackage> {
            val list = ArrayList<ProdutoContaPackage>()
            consumo?.let{
                for (p in it){
                    val pcp = ProdutoContaPackage()
                    pcp.produto.setCodigo(p.id)
                    pcp.produto.setQtd(p.qtd)
                    pcp.produto.setValor(p.valor)
                    list.add(pcp)
                }
            }

            return list
        }

        /**
         * Builds one of three messages: partial table payment, full table payment or an order. All
         * three share the same client object. The phone defaults the country prefix to "351", so a
         * null user gives "351 ". identificado is 1 only when nif has non-blank text.
         */
        private fun getBrokerPayloadToAPI(pd: PaymentData, context: Context): BrokerOrder {
            val appInfo = AppInfo(context)
            val clientObject = Cliente()
            clientObject.setContribuinte(pd.nif)
            clientObject.nome = pd.nome
            clientObject.setTelefone((pd.user?.data?.pais ?: "351") + " " + (pd.user?.data?.telemovel ?: ""))
            clientObject.email = pd.user?.data?.email
            val identificado = if (pd.nif.isNullOrBlank()) 0 else 1

            val brokerRequestMessage: BrokerOrder
            if (!pd.isOrdering){
                if (pd.isParcial){
                    // Broker incomplete payload

                    // Convert products
                    val listProdutos = consumoToProdutoPackage(Gson().fromJson(pd.consumo, Consumo.TopConsumo::class.java).consumo)

                    // Package order payload
                    val aceitarContaParcial = AceitarContaParcialRequestMessage(pd.qrCode?.mesa?: 0)
                    aceitarContaParcial.getContent().getConta().setIdentificado(identificado)
                    aceitarContaParcial.getContent().getConta().setCliente(clientObject)
                    aceitarContaParcial.getContent().getConta().setProdutos(listProdutos)
                    aceitarContaParcial.getContent().getConta().setGratificacao(pd.gratificacao)
                    aceitarContaParcial.getContent().getConta().setFatura_papel(pd.isFaturaPapel)

                    // The discount and coupon text are sent only with a FreeBee object. Without
                    // one, desconto is not put on the message, even when it is nonzero.
                    if (pd.freebeeObject != null){
                        aceitarContaParcial.getContent().getConta().setYdesconto(pd.desconto)
                        aceitarContaParcial.getContent().getConta().setYcupao(pd.freebeeObject.textoCupao)
                    }

                    aceitarContaParcial.getContent().getConta().setProcessID(pd.transactionID)
                    aceitarContaParcial.getContent().getConta().appInfo = appInfo
                    aceitarContaParcial.interf = CONSUMO_INTERFACE
                    aceitarContaParcial.method = CONTA_PARCIAL_METHOD

                    // Example: serial "S1" and loja 3 give "S1/3/consumo/processarContaParcial".
                    // Without a QR code the path is "0/0/consumo/processarContaParcial".
                    val serial = "${pd.qrCode?.serial ?: "0"}/${pd.qrCode?.loja ?: 0}"
                    val path = "$serial/consumo/processarContaParcial"
                    brokerRequestMessage = BrokerOrder(path, aceitarContaParcial)
                }else{
                    // Broker incomplete payload
                    // Package order payload
                    val aceitarContaRequest = AceitarContaRequestMessage(pd.qrCode?.mesa?: 0)
                    aceitarContaRequest.content.conta.setIdentificado(identificado)
                    aceitarContaRequest.content.conta.setCliente(clientObject)
                    aceitarContaRequest.content.conta.setGratificacao(pd.gratificacao)
                    aceitarContaRequest.content.conta.setFatura_papel(pd.isFaturaPapel)
                    aceitarContaRequest.content.conta.setProcessID(pd.transactionID)
                    aceitarContaRequest.content.conta.appInfo = appInfo
                    aceitarContaRequest.interf = CONSUMO_INTERFACE
                    aceitarContaRequest.method = ACEITAR_CONTA_METHOD
                    val serial = "${pd.qrCode?.serial ?: "0"}/${pd.qrCode?.loja ?: 0}"
                    val path = "$serial/consumo/aceitarConta"
                    brokerRequestMessage = BrokerOrder(path, aceitarContaRequest)
                }
            } else {
                // Broker incomplete payload
                // Package order payload
                val biipOrderRequest = BiipOrderRequestMessage(pd.qrCode?.mesa?: 0)
                biipOrderRequest.content.deliveryType = pd.deliveryType
                // Orders send the parsed Consumo list as it is, without converting it to
                // ProdutoContaPackage.
                biipOrderRequest.content.produtos = Gson().fromJson(pd.consumo, Consumo.TopConsumo::class.java).consumo
                // pago is true only when codPT is None. Any other code marks the order unpaid and
                // is sent as its paymentType.
                biipOrderRequest.content.pago = pd.codPT == CodPaymentType.None
                biipOrderRequest.content.paymentType = pd.codPT
                biipOrderRequest.content.cliente = clientObject
                biipOrderRequest.content.gratificacao = pd.gratificacao
                biipOrderRequest.content.fatura_papel = pd.isFaturaPapel
                biipOrderRequest.content.setObs(pd.observacoes)
                biipOrderRequest.content.appInfo = appInfo

                if (pd.freebeeObject != null){
                    biipOrderRequest.content.setYdesconto(pd.desconto)
                    biipOrderRequest.content.setYcupao(pd.freebeeObject.textoCupao)
                }

                // The user ID comes from the signed-in FirebaseAuth user, not from pd.user. It is
                // omitted when nobody is signed in.
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser
                user?.let{
                    biipOrderRequest.content.setUserID(it.uid)
                }
                biipOrderRequest.content.setProcessID(pd.transactionID)

                // The pickup time is the ISO text kept at construction. It is set only when the
                // selectedTime extra was present.
                if (pd.selectedTimeText != null){
                    biipOrderRequest.content.setPickupTime(pd.selectedTimeText)
                }

                // The address is sent only for the Delivery type. Coordinates go in separate
                // fields here, whereas DeliveryDetails appends them to the text. The trim
                // predicate also strips leading and trailing control characters.
                if (biipOrderRequest.content.deliveryType == DeliveryType.Delivery.value){
                    pd.selectedAddress?.let {address ->
                        val deliveryAddress = address.morada + " " + address.morada2 + " " + address.codigo_postal + " " + address.localidade
                        biipOrderRequest.content.deliveryAddress = deliveryAddress.trim { it <= ' ' }
                        biipOrderRequest.content.deliveryLatitude = address.latitude
                        biipOrderRequest.content.deliveryLongitude = address.longitude
                    }
                }

                biipOrderRequest.interf = CONSUMO_INTERFACE
                biipOrderRequest.method = BIIP_ORDER_METHOD
                val serial = "${pd.qrCode?.serial ?: "0"}/${pd.qrCode?.loja ?: 0}"
                val path = "$serial/consumo/insertBiipOrder"
                brokerRequestMessage = BrokerOrder(path, biipOrderRequest)
            }

            return brokerRequestMessage
        }

        /**
         * The terminal, card and commit fields come from the FreeBee object when one exists.
         * Otherwise they come from the QR code, with commit 0 and pd.commitId. Example terminal
         * IDs: "S1_3", or "0_0" without a QR code.
         */
        private fun getConsumoTransaction(pd: PaymentData): RegisterTransactionRequest {
            val consumoTransaction = RegisterTransactionRequest()

            consumoTransaction.nomeLoja = pd.configs.nomeLoja
            consumoTransaction.process = pd.transactionID

            if (pd.freebeeObject != null){
                consumoTransaction.idTerminal = pd.freebeeObject.idTerminal
                consumoTransaction.cartao = pd.freebeeObject.cartao
                consumoTransaction.commit = 1
                consumoTransaction.commitId = pd.freebeeObject.commitId
            } else {
                consumoTransaction.idTerminal = "${pd.qrCode?.serial?: "0"}_${pd.qrCode?.loja?: 0}"
                consumoTransaction.cartao = ""
                consumoTransaction.commit = 0
                consumoTransaction.commitId = pd.commitId
            }


            consumoTransaction.codigoFactura = ""

            if (pd.user != null){
                // A telemovel that is null or not a plain integer, such as one containing spaces
                // or a plus sign, gives 0.
                consumoTransaction.idCliente = pd.user.data.id
                consumoTransaction.telemovelCliente = pd.user.data.telemovel?.toIntOrNull() ?: 0
            }
            consumoTransaction.nomeCliente = pd.nome
            consumoTransaction.nifCliente = pd.nif
            // With total 10.0, gratificacao 1.5 and desconto 2.0: subtotal 11.5 and total 9.5.
            // This total is not rounded, unlike the basket amount.
            consumoTransaction.subtotal = pd.total + pd.gratificacao
            consumoTransaction.desconto = pd.desconto
            consumoTransaction.total = pd.total + pd.gratificacao - pd.desconto
            consumoTransaction.setLinhas(ArrayList())
            consumoTransaction.pdf = ""
            consumoTransaction.tipoPagamento = pd.paymentType.intCode
            // invoiceName copies nomeCliente, so it must stay after that field is assigned.
            consumoTransaction.invoiceName = consumoTransaction.nomeCliente
            consumoTransaction.invoiceEmail = pd.email
            consumoTransaction.order_id = ""

            return consumoTransaction
        }

        /**
         * The same method name goes into the message and the path. Example: ordering gives
         * "<serial>/<loja>/consumo/getOrderDocument".
         */
        private fun getCheckDocumentPayloadToAPI(txID: String, biipOrder: Boolean, info: QRCodeInfo?): BrokerOrder{
            val method = if (biipOrder) GET_ORDER_DOCUMENT_METHOD else GET_TABLE_DOCUMENT_METHOD
            val checkDocumentRequest = OrderDocumentRequestMessage(txID, CONSUMO_INTERFACE, method)

            val serial = "${info?.serial ?: "0"}/${info?.loja ?: 0}"
            val path = "$serial/consumo/$method"

            return BrokerOrder(path, checkDocumentRequest)
        }

        private fun getFinishTicketRequest(pd: PaymentData): BrokerOrder{
            // Broker incomplete payload
            // Package payload
            val printBiipRequestMessage = PrintBiipRequestMessage()
            printBiipRequestMessage.content.mesa = pd.qrCode?.mesa?: 0
            // The tip is sent separately and is not part of totalPago. Example: total 10.0 and
            // desconto 2.0 give totalPago 8.0, with gratificacao 1.5.
            printBiipRequestMessage.content.totalPago = pd.total - pd.desconto
            printBiipRequestMessage.content.gratificacao = pd.gratificacao
            printBiipRequestMessage.content.doc = ""
            printBiipRequestMessage.content.serie = ""
            printBiipRequestMessage.content.numero = 0
            printBiipRequestMessage.interf = CONSUMO_INTERFACE
            printBiipRequestMessage.method = PRINT_BIIP_MESSAGE

            val serial = "${pd.qrCode?.serial ?: "0"}/${pd.qrCode?.loja ?: 0}"
            val path = "$serial/consumo/$PRINT_BIIP_MESSAGE"

            return BrokerOrder(path, printBiipRequestMessage)
        }


    }

    /**
     * Missing extras fall back to their defaults: 0 and 0.0 for numbers, false for flags, and -1
     * for deliveryType.
     */
    var commitId = intent.getIntExtra("commit_id", 0)
    var consumo = intent.getStringExtra("consumo")
    val deliveryType = intent.getIntExtra("deliveryType", -1)
    val desconto = intent.getDoubleExtra("desconto", 0.0)
    val email = intent.getStringExtra("email")
    /**
     * Gson returns null for a null JSON string, so a missing freebeeJson extra leaves this null.
     */
    val freebeeObject: FreeBeeObject? = Gson().fromJson(intent.getStringExtra("freebeeJson"), FreeBeeObject::class.java)
    val gratificacao = intent.getDoubleExtra("gratificacao",0.0)
    val isFaturaPapel = intent.getBooleanExtra("fatura_papel", false)
    val isOrdering = intent.getBooleanExtra("ordering", false)
    /**
     * isPaid is not read from the intent; it always starts false.
     */
    var isPaid = false
    val isParcial = intent.getBooleanExtra("parcial", false)
    val nif = intent.getStringExtra("nif")
    val nome = intent.getStringExtra("nome")
    val observacoes = intent.getStringExtra("observacoes")
    /**
     * A missing QRCode extra leaves this null; every path and ID built above then falls back to
     * serial "0" and loja 0.
     */
    val qrCode = intent.getSerializableExtra("QRCode") as QRCodeInfo?
    val selectedAddress = intent.getSerializableExtra("selectedAddress") as Address?

    // Kept as ISO text and parsed back on access
    private var selectedTimeText: String? = (intent.getSerializableExtra("selectedTime") as LocalDateTime?)?.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    /**
     * Each access parses the stored text into a new LocalDateTime. The result is null when no time
     * was passed.
     */
    val selectedTime: LocalDateTime?
        get() = selectedTimeText?.let { LocalDateTime.parse(it, DateTimeFormatter.ISO_LOCAL_DATE_TIME) }
    var total = intent.getDoubleExtra("total", 0.0)

    /**
     * mbWayOperationId and dpgToken start null, and nothing in this class assigns them.
     */
    var mbWayOperationId: String? = null

    var dpgToken: String? = null

}
