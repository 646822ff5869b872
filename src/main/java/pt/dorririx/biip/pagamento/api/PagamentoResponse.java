package pt.dorririx.biip.pagamento.api;

/**
 * Broker reply to an order; error stays null when the order was accepted.
 */
public class PagamentoResponse {
    private String error;

    public String getError() {
        return error;
    }
}
