/*
 * Refund request that carries, beside the payment brand, token and basket passed to RefundRequest,
 * a config string fixed at construction and exposed by a getter only.
 */
package pt.dorririx.biip.pagamento.api;

import pt.dorririx.biip.api.models.BaseBasket;
import pt.dorririx.biip.api.models.RefundRequest;

public class MBWayDPGRefundRequest extends RefundRequest {
    private final String config;

    public MBWayDPGRefundRequest(String paymentBrand, String token, BaseBasket basket, String config) {
        super(paymentBrand, token, basket);
        this.config = config;
    }

    public String getConfig() {
        return config;
    }
}
