/*
 * Binds the views of the activity_payment layout to typed fields. These cover payment option
 * containers, confirm and cash buttons, total, discount and tip text views, a progress bar, two
 * ConstraintLayout barriers and the app bar include. Callers either inflate through the two
 * inflate methods or pass an existing root to bind. bind looks up eighteen required views in a
 * fixed order and throws with the resource name of the first one absent. If all are found, it
 * returns an instance with final references to them, rooted at a ScrollView.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityPaymentBinding implements ViewBinding {
  /**
   * The root is a ScrollView here, unlike the ConstraintLayout roots of other bindings, and
   * getRoot returns it with that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Barriers are ConstraintLayout helpers, but they are still required views, so bind fails if
   * either one is absent.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final TextView baseTotal;

  @NonNull
  public final ConstraintLayout btnGooglePay;

  /**
   * Typed as plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View btnGooglePayOver;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button buttonContraEntrega;

  @NonNull
  public final ConstraintLayout buttonGroup;

  @NonNull
  public final ConstraintLayout buttonMBWay;

  @NonNull
  public final ConstraintLayout buttonUnlimintCard;

  @NonNull
  public final CardView cardValues;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView endTotal;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageViewMbway;

  /**
   * App bar include, stored as an AppBarBinding built from the include's root view.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final ProgressBar progressBarPagamentos;

  @NonNull
  public final TextView tip;

  /**
   * The constructor is private and reached only from bind, after every view has passed its null
   * check.
   */
  private ActivityPaymentBinding(@NonNull ScrollView rootView, @NonNull Barrier barrier1,
      @NonNull Barrier barrier2, @NonNull TextView baseTotal, @NonNull ConstraintLayout btnGooglePay,
      @NonNull View btnGooglePayOver, @NonNull Button buttonConfirm,
      @NonNull Button buttonContraEntrega, @NonNull ConstraintLayout buttonGroup,
      @NonNull ConstraintLayout buttonMBWay, @NonNull ConstraintLayout buttonUnlimintCard,
      @NonNull CardView cardValues, @NonNull TextView discount, @NonNull TextView endTotal,
      @NonNull ImageView imageView8, @NonNull ImageView imageViewMbway,
      @NonNull AppBarBinding include, @NonNull ProgressBar progressBarPagamentos,
      @NonNull TextView tip) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.barrier2 = barrier2;
    this.baseTotal = baseTotal;
    this.btnGooglePay = btnGooglePay;
    this.btnGooglePayOver = btnGooglePayOver;
    this.buttonConfirm = buttonConfirm;
    this.buttonContraEntrega = buttonContraEntrega;
    this.buttonGroup = buttonGroup;
    this.buttonMBWay = buttonMBWay;
    this.buttonUnlimintCard = buttonUnlimintCard;
    this.cardValues = cardValues;
    this.discount = discount;
    this.endTotal = endTotal;
    this.imageView8 = imageView8;
    this.imageViewMbway = imageViewMbway;
    this.include = include;
    this.progressBarPagamentos = progressBarPagamentos;
    this.tip = tip;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the call returns the layout root. The parent, if given, still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Any failed lookup breaks out of this block with id set to the missing view. Only a full pass
    // reaches the return.
    missingId: {
      id = R.id.barrier1;
      // The generic lookup result is checked against the declared type at this assignment. A view
      // with this id but a different class throws ClassCastException rather than taking the
      // missing-view path.
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.baseTotal;
      TextView baseTotal = ViewBindings.findChildViewById(rootView, id);
      if (baseTotal == null) {
        break missingId;
      }

      id = R.id.btn_google_pay;
      ConstraintLayout btnGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePay == null) {
        break missingId;
      }

      id = R.id.btn_google_pay_over;
      // Declared as View, so this lookup imposes no class on the view beyond being non-null.
      View btnGooglePayOver = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePayOver == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.buttonContraEntrega;
      Button buttonContraEntrega = ViewBindings.findChildViewById(rootView, id);
      if (buttonContraEntrega == null) {
        break missingId;
      }

      id = R.id.buttonGroup;
      ConstraintLayout buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.buttonMBWay;
      ConstraintLayout buttonMBWay = ViewBindings.findChildViewById(rootView, id);
      if (buttonMBWay == null) {
        break missingId;
      }

      id = R.id.buttonUnlimintCard;
      ConstraintLayout buttonUnlimintCard = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnlimintCard == null) {
        break missingId;
      }

      id = R.id.cardValues;
      CardView cardValues = ViewBindings.findChildViewById(rootView, id);
      if (cardValues == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.endTotal;
      TextView endTotal = ViewBindings.findChildViewById(rootView, id);
      if (endTotal == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageViewMbway;
      ImageView imageViewMbway = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMbway == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found, between the imageViewMbway and
      // progressBarPagamentos lookups, so AppBarBinding.bind runs before those last two checks.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.progressBarPagamentos;
      ProgressBar progressBarPagamentos = ViewBindings.findChildViewById(rootView, id);
      if (progressBarPagamentos == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // The cast needs a ScrollView at the layout root. Another root type throws
      // ClassCastException here even when all eighteen views were found.
      return new ActivityPaymentBinding((ScrollView) rootView, barrier1, barrier2, baseTotal,
          btnGooglePay, btnGooglePayOver, buttonConfirm, buttonContraEntrega, buttonGroup,
          buttonMBWay, buttonUnlimintCard, cardValues, discount, endTotal, imageView8,
          imageViewMbway, binding_include, progressBarPagamentos, tip);
    }
    // Example: if everything up to buttonConfirm is found but buttonContraEntrega is absent, id
    // holds R.id.buttonContraEntrega and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
