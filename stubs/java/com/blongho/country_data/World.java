// Stand-in for blongho worldCountryData's World: the countries of java.util.Locale.getISOCountries(); every flag is
// the app's drawable flag_placeholder if it has one, else a framework icon.
package com.blongho.country_data;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class World {
    private static final List<Country> COUNTRIES = new ArrayList<>();
    private static Country world;

    private World() {}

    public static synchronized void init(Context context) {
        if (world != null) return;
        int flag = context.getResources().getIdentifier("flag_placeholder", "drawable", context.getPackageName());
        if (flag == 0) flag = android.R.drawable.ic_menu_mapmode;
        for (String code : Locale.getISOCountries()) COUNTRIES.add(new Country(code.toLowerCase(Locale.ROOT), flag));
        world = new Country("xx", flag);
    }

    public static synchronized List<Country> getAllCountries() { return new ArrayList<>(COUNTRIES); }

    /** By alpha-2 or alpha-3 code or by name, ignoring case; the world ("xx") when none matches. */
    public static synchronized Country getCountryFrom(String country) {
        if (country != null)
            for (Country c : COUNTRIES)
                if (c.getAlpha2().equalsIgnoreCase(country) || c.getName().equalsIgnoreCase(country)
                        || new Locale("", c.getAlpha2()).getISO3Country().equalsIgnoreCase(country)) return c;
        return world;
    }

    public static int getFlagOf(String country) { return getCountryFrom(country).getFlagResource(); }
}
