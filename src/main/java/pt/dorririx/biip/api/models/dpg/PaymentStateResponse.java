/*
 * Response whose data field holds the TransactionInfo returned for a payment state query.
 */
package pt.dorririx.biip.api.models.dpg;

import pt.dorririx.biip.api.models.BaseResponse;

public class PaymentStateResponse extends BaseResponse {
  private TransactionInfo data;

  public TransactionInfo getData() {
    return data;
  }
}
