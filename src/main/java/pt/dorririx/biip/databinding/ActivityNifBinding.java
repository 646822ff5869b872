/*
 * Gives typed access to the views of the activity_nif layout, including an included layout wrapped
 * in its own AppBarBinding. inflate inflates the layout and hands the root to bind. bind looks up
 * each required child by id, passes the included view to AppBarBinding.bind, and throws on the
 * first view it cannot find. The resulting instance exposes final references, getRoot for the
 * ConstraintLayout at the top, and transitionContainer, which is that same root object under a
 * second name.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityNifBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonGravar;

  @NonNull
  public final EditText email;

  @NonNull
  public final CardView emailCard;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView emailTitle2;

  @NonNull
  public final ImageView imageViewPais;

  /**
   * A binding object rather than a view, so widgets of the included layout are reached through
   * include's own fields.
   */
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
  public final TextView nomeTitle;

  @NonNull
  public final ImageButton openNif;

  @NonNull
  public final ProgressBar progress;

  /**
   * Holds the same object as rootView; bind fills it by casting the root, not by looking up a
   * child.
   */
  @NonNull
  public final ConstraintLayout transitionContainer;

  private ActivityNifBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonGravar,
      @NonNull EditText email, @NonNull CardView emailCard, @NonNull TextView emailTitle,
      @NonNull TextView emailTitle2, @NonNull ImageView imageViewPais,
      @NonNull AppBarBinding include, @NonNull EditText nif, @NonNull CardView nifCard,
      @NonNull EditText nome, @NonNull CardView nomeCard, @NonNull TextView nomeTitle,
      @NonNull ImageButton openNif, @NonNull ProgressBar progress,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.buttonGravar = buttonGravar;
    this.email = email;
    this.emailCard = emailCard;
    this.emailTitle = emailTitle;
    this.emailTitle2 = emailTitle2;
    this.imageViewPais = imageViewPais;
    this.include = include;
    this.nif = nif;
    this.nifCard = nifCard;
    this.nome = nome;
    this.nomeCard = nomeCard;
    this.nomeTitle = nomeTitle;
    this.openNif = openNif;
    this.progress = progress;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root for bind, while parent still
    // supplies layout parameters. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_nif, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of activity_nif, since it is cast to that
   * type for both rootView and transitionContainer.
   */
  @NonNull
  public static ActivityNifBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress, so a break exits with the first missing
    // view's id for the message after the block. Once one view is missing, the later ones are
    // never searched.
    missingId: {
      id = R.id.buttonGravar;
      Button buttonGravar = ViewBindings.findChildViewById(rootView, id);
      if (buttonGravar == null) {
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

      id = R.id.email_title_2;
      TextView emailTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle2 == null) {
        break missingId;
      }

      id = R.id.imageViewPais;
      ImageView imageViewPais = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPais == null) {
        break missingId;
      }

      id = R.id.include;
      // The included layout's root is found as a plain View and wrapped afterwards. If no view
      // carries the id include, the lookup fails and the message names include.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // AppBarBinding.bind runs before the remaining lookups, so it acts on the included view even
      // when a later view such as nif turns out to be missing.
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

      id = R.id.nome_title;
      TextView nomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nomeTitle == null) {
        break missingId;
      }

      id = R.id.openNif;
      ImageButton openNif = ViewBindings.findChildViewById(rootView, id);
      if (openNif == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // No lookup here: the container is the root itself. This cast runs before the one in the
      // constructor call, so it is the one that fails when the root is not a ConstraintLayout.
      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      return new ActivityNifBinding((ConstraintLayout) rootView, buttonGravar, email, emailCard,
          emailTitle, emailTitle2, imageViewPais, binding_include, nif, nifCard, nome, nomeCard,
          nomeTitle, openNif, progress, transitionContainer);
    }
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
