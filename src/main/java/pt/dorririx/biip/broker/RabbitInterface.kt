/*
 * Exposes only the interface name that a broker message is addressed to.
 */
package pt.dorririx.biip.broker

interface RabbitInterface {
	val interf: String
}
