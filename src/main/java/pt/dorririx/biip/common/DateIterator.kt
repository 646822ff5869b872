/*
 * Yields dates from a start to an inclusive end, advancing stepDays each time; for example, the
 * 1st to the 5th with step 2 gives the 1st, 3rd and 5th.
 */
package pt.dorririx.biip.common

import java.time.LocalDate

class DateIterator(
    startDate: LocalDate,
    private val endDateInclusive: LocalDate,
    private val stepDays: Long
) : Iterator<LocalDate> {
    private var currentDate = startDate

    override fun hasNext(): Boolean {
        return currentDate <= endDateInclusive
    }

    override fun next(): LocalDate {
        val next = currentDate
        // A step of zero never advances, so hasNext stays true.
        currentDate = currentDate.plusDays(stepDays)
        return next
    }
}
