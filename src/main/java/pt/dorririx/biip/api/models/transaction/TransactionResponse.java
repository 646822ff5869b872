/*
 * Response whose data field is a list of HistoricoTransactionRequest entries.
 */
package pt.dorririx.biip.api.models.transaction;

import java.util.ArrayList;

import pt.dorririx.biip.api.models.BaseResponse;

public class TransactionResponse extends BaseResponse {
    private ArrayList<HistoricoTransactionRequest> data;

    public ArrayList<HistoricoTransactionRequest> getData() {
        return data;
    }
}
