/*
 * Gathers the app's shared helpers in one singleton: a single loading dialog held in `pd`, alert
 * dialogs deferred until the hosting activity is resumed, a Firebase ID token cached in memory and
 * backed by default shared preferences, string and image files cached under subfolders of the
 * cache directory, conversion of transaction lines into `Consumo` trees, and mapping of a `Place`
 * into an `Address`. `showProgress` and `hideProgress` share `pd`, and `showProgress` always calls
 * `hideProgress` first. Session expiry follows one chain: `alertAndGotoSplashActivity`, then the
 * server logout, then `logoutFromSocialNetworks`, then the Google sign-out callback, then
 * `clearAndRestart`, which clears login keys and then calls `restart`.
 */
package pt.dorririx.biip.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.places.api.model.Place
import com.google.firebase.auth.FirebaseAuth

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.LocalDate
import java.util.Locale
import java.util.Random
import java.util.UUID

import kotlin.math.ceil

import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.transaction.ConsumoLinha
import pt.dorririx.biip.consumo.Consumo

object Utils {
    const val TAXA_ENTREGA: Int = -996

    const val DELIVERY_TYPE_TAKEAWAY: Int = 0
    const val DELIVERY_TYPE_DELIVERY: Int = 1

    const val BIIP_PAYMENT: Int = 34

    /**
     * In-memory copy of the token. Null means it has not been loaded yet; it is filled either
     * lazily by `getFirebaseToken` or directly by `setFirebaseToken`.
     */
    private var firebaseToken: String? = null
    /**
     * Set together with the token in `setFirebaseToken`.
     */
    private var firebaseUserID: String? = null

    /**
     * The one loading dialog currently referenced. `showProgress` replaces it, and `hideProgress`
     * dismisses it and nulls it.
     */
    private var pd: AppCompatDialog? = null

    /**
     * Folder names carry leading and trailing slashes because the read methods concatenate them
     * onto the cache directory path string, while the write methods pass them to `File(parent,
     * child)`.
     */
    private const val IMAGES_FOLDER = "/Images/"
    private const val PRODUCT_IMAGES_FOLDER = "/ProductImages/"

    /**
     * Each constant names the fixed file inside `IMAGES_FOLDER` that holds that image, so saving
     * the same ID twice targets the same file.
     */
    enum class ImageID(val fileName: String) {
        Banner("banner"),
        Logo("logo")
    }


    /**
     * Callback for `showPrefixesList`. It receives the prefix that `CountryAdapter.getPrefix`
     * returns for the tapped row.
     */
    interface PrefixesDialogListener {
        fun onDialogClick(prefix: String)
    }

    /**
     * Compares the device's local date with a fixed cutoff on every call. Because `isBefore` is
     * false for equal dates, the result is already true on the cutoff day itself.
     */
    @JvmStatic
    fun shouldUseNewBiipUrl(): Boolean = !LocalDate.now().isBefore(LocalDate.of(2025, 8, 25))

