/*
 * Fetches and caches product details when a menu family is expanded, keeping one background job
 * per family code so that collapsing the family cancels its fetch. For each product with no stored
 * row for the table's serial, store and table, a request goes through ApiController's broker
 * proxy. The suspended coroutine then resumes with the response text or null, and non-null text is
 * inserted through the product-details DAO. When the fetch loop sees that the activity is paused,
 * it records the family and QR info so that onResume restarts that family. clearDB wipes every
 * stored entry.
 */
package pt.dorririx.biip.digital_menu

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pt.dorririx.biip.api.ApiController
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.db.ProductDetailsDB
import pt.dorririx.biip.db.ProductDetailsDao
import pt.dorririx.biip.db.data.DBProdutoEmentaJson
import pt.dorririx.biip.digital_menu.api.EmentaProdutoRequest
import pt.dorririx.biip.digital_menu.api.ProdutoEmenta
import pt.dorririx.biip.digital_menu.api.SeccaoEmenta

class EmentaViewModel(val app: Application) : AndroidViewModel(app) {

    private val ioDispatcher = Dispatchers.IO
    /**
     * Keyed by family code. A second expansion of the same family overwrites the entry, so
     * collapsing it cancels only the latest job.
     */
    private var jobs = mutableMapOf<Int, Job>()
    /**
     * Lazy, so the database instance is first obtained inside whichever coroutine makes the first
     * DB call.
     */
    private val db: ProductDetailsDao by lazy { ProductDetailsDB.getInstance(app).getProductDetailsDAO() }
    private val rabbitTimeout = 10.toDuration(DurationUnit.SECONDS)


    /**
     * Written on the main thread by onPause and onResume, and read by the fetch loop running on
     * the IO dispatcher.
     */
    private var activityIsPaused: Boolean = false
    /**
     * Set together with lastQRCodeInfoOnPause; onResume acts only when both are non-null.
     */
    private var lastFamilyOnPause: SeccaoEmenta.FamiliaEmenta? = null
    private var lastQRCodeInfoOnPause: QRCodeInfo? = null

    /***************************************************************
     *
     * Activity lifecycle related
     *
     **************************************************************/
    fun onPause() {
        activityIsPaused = true
    }

    fun onResume() {
        activityIsPaused = false
        // Both pending values are cleared before the relaunch, so a second onResume does not start
        // the same family again.
        lastFamilyOnPause?.let { family ->
            lastQRCodeInfoOnPause?.let { qrCodeInfo ->
                lastFamilyOnPause = null
                lastQRCodeInfoOnPause = null
                // Passes expanded = true so the fetch branch runs; products already stored are
                // skipped by productExistsInDB, and only the rest are requested.
                onFamilyClick(true, family, qrCodeInfo)
            }
        }
    }

    /***************************************************************
     *
     * Fetching product details
     *
     **************************************************************/
    fun onFamilyClick(expanded: Boolean, family: SeccaoEmenta.FamiliaEmenta, qrCodeInfo: QRCodeInfo) {
        val code = family.codigo
        if (!expanded) { // If we are closing a family and its products are being fetched, stop the job
            // remove returns null when no job is stored for this code, and then cancel is skipped.
            jobs.remove(code)?.cancel()
        } else { // If we are opening a family, check if we need to fetch products details
            // A null or empty product list launches nothing and stores no job.
            if (!family.produtos.isNullOrEmpty()) {
                val job = viewModelScope.launch(ioDispatcher) {
                    // The elvis return is needed because the property is read again inside the
                    // coroutine and cannot be smart-cast.
                    for (produto in family.produtos ?: return@launch) {
                        // Checked once per product, before that product's DB lookup.
                        if (activityIsPaused) {
                            lastFamilyOnPause = family
                            lastQRCodeInfoOnPause = qrCodeInfo
                            this.cancel()
                        }
                        // A request returning null saves nothing, so that product is requested
                        // again the next time the family is expanded.
                        if (!productExistsInDB(produto, qrCodeInfo)) {
                            val prod = getProductDetails(produto, qrCodeInfo, this)
                            if (prod != null) {
                                saveProductDetailsAsJsonToDisk(prod, produto.familia, produto.cod_produto, qrCodeInfo)
                            }
                        }
                    }
                }
                // Save the job to cancel later
                jobs[code] = job
            }
        }
    }

