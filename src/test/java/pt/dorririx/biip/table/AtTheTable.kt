package pt.dorririx.biip.table

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.dorririx.biip.Stub
import pt.dorririx.biip.BarcodeScannerActivity
import pt.dorririx.biip.R
import pt.dorririx.biip.Ui

/** Steps a guest takes in the table tests (jobs T1-T8), through the app's own screens. */
internal object AtTheTable {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** Points the camera at a printed QR code holding [text] and taps the scan card; the scanner's result goes back. */
    fun scan(main: Activity, text: String) {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until m.width) for (y in 0 until m.height) picture.setPixel(x, y, if (m[x, y]) Color.BLACK else Color.WHITE)
        val png = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        png.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        ProcessCameraProvider.setStandInImage(png.path)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.qrCodeCard).performClick()
        val scanner = Ui.next(main) as BarcodeScannerActivity
        giveBack(main, scanner)
    }

    /** Taps "insert code" on the main screen and types [code]. */
    fun typeCode(main: Activity, code: String) {
        main.findViewById<View>(R.id.qrcodigo).performClick()
        val screen = Ui.next(main)
        screen.findViewById<EditText>(R.id.codigo).setText(code)
        screen.findViewById<View>(R.id.button_validar).performClick()
        giveBack(main, screen)
    }

    /** Waits until [screen] closes and hands its result back to [from], as the system does. */
    fun giveBack(from: Activity, screen: Activity) {
        Ui.waitFor { screen.isFinishing }
        shadowOf(from).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** The table screen (ChoiceActivity) of a typed table code. */
    fun table(code: String): Activity {
        val main = Ui.loggedIn().get()
        typeCode(main, code)
        return Ui.next(main)
    }

    /** The bill screen opened from the table screen's "see the bill". */
    fun bill(code: String): Activity {
        val choice = table(code)
        choice.findViewById<View>(R.id.buttonConsumo).performClick()
        return Ui.next(choice)
    }

    /** The rows a list of bill lines shows (each bound by the screen's own adapter, as when scrolled to). */
    fun rows(screen: Activity): List<View> {
        val rv = screen.findViewById<RecyclerView>(R.id.rvOrderItems)
        Ui.waitFor { rv.adapter != null }
        val adapter = rv.adapter!!
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(rv, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }.filter { it.visibility == View.VISIBLE }
    }

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    /** The message of the dialog showing now, if any. */
    fun message(): String? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Another guest's phone (an anonymous Firebase user) sends a broker message to a store; answers the broker's errorcode. */
    fun otherGuest(serial: String, loja: Int, intf: String, method: String, content: String): Int {
        val token = JSONObject(post("https://firebase-auth.example/signInAnonymously", "{}", null)).getString("idToken")
        return JSONObject(post("https://mobile-backend.example/api/biip-backend.php?serial=$serial&loja=$loja",
            """{"Intf":"$intf","Method":"$method","Content":$content}""", token)).getInt("errorcode")
    }

    fun otherGuestLocks(serial: String, loja: Int, mesa: Int) =
        otherGuest(serial, loja, "consumo", "bloquearMesaConsumo", """{"mesa":$mesa,"bloquear":true}""")

    private fun post(url: String, body: String, token: String?) = Stub.call("POST", url, body, token)
}
