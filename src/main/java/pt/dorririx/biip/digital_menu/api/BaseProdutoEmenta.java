/*
 * Holds one menu product's option data (position, iva, option group, observation texts, selected
 * comment indices, restricted and maxopcoes values) and runs the dialog where the customer picks
 * options from that group. selectOpcao builds the dialog and wires a ProdutoOpcoesAdapter, a
 * custom comment field and three buttons. The add button may append the typed comment as an extra
 * option with code 0. execListener then gathers the selected options and reports them. Cancel,
 * "no" and back all call unmarkOptions, and so does execListener, so the selection flags on the
 * shared option objects are cleared before the dialog is opened again.
 */
package pt.dorririx.biip.digital_menu.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.transition.TransitionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.digital_menu.adapters.ProdutoOpcoesAdapter;

@SuppressWarnings("unused")
public class BaseProdutoEmenta implements Serializable {

    private int posicao;
    private double iva;
    private ProdutoGrupoOpcoes opcoes;
    /**
     * Both lists start empty, so their getters return a non-null list unless a setter has stored
     * null.
     */
    private ArrayList<String> obs = new ArrayList<>();
    private ArrayList<Integer> selectedComment = new ArrayList<>();
    private int restricted;
    /**
     * Handed to ProdutoOpcoesAdapter in selectOpcao together with the option list.
     */
    private int maxopcoes;

