/*
 * Response whose data field is the list of FreebeeCampanha entries.
 */
package pt.dorririx.biip.api.models.freebee;

import java.util.ArrayList;

import pt.dorririx.biip.api.models.BaseResponse;

public class FreebeeCampanhasResponse extends BaseResponse {
  private ArrayList<FreebeeCampanha> data;

  public ArrayList<FreebeeCampanha> getData() {
    return data;
  }
}
