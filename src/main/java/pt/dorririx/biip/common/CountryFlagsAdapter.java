/*
 * ArrayAdapter over Country items whose rows show the country name with its flag at the start
 * side, reusing recycled rows. getIndexOf maps an alpha-2 code back to a position by a linear
 * search.
 */
package pt.dorririx.biip.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blongho.country_data.Country;

import java.util.List;

import pt.dorririx.biip.R;

/**
 * List adapter for countries; each row shows the flag followed by the country name.
 */
public class CountryFlagsAdapter extends ArrayAdapter<Country> {

    public CountryFlagsAdapter(Context context, List<Country> countries) {
        // The base keeps nif_item for the views it builds itself, and getView below inflates it
        // directly.
        super(context, R.layout.nif_item, countries);
    }

    /**
     * Returns the position of the country with this ISO alpha-2 code, ignoring case, or -1.
     */
    public int getIndexOf(String alpha2) {
        // Returns the first match, so a duplicate code gives the earliest position. A null code
        // never matches, since equalsIgnoreCase(null) is false. Example: pt finds PT, and a code
        // absent from the list gives -1.
        for (int i = 0; i < getCount(); i++) {
            Country country = getItem(i);
            if (country != null && country.getAlpha2().equalsIgnoreCase(alpha2)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.nif_item, parent, false);
        }
        Country country = getItem(position);
        TextView textView = convertView.findViewById(R.id.list_item);
        // A null item leaves a recycled row showing its previous country.
        if (country != null) {
            textView.setText(country.getName());
            // Relative placement puts the flag on the right in right-to-left layouts, and
            // intrinsic bounds keep the drawable's own size.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(country.getFlagResource(), 0, 0, 0);
        }
        return convertView;
    }
}
