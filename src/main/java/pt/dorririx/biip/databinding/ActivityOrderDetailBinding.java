/*
 * Gives typed access to the views of activity_order_detail: cards, text views, a button, a barrier
 * and two included layouts. inflate inflates the layout and hands its root to bind. bind looks up
 * every required child by id. It wraps the view with id include in an AppBarBinding and the view
 * with id productList in an OrderItemsBinding, and throws on the first view missing. The result
 * holds final references fixed for its lifetime, and getRoot returns the ConstraintLayout at the
 * top.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

/**
 * Built only by bind through the private constructor, so every field is set together from one
 * successful pass of lookups.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressTag;

  /**
   * A ConstraintLayout Barrier only positions other views and draws nothing. It is still a
   * required lookup, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CardView consumoCard;

  @NonNull
  public final CardView deliveryCard;

  @NonNull
  public final TextView deliveryDateTime;

  /**
   * Typed as Button while its neighbours are TextViews. The lookup result is assigned to this
   * type, so changing the layout element to an unrelated widget type fails with ClassCastException
   * in bind.
   */
  @NonNull
  public final Button deliveryTime;

  @NonNull
  public final TextView deliveryType;

  /**
   * Binding of the included layout with id include, not a view; its widgets are reached through
   * its own fields.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final CardView orderDetails;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderNumberLabel;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderStatusLabel;

  /**
   * Binding of the included layout with id productList. Like include, it is looked up as a plain
   * View and then wrapped.
   */
  @NonNull
  public final OrderItemsBinding productList;

  @NonNull
  public final TextView restaurante;

  @NonNull
  public final CardView takeAwayCard;

  @NonNull
  public final TextView takeAwayTime;

  @NonNull
  public final TextView tvEstimated;

  @NonNull
  public final TextView tvEstimatedTakeAway;

  private ActivityOrderDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressTag, @NonNull Barrier barrier, @NonNull CardView consumoCard,
      @NonNull CardView deliveryCard, @NonNull TextView deliveryDateTime,
      @NonNull Button deliveryTime, @NonNull TextView deliveryType, @NonNull AppBarBinding include,
      @NonNull CardView orderDetails, @NonNull TextView orderNumber,
      @NonNull TextView orderNumberLabel, @NonNull TextView orderStatus,
      @NonNull TextView orderStatusLabel, @NonNull OrderItemsBinding productList,
      @NonNull TextView restaurante, @NonNull CardView takeAwayCard,
      @NonNull TextView takeAwayTime, @NonNull TextView tvEstimated,
      @NonNull TextView tvEstimatedTakeAway) {
    this.rootView = rootView;
    this.addressTag = addressTag;
    this.barrier = barrier;
    this.consumoCard = consumoCard;
    this.deliveryCard = deliveryCard;
    this.deliveryDateTime = deliveryDateTime;
    this.deliveryTime = deliveryTime;
    this.deliveryType = deliveryType;
    this.include = include;
    this.orderDetails = orderDetails;
    this.orderNumber = orderNumber;
    this.orderNumberLabel = orderNumberLabel;
    this.orderStatus = orderStatus;
    this.orderStatusLabel = orderStatusLabel;
    this.productList = productList;
    this.restaurante = restaurante;
    this.takeAwayCard = takeAwayCard;
    this.takeAwayTime = takeAwayTime;
    this.tvEstimated = tvEstimated;
    this.tvEstimatedTakeAway = tvEstimatedTakeAway;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the return value for bind. parent, when given, only
    // supplies layout parameters until the manual attach below.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of activity_order_detail, because it is cast
   * to that type at the end.
   */
  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each of the nineteen lookups, so a break carries the first missing id to
    // the message below the block. For example, if only tvEstimated is missing, the seventeen
    // earlier lookups succeed and both included bindings are already built before the break.
    missingId: {
      id = R.id.addressTag;
      TextView addressTag = ViewBindings.findChildViewById(rootView, id);
      if (addressTag == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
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

      id = R.id.deliveryDateTime;
      TextView deliveryDateTime = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDateTime == null) {
        break missingId;
      }

      id = R.id.deliveryTime;
      Button deliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTime == null) {
        break missingId;
      }

      id = R.id.deliveryType;
      TextView deliveryType = ViewBindings.findChildViewById(rootView, id);
      if (deliveryType == null) {
        break missingId;
      }

      id = R.id.include;
      // Found as a plain View because only the included layout's root is needed here; the typed
      // wrapper is made on the next step.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Runs before the later lookups, so the wrapper is built even if a later view such as
      // orderDetails is missing.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.orderDetails;
      CardView orderDetails = ViewBindings.findChildViewById(rootView, id);
      if (orderDetails == null) {
        break missingId;
      }

      id = R.id.orderNumber;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.orderNumberLabel;
      TextView orderNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberLabel == null) {
        break missingId;
      }

      id = R.id.orderStatus;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.orderStatusLabel;
      TextView orderStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusLabel == null) {
        break missingId;
      }

      id = R.id.productList;
      View productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }
      // Same pattern as include: the root of the included layout is wrapped, and the field stores
      // the wrapper, not the view.
      OrderItemsBinding binding_productList = OrderItemsBinding.bind(productList);

      id = R.id.restaurante;
      TextView restaurante = ViewBindings.findChildViewById(rootView, id);
      if (restaurante == null) {
        break missingId;
      }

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

      id = R.id.tvEstimated;
      TextView tvEstimated = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimated == null) {
        break missingId;
      }

      id = R.id.tvEstimatedTakeAway;
      TextView tvEstimatedTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedTakeAway == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root cast comes last, so a root of the
      // wrong type surfaces only after all children were found.
      return new ActivityOrderDetailBinding((ConstraintLayout) rootView, addressTag, barrier,
          consumoCard, deliveryCard, deliveryDateTime, deliveryTime, deliveryType, binding_include,
          orderDetails, orderNumber, orderNumberLabel, orderStatus, orderStatusLabel,
          binding_productList, restaurante, takeAwayCard, takeAwayTime, tvEstimated,
          tvEstimatedTakeAway);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. The
    // exception means bind never returns a binding with a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
