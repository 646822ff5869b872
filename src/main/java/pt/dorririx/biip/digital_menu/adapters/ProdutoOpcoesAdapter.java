/*
 * Lists a product's options as checkboxes and caps how many can be ticked at once. Each tick or
 * untick updates the option's own flag and a running count, reports the count to the optional
 * listener and redraws the list. Every redraw then enables or disables the boxes against the cap.
 */
package pt.dorririx.biip.digital_menu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.digital_menu.api.ProdutoOpcao;

/**
 * An implementation of {@link android.widget.Adapter} that lets you select multiple options from a list
 */
public class ProdutoOpcoesAdapter extends BaseAdapter {

    private final Context context;

    private final ArrayList<ProdutoOpcao> opcoes;

    private final OnOptionSelectedListener optionSelectedListener;

    /**
     * Counts only ticks made through this adapter since construction; it starts at 0 whatever
     * flags the options already carry.
     */
    private int selectedCount;

    /**
     * Zero means no cap.
     */
    private final int maxOpcoes;

    public ProdutoOpcoesAdapter(Context context, ArrayList<ProdutoOpcao> opcoes, int maxOpcoes, OnOptionSelectedListener listener) {
        this.context = context;
        this.opcoes = opcoes;
        this.optionSelectedListener = listener;
        selectedCount = 0;
        this.maxOpcoes = maxOpcoes;
    }

    @Override
    public int getCount() {
        return opcoes != null ? opcoes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return opcoes != null ? opcoes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if(view == null)
            view = LayoutInflater.from(context).inflate(R.layout.ementa_opcoes_item, parent, false);

        ProdutoOpcao opcao = opcoes.get(position);
        ((TextView) view.findViewById(R.id.textDescription)).setText(opcao.getDescricao());

        final CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.setChecked(opcao.isSelected());

        // Runs after the checkbox has toggled, so isChecked() gives the new state.
        checkBox.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                opcao.setSelected(true);
                selectedCount += 1;
            } else {
                opcao.setSelected(false);
                selectedCount -= 1;
            }
            if (optionSelectedListener != null)
                optionSelectedListener.onOptionSelected(selectedCount);

            // The redraw is needed so the other rows check again, against the new count, whether
            // they are enabled.
            notifyDataSetChanged();

        });
        view.setOnClickListener(itemView -> {
            // Row taps are ignored on a disabled box, so the cap also holds for taps outside the
            // checkbox.
            if (checkBox.isEnabled())
                checkBox.performClick();
        });
        // At the cap only ticked boxes stay enabled, so they can still be unticked. For example,
        // with maxOpcoes 2 and two options ticked, every unticked row stays disabled until one is
        // cleared.
        if (maxOpcoes == 0 || selectedCount < maxOpcoes) {
            checkBox.setEnabled(true);
        } else {
            checkBox.setEnabled(checkBox.isChecked());
        }
        checkBox.setVisibility(View.VISIBLE);

        return view;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Callback invoked when an option is selected
     */
    public interface OnOptionSelectedListener {
        /**
         * Invoked when any option is selected.
         *
         * @param count current amount of selected items
         */
        void onOptionSelected(int count);
    }
}
