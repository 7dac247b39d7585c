/*
 * Shows a two-column grid of websites fetched ten per page, narrowed by a category id, a version
 * key, a search keyword and a two-state usage ordering. Every change to those filters resets
 * pageIndex to 1 and calls loadWebsites. Its WebsiteResponseCallback replaces the list for page 1
 * and appends later pages. Pull-down and load-more call it without the loading dialog. The filter
 * panel is an overlay (maskView) whose four-column grid shows either the category or the version
 * adapter; two callbacks fill those lists and each makes its tab clickable. A keyword comes back
 * from SearchActivity through onActivityResult.
 */
package com.obbevex.web_home.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.CategoryAdapter;
import com.obbevex.web_home.adapter.VersionAdapter;
import com.obbevex.web_home.adapter.WebsiteAdapter;
import com.obbevex.web_home.activity.function.SearchActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.BaseApi;
import com.obbevex.web_home.datamodel.WebCategoryModel;
import com.obbevex.web_home.datamodel.WebTypesAndVersionsModel;
import com.obbevex.web_home.datamodel.WebsiteModel;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.DensityUtil;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.ResourceUtil;
import com.obbevex.web_home.widget.GridSpaceDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * pageIndex, categoryId, versionKey, searchKeyword and orderingType form the shared query state;
 * every load passes all of them, so a refresh or a change to one filter keeps the others as they
 * are.
 */
public class WebsiteListActivity extends ActivityBase implements View.OnClickListener
{

    private ImageView searchIcon;
    private TextView backButton;
    private TextView cancelSearchView;
    //滑动视图
    SmartRefreshLayout refreshLayout;
    //浏览站点列表
    private RecyclerView websiteRecycler;
    //站点列表适配器
    WebsiteAdapter websiteAdapter;
    //使用排序布局
    private RelativeLayout usageOrderingLayout;
    //站点类别布局
    RelativeLayout webCategoryLayout;
    //站点版本布局
    RelativeLayout webVersionLayout;
    //使用排序
    private TextView usageOrderingText;
    //站点类别
    private TextView webCategoryText;
    //站点版本
    private TextView webVersionText;
    //筛选列表
    private RecyclerView screeningRecycler;
    private RelativeLayout maskView;
    private Button resetButton;
    private Button submitButton;
    VersionAdapter versionAdapter;
    CategoryAdapter categoryAdapter;
    //页索引
    int pageIndex = 1;
    //筛选类型:-1无，0版本，1类别
    private int selectedFilterType = -1;
    //站点列表数据
    List<WebsiteModel> websiteList = new ArrayList<>();

    //使用排序状态，0或1
    private int orderingType = 0;
    //类别列表点击的类别id
    private int categoryId = 0;
    //版本列表点击的ID
    private int versionKey = 0;
    //查询关键字
    String searchKeyword = "";
    //筛选类别列表
    ArrayList<WebCategoryModel> categoryList = new ArrayList<>();
    //筛选版本列表
    ArrayList<WebTypesAndVersionsModel> versionList = new ArrayList<>();

