/*
 * Backs a list of ProdutoComplementar rows tied to a parent product's quantity. Each row is either
 * a checkbox or a minus/quantity/plus control, chosen by the item's qtd code. A running
 * selectedCount starts in the constructor from the preselected quantities; addComplementar raises
 * it, and deselectComplementar and removeComplementar lower it. Every change then goes through
 * refreshList, which reports the new count to the listener and redraws. getView reads that count
 * to block further picks once maxComplementos is reached. It also sets the quantity of mandatory
 * items directly and hides their rows.
 */
package pt.dorririx.biip.digital_menu.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import pt.dorririx.biip.digital_menu.api.BaseProdutoEmenta;
import pt.dorririx.biip.digital_menu.api.ProdutoComplementar;
import pt.dorririx.biip.digital_menu.api.ProdutoOpcao;

public class ComplementaresAdapter extends BaseAdapter {

    private final FragmentActivity context;
    /**
     * List shared with the caller: the adapter writes selected quantities, prices, obs and
     * comments straight into these objects. A null list shows as empty.
     */
    private final ArrayList<ProdutoComplementar> complementares;
    /**
     * Locale formatter for prices with at least two decimals, so 1.5 prints as 1.50, or 1,50 in a
     * comma locale.
     */
    private final NumberFormat df;
    private final OnProductSelectedListener productSelectedListener;

    /**
     * Whole number of selected units across all items, compared against maxComplementos.
     * Fractional quantities are truncated to int when they are added.
     */
    private int selectedCount;
    /**
     * Cap on selectedCount; 0 means no cap.
     */
    private final double maxComplementos;
    /**
     * Parent product quantity. It becomes the selected quantity for qtd codes 0 and 1, and it is
     * the plus/minus step for code 2.
     */
    private final double parentQtd;
    /**
     * Shows a quantity with up to three decimals and no trailing zeros, so 2.0 prints as 2 and
     * 1.25 as 1.25.
     */
    private final NumberFormat nf;
    private final boolean withValue;

