package pt.dorririx.biip.common;

/**
 * The broker's error answer. errorcode is 0 when the request succeeded or the key is absent.
 */
public class ErrorResponse {

    private int errorcode;

    public int getErrorcode() {
        return errorcode;
    }

    /**
     * Returns null for a null or unreadable message.
     */
    public static ErrorResponse fromJSON(String json) {
        return ZSMessageParser.parseMessage(json, ErrorResponse.class);
    }
}
