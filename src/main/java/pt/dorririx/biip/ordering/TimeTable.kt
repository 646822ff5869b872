/*
 * Turns a weekly opening schedule into concrete open and close date-times for today and the coming
 * days, and checks whether a date-time falls inside one of them. Schedule weekdays run from 1 for
 * Sunday to 7 for Saturday, matching dayOfWeek.value % 7 + 1. getAvailableTimes walks from today's
 * entries to the end of the week, then wraps to the start of the schedule if more days are still
 * wanted. isValidDateTime reads the two filled lists as matching pairs.
 */
package pt.dorririx.biip.ordering

import android.content.Context
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Comparator
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.Logger

class TimeTable {

    /**
     * openTimes[i] and closeTimes[i] form one opening interval; the two lists are always appended
     * together.
     */
    val openTimes = ArrayList<LocalDateTime>()
    val closeTimes = ArrayList<LocalDateTime>()


    companion object {
        fun getAvailableTimes(
            schedule: ArrayList<Configs.Schedule>?,
            days: Int,
            context: Context
        ): TimeTable {
            var days = days
            val timeTable = TimeTable()

            var indexSchedule = 0
            if (schedule != null && schedule.isNotEmpty()) {
                // Sorts the caller's list in place; the sort is stable, so several entries for one
                // weekday keep their given order.
                schedule.sortWith(Comparator.comparingInt<Configs.Schedule> { it.weekDay })
            }

            var localDate = Configs.getCurrentTimeAdjusted(context).toLocalDate()

            Logger.log("localDate.dayOfWeek.value " + localDate.dayOfWeek.value)

            var minWeekDay = 0
            var indexMinWeekDay = -1

            if (schedule != null && schedule.isNotEmpty()) {
                for (i in schedule.indices) {
                    // Today in the schedule's numbering: Sunday (7) becomes 1 and Monday (1)
                    // becomes 2.
                    val weekDay = if (localDate.dayOfWeek.value == 7) 1 else localDate.dayOfWeek.value + 1

                    if (schedule[i].weekDay == weekDay) {
                        minWeekDay = schedule[i].weekDay
                        indexMinWeekDay = i
                        break
                    }
                }
            }


            // Runs only when today has an entry; otherwise minWeekDay stays 0 and the wrap-around
            // below fills the table, starting the day after today.
            if (schedule != null && schedule.isNotEmpty() && indexMinWeekDay > -1) {
                for (i in indexMinWeekDay..<schedule.size) {

                    // The date advances only when the weekday changes, so several entries for one
                    // weekday (split shifts) land on the same date; it moves on to the entry's
                    // weekday, past any closed days between.
                    if (minWeekDay != schedule[i].weekDay) {
                        // Example: going from Monday (2) to Thursday (5) moves the date on 3 days.
                        localDate = localDate.plusDays(((schedule[i].weekDay - minWeekDay + 7) % 7).toLong())
                    }


                    if (localDate.dayOfWeek.value % 7 + 1 == schedule[i].weekDay) {
                        // LocalTime.parse expects ISO text such as "09:30" and throws
                        // DateTimeParseException on anything else.
                        val localDateTimeOpen = LocalDateTime.of(
                            localDate,
                            LocalTime.parse(schedule[i].openTime)
                        )
                        timeTable.openTimes.add(localDateTimeOpen)

                        val localDateTimeClose = LocalDateTime.of(
                            localDate,
                            LocalTime.parse(schedule[i].closeTime)
                        )
                        timeTable.closeTimes.add(localDateTimeClose)
                    }

                    // Only a new weekday counts, so today's entries cost nothing: with days 2 and
                    // entries Monday to Thursday on a Monday, the table gets Monday, Tuesday and
                    // Wednesday.
                    if (minWeekDay != schedule[i].weekDay) {
                        days--
                    }

                    if (localDate.dayOfWeek.value % 7 + 1 == schedule[i].weekDay) {
                        minWeekDay = schedule[i].weekDay
                    }


                    // Stops once the count is used up, but only after the remaining entries for
                    // the same weekday.
                    if (days == 0 && i < schedule.size - 1) {
                        if (schedule[i + 1].weekDay != minWeekDay) {
                            break
                        }
                    }

                }
            }


            // Wrap around to the start of the schedule to fill the remaining days
            if (days > 0 && schedule != null && schedule.isNotEmpty()) {
                do {
                    // Here the date moves one day per pass, and the entry index waits until the
                    // date reaches its weekday, so days goes down on every calendar step, closed
                    // days included; the schedule is walked at most once.
                    if (minWeekDay != schedule[indexSchedule].weekDay) {
                        localDate = localDate.plusDays(1)
                    }

                    if (localDate.dayOfWeek.value % 7 + 1 == schedule[indexSchedule].weekDay) {
                        val localDateTimeOpen = LocalDateTime.of(
                            localDate,
                            LocalTime.parse(schedule[indexSchedule].openTime)
                        )
                        timeTable.openTimes.add(localDateTimeOpen)

                        val localDateTimeClose = LocalDateTime.of(
                            localDate,
                            LocalTime.parse(schedule[indexSchedule].closeTime)
                        )
                        timeTable.closeTimes.add(localDateTimeClose)
                    }

                    if (minWeekDay != schedule[indexSchedule].weekDay) {
                        days--
                    }

                    if (localDate.dayOfWeek.value % 7 + 1 == schedule[indexSchedule].weekDay) {
                        minWeekDay = schedule[indexSchedule].weekDay
                        indexSchedule++
                    }

                } while (days > 0 && indexSchedule < schedule.size)
            }


            // The two lists are sorted separately, so pairing by index holds only while the
            // intervals do not overlap.
            timeTable.openTimes.sortWith { o: LocalDateTime, o1: LocalDateTime? -> o.compareTo(o1) }
            timeTable.closeTimes.sortWith { o: LocalDateTime, o1: LocalDateTime? -> o.compareTo(o1) }
            return timeTable
        }

        // A null table, or one with no intervals, sets no limit; otherwise a null date-time is
        // rejected.
        fun isValidDateTime(dateTime: LocalDateTime?, timeTable: TimeTable?): Boolean {
            if (timeTable == null) {
                return true
            }

            if (timeTable.openTimes.isEmpty() && timeTable.closeTimes.isEmpty()) {
                return true
            }

            if (dateTime == null) {
                return false
            }

            // Bounds are inclusive: with 09:00 to 13:00, 13:00 passes and 13:01 fails unless
            // another interval covers it.
            for (i in timeTable.openTimes.indices) {
                if ((dateTime.isAfter(timeTable.openTimes[i]) || dateTime.isEqual(
                        timeTable.openTimes[i]
                    ))
                    && (dateTime.isBefore(timeTable.closeTimes[i]) || dateTime.isEqual(
                        timeTable.closeTimes[i]
                    ))
                ) {
                    return true
                }
            }
            return false
        }
	}
}
