/*
 * Whole-bill payload that adds pago to BaseConta, set to 1 on construction.
 */
package pt.dorririx.biip.pagamento.api;

public class Conta extends BaseConta {
    private int pago;

    public Conta(int mesa) {
        super(mesa);
        this.pago = 1;
    }

    public int getPago() {
        return pago;
    }

    void setPago(int pago) {
        this.pago = pago;
    }
}
