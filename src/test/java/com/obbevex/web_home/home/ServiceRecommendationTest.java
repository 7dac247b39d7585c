/*
 * Drives the recommendation screens under Robolectric against the test server that ServerTestBase
 * provides. The first test goes from the home tab's recommend entry to the list, from the list to
 * one item's details, and from the details' site button through the login screen to the chat. The
 * second opens the list with the network off and checks that a pull loads it once the network is
 * back. Both rely on the server answering with five recommendations, which fill the list and the
 * banner alike.
 */
package com.obbevex.web_home.home;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.home.ServiceRecommendationActivity;
import com.obbevex.web_home.activity.home.ServiceRecommendationDataActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import json.xxl.com.lbannerview.BannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: the service recommendations, their details, and the chat after a login asked by the site button. */
public class ServiceRecommendationTest extends ServerTestBase {

    @Test
    public void recommendationsDetailsAndChatAfterLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_recommend).performClick();
        ServiceRecommendationActivity list = next(home, ServiceRecommendationActivity.class);
        RecyclerView items = list.findViewById(R.id.recommend_list);
        // The adapter can be set before the data arrives, so the wait checks for the adapter and
        // for the count of five together instead of asserting at once.
        await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 5);
        assertEquals(5, ((BannerView) list.findViewById(R.id.banner)).getCount());
        SmartRefreshLayout refresh = list.findViewById(R.id.swipe_ly);
        // autoRefresh returns true only when it starts a pull. The next call succeeds once the
        // first pull has ended, so the count read afterwards is the reloaded one: still five, not
        // a doubled list.
        assertTrue(refresh.autoRefresh());
        // the pull has finished once another can start
        await(refresh::autoRefresh);
        assertEquals(5, items.getAdapter().getItemCount());
        // settle runs the pending layout so getChildAt(1) has a view to click.
        settle();

        items.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The details screen is built from the intent the list started, and its controller is kept
        // so it can be stopped and restarted around the login.
        ActivityController<ServiceRecommendationDataActivity> controller =
                Robolectric.buildActivity(ServiceRecommendationDataActivity.class, intent).setup();
        ServiceRecommendationDataActivity data = controller.get();
        View content = data.findViewById(android.R.id.content);
        await(() -> shows(content, "云主机") && shows(content, "稳定快速的网站空间"));
        assertTrue(shows(content, "返回服务"));

        // the site button asks for a login, then the screen replays it (type 3) and opens the chat
        register("13900139000", "abc123");
        tap(data, R.id.site);
        assertEquals(3, shadowOf(data).peekNextStartedActivity().getIntExtra("type", 0));
        LandingActivity landing = next(data, LandingActivity.class);
        // The details screen is paused and stopped while the login runs, then restarted and
        // resumed. On that return path it replays the type-3 request and starts the chat.
        controller.pause().stop();
        login(landing, "13900139000", "abc123");
        await(landing::isFinishing);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        controller.restart().resume();
        started(data, CustomerServiceActivity.class);
    }

    /** Opened offline: a toast and an empty list; back online, a pull on the empty list loads it. */
    @Test
    public void pullAfterOfflineOpenLoads() {
        network(false);
        ServiceRecommendationActivity list = Robolectric.buildActivity(ServiceRecommendationActivity.class).setup().get();
        // With the network off, setup alone shows the network-error toast and leaves the list
        // empty.
        assertEquals("网络异常，请检查网络连接！", toast());
        network(true);
        // Dragging from 300 to 400 is the pull that must load the empty list once the network is
        // back.
        drag(list, 300, 400);
        RecyclerView items = list.findViewById(R.id.recommend_list);
        await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 5);
        assertEquals(5, ((BannerView) list.findViewById(R.id.banner)).getCount());
    }
}
