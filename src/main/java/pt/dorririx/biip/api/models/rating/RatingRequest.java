/*
 * Rating submission with a rate, an optional comment, the process it refers to and the chosen
 * tags.
 */
package pt.dorririx.biip.api.models.rating;

import java.util.ArrayList;

public class RatingRequest {

    private int rate;
    private String comentario;
    private String process;
    /**
     * Starts empty, so getTags is non-null unless setTags is given null.
     */
    private ArrayList<RatingTag> tags = new ArrayList<>();

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public ArrayList<RatingTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<RatingTag> tags) {
        this.tags = tags;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
