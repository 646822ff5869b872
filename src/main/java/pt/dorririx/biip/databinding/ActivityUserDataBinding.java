/*
 * Holds typed references to the views of the activity_user_data layout, so callers reach them
 * without repeated id lookups. Either inflate overload builds the view tree from that layout and
 * hands its root to bind. bind finds each required child by id, wraps the included app bar in an
 * AppBarBinding, and passes everything to the private constructor. bind can also be called alone
 * on a tree that already exists. A binding is created only after every lookup succeeds; otherwise
 * bind throws, so every field of an instance is non-null.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

/**
 * Instances never change after construction: every field is final and set once in the constructor.
 */
public final class ActivityUserDataBinding implements ViewBinding {
  /**
   * This is the view bind received, cast to ConstraintLayout. It is private and exposed only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonGravar;

  @NonNull
  public final EditText codigoPostal;

  @NonNull
  public final CardView codigoPostalCard;

  @NonNull
  public final TextView codigoPostalTitle;

  @NonNull
  public final EditText dataNascimento;

  @NonNull
  public final CardView dataNascimentoCard;

  @NonNull
  public final TextView dataNascimentoTitle;

  @NonNull
  public final EditText email;

  @NonNull
  public final CardView emailCard;

  @NonNull
  public final TextView emailTitle;

  /**
   * genero and pais are typed as TextView, unlike the EditText fields. bind assigns each lookup to
   * its declared type, so a layout that used an incompatible widget class for one of these ids
   * would fail there with ClassCastException.
   */
  @NonNull
  public final TextView genero;

  @NonNull
  public final CardView generoCard;

  @NonNull
  public final TextView generoTitle;

