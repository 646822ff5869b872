/*
 * Carries four client strings through plain getters and setters with no checks, so whatever a
 * caller sets, empty or malformed, is kept and sent exactly as given.
 */
package pt.dorririx.biip.pagamento.api;

/**
 * Client data sent with a bill or order. A new Cliente has every field null.
 */
public class Cliente {
    /**
     * The tax number is held as text, so leading zeros or spaces in it survive unchanged.
     */
    private String contribuinte;
    private String nome;
    private String telefone;
    private String email;

    public String getContribuinte() {
        return contribuinte;
    }

    public void setContribuinte(String contribuinte) {
        this.contribuinte = contribuinte;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
