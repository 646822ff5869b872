/*
 * Each test resets the stub server, signs in through the splash, drives the real activities with
 * Robolectric, and then checks the result both on screen and by asking the server with the app's
 * own Firebase token. Screens are chained by taking the next started intent and building that
 * activity, and results travel back through returnTo. The KnownPlaces shadow replaces the platform
 * geocoder, so address searches resolve against a fixed list. The main field is written by account
 * and read by reopen, so reopen works only after account in the same test.
 */
package pt.dorririx.biip.account

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.dorririx.biip.MainActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.SplashActivity
import pt.dorririx.biip.Stub
import pt.dorririx.biip.Ui
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.common.MapsActivity
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.fragments.PerguntasActivity
import pt.dorririx.biip.fragments.TextActivity
import pt.dorririx.biip.user.SMSActivity
import java.time.Duration
import java.util.Locale
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

/** Jobs A9–A19: the signed-in user's own screens, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountScreensTest.KnownPlaces::class])
class AccountScreensTest {
    /**
     * Runs before every test, so each one starts from the server's seed data and none depends on
     * another's changes.
     */
    @Before
    fun server() = Stub.start()

    @Test
    fun faqOpensAQuestionsAnswer() {
        val main = loggedIn()
        drawer(main, R.id.faq)
        val list = main.findViewById<ListView>(R.id.faqList)
        // The FAQ row is checked by its title before it is clicked, so a reordered seed fails at
        // this assert.
        assertEquals("Account", list.adapter.getItem(1))
        // With a null view, performItemClick still calls the list's item click listener with the
        // given position and id.
        list.performItemClick(null, 1, 1)
        val questions = next(main)
        assertTrue(questions is PerguntasActivity)
        // Position 0 of the questions list opens that section's first question, whose answer comes
        // from the seed.
        questions.findViewById<ListView>(R.id.questionList).performItemClick(null, 0, 0)
        val answer = next(questions)
        assertEquals("Use the password recovery option on the login screen.", text(answer, R.id.textContent))
    }

    @Test
    fun legalInformationOpensTextsAndLicences() {
        val main = loggedIn()
        drawer(main, R.id.legal)
        val list = main.findViewById<ListView>(R.id.infoList)
        // Row 1 opens a TextActivity; the last row of the same list opens the open-source licences
        // screen.
        list.performItemClick(null, 1, 1)
        val text = next(main)
        assertTrue(text is TextActivity)
        assertEquals("We process your data only to provide the service.", text(text, R.id.textContent))
        // The licences row is located as the last position, so the lookup still holds if text
        // entries are added above it.
        list.performItemClick(null, list.adapter.count - 1, 0)
        assertTrue(next(main) is OssLicensesMenuActivity)
    }

    @Test
    fun untranslatedEntriesGetNoRowAndRowsOpenTheirOwnEntry() {
        val main = loggedIn()
        val prefs = PreferenceManager.getDefaultSharedPreferences(main)
        // AppData is the cached app data. The test edits the first entry of both lists and writes
        // the copy back before either list is opened.
        val cached = JSONObject(prefs.getString("AppData", null)!!)
        for (list in listOf("perguntasFrequentes", "informacaoLegal"))
            // An empty content object leaves the first entry with no text in any language. The
            // asserts then find, at position 0, the entries that were at position 1 in the earlier
            // tests, so textless entries get no row and each row opens its own entry.
            cached.getJSONObject("data").getJSONArray(list).getJSONObject(0).put("content", JSONObject())
        prefs.edit().putString("AppData", cached.toString()).commit()
        drawer(main, R.id.faq)
        main.findViewById<ListView>(R.id.faqList).performItemClick(null, 0, 0)
        assertEquals("Account", next(main).intent.getStringExtra("titulo"))
        drawer(main, R.id.legal)
        main.findViewById<ListView>(R.id.infoList).performItemClick(null, 0, 0)
        assertEquals("We process your data only to provide the service.", text(next(main), R.id.textContent))
    }

    @Test
    fun entriesWithoutEnglishShowPortugueseAlsoWhenRebuilt() {
        val controller = Ui.loggedIn()
        val prefs = PreferenceManager.getDefaultSharedPreferences(controller.get())
        // Ui.loggedIn, unlike this class's loggedIn, does not wait for the app data, so the cache
        // is awaited before it is read.
        Ui.waitFor { prefs.contains("AppData") }
        val cached = JSONObject(prefs.getString("AppData", null)!!)
        for (list in listOf("perguntasFrequentes", "informacaoLegal"))
            // Only the English text of the first entry is removed, so those rows must fall back to
            // Portuguese.
            cached.getJSONObject("data").getJSONArray(list).getJSONObject(0).getJSONObject("content").remove("en")
        prefs.edit().putString("AppData", cached.toString()).commit()
        // Opening FAQ and then legal is what makes onBackPressed below land on the FAQ list.
        drawer(controller.get(), R.id.faq)
        drawer(controller.get(), R.id.legal)
        // The system rebuilds the screen (e.g. on rotation), which fetches the app data again; then the FAQ behind it.
        val main = controller.recreate().get()
        // The rebuild fetches fresh data in which English is present again. Waiting for the
        // English title ensures that fetch has landed before the edited copy is written back over
        // it.
        Ui.waitFor { "Payments" in prefs.getString("AppData", "")!! }
        // Writing the edited copy back after the refetch means the lists built after the rebuild
        // are checked against the Portuguese fallback.
        prefs.edit().putString("AppData", cached.toString()).commit()
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pagamentos", main.findViewById<ListView>(R.id.faqList).adapter.getItem(0))
        drawer(main, R.id.legal)
        assertEquals("Termos e condições", main.findViewById<ListView>(R.id.infoList).adapter.getItem(0))
    }

    @Test
    fun notificationsShowTheEmptyView() {
        val main = loggedIn()
        drawer(main, R.id.notificacoes)
        // Passes only when the notifications list shows its empty view, that is, when the server
        // returns no notifications for this user.
        assertEquals(View.VISIBLE, main.findViewById<View>(android.R.id.empty).visibility)
    }

    @Test
    fun personalDataIsSaved() {
        val screen = account(R.id.alterar_dados)
        // The country is filled in from the stored user before any edit is made.
        assertEquals("Portugal", text(screen, R.id.pais))
        type(screen, R.id.nome, "Ana Maria Silva")
        type(screen, R.id.localidade, "Braga")
        click(screen, R.id.button_gravar)
        // Waiting for the screen to finish puts the server read below after the save.
        Ui.waitFor { screen.isFinishing }
        val user = serverUser()
        assertEquals("Ana Maria Silva", user.getString("nome"))
        assertEquals("Braga", user.getString("localidade"))
        // The country code is compared ignoring case, so either case passes.
        assertTrue("pt".equals(user.getString("codigoIso2"), true))
    }

    @Test
    fun billingNifsAddEditDelete() {
        var screen = account(R.id.dados_faturacao)
        // The first number is refused on the client with the invalid_nif error. The list asserted
        // after the second save shows it was never stored: the seed's entry comes first, then the
        // second number.
        type(screen, R.id.nif, "123456780")
        type(screen, R.id.nome, "Oficina Lda")
        click(screen, R.id.buttonGravar)
        assertEquals(screen.getString(R.string.invalid_nif), screen.findViewById<EditText>(R.id.nif).error)
        type(screen, R.id.nif, "245678905")
        type(screen, R.id.nome, "Oficina Lda")
        click(screen, R.id.buttonGravar)
        Ui.waitFor { screen.isFinishing }
        assertEquals(listOf("123456789", "245678905"), serverNifs().map { it.first })

        screen = reopen(screen, R.id.dados_faturacao)
        // Saving the same number again with another name is checked to change the name stored at
        // index 1.
        type(screen, R.id.nif, "245678905")
        type(screen, R.id.nome, "Oficina Silva Lda")
        click(screen, R.id.buttonGravar)
        Ui.waitFor { screen.isFinishing }
        assertEquals("Oficina Silva Lda", serverNifs()[1].second)

        screen = reopen(screen, R.id.dados_faturacao)
        click(screen, R.id.openNif)
        val rows = ShadowDialog.getLatestDialog() as AlertDialog
        // Row 0 holds the seed's number. Its delete button opens a confirmation dialog, and that
        // dialog's buttonDelete sends the request.
        rows.listView.adapter.getView(0, null, rows.listView).findViewById<View>(R.id.btDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.buttonDelete)!!.performClick()
        // The delete completes asynchronously, so the server is polled until one entry remains.
        Ui.waitFor { serverNifs().size == 1 }
        assertEquals("245678905", serverNifs()[0].first)
    }

    @Test
    fun passwordChangeChecksTheOldOne() {
        val screen = account(R.id.alterar_password)
        // A wrong old password shows password_incorrecta on that field. Then only the old password
        // is corrected, and the same new values are sent again.
        type(screen, R.id.old_password, "errada123")
        type(screen, R.id.new_password, "novasenha1")
        type(screen, R.id.password_confirmation, "novasenha1")
        click(screen, R.id.buttonGravar)
        assertEquals(screen.getString(R.string.password_incorrecta), screen.findViewById<EditText>(R.id.old_password).error)
        type(screen, R.id.old_password, "segredo123")
        click(screen, R.id.buttonGravar)
        Ui.waitFor { screen.isFinishing }
        // The saved login must now hold the new password, and the server is then asked directly to
        // accept the new password and refuse the old one.
        assertEquals("novasenha1", LoginRequest.getCurrentLogin(screen)!!.password)
        assertTrue(login("912345678", "novasenha1").getBoolean("success"))
        assertFalse(login("912345678", "segredo123").getBoolean("success"))
    }

    @Test
    fun phoneChangeConfirmedBySms() {
        val screen = account(R.id.alterar_telefone)
        type(screen, R.id.telefone, "913334444")
        type(screen, R.id.telefone_confirmacao, "913334444")
        click(screen, R.id.buttonGravar)
        val sms = next(screen)
        assertTrue(sms is SMSActivity)
        // The code comes from the stub's record of sent SMS, keyed by the number in E.164 form.
        type(sms, R.id.sms, Stub.smsCode("+351913334444"))
        click(sms, R.id.button_sms)
        Ui.waitFor { sms.isFinishing }
        // The phone screen finishes with RESULT_OK only after it receives SMSActivity's result.
        returnTo(screen, sms)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Both the server user and the saved login carry the new number, typed without the country
        // code.
        assertEquals("913334444", serverUser().getString("telemovel"))
        assertEquals("913334444", LoginRequest.getCurrentLogin(screen)!!.telemovel)
    }

    @Test
    fun dataProtectionRequestsPortabilityThenForgetMe() {
        val main = loggedIn()
        drawer(main, R.id.gestao_conta)
        click(main, R.id.rgpd)
        val rgpd = next(main)
        click(rgpd, R.id.portabilidade)
        // Portability opens an e-mail screen prefilled with the user's address. After sending and
        // closing the dialog, the data protection screen stays open.
        var email = next(rgpd)
        assertEquals("ana.silva@example.com", text(email, R.id.email))
        click(email, R.id.buttonEnviar)
        okDialog()
        returnTo(rgpd, email)
        assertFalse(rgpd.isFinishing)

        // Forget-me goes through the same e-mail screen. This time its result closes the data
        // protection screen, and main then starts the splash.
        click(rgpd, R.id.esquecimento)
        email = next(rgpd)
        click(email, R.id.buttonEnviar)
        okDialog()
        returnTo(rgpd, email)
        returnTo(main, rgpd)
        // The saved login is cleared, and the server no longer knows the phone, so the old
        // credentials fail with the not-registered message.
        assertEquals(SplashActivity::class.java.name, started(main).component!!.className)
        assertNull(LoginRequest.getCurrentLogin(main))
        assertEquals("Utilizador não registado", login("912345678", "segredo123").getJSONObject("error").getString("message"))
    }

    @Test
    fun deliveryAddressesAddEditDelete() {
        var screen = account(R.id.moradas_entrega)
        type(screen, R.id.tag, "Trabalho")
        val search = screen.findViewById<EditText>(R.id.places_autocomplete_search_input)
        search.setText("Avenida da Liberdade 110, Lisboa")
        // IME_ACTION_SEARCH triggers the geocoder lookup that KnownPlaces answers; the postal code
        // being filled in shows the match was applied.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Ui.waitFor { text(screen, R.id.codigo_postal) == "1250-146" }
        type(screen, R.id.address_details, "5.º andar")
        click(screen, R.id.buttonGravar)
        Ui.waitFor { screen.isFinishing }
        // Index 1 is the new address, after the seed's one; the latitude is read from the JSON as
        // a string.
        val added = serverAddresses().getJSONObject(1)
        assertEquals("Trabalho", added.getString("tag"))
        assertEquals("Avenida da Liberdade 110", added.getString("morada"))
        assertEquals("38.7197", added.getString("latitude"))

        screen = reopen(screen, R.id.moradas_entrega)
        type(screen, R.id.tag, "Trabalho")
        // This time the address comes from the map screen: its search shows the floating button,
        // and returnTo hands the picked place back to the address screen.
        click(screen, R.id.myLocation)
        val map = next(screen)
        assertTrue(map is MapsActivity)
        val pick = map.findViewById<EditText>(R.id.places_autocomplete_search_input)
        pick.setText("Rua Augusta 50")
        pick.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Ui.waitFor { map.findViewById<View>(R.id.fabMap).visibility == View.VISIBLE }
        click(map, R.id.fabMap)
        returnTo(screen, map)
        type(screen, R.id.address_details, "5.º andar")
        click(screen, R.id.buttonGravar)
        Ui.waitFor { screen.isFinishing }
        // Index 1 now holds the map's street. The delete below leaves one entry, which shows this
        // save edited the entry instead of adding a third.
        assertEquals("Rua Augusta 50", serverAddresses().getJSONObject(1).getString("morada"))

        screen = reopen(screen, R.id.moradas_entrega)
        click(screen, R.id.openAddress)
        val rows = ShadowDialog.getLatestDialog() as AlertDialog
        // Deleting row 0, the seed's address, leaves only the entry that was added.
        rows.listView.adapter.getView(0, null, rows.listView).findViewById<View>(R.id.btDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.buttonDelete)!!.performClick()
        Ui.waitFor { serverAddresses().length() == 1 }
        assertEquals("Trabalho", serverAddresses().getJSONObject(0).getString("tag"))
    }

    @Test
    fun typedAddressIsCheckedOnSave() {
        val screen = account(R.id.moradas_entrega)
        type(screen, R.id.tag, "Férias")
        // Typed fields that the geocoder cannot match are refused with an invalid_address toast,
        // and the server still holds only the seed address.
        type(screen, R.id.places_autocomplete_search_input, "Rua Que Não Existe 1")
        type(screen, R.id.codigo_postal, "9999-999")
        type(screen, R.id.localidade, "Nenhures")
        type(screen, R.id.address_details, "1")
        click(screen, R.id.buttonGravar)
        assertEquals(screen.getString(R.string.invalid_address), ShadowToast.getTextOfLatestToast())
        assertEquals(1, serverAddresses().length())

        type(screen, R.id.places_autocomplete_search_input, "Rua do Ouro 10") // two matches: the user picks one
        type(screen, R.id.address_details, "2.º Esq.")
        click(screen, R.id.buttonGravar)
        val matches = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picking the second match stores that match's postal code, and the detail line the user
        // typed goes to morada2.
        matches.performItemClick(matches.adapter.getView(1, null, matches), 1, 1)
        Ui.waitFor { serverAddresses().length() == 2 }
        // The postal code tells which of the two same-named places was saved.
        assertEquals("1100-061", serverAddresses().getJSONObject(1).getString("codigo_postal"))
        assertEquals("2.º Esq.", serverAddresses().getJSONObject(1).getString("morada2"))
    }

    @Test
    fun logoutReturnsToSplash() {
        val main = loggedIn()
        // The token before logout is kept so the test can wait for Firebase to issue a different
        // one.
        val token = Utils.getFirebaseToken(main)
        main.findViewById<View>(R.id.buttonLogout).performClick()
        val next = started(main)
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK on the splash intent clears the back stack, so main cannot be
        // returned to.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(main.isFinishing)
        assertNull(LoginRequest.getCurrentLogin(main))
        Ui.waitFor { Utils.getFirebaseToken(main) != token }
        // Asked with the new token, the server reports no signed-in user.
        assertFalse(api("api/user-logado").getBoolean("success"))
    }

    @Test
    fun idleTableScreenReturnsToMain() {
        val main = loggedIn()
        click(main, R.id.qrcodigo)
        val code = next(main)
        // A table code is typed instead of scanned, and the code screen's result sends main on to
        // the choice screen.
        type(code, R.id.codigo, "T5X9")
        click(code, R.id.button_validar)
        returnTo(main, code)
        val choice = next(main)
        click(choice, R.id.buttonConsumo)
        val bill = next(choice)
        click(bill, R.id.buttonNext)
        val tip = next(bill)
        // Advancing the looper clock by 91 seconds with no input lets the tip screen's idle timer
        // fire; its dialog's OK starts MainActivity and finishes the tip screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91))
        okDialog()
        assertEquals(MainActivity::class.java.name, started(tip).component!!.className)
        assertTrue(tip.isFinishing)
    }

    // ---- setup and steps ----

    private lateinit var main: MainActivity

    /**
     * Unlike Ui.loggedIn, this waits until the app data is cached, because the FAQ and legal tests
     * read or edit that cache.
     */
    private fun loggedIn(): MainActivity {
        val main = Ui.loggedIn().get()
        Ui.waitFor { PreferenceManager.getDefaultSharedPreferences(main).contains("AppData") }
        return main
    }

    private fun drawer(main: MainActivity, item: Int) {
        // performIdentifierAction runs the drawer item's handler without opening the drawer;
        // idling the looper then lets the result settle.
        main.findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun account(row: Int): Activity {
        // Stores main in the field so that reopen clicks its next row on the same main screen.
        main = loggedIn()
        drawer(main, R.id.gestao_conta)
        click(main, row)
        return next(main)
    }

    /** Back on the account screen after [done] closed, opens [row] again. */
    private fun reopen(done: Activity, row: Int): Activity {
        // The previous screen must have finished; main's account rows are still shown, so a row
        // can be clicked again.
        check(done.isFinishing)
        click(main, row)
        return next(main)
    }

    /** The next screen [from] starts (skipping requests without a screen, such as the permission prompt). */
    private fun started(from: Activity): Intent {
        var intent: Intent? = null
        // Each call to nextStartedActivity pops one intent. Intents without a component, such as
        // the permission prompt, are dropped until a screen's intent appears.
        Ui.waitFor { intent = shadowOf(from).nextStartedActivity; intent?.component != null }
        return intent!!
    }

    private fun next(from: Activity): Activity = started(from).let {
        Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get()
    }

    private fun click(screen: Activity, id: Int) {
        // Two seconds of looper time are run before each click, so delayed work and the one-second
        // debounce window of an earlier click have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // performClick returns false when the view has no click listener, so a missing handler
        // fails the test here.
        assertTrue(screen.findViewById<View>(id).performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(screen: Activity, id: Int, value: String) = screen.findViewById<EditText>(id).setText(value)

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun okDialog() {
        // Waits for a showing dialog and presses its neutral button, which these screens use as
        // OK.
        Ui.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Hands [child]'s result back to [parent], as the system does when it finishes. */
    private fun returnTo(parent: Activity, child: Activity) {
        // The parent receives the child's own start intent, result code and result data, as
        // onActivityResult would.
        Ui.waitFor { child.isFinishing }
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    // ---- what the server holds, asked with the app's own Firebase token ----

    private fun api(path: String, body: String = "{}"): JSONObject = JSONObject(
        Stub.call("POST", "https://mobile-backend.example/$path", body, Utils.getFirebaseToken(RuntimeEnvironment.getApplication())))

    /**
     * Logs in against the server directly, outside the app, to see which password the server now
     * accepts.
     */
    private fun login(phone: String, password: String) =
        api("login", """{"pais":"351","telemovel":"$phone","password":"$password","country":"pt"}""")

    /**
     * The user record sits several levels deep in the refresh reply; serverAddresses and
     * serverNifs read their lists from it.
     */
    private fun serverUser() = api("api/refresh-private-data").getJSONObject("data").getJSONObject("user").getJSONObject("data")

    private fun serverAddresses() = serverUser().getJSONArray("addresses")

    /**
     * Each entry becomes a pair of number and name; optString tolerates a missing name.
     */
    private fun serverNifs() = serverUser().getJSONArray("dadosFaturacao").let { a ->
        (0 until a.length()).map { a.getJSONObject(it).let { n -> n.getString("contribuinte") to n.optString("nome") } }
    }

    /** The outside world's geocoder: knows a few Lisbon addresses by name and by position. */
    @Implements(Geocoder::class)
    class KnownPlaces {
        /**
         * Matches when the query starts with a place's street and number, so text after them, such
         * as a postcode or town, does not stop the match; max caps the list.
         */
        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> =
            PLACES.filter { name.startsWith(it.thoroughfare + " " + it.subThoroughfare) }.take(max)

        /**
         * The listener form answers at once with the same list as the blocking form.
         */
        @Implementation
        fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) =
            listener.onGeocode(getFromLocationName(name, max))

        /**
         * The reverse lookup needs exact coordinate equality, so a position matches only when it
         * carries the stored doubles unchanged.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            PLACES.filter { it.latitude == lat && it.longitude == lng }.take(max)

        companion object {
            // The static isPresent is shadowed to true, so the app sees a geocoder as available.
            @JvmStatic
            @Implementation
            fun isPresent() = true

            // Every place shares the default locale's country code, the town and the country name;
            // only street, number, postcode and coordinates differ.
            private fun place(street: String, number: String, postal: String, lat: Double, lng: Double) =
                Address(Locale.getDefault()).apply {
                    thoroughfare = street; subThoroughfare = number; postalCode = postal; locality = "Lisboa"
                    countryCode = Locale.getDefault().country; countryName = "Portugal"
                    setAddressLine(0, "$street $number, $postal Lisboa"); latitude = lat; longitude = lng
                }

            // The last two entries share street and number but differ in postcode and position, so
            // a search for that street returns two matches.
            val PLACES = listOf(
                place("Avenida da Liberdade", "110", "1250-146", 38.7197, -9.1454),
                place("Rua Augusta", "50", "1100-053", 38.7103, -9.1366),
                place("Rua do Ouro", "10", "1100-060", 38.7096, -9.1380),
                place("Rua do Ouro", "10", "1100-061", 38.7121, -9.1391))
        }
    }
}
