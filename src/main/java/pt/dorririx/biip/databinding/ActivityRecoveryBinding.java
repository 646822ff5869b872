/*
 * Keeps typed references to the views of the activity_recovery layout: two Buttons, an ImageView,
 * a ProgressBar, an EditText inside a CardView, and the included app bar. Both inflate methods
 * produce the view tree and hand it to bind. bind searches for seven ids in a fixed order and
 * throws a NullPointerException naming the first one missing. The included app bar is wrapped by
 * AppBarBinding.bind, so include holds a binding rather than a View.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityRecoveryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRecovery;

  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final ImageView pais;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button recoveryButtonBack;

  @NonNull
  public final EditText telefone;

  @NonNull
  public final CardView telefoneCard;

  /**
   * Private, so instances come only from bind, which passes every argument only after its lookup
   * succeeded.
   */
  private ActivityRecoveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonRecovery, @NonNull AppBarBinding include, @NonNull ImageView pais,
      @NonNull ProgressBar progress, @NonNull Button recoveryButtonBack,
      @NonNull EditText telefone, @NonNull CardView telefoneCard) {
    this.rootView = rootView;
    this.buttonRecovery = buttonRecovery;
    this.include = include;
    this.pais = pais;
    this.progress = progress;
    this.recoveryButtonBack = recoveryButtonBack;
    this.telefone = telefone;
    this.telefoneCard = telefoneCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent-derived layout params and is left for
    // the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params to the root without attaching it; addView does the
    // attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecoveryBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so at a break it names the view that was not found,
    // and the message after the block is built from it.
    missingId: {
      id = R.id.button_recovery;
      Button buttonRecovery = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecovery == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Binding the include right after it is found means AppBarBinding.bind runs even if a later
      // view such as telefone_card turns out to be missing; that binding is then dropped.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.pais;
      ImageView pais = ViewBindings.findChildViewById(rootView, id);
      if (pais == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recovery_button_back;
      Button recoveryButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (recoveryButtonBack == null) {
        break missingId;
      }

      id = R.id.telefone;
      EditText telefone = ViewBindings.findChildViewById(rootView, id);
      if (telefone == null) {
        break missingId;
      }

      id = R.id.telefone_card;
      CardView telefoneCard = ViewBindings.findChildViewById(rootView, id);
      if (telefoneCard == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other top element makes this cast throw
      // ClassCastException.
      return new ActivityRecoveryBinding((ConstraintLayout) rootView, buttonRecovery, binding_include,
          pais, progress, recoveryButtonBack, telefone, telefoneCard);
    }
    // For example, a missing recovery_button_back leaves id at R.id.recovery_button_back, and the
    // message ends in id/recovery_button_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
