/*
 * Labels the screen with the table or card from the QR-code info and shows the menu and waiter
 * buttons only when the stored configuration enables them. It also reacts to what opened screens
 * return. Every screen opens through one result launcher that carries the QR-code extra. The
 * waiter call is sent through the broker base class with this activity as both the failure and the
 * response listener, and a failed send is handled like a timeout.
 */
package pt.dorririx.biip

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import pt.dorririx.biip.broker.BrokerClientActivity
import pt.dorririx.biip.broker.RabbitRoute
import pt.dorririx.biip.broker.Session
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.ErrorResponse
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.consumo.ConsumptionActivity
import pt.dorririx.biip.consumo.EmployeeRequestMessage
import pt.dorririx.biip.databinding.ActivityChoiceBinding
import pt.dorririx.biip.digital_menu.EmentaActivity
import pt.dorririx.biip.extensions.setDebounceClickListener

/**
 * What to do at a table or card: see the bill, open the menu or call the waiter. After an order
 * sent to the table, a bar leads to the bill; a payment closes this screen.
 */
class ChoiceActivity : BrokerClientActivity(), BrokerClientActivity.SendMessageFailure,
    BrokerClientActivity.BrokerResponse {

    private lateinit var binding: ActivityChoiceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showBackButton(true)
        // Banner and logo come from images already saved in the internal cache.
        setTopBannerBitmap(Utils.readBitmapFromInternalCache(this, Utils.ImageID.Banner))
        setTopLogotipoBitmap(Utils.readBitmapFromInternalCache(this, Utils.ImageID.Logo))

        // Without QR-code info the label keeps its layout text. For a card it reads the cartao
        // string, a space and the number.
        qrCodeInfo?.let {
            binding.textTableCard.text =
                if (it.isCartao) "${getString(R.string.cartao)} ${it.cartao}" else "${getString(R.string.mesa)} ${it.mesa}"
        }
        // configs may be null, and then both optional buttons stay hidden, since only true shows
        // them.
        val configs = Configs.getConfigs(this)
        binding.buttonEmenta.visibility = if (configs?.useEmenta == true) View.VISIBLE else View.GONE
        binding.buttonEmpregado.visibility = if (configs?.chamarEmpregado == true) View.VISIBLE else View.GONE

        binding.buttonConsumo.setDebounceClickListener { open(ConsumptionActivity::class.java) }
        // The cart bar and the bill button open the same screen.
        binding.cartLayout.setDebounceClickListener { open(ConsumptionActivity::class.java) }
        binding.buttonEmenta.setDebounceClickListener { open(EmentaActivity::class.java) }
        binding.buttonEmpregado.setDebounceClickListener {
            // Needs qrCodeInfo, because the !! throws when it is null.
            sendRequest(EmployeeRequestMessage(qrCodeInfo!!.mesa), true, Session.CallWaiter, true, this, this)
        }
    }

    /**
     * Registered while the activity is being constructed, before it starts, as
     * registerForActivityResult requires.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // An order sent to the table is now on its bill, which the bar opens; a payment ends here.
            if (result.data?.getBooleanExtra("tableOrder", false) == true) {
                binding.textCart.setText(R.string.order_sent)
                binding.cartLayout.visibility = View.VISIBLE
            } else {
                // Any other OK result closes the screen, and a cancelled one leaves it as it is.
                finish()
            }
        }
    }

    private fun open(screen: Class<*>) {
        val intent = Intent(this, screen)
        // With no QR-code info the extra is null.
        intent.putExtra(KEY_QR_CODE, qrCodeInfo)
        launcher.launch(intent)
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, including every return from a screen opened here.
        stopIdleTimer()
    }

    override fun onResponseTimeout() {
        toast(this, R.string.communication_error)
    }

    override fun onSendMessageFailure(route: RabbitRoute) {
        onResponseTimeout()
    }

    /**
     * A message wins over error. errorcode 0 confirms the call, and an unreadable message or a
     * non-zero code gives a generic error. error, a string resource id, is shown only when no
     * message came.
     */
    override fun onBrokerResponse(route: RabbitRoute, responseMessage: String?, error: Int?) {
        if (responseMessage != null) {
            val response = ErrorResponse.fromJSON(responseMessage)
            if (response != null && response.errorcode == 0) {
                Utils.showMessage(this, R.string.info, R.string.wait_for_waiter)
            } else {
                toast(this, R.string.error_message)
            }
        } else if (error != null) {
            toast(this, error)
        }
    }
}
