/*
 * Holds codigo and hash as plain strings, null until set and stored without checks.
 */
package pt.dorririx.biip.api.models;

public class SMSRequest {
    private String codigo;
    private String hash;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
