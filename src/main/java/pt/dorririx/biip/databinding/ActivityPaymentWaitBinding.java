/*
 * Keeps direct references to the views of the activity_payment_wait layout so callers avoid
 * repeated id lookups. Both inflate overloads build the view tree and pass it to bind. bind finds
 * the two TextViews and the GifImageView by id, and throws a NullPointerException naming the first
 * one that is absent. The root ConstraintLayout is stored twice, as the private root returned by
 * getRoot and as transitionContainer.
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

import pl.droidsonroids.gif.GifImageView;

import pt.dorririx.biip.R;

public final class ActivityPaymentWaitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView esperaPagamentoText;

  @NonNull
  public final GifImageView imageView;

  @NonNull
  public final TextView subtitleWait;

  /**
   * Holds the same object as rootView, because bind casts the root itself instead of searching for
   * a child.
   */
  @NonNull
  public final ConstraintLayout transitionContainer;

  private ActivityPaymentWaitBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView esperaPagamentoText, @NonNull GifImageView imageView,
      @NonNull TextView subtitleWait, @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.esperaPagamentoText = esperaPagamentoText;
    this.imageView = imageView;
    this.subtitleWait = subtitleWait;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentWaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it; attaching is done by
    // hand below. Calling with attachToParent true and a null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_payment_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentWaitBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so after a break, id names the missing view and the code
    // after the block reports that view.
    missingId: {
      id = R.id.espera_pagamento_text;
      TextView esperaPagamentoText = ViewBindings.findChildViewById(rootView, id);
      if (esperaPagamentoText == null) {
        break missingId;
      }

      id = R.id.imageView;
      GifImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.subtitle_wait;
      TextView subtitleWait = ViewBindings.findChildViewById(rootView, id);
      if (subtitleWait == null) {
        break missingId;
      }

      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      return new ActivityPaymentWaitBinding((ConstraintLayout) rootView, esperaPagamentoText,
          imageView, subtitleWait, transitionContainer);
    }
    // getResourceName returns the package:type/entry form. For example, a missing subtitle_wait
    // gives a message ending in id/subtitle_wait.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
