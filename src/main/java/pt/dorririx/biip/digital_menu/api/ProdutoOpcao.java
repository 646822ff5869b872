/*
 * A product option with a code and a description, both serialized; the selected flag is transient,
 * so Java serialization drops it and a deserialized copy always starts unselected.
 */
package pt.dorririx.biip.digital_menu.api;

import java.io.Serializable;

public class ProdutoOpcao implements Serializable
{
    private int codigo;
    private String descricao;

    private transient boolean selected;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
