/*
 * A consumption line that extends BaseLinha with nested sub-items and a Freebee position.
 */
package pt.dorririx.biip.api.models.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsumoLinha extends BaseLinha implements Serializable{
    /**
     * Recursive: each sub-item is itself a ConsumoLinha that may hold further sub-items. It starts
     * as an empty list.
     */
    private ArrayList<ConsumoLinha> SubItems = new ArrayList<>();

    public ArrayList<ConsumoLinha> getSubItems() {
        return SubItems;
    }

    public void setSubItems(ArrayList<ConsumoLinha> subItems) {
        SubItems = subItems;
    }

    /***** FreeBee's *****/
    private int posicao_freebee;

    public int getPosicao_freebee() {
        return posicao_freebee;
    }

    public void setPosicao_freebee(int posicao_freebee) {
        this.posicao_freebee = posicao_freebee;
    }
}
