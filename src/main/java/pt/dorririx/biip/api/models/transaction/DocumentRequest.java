/*
 * Request that identifies a document by its pdf_hash.
 */
package pt.dorririx.biip.api.models.transaction;

public class DocumentRequest {

    private String pdf_hash;

    public DocumentRequest(String pdf_hash) {
        this.pdf_hash = pdf_hash;
    }

    public String getPdf_hash() {
        return pdf_hash;
    }

    public void setPdf_hash(String pdf_hash) {
        this.pdf_hash = pdf_hash;
    }
}
