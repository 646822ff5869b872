/*
 * Binds seccao_item_child_view: a LinearLayout root with a divider View and a
 * FamiliasExpandableList, a custom view type from the digital_menu package. inflate passes the
 * inflated root to bind, which looks up divider before familia_list and throws on the first one
 * missing.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;
import pt.dorririx.biip.digital_menu.FamiliasExpandableList;

public final class SeccaoItemChildViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  /**
   * The field name familiaList maps to the layout id familia_list, which is the name that appears
   * in the exception message if the view is absent.
   */
  @NonNull
  public final FamiliasExpandableList familiaList;

  private SeccaoItemChildViewBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull FamiliasExpandableList familiaList) {
    this.rootView = rootView;
    this.divider = divider;
    this.familiaList = familiaList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeccaoItemChildViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeccaoItemChildViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, the caller must pass a parent, because addView is called on it.
    View root = inflater.inflate(R.layout.seccao_item_child_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeccaoItemChildViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.familia_list;
      // The generic lookup casts to FamiliasExpandableList, so a view with this id of any other
      // type throws ClassCastException here rather than the missing-view exception.
      FamiliasExpandableList familiaList = ViewBindings.findChildViewById(rootView, id);
      if (familiaList == null) {
        break missingId;
      }

      return new SeccaoItemChildViewBinding((LinearLayout) rootView, divider, familiaList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
