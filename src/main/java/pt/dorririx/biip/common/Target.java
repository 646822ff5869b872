/*
 * Holds the table, seat, country code and lock flag that are sent as the target of a request.
 */
package pt.dorririx.biip.common;

import java.util.Locale;

public class Target {
    private int mesa;
    private int lugar;
    private String lang;
    private boolean bloquear;

    public Target(int mesa, boolean bloquear) {
        this.mesa = mesa;
        this.lugar = 0;
        // Locale.getCountry gives the device's country code, such as "PT", not a language code.
        // lugar starts at 0 until setLugar is called.
        this.lang = Locale.getDefault().getCountry();
        this.bloquear = bloquear;
    }

    public boolean isBloquear() {
        return bloquear;
    }

    public void setBloquear(boolean bloquear) {
        this.bloquear = bloquear;
    }

    public int getMesa() {
        return mesa;
    }

    public void setMesa(int mesa) {
        this.mesa = mesa;
    }

    public int getLugar() {
        return lugar;
    }

    public void setLugar(int lugar) {
        this.lugar = lugar;
    }

    public String getLang() {
        return lang;
    }

    @SuppressWarnings("unused")
    public void setLang(String lang) {
        this.lang = lang;
    }
}