    public int getPosicao() {
        return posicao;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public double getIva() {
        return iva;
    }

    public ProdutoGrupoOpcoes getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(ProdutoGrupoOpcoes opcoes) {
        this.opcoes = opcoes;
    }

    public ArrayList<String> getObs() {
        return obs;
    }

    public void setSelectedComment(ArrayList<Integer> selectedComment) {
        this.selectedComment = selectedComment;
    }

    public void setObs(ArrayList<String> obs) {
        this.obs = obs;
    }

    public ArrayList<Integer> getSelectedComment() {
        return selectedComment;
    }

    public int getRestricted() {
        return restricted;
    }

    public int getMaxopcoes() {
        return maxopcoes;
    }

    /**
     * The listener receives null when there are no options or "no" is pressed, and the selected
     * options when add is pressed. Back calls onBackPressed, and cancelling the dialog calls
     * neither method.
     */
    public void selectOpcao(Context context, OnOpcaoChoiceListener listener) {

        // A missing or empty group skips the dialog and reports null straight away, so the caller
        // can carry on without the user choosing anything.
        if (opcoes == null || opcoes.getOpcoes() == null || opcoes.getOpcoes().size() == 0) {
            if (listener != null) {
                listener.onOpcaoSelected(null);
            }
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.ementa_opcoes_dialog,null);
        ((TextView) view.findViewById(R.id.title)).setText(opcoes.getDescricao());
        Button no = view.findViewById(R.id.buttonNo);
        Button add = view.findViewById(R.id.buttonAdd);
        // Add starts disabled; the adapter callback enables it when the selected count is above 0
        // or the comment field has text, e.g. count 0 with an empty comment keeps it disabled.
        add.setEnabled(false);
        EditText customComment = view.findViewById(R.id.commentText);
        TextView textCustomComment = view.findViewById(R.id.textCustomComment);
        textCustomComment.setVisibility(View.VISIBLE);
        // The underlined text acts as a link; clicking it runs showCommentText to reveal the
        // comment field.
        textCustomComment.setPaintFlags(textCustomComment.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final ProdutoOpcoesAdapter adapter = new ProdutoOpcoesAdapter(context,opcoes.getOpcoes(),maxopcoes, count -> add.setEnabled(count > 0 || !TextUtils.isEmpty(customComment.getText())));
        textCustomComment.setOnClickListener(v -> showCommentText(view,customComment,adapter,add));

        // Cancelling only clears the marks; the listener is not told.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Biip_Dialog)
                .setView(view)
                .setOnCancelListener(d -> unmarkOptions())
                .create();

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ListView items = view.findViewById(R.id.optionsItems);
        items.setAdapter(adapter);

        no.setOnClickListener(v -> {
            dialog.dismiss();
            unmarkOptions();

            if (listener != null)
                listener.onOpcaoSelected(null);
        });

        // The comment is added as a selected option with code 0 so that execListener picks it up
        // with the others.
        add.setOnClickListener(v -> {
            dialog.dismiss();
            if (!TextUtils.isEmpty(customComment.getText())) {
                ProdutoOpcao customOpcao = new ProdutoOpcao();
                customOpcao.setCodigo(0);
                customOpcao.setDescricao(customComment.getText().toString());
                customOpcao.setSelected(true);
                opcoes.getOpcoes().add(customOpcao);
            }
            execListener(listener);
        });

        view.findViewById(R.id.btnOptionsBack).setOnClickListener(v -> {
            // Back is refused with a toast while the comment is longer than 50 characters;
            // otherwise marks are cleared and onBackPressed is called.
            if (customComment.getText().toString().length() > 50) {
                Toast.makeText(context,R.string.comment_too_long,Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                unmarkOptions();

                if (listener != null) {
                    listener.onBackPressed();
                }
            }
        });
    }

    /**
     * The result list holds the option objects themselves, so after unmarkOptions runs their
     * selected flag reads false. A custom code-0 option stays in the result even though it has
     * been removed from the group.
     */
    private void execListener(OnOpcaoChoiceListener listener) {
        if (listener == null || opcoes == null) return;
        ArrayList<ProdutoOpcao> choices = new ArrayList<>();
        for (ProdutoOpcao opcao : opcoes.getOpcoes()) {
            if (opcao.isSelected()) {
                choices.add(opcao);
            }
        }
        unmarkOptions();
        listener.onOpcaoSelected(choices);
    }

    /**
     * Only the last entry is tested: if it has code 0 it is removed, then every remaining option
     * is unselected.
     */
    private void unmarkOptions() {
        if (opcoes != null  && opcoes.getOpcoes() != null) {
            // A custom comment is appended as the last option with code 0
            ProdutoOpcao customOpcao = opcoes.getOpcoes().get(opcoes.getOpcoes().size() - 1);
            if (customOpcao.getCodigo() == 0) {
                opcoes.getOpcoes().remove(customOpcao);
            }

            for (ProdutoOpcao opcao : opcoes.getOpcoes()) {
                opcao.setSelected(false);
            }
        }
    }

    public interface OnOpcaoChoiceListener {

        /**
         * Null means nothing was chosen; otherwise the list holds the chosen options.
         */
        void onOpcaoSelected(ArrayList<ProdutoOpcao> opcoes);

        void onBackPressed();
    }

    /**
     * Animates the customComment container while the link is hidden and the counter and input
     * field are shown.
     */
    private void showCommentText(View view,EditText commentText,ProdutoOpcoesAdapter adapter,Button addBtn) {
        TransitionManager.beginDelayedTransition(view.findViewById(R.id.customComment));
        view.findViewById(R.id.textCustomComment).setVisibility(View.GONE);
        TextView charCounter = view.findViewById(R.id.tvCharCount);
        charCounter.setVisibility(View.VISIBLE);
        commentText.setVisibility(View.VISIBLE);
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The add state is recomputed on each edit from both the text and the adapter's
                // selected count.
                addBtn.setEnabled(!TextUtils.isEmpty(s) || adapter.getSelectedCount() > 0);
                // The watcher is removed while the text is replaced so that setText does not
                // re-enter afterTextChanged. For example, pasting 60 characters gets the text
                // shortened by truncateProductComment, puts the cursor at its end and shows
                // "50/50".
                if (s.length() > 50) {
                    commentText.removeTextChangedListener(this);
                    String truncated = ExtensionsKt.truncateProductComment(commentText.getText().toString());
                    commentText.setText(truncated);
                    commentText.setSelection(truncated.length());
                    commentText.addTextChangedListener(this);
                    charCounter.setText(String.format(Locale.getDefault(),"%d/%d",50,50));
                } else {
                    charCounter.setText(String.format(Locale.getDefault(),"%d/%d",s.length(),50));
                }
            }
        });

        // Sets the initial counter, e.g. "0/50" for an empty field.
        charCounter.setText(commentText.getText().length() + "/50");
    }
}
