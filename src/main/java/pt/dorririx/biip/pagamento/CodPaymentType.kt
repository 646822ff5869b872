/*
 * Payment types with integer codes; Gson writes and reads each constant as its code string, such
 * as "3" for COD_MULTIBANCO.
 */
package pt.dorririx.biip.pagamento

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class CodPaymentType(val value: Int) : Serializable {
    @SerializedName("0")
    None(0),
    @SerializedName("1")
    COD_MONEY(1),
    @SerializedName("3")
    COD_MULTIBANCO(3)
}
