/*
 * Binds one seccao_list_item row, keeping its RelativeLayout root, the description TextView and
 * the divider View. bind looks up description and then divider, and both inflate overloads reach
 * the holder only through bind.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class SeccaoListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * A plain View with no subclass type; bind still requires it to be present in the layout.
   */
  @NonNull
  public final View divider;

  private SeccaoListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull View divider) {
    this.rootView = rootView;
    this.description = description;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeccaoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is not attached and its XML layout params are not applied; to have
    // them applied, use the three-argument overload with the parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeccaoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seccao_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeccaoListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root cast requires seccao_list_item to have a RelativeLayout root.
      return new SeccaoListItemBinding((RelativeLayout) rootView, description, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
