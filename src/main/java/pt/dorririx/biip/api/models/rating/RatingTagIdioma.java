/*
 * Rating tags split into English and Portuguese lists.
 */
package pt.dorririx.biip.api.models.rating;

import java.util.ArrayList;

public class RatingTagIdioma {
    public ArrayList<RatingTag> en;
    public ArrayList<RatingTag> pt;
}
