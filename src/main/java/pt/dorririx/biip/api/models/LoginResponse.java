/*
 * A BaseResponse whose data, read through getData, is a UserData.
 */
package pt.dorririx.biip.api.models;

public class LoginResponse extends BaseResponse {

    private UserData data;

    public UserData getData() {
        return data;
    }
}
