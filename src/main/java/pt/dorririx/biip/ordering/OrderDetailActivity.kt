/*
 * Watches one order at Devices/<uid>/orders/<orderId>, taking the id from the launching intent,
 * and refreshes the detail screen on every change. onCreate looks up the views and sets up the
 * number format, then getOrderDetails registers a value listener. Each existing snapshot is mapped
 * through Gson to a HistoricoTransactionRequest and passed to fillTransactionValues. That method
 * fills the delivery or take-away card, date text, store name, status label, item list and total.
 * A missing node closes the screen, and an order with status 3 is shown and then deleted. The
 * listener is removed in onDestroy.
 */
package pt.dorririx.biip.ordering

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest
import pt.dorririx.biip.common.BaseToolbarActivity
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.DeliveryType
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.round
import pt.dorririx.biip.consumo.ConsumoAdapter

class OrderDetailActivity : BaseToolbarActivity() {

    private var deliveryType: TextView? = null
    private var deliveryDateTime: TextView? = null
    private var deliveryCard: CardView? = null
    private var addressTag: TextView? = null
    private var takeAwayCard: CardView? = null
    private var orderDetails: CardView? = null
    private var takeAwayTime: TextView? = null
    private var consumoCard: CardView? = null
    private var deliveryTime: Button? = null
    private var totalContainer: LinearLayout? = null
    private var rvOrderItems: RecyclerView? = null
    /**
     * Locale-aware format with at least two decimals, used only for the total.
     */
    private var df: NumberFormat? = null
    private var orderNumber: TextView? = null
    private var orderStatus: TextView? = null
    private var lbTotal: TextView? = null
    private var restaurante: TextView? = null
    private var reference: DatabaseReference? = null
    private var orderListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        setCustomTitle(getString(R.string.your_order))
        setCustomSubtitle(getString(R.string.empty))
        showBackButton(true)
        restaurante = findViewById(R.id.restaurante)
        orderNumber = findViewById(R.id.orderNumber)
        orderStatus = findViewById(R.id.orderStatus)
        lbTotal = findViewById(R.id.billTotalSelected)
        df = DecimalFormat.getInstance(Locale.getDefault())
        df?.minimumFractionDigits = 2

        rvOrderItems = findViewById(R.id.rvOrderItems)
        totalContainer = findViewById(R.id.totalContainer)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvOrderItems?.layoutManager = layoutManager
        deliveryCard = findViewById(R.id.deliveryCard)
        addressTag = findViewById(R.id.addressTag)
        deliveryTime = findViewById(R.id.deliveryTime)
        takeAwayCard = findViewById(R.id.takeAwayCard)
        takeAwayTime = findViewById(R.id.takeAwayTime)
        orderDetails = findViewById(R.id.orderDetails)
        consumoCard = findViewById(R.id.consumoCard)
        deliveryType = findViewById(R.id.deliveryType)
        deliveryDateTime = findViewById(R.id.deliveryDateTime)

