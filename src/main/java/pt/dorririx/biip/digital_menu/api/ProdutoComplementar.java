/*
 * One complementary product offered with a parent product. Its codigo, descricao, limits, qtd
 * mode, incidencia and obrigatorio value are read-only here. preco and selectedQtd can be set.
 * ParentProdutoEmenta presets selectedQtd from the qtd mode for mandatory items, with obrigatorio
 * equal to 1. It counts the item as chosen when selectedQtd is above 0.
 */
package pt.dorririx.biip.digital_menu.api;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ProdutoComplementar extends BaseProdutoEmenta implements Serializable {

    private int codigo;
    private String descricao;
    private double preco;
    private double max_qtd;
    private int qtd;
    private int incidencia;
    private int obrigatorio;
    private double fixed_qtd;
    /**
     * Starts at 0, meaning not chosen, until selection code writes it.
     */
    private double selectedQtd;

    public double getMax_qtd() {
        return max_qtd;
    }

    public int getObrigatorio() {
        return obrigatorio;
    }

    public int getQtd() {
        return qtd;
    }

    public int getIncidencia() {
        return incidencia;
    }

    public int getCodigo() {
        return codigo;
    }

    public double getFixed_qtd() {
        return fixed_qtd;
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

    public double getSelectedQtd() {
        return selectedQtd;
    }

    public void setSelectedQtd(double selectedQtd) {
        this.selectedQtd = selectedQtd;
    }
}
