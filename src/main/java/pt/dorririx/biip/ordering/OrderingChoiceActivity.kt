/*
 * Lets the user choose delivery or take-away, a time slot and, for delivery, a saved address,
 * before opening EmentaActivity. onCreate reads Configs and enables a mode only when the store is
 * open, that mode's orders flag is on and it has available slots; setDeliveryType then preselects
 * the first slot. The time and address bottom sheets report back through selectDateTime and
 * selectAddress. Tapping the menu card runs validate, and showEmenta passes the choices as extras;
 * an OK result from the menu closes this screen. The driving distance to the store is requested
 * from the last known location and written onto the take-away button by TakeAwayDirectionCallback.
 */
package pt.dorririx.biip.ordering

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.constant.TransportMode
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.common.BaseToolbarActivity
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.DeliveryType
import pt.dorririx.biip.common.TimeDescriptor
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.size
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.digital_menu.EmentaActivity
import pt.dorririx.biip.extensions.setDebounceClickListener

class OrderingChoiceActivity : BaseToolbarActivity() {

    private var buttonEmenta: CardView? = null
    private var buttonDelivery: ToggleButton? = null
    /**
     * Public because TakeAwayDirectionCallback writes this toggle's texts and checked state.
     */
    var buttonTakeAway: ToggleButton? = null
    private var deliveryCard: CardView? = null
    private var takeAwayCard: CardView? = null
    private var addressTag: TextView? = null
    private var deliveryTime: Button? = null
    private var takeAwayTime: TextView? = null

    /**
     * Public so TakeAwayDirectionCallback can restore the take-away toggle's checked state from
     * it; None means no mode is chosen yet.
     */
    var deliveryType = DeliveryType.None
    /**
     * Each mode keeps its own chosen time; validate and showEmenta read the one for the current
     * mode, and setDeliveryType overwrites it with that mode's first slot.
     */
    private var selectedDateTimeTakeAway: LocalDateTime? = null
    private var selectedDateTimeDelivery: LocalDateTime? = null
    /**
     * Passed to PickupTimeBottomSheet so it reopens on the last chosen day and slot; reset to 0
     * whenever the mode changes.
     */
    private var currentSelectedDayPosition = 0
    private var currentSelectedTimePosition = 0

    private var addresses: ArrayList<Address> = ArrayList()
    /**
     * -1 means no address is selected, which validate rejects for delivery.
     */
    private var currentAddressIndex = 0

