/*
 * Declares the method name string that each broker route object supplies.
 */
package pt.dorririx.biip.broker

interface RabbitMethod {
   val method: String
}