    /**
     * A null context makes `context!!` throw, which the catch only logs, so nothing is shown. The
     * dialog cannot be cancelled by the user and has a transparent window, so only the inflated
     * layout is visible.
     */
    @JvmStatic
    fun showProgress(context: Context?) {
        try {
            // Dismissing the previous dialog first means `pd` never drops the reference to a
            // dialog that is still showing.
            hideProgress()

            pd = AppCompatDialog(context!!).apply {
                setCancelable(false)
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                val layoutInflater = LayoutInflater.from(context)
                setContentView(layoutInflater.inflate(R.layout.loading_window, null))
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            pd?.show()
        } catch (ex: Exception) {
            Logger.w(ex)

        }
    }

    /**
     * The `finally` block clears `pd` even when `dismiss` throws, so the next `showProgress`
     * starts from a clean state.
     */
    @JvmStatic
    fun hideProgress() {
        try {
            pd?.let {
                if (it.isShowing)
                    it.dismiss()
            }
        } catch (ex: Exception) {
            Logger.w(ex)
        } finally {
            pd = null
        }
    }

    /**
     * `BigDecimal.valueOf` goes through the double's shortest string form, so `round(2.675, 2)`
     * gives 2.68 rather than the 2.67 the binary value would give. `HALF_UP` rounds away from
     * zero: `round(-1.5, 0)` is -2.0. A negative `places` also works: `round(1234.0, -2)` is
     * 1200.0. NaN or infinity makes `valueOf` throw, and the input is then returned unchanged.
     */
    @JvmStatic
    fun round(value: Double, places: Int): Double {
        return try {
            var bd = BigDecimal.valueOf(value)
            bd = bd.setScale(places, RoundingMode.HALF_UP)
            bd.toDouble()
        } catch (ignored: Exception) {
            value
        }

    }

    // Getter to access Firebase Token from anywhere
    @JvmStatic
    fun getFirebaseToken(context: Context?): String? {
        // Reads preferences only while the cache is null. A missing key yields "", which is then
        // cached as non-null, so preferences are not read again until `setFirebaseToken` replaces
        // the value.
        if (firebaseToken == null) {
            // With no cached value and no context, the method returns null.
            if (context == null) return null
            firebaseToken = PreferenceManager.getDefaultSharedPreferences(context).getString("firebaseToken", "")
        }
        return firebaseToken
    }

    // Setter to access Firebase Token from anywhere
    @JvmStatic
    fun setFirebaseToken(context: Context?, firebaseToken: String?, firUid: String?) {
        Utils.firebaseToken = firebaseToken
        firebaseUserID = firUid
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        // The previous uid is read and logged before it is overwritten below.
        val lastFirebaseUserID = prefs.getString("last_fir_uid", "")
        Logger.w("Last Firebase UserID: $lastFirebaseUserID Current firebase UserID: $firUid")
        val editor = prefs.edit()
        editor.putString("firebaseToken", firebaseToken)
        // `last_fir_uid` is written only when it differs from the new uid, while `curr_fir_uid` is
        // written every time. After this call both keys hold `firUid`.
        if (firUid != lastFirebaseUserID) {
            editor.putString("last_fir_uid", firUid)
        }
        editor.putString("curr_fir_uid", firUid)
        // `apply` persists asynchronously. `getFirebaseToken` still sees the new value at once
        // because the memory copy was already set.
        editor.apply()
    }

    /**
     * The result is the dp value times the screen density, rounded up. With density 2.75, `dp =
     * 10` gives 27.5, which becomes 28. If there is no activity, window manager or display, the
     * metrics are never filled, the density keeps its unset value of 0, and the result is 0.
     */
    @JvmStatic
    fun dpToPx(activity: Activity?, dp: Int): Int {
        val metrics = DisplayMetrics()

        activity?.let {
            val windowManager = it.windowManager
            windowManager?.let { wm ->
                val display = wm.defaultDisplay
                display?.let {
                    display.getMetrics(metrics)
                }
            }
        }

        return ceil((dp * metrics.density).toDouble()).toInt()
    }

    @JvmStatic
    fun isValidEmail(email: CharSequence?): Boolean {
        // Null input gives false. Otherwise the platform email pattern must match the whole input,
        // not just a substring.
        return if (email == null) false else Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Returns a 32-character lowercase hex string of the digest of the string's bytes in the
     * default charset. It returns null only when the algorithm is unavailable.
     */
    private fun md5(s: String): String? {
        try {
            // Create MD5 Hash
            val digest = MessageDigest
                .getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // The mask stops sign extension. Byte -1 becomes "ff" rather than "ffffffff".
                var h = Integer.toHexString((0xFF and aMessageDigest.toInt()))
                // Pads single-digit bytes so every byte takes exactly two characters; 0x0a becomes
                // "0a".
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun clearLoginData(context: Context) {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = defaultSharedPreferences.edit()
        editor.remove("Login")
        editor.remove("UserData")
        editor.commit()
    }

    @JvmStatic
    fun showMessage(context: FragmentActivity?, title: Int, message: Int) {
        // Resolves the message resource and delegates. A null context gives a null message, but
        // the delegate then does nothing anyway.
        showMessage(context, title, context?.getString(message), null)
    }

    @JvmStatic
    fun showMessage(context: FragmentActivity?, title: Int, message: Int, listener: DialogInterface.OnClickListener?) {
        showMessage(context, title, context?.getString(message), listener)
    }

    @JvmStatic
    @JvmOverloads
    fun showMessage(context: FragmentActivity?, title: Int, message: String?, listener: DialogInterface.OnClickListener? = null) {
        context?.let {
            context.lifecycleScope.launchWhenResumed {
                try {
                    val dialog = AlertDialog.Builder(context, R.style.Biip_Dialog)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNeutralButton(R.string.fechar) { dialog, which ->
                            dialog.dismiss()
                            listener?.onClick(dialog, which)
                        }
                        .create()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()
                    // Dialog buttons exist only after `show()`, so resizing them has to come after
                    // it.
                    val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)

                    // The cast assumes the button bar is a `LinearLayout`. If it is not, the
                    // exception is swallowed and the button keeps its default width.
                    val neutralParams = neutralButton.layoutParams as LinearLayout.LayoutParams
                    neutralParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    neutralButton.layoutParams = neutralParams

                } catch (e: Exception) {

                }
            }
        }
    }


    @JvmStatic
    fun showMessage(context: FragmentActivity?, title: Int, message: Int, negativeButton: Int, positiveButton: Int, listener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        context?.let {
            context.lifecycleScope.launchWhenResumed {
                try {
                    val dialog = AlertDialog.Builder(context, R.style.Biip_Dialog)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(negativeButton) { dialog, which ->
                            dialog.dismiss()
                            negativeListener?.onClick(dialog, which)
                        }
                        .setPositiveButton(positiveButton) { dialog, which ->
                            dialog.dismiss()
                            listener?.onClick(dialog, which)
                        }
                        .create()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()

                    val posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                    val posParams = posButton.layoutParams as LinearLayout.LayoutParams
                    posParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // Both buttons get the same weight of 10, so they split the row's width
                    // equally.
                    posParams.weight = 10f
                    posButton.layoutParams = posParams


                    val negParams = negButton.layoutParams as LinearLayout.LayoutParams
                    negParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    negParams.weight = 10f
                    negButton.layoutParams = negParams
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * Same as the two-listener variant, except that the negative button only dismisses the dialog
     * and reports nothing.
     */
    @JvmStatic
    fun showMessage(
        context: FragmentActivity?,
        title: Int,
        message: Int,
        negativeButton: Int,
        positiveButton: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        context?.let {
            context.lifecycleScope.launchWhenResumed {
                try {
                    val dialog = AlertDialog.Builder(context, R.style.Biip_Dialog)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(negativeButton) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(positiveButton) { dialog, which ->
                            dialog.dismiss()
                            listener?.onClick(dialog, which)
                        }
                        .create()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()

                    val posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                    val posParams = posButton.layoutParams as LinearLayout.LayoutParams
                    posParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    posParams.weight = 10f
                    posButton.layoutParams = posParams


                    val negParams = negButton.layoutParams as LinearLayout.LayoutParams
                    negParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    negParams.weight = 10f
                    negButton.layoutParams = negParams


                } catch (e: Exception) {

                }
            }
        }
    }


    /**
     * Stripping "+" lets a stored value such as "+351" match the adapter's entries, and the found
     * index marks that row as preselected. Unlike `showMessage`, this dialog is shown immediately
     * rather than deferred by lifecycle, and a null context throws at `context!!`.
     */
    @JvmStatic
    fun showPrefixesList(context: Context?, indicativo: String, listener: PrefixesDialogListener?) {

        val adapter = CountryAdapter(context, true)
        val index = adapter.getIndexOf(indicativo.replace("+", ""))

        val dialog = AlertDialog.Builder(context!!, R.style.Biip_Dialog)
            .setTitle(R.string.selecione_pais)
            .setSingleChoiceItems(adapter, index) { dialog, which ->
                dialog.dismiss()
                // The dialog is closed first, then the caller receives the prefix of the tapped
                // row.
                listener?.onDialogClick(adapter.getPrefix(which))
            }
            .setNeutralButton(R.string.fechar) { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)

        val neutralParams = neutralButton.layoutParams as LinearLayout.LayoutParams
        neutralParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        neutralButton.layoutParams = neutralParams
    }


    @JvmStatic
    fun getPhonePrefixForCountryCode(context: Context, countryCode: String): String {
        val codes = context.resources.getStringArray(R.array.isoCodes)
        val prefixes = context.resources.getStringArray(R.array.prefixes)
        return prefixes.getOrNull(codes.indexOf(countryCode.uppercase())) ?: "351"
    }

    @JvmStatic
    fun generateUniqueTransactionId(): String {
        val user = FirebaseAuth.getInstance().currentUser
        val uid: String = user?.uid ?: UUID.randomUUID().toString()
        val currentTimeMillis = System.currentTimeMillis()
        var uniqueHash = md5("" + currentTimeMillis + uid)
        // The fallback used when MD5 is unavailable: random digits followed by the uid, not a hex
        // hash.
        if (uniqueHash == null) {
            val rnd = Random().nextInt(999999999)
            uniqueHash = "" + rnd + uid
        }
        return "And_${uniqueHash}_${currentTimeMillis}"
    }

    @JvmStatic
    fun saveFileToInternalCache(context: Context, fileName: String, fileContents: String?) {
        if (fileContents == null || fileContents.isNullOrEmpty()) return
        val cache = ContextWrapper(context).cacheDir
        val directory = File(cache, PRODUCT_IMAGES_FOLDER)
        if (!directory.exists()) {
            val result = directory.mkdir()
            // report a failed directory creation
            if (!result) {
                Logger.w("MKDIR ERROR", "Could not create directory " + PRODUCT_IMAGES_FOLDER + " for file " + fileName)
                return
            }
        }
        try {
            // file name
            val path = File(directory, "" + fileName)
            // An existing file is left untouched, so the first write under a given name wins and
            // later contents for that name are dropped.
            if (path.exists()) return
            FileOutputStream(path).use { fos ->
                fos.write(fileContents.toByteArray())
                fos.flush()
            }
        } catch (exception: Exception) {
            Logger.w("WRITE ERROR", "Error while saving file " + fileName)
        }

    }

    @JvmStatic
    fun readFileFromInternalCache(context: Context, fileName: String): String? {
        val cache = ContextWrapper(context).cacheDir
        try {
            val path = File("" + cache + PRODUCT_IMAGES_FOLDER, fileName)
            // Check if the file exists
            return if (!path.exists() || !path.canRead()) null else {
                // Create a buffer with the file contents
                val buffer = ByteArray(path.length().toInt())
                // Fill the buffer with the bytes on the file; the stream is closed afterwards
                BufferedInputStream(FileInputStream(path)).use { bufferedInputStream ->
                    bufferedInputStream.read(buffer, 0, buffer.size)
                }
                // Create a String and return it
                String(buffer)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("READ ERROR", "Error while reading file " + fileName)
        }

        return null
    }

    /**
     * Unlike `saveFileToInternalCache`, this method replaces any existing file. It deletes the old
     * file and then writes the new bytes as given; they are decoded only when read back.
     */
    fun saveBitmapToInternalCache(context: Context, imageID: ImageID, bitmapBytes: ByteArray?) {
        if (bitmapBytes == null || bitmapBytes.size == 0) return
        val cache = ContextWrapper(context).cacheDir
        val directory = File(cache, IMAGES_FOLDER)
        if (!directory.exists()) {
            val result = directory.mkdir()
            // report a failed directory creation
            if (!result) {
                Logger.w("MKDIR ERROR", "Could not create directory $IMAGES_FOLDER for file ${imageID.fileName}")
                return
            }
        }
        try {
            // file name
            val path = File(directory, "" + imageID.fileName)
            if (path.exists()) {
                path.delete()
            }
            FileOutputStream(path).use { out ->
                out.write(bitmapBytes)
                out.flush()
            }
        } catch (exception: Exception) {
            Logger.w("WRITE ERROR", "Error while saving bitmap file " + imageID.fileName)
        }

    }

    @JvmStatic
    fun readBitmapFromInternalCache(context: Context, imageID: ImageID): Bitmap? {
        val cache = ContextWrapper(context).cacheDir
        try {
            val path = File("" + cache + IMAGES_FOLDER, imageID.fileName)
            // Check if the file exists
            return if (!path.exists() || !path.canRead()) null else {
                // Create a buffer with the file contents
                val buffer = ByteArray(path.length().toInt())
                // Fill the buffer with the bytes on the file; the stream is closed afterwards
                BufferedInputStream(FileInputStream(path)).use { bufferedInputStream ->
                    bufferedInputStream.read(buffer, 0, buffer.size)
                }
                // Decode the bitmap and return it
                BitmapFactory.decodeByteArray(buffer, 0, buffer.size)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            Logger.w("READ ERROR", "Error while reading bitmap file " + imageID.fileName)
        }

        return null
    }

    @JvmStatic
    fun clearLogoAndBannerFromCache(context: Context) {
        try {
            val cache = ContextWrapper(context).cacheDir
            val directory = File(cache, IMAGES_FOLDER)
            val children = directory.list()
            if (!children.isNullOrEmpty()) {
                for (file in children)
                    File(directory, file).delete()
            }
            directory.delete()
        } catch (exception: Exception) {
            exception.printStackTrace()
            Logger.w("READ ERROR", "Error while clearing Images Cache ")
        }
    }


    @JvmStatic
    fun clearProductImagesCache(context: Context) {
        try {
            val cache = ContextWrapper(context).cacheDir
            val directory = File(cache, PRODUCT_IMAGES_FOLDER)
            val children = directory.list()
            if (!children.isNullOrEmpty()) {
                for (file in children)
                    File(directory, file).delete()
            }
            directory.delete()
        } catch (exception: Exception) {
            exception.printStackTrace()
            Logger.w("READ ERROR", "Error while clearing Images Cache ")
        }
    }

    //region Save Base 64 To File
    fun saveBase64ToFile(context: Context, doc: String?, fileName: String): Boolean {
        return try {

            doc?.let {
                val decoded = Base64.decode(doc, Base64.DEFAULT)
                val fOut = FileOutputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fileName)
                fOut.write(decoded)
                fOut.flush()
                fOut.close()
            }
            true
        } catch (ex: Exception) {
            false
        }
    }
    //endregion

    //region  Consumo and ConsumoSubLinha

    fun linhasToConsumo(linhas: List<ConsumoLinha>?): List<Consumo> {

        val listConsumo = mutableListOf<Consumo>()
        linhas ?: return listConsumo

        linhas.forEach {
            val cons = Consumo()
            cons.qtd = it.quantidade
            cons.descricao = it.nome
            cons.valor = it.precoTotal
            it.subItems?.let {
                cons.complementares = ArrayList<Consumo>(linhasToConsumo(it))
            }
            listConsumo.add(cons)
        }

        return listConsumo


    }
    //endregion

    @JvmStatic
    fun getAddressFromPlace(place: Place): Address? {
        place.addressComponents ?: return null

        val address = Address(Locale.getDefault())
        address.thoroughfare = place.address
        var hasStreetNumber = false
        for (adrComp in place.addressComponents!!.asList()) {
            if (adrComp.types.size > 0) {
                // Only the first type of each component decides where its name goes.
                when (adrComp.types[0]) {
                    "postal_code" -> address.postalCode = adrComp.name
                    "street_address" -> {
                        address.thoroughfare = adrComp.name
                        // Once a `street_address` is seen, later `route` components are ignored. A
                        // `route` seen earlier is overwritten here, so `street_address` wins
                        // whatever the order.
                        hasStreetNumber = true
                    }
                    "route" -> if (!hasStreetNumber) {
                        address.thoroughfare = adrComp.name
                    }
                    "street_number" -> address.subThoroughfare = adrComp.name
                    "locality" -> address.locality = adrComp.name
                }
            }

            // Fallback that takes a postal code from a component whose second type is
            // `postal_code`, used only while no postal code has been set.
            if (address.postalCode == null && adrComp.types.size > 1) {
                if (adrComp.types[1] == "postal_code") {
                    address.postalCode = adrComp.name
                }
            }
        }

        // Lat. Long.
        if (place.latLng != null) {
            // Coordinates are set only when the place has them. Otherwise the `Address` reports no
            // latitude or longitude.
            address.latitude = place.latLng!!.latitude
            address.longitude = place.latLng!!.longitude
        }

        return address
    }

    //region Google Play Services

    @JvmStatic
    fun checkForGooglePlayServices(activity: AppCompatActivity): Boolean {

        // Returns true only when the availability check reports `SUCCESS`. In every other case it
        // returns false at once, before the user has acted on any dialog shown here.
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // For errors the user can resolve, it shows the Play Services dialog with request
                // code 1. If no dialog is available, it shows its own message whose OK button
                // calls `makeGooglePlayServicesAvailable`.
                val dialog = googleApiAvailability.getErrorDialog(activity, resultCode,
                        1)
                if (dialog != null)
                    dialog.show()
                else {
                    showMessage(activity, R.string.error, R.string.playservices_may_recover,
                            R.string.cancelar, android.R.string.ok) { _, _ ->
                        googleApiAvailability.makeGooglePlayServicesAvailable(activity)
                    }
                }
            } else {
                // Unresolvable errors only get an informational message with no recovery action.
                showMessage(activity, R.string.error, R.string.playservices_unrecoverable)
            }
            return false
        } else {
            return true
        }
    }

    //endregion

    //region Login Needed
    @JvmStatic
    fun alertAndGotoSplashActivity(activity: AppCompatActivity) {
        // When the user closes the alert, the loading dialog appears and the server logout runs.
        // Both the success and failure callbacks call `logoutFromSocialNetworks`, which ends in a
        // restart, so the flow restarts whether or not the server call succeeds.
        showMessage(activity, R.string.expired_login, R.string.login_again) { _, _ ->
            showProgress(activity)
            val context = activity.applicationContext
            ApiController.getInstance(context).logout(object : ApiController.RequestListener {
                override fun onSuccess(response: Any?) {
                    logoutFromSocialNetworks(activity)

                    updateFirebaseTokenOnLogout(activity)
                }

                override fun onFailure(message: String) {
                    logoutFromSocialNetworks(activity)
                }
            })
        }
    }

    /**
     * Forces a token refresh for the current Firebase user and stores the result through
     * `setFirebaseToken`. Nothing happens when no user is signed in or when the refresh task
     * fails.
     */
    fun updateFirebaseTokenOnLogout(context: Context?) {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        val firUid = user?.uid
        Logger.w("getFirebaseToken FirebaseUser user ID $firUid")
        user?.getIdToken(true)?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val idToken = task.result.token
                setFirebaseToken(context, idToken, firUid)
                Logger.w("signInAnonymously GOT NEW FIREBASE TOKEN $idToken")
            }
        }
    }

    /**
     * Signs out of Firebase at once, then out of the Google client. `addOnCompleteListener` fires
     * whether the Google sign-out succeeds or fails, so `clearAndRestart` always runs once that
     * task completes.
     */
    fun logoutFromSocialNetworks(context: Activity) {
        FirebaseAuth.getInstance().signOut()
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
        mGoogleSignInClient.signOut().addOnCompleteListener { clearAndRestart(context) }
    }

    /**
     * Login data is cleared first because `restart` ends the process.
     */
    private fun clearAndRestart(activity: Activity) {
        clearLoginData(activity)
        restart(activity)
    }

    /**
     * `makeRestartActivityTask` starts the launcher activity of the app's own package as the root
     * of a cleared task. If no launch intent is found, no activity is started, but the process
     * still exits.
     */
    fun restart(context: Context) {
        val pm = context.packageManager

        val intent = pm.getLaunchIntentForPackage("pt.dorririx.biip")
        if (intent != null) {
            context.startActivity(Intent.makeRestartActivityTask(intent.component))
        }
        try {
            (context as Activity).finishAffinity()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Exiting the process discards in-memory state such as `firebaseToken` and `pd`, so the
        // relaunched task starts fresh.
        Runtime.getRuntime().exit(0)
    }

    //endregion

    @JvmStatic
    val versionCodeName: String
        get() {
            var curVersionName = "Unsupported"
            val fields = Build.VERSION_CODES::class.java.fields
            for (field in fields) {
                var fieldName = field.name
                var fieldValue = -1
                try {
                    // For static fields the argument to `getInt` is ignored. Fields that cannot be
                    // read as an int keep -1 and so never match.
                    fieldValue = field.getInt(Build.VERSION_CODES::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (fieldValue == Build.VERSION.SDK_INT) {
                    curVersionName = fieldName
                }
            }
            return curVersionName
        }
}
