/*
 * Loads the recommended services from the server and shows them twice: each item's thumbnail as a
 * banner image, and the items as a vertical list whose taps open the detail screen with the item
 * id. The first load, started from onCreate, shows a loading dialog and disables pull-to-refresh.
 * Later loads come from pulling down and use the refresh header instead. RecommendListCallback
 * carries that choice: finishLoading ends whichever loading state the request began with, and
 * onSuccess replaces recommendList and rebuilds the banner and the list.
 */
package com.obbevex.web_home.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.RecommendAdapter;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.RecommendModel;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import json.xxl.com.lbannerview.BannerView;

public class ServiceRecommendationActivity extends ActivityBase implements View.OnClickListener {

    /**
     * 轮播图
     */
    BannerView banner;

    /**
     * 刷新控件
     */
    SmartRefreshLayout refreshLayout;

    /**
     * 列表内容
     */
    List<RecommendModel> recommendList = new ArrayList<>();

    /**
     * 点击查看详情
     */
    RecommendAdapter.ItemClickListener itemClickListener = pos -> {
        // 防止重复点击
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // pos indexes recommendList, the same list the adapter was built over, so positions line
        // up.
        RecommendModel recommendModel = recommendList.get(pos);
        Intent intent = new Intent(activity, ServiceRecommendationDataActivity.class);
        // ServiceRecommendationDataActivity reads this id with a default of 0.
        intent.putExtra("caseId", recommendModel.getId());
        startActivity(intent);
    };

    /**
     * 设置下拉刷新
     */
    private void setupRefresh() {
        // A pull reloads without the dialog, so the callback ends the refresh header instead.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadData(false));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setEnableLoadMore(false);

        // The first load uses the dialog; it runs after bindViews because loadData touches
        // refreshLayout.
        loadData(true);
    }

    private void bindViews() {
        banner = findViewById(R.id.banner);
        refreshLayout = findViewById(R.id.swipe_ly);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("服务推荐");
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        updateView.setVisibility(View.GONE);
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back: {
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_recommendation);
        initViews();
        bindViews();
        setupRefresh();
    }

    /**
     * 获取服务推荐数据
     * @param showDialog 是否显示加载框
     */
    private void loadData(boolean showDialog) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (showDialog) {
                dialog = DialogUIUtils.showLoading(activity, "加载中...",
                        true, false, false, true).show();
                // Blocks pulling while the dialog is up, so a second request can't start;
                // finishLoading enables it again.
                refreshLayout.setEnabled(false);
            }
            // The flag travels with the callback so the callback knows which loading state to end.
            ApiClient.getServiceRecommendList(new RecommendListCallback(this, showDialog));
        } else {
            // Without a network, a refresh started by a pull must still be ended or the header
            // keeps spinning; a dialog load opened nothing yet.
            if (!showDialog) {
                refreshLayout.finishRefresh();
            }
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 服务推荐列表加载结果：轮播图显示全部图片，下方列表显示全部推荐
     */
    static class RecommendListCallback extends CallbackBase<ServiceRecommendationActivity, List<RecommendModel>> {
        /**
         * The showDialog value the request was started with.
         */
        boolean showDialog;

        RecommendListCallback(ServiceRecommendationActivity activity, boolean showDialog) {
            super(activity, null);
            this.showDialog = showDialog;
        }

        /**
         * 关闭加载框并恢复下拉刷新，或结束下拉刷新
         */
        @Override
        protected void finishLoading(ServiceRecommendationActivity activity) {
            if (showDialog) {
                // Closes the dialog opened in loadData and allows pull-to-refresh again.
                DialogUIUtils.dismiss(activity.dialog);
                activity.refreshLayout.setEnabled(true);
            } else {
                activity.refreshLayout.finishRefresh();
            }
        }

        @Override
        protected void onSuccess(ServiceRecommendationActivity activity, List<RecommendModel> content) {
            // The list is cleared first, so a null result leaves both the banner and the list
            // empty.
            activity.recommendList.clear();
            if (content != null) {
                activity.recommendList.addAll(content);
            }
            List<String> urls = new ArrayList<>();
            for (RecommendModel model : activity.recommendList) {
                // One banner URL per item, in list order, made by appending the item's thumb path
                // to ApiClient.baseUrl.
                urls.add(ApiClient.baseUrl + model.getThumb());
            }
            activity.banner.setImageUrls(urls);
            RecyclerView listView = activity.findViewById(R.id.recommend_list);
            // The layout manager is set on the first result only; later refreshes reuse it.
            if (listView.getLayoutManager() == null) {
                listView.setLayoutManager(new LinearLayoutManager(activity));
            }
            // A new adapter is built over the same recommendList on every successful load.
            listView.setAdapter(new RecommendAdapter(activity.recommendList, activity.itemClickListener));
        }
    }
}
