/*
 * Small stand-alone extension helpers with no shared state: null-tolerant rounding, toasts, string
 * trimming, a one-shot layout callback, lenient time parsing, a stepped time-of-day generator, a
 * LocalDate range operator and an Intent's parcel byte size.
 */
package pt.dorririx.biip.common

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

/**
 * Null, NaN and infinite values give 0.0. Rounding starts from the decimal string, so 2.675 rounds
 * HALF_UP to 2.68 rather than from the binary value just below it.
 */
fun Double?.round(scale: Int = 2): Double {
    if (this == null || this.isInfinite() || this.isNaN()) {
        return 0.0
    }
    return BigDecimal(this.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
}

fun Context?.toast(stringRes: Int?) {
    if (stringRes == null) return
    this?.toast(this.getString(stringRes))
}

fun Context?.toast(string: String?) {
    if (string == null) return
    // A finishing or destroyed activity gets only a warning log, not a toast.
    if ((this is AppCompatActivity) && (this.isDestroyed || this.isFinishing)) {
        Logger.w("No TOAST! Activity isDestroyed || Activity isFinishing")
        return
    }
    Toast.makeText(this, string, Toast.LENGTH_LONG).show()
}

fun View.waitForLayoutDrawn(action: () -> Unit) {
    val vto = this.viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself on its first call, so the action runs at most once. If
            // the captured observer is dead, the listener is removed from the view's current
            // observer and the action is skipped.
            if (vto.isAlive) {
                vto.removeOnGlobalLayoutListener(this)
                action()
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    })
}

fun String.parseToLocalTime(): LocalTime {
    // Missing or non-numeric parts become 0, so "9:5" gives 09:05 and "x" gives midnight.
    // Out-of-range values such as "25:00" make LocalTime.of throw.
    val chunks: List<String> = this.split(":")
    return LocalTime.of(
        chunks.getOrNull(0)?.toIntOrNull() ?: 0,
        chunks.getOrNull(1)?.toIntOrNull() ?: 0,
        chunks.getOrNull(2)?.toIntOrNull() ?: 0,
    )
}

fun String?.truncateProductComment(): String = this.truncate()
fun String?.truncate(maxLength: Int = 50): String {
    if (this == null) return ""
    if (this.length > maxLength) return this.substring(0, maxLength)
    return this
}

fun String?.nonEmpty() = if (this.isNullOrEmpty()) "-" else this

fun generateTimeSequence(
    startTime: LocalTime,
    endTimeInclusive: LocalTime,
    minutesInterval: Long
): Sequence<LocalTime> {
    // A step ends the sequence if it wraps past midnight (not later than the previous value) or
    // passes the end time. For example, 08:00 to 09:00 by 25 gives 08:00, 08:25, 08:50. A zero or
    // negative interval yields only startTime.
    val timeSequence = generateSequence(startTime) { previous ->
        previous.plusMinutes(minutesInterval).takeIf {
            it > previous && it <= endTimeInclusive
        }
    }

    val difference = ChronoUnit.MINUTES.between(timeSequence.last(), LocalTime.MIDNIGHT)

    // difference is minus the minutes since midnight, so adding a day gives the minutes left
    // before midnight. When that fits within one step (last 23:30, step 45: 30 ≤ 45), the end time
    // is appended, unless the sequence already ends on it.
    return if (difference + TimeUnit.DAYS.toMinutes(1) <= minutesInterval && timeSequence.last() != endTimeInclusive) sequence {
        yieldAll(timeSequence)
        yield(endTimeInclusive)
    } else timeSequence
}

operator fun LocalDate.rangeTo(other: LocalDate): DateProgression = DateProgression(this, other)

val Intent.size: Int
    get() {
        // The size is measured by writing the intent into a pooled Parcel, which is recycled
        // before the size is returned.
        val parcel = Parcel.obtain()
        this.writeToParcel(parcel, 0)
        val byteArraySize = parcel.dataSize()
        parcel.recycle()
        return byteArraySize
    }
