/*
 * Binds the confirmation screen's layout, a ConstraintLayout root holding a button, an image and a
 * text view, to typed fields. inflate builds it from activity_confirmation and calls bind. bind
 * looks up the three children in order and throws naming the first missing one; the root is also
 * exposed as transitionContainer.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView obrigadoText;

  @NonNull
  public final ConstraintLayout transitionContainer;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ActivityConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonClose, @NonNull ImageView imageView, @NonNull TextView obrigadoText,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.imageView = imageView;
    this.obrigadoText = obrigadoText;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does it when asked, and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.obrigado_text;
      TextView obrigadoText = ViewBindings.findChildViewById(rootView, id);
      if (obrigadoText == null) {
        break missingId;
      }

      // Not found by id: findChildViewById checks only the root's descendants, so the root is cast
      // and stored both here and as rootView.
      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      return new ActivityConfirmationBinding((ConstraintLayout) rootView, buttonClose, imageView,
          obrigadoText, transitionContainer);
    }
    // Reached only through a break, with id still set to the lookup that returned null, such as
    // R.id.obrigado_text when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
