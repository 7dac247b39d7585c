/*
 * Shows the signed-in user's website application progress as a row of coloured dots and lines and
 * routes follow-up actions from it. On create the views are bound and the first progress request
 * runs behind a loading dialog, and pull-to-refresh reruns it without one. ProgressCallback keeps
 * the returned ProgressModel on the activity and on the saved user, and then showProgressStatus
 * repaints the row, icon, texts and buttons for status 0 to 5 or for a failure state. For status 0
 * or 3 a button chains two requests, application detail and then procedure list, under one shared
 * dialog, and opens the screen for the application's current step. Other taps open customer
 * service, the finished site, or login when the user is logged out.
 */
package com.obbevex.web_home.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.obbevex.web_home.activity.landing.RegisterGuideActivity;
import com.obbevex.web_home.activity.station.InstructionsActivity;
import com.obbevex.web_home.activity.station.SelectSiteTypeActivity;
import com.obbevex.web_home.activity.station.UploadBusinessLicenseActivity;
import com.obbevex.web_home.activity.station.UploadIdCardFrontActivity;
import com.obbevex.web_home.activity.station.UploadIdCardRearActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.ProcedureListModel;
import com.obbevex.web_home.datamodel.ProgressModel;
import com.obbevex.web_home.datamodel.StationInfoModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.Locale;

/**
 * The activity is the click listener for back, the action button and the customer-service button,
 * and it is also the object that the three static callback classes write their results back into.
 */
public class WebsiteProgressActivity extends ActivityBase implements View.OnClickListener {

    private ImageView progressIcon;
    /**
     * Package-visible and used by ProgressCallback, which either ends the refresh animation or
     * re-enables the layout when a request finishes.
     */
    SmartRefreshLayout refreshLayout;
    private TextView progressTitle;
    private TextView progressContent;
    /**
     * Visible only for statuses 3 and 5, and its label and click action depend on which of the two
     * is shown.
     */
    private Button multifunctionButton;
    /**
     * Serves as the continue button for status 0 and as customer service for statuses 1 to 5, and
     * is hidden in the failure state.
     */
    private Button customerServiceButton;
    /**
     * Lines and dots alternate from left to right: start line, submit dot, audit line, audit dot,
     * station line, station dot, complete line, complete dot, end line.
     */
    private View startLine;
    private View submitDot;
    private View auditLine;
    private View auditDot;
    private View stationLine;
    private View stationDot;
    private View completeLine;
    private View completeDot;
    private View endLine;
    /**
     * Last progress returned by the server, null until the first successful load, so both click
     * branches check for null before reading the status.
     */
    ProgressModel progressModel;

