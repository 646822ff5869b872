/*
 * Pairs the code of a suggested product with its family code; the getters are package-private, so
 * only classes in this package can read them.
 */
package pt.dorririx.biip.digital_menu.api;

import java.io.Serializable;

public class ProdutoSugerido implements Serializable
{
    private int cod_sugerido;
    private int fam_sugerido;

    int getCod_sugerido() {
        return cod_sugerido;
    }

    public void setCod_sugerido(int cod_sugerido) {
        this.cod_sugerido = cod_sugerido;
    }

    int getFam_sugerido() {
        return fam_sugerido;
    }

    public void setFam_sugerido(int fam_sugerido) {
        this.fam_sugerido = fam_sugerido;
    }
}
