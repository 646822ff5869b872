/*
 * Holds a list of integers under cartoes; it stays null until setCartoes is called.
 */
package pt.dorririx.biip.api.models;

import java.util.ArrayList;

public class UserCardRequest {

    private ArrayList<Integer> cartoes;

    public ArrayList<Integer> getCartoes() {
        return cartoes;
    }

    public void setCartoes(ArrayList<Integer> cartoes) {
        this.cartoes = cartoes;
    }

}
