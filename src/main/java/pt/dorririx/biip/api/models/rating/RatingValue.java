package pt.dorririx.biip.api.models.rating;

/**
 * Tags offered for one star value, per language.
 */
public class RatingValue {
    private int value;
    private RatingTagIdioma tags;

    public int getValue() {
        return value;
    }

    public RatingTagIdioma getTags() {
        return tags;
    }
}