        getOrderDetails()
    }

    private fun getOrderDetails() {
        FirebaseAuth.getInstance().currentUser?.let { user ->
            val database: FirebaseDatabase = FirebaseDatabase.getInstance()
            // A missing extra interpolates as the text null, so the listener watches a node of
            // that name.
            val path = "Devices/${user.uid}/orders/${
                intent.getStringExtra(
                    "orderId"
                )
            }"
            Logger.w("Watching Order at path: $path")
            val reference: DatabaseReference =
                database.getReference(path)
            this.reference = reference
            // Read from the database until the screen is destroyed
            orderListener = reference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // The node can be absent at the start or be removed while watched, by the list
                    // screen or by the status 3 branch below; either way the screen closes.
                    if (dataSnapshot.exists()) {
                        val gson = Gson()
                        val transaction = gson.fromJson(
                            gson.toJsonTree(dataSnapshot.value),
                            HistoricoTransactionRequest::class.java
                        )
                        transaction?.let {
                            fillTransactionValues(it)
                            when (transaction.status) {
                                // Removing the node fires onDataChange again with a missing
                                // snapshot, which reaches finish(). A status 3 order is therefore
                                // filled in once and the screen then closes.
                                3 -> dataSnapshot.ref.removeValue()
                                else -> {}
                            }
                        }
                    } else finish()
                }

                override fun onCancelled(error: DatabaseError) {
                    Logger.e("Failed to read value.", error.toException())
                }

            })
        }
    }

    private fun fillTransactionValues(transaction: HistoricoTransactionRequest) {
        // Stays null when the delivery time is empty or cannot be parsed; in both cases neither
        // card is made visible here.
        var dateTime: LocalDateTime? = null
        // With no delivery time, the details card is shifted up 110dp and the items card gets a
        // negative 93dp top margin, pulling the content into the space the time cards would use.
        if (transaction.deliveryDateTime.isEmpty()) {
            orderDetails?.translationY = Utils.dpToPx(this, -110).toFloat()
            val params = (consumoCard?.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Inside apply, leftMargin, rightMargin and bottomMargin are the params' own
                // values, so only the top margin changes.
                setMargins(
                    leftMargin,
                    Utils.dpToPx(this@OrderDetailActivity, -93),
                    rightMargin,
                    bottomMargin
                )
            }
            consumoCard?.layoutParams = params
        } else {
            try {
                // ISO_LOCAL_DATE_TIME expects date and time joined by T with no offset; a failure
                // is logged and leaves dateTime null, while the rest of the screen still fills.
                dateTime = LocalDateTime.parse(
                    transaction.deliveryDateTime,
                    DateTimeFormatter.ISO_LOCAL_DATE_TIME
                )
            } catch (e: Exception) {
                Logger.e(e)
            }

            if (dateTime != null) {
                // LocalDate.now() uses the device's default time zone. Today and tomorrow get
                // their labels; other days get null here, so a day name is built below.
                val weekday = if (dateTime.toLocalDate().isEqual(LocalDate.now())) {
                    getString(R.string.picker_today)
                } else if (dateTime.toLocalDate().isEqual(LocalDate.now().plusDays(1))) {
                    getString(R.string.tomorrow)
                } else null
                // The type is stored as text. Only the value equal to Utils.DELIVERY_TYPE_DELIVERY
                // shows the delivery card; every other value, including -1 from non-numeric text,
                // takes the take-away branch.
                when (transaction.deliveryType.toIntOrNull() ?: -1) {
                    Utils.DELIVERY_TYPE_DELIVERY -> {
                        // LocalTime.toString() is "HH:mm" or longer, so the first five characters
                        // are hours and minutes. In an English locale a Monday at 14:30 gives
                        // "mon. 14:30"; a shorter day name is kept whole.
                        deliveryTime?.text =
                            String.format(
                                Locale.getDefault(),
                                "%s %s",
                                weekday ?: dateTime.dayOfWeek.getDisplayName(
                                    TextStyle.SHORT,
                                    Locale.getDefault()
                                ).lowercase(
                                    Locale.getDefault()
                                ).take(3) + ".",
                                dateTime.toLocalTime().toString().substring(0, 5)
                            )

                        addressTag?.text = transaction.deliveryAddress
                        deliveryCard?.visibility = View.VISIBLE
                    }
                    else -> {
                        // Unlike delivery, the full day name is kept, so in an English locale a
                        // Monday at 14:30 gives "monday 14:30".
                        takeAwayTime?.text =
                            String.format(
                                Locale.getDefault(),
                                "%s %s",
                                weekday ?: dateTime.dayOfWeek.getDisplayName(
                                    TextStyle.FULL,
                                    Locale.getDefault()
                                ).lowercase(Locale.getDefault()),
                                dateTime.toLocalTime().toString().substring(0, 5)
                            )
                        takeAwayCard?.visibility = View.VISIBLE
                    }
                }
                // 24-hour year-month-day hour:minute text, independent of locale.
                val timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                deliveryDateTime?.text = dateTime.format(timeFormatter)
            }
        }

        // Falls back to the app name when the order has no store name.
        restaurante?.text = transaction.nomeLoja ?: getString(R.string.app_name)
        deliveryType?.text = getString(DeliveryType.from(transaction.deliveryType.toIntOrNull() ?: -1).description)
        orderNumber?.text = transaction.orderId ?: ""
        // Any other status, 3 included, leaves the label's text unchanged.
        when (transaction.status) {
            0 -> orderStatus?.setText(R.string.pending)
            1 -> orderStatus?.setText(R.string.in_progress)
            2 -> orderStatus?.setText(R.string.ready)
        }

        val consumo = Utils.linhasToConsumo(transaction.getLinhas())
        // The default currency text is used when Configs returns nothing or has no currency set.
        val moeda = Configs.getConfigs(this)?.moeda ?: "\u20ac"
        // With a Portuguese locale, a rounded total of 12.5 becomes "12,50" followed by a space
        // and the currency.
        val totalText = String.format("%s $moeda", df?.format(transaction.total.round()))
        lbTotal?.text = totalText

        // A new adapter is built on each snapshot, replacing the previous item list as a whole.
        val adapter = ConsumoAdapter(this, consumo, false, false)
        rvOrderItems?.adapter = adapter
        lbTotal?.visibility = View.VISIBLE
        totalContainer?.visibility = View.VISIBLE
    }

    /**
     * Also reached from the listener when the order node disappears, so that close gets the same
     * reverse animation as the back button.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    override fun onDestroy() {
        // Without this, snapshots would keep calling fillTransactionValues and finish on a
        // destroyed screen.
        orderListener?.let { reference?.removeEventListener(it) }
        super.onDestroy()
    }
}
