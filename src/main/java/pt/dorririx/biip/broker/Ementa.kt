/*
 * Broker routes under the ementa interface, using the methods getAll and getProduto.
 */
package pt.dorririx.biip.broker

sealed class Ementa : RabbitRoute {
	override val interf = "ementa"

	object GetEmenta: Ementa(){
		override val method: String
			get() = "getAll"
	}
	object GetProduto: Ementa(){
		override val method: String
			get() = "getProduto"
	}
}
