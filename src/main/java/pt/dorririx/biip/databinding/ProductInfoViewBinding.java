/*
 * Binds the product_info_view layout: a ConstraintLayout root plus four LinearLayouts
 * (alergeniesLayout, caloriesLayout, personLayout, timeLayout), the productAlergenies GridLayout
 * and four TextViews. bind checks all nine ids in alphabetical order of id name and stops at the
 * first one missing, so the exception reports only one id even when several are absent. Each
 * inflate call inflates product_info_view and passes the result through bind, so both fail the
 * same way.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ProductInfoViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout alergeniesLayout;

  @NonNull
  public final LinearLayout caloriesLayout;

  @NonNull
  public final LinearLayout personLayout;

  @NonNull
  public final GridLayout productAlergenies;

  @NonNull
  public final TextView productCalories;

  @NonNull
  public final TextView productNumPersons;

  @NonNull
  public final TextView productTime;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final TextView title;

  /**
   * The root and nine views arrive in the same order as the fields are declared; bind is the only
   * caller of this private constructor.
   */
  private ProductInfoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout alergeniesLayout, @NonNull LinearLayout caloriesLayout,
      @NonNull LinearLayout personLayout, @NonNull GridLayout productAlergenies,
      @NonNull TextView productCalories, @NonNull TextView productNumPersons,
      @NonNull TextView productTime, @NonNull LinearLayout timeLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.alergeniesLayout = alergeniesLayout;
    this.caloriesLayout = caloriesLayout;
    this.personLayout = personLayout;
    this.productAlergenies = productAlergenies;
    this.productCalories = productCalories;
    this.productNumPersons = productNumPersons;
    this.productTime = productTime;
    this.timeLayout = timeLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is fixed; bind below must find all nine ids inside whatever this
    // inflates.
    View root = inflater.inflate(R.layout.product_info_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductInfoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Checks run one at a time: if alergeniesLayout is present but caloriesLayout is not, id
      // holds caloriesLayout when the block is left, and the lookups after it never run.
      id = R.id.alergeniesLayout;
      LinearLayout alergeniesLayout = ViewBindings.findChildViewById(rootView, id);
      if (alergeniesLayout == null) {
        break missingId;
      }

      id = R.id.caloriesLayout;
      LinearLayout caloriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (caloriesLayout == null) {
        break missingId;
      }

      id = R.id.personLayout;
      LinearLayout personLayout = ViewBindings.findChildViewById(rootView, id);
      if (personLayout == null) {
        break missingId;
      }

      id = R.id.productAlergenies;
      GridLayout productAlergenies = ViewBindings.findChildViewById(rootView, id);
      if (productAlergenies == null) {
        break missingId;
      }

      id = R.id.productCalories;
      TextView productCalories = ViewBindings.findChildViewById(rootView, id);
      if (productCalories == null) {
        break missingId;
      }

      id = R.id.productNumPersons;
      TextView productNumPersons = ViewBindings.findChildViewById(rootView, id);
      if (productNumPersons == null) {
        break missingId;
      }

      id = R.id.productTime;
      TextView productTime = ViewBindings.findChildViewById(rootView, id);
      if (productTime == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      // This is the last lookup; once title is found, every local is non-null and the holder can
      // be built.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after the lookups, so a wrong root type
      // surfaces as ClassCastException and not as the missing-view exception.
      return new ProductInfoViewBinding((ConstraintLayout) rootView, alergeniesLayout,
          caloriesLayout, personLayout, productAlergenies, productCalories, productNumPersons,
          productTime, timeLayout, title);
    }
    // Example: with productTime and title both absent, the lookup stops at productTime and the
    // message names productTime only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
