/*
 * Lists countries from three string-array resources (names, dial prefixes, ISO codes) that are
 * matched by index, and translates between them. Each lookup finds a value's index in one list
 * with indexOf and reads the same index from another list. It returns "" when the value is absent
 * (index -1) or the index falls outside the target list. Rows show the country name, plus its
 * prefix when showPrefixes is set.
 */
package pt.dorririx.biip.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import pt.dorririx.biip.R;

public class CountryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> countries;
    private final ArrayList<String> prefixes;
    private final ArrayList<String> isoCodes;
    private final boolean showPrefixes;

    public CountryAdapter(Context context, boolean showPrefixes) {
        this.context = context;
        this.showPrefixes = showPrefixes;
        // The three arrays must have the same order and length. Otherwise a country is paired with
        // another entry's prefix or ISO code, or its prefix comes back as "".
        countries = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.countrys)));
        prefixes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.prefixes)));
        isoCodes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.isoCodes)));
    }

    /**
     * Needs an exact string match and returns -1 when the prefix is absent.
     */
    public int getIndexOf(String value) {
        return prefixes.indexOf(value);
    }

    public int getIndexOfCountry(String value) {
        return countries.indexOf(value);
    }

    public String getPrefix(int position) {
        return (position >= 0 && position < prefixes.size()) ? prefixes.get(position) : "";
    }

    /**
     * For a country at index 5 this returns prefixes[5]. An unknown name gives -1, which fails the
     * bounds check and yields "".
     */
    public String getPrefixForCountryName(String country) {
        int index = countries.indexOf(country);
        return (index >= 0 && index < prefixes.size()) ? prefixes.get(index) : "";
    }

    public String getCountry(int position) {
        return (position >= 0 && position < countries.size()) ? countries.get(position) : "";
    }

    public String getCountryNameForIsoCode(String code) {
        int index = isoCodes.indexOf(code);
        return (index >= 0 && index < countries.size()) ? countries.get(index) : "";
    }

    /**
     * If several countries share a dial code, indexOf finds the first, so the ISO code of the
     * earliest entry is returned.
     */
    public String getISOCodeForDialCode(String dialCode) {
        int index = prefixes.indexOf(dialCode);
        return (index >= 0 && index < isoCodes.size()) ? isoCodes.get(index) : "";
    }

    public String getISOCodeForCountryName(String name) {
        int index = countries.indexOf(name);
        return (index >= 0 && index < isoCodes.size()) ? isoCodes.get(index) : "";
    }

    @Override
    public int getCount() {
        // The count follows the names list alone, so a shorter prefixes list only makes getPrefix
        // return "" for the extra rows.
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a display string rather than a model. With a missing prefix it ends in a
        // trailing space.
        return getCountry(position) + " " + getPrefix(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.nif_item, parent, false);
        }
        TextView textView = view.findViewById(R.id.list_item);
        if (showPrefixes) {
            textView.setText(String.format("%s %s", getCountry(position), getPrefix(position)));
        } else {
            textView.setText(getCountry(position));
        }
        return view;
    }
}
