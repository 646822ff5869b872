/*
 * Shows one menu product received as the "produto" intent extra and lets the user order it,
 * returning the chosen lines to the caller. The product detail comes from the view model's stored
 * copy when one exists; otherwise it is requested over the broker, and onBrokerResponse merges it
 * in. Ordering follows a fixed chain: addProduct checks mandatory menu levels, then
 * selectTheOptions, then selectTheComplements, then the suggested-products step. That last step
 * builds Consumo lines, clears the selection state and finishes with RESULT_OK. Every step reads
 * and changes the shared produto, and precoOriginal is used to put back its base price. The
 * product JSON is written to the "produto_detalhe" preference on completion, and in finish
 * otherwise, after onCreate clears it.
 */
package pt.dorririx.biip.digital_menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pt.dorririx.biip.R;
import pt.dorririx.biip.broker.BrokerClientActivity;
import pt.dorririx.biip.broker.Ementa;
import pt.dorririx.biip.broker.RabbitRoute;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.Logger;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.common.ZSMessageParser;
import pt.dorririx.biip.consumo.Consumo;
import pt.dorririx.biip.digital_menu.adapters.NiveisMenuAdapter;
import pt.dorririx.biip.digital_menu.api.BaseProdutoEmenta;
import pt.dorririx.biip.digital_menu.api.EmentaProdutoRequest;
import pt.dorririx.biip.digital_menu.api.NivelMenu;
import pt.dorririx.biip.digital_menu.api.ParentProdutoEmenta;
import pt.dorririx.biip.digital_menu.api.ProdutoComplementar;
import pt.dorririx.biip.digital_menu.api.ProdutoEmenta;
import pt.dorririx.biip.digital_menu.api.ProdutoMenu;
import pt.dorririx.biip.digital_menu.api.ProdutoOpcao;

/**
 * Acts as its own broker response and send-failure handler, and as the image loader for the zoom
 * viewer; loadImage expects ProdutoEmenta items.
 */
