/*
 * Binds the choice screen's layout to typed fields for its cards, images, text views and included
 * app bar. inflate builds the tree from activity_choice and passes it to bind. bind fetches each
 * child by id in field order, breaks out at the first absent one and throws with that id's name;
 * otherwise it calls the private constructor. The root ConstraintLayout is stored twice, as
 * rootView and as transitionContainer.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

/**
 * Each field is final and non-null once built. The fields reflect the tree at bind time and are
 * not refreshed if views are later replaced.
 */
public final class ActivityChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView buttonConsumo;

  @NonNull
  public final CardView buttonEmenta;

  @NonNull
  public final CardView buttonEmpregado;

  @NonNull
  public final CardView cartLayout;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  /**
   * A nested binding for the included app bar, so its inner views are reached through include
   * rather than by searching this root.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final TextView textCart;

  @NonNull
  public final TextView textConsumo;

  @NonNull
  public final TextView textTableCard;

  /**
   * The same object as the root returned by getRoot, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout transitionContainer;

  /**
   * Only bind calls this. Several arguments share a type (four CardViews, three ImageViews, three
   * TextViews), so their order must match bind's call exactly.
   */
  private ActivityChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView buttonConsumo, @NonNull CardView buttonEmenta,
      @NonNull CardView buttonEmpregado, @NonNull CardView cartLayout, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull AppBarBinding include,
      @NonNull TextView textCart, @NonNull TextView textConsumo, @NonNull TextView textTableCard,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.buttonConsumo = buttonConsumo;
    this.buttonEmenta = buttonEmenta;
    this.buttonEmpregado = buttonEmpregado;
    this.cartLayout = cartLayout;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.include = include;
    this.textCart = textCart;
    this.textConsumo = textConsumo;
    this.textTableCard = textTableCard;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The parent only shapes the root's layout
    // parameters, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoiceBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the exception after the block names the first view not found.
    // For example, if textCart is missing, the ids up to include pass and id is R.id.textCart at
    // the break.
    int id;
    missingId: {
      id = R.id.buttonConsumo;
      CardView buttonConsumo = ViewBindings.findChildViewById(rootView, id);
      if (buttonConsumo == null) {
        break missingId;
      }

      id = R.id.buttonEmenta;
      CardView buttonEmenta = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmenta == null) {
        break missingId;
      }

      id = R.id.buttonEmpregado;
      CardView buttonEmpregado = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmpregado == null) {
        break missingId;
      }

      id = R.id.cartLayout;
      CardView cartLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartLayout == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.include;
      // Taken as a plain View and wrapped by AppBarBinding.bind; a missing include breaks out
      // before that call.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.textCart;
      TextView textCart = ViewBindings.findChildViewById(rootView, id);
      if (textCart == null) {
        break missingId;
      }

      id = R.id.textConsumo;
      TextView textConsumo = ViewBindings.findChildViewById(rootView, id);
      if (textConsumo == null) {
        break missingId;
      }

      id = R.id.textTableCard;
      TextView textTableCard = ViewBindings.findChildViewById(rootView, id);
      if (textTableCard == null) {
        break missingId;
      }

      // findChildViewById searches only descendants, so the root itself is cast instead of looked
      // up. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      return new ActivityChoiceBinding((ConstraintLayout) rootView, buttonConsumo, buttonEmenta,
          buttonEmpregado, cartLayout, imageView2, imageView3, imageView4, binding_include, textCart,
          textConsumo, textTableCard, transitionContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
