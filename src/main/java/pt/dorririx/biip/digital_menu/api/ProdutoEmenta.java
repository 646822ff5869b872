/*
 * Holds one menu product that Gson fills from JSON, along with display helpers and the flow for
 * choosing suggested products. The name and description getters turn literal backslash-n text into
 * real line breaks, and getImgBitmap decodes the Base64 image once and keeps the bitmap.
 * selectSugeridos shows a dialog listing the suggested products. Each selection change reported by
 * the adapter goes to selectTheOptions, which takes that product through its option dialog and
 * then its complement dialog before the dialog buttons are updated. toJSON writes the image string
 * to a cache file and leaves it out of the JSON it returns.
 */
package pt.dorririx.biip.digital_menu.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.digital_menu.adapters.ProdutosSugeridosAdapter;

public class ProdutoEmenta extends ParentProdutoEmenta implements Serializable
{
    private double precovenda;
    private String produto;
    private String descricao;
    private int cod_produto;
    private int codigo_familia;
    private String nome_familia;
    private int codigo_subfamilia;
    private String nome_subfamilia;
    private int familia;

    private String imagem;
    private int alergenios;
    private int gluten;
    private int sal;
    private int lactose;
    private int picante;
    private int dieta;
    private int vegetariano;
    private int pessoas;
    private int calorias;
    private int tempo;

    private int politicapreco;

    private int cozinha;
    /**
     * May be null or empty after parsing; selectSugeridos treats both cases as having no
     * suggestions.
     */
    private ArrayList<ProdutoEmenta> produtosSugeridos;
    private ArrayList<NivelMenu> niveismenu;

    /**
     * These are transient, so Java serialization skips them, and so does Gson by default; the
     * decoded bitmap and the selection state never reach toJSON output.
     */
    private transient Bitmap img;
    private transient boolean selected;


    public ProdutoEmenta() {    }

    /**
     * A plain Gson matches JSON keys to field names exactly; a missing key leaves an int at 0 and
     * a reference at null.
     */
    public static ProdutoEmenta fromJSON(final String json) {
        return new Gson().fromJson(json, ProdutoEmenta.class);
    }

    public double getPrecovenda() {
        return precovenda;
    }

    public void setPrecovenda(double precovenda) {
        this.precovenda = precovenda;
    }

