@file:JvmName("QRCodeInfoKt")

package pt.dorririx.biip.common

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Returns the Location header of the first response without following it. Returns null if the
 * header is absent or an IOException occurs. This is a blocking network call, so it must not run
 * on the main thread.
 */
fun getRedirectUrl(originalUrl: String): String? {
    return try {
        val connection = URL(originalUrl).openConnection() as HttpURLConnection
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
