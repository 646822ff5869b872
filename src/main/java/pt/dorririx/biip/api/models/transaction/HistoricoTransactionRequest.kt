/*
 * Extends RegisterTransactionRequest with history data: status, location, date, PDF link and hash,
 * pickup time, order id and delivery details.
 */
package pt.dorririx.biip.api.models.transaction

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HistoricoTransactionRequest : RegisterTransactionRequest(), Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("address")
    var address: String? = null

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("longitude")
    var longitude: String? = null

    /**
     * The private setter limits writes to this class; Gson still fills it from "data" by
     * reflection.
     */
    @SerializedName("data")
    var data: String? = null
        private set

    @SerializedName("pdf_link")
    var pdfLink: String? = null

    @SerializedName("pickupTime")
    var pickupTime: String? = null

    @SerializedName("pdf_hash")
    var pdfHash: String? = null

    /**
     * Maps "orderId", a separate key from the parent's "order_id", so both appear in serialized
     * JSON.
     */
    @SerializedName("orderId")
    var orderId: String? = null

    @SerializedName("delivery_type")
    var deliveryType: String = ""

    @SerializedName("delivery_date_time")
    var deliveryDateTime: String = ""

    @SerializedName("delivery_address")
    var deliveryAddress: String = ""

}
