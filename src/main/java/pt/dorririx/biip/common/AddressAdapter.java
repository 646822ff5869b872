/*
 * Binds a list of Address models to rows of the nif_item layout. Each row shows the entry's tag,
 * followed by its morada when that is non-empty. When deletion is allowed, the row also shows a
 * delete icon that reports the row position through OnDeleteClickListener. The adapter removes
 * nothing itself; what happens to that position is up to the listener.
 */
package pt.dorririx.biip.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.Address;

public class AddressAdapter extends ArrayAdapter<Address> {
    private final OnDeleteClickListener listener;
    private final boolean allowDelete;

    public AddressAdapter(Context context, ArrayList<Address> addresses, boolean allowDelete, OnDeleteClickListener listener) {
        super(context, 0, addresses);
        this.allowDelete = allowDelete;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final Address item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.nif_item, parent, false);
        }
        // Lookup view for data population
        if (item != null) {
            TextView itemText = convertView.findViewById(R.id.list_item);
            // An empty morada drops the separator, so tag "Home" shows "Home", while morada "Rua
            // X" gives "Home - Rua X". getMorada() must not return null, or equals throws.
            String moradaSuffix = !item.getMorada().equals("") ? " - " + item.getMorada() : "";
            itemText.setText(String.format("%s%s", item.getTag(), moradaSuffix));

            ImageView deleteButton = convertView.findViewById(R.id.btDelete);

            if (allowDelete) {
                deleteButton.setVisibility(View.VISIBLE);
                // The lambda captures this binding's position, so each rebinding of a recycled
                // view replaces the listener with one for its new row.
                deleteButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                });

            }

        }

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
