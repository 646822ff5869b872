/*
 * Binds the views of the activity_password layout to typed fields, among them three password
 * EditTexts with their cards, a save button, a progress bar and the app bar include. Both inflate
 * methods route through bind, which looks up the nine required views in a fixed order. bind stops
 * at the first missing one and throws with its resource name. Otherwise it builds an instance
 * whose final fields keep those views for the caller.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityPasswordBinding implements ViewBinding {
  /**
   * Private root, exposed by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonGravar;

  /**
   * Wrapped form of the include, built in bind by AppBarBinding.bind from the include's root view.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final CardView newPasswordCard;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final CardView oldPasswordCard;

  @NonNull
  public final EditText passwordConfirmation;

  @NonNull
  public final CardView passwordConfirmationCard;

  @NonNull
  public final ProgressBar progress;

  /**
   * The constructor is private and called only from bind, once each view has passed its null
   * check.
   */
  private ActivityPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonGravar,
      @NonNull AppBarBinding include, @NonNull EditText newPassword,
      @NonNull CardView newPasswordCard, @NonNull EditText oldPassword,
      @NonNull CardView oldPasswordCard, @NonNull EditText passwordConfirmation,
      @NonNull CardView passwordConfirmationCard, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.buttonGravar = buttonGravar;
    this.include = include;
    this.newPassword = newPassword;
    this.newPasswordCard = newPasswordCard;
    this.oldPassword = oldPassword;
    this.oldPasswordCard = oldPasswordCard;
    this.passwordConfirmation = passwordConfirmation;
    this.passwordConfirmationCard = passwordConfirmationCard;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so inflate returns the layout root, while parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_password, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The label lets any failed lookup jump straight to the error path with id set to the view
    // that was not found.
    missingId: {
      id = R.id.buttonGravar;
      Button buttonGravar = ViewBindings.findChildViewById(rootView, id);
      if (buttonGravar == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include is wrapped right after it is found, so AppBarBinding.bind runs before the
      // seven lookups that follow.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      // Resource ids here are underscore names such as new_password, held in camelCase fields such
      // as newPassword. A rename in the layout changes the R.id constant used here.
      id = R.id.new_password;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.new_password_card;
      CardView newPasswordCard = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordCard == null) {
        break missingId;
      }

      id = R.id.old_password;
      EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.old_password_card;
      CardView oldPasswordCard = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordCard == null) {
        break missingId;
      }

      id = R.id.password_confirmation;
      EditText passwordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmation == null) {
        break missingId;
      }

      id = R.id.password_confirmation_card;
      CardView passwordConfirmationCard = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmationCard == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout at the layout root, or it throws ClassCastException even
      // after all lookups succeed.
      return new ActivityPasswordBinding((ConstraintLayout) rootView, buttonGravar, binding_include,
          newPassword, newPasswordCard, oldPassword, oldPasswordCard, passwordConfirmation,
          passwordConfirmationCard, progress);
    }
    // Example: if buttonGravar and the include are found but new_password is absent, id holds
    // R.id.new_password and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
