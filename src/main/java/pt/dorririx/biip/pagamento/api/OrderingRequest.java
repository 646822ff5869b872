/*
 * Builds the body of a menu order. The table number goes to BaseConta through the only
 * constructor, and every other value is set afterwards through setters that neither check nor
 * convert anything. The product list is stored and returned as the same object, so later changes
 * to the caller's list show up in the request.
 */
package pt.dorririx.biip.pagamento.api;

import java.util.ArrayList;

import pt.dorririx.biip.consumo.Consumo;
import pt.dorririx.biip.pagamento.CodPaymentType;

/**
 * Menu order (table, take-away or delivery) with its products and delivery data. Fields that are
 * not set stay 0, false or null.
 */
public class OrderingRequest extends BaseConta {
    /**
     * A bare int: this class gives its values no meaning and does not limit their range.
     */
    private int deliveryType;
    private ArrayList<Consumo> produtos;
    private boolean pago;
    private CodPaymentType paymentType;
    private String obs;
    /**
     * The discount and the coupon are independent; setting one neither sets nor checks the other.
     */
    private double ydesconto;
    private String ycupao;
    private String userID;
    private String pickupTime;
    private String deliveryAddress;
    /**
     * Coordinates are kept as strings, so no number format or range is enforced here.
     */
    private String deliveryLatitude;
    private String deliveryLongitude;

    /**
     * This is the only constructor, so a table number is always needed, even for take-away or
     * delivery orders.
     */
    public OrderingRequest(int mesa) {
        super(mesa);
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public ArrayList<Consumo> getProdutos() {
        return produtos;
    }

    public void setProdutos(ArrayList<Consumo> produtos) {
        this.produtos = produtos;
    }

    public boolean getPago() {
        return pago;
    }

    public void setPago(boolean pago) {
        this.pago = pago;
    }

    public CodPaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(CodPaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public double getYdesconto() {
        return ydesconto;
    }

    public void setYdesconto(double ydesconto) {
        this.ydesconto = ydesconto;
    }

    public String getYcupao() {
        return ycupao;
    }

    public void setYcupao(String ycupao) {
        this.ycupao = ycupao;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryLatitude() {
        return deliveryLatitude;
    }

    public void setDeliveryLatitude(String deliveryLatitude) {
        this.deliveryLatitude = deliveryLatitude;
    }

    public String getDeliveryLongitude() {
        return deliveryLongitude;
    }

    public void setDeliveryLongitude(String deliveryLongitude) {
        this.deliveryLongitude = deliveryLongitude;
    }
}
