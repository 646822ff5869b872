/*
 * Adds a fixed set of JSON, authorization and client-description headers to each request that
 * passes through this OkHttp interceptor, then hands the request on down the chain.
 */
package pt.dorririx.biip.api

import android.content.Context
import android.os.Build

import java.io.IOException
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

import pt.dorririx.biip.common.Utils

class HeaderInterceptor(private val context: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on each request, so a token stored later is used without rebuilding
        // the client.
        val token = Utils.getFirebaseToken(context)
        val originalRequest = chain.request()
        val navigOS = "Android " + Utils.versionCodeName + ", API Level: " + Build.VERSION.SDK_INT
        // addHeader appends, so a header of the same name already on the request stays alongside
        // the new one.
        val modifiedRequest = originalRequest.newBuilder()
            .addHeader("content-type", "application/json;charset=UTF-8")
            .addHeader("accept", "application/json")
            .addHeader("Connection", "Keep-Alive")
            .addHeader("api-version", "1.0")
            .addHeader("authorization", "Bearer $token")
            .addHeader("DEVICEOS", navigOS)
            .addHeader("APPVERSION", "1.9.72 245")
            .addHeader("APPLANG", Locale.getDefault().language)
            .build()
        return chain.proceed(modifiedRequest)
    }
}
