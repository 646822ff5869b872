/*
 * A BaseResponse carrying a UserData, as LoginResponse does, read through getData.
 */
package pt.dorririx.biip.api.models;

public class SMSResponse extends BaseResponse {

    private UserData data;

    public UserData getData() {
        return data;
    }
}
