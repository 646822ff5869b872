/*
 * Holds typed references to the views of the activity_mbway layout, so callers reach each widget
 * without doing their own id lookups. Both inflate methods end in bind, and a caller with an
 * already inflated root can call bind directly. bind finds each required child by id and throws on
 * the first one that is absent, naming it. Otherwise it builds an instance whose final fields stay
 * tied to those views, and getRoot returns the ScrollView at the top of the layout.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

/**
 * Instances come only from bind, since the constructor is private, so no field can be null once an
 * instance exists.
 */
public final class ActivityMbwayBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView, so a layout whose root is another type fails with
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonPagar;

  @NonNull
  public final TextView indicativo;

  @NonNull
  public final CardView indicativoCard;

  @NonNull
  public final TextView indicativoTitle;

  @NonNull
  public final ImageButton openIndicativo;

  @NonNull
  public final EditText telemovel;

  @NonNull
  public final CardView telemovelCard;

  @NonNull
  public final TextView telemovelTitle;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final LinearLayout theLinear;

  @NonNull
  public final Space theSpace;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only stores the references; every lookup and null check has already happened in bind.
   */
  private ActivityMbwayBinding(@NonNull ScrollView rootView, @NonNull LinearLayout actionBar,
      @NonNull Button buttonBack, @NonNull Button buttonPagar, @NonNull TextView indicativo,
      @NonNull CardView indicativoCard, @NonNull TextView indicativoTitle,
      @NonNull ImageButton openIndicativo, @NonNull EditText telemovel,
      @NonNull CardView telemovelCard, @NonNull TextView telemovelTitle,
      @NonNull TextView textView4, @NonNull LinearLayout theLinear, @NonNull Space theSpace,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.buttonBack = buttonBack;
    this.buttonPagar = buttonPagar;
    this.indicativo = indicativo;
    this.indicativoCard = indicativoCard;
    this.indicativoTitle = indicativoTitle;
    this.openIndicativo = openIndicativo;
    this.telemovel = telemovel;
    this.telemovelCard = telemovelCard;
    this.telemovelTitle = telemovelTitle;
    this.textView4 = textView4;
    this.theLinear = theLinear;
    this.theSpace = theSpace;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_* attributes get no layout parameters from any
   * container, and the root is not attached anywhere.
   */
  @NonNull
  public static ActivityMbwayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMbwayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because inflate with true would return the parent
    // instead of the layout's root, and bind needs the root. The parent still supplies layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.activity_mbway, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ScrollView at the top of activity_mbway, because it is cast to that type
   * once every child is found.
   */
  @NonNull
  public static ActivityMbwayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before searching, so a null result breaks out with id still
    // naming the view that was missing. Only the first missing view in this order is reported: if
    // both button_back and toolbar are absent, the message names button_back.
    missingId: {
      id = R.id.action_bar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_pagar;
      Button buttonPagar = ViewBindings.findChildViewById(rootView, id);
      if (buttonPagar == null) {
        break missingId;
      }

      id = R.id.indicativo;
      TextView indicativo = ViewBindings.findChildViewById(rootView, id);
      if (indicativo == null) {
        break missingId;
      }

      id = R.id.indicativo_card;
      CardView indicativoCard = ViewBindings.findChildViewById(rootView, id);
      if (indicativoCard == null) {
        break missingId;
      }

      id = R.id.indicativo_title;
      TextView indicativoTitle = ViewBindings.findChildViewById(rootView, id);
      if (indicativoTitle == null) {
        break missingId;
      }

      id = R.id.openIndicativo;
      ImageButton openIndicativo = ViewBindings.findChildViewById(rootView, id);
      if (openIndicativo == null) {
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

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root cast comes last, so a wrong root
      // type shows up only after the children were found.
      return new ActivityMbwayBinding((ScrollView) rootView, actionBar, buttonBack, buttonPagar,
          indicativo, indicativoCard, indicativoTitle, openIndicativo, telemovel, telemovelCard,
          telemovelTitle, textView4, theLinear, theSpace, toolbar, toolbarTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows
    // the layout's id name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
