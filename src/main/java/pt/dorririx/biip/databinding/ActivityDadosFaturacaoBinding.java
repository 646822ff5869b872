/*
 * Gives typed access to the R.layout.activity_dados_faturacao tree, whose root is a ScrollView
 * holding three EditText fields with their cards, two Buttons, an ImageButton, an ImageView, a
 * TextView, a LinearLayout, a Space and the nested app bar section. Both inflate overloads build
 * the tree and defer to bind. bind checks fourteen ids in a fixed order and returns a binding only
 * when all are found; otherwise it throws NullPointerException naming the first absent id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

/**
 * Every field is a direct reference into one inflated tree, so reading email, nif or nome reads
 * the live EditText, and changes made through them show on screen.
 */
public final class ActivityDadosFaturacaoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonNoNif;

  @NonNull
  public final Button buttonValidar;

  @NonNull
  public final EditText email;

  @NonNull
  public final CardView emailCard;

  @NonNull
  public final ImageView imageViewPais;

  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final EditText nif;

  @NonNull
  public final CardView nifCard;

  @NonNull
  public final EditText nome;

  @NonNull
  public final CardView nomeCard;

  @NonNull
  public final ImageButton openNif;

  @NonNull
  public final TextView textviewPaper;

  @NonNull
  public final LinearLayout theLinear;

  @NonNull
  public final Space theSpace;

  private ActivityDadosFaturacaoBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonNoNif, @NonNull Button buttonValidar, @NonNull EditText email,
      @NonNull CardView emailCard, @NonNull ImageView imageViewPais,
      @NonNull AppBarBinding include, @NonNull EditText nif, @NonNull CardView nifCard,
      @NonNull EditText nome, @NonNull CardView nomeCard, @NonNull ImageButton openNif,
      @NonNull TextView textviewPaper, @NonNull LinearLayout theLinear, @NonNull Space theSpace) {
    this.rootView = rootView;
    this.buttonNoNif = buttonNoNif;
    this.buttonValidar = buttonValidar;
    this.email = email;
    this.emailCard = emailCard;
    this.imageViewPais = imageViewPais;
    this.include = include;
    this.nif = nif;
    this.nifCard = nifCard;
    this.nome = nome;
    this.nomeCard = nomeCard;
    this.openNif = openNif;
    this.textviewPaper = textviewPaper;
    this.theLinear = theLinear;
    this.theSpace = theSpace;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDadosFaturacaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDadosFaturacaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the inflater builds layout params from it even though attachToRoot is false.
    // The root is added with addView only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_dados_faturacao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView; a root of another type passes every lookup and then fails with
   * ClassCastException at the constructor call.
   */
  @NonNull
  public static ActivityDadosFaturacaoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in alphabetical order of the id names, not in layout order. When several views
    // are missing, the one reported is the first in that order. For example, with both email and
    // nome absent, id stays at R.id.email and the message names email.
    missingId: {
      // Ids use snake case while fields use camel case, so button_no_nif in the layout becomes
      // buttonNoNif here.
      id = R.id.button_no_nif;
      Button buttonNoNif = ViewBindings.findChildViewById(rootView, id);
      if (buttonNoNif == null) {
        break missingId;
      }

      id = R.id.button_validar;
      Button buttonValidar = ViewBindings.findChildViewById(rootView, id);
      if (buttonValidar == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_card;
      CardView emailCard = ViewBindings.findChildViewById(rootView, id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.imageViewPais;
      ImageView imageViewPais = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPais == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.nif;
      EditText nif = ViewBindings.findChildViewById(rootView, id);
      if (nif == null) {
        break missingId;
      }

      id = R.id.nif_card;
      CardView nifCard = ViewBindings.findChildViewById(rootView, id);
      if (nifCard == null) {
        break missingId;
      }

      id = R.id.nome;
      EditText nome = ViewBindings.findChildViewById(rootView, id);
      if (nome == null) {
        break missingId;
      }

      id = R.id.nome_card;
      CardView nomeCard = ViewBindings.findChildViewById(rootView, id);
      if (nomeCard == null) {
        break missingId;
      }

      id = R.id.openNif;
      ImageButton openNif = ViewBindings.findChildViewById(rootView, id);
      if (openNif == null) {
        break missingId;
      }

      id = R.id.textviewPaper;
      TextView textviewPaper = ViewBindings.findChildViewById(rootView, id);
      if (textviewPaper == null) {
        break missingId;
      }

      id = R.id.theLinear;
      LinearLayout theLinear = ViewBindings.findChildViewById(rootView, id);
      if (theLinear == null) {
        break missingId;
      }

      id = R.id.theSpace;
      Space theSpace = ViewBindings.findChildViewById(rootView, id);
      if (theSpace == null) {
        break missingId;
      }

      // Arguments are passed by position and must follow the constructor's parameter order.
      // Several share a type, such as the three EditText and three CardView arguments, so a swap
      // would still compile.
      return new ActivityDadosFaturacaoBinding((ScrollView) rootView, buttonNoNif, buttonValidar,
          email, emailCard, imageViewPais, binding_include, nif, nifCard, nome, nomeCard, openNif,
          textviewPaper, theLinear, theSpace);
    }
    // The message carries the full resource name, such as one ending in id/nif_card, which is the
    // snake-case id rather than the field name nifCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
