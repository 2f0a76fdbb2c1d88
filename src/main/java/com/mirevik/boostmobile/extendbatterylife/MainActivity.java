/*
 * Runs the app's main screen: a toolbar with a side drawer, a bottom bar that swaps fragments into
 * one container, and an icon that opens the remove-ads screen. onCreate logs the opening time to
 * Firebase Analytics and may open RemoveAdsActivity at once. It then finds the views, wires the
 * drawer and both navigation listeners, and loads the battery-saving fragment as the first screen.
 * The bottom-bar listener uses the toolbar and txtTitle views found in onCreate. onResume re-reads
 * the two ad flags each time the screen returns, so the icon's visibility follows any change made
 * while the activity was away.
 */
package com.mirevik.boostmobile.extendbatterylife;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ads.control.Rate;
import com.ads.control.funtion.UtilsApp;
import com.mirevik.boostmobile.extendbatterylife.activity.BaseActivity;
import com.mirevik.boostmobile.extendbatterylife.activity.BoostActivity;
import com.mirevik.boostmobile.extendbatterylife.activity.CleanActivity;
import com.mirevik.boostmobile.extendbatterylife.activity.CoolActivity;
import com.mirevik.boostmobile.extendbatterylife.billingUtils.ShareUtils;
import com.mirevik.boostmobile.extendbatterylife.fragment.fmAppManager;
import com.mirevik.boostmobile.extendbatterylife.fragment.fmBatterySaveMain;
import com.mirevik.boostmobile.extendbatterylife.fragment.fmChart;
import com.mirevik.boostmobile.extendbatterylife.fragment.fmSetting;
import com.mirevik.boostmobile.extendbatterylife.utilsb.SharePreferenceUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseActivity {
    /**
     * Maps each bottom-bar item to a new fragment and a matching title. Returning true lets the
     * bar mark the item as selected, while an unknown id returns false and leaves the selection as
     * it was. Each tap builds a fresh fragment instance, so a tab's fragment is not reused when
     * the user comes back to it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.navigation_app:
                    fragment = new fmAppManager();
                    loadFragment(fragment);
                    // The leading spaces are part of the toolbar title, and txtTitle gets the same
                    // text without them.
                    toolbar.setTitle("              " + getString(R.string.app_manager));
                    txtTitle.setText(getString(R.string.app_manager));
                    return true;

                case R.id.navigation_gifts:
                    fragment = new fmChart();
                    loadFragment(fragment);
                    toolbar.setTitle("              " + getString(R.string.title_activity_charge_history));
                    txtTitle.setText(getString(R.string.title_activity_charge_history));
                    return true;
                case R.id.navigation_shop:
                    fragment = new fmBatterySaveMain();
                    loadFragment(fragment);
                    toolbar.setTitle("              " + getString(R.string.app_name));
                    txtTitle.setText(getString(R.string.app_name));
                    return true;
                case R.id.navigation_cart:
                    fragment = new fmSetting();
                    loadFragment(fragment);
                    toolbar.setTitle("            " + getString(R.string.title_activity_setting));
                    txtTitle.setText(getString(R.string.title_activity_setting));
                    return true;
            }
            return false;
        }
    };
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        // "HH" is a 24-hour clock, so opening at 1:05 PM logs "13:05:00".
        params.putString("TimeOpen", new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())));
        // The event name and the parameter key are both "TimeOpen".
        mFirebaseAnalytics.logEvent("TimeOpen", params);
        // Opens the remove-ads screen only when the country flag is set and ads are not yet
        // removed, which is the same test onResume uses for the icon. onCreate still runs to the
        // end after this call.
        if (ShareUtils.getBooleanValue("COUNTRY_REMOVE_ADS", this) && !ShareUtils.getBooleanValue("IS_REMOVE_ADS", this)) {
            startActivity(new Intent(this, RemoveAdsActivity.class));
        }
        toolbar = findViewById(R.id.toolbar);
        txtTitle = findViewById(R.id.txtTitle);
        imgRemoveAds = findViewById(R.id.imgRemoveAds);
        // The click listener is set here, but the icon's visibility is only decided in onResume.
        imgRemoveAds.setOnClickListener(v -> startActivity(new Intent(this, RemoveAdsActivity.class)));
        toolbar.setTitle(getString(R.string.app_name));
        txtTitle.setText(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        this.mDrawerLayout = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation button, and syncState below makes the
        // indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list makes the drawer icons keep their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The tapped item is marked checked before its action runs. Ids without a case do
                // nothing else but still close the drawer and return true.
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.navJunk:
                        startActivity(new Intent(MainActivity.this, CleanActivity.class));
                        break;
                    case R.id.nav_cool_master:
                        startActivity(new Intent(MainActivity.this, CoolActivity.class));
                        break;
                    case R.id.nav_policy:
                        UtilsApp.OpenBrower(MainActivity.this, MainActivity.this.getString(R.string.link_policy));
                        break;
                    case R.id.nav_send:
                        UtilsApp.SendFeedBack(MainActivity.this, MainActivity.this.getString(R.string.email_feedback), MainActivity.this.getString(R.string.Title_email));
                        break;
                    case R.id.nav_share:
                        UtilsApp.shareApp(MainActivity.this);
                        break;
                    case R.id.nav_speed_booster:
                        startActivity(new Intent(MainActivity.this, BoostActivity.class));
                        break;
                }
                // The drawer closes after every item, including those that start another activity.
                MainActivity.this.mDrawerLayout.closeDrawers();
                return true;
            }
        });
        // Set before the listener, so the first screen below is not loaded twice.
        ((BottomNavigationView) findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_shop);
        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(this.mOnNavigationItemSelectedListener);
        // Shows the first screen directly, because the bottom-bar listener did not exist when the
        // selection was set.
        loadFragment(new fmBatterySaveMain());
    }


    @Override
    protected void onResume() {
        super.onResume();
        countryRemove = ShareUtils.getBooleanValue("COUNTRY_REMOVE_ADS", this);
        isRemoveAds = ShareUtils.getBooleanValue("IS_REMOVE_ADS", this);
        // The icon is visible only when the country flag is true and ads are not removed. For
        // example, true and false gives VISIBLE, and every other combination gives GONE.
        if (countryRemove) {
            if (isRemoveAds) {
                imgRemoveAds.setVisibility(View.GONE);
            } else {
                imgRemoveAds.setVisibility(View.VISIBLE);
            }
        } else {
            imgRemoveAds.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the fragment most recently created by the bottom bar, and loadFragment's parameter of
     * the same name shadows it.
     */
    Fragment fragment;
    Toolbar toolbar;
    private boolean countryRemove;
    private boolean isRemoveAds;
    TextView txtTitle;
    AppCompatImageView imgRemoveAds;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling never runs here and
        // Rate.Show alone decides what happens.
        Rate.Show(this, 1);
    }


    /**
     * replace drops whatever fragment is in frame_container. Nothing is added to the back stack,
     * so earlier tabs are not kept, and commit applies the change asynchronously.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Sets the ads flag to false when the activity is destroyed. An
            // IllegalArgumentException from this call is caught and ignored, so onDestroy
            // finishes.
            SharePreferenceUtils.getInstance(this).setFlagAds(false);
        } catch (IllegalArgumentException ignored)
        {

        }
    }
}
