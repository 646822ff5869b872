/*
 * Gives typed access to the views of activity_onboarding: a TabLayout, a ViewPager2 and a
 * TextView, plus the root ConstraintLayout, which is also exposed as transitionContainer. inflate
 * inflates the layout and passes its root to bind. bind finds each child by id and throws on the
 * first one absent, naming its id.
 */
package pt.dorririx.biip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import pt.dorririx.biip.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView skip;

  @NonNull
  public final ConstraintLayout transitionContainer;

  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout indicator, @NonNull ViewPager2 pager, @NonNull TextView skip,
      @NonNull ConstraintLayout transitionContainer) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pager = pager;
    this.skip = skip;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the return value for bind. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id holding the missing view's id. indicator is searched first, so if several
    // views are absent the message names the earliest in this order.
    missingId: {
      id = R.id.indicator;
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // Cast rather than looked up, so transitionContainer and getRoot return the same object.
      ConstraintLayout transitionContainer = (ConstraintLayout) rootView;

      return new ActivityOnboardingBinding((ConstraintLayout) rootView, indicator, pager, skip,
          transitionContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
