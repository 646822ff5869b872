/*
 * Gson target for a session-check reply, holding a status value and lastdia.
 */
package pt.dorririx.biip.broker

class CheckSessionResponse{
	val status:Status = Status()

	class Status{
		var value = 0
			private set
		val lastdia : String = ""
	}
}
