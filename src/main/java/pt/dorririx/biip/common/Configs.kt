/*
 * Configs holds the store settings that Gson maps from JSON by their SerializedName keys.
 * setConfigs stores them as JSON in the default SharedPreferences under "configs" and caches the
 * Base64 banner and logo images, and getConfigs parses that JSON again on each call.
 * getCurrentTimeAdjusted takes the broker's currentDateTime and adds the device time elapsed since
 * savedAt to get the current time. getHorariosFor uses that time to turn weekly schedules into
 * per-day 15-minute slots for PickupTimeBottomSheet. checkSelectedTime and selectTime keep the
 * chosen slot and the moment it was picked in the activity intent, and they reopen the picker once
 * a pick is more than 5 minutes old.
 */
package pt.dorririx.biip.common

import android.content.Context
import android.os.SystemClock
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.ordering.PickupTimeBottomSheet

/**
 * Gson fills the fields through the no-argument constructor and reflection, so the initializers
 * below are only defaults for keys the JSON lacks, and the private setters do not stop Gson from
 * writing them.
 */
class Configs : Serializable {
    @SerializedName("autoProds")
    val autoProds: List<AutoProd> = emptyList()

    @SerializedName("banner")
    var banner: String? = null

    @SerializedName("biipPagamento")
    val isBiipPagamento = false

    @SerializedName("chamarEmpregado")
    var chamarEmpregado = false

    @SerializedName("currentDateTime")
    val currentDateTime: String? = null

    /**
     * This is a reading of SystemClock.elapsedRealtime, not a wall-clock time, taken when the
     * object is built. setConfigs writes it into the stored JSON, so getConfigs restores the value
     * from the moment of saving, and getCurrentTimeAdjusted measures the elapsed time from it.
     */
    @SerializedName("savedAt")
    var savedAt: Long = SystemClock.elapsedRealtime()

    @SerializedName("deliveryDistance")
    val deliveryDistance = 0.0

    @SerializedName("deliveryFees")
    val deliveryFees: ArrayList<DeliveryFee>? = null

    @SerializedName("deliveryOpen")
    val isDeliveryOpen = false

    @SerializedName("deliveryOpenTime")
    val deliveryOpenTime: String? = null

    @SerializedName("deliverySchedule")
    val deliverySchedule: ArrayList<Schedule>? = null

    @SerializedName("deliveryTaxRate")
    val deliveryTaxRate = 0.0

    @SerializedName("dpg")
    val dpgConfig: String? = null

    @SerializedName("freebee_terminal")
    val freebeeTerminal: String? = null

    @SerializedName("gorjeta_muito")
    val gorjetaMuito: Int = 0

    @SerializedName("gorjeta_pouco")
    val gorjetaPouco: Int = 0

    @SerializedName("gorjeta_satisfeito")
    val gorjetaSatisfeito: Int = 0

    @SerializedName("latitude")
    val latitude = 0.0

    @SerializedName("logotipo")
    var logotipo: String? = null

    @SerializedName("longitude")
    val longitude = 0.0

    @SerializedName("maxFS")
    val maxFS = 0.0

    @SerializedName("mesaPagamento")
    val mesaPagamento = 0

    @SerializedName("moeda")
    val moeda: String? = null

    @SerializedName("titulo")
    val nomeLoja: String? = null

    /**
     * This is how many days after today getHorariosFor offers. It builds the range
     * today..today+orderDays, so 0 offers only today and 2 covers three calendar days.
     */
    @SerializedName("orderDays")
    val orderDays = 0

    @SerializedName("biipPagamentoContraEntregaDelivery")
    var pagamentoContraEntregaDelivery = false

    @SerializedName("biipPagamentoContraEntrega")
    var pagamentoContraEntregaTakeAway = false

    @SerializedName("paypal")
    val isPaypal = false

    @SerializedName("pedidosDelivery")
    val isPedidosDelivery = false

    @SerializedName("pedidosRestaurante")
    val isPedidosRestaurante = false

    @SerializedName("pedidosTakeAway")
    val isPedidosTakeAway = false

    @SerializedName("portugal")
    var portugal = 0

    @SerializedName("raioDistancia")
    val raioDistancia = 0

    @SerializedName("storeOpen")
    var isStoreOpen = false

    @SerializedName("takeAwayOpen")
    val isTakeAwayOpen = false

