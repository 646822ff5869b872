/*
 * An int code, which is 0 when unset, and a message string.
 */
package pt.dorririx.biip.api.models.freebee;

public class FreebeeErrorResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
