/*
 * Checks the home screen's bottom tabs, login gating, logout, back-to-exit and the permission
 * request. Tab state is read from text colour: selected() turns the three tabs into a string of
 * the letters whose text uses the selected colour. So "s" means only station is selected and ""
 * means none. When no user is logged in, the station and my tabs start LandingActivity with a type
 * extra of 1 and 2 respectively. Fragments are found by their tags "首页" and "我的".
 */
package com.obbevex.web_home.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and tabs, logout. */
public class HomeTabsTest extends ServerTestBase {

    private static final String PHONE = "13800000001";

    /** Which tabs carry the selected colour: "h", "s", "m" in tab order. */
    private static String selected(HomeActivity home) {
        // Compared exactly against each tab's current text colour, so a tab tinted any other
        // colour counts as not selected.
        int sel = ContextCompat.getColor(home, R.color.home_text_sel_color);
        StringBuilder tabs = new StringBuilder();
        int[] ids = {R.id.tab_home, R.id.tab_station, R.id.tab_my};
        for (int i = 0; i < ids.length; i++) {
            if (((TextView) home.findViewById(ids[i])).getCurrentTextColor() == sel) {
                tabs.append("hsm".charAt(i));
            }
        }
        return tabs.toString();
    }

    /** A logged-out user on the station tab logs in and the station overlay opens, the only tab selected. */
    @Test
    public void stationTabAsksForLoginThenOpens() {
        // Registered but not logged in, so the station tab must go through login first.
        register(PHONE, "abc123");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("h", selected(home.get()));
        tap(home.get(), R.id.tab_station);
        // peek leaves the intent queued, so next() can still build the landing screen from it.
        assertEquals(1, shadowOf(home.get()).peekNextStartedActivity().getIntExtra("type", 0));
        LandingActivity landing = next(home.get(), LandingActivity.class);
        // Home is paused while the landing screen is in front and resumed after it finishes. The
        // checks below therefore see the state after onResume.
        home.pause();
        login(landing, PHONE, "abc123");
        await(landing::isFinishing);
        home.resume();
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.station).getVisibility());
        assertEquals("s", selected(home.get()));
    }

    /** The my tab shows the user; logging out clears them, the home tab stays shown and both tabs ask again. */
    @Test
    public void logoutClearsUserAndTabsAskForLoginAgain() {
        loginAs(PHONE, "abc123");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.tab_my);
        settle();
        View my = home.get().getSupportFragmentManager().findFragmentByTag("我的").getView();
        // The phone number 13800000001 is shown with its middle four digits masked.
        assertTrue(shows(my, "138****0001"));

        my.findViewById(R.id.my_logout).performClick();
        // Using "x" as the default shows the key was set to an empty string, not removed.
        assertEquals("", PrefsUtils.getString("user", "x"));
        assertFalse(UserInfo.getInstance().isLogin());
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Delivers the intent that logout started back to home through onNewIntent.
        home.newIntent(intent);
        settle();
        assertEquals("h", selected(home.get()));
        // the home tab stays once another screen has opened and closed
        awayAndBack(home);
        settle();
        assertEquals("h", selected(home.get()));
        assertFalse(home.get().getSupportFragmentManager().findFragmentByTag("我的").isVisible());
        tap(home.get(), R.id.tab_station);
        // With no user, station asks for login with type 1 and my with type 2.
        assertEquals(1, shadowOf(home.get()).getNextStartedActivity().getIntExtra("type", 0));
        tap(home.get(), R.id.tab_my);
        assertEquals(2, shadowOf(home.get()).getNextStartedActivity().getIntExtra("type", 0));
    }

    /** Switching keeps one tab selected; the selection (station over my) survives a recreation. */
    @Test
    public void oneTabSelectedAndSelectionSurvivesRecreation() {
        loginAs(PHONE, "abc123");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.tab_my).performClick();
        settle();
        assertEquals("m", selected(home.get()));
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag("我的").isVisible());
        home.get().findViewById(R.id.tab_station).performClick();
        assertEquals("s", selected(home.get()));

        // recreate destroys and rebuilds the activity from saved state. The station stays selected
        // and its overlay holds one child, not a duplicate.
        home.recreate();
        settle();
        assertEquals("s", selected(home.get()));
        assertEquals(1, ((ViewGroup) home.get().findViewById(R.id.station)).getChildCount());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.station).getVisibility());
        // Closing the station overlay returns the selection to the tab that was chosen before it,
        // my, not home.
        home.get().closeStation();
        settle();
        assertEquals("m", selected(home.get()));
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag("我的").isVisible());
        assertFalse(home.get().getSupportFragmentManager().findFragmentByTag("首页").isVisible());
    }

    /** The first back press toasts, a second one within two seconds exits; volume keys pass on. */
    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Volume keys return false, so the key is left to the system.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses happen at the same instant of Robolectric's clock, well inside two seconds.
        home.dispatchKeyEvent(back);
        assertEquals("再点击一次退出应用程序", toast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }

    /** Once the permissions are granted, the request runs again and finds them all. */
    @Test
    public void grantedPermissionsRerunTheRequest() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String[] perms = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertFalse(WebHomeApplication.getInstance().permissionsGranted);
        shadowOf(home.getApplication()).grantPermissions(perms);
        // A new int array holds only zeros, which equal PackageManager.PERMISSION_GRANTED, so
        // every requested permission is reported granted.
        int[] results = new int[perms.length];
        home.onRequestPermissionsResult(1, perms, results);
        assertTrue(WebHomeApplication.getInstance().permissionsGranted);
    }
}
