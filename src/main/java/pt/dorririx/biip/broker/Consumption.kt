/*
 * Broker routes that share the consumo interface; each object supplies the method name sent with
 * it: getConsumo, bloquearMesaConsumo or insertBiipOrder.
 */
package pt.dorririx.biip.broker

sealed class Consumption : RabbitRoute {
	override val interf = "consumo"

	object GetConsumo : Consumption() {
		override val method: String
			get() = "getConsumo"
	}

	object BloquearMesa : Consumption() {
		override val method: String
			get() = "bloquearMesaConsumo"
	}

	object InsertOrder : Consumption() {
		override val method: String
			get() = "insertBiipOrder"
	}
}
