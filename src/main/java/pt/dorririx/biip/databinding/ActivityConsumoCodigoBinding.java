/*
 * Binds the code-entry screen's layout to typed fields: a Button, a Material TextInputEditText,
 * the CardView around it and the included app bar. inflate builds the tree from
 * activity_consumo_codigo and passes it to bind. bind resolves each child in order, wraps the
 * include with AppBarBinding.bind and throws naming the first absent id; the root is a
 * ConstraintLayout.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import pt.dorririx.biip.R;

public final class ActivityConsumoCodigoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonValidar;

  @NonNull
  public final TextInputEditText codigo;

  @NonNull
  public final CardView codigoMesaCard;

  /**
   * A nested binding built from the included view, not the View itself.
   */
  @NonNull
  public final AppBarBinding include;

  private ActivityConsumoCodigoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonValidar, @NonNull TextInputEditText codigo,
      @NonNull CardView codigoMesaCard, @NonNull AppBarBinding include) {
    this.rootView = rootView;
    this.buttonValidar = buttonValidar;
    this.codigo = codigo;
    this.codigoMesaCard = codigoMesaCard;
    this.include = include;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsumoCodigoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsumoCodigoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, not by the inflater, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_consumo_codigo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsumoCodigoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_validar;
      Button buttonValidar = ViewBindings.findChildViewById(rootView, id);
      if (buttonValidar == null) {
        break missingId;
      }

      id = R.id.codigo;
      // The generic lookup casts on assignment, so a view with this id that is not a
      // TextInputEditText throws ClassCastException instead of breaking.
      TextInputEditText codigo = ViewBindings.findChildViewById(rootView, id);
      if (codigo == null) {
        break missingId;
      }

      id = R.id.codigo_mesa_card;
      CardView codigoMesaCard = ViewBindings.findChildViewById(rootView, id);
      if (codigoMesaCard == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      // The root's type is checked only by this cast, after every child was found; a root of
      // another class throws ClassCastException here.
      return new ActivityConsumoCodigoBinding((ConstraintLayout) rootView, buttonValidar, codigo,
          codigoMesaCard, binding_include);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
