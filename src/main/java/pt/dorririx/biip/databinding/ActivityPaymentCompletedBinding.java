/*
 * Binds the views of the activity_payment_completed layout to typed fields: close and review
 * buttons, an image, title and subtitle text views, a spacer and a transition container. Both
 * inflate methods end in bind, which looks up these seven views in order. bind throws with the
 * resource name of the first missing view, or else returns an instance rooted at a ScrollView.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityPaymentCompletedBinding implements ViewBinding {
  /**
   * Private root, exposed by getRoot as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonReview;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as plain View, so the lookup accepts any view class with this id.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final TextView subtitleDone;

  @NonNull
  public final TextView titleDone;

  @NonNull
  public final ConstraintLayout transitionContainer;

  /**
   * The constructor is private and only bind creates instances, after every view has been checked
   * for null.
   */
  private ActivityPaymentCompletedBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonClose, @NonNull Button buttonReview, @NonNull ImageView imageView,
      @NonNull View spacer, @NonNull TextView subtitleDone, @NonNull TextView titleDone,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonReview = buttonReview;
    this.imageView = imageView;
    this.spacer = spacer;
    this.subtitleDone = subtitleDone;
    this.titleDone = titleDone;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root is returned. Passing parent still lets it supply
    // layout params.
    View root = inflater.inflate(R.layout.activity_payment_completed, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentCompletedBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A failed lookup breaks here with id naming the missing view. A full pass returns from inside
    // the block.
    missingId: {
      // The underscore id button_close is held in the camelCase field buttonClose.
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonReview;
      Button buttonReview = ViewBindings.findChildViewById(rootView, id);
      if (buttonReview == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.subtitle_done;
      TextView subtitleDone = ViewBindings.findChildViewById(rootView, id);
      if (subtitleDone == null) {
        break missingId;
      }

      id = R.id.title_done;
      TextView titleDone = ViewBindings.findChildViewById(rootView, id);
      if (titleDone == null) {
        break missingId;
      }

      id = R.id.transition_container;
      ConstraintLayout transitionContainer = ViewBindings.findChildViewById(rootView, id);
      if (transitionContainer == null) {
        break missingId;
      }

      // The cast needs a ScrollView at the layout root, or it throws ClassCastException after the
      // lookups succeed.
      return new ActivityPaymentCompletedBinding((ScrollView) rootView, buttonClose, buttonReview,
          imageView, spacer, subtitleDone, titleDone, transitionContainer);
    }
    // Example: if button_close is found but buttonReview is absent, id holds R.id.buttonReview and
    // the exception message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
