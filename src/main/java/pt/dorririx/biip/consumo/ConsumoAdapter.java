/*
 * Shows Consumo items in a RecyclerView, with each row's quantity, description, price in the
 * configured currency, and a detail line of comments and complements. In partial mode the user
 * picks units to pay for: a checkbox for single units, or a number dialog when qtd exceeds 1. The
 * choice is stored in selectedQtd and reported through OnItemChecked. When quantity changes are
 * allowed, plus and minus buttons change qtd and valor in place, and OnItemChanged is told. Going
 * below 1 opens a confirmation dialog that removes the item from the shared list.
 */
package pt.dorririx.biip.consumo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Configs;

public class ConsumoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Consumo> items;
    /**
     * "##.###" drops trailing zeros, so quantity 2.0 shows as "2" and 1.5 as "1.5".
     */
    private final NumberFormat nf;
    /**
     * Uses the device locale with at least two decimals, so 3.5 shows as "3,50" under a Portuguese
     * locale and "3.50" under an English one.
     */
    private final NumberFormat df;
    private final boolean parcial;
    private final boolean allowQuantityChange;
    private OnItemChecked itemCheckedListener;
    private OnItemChanged itemChangedListener;

    public ConsumoAdapter(Context context, List<Consumo> items, boolean parcial, boolean allowQuantityChange) {
        this.context = context;
        this.items = items;
        this.nf = new DecimalFormat("##.###");
        this.df = DecimalFormat.getInstance(Locale.getDefault());
        df.setMinimumFractionDigits(2);
        this.parcial = parcial;
        this.allowQuantityChange = allowQuantityChange;
    }

    @SuppressWarnings("unused")
    void setOnItemCheckedListener(OnItemChecked listener) {
        this.itemCheckedListener = listener;
    }

    @SuppressWarnings("SameParameterValue")
    void setOnItemChangedListener(OnItemChanged listener) {
        this.itemChangedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.digital_menu_bill_rv_item, viewGroup, false);
        // Only the row's initial visibility is set here. onBindViewHolder then hides the layout
        // again for fixedQtd items.
        if (allowQuantityChange) {
            v.findViewById(R.id.quantityLayout).setVisibility(View.VISIBLE);
        }
        return new ConsumoItemViewHolder(v);
    }

    /**
     * Reuses the nif_dialog_content layout, putting a question in its label and the item
     * description in its text field. The item is removed only when the delete button is pressed.
     */
    private void removeItem(Consumo item) {
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.nif_dialog_content, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Biip_Dialog)
                .setTitle(R.string.remove_item).setView(dialogContent).create();
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ((TextView) dialogContent.findViewById(R.id.label)).setText(R.string.remove_item_question);
        ((TextView) dialogContent.findViewById(R.id.nif)).setText(item.getDescricao());
        dialogContent.findViewById(R.id.buttonCancel).setOnClickListener(v -> dialog.dismiss());
        dialogContent.findViewById(R.id.buttonDelete).setOnClickListener(v -> {
            dialog.dismiss();
            // Removes the item from the list passed to the constructor, so the caller's list
            // changes too. notifyDataSetChanged then redraws every row.
            items.remove(item);
            notifyDataSetChanged();
            if (itemChangedListener != null) {
                itemChangedListener.onItemRemoved();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final Consumo item = getItem(position);
        // Entries with id2 set are complements shown inside their parent's detail line. Their row
        // is hidden, and the method returns before any listener is attached.
        if (item.getId2() != 0) {
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        }

        // Se a quantidade for maior que 1 é apresentado o NumberPicker de forma a ser possível escolher quantos items selecionados.
        final ConsumoItemViewHolder holder = (ConsumoItemViewHolder) viewHolder;
        // Clears the old listeners before setting checked state and text, so a recycled holder
        // does not fire the previous item's listener and change that item's selectedQtd.
        holder.item_selected.setOnCheckedChangeListener(null);
        holder.item_selected_qtd.setOnEditorActionListener(null);
        if (parcial) {
            // For example, qtd 3 with selectedQtd 2 shows "2" in the tappable field, while qtd 1
            // shows a checkbox ticked when selectedQtd is above 0.
            if (item.getQtd() > 1) {
                holder.item_selected.setVisibility(View.INVISIBLE);
                holder.item_selected_qtd.setText(item.getSelectedQtd() == 0 ? "" : String.valueOf((int) item.getSelectedQtd()));
                holder.item_selected_qtd.setVisibility(View.VISIBLE);
            } else {
                holder.item_selected.setChecked(item.getSelectedQtd() > 0);
                holder.item_selected.setVisibility(View.VISIBLE);
                holder.item_selected_qtd.setVisibility(View.GONE);
            }
        } else {
            holder.item_selected.setVisibility(View.GONE);
            holder.item_selected_qtd.setVisibility(View.GONE);
        }

        holder.item_qtd.setText(nf.format(item.getQtd()));
        holder.description.setText(item.getDescricao());
        // The price is valor followed by the currency from Configs. The euro sign is used when
        // there are no configs or no currency set.
        holder.price.setText(String.format(
                "%s " + (((Configs.Companion.getConfigs(context) == null) || (Configs.Companion.getConfigs(context).getMoeda() == null)) ? "\u20AC" : Configs.Companion.getConfigs(context).getMoeda()),
                df.format(item.getValor())));

        // Apresentar a informação dos comentários ou complementares
        StringBuilder detailText = new StringBuilder();

        if (item.getComentarios() != null && !item.getComentarios().isEmpty()) {
            for (String obs : item.getComentarios()) {
                // The separator is added only when text already exists, so the line never starts
                // with a comma.
                if (detailText.length() > 0) {
                    detailText.append(", ");
                }
                detailText.append(obs);
            }
        }

        if (item.getComplementares() != null && !item.getComplementares().isEmpty()) {
            for (Consumo c : item.getComplementares()) {
                if (detailText.length() > 0) {
                    detailText.append(", ");
                }
                detailText.append((c.getQtd() > 1) ? nf.format(c.getQtd()) + " " : "").append(c.getDescricao());

                if (c.getComentarios() != null && !c.getComentarios().isEmpty()) {
                    for (String obs : c.getComentarios()) {
                        if (detailText.length() > 0) {
                            detailText.append(", ");
                        }
                        detailText.append(obs);
                    }
                }

                // Goes only one level into nested complements. Anything attached below that level
                // does not appear in the line.
                for (Consumo complementar : c.getComplementares() != null ? c.getComplementares() : Collections.<Consumo>emptyList()) {
                    if (detailText.length() > 0) {
                        detailText.append(", ");
                    }
                    detailText.append((complementar.getQtd() > 1) ? nf.format(complementar.getQtd()) + " " : "").append(complementar.getDescricao());

                    if (complementar.getComentarios() != null && !complementar.getComentarios().isEmpty()) {
                        for (String obs : complementar.getComentarios()) {
                            if (detailText.length() > 0) {
                                detailText.append(", ");
                            }
                            detailText.append(obs);
                        }
                    }
                }
            }
        }

        TextView detail = holder.detail;
        if (detailText.length() > 0) {
            detail.setText(detailText.toString());
            detail.setVisibility(View.VISIBLE);
        } else {
            detail.setVisibility(View.GONE);
        }

        // Ticking selects the whole line quantity, which is at most 1 here, and unticking sets it
        // to 0.
        holder.item_selected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setSelectedQtd(isChecked ? item.getQtd() : 0);
            if (itemCheckedListener != null) {
                itemCheckedListener.onItemChecked(item);
            }
        });

        holder.item_selected_qtd.setOnClickListener(v -> {
            final NumberPicker numberPicker = new NumberPicker(context);
            numberPicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            numberPicker.setMinValue(0);
            // Opens at the current selection, or at 1 when nothing is selected yet. The range is 0
            // to qtd, so choosing 0 clears the selection.
            numberPicker.setValue(item.getSelectedQtd() == 0 ? 1 : (int) item.getSelectedQtd());
            numberPicker.setMaxValue((int) item.getQtd());
            numberPicker.setDividerColorResource(R.color.dividerColor);
            numberPicker.setTextColorResource(R.color.colorPrimary);
            numberPicker.setTextSize(R.dimen.total_text_size);
            numberPicker.setTypeface("avenirltstd_book");

            final Dialog dialog = new AlertDialog.Builder(context, R.style.Biip_Dialog)
                    .setView(numberPicker)
                    .setNegativeButton(R.string.voltar_lower, (dialogInterface, which) -> dialogInterface.dismiss())
                    .setPositiveButton(R.string.escolher, (dialogInterface, which) -> {
                        // Updates the shown text and selectedQtd directly instead of rebinding. A
                        // value of 0 shows as an empty field, the same as in onBindViewHolder.
                        holder.item_selected_qtd.setText((numberPicker.getValue() == 0 ? "" : String.valueOf(numberPicker.getValue())));
                        item.setSelectedQtd(numberPicker.getValue());
                        if (itemCheckedListener != null) {
                            itemCheckedListener.onItemChecked(item);
                        }
                        dialogInterface.dismiss();
                    }).create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        });

        // Hides the buttons for fixedQtd items, so their quantity cannot be changed here.
        if (allowQuantityChange) {
            if (item.isFixedQtd()) {
                holder.quantityView.setVisibility(View.GONE);
            } else {
                holder.quantityView.setVisibility(View.VISIBLE);
            }
        }
        holder.buttonLess.setOnClickListener(v -> {
            // decrement
            if (item.getQtd() > 1) {
                item.setQtd(item.getQtd() - 1);
                item.setValor(item.getValor() - item.getPreco());
                notifyDataSetChanged();
                if (itemChangedListener != null) {
                    itemChangedListener.onQuantityChanged();
                }
            } else {
                // remove item
                removeItem(item);
            }
        });
        holder.buttonPlus.setOnClickListener(v -> {
            // increment
            item.setQtd(item.getQtd() + 1);
            item.setValor(item.getValor() + item.getPreco());
            notifyDataSetChanged();
            if (itemChangedListener != null) {
                itemChangedListener.onQuantityChanged();
            }
        });
        // Restores visibility, because a recycled holder may have been hidden while it showed a
        // complement row.
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    private Consumo getItem(int position) {
        return items.get(position);
    }

    public interface OnItemChecked {
        void onItemChecked(Consumo item);
    }

    public interface OnItemChanged {
        void onItemRemoved();

        void onQuantityChanged();
    }

    /**
     * Caches the row's views once per holder so binding does not repeat findViewById.
     */
    static class ConsumoItemViewHolder extends RecyclerView.ViewHolder {
        final TextView item_qtd;
        final TextView description;
        final TextView detail;
        final TextView price;
        final CheckBox item_selected;
        final TextView item_selected_qtd;
        final Button buttonLess;
        final Button buttonPlus;
        final View quantityView;

        ConsumoItemViewHolder(final View itemView) {
            super(itemView);
            item_qtd = itemView.findViewById(R.id.item_qtd);
            description = itemView.findViewById(R.id.description);
            detail = itemView.findViewById(R.id.detail);
            price = itemView.findViewById(R.id.price);
            item_selected = itemView.findViewById(R.id.item_selected);
            item_selected_qtd = itemView.findViewById(R.id.item_selected_qtd);
            buttonLess = itemView.findViewById(R.id.buttonLess);
            buttonPlus = itemView.findViewById(R.id.buttonPlus);
            quantityView = itemView.findViewById(R.id.quantityLayout);
        }
    }
}
