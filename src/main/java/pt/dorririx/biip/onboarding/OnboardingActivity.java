/*
 * Runs onboarding as six swipeable fragment pages in a ViewPager2, with a TabLayout kept in step
 * as a page indicator. One text view serves as skip on pages 0 to 4 and as continuar on page 5.
 * Its text change is animated with a ChangeText transition whenever the label has to switch.
 * Tapping it on any page records onboarding_complete in the default shared preferences and closes
 * the activity, while the back button does nothing.
 */
package pt.dorririx.biip.onboarding;

import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.transition.TransitionManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.transitionseverywhere.ChangeText;

import pt.dorririx.biip.R;

public class OnboardingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // Must match the cases in createFragment and the last-page index 5 checked in
                // onPageSelected.
                return 6;
            }

            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return new Onboarding1();
                    case 1:
                        return new Onboarding2();
                    case 2:
                        return new Onboarding3();
                    case 3:
                        return new Onboarding4();
                    case 4:
                        return new Onboarding5();
                    case 5:
                        return new Onboarding6();
                    // ViewPager2 only asks for positions below getItemCount, so with a count of 6
                    // this branch is not reached.
                    default:
                        return new Onboarding1();
                }
            }
        };

        TextView skip = findViewById(R.id.skip);
        skip.setOnClickListener(v -> finishOnboarding());

        ConstraintLayout transitionContainer = findViewById(R.id.transition_container);
        // CHANGE_BEHAVIOR_OUT_IN fades the old text out before fading the new text in; one
        // instance is reused for both directions.
        ChangeText transition = new ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN);

        ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Index 5 is the last of the six pages, and this check must move if the page count
                // changes.
                if (position == 5) {
                    TransitionManager.beginDelayedTransition(transitionContainer, transition);
                    skip.setText(R.string.continuar);
                } else if (skip.getText().toString().equals(getString(R.string.continuar))) {
                    TransitionManager.beginDelayedTransition(transitionContainer, transition);
                    skip.setText(R.string.skip);
                }
            }
        });

        TabLayout tabLayout = findViewById(R.id.indicator);
        // The configure callback sets no tab text, so the tabs act as plain position dots;
        // attach() keeps the tab count and selection synced with the pager.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
        }).attach();
    }

    // Back navigation is disabled during onboarding
    @Override
    public void onBackPressed() {
    }

    private void finishOnboarding() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flag is set before finish() closes the activity.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("onboarding_complete", true).apply();
        finish();
    }
}
