/*
 * Shows families as expandable groups and their products as rows with a sale price, for browsing
 * only. Groups and children map straight onto the given list and each family's product list, with
 * positions used as ids. No selection state is kept.
 */
package pt.dorririx.biip.digital_menu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.digital_menu.api.ProdutoEmenta;
import pt.dorririx.biip.digital_menu.api.SeccaoEmenta;

@SuppressWarnings("WeakerAccess")
public class ProdutosEmentaAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Read on every call and held by reference, so changes to it show once the list is redrawn.
     */
    private final List<SeccaoEmenta.FamiliaEmenta> items;

    private final DecimalFormat df;

    /**
     * Package-private, so only code in this package creates the adapter.
     */
    ProdutosEmentaAdapter(Context context, List<SeccaoEmenta.FamiliaEmenta> items) {
        this.context = context;
        this.items = items;
        df = new DecimalFormat();
        // Prices get at least two decimals, e.g. 3.5 shows as "3.50" before the currency sign.
        df.setMinimumFractionDigits(2);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getProdutos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getProdutos().get(childPosition);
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
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SeccaoEmenta.FamiliaEmenta item = (SeccaoEmenta.FamiliaEmenta) getGroup(groupPosition);
        if(convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.familia_list_item, parent, false);
        TextView textView = convertView.findViewById(R.id.description);
        textView.setText(item.getDescricao());
        // The icon at the end of the text switches between the close and open drawables with the
        // group's expanded state.
        if(isExpanded)
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
        else
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_open, 0);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProdutoEmenta item = (ProdutoEmenta) getChild(groupPosition, childPosition);

        if(convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.produto_list_item, parent, false);

        ((TextView) convertView.findViewById(R.id.description)).setText(item.getProduto());

        // Falls back to the euro sign when there are no configs or they have no currency.
        Configs configs = Configs.Companion.getConfigs(context);
        ((TextView) convertView.findViewById(R.id.price)).setText(String.format("%s" + (configs == null || configs.getMoeda() == null ? "\u20ac" : configs.getMoeda()), df.format(item.getPrecovenda())));
        // Hides the separator under each group's last row.
        convertView.findViewById(R.id.divider).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True lets the list's own child click callback receive taps, since no listeners are set
        // on these rows.
        return true;
    }
}
