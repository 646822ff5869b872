// Stand-in for Maps' SupportMapFragment: an androidx Fragment whose view is a plain text view of the map's state.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the Maps fragment, which shows a real map view, this stub's view is a plain
        // TextView that the GoogleMap is built around.
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setLongClickable(true);
        map = new GoogleMap(view);
        for (OnMapReadyCallback c : pending) post(c);
        pending.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) pending.add(callback);
        else post(callback);
    }

    private void post(OnMapReadyCallback callback) {
        GoogleMap m = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(m));
    }
}
