/*
 * Response carrying a transaction token inside a nested data object.
 */
package pt.dorririx.biip.api.models.transaction;

import pt.dorririx.biip.api.models.BaseResponse;

public class TransactionLogResponse extends BaseResponse {

    /**
     * Gson fills this from the data object; its token is null if the key is absent.
     */
    public static class TransactionLogData {
        private String transaction_token;

        public String getTransaction_token() {
            return transaction_token;
        }
    }

    private TransactionLogData data;

    public TransactionLogData getData() {
        return data;
    }

}
