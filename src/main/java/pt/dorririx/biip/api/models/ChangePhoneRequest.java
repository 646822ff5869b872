/*
 * Holds four strings, pais and telemovel together with confirmacaoPais and confirmacaoTelemovel,
 * through plain getters and setters. Each is null until set, and no accessor checks, trims or
 * compares the values.
 */
package pt.dorririx.biip.api.models;

public class ChangePhoneRequest {
    private String pais;
    private String telemovel;
    private String confirmacaoPais;
    private String confirmacaoTelemovel;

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

    public String getConfirmacaoPais() {
        return confirmacaoPais;
    }

    public void setConfirmacaoPais(String confirmacaoPais) {
        this.confirmacaoPais = confirmacaoPais;
    }

    public String getConfirmacaoTelemovel() {
        return confirmacaoTelemovel;
    }

    public void setConfirmacaoTelemovel(String confirmacaoTelemovel) {
        this.confirmacaoTelemovel = confirmacaoTelemovel;
    }
}
