/*
 * Turns a closed date range into an iterable one with a day step that defaults to 1. The step
 * function returns a new progression with the same bounds.
 */
package pt.dorririx.biip.common

import java.time.LocalDate

class DateProgression(
    override val start: LocalDate,
    override val endInclusive: LocalDate,
    private val stepDays: Long = 1
) : Iterable<LocalDate>, ClosedRange<LocalDate> {

    override fun iterator(): Iterator<LocalDate> {
        return DateIterator(start, endInclusive, stepDays)
    }

    infix fun step(days: Long) = DateProgression(start, endInclusive, days)
}
