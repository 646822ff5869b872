/*
 * Captures a snapshot of client details when constructed: the broker-adjusted time from Configs,
 * the device clock, a fixed app version, the OS description and the default locale language.
 */
package pt.dorririx.biip.pagamento.api

import android.content.Context
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.Utils
import java.time.LocalDateTime
import java.util.Locale

class AppInfo (context: Context) {
    private val brokerTime = Configs.getCurrentTimeAdjusted(context).toString()
    private val deviceTime = LocalDateTime.now().toString()
    private val appVersion = "1.9.72 245"
    private val osVersion = "Android ${Utils.versionCodeName}, API Level: ${android.os.Build.VERSION.SDK_INT}"
    private val appLanguage: String = Locale.getDefault().language
}
