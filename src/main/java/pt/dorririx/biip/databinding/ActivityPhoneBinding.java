/*
 * Gives typed access to the views of the activity_phone layout: two EditTexts, two TextViews, two
 * CardViews, a Button, a ProgressBar and the included app bar. inflate creates the view tree and
 * hands it to bind. bind looks up nine ids in a fixed order and throws a NullPointerException
 * naming the first one it cannot find. The app bar view is wrapped by AppBarBinding.bind before it
 * is stored, so include holds a binding rather than a View.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonGravar;

  /**
   * Holds the app bar's binding rather than its root view; reach its child views through that
   * binding's own fields.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final TextView indicativo;

  @NonNull
  public final TextView indicativoConfirmacao;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final EditText telefone;

  @NonNull
  public final CardView telefoneCard;

  @NonNull
  public final EditText telefoneConfirmacao;

  @NonNull
  public final CardView telefoneConfirmacaoCard;

  /**
   * Private, so instances come only through bind, which has already checked every argument for
   * null.
   */
  private ActivityPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonGravar,
      @NonNull AppBarBinding include, @NonNull TextView indicativo,
      @NonNull TextView indicativoConfirmacao, @NonNull ProgressBar progress,
      @NonNull EditText telefone, @NonNull CardView telefoneCard,
      @NonNull EditText telefoneConfirmacao, @NonNull CardView telefoneConfirmacaoCard) {
    this.rootView = rootView;
    this.buttonGravar = buttonGravar;
    this.include = include;
    this.indicativo = indicativo;
    this.indicativoConfirmacao = indicativoConfirmacao;
    this.progress = progress;
    this.telefone = telefone;
    this.telefoneCard = telefoneCard;
    this.telefoneConfirmacao = telefoneConfirmacao;
    this.telefoneConfirmacaoCard = telefoneConfirmacaoCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached until the
    // caller places it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens in the explicit addView
    // step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so a break leaves id pointing at the missing view,
    // and the code after the block builds its message from that id.
    missingId: {
      id = R.id.buttonGravar;
      Button buttonGravar = ViewBindings.findChildViewById(rootView, id);
      if (buttonGravar == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Bound as soon as its view is found, before the remaining ids are checked. If a later view
      // is missing, the exception is still thrown and this binding is simply dropped.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.indicativo;
      TextView indicativo = ViewBindings.findChildViewById(rootView, id);
      if (indicativo == null) {
        break missingId;
      }

      id = R.id.indicativo_confirmacao;
      TextView indicativoConfirmacao = ViewBindings.findChildViewById(rootView, id);
      if (indicativoConfirmacao == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.telefone;
      EditText telefone = ViewBindings.findChildViewById(rootView, id);
      if (telefone == null) {
        break missingId;
      }

      id = R.id.telefone_card;
      CardView telefoneCard = ViewBindings.findChildViewById(rootView, id);
      if (telefoneCard == null) {
        break missingId;
      }

      id = R.id.telefone_confirmacao;
      EditText telefoneConfirmacao = ViewBindings.findChildViewById(rootView, id);
      if (telefoneConfirmacao == null) {
        break missingId;
      }

      id = R.id.telefone_confirmacao_card;
      CardView telefoneConfirmacaoCard = ViewBindings.findChildViewById(rootView, id);
      if (telefoneConfirmacaoCard == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout; otherwise a
      // ClassCastException is thrown instead of the missing-view error.
      return new ActivityPhoneBinding((ConstraintLayout) rootView, buttonGravar, binding_include,
          indicativo, indicativoConfirmacao, progress, telefone, telefoneCard, telefoneConfirmacao,
          telefoneConfirmacaoCard);
    }
    // For example, if telefone_confirmacao is absent, all earlier lookups succeeded, id still
    // holds R.id.telefone_confirmacao, and the message ends with id/telefone_confirmacao.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
