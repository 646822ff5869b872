/*
 * Exercises the signed-in history, invoice, order-tracking and push-notification screens under
 * Robolectric against Stub. Server state is set up by posting to Stub's payment and control URLs
 * and read back from its database URL through tree, under the Firebase user's uid. Orders are
 * placed with orderCashOnDelivery. The assertions expect the orders placed in one test to be
 * numbered P0001, P0002, P0003 in turn. Robolectric does not deliver started activities or results
 * on its own, so the tests follow them with Ui.next and the shadows' started intents.
 */
package pt.dorririx.biip.history

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pt.dorririx.biip.BiipFirebaseMessagingService
import pt.dorririx.biip.R
import pt.dorririx.biip.SplashActivity
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.fragments.HistoricoDetailActivity
import pt.dorririx.biip.ordering.CurrentOrdersActivity
import pt.dorririx.biip.ordering.OrderDetailActivity
import pt.dorririx.biip.review.ReviewActivity
import java.io.File
import java.time.LocalDate

/** Jobs H1-H4: history, invoices, orders in progress and push notifications, for a saved login. */
@RunWith(RobolectricTestRunner::class)
class HistoryJobsTest {
    /**
     * The Robolectric application, shared by the helpers for the package manager, notifications
     * and the Firebase token.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() = Stub.start()

    /** H1 + H2: drawer history -> seeded transaction (lines, total) -> invoice by hash; a paid one's invoice by link. */
    @Test
    fun historyShowsTransactionsAndTheirInvoices() {
        // get() gives the MainActivity that Ui.loggedIn built for a saved login.
        val main = Ui.loggedIn().get()
        // A card payment of 5.00 at Tasca do Porto. Once its token is approved, it is expected to
        // appear as a history row that carries a pdfLink, next to the seeded transaction, for two
        // rows in all.
        val token = pay("""{"paymentBrand":"unlimint-card","basket":{"total":5.0},"registerTransaction":{"nome_loja":"Tasca do Porto","total":5.0}}""")
        Stub.call("POST", "https://payments.example/control/approve/$token")
        // Without a matching viewer, the chooser intents for invoices would have nothing to
        // resolve to.
        pdfViewerInstalled()

        // Triggers the history menu item as a tap would, without opening the drawer.
        main.findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(R.id.historico, 0)
        Ui.waitFor { main.findViewById<ListView>(R.id.historicoList)?.adapter?.count == 2 }
        val list = main.findViewById<ListView>(R.id.historicoList)
        // Rows are chosen by whether they carry a pdfLink, not by position, because the order of
        // the list isn't fixed by the test.
        val seeded = openRow(main, list) { it.pdfLink.isNullOrEmpty() }
        assertEquals("Tasca do Porto", seeded.findViewById<TextView>(R.id.restaurante).text)
        // The seeded transaction has three item lines, and its total reads 16.00 €.
        assertEquals(3, seeded.findViewById<RecyclerView>(R.id.rvOrderItems).adapter!!.itemCount)
        assertEquals("16.00 €", seeded.findViewById<TextView>(R.id.billTotalSelected).text.toString())

        // A row without a pdfLink gets its invoice written under the app's external Downloads
        // directory. It is shown through a content URI whose last segment is the file name.
        seeded.findViewById<View>(R.id.buttonFatura).performClick()
        val shown = viewed(seeded)
        assertEquals("content", shown.data!!.scheme)
        val file = File(seeded.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), shown.data!!.lastPathSegment!!)
        // Reading as ISO-8859-1 maps each byte to one char, so the binary PDF survives as text. It
        // must start with %PDF and name one of the seeded items.
        assertTrue(file.readText(Charsets.ISO_8859_1).startsWith("%PDF") && file.readText(Charsets.ISO_8859_1).contains("Francesinha"))

