/*
 * Sign-up form data: email, country, mobile number, terms acceptance and campaign opt-in. A caller
 * fills it through setters before sending.
 */
package pt.dorririx.biip.api.models;

public class SignUpRequest {
    private String email;
    private String pais;
    private String telemovel;
    /**
     * Primitive booleans default to false, so an unset flag is sent as false, never omitted.
     */
    private boolean termos;
    /**
     * The underscore name is kept because the accessors and any field-name-based serialization
     * follow it as it stands.
     */
    private boolean comunicacao_campanhas;


    public String getTelemovel() {
        return telemovel;
    }

    public void setTelemovel(String telemovel) {
        this.telemovel = telemovel;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public boolean isTermos() {
        return termos;
    }

    public void setTermos(boolean termos) {
        this.termos = termos;
    }

    public boolean isComunicacao_campanhas() {
        return comunicacao_campanhas;
    }

    public void setComunicacao_campanhas(boolean comunicacao_campanhas) {
        this.comunicacao_campanhas = comunicacao_campanhas;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
