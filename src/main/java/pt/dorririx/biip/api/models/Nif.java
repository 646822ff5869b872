/*
 * Serializable holder of four strings, contribuinte, nome, email and pais, so it can travel whole
 * in an Intent or Bundle. Each has a getter and a setter, and values are kept as given, with no
 * checks.
 */
package pt.dorririx.biip.api.models;

import java.io.Serializable;

public class Nif implements Serializable {
    private String contribuinte;
    private String nome;
    private String email;
    private String pais;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }
}
