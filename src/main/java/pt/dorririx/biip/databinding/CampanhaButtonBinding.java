/*
 * Wraps a view inflated from R.layout.campanha_button, whose root must be a CardView holding two
 * TextViews with ids description and verMais. Either inflate overload parses the layout and hands
 * the root to bind. bind looks up each child once, keeps it in a final field and fails with a
 * NullPointerException naming the first absent id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class CampanhaButtonBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView verMais;

  private CampanhaButtonBinding(@NonNull CardView rootView, @NonNull TextView description,
      @NonNull TextView verMais) {
    this.rootView = rootView;
    this.description = description;
    this.verMais = verMais;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CampanhaButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CampanhaButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes the call return the new root instead of parent, which bind
    // needs. The child is then added by hand, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.campanha_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CampanhaButtonBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.verMais;
      TextView verMais = ViewBindings.findChildViewById(rootView, id);
      if (verMais == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CardView, even when both children
      // were found.
      return new CampanhaButtonBinding((CardView) rootView, description, verMais);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
