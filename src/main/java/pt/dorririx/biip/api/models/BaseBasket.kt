package pt.dorririx.biip.api.models

import com.google.gson.annotations.SerializedName

/**
 * Open for subclassing; id and total map to JSON keys "id" and "total".
 */
open class BaseBasket(@SerializedName("id") var id: String, @SerializedName("total") var total: Double)
