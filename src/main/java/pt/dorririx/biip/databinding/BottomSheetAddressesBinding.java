/*
 * Binds the bottom_sheet_addresses layout. inflate builds it, bind finds addressList, btConfirmar,
 * btNewAddress, empty and title by id, and the private constructor stores them with the
 * ConstraintLayout root. bind either returns a binding whose five view fields are all non-null or
 * throws. The root is exposed through getRoot.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class BottomSheetAddressesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView addressList;

  @NonNull
  public final Button btConfirmar;

  @NonNull
  public final Button btNewAddress;

  /**
   * empty is looked up and stored independently of addressList. This binding does not link them,
   * for example through ListView.setEmptyView, so any such link is left to the caller.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView title;

  private BottomSheetAddressesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView addressList, @NonNull Button btConfirmar, @NonNull Button btNewAddress,
      @NonNull TextView empty, @NonNull TextView title) {
    this.rootView = rootView;
    this.addressList = addressList;
    this.btConfirmar = btConfirmar;
    this.btNewAddress = btNewAddress;
    this.empty = empty;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAddressesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, so bind receives the layout's own root. attachToParent true needs a
   * non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static BottomSheetAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_addresses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the order addressList, btConfirmar, btNewAddress, empty, title; a layout
   * missing both btNewAddress and title reports btNewAddress. The root must be a ConstraintLayout,
   * or the final cast throws ClassCastException.
   */
  @NonNull
  public static BottomSheetAddressesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.addressList;
      ListView addressList = ViewBindings.findChildViewById(rootView, id);
      if (addressList == null) {
        break missingId;
      }

      id = R.id.btConfirmar;
      Button btConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmar == null) {
        break missingId;
      }

      id = R.id.btNewAddress;
      Button btNewAddress = ViewBindings.findChildViewById(rootView, id);
      if (btNewAddress == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BottomSheetAddressesBinding((ConstraintLayout) rootView, addressList, btConfirmar,
          btNewAddress, empty, title);
    }
    // id holds the id whose lookup broke out of the block, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
