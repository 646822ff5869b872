/*
 * Holds password and confirmacaoPassword as given. No accessor compares the two or checks their
 * length.
 */
package pt.dorririx.biip.api.models;

public class PasswordRequest {
    private String password;
    private String confirmacaoPassword;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmacaoPassword() {
        return confirmacaoPassword;
    }

    public void setConfirmacaoPassword(String confirmacaoPassword) {
        this.confirmacaoPassword = confirmacaoPassword;
    }
}
