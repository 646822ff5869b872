/*
 * Gives typed access to the views of the R.layout.activity_consumption layout, whose root is a
 * RelativeLayout. Both inflate overloads build the tree and pass its root to bind. bind looks up
 * each required id, wraps the include and productList sections in their own AppBarBinding and
 * OrderItemsBinding, and hands everything to the private constructor. If any required id is
 * absent, bind throws instead of returning, so an existing instance has every field set and all of
 * them point into one tree.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityConsumptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressTag;

  @NonNull
  public final Button buttonCheckout;

  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final Button buttonWaiter;

  @NonNull
  public final CardView consumoCard;

  @NonNull
  public final CardView deliveryCard;

  @NonNull
  public final Button deliveryTime;

  @NonNull
  public final Button dividirConta;

  /**
   * Holds the nested binding built over the view with id include, not that View itself; its inner
   * views are reached through this object.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final OrderItemsBinding productList;

  @NonNull
  public final CardView takeAwayCard;

  @NonNull
  public final TextView takeAwayTime;

  /**
   * Private, so instances only come from bind, after every argument has been found non-null.
   */
  private ActivityConsumptionBinding(@NonNull RelativeLayout rootView, @NonNull TextView addressTag,
      @NonNull Button buttonCheckout, @NonNull LinearLayout buttonGroup,
      @NonNull Button buttonNext, @NonNull Button buttonWaiter, @NonNull CardView consumoCard,
      @NonNull CardView deliveryCard, @NonNull Button deliveryTime, @NonNull Button dividirConta,
      @NonNull AppBarBinding include, @NonNull OrderItemsBinding productList,
      @NonNull CardView takeAwayCard, @NonNull TextView takeAwayTime) {
    this.rootView = rootView;
    this.addressTag = addressTag;
    this.buttonCheckout = buttonCheckout;
    this.buttonGroup = buttonGroup;
    this.buttonNext = buttonNext;
    this.buttonWaiter = buttonWaiter;
    this.consumoCard = consumoCard;
    this.deliveryCard = deliveryCard;
    this.deliveryTime = deliveryTime;
    this.dividirConta = dividirConta;
    this.include = include;
    this.productList = productList;
    this.takeAwayCard = takeAwayCard;
    this.takeAwayTime = takeAwayTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root comes back detached, and the layout_ attributes on its
   * root element have no parent to build layout params from.
   */
  @NonNull
  public static ActivityConsumptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsumptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. Passing parent still
    // gives the root layout params suited to it, and addView then attaches it. A true
    // attachToParent needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_consumption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so with attachToParent true a layout missing an id throws while its
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityConsumptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Before each lookup, its id is stored in id. A null result breaks out of this labelled block
    // and skips every later lookup. Success returns from inside the block, so the code after it is
    // only reached through a break, with id naming the first missing view.
    missingId: {
      id = R.id.addressTag;
      // findChildViewById searches the views below rootView and returns null when none of them
      // carries the id.
      TextView addressTag = ViewBindings.findChildViewById(rootView, id);
      if (addressTag == null) {
        break missingId;
      }

      id = R.id.buttonCheckout;
      Button buttonCheckout = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckout == null) {
        break missingId;
      }

      id = R.id.buttonGroup;
      LinearLayout buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonWaiter;
      Button buttonWaiter = ViewBindings.findChildViewById(rootView, id);
      if (buttonWaiter == null) {
        break missingId;
      }

      id = R.id.consumoCard;
      CardView consumoCard = ViewBindings.findChildViewById(rootView, id);
      if (consumoCard == null) {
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

      id = R.id.dividirConta;
      Button dividirConta = ViewBindings.findChildViewById(rootView, id);
      if (dividirConta == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.productList;
      View productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }
      OrderItemsBinding binding_productList = OrderItemsBinding.bind(productList);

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

      // Reached only when all thirteen lookups found their views; rootView must be a
      // RelativeLayout or this cast throws ClassCastException.
      return new ActivityConsumptionBinding((RelativeLayout) rootView, addressTag, buttonCheckout,
          buttonGroup, buttonNext, buttonWaiter, consumoCard, deliveryCard, deliveryTime,
          dividirConta, binding_include, binding_productList, takeAwayCard, takeAwayTime);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so a missing
    // buttonNext is reported by a name ending in id/buttonNext rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
