/*
 * Declares the backend's endpoints as a Retrofit interface. Each endpoint is a POST whose body
 * object is serialized as the request and whose reply is parsed into the named response type.
 * Every method returns an unexecuted Call, so nothing reaches the network until the caller runs
 * execute or enqueue. Paths have no leading slash, so they resolve relative to the base URL of the
 * Retrofit instance that builds this interface. Endpoints that need no input still post an
 * EmptyRequest, and several account edits answer with a LoginResponse.
 */
package pt.dorririx.biip.api

import okhttp3.ResponseBody

import pt.dorririx.biip.api.models.Address
import pt.dorririx.biip.api.models.AppDataResponse
import pt.dorririx.biip.api.models.BaseResponse
import pt.dorririx.biip.api.models.ChangePhoneRequest
import pt.dorririx.biip.api.models.EmptyRequest
import pt.dorririx.biip.api.models.LoginRequest
import pt.dorririx.biip.api.models.LoginResponse
import pt.dorririx.biip.api.models.LoginStatusResponse
import pt.dorririx.biip.api.models.Nif
import pt.dorririx.biip.api.models.NifUpdateRequest
import pt.dorririx.biip.api.models.PasswordRequest
import pt.dorririx.biip.api.models.PaymentBasket
import pt.dorririx.biip.api.models.RGPDRequest
import pt.dorririx.biip.api.models.ResetPasswordRequest
import pt.dorririx.biip.api.models.SMSRequest
import pt.dorririx.biip.api.models.SMSResponse
import pt.dorririx.biip.api.models.SignUpRequest
import pt.dorririx.biip.api.models.SignUpResponse
import pt.dorririx.biip.api.models.User
import pt.dorririx.biip.api.models.dpg.BasketResponse
import pt.dorririx.biip.api.models.freebee.FreebeeCampanhasRequest
import pt.dorririx.biip.api.models.freebee.FreebeeCampanhasResponse
import pt.dorririx.biip.api.models.freebee.FreebeeResponse
import pt.dorririx.biip.api.models.freebee.FreebeeTransacao
import pt.dorririx.biip.api.models.rating.RatingRequest
import pt.dorririx.biip.api.models.rating.RatingResponse
import pt.dorririx.biip.api.models.transaction.DocumentRequest
import pt.dorririx.biip.api.models.transaction.DocumentResponse
import pt.dorririx.biip.pagamento.api.PaymentStatusResponse
import pt.dorririx.biip.pagamento.mbway.MBWayPaymentBasket

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    // Authentication & User Flow
    @POST("login")
    fun login(@Body request: LoginRequest): Call<LoginResponse>

    /**
     * Uses the same request and response types as login; only the path, under the api prefix,
     * differs.
     */
    @POST("api/social-login")
    fun socialLogin(@Body request: LoginRequest): Call<LoginResponse>
    @POST("signup")
    fun signup(@Body request: SignUpRequest): Call<SignUpResponse>
    @POST("signup-email")
    fun signupEmail(@Body request: SignUpRequest): Call<SignUpResponse>
    @POST("confirm-signup")
    fun confirmSignup(@Body request: SMSRequest): Call<SMSResponse>
    /**
     * The body carries nothing, so anything that identifies the session must travel in headers,
     * such as those HeaderInterceptor adds.
     */
    @POST("api/user-logado")
    fun checkUserLoginStatus(@Body request: EmptyRequest): Call<LoginStatusResponse>
    @POST("api/logout")
    fun logout(@Body request: EmptyRequest): Call<BaseResponse>
    @POST("reset")
    fun reset(@Body request: ResetPasswordRequest): Call<BaseResponse>

    // User Data
    @POST("api/fetch-data")
    fun fetchData(@Body request: EmptyRequest): Call<AppDataResponse>
    /**
     * The path is refresh-private-data, and the reply is parsed as LoginResponse, the same shape
     * login returns.
     */
    @POST("api/refresh-private-data")
    fun getTransactions(@Body request: EmptyRequest): Call<LoginResponse>
    @POST("alterar-dados-pessoais")
    fun alterarDadosPessoais(@Body request: User.Data): Call<LoginResponse>
    @POST("alterar-password")
    fun alterarPassword(@Body request: PasswordRequest): Call<BaseResponse>
    /**
     * Answers with a SignUpResponse and pairs with confirmPhoneChange, which takes an SMSRequest,
     * the same two-step shape as signup and confirmSignup.
     */
    @POST("alterar-telemovel")
    fun alterarTelemovel(@Body request: ChangePhoneRequest): Call<SignUpResponse>
    @POST("confirm-phone-change")
    fun confirmPhoneChange(@Body request: SMSRequest): Call<SMSResponse>
    @POST("dados-faturacao-adicionar")
    fun dadosFaturacaoAdicionar(@Body request: Nif): Call<LoginResponse>
    /**
     * Editing takes a NifUpdateRequest, while adding and deleting take a plain Nif.
     */
    @POST("dados-faturacao-editar")
    fun dadosFaturacaoEditar(@Body request: NifUpdateRequest): Call<LoginResponse>
    @POST("dados-faturacao-eliminar")
    fun dadosFaturacaoEliminar(@Body request: Nif): Call<LoginResponse>
    /**
     * All three address calls send the same Address type and differ only in path.
     */
    @POST("dados-morada-adicionar")
    fun dadosMoradaAdicionar(@Body address: Address): Call<LoginResponse>
    @POST("dados-morada-editar")
    fun dadosMoradaEditar(@Body address: Address): Call<LoginResponse>
    @POST("dados-morada-eliminar")
    fun dadosMoradaEliminar(@Body address: Address): Call<LoginResponse>

    // Ratings
    @POST("api/rate")
    fun getRate(@Body request: EmptyRequest): Call<RatingResponse>
    /**
     * Posts to rate, not to api/rate, which getRate calls with an empty body.
     */
    @POST("rate")
    fun rate(@Body request: RatingRequest): Call<BaseResponse>

    // Documents
    @POST("api/order/invoice")
    fun getInvoice(@Body request: DocumentRequest): Call<DocumentResponse>

    // Freebee/Loyalty
    @POST("api/loyalty")
    fun loyalty(@Body request: FreebeeTransacao): Call<FreebeeResponse>
    @POST("api/campanhas")
    fun campanhas(@Body request: FreebeeCampanhasRequest?): Call<FreebeeCampanhasResponse>

    // Payment
    @POST("api/checkout")
    fun dpgCheckout(@Body basket: PaymentBasket): Call<BasketResponse>
    /**
     * The three payment methods share the api/pay path and differ only in body type, so the server
     * can tell them apart only by what the body contains. MBWay sends its own basket type, while
     * PayPal and card share PaymentBasket.
     */
    @POST("api/pay")
    fun processMBWayPayment(@Body request: MBWayPaymentBasket): Call<PaymentStatusResponse>
    @POST("api/pay")
    fun processPayPalPayment(@Body request: PaymentBasket): Call<PaymentStatusResponse>
    @POST("api/pay")
    fun processUnlimintCardPayment(@Body request: PaymentBasket): Call<PaymentStatusResponse>


    // Broker
    @POST("api/biip-backend.php")
    fun sendToBroker(@Body request: Any, @Query("serial") serial: String?, @Query("loja") loja: String?): Call<ResponseBody>

    // RGPD
    @POST("rgpd/portabilidade")
    fun portabilidade(@Body request: RGPDRequest): Call<BaseResponse>
    /**
     * Both RGPD calls send the same RGPDRequest and expect only a BaseResponse.
     */
    @POST("rgpd/esquecimento")
    fun esquecimento(@Body request: RGPDRequest): Call<BaseResponse>
}