    /***************************************************************
     *
     * DB related
     *
     **************************************************************/
    private suspend fun saveProductDetailsAsJsonToDisk(prod: String, familia: Int, codProduto: Int, qrCodeInfo: QRCodeInfo) {
        // A null serial is stored as an empty string. productExistsInDB uses the same fallback so
        // that its lookup keys match.
        db.insert(
            DBProdutoEmentaJson(
                qrCodeInfo.serial ?: "",
                qrCodeInfo.loja,
                qrCodeInfo.mesa,
                familia,
                codProduto,
                prod
            )
        )
    }

    /**
     * A row matches on all five values: serial, loja, mesa, familia and cod_produto.
     */
    private suspend fun productExistsInDB(prod: ProdutoEmenta, qrCodeInfo: QRCodeInfo): Boolean {
        return db.hasProduct(
            qrCodeInfo.serial ?: "",
            qrCodeInfo.loja,
            qrCodeInfo.mesa,
            prod.familia,
            prod.cod_produto
        )
    }

    /***************************************************************
     *
     * Rabbit related
     *
     **************************************************************/
    private suspend fun getProductDetails(produto: ProdutoEmenta, qrCodeInfo: QRCodeInfo, scope: CoroutineScope): String? {
        // The request carries family, product code, name and table. The interface, method and
        // reply queue are filled in by sendRequestToRabbit.
        val message = EmentaProdutoRequest()
        message.content.ementa.familia = produto.familia
        message.content.ementa.produto = produto.cod_produto
        message.content.ementa.nome = produto.produto
        message.content.ementa.mesa = qrCodeInfo.mesa


        Logger.w("Start getProductDetails: ${produto.cod_produto} ${produto.produto}")
        // Holds the start stamp and is later overwritten with the elapsed time. For example, a
        // start at 1000 and a callback at 1350 gives 350 ms.
        var time = System.currentTimeMillis()

        // The wait ends when the listener calls back, or when the job is cancelled (then the
        // inner launch may never run). The result is the response string on success, or null on
        // failure.
        return suspendCancellableCoroutine { continuation ->
            scope.launch {
                sendRequestToRabbit(scope, qrCodeInfo.serial ?: "", "${qrCodeInfo.loja}", message) { rabbitResponse ->
                    if (rabbitResponse.isSuccess) {
                        val productJson = rabbitResponse.getOrThrow()
                        Logger.log(productJson)
                        Logger.log("  rabbitResponse lenght ${productJson.length}")

                        time = System.currentTimeMillis() - time
                        Logger.w("  Got new product: ${produto.cod_produto} ${produto.produto} in $time (ms)")

                        //  Response received before coroutine has Finished
                        try {
                            // resume throws if the continuation was already resumed; the catch
                            // logs that exception instead of letting it propagate into the
                            // listener.
                            continuation.resume(productJson)
                        } catch (e: Exception) {
                            Logger.e(e)
                        }
                    }
                    if (rabbitResponse.exceptionOrNull() != null) {
                        //  Response received before coroutine has Finished
                        try {
                            continuation.resume(null)
                        } catch (e: Exception) {
                            Logger.e(e)
                        }
                    }
                }
            }
        }
    }

    private suspend fun sendRequestToRabbit(scope: CoroutineScope, serial: String, loja: String, request: EmentaProdutoRequest, returnResponse: (Result<String>) -> Unit) {
        request.interf = "ementa"
        request.method = "getProduto"
        // Each request gets a fresh random reply-queue name.
        request.responseQueue = UUID.randomUUID().toString()

        ApiController.getInstance(app).sendToBrokerProxy(
            request,
            serial,
            loja,
            object : ApiController.GenericListener<String> {
                override fun onSuccess(response: String?) {
                    // A null response becomes a failure, so getProductDetails resumes with null
                    // and nothing is saved.
                    val result: Result<String> = if (response != null) Result.success(response) else Result.failure(EmptyRabbitMessageException(0))
                    returnResponse.invoke(result)
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, errorStrRes: Int) {
                    // The error code and message are dropped; every failure maps to
                    // RabbitPublishException.
                    val result = Result.failure<String>(RabbitPublishException())
                    returnResponse.invoke(result)
                }
            })
    }

    open class RabbitException(error: Int): Exception()
    class RabbitPublishException: RabbitException(0)
    class RabbitTimeOutException: RabbitException(0)
    class EmptyRabbitMessageException(error: Int): RabbitException(error)

    fun clearDB() {
        /**
         * Launched in viewModelScope without ioDispatcher, so it runs on the scope's default
         * dispatcher. Deleting every row means later expansions request all products again.
         */
        viewModelScope.launch {
            db.deleteAll()
        }
    }
}
