/*
 * Maps integer delivery codes to enum values, each carrying a string resource for display.
 */
package pt.dorririx.biip.common

import pt.dorririx.biip.R

enum class DeliveryType(val value: Int, val description: Int) {
    None(-1, R.string.empty), TakeAway(0, R.string.take_away), Delivery(1, R.string.delivery);

    companion object {
        /**
         * A null or unknown code maps to None rather than throwing.
         */
        fun from(value: Int?): DeliveryType {
            return when (value) {
                0 -> TakeAway
                1 -> Delivery
                else -> None
            }
        }
    }
}
