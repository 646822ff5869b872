/*
 * Gives typed access to the R.layout.activity_divisao_conta tree, whose ConstraintLayout root
 * holds two ImageViews, two CardViews and the nested app bar section. inflate creates the tree and
 * passes it to bind. bind checks five ids in a fixed order and either returns a binding with every
 * field set or throws NullPointerException naming the first absent id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityDivisaoContaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final AppBarBinding include;

  /**
   * Typed as CardView, the class the view with id num_pessoas must be. A different view class
   * under that id makes the assignment in bind throw ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final CardView numPessoas;

  @NonNull
  public final CardView selectProdutos;

  private ActivityDivisaoContaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull AppBarBinding include, @NonNull CardView numPessoas,
      @NonNull CardView selectProdutos) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.include = include;
    this.numPessoas = numPessoas;
    this.selectProdutos = selectProdutos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDivisaoContaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDivisaoContaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root ends up in parent even if bind then throws, because
    // addView runs first.
    View root = inflater.inflate(R.layout.activity_divisao_conta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDivisaoContaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      // The field name differs in style from the id, num_pessoas becoming numPessoas; an error
      // message would show the id form.
      id = R.id.num_pessoas;
      CardView numPessoas = ViewBindings.findChildViewById(rootView, id);
      if (numPessoas == null) {
        break missingId;
      }

      id = R.id.select_produtos;
      CardView selectProdutos = ViewBindings.findChildViewById(rootView, id);
      if (selectProdutos == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null views; rootView must also be a
      // ConstraintLayout for the cast to succeed.
      return new ActivityDivisaoContaBinding((ConstraintLayout) rootView, imageView2, imageView3,
          binding_include, numPessoas, selectProdutos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
