/*
 * Serializable bean for one menu level: its nivel number, an int obrigatorio value, a description
 * and the ProdutoMenu items offered at that level.
 */
package pt.dorririx.biip.digital_menu.api;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class NivelMenu implements Serializable {

    private int nivel;
    private int obrigatorio;
    private String descricao;
    // Left null by the no-argument constructor until setProducts is called.
    private ArrayList<ProdutoMenu> products;

    public NivelMenu() {}

    public int getObrigatorio() {
        return obrigatorio;
    }

    public void setObrigatorio(int obrigatorio) {
        this.obrigatorio = obrigatorio;
    }

    public int getNivel() {
        return nivel;
    }

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    public ArrayList<ProdutoMenu> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProdutoMenu> products) {
        this.products = products;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
