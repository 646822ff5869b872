/*
 * Joins the interface and method contracts into one route type with no members of its own.
 */
package pt.dorririx.biip.broker

interface RabbitRoute: RabbitInterface, RabbitMethod {

}
