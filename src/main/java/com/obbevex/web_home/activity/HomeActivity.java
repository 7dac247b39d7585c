/*
 * Hosts the app's main screen, with a bottom bar of three tabs. The home and my tabs swap
 * fragments inside a shared container by showing one and hiding the other. The station tab instead
 * reveals a separate overlay container that holds its own fragment above them. Taps, new intents,
 * resumes and restarts all go through onClick or the two show methods, which restyle the tab icons
 * and commit a fragment transaction. The flags homeSelected and stationSelected record the current
 * choice; they are saved with the instance state and reapplied in onStart. Tabs that need a login
 * send a logged-out user to the landing screen instead.
 */
package com.obbevex.web_home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.obbevex.web_home.activity.landing.RegisterGuideActivity;
import com.obbevex.web_home.activity.my.WebsiteProgressActivity;
import com.obbevex.web_home.base.ContentFragment;
import com.obbevex.web_home.base.FragmentActivityBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.fragment.HomeFragmentFactory;
import com.obbevex.web_home.fragment.MyFragmentFactory;
import com.obbevex.web_home.fragment.StationFragmentFactory;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.ResourceUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the click listener for all three tab views, so every tab tap arrives at onClick.
 */
public class HomeActivity extends FragmentActivityBase implements View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Each tab marks its selection with its top compound drawable and its text colour.
     */
    private TextView tabHome, tabStation, tabMy;
    /**
     * The station overlay; it is visible only while the station tab is chosen.
     */
    private FrameLayout stationContainer;

    /**
     * Used as fragment tags. Index 0 is the home fragment in R.id.container, 1 is the station
     * fragment in R.id.station and 2 is the my fragment in R.id.container. The same indexes are
     * passed to the factories.
     */
    private String[] tabTitles = {"首页", "建站", "我的"};

    /**
     * Both are re-read from the fragment manager each time a tab is shown, so they are current
     * only after showHomeTab or showMyTab has run.
     */
    private Fragment homeFragment, myFragment;

    /**
     * True while the station overlay is open.
     */
    private boolean stationSelected = false;
    /**
     * Records which tab lies beneath the overlay: true means home and false means my.
     */
    private boolean homeSelected = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        requestCodePermissions();

        // Must run before setupTabs, which uses fragmentManager and the tab views.
        bindViews();

        setupTabs();
        // onRestoreInstanceState comes after onStart, which applies the saved selection
        if (savedInstanceState != null) {
            // Calling it here means the flags are already loaded when the first onStart runs.
            onRestoreInstanceState(savedInstanceState);
        }

    }


    /**
     * Becomes true once onSaveInstanceState has run and stays true from then on. onStart reapplies
     * the tab only while it is set, so a fresh launch keeps the home tab chosen by setupTabs.
     */
    private boolean stateSaved = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("isStation", stationSelected);
        outState.putBoolean("isHome", homeSelected);
        outState.putBoolean("isSave", stateSaved);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each default is the field's current value, so a missing key leaves that field unchanged.
        stationSelected = savedInstanceState.getBoolean("isStation", stationSelected);
        homeSelected = savedInstanceState.getBoolean("isHome", homeSelected);
        stateSaved = savedInstanceState.getBoolean("isSave", stateSaved);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: the user is on the my tab with the station overlay open and then leaves. On
        // return, onStart restyles the tabs and shows the my fragment. Because stationSelected is
        // true, it then restyles again so that only the station icon is highlighted, and it shows
        // the overlay.
        if (stateSaved) {
            resetTabStyles();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (homeSelected) {
                showHomeTab(transaction);
            } else {
                showMyTab(transaction);
            }
            if (stationSelected) {
                // This clears the highlight that showHomeTab or showMyTab just put on the
                // underlying tab, so only station appears selected.
                resetTabStyles();
                // setCompoundDrawables draws with the bounds already set on the drawable, unlike
                // the WithIntrinsicBounds variant, so setBounds must come first.
                Drawable drawable = ResourceUtil.getDrawable(R.drawable.nav_build_pro);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tabStation.setCompoundDrawables(null, drawable, null, null);
                tabStation.setTextColor(ResourceUtil.getColor(R.color.home_text_sel_color));
                stationContainer.setVisibility(View.VISIBLE);
            } else {
                stationContainer.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        fragmentManager = getSupportFragmentManager();
        stationContainer = findViewById(R.id.station);
        tabHome = findViewById(R.id.tab_home);
        tabStation = findViewById(R.id.tab_station);
        tabMy = findViewById(R.id.tab_my);
    }

    private void setupTabs() {
        // The station page lives in its own overlay container
        // A recreated activity gets its station fragment back from the fragment manager
        if (fragmentManager.findFragmentByTag(tabTitles[1]) == null) {
            // The argument 1 matches the tag index.
            ContentFragment stationFragment = StationFragmentFactory.newInstance(1);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.station, stationFragment, tabTitles[1]);
            // commit schedules the transaction, so the fragment is attached later rather than
            // immediately.
            transaction.commit();
        }
        tabHome.setOnClickListener(this);
        tabStation.setOnClickListener(this);
        tabMy.setOnClickListener(this);
        // Selects home through the same path as a real tap, including the fast-click check.
        onClick(tabHome);
        stationContainer.setVisibility(View.GONE);
    }

    /**
     * Puts all three tabs in their unselected icon and colour. Every selection path calls this
     * first and then highlights one tab.
     */
    private void resetTabStyles() {
        Drawable homeDrawable = ResourceUtil.getDrawable(R.drawable.nav_index);
        homeDrawable.setBounds(0, 0, homeDrawable.getIntrinsicWidth(), homeDrawable.getIntrinsicHeight());
        tabHome.setCompoundDrawables(null, homeDrawable, null, null);
        tabHome.setTextColor(ResourceUtil.getColor(R.color.home_text_color));

        Drawable stationDrawable = ResourceUtil.getDrawable(R.drawable.nav_build);
        stationDrawable.setBounds(0, 0, stationDrawable.getIntrinsicWidth(), stationDrawable.getIntrinsicHeight());
        tabStation.setCompoundDrawables(null, stationDrawable, null, null);
        tabStation.setTextColor(ResourceUtil.getColor(R.color.home_text_color));

        Drawable myDrawable = ResourceUtil.getDrawable(R.drawable.nav_my);
        myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
        tabMy.setCompoundDrawables(null, myDrawable, null, null);
        tabMy.setTextColor(ResourceUtil.getColor(R.color.home_text_color));
    }

    @Override
    public void onClick(View v) {
        // The check is keyed by view id. When it reports a fast repeat, the tap is ignored
        // entirely.
        if (!ClickUtils.isFastDoubleClick(v.getId())) {
            // A transaction is begun for every tab, but only showHomeTab and showMyTab commit it.
            // The station branch and the logged-out branches leave it uncommitted.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (v.getId()) {
                case R.id.tab_home: {
                    resetTabStyles();
                    stationSelected = false;
                    homeSelected = true;
                    showHomeTab(transaction);
                    break;
                }
                // homeSelected is left untouched here so it still records which tab lies under the
                // overlay; closeStation uses it to return there.
                case R.id.tab_station: {
                    if (UserInfo.getInstance().isLogin()) {
                        // The overlay opens only when there is no progress model or its
                        // processStatus is 0. Any other status opens WebsiteProgressActivity
                        // instead, leaving the styles and flags unchanged.
                        if (UserInfo.getInstance().getModel().getProgressModel() == null || UserInfo.getInstance().getModel().getProgressModel().getProcessStatus() == 0) {
                            resetTabStyles();
                            stationSelected = true;
                            Drawable drawable = ResourceUtil.getDrawable(R.drawable.nav_build_pro);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            tabStation.setCompoundDrawables(null, drawable, null, null);
                            tabStation.setTextColor(ResourceUtil.getColor(R.color.home_text_sel_color));
                            stationContainer.setVisibility(View.VISIBLE);
                        } else {
                            ActivityNavigator.start(activity, WebsiteProgressActivity.class);
                        }
                    } else {
                        Intent intent = new Intent(activity, LandingActivity.class);
                        // 1 and 2 are the same numbers onResume reads from loginEntryType for the
                        // station and my tabs.
                        intent.putExtra("type", 1);  //网站建设
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.tab_my: {
                    if (UserInfo.getInstance().isLogin()) {
                        resetTabStyles();
                        stationSelected = false;
                        homeSelected = false;
                        showMyTab(transaction);
                    } else {
                        Intent intent = new Intent(activity, LandingActivity.class);
                        intent.putExtra("type", 2);  //用户中心
                        startActivity(intent);
                    }
                    break;
                }
            }
        }

    }


    /**
     * Hides the overlay and returns to the tab beneath it by replaying that tab's click.
     */
    public void closeStation() {
        stationContainer.setVisibility(View.GONE);
        if (homeSelected) {
            onClick(tabHome);
        } else {
            // Going through onClick re-checks the login, so a user who has since logged out is
            // sent to the landing screen.
            onClick(tabMy);
        }
    }

    /**
     * Lets other code open the station tab with the same login and progress checks as a tap.
     */
    public void selectStationTab() {
        onClick(tabStation);
    }


    /**
     * The caller passes a fresh transaction, normally after resetTabStyles. This method highlights
     * home and reuses the home fragment found by its tag, or adds a new one if none exists. It
     * hides the my fragment if present, then commits.
     */
    private void showHomeTab(FragmentTransaction fragmentTransaction) {
        Drawable homeDrawable = ResourceUtil.getDrawable(R.drawable.nav_index_pro);
        homeDrawable.setBounds(0, 0, homeDrawable.getIntrinsicWidth(), homeDrawable.getIntrinsicHeight());
        tabHome.setCompoundDrawables(null, homeDrawable, null, null);
        tabHome.setTextColor(ResourceUtil.getColor(R.color.home_text_sel_color));
        stationContainer.setVisibility(View.GONE);

        // Looking fragments up by tag, rather than trusting the cached fields, lets a recreated
        // activity reuse the fragments the manager restored instead of adding duplicates.
        homeFragment = fragmentManager.findFragmentByTag(tabTitles[0]);
        myFragment = fragmentManager.findFragmentByTag(tabTitles[2]);

        if (null != homeFragment) {
            fragmentTransaction.show(homeFragment);
        } else {
            homeFragment = HomeFragmentFactory.newInstance(0);
            fragmentTransaction.add(R.id.container, homeFragment, tabTitles[0]);
        }
        if (null != myFragment) {
            fragmentTransaction.hide(myFragment);
        }
        // Committing uses up the transaction, so the caller must not reuse it.
        fragmentTransaction.commit();
    }

    /**
     * Mirrors showHomeTab with the roles of home and my swapped.
     */
    private void showMyTab(FragmentTransaction fragmentTransaction) {
        Drawable myDrawable = ResourceUtil.getDrawable(R.drawable.nav_my_pro);
        myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
        tabMy.setCompoundDrawables(null, myDrawable, null, null);
        tabMy.setTextColor(ResourceUtil.getColor(R.color.home_text_sel_color));
        stationContainer.setVisibility(View.GONE);

        homeFragment = fragmentManager.findFragmentByTag(tabTitles[0]);
        myFragment = fragmentManager.findFragmentByTag(tabTitles[2]);

        if (null != myFragment) {
            fragmentTransaction.show(myFragment);
        } else {
            myFragment = MyFragmentFactory.newInstance(2);
            fragmentTransaction.add(R.id.container, myFragment, tabTitles[2]);
        }
        if (null != homeFragment) {
            fragmentTransaction.hide(homeFragment);
        }
        fragmentTransaction.commit();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            resetTabStyles();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // With no extras, the home tab is shown and no service screen opens.
            boolean isHome = intent.getBooleanExtra("isHome", true);
            boolean isService = intent.getBooleanExtra("isService", false);
            // onStart re-applies these once state has been saved, so they follow the shown tab
            homeSelected = isHome;
            stationSelected = false;

            if (isHome) {
                showHomeTab(transaction);
            } else {
                showMyTab(transaction);
            }
            stationContainer.setVisibility(View.GONE);
            if (isService) {
                // The customer service screen opens on top after the tab has switched.
                ActivityNavigator.start(activity, CustomerServiceActivity.class);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never finishes the activity directly; other keys, such as volume,
        // take the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starting at 0 means the first press always shows the toast, because the current time is far
     * more than 2000 ms past it.
     */
    private long lastBackPressTime = 0;

    // A second back press within two seconds exits the app
    private void handleBackPress() {
        // Example: a press at time t shows the toast and stores t. A press at t+1500 is not more
        // than 2000 later, so the app exits. A press at t+2500 shows the toast again and restarts
        // the window. A gap of exactly 2000 ms exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showToast("再点击一次退出应用程序");
        } else {
            WebHomeApplication.getInstance().exitApp();
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for request code 1 is granted,
     * and that second call reaches the else branch.
     */
    @AfterPermissionGranted(1)
    private void requestCodePermissions() {
        String[] perms = {"android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CAMERA",
                "android.permission.INTERNET",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.EXPAND_STATUS_BAR",
                "android.permission.FOREGROUND_SERVICE",
                "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.CHANGE_WIFI_STATE"};
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            // Request code 1 must match the annotation above for the re-call to happen.
            EasyPermissions.requestPermissions(this, "请打开权限使应用能正常运行", 1, perms);
        } else {
            // permissionsGranted is set only after all listed permissions are held.
            WebHomeApplication.getInstance().permissionsGranted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A logged-in user who resumes may be sent to a tab or to the register guide.
        if (UserInfo.getInstance().isLogin()) {
            if (!WebHomeApplication.getInstance().showRegisterGuide) {
                // loginEntryType picks a tab to open on resume: 1 for station, 2 for my. Other
                // values leave the current tab as it is.
                switch (WebHomeApplication.getInstance().loginEntryType) {
                    case 1:
                        // This may open the progress screen instead of the overlay, by way of the
                        // checks in onClick.
                        onClick(tabStation);
                        break;
                    case 2:
                        onClick(tabMy);
                        break;
                }
            } else {
                // When showRegisterGuide is set, the guide screen opens instead of a tab jump, and the
                // flag is cleared so this happens once.
                WebHomeApplication.getInstance().showRegisterGuide = false;
                ActivityNavigator.start(activity, RegisterGuideActivity.class);
            }
            // Cleared after any logged-in resume so the jump is not repeated. When not logged in
            // the entry type is kept.
            WebHomeApplication.getInstance().loginEntryType = 0;

        }
    }
}
