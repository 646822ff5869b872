/*
 * Gson payload copying address and contact fields from a User at construction; later User changes
 * are not reflected.
 */
package pt.dorririx.biip.api.models.dpg

import com.google.gson.annotations.SerializedName
import pt.dorririx.biip.api.models.User

/**
 * Each field is null when user or user.data is null.
 */
class P3DSClientData(user: User?) {


    @SerializedName("email")
    var email: String? = user?.data?.email

    @SerializedName("localidade")
    var localidade: String? = user?.data?.localidade

    @SerializedName("codigo_iso2")
    var codigoIso2 = user?.data?.codigoIso2

    @SerializedName("morada")
    var morada: String? = user?.data?.morada

    @SerializedName("codigo_postal")
    var codigoPostal: String? = user?.data?.codigoPostal


}