    @SerializedName("takeAwayOpenTime")
    val takeAwayOpenTime: String? = null

    @SerializedName("takeAwaySchedule")
    val takeAwaySchedule: ArrayList<Schedule>? = null

    @SerializedName("use_ementa")
    val useEmenta = false

    @SerializedName("use_gorjeta")
    val useGorjeta: Int = 0

    @SerializedName("useRating")
    val useRating = false

    @SerializedName("usefreebee")
    var usefreebee = 0

    @SerializedName("biipMaxContraEntregaDelivery")
    var valorMaxContraEntregaDelivery = 0.0

    @SerializedName("biipMaxContraEntrega")
    var valorMaxContraEntregaTakeAway = 0.0

    @SerializedName("verConta")
    var verConta = false

    @SerializedName("countryCode")
    var storeCountryCode: String = ""

    /**
     * weekDay uses the broker numbering, 1 (Sunday) to 7 (Saturday). openTime and closeTime are
     * strings read with parseToLocalTime, and a null or empty value makes the schedule produce no
     * slots.
     */
    class Schedule : Serializable {
        var weekDay: Int = 0
            private set

        var openTime: String? = null
            private set
        var closeTime: String? = null
            private set
    }

    class DeliveryFee : Serializable {
        val distance = 0.0
        val fee = 0.0
    }

    /**
     * This operator is declared inside Configs, so only its members can use it. It lets
     * getHorariosFor write today..lastDay to loop over dates through DateProgression.
     */
    operator fun LocalDate.rangeTo(other: LocalDate): DateProgression = DateProgression(this, other)

    /**
     * The result maps each day that has at least one slot to that day's slots. The LinkedHashMap
     * keeps the days in date order, and days with no slots are left out. A null context or
     * DeliveryType.None gives an empty map.
     */
    fun getHorariosFor(
        deliveryType: DeliveryType,
        context: Context?
    ): Map<DateDescriptor, List<TimeDescriptor>> {
        if (context == null) return emptyMap()

        // The formatter has no explicit locale, so it uses the device default locale for labels of
        // days after tomorrow.
        val dateFormat = DateTimeFormatter.ofPattern("EE dd MMM")
        val schedules = when (deliveryType) {
            DeliveryType.Delivery -> deliverySchedule
            DeliveryType.TakeAway -> takeAwaySchedule
            DeliveryType.None -> ArrayList()
        }
        // "Today" comes from the broker-adjusted clock, so the days offered follow the broker's
        // date even when the device clock is off.
        val today = getCurrentTimeAdjusted(context).toLocalDate()
        val lastDay = today.plusDays(orderDays.toLong())

        val timesMap = LinkedHashMap<DateDescriptor, List<TimeDescriptor>>()
        for (date in today..lastDay) {
            // Each schedule whose broker weekday matches the date contributes slots. Two entries
            // for the same day, for example a lunch and a dinner period, are joined in list order.
            // If there is no schedule list, the day is skipped.
            val daySchedules = schedules?.filter { schedule -> schedule.weekDay == toBrokerWeekOfDay(date.dayOfWeek) }

            val timeslotsOfDays = mutableListOf<TimeDescriptor>()

            daySchedules?.forEach { schedule ->
                val ranges = generateTimeRanges(
                    context,
                    schedule.openTime,
                    schedule.closeTime,
                    date == today,
                    deliveryType = deliveryType
                )
                // The current-time cutoff applies only when date == today, so later days keep all
                // their slots.
                if (ranges.isNotEmpty()) timeslotsOfDays.addAll(ranges)
            }

            if (timeslotsOfDays.isNotEmpty()) {
                // Today and tomorrow get localized words, and any other day shows the formatted
                // date.
                val day = when (date) {
                    today -> context.getString(R.string.picker_today)
                    today.plusDays(1) -> context.getString(R.string.tomorrow)
                    else -> dateFormat.format(date)
                } ?: dateFormat.format(date)
                timesMap[DateDescriptor(date, day)] = timeslotsOfDays
            }
        }

        return timesMap
    }

