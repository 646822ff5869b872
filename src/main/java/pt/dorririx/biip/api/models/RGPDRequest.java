/*
 * Holds one email string, which is null until setEmail is called.
 */
package pt.dorririx.biip.api.models;

public class RGPDRequest {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
