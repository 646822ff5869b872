/*
 * Gives typed access to the views of the activity_registry layout: two CheckBoxes, three
 * TextViews, two Buttons, an ImageView, a ProgressBar, an EditText, a CardView and the included
 * app bar. inflate creates the tree and passes its root to bind. bind checks twelve ids in a fixed
 * order and throws a NullPointerException naming the first one absent, so a returned instance has
 * every field set. getRoot returns the root ConstraintLayout handed to bind.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityRegistryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox acceptTerms;

  @NonNull
  public final TextView acceptTermsText;

  @NonNull
  public final CheckBox allowDataUse;

  @NonNull
  public final Button buttonCreateAccount;

  @NonNull
  public final TextView dataUseText;

  /**
   * Stores the binding produced by AppBarBinding.bind from the included view, so app bar children
   * are reached through that binding's fields.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final ImageView pais;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button registrationButtonBack;

  @NonNull
  public final EditText telefone;

  @NonNull
  public final CardView telefoneCard;

  @NonNull
  public final TextView termsAndConditions;

  /**
   * Private, so instances exist only after bind has found all twelve views. Several parameters
   * share a type, so the argument order must match the field order exactly.
   */
  private ActivityRegistryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox acceptTerms, @NonNull TextView acceptTermsText,
      @NonNull CheckBox allowDataUse, @NonNull Button buttonCreateAccount,
      @NonNull TextView dataUseText, @NonNull AppBarBinding include, @NonNull ImageView pais,
      @NonNull ProgressBar progress, @NonNull Button registrationButtonBack,
      @NonNull EditText telefone, @NonNull CardView telefoneCard,
      @NonNull TextView termsAndConditions) {
    this.rootView = rootView;
    this.acceptTerms = acceptTerms;
    this.acceptTermsText = acceptTermsText;
    this.allowDataUse = allowDataUse;
    this.buttonCreateAccount = buttonCreateAccount;
    this.dataUseText = dataUseText;
    this.include = include;
    this.pais = pais;
    this.progress = progress;
    this.registrationButtonBack = registrationButtonBack;
    this.telefone = telefone;
    this.telefoneCard = telefoneCard;
    this.termsAndConditions = termsAndConditions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without parent-derived layout params and detached, for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root; attachment happens through addView, which
    // throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_registry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistryBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so when a lookup returns null and breaks out, id
    // still names that view for the message after the block.
    missingId: {
      id = R.id.accept_terms;
      CheckBox acceptTerms = ViewBindings.findChildViewById(rootView, id);
      if (acceptTerms == null) {
        break missingId;
      }

      id = R.id.accept_terms_text;
      TextView acceptTermsText = ViewBindings.findChildViewById(rootView, id);
      if (acceptTermsText == null) {
        break missingId;
      }

      id = R.id.allow_data_use;
      CheckBox allowDataUse = ViewBindings.findChildViewById(rootView, id);
      if (allowDataUse == null) {
        break missingId;
      }

      id = R.id.button_create_account;
      Button buttonCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateAccount == null) {
        break missingId;
      }

      id = R.id.data_use_text;
      TextView dataUseText = ViewBindings.findChildViewById(rootView, id);
      if (dataUseText == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Built right after its view is found and before the later ids are checked; if a later
      // lookup fails, the binding is discarded as the exception propagates.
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

      id = R.id.registration_button_back;
      Button registrationButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (registrationButtonBack == null) {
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

      id = R.id.terms_and_conditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. With five TextView or CheckBox
      // slots in a row, a swap would compile but wire e.g. acceptTermsText where dataUseText
      // belongs. The root cast throws ClassCastException if the top element is not a
      // ConstraintLayout.
      return new ActivityRegistryBinding((ConstraintLayout) rootView, acceptTerms, acceptTermsText,
          allowDataUse, buttonCreateAccount, dataUseText, binding_include, pais, progress,
          registrationButtonBack, telefone, telefoneCard, termsAndConditions);
    }
    // For example, if terms_and_conditions, the last id checked, is missing, the other eleven were
    // found, id still holds R.id.terms_and_conditions, and the message ends with
    // id/terms_and_conditions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
