/*
 * Stores menu product details on the device as JSON rows keyed by serial, loja, mesa, familia and
 * product code, and reads them back into a product. getProductFromDBLiveData reads on the IO
 * dispatcher and posts the merged product, or null, to one shared LiveData.
 * saveProductDetailsAsJsonToDisk writes such a row. Both coroutines run in viewModelScope, so they
 * stop when the ViewModel is cleared.
 */
package pt.dorririx.biip.digital_menu

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pt.dorririx.biip.common.Logger
import pt.dorririx.biip.common.QRCodeInfo
import pt.dorririx.biip.common.ZSMessageParser
import pt.dorririx.biip.db.ProductDetailsDB
import pt.dorririx.biip.db.ProductDetailsDao
import pt.dorririx.biip.db.data.DBProdutoEmentaJson
import pt.dorririx.biip.digital_menu.api.ProdutoEmenta

class ProdutoActivityViewModel(app: Application) : AndroidViewModel(app) {

    private val ioDispatcher = Dispatchers.IO
    /**
     * Opened lazily; in this class it is first used inside the IO coroutines below, so getting the
     * DAO happens off the main thread.
     */
    internal val db: ProductDetailsDao by lazy {
        ProductDetailsDB.getInstance(app).getProductDetailsDAO()
    }

    private var jobs: Map<Int, Job> = mutableMapOf()
    private val productMutableLiveData = MutableLiveData<ProdutoEmenta?>()
    /**
     * Every call to getProductFromDBLiveData returns this same LiveData, so observers of an
     * earlier call also get later results, and overlapping reads post in whatever order they
     * finish.
     */
    private val productLiveData: LiveData<ProdutoEmenta?> = productMutableLiveData

    fun getProductFromDBLiveData(
        product: ProdutoEmenta,
        qrCodeInfo: QRCodeInfo
    ): LiveData<ProdutoEmenta?> {
        viewModelScope.launch(ioDispatcher) {
            val ementa = getProductFromDB(product, qrCodeInfo)
            productMutableLiveData.postValue(ementa)
        }
        return productLiveData
    }

    private suspend fun getProductFromDB(
        product: ProdutoEmenta,
        qrCodeInfo: QRCodeInfo
    ): ProdutoEmenta? {
        // A missing serial becomes an empty string here and in the save path, so reads and writes
        // build the same key.
        val json = db.getProduct(
            qrCodeInfo.serial ?: "",
            qrCodeInfo.loja,
            qrCodeInfo.mesa,
            product.familia,
            product.cod_produto
        )

        val ementa = ZSMessageParser.parseMessage(json?.produtoEmenta, ProdutoEmenta::class.java)

        // When parsing yields null, null is posted and the caller's product is left unchanged.
        ementa ?: return null

        // Only these five detail fields are copied onto the passed object, which is modified in
        // place and returned, so any holder of that object sees the new values.
        product.imagem = ementa.imagem
        product.opcoes = ementa.opcoes
        product.complementares = ementa.complementares
        product.produtosSugeridos = ementa.produtosSugeridos
        product.niveismenu = ementa.niveismenu
        return product
    }

    fun saveProductDetailsAsJsonToDisk(
        prodAsJson: String,
        familia: Int,
        codProduto: Int,
        nomeProduto: String,
        qrCodeInfo: QRCodeInfo
    ) {
        viewModelScope.launch(ioDispatcher) {
            val json = DBProdutoEmentaJson(
                qrCodeInfo.serial ?: "",
                qrCodeInfo.loja,
                qrCodeInfo.mesa,
                familia,
                codProduto,
                prodAsJson
            )
            val rowId = db.insert(json)
            Logger.w("Inserted prod $codProduto $nomeProduto to DB! rowID: $rowId")
        }
    }
}
