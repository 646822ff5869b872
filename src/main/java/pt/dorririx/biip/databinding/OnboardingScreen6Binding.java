/*
 * Follows the same pattern for the onboarding_screen_6 layout, keeping the root ConstraintLayout
 * and the textPayment and textPaymentDesc TextViews. Inflation always goes through bind, which
 * checks textPayment first and textPaymentDesc second, so if both are absent the exception names
 * textPayment.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class OnboardingScreen6Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textPayment;

  @NonNull
  public final TextView textPaymentDesc;

  private OnboardingScreen6Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textPayment, @NonNull TextView textPaymentDesc) {
    this.rootView = rootView;
    this.textPayment = textPayment;
    this.textPaymentDesc = textPaymentDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingScreen6Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied and the view is
    // not attached; the caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingScreen6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.onboarding_screen_6, parent, false);
    if (attachToParent) {
      // The view is added only when attachToParent is true, and then parent must not be null,
      // since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingScreen6Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.textPayment;
      TextView textPayment = ViewBindings.findChildViewById(rootView, id);
      if (textPayment == null) {
        break missingId;
      }

      id = R.id.textPaymentDesc;
      TextView textPaymentDesc = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentDesc == null) {
        break missingId;
      }

      return new OnboardingScreen6Binding((ConstraintLayout) rootView, textPayment,
          textPaymentDesc);
    }
    // getResourceName turns the failing id back into its resource name for the message; for an id
    // unknown to these resources it would itself throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
