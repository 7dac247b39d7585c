/*
 * Shows the app's version name and closes through the application object when the back view is
 * clicked. onCreate inflates the layout, then findViews must run before initListeners, because
 * initListeners writes to and attaches listeners on the views that findViews looked up.
 */
package com.obbevex.web_home.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.VersionUtil;

/**
 * 类描述：关于
 */
public class AboutActivity extends ActivityBase implements View.OnClickListener {
    // 当前版本号
    private TextView versionText;
    // 返回
    private TextView backText;
    // 立即更新
    private TextView updateText;

    /**
     * 初始化数据
     */
    private void initListeners() {
        // The version name from VersionUtil follows the prefix, so a version name of 1.2.0
        // displays as 当前版本V1.2.0.
        versionText.setText(String.format("当前版本V%s", VersionUtil.getVersionName(activity)));

        backText.setOnClickListener(this);
        updateText.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        versionText = findViewById(R.id.version);
        backText = findViewById(R.id.back);
        updateText = findViewById(R.id.update);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        // Repeated clicks on the same view id within ClickUtils' interval are dropped before any
        // action.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.back) {
            WebHomeApplication.getInstance().finishActivity(this);
        }
    }

    /**
     * 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViews();
        initListeners();
    }
}