    @Override
    public void onClick(View v) {
        // When ClickUtils.isFastDoubleClick reports true for this view id, the tap is ignored
        // before any request or navigation starts.
        if (ClickUtils.isFastDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.back:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.multifunction_button:
                // Status 3 reopens the application through the detail and procedure-list requests,
                // and status 5 opens MyWebActivity. Any other status does nothing here, and
                // showProgressStatus hides this button for those statuses.
                if (progressModel != null && progressModel.getProcessStatus() == 3) {
                    loadApplyDetail(progressModel);
                } else if (progressModel != null && progressModel.getProcessStatus() == 5) {
                    ActivityNavigator.start(activity, MyWebActivity.class);
                }
                break;
            case R.id.customer_service:
                // For status 0 this button is the continue button, so it resumes the unfinished
                // application instead of opening customer service, and the return skips the login
                // check below.
                if (progressModel != null && progressModel.getProcessStatus() == 0) {
                    loadApplyDetail(progressModel);
                    return;
                } else if (UserInfo.getInstance().isLogin()) {
                    ActivityNavigator.start(activity, CustomerServiceActivity.class);
                } else {
                    // When logged out, the login screen is started with type 4, the same value
                    // that onResume checks in loginEntryType before replaying this click.
                    Intent intent = new Intent(activity, LandingActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_progress);
        // bindViews must run before setupListeners, which uses refreshLayout and both
        // buttons. Otherwise those fields are still null.
        initViews();
        bindViews();
        // setupListeners also starts the first progress load, so it runs last, once every view is
        // bound.
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserInfo.getInstance().isLogin()) {
            // showRegisterGuide is cleared before navigating, so the guide screen opens once per set
            // flag and not again on the next resume.
            if (WebHomeApplication.getInstance().showRegisterGuide){
                WebHomeApplication.getInstance().showRegisterGuide = false;
                ActivityNavigator.start(activity, RegisterGuideActivity.class);
            }else if (WebHomeApplication.getInstance().loginEntryType == 4) {
                // Replaying the click goes through the same status-0 and login checks as a real
                // tap, so with status 0 it continues the application instead of opening customer
                // service.
                onClick(customerServiceButton);
            }
            // loginEntryType is reset on every logged-in resume, whichever branch ran. When logged out
            // it is left untouched.
            WebHomeApplication.getInstance().loginEntryType = 0;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("进度查询");
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        // Back is handled in onClick, which finishes this screen through WebHomeApplication.
        backView.setOnClickListener(this);
    }

    public void setupListeners() {
        // Pull-to-refresh calls loadProgress(false), so no dialog is shown and ProgressCallback
        // ends the refresh animation instead.
        refreshLayout.setOnRefreshListener(layout -> loadProgress(false));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setEnableLoadMore(false);
        multifunctionButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        // The first load passes true: it shows the loading dialog and disables the refresh layout
        // until ProgressCallback.finishLoading enables it again.
        loadProgress(true);
    }



    /**
     * Each field is looked up by id in activity_web_progress. An id missing from the layout leaves
     * its field null, and the first showProgressStatus call would then throw a
     * NullPointerException.
     */
    public void bindViews() {
        progressIcon = findViewById(R.id.progress_icon);
        refreshLayout = findViewById(R.id.swipe_ly);
        progressTitle = findViewById(R.id.progress_title);
        progressContent = findViewById(R.id.progress_content);
        multifunctionButton = findViewById(R.id.multifunction_button);
        customerServiceButton = findViewById(R.id.customer_service);
        startLine = findViewById(R.id.start_line);
        submitDot = findViewById(R.id.submit_dot);
        auditLine = findViewById(R.id.audit_line);
        auditDot = findViewById(R.id.audit_dot);
        stationLine = findViewById(R.id.station_line);
        stationDot = findViewById(R.id.station_dot);
        completeLine = findViewById(R.id.complete_line);
        completeDot = findViewById(R.id.complete_dot);
        endLine = findViewById(R.id.end_line);
    }

    /**
     * showDialog is true for the initial load and false for pull-to-refresh. Only the initial load shows
     * the dialog and disables the refresh layout while the request runs.
     */
    private void loadProgress(boolean showDialog) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (showDialog) {
                // Stored in the inherited dialog field, which ProgressCallback.finishLoading later
                // dismisses.
                dialog = DialogUIUtils.showLoading(activity, "加载中...", true, false, false, true).show();
                refreshLayout.setEnabled(false);
            }
            // The request uses the saved user's id, and showDialog travels with the callback so
            // the cleanup matches how the load started.
            ApiClient.getProgress(UserInfo.getInstance().getModel().getId(), 0, new ProgressCallback(this, showDialog));
        } else {
            // Offline during a pull, the refresh animation has already started and no callback
            // will run to end it, so it is finished here. On the initial load nothing was started
            // yet.
            if (!showDialog) {
                refreshLayout.finishRefresh();
            }
            // -1 falls into the default branch of showProgressStatus, the failure state.
            showProgressStatus(-1, "网络异常，请检查网络连接！");
            showToast("网络异常，请检查网络连接！");
        }
    }

