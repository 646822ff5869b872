/*
 * Drives the table screen and the bill end to end under Robolectric against the local stub server,
 * which is started before each test. Each test reaches its screen through AtTheTable's helpers
 * (typing a table code, opening the bill, binding its rows), then checks views, toasts, dialogs,
 * started activities or the stub's log. Store settings and another guest's lock are posted
 * straight to the stub, so they change what the next bill screen opened shows.
 */
package pt.dorririx.biip.table

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.consumo.ConsumptionActivity
import pt.dorririx.biip.consumo.GratificacaoActivity
import pt.dorririx.biip.digital_menu.EmentaActivity
import pt.dorririx.biip.table.AtTheTable.bill
import pt.dorririx.biip.table.AtTheTable.message
import pt.dorririx.biip.table.AtTheTable.otherGuestLocks
import pt.dorririx.biip.table.AtTheTable.rows
import pt.dorririx.biip.table.AtTheTable.table
import pt.dorririx.biip.table.AtTheTable.text
import java.io.File

/** Jobs T3-T6: the table screen, the bill, calling the waiter, paying the whole bill. */
@RunWith(RobolectricTestRunner::class)
class BillTest {
    /**
     * Runs before every test, so the stub server is up before any screen is opened.
     */
    @Before
    fun server() = Stub.start()

    @Test
    fun cardScreenOffersBillMenuAndWaiter() {
        val choice = table("C15K")
        assertEquals("Cartão 15", choice.findViewById<TextView>(R.id.textTableCard).text.toString())
        assertEquals(View.VISIBLE, choice.findViewById<View>(R.id.buttonEmpregado).visibility)
        choice.findViewById<View>(R.id.buttonEmenta).performClick()
        // The menu activity is only recorded by the shadow and never run, so only its class name
        // is checked; the bill button is instead followed with Ui.next.
        assertEquals(EmentaActivity::class.java.name, shadowOf(choice).nextStartedActivity.component!!.className)
        choice.findViewById<View>(R.id.buttonConsumo).performClick()
        assertEquals(ConsumptionActivity::class.java, Ui.next(choice).javaClass)
    }

    @Test
    fun billShowsTheTablesLinesAndTotal() {
        val bill = bill("T5X9")
        // rows binds every adapter item and keeps only the visible ones, so this list is the shown
        // lines in adapter order.
        assertEquals(listOf("Francesinha", "Imperial", "Pastel de nata"), rows(bill).map { text(it, R.id.description) })
        assertEquals("Molho à parte, 2 Ovo estrelado", text(rows(bill)[0], R.id.detail))
        assertEquals("35.00 €", bill.findViewById<TextView>(R.id.billTotalSelected).text.toString())
    }

    /** Issues 4 and 6: an empty table, and a table another guest is paying (the broker's 409 read by ErrorResponse). */
    @Test
    fun emptyAndLockedTablesShowTheirMessage() {
        val empty = bill("T7Q2")
        // The empty table's bill screen closes itself, so the toast is read only once it is
        // finishing.
        Ui.waitFor { empty.isFinishing }
        assertEquals(empty.getString(R.string.empty_table), ShadowToast.getTextOfLatestToast())
        // Zero is the broker's success code: another guest now holds table 5 of store SRL1001/1,
        // so the next T5X9 bill must show the locked message.
        assertEquals(0, otherGuestLocks("SRL1001", 1, 5))
        val locked = bill("T5X9")
        Ui.waitFor { locked.isFinishing }
        assertEquals(locked.getString(R.string.table_locked), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun callingTheWaiterAsksToWait() {
        val choice = table("T5X9")
        choice.findViewById<View>(R.id.buttonEmpregado).performClick()
        // The dialog appears asynchronously, so the test polls message() instead of checking right
        // after the click.
        Ui.waitFor { message() == choice.getString(R.string.wait_for_waiter) }
        // The stub writes what the till received to server.log under Stub.dir.
        assertTrue(File(Stub.dir, "server.log").readText().contains("till SRL1001/1: waiter called to table 5"))
    }

    /** Issue 13: the bill offers the waiter only where the store allows it and, with a radius, once the guest is near. */
    @Test
    fun billOffersTheWaiterOnlyWhereAllowed() {
        // Posts to the stub's control endpoint; the bill opened next reads these store settings.
        store("""{"chamarEmpregado":false}""")
        val paying = bill("T5X9")
        // rows waits for the adapter, so the bill has loaded before the waiter button is checked.
        rows(paying)
        assertEquals(View.GONE, paying.findViewById<View>(R.id.buttonWaiter).visibility)

        store("""{"chamarEmpregado":true,"biipPagamento":false,"raioDistancia":300}""")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        gps.simulateLocation(fix(38.7139, -9.1394))
        // With the first fix the button stays hidden; the second fix alone must reveal it on the
        // same open screen, so the screen keeps following location after it opens.
        val far = bill("T5X9")
        rows(far)
        assertEquals(View.GONE, far.findViewById<View>(R.id.buttonWaiter).visibility)
        gps.simulateLocation(fix(41.1457, -8.6111))
        Ui.waitFor { far.findViewById<View>(R.id.buttonWaiter).visibility == View.VISIBLE }
    }

    private fun store(configs: String) = Stub.call("POST", "https://mobile-backend.example/control/store/SRL1001/1", """{"configs":$configs}""")

    /**
     * Stamped with the current time, and the provider is GPS.
     */
    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER)
        .apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }

    /** T6: the table is locked for this guest and the bill goes on to the tip; suspended lines stop it. */
    @Test
    fun payingAllLocksTheTableAndStopsOnSuspendedLines() {
        val bill = bill("T5X9")
        rows(bill)
        bill.findViewById<View>(R.id.buttonNext).performClick()
        val tip = Ui.next(bill)
        assertEquals(GratificacaoActivity::class.java, tip.javaClass)
        // Nothing was deselected, so the whole 35.00 bill goes on with parcial false.
        assertEquals(35.0, tip.intent.getDoubleExtra("total", 0.0), 0.001)
        assertEquals(false, tip.intent.getBooleanExtra("parcial", true))
        // Pressing next locked table 5 for this guest, so another guest's lock attempt now gets
        // 409.
        assertEquals(409, otherGuestLocks("SRL1001", 1, 5))

        val suspended = bill("T3M8")
        rows(suspended)
        suspended.findViewById<View>(R.id.buttonNext).performClick()
        Ui.waitFor { message() == suspended.getString(R.string.suspended_orders) }
        // No started activity confirms the suspended lines stopped the bill before the tip screen.
        assertNull(shadowOf(suspended).nextStartedActivity)
    }
}
