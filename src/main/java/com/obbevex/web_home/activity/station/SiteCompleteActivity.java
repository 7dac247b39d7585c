/*
 * Shows the final submission-complete screen of the application flow and submits step 10 as soon
 * as the screen is created, without waiting for a tap. On success, CompleteSubmitCallback records
 * the finished state in the locally saved user model. Every button opens HomeActivity, and they
 * differ only in the isService extra. onResume also checks flags held on the application object,
 * which either open the registration guide or act as if customer service had been tapped.
 */
package com.obbevex.web_home.activity.station;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.landing.RegisterGuideActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.ProgressModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;

public class SiteCompleteActivity extends ActivityBase implements View.OnClickListener {
    private Button returnHomeButton;
    private Button serviceButton;
    private WebProcedureApplyModel applyModel;
    /**
     * Defaults to 0 when the extra is absent; it is used both for the submit call and for a newly
     * created ProgressModel.
     */
    private int applyId;

    private void readIntentData() {
        applyModel = getIntent().getParcelableExtra("applyModel");
        applyId = getIntent().getIntExtra("applyId",0);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("提交完成");
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    public void setupListenersAndSubmit() {
        returnHomeButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        // Called from onCreate, so step 10 is submitted each time this activity is created.
        submitCompletion(applyModel);
    }

    public void findViews() {
        returnHomeButton = findViewById(R.id.return_home);
        serviceButton = findViewById(R.id.customer_service);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            // Back does not finish this screen; like return_home, it opens HomeActivity with
            // isService false.
            case R.id.back:

                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("isHome",true);
                intent.putExtra("isService",false);
                startActivity(intent);
                break;
            case R.id.customer_service:
                intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("isHome",true);
                intent.putExtra("isService",true);
                startActivity(intent);
                break;
            case R.id.return_home:
                intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("isHome",true);
                intent.putExtra("isService",false);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_complete);
        readIntentData();
        initViews();
        findViews();
        setupListenersAndSubmit();
    }
    /**
     * Runs after onCreate on first display and again on every return to the foreground, so the
     * flag checks below also apply the first time the screen appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only while logged in are both application flags consumed. showRegisterGuide is cleared before
        // navigating, and loginEntryType is reset to 0 after it is read.
        if (UserInfo.getInstance().isLogin()) {
            if (WebHomeApplication.getInstance().showRegisterGuide) {
                WebHomeApplication.getInstance().showRegisterGuide = false;
                ActivityNavigator.start(activity, RegisterGuideActivity.class);
            } else {
                if (WebHomeApplication.getInstance().loginEntryType == 4) {
                    // Goes through onClick, so the double-click guard applies and the
                    // customer_service branch opens HomeActivity with isService true, since
                    // serviceButton was found by that id.
                    onClick(serviceButton);
                }
            }
            WebHomeApplication.getInstance().loginEntryType = 0;
        }

    }
    private void submitCompletion(WebProcedureApplyModel procedureApplyModel) {
        if(NetworkUtils.isNetworkAvailable(activity)){
            Dialog dialog = DialogUIUtils.showLoading(activity,"保存中...", true, false, false, true).show();
            String number = "";
            // Only the number of the last entry with process id 10 is needed; this is the final
            // step, so no next step is looked up. If no entry matches, the number sent is empty.
            for (int i = 0; i < procedureApplyModel.getProcessList().size(); i++) {

                if (procedureApplyModel.getProcessList().get(i).getProcessId() == 10) {
                    number = procedureApplyModel.getProcessList().get(i).getNumber();
                }
            }
            // Submits step 10 with applyId, and the callback receives only the dialog because no
            // screen follows this step.
            ApiClient.submitProcedureStep(UserInfo.getInstance().getModel().getId(),
                    UserInfo.getInstance().getModel().getPassword(),
                    number,
                    10,
                    0,0,0,"",
                    "","",1,applyId,
                    new CompleteSubmitCallback(this,dialog));
        }else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 提交完成(步骤10)：成功后把本地保存的进度改为"资料提交完成"，下次进入站点页面时显示进度
     */
    static class CompleteSubmitCallback extends CallbackBase<SiteCompleteActivity, Object> {

        CompleteSubmitCallback(SiteCompleteActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(SiteCompleteActivity activity, Object content) {
            UserModel userModel = UserInfo.getInstance().getModel();
            ProgressModel progressModel = userModel.getProgressModel();
            // An existing ProgressModel keeps its own applyId; only a newly created one is given
            // this screen's applyId.
            if (progressModel == null) {
                progressModel = new ProgressModel();
                progressModel.setApplyId(activity.applyId);
                userModel.setProgressModel(progressModel);
            }
            progressModel.setProcessStatus(1);
            // Writes the updated user model back through UserInfo after the status change.
            UserInfo.getInstance().saveUser(userModel);
            activity.showToast("资料提交完成");
        }
    }
}
