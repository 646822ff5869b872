/*
 * Tests splitting table 5's bill against the stub server. The private split helper opens the bill
 * for code "T5X9", presses "split", then presses one of the choice screen's buttons (way is its
 * view id) and returns the screen that opens. Each test then drives that screen and checks the
 * share and extras handed to the tip screen. splitByProducts first adds an Água 50cl line for
 * another guest. The last test skips the chain and opens the products screen with handmade JSON.
 * imperial and find are lookups used by the products test.
 */
package pt.dorririx.biip.table

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.consumo.DivisaoConsumoActivity
import pt.dorririx.biip.consumo.DivisaoPessoasActivity
import pt.dorririx.biip.consumo.GratificacaoActivity
import pt.dorririx.biip.table.AtTheTable.bill
import pt.dorririx.biip.table.AtTheTable.giveBack
import pt.dorririx.biip.table.AtTheTable.otherGuest
import pt.dorririx.biip.table.AtTheTable.rows
import pt.dorririx.biip.table.AtTheTable.text

/** Jobs T7 and T8: splitting table 5's bill (35.00) by people or by products, on to the tip with the share. */
@RunWith(RobolectricTestRunner::class)
class SplitTest {
    @Before
    fun server() = Stub.start()

    /** The split screen, opened from the bill's "split" after the table is locked. */
    private fun split(way: Int): android.app.Activity {
        val bill = bill("T5X9")
        rows(bill)
        bill.findViewById<View>(R.id.dividirConta).performClick()
        val split = Ui.next(bill)
        split.findViewById<View>(way).performClick()
        return Ui.next(split)
    }

    @Test
    fun splitByPeople() {
        val people = split(R.id.num_pessoas)
        assertEquals(DivisaoPessoasActivity::class.java, people.javaClass)
        val share = people.findViewById<TextView>(R.id.total_pagar)
        // 35.00 / 5 people = 7.00 per share.
        people.findViewById<EditText>(R.id.numero_pessoas).setText("5")
        assertEquals("7.00 €", share.text.toString())
        // The preset sets the count field to 2, so the share becomes 35.00 / 2 = 17.50.
        people.findViewById<View>(R.id.pessoas_2).performClick()
        assertEquals("2", people.findViewById<EditText>(R.id.numero_pessoas).text.toString())
        assertEquals("17.50 €", share.text.toString())
        people.findViewById<View>(R.id.button_avancar).performClick()
        val tip = Ui.next(people)
        assertEquals(GratificacaoActivity::class.java, tip.javaClass)
        // The share goes on as "total", and "parcial" marks it as only part of the bill.
        assertEquals(17.5, tip.intent.getDoubleExtra("total", 0.0), 0.001)
        assertTrue(tip.intent.getBooleanExtra("parcial", false))
    }

    @Test
    fun splitByProducts() {
        // Adds one Água 50cl at 1.50 to table 5 as another guest, so the products screen lists it;
        // 0 is the expected result code.
        assertEquals(0, otherGuest("SRL1001", 1, "consumo", "insertBiipOrder",
            """{"mesa":5,"produtos":[{"codigo":302,"descricao":"Água 50cl","qtd":1,"preco":1.5,"valor":1.5,"iva":23}]}"""))
        val products = split(R.id.select_produtos)
        assertEquals(DivisaoConsumoActivity::class.java, products.javaClass)
        // Tapping the Imperial row's selected quantity opens a picker dialog; choosing 2 gives
        // 4.00, which means 2.00 per Imperial.
        imperial(products).findViewById<View>(R.id.item_selected_qtd).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        find(picker.window!!.decorView).value = 2
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Ui.waitFor { products.findViewById<TextView>(R.id.billTotalSelected).text.toString() == "4.00 €" }
        assertEquals("2", text(imperial(products), R.id.item_selected_qtd))   // as a recycled row shows it
        // Checking the Água line adds its 1.50: 4.00 + 1.50 = 5.50.
        rows(products).first { text(it, R.id.description) == "Água 50cl" }.findViewById<CheckBox>(R.id.item_selected).performClick()
        assertEquals("5.50 €", products.findViewById<TextView>(R.id.billTotalSelected).text.toString())
        products.findViewById<View>(R.id.button_pagamento).performClick()
        val tip = Ui.next(products)
        assertEquals(GratificacaoActivity::class.java, tip.javaClass)
        assertEquals(5.5, tip.intent.getDoubleExtra("total", 0.0), 0.001)
        // The selected lines go on as a JSON string in "consumo".
        assertTrue(tip.intent.getStringExtra("consumo")!!.contains("Água 50cl"))

        tip.onBackPressed()                                   // backs out without paying: all 3 Imperial still there
        // giveBack hands the tip screen's result code and data to the products screen, as the
        // system would when returning to it.
        giveBack(products, tip)
        assertEquals("3", text(imperial(products), R.id.item_qtd))
    }

    /** A complement with no list of its own (null) still shows in its line's detail. */
    @Test
    fun complementWithoutSubComplements() {
        // The inner "complementares" is JSON null; the line's detail is still expected to read
        // quantity then description, "2 Ovo".
        val lines = """{"consumo":[{"descricao":"Bitoque","qtd":1,"valor":9.0,"complementares":[{"descricao":"Ovo","qtd":2,"complementares":null}]}]}"""
        val products = Paying.open(DivisaoConsumoActivity::class.java, Intent().putExtra("consumo", lines))
        assertEquals("2 Ovo", text(rows(products)[0], R.id.detail))
    }

    private fun imperial(products: android.app.Activity) = rows(products).first { text(it, R.id.description) == "Imperial" }

    /**
     * Depth-first search: returns v when it is a NumberPicker, otherwise the first child that is
     * one or that holds one. runCatching turns a subtree with no picker (where firstNotNullOf
     * throws) into null so the search goes on to the next child; at the top level, no picker at
     * all makes the call throw.
     */
    private fun find(v: View): NumberPicker =
        v as? NumberPicker ?: (0 until (v as ViewGroup).childCount).firstNotNullOf { i ->
            v.getChildAt(i).let { c -> if (c is ViewGroup) runCatching { find(c) }.getOrNull() else c as? NumberPicker } }
}
