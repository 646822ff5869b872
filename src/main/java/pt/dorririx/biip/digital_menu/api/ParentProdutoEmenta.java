/*
 * Adds complementary products and min/max limits to BaseProdutoEmenta and runs the dialog for
 * choosing them. selectComplementares first presets selectedQtd on every mandatory complement. If
 * every complement is mandatory it reports them at once. Otherwise it shows a dialog with a
 * ComplementaresAdapter. The adapter reports the selected count back, and that count turns the
 * buttons on and off. The result is always the complements whose selectedQtd is above 0, read from
 * the shared complement objects.
 */
package pt.dorririx.biip.digital_menu.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.digital_menu.adapters.ComplementaresAdapter;

public class ParentProdutoEmenta extends BaseProdutoEmenta implements Serializable {

    /**
     * Compared against the selected count reported by the adapter; a min of 0 makes choosing
     * optional, and the max is passed to the adapter.
     */
    private double min_complementos;
    private double max_complementos;
    private ArrayList<ProdutoComplementar> complementares;
    private ArrayList<ProdutoComplementar> selectedComplementares;

    public double getMin_complementos() {
        return min_complementos;
    }

    public double getMax_complementos() {
        return max_complementos;
    }

    public void setMin_complementos(double min_complementos) {
        this.min_complementos = min_complementos;
    }

    public void setMax_complementos(double max_complementos) {
        this.max_complementos = max_complementos;
    }

    public ArrayList<ProdutoComplementar> getComplementares() {
        return complementares;
    }

    public void setComplementares(ArrayList<ProdutoComplementar> complementares) {
        this.complementares = complementares;
    }

    public ArrayList<ProdutoComplementar> getSelectedComplementares() {
        return selectedComplementares;
    }

    public void setSelectedComplementares(ArrayList<ProdutoComplementar> selectedComplementares) {
        this.selectedComplementares = selectedComplementares;
    }

    /**
     * basicquantity is the preset quantity for mandatory complements with qtd 0 or 1, and it is
     * also passed to the adapter along with activeUnitSl.
     */
    public void selectComplementares(FragmentActivity context, int basicquantity, boolean activeUnitSl, OnComplementaresChoiceListener listener) {

        // No complements means no dialog and a null result.
        if (complementares == null || complementares.size() == 0) {
            if (listener != null) {
                listener.onComplementaresChoice(null);
            }
            return;
        }

        int obrigatorios = 0;

        // Preselect mandatory complements according to their quantity mode
        for (ProdutoComplementar complementar : complementares) {
            if (complementar.getObrigatorio() == 1) {
                obrigatorios++;
                // Values 0 and 1 take basicquantity, 2 takes fixed_qtd and 3 takes 1. Any other
                // value leaves selectedQtd as it was. For example, basicquantity 2 with qtd 1
                // gives selectedQtd 2.
                switch (complementar.getQtd()) {

                    case 0:
                    case 1:
                        complementar.setSelectedQtd(basicquantity);
                        break;
                    case 2:
                        complementar.setSelectedQtd(complementar.getFixed_qtd());
                        break;
                    case 3:
                        complementar.setSelectedQtd(1);
                        break;
                }
            }
        }

        // All complements are mandatory, so there is nothing to choose
        if (obrigatorios >= complementares.size()) {
            if (listener != null) {
                ArrayList<ProdutoComplementar> choices = new ArrayList<>();
                for (ProdutoComplementar choice : complementares) {
                    if (choice.getSelectedQtd() > 0) {
                        choices.add(choice);
                    }
                }
                listener.onComplementaresChoice(choices);
            }
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.ementa_opcoes_dialog,null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.complementary_products);
        Button no = view.findViewById(R.id.buttonNo);
        Button add = view.findViewById(R.id.buttonAdd);
        // With a min above 0 both buttons start disabled. "no" can then never be enabled, because
        // the callback changes it only when the min is 0.
        no.setEnabled(min_complementos == 0);
        add.setEnabled(min_complementos == 0);
        // With min 2, a selected count of 1 keeps add disabled and 2 enables it. When the min is
        // 0, "no" is enabled only while nothing is selected.
        ComplementaresAdapter adapter = new ComplementaresAdapter(context, complementares, (choice, selected) -> {
            if (min_complementos == 0) {
                no.setEnabled(selected == 0);
            }
            add.setEnabled(min_complementos == 0 || selected >= min_complementos);
        }, max_complementos, basicquantity, activeUnitSl);

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Biip_Dialog)
                .setView(view)
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onDialogCanceled();
                    }
                })
                .create();

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ListView items = view.findViewById(R.id.optionsItems);
        items.setAdapter(adapter);

        // Reports null, meaning no complements, without resetting quantities.
        no.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onComplementaresChoice(null);
            }
        });

        // Mandatory complements preset above are included whenever their selectedQtd is above 0.
        add.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                ArrayList<ProdutoComplementar> choices = new ArrayList<>();
                for (ProdutoComplementar choice : complementares) {
                    if (choice.getSelectedQtd() > 0) {
                        choices.add(choice);
                    }
                }
                listener.onComplementaresChoice(choices);
            }
        });

        // Closes without a result and leaves quantities untouched.
        view.findViewById(R.id.btnOptionsBack).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onBackPressed();
            }
        });
    }

    public interface OnComplementaresChoiceListener {

        /**
         * Null means none were chosen or there was nothing to choose.
         */
        void onComplementaresChoice(ArrayList<ProdutoComplementar> complementares);

        void onBackPressed();

        void onDialogCanceled();
    }
}
