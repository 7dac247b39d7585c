/*
 * Exercises the website case list opened from the home tab: paging by load-more and pull, the
 * usage ordering toggle, the category and version filters with their mask, the search screen with
 * its history table, a case's details with the site button, and refreshing offline. openList is
 * the common start and waits for the first page of ten. cases() reads titles by binding every
 * adapter position into a fresh holder, so it sees all loaded items, not only the children that
 * are laid out. The expected counts come from the test server's data: 10 per page, 26 in all, and
 * 6 for both the 电商商城 category and the 商城 search.
 */
package com.obbevex.web_home.home;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.function.SearchActivity;
import com.obbevex.web_home.activity.home.WebsiteDataActivity;
import com.obbevex.web_home.activity.home.WebsiteListActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.obbevex.web_home.database.SearchDatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: website cases list with its filters and search, the search history, and a case's details. */
public class WebsiteCasesTest extends ServerTestBase {

    /** The case list opened from the home tab, its first page loaded. */
    private WebsiteListActivity openList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_website).performClick();
        WebsiteListActivity list = next(home, WebsiteListActivity.class);
        // Ten titles is one full first page. The wait also covers the adapter filling after the
        // screen opens.
        await(() -> cases(list).size() == 10);
        return list;
    }

    /** The titles the case grid holds, in order (each item bound as the grid binds it). */
    private static List<String> cases(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.website_list);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own holder of view type 0, parented to a throwaway
            // FrameLayout, so binding works without the grid being laid out. This reads correct
            // titles only while the adapter has a single view type that uses website_title.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.website_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void casesPagedOrderedAndFiltered() {
        WebsiteListActivity list = openList();
        RecyclerView grid = list.findViewById(R.id.website_list);
        // The grid shows two cases per row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> first = cases(list);
        assertEquals("优选生鲜商城", first.get(0));

        SmartRefreshLayout refresh = list.findViewById(R.id.swipe_ly);
        // The first load-more brings the total to 20 and the second to 26. The last page holds
        // only six, which marks the end of the data.
        refresh.autoLoadMore();
        await(() -> cases(list).size() == 20);
        refresh.autoLoadMore();
        await(() -> cases(list).size() == 26);
        // a page past the end, then another once it has been answered
        assertTrue(refresh.autoLoadMore());
        await(refresh::autoLoadMore);
        List<String> all = cases(list);
        assertEquals(26, all.size());
        assertEquals(26, all.stream().distinct().count());

        // A pull resets to the first page, so the list drops back to ten titles, equal to the
        // first page loaded.
        await(refresh::autoRefresh);
        await(() -> cases(list).size() == 10);
        assertEquals(first, cases(list));

        TextView ordering = list.findViewById(R.id.usage_ordering);
        // Index 2 of getCompoundDrawables is the right-hand arrow. Comparing the resource each
        // drawable was created from shows that the arrow changes when the ordering flips.
        Drawable down = ordering.getCompoundDrawables()[2];
        tap(list, R.id.layout_usage_ordering);
        // The first tap reorders the list so that another case comes first. The second tap
        // restores the original order.
        await(() -> cases(list).get(0).equals("宏达建材"));
        assertNotEquals(shadowOf(down).getCreatedFromResId(), shadowOf(ordering.getCompoundDrawables()[2]).getCreatedFromResId());
        tap(list, R.id.layout_usage_ordering);
        await(() -> cases(list).get(0).equals("优选生鲜商城"));

        View mask = list.findViewById(R.id.mask);
        // Tapping a filter header shows the mask and tapping it again hides it. Picking an entry
        // in screening_list also hides it and reloads the list under that filter: 6 cases here.
        tap(list, R.id.layout_web_category);
        assertEquals(View.VISIBLE, mask.getVisibility());
        tap(list, R.id.layout_web_category);
        assertEquals(View.GONE, mask.getVisibility());
        tap(list, R.id.layout_web_category);
        clickText(list.findViewById(R.id.screening_list), "电商商城");
        assertEquals(View.GONE, mask.getVisibility());
        await(() -> cases(list).size() == 6);
        // After the category choice, the version filter's 手机版 entry must leave exactly these three
        // cases, in this order.
        tap(list, R.id.layout_web_version);
        assertEquals(View.VISIBLE, mask.getVisibility());
        tap(list, R.id.layout_web_version);
        assertEquals(View.GONE, mask.getVisibility());
        tap(list, R.id.layout_web_version);
        clickText(list.findViewById(R.id.screening_list), "手机版");
        await(() -> cases(list).equals(Arrays.asList("茶韵手机商城", "简约服饰", "山野特产")));
    }

    @Test
    public void searchFiltersAndCancelRestores() {
        WebsiteListActivity list = openList();
        tap(list, R.id.query);
        // The list starts the search for a result. The test builds SearchActivity from that intent
        // and hands its result back with receiveResult, in place of the platform.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        type(search, R.id.search_data, "商城");
        tap(search, R.id.search);
        // A non-blank query finishes the search screen at once, and its result intent carries the
        // query back to the list.
        assertTrue(search.isFinishing());
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        await(() -> cases(list).size() == 6);
        // While a search is applied, cancel_search takes the place of the query entry. Cancelling
        // reloads the unfiltered first page and brings query back.
        assertEquals(View.VISIBLE, list.findViewById(R.id.cancel_search).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.query).getVisibility());
        tap(list, R.id.cancel_search);
        await(() -> cases(list).size() == 10);
        assertEquals(View.VISIBLE, list.findViewById(R.id.query).getVisibility());
    }

    /** Rows of the search history table. */
    private static List<String> historyTable() {
        // Opens the app's own history database on the application context and reads the
        // search_history column of every row. The cursor is closed by try-with-resources and the
        // database right after.
        SQLiteDatabase db = new SearchDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("select search_history from history", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        db.close();
        return rows;
    }

    /**
     * Starts a search from the list with the given text and returns the search screen, which has
     * finished only if the text was accepted.
     */
    private SearchActivity search(WebsiteListActivity list, String text) {
        tap(list, R.id.query);
        SearchActivity search = next(list, SearchActivity.class);
        type(search, R.id.search_data, text);
        tap(search, R.id.search);
        return search;
    }

    @Test
    public void searchHistoryAddedOnceReusedAndDeleted() {
        WebsiteListActivity list = openList();
        // The same word is searched twice, yet the table must end with a single row: a repeated
        // search adds no duplicate.
        assertTrue(search(list, "商城").isFinishing());
        assertTrue(search(list, "商城").isFinishing());
        assertEquals(Arrays.asList("商城"), historyTable());

        // Input of only spaces is refused: the screen stays open and no row is added.
        SearchActivity search = search(list, "   ");
        assertFalse(search.isFinishing());
        assertEquals(Arrays.asList("商城"), historyTable());
        // settle lays out the history list so its child count and views can be read.
        settle();
        RecyclerView history = search.findViewById(R.id.history);
        assertEquals(1, history.getChildCount());
        EditText field = search.findViewById(R.id.search_data);
        // The field is cleared first, so the click on the history row is what fills the word back
        // in.
        field.setText("");
        history.getChildAt(0).performClick();
        assertEquals("商城", field.getText().toString());
        // A long click deletes the entry both from the list and from the table.
        history.getChildAt(0).performLongClick();
        settle();
        assertEquals(0, history.getChildCount());
        assertTrue(historyTable().isEmpty());
    }

    @Test
    public void caseDetailsAndSiteButton() {
        WebsiteListActivity list = openList();
        RecyclerView grid = list.findViewById(R.id.website_list);
        // settle lays out the grid so getChildAt(0) is the first case's view.
        settle();
        grid.getChildAt(0).performClick();
        WebsiteDataActivity data = next(list, WebsiteDataActivity.class);
        View content = data.findViewById(android.R.id.content);
        await(() -> shows(content, "优选生鲜商城"));
        assertTrue(shows(content, "¥12800") && shows(content, "含电脑端设计、域名解析与一年维护"));
        ImageView picture = data.findViewById(R.id.image_url);
        // The picture loads after the texts, so the test waits for a drawable separately.
        await(() -> picture.getDrawable() != null);

        View info = data.findViewById(R.id.layout_website_info);
        // A drag from 200 to 300 hides the info panel, and one from 300 to 200 shows it again.
        // After a tap on the picture, the same 300-to-200 drag hides it instead.
        drag(data, 200, 300);
        assertEquals(View.GONE, info.getVisibility());
        drag(data, 300, 200);
        assertEquals(View.VISIBLE, info.getVisibility());
        tap(data, R.id.image_url);
        drag(data, 300, 200);
        assertEquals(View.GONE, info.getVisibility());

        // Without a login, the site button starts LandingActivity with type 3. After loginAs the
        // same button opens the chat directly.
        tap(data, R.id.site);
        Intent login = shadowOf(data).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("type", 0));
        loginAs("13800138000", "abc123");
        tap(data, R.id.site);
        started(data, CustomerServiceActivity.class);
    }

    /** Offline the pull and the load-more finish with a toast; back online, load-more brings page 2. */
    @Test
    public void offlineToastsAndFinishesRefresh() {
        WebsiteListActivity list = openList();
        // The network is cut only after the first page has loaded, so the list starts with ten
        // cases.
        network(false);
        SmartRefreshLayout refresh = list.findViewById(R.id.swipe_ly);
        assertTrue(refresh.autoRefresh());
        // settle lets the failed pull run through to its toast.
        settle();
        assertEquals("网络异常，请检查网络连接！", toast());
        // autoLoadMore returning true shows that the failed pull was finished, and the failed
        // load-more leaves the ten cases as they were.
        assertTrue(refresh.autoLoadMore());
        assertEquals(10, cases(list).size());
        network(true);
        // Back online, load-more must fetch page 2, not a page counted past the failed attempt, so
        // the list grows to exactly 20.
        assertTrue(refresh.autoLoadMore());
        await(() -> cases(list).size() > 10);
        assertEquals(20, cases(list).size());
    }
}