    /**
     * Only request code 1 (the search screen opened from the query icon) with RESULT_OK and
     * non-null data is handled; the "message" extra becomes the keyword, the cancel view replaces
     * the search icon, and page 1 is reloaded with the dialog so the results replace the current
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == 1) {
            if (data != null) {
                searchIcon.setVisibility(View.GONE);
                cancelSearchView.setVisibility(View.VISIBLE);
                searchKeyword = data.getStringExtra("message");
                pageIndex = 1;
                loadWebsites(true, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
            }
        }
    }

    /**
     * Quick repeat taps are dropped by ClickUtils, keyed by view id. The category and version tabs
     * share one panel: tapping the tab whose list is already shown closes it, while tapping the
     * other tab, or either tab with the panel closed, opens the panel with that tab's list.
     */
    @Override
    public void onClick(View v)
    {
        if (!ClickUtils.isFastDoubleClick(v.getId()))
        {
            switch (v.getId()) {
                case R.id.back:
                    //移除当前Activity
                    WebHomeApplication.getInstance().finishActivity(activity);
                    break;
                case R.id.cancel_search:
                    //取消搜索
                    if (!searchKeyword.isEmpty()) {
                        searchIcon.setVisibility(View.VISIBLE);
                        cancelSearchView.setVisibility(View.GONE);
                        searchKeyword = "";
                        pageIndex = 1;
                        loadWebsites(true, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
                    }
                    break;
                case R.id.layout_usage_ordering:
                    //使用排序
                    Drawable orderingDrawable;
                    // Each tap flips the ordering: 0 becomes 1 with the up arrow, and the next tap
                    // returns to 0 with the down arrow; either way the list reloads from page 1.
                    if (orderingType == 0) {
                        orderingType = 1;
                        orderingDrawable = ResourceUtil.getDrawable(R.drawable.build_shape_select_top);
                    } else {
                        orderingType = 0;
                        orderingDrawable = ResourceUtil.getDrawable(R.drawable.build_shape_select_down);
                    }
                    // setCompoundDrawables draws a drawable at its current bounds, so the bounds
                    // must be set first or the arrow would have zero size.
                    orderingDrawable.setBounds(0, 0, orderingDrawable.getIntrinsicWidth(), orderingDrawable.getIntrinsicHeight());
                    usageOrderingText.setCompoundDrawables(null, null, orderingDrawable, null);
                    pageIndex = 1;
                    loadWebsites(true, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
                    break;
                case R.id.layout_web_category:
                    //站点类别
                    if (maskView.getVisibility() == View.VISIBLE) {
                        if (selectedFilterType == 1) {
                            maskView.setVisibility(View.GONE);
                            updateCategoryTab(false);
                            updateVersionTab(false);
                            return;
                        }
                    }
                    maskView.setVisibility(View.VISIBLE);
                    updateCategoryTab(true);
                    updateVersionTab(false);
                    selectedFilterType = 1;
                    // setData runs on every opening, so the grid shows categoryList as last filled
                    // by CategoryListCallback.
                    categoryAdapter.setData(categoryList);
                    screeningRecycler.setAdapter(categoryAdapter);
                    break;
                case R.id.layout_web_version:
                    if (maskView.getVisibility() == View.VISIBLE) {
                        if (selectedFilterType == 0) {
                            maskView.setVisibility(View.GONE);
                            updateCategoryTab(false);
                            updateVersionTab(false);
                            return;
                        }
                    }
                    //站点版本
                    maskView.setVisibility(View.VISIBLE);
                    updateCategoryTab(false);
                    updateVersionTab(true);
                    selectedFilterType = 0;
                    versionAdapter.setData(versionList);
                    screeningRecycler.setAdapter(versionAdapter);
                    break;
                case R.id.query:
                    //搜索
                    if(searchKeyword.isEmpty()) {
                        startActivityForResult(new Intent(activity, SearchActivity.class), 1);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_list);
        bindViews();
        initRecyclerAndListeners();
    }


    /**
     * Must run after bindViews, as it uses the bound views. It wires the website grid, the refresh
     * gestures, the click listeners and the filter grid, resets the ordering arrow, then starts
     * the filter loads and the first page load.
     */
    private void initRecyclerAndListeners() {
        websiteRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        // 创建站点列表适配器
        websiteAdapter = new WebsiteAdapter(position -> {
            if (!ClickUtils.isFastDoubleClick()) {
                // 点击
                WebsiteModel item = websiteList.get(position);
                Intent intent = new Intent(activity, WebsiteDataActivity.class);
                intent.putExtra("caseId", item.getId());
                startActivity(intent);
            }
        });
        websiteRecycler.setAdapter(websiteAdapter);
        // 10 dp converted to pixels for the screen density, used with GridSpaceDecoration for the
        // two columns.
        int spacing = DensityUtil.dp2px(activity, 10f);
        websiteRecycler.addItemDecoration(new GridSpaceDecoration(2, spacing, false));
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Pull-down reloads page 1 without the dialog; the refresh header shows progress
            // instead, and WebsiteResponseCallback.finishLoading ends it.
            pageIndex = 1;
            loadWebsites(false, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
        });
        // 上拉加载时触发
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // 增加页索引
            pageIndex++;
            // Example: while on page 2, load-more asks for page 3; if that fails, pageIndex is
            // lowered back to 2, so the next gesture asks for page 3 again.
            loadWebsites(false, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // All these views share onClick, which tells them apart by id.
        searchIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        usageOrderingLayout.setOnClickListener(this);
        webCategoryLayout.setOnClickListener(this);
        webVersionLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelSearchView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        //筛选列表
        screeningRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        // Choosing a category stores its id, keeps the version key, closes the panel and reloads
        // page 1 with the dialog.
        categoryAdapter = new CategoryAdapter((position, categoryName) -> {
            //筛选类别
            categoryId = categoryList.get(position).getId();
            updateCategoryTab(false);
            updateVersionTab(false);
            pageIndex = 1;
            loadWebsites(true, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
            maskView.setVisibility(View.GONE);
        });
        // Choosing a version stores its key, keeps the category id, closes the panel and reloads
        // page 1 with the dialog.
        versionAdapter = new VersionAdapter((position, versionName) -> {
            //筛选版本
            versionKey = versionList.get(position).getKey();
            updateCategoryTab(false);
            updateVersionTab(false);
            pageIndex = 1;
            loadWebsites(true, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
            maskView.setVisibility(View.GONE);
        });
        // 15 dp spacing for the four columns of the filter grid.
        int filterSpacing = DensityUtil.dp2px(activity, 15f);
        screeningRecycler.addItemDecoration(new GridSpaceDecoration(4, filterSpacing, false));
        //默认使用排序状态
        maskView.setVisibility(View.GONE);
        // Ordering 0 pairs with the down arrow, matching the toggle in onClick, where 1 shows the
        // up arrow.
        orderingType = 0;
        Drawable orderingDrawable = ResourceUtil.getDrawable(R.drawable.build_shape_select_down);
        orderingDrawable.setBounds(0, 0, orderingDrawable.getIntrinsicWidth(), orderingDrawable.getIntrinsicHeight());
        usageOrderingText.setCompoundDrawables(null, null, orderingDrawable, null);


        //版本与类别数据
        loadFilterData();
        //网站数据
        pageIndex = 1;
        // The first page loads with the dialog; the two filter lists are requested just before it
        // and are not waited for.
        loadWebsites(true, pageIndex, categoryId, searchKeyword, orderingType, versionKey);
    }

    // 加载版本与类别列表
    private void loadFilterData() {
        // Each tab stays disabled until its list arrives. This must follow the setOnClickListener
        // calls, because setting a click listener makes a view clickable again. When offline,
        // neither request is made and both tabs stay disabled.
        webCategoryLayout.setClickable(false);
        webVersionLayout.setClickable(false);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            //版本数据类型
            ApiClient.getWebVersions(new WebsiteListCallback(this));
            //类别数据类型
            ApiClient.getWebCategories(2, new CategoryListCallback(this));
        }
    }


    /**
     * Looks up each view field; onCreate calls it before initRecyclerAndListeners, which uses
     * these fields.
     */
    private void bindViews() {
        //背景蒙板
        maskView = findViewById(R.id.mask);
        // 查询图标
        searchIcon = findViewById(R.id.query);
        //站点列表
        websiteRecycler = findViewById(R.id.website_list);
        //下拉刷新布局
        refreshLayout = findViewById(R.id.swipe_ly);
        //使用排序布局
        usageOrderingLayout = findViewById(R.id.layout_usage_ordering);
        //站点类别
        webCategoryText = findViewById(R.id.web_category);
        //站点版本
        webVersionText = findViewById(R.id.web_version);
        //返回按钮
        backButton = findViewById(R.id.back);
        //使用排序
        usageOrderingText = findViewById(R.id.usage_ordering);
        //取消查询
        cancelSearchView = findViewById(R.id.cancel_search);
        //筛选列表
        screeningRecycler = findViewById(R.id.screening_list);
        //站点类别布局
        webCategoryLayout = findViewById(R.id.layout_web_category);
        //站点版本布局
        webVersionLayout = findViewById(R.id.layout_web_version);
        //提交按钮
        submitButton = findViewById(R.id.submit);
        // 重置按钮
        resetButton = findViewById(R.id.reset);
    }

    //读取站点列表
    private void loadWebsites(boolean showDialog, int page, int categoryId, String keyword, int orderingType, int versionKey) {
        // Callers pass the shared query state. When online, a page of size 10 is requested, and
        // the callback keeps showDialog and page so it closes the dialog only if one was shown and
        // ends refresh or load-more to match the page.
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            if (showDialog) {
                // The dialog goes into the inherited dialog field, which
                // WebsiteResponseCallback.finishLoading dismisses.
                this.dialog = DialogUIUtils.showLoading(this.activity, "加载中...", true, false, false, true).show();
            }
            ApiClient.getWebsiteList(page, 10, categoryId, keyword, "", orderingType, versionKey, new WebsiteResponseCallback(this, showDialog, page));
        } else {
            // Offline, a call without the dialog came from a pull-down or load-more gesture. The
            // refresh layout then gets finishRefresh() for page 1 and finishLoadMore() for later pages.
            // The toast is shown in every offline case.
            refreshLayout.setEnableLoadMore(websiteList.size() > 0);
            if (!showDialog) {
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // Undoes the increment from the load-more listener, so the next attempt asks
                    // for the same page again.
                    pageIndex--;
                }
            }
            showToast("网络异常，请检查网络连接！");
        }
    }

    //选择版本
    private void updateVersionTab(boolean maskViewVisibility) {
        // true marks the version tab as open with the select arrow and the selected text color;
        // false restores the down arrow and the normal color. Bounds are set for the same reason
        // as for the ordering arrow.
        Drawable versionDrawable;
        if (maskViewVisibility) {
            versionDrawable = ResourceUtil.getDrawable(R.drawable.build_shape_select);
        } else {
            versionDrawable = ResourceUtil.getDrawable(R.drawable.build_shape_down);
        }
        versionDrawable.setBounds(0, 0, versionDrawable.getIntrinsicWidth(), versionDrawable.getIntrinsicHeight());
        webVersionText.setCompoundDrawables(null, null, versionDrawable, null);
        webVersionText.setTextColor(ResourceUtil.getColor(maskViewVisibility ? R.color.home_text_sel_color :  R.color.info_color));
    }

    //选择类别
    private void updateCategoryTab(boolean maskViewVisibility) {
        // Same pattern as updateVersionTab, applied to the category tab.
        Drawable categoryDrawable;
        if (maskViewVisibility) {
            categoryDrawable = ResourceUtil.getDrawable(R.drawable.build_shape_select);
        } else {
            categoryDrawable = ResourceUtil.getDrawable(R.drawable.build_shape_down);
        }
        categoryDrawable.setBounds(0, 0, categoryDrawable.getIntrinsicWidth(), categoryDrawable.getIntrinsicHeight());
        webCategoryText.setCompoundDrawables(null, null, categoryDrawable, null);
        webCategoryText.setTextColor(ResourceUtil.getColor(maskViewVisibility ? R.color.home_text_sel_color : R.color.info_color));
    }

    /**
     * 站点版本列表加载结果，成功后可打开版本筛选
     */
    static class WebsiteListCallback extends CallbackBase<WebsiteListActivity, List<WebTypesAndVersionsModel>> {

        WebsiteListCallback(WebsiteListActivity activity) {
            super(activity, null);
        }

        @Override
        protected void onSuccess(WebsiteListActivity activity, List<WebTypesAndVersionsModel> content) {
            // Clearing first makes a repeated load replace entries instead of duplicating them; a
            // null result leaves the list empty. The version tab becomes clickable only here, on
            // success.
            activity.versionList.clear();
            if (content != null) {
                activity.versionList.addAll(content);
            }
            activity.webVersionLayout.setClickable(true);
        }
    }

    /**
     * 站点类别列表加载结果，成功后可打开类别筛选
     */
    static class CategoryListCallback extends CallbackBase<WebsiteListActivity, List<WebCategoryModel>> {

        CategoryListCallback(WebsiteListActivity activity) {
            super(activity, null);
        }

        @Override
        protected void onSuccess(WebsiteListActivity activity, List<WebCategoryModel> content) {
            // Mirrors the version callback for categories; the category tab stays disabled unless
            // this succeeds.
            activity.categoryList.clear();
            if (content != null) {
                activity.categoryList.addAll(content);
            }
            activity.webCategoryLayout.setClickable(true);
        }
    }

    /**
     * 站点列表加载结果：第1页替换列表，之后的页追加到列表
     */
    static class WebsiteResponseCallback extends CallbackBase<WebsiteListActivity, List<WebsiteModel>> {
        /**
         * Fixed when the request is made, so later changes to pageIndex do not change how this
         * response is handled.
         */
        boolean showDialog;
        int page;

        WebsiteResponseCallback(WebsiteListActivity activity, boolean showDialog, int page) {
            super(activity, null);
            this.showDialog = showDialog;
            this.page = page;
        }

        /**
         * 关闭加载框并结束刷新或加载更多
         */
        @Override
        protected void finishLoading(WebsiteListActivity activity) {
            // Page 1 covers both the first load and pull-down, so it ends the refresh header;
            // later pages end the load-more footer.
            if (showDialog) {
                DialogUIUtils.dismiss(activity.dialog);
            }
            if (page == 1) {
                activity.refreshLayout.finishRefresh();
            } else {
                activity.refreshLayout.finishLoadMore();
            }
        }

        @Override
        protected void onSuccess(WebsiteListActivity activity, List<WebsiteModel> content) {
            // Example: page 1 with 10 items leaves 10 listed, page 2 with 10 more makes 20, and a
            // new page 1 clears back to its own results.
            if (page == 1) {
                activity.websiteList.clear();
            }
            if (content != null) {
                activity.websiteList.addAll(content);
            }
            // The whole accumulated list is handed to the adapter after each page.
            activity.websiteAdapter.setData(activity.websiteList);
        }

        /**
         * 加载失败时提示，加载更多失败则退回页索引
         */
        @Override
        protected void onError(WebsiteListActivity activity, String message) {
            activity.showToast(message);
            // Only load-more failures roll back pageIndex; page 1 requests set it to 1 directly.
            if (page > 1) {
                activity.pageIndex--;
            }
        }

        /**
         * 有返回时（非请求失败）按列表是否为空开关加载更多
         */
        @Override
        public void onResponse(Call<BaseApi<List<WebsiteModel>>> call, Response<BaseApi<List<WebsiteModel>>> response) {
            // The base handling runs first; then, if the activity is still reachable, load-more is
            // enabled only while some websites are listed.
            super.onResponse(call, response);
            WebsiteListActivity activity = activityRef.get();
            if (activity != null) {
                activity.refreshLayout.setEnableLoadMore(activity.websiteList.size() > 0);
            }
        }
    }
}
