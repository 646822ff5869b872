/*
 * Walks the menu and ordering screens end to end under Robolectric against Stub. It covers
 * scanning a code, browsing sections and families, and configuring products through the option,
 * complement and suggestion dialogs. It also covers the cart, table and take-away orders, the
 * delivery address and time sheets, and the map picker. Private helpers wrap the gestures: scanned
 * opens the screen for a code, section, clickFamily and product navigate the menu, row and click
 * drive whichever dialog was shown last, and back hands a finished screen's result to its caller.
 * Most steps are followed by idle, which moves the main looper's clock on so posted work and
 * animations run before the next check. Several tests first change a store's data by posting to
 * its control URL.
 */
package pt.dorririx.biip.menu

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Instrumentation
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.dorririx.biip.MainActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.MapsActivity
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.common.generateTimeSequence
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.db.ProductDetailsDB
import pt.dorririx.biip.digital_menu.EmentaActivity
import pt.dorririx.biip.digital_menu.ProdutoActivity
import pt.dorririx.biip.digital_menu.api.ProdutoMenu
import pt.dorririx.biip.fragments.MainFragment
import pt.dorririx.biip.user.AddressActivity
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Locale

/** Jobs M1-M6 (menu and ordering) through the app's screens against the stub server. */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    @Before
    fun server() = Stub.start()

    /** A scanned code's configs loaded by MainActivity, which opens the screen for it (Choice or OrderingChoice). */
    private fun scanned(code: String, main: MainActivity = Ui.loggedIn().get()): Activity {
        // Drains every intent main has already started, so the Ui.next below returns only the
        // screen opened for this code.
        while (shadowOf(main).nextStartedActivity != null) Unit // e.g. the permission request at start
        // Hands the parsed code to MainActivity as its configs request. The !! on getInstance
        // fails for a code that doesn't parse.
        main.onNeedConfigs(QRCodeInfo.getInstance(code)!!, main.supportFragmentManager.findFragmentByTag("MainFragment") as MainFragment)
        return Ui.next(main)
    }

    /**
     * Moves the main looper's clock forward by ms, 400 by default, and runs whatever became due.
     */
    private fun idle(ms: Long = 400) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Like Ui.waitFor, but lets the app's clock run too (animations, delayed posts). */
    private fun until(condition: () -> Boolean) = Ui.waitFor { idle(50); condition() }

    /** Opens section [s] of the menu and returns its families list. */
    private fun section(ementa: Activity, s: Int): ExpandableListView {
        // Position s only exists once the adapter holds more than s sections.
        val rv = ementa.findViewById<RecyclerView>(R.id.listSeccoes)
        Ui.waitFor { (rv.adapter?.itemCount ?: 0) > s }
        idle()
        // Sections are groups of one child row each; earlier sections stay closed.
        rv.findViewHolderForAdapterPosition(s)!!.itemView.performClick()
        idle()
        // Once section s is opened, the row at s + 1 is its single child, which holds the families
        // ExpandableListView.
        return rv.findViewHolderForAdapterPosition(s + 1)!!.itemView.findViewById(R.id.familia_list)
    }

    private fun clickFamily(list: ExpandableListView, f: Int) {
        // Maps family f's packed group position to its flat position in the list and clicks that
        // row, which toggles whether the group is expanded.
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(f)), 0)
        idle()
    }

    private fun product(ementa: Activity, list: ExpandableListView, f: Int, p: Int): ProdutoActivity {
        // Expands only when closed, because a second click on the group would collapse it and hide
        // product p.
        if (!list.isGroupExpanded(f)) clickFamily(list, f)
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(f, p)), 0)
        return Ui.next(ementa) as ProdutoActivity
    }

    /** Hands a finished screen's result back to the one that started it, as the system would. */
    private fun back(from: Activity, to: Activity) {
        // The result is read only from a screen that is already finishing.
        assertTrue(from.isFinishing)
        // from.intent is passed as the request, so Robolectric can match it to the
        // startActivityForResult call that launched from.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        idle()
    }

    /**
     * Every dialog helper acts on the dialog Robolectric saw shown last.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks row [i] of the list in dialog [d] (or the view [id] in it). */
    private fun row(i: Int, id: Int = View.NO_ID, d: Dialog = dialog()) {
        // Row i's view is built fresh from the adapter rather than taken from the list's children,
        // so rows that were never laid out can be clicked too.
        val list = d.findViewById<ListView>(R.id.optionsItems)
        val row = list.adapter.getView(i, null, list)
        (if (id == View.NO_ID) row else row.findViewById(id)).performClick()
        idle()
    }

    /**
     * Clicks view id in the latest dialog, then idles so the dialog's reaction runs.
     */
    private fun click(id: Int, d: Dialog = dialog()) {
        d.findViewById<View>(id).performClick()
        idle()
    }

    /** The app's message dialog (Utils.showMessage) now showing. */
    private fun message(): AlertDialog {
        // The latest dialog may be of another type or not showing yet, so the wait ends only on a
        // showing AlertDialog.
        Ui.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Reads the standard message view of an AlertDialog.
     */
    private fun text(d: Dialog) = d.findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * By default this scans SRL1001 store 1, table 7. That opens the choice screen, whose menu
     * button leads to EmentaActivity.
     */
    private fun ementaAtTable(choice: Activity = scanned("SRL1001_1_7")): EmentaActivity {
        choice.findViewById<View>(R.id.buttonEmenta).performClick()
        return Ui.next(choice) as EmentaActivity
    }

    /** Adds one product with nothing to choose (section, family, product) to the cart. */
    private fun addPlain(ementa: Activity, s: Int, p: Int) {
        // addPlain always takes family 0 of section s.
        val list = section(ementa, s)
        val produto = product(ementa, list, 0, p)
        // A longer idle before Add, so the product screen's delayed work has run.
        idle(1000)
        produto.findViewById<View>(R.id.buttonAdd).performClick()
        idle()
        back(produto, ementa)
    }

    /**
     * runBlocking waits for the DAO query. The result is true once product codProduto of family
     * familia is stored for SRL1001, store 1, table 7.
     */
    private fun stored(codProduto: Int, familia: Int): Boolean = runBlocking {
        ProductDetailsDB.getInstance(RuntimeEnvironment.getApplication()).getProductDetailsDAO()
            .hasProduct("SRL1001", 1, 7, familia, codProduto)
    }

    @Test
    fun m1BrowseMenuPrefetchesFamilyAndShowsCartTotal() {
        val ementa = ementaAtTable()
        val drinks = section(ementa, 1)
        val adapter = drinks.expandableListAdapter
        // Section 1's first family is Bebidas, and its second product row is Água 50cl at 1.50€.
        assertEquals("Bebidas", (adapter.getGroupView(0, false, null, drinks).findViewById<TextView>(R.id.description)).text)
        val row = adapter.getChildView(0, 1, false, null, drinks)
        assertEquals("Água 50cl", row.findViewById<TextView>(R.id.description).text)
        assertEquals("1.50€", row.findViewById<TextView>(R.id.price).text)
        // Nothing of the family is stored before it is opened.
        assertFalse(stored(302, 3))

        clickFamily(drinks, 0)
        assertTrue(drinks.isGroupExpanded(0))
        // Expanding the family must prefetch the details of all three of its products, 301 to 303,
        // into the database.
        Ui.waitFor { stored(301, 3) && stored(302, 3) && stored(303, 3) }

        val produto = product(ementa, drinks, 0, 1)
        Ui.waitFor { produto.findViewById<TextView>(R.id.productName).text == "Água 50cl" }
        // One plus sets the quantity to 2, so the cart bar shows 2 × 1.50 = 3.00€.
        produto.findViewById<View>(R.id.buttonPlus).performClick()
        produto.findViewById<View>(R.id.buttonAdd).performClick()
        idle()
        back(produto, ementa)
        val bar = ementa.findViewById<View>(R.id.cartLayout)
        assertEquals(View.VISIBLE, bar.visibility)
        // On failure the assertion message shows the actual cart text.
        assertTrue(ementa.findViewById<TextView>(R.id.textCart).text.toString(), ementa.findViewById<TextView>(R.id.textCart).text.contains("3.00€"))
    }

    @Test
    fun m2ConfigureProductWithOptionsComplementsAndSuggestions() {
        val ementa = ementaAtTable()
        val sandes = section(ementa, 0)
        clickFamily(sandes, 0)
        // The family is expanded first so product 101's details are stored before its screen
        // opens.
        Ui.waitFor { stored(101, 1) }
        // Details and image now come from the Room database.
        val produto = product(ementa, sandes, 0, 0)
        // until moves the clock on as it waits, letting the image load posted by the screen
        // finish.
        until { produto.findViewById<ImageView>(R.id.productImage).drawable != null }

        // The info dialog shows the preparation time and one grid cell per allergen. This product
        // has four.
        produto.findViewById<View>(R.id.buttonInfo).performClick()
        idle()
        val info = dialog()
        assertEquals("00:20", info.findViewById<TextView>(R.id.productTime).text)
        assertEquals(4, info.findViewById<android.widget.GridLayout>(R.id.productAlergenies).childCount)
        info.dismiss()

        produto.findViewById<View>(R.id.productImage).performClick()
        idle()
        // The enlarged-image dialog's first content child must be an ImageView with a drawable.
        assertNotNull((dialog().findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { (it as ImageView).drawable })
        dialog().dismiss()

        produto.findViewById<View>(R.id.buttonPlus).performClick()
        assertEquals("2", produto.findViewById<TextView>(R.id.textQtd).text)
        // Quantity 2 shows 25.00€ on the Add button, so the unit price is 12.50€.
        assertTrue(produto.findViewById<TextView>(R.id.buttonAdd).text.contains("25.00€"))
        // This product has choices, so Add opens the options dialog instead of adding at once.
        produto.findViewById<View>(R.id.buttonAdd).performClick()
        idle()

        // Options: one sauce plus a free comment, cut at 50 characters.
        row(1)
        click(R.id.textCustomComment)
        val comment = dialog().findViewById<EditText>(R.id.commentText)
        comment.setText("x".repeat(60))
        // Typing 60 characters keeps 50, so the field enforces the limit itself, and the counter
        // reads 50/50.
        assertEquals(50, comment.text.length)
        assertEquals("50/50", dialog().findViewById<TextView>(R.id.tvCharCount).text)
        click(R.id.buttonAdd)

        // Complements: one egg (folded into the line), then the suggestions: a custard tart.
        row(0, R.id.buttonPlus)
        click(R.id.buttonAdd)
        // Suggestion row 1 is the custard tart.
        row(1)
        click(R.id.buttonAdd)

        back(produto, ementa)
        assertTrue(produto.isFinishing)
        // The cart lines come back as JSON in the produtos extra of the product screen's result.
        val lines = Consumo.getConsumoFromJSON(shadowOf(produto).resultIntent.getStringExtra("produtos"))!!
        assertEquals(listOf("Francesinha", "Pastel de nata"), lines.map { it.descricao })
        assertEquals(2.0, lines[0].qtd, 0.0)
        // 27.00 is 2 × 12.50 plus 2.00 from the egg folded into the line. Adding the 2.00 tart as
        // its own line brings the cart to 29.00€.
        assertEquals(27.0, lines[0].valor, 0.001)
        assertEquals(listOf("Molho picante", "x".repeat(50)), lines[0].comentarios)
        assertTrue(ementa.findViewById<TextView>(R.id.textCart).text.contains("29.00€"))
    }

    /** M2 rule: a product whose complements have a minimum can't be added until that many are picked. */
    @Test
    fun requiredComplementMustBePicked() {
        val ementa = ementaAtTable()
        val desserts = section(ementa, 2)
        clickFamily(desserts, 0)
        // Product 402 of family 4 is the mousse opened below.
        Ui.waitFor { stored(402, 4) }
        val mousse = product(ementa, desserts, 0, 1)
        // Add is pressed again on every step until the complements dialog, the one with a No
        // button, appears, since the details arrive later.
        until { mousse.findViewById<View>(R.id.buttonAdd).performClick(); ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.buttonNo) != null }
        // With no complement picked, the minimum is unmet, so Add and No are both disabled.
        assertFalse(dialog().findViewById<View>(R.id.buttonAdd).isEnabled)
        assertFalse(dialog().findViewById<View>(R.id.buttonNo).isEnabled)
        // One plus on the first complement reaches the minimum and enables Add.
        row(0, R.id.buttonPlus)
        assertTrue(dialog().findViewById<View>(R.id.buttonAdd).isEnabled)
    }

    @Test
    fun m3TableOrderIsSentToTheTill() {
        val choice = scanned("SRL1001_1_7")
        val ementa = ementaAtTable(choice)
        // One water: section 1, family 0, product 1.
        addPlain(ementa, 1, 1)
        ementa.findViewById<View>(R.id.cartLayout).performClick()
        val cart = Ui.next(ementa)
        idle()
        // Raising the line to 2 gives 2 × 1.50 = 3.00 €.
        plusOne(cart)
        assertEquals("3.00 €", cart.findViewById<TextView>(R.id.billTotalSelected).text)

        // At a table, checkout sends the order to the till and confirms with a message. Its
        // neutral button closes the cart.
        cart.findViewById<View>(R.id.buttonCheckout).performClick()
        val sent = message()
        assertEquals(cart.getString(R.string.order_sent), text(sent))
        sent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // Results travel back twice, from cart to menu and then from menu to the choice screen,
        // which then reads order sent.
        back(cart, ementa)
        back(ementa, choice)
        assertEquals(choice.getString(R.string.order_sent), choice.findViewById<TextView>(R.id.textCart).text)

        // An empty update returns the store's state. tables.7 is the list of lines table 7
        // received.
        val table = JSONObject(Stub.call("POST", "https://mobile-backend.example/control/store/SRL1001/1", "{}"))
            .getJSONObject("tables").getJSONArray("7")
        assertEquals(1, table.length())
        assertEquals("Água 50cl", table.getJSONObject(0).getString("descricao"))
        assertEquals(2.0, table.getJSONObject(0).getDouble("qtd"), 0.0)
        // A single line: 2 waters at 3.00.
        assertEquals(3.0, table.getJSONObject(0).getDouble("valor"), 0.001)
    }

    @Test
    fun m4ChooseDeliveryAddressAndTimeThenMenu() {
        val app = RuntimeEnvironment.getApplication()
        // The permission and a GPS fix near the store let the take-away button show the distance.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = 38.7139; longitude = -9.1394; time = System.currentTimeMillis() })
        val ordering = scanned("SRL2002_2_0") as AppCompatActivity
        val takeAway = ordering.findViewById<ToggleButton>(R.id.buttonTakeAway)
        val delivery = ordering.findViewById<ToggleButton>(R.id.buttonDelivery)
        assertTrue(takeAway.isEnabled && delivery.isEnabled)
        // The km label appears only after the location is handled, so the test waits for it. It
        // must read 0.93km.
        until { takeAway.textOff.contains("km") }
        assertEquals(ordering.getString(R.string.take_away) + "\n0.93km", takeAway.textOff.toString())

        // Pressing Menu before choosing delivery or take-away only shows a toast.
        ordering.findViewById<View>(R.id.buttonEmenta).performClick()
        assertEquals(ordering.getString(R.string.select_delivery_takeaway), ShadowToast.getTextOfLatestToast())
        delivery.performClick()
        idle()
        // Choosing delivery preselects the saved address tagged Casa.
        assertEquals("Casa", ordering.findViewById<TextView>(R.id.addressTag).text)

        ordering.findViewById<View>(R.id.deliveryCard).performClick()
        idle()
        val sheet = ordering.supportFragmentManager.findFragmentByTag("AddressBottomSheet")!!.requireView()
        sheet.findViewById<View>(R.id.btNewAddress).performClick()
        // New address starts AddressActivity with newAddress true. The test checks only that
        // intent and confirms the sheet without returning from it.
        val add = shadowOf(ordering).nextStartedActivity
        assertEquals(AddressActivity::class.java.name, add.component!!.className)
        assertTrue(add.getBooleanExtra("newAddress", false))
        sheet.findViewById<View>(R.id.btConfirmar).performClick()
        idle()

        ordering.findViewById<View>(R.id.deliveryTime).performClick()
        idle()
        // Confirming the pickup sheet untouched keeps its default time.
        ordering.supportFragmentManager.findFragmentByTag("PickupTimeBottomSheet")!!.requireView()
            .findViewById<View>(R.id.btConfirmar).performClick()
        idle()
        val shown = ordering.findViewById<TextView>(R.id.deliveryTime).text.toString()

        ordering.findViewById<View>(R.id.buttonEmenta).performClick()
        val ementa = Ui.next(ordering) as EmentaActivity
        // deliveryType 1 is expected for delivery; the take-away test expects 0.
        assertEquals(1, ementa.intent.getIntExtra("deliveryType", -1))
        assertEquals("Casa", (ementa.intent.getSerializableExtra("selectedAddress") as Address).tag)
        val time = ementa.intent.getSerializableExtra("selectedTime") as LocalDateTime
        // The label must end with the chosen time as HH:mm, the first five characters of
        // LocalTime's text.
        assertTrue(shown, shown.endsWith(time.toLocalTime().toString().substring(0, 5)))
        Ui.waitFor { (ementa.findViewById<RecyclerView>(R.id.listSeccoes).adapter?.itemCount ?: 0) >= 3 }
    }

    /** The screen as the system builds it again after a rotation, from its saved state. */
    private fun rotated(a: Activity) = Robolectric.buildActivity(a.javaClass, a.intent)
        .setup(Bundle().also { Instrumentation().callActivityOnSaveInstanceState(a, it) })

    /** Turns [picker] to [value] as a swipe does. */
    private fun turn(picker: NumberPicker, value: Int) {
        // setValueInternal is not public, so it is called by reflection with true as its second
        // argument.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, value, true)
        idle()
    }

    /** M4: both sheets survive a rotation; the time follows a change of day; deleting the chosen address, or all, leaves none chosen. */
    @Test
    fun m4SheetsFollowDayChangesRotationAndDeletedAddresses() {
        // Converts the date n days ahead to the schedule's weekDay. DayOfWeek.value runs from 1
        // for Monday to 7 for Sunday, so value % 7 + 1 gives Sunday 1, Monday 2 and Saturday 7.
        val day = { n: Long -> LocalDate.now().plusDays(n).dayOfWeek.value % 7 + 1 }
        // Tomorrow opens 08:00 to 09:00 and the day after 08:00 to 12:00, so the later day has
        // more time slots.
        Stub.call("POST", "https://mobile-backend.example/control/store/SRL2002/2", """{"configs": {"deliverySchedule": [
            {"weekDay": ${day(1)}, "openTime": "08:00", "closeTime": "09:00"}, {"weekDay": ${day(2)}, "openTime": "08:00", "closeTime": "12:00"}]}}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val ordering = scanned("SRL2002_2_0") as AppCompatActivity
        ordering.findViewById<View>(R.id.buttonDelivery).performClick()
        ordering.findViewById<View>(R.id.deliveryTime).performClick()
        idle()
        val sheet = ordering.supportFragmentManager.findFragmentByTag("PickupTimeBottomSheet")!!.requireView()
        val times = sheet.findViewById<NumberPicker>(R.id.time_picker)
        // The time is turned to slot 16 on the day after tomorrow, then the day is turned back to
        // tomorrow. The time list must then follow tomorrow's shorter schedule.
        turn(sheet.findViewById(R.id.date_picker), 2)
        turn(times, 16)
        turn(sheet.findViewById(R.id.date_picker), 1)
        sheet.findViewById<View>(R.id.btConfirmar).performClick()
        idle()
        // displayedValues is indexed from 0 while the picker's value is one higher, hence the -1.
        // takeLast(5) keeps the HH:mm.
        val shown = times.displayedValues[times.value - 1].takeLast(5)
        assertEquals(ordering.getString(R.string.tomorrow) + " " + shown, ordering.findViewById<TextView>(R.id.deliveryTime).text)

        ordering.findViewById<View>(R.id.deliveryCard).performClick()
        idle()
        val addresses = ordering.supportFragmentManager.findFragmentByTag("AddressBottomSheet")!!.requireView()
        // The addresses as AddressActivity leaves them, handed back to the sheet.
        val edited = { change: (ArrayList<Address>) -> Unit ->
            addresses.findViewById<View>(R.id.btNewAddress).performClick()
            val add = shadowOf(ordering).nextStartedActivity
            UserData.getUserData(ordering)!!.apply { change(user.data.addresses) }.saveUserData(ordering)
            shadowOf(ordering).receiveResult(add, Activity.RESULT_OK, null)
            idle()
        }
        // Duplicating the first address gives the sheet two entries.
        edited { it.add(it[0]) }
        val list = addresses.findViewById<ListView>(R.id.addressList)
        // Choosing the second address and then deleting it must leave none chosen, with Confirm
        // disabled.
        list.adapter.getView(1, null, list).performClick()
        edited { it.removeAt(1) }
        assertFalse(addresses.findViewById<View>(R.id.btConfirmar).isEnabled)
        // With every address deleted, Menu must ask the user to select one.
        edited { it.clear() }
        ordering.findViewById<View>(R.id.buttonEmenta).performClick()
        assertEquals(ordering.getString(R.string.must_select_address), text(message()))
        // The screen is rebuilt from its saved state, then rebuilt again while its time sheet is
        // open.
        val again = rotated(ordering).get()
        again.findViewById<View>(R.id.buttonDelivery).performClick()
        again.findViewById<View>(R.id.deliveryTime).performClick()
        idle()
        rotated(again)
    }

    /**
     * A geocoder result in the default locale: street and number, the fixed postal code, Lisboa,
     * and one address line.
     */
    private fun place(street: String, number: String, lat: Double, lon: Double) = android.location.Address(Locale.getDefault()).apply {
        thoroughfare = street; subThoroughfare = number; postalCode = "1100-053"; locality = "Lisboa"
        countryCode = Locale.getDefault().country; latitude = lat; longitude = lon; setAddressLine(0, "$street $number, Lisboa")
    }

    /** The Geocoder a screen (or the Places stand-in) made for itself, so its results can be set as ShadowGeocoder asks. */
    private fun geocoder(owner: Any) = shadowOf(owner.javaClass.getDeclaredField("geocoder").apply { isAccessible = true }.get(owner) as Geocoder)

    @Test
    fun m6PickAddressOnMapSearchLongPressAndConfirm() {
        Ui.loggedIn()
        val app = RuntimeEnvironment.getApplication()
        val address = Robolectric.buildActivity(AddressActivity::class.java, Intent(app, AddressActivity::class.java)
            .putExtra("newAddress", true)).setup().get()
        // My location opens MapsActivity.
        address.findViewById<View>(R.id.myLocation).performClick()
        val maps = Ui.next(address) as MapsActivity
        idle()
        // The map fragment's view is cast to a TextView, whose text the checks read for the
        // coordinates and address.
        val map = maps.supportFragmentManager.findFragmentById(R.id.map)!!.requireView() as TextView

        // Search results come from the autocomplete fragment's own geocoder, which is set before
        // the query.
        geocoder(maps.supportFragmentManager.findFragmentById(R.id.autocomplete_fragment)!!)
            .setFromLocation(listOf(place("Rua do Ouro", "10", 38.7105, -9.1380)))
        val search = maps.findViewById<EditText>(R.id.places_autocomplete_search_input)
        search.setText("Rua do Ouro 10")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // The text joins lat, lon and address. -9.1380 prints as -9.138 because Double's text
        // drops trailing zeros.
        assertTrue(map.text.toString(), map.text.contains("38.7105, -9.138 \u2014 Rua do Ouro 10 1100-053 Lisboa"))

        // A long press reverse-geocodes through the screen's own geocoder. The street and number
        // then fill the search box.
        geocoder(maps).setFromLocation(listOf(place("Rua Augusta", "100", 0.0, 0.0)))
        map.performLongClick()
        idle()
        assertEquals("Rua Augusta 100", search.text.toString())
        // The button returns the picked place, and AddressActivity fills in the locality and
        // postal code from it.
        maps.findViewById<View>(R.id.fabMap).performClick()
        back(maps, address)
        assertEquals("Lisboa", address.findViewById<EditText>(R.id.localidade).text.toString())
        assertEquals("1100-053", address.findViewById<EditText>(R.id.codigo_postal).text.toString())
    }

    /** The + of the cart's first line. */
    private fun plusOne(cart: Activity) {
        // A fresh holder is created and bound for position 0 instead of looking for an attached
        // one, so the click works whether or not the row was laid out.
        val rv = cart.findViewById<RecyclerView>(R.id.rvOrderItems)
        val adapter = rv.adapter!!
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        holder.itemView.findViewById<View>(R.id.buttonPlus).performClick()
        idle()
    }

    /** Take-away at Cantina Lisboa: one water in the cart, a note, no NIF, on to the payment screen. */
    private fun takeAwayToPayment(): Activity {
        // SRL2002 store 2 with table 0 opens the ordering choice screen, not a table.
        val ordering = scanned("SRL2002_2_0")
        ordering.findViewById<View>(R.id.buttonTakeAway).performClick()
        idle()
        ordering.findViewById<View>(R.id.buttonEmenta).performClick()
        val ementa = Ui.next(ordering)
        addPlain(ementa, 1, 1)
        ementa.findViewById<View>(R.id.cartLayout).performClick()
        val cart = Ui.next(ementa)
        idle()
        // The bag line is added for take-away; quantities stay editable.
        assertEquals("1.60 €", cart.findViewById<TextView>(R.id.billTotalSelected).text)
        plusOne(cart)
        assertEquals("3.10 €", cart.findViewById<TextView>(R.id.billTotalSelected).text)
        // Checkout opens a notes dialog, and Gravar saves the note and moves on to billing.
        cart.findViewById<View>(R.id.buttonCheckout).performClick()
        idle()
        dialog().findViewById<EditText>(R.id.commentText).setText("Sem gelo")
        click(R.id.buttonGravar)
        val billing = Ui.next(cart)
        idle()
        // Choosing no NIF goes on to the payment screen.
        billing.findViewById<View>(R.id.button_no_nif).performClick()
        return Ui.next(billing)
    }

    @Test
    fun m3TakeAwayOrderGoesOnToPayment() {
        val payment = takeAwayToPayment()
        assertEquals("Sem gelo", payment.intent.getStringExtra("observacoes"))
        // 0 is the take-away delivery type.
        assertEquals(0, payment.intent.getIntExtra("deliveryType", -1))
        assertEquals(3.1, payment.intent.getDoubleExtra("total", 0.0), 0.001)
        assertTrue(payment.intent.getStringExtra("consumo")!!.contains("Saco"))
        assertEquals(View.VISIBLE, payment.findViewById<View>(R.id.buttonContraEntrega).visibility)
    }

    @Test
    fun m5ExpiredPickupTimeIsPickedAgainBeforePaying() {
        val payment = takeAwayToPayment() as AppCompatActivity
        // Read before and after, to show the pickup time is confirmed again.
        val before = payment.intent.getSerializableExtra("savedTimeAtTime") as LocalDateTime
        // Six minutes of app clock pass, more than the five minutes the final check compares
        // against.
        idle(6 * 60_000)
        payment.findViewById<View>(R.id.buttonContraEntrega).performClick()
        idle()
        // Cash is chosen. Continue must warn that the schedule may be unavailable, and the
        // warning's button reopens the pickup sheet.
        dialog().findViewById<View>(R.id.radioMoney).performClick()
        click(R.id.buttonContinue)
        val warning = message()
        assertEquals(payment.getString(R.string.might_unavailable_schedule), text(warning))
        warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        payment.supportFragmentManager.findFragmentByTag("PickupTimeBottomSheet")!!.requireView()
            .findViewById<View>(R.id.btConfirmar).performClick()
        idle()
        // Confirming again stores a savedTimeAtTime later than the old one plus five minutes,
        // along with a selectedTime.
        assertTrue((payment.intent.getSerializableExtra("savedTimeAtTime") as LocalDateTime).isAfter(before.plusMinutes(5)))
        assertNotNull(payment.intent.getSerializableExtra("selectedTime"))
    }

    @Test
    fun pickupClockAfterARebootAndSlotsAtClosingTime() {
        // Configs saved two hours into the last boot: the boot clock now reads less, and the time must not jump ahead.
        val app = RuntimeEnvironment.getApplication()
        // savedAt lies 7,200,000 ms (two hours) beyond the current boot clock, so the time elapsed
        // since saving comes out negative. The adjusted time must stay under an hour past now.
        val now = LocalDateTime.now().withNano(0)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("configs",
            """{"currentDateTime":"${now}Z","savedAt":${SystemClock.elapsedRealtime() + 7_200_000}}""").commit()
        assertTrue(Configs.getCurrentTimeAdjusted(app).isBefore(now.plusHours(1)))
        // A schedule closing at 23:45 ends on 23:45 once.
        assertEquals("[23:15, 23:30, 23:45]", generateTimeSequence(LocalTime.of(23, 15), LocalTime.of(23, 45), 15).toList().toString())
    }

    @Test
    fun productScreenClosesWhenTheTillCannotSendDetails() {
        val ementa = ementaAtTable()
        val drinks = section(ementa, 1)
        // The till goes offline after the menu has loaded, so the product's details can't be
        // fetched.
        Stub.call("POST", "https://mobile-backend.example/control/store/SRL1001/1", """{"online": false}""")
        val produto = product(ementa, drinks, 0, 1)
        until { produto.isFinishing }
        assertEquals(produto.getString(R.string.communication_error), ShadowToast.getTextOfLatestToast())
        // Nothing is stored for the failed product.
        assertFalse(stored(302, 3))
    }

    @Test
    fun orderingChoiceRefusesFarAddressAndTellsOfPausedOrders() {
        val store = "https://mobile-backend.example/control/store/SRL2002/2"
        // A delivery range of 1.0. The test expects the saved address to lie beyond it, so Confirm
        // shows the out-of-range message with 1.
        Stub.call("POST", store, """{"configs": {"deliveryDistance": 1.0}}""")
        val main = Ui.loggedIn().get()
        val ordering = scanned("SRL2002_2_0", main) as AppCompatActivity
        ordering.findViewById<View>(R.id.buttonDelivery).performClick()
        idle()
        ordering.findViewById<View>(R.id.deliveryCard).performClick()
        idle()
        ordering.supportFragmentManager.findFragmentByTag("AddressBottomSheet")!!.requireView()
            .findViewById<View>(R.id.btConfirmar).performClick()
        val far = message()
        assertEquals(ordering.getString(R.string.address_out_of_range, 1), text(far))
        far.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()

        // With both take-away and delivery orders off, scanning again must say orders are paused
        // and disable delivery.
        Stub.call("POST", store, """{"configs": {"pedidosTakeAway": false, "pedidosDelivery": false}}""")
        val paused = scanned("SRL2002_2_0", main)
        assertEquals(paused.getString(R.string.orders_paused), text(message()))
        assertFalse(paused.findViewById<View>(R.id.buttonDelivery).isEnabled)
    }

    /**
     * Sumo's choices: at most one of two options, plus a Hortelã complement at 0.50 with qtd 3.
     * The same text is spliced in as a product and as a menu-level item.
     */
    private val sumo = """"maxopcoes": 1, "opcoes": {"descricao": "Gelo", "opcoes": [{"codigo": 21, "descricao": "Com gelo"}, {"codigo": 22, "descricao": "Sem açúcar"}]},
        "complementares": [{"codigo": 931, "descricao": "Hortelã", "preco": 0.5, "qtd": 3}]"""

    /** A one-section menu at Tasca do Porto (no currency set) with the choices the seed menu lacks; opens product [p]. */
    private fun choicesProduct(p: Int): ProdutoActivity {
        // Replaces SRL1001's menu with one section holding family 9. Tosta has an options title
        // and suggests Sumo. Bifana allows one complement from three. Menu has a required level
        // and a drinks level.
        Stub.call("POST", "https://mobile-backend.example/control/store/SRL1001/1", """{"configs": {"moeda": null},
          "menu": {"seccoes": [{"descricao": "Teste", "familias": [{"codigo": 9, "descricao": "Teste", "produtos": [
            {"cod_produto": 501, "familia": 9, "produto": "Tosta", "precovenda": 4.0, "opcoes": {"descricao": "Pão"},
              "sugeridos": [{"fam_sugerido": 9, "cod_sugerido": 503}]},
            {"cod_produto": 502, "familia": 9, "produto": "Bifana", "precovenda": 5.0, "max_complementos": 1, "complementares": [
              {"codigo": 921, "descricao": "Queijo", "qtd": 0, "opcoes": {"descricao": "Queijo", "opcoes": [{"codigo": 31, "descricao": "Derretido"}]}},
              {"codigo": 922, "descricao": "Fiambre", "qtd": 0}, {"codigo": 923, "descricao": "Ovo", "preco": 1.0, "qtd": 1}]},
            {"cod_produto": 503, "familia": 9, "produto": "Sumo", "precovenda": 2.5, $sumo},
            {"cod_produto": 504, "familia": 9, "produto": "Menu", "precovenda": 8.0, "niveismenu": [
              {"nivel": 1, "obrigatorio": 1, "descricao": "Prato", "products": [{"codigo": 501, "descricao": "Tosta", "produtodefault": 1}]},
              {"nivel": 2, "descricao": "Bebida", "products": [{"codigo": 503, "descricao": "Sumo", "preco": 1.0, "valcomplementos": 1, $sumo},
                {"codigo": 302, "descricao": "Água", "preco": 0}]}]}]}]}]}}""")
        val ementa = ementaAtTable()
        val list = section(ementa, 0)
        // Even with moeda null, Menu's row shows 8.00€.
        assertEquals("8.00€", list.expandableListAdapter.getChildView(0, 3, false, null, list).findViewById<TextView>(R.id.price).text)
        val produto = product(ementa, list, 0, p)
        // The product screen opens with a progress dialog, and its details are in once that dialog
        // closes.
        until { !dialog().isShowing } // the progress shown until the details are in
        return produto
    }

    /**
     * Reports whether row i's checkbox is ticked, read from a row view freshly built from the
     * adapter.
     */
    private fun checked(d: Dialog, i: Int) = d.findViewById<ListView>(R.id.optionsItems).let { it.adapter.getView(i, null, it) }
        .findViewById<CheckBox>(R.id.checkbox).isChecked

    /** M2 suggestions: an option unticked at its cap, Back from a suggestion's options, its complements cancelled, Back. */
    @Test
    fun suggestionChoicesCanBeUndone() {
        val produto = choicesProduct(0)
        // Tosta has a suggestion, so Add opens the suggestions dialog.
        produto.findViewById<View>(R.id.buttonAdd).performClick()
        idle()
        val suggestions = dialog()
        // Suggestion 0 is Sumo, whose options dialog opens.
        row(0)
        // The first option is ticked and then unticked again. With none left, Add is disabled.
        row(0, R.id.checkbox)
        row(0, R.id.checkbox)
        assertFalse(dialog().findViewById<View>(R.id.buttonAdd).isEnabled)
        // Back must close the options and leave only the suggestions dialog showing, with Sumo
        // unticked.
        click(R.id.btnOptionsBack)
        assertEquals(listOf(suggestions), ShadowDialog.getShownDialogs().filter { it.isShowing })
        assertFalse(checked(suggestions, 0))

        // Sumo again: after No, the dialog shown next is cancelled, and Sumo must still be
        // unticked.
        row(0, d = suggestions)
        click(R.id.buttonNo)
        dialog().cancel()
        idle()
        assertFalse(checked(suggestions, 0))
        // Back from the suggestions must leave the product screen open.
        click(R.id.btnOptionsBack, suggestions)
        assertFalse(produto.isFinishing)
    }

    /** M2 complements: a box unticked at the cap, a box left by Back from its options, an item taken back to none. */
    @Test
    fun complementChoicesCanBeUndone() {
        val produto = choicesProduct(1)
        // Quantity 2, then Add opens the complements dialog.
        produto.findViewById<View>(R.id.buttonPlus).performClick()
        produto.findViewById<View>(R.id.buttonAdd).performClick()
        idle()
        val complements = dialog()
        val no = complements.findViewById<View>(R.id.buttonNo)
        // Ticking Fiambre reaches max_complementos 1 and disables No. Unticking it enables No
        // again.
        row(1, R.id.checkbox)
        assertFalse(no.isEnabled)
        row(1, R.id.checkbox)
        assertTrue(no.isEnabled)

        val list = complements.findViewById<ListView>(R.id.optionsItems)
        // Queijo's box is clicked on the list's own child, which opens its options. After Back the
        // box must be unticked.
        list.getChildAt(0).findViewById<View>(R.id.checkbox).performClick()
        idle()
        click(R.id.btnOptionsBack)
        assertFalse(list.getChildAt(0).findViewById<CheckBox>(R.id.checkbox).isChecked)

        // Ovo goes up one and then down two, to none, and No stays enabled.
        row(2, R.id.buttonPlus, complements)
        row(2, R.id.buttonLess, complements)
        row(2, R.id.buttonLess, complements)
        assertTrue(no.isEnabled)
    }

    /** M2 menu levels: options picked again after Back are kept once; a replaced item drops its surcharge. */
    @Test
    fun menuLevelChoicesAreKeptOnce() {
        val produto = choicesProduct(3)
        // The product screen shows Menu's base price, 8.00 €.
        assertEquals("8.00 €", produto.findViewById<TextView>(R.id.productPrice).text)
        val levels = produto.findViewById<ExpandableListView>(R.id.niveisMenu)
        val adapter = levels.expandableListAdapter
        // Reads the surcharge label of group 0's first child.
        fun surcharge() = adapter.getChildView(0, 0, false, null, levels).findViewById<TextView>(R.id.priceSmall).text
        adapter.getChildView(0, 0, false, null, levels).performClick()
        idle()
        row(0)
        click(R.id.buttonAdd)
        // After Back, the same option is picked again and must appear only once in obs.
        click(R.id.btnOptionsBack)
        row(0)
        click(R.id.buttonAdd)
        row(0, R.id.buttonPlus)
        click(R.id.buttonAdd)
        assertEquals(listOf("Com gelo"), (adapter.getChild(0, 0) as ProdutoMenu).obs)
        // +1.50€ is Sumo's 1.00 plus one Hortelã at 0.50.
        assertEquals("+1.50€", surcharge())

        adapter.getChildView(0, 1, false, null, levels).performClick()
        idle()
        // Choosing the other child drops the Hortelã, so the label falls to +1.00€, Sumo's own
        // price.
        assertEquals("+1.00€", surcharge())
    }
}
