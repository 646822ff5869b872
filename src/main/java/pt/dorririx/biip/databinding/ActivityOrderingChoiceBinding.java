/*
 * Binds the views of the activity_ordering_choice layout to typed public fields, so callers can
 * reach them without repeated lookups. Both inflate methods end in bind, and a caller can also
 * hand an already-inflated root to bind directly. bind resolves twelve required child views by id,
 * one of them the app bar include, and throws on the first one it cannot find. The object keeps
 * final references to the views of one inflation.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityOrderingChoiceBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy. It is private and reached through getRoot, which returns it as
   * a ConstraintLayout rather than the plain View that ViewBinding declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressTag;

  @NonNull
  public final ToggleButton buttonDelivery;

  @NonNull
  public final CardView buttonEmenta;

  @NonNull
  public final ToggleButton buttonTakeAway;

  @NonNull
  public final CardView deliveryCard;

  @NonNull
  public final Button deliveryTime;

  @NonNull
  public final ImageView imageView2;

  /**
   * Holds the include as an AppBarBinding, not as a raw View. bind builds it by passing the
   * include's root view to AppBarBinding.bind.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final CardView takeAwayCard;

  @NonNull
  public final TextView takeAwayTime;

  @NonNull
  public final TextView tvNextDelivery;

  @NonNull
  public final TextView tvNextTakeAway;

  /**
   * The constructor is private and only bind calls it, after every argument has been found and
   * checked for null.
   */
  private ActivityOrderingChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressTag, @NonNull ToggleButton buttonDelivery,
      @NonNull CardView buttonEmenta, @NonNull ToggleButton buttonTakeAway,
      @NonNull CardView deliveryCard, @NonNull Button deliveryTime, @NonNull ImageView imageView2,
      @NonNull AppBarBinding include, @NonNull CardView takeAwayCard,
      @NonNull TextView takeAwayTime, @NonNull TextView tvNextDelivery,
      @NonNull TextView tvNextTakeAway) {
    this.rootView = rootView;
    this.addressTag = addressTag;
    this.buttonDelivery = buttonDelivery;
    this.buttonEmenta = buttonEmenta;
    this.buttonTakeAway = buttonTakeAway;
    this.deliveryCard = deliveryCard;
    this.deliveryTime = deliveryTime;
    this.imageView2 = imageView2;
    this.include = include;
    this.takeAwayCard = takeAwayCard;
    this.takeAwayTime = takeAwayTime;
    this.tvNextDelivery = tvNextDelivery;
    this.tvNextTakeAway = tvNextTakeAway;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityOrderingChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderingChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params, and attach is kept false so the call returns
    // the layout root rather than the parent. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_ordering_choice, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderingChoiceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Reaching the return inside this block means every view was found. Falling out of the block
    // means id still holds the one that was missing.
    missingId: {
      id = R.id.addressTag;
      // findChildViewById searches the children of rootView, not rootView itself. The generic
      // result is checked against the declared type at this assignment, so a view with this id but
      // another class throws ClassCastException.
      TextView addressTag = ViewBindings.findChildViewById(rootView, id);
      if (addressTag == null) {
        break missingId;
      }

      id = R.id.buttonDelivery;
      ToggleButton buttonDelivery = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelivery == null) {
        break missingId;
      }

      id = R.id.buttonEmenta;
      CardView buttonEmenta = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmenta == null) {
        break missingId;
      }

      id = R.id.buttonTakeAway;
      ToggleButton buttonTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (buttonTakeAway == null) {
        break missingId;
      }

      id = R.id.deliveryCard;
      CardView deliveryCard = ViewBindings.findChildViewById(rootView, id);
      if (deliveryCard == null) {
        break missingId;
      }

      id = R.id.deliveryTime;
      Button deliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTime == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found, so AppBarBinding.bind runs before the
      // remaining four lookups.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.takeAwayCard;
      CardView takeAwayCard = ViewBindings.findChildViewById(rootView, id);
      if (takeAwayCard == null) {
        break missingId;
      }

      id = R.id.takeAwayTime;
      TextView takeAwayTime = ViewBindings.findChildViewById(rootView, id);
      if (takeAwayTime == null) {
        break missingId;
      }

      id = R.id.tvNextDelivery;
      TextView tvNextDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvNextDelivery == null) {
        break missingId;
      }

      id = R.id.tvNextTakeAway;
      TextView tvNextTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (tvNextTakeAway == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even when every child was found.
      return new ActivityOrderingChoiceBinding((ConstraintLayout) rootView, addressTag,
          buttonDelivery, buttonEmenta, buttonTakeAway, deliveryCard, deliveryTime, imageView2,
          binding_include, takeAwayCard, takeAwayTime, tvNextDelivery, tvNextTakeAway);
    }
    // Turns the numeric id into its resource name for the message. For example, if addressTag is
    // present but buttonDelivery is absent, id holds R.id.buttonDelivery and the exception names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
