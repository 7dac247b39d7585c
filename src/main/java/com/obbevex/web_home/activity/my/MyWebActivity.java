/*
 * Displays a website tied to the current user inside a WebView and can open the same address in an
 * external browser. onCreate looks up the views, then bindEvents enables JavaScript, keeps link
 * navigation inside the WebView and starts loadPage. loadPage shows a loading dialog and asks the
 * server for the site info of the logged-in user; MyWebInfoCallback stores the returned model in
 * webModel and loads its URL. webModel stays null until that callback succeeds, which is why the
 * browser button checks it first.
 */
package com.obbevex.web_home.activity.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.MyWebModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * 类描述：我的设置项Web页面
 */
public class MyWebActivity extends ActivityBase implements View.OnClickListener {
    // 加载Web的控件
    WebView webView;
    // 返回
    private TextView backText;
    // 立即更新
    private TextView updateText;
    // model
    MyWebModel webModel;

    /**
     * 绑定事件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindEvents() {
        backText.setOnClickListener(this);
        updateText.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);//启用js
        webView.setWebViewClient(new MyWebViewClient(this));
        // 请求页面数据
        loadPage();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        webView = findViewById(R.id.my_web);
        backText = findViewById(R.id.back);
        updateText = findViewById(R.id.update);
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        // Without a network connection no request is made, so webModel stays null and the WebView
        // stays blank; only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog dialog = DialogUIUtils.showLoading(activity, "加载中...", true, false, false, true).show();
            ApiClient.getMyWebInfo(UserInfo.getInstance().getModel().getId(), new MyWebInfoCallback(this, dialog));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back: // 返回
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.update: // 浏览器打开
                // 页面数据未加载时没有可打开的地址
                if (webModel == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW with the site's Uri lets the system pick a browser, leaving the
                // in-app WebView unchanged.
                intent.setData(Uri.parse(webModel.getWebUrl()));
                startActivity(intent);
                break;
        }
    }

    /**
     * 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        findViews();
        bindEvents();
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView's internal resources once the activity is torn down.
            webView.destroy();
        }
    }

    /**
     * 页面内的链接在本页加载，不交给浏览器.
     */
    static class MyWebViewClient extends WebViewClient {
        /**
         * Held weakly so the client does not keep a destroyed activity reachable; being a static
         * nested class it has no implicit reference to the activity either.
         */
        WeakReference<MyWebActivity> activityRef;

        MyWebViewClient(MyWebActivity activity) {
            this.activityRef = new WeakReference<MyWebActivity>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the clicked URL itself instead of handing it
            // to another app.
            return false;
        }
    }

    /**
     * 网站信息回调. Keeps the model for the browser button and loads the website.
     */
    static class MyWebInfoCallback extends CallbackBase<MyWebActivity, MyWebModel> {
        MyWebInfoCallback(MyWebActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(MyWebActivity activity, MyWebModel model) {
            // Stored before loading so the browser button, which reads webModel, opens the same
            // address the WebView shows.
            activity.webModel = model;
            activity.webView.loadUrl(activity.webModel.getWebUrl());
        }
    }
}
