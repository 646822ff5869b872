/*
 * Fixes the interface to "session" and offers two singleton routes, each naming its own method.
 */
package pt.dorririx.biip.broker

sealed class Session: RabbitRoute {
   override val interf: String = "session"

   object Status: Session() {
      override val method: String = "getStatus"
   }

   object CallWaiter: Session() {
      override val method: String = "sendMessage"
   }
}
