/*
 * Binds the app_bar layout, whose root is a FrameLayout. inflate builds the tree and passes its
 * root to bind, which looks up the child views by id and stores them through the private
 * constructor. ActivityUserDataBinding also calls bind directly on its included app bar view.
 * bgTopBar is not looked up: it is the root view itself, so bgTopBar and the private rootView
 * field refer to the same object.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pt.dorririx.biip.R;

public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout appBarContent;

  /**
   * This is the same object as rootView, so changes made through bgTopBar affect the view that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout bgTopBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final AppCompatImageView topBanner;

  @NonNull
  public final AppCompatImageView topLogotipo;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private AppBarBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout appBarContent,
      @NonNull FrameLayout bgTopBar, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull AppCompatImageView topBanner, @NonNull AppCompatImageView topLogotipo,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appBarContent = appBarContent;
    this.bgTopBar = bgTopBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.topBanner = topBanner;
    this.topLogotipo = topLogotipo;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; attachment is done afterwards by
   * addView. That call throws NullPointerException when attachToParent is true and parent is null.
   */
  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven children are looked up by id; the root stands in for bgTopBar. Ids are searched only
   * beneath rootView, so the app bar's ids do not clash with identical ids elsewhere in an
   * enclosing layout.
   */
  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_bar_content;
      FrameLayout appBarContent = ViewBindings.findChildViewById(rootView, id);
      if (appBarContent == null) {
        break missingId;
      }

      // This cast runs after app_bar_content is found but before toolbar and the later ids are
      // checked. A root of another type therefore throws ClassCastException here, even if later
      // children are also missing.
      FrameLayout bgTopBar = (FrameLayout) rootView;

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

      id = R.id.topBanner;
      AppCompatImageView topBanner = ViewBindings.findChildViewById(rootView, id);
      if (topBanner == null) {
        break missingId;
      }

      id = R.id.topLogotipo;
      AppCompatImageView topLogotipo = ViewBindings.findChildViewById(rootView, id);
      if (topLogotipo == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AppBarBinding((FrameLayout) rootView, appBarContent, bgTopBar, toolbar,
          toolbarTitle, topBanner, topLogotipo, tvDescription, tvTitle);
    }
    // Because bgTopBar is taken from the root without an id, a failure can name only one of the
    // seven looked-up children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
