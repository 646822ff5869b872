/*
 * Shows suggested products as a checklist with their prices and tracks how many are ticked.
 * Ticking a restricted product first asks for confirmation. Each completed tick or untick updates
 * the product's flag and the count, and reports both through the optional listener. Outside code
 * can untick a product with deselectItem, which updates the count and redraws without calling the
 * listener.
 */
package pt.dorririx.biip.digital_menu.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.digital_menu.api.ProdutoEmenta;

public class ProdutosSugeridosAdapter extends BaseAdapter {

    /**
     * Optional and set after construction; refresh skips it while it is null.
     */
    private OnProductSelectedListener productSelectedListener;

    private final FragmentActivity context;

    private final ArrayList<ProdutoEmenta> sugeridos;

    /**
     * Default-locale number format with at least two decimals, e.g. 2.5 shows as "2.50" or "2,50"
     * depending on the locale's separator.
     */
    private final NumberFormat df;

    /**
     * Changed by each tick, each untick and each deselectItem call; it starts at 0 whatever flags
     * the products already carry.
     */
    private int selectedCount;

    public ProdutosSugeridosAdapter(FragmentActivity context, ArrayList<ProdutoEmenta> sugeridos) {
        this.context = context;
        this.sugeridos = sugeridos;
        df = DecimalFormat.getInstance(Locale.getDefault());
        df.setMinimumFractionDigits(2);
        selectedCount = 0;
    }

    public void setProductSelectedListener(OnProductSelectedListener productSelectedListener) {
        this.productSelectedListener = productSelectedListener;
    }

    @Override
    public int getCount() {
        return sugeridos != null ? sugeridos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sugeridos != null ? sugeridos.get(position) : null;
    }

    /**
     * Only notifies; the checkbox already shows the new state from the click, so there is no
     * redraw here.
     */
    private void refresh(final ProdutoEmenta ementa) {
        if (productSelectedListener != null) productSelectedListener.onProductSelected(ementa, selectedCount);
    }

    /**
     * Matches by equals and stops at the first hit; with no match nothing changes and the listener
     * is not called.
     */
    public void deselectItem(ProdutoEmenta produtoEmenta) {
        for (ProdutoEmenta produtoEmentaAux : sugeridos) {
            if (produtoEmentaAux.equals(produtoEmenta)) {
                produtoEmentaAux.setSelected(false);
                selectedCount--;
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ementa_opcoes_item, parent, false);
        }

        final ProdutoEmenta ementa = sugeridos.get(position);

        TextView description = view.findViewById(R.id.textDescription);
        TextView price = view.findViewById(R.id.textPrice);
        final CheckBox checkBox = view.findViewById(R.id.checkbox);

        description.setText(ementa.getProduto());

        // The currency falls back to the euro sign when the configs or their currency are absent.
        String moeda = null;
        if(Configs.Companion.getConfigs(context) != null) {
            if(Configs.Companion.getConfigs(context).getMoeda() != null) {
                moeda = Configs.Companion.getConfigs(context).getMoeda();
            }
        }
        // The price goes through Utils.round with 2 places before formatting.
        price.setText(String.format("%s"+(moeda != null ? moeda : "€"), df.format(Utils.round(ementa.getPrecovenda(), 2))));
        price.setVisibility(View.VISIBLE);

        checkBox.setChecked(ementa.isSelected());
        checkBox.setOnClickListener(v -> {
            if(checkBox.isChecked()){
                if(ementa.getRestricted() == 1) { //Decreto lei
                    // For a restricted product the tick only counts once the first listener passed
                    // here runs. The second listener redraws, which rebinds the ticked box to the
                    // still unselected product.
                    Utils.showMessage(context, R.string.confirmar, R.string.decretoLei, R.string.choose_another_drink, R.string.aceitar, (dialog, which) -> {
                        ementa.setSelected(true);
                        selectedCount += 1;
                        refresh(ementa);
                    }, (dialog, which) -> notifyDataSetChanged());
                }
                else {
                    ementa.setSelected(true);
                    selectedCount += 1;
                    refresh(ementa);
                }
            } else {
                ementa.setSelected(false);
                selectedCount -= 1;
                refresh(ementa);
            }
        });
        checkBox.setVisibility(View.VISIBLE);

        // Row taps are forwarded to the checkbox, so both run the same handler.
        view.setOnClickListener(v -> {
            if(checkBox.isEnabled()) {
                checkBox.performClick();
            }
        });

        return view;
    }

    /**
     * Callback invoked when a product is selected or deselected
     */
    public interface OnProductSelectedListener {
        /**
         * Invoked when any product is selected or deselected.
         *
         * @param produto       the changed product.
         * @param selectedCount the amount of selected products at the moment.
         */
        void onProductSelected(ProdutoEmenta produto, int selectedCount);
    }
}
