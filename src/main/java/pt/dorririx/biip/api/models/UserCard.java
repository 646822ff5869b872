/*
 * A saved payment card as the API returns it, with masked details and expiry, plus a local
 * selected flag. It is Serializable, so it can be stored or passed as a Java serialized object.
 */
package pt.dorririx.biip.api.models;

import java.io.Serializable;

public class UserCard implements Serializable {

    private int id;
    private int user_id;
    /**
     * Held as an int, so it compares and displays as a number.
     */
    private int last4Digits;
    private String holder;
    private int expiryMonth;
    private int expirtyYear;
    /**
     * Kept alongside the separate month and year values; the getters return each one as received.
     */
    private String expiryDate;
    /**
     * Client-side state that no getter here derives from the card data; it changes only through
     * setSelected.
     */
    private boolean selected = false;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getLast4Digits() {
        return last4Digits;
    }

    public String getHolder() {
        return holder;
    }

    public int getExpiryMonth(){
        return expiryMonth;
    }

    public int getExpirtyYear(){
        return expirtyYear;
    }

    public String getExpiryDate () {return expiryDate;}

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
