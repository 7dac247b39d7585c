package com.obbevex.web_home;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.obbevex.web_home.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Against the stand-in like every test, so nothing reaches for the default server address. */
public class AppStartTest extends ServerTestBase {

    /** The app opens on the home tab: the home fragment is shown and the station overlay is hidden. */
    @Test
    public void opensOnHomeTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("首页");
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.station).getVisibility());
    }
}
