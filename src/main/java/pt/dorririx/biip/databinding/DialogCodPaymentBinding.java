/*
 * Binds the R.layout.dialog_cod_payment hierarchy, whose root must be a ConstraintLayout holding
 * two buttons, a RadioGroup, two AppCompatRadioButtons, a separator View and two TextViews. Both
 * inflate overloads inflate the layout and pass the root to bind. bind resolves the children in a
 * fixed order and either builds the binding with every field set or throws a NullPointerException
 * naming the first missing id. The root is stored as both rootView and transitionContainer, so the
 * two fields refer to the same ConstraintLayout.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class DialogCodPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final RadioGroup radioGroupPayment;

  @NonNull
  public final AppCompatRadioButton radioMB;

  @NonNull
  public final AppCompatRadioButton radioMoney;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView title;

  /**
   * Not looked up by id: bind assigns the root view itself, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout transitionContainer;

  private DialogCodPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonContinue,
      @NonNull RadioGroup radioGroupPayment, @NonNull AppCompatRadioButton radioMB,
      @NonNull AppCompatRadioButton radioMoney, @NonNull View separator,
      @NonNull TextView textView2, @NonNull TextView title,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonContinue = buttonContinue;
    this.radioGroupPayment = radioGroupPayment;
    this.radioMB = radioMB;
    this.radioMoney = radioMoney;
    this.separator = separator;
    this.textView2 = textView2;
    this.title = title;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCodPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCodPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root rather than parent. With attachToParent
    // true the root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_cod_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCodPaymentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonContinue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.radioGroupPayment;
      RadioGroup radioGroupPayment = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPayment == null) {
        break missingId;
      }

      // radioMB and radioMoney are resolved from rootView directly, so bind does not check that
      // they sit inside radioGroupPayment.
      id = R.id.radioMB;
      AppCompatRadioButton radioMB = ViewBindings.findChildViewById(rootView, id);
      if (radioMB == null) {
        break missingId;
      }

      id = R.id.radioMoney;
      AppCompatRadioButton radioMoney = ViewBindings.findChildViewById(rootView, id);
      if (radioMoney == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No lookup or null check is made for transitionContainer; the root is used as is, and the
      // cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      return new DialogCodPaymentBinding((ConstraintLayout) rootView, buttonCancel, buttonContinue,
          radioGroupPayment, radioMB, radioMoney, separator, textView2, title,
          transitionContainer);
    }
    // Reached only via break missingId, when id still holds the id whose view was missing. For
    // example, a layout without radioMoney reports that name after the lookups from buttonCancel
    // through radioMB have succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
