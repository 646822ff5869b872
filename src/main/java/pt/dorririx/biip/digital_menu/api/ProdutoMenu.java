package pt.dorririx.biip.digital_menu.api;

import java.io.Serializable;

/**
 * A product offered at one level of a menu. preco is the extra it adds to the menu's price;
 * precoOriginal keeps that extra before complements are added to preco.
 */
public class ProdutoMenu extends ParentProdutoEmenta implements Serializable
{
    private int codigo;
    private String descricao;
    private double preco;
    private int produtodefault;
    private int valcomplementos;

    private transient double precoOriginal;
    private transient boolean selected;

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    public double getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(double precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public int getProdutodefault() {
        return produtodefault;
    }

    public int getValcomplementos() {
        return valcomplementos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
