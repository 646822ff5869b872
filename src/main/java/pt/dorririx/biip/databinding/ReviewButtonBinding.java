/*
 * Wraps the review_button layout: a LinearLayout root whose only bound child is the reviewButton
 * ToggleButton. bind has a single lookup, so it either finds reviewButton and returns the holder
 * or throws with that id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ReviewButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Because this is a ToggleButton, it keeps a checked state between clicks, which callers read
   * with isChecked.
   */
  @NonNull
  public final ToggleButton reviewButton;

  private ReviewButtonBinding(@NonNull LinearLayout rootView, @NonNull ToggleButton reviewButton) {
    this.rootView = rootView;
    this.reviewButton = reviewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the root's layout params and still
    // hands the root, not the parent, to bind.
    View root = inflater.inflate(R.layout.review_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.reviewButton;
      ToggleButton reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout for the cast.
      return new ReviewButtonBinding((LinearLayout) rootView, reviewButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