        val paid = openRow(main, list) { !it.pdfLink.isNullOrEmpty() }
        assertEquals("5.00 €", paid.findViewById<TextView>(R.id.billTotalSelected).text.toString())
        // A paid row's invoice opens straight from its https link. Fetching that link from Stub
        // must return a PDF.
        paid.findViewById<View>(R.id.buttonFatura).performClick()
        val link = viewed(paid).data.toString()
        assertTrue(link, link.startsWith("https://mobile-backend.example/invoice/"))
        assertTrue(Stub.call("GET", link).startsWith("%PDF"))
    }

    /** H3: one order -> its detail follows the restaurant's status and closes when done; several -> the list. */
    @Test
    fun ordersInProgressFollowTheRestaurant() {
        val main = Ui.loggedIn().get()
        val card = main.findViewById<View>(R.id.cartLayout)
        val text = main.findViewById<TextView>(R.id.textOrders)
        // A single open order shows the card with the singular text.
        orderCashOnDelivery()
        Ui.waitFor { card.visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.order_in_progress), text.text.toString())

        card.performClick()
        val detail = Ui.next(main) as OrderDetailActivity
        val status = detail.findViewById<TextView>(R.id.orderStatus)
        // The detail loads asynchronously, so the test waits for the order number before reading
        // the status.
        Ui.waitFor { detail.findViewById<TextView>(R.id.orderNumber).text.toString() == "P0001" }
        assertEquals(detail.getString(R.string.pending), status.text.toString())
        // Posting status 2 for P0001 must turn the shown status to ready. Status 3 must close the
        // detail and hide the card on the main screen.
        Stub.call("POST", "https://mobile-backend.example/control/order/P0001/2")
        Ui.waitFor { status.text.toString() == detail.getString(R.string.ready) }
        Stub.call("POST", "https://mobile-backend.example/control/order/P0001/3")
        Ui.waitFor { detail.isFinishing && card.visibility == View.GONE }

        // Two more orders are expected as P0002 and P0003. The count then reads (2) and the text
        // switches to the plural.
        orderCashOnDelivery()
        orderCashOnDelivery()
        Ui.waitFor { main.findViewById<TextView>(R.id.orderCount).text.toString() == "(2)" }
        assertEquals(main.getString(R.string.orders_in_progress), text.text.toString())
        card.performClick()
        val orders = Ui.next(main) as CurrentOrdersActivity
        val list = orders.findViewById<ListView>(R.id.orderList)
        Ui.waitFor { list.adapter.count == 2 }
        // Status 3 for P0002 leaves one order. The list drops to one row, the card switches back
        // to the singular text, and P0003 stays under the user's orders in the database.
        Stub.call("POST", "https://mobile-backend.example/control/order/P0002/3")
        Ui.waitFor { list.adapter.count == 1 && card.visibility == View.VISIBLE && text.text.toString() == main.getString(R.string.order_in_progress) }
        assertTrue(tree("Devices/${uid()}/orders").has("P0003"))
    }

    /** H3 in a locale with two-letter weekdays: a delivery two days ahead shows its day; screens left stop following the orders. */
    @Test
    @Config(qualifiers = "zh")
    fun orderScreensShowShortWeekdaysAndLetGoWhenLeft() {
        // The first order is due two days ahead at 12:30, passed as an ISO local date-time string.
        // The second uses the default empty time.
        val main = Ui.loggedIn().get()
        orderCashOnDelivery(LocalDate.now().plusDays(2).atTime(12, 30).toString())
        orderCashOnDelivery()
        // Both screens are built directly with Robolectric, not started from main, so the test can
        // take them through their lifecycle itself.
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java).putExtra("orderId", "P0001")).setup()
        val time = detail.get().findViewById<TextView>(R.id.deliveryTime)
        Ui.waitFor { time.text.endsWith(". 12:30") }
        val current = Robolectric.buildActivity(CurrentOrdersActivity::class.java).setup()
        val list = current.get().findViewById<ListView>(R.id.orderList)
        Ui.waitFor { list.adapter.count == 2 }

        // Destroyed screens must stop following the orders. The status change and the new order
        // below must not reach them.
        detail.pause().stop().destroy()
        current.pause().stop().destroy()
        Stub.call("POST", "https://mobile-backend.example/control/order/P0001/2")
        orderCashOnDelivery()
        // main still follows the orders: the third order makes its count read (3), so the changes
        // were sent.
        Ui.waitFor { main.findViewById<TextView>(R.id.orderCount).text.toString() == "(3)" }
        val status = detail.get().findViewById<TextView>(R.id.orderStatus)
        // The wait must time out. runCatching turns the timeout into a failed result, and the test
        // passes only if, within 2000 ms, the destroyed detail never shows ready and the destroyed
        // list never reaches three rows.
        assertFalse(runCatching { Ui.waitFor(2000) { status.text == app.getString(R.string.ready) || list.adapter.count == 3 } }.isSuccess)
    }

    /** H4: a push posts its localised text and writes the status; code 3 leads to the review; a cold-start tap opens the order. */
    @Test
    fun pushNotificationsPostWriteAndOpen() {
        Ui.loggedIn()
        orderCashOnDelivery()
        // The messaging service is built by Robolectric, and onMessageReceived is called directly
        // with the data map and a notification key with its argument.
        val service = Robolectric.buildService(BiipFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("code" to "2", "order_id" to "P0001"),
            RemoteMessage.Notification("push_order_ready", arrayOf("P0001"))))
        // Notifications are matched on their exact text, so the key must resolve to the Portuguese
        // string with the order id filled in.
        assertTrue(notification("O seu pedido P0001 está pronto.") != null)
        // Code 2 is also expected to write status 2 on the order in the database.
        Ui.waitFor { tree("Devices/${uid()}/orders/P0001").optInt("status") == 2 }

        service.onMessageReceived(RemoteMessage(mapOf("code" to "3", "order_id" to "P0001"),
            RemoteMessage.Notification("push_order_delivered", arrayOf("P0001"))))
        // Tapping the delivered notification opens ReviewActivity with the process value stored
        // for order P0001.
        val tap = shadowOf(notification("O seu pedido P0001 foi entregue. Avalie a sua experiência!")!!.contentIntent).savedIntent
        assertEquals(ReviewActivity::class.java.name, tap.component!!.className)
        assertEquals("And_seed0001_1714557600000", tap.getStringExtra("process"))
        // Two orders delivered before either notification is opened: each opens its own order's review.
        val orders = listOf("P0008", "P0009")
        // Two transactions, each with its own process, are saved on the user before any push
        // arrives. Each notification must then look up its own order and not reuse the last one.
        UserData.getUserData(app)!!.apply { orders.forEach { o -> transacoes.add(HistoricoTransactionRequest().apply { orderId = o; process = "p$o" }) } }.saveUserData(app)
        for (o in orders) service.onMessageReceived(RemoteMessage(mapOf("code" to "3", "order_id" to o), RemoteMessage.Notification("push_order_delivered", arrayOf(o))))
        for (o in orders) assertEquals("p$o", shadowOf(notification("O seu pedido $o foi entregue. Avalie a sua experiência!")!!.contentIntent).savedIntent.getStringExtra("process"))

        // The system tray opens the launcher with the push's data when the app is not running.
        val main = Ui.loggedIn(Intent(app, SplashActivity::class.java).putExtra("code", "2").putExtra("order_id", "P0001")).get()
        // A launcher intent carrying code 2 and an order_id leads the main screen to open that
        // order's detail next.
        val order = Ui.next(main)
        assertEquals(OrderDetailActivity::class.java, order.javaClass)
        assertEquals("P0001", order.intent.getStringExtra("orderId"))
        // The same extras with code 3 lead to the review screen instead.
        val review = Ui.next(Ui.loggedIn(Intent(app, SplashActivity::class.java).putExtra("code", "3").putExtra("order_id", "P0001")).get())
        assertEquals(ReviewActivity::class.java, review.javaClass)
    }

    /**
     * The !! fails if no Firebase user is signed in.
     */
    private fun uid() = FirebaseAuth.getInstance().currentUser!!.uid

    /**
     * Reads a path from Stub's database URL and returns its value object. A path with no value
     * gives an empty object, so has and optInt simply fail the checks instead of throwing.
     */
    private fun tree(path: String): JSONObject =
        JSONObject(Stub.call("GET", "https://firebase-database.example/db/$path")).optJSONObject("value") ?: JSONObject()

    /** api/pay as the app sends it, with the app's own session token; answers the payment token. */
    private fun pay(body: String): String =
        JSONObject(Stub.call("POST", "https://mobile-backend.example/api/pay", body, Utils.getFirebaseToken(app)))
            .getJSONObject("data").getString("token")

    /** A delivery order paid in cash: the restaurant accepts it at once and writes Devices/<uid>/orders/P000n. */
    private fun orderCashOnDelivery(at: String = "") = pay("""{"paymentBrand":"cod","basket":{"total":9.5},
        "order":{"endpoint":"SRL2002/2/consumo/insertBiipOrder","payload":{"Content":{"deliveryType":1,"processID":"h3",
        "produtos":[{"codigo":1,"descricao":"Bifana","qtd":1,"preco":9.5,"valor":9.5}]}}},
        "registerTransaction":{"nome_loja":"Cantina Lisboa","total":9.5},
        "deliveryDetails":{"deliveryType":"1","deliveryDateTime":"$at","morada":"Rua Augusta 1"}}""")

    /**
     * first throws NoSuchElementException when no row matches. The matching row's view is built
     * from the adapter and clicked as a tap would, and the detail screen main starts next is
     * returned.
     */
    private fun openRow(main: Activity, list: ListView, which: (HistoricoTransactionRequest) -> Boolean): HistoricoDetailActivity {
        val i = (0 until list.adapter.count).first { which(list.adapter.getItem(it) as HistoricoTransactionRequest) }
        list.adapter.getView(i, null, list).performClick()
        return Ui.next(main) as HistoricoDetailActivity
    }

    /**
     * Registers the org.example.pdf viewer with the shadow package manager. Its VIEW filter takes
     * application/pdf over https and content, so both kinds of invoice intent can resolve.
     */
    private fun pdfViewerInstalled() {
        val viewer = ComponentName("org.example.pdf", "org.example.pdf.Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https"); addDataScheme("content")
            addDataType("application/pdf")
        })
    }

    /** The PDF the screen asked a viewer to show (through the chooser). */
    private fun viewed(from: Activity): Intent {
        var started: Intent? = null
        // Each poll takes the next started intent, discarding any that come before the chooser.
        Ui.waitFor { started = shadowOf(from).nextStartedActivity; started?.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the actual VIEW intent in EXTRA_INTENT.
        val view = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        // A content URI can be read by the viewer only with the read-permission grant flag set.
        // https links need no grant.
        if (view.data!!.scheme == "content") assertTrue(started!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        return view
    }

    /**
     * Returns the first posted notification whose EXTRA_TEXT equals text, or null when none does.
     */
    private fun notification(text: String): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.find { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == text }
}
