/*
 * Shows a table's or card's current bill, or a cart about to be ordered, and sends the user on to
 * placing the order, paying, splitting the bill or calling a waiter. onCreate picks one of two
 * modes from the "ordering" extra. Without it, the bill is requested with sendConsumoMessage and
 * drawn when onBrokerResponse gets the GetConsumo reply. With it, the cart comes from the intent
 * and is drawn at once, with a delivery fee and automatic products added for delivery or
 * take-away. When configs.raioDistancia is above 1, the checkout and waiter buttons wait until the
 * device is within that many metres of the configured coordinates. Child screens return through
 * paymentResultLauncher, and finish reports either the edited cart or a completed payment or order
 * to the caller.
 */
package pt.dorririx.biip.consumo

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.gson.Gson
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.api.models.UserData
import pt.dorririx.biip.broker.BrokerClientActivity
import pt.dorririx.biip.broker.Consumption
import pt.dorririx.biip.broker.RabbitRoute
import pt.dorririx.biip.broker.Session
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.DeliveryType
import pt.dorririx.biip.common.ErrorResponse
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.ZSMessageParser
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.extensions.setDebounceClickListener
import pt.dorririx.biip.freebee.FreebeeActivity
import pt.dorririx.biip.pagamento.BiipOrderRequestMessage
import pt.dorririx.biip.pagamento.DadosFaturacaoActivity
import pt.dorririx.biip.pagamento.api.Cliente
import pt.dorririx.biip.pagamento.api.PagamentoResponse
import pt.dorririx.biip.user.PhoneActivity

