package pt.dorririx.biip.table

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import java.time.Duration
import java.time.LocalDateTime
import org.json.JSONArray
import org.json.JSONObject
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.api.models.PaymentBasket
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.consumo.GratificacaoActivity
import pt.dorririx.biip.pagamento.PaymentActivity
import pt.dorririx.biip.pagamento.PaymentWaitActivity
import pt.dorririx.biip.pagamento.dpg.DPGActivity
import pt.dorririx.biip.pagamento.dpg.PaymentErrorActivity
import pt.dorririx.biip.pagamento.mbway.MBWayActivity
import pt.dorririx.biip.review.PaymentCompletedActivity
import pt.dorririx.biip.review.ReviewActivity
import pt.dorririx.biip.table.Paying.anaLocks
import pt.dorririx.biip.table.Paying.anaSeesBill
import pt.dorririx.biip.table.Paying.billSeenByOther
import pt.dorririx.biip.table.Paying.click
import pt.dorririx.biip.table.Paying.dialog
import pt.dorririx.biip.table.Paying.giveBack
import pt.dorririx.biip.table.Paying.message
import pt.dorririx.biip.table.Paying.open
import pt.dorririx.biip.table.Paying.payBill
import pt.dorririx.biip.table.Paying.text
import pt.dorririx.biip.table.Paying.toBilling
import pt.dorririx.biip.table.Paying.toLoyalty
import pt.dorririx.biip.table.Paying.toPayment

