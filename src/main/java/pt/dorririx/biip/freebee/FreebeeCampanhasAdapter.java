/*
 * Lists FreebeeCampanha entries as rows that show each campaign title next to an underlined
 * verMais text. Tapping a row calls showDetail, which opens a dialog built from the adapter's
 * context with the campaign's title, its description and a close button. getView binds the row and
 * wires that tap to the campaign at the row's position.
 */
package pt.dorririx.biip.freebee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.freebee.FreebeeCampanha;

public class FreebeeCampanhasAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FreebeeCampanha> campanhas;

    /**
     * Keeps the given list as is; a null list makes getCount return 0.
     */
    FreebeeCampanhasAdapter(Context ctx, ArrayList<FreebeeCampanha> campanhas) {
        this.context = ctx;
        this.campanhas = campanhas;
    }

    @Override
    public int getCount() {
        if (this.campanhas == null) return 0;
        return this.campanhas.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check, so this is only valid for positions below getCount().
        return this.campanhas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates the dialog layout with no parent because AlertDialog supplies the container, and
     * makes the window background transparent so only the layout's own background shows.
     */
    private void showDetail(FreebeeCampanha campanha) {
        View dialogLayout = LayoutInflater.from(this.context).inflate(R.layout.freebee_campanha_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.Biip_Dialog).setView(dialogLayout).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        ((TextView) dialogLayout.findViewById(R.id.title)).setText(campanha.getTitle());
        ((TextView) dialogLayout.findViewById(R.id.content)).setText(campanha.getDescription());

        // The lambda captures this dialog instance, so each opened detail closes only itself.
        dialogLayout.findViewById(R.id.button_close).setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.campanha_button, parent, false);

            // Paint flags stay on a recycled view, so the underline is only added when the row is
            // first inflated.
            TextView botao = view.findViewById(R.id.verMais);
            botao.setPaintFlags(botao.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        FreebeeCampanha campanha = this.campanhas.get(position);

        TextView descricao = view.findViewById(R.id.description);
        descricao.setText(campanha.getTitle());

        // Reset on every bind so a recycled row opens the campaign now shown, not the one it first
        // displayed.
        view.setOnClickListener(v -> showDetail(campanha));

        return view;
    }
}
