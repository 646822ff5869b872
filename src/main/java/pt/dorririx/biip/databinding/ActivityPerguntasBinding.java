/*
 * Keeps references to the activity_perguntas layout's views: a TextView under the framework's
 * empty id, a ListView, and the included app bar wrapped in its own binding. inflate builds the
 * tree and hands it to bind, which checks the three ids in order and throws a NullPointerException
 * naming the first one that is absent.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityPerguntasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final ListView questionList;

  private ActivityPerguntasBinding(@NonNull ConstraintLayout rootView, @NonNull TextView empty,
      @NonNull AppBarBinding include, @NonNull ListView questionList) {
    this.rootView = rootView;
    this.empty = empty;
    this.include = include;
    this.questionList = questionList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPerguntasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerguntasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root matching layout params without
    // attaching it; the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_perguntas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerguntasBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from android.R, not the app's R, so the layout must declare it as
      // @android:id/empty or the lookup returns null.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.include;
      // The include is fetched as a plain View, and only the wrapper made by AppBarBinding.bind is
      // stored. The public include field therefore exposes the app bar's children through that
      // binding.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.questionList;
      ListView questionList = ViewBindings.findChildViewById(rootView, id);
      if (questionList == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new ActivityPerguntasBinding((ConstraintLayout) rootView, empty, binding_include,
          questionList);
    }
    // Because id was set before each lookup, it still holds the failing one, e.g. a missing
    // questionList yields a message ending in id/questionList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
