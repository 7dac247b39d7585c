/*
 * Shows the site-building panel with an apply button and a close button. Both pass the repeat-tap
 * guard, and both need a HomeActivity host. Close hands control back to HomeActivity. Apply checks
 * the network, shows a loading dialog and fetches the procedure list for application type 0; on
 * success it opens SelectSiteTypeActivity with that list and the current application id.
 */
package com.obbevex.web_home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.station.SelectSiteTypeActivity;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.ContentFragment;
import com.obbevex.web_home.datamodel.ProgressModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;

/**
 * 建站浮层：开始申请进入第一步（选择网站类型），关闭回到下面的标签
 */
public class StationFragmentFactory extends ContentFragment implements View.OnClickListener {

    /**
     * index is the tab index (1); the page needs nothing from it.
     */
    public static ContentFragment newInstance(int index) {
        return new StationFragmentFactory();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station, container, false);
        view.findViewById(R.id.station_apply).setOnClickListener(this);
        view.findViewById(R.id.station_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        // The cast throws ClassCastException if this fragment is hosted by anything other than
        // HomeActivity.
        HomeActivity home = (HomeActivity) getActivity();
        if (v.getId() == R.id.station_close) {
            home.closeStation();
        } else if (v.getId() == R.id.station_apply) {
            startApply(home);
        }
    }

    /**
     * 获取建站流程（申请类型0），成功后带着流程打开第一步
     */
    private void startApply(HomeActivity home) {
        // Without a network no request is made and no dialog is shown, only a toast.
        if (!NetworkUtils.isNetworkAvailable(home)) {
            home.showToast("网络异常，请检查网络连接！");
            return;
        }
        Dialog dialog = DialogUIUtils.showLoading(home, "加载中...", true, false, false, true).show();
        // CallbackBase receives the host and the dialog; onSuccess is handed the host activity,
        // which is used to build and start the intent.
        ApiClient.getProcedureList(0, new CallbackBase<HomeActivity, WebProcedureApplyModel>(home, dialog) {
            @Override
            protected void onSuccess(HomeActivity activity, WebProcedureApplyModel content) {
                // The application id of one already begun is kept; a new one starts at 0.
                ProgressModel progress = UserInfo.getInstance().getModel().getProgressModel();
                Intent intent = new Intent(activity, SelectSiteTypeActivity.class);
                intent.putExtra("applyModel", content);
                // Example: with no progress record the next page gets applyId 0; with a progress
                // record whose applyId is 12, it gets 12.
                intent.putExtra("applyId", progress != null ? progress.getApplyId() : 0);
                activity.startActivity(intent);
            }
        });
    }
}
