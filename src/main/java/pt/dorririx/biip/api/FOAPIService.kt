/*
 * Declares a single GET check that puts the serial and store values in path segments and returns
 * the raw body unparsed.
 */
package pt.dorririx.biip.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface FOAPIService {
    @GET("{serial}/{loja}/status/ping")
    fun ping(@Path("serial") serial: String, @Path("loja") loja: String): Call<ResponseBody>
}
