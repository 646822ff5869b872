/*
 * Pairs a broker message payload with its endpoint for Gson serialization.
 */
package pt.dorririx.biip.broker

import com.google.gson.annotations.SerializedName

data class BrokerOrder(
		@SerializedName("endpoint")
		val endpoint: String,
		@SerializedName("payload")
		val payload: BrokerBaseMessage)