    /**
     * Adjusted current time, captured at creation and again on each time selection, and sent to
     * the menu screen as an extra.
     */
    private var savedTimeAtTime: LocalDateTime? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stays true when none of the three enabling branches below matches, which triggers the
        // orders-paused message further down.
        var noOrderingOption = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ordering_choice)
        showBackButton(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = getColor(android.R.color.transparent)

        // aplica o recuo da barra de estado uma única vez
        findViewById<View?>(R.id.app_bar_content)?.let { appBar ->
            ViewCompat.setOnApplyWindowInsetsListener(appBar) { view, insets ->
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop + insets.systemWindowInsetTop,
                    view.paddingRight,
                    view.paddingBottom
                )
                // Each call adds the inset to the current paddingTop, so the listener removes
                // itself; later inset dispatches would otherwise stack the inset again.
                ViewCompat.setOnApplyWindowInsetsListener(appBar, null)
                insets
            }
        }

        setTopBannerBitmap(Utils.readBitmapFromInternalCache(this, Utils.ImageID.Banner))

        //Setup Logotipo
        val logotipoBitmap = Utils.readBitmapFromInternalCache(this, Utils.ImageID.Logo)
        setTopLogotipoBitmap(logotipoBitmap)

        // With no cached logo the toolbar shows a subtitle; with a logo, title and subtitle are
        // cleared so only the logo shows.
        if (logotipoBitmap == null)
            setCustomSubtitle(getString(R.string.make_your_order))
        else {
            hideToolbarTitle()
            setCustomTitle("")
            setCustomSubtitle("")
        }

        val configs = Configs.getConfigs(this)
        // Without configs nothing below can run, so the screen closes; the return stops onCreate
        // from using a null configs.
        if (configs == null) {
            toast(this, R.string.error_no_data)
            finish()
            return
        }
        buttonEmenta = findViewById(R.id.buttonEmenta)
        buttonDelivery = findViewById(R.id.buttonDelivery)
        buttonTakeAway = findViewById(R.id.buttonTakeAway)
        deliveryCard = findViewById(R.id.deliveryCard)
        takeAwayCard = findViewById(R.id.takeAwayCard)
        addressTag = findViewById(R.id.addressTag)
        deliveryTime = findViewById(R.id.deliveryTime)
        takeAwayTime = findViewById(R.id.takeAwayTime)

        // The menu card sends the current mode; validate decides whether it may open.
        buttonEmenta?.setDebounceClickListener {
            showEmenta(this.deliveryType)
        }

        buttonDelivery?.setDebounceClickListener {
            setDeliveryType(DeliveryType.Delivery, configs)
        }

        buttonTakeAway?.setDebounceClickListener {
            setDeliveryType(DeliveryType.TakeAway, configs)
        }



        deliveryCard?.setDebounceClickListener {
            showAddressList(configs.deliveryDistance)
        }

        // A non-empty schedule from getHorariosFor means that mode has slots on offer right now.
        val hasHorariosTakeaway = configs.getHorariosFor(DeliveryType.TakeAway, this).isNotEmpty()
        val hasHorariosDelivery = configs.getHorariosFor(DeliveryType.Delivery, this).isNotEmpty()




        // Both toggles start dimmed and disabled; the branches below re-enable only the modes that
        // are open and have slots.
        buttonDelivery?.alpha = 0.5f
        buttonDelivery?.isEnabled = false
        buttonTakeAway?.alpha = 0.5f
        buttonTakeAway?.isEnabled = false
        if (configs.isStoreOpen && configs.isPedidosTakeAway && hasHorariosTakeaway && configs.isPedidosDelivery && hasHorariosDelivery) {

            //PEDIDOS DELIVERY
            buttonDelivery?.alpha = 1.0f
            buttonDelivery?.isEnabled = true

            //PEDIDOS TAKE AWAY
            buttonTakeAway?.alpha = 1.0f
            buttonTakeAway?.isEnabled = true

            // With both modes available, none is preselected, so the user must tap one before a
            // time can be chosen.
            setDeliveryType(DeliveryType.None, configs)

            noOrderingOption = false
        } else if (configs.isStoreOpen && configs.isPedidosTakeAway && hasHorariosTakeaway) {
            //PEDIDOS TAKE AWAY
            buttonTakeAway?.alpha = 1.0f
            buttonTakeAway?.isEnabled = true
            // With a single mode the toggle's drawable padding is removed.
            buttonTakeAway?.compoundDrawablePadding = 0

            setDeliveryType(DeliveryType.TakeAway, configs)

            noOrderingOption = false
        } else if (configs.isStoreOpen && configs.isPedidosDelivery && hasHorariosDelivery) {
            //PEDIDOS DELIVERY
            buttonDelivery?.alpha = 1.0f
            buttonDelivery?.isEnabled = true

            buttonDelivery?.compoundDrawablePadding = 0

            setDeliveryType(DeliveryType.Delivery, configs)

            noOrderingOption = false
        }

        // refreshAddresses sets this back to 0 when the user has any address.
        currentAddressIndex = -1
        refreshAddresses()

        savedTimeAtTime = Configs.getCurrentTimeAdjusted(this)

        deliveryTime?.setDebounceClickListener {
            selectTime()
        }

        takeAwayCard?.setDebounceClickListener {
            selectTime()
        }

        // Runs whenever take-away orders are enabled, even when no slots are currently available.
        if (configs.isPedidosTakeAway)
            calculateTakeAwayDistance()

        var nextOpenInfo = ""
        // Take-away is enabled but has no current slots while a schedule exists: the next opening
        // time is shown and also added to the text of the paused message.
        if (configs.isStoreOpen && configs.isPedidosTakeAway && !hasHorariosTakeaway && configs.takeAwaySchedule.isNullOrEmpty().not()) {
            val strNextTakeAway = configs.getNextAvailableDateTimeFormatted(DeliveryType.TakeAway, this)
            val tvNextTakeAway = findViewById<TextView?>(R.id.tvNextTakeAway)
            if (strNextTakeAway != null) {
                val strTakeAwayOpens = getString(R.string.take_away_opens, strNextTakeAway)
                nextOpenInfo += "\n\n${strTakeAwayOpens}\n"
                tvNextTakeAway?.text = strTakeAwayOpens
            }
            tvNextTakeAway?.visibility = if (strNextTakeAway == null) View.GONE else View.VISIBLE
        }

        // Same as take-away, but the delivery text is appended to nextOpenInfo without extra line
        // breaks.
        if (configs.isStoreOpen && configs.isPedidosDelivery && !hasHorariosDelivery && configs.deliverySchedule.isNullOrEmpty().not()) {
            val strNextDelivery = configs.getNextAvailableDateTimeFormatted(DeliveryType.Delivery, this)
            val tvNextDelivery = findViewById<TextView?>(R.id.tvNextDelivery)
            if (strNextDelivery != null) {
                val strDeliveryOpens = getString(R.string.delivery_opens, strNextDelivery)
                tvNextDelivery?.text = strDeliveryOpens
                nextOpenInfo += strDeliveryOpens
            }
            tvNextDelivery?.visibility = if (strNextDelivery == null) View.GONE else View.VISIBLE
        }

        // Reached when no mode could be enabled or the store is closed; only the menu stays
        // usable.
        if (noOrderingOption || !configs.isStoreOpen) {
            // esconde o card de entrega
            deliveryCard?.visibility = View.GONE

            // mostra botão ementa centralizado
            buttonEmenta?.let { btn ->
                // Primeiro medimos o tamanho do layout
                btn.measure(
                    View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
                )

                // Calcula offset dinamicamente
                val offsetFactor = 4f // 2f = metade, 4f = 1/4 da altura
                // Shifts the menu card up by a quarter of its measured height, e.g. 200 px
                // measured gives -50 px.
                btn.translationY = -btn.measuredHeight / offsetFactor
            }
            Utils.showMessage(this, R.string.info, getString(R.string.orders_paused) + nextOpenInfo)

        }

        // Neither orders flag is on, so the store is stored as closed; validate then lets the menu
        // open without any mode.
        if (!configs.isPedidosDelivery && !configs.isPedidosTakeAway) {
            configs.isStoreOpen = false
            Configs.setConfigs(this, configs)
        }
    }

    /**
     * Retries the distance lookup only for this screen's request code and only when the first
     * result is granted; a cancelled request gives empty arrays and does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    calculateTakeAwayDistance()
                }
                return
            }

            // Ignore all other requests.
            else -> {
            }
        }
    }

    /**
     * With the permission granted, the last known location is used as the origin of a
     * driving-route request to the store, and TakeAwayDirectionCallback handles the reply.
     * Otherwise permission is requested, and the answer comes back through
     * onRequestPermissionsResult. A failed task or a null location leaves the button text
     * unchanged. Missing store coordinates fall back to 0.0.
     */
    private fun calculateTakeAwayDistance() {
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            val locationResult = fusedLocationProviderClient.lastLocation
            locationResult.addOnCompleteListener(this) {
                if (it.isSuccessful) {
                    val lastKnownLocation = it.result
                    if (lastKnownLocation != null) {
                        val configs = Configs.getConfigs(this)
                        GoogleDirection.withServerKey(this.resources.getString(R.string.gibberish))
                            .from(LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude))
                            .to(LatLng(configs?.latitude ?: 0.0, configs?.longitude ?: 0.0))
                            .transportMode(TransportMode.DRIVING)
                            .execute(TakeAwayDirectionCallback(this))
                    }
                }
            }
        } else
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
    }

    private fun selectTime() {

        val fragmentTags = supportFragmentManager.fragments.map { it.tag }
        // The tag check keeps repeated taps from stacking several time sheets.
        if (fragmentTags.contains("PickupTimeBottomSheet")) return // Just exit if already there

        if (deliveryType == DeliveryType.None) {
            toast(this, R.string.select_delivery_takeaway)
            return
        }

        val configs = Configs.getConfigs(this) ?: return
        // The slots offered are those of the current mode.
        val horarios = configs.getHorariosFor(deliveryType, this)

        val modal = PickupTimeBottomSheet(
            horarios,
            currentSelectedDayPosition,
            currentSelectedTimePosition,
            deliveryType,
            object : PickupTimeBottomSheet.OnDateTimeSelectedListener {
                // The positions are always stored, but a time is set only when the sheet reports
                // both a date and a slot.
                override fun onDateAndTimeSelected(dayPosition: Int, timePosition: Int, date: LocalDate?, descriptor: TimeDescriptor?) {
                    currentSelectedDayPosition = dayPosition
                    currentSelectedTimePosition = timePosition
                    if (date != null && descriptor != null)
                        selectDateTime(LocalDateTime.of(date, descriptor.localTime))
                }
            })

        modal.show(supportFragmentManager, "PickupTimeBottomSheet")
    }

    /**
     * Every mode other than TakeAway is stored as the delivery time; callers reach this only after
     * selectTime has rejected None.
     */
    private fun selectDateTime(selectedDateTime: LocalDateTime) {
        if (deliveryType == DeliveryType.TakeAway)
            selectedDateTimeTakeAway = selectedDateTime
        else
            selectedDateTimeDelivery = selectedDateTime

        var relativeDay: String? = null
        // The label uses today or tomorrow when they apply; otherwise it uses the weekday name.
        if (selectedDateTime.toLocalDate()!!.isEqual(LocalDate.now())) relativeDay = getString(R.string.picker_today)
        else if (selectedDateTime.toLocalDate()!!.isEqual(LocalDate.now().plusDays(1))) relativeDay = getString(R.string.tomorrow)
        if (deliveryType == DeliveryType.TakeAway) {
            // Take-away shows the full weekday in lower case, e.g. "wednesday 14:30" in an English
            // locale.
            val strDay = if (relativeDay != null) relativeDay else selectedDateTime.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()).lowercase(Locale.getDefault())
            takeAwayTime?.text = String.format(Locale.getDefault(), "%s %s", strDay, DateTimeFormatter.ofPattern("HH:mm").format(selectedDateTime))
        } else {
            // Delivery shortens the weekday to three letters plus a dot, e.g. "wed. 14:30".
            val strDay = if (relativeDay != null) relativeDay else selectedDateTime.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()).lowercase(Locale.getDefault()).take(3) + "."
            deliveryTime?.text = String.format(Locale.getDefault(), "%s %s", strDay, DateTimeFormatter.ofPattern("HH:mm").format(selectedDateTime))
        }
        // A new choice also refreshes the reference time sent to the menu.
        savedTimeAtTime = Configs.getCurrentTimeAdjusted(this)
    }

    private fun selectAddress(index: Int) {
        currentAddressIndex = index
        // An index outside the list, such as -1, shows the generic address string instead of a
        // tag.
        addressTag?.text = addresses.getOrNull(index)?.tag ?: getString(R.string.morada)
    }

    private fun showAddressList(deliveryDistance: Double) {
        val fragmentTags = supportFragmentManager.fragments.map { it.tag }
        // The tag check keeps repeated taps from opening a second address sheet.
        if (fragmentTags.contains("AddressBottomSheet")) return // Just exit if already there

        // The sheet gets the list, the current index and the maximum distance; it calls back with
        // the chosen index, or asks for a reload after the list changes.
        val modal = AddressBottomSheet(
            addresses,
            currentAddressIndex,
            deliveryDistance,
            { index -> selectAddress(index) },
            { refreshAddresses() }
        )
        modal.show(supportFragmentManager, "AddressBottomSheet")
    }

    private fun refreshAddresses(): ArrayList<Address> {
        val userData = UserData.getUserData(this)
        // Sorting by id makes index 0 the lowest id. Every refresh, including one after the
        // address sheet edits the list, selects index 0 again, or none (-1) when the list is empty.
        addresses = userData?.user?.data?.addresses ?: ArrayList()
        if (addresses.isNotEmpty()) {
            addresses.sortBy { it.id }
            selectAddress(0)
        } else currentAddressIndex = -1
        return addresses
    }


    /**
     * The checks run in order and the first match decides. With no mode chosen, no slots in either
     * mode and the menu enabled, the menu may open just for browsing; a closed store also passes.
     * Otherwise a mode is required, and delivery also needs an address within range. Finally, a
     * time must be set for the chosen mode.
     */
    private fun validate(): Boolean {
        val configs = Configs.getConfigs(this) ?: return false
        val hasHorariosTakeaway = configs.getHorariosFor(DeliveryType.TakeAway, this).isNotEmpty()
        val hasHorariosDelivery = configs.getHorariosFor(DeliveryType.Delivery, this).isNotEmpty()
        if (deliveryType == DeliveryType.None && !hasHorariosTakeaway && !hasHorariosDelivery && configs.useEmenta) {
            return true
        } else if (!configs.isStoreOpen) return true
        else if (deliveryType == DeliveryType.None) {
            toast(this, R.string.select_delivery_takeaway)
            return false
        } else if (deliveryType == DeliveryType.Delivery && currentAddressIndex == -1) {
            Utils.showMessage(this, R.string.error, R.string.must_select_address)
            return false
        } else if (deliveryType == DeliveryType.Delivery && configs.deliveryDistance > 0) {
            val storeLocation = Location("gps").apply {
                latitude = configs.latitude
                longitude = configs.longitude
            }
            val address = addresses.getOrNull(currentAddressIndex)
            val addressLocation = Location("gps").apply {
                // Coordinates that are missing or not numeric become 0.0.
                latitude = address?.latitude?.toDoubleOrNull() ?: 0.0
                longitude = address?.longitude?.toDoubleOrNull() ?: 0.0
            }
            val distance = storeLocation.distanceTo(addressLocation)
            // distanceTo returns metres and the limit is in km, e.g. a 5 km limit allows 5000 m,
            // so an address 6200 m away is rejected.
            if (distance > configs.deliveryDistance * 1000) {
                Utils.showMessage(this, R.string.info, getString(R.string.address_out_of_range, configs.deliveryDistance.toInt()))
                return false
            }
        }
        val time = if (deliveryType == DeliveryType.TakeAway) selectedDateTimeTakeAway else selectedDateTimeDelivery
        if (time == null) {
            Utils.showMessage(this, R.string.error, R.string.invalid_pickup_time)
            return false
        }
        return true
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    private val ementaLauncher = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            this.finish()
        }
    }

    private fun showEmenta(deliveryType: DeliveryType) {
        if (!validate()) return
        val intent = Intent(this, EmentaActivity::class.java)
        intent.putExtra("QRCode", getIntent().getSerializableExtra("QRCode"))
        intent.putExtra("deliveryType", deliveryType.value)
        // The time sent is the one for the chosen mode, or null for None.
        intent.putExtra("selectedTime", if (deliveryType == DeliveryType.TakeAway) selectedDateTimeTakeAway else (if (deliveryType == DeliveryType.Delivery) selectedDateTimeDelivery else null))
        intent.putExtra("savedTimeAtTime", savedTimeAtTime)
        if (deliveryType == DeliveryType.Delivery)
            // The cast selects the Serializable overload of putExtra; the address is sent only for
            // delivery.
            intent.putExtra("selectedAddress", addresses.getOrNull(currentAddressIndex) as Serializable?)
        intent.size
        ementaLauncher.launch(intent)
    }

    /**
     * Updates the toggles' checked state and fonts for the chosen mode. For delivery or take-away
     * it preselects the first scheduled day and its first slot, shows their texts and stores the
     * matching date-time. If the day has no slot, the current time of day is used; with no day at
     * all, the stored time becomes null.
     */
    private fun setDeliveryType(deliveryType: DeliveryType, configs: Configs) {
        this.deliveryType = deliveryType

        val boldFont = ResourcesCompat.getFont(this, R.font.avenirltstd_black)
        val regularFont = ResourcesCompat.getFont(this, R.font.avenirltstd_book)

        when (deliveryType) {
            DeliveryType.None -> {
                buttonDelivery?.isChecked = false
                buttonTakeAway?.isChecked = false

                //Text Font
                buttonDelivery?.typeface = regularFont
                buttonTakeAway?.typeface = regularFont
            }

            DeliveryType.Delivery -> {
                buttonDelivery?.isChecked = true
                buttonTakeAway?.isChecked = false

                //Text Font
                buttonDelivery?.typeface = boldFont
                buttonTakeAway?.typeface = regularFont


                val horarios = configs.getHorariosFor(DeliveryType.Delivery, this)
                val selectedDate = horarios.keys.firstOrNull()
                val selectedTime = horarios[selectedDate]?.firstOrNull()

                val dateText = selectedDate?.description ?: ""
                val timeText = selectedTime?.interval ?: ""
                deliveryTime?.text = "$dateText $timeText"

                selectedDateTimeDelivery = selectedDate?.localDate?.atTime(selectedTime?.localTime ?: LocalTime.now())
            }

            DeliveryType.TakeAway -> {
                buttonDelivery?.isChecked = false
                buttonTakeAway?.isChecked = true

                //Text Font
                buttonDelivery?.typeface = regularFont
                buttonTakeAway?.typeface = boldFont

                val horarios = configs.getHorariosFor(DeliveryType.TakeAway, this)
                val selectedDate = horarios.keys.firstOrNull()
                val selectedTime = horarios[selectedDate]?.firstOrNull()

                val dateText = selectedDate?.description ?: ""
                val timeText = selectedTime?.interval ?: ""
                takeAwayTime?.text = "$dateText $timeText"

                selectedDateTimeTakeAway = selectedDate?.localDate?.atTime(selectedTime?.localTime ?: LocalTime.now())
            }
        }

        // visibilidade dos cards apenas para algumas opções
        deliveryCard?.visibility = if (deliveryType == DeliveryType.Delivery) View.VISIBLE else View.INVISIBLE
        // The delivery card turns INVISIBLE rather than GONE so it keeps its space; the take-away
        // card shows for both None and TakeAway.
        takeAwayCard?.visibility = if (deliveryType == DeliveryType.Delivery) View.GONE else View.VISIBLE

        // Resets to the first day and slot to match the preselection above.
        currentSelectedDayPosition = 0
        currentSelectedTimePosition = 0
    }


    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to retry the distance lookup.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 3
    }
}
