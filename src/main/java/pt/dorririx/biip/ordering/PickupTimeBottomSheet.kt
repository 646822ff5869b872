/*
 * Lets the user pick a day and a time slot from a map of days to time lists, then reports the
 * choice to a listener. The date picker shows the map's keys in iteration order, and the time
 * picker shows the chosen day's intervals. Both pickers are 1-based, while selectedDateIndex and
 * selectedTimeIndex are 0-based positions in that same order. Changing the day rebuilds the time
 * picker after a short debounce, and confirming turns both indices back into a LocalDate and a
 * TimeDescriptor before the sheet dismisses itself.
 */
package pt.dorririx.biip.ordering

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.shawnlin.numberpicker.NumberPicker
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pt.dorririx.biip.R
import pt.dorririx.biip.common.DateDescriptor
import pt.dorririx.biip.common.DeliveryType
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.TimeDescriptor
import pt.dorririx.biip.extensions.setDebounceClickListener

class PickupTimeBottomSheet(
    private val horarios: Map<DateDescriptor, List<TimeDescriptor>>,
    private var selectedDateIndex: Int,
    private var selectedTimeIndex: Int,
    private val deliveryType: DeliveryType,
    private var listener: OnDateTimeSelectedListener?
) : BottomSheetDialogFragment() {

    /**
     * Used when the framework recreates the sheet. With no dates and no listener it shows its
     * message and dismisses itself.
     */
    constructor() : this(emptyMap(), 0, 0, DeliveryType.None, null)

    /**
     * Gets 0-based indices; date or time is null when its index has no entry in the map or in the
     * day's list.
     */
    interface OnDateTimeSelectedListener {
        fun onDateAndTimeSelected(
            dateIndex: Int,
            timeIndex: Int,
            date: LocalDate?,
            time: TimeDescriptor?
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.bottom_sheet_pickuptime, container)

        val title = v.findViewById<TextView>(R.id.title)
        // Joins the schedule text and the delivery type's own description resource with a space.
        title.text = String.format("%s %s", getString(R.string.schedule), getString( deliveryType.description))

        val btConfirm = v.findViewById<View>(R.id.btConfirmar)
        btConfirm?.isEnabled = horarios.isNotEmpty() || horarios.keys.isNotEmpty()

        btConfirm?.setDebounceClickListener {
            confirmSelection()
        }

        val datePicker: NumberPicker = v.findViewById(R.id.date_picker)
        val timePicker: NumberPicker = v.findViewById(R.id.time_picker)

        val daysList = horarios.map { it.key.description }
        // With no days there is nothing to pick, so the sheet tells the user, dismisses itself and
        // returns no view.
        if (daysList.isEmpty()) {
            Toast.makeText(context, getString(R.string.no_schedules_available), Toast.LENGTH_SHORT).show()
            dismiss()
            return null
        }

        datePicker.minValue = 1
        datePicker.maxValue = daysList.size
        datePicker.displayedValues = daysList.toTypedArray()
        // Picker values are 1-based, so selectedDateIndex 0 shows the first day as value 1.
        datePicker.value = selectedDateIndex + 1

        // The listener's closure holds this job, so each change cancels the rebuild still pending
        // from the last one; turning from day 1 to day 3 within 150 ms rebuilds only for day 3.
        var job: Job? = null
        datePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            // Debounce date changes before rebuilding the time picker
            job?.cancel()
            job = CoroutineScope(Dispatchers.Main).launch {
                delay(150)
                val correctedValue = newVal - 1
                // selectedTimeIndex is not reset here, so the same time position carries over to
                // the newly chosen day; setupTimePicker then takes the position the picker shows.
                setupTimePicker(horarios, timePicker, correctedValue)
                selectedDateIndex = correctedValue
                Logger.w("Date Picker value ${picker.value} oldVal $oldVal newVal $newVal")
            }
        }

        // Fills the time list for the initially selected day so the sheet opens ready.
        setupTimePicker(horarios, timePicker, selectedDateIndex)

        return v
    }

    /**
     * Looks up the date and the time by position in the map's iteration order, the order the
     * pickers were filled from.
     */
    private fun confirmSelection() {
        listener?.onDateAndTimeSelected(
            selectedDateIndex,
            selectedTimeIndex,
            horarios.map { it.key.localDate }.getOrNull(selectedDateIndex),
            horarios.map { it.value }.getOrNull(selectedDateIndex)
                ?.getOrNull(selectedTimeIndex)
        )
        // onDismiss clears the listener, so the callback has to run before this call.
        dismiss()
    }

    private fun setupTimePicker(
        horarios: Map<DateDescriptor, List<TimeDescriptor>>,
        timePicker: NumberPicker,
        dayIndex: Int
    ) {
        // An index with no day leaves the picker showing the previous day's times.
        val selectedDay = horarios.keys.toList().getOrNull(dayIndex) ?: return
        val intervals = horarios[selectedDay] ?: return
        val times = intervals.map { it.interval }

        if (times.isEmpty()) {
            Toast.makeText(context, getString(R.string.no_schedules_available), Toast.LENGTH_SHORT).show()
            return
        }

        timePicker.minValue = 1
        timePicker.maxValue = times.size
        timePicker.displayedValues = times.toTypedArray()
        timePicker.value = selectedTimeIndex + 1
        // The picker may have moved the value into the new range; the index follows what it shows.
        selectedTimeIndex = timePicker.value - 1
        // Replaced on each rebuild, so only the latest day's list updates selectedTimeIndex.
        timePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.w("Time Picker value ${picker.value} oldVal $oldVal newVal $newVal")
            selectedTimeIndex = newVal - 1
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener = null
    }
}
