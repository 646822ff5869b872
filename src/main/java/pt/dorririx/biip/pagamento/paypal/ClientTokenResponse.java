/*
 * Response whose data holds a single customer_token string; both are read through getters only,
 * and nothing here assigns them.
 */
package pt.dorririx.biip.pagamento.paypal;

import pt.dorririx.biip.api.models.BaseResponse;

public class ClientTokenResponse extends BaseResponse {
    private ClientTokenResponseData data;

    public ClientTokenResponseData getData() {
        return data;
    }

    public static class ClientTokenResponseData {
        private String customer_token;

        public String getCustomer_token() {
            return customer_token;
        }
    }
}
