/*
 * Receives the driving route requested by OrderingChoiceActivity.calculateTakeAwayDistance and
 * writes the take-away label, plus the first route's distance in km, onto that activity's
 * take-away toggle.
 */
package pt.dorririx.biip.ordering

import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.model.Direction
import pt.dorririx.biip.R
import pt.dorririx.biip.common.DeliveryType
import pt.dorririx.biip.common.Utils

class TakeAwayDirectionCallback(
    private val activity: OrderingChoiceActivity
) : DirectionCallback {

    override fun onDirectionSuccess(direction: Direction?) {
        if (direction == null || !direction.isOK) return

        // Atualiza os textos dos botões
        activity.buttonTakeAway?.textOff = buildString {
            append(activity.getString(R.string.take_away))
            append("\n")
            // totalDistance is divided by 1000.0, so 3456 becomes 3.456 before Utils.round with 2
            // places.
            append(
                Utils.round(
                    direction.routeList[0].totalDistance.toLong() / 1000.0,
                    2
                )
            )
            append("km")
        }

        // Both states get the same text, and setting isChecked again makes the toggle show it
        // while keeping the activity's current mode.
        activity.buttonTakeAway?.textOn = activity.buttonTakeAway?.textOff ?: ""

        // Estado do botão conforme o tipo de entrega
        activity.buttonTakeAway?.isChecked =
            activity.deliveryType == DeliveryType.TakeAway
    }

    override fun onDirectionFailure(t: Throwable) {
    }
}
