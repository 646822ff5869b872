/*
 * Tests the tip, loyalty and billing screens that come before payment, for table 5's bill of 35.00
 * on the stub server. Rather than tapping through the whole chain, each test opens its screen
 * directly: payBill gives the intent the bill screen starts for the tip screen, and toLoyalty and
 * toBilling add the extras that the screens in between would add. Checks cover the text on screen,
 * the extras passed to the next screen, and what anaOnServer returns for the saved data. Where a
 * button is pressed a second time, the clock is moved forward first.
 */
package pt.dorririx.biip.table

import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ToggleButton
import java.time.Duration
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.consumo.GratificacaoActivity
import pt.dorririx.biip.freebee.FreebeeActivity
import pt.dorririx.biip.pagamento.DadosFaturacaoActivity
import pt.dorririx.biip.pagamento.PaymentActivity
import pt.dorririx.biip.table.Paying.anaOnServer
import pt.dorririx.biip.table.Paying.click
import pt.dorririx.biip.table.Paying.dialog
import pt.dorririx.biip.table.Paying.message
import pt.dorririx.biip.table.Paying.open
import pt.dorririx.biip.table.Paying.payBill
import pt.dorririx.biip.table.Paying.text
import pt.dorririx.biip.table.Paying.toBilling
import pt.dorririx.biip.table.Paying.toLoyalty

/** Jobs T9-T11: tip, loyalty (Freebee) and billing data on the way to the payment screen (table 5, bill 35.00). */
@RunWith(RobolectricTestRunner::class)
class TipLoyaltyTest {
    @Before
    fun server() = Stub.start()

    /** T9: three presets from the store's configs (5/10/15 %), or a typed amount, which goes on as the tip. */
    @Test
    fun tipFromPresetOrTypedAmount() {
        // payBill locks the table and returns the tip screen's intent; the 10% preset shows 10% of
        // 35.00 = 3.50.
        val tip = open(GratificacaoActivity::class.java, payBill())
        val preset = tip.findViewById<ToggleButton>(R.id.gorjeta2)
        assertEquals("10%", preset.text.toString())
        assertEquals("3.50 €", text(tip, R.id.gorjeta2_valor))
        // Pressing the preset copies its amount into the typed field and checks the preset.
        preset.performClick()
        assertEquals("3.50", text(tip, R.id.valor_gorjeta))
        assertTrue(preset.isChecked)

        // Typing an amount unchecks the preset; the typed 2.25, not the preset's 3.50, is what
        // reaches the loyalty screen as "gratificacao".
        tip.findViewById<EditText>(R.id.valor_gorjeta).setText("2.25")
        assertFalse(preset.isChecked)
        click(tip, R.id.button_avancar)
        val loyalty = Ui.next(tip)
        assertTrue(loyalty is FreebeeActivity)
        assertEquals(2.25, loyalty.intent.getDoubleExtra("gratificacao", 0.0), 0.001)
    }

    /** T10: active campaigns listed; a member's number gets the campaign discount; an unknown number is offered registration. */
    @Test
    fun loyaltyDiscountOrRegistration() {
        val loyalty = open(FreebeeActivity::class.java, toLoyalty(payBill()))
        // The campaigns layout is only shown once campaigns have loaded; the stub has one active
        // campaign.
        Ui.waitFor { loyalty.findViewById<View>(R.id.layoutCampanhas).visibility == View.VISIBLE }
        assertEquals(1, loyalty.findViewById<GridView>(R.id.listCampanhas).adapter.count)

        // The stub does not know this number, so the first dialog offers registration; its
        // positive button registers, and the neutral button of the welcome dialog goes on to
        // billing with a commit_id above 0.
        loyalty.findViewById<EditText>(R.id.telefone).setText("913000000")
        click(loyalty, R.id.button_avancar)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()      // register
        val welcome = dialog()
        assertTrue(message(welcome).contains("Bem-vindo"))
        welcome.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        val registered = Ui.next(loyalty)
        assertTrue(registered is DadosFaturacaoActivity)
        assertTrue(registered.intent.getIntExtra("commit_id", 0) > 0)

        // The test waits for the button to show again before entering a second number on the same
        // screen.
        Ui.waitFor { loyalty.findViewById<View>(R.id.button_avancar).visibility == View.VISIBLE }
        // The stub knows this number as a member, so the dialog offers a 0.60 discount; its
        // neutral button passes it on as "desconto", with "parcial" true and the campaign data in
        // "freebeeJson".
        loyalty.findViewById<EditText>(R.id.telefone).setText("912345678")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))   // past the button's debounce
        click(loyalty, R.id.button_avancar)
        val offer = dialog()
        assertTrue(message(offer), message(offer).contains("0.60"))
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()            // use the discount
        val billing = Ui.next(loyalty)
        assertEquals(0.6, billing.intent.getDoubleExtra("desconto", 0.0), 0.001)
        assertTrue(billing.intent.getBooleanExtra("parcial", false))
        assertNotNull(billing.intent.getStringExtra("freebeeJson"))
    }

    /** T11: an invalid NIF is refused; a new NIF is saved on the server and offered next time; "no NIF" only up to maxFS. */
    @Test
    fun billingDataWithOrWithoutNif() {
        // This one intent is reused by every screen opened in this test.
        val intent = toBilling(toLoyalty(payBill()))
        val billing = open(DadosFaturacaoActivity::class.java, intent)
        val nif = billing.findViewById<EditText>(R.id.nif)
        // This NIF differs from the accepted one only in its last digit, and the screen refuses it
        // with the invalid_nif error on the field.
        nif.setText("501964840")
        billing.findViewById<EditText>(R.id.nome).setText("Rui Costa")
        click(billing, R.id.button_validar)
        assertEquals(billing.getString(R.string.invalid_nif), nif.error)

        nif.setText("501964843")
        billing.findViewById<EditText>(R.id.nome).setText("Rui Costa")
        billing.findViewById<EditText>(R.id.email).setText("rui@example.com")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))   // past the button's debounce
        click(billing, R.id.button_validar)
        val pay = Ui.next(billing)
        assertTrue(pay is PaymentActivity)
        assertEquals("501964843", pay.intent.getStringExtra("nif"))
        // The save reaches the server after the next screen opens, so the test polls anaOnServer
        // until it holds the NIF.
        Ui.waitFor { anaOnServer().contains("501964843") }

        // A new billing screen is prefilled with the NIF and name saved by the previous step.
        val again = open(DadosFaturacaoActivity::class.java, intent)
        assertEquals("501964843", text(again, R.id.nif))
        assertEquals("Rui Costa", text(again, R.id.nome))
        click(again, R.id.button_no_nif)
        // "No NIF" starts the next screen with no "nif" extra at all.
        assertNull(Ui.next(again).intent.getStringExtra("nif"))

        // putExtra changes intent itself, so this open and the final one both carry a total of
        // 150.0; at that amount the no-NIF button is gone.
        val big = open(DadosFaturacaoActivity::class.java, intent.putExtra("total", 150.0).putExtra("formerTotal", 150.0))
        assertEquals(View.GONE, big.findViewById<View>(R.id.button_no_nif).visibility)

        // a saved user with no billing list (null): the screen opens with no NIF
        PreferenceManager.getDefaultSharedPreferences(Paying.app).edit().putString("UserData", """{"user":{"data":{"dadosFaturacao":null}}}""").commit()
        // With "dadosFaturacao" null in the saved user, the screen still opens and leaves the NIF
        // field empty.
        assertEquals("", text(open(DadosFaturacaoActivity::class.java, intent), R.id.nif))
    }
}
