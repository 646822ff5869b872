package pt.dorririx.biip.api.models;

/**
 * Common part of the backend's answers. Subclasses declare their own data field.
 */
public class BaseResponse {

    private boolean success;
    private Error error;

    public boolean isSuccess() {
        return success;
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        private Integer code;
        private String message;

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
