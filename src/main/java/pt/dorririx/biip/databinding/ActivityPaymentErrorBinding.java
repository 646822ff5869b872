/*
 * Binds the views of the activity_payment_error layout to typed fields: close and repeat buttons,
 * a cancellation message, an error text, an image, a spacer and a transition container. The
 * inflate methods route through bind, which looks up these seven views in a fixed order. It throws
 * with the resource name of the first missing view, or returns an instance with final references
 * rooted at a ScrollView.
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

public final class ActivityPaymentErrorBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonRepeat;

  @NonNull
  public final TextView canceledMessage;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView pagamentoErrorText;

  @NonNull
  public final View spacer;

  @NonNull
  public final ConstraintLayout transitionContainer;

  /**
   * The constructor is private and called only from bind, once all seven views are confirmed
   * non-null.
   */
  private ActivityPaymentErrorBinding(@NonNull ScrollView rootView, @NonNull Button buttonClose,
      @NonNull Button buttonRepeat, @NonNull TextView canceledMessage, @NonNull ImageView imageView,
      @NonNull TextView pagamentoErrorText, @NonNull View spacer,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonRepeat = buttonRepeat;
    this.canceledMessage = canceledMessage;
    this.imageView = imageView;
    this.pagamentoErrorText = pagamentoErrorText;
    this.spacer = spacer;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so inflate returns the layout root, while parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_payment_error, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentErrorBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The label lets the first failed lookup skip to the error path with id still set to that
    // view.
    missingId: {
      // Ids such as button_close, imageView, spacer and transition_container are also used by
      // ActivityPaymentCompletedBinding. The lookups search only under the given root, so they
      // bind the views of whichever layout that root came from.
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonRepeat;
      Button buttonRepeat = ViewBindings.findChildViewById(rootView, id);
      if (buttonRepeat == null) {
        break missingId;
      }

      id = R.id.canceled_message;
      TextView canceledMessage = ViewBindings.findChildViewById(rootView, id);
      if (canceledMessage == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.pagamento_error_text;
      TextView pagamentoErrorText = ViewBindings.findChildViewById(rootView, id);
      if (pagamentoErrorText == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.transition_container;
      ConstraintLayout transitionContainer = ViewBindings.findChildViewById(rootView, id);
      if (transitionContainer == null) {
        break missingId;
      }

      // The cast requires a ScrollView at the layout root, or it throws ClassCastException even
      // after every lookup succeeds.
      return new ActivityPaymentErrorBinding((ScrollView) rootView, buttonClose, buttonRepeat,
          canceledMessage, imageView, pagamentoErrorText, spacer, transitionContainer);
    }
    // Example: if button_close and buttonRepeat are found but canceled_message is absent, id holds
    // R.id.canceled_message and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
