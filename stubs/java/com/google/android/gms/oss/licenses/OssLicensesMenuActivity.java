// Stand-in for play-services-oss-licenses' OssLicensesMenuActivity: a plain list of the libraries the app ships
// (those pom.xml serves).
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {
    /**
     * This list is fixed here, unlike the library, which reads the licenses its build plugin
     * gathered, so a new dependency must be added by hand.
     */
    private static final String[] LIBRARIES = {
            "Android Jetpack (AndroidX): Activity, Annotation, AppCompat, Arch Core, CardView, Collection, ConstraintLayout,"
                    + " CoordinatorLayout, Core, CursorAdapter, CustomView, DrawerLayout, DynamicAnimation, Fragment, Interpolator,"
                    + " Lifecycle, Loader, LocalBroadcastManager, Preference, RecyclerView, Room, SavedState, SQLite, Startup,"
                    + " Transition, VectorDrawable, VersionedParcelable, ViewBinding, ViewPager, ViewPager2 \u2014 Apache License 2.0",
            "Material Components for Android \u2014 Apache License 2.0",
            "Google Play services Tasks, Basement \u2014 Android Software Development Kit License",
            "Kotlin Standard Library \u2014 Apache License 2.0",
            "kotlinx.coroutines \u2014 Apache License 2.0",
            "Gson \u2014 Apache License 2.0",
            "Retrofit, Converter: Gson \u2014 Apache License 2.0",
            "OkHttp, Logging Interceptor \u2014 Apache License 2.0",
            "Sentry \u2014 MIT License",
            "ZXing core \u2014 Apache License 2.0",
            "NumberPicker (ShawnLin013) \u2014 MIT License",
            "Transitions Everywhere \u2014 Apache License 2.0",
            "android-gif-drawable \u2014 MIT License",
            "Expandable RecyclerView (thoughtbot) \u2014 MIT License",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        ListView list = new ListView(this);
        // Rows have no click handler, so no license text opens, unlike the library's menu.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
    }
}
