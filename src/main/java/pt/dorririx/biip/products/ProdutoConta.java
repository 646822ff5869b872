package pt.dorririx.biip.products;

/**
 * One product line of a bill sent for payment: its code, quantity and value.
 */
public class ProdutoConta {
    private int codigo;
    private double qtd;
    private double valor;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public double getQtd() {
        return qtd;
    }

    public void setQtd(double qtd) {
        this.qtd = qtd;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
