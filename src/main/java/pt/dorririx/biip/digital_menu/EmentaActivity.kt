/*
 * Shows a digital menu for the current table and delivery type, and keeps a local cart of Consumo
 * items that moves between screens as JSON in intent extras. On create it clears the product image
 * cache and the view model's database, then sends an EmentaRequest through the broker. The
 * response's sections are sorted and handed to a SeccoesEmentaAdapter. Results from the product
 * screen add items to the cart, and results from the checkout screen either close this screen with
 * success or restore the cart and delivery type. finish is overridden so that leaving with a
 * non-empty cart asks for confirmation, which is why the success and error paths empty the cart
 * before they close.
 */
package pt.dorririx.biip.digital_menu

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.broker.BrokerClientActivity
import pt.dorririx.biip.broker.Ementa
import pt.dorririx.biip.broker.RabbitRoute
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.consumo.Consumo
import pt.dorririx.biip.consumo.ConsumptionActivity
import pt.dorririx.biip.digital_menu.adapters.SeccoesEmentaAdapter
import pt.dorririx.biip.digital_menu.api.EmentaRequest
import pt.dorririx.biip.digital_menu.api.ProdutoEmenta
import pt.dorririx.biip.digital_menu.api.SeccaoEmenta
import pt.dorririx.biip.extensions.setDebounceClickListener

/**
 * Passes itself to the broker as both the response and send-failure handler, and to the adapter as
 * both the product and family click listener.
 */
