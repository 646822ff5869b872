/*
 * Wraps the onboarding_screen_5 layout in a holder that keeps its root ConstraintLayout and two
 * TextViews as final fields. Both inflate overloads inflate the layout and then call bind. bind
 * looks up each child by id in a fixed order and either builds the holder or throws a
 * NullPointerException naming the first id it could not find.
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

import pt.dorririx.biip.R;

public final class OnboardingScreen5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textDigitalMenu;

  @NonNull
  public final TextView textDigitalMenuDesc;

  private OnboardingScreen5Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textDigitalMenu, @NonNull TextView textDigitalMenuDesc) {
    this.rootView = rootView;
    this.textDigitalMenu = textDigitalMenu;
    this.textDigitalMenuDesc = textDigitalMenuDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingScreen5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingScreen5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach set to false, so the inflater can use the parent's layout
    // params while bind still receives the layout's own root view.
    View root = inflater.inflate(R.layout.onboarding_screen_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingScreen5Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.textDigitalMenu;
      TextView textDigitalMenu = ViewBindings.findChildViewById(rootView, id);
      if (textDigitalMenu == null) {
        break missingId;
      }

      id = R.id.textDigitalMenuDesc;
      TextView textDigitalMenuDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDigitalMenuDesc == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; binding a view of another type passes both lookups
      // and then fails on this cast with ClassCastException.
      return new OnboardingScreen5Binding((ConstraintLayout) rootView, textDigitalMenu,
          textDigitalMenuDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