  /**
   * This field is a nested binding rather than a raw View, so the app bar's children are reached
   * through it, for example include.toolbar.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final EditText localidade;

  @NonNull
  public final CardView localidadeCard;

  @NonNull
  public final TextView localidadeTitle;

  @NonNull
  public final EditText morada;

  @NonNull
  public final CardView moradaCard;

  @NonNull
  public final TextView moradaTitle;

  @NonNull
  public final EditText nome;

  @NonNull
  public final CardView nomeCard;

  @NonNull
  public final TextView nomeTitle;

  @NonNull
  public final ImageButton openGenero;

  @NonNull
  public final ImageButton openPais;

  @NonNull
  public final TextView pais;

  @NonNull
  public final CardView paisCard;

  @NonNull
  public final TextView paisTitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final EditText telemovel;

  @NonNull
  public final CardView telemovelCard;

  @NonNull
  public final TextView telemovelTitle;

  /**
   * Only bind calls this constructor, which guarantees the null checks have run. Arguments are
   * positional and many share a type, so swapping two TextView arguments would still compile but
   * would store views in the wrong fields.
   */
  private ActivityUserDataBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonGravar,
      @NonNull EditText codigoPostal, @NonNull CardView codigoPostalCard,
      @NonNull TextView codigoPostalTitle, @NonNull EditText dataNascimento,
      @NonNull CardView dataNascimentoCard, @NonNull TextView dataNascimentoTitle,
      @NonNull EditText email, @NonNull CardView emailCard, @NonNull TextView emailTitle,
      @NonNull TextView genero, @NonNull CardView generoCard, @NonNull TextView generoTitle,
      @NonNull AppBarBinding include, @NonNull EditText localidade, @NonNull CardView localidadeCard,
      @NonNull TextView localidadeTitle, @NonNull EditText morada, @NonNull CardView moradaCard,
      @NonNull TextView moradaTitle, @NonNull EditText nome, @NonNull CardView nomeCard,
      @NonNull TextView nomeTitle, @NonNull ImageButton openGenero, @NonNull ImageButton openPais,
      @NonNull TextView pais, @NonNull CardView paisCard, @NonNull TextView paisTitle,
      @NonNull ProgressBar progress, @NonNull EditText telemovel, @NonNull CardView telemovelCard,
      @NonNull TextView telemovelTitle) {
    this.rootView = rootView;
    this.buttonGravar = buttonGravar;
    this.codigoPostal = codigoPostal;
    this.codigoPostalCard = codigoPostalCard;
    this.codigoPostalTitle = codigoPostalTitle;
    this.dataNascimento = dataNascimento;
    this.dataNascimentoCard = dataNascimentoCard;
    this.dataNascimentoTitle = dataNascimentoTitle;
    this.email = email;
    this.emailCard = emailCard;
    this.emailTitle = emailTitle;
    this.genero = genero;
    this.generoCard = generoCard;
    this.generoTitle = generoTitle;
    this.include = include;
    this.localidade = localidade;
    this.localidadeCard = localidadeCard;
    this.localidadeTitle = localidadeTitle;
    this.morada = morada;
    this.moradaCard = moradaCard;
    this.moradaTitle = moradaTitle;
    this.nome = nome;
    this.nomeCard = nomeCard;
    this.nomeTitle = nomeTitle;
    this.openGenero = openGenero;
    this.openPais = openPais;
    this.pais = pais;
    this.paisCard = paisCard;
    this.paisTitle = paisTitle;
    this.progress = progress;
    this.telemovel = telemovel;
    this.telemovelCard = telemovelCard;
    this.telemovelTitle = telemovelTitle;
  }

  /**
   * Returns the same root object on every call, the view that bind was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no layout params from a parent and
   * the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ActivityUserDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to LayoutInflater only so the root's layout attributes are resolved
   * against it. Inflation is always done with attachToRoot false, because with true LayoutInflater
   * returns the parent instead of the layout's own root, and bind needs that root.
   */
  @NonNull
  public static ActivityUserDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_data, parent, false);
    // Attaching requires a non-null parent; with a null parent and attachToParent true, addView
    // throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up 32 ids in a fixed order, all searched only beneath rootView. The cast of rootView to
   * ConstraintLayout comes after all lookups succeed, so a root of the wrong type with all
   * children present throws ClassCastException, not the missing-view message.
   */
  @NonNull
  public static ActivityUserDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these checks decides which id the exception names. If both codigo_postal and
      // telemovel are absent, only codigo_postal is reported, because the block is left at the
      // first miss.
      id = R.id.button_gravar;
      Button buttonGravar = ViewBindings.findChildViewById(rootView, id);
      if (buttonGravar == null) {
        break missingId;
      }

      id = R.id.codigo_postal;
      EditText codigoPostal = ViewBindings.findChildViewById(rootView, id);
      if (codigoPostal == null) {
        break missingId;
      }

      id = R.id.codigo_postal_card;
      CardView codigoPostalCard = ViewBindings.findChildViewById(rootView, id);
      if (codigoPostalCard == null) {
        break missingId;
      }

      id = R.id.codigo_postal_title;
      TextView codigoPostalTitle = ViewBindings.findChildViewById(rootView, id);
      if (codigoPostalTitle == null) {
        break missingId;
      }

      id = R.id.data_nascimento;
      EditText dataNascimento = ViewBindings.findChildViewById(rootView, id);
      if (dataNascimento == null) {
        break missingId;
      }

      id = R.id.data_nascimento_card;
      CardView dataNascimentoCard = ViewBindings.findChildViewById(rootView, id);
      if (dataNascimentoCard == null) {
        break missingId;
      }

      id = R.id.data_nascimento_title;
      TextView dataNascimentoTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataNascimentoTitle == null) {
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

      id = R.id.email_title;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.genero;
      TextView genero = ViewBindings.findChildViewById(rootView, id);
      if (genero == null) {
        break missingId;
      }

      id = R.id.genero_card;
      CardView generoCard = ViewBindings.findChildViewById(rootView, id);
      if (generoCard == null) {
        break missingId;
      }

      id = R.id.genero_title;
      TextView generoTitle = ViewBindings.findChildViewById(rootView, id);
      if (generoTitle == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // AppBarBinding.bind runs its own checks on the included view and throws its own
      // missing-view exception if an app bar child is absent. That happens before localidade and
      // the later ids are examined. It also requires the included view to be a FrameLayout.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.localidade;
      EditText localidade = ViewBindings.findChildViewById(rootView, id);
      if (localidade == null) {
        break missingId;
      }

      id = R.id.localidade_card;
      CardView localidadeCard = ViewBindings.findChildViewById(rootView, id);
      if (localidadeCard == null) {
        break missingId;
      }

      id = R.id.localidade_title;
      TextView localidadeTitle = ViewBindings.findChildViewById(rootView, id);
      if (localidadeTitle == null) {
        break missingId;
      }

      id = R.id.morada;
      EditText morada = ViewBindings.findChildViewById(rootView, id);
      if (morada == null) {
        break missingId;
      }

      id = R.id.morada_card;
      CardView moradaCard = ViewBindings.findChildViewById(rootView, id);
      if (moradaCard == null) {
        break missingId;
      }

      id = R.id.morada_title;
      TextView moradaTitle = ViewBindings.findChildViewById(rootView, id);
      if (moradaTitle == null) {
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

      id = R.id.nome_title;
      TextView nomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nomeTitle == null) {
        break missingId;
      }

      id = R.id.openGenero;
      ImageButton openGenero = ViewBindings.findChildViewById(rootView, id);
      if (openGenero == null) {
        break missingId;
      }

      id = R.id.openPais;
      ImageButton openPais = ViewBindings.findChildViewById(rootView, id);
      if (openPais == null) {
        break missingId;
      }

      id = R.id.pais;
      TextView pais = ViewBindings.findChildViewById(rootView, id);
      if (pais == null) {
        break missingId;
      }

      id = R.id.pais_card;
      CardView paisCard = ViewBindings.findChildViewById(rootView, id);
      if (paisCard == null) {
        break missingId;
      }

      id = R.id.pais_title;
      TextView paisTitle = ViewBindings.findChildViewById(rootView, id);
      if (paisTitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.telemovel;
      EditText telemovel = ViewBindings.findChildViewById(rootView, id);
      if (telemovel == null) {
        break missingId;
      }

      id = R.id.telemovel_card;
      CardView telemovelCard = ViewBindings.findChildViewById(rootView, id);
      if (telemovelCard == null) {
        break missingId;
      }

      id = R.id.telemovel_title;
      TextView telemovelTitle = ViewBindings.findChildViewById(rootView, id);
      if (telemovelTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so all constructor arguments are
      // non-null.
      return new ActivityUserDataBinding((ConstraintLayout) rootView, buttonGravar, codigoPostal,
          codigoPostalCard, codigoPostalTitle, dataNascimento, dataNascimentoCard,
          dataNascimentoTitle, email, emailCard, emailTitle, genero, generoCard, generoTitle,
          binding_include, localidade, localidadeCard, localidadeTitle, morada, moradaCard,
          moradaTitle, nome, nomeCard, nomeTitle, openGenero, openPais, pais, paisCard, paisTitle,
          progress, telemovel, telemovelCard, telemovelTitle);
    }
    // Reached only through a break, so id still holds the id whose lookup failed. getResourceName
    // turns that integer into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A required view that is absent is reported as NullPointerException carrying the resource
    // name, so the failure names the layout entry and not just a number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
