/*
 * Broker route on the config interface; GetConfigs sends the method getBiipConfigs.
 */
package pt.dorririx.biip.broker

sealed class Config : RabbitRoute {
	override val interf = "config"

	object GetConfigs : Config() {
		override val method: String
			get() = "getBiipConfigs"
	}

}