    /**
     * Slots are the gaps between consecutive valid times, and each is keyed by its end time. For
     * example, if the valid times are 12:00, 12:15 and 12:30, the result is "12:00 - 12:15" at
     * 12:15 and "12:15 - 12:30" at 12:30. LocalTime.toString prints HH:mm when seconds are zero.
     */
    private fun generateTimeRanges(
        context: Context,
        startTime: String?,
        endTime: String?,
        isToday: Boolean,
        stepMinutes: Long = 15,
        deliveryType: DeliveryType
    ): List<TimeDescriptor> {

        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            return emptyList()
        }
        // These are extra minutes of preparation time added to the step when cutting off today's
        // times.
        val leadMinutes = when(deliveryType){
            DeliveryType.Delivery -> 6
            DeliveryType.TakeAway -> 5
            DeliveryType.None -> 0
        }

        val startLocalTime = startTime.parseToLocalTime()
        val endLocalTime = endTime.parseToLocalTime()
        val currentLocalTime = getCurrentTimeAdjusted(context).toLocalTime()

        val timeSequence = generateTimeSequence(startLocalTime, endLocalTime, stepMinutes)
        // Delivery with the default 15-minute step gives 23:59 - 21 min = 23:38. At or after this
        // point, no time is offered for today.
        val endOfDay = LocalTime.of(23, 59).minusMinutes(stepMinutes + leadMinutes)

        val validTimes = timeSequence
            .mapNotNull { time ->
                when {
                    // For today, a time must be at least step plus lead minutes after now. For
                    // example, for a delivery at 12:03 the cutoff is 12:24, so 12:00 and 12:15 are
                    // dropped and 12:30 stays. Once now reaches endOfDay, every time is dropped.
                    isToday && (time.isBefore(currentLocalTime.plusMinutes(stepMinutes + leadMinutes)) ||
                            currentLocalTime.isAfter(endOfDay) ||
                            currentLocalTime == endOfDay) -> null

                    else -> time
                }
            }
            .toList()

