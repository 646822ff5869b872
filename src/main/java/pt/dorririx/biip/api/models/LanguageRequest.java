/*
 * Carries the device's default locale language code, lower-cased, fixed when the request is
 * constructed.
 */
package pt.dorririx.biip.api.models;

import java.util.Locale;

public class LanguageRequest {

    private final String lingua;

    public LanguageRequest() {
        this.lingua = Locale.getDefault().getLanguage().toLowerCase();
    }

    public String getLingua() {
        return lingua;
    }
}
