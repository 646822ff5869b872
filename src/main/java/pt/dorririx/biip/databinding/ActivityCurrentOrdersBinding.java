/*
 * Gives typed access to the R.layout.activity_current_orders tree, whose ConstraintLayout root
 * holds a nested app bar section and a ListView. inflate builds the tree and calls bind, which
 * looks up both child views, wraps the app bar in AppBarBinding, and throws NullPointerException
 * naming the first missing id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityCurrentOrdersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final ListView orderList;

  /**
   * Refers to the same object as the root, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final ConstraintLayout transitionContainer;

  private ActivityCurrentOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarBinding include, @NonNull ListView orderList,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.include = include;
    this.orderList = orderList;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurrentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurrentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_current_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCurrentOrdersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Only two ids are checked; if include is absent, orderList is never looked up and the message
    // names include.
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.orderList;
      ListView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      // Taken from rootView by a cast rather than looked up. The child lookup does not check
      // rootView itself, and the root is always present, so this view can never be the missing
      // one.
      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      return new ActivityCurrentOrdersBinding((ConstraintLayout) rootView, binding_include,
          orderList, transitionContainer);
    }
    // id still holds whichever of the two lookups returned null, so the resource name matches the
    // failed check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
