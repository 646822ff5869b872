/*
 * Binds the select_delivery_dialog_content layout: a ConstraintLayout root with buttonBack and
 * buttonSelect Buttons, buttonDelivery and buttonTakeAway AppCompatRadioButtons, and the
 * deliveryLayout and takeAwayLayout LinearLayouts. It also keeps three separator Views
 * (deliverySeparator, separator, takeAwaySeparator), the textDelivery and textTakeAway TextViews
 * and a title. bind looks up all twelve ids in a fixed order, starting with button_back and ending
 * with title, and builds the holder only when every one is found. The two radio buttons are
 * separate fields and nothing here groups them, so any exclusive selection between them is left to
 * the layout or the caller.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class SelectDeliveryDialogContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonBack;

  /**
   * The field type is AppCompatRadioButton rather than RadioButton, so it must stay in step with
   * the widget class named in the XML, or the lookup's cast fails.
   */
  @NonNull
  public final AppCompatRadioButton buttonDelivery;

  @NonNull
  public final Button buttonSelect;

  @NonNull
  public final AppCompatRadioButton buttonTakeAway;

  @NonNull
  public final LinearLayout deliveryLayout;

  @NonNull
  public final View deliverySeparator;

  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout takeAwayLayout;

  @NonNull
  public final View takeAwaySeparator;

  @NonNull
  public final TextView textDelivery;

  @NonNull
  public final TextView textTakeAway;

  @NonNull
  public final TextView title;

  /**
   * Takes twelve views in a fixed parameter order; swapping two of the same type, such as the two
   * radio buttons, would still compile but bind them to the wrong fields.
   */
  private SelectDeliveryDialogContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonBack, @NonNull AppCompatRadioButton buttonDelivery,
      @NonNull Button buttonSelect, @NonNull AppCompatRadioButton buttonTakeAway,
      @NonNull LinearLayout deliveryLayout, @NonNull View deliverySeparator, @NonNull View separator,
      @NonNull LinearLayout takeAwayLayout, @NonNull View takeAwaySeparator,
      @NonNull TextView textDelivery, @NonNull TextView textTakeAway, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonDelivery = buttonDelivery;
    this.buttonSelect = buttonSelect;
    this.buttonTakeAway = buttonTakeAway;
    this.deliveryLayout = deliveryLayout;
    this.deliverySeparator = deliverySeparator;
    this.separator = separator;
    this.takeAwayLayout = takeAwayLayout;
    this.takeAwaySeparator = takeAwaySeparator;
    this.textDelivery = textDelivery;
    this.textTakeAway = textTakeAway;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectDeliveryDialogContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectDeliveryDialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it without a check.
    View root = inflater.inflate(R.layout.select_delivery_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectDeliveryDialogContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The id is button_back with an underscore, unlike the other button ids, so the message for
      // a missing back button names button_back.
      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonDelivery;
      AppCompatRadioButton buttonDelivery = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelivery == null) {
        break missingId;
      }

      id = R.id.buttonSelect;
      Button buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.buttonTakeAway;
      AppCompatRadioButton buttonTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (buttonTakeAway == null) {
        break missingId;
      }

      id = R.id.deliveryLayout;
      LinearLayout deliveryLayout = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLayout == null) {
        break missingId;
      }

      id = R.id.deliverySeparator;
      View deliverySeparator = ViewBindings.findChildViewById(rootView, id);
      if (deliverySeparator == null) {
        break missingId;
      }

      // separator is matched by its exact id, distinct from deliverySeparator and
      // takeAwaySeparator; all three must exist.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.takeAwayLayout;
      LinearLayout takeAwayLayout = ViewBindings.findChildViewById(rootView, id);
      if (takeAwayLayout == null) {
        break missingId;
      }

      id = R.id.takeAwaySeparator;
      View takeAwaySeparator = ViewBindings.findChildViewById(rootView, id);
      if (takeAwaySeparator == null) {
        break missingId;
      }

      id = R.id.textDelivery;
      TextView textDelivery = ViewBindings.findChildViewById(rootView, id);
      if (textDelivery == null) {
        break missingId;
      }

      id = R.id.textTakeAway;
      TextView textTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (textTakeAway == null) {
        break missingId;
      }

      // Example: if textTakeAway is present and title is not, the eleven earlier lookups succeed,
      // id is set to title, and the block is left here.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all twelve lookups, so a layout with the
      // right ids but another root type fails with ClassCastException.
      return new SelectDeliveryDialogContentBinding((ConstraintLayout) rootView, buttonBack,
          buttonDelivery, buttonSelect, buttonTakeAway, deliveryLayout, deliverySeparator,
          separator, takeAwayLayout, takeAwaySeparator, textDelivery, textTakeAway, title);
    }
    // getResourceName gives the full package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