    public String getProduto() {
        // Turns the two-character text backslash-n into a real newline; the backslash-n
        // backslash-r pair is replaced first, because replacing backslash-n alone would leave a
        // literal backslash-r behind, e.g. "A\\n\\rB" becomes "A\n\rB".
        return produto.replace("\\n\\r","\n\r").replace("\\n","\n");
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public int getFamilia() {return familia;}

    public int getCod_produto() {
        return cod_produto;
    }

    /**
     * Decodes only while img is still null, so one successful decode is reused on every later
     * call. A null or blank imagem gives null. A decode exception is swallowed and leaves img
     * null, so the next call tries again.
     */
    public Bitmap getImgBitmap() {
        if (imagem != null && img == null && !imagem.trim().equals(""))
        {
            try {
                byte [] encodeByte = Base64.decode(imagem, Base64.DEFAULT);
                img = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            }
            catch(Exception e) {    }
        }

        return img;
    }

    /**
     * Same escape handling as getProduto, in the same order for the same reason. A product with
     * no description gives null.
     */
    public String getDescricao() {        return descricao == null ? null : descricao.replace("\\n\\r","\n\r").replace("\\n","\n");    }

    public int getAlergenios() {
        return alergenios;
    }

    public int getGluten() {
        return gluten;
    }

    public int getSal() {
        return sal;
    }

    public int getLactose() {
        return lactose;
    }

    public int getPicante() {
        return picante;
    }

    public int getDieta() {
        return dieta;
    }

    public int getVegetariano() {
        return vegetariano;
    }

    public int getPessoas() {
        return pessoas;
    }

    public int getCalorias() {
        return calorias;
    }

    public int getTempo() {        return tempo;    }

    public int getCodigo_familia() {
        return codigo_familia;
    }

    public String getNome_familia() {
        return nome_familia;
    }

    public int getCodigo_subfamilia() {
        return codigo_subfamilia;
    }

    public String getNome_subfamilia() {
        return nome_subfamilia;
    }

    public int getCozinha() {      return cozinha;    }

    public ArrayList<ProdutoEmenta> getProdutosSugeridos() {
        return produtosSugeridos;
    }

    public void setProdutosSugeridos(ArrayList<ProdutoEmenta> produtosSugeridos) {
        this.produtosSugeridos = produtosSugeridos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<NivelMenu> getNiveismenu() {
        return niveismenu;
    }

    public void setNiveismenu(ArrayList<NivelMenu> niveismenu) {
        this.niveismenu = niveismenu;
    }

    public int getPoliticapreco() {
        return politicapreco;
    }

    public void setPoliticapreco(int politicapreco) {
        this.politicapreco = politicapreco;
    }

    /**
     * With no suggestions the listener gets null at once and no dialog appears. Otherwise the
     * options layout is reused with the suggestions title. Each of the three buttons dismisses the
     * dialog and then reports: No gives null, Add gives the selected suggestions, and Back calls
     * onBackPressed. The listener may be null.
     */
    public void selectSugeridos(FragmentActivity context, OnSugeridosChoiceListener listener) {
        if (produtosSugeridos == null || produtosSugeridos.isEmpty()) {
            if (listener != null) listener.onSugeridosChoice(null);
        }
        else {

            View view = LayoutInflater.from(context).inflate(R.layout.ementa_opcoes_dialog, null);
            ((TextView)view.findViewById(R.id.title)).setText(R.string.our_suggestions);
            Button buttonNo = view.findViewById(R.id.buttonNo);
            Button buttonAdd = view.findViewById(R.id.buttonAdd);

            ProdutosSugeridosAdapter adapter = new ProdutosSugeridosAdapter(context, produtosSugeridos);
            // The adapter passes the product it just toggled and the current selected count, so
            // the follow-up dialogs run for one product at a time.
            adapter.setProductSelectedListener((final ProdutoEmenta product, final int selectedCount) -> {
                selectTheOptions(context, listener, buttonNo, buttonAdd, adapter, product, selectedCount);
            });

            AlertDialog dialog = new AlertDialog.Builder(context, R.style.Biip_Dialog)
                    .setView(view)
                    .create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
            ((ListView)view.findViewById(R.id.optionsItems)).setAdapter(adapter);

            buttonNo.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onSugeridosChoice(null);
            });

            buttonAdd.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    // Gathers the suggestions whose selected flag is set, in the order of
                    // produtosSugeridos; the adapter and deselectItem keep these flags up to date.
                    final ArrayList<ProdutoEmenta> sugeridos = new ArrayList<>();
                    for(ProdutoEmenta ementa : produtosSugeridos)
                        if (ementa.isSelected()) sugeridos.add(ementa);
                    listener.onSugeridosChoice(sugeridos);
                }
            });

            view.findViewById(R.id.btnOptionsBack).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onBackPressed();
            });
        }
    }

    /**
     * A product that is now selected goes through its option dialog and then the complement
     * dialog, called with 1 and true. Finishing the complement dialog stores the complements and
     * sets the buttons from selectedCount: No is enabled only at 0, and Add only above 0.
     * Cancelling deselects the product and uses selectedCount - 1 because it no longer counts, so
     * a count of 1 leaves only No enabled. Back from the complement dialog clears the product's
     * choices and restarts from the option dialog. A product that was just unselected only
     * refreshes the buttons.
     */
    private void selectTheOptions(final FragmentActivity context, final OnSugeridosChoiceListener listener, Button buttonNo, Button buttonAdd, ProdutosSugeridosAdapter adapter, ProdutoEmenta product, int selectedCount) {
        if (product.isSelected()) {
            product.selectOpcao(context, new BaseProdutoEmenta.OnOpcaoChoiceListener() {
                @Override
                public void onOpcaoSelected(final ArrayList<ProdutoOpcao> opcoes) {
                    if (opcoes != null && !opcoes.isEmpty()) {
                        for (ProdutoOpcao opcao : opcoes) {
                            // Options are appended rather than replacing the lists, so earlier
                            // entries stay unless a Back path has cleared them first.
                            product.getObs().add(opcao.getDescricao());
                            product.getSelectedComment().add(opcao.getCodigo());
                        }
                    }

                    product.selectComplementares(context, 1, true, new OnComplementaresChoiceListener() {
                        @Override
                        public void onComplementaresChoice(ArrayList<ProdutoComplementar> complementares) {
                            product.setSelectedComplementares(complementares);
                            buttonNo.setEnabled(selectedCount == 0);
                            buttonAdd.setEnabled(selectedCount > 0);
                        }

                        @Override
                        public void onDialogCanceled() {
                            adapter.deselectItem(product);
                            buttonNo.setEnabled((selectedCount - 1) == 0);
                            buttonAdd.setEnabled((selectedCount - 1) > 0);
                        }

                        @Override
                        public void onBackPressed() {
                            product.setObs(new ArrayList<>());
                            product.setSelectedComment(new ArrayList<>());
                            product.setSelectedComplementares(new ArrayList<>());
                            selectTheOptions(context, listener, buttonNo, buttonAdd, adapter, product, selectedCount);
                        }
                    });
                }

                @Override
                public void onBackPressed() {
                    // Drops this product's partial choices and deselects it in the suggestions
                    // dialog, which is still shown.
                    product.setObs(new ArrayList<>());
                    product.setSelectedComment(new ArrayList<>());
                    product.setSelectedComplementares(new ArrayList<>());
                    adapter.deselectItem(product);
                    buttonNo.setEnabled((selectedCount - 1) == 0);
                    buttonAdd.setEnabled((selectedCount - 1) > 0);
                }
            });
        }
        else {
            buttonNo.setEnabled(selectedCount == 0);
            buttonAdd.setEnabled(selectedCount > 0);
        }
    }

    /**
     * Saves the Base64 image to the internal cache as "img_" plus the product code, then builds
     * JSON without imagem, so a reader needs that cache file to get the image back.
     */
    public String toJSON(final Context context) {
        //colocar a imagem em cache para nao ir na mr
        Utils.saveFileToInternalCache(context, "img_" + cod_produto, imagem);

        Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Matches by field name only, so any field named imagem at any depth is
                        // dropped, including on suggested products, yet only this product's image
                        // gets cached.
                        return f.getName().equals("imagem"); //campos que nao sao aceites no json customizado;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();

        return gson.toJson(this);
    }

    /**
     * onSugeridosChoice receives null when there are no suggestions or the user picks No, and
     * otherwise the selected suggestions; onBackPressed comes from the dialog's back button.
     */
    public interface OnSugeridosChoiceListener {
        void onSugeridosChoice(final ArrayList<ProdutoEmenta> sugeridos);
        void onBackPressed();
    }
}