    public ComplementaresAdapter(FragmentActivity context, ArrayList<ProdutoComplementar> complementares,
                                 OnProductSelectedListener productSelectedListener, double maxComplementos, double parentQtd, boolean withValue) {
        this.context = context;
        this.complementares = complementares;
        this.df = DecimalFormat.getInstance(Locale.getDefault());
        df.setMinimumFractionDigits(2);
        this.productSelectedListener = productSelectedListener;
        this.selectedCount = 0;
        // Preselected quantities count toward the cap from the start. For example, items holding
        // 1.0 and 2.0 give selectedCount 3, and the listener receives that count with a null
        // product.
        if (this.complementares != null && !this.complementares.isEmpty()) {
            for (ProdutoComplementar complementar : this.complementares) {
                this.selectedCount += (int) complementar.getSelectedQtd();
            }
            if (this.productSelectedListener != null)
                this.productSelectedListener.onProductSelected(null, this.selectedCount);
        }
        this.maxComplementos = maxComplementos;
        this.parentQtd = parentQtd;
        this.nf = new DecimalFormat("##.###");
        this.withValue = withValue;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (complementares != null) {
            return complementares.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (complementares != null) {
            return complementares.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row may still carry another item's state, so each path below sets the
        // visibilities and enabled flags it relies on.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ementa_opcoes_item, parent, false);
        }
        final ProdutoComplementar complementar = complementares.get(position);

        // Mandatory items are selected automatically and their rows hidden: code 2 takes
        // fixed_qtd, codes 0 and 1 take parentQtd, code 3 takes 1, and any other code keeps its
        // quantity. These quantities are not added to selectedCount here.
        if (complementar.getObrigatorio() == 1) {
            switch (complementar.getQtd()) {
                case 2:
                    complementar.setSelectedQtd(complementar.getFixed_qtd());
                    break;
                case 1:
                case 0:
                    complementar.setSelectedQtd(parentQtd);
                    break;
                case 3:
                    complementar.setSelectedQtd(1);
                    break;
                default:
            }
            view.setVisibility(View.GONE);
            return view;
        }

        TextView textDescription = view.findViewById(R.id.textDescription);
        textDescription.setText(complementar.getDescricao());

        // Zeroing the price on the item itself hides the price text below and leaves the stored
        // price at 0 for anything else that reads the item.
        if (!withValue)
            complementar.setPreco(0d);
        TextView textPrice = view.findViewById(R.id.textPrice);
        if (complementar.getPreco() > 0) {
            String moeda;
            // Falls back to the euro sign when there is no configuration or no currency. A price
            // of 1.5 prints as +1.50 followed by the currency symbol.
            if (Configs.Companion.getConfigs(context) == null || Configs.Companion.getConfigs(context).getMoeda() == null)
                moeda = null;
            else
                moeda = Configs.Companion.getConfigs(context).getMoeda();
            textPrice.setText(String.format("+%s" + (moeda == null ? "\u20ac" : moeda), df.format(Utils.round(complementar.getPreco(), 2))));
            textPrice.setVisibility(View.VISIBLE);
        } else textPrice.setVisibility(View.GONE);


        CheckBox checkbox = view.findViewById(R.id.checkbox);

        Button buttonLess = view.findViewById(R.id.buttonLess);
        Button buttonPlus = view.findViewById(R.id.buttonPlus);

        TextView qtdTxt = view.findViewById(R.id.item_selected_qtd);

        // Codes 0 and 2 are on/off items shown as a checkbox. Other codes get minus, a quantity
        // text and plus.
        if (complementar.getQtd() == 0 || complementar.getQtd() == 2) {
            buttonLess.setVisibility(View.INVISIBLE);
            qtdTxt.setVisibility(View.GONE);
            checkbox.setChecked(complementar.getSelectedQtd() > 0);
            checkbox.setOnClickListener(v -> {
                if (checkbox.isChecked())
                    addComplementar(complementar);
                else
                    deselectComplementar(complementar);
            });
            // Tapping anywhere on the row toggles the checkbox, except when the cap has disabled
            // it.
            view.setOnClickListener(v -> {
                if (checkbox.isEnabled()) {
                    checkbox.performClick();
                }
            });
            // Once the cap is reached, only boxes that are already ticked stay enabled, so the
            // user can untick but not tick. With maxComplementos 2 and selectedCount 2, every
            // unticked box is disabled.
            if (maxComplementos != 0 && selectedCount >= maxComplementos) {
                checkbox.setEnabled(checkbox.isChecked());
            } else {
                checkbox.setEnabled(true);
            }
            checkbox.setVisibility(View.VISIBLE);
            buttonPlus.setVisibility(View.INVISIBLE);
        } else {
            buttonLess.setVisibility(View.VISIBLE);
            // Minus stays enabled; removeComplementar ignores a press when the quantity is 0.
            buttonLess.setOnClickListener(v -> removeComplementar(complementar));

            checkbox.setVisibility(View.GONE);

            qtdTxt.setText(nf.format(complementar.getSelectedQtd()));
            qtdTxt.setVisibility(View.VISIBLE);

            buttonPlus.setVisibility(View.VISIBLE);

            // Plus is disabled when either the total cap or this item's own max_qtd (0 means none)
            // is reached. For example, max_qtd 3 with selectedQtd 3 disables it.
            if ((maxComplementos != 0 && selectedCount >= maxComplementos) || (complementar.getMax_qtd() != 0 && complementar.getSelectedQtd() >= complementar.getMax_qtd())) {
                buttonPlus.setEnabled(false);
            } else {
                buttonPlus.setOnClickListener(v -> addComplementar(complementar));
                buttonPlus.setEnabled(true);
            }
        }

        view.setVisibility(View.VISIBLE);
        return view;
    }

    private void deselectComplementar(ProdutoComplementar complementar) {
        // Mirrors addComplementar: type 2 items were counted by fixed_qtd and all others by the
        // quantity they were given.
        if (complementar.getQtd() == 2) {
            selectedCount -= (int) complementar.getFixed_qtd();
        } else {
            selectedCount -= (int) complementar.getSelectedQtd();
        }
        complementar.setSelectedQtd(0);
        refreshList(complementar);
    }

    /**
     * Every change in selection ends here: the listener gets the changed item and the new total,
     * and the redraw checks the cap again on each visible row.
     */
    private void refreshList(ProdutoComplementar complementar) {
        if (productSelectedListener != null)
            productSelectedListener.onProductSelected(complementar, selectedCount);
        notifyDataSetChanged();
    }

    private interface OnValidateComplementarListener {
        void onValidateComplementar();
    }

    /**
     * Items with restricted == 1 need the user to accept a dialog before the add goes ahead.
     * Declining only redraws, which unticks the box because the quantity is still 0. Other items
     * continue at once.
     */
    private void validateAddComplementar(ProdutoComplementar complementar, OnValidateComplementarListener onValidateComplementarListener) {
        if (complementar.getRestricted() == 1) {
            Utils.showMessage(
                    context,
                    R.string.confirmar,
                    R.string.decretoLei,
                    R.string.choose_another_drink,
                    R.string.aceitar,
                    (dialog, which) -> onValidateComplementarListener.onValidateComplementar(),
                    (dialog, which) -> notifyDataSetChanged());
        } else {
            onValidateComplementarListener.onValidateComplementar();
        }
    }

    private void addComplementar(ProdutoComplementar complementar) {
        // A first pick, at quantity 0, passes validation and option choice before it counts. Later
        // picks just step the quantity up.
        if (complementar.getSelectedQtd() == 0) {
            validateAddComplementar(complementar, () -> {
                complementar.selectOpcao(context, new BaseProdutoEmenta.OnOpcaoChoiceListener() {
                    @Override
                    public void onOpcaoSelected(ArrayList<ProdutoOpcao> selectedOpcoes) {
                        // Each chosen option adds its description to obs and its code to
                        // selectedComment, in the same order.
                        if (selectedOpcoes != null && !selectedOpcoes.isEmpty())
                            for (ProdutoOpcao opt : selectedOpcoes) {
                                complementar.getObs().add(opt.getDescricao());
                                complementar.getSelectedComment().add(opt.getCodigo());
                            }
                        switch (complementar.getQtd()) {
                            case 1:
                            case 0:
                                complementar.setSelectedQtd(parentQtd);
                                break;
                            case 2:
                                complementar.setSelectedQtd(complementar.getFixed_qtd());
                                break;
                            case 3:
                                complementar.setSelectedQtd(1);
                                break;
                            default:
                        }
                        // The quantity just set is counted, as the constructor counts preselected
                        // ones. The compound assignment truncates to int, e.g. a fixed_qtd of 2.5
                        // adds 2 to selectedCount.
                        if (complementar.getQtd() == 2) {
                            selectedCount += complementar.getFixed_qtd();
                        } else {
                            selectedCount += complementar.getSelectedQtd();
                        }
                        refreshList(complementar);
                    }

                    @Override
                    public void onBackPressed() {
                        // Going back clears the chosen options and leaves the quantity at 0, so
                        // the item stays unselected; the redraw unticks its box again.
                        complementar.setObs(new ArrayList<>());
                        complementar.setSelectedComment(new ArrayList<>());
                        notifyDataSetChanged();
                    }
                });
            });
        } else {
            // For repeat adds, code 2 steps the quantity by parentQtd and other codes step by 1;
            // with parentQtd 2, code 2 goes from 2 to 4. selectedCount rises by 1 in both cases.
            if (complementar.getQtd() == 2) {
                complementar.setSelectedQtd(complementar.getSelectedQtd() + parentQtd);
            } else {
                complementar.setSelectedQtd(complementar.getSelectedQtd() + 1);
            }
            selectedCount++;
            refreshList(complementar);
        }
    }

    private void removeComplementar(ProdutoComplementar complementar) {
        // Does nothing when the quantity is 0. Otherwise it takes the same step as plus off the
        // quantity and 1 off selectedCount.
        if (complementar.getSelectedQtd() > 0) {
            if (complementar.getQtd() == 2) {
                complementar.setSelectedQtd(complementar.getSelectedQtd() - parentQtd);
            } else {
                complementar.setSelectedQtd(complementar.getSelectedQtd() - 1);
            }
            selectedCount--;
            refreshList(complementar);
        }
    }

    /**
     * Receives the changed item, or null for the initial count, and the new total after each
     * change.
     */
    public interface OnProductSelectedListener {
        void onProductSelected(ProdutoComplementar selectedProduct, int selectedCount);
    }
}
