/*
 * Payment status response: data carries status, token and orderId strings, and context carries a
 * message. Every field has a getter and no setter, so nothing in these classes assigns them and
 * each reads null until filled from outside.
 */
package pt.dorririx.biip.pagamento.api;

import pt.dorririx.biip.api.models.BaseResponse;

public class PaymentStatusResponse extends BaseResponse {
    private PaymentStatusResponseData data;
    private Context context;

    public PaymentStatusResponseData getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public static class Context {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class PaymentStatusResponseData {
        private String status;
        private String token;
        private String orderId;

        public String getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
