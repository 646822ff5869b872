/*
 * Gives typed access to the R.layout.activity_divisao_pessoas tree, whose ScrollView root holds an
 * EditText with its card, three ToggleButtons, a RadioGroup, two TextViews, a Button, a plain View
 * and the nested app bar section. Both inflate overloads build the tree and defer to bind. bind
 * checks twelve ids in turn, wraps include in AppBarBinding, and hands the views to the private
 * constructor. The first absent id stops it with a NullPointerException naming that id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityDivisaoPessoasBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonAvancar;

  @NonNull
  public final CardView cardTotals;

  /**
   * Declared as plain View, so any view class under the filler id is accepted without a cast
   * failure.
   */
  @NonNull
  public final View filler;

  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final EditText numeroPessoas;

  @NonNull
  public final CardView numeroPessoasCard;

  /**
   * The binding holds pessoas2, pessoas4 and pessoas6 independently and sets no state on any of
   * them; their checked states come only from the layout and from callers.
   */
  @NonNull
  public final ToggleButton pessoas2;

  @NonNull
  public final ToggleButton pessoas4;

  @NonNull
  public final ToggleButton pessoas6;

  /**
   * Looked up by its own id like the others. The toggle buttons are found from rootView, not
   * through this group, so bind works whatever their parent is.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalPagar;

  private ActivityDivisaoPessoasBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonAvancar, @NonNull CardView cardTotals, @NonNull View filler,
      @NonNull AppBarBinding include, @NonNull EditText numeroPessoas,
      @NonNull CardView numeroPessoasCard, @NonNull ToggleButton pessoas2,
      @NonNull ToggleButton pessoas4, @NonNull ToggleButton pessoas6,
      @NonNull RadioGroup radioGroup, @NonNull TextView total, @NonNull TextView totalPagar) {
    this.rootView = rootView;
    this.buttonAvancar = buttonAvancar;
    this.cardTotals = cardTotals;
    this.filler = filler;
    this.include = include;
    this.numeroPessoas = numeroPessoas;
    this.numeroPessoasCard = numeroPessoasCard;
    this.pessoas2 = pessoas2;
    this.pessoas4 = pessoas4;
    this.pessoas6 = pessoas6;
    this.radioGroup = radioGroup;
    this.total = total;
    this.totalPagar = totalPagar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDivisaoPessoasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDivisaoPessoasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that
    // parent. The separate addView attaches the root only when asked, and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_divisao_pessoas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDivisaoPessoasBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The twelve checks share one id variable. For example, if pessoas_4 is absent, id holds
    // R.id.pessoas_4 at the break; pessoas_6 and the rest are never searched, and the message
    // names pessoas_4.
    missingId: {
      id = R.id.button_avancar;
      Button buttonAvancar = ViewBindings.findChildViewById(rootView, id);
      if (buttonAvancar == null) {
        break missingId;
      }

      id = R.id.cardTotals;
      CardView cardTotals = ViewBindings.findChildViewById(rootView, id);
      if (cardTotals == null) {
        break missingId;
      }

      id = R.id.filler;
      View filler = ViewBindings.findChildViewById(rootView, id);
      if (filler == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // include is the only id wrapped in a nested binding here; every other id maps straight to a
      // widget field.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.numero_pessoas;
      EditText numeroPessoas = ViewBindings.findChildViewById(rootView, id);
      if (numeroPessoas == null) {
        break missingId;
      }

      id = R.id.numero_pessoas_card;
      CardView numeroPessoasCard = ViewBindings.findChildViewById(rootView, id);
      if (numeroPessoasCard == null) {
        break missingId;
      }

      id = R.id.pessoas_2;
      ToggleButton pessoas2 = ViewBindings.findChildViewById(rootView, id);
      if (pessoas2 == null) {
        break missingId;
      }

      id = R.id.pessoas_4;
      ToggleButton pessoas4 = ViewBindings.findChildViewById(rootView, id);
      if (pessoas4 == null) {
        break missingId;
      }

      id = R.id.pessoas_6;
      ToggleButton pessoas6 = ViewBindings.findChildViewById(rootView, id);
      if (pessoas6 == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.total_pagar;
      TextView totalPagar = ViewBindings.findChildViewById(rootView, id);
      if (totalPagar == null) {
        break missingId;
      }

      // The ScrollView cast is the last check, so a root of another type fails here with
      // ClassCastException after every lookup has succeeded.
      return new ActivityDivisaoPessoasBinding((ScrollView) rootView, buttonAvancar, cardTotals,
          filler, binding_include, numeroPessoas, numeroPessoasCard, pessoas2, pessoas4, pessoas6,
          radioGroup, total, totalPagar);
    }
    // id is only assigned inside the block, so getResourceName always receives the id of the
    // lookup that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