public class ProdutoActivity
        extends BrokerClientActivity
        implements
        BrokerClientActivity.BrokerResponse,
        BrokerClientActivity.SendMessageFailure, ImageLoader {

    /**
     * Starts as the intent extra and may be replaced by the stored copy from the view model.
     * Broker fields are merged into it, and the ordering flow changes its obs, comments,
     * complements and precovenda.
     */
    private ProdutoEmenta produto;
    private ImageView ivProduct;
    private Button buttonAdd;
    private TextView textQtd;
    /**
     * Current quantity. It is at least 1 once setQuantity(1) runs, and stays 0 when ordering is
     * disabled.
     */
    private int qtd;
    private NumberFormat df;
    /**
     * Base sale price before calcMenuTotal adds menu-level prices into precovenda. It is set only
     * when ordering is allowed and is written back on the back paths and before building the
     * order.
     */
    private double precoOriginal;
    private boolean allowOrder;
    /**
     * Set just before finish on a completed order, so that finish does not replace RESULT_OK with
     * RESULT_CANCELED.
     */
    private boolean resultOK = false;
    private ProdutoActivityViewModel viewModel;

    /**
     * Free-text kitchen comment saved from the comment dialog. It starts empty, so
     * produtoEmentaToConsumo adds nothing until the user saves one.
     */
    private String customComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customComment = "";
        setContentView(R.layout.activity_produto);

        setCustomTitle(getString(R.string.ementa));
        setCustomSubtitle(getString(R.string.empty));
        showBackButton(true);

        ivProduct = findViewById(R.id.productImage);

        // A missing extra ends the activity with a toast. finish then writes no product JSON
        // because produto is null.
        produto = (ProdutoEmenta) getIntent().getSerializableExtra("produto");

        if (produto == null) {
            Toast.makeText(this, "Invalid Product. Try again", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            viewModel = new ViewModelProvider(this).get(ProdutoActivityViewModel.class);

            TextView tv = findViewById(R.id.productName);
            tv.setText(produto.getProduto());

            // Locale formatter with at least two fraction digits; setQuantity reuses it for the
            // add-button total.
            df = DecimalFormat.getInstance(Locale.getDefault());
            df.setMinimumFractionDigits(2);
            Configs c = Configs.Companion.getConfigs(this);
            tv = findViewById(R.id.productPrice);
            // Rounded to 2 decimals and shown with at least 2 fraction digits in the default
            // locale, followed by the currency (the euro sign when none is set). For example, 3.5
            // shows as 3.50 with the locale's separator.
            tv.setText(String.format("%s " + (c == null || c.getMoeda() == null ? "\u20ac" : c.getMoeda()), df.format(Utils.round(produto.getPrecovenda(), 2))));

            if (produto.getDescricao() != null && !produto.getDescricao().equals("")) {

                tv = findViewById(R.id.productDescription);
                tv.setText(produto.getDescricao());
                tv.setVisibility(View.VISIBLE);
            }

            ImageButton button = findViewById(R.id.buttonInfo);
            // The info button is hidden only when time, calories and persons are all zero or less
            // and none of the seven flags equals 1. These are the same conditions under which
            // showProductInfo would leave every section hidden.
            button.setVisibility(produto.getTempo() <= 0 && produto.getCalorias() <= 0 && produto.getPessoas() <= 0 && produto.getPicante() != 1 && produto.getAlergenios() != 1 && produto.getGluten() != 1 && produto.getDieta() != 1 && produto.getVegetariano() != 1 && produto.getLactose() != 1 && produto.getSal() != 1 ? View.GONE : View.VISIBLE);
            button.setOnClickListener(view -> showProductInfo());

            allowOrder = true;
            // A value of -1 means a table order, which needs a non-zero mesa. Takeaway and
            // delivery need mesa 0 and an open store. Any other delivery type leaves allowOrder
            // true.
            int deliveryType = getIntent().getIntExtra("deliveryType", -1);
            if (deliveryType != -1) {
                switch (deliveryType) {
                    case Utils.DELIVERY_TYPE_TAKEAWAY:
                        allowOrder = c.isPedidosTakeAway() && qrCodeInfo.getMesa() == 0 && c.isStoreOpen();
                        break;

                    case Utils.DELIVERY_TYPE_DELIVERY:
                        allowOrder = c.isPedidosDelivery() && qrCodeInfo.getMesa() == 0 && c.isStoreOpen();
                        break;
                }
            } else {
                allowOrder = c.isPedidosRestaurante() && qrCodeInfo.getMesa() != 0;
            }

            if (!allowOrder) {

                // Without ordering, the quantity, add button and listeners are never set up, so
                // textQtd and buttonAdd stay null.
                findViewById(R.id.orderingLayout).setVisibility(View.GONE);

            } else {

                textQtd = findViewById(R.id.textQtd);

                buttonAdd = findViewById(R.id.buttonAdd);
                buttonAdd.setOnClickListener(view -> validateAddProduct());

                findViewById(R.id.buttonLess).setOnClickListener(view -> setQuantity(qtd - 1));

                findViewById(R.id.buttonPlus).setOnClickListener(view -> setQuantity(qtd + 1));

                // Captured before setQuantity(1) so the first button label shows the plain unit
                // price, for example 4.50 for quantity 1.
                precoOriginal = produto.getPrecovenda();
                setQuantity(1);
            }

            Utils.showProgress(this);
            // A null emission means nothing is stored for this product, so a GetProduto request is
            // sent with family, product code and table. The reply reaches onBrokerResponse and a
            // send failure reaches onSendMessageFailure. A stored copy replaces produto before the
            // menu levels are drawn, so they come from that copy.
            viewModel.getProductFromDBLiveData(produto, qrCodeInfo).observe(this, produtoEmenta -> {
                if (produtoEmenta == null) {

                    EmentaProdutoRequest request = new EmentaProdutoRequest();
                    request.getContent().getEmenta().setFamilia(produto.getFamilia());
                    request.getContent().getEmenta().setProduto(produto.getCod_produto());
                    request.getContent().getEmenta().setMesa(qrCodeInfo.getMesa());
                    sendRequest(request, true, Ementa.GetProduto.INSTANCE, true, this, this);

                } else {

                    Utils.hideProgress();

                    if (produtoEmenta.getImagem() != null && !produtoEmenta.getImagem().equals("")) {

                        // imageViewAnimatedChange ignores a null bitmap, so a non-empty image name
                        // with no decodable bitmap leaves the current image.
                        imageViewAnimatedChange(ivProduct, produtoEmenta.getImgBitmap());
                    }

                    produto = produtoEmenta;

                    drawNiveisMenu();

                    if (allowOrder) {
                        showCommentLabel();
                    }
                }
            });
        }

        // Registered on both branches; zoomImage checks produto and its image itself.
        ivProduct.setOnClickListener(view -> zoomImage());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Clears the previous detail JSON so the caller only sees a value written by this
        // activity's finish or order completion.
        sharedPreferences.edit().putString("produto_detalhe", null).apply();
    }

    /**
     * Opens the zoom viewer only when the product has a non-empty image name. The one-item list is
     * rendered through loadImage, which draws the product's bitmap.
     */
    private void zoomImage() {
        if (produto != null && produto.getImagem() != null && !produto.getImagem().equals("")) {
            ArrayList<ProdutoEmenta> images = new ArrayList<>();
            images.add(produto);

            new StfalconImageViewer.Builder<>(this, images, this)
                    .withTransitionFrom(ivProduct)
                    .withBackgroundColorResource(R.color.dim_background)
                    .allowSwipeToDismiss(true)
                    .allowZooming(true)
                    .show();
        }
    }

    private void showCommentLabel() {
        TextView tv = findViewById(R.id.commentLabel);
        // The comment link appears only for products with a non-zero cozinha and no options; the
        // underline flag is OR-ed so other paint flags stay.
        tv.setVisibility(produto.getCozinha() != 0 && (produto.getOpcoes() == null || produto.getOpcoes().getOpcoes() == null || produto.getOpcoes().getOpcoes().isEmpty()) ? View.VISIBLE : View.GONE);
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(view -> comment());
    }

    /**
     * Builds the free-comment dialog, which holds a 50-character limit through a live counter and
     * truncation, and saves into customComment only through the save button.
     */
    private void comment() {
        TextView title = new TextView(this);
        title.setTextAppearance(R.style.Biip_Dialog_Title);
        title.setText(R.string.escreva_comentario);
        final int tPad = Utils.dpToPx(this, 20);
        title.setPadding(tPad, tPad, tPad, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setView(R.layout.comment_view)
                .setNeutralButton(R.string.fechar, (dialog, which) -> dialog.dismiss())
                .setCustomTitle(title);
        final AlertDialog alert = builder.create();
        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alert.show();
        // The button is fetched after show(), because AlertDialog creates its buttons when shown;
        // its width is stretched to the full dialog.
        Button b = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        b.setLayoutParams(params);

        // Looked up on the dialog after show(), since setView with a layout id inflates the layout
        // only at that point.
        EditText commentEditText = alert.findViewById(R.id.commentText);
        TextView tvCharCount = alert.findViewById(R.id.tvCharCount);
        Button buttonSave = alert.findViewById(R.id.buttonGravar);

        tvCharCount.setVisibility(View.VISIBLE);

        if (commentEditText != null){
            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int currentLength = s.length();
                    // Above 50 characters the watcher removes itself before setText, because
                    // setText would call afterTextChanged again on the truncated text. It is added
                    // back afterwards, and the cursor moves to the end.
                    if (currentLength > 50) {

                        commentEditText.removeTextChangedListener(this);

                        // Truncate the text to the allowed comment length
                        String truncatedText = ExtensionsKt.truncateProductComment(commentEditText.getText().toString());

                        commentEditText.setText(truncatedText);
                        commentEditText.setSelection(truncatedText.length());

                        commentEditText.addTextChangedListener(this);

                        tvCharCount.setText(String.format(Locale.getDefault(), "%d/%d", 50, 50));
                    } else {
                        tvCharCount.setText(String.format(Locale.getDefault(), "%d/%d", currentLength, 50));
                    }
                }
            });
        }

        if (commentEditText != null) {
            // Pre-fills the last saved comment. The watcher is already attached, so an over-long
            // value would be truncated here as well.
            commentEditText.setText(this.customComment);
        }

        tvCharCount.setText(String.format(Locale.getDefault(), "%d/50", commentEditText.getText().toString().length()));

        if (buttonSave != null) {
            buttonSave.setOnClickListener(v -> {
                // A length over 50 is rejected with a toast; otherwise the text goes through the
                // same truncation before it is stored and the dialog closes.
                if (commentEditText.getText().toString().length() > 50) {
                    Toast.makeText(this, R.string.comment_too_long, Toast.LENGTH_SHORT).show();
                } else {
                    customComment = ExtensionsKt.truncateProductComment(commentEditText.getText().toString());
                    alert.dismiss();
                }

            });
        }
    }

    /**
     * Fills the info dialog and makes each section visible only when its value is present. An
     * allergen section shows only when at least one icon was added to the grid.
     */
    private void showProductInfo() {
        View productInfoView = LayoutInflater.from(this).inflate(R.layout.product_info_view, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Biip_Dialog)
                .setView(productInfoView)
                .setNeutralButton(R.string.fechar_camel, (dialog, which) -> dialog.dismiss());
        final AlertDialog alert = builder.create();
        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alert.show();
        Button b = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        b.setLayoutParams(params);

        if (produto.getTempo() > 0) {
            // Splits tempo minutes into hours and remainder; for example 135 gives 2 hours and 135
            // - 120 = 15 minutes, shown as "02:15".
            long hours = TimeUnit.MINUTES.toHours(produto.getTempo());
            long minutes = produto.getTempo() - TimeUnit.HOURS.toMinutes(hours);
            TextView tv = productInfoView.findViewById(R.id.productTime);
            tv.setText(String.format("%s:%s", String.format(Locale.getDefault(), "%02d", hours), String.format(Locale.getDefault(), "%02d", minutes)));
            productInfoView.findViewById(R.id.timeLayout).setVisibility(View.VISIBLE);
        }

        if (produto.getCalorias() > 0) {
            TextView tv = productInfoView.findViewById(R.id.productCalories);
            tv.setText(String.format(Locale.getDefault(), "%d kcal", produto.getCalorias()));
            productInfoView.findViewById(R.id.caloriesLayout).setVisibility(View.VISIBLE);
        }

        if (produto.getPessoas() > 0) {
            TextView tv = productInfoView.findViewById(R.id.productNumPersons);
            // Uses the singular string only for exactly one person.
            tv.setText(String.format(Locale.getDefault(), "%d %s", produto.getPessoas(), produto.getPessoas() == 1 ? getString(R.string.pessoa) : getString(R.string.pessoas)));
            productInfoView.findViewById(R.id.personLayout).setVisibility(View.VISIBLE);
        }

        GridLayout gridLayout = productInfoView.findViewById(R.id.productAlergenies);
        // Icons are added in a fixed order, one per flag that equals 1.
        if (produto.getPicante() == 1) {
            addIngredientImage(R.drawable.icon_food_01, gridLayout);
        }
        if (produto.getAlergenios() == 1) {
            addIngredientImage(R.drawable.icon_food_02, gridLayout);
        }
        if (produto.getGluten() == 1) {
            addIngredientImage(R.drawable.icon_food_03, gridLayout);
        }
        if (produto.getDieta() == 1) {
            addIngredientImage(R.drawable.icon_food_04, gridLayout);
        }
        if (produto.getVegetariano() == 1) {
            addIngredientImage(R.drawable.icon_food_05, gridLayout);
        }
        if (produto.getLactose() == 1) {
            addIngredientImage(R.drawable.icon_food_06, gridLayout);
        }
        if (produto.getSal() == 1) {
            addIngredientImage(R.drawable.icon_food_07, gridLayout);
        }
        if (gridLayout.getChildCount() > 0) {
            productInfoView.findViewById(R.id.alergeniesLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values below 1 are ignored, so the minus button stops at 1. The label total uses precovenda,
     * which includes menu-level extras after calcMenuTotal; for example 4.25 × 3 = 12.75 is shown
     * with two decimals and the currency right after it, with no space.
     */
    private void setQuantity(int quantity) {

        if (quantity < 1) {
            return;
        }

        qtd = quantity;
        textQtd.setText(String.valueOf(qtd));
        double total = produto.getPrecovenda() * qtd;
        Configs c = Configs.Companion.getConfigs(this);
        String moeda = c == null || c.getMoeda() == null ? "\u20ac" : c.getMoeda();

        // Mesa 0 means a cart order; otherwise the label says card or table by isCartao. The
        // "%qtd" placeholder in each string is replaced by the quantity.
        if (qrCodeInfo.getMesa() == 0) {

            String s = getString(R.string.add_to_cart).replace("%qtd", String.valueOf(qtd));
            buttonAdd.setText(String.format("%s - %s%s", s, df.format(Utils.round(total, 2)), moeda));

        } else {

            String s = qrCodeInfo.isCartao() ? getString(R.string.add_to_card) : getString(R.string.add_to_table);

            s = s.replace("%qtd", String.valueOf(qtd));
            buttonAdd.setText(String.format("%s - %s%s", s, df.format(Utils.round(total, 2)), moeda));
        }

    }

    /**
     * Maps a chosen complement to a line whose value is unit price × selected quantity; for
     * example 0.50 × 3 = 1.50. Comment texts and codes are copied only when the complement has
     * observations.
     */
    private Consumo produtoComplementarToConsumo(ProdutoComplementar produtoComplementar) {
        Consumo consumo = new Consumo();

        consumo.setQtd(produtoComplementar.getSelectedQtd());
        consumo.setDescricao(produtoComplementar.getDescricao());
        consumo.setValor(produtoComplementar.getPreco() * produtoComplementar.getSelectedQtd());
        consumo.setCodigo(produtoComplementar.getCodigo());
        consumo.setPreco(produtoComplementar.getPreco());
        consumo.setIva(produtoComplementar.getIva());

        if (produtoComplementar.getObs() != null && produtoComplementar.getObs().size() > 0) {
            for (String s : produtoComplementar.getObs()) {
                consumo.getComentarios().add(s);
            }
            for (int i : produtoComplementar.getSelectedComment()) {
                consumo.getCodigo_comentarios().add(i);
            }
        }

        return consumo;
    }

    /**
     * Converts the complements whose incidencia matches the given value.
     * incidencia = 1 --> folded into the parent item
     * incidencia = 0 --> added as separate items
     */
    private ArrayList<Consumo> processComplementares(ArrayList<ProdutoComplementar> produtoComplementares, int incidencia) {
        ArrayList<Consumo> consumos = new ArrayList<>();
        // Keeps input order; every caller checks the list for null before calling.
        for (ProdutoComplementar pc : produtoComplementares) {
            if (pc.getIncidencia() == incidencia) {
                consumos.add(produtoComplementarToConsumo(pc));
            }
        }

        return consumos;
    }

    /**
     * Menu items count as quantity 1 at their original price. Complements with incidencia 1 are
     * folded in: their value is added to the item's price and value, and then zeroed on the
     * complement line. For example, a 2.00 item with a 0.80 complement becomes 2.80, and the
     * complement line shows 0.
     */
    private Consumo produtoMenuToConsumo(ProdutoMenu produtoMenu) {
        Consumo consumo = new Consumo();

        consumo.setQtd(1);
        consumo.setDescricao(produtoMenu.getDescricao());
        consumo.setPreco(produtoMenu.getPrecoOriginal());
        consumo.setValor(produtoMenu.getPrecoOriginal());
        consumo.setCodigo(produtoMenu.getCodigo());

        if (produtoMenu.getObs() != null && produtoMenu.getObs().size() > 0) {
            for (String s : produtoMenu.getObs()) {
                consumo.getComentarios().add(s);
            }
            for (int i : produtoMenu.getSelectedComment()) {
                consumo.getCodigo_comentarios().add(i);
            }
        }

        if (produtoMenu.getSelectedComplementares() != null) {

            consumo.setComplementares(processComplementares(produtoMenu.getSelectedComplementares(), 1));

            // The complement lines stay in the item's list for the order detail, but with zero
            // price, value and iva, so they are not charged twice.
            for (Consumo c : consumo.getComplementares()) {
                consumo.setPreco(consumo.getPreco() + c.getValor());
                consumo.setValor(consumo.getValor() + c.getValor());
                c.setPreco(0);
                c.setValor(0);
                c.setIva(0);
            }
        }

        return consumo;
    }

    /**
     * Flattens the selected products of all levels in level order. Each product is followed by its
     * incidencia-0 complements as separate lines, which then also count in getPrecoMenuFromItems.
     */
    private ArrayList<Consumo> processNiveisMenu(ArrayList<NivelMenu> niveisMenu) {
        ArrayList<Consumo> consumos = new ArrayList<>();

        for (NivelMenu nivelMenu : niveisMenu) {
            for (ProdutoMenu produtoMenu : nivelMenu.getProducts()) {
                if (produtoMenu.isSelected()) {
                    consumos.add(produtoMenuToConsumo(produtoMenu));
                    if (produtoMenu.getSelectedComplementares() != null) {
                        consumos.addAll(processComplementares(produtoMenu.getSelectedComplementares(), 0));
                    }
                }
            }
        }

        return consumos;
    }

    /**
     * Prices the menu part from the built lines by politicapreco: 0 sums the line prices, 1 takes
     * the highest, and 2 averages. Any other value gives 0.
     */
    private double getPrecoMenuFromItems(ArrayList<Consumo> menuProducts) {

        double precoMenu = 0;
        int numItems;
        switch (produto.getPoliticapreco()) {

            case 0:
                for (Consumo c : menuProducts) {
                    precoMenu = precoMenu + c.getPreco();
                }
                break;

            case 1:
                for (Consumo c : menuProducts) {
                    if (c.getPreco() > precoMenu) {
                        precoMenu = c.getPreco();
                    }
                }
                break;

            case 2:
                // Every line counts once plus its folded complements. For example, lines at 3.00
                // (one folded complement) and 2.00 give numItems 3, soma 5.00, price 5.00 / 3
                // rounded to 1.67.
                numItems = 0;
                double soma = 0.0;

                for (Consumo c : menuProducts) {
                    numItems = numItems + 1;
                    if (c.getComplementares() != null) {
                        numItems = numItems + c.getComplementares().size();
                    }
                    soma = soma + c.getPreco();
                }

                // A zero count or zero sum adds nothing, which also avoids dividing by zero.
                if (numItems > 0 && soma > 0) {
                    precoMenu = precoMenu + Utils.round(soma / numItems, 2);
                }
        }

        return precoMenu;
    }

    /**
     * Builds the main order line. Its value is price × qty, folded complements are added on top,
     * and for menus the level price from getPrecoMenuFromItems is added as unit price and
     * multiplied into value. For example, precovenda 8.00, qty 2 and policy 1 with items 3.00 and
     * 2.50 give preco 11.00 and valor 16.00 + 3.00 × 2 = 22.00.
     */
    private Consumo produtoEmentaToConsumo(ProdutoEmenta produtoEmenta, double qtd, String customComment) {
        Consumo consumo = new Consumo();

        consumo.setQtd(qtd);
        consumo.setDescricao(produtoEmenta.getProduto());
        consumo.setValor(produtoEmenta.getPrecovenda() * qtd);
        consumo.setCodigo(produtoEmenta.getCod_produto());
        consumo.setPreco(produtoEmenta.getPrecovenda());
        consumo.setIva(produtoEmenta.getIva());
        consumo.setCodigo_familia(produtoEmenta.getCodigo_familia());
        consumo.setNome_familia(produtoEmenta.getNome_familia());
        consumo.setCodigo_subfamilia(produtoEmenta.getCodigo_subfamilia());
        consumo.setNome_subfamilia(produtoEmenta.getNome_subfamilia());

        if (produtoEmenta.getObs() != null && produtoEmenta.getObs().size() > 0) {
            for (String s : produtoEmenta.getObs()) {
                consumo.getComentarios().add(s);
            }
            for (int i : produtoEmenta.getSelectedComment()) {
                consumo.getCodigo_comentarios().add(i);
            }
        }

        // The free comment is added after the option comments with code 0, so it follows any coded
        // comment.
        if(customComment != null && !customComment.equals("")){
            consumo.getComentarios().add(customComment);
            consumo.getCodigo_comentarios().add(0);
        }

        if (produtoEmenta.getSelectedComplementares() != null) {
            consumo.setComplementares(processComplementares(produtoEmenta.getSelectedComplementares(), 1));
            for (Consumo c : consumo.getComplementares()) {
                // The folded complement's whole value, already multiplied by its selected
                // quantity, is added to both the total and the unit price.
                consumo.setValor(consumo.getValor() + c.getValor());
                consumo.setPreco(consumo.getPreco() + c.getValor());
                c.setPreco(0);
                c.setValor(0);
                c.setIva(0);
            }
        }

        if (produtoEmenta.getNiveismenu() != null && produtoEmenta.getNiveismenu().size() > 0) {
            // Needed when there were no selected complements, since the menu lines are added to
            // the same list.
            if (consumo.getComplementares() == null) {
                consumo.setComplementares(new ArrayList<>());
            }
            ArrayList<Consumo> consumos = processNiveisMenu(produtoEmenta.getNiveismenu());
            double precoMenu = getPrecoMenuFromItems(consumos);
            for (Consumo c : consumos) {
                // Menu lines keep their description and codes but are zeroed; their price reaches
                // the order only through precoMenu.
                c.setPreco(0);
                c.setValor(0);
            }
            consumo.getComplementares().addAll(consumos);
            consumo.setPreco(consumo.getPreco() + precoMenu);
            consumo.setValor(consumo.getValor() + precoMenu * qtd);
        }

        return consumo;
    }

    private void validateAddProduct() {

        // Restricted products need the confirmation dialog to be accepted before addProduct runs;
        // declining adds nothing.
        if (produto.getRestricted() == 1) {
            Utils.showMessage(this,
                    R.string.confirmar,
                    R.string.decretoLei,
                    R.string.choose_another_drink,
                    R.string.aceitar,
                    (dialog, which) -> addProduct());
        } else {
            addProduct();
        }
    }

    private void addProduct() {

        // A true result means a mandatory level is unfilled; the error is already shown.
        if (checkObrigatorios()) {
            return;
        }

        // Resets the price that calcMenuTotal increased, because produtoEmentaToConsumo adds the
        // menu price again; without this the menu part would be counted twice.
        produto.setPrecovenda(precoOriginal);

        selectTheOptions();
    }

    /**
     * First step of the chain. The chosen options are appended to the product's obs and comment
     * codes before moving to complements. Going back clears them and restores the base price.
     */
    private void selectTheOptions() {
        produto.selectOpcao(ProdutoActivity.this, new BaseProdutoEmenta.OnOpcaoChoiceListener() {
            @Override
            public void onOpcaoSelected(ArrayList<ProdutoOpcao> opcoes) {

                if (opcoes != null && !opcoes.isEmpty()) {
                    for (ProdutoOpcao opcao : opcoes) {
                        produto.getObs().add(opcao.getDescricao());
                        produto.getSelectedComment().add(opcao.getCodigo());
                    }
                }
                selectTheComplements();
            }

            @Override
            public void onBackPressed() {
                produto.setObs(new ArrayList<>());
                produto.setSelectedComment(new ArrayList<>());
                produto.setPrecovenda(precoOriginal);
            }
        });
    }

    /**
     * Second step. It passes the quantity to the complement chooser, stores the choice on produto,
     * and builds the main line at once with the current customComment. The suggested-products step
     * runs after that.
     */
    private void selectTheComplements() {

        produto.selectComplementares(ProdutoActivity.this, qtd, true, new ParentProdutoEmenta.OnComplementaresChoiceListener() {


            @Override
            public void onComplementaresChoice(ArrayList<ProdutoComplementar> complementares) {

                produto.setSelectedComplementares(complementares);

                final Consumo c = produtoEmentaToConsumo(produto, qtd, customComment);

                produto.selectSugeridos(ProdutoActivity.this, new ProdutoEmenta.OnSugeridosChoiceListener() {

                    @Override
                    public void onSugeridosChoice(ArrayList<ProdutoEmenta> sugeridos) {

                        ArrayList<Consumo> consumos = new ArrayList<>();
                        consumos.add(c);

                        // Complements with incidencia 0 follow the main line as separate lines;
                        // those with incidencia 1 were folded into it.
                        if (complementares != null && !complementares.isEmpty()) {
                            consumos.addAll(processComplementares(complementares, 0));
                        }

                        if (sugeridos != null && !sugeridos.isEmpty()) {
                            for (ProdutoEmenta pe : sugeridos) {

                                // Each chosen suggestion becomes its own line with quantity 1 and
                                // no free comment, followed by its separate complements.
                                consumos.add(produtoEmentaToConsumo(pe, 1, null));
                                if (pe.getSelectedComplementares() != null) {
                                    consumos.addAll(processComplementares(pe.getSelectedComplementares(), 0));
                                }
                            }
                        }

                        // Clears all selection state on suggestions, complements and menu-level
                        // products before the product JSON is saved. Without this, the stored
                        // detail would carry this order's choices into the next open.
                        if (produto.getProdutosSugeridos() != null && !produto.getProdutosSugeridos().isEmpty()) {
                            for (ProdutoEmenta pe : produto.getProdutosSugeridos()) {
                                pe.setSelected(false);
                                pe.getObs().clear();
                                pe.setSelectedComplementares(null);
                                pe.getSelectedComment().clear();
                            }
                        }

                        if (produto.getComplementares() != null && !produto.getComplementares().isEmpty()) {
                            for (ProdutoComplementar pc : produto.getComplementares()) {
                                pc.setSelectedQtd(0);
                                pc.getSelectedComment().clear();
                                pc.getObs().clear();
                            }
                        }

                        if (produto.getNiveismenu() != null && !produto.getNiveismenu().isEmpty()) {
                            for (NivelMenu nm : produto.getNiveismenu()) {
                                for (ProdutoMenu pm : nm.getProducts()) {
                                    pm.setSelected(false);
                                    pm.getObs().clear();
                                    pm.setSelectedComplementares(null);
                                    pm.getSelectedComment().clear();
                                    if (pm.getComplementares() != null) {
                                        for (ProdutoComplementar pc : pm.getComplementares()) {
                                            pc.setSelectedQtd(0);
                                            pc.getSelectedComment().clear();
                                            pc.getObs().clear();
                                        }
                                    }
                                }
                            }
                        }

                        Intent intent = new Intent();
                        intent.putExtra("produtos", Consumo.getConsumoJSON(consumos));
                        String json = produto.toJSON(getApplicationContext());
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        sharedPreferences.edit().putString("produto_detalhe", json).apply();
                        // resultOK must be set before finish, or the override would overwrite the
                        // result with RESULT_CANCELED.
                        setResult(RESULT_OK, intent);
                        resultOK = true;
                        finish();
                    }

                    @Override
                    public void onBackPressed() {
                        // Going back from suggestions clears the option comments too. It reopens
                        // complements if any were offered, else options, else only restores the
                        // base price; reopening options rebuilds the comments.
                        produto.setObs(new ArrayList<>());
                        produto.setSelectedComment(new ArrayList<>());
                        produto.setSelectedComplementares(new ArrayList<>());
                        if (complementares != null && complementares.size() > 0) {
                            selectTheComplements();
                        } else {
                            if (produto.getOpcoes() != null && produto.getOpcoes().getOpcoes() != null && produto.getOpcoes().getOpcoes().size() > 0) {
                                selectTheOptions();
                            } else {
                                produto.setPrecovenda(precoOriginal);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDialogCanceled() {
                // Cancelling only logs; produto keeps whatever options were added in the previous
                // step.
                Logger.w("Dialog Cancel @ selectComplementares");
            }

            @Override
            public void onBackPressed() {
                // Going back from complements clears choices and returns to options when the
                // product has any; otherwise it restores the base price and the flow ends.
                produto.setObs(new ArrayList<>());
                produto.setSelectedComment(new ArrayList<>());
                produto.setSelectedComplementares(new ArrayList<>());
                if (produto.getOpcoes() != null && produto.getOpcoes().getOpcoes() != null && produto.getOpcoes().getOpcoes().size() > 0) {
                    selectTheOptions();
                } else {
                    produto.setPrecovenda(precoOriginal);
                }
            }
        });
    }

    /**
     * Returns true and shows an error when a level marked obrigatorio 1 has products but none
     * selected. A mandatory level with no products counts as satisfied, and the scan stops at the
     * first unsatisfied level.
     */
    private boolean checkObrigatorios() {

        boolean satisfied;
        boolean hasObrigatorio = false;

        if (produto.getNiveismenu() != null) {

            for (NivelMenu nm : produto.getNiveismenu()) {

                if (nm.getObrigatorio() == 1) {

                    satisfied = nm.getProducts().size() == 0;

                    for (ProdutoMenu pm : nm.getProducts()) {
                        if (pm.isSelected()) {
                            satisfied = true;
                            break;
                        }
                    }
                    if (!satisfied) {
                        hasObrigatorio = true;
                        break;
                    }
                }
            }
        }
        if (hasObrigatorio) {
            Utils.showMessage(this, R.string.error, R.string.mandatory_categories);
            return true;
        }

        return false;
    }

    private void addIngredientImage(int drawableId, GridLayout container) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(drawableId);
        container.addView(imageView);
        // The layout params are read after addView, because GridLayout assigns its own params type
        // on add. Each icon is 50dp square with 6dp margins.
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) imageView.getLayoutParams();
        params.setMargins(Utils.dpToPx(this, 6), Utils.dpToPx(this, 6), Utils.dpToPx(this, 6), Utils.dpToPx(this, 6));
        params.height = Utils.dpToPx(this, 50);
        params.width = Utils.dpToPx(this, 50);
        imageView.setLayoutParams(params);
    }

    @Override
    protected void onResponseTimeout() {
        ExtensionsKt.toast(this, R.string.communication_error);
        finish();
    }

    /**
     * Fades the view out, swaps in the new bitmap when the fade-out ends, then fades back in. A
     * null bitmap leaves the view untouched.
     */
    private void imageViewAnimatedChange(final ImageView v, final Bitmap newImage) {

        if (newImage == null) {
            return;
        }

        final Animation animOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        final Animation animIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageBitmap(newImage);
                animIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                v.startAnimation(animIn);
            }
        });
        v.startAnimation(animOut);
    }

    /**
     * Called by the level adapter on selection changes. It rebuilds precovenda from precoOriginal
     * plus the selected level products by politicapreco, then refreshes the button. For example,
     * with policy 0, a base of 8.00 plus 2.00 and 1.50 gives 11.50.
     */
    private void calcMenuTotal() {

        double ptotal = precoOriginal;

        switch (produto.getPoliticapreco()) {

            case 0:
                // niveismenu is not checked here; the adapter that calls this is only created when
                // the list is non-null.
                for (NivelMenu nm : produto.getNiveismenu()) {
                    for (ProdutoMenu pm : nm.getProducts()) {
                        if (pm.isSelected()) {
                            ptotal = ptotal + pm.getPreco();
                        }
                    }
                }
                break;

            case 1:
                double maxPrice = 0;
                for (NivelMenu nm : produto.getNiveismenu()) {
                    for (ProdutoMenu pm : nm.getProducts()) {
                        if (pm.isSelected() && pm.getPreco() > maxPrice) {
                            maxPrice = pm.getPreco();
                        }
                    }
                }
                ptotal = ptotal + maxPrice;
                break;

            case 2:
                // Selected products count once each plus their selected complements, but only
                // product prices are summed. For example, 3.00 and 2.00 with two complements on
                // one give 5.00 / 4 = 1.25.
                int numItems = 0;
                double soma = 0.0;

                for (NivelMenu nm : produto.getNiveismenu()) {
                    for (ProdutoMenu pm : nm.getProducts()) {
                        if (pm.isSelected()) {
                            numItems = numItems + 1;
                            if (pm.getSelectedComplementares() != null) {
                                numItems = numItems + pm.getSelectedComplementares().size();
                            }
                            soma = soma + pm.getPreco();
                        }
                    }
                }

                if (numItems > 0 && soma > 0) {
                    ptotal = ptotal + Utils.round(soma / numItems, 2);
                }
                break;
        }

        produto.setPrecovenda(ptotal);

        setQuantity(qtd);
    }

    /**
     * Draws the menu levels and preselects items. With more than one level, each level selects the
     * first product marked produtodefault 1; before that, level-1 products are also selected. A
     * single level selects every product when it is level 1. With no levels the list is hidden.
     */
    private void drawNiveisMenu() {

        ExpandableListView niveisMenuLV = findViewById(R.id.niveisMenu);
        if (produto.getNiveismenu() != null) {

            NiveisMenuAdapter niveisMenuAdapter = new NiveisMenuAdapter(this,
                    produto.getNiveismenu(),
                    this::calcMenuTotal);

            if (produto.getNiveismenu().size() > 1) {

                niveisMenuLV.setAdapter(niveisMenuAdapter);
                niveisMenuLV.setVisibility(View.VISIBLE);

                // Lags one group behind the level being iterated
                int groupPos = -1;
                for (NivelMenu nm : produto.getNiveismenu()) {

                    for (ProdutoMenu pm : nm.getProducts()) {

                        if (pm.getProdutodefault() == 1) {
                            niveisMenuAdapter.validateSelectItem(nm, pm);
                            // Since groupPos lags, a default found in level index 2 expands group
                            // 1, and a default in the first level expands nothing.
                            if (groupPos > -1) {
                                niveisMenuLV.expandGroup(groupPos);
                            }
                            break;
                        } else if (nm.getNivel() == 1) {
                            niveisMenuAdapter.validateSelectItem(nm, pm);
                            pm.setSelected(true);
                        }
                    }
                    groupPos++;
                }

            } else if (produto.getNiveismenu().size() == 1) {

                for (NivelMenu nm : produto.getNiveismenu()) {

                    for (ProdutoMenu pm : nm.getProducts()) {

                        if (nm.getNivel() == 1) {
                            niveisMenuAdapter.validateSelectItem(nm, pm);
                            pm.setSelected(true);
                        }
                    }
                }
            }

        } else {
            niveisMenuLV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBrokerResponse(RabbitRoute routingKey, final String message, Integer statusCode) {

        // A null message is ignored. Each non-null parsed field replaces the matching one on
        // produto, and the menu is redrawn only when levels arrive.
        if (message != null) {

            //Parse the JSON from Broker
            ProdutoEmenta produtoEmenta = ZSMessageParser.parseMessage(message, ProdutoEmenta.class);

            if (produtoEmenta != null) {

                if (produtoEmenta.getImagem() != null && !produtoEmenta.getImagem().equals("")) {

                    // The image name is copied so zoomImage's non-empty check passes for the
                    // downloaded image.
                    produto.setImagem(produtoEmenta.getImagem());
                    imageViewAnimatedChange(ivProduct, produtoEmenta.getImgBitmap());
                }

                if (produtoEmenta.getOpcoes() != null) {
                    produto.setOpcoes(produtoEmenta.getOpcoes());
                }

                if (produtoEmenta.getComplementares() != null) {
                    produto.setComplementares(produtoEmenta.getComplementares());
                }

                if (produtoEmenta.getProdutosSugeridos() != null) {
                    produto.setProdutosSugeridos(produtoEmenta.getProdutosSugeridos());
                }

                if (produtoEmenta.getNiveismenu() != null) {
                    produto.setNiveismenu(produtoEmenta.getNiveismenu());
                    drawNiveisMenu();
                }

                // Stores the raw reply keyed by family, product code, name and table, for the view
                // model's stored lookup on later opens.
                viewModel.saveProductDetailsAsJsonToDisk(message, produto.getFamilia(), produto.getCod_produto(), produto.getProduto(), qrCodeInfo);
            }

            // Runs even when parsing fails, so the comment link reflects the current product.
            if (allowOrder) {
                showCommentLabel();
            }
        }
    }

    @Override
    public void onSendMessageFailure(RabbitRoute route) {
        // A failed send is handled the same way as a timeout.
        onResponseTimeout();
    }

    @Override
    public void finish() {
        // Unless an order was completed, saves the current product JSON and returns
        // RESULT_CANCELED; every exit path then uses the same slide transition.
        if (!resultOK) {
            Intent intent = new Intent();
            if (produto != null) {
                String json = produto.toJSON(getApplicationContext());
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sharedPreferences.edit().putString("produto_detalhe", json).apply();
            }
            setResult(RESULT_CANCELED, intent);
        }
        super.finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stops the base activity's idle timer each time this screen becomes visible.
        stopIdleTimer();
    }

    @Override
    public void loadImage(ImageView imageView, Object image) {
        // The viewer only receives the list built in zoomImage, so each item is a ProdutoEmenta
        // drawn from its bitmap.
        imageView.setImageBitmap(((ProdutoEmenta)image).getImgBitmap());
    }
}