    // Statuses 0-5 mark the steps of the application; any other value shows the failure state
    private void showProgressStatus(int processStatus, String errorMessage) {
        // Each status colours a leading part of the row in the theme colour: 1 fills the start
        // line and submit dot, 2 and 3 add the audit pair, 4 adds the station pair, and 5 fills
        // all nine. Status 0 and the failure state leave all nine unselected. Every case sets all
        // nine views, so no colour from an earlier status survives a refresh.
        switch (processStatus) {
            case 0:
                startLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                submitDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                auditLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                auditDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                stationLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                stationDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                completeLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                completeDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                endLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_noo));
                progressTitle.setText("资料尚未完成提交");
                progressContent.setText("提交资料时临时中断，请您继续中断前的资料填写");
                multifunctionButton.setVisibility(View.GONE);
                customerServiceButton.setVisibility(View.VISIBLE);
                customerServiceButton.setBackground(getResources().getDrawable(R.drawable.button_progress_background));
                // Status 0 hides the action button and gives customerServiceButton its own
                // background and continue label. onClick sends this button to loadApplyDetail.
                customerServiceButton.setText("继续提交");
                break;
            case 1:
                startLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                submitDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                auditLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                auditDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                stationLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                stationDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                completeLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                completeDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                endLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_data));
                progressTitle.setText("资料提交完成");
                progressContent.setText("请您的电话保持畅通，技术专业可能随时会与您联系");
                multifunctionButton.setVisibility(View.GONE);
                customerServiceButton.setVisibility(View.VISIBLE);
                // Statuses 1 to 5 set the normal background again, replacing the one status 0 may
                // have set on an earlier load.
                customerServiceButton.setBackground(getResources().getDrawable(R.drawable.button_landing_background));
                customerServiceButton.setText("联系客服");
                break;
            case 2:
                startLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                submitDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                auditLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                auditDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                stationLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                stationDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                completeLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                completeDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                endLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_examine));
                progressTitle.setText("资料审核中…");
                progressContent.setText("请您的电话保持畅通，技术专业可能随时会与您联系");
                multifunctionButton.setVisibility(View.GONE);
                customerServiceButton.setVisibility(View.VISIBLE);
                customerServiceButton.setBackground(getResources().getDrawable(R.drawable.button_landing_background));
                customerServiceButton.setText("联系客服");
                break;
            case 3:
                startLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                submitDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                auditLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                auditDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                stationLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                stationDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                completeLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                completeDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                endLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_examine_fail));
                progressTitle.setText("资料审核失败");
                // Only status 3 shows errorMessage, the no-pass message passed in by
                // ProgressCallback, inside a formatted reason line.
                progressContent.setText(String.format(Locale.CHINA, "失败原因：%s", errorMessage));
                multifunctionButton.setVisibility(View.VISIBLE);
                // For status 3, onClick sends this button to loadApplyDetail so the application
                // can be edited.
                multifunctionButton.setText("修改资料");
                customerServiceButton.setVisibility(View.VISIBLE);
                customerServiceButton.setBackground(getResources().getDrawable(R.drawable.button_landing_background));
                customerServiceButton.setText("联系客服");
                break;
            case 4:
                startLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                submitDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                auditLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                auditDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                stationLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                stationDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                completeLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                completeDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                endLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_build));
                progressTitle.setText("网站建设中");
                progressContent.setText("技术人员正在紧锣密鼓的开发中，请耐心等待");
                multifunctionButton.setVisibility(View.GONE);
                customerServiceButton.setVisibility(View.VISIBLE);
                customerServiceButton.setBackground(getResources().getDrawable(R.drawable.button_landing_background));
                customerServiceButton.setText("联系客服");
                break;
            case 5:
                startLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                submitDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                auditLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                auditDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                stationLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                stationDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                completeLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                completeDot.setBackground(getResources().getDrawable(R.drawable.progress_select_dot));
                endLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_complete));
                progressTitle.setText("网站建设已完成");
                progressContent.setText("经过不懈的努力，您的网站已成功建设完成");
                multifunctionButton.setVisibility(View.VISIBLE);
                // For status 5 the same button opens MyWebActivity instead.
                multifunctionButton.setText("访问网站");
                customerServiceButton.setVisibility(View.VISIBLE);
                customerServiceButton.setBackground(getResources().getDrawable(R.drawable.button_landing_background));
                customerServiceButton.setText("联系客服");
                break;
            default:
                startLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                submitDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                auditLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                auditDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                stationLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                stationDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                completeLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                completeDot.setBackground(getResources().getDrawable(R.drawable.progress_un_select_dot));
                endLine.setBackgroundColor(getResources().getColor(R.color.progress_line_un_select_color));
                progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_noo));
                progressTitle.setText("获取进度失败");
                // The failure state shows the raw message as its content and hides both buttons,
                // leaving only back and pull-to-refresh.
                progressContent.setText(errorMessage);
                multifunctionButton.setVisibility(View.GONE);
                customerServiceButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Starts the chain that reopens an application. It shows its own dialog, held in a local
     * variable that shadows the activity's dialog field, and hands it to ApplyDetailCallback so
     * the same dialog stays up through the next request.
     */
    private void loadApplyDetail(ProgressModel progressModel) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog dialog = DialogUIUtils.showLoading(activity, "获取中...", true, false, false, true).show();
            ApiClient.getApplyDetail(progressModel.getApplyId(), new ApplyDetailCallback(this,dialog));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * Called from ApplyDetailCallback with the dialog still open. It requests the procedure list
     * for the application's type and passes both the dialog and the details on to
     * StationInfoCallback.
     */
    private void loadProcedureList(Dialog dialog, StationInfoModel stationInfoModel) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ApiClient.getProcedureList(stationInfoModel.getApplyType(), new StationInfoCallback(this, dialog, stationInfoModel));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * Maps a procedure id to its screen: 5 SelectSiteTypeActivity, 6 InstructionsActivity, 7
     * UploadBusinessLicenseActivity, 8 UploadIdCardFrontActivity, 9 UploadIdCardRearActivity. Any
     * other id returns without navigating. StationInfoCallback only passes ids from 5 to 9.
     */
    private void openProcedureActivity(WebProcedureApplyModel webProcedureApplyModel, ProcedureListModel procedure, StationInfoModel stationInfoModel) {
        Intent intent;
        if (procedure.getProcessId() == 5) {
            intent = new Intent(activity, SelectSiteTypeActivity.class);
        } else if (procedure.getProcessId() == 6) {
            intent = new Intent(activity, InstructionsActivity.class);
        } else if (procedure.getProcessId() == 7) {
            intent = new Intent(activity, UploadBusinessLicenseActivity.class);
        } else if (procedure.getProcessId() == 8) {
            intent = new Intent(activity, UploadIdCardFrontActivity.class);
        } else if (procedure.getProcessId() == 9) {
            intent = new Intent(activity, UploadIdCardRearActivity.class);
        } else {
            return;
        }
        // Every target screen receives the whole procedure-list model under applyModel and the
        // application id from the detail response under applyId.
        intent.putExtra("applyModel", webProcedureApplyModel);
        intent.putExtra("applyId", stationInfoModel.getApplyId());
        startActivity(intent);
    }


    /**
     * 进度回调. Shows the status and keeps the progress, also on the stored user so the station tab
     * routes on it. showDialog tells whether the first load's dialog is up or a pull-to-refresh runs.
     */
    static class ProgressCallback extends CallbackBase<WebsiteProgressActivity, ProgressModel> {
        boolean showDialog;

        ProgressCallback(WebsiteProgressActivity activity, boolean showDialog) {
            // No dialog is handed to the base class. The initial-load dialog is kept in the
            // activity's field and is dismissed in finishLoading instead.
            super(activity, null);
            this.showDialog = showDialog;
        }

        @Override
        protected void finishLoading(WebsiteProgressActivity activity) {
            // Undoes exactly what loadProgress set up: dismiss and re-enable for the first load,
            // or finishRefresh for a pull.
            if (showDialog) {
                DialogUIUtils.dismiss(activity.dialog);
                activity.refreshLayout.setEnabled(true);
            } else {
                activity.refreshLayout.finishRefresh();
            }
        }

        @Override
        protected void onSuccess(WebsiteProgressActivity activity, ProgressModel model) {
            // Kept on the activity for onClick's status checks, and saved with the user so the
            // value is still available after this screen closes.
            activity.progressModel = model;
            UserModel userModel = UserInfo.getInstance().getModel();
            userModel.setProgressModel(model);
            UserInfo.getInstance().saveUser(userModel);
            // The no-pass message is passed for every status but is displayed only in case 3.
            activity.showProgressStatus(model.getProcessStatus(), model.getNoPassMssage());
        }

        @Override
        protected void onError(WebsiteProgressActivity activity, String msg) {
            // Errors reuse the failure state with the server's message and also show that message
            // as a toast.
            activity.showProgressStatus(-1, msg);
            activity.showToast(msg);
        }
    }

    /**
     * 申请详情回调. Passes the application's details and the still open dialog on to the procedure
     * list request.
     */
    static class ApplyDetailCallback extends CallbackBase<WebsiteProgressActivity, StationInfoModel> {
        ApplyDetailCallback(WebsiteProgressActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        /**
         * The empty override replaces the base behaviour, so nothing is closed when this request
         * finishes and the dialog reaches StationInfoCallback still open.
         */
        @Override
        protected void finishLoading(WebsiteProgressActivity activity) {
        }

        @Override
        protected void onSuccess(WebsiteProgressActivity activity, StationInfoModel model) {
            activity.loadProcedureList(dialog, model);
        }

        @Override
        protected void onError(WebsiteProgressActivity activity, String message) {
            // On failure the chain stops here, so the shared dialog is dismissed before the base
            // error handling runs.
            DialogUIUtils.dismiss(dialog);
            super.onError(activity, message);
        }
    }

    /**
     * 流程列表回调. Reopens the application at its present step (for status 3 the step to correct);
     * when that step is none of the screens 5-9, it starts again at the first step, 5.
     */
    static class StationInfoCallback extends CallbackBase<WebsiteProgressActivity, WebProcedureApplyModel> {
        /**
         * Application details from the first request, which supply the present step id and the
         * applyId extra.
         */
        StationInfoModel stationInfo;

        StationInfoCallback(WebsiteProgressActivity activity, Dialog dialog, StationInfoModel stationInfo) {
            super(activity, dialog);
            this.stationInfo = stationInfo;
        }

        @Override
        protected void onSuccess(WebsiteProgressActivity activity, WebProcedureApplyModel model) {
            // One pass finds both candidates: present is the last item whose id matches the saved
            // step id, and first is the earliest item with id 5.
            ProcedureListModel present = null;
            ProcedureListModel first = null;
            for (ProcedureListModel item : model.getProcessList()) {
                if (item.getProcessId() == stationInfo.getPresentProcessId()) {
                    present = item;
                }
                if (item.getProcessId() == 5 && first == null) {
                    first = item;
                }
            }
            // Example: a presentProcessId of 7 that appears in the list opens
            // UploadBusinessLicenseActivity. A presentProcessId of 3, or an id absent from the
            // list, falls back to the id 5 item and opens SelectSiteTypeActivity.
            if (present == null || present.getProcessId() < 5 || present.getProcessId() > 9) {
                present = first;
            }
            // If the list has neither a usable present step nor an item with id 5, no screen is
            // opened.
            if (present != null) {
                activity.openProcedureActivity(model, present, stationInfo);
            }
        }
    }
}
