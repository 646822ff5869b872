/*
 * Fragment for the third onboarding page, which only inflates onboarding_screen_3 without
 * attaching it to the container and adds no behaviour.
 */
package pt.dorririx.biip.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pt.dorririx.biip.R;

public class Onboarding3 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboarding_screen_3, container, false);
    }
}
