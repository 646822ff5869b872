/*
 * Serializable holder of one address, so it can travel whole in an Intent or Bundle. Each field
 * has a getter and, except id, a setter. Values are stored as given, with no trimming or checks.
 */
package pt.dorririx.biip.api.models;

import java.io.Serializable;

/**
 * A saved delivery address. Coordinates are kept as text, as the backend sends them.
 */
public class Address implements Serializable {
    /**
     * No setter, so an Address built here keeps 0.
     */
    private int id;
    private String tag;
    private String morada;
    private String morada2;
    private String codigo_postal;
    private String localidade;
    /**
     * Kept as text, not numbers: converting them and handling null or non-numeric values is left
     * to the reader.
     */
    private String latitude;
    private String longitude;

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMorada() {
        return morada;
    }

    public void setMorada(String morada) {
        this.morada = morada;
    }

    public String getMorada2() {
        return morada2;
    }

    public void setMorada2(String morada2) {
        this.morada2 = morada2;
    }

    public String getCodigo_postal() {
        return codigo_postal;
    }

    public void setCodigo_postal(String codigo_postal) {
        this.codigo_postal = codigo_postal;
    }

    public String getLocalidade() {
        return localidade;
    }

    public void setLocalidade(String localidade) {
        this.localidade = localidade;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
