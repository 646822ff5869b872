/*
 * Binds the address_item layout. inflate builds the tree from that layout, bind looks up the
 * addressDetail, addressTag and checkbox children by id, and the private constructor stores them
 * with the root. An instance exists only when all three are found, so its fields are never null.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class AddressItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressDetail;

  @NonNull
  public final TextView addressTag;

  @NonNull
  public final CheckBox checkbox;

  private AddressItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addressDetail,
      @NonNull TextView addressTag, @NonNull CheckBox checkbox) {
    this.rootView = rootView;
    this.addressDetail = addressDetail;
    this.addressTag = addressTag;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is never asked to attach, so the returned view is the layout root that bind
   * needs. With attachToParent true, parent must be non-null or addView throws
   * NullPointerException.
   */
  @NonNull
  public static AddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order addressDetail, addressTag, checkbox, and the first missing id is the
   * one named; a layout lacking both addressTag and checkbox reports addressTag. The root must be
   * a ConstraintLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static AddressItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.addressDetail;
      TextView addressDetail = ViewBindings.findChildViewById(rootView, id);
      if (addressDetail == null) {
        break missingId;
      }

      id = R.id.addressTag;
      TextView addressTag = ViewBindings.findChildViewById(rootView, id);
      if (addressTag == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      return new AddressItemBinding((ConstraintLayout) rootView, addressDetail, addressTag,
          checkbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
