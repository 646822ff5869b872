package pt.dorririx.biip.common

import java.time.LocalDate

/**
 * Pairs a calendar date with the text that describes it.
 */
data class DateDescriptor(
    val localDate: LocalDate,
    val description: String
)
