/*
 * Holds the views of the order_items layout: the RelativeLayout root, the rvOrderItems
 * RecyclerView, the totalContainer LinearLayout and two TextViews, billTotalSelected and
 * labelTotal. Both inflate overloads hand the inflated root to bind. bind looks up the four
 * children in the order billTotalSelected, label_total, rvOrderItems, totalContainer, and builds
 * the holder only if all four are found.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class OrderItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView billTotalSelected;

  @NonNull
  public final TextView labelTotal;

  @NonNull
  public final RecyclerView rvOrderItems;

  @NonNull
  public final LinearLayout totalContainer;

  /**
   * Private, so instances come only from bind, which has already checked that every field is
   * non-null.
   */
  private OrderItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView billTotalSelected, @NonNull TextView labelTotal,
      @NonNull RecyclerView rvOrderItems, @NonNull LinearLayout totalContainer) {
    this.rootView = rootView;
    this.billTotalSelected = billTotalSelected;
    this.labelTotal = labelTotal;
    this.rvOrderItems = rvOrderItems;
    this.totalContainer = totalContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_items, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView; the
    // one-argument inflate avoids this by passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItemsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.billTotalSelected;
      TextView billTotalSelected = ViewBindings.findChildViewById(rootView, id);
      if (billTotalSelected == null) {
        break missingId;
      }

      // The layout id uses an underscore while the field is camel case, so a search for labelTotal
      // in the XML finds nothing; look for label_total instead.
      id = R.id.label_total;
      TextView labelTotal = ViewBindings.findChildViewById(rootView, id);
      if (labelTotal == null) {
        break missingId;
      }

      id = R.id.rvOrderItems;
      RecyclerView rvOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderItems == null) {
        break missingId;
      }

      id = R.id.totalContainer;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind expects that root type; any other root type
      // throws ClassCastException here.
      return new OrderItemsBinding((RelativeLayout) rootView, billTotalSelected, labelTotal,
          rvOrderItems, totalContainer);
    }
    // getResourceName returns a qualified name. If totalContainer is missing, the message ends
    // with "pt.dorririx.biip:id/totalContainer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
