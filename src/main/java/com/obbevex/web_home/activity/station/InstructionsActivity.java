/*
 * Shows the application instructions screen for step 6 of a step-based application flow and
 * submits that step when the user taps next. The apply model and applyId arrive as intent extras,
 * are read once in onCreate, and are forwarded unchanged to the next screen. submitApplication
 * looks up step 6 in the model's process list to get its number and the id of the step after it,
 * then sends the request. Once the request succeeds, InstructionsSubmitCallback maps that id to a
 * screen through createIntentForStep.
 */
package com.obbevex.web_home.activity.station;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;

public class InstructionsActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Maps a process id to the screen that handles it; for example, 7 gives
     * UploadBusinessLicenseActivity. Any id outside 5 to 10 returns null, including the 0 left
     * when step 6 is not found, and the callback then stays on this screen.
     */
    final Intent createIntentForStep(int step) {
        switch (step) {
            case 5:
                return new Intent(activity, SelectSiteTypeActivity.class);
            case 6:
                return new Intent(activity, InstructionsActivity.class);
            case 7:
                return new Intent(activity, UploadBusinessLicenseActivity.class);
            case 8:
                return new Intent(activity, UploadIdCardFrontActivity.class);
            case 9:
                return new Intent(activity, UploadIdCardRearActivity.class);
            case 10:
                return new Intent(activity, SiteCompleteActivity.class);
            default:
                return null;
        }
    }
    private ImageView serviceButton;
    private Button nextButton;
    private WebProcedureApplyModel applyModel;
    /**
     * Defaults to 0 when the launching intent carries no applyId extra.
     */
    private int applyId;

    private void readIntentData() {
        applyModel = getIntent().getParcelableExtra("applyModel");
        applyId = getIntent().getIntExtra("applyId",0);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("申请须知");
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    public void setupListeners() {

        nextButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
    }

    public void findViews() {
        nextButton = findViewById(R.id.next);
        serviceButton = findViewById(R.id.customer_service);
    }

    @Override
    public void onClick(View v) {
        // A tap that the helper reports as a fast repeat on the same view id is dropped before any
        // branch runs.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.next:
                submitApplication(applyModel);
                break;
            case R.id.customer_service:
                // Customer service opens HomeActivity with both isHome and isService set to true,
                // without finishing this screen.
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("isHome",true);
                intent.putExtra("isService",true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        readIntentData();
        initViews();
        // Must run before setupListeners, which attaches listeners to these buttons.
        findViews();
        setupListeners();
    }

    private void submitApplication(WebProcedureApplyModel procedureApplyModel) {
        if(NetworkUtils.isNetworkAvailable(activity)){
            // The loading dialog is shown before the request is built, and it is handed to the
            // callback along with the step data.
            Dialog dialog = DialogUIUtils.showLoading(activity,"保存中...", true, false, false, true).show();
            int nextProgramId = 0;
            String number = "";
            // Scans the whole list, and if several entries have process id 6 the last one wins.
            // For process ids [5, 6, 7] the match is at index 1, so number comes from that entry
            // and nextProgramId becomes 7. If none matches, number stays empty and nextProgramId
            // stays 0.
            for (int i = 0; i < procedureApplyModel.getProcessList().size(); i++) {

                if (procedureApplyModel.getProcessList().get(i).getProcessId() == 6) {
                    number = procedureApplyModel.getProcessList().get(i).getNumber();
                    nextProgramId = procedureApplyModel.getProcessList().get(i + 1).getProcessId();
                }
            }
            // Submits step 6 with applyId for the user held by UserInfo; the other positional
            // literals are fixed for this step.
            ApiClient.submitProcedureStep(UserInfo.getInstance().getModel().getId(),
                    UserInfo.getInstance().getModel().getPassword(),
                    number,
                    6,
                    0,0,1,"",
                    "","",0,applyId,
                    new InstructionsSubmitCallback(this,dialog,nextProgramId,procedureApplyModel));
        }else {
            // When offline, nothing is sent and no loading dialog is shown.
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 提交申请须知(步骤6)，成功后进入下一步骤
     */
    static class InstructionsSubmitCallback extends CallbackBase<InstructionsActivity, Object> {
        /**
         * Process id of the step after 6, resolved before the request so the callback needs no
         * access to the process list.
         */
        int nextStep;
        WebProcedureApplyModel model;

        InstructionsSubmitCallback(InstructionsActivity activity, Dialog dialog, int nextStep, WebProcedureApplyModel model) {
            super(activity, dialog);
            this.nextStep = nextStep;
            this.model = model;
        }

        @Override
        protected void onSuccess(InstructionsActivity activity, Object content) {
            Intent intent = activity.createIntentForStep(nextStep);
            if (intent != null) {
                // Uses the same extra keys that readIntentData reads, so the next screen receives
                // this model and applyId.
                activity.startActivity(intent.putExtra("applyModel", model).putExtra("applyId", activity.applyId));
            }
        }
    }
}
