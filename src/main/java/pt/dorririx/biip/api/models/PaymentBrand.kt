package pt.dorririx.biip.api.models

import com.google.gson.annotations.SerializedName

/**
 * The Gson names here must match the strings returned by toString, so change both together.
 */
enum class PaymentBrand { @SerializedName("sibs") SIBS, @SerializedName("mbway") MBWay, @SerializedName("none") None, @SerializedName("paypalsdk") PayPal, @SerializedName("cod") CashOnDelivery, @SerializedName("unlimint-card") UnlimintCards, @SerializedName("unlimint-google") UnlimintGoogle, @SerializedName("kevin") Kevin;
    override fun toString(): String {
        // This when covers every constant, so a new constant will not compile until it gets a
        // string here.
        return when (this) {
            PaymentBrand.SIBS -> "sibs"
            PaymentBrand.MBWay -> "mbway"
            PaymentBrand.None -> "none"
            PaymentBrand.PayPal -> "paypalsdk"
            PaymentBrand.CashOnDelivery -> "cod"
            PaymentBrand.UnlimintCards -> "unlimint-card"
            PaymentBrand.UnlimintGoogle -> "unlimint-google"
            PaymentBrand.Kevin -> "kevin"
        }
    }}
