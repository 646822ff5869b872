/*
 * Rating response whose list is stored as data.
 */
package pt.dorririx.biip.api.models.rating;

import java.util.ArrayList;

import pt.dorririx.biip.api.models.BaseResponse;

public class RatingResponse extends BaseResponse {
    /**
     * Named data to match the payload key, though the accessors expose it as rate.
     */
    private ArrayList<RatingValue> data;

    public ArrayList<RatingValue> getRate() {
        return data;
    }

    public void setRate(ArrayList<RatingValue> rate) {
        this.data = rate;
    }
}
