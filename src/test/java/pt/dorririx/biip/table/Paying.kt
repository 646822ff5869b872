package pt.dorririx.biip.table

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.dorririx.biip.Stub
import pt.dorririx.biip.ChoiceActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.Ui
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.consumo.ConsumptionActivity
import pt.dorririx.biip.fragments.MainFragment
import pt.dorririx.biip.ordering.OrderingChoiceActivity

/** Steps of the pay jobs (T9-T16): Ana logged in at a table whose configs the app loaded, paying its bill. */
internal object Paying {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Ana's saved login (as LoginActivity stores it); the splash logs her in; the main screen loads the table's configs. */
    fun atTable(code: String = "SRL1001_1_5"): QRCodeInfo {
        val main = Ui.loggedIn().get()
        val qr = QRCodeInfo.getInstance(code)!!
        main.onNeedConfigs(qr, main.supportFragmentManager.findFragmentByTag("MainFragment") as MainFragment)
        Ui.waitFor { Configs.getConfigs(app) != null }
        // the table screen it opens then is not used here
        val opened = listOf(ChoiceActivity::class.java.name, OrderingChoiceActivity::class.java.name)
        Ui.waitFor { shadowOf(main).nextStartedActivity?.component?.className in opened }
        return qr
    }

    /** The bill screen's "pay" (ConsumptionActivity.onNext locks the table): the intent it starts (the tip screen's). */
    fun payBill(code: String = "SRL1001_1_5"): Intent {
        val qr = atTable(code)
        val bill = Robolectric.buildActivity(ConsumptionActivity::class.java,
            Intent(app, ConsumptionActivity::class.java).putExtra("QRCode", qr)).setup().get()
        Ui.waitFor { bill.findViewById<View>(R.id.totalContainer).visibility == View.VISIBLE }
        bill.onNext(null)
        Ui.waitFor { shadowOf(bill).peekNextStartedActivity() != null }
        return shadowOf(bill).nextStartedActivity
    }

    /** The extras each screen adds on the way to the payment screen (no tip, no loyalty, no NIF). */
    fun toLoyalty(tip: Intent): Intent = Intent(tip).putExtra("ordering", false).putExtra("deliveryType", -1)
    fun toBilling(loyalty: Intent): Intent = Intent(loyalty).putExtra("gratificacao", loyalty.getDoubleExtra("gratificacao", 0.0))
        .putExtra("desconto", 0.0)
    fun toPayment(billing: Intent): Intent = Intent(billing).putExtra("email", "").putExtra("fatura_papel", false).putExtra("commit_id", 0)

    fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, Intent(intent).setClass(app, cls)).setup().get()

    /** Waits until [screen] closes and hands its result back to [from], as the system does. */
    fun giveBack(from: Activity, screen: Activity) {
        Ui.waitFor { screen.isFinishing }
        shadowOf(from).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()
    fun text(screen: Activity, id: Int): String = screen.findViewById<TextView>(id).text.toString()

    /** The dialog showing now (waits for it). */
    fun dialog(): AlertDialog {
        var d: AlertDialog? = null
        Ui.waitFor { d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is AlertDialog } as AlertDialog?; d != null }
        return d!!
    }

    fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The table's bill as the broker tells another guest's phone (an anonymous Firebase user): lines, or errorcode 409. */
    fun billSeenByOther(mesa: Int = 5): JSONObject =
        broker(token(), """{"Intf":"consumo","Method":"getConsumo","Content":{"consumo":{"mesa":$mesa,"bloquear":false}}}""")

    /** The table's bill as the broker tells Ana's phone. */
    fun anaSeesBill(mesa: Int = 5): JSONObject =
        broker(Utils.getFirebaseToken(app), """{"Intf":"consumo","Method":"getConsumo","Content":{"consumo":{"mesa":$mesa,"bloquear":false}}}""")

    /** Ana's phone asks the broker to lock or unlock the table, as the app does. */
    fun anaLocks(lock: Boolean, mesa: Int = 5): JSONObject =
        broker(Utils.getFirebaseToken(app), """{"Intf":"consumo","Method":"bloquearMesaConsumo","Content":{"mesa":$mesa,"bloquear":$lock}}""")

    /** What the backend holds of Ana (refresh-private-data, as her phone asks it). */
    fun anaOnServer(): String = post("https://mobile-backend.example/api/refresh-private-data", "{}", Utils.getFirebaseToken(app))

    private fun token() = JSONObject(post("https://firebase-auth.example/signInAnonymously", "{}", null)).getString("idToken")

    private fun broker(token: String?, body: String) =
        JSONObject(post("https://mobile-backend.example/api/biip-backend.php?serial=SRL1001&loja=1", body, token))

    private fun post(url: String, body: String, token: String?) = Stub.call("POST", url, body, token)
}
