/*
 * Feeds a list of toggle buttons, one per rating tag of a chosen rating value, with labels in the
 * device language, and records which buttons are switched on. setRatingValue picks the tag list
 * and resets a parallel flag array. getView binds each button to its slot in that array, and
 * getSelectedTags reads back the tags whose flag is set. setRatingValue has to run with a matching
 * value before getSelectedTags, because the flag array is only created there.
 */
package pt.dorririx.biip.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.rating.RatingTag;
import pt.dorririx.biip.api.models.rating.RatingValue;

public class ReviewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<RatingValue> ratingValues;
    /**
     * The lowercased device language code, for example "pt", is used as a field name when
     * getRatingTagsForValue reads the tags by reflection.
     */
    private final String language = Locale.getDefault().getLanguage().toLowerCase();
    /**
     * One flag per entry of ratingTags, at the same index.
     */
    private boolean[] selected;
    private ArrayList<RatingTag> ratingTags;

    ReviewAdapter(Context context, ArrayList<RatingValue> ratingValues) {
        this.context = context;
        this.ratingValues = ratingValues;
        ratingTags = null;
    }

    /**
     * Scans ratingValues and uses the first entry whose value matches. If none matches it returns
     * null, and the list then shows no rows.
     */
    private ArrayList<RatingTag> getRatingTagsForValue(int value) {
        for (RatingValue ratingValue : ratingValues) {
            if (ratingValue.getValue() == value) {
                ArrayList<RatingTag> tags = null;
                try {
                    // Reads the public field of the tags object named by the language code, so
                    // "en" reads tags.en. A language with no such field falls through to the
                    // catch.
                    tags = (ArrayList<RatingTag>) ratingValue.getTags().getClass()
                            .getField(language).get(ratingValue.getTags());
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    // The fallback tries English first, then Portuguese.
                    tags = ratingValue.getTags().en;
                    if (tags == null) {
                        tags = ratingValue.getTags().pt;
                    }
                }
                return tags;
            }
        }
        return null;
    }

    /**
     * Reallocating selected keeps it the same length as ratingTags, because getView and
     * getSelectedTags index both by position.
     */
    void setRatingValue(int value) {
        ratingTags = getRatingTagsForValue(value);
        if (ratingTags != null) {
            selected = new boolean[ratingTags.size()];
            Arrays.fill(selected, false);
        }
        notifyDataSetChanged();
    }

    ArrayList<RatingTag> getSelectedTags() {
        ArrayList<RatingTag> tags = new ArrayList<>();
        // The index i addresses both selected and ratingTags, which works because both have the
        // same length after setRatingValue.
        for (int i = 0; i <= selected.length - 1; ++i) {
            if (selected[i]) {
                tags.add(ratingTags.get(i));
            }
        }
        return tags;
    }

    @Override
    public int getCount() {
        // With no tags loaded the list reports zero rows, so getView is never asked for a
        // position.
        return ratingTags == null ? 0 : ratingTags.size();
    }

    @Override
    public Object getItem(int position) {
        return ratingTags == null ? null : ratingTags.get(position);
    }

    private void toggleChange(int position, boolean value) {
        selected[position] = value;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so nothing should rely on item ids to tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.review_button, parent, false);
        }
        ToggleButton cb = convertView.findViewById(R.id.reviewButton);
        cb.setTextOff(ratingTags.get(position).getLabel());
        cb.setTextOn(ratingTags.get(position).getLabel());
        // Recycled views arrive with an older position's listener, so it is cleared before
        // setChecked and replaced on every bind.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(selected[position]);
        // The lambda captures this bind's position, so a tap writes the flag of the row currently
        // shown.
        cb.setOnCheckedChangeListener((buttonView, isChecked) ->
                toggleChange(position, isChecked));

        return convertView;
    }
}