class EmentaActivity : BrokerClientActivity(), BrokerClientActivity.BrokerResponse,
    BrokerClientActivity.SendMessageFailure, SeccoesEmentaAdapter.OnProductClickedListener,
    SeccoesEmentaAdapter.OnFamilyClickListener {
    /**
     * Read from the intent with -1 when absent, sent in the menu request, forwarded to the product
     * and checkout screens, and replaced by whatever a cancelled checkout returns.
     */
    private var deliveryType: Int = 0
    private var cartLayout: CardView? = null
    /**
     * The order of items matters, because new ids are derived from the last element's id.
     */
    private var cart: ArrayList<Consumo> = ArrayList()
    /**
     * Uses the default locale with at least two fraction digits, so 3.5 is shown as 3.50 or 3,50
     * depending on the locale.
     */
    private var df: NumberFormat? = null
    private var textCart: TextView? = null
    /**
     * Holds the product that was tapped, so produtoLauncher can copy the fetched details into that
     * same object when the product screen returns.
     */
    private var selectedProduto: ProdutoEmenta? = null
    private val ementaViewModel: EmentaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ementa)

        setCustomTitle(getString(R.string.ementa))
        setCustomSubtitle(getString(R.string.empty))
        showBackButton(true)
        setTopBannerBitmap(Utils.readBitmapFromInternalCache(this, Utils.ImageID.Banner))

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val appBarContent: View? = findViewById(R.id.app_bar_content)
        if (appBarContent != null)
            // With the status bar translucent, the app bar content is padded down once by the top
            // inset.
            ViewCompat.setOnApplyWindowInsetsListener(appBarContent) { _, insets ->
                appBarContent.setPadding(
                    appBarContent.paddingLeft,
                    appBarContent.paddingTop + insets.systemWindowInsetTop,
                    appBarContent.paddingRight,
                    appBarContent.paddingBottom
                )
                // The listener removes itself, so later inset dispatches don't add the inset to
                // the padding again.
                ViewCompat.setOnApplyWindowInsetsListener(appBarContent, null)
                insets
            }

        deliveryType = intent.getIntExtra("deliveryType", -1)

        cartLayout = findViewById(R.id.cartLayout)
        cartLayout?.setDebounceClickListener { goToCheckout() }
        cart = ArrayList()

        df = DecimalFormat.getInstance(Locale.getDefault())
        df?.minimumFractionDigits = 2

        textCart = findViewById(R.id.textCart)

        // A missing or empty extra leaves the cart empty, and a JSON string that fails to parse
        // also falls back to an empty list.
        val cartJSON = intent.getStringExtra("cart")
        if (cartJSON != null && cartJSON != "") {
            cart = Consumo.getConsumoFromJSON(cartJSON) ?: ArrayList()
            updateCartView()
        }

        Utils.clearProductImagesCache(applicationContext)

        ementaViewModel.clearDB()

        val request = EmentaRequest()
        // The menu is requested without images.
        request.content.isIncludeImages = false
        // Throws if the base class has no qrCodeInfo at this point.
        request.content.mesa = qrCodeInfo!!.mesa
        request.content.deliveryType = deliveryType

        sendRequest(request, true, Ementa.GetEmenta, true, this, this)
    }

    override fun onResume() {
        super.onResume()
        ementaViewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        ementaViewModel.onPause()
    }

    private fun goToCheckout() {
        val intent = Intent(this, ConsumptionActivity::class.java)
        intent.putExtra("QRCode", this.intent.getSerializableExtra("QRCode"))
        intent.putExtra("ordering", true)
        intent.putExtra("deliveryType", deliveryType)
        intent.putExtra("cart", Consumo.getConsumoJSON(cart))
        intent.putExtra("selectedTime", this.intent.getSerializableExtra("selectedTime"))
        intent.putExtra("savedTimeAtTime", this.intent.getSerializableExtra("savedTimeAtTime"))
        intent.putExtra("selectedAddress", this.intent.getSerializableExtra("selectedAddress"))
        consumoLauncher.launch(intent)
    }

    /**
     * The cart is cleared first so the overridden finish closes at once instead of showing the
     * exit confirmation.
     */
    override fun onResponseTimeout() {
        toast(this, R.string.communication_error)
        cart.clear()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onBrokerResponse(route: RabbitRoute, responseMessage: String?, error: Int?) {
        if (responseMessage != null) {
            val seccoes = SeccaoEmenta.fromJSON(responseMessage) ?: emptyList()
            seccoes.forEach {
                it.familias.forEach { familia ->
                    familia.produtos.run {
                        // Lists with zero or one product are left alone, and longer ones are
                        // sorted in place by posicao, ascending.
                        when (size) {
                            0, 1 -> Unit
                            else -> sortBy { produto -> produto.posicao }
                        }
                    }
                }
            }
            this.drawSeccoes(seccoes)
        } else if (error != null) {
            toast(this, error)
            cart.clear()
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * A failed send is handled exactly like a timeout.
     */
    override fun onSendMessageFailure(route: RabbitRoute) {
        this.onResponseTimeout()
    }

    private fun drawSeccoes(seccoes: List<SeccaoEmenta>) {
        val seccaoGroups = ArrayList<SeccaoGroup>()
        for (seccao in seccoes) {
            // Each group starts with at most the first family, so a section with 3 families gets a
            // one-element sublist and an empty section gets an empty one. The whole section stays
            // reachable through setSeccaoRef.
            val group = SeccaoGroup(
                seccao.descricao,
                seccao.familias.subList(0, if (seccao.familias.size > 0) 1 else 0)
            )
            group.setSeccaoRef(seccao)
            seccaoGroups.add(group)
        }

        val rvFamilies = findViewById<RecyclerView>(R.id.listSeccoes)
        rvFamilies.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvFamilies.adapter =
            SeccoesEmentaAdapter(this, seccaoGroups, this, this)
    }

    override fun onFamilyClick(expanded: Boolean, family: SeccaoEmenta.FamiliaEmenta) {
        // The click is ignored while qrCodeInfo is null.
        qrCodeInfo?.let { ementaViewModel.onFamilyClick(expanded, family, it) }
    }

    override fun onProductClicked(produto: ProdutoEmenta) {
        selectedProduto = produto
        val intent = Intent(this, ProdutoActivity::class.java)
        intent.putExtra("QRCode", qrCodeInfo)
        intent.putExtra("produto", produto)
        intent.putExtra("allowOrder", true)
        intent.putExtra("deliveryType", deliveryType)
        produtoLauncher.launch(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * Registered as a property initializer, because launchers must be registered before the
     * activity reaches STARTED.
     */
    private val consumoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The cart is emptied so finish skips the confirmation dialog.
                cart.clear()
                val data = Intent()
                // tableOrder is true only when the result carries that extra set to true.
                data.putExtra("tableOrder", result.data?.getBooleanExtra("tableOrder", false) == true)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (result.resultCode == Activity.RESULT_CANCELED && result.data != null) {
                deliveryType = result.data!!.getIntExtra("deliveryType", -1)
                // An unparsable cart becomes empty, and updateCartView then hides the cart bar.
                cart = Consumo.getConsumoFromJSON(result.data?.getStringExtra("cart")) ?: ArrayList()
                updateCartView()
            }
        }

    private val produtoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val produtos =
                    Consumo.getConsumoFromJSON(result.data!!.getStringExtra("produtos"))
                if (produtos != null) {
                    for (prod in produtos) {
                        if (cart.size > 0)
                            // Each new item gets the last item's id plus one. With cart ids 1, 2,
                            // 5, two added items get 6 and 7, and an empty cart starts at 1.
                            prod.id = cart[cart.size - 1].id + 1
                        else
                            prod.id = 1
                        cart.add(prod)
                    }
                    updateCartView()
                }
            }

            // For OK or cancelled results that carry data, the product screen's details are read
            // from the shared preference produto_detalhe.
            if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                if (result.data == null)
                    return@registerForActivityResult
                val preferences = PreferenceManager.getDefaultSharedPreferences(this)
                val produtoJSON = preferences.getString("produto_detalhe", null)
                //Limpar o pref.
                val editor = preferences.edit()
                editor.putString("produto_detalhe", null)
                editor.apply()
                val produto = ProdutoEmenta.fromJSON(produtoJSON)
                // imagem is always overwritten, even with null, while the options, complements,
                // suggestions and menu levels are copied only when they are present.
                if (produto != null && selectedProduto != null) {
                    selectedProduto!!.imagem = produto.imagem
                    if (produto.opcoes != null)
                        selectedProduto!!.opcoes = produto.opcoes
                    if (produto.complementares != null)
                        selectedProduto!!.complementares = produto.complementares
                    if (produto.produtosSugeridos != null)
                        selectedProduto!!.produtosSugeridos = produto.produtosSugeridos
                    if (produto.niveismenu != null)
                        selectedProduto!!.niveismenu = produto.niveismenu
                }
            }
        }

    private fun updateCartView() {
        // An empty cart hides the bar without any animation.
        if (cart.size == 0) {
            cartLayout?.visibility = View.GONE
        } else {
            // Adds up each item's valor. Items of 2.5 and 1.25 give 3.75, which is shown as 3.75
            // followed by the configured currency.
            var totalCart = 0.0
            for (consumo in cart) {
                totalCart += consumo.valor
            }

            // A positive mesa shows the card total or the table total text, depending on isCartao,
            // and any other value shows the cart total. The %value placeholder is filled in each
            // case.
            if (qrCodeInfo!!.mesa > 0) {
                val id =
                    if (qrCodeInfo!!.isCartao) R.string.card_total else R.string.table_total
                textCart?.text = getString(id)
                    .replace("%value", "${df!!.format(totalCart)}${Configs.getConfigs(this)!!.moeda}")
            } else {
                textCart?.text = getString(R.string.cart_total)
                    .replace("%value", "${df!!.format(totalCart)}${Configs.getConfigs(this)!!.moeda}")
            }
            // The slide animation runs only when the bar first appears, and a bar that is already
            // visible just gets new text.
            if (cartLayout?.visibility == View.GONE) {
                val rootView = findViewById<ViewGroup>(R.id.transition_container)
                val transition = Slide(Gravity.BOTTOM)
                transition.addTarget(cartLayout!!)
                transition.duration = 300
                TransitionManager.beginDelayedTransition(rootView, transition)
                cartLayout!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        stopIdleTimer()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Routes the back action through finish, so a non-empty cart triggers the confirmation.
        finish()
    }

    override fun finish() {
        // With items in the cart, the confirm button sets RESULT_CANCELED and really finishes, and
        // the other button leaves the screen open. An empty cart finishes at once without setting
        // a result here.
        if (cart.size > 0) {
            Utils.showMessage(
                this,
                R.string.confirm_exit,
                R.string.order_exit_confirmation,
                R.string.cancelar,
                R.string.confirmar
            ) { _, _ ->
                setResult(RESULT_CANCELED)
                super.finish()
            }
        } else
            super.finish()
    }

    override fun onDestroy() {
        // Clears the image cache again when the screen is destroyed.
        Utils.clearProductImagesCache(applicationContext)
        super.onDestroy()
    }
}