        val descriptors = mutableListOf<TimeDescriptor>()
        // The range pairs index i with i+1. With zero or one valid time the range is empty, so no
        // slot is made.
        for (i in 0..validTimes.lastIndex - 1) {
            descriptors.add(
                TimeDescriptor(
                    validTimes[i + 1],
                    "${validTimes[i].toString()} - ${validTimes[i + 1].toString()}"
                )
            )
        }
        return descriptors
    }

    /** O broker numera os dias da semana de 1 (domingo) a 7 (sábado) */
    private fun toBrokerWeekOfDay(week: DayOfWeek): Int {
        return when (week) {
            DayOfWeek.SUNDAY -> 1
            DayOfWeek.MONDAY -> 2
            DayOfWeek.TUESDAY -> 3
            DayOfWeek.WEDNESDAY -> 4
            DayOfWeek.THURSDAY -> 5
            DayOfWeek.FRIDAY -> 6
            DayOfWeek.SATURDAY -> 7
            else -> 0
        }
    }

    /**
     * This is the reverse of toBrokerWeekOfDay. Any number outside 1 to 7 becomes Monday.
     */
    private fun brokerWeekOfDaytoDayOfWeek(weekDay: Int): DayOfWeek {
        return when (weekDay) {
            1 -> DayOfWeek.SUNDAY
            2 -> DayOfWeek.MONDAY
            3 -> DayOfWeek.TUESDAY
            4 -> DayOfWeek.WEDNESDAY
            5 -> DayOfWeek.THURSDAY
            6 -> DayOfWeek.FRIDAY
            7 -> DayOfWeek.SATURDAY
            else -> DayOfWeek.MONDAY
        }
    }

    /**
     * The result is the opening date and time of the next scheduled weekday after today. It is
     * null for DeliveryType.None, when there is no schedule list, when the list is empty, or when
     * the chosen schedule has no openTime.
     */
    private fun getNextAvailableDateTime(deliveryType: DeliveryType, context: Context): LocalDateTime? {
        val schedules = when (deliveryType) {
            DeliveryType.Delivery -> deliverySchedule
            DeliveryType.TakeAway -> takeAwaySchedule
            DeliveryType.None -> null
        }
        val sortedSchedules = schedules?.sortedBy { it.weekDay } ?: return null

        val today = getCurrentTimeAdjusted(context).toLocalDate()
        val dayOfWeek = today.dayOfWeek
        val brokerToday = toBrokerWeekOfDay(dayOfWeek)

        // Primeiro os dias que ainda faltam nesta semana, depois os da semana seguinte
        val (laterThisWeek, nextWeek) = sortedSchedules.partition { brokerToday < it.weekDay }
        // sortedBy is stable, so when two entries share a weekday the first one in the list wins.
        val schedule = laterThisWeek.firstOrNull() ?: nextWeek.firstOrNull() ?: return null

        // DayOfWeek.value uses ISO numbering (Monday = 1 to Sunday = 7), while the broker
        // numbering starts at Sunday, so this difference can be negative. For example, with today
        // Sunday (ISO 7) and a Monday schedule (ISO 1), 1 - 7 = -6, which becomes 1 day after
        // adding 7.
        var daysToAdd = brokerWeekOfDaytoDayOfWeek(schedule.weekDay).value - dayOfWeek.value
        // A difference of 0 means the same weekday, which is pushed to next week.
        if (daysToAdd <= 0) daysToAdd += 7

        val openTime = schedule.openTime?.let { it.parseToLocalTime() } ?: return null
        return today.atStartOfDay()
            .plusDays(daysToAdd.toLong())
            .plusHours(openTime.hour.toLong())
            .plusMinutes(openTime.minute.toLong())
    }

    /**
     * The output uses the device locale, with the full month name and a 24-hour time. It is null
     * whenever getNextAvailableDateTime finds nothing.
     */
    fun getNextAvailableDateTimeFormatted(deliveryType: DeliveryType, context: Context): String? {
        val formatter = DateTimeFormatter.ofPattern("EE dd MMMM, HH:mm", Locale.getDefault())
        return getNextAvailableDateTime(deliveryType, context)?.format(formatter)
    }

    companion object {
        /** Este é o formato de data hora do broker
        @see [LocalDateTime] */
        val BROKER_ISO_DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .appendLiteral('T')
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .appendLiteral('Z')
            .toFormatter()


        /**
         * Every call reads and parses the stored JSON again and returns a new instance. Changes to
         * that instance are not kept unless they are passed to setConfigs.
         */
        fun getConfigs(context: Context?): Configs? {
            if (context == null) return null
            val storedConfigs = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("configs", "") ?: return null
            return Gson().fromJson(
                storedConfigs,
                Configs::class.java
            )
        }

        fun setConfigs(context: Context?, configs: Configs?) {
            if (context == null) return

            val preferences = PreferenceManager.getDefaultSharedPreferences(context).edit()

            // Any error while decoding or caching an image is swallowed, so a missing or malformed
            // image does not stop the configs from being saved.
            try {
                val image = Base64.decode(configs?.banner, Base64.DEFAULT)
                Utils.saveBitmapToInternalCache(context, Utils.ImageID.Banner, image)
            } catch (e: Exception) {
            }

            try {
                val image = Base64.decode(configs?.logotipo, Base64.DEFAULT)
                Utils.saveBitmapToInternalCache(context, Utils.ImageID.Logo, image)
            } catch (e: Exception) {
            }

            // Fields whose names equal the fileName of the Banner or Logo image IDs are left out
            // of the stored JSON.
            val gson = GsonBuilder()
                .addSerializationExclusionStrategy(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return f.name == Utils.ImageID.Banner.fileName || f.name == Utils.ImageID.Logo.fileName
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                })
                .create()

            val configsJson = gson.toJson(configs)
            preferences.putString("configs", configsJson)
            // apply() writes asynchronously. The in-memory preferences are updated at once, so a
            // getConfigs call right afterwards already sees the new JSON.
            preferences.apply()
        }

        /**
         * Falls back to the device clock when configs are missing, have no currentDateTime, it
         * cannot be parsed, or the device rebooted since they were saved.
         */
        fun getCurrentTimeAdjusted(context: Context): LocalDateTime {
            val configs = getConfigs(context) ?: return LocalDateTime.now()

            /** Data hora atual que veio do broker */
            val  brokerDateTime = configs.currentDateTime ?: return LocalDateTime.now()

            // If the broker string does not match BROKER_ISO_DATE_TIME_FORMAT, the error is logged
            // and the device clock is used.
            var localDateTimeOfBroker = try {
                LocalDateTime.parse(brokerDateTime, BROKER_ISO_DATE_TIME_FORMAT)
            } catch (e: Exception) {
                Logger.e(e)
                return LocalDateTime.now()
            }

            /** Tempo decorrido no dispositivo quando *configs* foram salvas */
            val deviceTimeAtSaving = configs.savedAt

            /** Tempo em segundos que passou */
            var secondsSinceSaving = (SystemClock.elapsedRealtime() - deviceTimeAtSaving) / 1000
            // A negative difference means the device rebooted since saving, so the time elapsed is
            // unknown and the device clock is used.
            if(secondsSinceSaving < 0) return LocalDateTime.now()

            return localDateTimeOfBroker.plusSeconds(secondsSinceSaving)
        }

        /**
         * Checks if the selected time for a delivery or take-away is still valid.
         * If the time was selected more than 5 minutes ago, a warning is shown to the user
         * and a new time can be selected.
         *
         * @param activity the activity that is using this method.
         * @param onTimeSelected called when a new time has been selected.
         * @return true if the selected time is valid and has not expired, false otherwise.
         */
        fun checkSelectedTime(
            activity: FragmentActivity,
            onTimeSelected: (() -> Unit)? = null
        ): Boolean {
            /** The type of delivery: Delivery or TakeAway */
            val deliveryType =
                DeliveryType.from(activity.intent.getIntExtra("deliveryType", -1))

            // For these two types, the intent must already hold a LocalDateTime under
            // "savedTimeAtTime", as selectTime puts there. Any other type is treated as valid.
            if (deliveryType == DeliveryType.Delivery || deliveryType == DeliveryType.TakeAway) {
                /** When the time was selected */
                val selectedTime = activity.intent.getSerializableExtra("savedTimeAtTime") as LocalDateTime

                /** The current time adjusted to the broker's clock */
                val nowTime = getCurrentTimeAdjusted(activity)

                // Check if the selected time has expired
                if (Duration.between(selectedTime, nowTime).toMinutes() > 5) {
                    // The !! requires configs to have been stored by setConfigs before this runs.
                    val configs = getConfigs(activity)!!

                    // Show a warning to the user
                    Utils.showMessage(
                        activity,
                        R.string.info,
                        R.string.might_unavailable_schedule
                    ) { _, _ ->
                        selectTime(
                            deliveryType,
                            configs,
                            activity,
                            onTimeSelected
                        )
                    }

                    // false is returned at once. The picker opens only later, from the dialog
                    // callback, so callers must not continue with the old time.
                    return false
                }
            }
            return true
        }

        /**
         * This shows the slot picker for the given type. The chosen slot is written into the
         * activity intent, and onTimeSelected is called afterwards.
         */
        private fun selectTime(
            deliveryType: DeliveryType,
            configs: Configs,
            activity: FragmentActivity,
            onTimeSelected: (() -> Unit)? = null,
        ) {
            val existingFragments = activity.supportFragmentManager.fragments

            // Lista de tags dos fragments abertos
            val fragmentNames = existingFragments.map { it.tag }

            // This guard, tied to the tag used in show below, keeps a second picker from stacking
            // if one is already open.
            if (fragmentNames.contains("PickupTimeBottomSheet")) return
            if (deliveryType == DeliveryType.None) {
                activity.toast(R.string.select_delivery_takeaway)
                return
            }

            // The slots come from getHorariosFor, and the picker starts with the first date and
            // first time preselected (indices 0, 0).
            val pickupTimeBottomSheet = PickupTimeBottomSheet(
                configs.getHorariosFor(deliveryType, context = activity),
                0,
                0,
                deliveryType,
                object : PickupTimeBottomSheet.OnDateTimeSelectedListener {
                    override fun onDateAndTimeSelected(
                        dateIndex: Int, timeIndex: Int, date: LocalDate?, descriptor: TimeDescriptor?
                    ) {
                        if (date != null && descriptor != null) {
                            // descriptor.localTime is the slot's end time, so the stored time is
                            // the end of the chosen slot.
                            val selectedTime = LocalDateTime.of(date, descriptor.localTime)

                            activity.intent.putExtra(
                                "selectedTime", selectedTime
                            )

                            // This records the broker-adjusted moment of choosing, so
                            // checkSelectedTime can later measure how old the pick is.
                            activity.intent.putExtra("savedTimeAtTime", getCurrentTimeAdjusted(activity))

                            // Notifica quem chamou
                            onTimeSelected?.invoke()
                        }
                    }
                }
            )
            // The tag must match the string checked at the top of this method for the duplicate
            // guard to work.
            pickupTimeBottomSheet.show(activity.supportFragmentManager, "PickupTimeBottomSheet")
        }
    }

}
