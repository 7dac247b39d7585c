/*
 * Serves as the base of the app's pages. Each page registers itself with WebHomeApplication when
 * it is created and drops off when destroyed, which is what allows exitApp to close every open
 * page. Subclasses call initViews after setting their layout to bind the shared title-bar views.
 * showToast can be used from any thread. Permission results are forwarded to EasyPermissions after
 * the platform has handled them.
 */
package com.obbevex.web_home.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obbevex.web_home.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 页面基类：登记到应用的页面列表，提供标题栏控件、提示和权限回调转发。
 */
public class ActivityBase extends AppCompatActivity {

    /**
     * A plain reference to this page, for use inside nested classes and lambdas.
     */
    public Activity activity = this;
    /**
     * Dialog slots for subclasses. This class never creates or dismisses them.
     */
    public Dialog dialog;
    public Dialog loadingDialog;
    // 标题栏控件（include_title_bar），由 initViews 绑定
    public TextView titleView;
    public TextView backView;
    public View leftSettingView;
    public View rightSettingView;
    public View updateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the page once super.onCreate has run. addActivity ignores a page that is
        // already on the list.
        WebHomeApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the page from the list before it is torn down, so exitApp never tries to finish
        // an already destroyed page.
        WebHomeApplication.getInstance().forgetActivity(this);
        super.onDestroy();
    }

    /**
     * 绑定标题栏控件；布局中没有的控件为 null
     */
    public void initViews() {
        // Must run after setContentView, or every lookup returns null.
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        updateView = findViewById(R.id.update);
        leftSettingView = findViewById(R.id.left_setting);
        rightSettingView = findViewById(R.id.right_setting);
    }

    /**
     * 短提示，可在任意线程调用
     */
    public void showToast(String message) {
        // Posts to the UI thread, because Toast must be shown from it and callers such as network
        // callbacks may be on other threads.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions re-run the @AfterPermissionGranted methods of the subclass.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
