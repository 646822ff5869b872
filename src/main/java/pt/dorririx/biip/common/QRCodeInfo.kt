/*
 * Parses a table code made of underscore-separated parts into serial, store and table numbers. It
 * can also resolve a redirect link, on a background thread, into such a code by reading its
 * Location header. getFromRedirectURL produces the string that getInstance parses.
 */
package pt.dorririx.biip.common

import android.util.Log
import androidx.fragment.app.FragmentActivity
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL

class QRCodeInfo : Serializable {
    companion object {


        @JvmStatic
        fun getInstance(qrCodeString: String?): QRCodeInfo? {

            if (qrCodeString == null) return null

            val split = qrCodeString.split("_").toTypedArray()

            var serial: String
            var loja: Int
            var mesa: Int

            if (split.size == 3 || split.size == 4) {
                try {
                    serial = if (split.size == 3) split[0] else split[0] + "_" + split[1]
                    loja = Integer.parseInt(if (split.size == 3) split[1] else split[2])
                    mesa = Integer.parseInt(if (split.size == 3) split[2] else split[3])
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    return null.apply { Logger.w(toString()) }
                }
            }else return null.apply { Logger.w(toString()) }

            return QRCodeInfo().apply {
                this.serial = serial
                this.loja = loja
                this.mesa = mesa
            }.apply { Logger.w(toString()) }
        }

        /**
         * The network call runs on a new thread, and the callback always runs on the UI thread,
         * with null when no redirect was read. Trailing empty segments are dropped and the last
         * three are joined by underscores, so a Location ending in /AB/12/7/ yields AB_12_7.
         */
        fun getFromRedirectURL(activity: FragmentActivity, redirectURL:String, callback: (String?) -> Unit) {

            val thread = Thread {
                // get redirect url from "location" header field
                val url = getRedirectUrl(redirectURL)
                // get entry name from redirect url

                if(url != null) {
                    val segments = url.split("/".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .takeLast(3)
                        .joinToString("_")

                    activity.runOnUiThread {
                        callback(segments)
                    }

                } else {
                    activity.runOnUiThread {
                        callback(null)
                    }
                }
            }
            thread.start()
        }

    }

    var serial: String? = null
    var loja = 0
    var mesa = 0

    /**
     * Values up to 2000 are tables and higher values are cards numbered from 2001, so mesa 2015
     * gives cartao 15.
     */
    val isMesa: Boolean get() = mesa <= 2000
    val isCartao: Boolean get() = mesa > 2000
    val cartao: Int get() = mesa - 2000


    override fun toString(): String {
        return "Serial: $serial, Loja: $loja, Mesa: $mesa"
    }
}

fun getRedirectUrl(originalUrl: String): String? {
    return try {
        val connection = URL(originalUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 3xx response's Location header can be read; null
        // comes back when that header is absent or on IOException.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "GET"
        connection.connect()
        val headerField = connection.getHeaderField("Location")
        connection.disconnect()
        headerField
    } catch (e: IOException) {
        Log.e("RedirectURL", "Error getting redirect URL", e)
        null
    }
}
