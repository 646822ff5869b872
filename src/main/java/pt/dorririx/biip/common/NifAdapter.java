/*
 * Builds the list rows for Nif entries, showing each one's contribuinte plus its nome when
 * present, and optionally a delete icon. When a row's delete icon is tapped, the adapter reports
 * that row's position through OnDeleteClickListener. It leaves removing the entry and refreshing
 * the list to the caller.
 */
package pt.dorririx.biip.common;

import android.annotation.SuppressLint;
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
import pt.dorririx.biip.api.models.Nif;

public class NifAdapter extends ArrayAdapter<Nif> {
    private final boolean allowDelete;
    private final OnDeleteClickListener listener;

    /**
     * Passes 0 as the resource id because getView inflates R.layout.nif_item itself rather than
     * relying on ArrayAdapter's default text view.
     */
    public NifAdapter(Context context, ArrayList<Nif> nifs, boolean allowDelete, OnDeleteClickListener listener) {
        super(context, 0, nifs);
        this.allowDelete = allowDelete;
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        Nif nif = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.nif_item, parent, false);
        }
        if (nif != null) {
            TextView tvName = convertView.findViewById(R.id.list_item);
            // An empty nome adds nothing, so contribuinte "123" with nome "Loja" shows "123 -
            // Loja", but with nome "" it shows just "123".
            String nome = (!nif.getNome().equals("")) ? " - " + nif.getNome() : "";
            tvName.setText(String.format("%s%s", nif.getContribuinte(), nome));

            ImageView btDelete = convertView.findViewById(R.id.btDelete);
            if (allowDelete) {
                btDelete.setVisibility(View.VISIBLE);
                // The click listener is set again on every bind, so a recycled row reports its
                // current position, not the position it had before.
                btDelete.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onDeleteClick(position);
                });
            }
        }
        return convertView;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
