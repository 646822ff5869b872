// Stand-in for Maps' GoogleMap: keeps markers, camera and map type, shows them as text in the fragment's plain view
// and hands long-presses (the pressed point, Web Mercator from the camera) to the app's listener.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.widget.TextView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final Context context;
    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocation;
    private OnMapLongClickListener longClickListener;
    private float touchX = Float.NaN, touchY = Float.NaN;

    GoogleMap(TextView view) {
        this.view = view;
        context = view.getContext();
        view.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = e.getX();
                touchY = e.getY();
            }
            return false;
        });
        view.setOnLongClickListener(v -> {
            if (longClickListener == null || !uiSettings.allGestures) return false;
            float dx = Float.isNaN(touchX) ? 0 : touchX - v.getWidth() / 2f, dy = Float.isNaN(touchY) ? 0 : touchY - v.getHeight() / 2f;
            touchX = touchY = Float.NaN;
            longClickListener.onMapLongClick(pointAt(dx / v.getResources().getDisplayMetrics().density, dy / v.getResources().getDisplayMetrics().density));
            return true;
        });
        refresh();
    }

    /** The point dx, dy dp from the centre of the view. */
    private LatLng pointAt(double dx, double dy) {
        double size = 256 * Math.pow(2, zoom), s = Math.sin(Math.toRadians(target.latitude));
        double x = (target.longitude + 180) / 360 * size + dx;
        double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size + dy;
        double n = Math.PI - 2 * Math.PI * y / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
    }

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * The type only changes the number in the text line, since nothing is drawn, unlike Maps,
     * which switches its tiles.
     */
    public void setMapType(int type) {
        mapType = type;
        refresh();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) { longClickListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::refresh);
        markers.add(marker);
        refresh();
        return marker;
    }

    public void clear() {
        markers.clear();
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = Math.max(2, Math.min(21, update.zoom));
        refresh();
    }

    /**
     * Moves the camera at once, with no animation, unlike Maps, which animates the change.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        myLocation = enabled;
        refresh();
    }

    private void refresh() {
        StringBuilder b = new StringBuilder("Map ").append(mapType).append(": ").append(target.latitude).append(", ")
                .append(target.longitude).append(" zoom ").append(zoom).append(myLocation ? " (my location)" : "");
        for (Marker m : markers)
            b.append("\n\u25CF ").append(m.getPosition().latitude).append(", ").append(m.getPosition().longitude)
                    .append(m.isInfoWindowShown() && m.getTitle() != null ? " \u2014 " + m.getTitle() : "");
        view.setText(b);
    }
}
