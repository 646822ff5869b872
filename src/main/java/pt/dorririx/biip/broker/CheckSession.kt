/*
 * Session-check request whose body nests as Content.request.empid; empid defaults to 0 and has no
 * public setter.
 */
package pt.dorririx.biip.broker

import com.google.gson.annotations.SerializedName

class CheckSession : BrokerBaseMessage() {

	@SerializedName("Content")
	val content = Content()

	class Content {
		@SerializedName("request")
		val request = Request()

		class Request {
			@SerializedName("empid")
			var empid: Int = 0
				private set
		}
	}
}
