/*
 * Holds pais and telemovel as plain strings, null until set. Values are stored as given, with no
 * trimming or format check.
 */
package pt.dorririx.biip.api.models;

public class ResetPasswordRequest {
    private String pais;
    private String telemovel;

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getTelemovel() {
        return telemovel;
    }

    public void setTelemovel(String telemovel) {
        this.telemovel = telemovel;
    }
}
