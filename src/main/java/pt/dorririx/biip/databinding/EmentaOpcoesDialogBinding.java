/*
 * Binds the R.layout.ementa_opcoes_dialog hierarchy: a ConstraintLayout root holding a back image,
 * two buttons, a ListView, an EditText with a character-count TextView, a LinearLayout named
 * customComment, a separator and further TextViews. Both inflate overloads inflate the layout and
 * pass its root to bind. bind checks ten child ids one at a time and throws a NullPointerException
 * naming the first not found. transitionContainer is not looked up at all; it is the root itself,
 * the same ConstraintLayout that getRoot() returns.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class EmentaOpcoesDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnOptionsBack;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final Button buttonNo;

  /**
   * commentText and tvCharCount are resolved independently from the root; bind does not check that
   * they sit inside customComment.
   */
  @NonNull
  public final EditText commentText;

  @NonNull
  public final LinearLayout customComment;

  @NonNull
  public final ListView optionsItems;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textCustomComment;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout transitionContainer;

  @NonNull
  public final TextView tvCharCount;

  private EmentaOpcoesDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnOptionsBack, @NonNull Button buttonAdd,
      @NonNull Button buttonNo, @NonNull EditText commentText,
      @NonNull LinearLayout customComment, @NonNull ListView optionsItems,
      @NonNull View separator, @NonNull TextView textCustomComment, @NonNull TextView title,
      @NonNull ConstraintLayout transitionContainer, @NonNull TextView tvCharCount) {
    this.rootView = rootView;
    this.btnOptionsBack = btnOptionsBack;
    this.buttonAdd = buttonAdd;
    this.buttonNo = buttonNo;
    this.commentText = commentText;
    this.customComment = customComment;
    this.optionsItems = optionsItems;
    this.separator = separator;
    this.textCustomComment = textCustomComment;
    this.title = title;
    this.transitionContainer = transitionContainer;
    this.tvCharCount = tvCharCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmentaOpcoesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmentaOpcoesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the dialog root rather than parent. attachToParent
    // true then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.ementa_opcoes_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmentaOpcoesDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.btnOptionsBack;
      // A view with this id of a class other than AppCompatImageView fails with ClassCastException
      // at this assignment, since findChildViewById casts to the declared type.
      AppCompatImageView btnOptionsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnOptionsBack == null) {
        break missingId;
      }

      id = R.id.buttonAdd;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.buttonNo;
      Button buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.commentText;
      EditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.customComment;
      LinearLayout customComment = ViewBindings.findChildViewById(rootView, id);
      if (customComment == null) {
        break missingId;
      }

      id = R.id.optionsItems;
      ListView optionsItems = ViewBindings.findChildViewById(rootView, id);
      if (optionsItems == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.textCustomComment;
      TextView textCustomComment = ViewBindings.findChildViewById(rootView, id);
      if (textCustomComment == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is taken as transitionContainer with no lookup or null check, between the title
      // and tvCharCount lookups. Its place in the sequence does not change which missing id is
      // reported.
      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new EmentaOpcoesDialogBinding((ConstraintLayout) rootView, btnOptionsBack, buttonAdd,
          buttonNo, commentText, customComment, optionsItems, separator, textCustomComment, title,
          transitionContainer, tvCharCount);
    }
    // id holds the last id tried when the block breaks. If only tvCharCount is absent, the nine
    // earlier lookups succeed and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
