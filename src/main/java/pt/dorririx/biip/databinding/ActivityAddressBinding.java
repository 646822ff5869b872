/*
 * Binds the address screen's inflated view tree to typed fields, so callers reach each widget
 * without their own lookups. The static inflate methods build the tree from the activity_address
 * layout and hand it to bind. bind finds every required child by id and stops at the first one
 * that is absent by throwing; otherwise it passes all views to the private constructor. The object
 * holds only final references, so it reflects the tree as it stood at bind time, and getRoot
 * returns the top ScrollView, the same object stored in scroll.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

/**
 * Holds one reference per required view, each set once in the constructor; no field is null,
 * because bind throws before constructing whenever a lookup fails.
 */
public final class ActivityAddressBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText addressDetails;

  @NonNull
  public final CardView addressDetailsCard;

  @NonNull
  public final TextView addressDetailsTitle;

  @NonNull
  public final Button buttonGravar;

  @NonNull
  public final EditText codigoPostal;

  @NonNull
  public final CardView codigoPostalCard;

  @NonNull
  public final TextView codigoPostalTitle;

  /**
   * A nested binding built by AppBarBinding.bind from the included view rather than the raw View,
   * so the app bar's own children are reached through it.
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
  public final FragmentContainerView morada;

  @NonNull
  public final CardView moradaCard;

  @NonNull
  public final TextView moradaTitle;

  @NonNull
  public final ImageButton myLocation;

  @NonNull
  public final ImageButton openAddress;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final EditText tag;

  @NonNull
  public final CardView tagCard;

  @NonNull
  public final LinearLayout theLinear;

  @NonNull
  public final Space theSpace;

  @NonNull
  public final ConstraintLayout transitionContainer;

  /**
   * Private, so instances come only from bind, which has already found each argument. Many
   * arguments share a type, so a swapped pair would still compile; the order here must match the
   * call in bind exactly.
   */
  private ActivityAddressBinding(@NonNull ScrollView rootView, @NonNull EditText addressDetails,
      @NonNull CardView addressDetailsCard, @NonNull TextView addressDetailsTitle,
      @NonNull Button buttonGravar, @NonNull EditText codigoPostal,
      @NonNull CardView codigoPostalCard, @NonNull TextView codigoPostalTitle,
      @NonNull AppBarBinding include, @NonNull EditText localidade,
      @NonNull CardView localidadeCard, @NonNull TextView localidadeTitle,
      @NonNull FragmentContainerView morada, @NonNull CardView moradaCard,
      @NonNull TextView moradaTitle, @NonNull ImageButton myLocation,
      @NonNull ImageButton openAddress, @NonNull ProgressBar progress, @NonNull ScrollView scroll,
      @NonNull EditText tag, @NonNull CardView tagCard, @NonNull LinearLayout theLinear,
      @NonNull Space theSpace, @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.addressDetails = addressDetails;
    this.addressDetailsCard = addressDetailsCard;
    this.addressDetailsTitle = addressDetailsTitle;
    this.buttonGravar = buttonGravar;
    this.codigoPostal = codigoPostal;
    this.codigoPostalCard = codigoPostalCard;
    this.codigoPostalTitle = codigoPostalTitle;
    this.include = include;
    this.localidade = localidade;
    this.localidadeCard = localidadeCard;
    this.localidadeTitle = localidadeTitle;
    this.morada = morada;
    this.moradaCard = moradaCard;
    this.moradaTitle = moradaTitle;
    this.myLocation = myLocation;
    this.openAddress = openAddress;
    this.progress = progress;
    this.scroll = scroll;
    this.tag = tag;
    this.tagCard = tagCard;
    this.theLinear = theLinear;
    this.theSpace = theSpace;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static ActivityAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent still lets it build layout
    // parameters for the root, and attaching is done by hand below when asked.
    View root = inflater.inflate(R.layout.activity_address, parent, false);
    // If attachToParent is true and parent is null, parent.addView fails with a
    // NullPointerException, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in field order and builds the binding only when all of them
   * exist. The first absent id ends the search: a layout missing both tag and localidade reports
   * localidade, because it is checked earlier.
   */
  @NonNull
  public static ActivityAddressBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // A labeled block: any break skips the return and falls through to the throw after it.
    missingId: {
      id = R.id.address_details;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view with this id but another class throws ClassCastException instead of breaking.
      EditText addressDetails = ViewBindings.findChildViewById(rootView, id);
      if (addressDetails == null) {
        break missingId;
      }

      id = R.id.address_details_card;
      CardView addressDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (addressDetailsCard == null) {
        break missingId;
      }

      id = R.id.address_details_title;
      TextView addressDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressDetailsTitle == null) {
        break missingId;
      }

      id = R.id.buttonGravar;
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

      id = R.id.include;
      // Taken as a plain View because the included layout goes to AppBarBinding.bind, which builds
      // its own binding from it; a missing include breaks before that call.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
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
      FragmentContainerView morada = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.myLocation;
      ImageButton myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.openAddress;
      ImageButton openAddress = ViewBindings.findChildViewById(rootView, id);
      if (openAddress == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is not looked up by id, because findChildViewById searches only the root's
      // descendants. The ScrollView that is the root itself is taken by casting, and a root of
      // another class throws ClassCastException here.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.tag;
      EditText tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.tag_card;
      CardView tagCard = ViewBindings.findChildViewById(rootView, id);
      if (tagCard == null) {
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

      // Here the transition container sits inside the ScrollView, so it is found by lookup rather
      // than by casting the root.
      id = R.id.transition_container;
      ConstraintLayout transitionContainer = ViewBindings.findChildViewById(rootView, id);
      if (transitionContainer == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; rootView and scroll are passed as the same
      // object.
      return new ActivityAddressBinding((ScrollView) rootView, addressDetails, addressDetailsCard,
          addressDetailsTitle, buttonGravar, codigoPostal, codigoPostalCard, codigoPostalTitle,
          binding_include, localidade, localidadeCard, localidadeTitle, morada, moradaCard,
          moradaTitle, myLocation, openAddress, progress, scroll, tag, tagCard, theLinear, theSpace,
          transitionContainer);
    }
    // This is reached only through a break. getResourceName turns the id into its full name, such
    // as "pt.dorririx.biip:id/tag", so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
