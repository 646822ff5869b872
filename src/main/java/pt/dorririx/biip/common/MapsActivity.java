/*
 * Lets the user pick a location and returns it as an android.location.Address under the "address"
 * extra. onCreate wires the Places autocomplete box and the save button, and requests the map
 * asynchronously. When onMapReady runs, it shows the address passed in by the caller; with none,
 * it checks GPS and moves to the device's last known location. Picking an autocomplete result and
 * long-pressing the map both go through createMarker, which stores the resolved Address in
 * currentAddress and shows or hides the save button to match. Saving finishes with RESULT_OK.
 */
package pt.dorririx.biip.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pt.dorririx.biip.R;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "MapsActivity";
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Zoom used whenever the camera jumps to one point: the device location, the fallback location
     * or a passed-in address.
     */
    private static final int DEFAULT_ZOOM = 19;

    /**
     * Camera target used only when the last-location task fails.
     */
    private final LatLng defaultLocation = new LatLng(38.736946, -9.142685);
    private GoogleMap mMap;
    private Geocoder geocoder;
    private boolean locationPermissionGranted;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private static final String KEY_LOCATION = "location";
    private AutocompleteSupportFragment autocompleteFragment;
    private FloatingActionButton fab;
    /**
     * Value the save button returns. Every path that sets it to null also hides the button.
     */
    private Address currentAddress;
    /**
     * Restored in onCreate, written back in onSaveInstanceState, set by getDeviceLocation and
     * cleared when permission is missing.
     */
    private Location lastKnownLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            lastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
        }

        setContentView(R.layout.activity_maps);

        // Places must be initialised, with the key from a string resource, before the autocomplete
        // fragment can search.
        Places.initialize(getApplicationContext(),getString(R.string.gibberish));
        Places.createClient(this);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        geocoder = new Geocoder(this);
        // Look up the map and autocomplete fragments
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        if(autocompleteFragment != null) {
            // LAT_LNG must stay in this list. Without it getLatLng() returns null, and every
            // selection takes the clearing branch below.
            autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG));
            // Suggestions are limited to the country of the device's default locale.
            autocompleteFragment.setCountry(Locale.getDefault().getCountry());
            autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(@NonNull Place place) {
                    if(place.getLatLng() != null) {
                        createMarker(place.getLatLng(), place);
                    }
                    else {
                        // A place without coordinates can't be marked, so the selection is dropped
                        // and saving is disabled.
                        currentAddress = null;
                        fab.hide();
                        mMap.clear();
                    }
                }

                @Override
                public void onError(@NonNull Status status) {
                }
            });
        }

        // fab is assigned after the listener above is set. This works because that listener only
        // runs on a later user selection.
        fab = findViewById(R.id.fabMap);
        fab.setOnClickListener(view -> savePlace());

        if(mapFragment != null) {
            // onMapReady arrives later; mMap stays null until then.
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * If GPS is off, asks the user what to do. OK opens location settings, and the result callback
     * reads the location on return. Cancel reads the last known location without enabling GPS.
     */
    private void checkGPSEnabled() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps_enabled) {
            getDeviceLocation();
        } else {
            Utils.showMessage(this, R.string.no_gps, R.string.gps_precision, R.string.cancelar, android.R.string.ok, (dialog, which) -> {
                        Intent gpsOptionsIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        enableGPSIntent.launch(gpsOptionsIntent);
                    },
                    (dialog, which) -> getDeviceLocation());
        }
    }

    /**
     * Registered as a field initialiser so it exists before the activity starts, as the Activity
     * Result API requires. The result code is ignored, and the location is read either way.
     */
    ActivityResultLauncher<Intent> enableGPSIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> getDeviceLocation());

    /**
     * If currentAddress is null, the caller still gets RESULT_OK, with a null "address" extra.
     */
    private void savePlace() {
        Intent intent = new Intent();
        intent.putExtra("address", currentAddress);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Styles the search input inside the autocomplete fragment. requireView works here because
        // the fragment's view exists by onStart.
        View autocompleteView = autocompleteFragment.requireView();
        EditText etPlace = autocompleteView.findViewById(R.id.places_autocomplete_search_input);
        etPlace.setTypeface(ResourcesCompat.getFont(this, R.font.avenirltstd_book));
        // setTextSize(float) treats 20 as scaled pixels (sp).
        etPlace.setTextSize(20);
        etPlace.setTextColor(getResources().getColor(R.color.colorPrimary, null));
        etPlace.setHintTextColor(getResources().getColor(R.color.textHint, null));

        Utils.hideProgress();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The location is saved only once the map exists, so a save before onMapReady drops a
        // location restored in onCreate.
        if (mMap != null) {
            outState.putParcelable(KEY_LOCATION, lastKnownLocation);
        }
        super.onSaveInstanceState(outState);
    }

    private void getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // When permission is already granted, only the flag is set; onMapReady calls
            // updateLocationUI right after.
            locationPermissionGranted = true;
        } else {
            // The answer arrives in onRequestPermissionsResult under request code 1.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is reset first, so a denial, an empty (cancelled) result or another request
        // code leaves it false.
        locationPermissionGranted = false;
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true;
                // Only a grant refreshes the map's location layer here; the camera is not moved.
                updateLocationUI();
            }
        }
    }

    /**
     * Resolves an Address for a point: first from the selected Place via Utils, otherwise by
     * reverse geocoding for at most one result. A found address is labelled with street, number,
     * postal code and locality, and saving is enabled. With none, the label is the raw coordinates
     * and saving is disabled. Either way the map is cleared to a single marker and the camera pans
     * to it.
     */
    private void createMarker(LatLng latLng, Place place) {
        List<Address> addresses = null;
        if(place != null) {
            Address placeAddress = Utils.getAddressFromPlace(place);
            if (placeAddress != null) {
                addresses = new ArrayList<>();
                addresses.add(placeAddress);
            }
        }

        // If no address could be obtained from the selected place
        if(addresses == null) {
            // Use the reverse search of the geocoder to get the address the user selected
            try {
                // This overload of getFromLocation blocks the calling thread and can return an
                // empty list. An IOException leaves addresses null, and both cases fall to the
                // coordinates branch.
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String markerHeader;
        if(addresses != null && addresses.size() > 0){
            currentAddress = addresses.get(0);
            // Overwrites the geocoded coordinates with the tapped or selected point, so the
            // returned address sits exactly at the marker.
            currentAddress.setLatitude(latLng.latitude);
            currentAddress.setLongitude(latLng.longitude);
            String thoroughfare = currentAddress.getThoroughfare() == null ? "" : currentAddress.getThoroughfare();
            String subThoroughfare = currentAddress.getSubThoroughfare() == null ? "" : currentAddress.getSubThoroughfare();
            String postalCode = currentAddress.getPostalCode() == null ? "" : currentAddress.getPostalCode();
            String locality = currentAddress.getLocality() == null ? "" : currentAddress.getLocality();
            // Missing parts become empty strings. Street "Rua A", no number, postal code
            // "1000-001" and no locality give "Rua A  1000-001 ", with a doubled and a trailing
            // space.
            markerHeader = thoroughfare + " " + subThoroughfare + " " + postalCode + " " + locality;
            fab.show();
        }
        else {
            // For example, coordinates (1.5, 2.25) give the title "1.5, 2.25".
            markerHeader = "" + latLng.latitude + ", " + latLng.longitude;
            currentAddress = null;
            fab.hide();
        }

        // Clearing first keeps at most one marker on the map.
        mMap.clear();
        Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(markerHeader));
        if(marker != null) {
            marker.showInfoWindow();
        }
        // animateCamera keeps the current zoom, unlike the newLatLngZoom jumps elsewhere.
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Toast.makeText(this, R.string.long_click_for_address, Toast.LENGTH_SHORT).show();

        mMap = googleMap;
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // A long press has no Place, so createMarker reverse geocodes. On success, the search box
        // is filled with the street and number to mirror the choice.
        mMap.setOnMapLongClickListener(latLng -> {
            createMarker(latLng, null);
            if(currentAddress != null) {
                String thoroughfare = currentAddress.getThoroughfare() == null ? "" : currentAddress.getThoroughfare();
                String subthroughfare = currentAddress.getSubThoroughfare() == null ? "" : currentAddress.getSubThoroughfare();
                autocompleteFragment.setText(thoroughfare + " " + subthroughfare);
            }
        });
        // Permission is requested before updateLocationUI. If it is not yet granted,
        // updateLocationUI turns the location layer off and asks again.
        getLocationPermission();
        updateLocationUI();

        // An address passed in by the caller is shown at its stored coordinates, and saving is
        // enabled at once. Without one, the map starts from the device location.
        currentAddress = getIntent().getParcelableExtra("address");
        if(currentAddress == null) {
            checkGPSEnabled();
        } else {
            LatLng latlng = new LatLng(currentAddress.getLatitude(),currentAddress.getLongitude());
            String thoroughfare = currentAddress.getThoroughfare() == null ? "" : currentAddress.getThoroughfare();
            String subThoroughfare = currentAddress.getSubThoroughfare() == null ? "" : currentAddress.getSubThoroughfare();
            String postalCode = currentAddress.getPostalCode() == null ? "" : currentAddress.getPostalCode();
            String locality = currentAddress.getLocality() == null ? "" : currentAddress.getLocality();
            String markerHeader = thoroughfare + " " + subThoroughfare + " " + postalCode + " " + locality;
            Marker marker = mMap.addMarker(new MarkerOptions().position(latlng).title(markerHeader));
            if(marker != null) {
                marker.showInfoWindow();
            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, DEFAULT_ZOOM));
            // Only the street goes into the search box here, while the long-press path also adds
            // the number.
            autocompleteFragment.setText(currentAddress.getThoroughfare());
            fab.show();
        }
    }

    /**
     * Turns the my-location layer and its button on or off to match locationPermissionGranted, and
     * returns at once before the map is ready. A SecurityException from setMyLocationEnabled is
     * logged instead of crashing.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            if (locationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                lastKnownLocation = null;
                getLocationPermission();
            }
        } catch (SecurityException e)  {
            if(e.getMessage() != null) {
                Log.e("Exception: %s", e.getMessage());
            }
        }
    }

    /**
     * Asks the fused provider for its cached last location and centres the map on it at
     * DEFAULT_ZOOM. A successful task with a null result leaves the camera where it is. A failed
     * task falls back to defaultLocation and hides the location button. Without permission nothing
     * happens.
     */
    private void getDeviceLocation() {
        try {
            if (locationPermissionGranted) {
                fusedLocationProviderClient.getLastLocation()
                        .addOnCompleteListener(this, task -> {
                            if (task.isSuccessful()) {
                                // Set the map's camera position to the current location of the device.
                                lastKnownLocation = task.getResult();
                                if (lastKnownLocation != null) {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                            new LatLng(lastKnownLocation.getLatitude(),
                                                    lastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                                }
                            } else {
                                Log.d(TAG, "Current location is null. Using defaults.");
                                Log.e(TAG, "Exception: %s", task.getException());
                                mMap.moveCamera(CameraUpdateFactory
                                        .newLatLngZoom(defaultLocation, DEFAULT_ZOOM));
                                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                            }
                        });
            }
        } catch (SecurityException e)  {
            Log.e("Exception: %s", e.getMessage(), e);
        }
    }
}