/** Jobs T12-T14 and T16: paying table 5 (bill 35.00) by MB WAY, card, Google Pay or nothing; waiting; done; the lock. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    @Before
    fun server() = Stub.start()

    /** The payment screen as the billing-data screen opens it, once its session check has passed. */
    private fun paymentScreen(intent: Intent = toPayment(toBilling(toLoyalty(payBill())))): PaymentActivity {
        val pay = open(PaymentActivity::class.java, intent)
        Ui.waitFor { pay.findViewById<View>(R.id.progressBarPagamentos).visibility != View.VISIBLE }
        return pay
    }

    /** MB WAY from the payment screen: the number goes to api/pay, the wait screen opens on the payment's token. */
    private fun mbWay(pay: PaymentActivity): Pair<MBWayActivity, PaymentWaitActivity> {
        click(pay, R.id.buttonMBWay)
        val mbway = Ui.next(pay) as MBWayActivity
        assertEquals("912345678", text(mbway, R.id.telemovel))
        click(mbway, R.id.button_pagar)
        return mbway to Ui.next(mbway) as PaymentWaitActivity
    }

    private fun payer(action: String, screen: Activity) =
        Stub.call("POST", "https://payments.example/control/$action/" + screen.intent.getStringExtra("token"))

    /** Waits until [screen] opens the invoice (a PDF viewer chooser) and answers its link. */
    private fun invoice(screen: Activity): String {
        Ui.waitFor { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val view = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        return view.dataString!!
    }

    /** T12 + T13: MB WAY for the Francesinha line only (a split): approved -> invoice -> done; those lines leave the bill, the table is unlocked. */
    @Test
    fun mbWayPaysTheChosenLines() {
        val tip = payBill()
        val consumo = JSONObject(tip.getStringExtra("consumo")!!)
        consumo.put("consumo", JSONArray().put(consumo.getJSONArray("consumo").getJSONObject(0)))
        val split = Intent(tip).putExtra("consumo", consumo.toString()).putExtra("parcial", true)
            .putExtra("total", 25.0).putExtra("formerTotal", 25.0)
        val pay = paymentScreen(toPayment(toBilling(toLoyalty(split)).putExtra("gratificacao", 2.5)))
        assertEquals("27.50€", text(pay, R.id.endTotal))

        val (mbway, wait) = mbWay(pay)
        payer("approve", wait)
        assertTrue(invoice(wait).startsWith("https://mobile-backend.example/invoice/"))
        giveBack(mbway, wait)
        giveBack(pay, mbway)
        assertTrue(Ui.next(pay) is PaymentCompletedActivity)

        Ui.waitFor { !billSeenByOther().has("errorcode") }
        val left = billSeenByOther().getJSONArray("consumo")
        assertEquals(listOf("Imperial", "Pastel de nata"), (0 until left.length()).map { left.getJSONObject(it).getString("descricao") })
    }

    /** T13: a declined payment -> the error screen with the provider's message; nothing leaves the bill. */
    @Test
    fun declinedPaymentShowsTheMessage() {
        val pay = paymentScreen()
        val (mbway, wait) = mbWay(pay)
        payer("decline", wait)
        giveBack(mbway, wait)
        val error = Ui.next(mbway) as PaymentErrorActivity
        assertTrue(text(error, R.id.canceled_message).endsWith("O pagamento foi recusado"))
        assertEquals(5, anaSeesBill().getJSONArray("consumo").length())
    }

    /** T12: the back arrow in MB WAY's title returns to the payment methods. */
    @Test
    fun backFromMbWay() {
        val pay = paymentScreen()
        click(pay, R.id.buttonMBWay)
        val mbway = Ui.next(pay)
        click(mbway, R.id.button_back)
        giveBack(pay, mbway)
        assertTrue(pay.findViewById<View>(R.id.buttonMBWay).isEnabled && !pay.isFinishing)
    }

    /** T12: card -> the provider's page (declined: its message, back to the methods); Google Pay via the wallet sheet -> approved -> done. */
    @Test
    fun cardAndGooglePayThroughTheProviderPage() {
        val pay = paymentScreen()
        click(pay, R.id.buttonUnlimintCard)
        val card = Ui.next(pay) as DPGActivity
        val page = shadowOf(card.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals("https://payments.example/pay/" + card.intent.getStringExtra("token"), page)
        payer("decline", card)
        val error = Ui.next(card) as PaymentErrorActivity
        assertTrue(text(error, R.id.canceled_message).endsWith("O pagamento foi recusado"))
        click(error, R.id.button_close)
        giveBack(card, error)
        giveBack(pay, card)
        Ui.waitFor { pay.findViewById<View>(R.id.btn_google_pay_over).isEnabled }

        click(pay, R.id.btn_google_pay_over)
        val sheet = Ui.next(pay)
        sheet.window.decorView.findViewWithTag<EditText>("name").setText("Ana Silva")
        sheet.window.decorView.findViewWithTag<View>("pay").performClick()
        giveBack(pay, sheet)
        val gpay = Ui.next(pay) as DPGActivity
        payer("approve", gpay)
        invoice(gpay)
        giveBack(pay, gpay)
        assertTrue(Ui.next(pay) is PaymentCompletedActivity)
        assertEquals(0, billSeenByOther().getJSONArray("consumo").length())
    }

    /** T12: a card basket's lines add up to what is paid: the loyalty discount comes off. */
    @Test
    fun cardBasketLinesAddUpToTheTotal() {
        val lines = Consumo.getConsumoFromJSON("""{"consumo":[{"descricao":"Francesinha","qtd":1,"preco":25.0,"valor":25.0}]}""")
        val basket = PaymentBasket().apply { setUnlimintExtraData(lines, 2.5, 1.0, null, Paying.app, "") }
        assertEquals(23.5, basket.extraInfo!!.linhas.sumOf { it.price * it.count }, 0.001)
    }

    /** T13: a payment authorized with no invoice link is done; a recreated wait screen answers it once, from the new screen. */
    @Test
    fun authorizedWithoutInvoiceAfterRecreate() {
        Ui.loggedIn()
        val controller = Robolectric.buildActivity(PaymentWaitActivity::class.java, Intent().putExtra("token", "payX")).setup()
        val old = controller.get()
        val wait = controller.recreate().get()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        Stub.call("PUT", "https://firebase-database.example/db/Devices/$uid/payment/payX", """{"state":"PAYMENT_AUTHORIZED","mensagem":""}""")
        Ui.waitFor { wait.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(wait).resultCode)
        Ui.waitFor { Thread.sleep(500); true }
        assertFalse(old.isFinishing)
    }

    /** T12: nothing to pay (a discount covers the bill) -> confirm -> done; a closed session stops the payment screen. */
    @Test
    fun nothingToPayOrSessionClosed() {
        val intent = toPayment(toBilling(toLoyalty(payBill()))).putExtra("desconto", 35.0)
        val pay = paymentScreen(intent)
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.buttonConfirm).visibility)
        click(pay, R.id.buttonConfirm)
        val wait = Ui.next(pay) as PaymentWaitActivity
        invoice(wait)
        giveBack(pay, wait)
        assertTrue(Ui.next(pay) is PaymentCompletedActivity)
        assertEquals(0, billSeenByOther().getJSONArray("consumo").length())

        Stub.call("POST", "https://mobile-backend.example/control/store/SRL1001/1", """{"sessionOpen":false}""")
        open(PaymentActivity::class.java, intent)
        assertEquals(Paying.app.getString(R.string.session_closed), message(dialog()))
    }

    /** T12: cash on delivery of a take-away order (Cantina Lisboa, table 0): the restaurant takes the order -> "order sent". */
    @Test
    fun cashOnDeliveryForTakeAway() {
        val now = LocalDateTime.now()
        val cart = """{"consumo":[{"id":1,"codigo":102,"descricao":"Prego no pão","qtd":1,"preco":6.0,"valor":6.0,"iva":13}]}"""
        val order = Intent().putExtra("QRCode", Paying.atTable("SRL2002_2_0")).putExtra("total", 6.0).putExtra("formerTotal", 6.0)
            .putExtra("parcial", false).putExtra("consumo", cart).putExtra("ordering", true).putExtra("deliveryType", 0)
            .putExtra("observacoes", "").putExtra("selectedTime", now.plusHours(1)).putExtra("savedTimeAtTime", now)
        val pay = paymentScreen(toPayment(toBilling(order)))
        click(pay, R.id.buttonContraEntrega)
        dialogView(R.id.radioMoney).performClick()
        dialogView(R.id.buttonContinue).performClick()
        val wait = Ui.next(pay) as PaymentWaitActivity
        giveBack(pay, wait)
        val done = Ui.next(pay)
        assertEquals(done.getString(R.string.order_sent), text(done, R.id.title_done))
        assertTrue(Paying.anaOnServer().contains("\"orderId\":\"P0001\""))
    }

    private fun dialogView(id: Int): View {
        Ui.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog().findViewById(id)
    }

    /** T14: the completed screen offers the review of this payment; a cash-on-delivery order says "order sent", no review. */
    @Test
    fun paymentCompletedOffersReview() {
        val done = open(PaymentCompletedActivity::class.java, Intent().putExtra("ordering", false).putExtra("process", "And_x_1"))
        click(done, R.id.buttonReview)
        val review = Ui.next(done)
        assertTrue(review is ReviewActivity)
        assertEquals("And_x_1", review.intent.getStringExtra("process"))

        val cod = open(PaymentCompletedActivity::class.java, Intent().putExtra("ordering", true).putExtra("cod", true))
        assertEquals(cod.getString(R.string.order_sent), text(cod, R.id.title_done))
        assertEquals(View.GONE, cod.findViewById<View>(R.id.buttonReview).visibility)
    }

    /** T16: while paying, the lock is renewed every 15 s (another guest is kept out); back unlocks the table. */
    @Test
    fun tableKeptLockedWhilePaying() {
        val tip = open(GratificacaoActivity::class.java, payBill())
        assertEquals(409, billSeenByOther().getInt("errorcode"))
        Ui.waitFor { Thread.sleep(500); true }
        anaLocks(false)                                   // the lock lapses
        assertTrue(billSeenByOther().has("consumo"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        Ui.waitFor { billSeenByOther().optInt("errorcode") == 409 }

        tip.onBackPressed()
        Ui.waitFor { billSeenByOther().has("consumo") }
    }
}
