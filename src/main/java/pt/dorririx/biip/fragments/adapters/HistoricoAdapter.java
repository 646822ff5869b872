/*
 * Supplies list rows built from HistoricoTransactionRequest items, reusing a recycled
 * transacao_item row or inflating a new one, then filling a date line, a label and a formatted
 * total. The orders flag chooses between two layouts of the same row. In order mode the row shows
 * the order id with the date and a status label. Otherwise it shows the first ten characters of
 * the date and the store name. setItems swaps the backing list and redraws, and an optional
 * OnItemClick receives the item of a tapped row.
 */
package pt.dorririx.biip.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.Utils;

public class HistoricoAdapter extends BaseAdapter {

    public interface OnItemClick {
        void clicked(HistoricoTransactionRequest item);
    }

    private final Context context;
    private ArrayList<HistoricoTransactionRequest> items;
    private final NumberFormat df;
    private final boolean orders;
    private OnItemClick onItemClick;

    public HistoricoAdapter(Context ctx, ArrayList<HistoricoTransactionRequest> items, boolean orders) {
        this.context = ctx;
        this.items = items;
        // Uses the default locale's separators with at least two decimals, so a total of 3 prints
        // as "3.00" in an English locale and "3,00" in a Portuguese one.
        this.df = DecimalFormat.getInstance(Locale.getDefault());
        this.df.setMinimumFractionDigits(2);
        this.orders = orders;
    }

    /**
     * Same setup as the other constructor plus a listener; rows built by an adapter made without
     * one get no click handler.
     */
    public HistoricoAdapter(Context ctx, ArrayList<HistoricoTransactionRequest> items, boolean orders, OnItemClick listener) {
        this.context = ctx;
        this.items = items;
        this.df = DecimalFormat.getInstance(Locale.getDefault());
        this.df.setMinimumFractionDigits(2);
        this.orders = orders;
        this.onItemClick = listener;
    }

    /**
     * A null list is accepted, because getCount treats it as empty, and notifyDataSetChanged makes
     * the list rebind every visible row.
     */
    public void setItems(ArrayList<HistoricoTransactionRequest> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.items != null) return items.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check here, so this relies on callers asking only for
        // positions below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only inflate when there is no recycled row; every field below is rewritten so old
        // content does not leak through.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.transacao_item, parent, false);
        }

        HistoricoTransactionRequest transacao = items.get(position);

        // In the non-order branch, getData() must be at least ten characters long or substring
        // throws.
        if (this.orders) {
            ((TextView) view.findViewById(R.id.dataTransacao)).setText(String.format("%s | %s", transacao.getOrderId(), transacao.getData()));

            // Any status other than 0, 1 or 2 clears the text a recycled row may still show.
            switch (transacao.getStatus()) {
                case 0:
                    ((TextView) view.findViewById(R.id.nomeLoja)).setText(R.string.pending);
                    break;

                case 1:
                    ((TextView) view.findViewById(R.id.nomeLoja)).setText(R.string.in_progress);
                    break;

                case 2:
                    ((TextView) view.findViewById(R.id.nomeLoja)).setText(R.string.ready);
                    break;

                default:
                    ((TextView) view.findViewById(R.id.nomeLoja)).setText("");
            }



        } else {
            ((TextView) view.findViewById(R.id.dataTransacao)).setText(transacao.getData().substring(0, 10));
            ((TextView) view.findViewById(R.id.nomeLoja)).setText(transacao.getNomeLoja());
        }

        // The currency comes from Configs, with "€" used when the configs or their currency are
        // missing; for example, a rounded total of 3 with no configured currency shows as "3.00 €"
        // in an English locale.
        String moeda = null;
        if (Configs.Companion.getConfigs(this.context) != null && Configs.Companion.getConfigs(this.context).getMoeda() != null)
            moeda = Configs.Companion.getConfigs(this.context).getMoeda();
        ((TextView) view.findViewById(R.id.totalTransacao)).setText(String.format("%s " + (moeda == null ? "€" : moeda), this.df.format(Utils.round(transacao.getTotal(), 2))));

        // The lambda captures this position's item, so rebinding a recycled row replaces the
        // listener with one for the current item.
        if (this.onItemClick != null) {
            view.setOnClickListener(v -> this.onItemClick.clicked(transacao));
        }

        return view;
    }

}
