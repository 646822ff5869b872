/*
 * Body of a refund call: the payment brand, a token and the basket being refunded. The constructor
 * sets all three, and setters let a caller replace any of them before sending.
 */
package pt.dorririx.biip.api.models;

public class RefundRequest {

    private String paymentBrand;
    private String token;
    private BaseBasket basket;

    /**
     * No check is made here, so null arguments are stored and sent as they are.
     */
    public RefundRequest(String paymentBrand, String token, BaseBasket basket) {
        this.paymentBrand = paymentBrand;
        this.token = token;
        this.basket = basket;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BaseBasket getBasket() {
        return basket;
    }

    public void setBasket(BaseBasket basket) {
        this.basket = basket;
    }

    public String getPaymentBrand() {
        return paymentBrand;
    }

    public void setPaymentBrand(String paymentBrand) {
        this.paymentBrand = paymentBrand;
    }
}
