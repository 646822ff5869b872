/*
 * Request body whose only field, paymentBrand, the constructor fixes to "paypal".
 */
package pt.dorririx.biip.pagamento.paypal;

public class ClientTokenRequest {
    private final String paymentBrand;

    public ClientTokenRequest() {
        paymentBrand = "paypal";
    }
}
