/*
 * Binds one produto_list_item row: a RelativeLayout root with a CheckBox, a description TextView,
 * a divider View and two price TextViews, price and priceSmall. inflate always defers to bind,
 * which confirms the five children in the order checkbox, description, divider, price, priceSmall
 * before creating the holder.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ProdutoListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView description;

  /**
   * Typed only as View, so callers can change visibility or layout but get no subclass methods
   * without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceSmall;

  private ProdutoListItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
      @NonNull TextView description, @NonNull View divider, @NonNull TextView price,
      @NonNull TextView priceSmall) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.description = description;
    this.divider = divider;
    this.price = price;
    this.priceSmall = priceSmall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdutoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdutoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it supplies the row's layout params from the XML; attach stays false
    // so the inflater returns the row itself.
    View root = inflater.inflate(R.layout.produto_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdutoListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      // findChildViewById is generic, so the same call yields a CheckBox, TextView or plain View
      // depending on the variable it is assigned to; a view of the wrong type would throw
      // ClassCastException at that assignment.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceSmall;
      TextView priceSmall = ViewBindings.findChildViewById(rootView, id);
      if (priceSmall == null) {
        break missingId;
      }

      return new ProdutoListItemBinding((RelativeLayout) rootView, checkbox, description, divider,
          price, priceSmall);
    }
    // The message names the first missing id in lookup order; for a row missing both price and
    // priceSmall, it names price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
