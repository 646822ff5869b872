/*
 * Gives typed access to the R.layout.activity_divisao_consumo tree: a RelativeLayout root with one
 * Button and two nested sections. bind finds buttonPagamento first, then include and productList,
 * wrapping those two in AppBarBinding and OrderItemsBinding. It stops at the first missing id with
 * a NullPointerException that names it.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class ActivityDivisaoConsumoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonPagamento;

  @NonNull
  public final AppBarBinding include;

  /**
   * Same OrderItemsBinding type as the productList field of ActivityConsumptionBinding, so code
   * written against that nested binding works with either screen.
   */
  @NonNull
  public final OrderItemsBinding productList;

  private ActivityDivisaoConsumoBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonPagamento, @NonNull AppBarBinding include,
      @NonNull OrderItemsBinding productList) {
    this.rootView = rootView;
    this.buttonPagamento = buttonPagamento;
    this.include = include;
    this.productList = productList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDivisaoConsumoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDivisaoConsumoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate(inflater) reaches here with a null parent and false, so the root comes back
    // detached.
    View root = inflater.inflate(R.layout.activity_divisao_consumo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDivisaoConsumoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // button_pagamento is checked first; if it is missing, neither nested section is looked up
      // or bound.
      id = R.id.button_pagamento;
      Button buttonPagamento = ViewBindings.findChildViewById(rootView, id);
      if (buttonPagamento == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.productList;
      View productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }
      OrderItemsBinding binding_productList = OrderItemsBinding.bind(productList);

      return new ActivityDivisaoConsumoBinding((RelativeLayout) rootView, buttonPagamento,
          binding_include, binding_productList);
    }
    // Reached only through a break, so id is the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
