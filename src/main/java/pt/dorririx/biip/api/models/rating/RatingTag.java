/*
 * Holds one label string, readable only through its getter.
 */
package pt.dorririx.biip.api.models.rating;

public class RatingTag {
    private String label;

    public String getLabel() {
        return label;
    }
}
