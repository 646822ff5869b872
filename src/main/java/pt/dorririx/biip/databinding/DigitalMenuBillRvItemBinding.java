/*
 * Binds the R.layout.digital_menu_bill_rv_item hierarchy: a RelativeLayout root containing two
 * buttons, a CheckBox, several text views and a LinearLayout named quantityLayout. Each inflate
 * overload inflates that layout and delegates to bind. bind fetches the nine children in a fixed
 * sequence and throws a NullPointerException naming the first id it cannot find; otherwise every
 * public final field holds a non-null view.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class DigitalMenuBillRvItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonLess;

  @NonNull
  public final Button buttonPlus;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView detail;

  @NonNull
  public final AppCompatTextView itemQtd;

  @NonNull
  public final CheckBox itemSelected;

  @NonNull
  public final TextView itemSelectedQtd;

  @NonNull
  public final AppCompatTextView price;

  /**
   * Looked up from the root like the other fields, so bind does not require buttonLess and
   * buttonPlus to sit inside it.
   */
  @NonNull
  public final LinearLayout quantityLayout;

  private DigitalMenuBillRvItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonLess, @NonNull Button buttonPlus,
      @NonNull AppCompatTextView description, @NonNull AppCompatTextView detail,
      @NonNull AppCompatTextView itemQtd, @NonNull CheckBox itemSelected,
      @NonNull TextView itemSelectedQtd, @NonNull AppCompatTextView price,
      @NonNull LinearLayout quantityLayout) {
    this.rootView = rootView;
    this.buttonLess = buttonLess;
    this.buttonPlus = buttonPlus;
    this.description = description;
    this.detail = detail;
    this.itemQtd = itemQtd;
    this.itemSelected = itemSelected;
    this.itemSelectedQtd = itemSelectedQtd;
    this.price = price;
    this.quantityLayout = quantityLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DigitalMenuBillRvItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DigitalMenuBillRvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root itself, which bind requires.
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.digital_menu_bill_rv_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DigitalMenuBillRvItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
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

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.detail;
      AppCompatTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      // Field names differ from the layout ids here: item_qtd, item_selected and item_selected_qtd
      // are read into itemQtd, itemSelected and itemSelectedQtd.
      id = R.id.item_qtd;
      AppCompatTextView itemQtd = ViewBindings.findChildViewById(rootView, id);
      if (itemQtd == null) {
        break missingId;
      }

      id = R.id.item_selected;
      // findChildViewById is generic, so a view of another class under this id causes a
      // ClassCastException at this assignment rather than a null.
      CheckBox itemSelected = ViewBindings.findChildViewById(rootView, id);
      if (itemSelected == null) {
        break missingId;
      }

      id = R.id.item_selected_qtd;
      TextView itemSelectedQtd = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectedQtd == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.quantityLayout;
      LinearLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new DigitalMenuBillRvItemBinding((RelativeLayout) rootView, buttonLess, buttonPlus,
          description, detail, itemQtd, itemSelected, itemSelectedQtd, price, quantityLayout);
    }
    // id still holds the failing lookup. A layout lacking price, for instance, reports that id's
    // resource name after the first seven lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
