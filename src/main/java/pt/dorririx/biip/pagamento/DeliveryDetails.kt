package pt.dorririx.biip.pagamento

import com.google.gson.annotations.SerializedName

/**
 * Informação de entrega de encomendas.
 */
data class DeliveryDetails(
    @SerializedName("deliveryType")
    val deliveryType: String,
    @SerializedName("deliveryDateTime")
    val deliveryDateTime: String,
    @SerializedName("morada")
    val morada: String                    // Delivery address
)