class ConsumptionActivity : BrokerClientActivity(), BrokerClientActivity.SendMessageFailure,
    BrokerClientActivity.BrokerResponse {

    companion object {
        /**
         * Request code passed to requestPermissions in getLocationUpdates and matched again in
         * onRequestPermissionsResult.
         */
        private const val MY_PERMISSIONS_REQUEST = 6002
    }

    /**
     * True when the user chose to split the bill; proceedToPayment reads it to open
     * DivisaoContaActivity instead of the single-payment chain.
     */
    private var divisao: Boolean = false
    /**
     * Set by onNext and dividirConta and consumed once by the next GetConsumo reply, so only that
     * refreshed bill moves on to payment.
     */
    private var goToPayment = false
    /**
     * Sum of valor over currentConsumo, rebuilt from zero by drawConsumo and drawTotal; it is sent
     * on rounded to 2 decimals.
     */
    private var total: Double = 0.0
    /**
     * Created in drawConsumo, so drawTotal must not run before drawConsumo has run at least once.
     */
    private var df: NumberFormat? = null
    private var lbTotal: TextView? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Copied from configs.isBiipPagamento in onCreate; when false in the non-ordering path the
     * payment button group is hidden.
     */
    private var allowPayment = false
    /**
     * True once the location gate passes, or straight away when configs.raioDistancia is 1 or
     * less; checkout places the order directly only while it is true.
     */
    private var allowPostPayment = false
    private var buttonDeliveryTime: Button? = null
    private var selectedTime: LocalDateTime? = null
    private var buttonWaiter: Button? = null
    private var buttonCheckout: Button? = null
    /**
     * Read from the "ordering" intent extra; it selects cart mode, enables editing in the adapter
     * and decides what finish returns.
     */
    private var ordering: Boolean = false
    private var deliveryType: DeliveryType? = null
    private var tvTakeAwayTime: TextView? = null
    /**
     * Set true only after an order insert succeeds and returned to the caller in the RESULT_OK
     * extras.
     */
    private var tableOrder: Boolean = false
    /**
     * Marks that finish follows a completed payment or order, so finish returns RESULT_OK instead
     * of handing back the cart.
     */
    private var finishFromPayment = false

    /**
     * Text typed in the observations dialog; it is kept between dialog openings and passed to the
     * next screen as "observacoes".
     */
    private var observacoes: String? = null
    private var selectedAddress: Address? = null
    /**
     * Lines shown and sent on. In cart mode it is the same list decoded from the intent, so the
     * fee and automatic products are appended to that list.
     */
    private var currentConsumo: ArrayList<Consumo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumption)

        setCustomTitle(getString(R.string.sua_conta))
        setCustomSubtitle(getString(R.string.empty))
        showBackButton(true)

        // A cached banner switches the window to a translucent status bar, so the top content has
        // to be pushed down by the status bar height.
        val bitmap = Utils.readBitmapFromInternalCache(this, Utils.ImageID.Banner)
        if (bitmap != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setTopBannerBitmap(bitmap)
            // changes Statusbar size
            val topContentContainer = findViewById<View>(R.id.app_bar_content)
            if (topContentContainer != null) {
                ViewCompat.setOnApplyWindowInsetsListener(topContentContainer) { v: View, // v is topContentContainer
                                                                                 windowInsets ->
                    v.setPadding(
                        v.paddingLeft,
                        v.getPaddingTop() + windowInsets.systemWindowInsetTop,
                        v.paddingRight,
                        v.paddingBottom
                    )
                    val backdropImage = findViewById<View>(R.id.include)
                    val layoutParams = backdropImage.layoutParams
                    // In cart mode the inset is added to the backdrop's current height. Otherwise
                    // the height is reset to backdrop_consumo_height plus the inset. The listener
                    // reads ordering when it runs, not when it is registered.
                    if (ordering){
                        layoutParams.height =
                            layoutParams.height + windowInsets.systemWindowInsetTop
                    } else {
                        layoutParams.height = this.resources.getDimensionPixelOffset(R.dimen.backdrop_consumo_height) +
                                windowInsets.systemWindowInsetTop
                    }
                    backdropImage.layoutParams = layoutParams
                    ViewCompat.setOnApplyWindowInsetsListener(topContentContainer, null)
                    windowInsets
                }
            }
        }

        // Both extras are read after the inset listener is registered, but before anything else in
        // onCreate uses them.
        ordering = intent.getBooleanExtra("ordering", false)
        deliveryType = DeliveryType.from(intent.getIntExtra("deliveryType", -1))

        // Configs is assumed to exist at this point; the !! throws if getConfigs returns null.
        val configs = Configs.getConfigs(this)!!
        allowPayment = configs.isBiipPagamento

        buttonWaiter = findViewById(R.id.buttonWaiter)
        buttonWaiter!!.setDebounceClickListener {
            callWaiter()
        }

        buttonCheckout = findViewById(R.id.buttonCheckout)

        val dividirConta = findViewById<View>(R.id.dividirConta)
        // Bill splitting is hidden when the scanned code is a card rather than a table.
        if (dividirConta != null && qrCodeInfo != null) {
            if (qrCodeInfo!!.isCartao){
                dividirConta.visibility = View.GONE
            }
        }

        // Bill mode: the bill is fetched without the lock flag, just to display it. When payment
        // is disabled, the buttons depend on the location gate or are settled at once.
        if (!ordering) {
            sendConsumoMessage(false)

            if (!allowPayment) {
                val btGroup = findViewById<View>(R.id.buttonGroup)
                btGroup.visibility = View.INVISIBLE
                // A radius above 1 metre turns on the distance check. Otherwise post-payment is
                // allowed with no location at all.
                if (configs.raioDistancia > 1) {
                    getLocationUpdates()
                }
                else {
                    allowPostPayment = true
                    if (!ordering && !allowPayment) {
                        buttonWaiter?.visibility =
                            if (configs.chamarEmpregado) View.VISIBLE else View.GONE
                    } else {
                        buttonWaiter?.visibility = View.GONE
                        buttonCheckout?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chef, 0, 0, 0)
                        buttonCheckout?.setText(R.string.confirm_order)
                        buttonCheckout?.isEnabled = true
                        buttonCheckout?.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // Cart mode with delivery or take-away: the chosen time from the intent is shown on
            // the delivery or take-away card.
            if (deliveryType != DeliveryType.None) {
                selectedTime = intent.getSerializableExtra("selectedTime") as LocalDateTime?
                if (selectedTime != null) {

                    // Uses the "today" or "tomorrow" label when the date matches; otherwise it is
                    // null and the weekday name is used below.
                    val timeStr: String? = if (selectedTime!!.toLocalDate().isEqual(LocalDate.now())) getString(R.string.picker_today)
                                else if (selectedTime!!.toLocalDate().isEqual(LocalDate.now().plusDays(1))) getString(R.string.tomorrow)
                                else null

                    if (deliveryType == DeliveryType.Delivery) {
                        buttonDeliveryTime = findViewById(R.id.deliveryTime)
                        // Short weekday name, lower-cased, cut to 3 characters and followed by a
                        // dot, e.g. an English Wednesday gives "wed.". Time is LocalTime text cut
                        // to "HH:mm", e.g. 19:30 gives "wed. 19:30" or "today 19:30".
                        var day =
                            selectedTime!!.dayOfWeek.getDisplayName(
                                TextStyle.SHORT,
                                Locale.getDefault()
                            ).lowercase(Locale.getDefault()).substring(0, 3)
                        day += "."

                        buttonDeliveryTime?.let {
                            it.text = String.format(
                                Locale.getDefault(),
                                "%s %s",
                                timeStr ?: day,
                                selectedTime!!.toLocalTime().toString().substring(0, 5)
                            )
                        }

                        // In delivery mode the address extra must be present, because its tag is
                        // read with !!. calculateDeliveryFee also relies on it.
                        selectedAddress = intent.getSerializableExtra("selectedAddress") as Address?
                        findViewById<TextView>(R.id.addressTag).text = selectedAddress!!.tag
                        findViewById<View>(R.id.deliveryCard).visibility = View.VISIBLE
                    } else {
                        // Take-away uses the full weekday name, not cut down, e.g. "wednesday
                        // 12:15".
                        tvTakeAwayTime = findViewById(R.id.takeAwayTime)
                        var day =
                            selectedTime!!.dayOfWeek.getDisplayName(
                                TextStyle.FULL,
                                Locale.getDefault()
                            ).lowercase(Locale.getDefault())

                        tvTakeAwayTime?.let {
                            it.text = String.format(
                                Locale.getDefault(),
                                "%s %s",
                                timeStr ?: day,
                                selectedTime!!.toLocalTime().toString().substring(0, 5)
                            )
                        }
                        findViewById<View>(R.id.takeAwayCard).visibility = View.VISIBLE
                    }
                }
            }

            // Decodes the cart JSON passed by the caller. drawConsumo then adds the fee and
            // automatic products and computes the total.
            val consumoList = Consumo.getConsumoFromJSON(intent.getStringExtra("cart"))
            drawConsumo(consumoList, configs)

            val btGroup = findViewById<View>(R.id.buttonGroup)
            btGroup.visibility = View.INVISIBLE
            buttonCheckout?.visibility = View.VISIBLE

            allowPostPayment = false
            // Table order (no delivery) where table payment is off: checkout is hidden until the
            // location gate passes. Then, since ordering is true, it comes back as a "confirm
            // order" button.
            if (deliveryType == DeliveryType.None && configs.mesaPagamento == 0) {
                buttonCheckout?.visibility = View.GONE
                buttonWaiter?.visibility = View.GONE
                if (configs.raioDistancia > 1) {
                    getLocationUpdates()
                }
                else {
                    allowPostPayment = true
                    if (!ordering && !allowPayment) {
                        buttonWaiter?.visibility =
                            if (configs.chamarEmpregado) View.VISIBLE else View.GONE
                    } else {
                        buttonWaiter?.visibility = View.GONE
                        buttonCheckout?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chef, 0, 0, 0)
                        buttonCheckout?.setText(R.string.confirm_order)
                        buttonCheckout?.isEnabled = true
                        buttonCheckout?.visibility = View.VISIBLE
                    }
                }

            }

            // The checkout click is wired only in cart mode; checkout decides between placing the
            // order and the payment or delivery flow.
            buttonCheckout?.setDebounceClickListener {
                checkout(configs)
            }
            buttonCheckout?.isEnabled = allowPostPayment || allowPayment || (ordering && deliveryType != DeliveryType.None)
            buttonCheckout?.isEnabled = true
        }
    }

    /**
     * Requests whichever of coarse and fine location is not yet granted. If both are granted,
     * tracking starts at once; otherwise onRequestPermissionsResult continues.
     */
    private fun getLocationUpdates() {
        val permissions: ArrayList<String> = arrayListOf()
        val permissionCoarseLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        val permissionFineLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (permissions.size > 0) {
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(),
                MY_PERMISSIONS_REQUEST
            )
        }
        else {
            startLocation()
        }
    }

    /**
     * Appends one delivery-fee line from the first tier in configs.deliveryFees whose distance, in
     * km, covers the straight-line distance in metres from the configured point to the address.
     * E.g. tiers 2 km and 5 km with a 3200 m distance give the 5 km tier's fee. If no tier covers
     * it, no line is added.
     */
    private fun calculateDeliveryFee(configs: Configs){
        val locA = Location("gps").apply {
            latitude = configs.latitude
            longitude = configs.longitude
        }
        val locB = Location("gps")
        try{
            // Coordinates are stored as text; if parsing fails, the address is put at 0,0 and the
            // distance is measured to there.
            locB.latitude = selectedAddress!!.latitude.toDouble()
            locB.longitude = selectedAddress!!.longitude.toDouble()
        }
        catch (exc: Exception) {
            locB.latitude = 0.0
            locB.longitude = 0.0
        }
        val disToDelivery = locA.distanceTo(locB).toDouble()
        for (deliveryFee in configs.deliveryFees!!) {
            if (disToDelivery <= deliveryFee.distance * 1000) {
                val consumo = Consumo().apply {
                    // Marked isFixedQtd, so removeAutoProducts strips this line before the cart is
                    // handed back in finish.
                    id = -996
                    codigo = -996
                    descricao = getString(R.string.delivery_fee)
                    qtd = 1.0
                    preco = deliveryFee.fee
                    iva = configs.deliveryTaxRate
                    valor = deliveryFee.fee
                    isFixedQtd = true
                }
                currentConsumo.add(consumo)
                // Stops at the first matching tier, so tier order in configs decides which fee
                // applies when several cover the distance.
                break
            }
        }
    }
    private fun callWaiter(){
        // Sends a waiter call for the scanned table; the reply is handled in the CallWaiter branch
        // of onBrokerResponse.
        val request = EmployeeRequestMessage(qrCodeInfo!!.mesa)
        sendRequest(request, true, Session.CallWaiter, true, this, this)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Any denied permission ends here without tracking, leaving the gated buttons hidden. Only
        // when every requested permission is granted does location start.
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return
                }
            }
            startLocation()
        }
    }

    /**
     * Comes back from the system location settings screen and runs startLocation again, which
     * checks GPS once more.
     */
    var enableGPSIntent: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { startLocation() }

    /**
     * When the GPS provider is off, asks the user to enable it; OK opens location settings through
     * enableGPSIntent.
     */
    private fun checkGPSEnabled() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER ))
        {
            Utils.showMessage(this, R.string.no_gps, R.string.no_gps_postpay_confirm, R.string.cancelar, android.R.string.ok){ _, _ ->
                val gpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                enableGPSIntent.launch(gpsIntent)
            }
        }
    }

    /**
     * The GPS prompt does not block: the fused client is set up anyway. The last known location is
     * tried once, then updates are requested every 1000 ms on the main looper.
     */
    private fun startLocation() {
        checkGPSEnabled()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val locationRequest = LocationRequest.create().apply {
            interval = 1000
            priority = Priority.PRIORITY_HIGH_ACCURACY
        }
        fusedLocationClient?.lastLocation?.addOnCompleteListener {
            if (it.isSuccessful) {
                locationUpdated(it.result)
            }
        }
        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    /**
     * Updates are removed in onPause so the callback stops once the screen is no longer in front.
     */
    private fun stopLocationUpdates() {
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    /**
     * Walks the batch of fixes and stops at the first one that falls within the radius.
     */
    private val locationCallback = object: LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            for (location in locationResult.locations) {
                if (locationUpdated(location)) break
            }
        }
    }

    /**
     * Compares the fix, in metres, with configs.raioDistancia. E.g. radius 50 and distance 80
     * hides checkout; distance 30 shows the waiter or confirm button. A null fix changes nothing
     * and returns the current allowPostPayment.
     */
    private fun locationUpdated(location: Location?): Boolean {
        if (location != null) {
            val configs = Configs.getConfigs(this)!!
            val loc = Location("gps").apply {
                latitude = configs.latitude
                longitude = configs.longitude
            }
            val dist = location.distanceTo(loc)
            if (dist > configs.raioDistancia) {
                allowPostPayment = false
                // The buttons are used with !!, so this must only run after onCreate has looked
                // them up.
                buttonCheckout!!.visibility = View.GONE
            } else {
                allowPostPayment = true
                if (!ordering && !allowPayment) {
                    buttonWaiter!!.visibility = if (configs.chamarEmpregado) View.VISIBLE else View.GONE
                } else {
                    buttonWaiter!!.visibility = View.GONE
                    buttonCheckout!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chef, 0, 0, 0)
                    buttonCheckout!!.setText(R.string.confirm_order)
                    buttonCheckout!!.isEnabled = true
                    buttonCheckout!!.visibility = View.VISIBLE
                }
            }
        }
        return allowPostPayment
    }

    /**
     * Hands the cart to billing: FreebeeActivity when usefreebee is 1 and the code is a table,
     * otherwise DadosFaturacaoActivity. The total is sent as both "total" and "formerTotal",
     * rounded to 2 decimals.
     */
    private fun proceedCheckout() {
        val configs = Configs.getConfigs(this)!!
        var c: Class<*>? = DadosFaturacaoActivity::class.java
        if (configs.usefreebee == 1) {
            c = if (qrCodeInfo!!.isMesa) {
                FreebeeActivity::class.java
            } else {
                DadosFaturacaoActivity::class.java
            }
        }
        val intent = Intent(this, c)
        intent.putExtra("QRCode", qrCodeInfo)
        intent.putExtra("total", Utils.round(total, 2))
        intent.putExtra("formerTotal", Utils.round(total, 2))
        intent.putExtra("parcial", false)
        val toPost = Consumo.TopConsumo(currentConsumo)
        // The cart goes as TopConsumo JSON, including any fee and automatic product lines added in
        // drawConsumo.
        intent.putExtra("consumo", Gson().toJson(toPost))
        intent.putExtra("ordering", ordering)
        // deliveryType must be non-null here, or the !! throws.
        intent.putExtra("deliveryType", deliveryType!!.value)
        intent.putExtra("observacoes", observacoes)
        if (selectedTime != null) {
            intent.putExtra("selectedTime", selectedTime)
        }
        // Forwards the caller's "savedTimeAtTime" extra unchanged, whether or not it was set.
        intent.putExtra("savedTimeAtTime", getIntent().getSerializableExtra("savedTimeAtTime"))
        if (selectedAddress != null) {
            intent.putExtra("selectedAddress", selectedAddress)
        }
        paymentResultLauncher.launch(intent)
    }

    /**
     * Asks for order notes before checkout. Close only dismisses the dialog, while save stores the
     * text (empty if the field is missing) and continues to proceedCheckout.
     */
    private fun observacoes() {
        val tv = TextView(this)
        tv.setTextAppearance(R.style.Biip_Dialog_Title)
        tv.setText(R.string.observations)
        val dp = Utils.dpToPx(this, 20)
        tv.setPadding(dp, dp, dp, 0)
        val customDialog = AlertDialog.Builder(this, R.style.Biip_Dialog)
            .setView(R.layout.comment_view)
            .setNeutralButton(R.string.fechar) { dialog, _ ->
                dialog.dismiss()
            }
            .setCustomTitle(tv)
            .setCancelable(false)
            .create()
        customDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        customDialog.show()

        // The neutral button exists only after show, so its width is widened to full width after
        // the dialog is shown.
        val btFechar = customDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        val layoutParams = btFechar.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        btFechar.layoutParams = layoutParams

        val editText = customDialog.findViewById<EditText?>(R.id.commentText)
        editText?.let {
            // Delivery orders ask for address details; other orders ask for a general order
            // comment. Any earlier text is filled back in.
            if (deliveryType == DeliveryType.Delivery) {
                it.setHint(R.string.insert_address_details)
            } else {
                it.setHint(R.string.insert_order_comment)
            }
            it.setText(observacoes)
        }
        val button = customDialog.findViewById<Button>(R.id.buttonGravar)
        button?.setDebounceClickListener {
            observacoes = editText?.text?.toString() ?: ""
            customDialog.dismiss()
            proceedCheckout()
        }

    }

    /**
     * Sends the cart as an unpaid table order with an empty client, no tip, no paper invoice,
     * empty notes and delivery type -1. The reply is handled in the InsertOrder branch.
     */
    private fun placeOrder() {
        val request = BiipOrderRequestMessage(qrCodeInfo!!.mesa)
        request.content.deliveryType = -1
        request.content.produtos = currentConsumo
        request.content.pago = false
        request.content.cliente = Cliente()
        request.content.gratificacao = 0.0
        request.content.fatura_papel = false
        request.content.obs = ""
        sendRequest(request, false, Consumption.InsertOrder, true, this, this)
    }
    private fun checkout(configs: Configs) {
        // The order goes straight to the table only when there is no delivery, table payment is
        // off and post-payment is allowed. Every other case takes the checkout flow.
        if (deliveryType != DeliveryType.None || configs.mesaPagamento != 0 || !allowPostPayment) {
            // Anything other than delivery or take-away goes straight to billing. Delivery and
            // take-away first need a phone number and then the notes dialog.
            if (deliveryType != DeliveryType.Delivery && deliveryType != DeliveryType.TakeAway) {
                proceedCheckout()
            } else {
                val userData = UserData.getUserData(this)
                if (userData != null) {
                    // A missing or empty phone number triggers a prompt whose callback opens
                    // PhoneActivity. phoneLauncher shows the notes dialog once the user returns
                    // with RESULT_OK.
                    if (userData.user.data.telemovel == null || userData.user.data.telemovel == "") {
                        Utils.showMessage(
                            this,
                            R.string.info,
                            R.string.fill_phone,
                            android.R.string.no,
                            android.R.string.yes
                        ) { _: DialogInterface?, _: Int ->
                            val intent = Intent(
                                this,
                                PhoneActivity::class.java
                            )
                            phoneLauncher.launch(intent)
                        }
                    } else {
                        observacoes()
                    }
                } else {
                    observacoes()
                }
            }
        } else {
            placeOrder()
        }
    }

    override fun onStart() {
        super.onStart()
        // Stops the base class's idle timer every time the screen starts.
        stopIdleTimer()
    }

    override fun onResponseTimeout() {
        toast(this, R.string.communication_error)
        // Calls the base finish, which skips this class's finish override, so no result extras are
        // set.
        super.finish()
    }

    /**
     * Recomputes the total after an adapter edit. It depends on lbTotal and df, which only
     * drawConsumo creates.
     */
    private fun drawTotal(){
        total = 0.0
        for (c in currentConsumo) {
            total += c.valor
        }

        // The currency text is appended to the format string after the number, e.g. 2.50 + 3.00
        // gives "5.50 " followed by configs.moeda, with the separator set by the device locale.
        lbTotal!!.text = String.format(
            "%s " + Configs.getConfigs(this)!!.moeda,
            df!!.format(Utils.round(total, 2))
        )
    }
    /**
     * Adopts the given list as currentConsumo, adds the delivery fee (delivery only) and then the
     * automatic products, sums the total and binds the list to the RecyclerView. The fee must be
     * added before the total is summed, or it would be left out.
     */
    private fun drawConsumo(consumo: ArrayList<Consumo>, configs: Configs) {
        total = 0.0
        currentConsumo = consumo
        if (deliveryType == DeliveryType.Delivery) {
            calculateDeliveryFee(configs)
        }
        if (deliveryType == DeliveryType.Delivery ||
            deliveryType == DeliveryType.TakeAway) {
            addBagsAndPackages(deliveryType!!, configs)
        }
        for (c in currentConsumo) {
            total += c.valor
        }

        // At least 2 decimal places are always shown, e.g. 5 becomes "5.00" in an English locale.
        df = DecimalFormat.getInstance(Locale.getDefault())
        df!!.minimumFractionDigits = 2

        lbTotal = findViewById(R.id.billTotalSelected)
        lbTotal!!.text = String.format(
            "%s " + configs.moeda,
            df!!.format(Utils.round(total, 2))
        )

        val rv = findViewById<RecyclerView>(R.id.rvOrderItems)
        val layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.layoutManager = layoutManager
        val adapter = ConsumoAdapter(this, currentConsumo, false, ordering)
        // Only cart mode can be edited. Removing the last line finishes the screen, which returns
        // the now empty cart as RESULT_CANCELED.
        if (ordering) {
            adapter.setOnItemChangedListener(object : ConsumoAdapter.OnItemChanged {
                override fun onQuantityChanged() {
                    drawTotal()
                }

                override fun onItemRemoved() {
                    if (currentConsumo.size > 0) {
                        drawTotal()
                    } else {
                        this@ConsumptionActivity.finish()
                    }
                }
            })
        }
        rv.adapter = adapter

        lbTotal!!.visibility = View.VISIBLE
        findViewById<View>(R.id.totalContainer).visibility = View.VISIBLE
    }

    /**
     * Adds every configured automatic product flagged for the current mode: delivery products for
     * delivery, take-away products for take-away.
     */
    private fun addBagsAndPackages(deliveryType: DeliveryType, configs: Configs) {
        for (autoProd in configs.autoProds) {
            if (deliveryType == DeliveryType.Delivery && autoProd.delivery == true) {
                currentConsumo.add(autoProd.getConsumoFromAutoProd())
            }
            else if (deliveryType == DeliveryType.TakeAway && autoProd.takeaway == true) {
                currentConsumo.add(autoProd.getConsumoFromAutoProd())
            }
        }
    }

    /**
     * Requests the table's consumption; bloquear is passed as the lock flag. The reply arrives in
     * onBrokerResponse as GetConsumo, and a 409 error there is reported as a locked table or card.
     */
    private fun sendConsumoMessage(bloquear: Boolean) {
        val request = ConsumoRequestMessage()
        request.content = ConsumoRequestMessage.ConsumoObj(qrCodeInfo!!.mesa, bloquear)
        sendRequest(request, true, Consumption.GetConsumo, true, this, this)
    }

    /**
     * Pay-in-full action: refetches the bill with the lock flag set, and the reply then goes on to
     * proceedToPayment. The View parameter is not used.
     */
    fun onNext(@Suppress("UNUSED_PARAMETER") view: View?) {
        divisao = false
        goToPayment = true
        sendConsumoMessage(true)
    }

    /**
     * Same as onNext, but the reply leads to DivisaoContaActivity.
     */
    fun dividirConta(@Suppress("UNUSED_PARAMETER") view: View?) {
        divisao = true
        goToPayment = true
        sendConsumoMessage(true)
    }

    /**
     * Returns false as soon as any line has impstatus 2, and true otherwise, including for an
     * empty list.
     */
    private fun checkSuspended() : Boolean {
        for (c in currentConsumo) {
            if (c.impstatus == 2) {
                return false;
            }
        }
        return true;
    }
    /**
     * formerTotal is the total shown before the refetch, while total is the refreshed one. E.g.
     * 20.00 shown and 23.50 returned sends total 23.50 and formerTotal 20.00.
     */
    private fun proceedToPayment(formerTotal: Double, configs: Configs) {
        if (!checkSuspended()) {
            Utils.showMessage(this, R.string.info, R.string.suspended_orders)
            return
        }
        if (divisao) {
            val intent = Intent(this, DivisaoContaActivity::class.java)
            intent.putExtra("QRCode", qrCodeInfo)
            val toPost = Consumo.TopConsumo(currentConsumo)
            intent.putExtra("consumo", Gson().toJson(toPost))
            intent.putExtra("total", Utils.round(total, 2))
            intent.putExtra("formerTotal", Utils.round(formerTotal, 2))
            paymentResultLauncher.launch(intent)
        } else {
            // Tip screen first when useGorjeta is 1, then FreebeeActivity when usefreebee is 1,
            // otherwise straight to billing.
            var c: Class<*>? = GratificacaoActivity::class.java
            if (configs.useGorjeta == 1) {
                c = GratificacaoActivity::class.java
            } else if (configs.usefreebee == 1) {
                c = FreebeeActivity::class.java
            } else {
                c = DadosFaturacaoActivity::class.java
            }
            val intent = Intent(this, c)
            intent.putExtra("QRCode", qrCodeInfo)
            intent.putExtra("total", Utils.round(total, 2))
            intent.putExtra("parcial", false)
            intent.putExtra("formerTotal", Utils.round(formerTotal, 2))
            val toPost = Consumo.TopConsumo(currentConsumo)
            intent.putExtra("consumo", Gson().toJson(toPost))
            paymentResultLauncher.launch(intent)
        }
    }

    /**
     * Any child screen that ends with RESULT_OK closes this one as well, so finish reports
     * RESULT_OK.
     */
    private val paymentResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            finishFromPayment = true
            finish()
        }
    }
    private val phoneLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            observacoes()
        }
    }

    /**
     * Builds a new list without isFixedQtd lines, such as the delivery fee, so the cart handed
     * back does not carry lines that drawConsumo adds again next time.
     */
    private fun removeAutoProducts() {
        val newConsumo = ArrayList<Consumo>()
        for (consumo in currentConsumo) {
            if (!consumo.isFixedQtd) {
                newConsumo.add(consumo)
            }
        }
        currentConsumo = ArrayList(newConsumo)
    }

    /**
     * Cart mode, not after payment: returns RESULT_CANCELED with the delivery type and the edited
     * cart. After payment or an order: RESULT_OK with tableOrder. In bill mode with no payment, no
     * result is set.
     */
    override fun finish() {
        if(!finishFromPayment && ordering) {
            val intent = Intent()
            intent.putExtra("deliveryType", deliveryType!!.value)
            if (deliveryType == DeliveryType.Delivery || deliveryType == DeliveryType.TakeAway) {
                // Runs last, so it also replaces the list the adapter holds, but the screen is
                // closing by then.
                removeAutoProducts()
            }
            intent.putExtra("cart", Consumo.getConsumoJSON(currentConsumo))
            setResult(RESULT_CANCELED, intent)
        } else if (finishFromPayment) {
            val intent = Intent()
            intent.putExtra("tableOrder", tableOrder)
            setResult(RESULT_OK, intent)
        }
        super.finish()
    }

    /**
     * Treats any send failure like a timeout: a communication error and the screen closes.
     */
    override fun onSendMessageFailure(route: RabbitRoute) {
        onResponseTimeout()
    }

    /**
     * Routes replies by interface and method. A null message with an error code shows the error
     * and closes the screen; with both null, nothing happens.
     */
    override fun onBrokerResponse(route: RabbitRoute, responseMessage: String?, error: Int?) {
        if (responseMessage != null) {
            if(route.interf == Consumption.GetConsumo.interf) {
                if (route.method == Consumption.GetConsumo.method) {
                    val consumo = Consumo.fromJSON(responseMessage)
                    val configs = Configs.getConfigs(this)!!
                    // A non-empty bill is redrawn. The old total is captured first, because
                    // drawConsumo overwrites total before proceedToPayment needs both values.
                    if (consumo != null && consumo.size > 0) {
                        val oldTotal = total
                        drawConsumo(consumo, configs)
                        if (goToPayment) {
                            goToPayment = false
                            proceedToPayment(oldTotal, configs)
                        }
                    } else {
                        // An empty or unreadable bill closes the screen with a message: locked for
                        // a 409 error, otherwise an empty card or table.
                        val cartao = qrCodeInfo != null && qrCodeInfo!!.isCartao
                        val errorResponse = ErrorResponse.fromJSON(responseMessage)
                        if (errorResponse != null && errorResponse.errorcode == 409){
                            if (cartao) {
                                toast(this, R.string.card_locked)
                            } else {
                                toast(this, R.string.table_locked)
                            }
                        }
                        else if (cartao) {
                            toast(this, R.string.empty_card)
                        } else {
                            toast(this, R.string.empty_table)
                        }
                        super.finish()
                    }
                }
                else {
                    // Any other method on the consumption interface is handled only when it is
                    // InsertOrder.
                    if (route.method == Consumption.InsertOrder.method) {
                        try {
                            val biipResponse =
                                ZSMessageParser.parseMessage(responseMessage, PagamentoResponse::class.java)
                            // With no error in the parsed reply, the order-sent dialog sets
                            // tableOrder and finishFromPayment, so finish returns RESULT_OK.
                            // Otherwise the error text is shown.
                            if (biipResponse?.error == null) {
                                Utils.showMessage(
                                    this,
                                    R.string.info,
                                    R.string.order_sent,
                                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                        tableOrder = true
                                        finishFromPayment = true
                                        finish()
                                    })
                            } else {
                                val msg =
                                    if (biipResponse!!.error == null) getString(R.string.error_message) else biipResponse.error
                                toast(this, msg)
                            }
                        } catch (ex: Exception) {
                            toast(this, R.string.error_message)
                        }
                    }
                }
            } else if (route.interf == Session.CallWaiter.interf &&
                route.method == Session.CallWaiter.method) {
                val response = ErrorResponse.fromJSON(responseMessage)
                // errorcode 0 means the call went through. In bill mode, confirming the dialog
                // closes the screen without setting a result; in cart mode the screen stays open.
                if (response != null && response.errorcode == 0){
                    try {
                        Utils.showMessage(this, R.string.info, R.string.wait_for_waiter,
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                if (!ordering) {
                                    tableOrder = false
                                    finishFromPayment = false
                                    finish()
                                }
                            })
                    } catch (ex: Exception) {}
                }
                else {
                    toast(this, R.string.error_message)
                }
            }
        } else if (error != null) {
            toast(this, error)
            super.finish()
        }
    }
}
