/*
 * Gives typed access to the sixteen views bind requires from the activity_produto layout. These
 * include buttons, text views, an image, a card, two layouts, a FamiliasExpandableList and the
 * included app bar. inflate builds the tree and passes its root to bind. bind looks each id up in
 * a fixed order and throws a NullPointerException naming the first id that is absent, so a
 * returned instance never holds a null field. getRoot returns the root ConstraintLayout that bind
 * received.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;
import pt.dorririx.biip.digital_menu.FamiliasExpandableList;

public final class ActivityProdutoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final ImageButton buttonInfo;

  @NonNull
  public final Button buttonLess;

  @NonNull
  public final Button buttonPlus;

  @NonNull
  public final TextView commentLabel;

  /**
   * Stores the app bar's binding, built by AppBarBinding.bind from the included view, rather than
   * the included view itself.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final TextView labelQtd;

  /**
   * Declared as the app's own FamiliasExpandableList class, so the view with this id in the layout
   * must be that class or a subclass.
   */
  @NonNull
  public final FamiliasExpandableList niveisMenu;

  @NonNull
  public final LinearLayout orderingLayout;

  @NonNull
  public final CardView productCard;

  @NonNull
  public final TextView productDescription;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final RelativeLayout qtdPanel;

  @NonNull
  public final TextView textQtd;

  /**
   * Private, so the only way to get an instance is through bind, after all sixteen lookups have
   * succeeded.
   */
  private ActivityProdutoBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonAdd,
      @NonNull ImageButton buttonInfo, @NonNull Button buttonLess, @NonNull Button buttonPlus,
      @NonNull TextView commentLabel, @NonNull AppBarBinding include, @NonNull TextView labelQtd,
      @NonNull FamiliasExpandableList niveisMenu, @NonNull LinearLayout orderingLayout,
      @NonNull CardView productCard, @NonNull TextView productDescription,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull TextView productPrice, @NonNull RelativeLayout qtdPanel,
      @NonNull TextView textQtd) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonInfo = buttonInfo;
    this.buttonLess = buttonLess;
    this.buttonPlus = buttonPlus;
    this.commentLabel = commentLabel;
    this.include = include;
    this.labelQtd = labelQtd;
    this.niveisMenu = niveisMenu;
    this.orderingLayout = orderingLayout;
    this.productCard = productCard;
    this.productDescription = productDescription;
    this.productImage = productImage;
    this.productName = productName;
    this.productPrice = productPrice;
    this.qtdPanel = qtdPanel;
    this.textQtd = textQtd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProdutoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is returned detached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProdutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the root; attachment is done by addView below, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_produto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProdutoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. A break then leaves id holding the view that was
    // not found, which the code after the block reports.
    missingId: {
      id = R.id.buttonAdd;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.buttonInfo;
      ImageButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.buttonLess;
      Button buttonLess = ViewBindings.findChildViewById(rootView, id);
      if (buttonLess == null) {
        break missingId;
      }

      id = R.id.buttonPlus;
      Button buttonPlus = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlus == null) {
        break missingId;
      }

      id = R.id.commentLabel;
      TextView commentLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentLabel == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The app bar binding is built as soon as its view is found, before later ids are checked;
      // if a later lookup fails, this binding is discarded with the exception.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.labelQtd;
      TextView labelQtd = ViewBindings.findChildViewById(rootView, id);
      if (labelQtd == null) {
        break missingId;
      }

      id = R.id.niveisMenu;
      // The generic lookup is assigned to FamiliasExpandableList. If a view of another class
      // carries this id, the assignment throws ClassCastException instead of the missing-view
      // error.
      FamiliasExpandableList niveisMenu = ViewBindings.findChildViewById(rootView, id);
      if (niveisMenu == null) {
        break missingId;
      }

      id = R.id.orderingLayout;
      LinearLayout orderingLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderingLayout == null) {
        break missingId;
      }

      id = R.id.productCard;
      CardView productCard = ViewBindings.findChildViewById(rootView, id);
      if (productCard == null) {
        break missingId;
      }

      id = R.id.productDescription;
      TextView productDescription = ViewBindings.findChildViewById(rootView, id);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.qtdPanel;
      RelativeLayout qtdPanel = ViewBindings.findChildViewById(rootView, id);
      if (qtdPanel == null) {
        break missingId;
      }

      id = R.id.textQtd;
      TextView textQtd = ViewBindings.findChildViewById(rootView, id);
      if (textQtd == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order. Many share a type (TextView,
      // Button), so a swap would still compile but wire the wrong view, e.g. productName to
      // productPrice.
      return new ActivityProdutoBinding((ConstraintLayout) rootView, buttonAdd, buttonInfo,
          buttonLess, buttonPlus, commentLabel, binding_include, labelQtd, niveisMenu,
          orderingLayout, productCard, productDescription, productImage, productName, productPrice,
          qtdPanel, textQtd);
    }
    // getResourceName returns package:type/entry. For example, a missing textQtd, the last lookup,
    // means all fifteen before it were found and the message ends with id/textQtd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
