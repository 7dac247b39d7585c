/*
 * Robolectric tests of the website progress screen. Each test seeds an application on the test
 * server by posting steps 5 to lastStep, sets its status there, and refreshes the screen through
 * SmartRefreshLayout.autoRefresh. It then waits until the expected text is shown. The checks cover
 * the title, how many of the five progress lines carry the theme colour, which buttons are
 * visible, and which screen each button opens.
 */
package com.obbevex.web_home.station;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.my.MyWebActivity;
import com.obbevex.web_home.activity.my.WebsiteProgressActivity;
import com.obbevex.web_home.activity.station.SelectSiteTypeActivity;
import com.obbevex.web_home.activity.station.UploadBusinessLicenseActivity;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.utils.PrefsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebsiteProgressTest extends ServerTestBase {

    /** The station tab opens the progress once under way; a refusal with its reason is corrected from step 5. */
    @Test
    public void stationTabShowsProgressAndCorrectionReopensTheApplication() {
        // Step 10 submits the application; relogin then stores the user with its progress, which
        // makes the station tab open the progress screen instead of the overlay.
        int userId = applied("13800000081", 10);
        server.setApplicationStatus(userId, 2, null);
        relogin("13800000081");
        grantAll();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_station).performClick();
        WebsiteProgressActivity progress = next(home, WebsiteProgressActivity.class);
        View screen = progress.getWindow().getDecorView();
        await(() -> shows(screen, "资料审核中…"));

        // Status 3 shows the reason after the "失败原因：" prefix.
        server.setApplicationStatus(userId, 3, "营业执照不清晰");
        ((SmartRefreshLayout) progress.findViewById(R.id.swipe_ly)).autoRefresh();
        await(() -> shows(screen, "失败原因：营业执照不清晰"));
        settle();
        // At status 3 the multifunction button is "修改资料"; it reopens the application at type
        // selection, carrying applyId 1.
        progress.findViewById(R.id.multifunction_button).performClick();
        SelectSiteTypeActivity step5 = awaitNext(progress, SelectSiteTypeActivity.class);
        assertEquals(1, step5.getIntent().getIntExtra("applyId", 0));
    }

    /** Status 5's "visit" opens my website, which loads the address the company gave and opens it in the browser. */
    @Test
    public void myWebsiteLoadsTheSiteAndOpensTheBrowser() {
        int userId = applied("13800000082", 10);
        // The completed application's site address points at the test server, so the load can be
        // compared exactly.
        server.completeApplication(userId, server.url() + "/site/index.html");
        WebsiteProgressActivity progress = Robolectric.buildActivity(WebsiteProgressActivity.class).setup().get();
        await(() -> shows(progress.getWindow().getDecorView(), "访问网站"));
        settle();
        progress.findViewById(R.id.multifunction_button).performClick();
        MyWebActivity web = next(progress, MyWebActivity.class);
        WebView view = web.findViewById(R.id.my_web);
        await(() -> (server.url() + "/site/index.html").equals(shadowOf(view).getLastLoadedUrl()));
        settle();
        // The update button hands the loaded address to the browser as an ACTION_VIEW intent.
        web.findViewById(R.id.update).performClick();
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/site/index.html", browser.getDataString());
        // offline the address never comes: the button opens nothing
        network(false);
        // A screen built while offline never receives an address, so its button starts nothing.
        MyWebActivity offline = Robolectric.buildActivity(MyWebActivity.class).setup().get();
        tap(offline, R.id.update);
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
    }

    /** Statuses 0-5 as drawn (title, highlighted lines, buttons), the failure states, and status 0's "continue". */
    @Test
    public void statusesFailureAndContinue() {
        // Stopping at step 7 leaves the application unsubmitted, since only step 10 sends
        // processStatus 1.
        int userId = applied("13800000083", 7);
        WebsiteProgressActivity progress = Robolectric.buildActivity(WebsiteProgressActivity.class).setup().get();
        View screen = progress.getWindow().getDecorView();
        SmartRefreshLayout refresh = progress.findViewById(R.id.swipe_ly);
        // The three arrays are indexed by status; for example, status 3 expects the reason title,
        // 2 highlighted lines and the buttons "修改资料 联系客服".
        String[] titles = {"资料尚未完成提交", "资料提交完成", "资料审核中…", "失败原因：重复申请", "网站建设中", "网站建设已完成"};
        int[] lines = {0, 1, 2, 2, 3, 5};
        String[] buttons = {"继续提交", "联系客服", "联系客服", "修改资料 联系客服", "联系客服", "访问网站 联系客服"};
        for (int status = 0; status <= 5; status++) {
            server.setApplicationStatus(userId, status, "重复申请");
            refresh.autoRefresh();
            // A lambda cannot capture the changing status, so the title is copied into an
            // effectively final local.
            String title = titles[status];
            await(() -> shows(screen, title));
            assertEquals(lines[status], highlightedLines(progress));
            assertEquals(buttons[status], shownButtons(progress));
            settle();
            if (status == 0) {
                // At status 0 the only visible button is customer_service labelled "继续提交", and it
                // resumes at the licence upload step with applyId 1.
                progress.findViewById(R.id.customer_service).performClick();
                UploadBusinessLicenseActivity step7 = awaitNext(progress, UploadBusinessLicenseActivity.class);
                assertEquals(1, step7.getIntent().getIntExtra("applyId", 0));
            } else if (status == 1) {
                progress.findViewById(R.id.customer_service).performClick();
                started(progress, CustomerServiceActivity.class);
            }
        }

        network(false);
        refresh.autoRefresh();
        // When offline, the title reports the failure, the network message is shown and no button
        // stays visible.
        await(() -> shows(screen, "获取进度失败") && shows(screen, "网络异常，请检查网络连接！"));
        assertEquals("", shownButtons(progress));

        network(true);
        // A newly registered user has no application, so the refresh reports "暂无建站申请".
        loginAs("13800000084", "abc123");
        refresh.autoRefresh();
        await(() -> shows(screen, "获取进度失败") && shows(screen, "暂无建站申请"));
        assertEquals("", shownButtons(progress));
    }

    private static int highlightedLines(WebsiteProgressActivity progress) {
        int count = 0;
        int theme = progress.getResources().getColor(R.color.app_theme_color);
        for (int id : new int[]{R.id.start_line, R.id.audit_line, R.id.station_line, R.id.complete_line, R.id.end_line}) {
            // The cast assumes each line's background is a plain colour; a line counts when that
            // colour equals the theme colour.
            if (((ColorDrawable) progress.findViewById(id).getBackground()).getColor() == theme) {
                count++;
            }
        }
        return count;
    }

    private static String shownButtons(WebsiteProgressActivity progress) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.multifunction_button, R.id.customer_service}) {
            android.widget.Button button = progress.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                // Texts are joined by single spaces in a fixed order, multifunction button first,
                // so two visible buttons read like "访问网站 联系客服".
                shown.append(shown.length() > 0 ? " " : "").append(button.getText());
            }
        }
        return shown.toString();
    }

    /** A logged-in user whose application went through steps 5 to lastStep (10 submits it). */
    private int applied(String phone, int lastStep) {
        int userId = loginAs(phone, "abc123");
        for (int step = 5; step <= lastStep; step++) {
            // Every step posts the same full field set; String.format turns step 7 into "P07", and
            // processStatus is 1 only on step 10.
            post("api/submitStep", "userId", "" + userId, "password", "abc123", "number", String.format("P%02d", step),
                    "presentProcessId", "" + step, "webType", "12", "isAgreeProto", "1", "businessLicense", "/upload/a.jpg",
                    "idCardFront", "/upload/b.jpg", "idCardRear", "/upload/c.jpg", "processStatus", step == 10 ? "1" : "0");
        }
        return userId;
    }

    /** Logs in again as the login screen stores it, so the stored user carries the progress. */
    private void relogin(String phone) {
        // The login answer's Content is stored as the login screen stores it, then reloaded into
        // UserInfo.
        PrefsUtils.putString("user", post("api/login", "phone", phone, "password", "abc123").get("Content").toString());
        UserInfo.getInstance().initUserInfo();
    }
}
