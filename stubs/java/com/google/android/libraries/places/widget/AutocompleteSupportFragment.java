// Stand-in for the Places SDK's AutocompleteSupportFragment: its view is a search field (id
// places_autocomplete_search_input when the app defines it); the entry is looked up with android.location.Geocoder
// on the IME action / enter and the Place (only the requested fields) goes to the listener.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.StandInHttp;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> fields = Arrays.asList(Place.Field.values());
    private String country;
    private AutocompleteActivityMode mode = AutocompleteActivityMode.OVERLAY;
    private PlaceSelectionListener listener;
    private CharSequence text;
    private EditText input;
    private Geocoder geocoder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        geocoder = new Geocoder(inflater.getContext());
        int id = getResources().getIdentifier("places_autocomplete_search_input", "id", inflater.getContext().getPackageName());
        input.setId(id != 0 ? id : View.generateViewId());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint("Search");
        input.setText(text);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
            // Search runs only on the IME action or enter and takes the first match directly,
            // unlike Places, which shows predictions while typing.
            search(v.getText().toString().trim());
            return true;
        });
        return input;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        text = input.getText();
        input = null;
    }

    public void setPlaceFields(List<Place.Field> placeFields) { fields = new ArrayList<>(placeFields); }

    /**
     * The country only filters the up to five Geocoder results afterwards, unlike Places, which
     * restricts the search itself, so a match outside those results gives an error.
     */
    public void setCountry(String country) { this.country = country; }

    /**
     * Kept but never read: no overlay or full-screen activity opens, because the field itself is
     * the search box.
     */
    public void setActivityMode(AutocompleteActivityMode mode) { this.mode = mode; }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) { this.listener = listener; }

    public void setText(CharSequence text) {
        this.text = text;
        if (input != null) input.setText(text);
    }

    private void search(String query) {
        if (query.isEmpty() || listener == null) return;
        TaskCompletionSource<List<Address>> found = new TaskCompletionSource<>();
        if (Build.VERSION.SDK_INT >= 33)
            geocoder.getFromLocationName(query, 5, new Geocoder.GeocodeListener() {
                @Override public void onGeocode(List<Address> addresses) { found.trySetResult(addresses); }
                @Override public void onError(String message) { found.trySetException(new IOException(message)); }
            });
        else StandInHttp.IO.execute(() -> {
            try {
                found.setResult(geocoder.getFromLocationName(query, 5));
            } catch (IOException e) {
                found.setException(e);
            }
        });
        found.getTask().addOnCompleteListener(task -> {
            if (listener == null) return;
            if (!task.isSuccessful()) {
                // Every Geocoder failure is reported as NETWORK_ERROR, whatever its cause.
                listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(task.getException().getMessage())));
                return;
            }
            if (task.getResult() != null) for (Address a : task.getResult())
                if (country == null || country.isEmpty() || country.equalsIgnoreCase(a.getCountryCode())) {
                    listener.onPlaceSelected(toPlace(a));
                    return;
                }
            listener.onError(new Status(CommonStatusCodes.ERROR, "No place found for " + query));
        });
    }

    private Place toPlace(Address a) {
        List<AddressComponent> parts = new ArrayList<>();
        add(parts, a.getSubThoroughfare(), "street_number");
        add(parts, a.getThoroughfare(), "route");
        add(parts, a.getLocality(), "locality", "political");
        add(parts, a.getPostalCode(), "postal_code");
        add(parts, a.getCountryName(), "country", "political");
        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        String name = a.getFeatureName() != null ? a.getFeatureName() : line;
        return new Place(
                fields.contains(Place.Field.ID) ? Integer.toHexString((line + a.getLatitude() + a.getLongitude()).hashCode()) : null,
                fields.contains(Place.Field.NAME) ? name : null,
                fields.contains(Place.Field.ADDRESS) ? line : null,
                fields.contains(Place.Field.ADDRESS_COMPONENTS) ? AddressComponents.newInstance(parts) : null,
                fields.contains(Place.Field.LAT_LNG) && a.hasLatitude() && a.hasLongitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null);
    }

    private static void add(List<AddressComponent> parts, String name, String... types) {
        if (name != null && !name.isEmpty()) parts.add(AddressComponent.newInstance(name, types));
    }
}
