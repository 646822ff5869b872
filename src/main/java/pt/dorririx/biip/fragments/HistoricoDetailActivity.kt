/*
 * Detail screen for one past transaction, fed by a HistoricoTransactionRequest passed as the
 * serializable "order" extra. Without that extra the activity shows a toast and closes. Otherwise
 * it fills in the store name, date, formatted total and line items, and shows an invoice button
 * only when the order has a PDF link or hash. Tapping the button opens the link directly, or else
 * asks ApiController for the document by hash, writes the base64 payload to a file in the app's
 * external Downloads directory and displays it. The button and the progress bar swap places around
 * that request, and finishing the screen cancels pending ApiController requests.
 */
package pt.dorririx.biip.fragments

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.text.NumberFormat
import java.util.Locale
import pt.dorririx.biip.R
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.api.models.transaction.DocumentRequest
import pt.dorririx.biip.api.models.transaction.DocumentResponse
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest
import pt.dorririx.biip.common.BaseToolbarActivity
import pt.dorririx.biip.common.Configs
import pt.dorririx.biip.common.PDFTools
import pt.dorririx.biip.common.Utils
import pt.dorririx.biip.common.toast
import pt.dorririx.biip.consumo.ConsumoAdapter
import pt.dorririx.biip.extensions.setDebounceClickListener

class HistoricoDetailActivity : BaseToolbarActivity() {

    private var progress : ProgressBar? = null
    private var btFatura : Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.historico_detail_fragment)
        setCustomTitle(getString(R.string.historico_transacoes))
        setCustomSubtitle(getString(R.string.empty))
        showBackButton(true)

        // as? yields null both when the extra is missing and when it holds another type, so both
        // cases take the error branch.
        val order = intent.getSerializableExtra("order") as? HistoricoTransactionRequest
        if (order == null) {
            toast(this, R.string.error_no_data)
            finish()
        } else {
            val restaurante = findViewById<TextView>(R.id.restaurante)
            restaurante.text = order.nomeLoja

            val dataTransacao = findViewById<TextView>(R.id.dataTransacao)
            // Keeps only the first ten characters of the date string. A null date leaves the field
            // empty through the safe call, while substring throws for a non-null value shorter
            // than ten characters.
            dataTransacao.text = order.data?.substring(0, 10)

            findViewById<View>(R.id.totalContainer).visibility = View.VISIBLE
            val billTotalSelected = findViewById<TextView>(R.id.billTotalSelected)

            val rvOrderItems = findViewById<RecyclerView>(R.id.rvOrderItems)

            progress = findViewById(R.id.progress)
            btFatura = findViewById(R.id.buttonFatura)

            val orderItems = Utils.linhasToConsumo(order.getLinhas())
            // The default-locale formatter is forced to at least two decimals, so a rounded total
            // of 12.5 shows as "12.50 €" in an English locale and "12,50 €" in a Portuguese one.
            val formatter = NumberFormat.getInstance(Locale.getDefault())
            formatter.minimumFractionDigits = 2
            val configs = Configs.getConfigs(this)
            // Falls back to the euro sign when the configs or their moeda field are null.
            val moeda = configs?.moeda ?: "\u20ac"
            billTotalSelected.visibility = View.VISIBLE
            billTotalSelected.text = String.format("%s $moeda", formatter.format(Utils.round(order.total, 2)))

            rvOrderItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvOrderItems.adapter = ConsumoAdapter(this, orderItems,false, false)

            // An invoice counts as available when either pdfHash or pdfLink has non-blank text.
            // When both are null or blank, the button is hidden and disabled and gets no listener.
            val hasInvoice = !(order.pdfHash.isNullOrBlank() && order.pdfLink.isNullOrBlank())
            btFatura?.visibility = if (hasInvoice) View.VISIBLE else View.GONE
            btFatura?.isEnabled = hasInvoice
            if (hasInvoice) {
                btFatura?.setDebounceClickListener {
                    showInvoice(order)
                }
            }
        }
    }

    /**
     * Swapping the button for the spinner stops a second tap during the request. INVISIBLE keeps
     * the button's layout space, so the screen does not shift.
     */
    private fun showProgress() {
        btFatura?.visibility = View.INVISIBLE
        progress?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progress?.visibility = View.GONE
        btFatura?.visibility = View.VISIBLE
    }

    private fun showInvoice(tx: HistoricoTransactionRequest) {
        // A null date or orderId adds empty text, so orderId 42 with no date gives
        // "Fatura_biip__42.pdf". The same name is used for both the URL download and the saved
        // base64 file.
        val fileName = "Fatura_biip_" + "${tx.data ?: ""}_${tx.orderId ?: ""}.pdf"
        val url = tx.pdfLink
        // A link takes priority over the hash: it goes straight to PDFTools, with no API request
        // and no progress state.
        if (!url.isNullOrBlank()) {
            PDFTools.openPdfFromUrl(this, url, fileName)
            return
        }
        showProgress()
        ApiController.getInstance(applicationContext).getInvoice(
            DocumentRequest(tx.pdfHash),
            object : ApiController.GenericListener<DocumentResponse> {
                override fun onSuccess(response: DocumentResponse?) {
                    // A null response or null data becomes an empty string. When saveBase64ToFile
                    // returns false nothing is shown, but the progress is still hidden afterwards.
                    // The file is then looked up by the same fileName under the app's external
                    // Downloads directory.
                    val base64 = response?.data ?: ""
                    if (Utils.saveBase64ToFile(this@HistoricoDetailActivity, base64, fileName)) {
                        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                        PDFTools.showPdf(this@HistoricoDetailActivity, file)
                    }
                    hideProgress()
                }

                // Only the server message is shown; errorCode and errorStrRes are not used here.
                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    hideProgress()
                    toast(this@HistoricoDetailActivity, errorMessage)
                }
            }
        )
    }

    /**
     * Cancels whatever is pending on the shared ApiController instance before finishing, then
     * plays the reverse slide animation.
     */
    override fun finish() {
        ApiController.getInstance(applicationContext).cancelAllRequests()
        super.finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

}
