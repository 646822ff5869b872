/*
 * A BaseResponse whose data holds only a hash string, read as getData().getHash(). getData returns
 * null while data was never set.
 */
package pt.dorririx.biip.api.models;

public class SignUpResponse extends BaseResponse {

    private SignUpData data;

    public SignUpData getData() {
        return data;
    }

    public static class SignUpData {
        private String hash;

        public String getHash() {
            return hash;
        }
    }
}
