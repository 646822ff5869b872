/*
 * Partial-bill payload that adds a product list and the ydesconto, id_yloyalty, ycupao, numdocs
 * and valorEntregue fields to BaseConta, with plain accessors.
 */
package pt.dorririx.biip.pagamento.api;

import java.util.ArrayList;

import pt.dorririx.biip.products.ProdutoContaPackage;

public class ContaParcial extends BaseConta {
    private ArrayList<ProdutoContaPackage> produtos;

    /**
     * Starts with an empty, non-null product list, ydesconto, id_yloyalty and valorEntregue at 0
     * and numdocs at 1; ycupao is left null. The fields are declared below the constructor, but
     * none has an initializer, so the values set here are not overwritten.
     */
    public ContaParcial(int mesa) {
        super(mesa);
        produtos = new ArrayList<>();
        this.ydesconto = 0;
        this.id_yloyalty = 0;
        this.numdocs = 1;
        this.valorEntregue = 0;
    }

    private double ydesconto;
    private int id_yloyalty;
    private String ycupao;
    private int numdocs;
    private double valorEntregue;

    public double getYdesconto() {
        return ydesconto;
    }

    public void setYdesconto(double ydesconto) {
        this.ydesconto = ydesconto;
    }

    public int getId_yloyalty() {
        return id_yloyalty;
    }

    public void setId_yloyalty(int id_yloyalty) {
        this.id_yloyalty = id_yloyalty;
    }

    public String getYcupao() {
        return ycupao;
    }

    public void setYcupao(String ycupao) {
        this.ycupao = ycupao;
    }

    public ArrayList<ProdutoContaPackage> getProdutos() {
        return produtos;
    }

    public void setProdutos(ArrayList<ProdutoContaPackage> produtos) {
        this.produtos = produtos;
    }

    public int getNumdocs() {
        return numdocs;
    }

    public void setNumdocs(int numdocs) {
        this.numdocs = numdocs;
    }

    public double getValorEntregue() {
        return valorEntregue;
    }

    public void setValorEntregue(double valorEntregue) {
        this.valorEntregue = valorEntregue;
    }
}
