// Stand-in for blongho worldCountryData's Country: ISO code and name (from java.util.Locale) and a placeholder flag.
package com.blongho.country_data;

import java.util.Locale;

public class Country {
    private final String alpha2;
    private final int flagResource;

    Country(String alpha2, int flagResource) {
        this.alpha2 = alpha2;
        this.flagResource = flagResource;
    }

    /** Lower-case ISO 3166 alpha-2 code; "xx" for the world. */
    public String getAlpha2() { return alpha2; }

    /** The name in the device's language. */
    public String getName() {
        return alpha2.equals("xx") ? "World" : new Locale("", alpha2).getDisplayCountry();
    }

    public int getFlagResource() { return flagResource; }

    @Override
    public String toString() { return getName(); }
}
