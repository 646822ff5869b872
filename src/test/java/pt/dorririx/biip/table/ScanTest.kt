package pt.dorririx.biip.table

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import pt.dorririx.biip.ChoiceActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.digital_menu.EmentaActivity
import pt.dorririx.biip.ordering.OrderingChoiceActivity
import pt.dorririx.biip.table.AtTheTable.scan
import pt.dorririx.biip.table.AtTheTable.typeCode

/** Jobs T1 and T2: from a table's QR code, scanned or typed, to the screen the store offers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    @Before
    fun server() = Stub.start()

    @Test
    fun scanningTheTableCodeOpensTheTable() {
        val main = Ui.loggedIn().get()
        scan(main, "https://url.scanlink.example/T5X9")
        val table = Ui.next(main)
        assertEquals(ChoiceActivity::class.java, table.javaClass)
        assertEquals("Mesa 5", table.findViewById<TextView>(R.id.textTableCard).text.toString())
        assertEquals("Tasca do Porto", Configs.getConfigs(table)!!.nomeLoja)
    }

    /** T2, and the screen chosen from the store's configs: ordering for mesa 0, the menu when the bill is not offered. */
    @Test
    fun typedCodeOpensTheScreenTheStoreOffers() {
        val main = Ui.loggedIn().get()
        typeCode(main, "D0R1")
        var opened = Ui.run { waitFor { shadowOf(main).peekNextStartedActivity() != null }; shadowOf(main).nextStartedActivity }
        assertEquals(OrderingChoiceActivity::class.java.name, opened.component!!.className)
        assertEquals("SRL2002", (opened.getSerializableExtra("QRCode") as QRCodeInfo).serial)
        Stub.call("POST", "https://mobile-backend.example/control/store/SRL1001/1", """{"configs":{"verConta":false}}""")
        typeCode(main, "T5X9")
        opened = Ui.run { waitFor { shadowOf(main).peekNextStartedActivity() != null }; shadowOf(main).nextStartedActivity }
        assertEquals(EmentaActivity::class.java.name, opened.component!!.className)
        assertEquals(5, (opened.getSerializableExtra("QRCode") as QRCodeInfo).mesa)
    }

    /** Issue 6: a code the link service does not know, scanned or typed, and a QR code holding no table link. */
    @Test
    fun unknownCodesShowTheInvalidCodeMessage() {
        val main = Ui.loggedIn().get()
        val invalid = main.getString(R.string.invalid_qr_code)
        for (step in listOf({ scan(main, "https://url.scanlink.example/ZZ99") }, { scan(main, "hello") }, { typeCode(main, "ZZ99") })) {
            ShadowToast.reset()
            step()
            Ui.waitFor { ShadowToast.getTextOfLatestToast() == invalid }
        }
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
