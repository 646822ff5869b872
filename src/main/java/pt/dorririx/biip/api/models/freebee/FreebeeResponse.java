/*
 * Freebee reply that does not extend BaseResponse. It carries its own success flag, a
 * FreeBeeObject payload and an error object.
 */
package pt.dorririx.biip.api.models.freebee;

public class FreebeeResponse {

    /**
     * Defaults to false when the JSON lacks the key.
     */
    private boolean success;
    private FreeBeeObject data;
    private FreebeeErrorResponse error;

    public FreeBeeObject getData() {
        return data;
    }

    public void setData(FreeBeeObject data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public FreebeeErrorResponse getError() {
        return error;
    }
}
