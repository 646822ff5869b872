/*
 * Response whose data field is a single string.
 */
package pt.dorririx.biip.api.models.transaction;

import pt.dorririx.biip.api.models.BaseResponse;

public class DocumentResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
