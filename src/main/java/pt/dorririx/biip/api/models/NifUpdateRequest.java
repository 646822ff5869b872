/*
 * Adds contribuinteAtual to the fields inherited from Nif, so one request sends both.
 */
package pt.dorririx.biip.api.models;

public class NifUpdateRequest  extends Nif {

    private String contribuinteAtual;

    public String getContribuinteAtual() {
        return contribuinteAtual;
    }

    public void setContribuinteAtual(String contribuinteAtual) {
        this.contribuinteAtual = contribuinteAtual;
    }
}
