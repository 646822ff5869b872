/*
 * Common header of every broker request, which Gson serializes as Intf, Method and ResponseQueue.
 */
package pt.dorririx.biip.broker

import com.google.gson.annotations.SerializedName

open class BrokerBaseMessage {
	@SerializedName("Intf")
	var interf: String? = null
	@SerializedName("Method")
	var method: String? = null
	@SerializedName("ResponseQueue")
	var responseQueue: String? = null
}
