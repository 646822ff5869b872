/*
 * Groups one product with its comments and its complementary products. Both lists start empty and
 * the product starts as a new ProdutoConta, so each getter returns a non-null value unless a
 * setter has been given null.
 */
package pt.dorririx.biip.products;

import java.util.ArrayList;

public class ProdutoContaPackage {
    private ArrayList<Comentario> comentarios = new ArrayList<>();
    private ArrayList<ProdutoConta> complementares = new ArrayList<>();
    private ProdutoConta produto = new ProdutoConta();

    public ArrayList<Comentario> getComentarios() {
        return comentarios;
    }

    public void setComentarios(ArrayList<Comentario> comentarios) {
        this.comentarios = comentarios;
    }

    public ArrayList<ProdutoConta> getComplementares() {
        return complementares;
    }

    public void setComplementares(ArrayList<ProdutoConta> complementares) {
        this.complementares = complementares;
    }

    public ProdutoConta getProduto() {
        return produto;
    }

    public void setProduto(ProdutoConta produto) {
        this.produto = produto;
    }
}
