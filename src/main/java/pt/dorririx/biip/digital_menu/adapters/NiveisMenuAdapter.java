/*
 * Shows a menu's levels, from the second one on, as expandable groups of checkable products, and
 * keeps each product's selection and price in step with what the user picks. A tap on a row or
 * checkbox either deselects the product, restoring the price stored at construction, or calls
 * validateSelectItem. That method may first ask for confirmation, then walks the product through
 * its option choice and then its complement choice before marking it selected. All state lives on
 * the product objects in the shared level list: selection, notes, chosen comments, complements and
 * current price. After each change the list is redrawn and the optional listener is told.
 */
package pt.dorririx.biip.digital_menu.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.digital_menu.api.BaseProdutoEmenta;
import pt.dorririx.biip.digital_menu.api.NivelMenu;
import pt.dorririx.biip.digital_menu.api.ParentProdutoEmenta;
import pt.dorririx.biip.digital_menu.api.ProdutoComplementar;
import pt.dorririx.biip.digital_menu.api.ProdutoMenu;
import pt.dorririx.biip.digital_menu.api.ProdutoOpcao;

/**
 * An implementation of {@link android.widget.ExpandableListAdapter} that shows the levels of a menu as groups
 * and the products of each level as selectable children.
 */
public class NiveisMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Activity used to inflate rows, read configs and host the confirmation, option and complement
     * dialogs.
     */
    private final FragmentActivity context;

    /**
     * Levels as given; index 0 is never shown, so group n always reads index n + 1.
     */
    private final ArrayList<NivelMenu> niveis;

    private final DecimalFormat df;

    /**
     * May be null; every call site checks before notifying.
     */
    private final OnProductSelectionChangeListener listener;

    public NiveisMenuAdapter(FragmentActivity context, ArrayList<NivelMenu> niveis, OnProductSelectionChangeListener listener) {
        this.context = context;
        this.niveis = niveis;
        df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        this.listener = listener;
        // Must run before any selection, because deselecting and recomputing prices both fall back
        // to the stored original price.
        setOriginalPrices();
    }

    /**
     * Stores each product's current price as its original price.
     */
    private void setOriginalPrices() {
        for (NivelMenu nivel : niveis) {
            for (ProdutoMenu produto : nivel.getProducts()) {
                produto.setPrecoOriginal(produto.getPreco());
            }
        }
    }

    // The first level is not shown as a group
    @Override
    public int getGroupCount() {
        // With 4 levels this gives 3 groups, mapping groups 0 to 2 onto indexes 1 to 3.
        return niveis.size() - 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return niveis.get(groupPosition + 1).getProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return niveis.get(groupPosition + 1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return niveis.get(groupPosition + 1).getProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NivelMenu nivel = (NivelMenu) getGroup(groupPosition);
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.familia_list_item, parent, false);
        TextView textView = convertView.findViewById(R.id.description);
        // A mandatory level gets a trailing asterisk, e.g. a description "Soup" with
        // getObrigatorio() equal to 1 shows as "Soup *".
        textView.setText(String.format("%s%s", nivel.getDescricao(), nivel.getObrigatorio() == 1 ? " *" : ""));
        if(isExpanded)
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
        else
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_open, 0);
        return convertView;
    }

    /**
     * Validates a selected product.
     * @param nivel the produto's menu level
     * @param item the selected product
     */
    public void validateSelectItem(NivelMenu nivel, ProdutoMenu item) {
        // For a restricted product, selection only continues from the listener passed to the
        // dialog.
        if (item.getRestricted() == 1) { //Decreto lei
            Utils.showMessage(
                    context,
                    R.string.confirmar,
                    R.string.decretoLei,
                    R.string.choose_another_drink,
                    R.string.aceitar,
                    (dialog, which) -> selectItem(nivel, item));
        } else {
            selectItem(nivel, item);
        }
    }

    /**
     * Runs the two-step choice for one product: the item's option picker first, then its
     * complement picker. A back press from the complement step restarts at the option step, and
     * only a completed complement choice selects the item.
     */
    private void selectItem(NivelMenu nivel, ProdutoMenu item) {
        item.selectOpcao(context, new BaseProdutoEmenta.OnOpcaoChoiceListener() {
            @Override
            public void onOpcaoSelected(ArrayList<ProdutoOpcao> opcoes) {
                // Each pass starts from empty lists, so options from an earlier pass or an earlier
                // selection are not kept twice.
                item.setObs(new ArrayList<>());
                item.setSelectedComment(new ArrayList<>());
                if (opcoes != null) {
                    for (ProdutoOpcao opcao : opcoes) {
                        item.getObs().add(opcao.getDescricao());
                        item.getSelectedComment().add(opcao.getCodigo());
                    }
                }
                // Complements are chosen only after options, so a back press from them can
                // re-enter the option step.
                selectTheComplements();
            }

            private void selectTheComplements() {
                // Passes 1 and a flag that is true when getValcomplementos() is 1, the same flag
                // that decides below whether complement prices are added.
                item.selectComplementares(context, 1, (item.getValcomplementos() == 1),
                        new ParentProdutoEmenta.OnComplementaresChoiceListener() {
                            @Override
                            public void onComplementaresChoice(ArrayList<ProdutoComplementar> complementares) {
                                item.setSelectedComplementares(complementares);

                                // On levels numbered above 1 only one product may be selected, so
                                // every product of the level is cleared, back to its base price,
                                // before this one is marked.
                                if (nivel.getNivel() > 1) {
                                    for (ProdutoMenu prodEmenta : nivel.getProducts()) {
                                        prodEmenta.setSelected(false);
                                        prodEmenta.setPreco(prodEmenta.getPrecoOriginal());
                                    }
                                }

                                // The price is rebuilt from the original each time, so
                                // re-selecting does not add complements twice. For example, an
                                // original of 2.00 plus one complement at 0.50 with quantity 2
                                // gives 3.00.
                                if (complementares != null && item.getValcomplementos() == 1) {
                                    item.setPreco(item.getPrecoOriginal());
                                    for (ProdutoComplementar complementar : complementares)
                                        item.setPreco(item.getPreco() + (complementar.getPreco() * complementar.getSelectedQtd()));
                                }
                                item.setSelected(true);
                                // Redraws so the checkboxes and the +price labels follow the
                                // model.
                                notifyDataSetChanged();
                                if (listener != null) listener.onProductSelectionChanged();
                            }

                            @Override
                            public void onDialogCanceled() {
                                // Cancelling changes no selection; the redraw rebinds the checkbox
                                // the user ticked to the item's unchanged state.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onBackPressed() {
                                // Back from the complements goes back to the option step for the
                                // same item.
                                NiveisMenuAdapter.this.selectItem(nivel, item);
                            }
                        });
            }

            @Override
            public void onBackPressed() {
                // Back from the option step drops any notes and comments gathered so far; the
                // item's selection and price are left as they were.
                item.setObs(new ArrayList<>());
                item.setSelectedComment(new ArrayList<>());
            }
        });
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ProdutoMenu item = (ProdutoMenu) getChild(groupPosition, childPosition);

        if(convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.produto_list_item, parent, false);

        ((TextView) convertView.findViewById(R.id.description)).setText(item.getDescricao());
        // The full price column is hidden; level products show only the extra charge.
        convertView.findViewById(R.id.price).setVisibility(View.GONE);

        final CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        checkBox.setChecked(item.isSelected());
        checkBox.setVisibility(View.VISIBLE);

        TextView priceExtra = convertView.findViewById(R.id.priceSmall);
        // Two fraction digits in the default locale, e.g. 1.5 with currency "€" shows as "+1.50€";
        // the euro sign is also the fallback when no currency is set.
        Configs configs = Configs.Companion.getConfigs(context);
        priceExtra.setText(String.format("+%s"+ (configs == null || configs.getMoeda() == null ? "\u20ac" : configs.getMoeda()), df.format(item.getPreco())));
        // Zero-priced products show no extra label.
        priceExtra.setVisibility(item.getPreco() > 0 ? View.VISIBLE : View.GONE);

        convertView.findViewById(R.id.divider).setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        // The checkbox has already toggled when this runs, so its new state tells which way the
        // user went. Unticking resets selection and price directly, without any dialog.
        checkBox.setOnClickListener(view -> {
            if (checkBox.isChecked()) {
                validateSelectItem((NivelMenu) getGroup(groupPosition), item);
            } else {
                item.setSelected(false);
                item.setPreco(item.getPrecoOriginal());

                notifyDataSetChanged();
                if (listener != null) listener.onProductSelectionChanged();
            }
        });

        // A tap elsewhere on the row decides from the model instead, so it toggles the same way as
        // the checkbox.
        convertView.setOnClickListener(view -> {
            if (item.isSelected()) {
                item.setSelected(false);
                item.setPreco(item.getPrecoOriginal());

                notifyDataSetChanged();
                if (listener != null) listener.onProductSelectionChanged();
            } else {
                validateSelectItem((NivelMenu) getGroup(groupPosition), item);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves taps to the row and checkbox listeners set in getChildView.
        return false;
    }

    /**
     * Callback invoked when the selection of a product changes on any level.
     */
    public interface OnProductSelectionChangeListener {
        void onProductSelectionChanged();
    }
}
