/*
 * Binds the R.layout.comment_view hierarchy: a LinearLayout root with a Button, an EditText and a
 * TextView, reached as buttonGravar, commentText and tvCharCount. Both inflate overloads end in
 * bind, which resolves the three ids in that order. It stops at the first one not found and throws
 * a NullPointerException carrying its resource name, so a binding only exists with all fields set.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class CommentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonGravar;

  @NonNull
  public final EditText commentText;

  @NonNull
  public final TextView tvCharCount;

  private CommentViewBinding(@NonNull LinearLayout rootView, @NonNull Button buttonGravar,
      @NonNull EditText commentText, @NonNull TextView tvCharCount) {
    this.rootView = rootView;
    this.buttonGravar = buttonGravar;
    this.commentText = commentText;
    this.tvCharCount = tvCharCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the inflated root, not parent. parent.addView then
    // attaches it, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.comment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.buttonGravar;
      Button buttonGravar = ViewBindings.findChildViewById(rootView, id);
      if (buttonGravar == null) {
        break missingId;
      }

      id = R.id.commentText;
      EditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new CommentViewBinding((LinearLayout) rootView, buttonGravar, commentText, tvCharCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
