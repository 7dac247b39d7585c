/*
 * Shows a list of site categories fetched from the server and submits the user's choice as step 5
 * of the application flow. onCreate reads the apply model and applyId extras and finds the views.
 * setupViewsAndLoad then wires the RecyclerView and its adapter before starting the category
 * request, because SiteTypeLoadCallback writes the result into that adapter. Tapping next reads
 * the adapter's selection and sends it with step 5's number, and SiteTypeSubmitCallback then opens
 * the screen for the following step, passing the same model and applyId along.
 */
package com.obbevex.web_home.activity.station;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.SiteTypeAdapter;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.WebCategoryModel;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;

import java.util.List;

public class SelectSiteTypeActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Created in setupViewsAndLoad and read by both SiteTypeLoadCallback and the next button, so
     * it must exist before either of them runs.
     */
    SiteTypeAdapter siteTypeAdapter;
    private ImageView serviceButton;
    private Button nextButton;
    private RecyclerView siteTypeList;
    private WebProcedureApplyModel applyModel;
    private int applyId;

    /**
     * Maps process ids 5 to 10 to an activity and anything else to null. With a process list [5,
     * 6, ...], the step after 5 is 6, which resolves to InstructionsActivity.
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

    private void readIntentData() {
        applyModel = getIntent().getParcelableExtra("applyModel");
        applyId = getIntent().getIntExtra("applyId",0);
    }

    /**
     * Runs once from setupViewsAndLoad; with no network only a toast appears and no request is
     * made.
     */
    private void loadSiteTypes(){
        if(NetworkUtils.isNetworkAvailable(activity)){
            Dialog dialog = DialogUIUtils.showLoading(activity, "加载中...", true, false, false, true).show();
            ApiClient.getWebCategories(new SiteTypeLoadCallback(this,dialog));
        }else{
            showToast("网络异常，请检查网络连接！");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("选择网站类型");
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    public void setupViewsAndLoad() {
        // A LinearLayoutManager gives the default vertical list, and the RecyclerView lays out no
        // rows without a layout manager.
        siteTypeList.setLayoutManager(new LinearLayoutManager(activity));
        siteTypeAdapter = new SiteTypeAdapter();
        siteTypeList.setAdapter(siteTypeAdapter);
        nextButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        // The category request starts last, after the adapter is attached and the listeners are
        // set.
        loadSiteTypes();
    }

    public void findViews() {
        nextButton = findViewById(R.id.next);
        siteTypeList = findViewById(R.id.site_type_list);
        serviceButton = findViewById(R.id.customer_service);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps on the same view id are ignored before any branch runs.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.next:
                // Nothing is sent until a category is selected; without a selection the user only
                // sees a toast.
                WebCategoryModel siteTypeModel = siteTypeAdapter.getSelectedCategory();
                if(siteTypeModel != null){
                    submitSiteType(applyModel,siteTypeModel.getId());
                }else{
                    showToast("请选择网站类型");
                }
                break;
            case R.id.customer_service:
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
        setContentView(R.layout.activity_select_site_type);
        readIntentData();
        initViews();
        // Must run before setupViewsAndLoad, which uses siteTypeList, nextButton and
        // serviceButton.
        findViews();
        setupViewsAndLoad();
    }

    private void submitSiteType(WebProcedureApplyModel procedureApplyModel, int id) {
        if(NetworkUtils.isNetworkAvailable(activity)){
            Dialog dialog = DialogUIUtils.showLoading(activity,"保存中...", true, false, false, true).show();
            int nextProgramId = 0;
            String number = "";
            // The last entry with process id 5 wins: its number is sent, and the process id of the
            // entry after it becomes the next step. If no entry matches, number stays empty and
            // nextProgramId stays 0, so success opens no screen.
            for (int i = 0; i < procedureApplyModel.getProcessList().size(); i++) {

                if (procedureApplyModel.getProcessList().get(i).getProcessId() == 5) {
                    number = procedureApplyModel.getProcessList().get(i).getNumber();
                    nextProgramId = procedureApplyModel.getProcessList().get(i + 1).getProcessId();
                }
            }
            // The chosen category id is the only argument here taken from the user's choice;
            // number, step 5 and applyId identify the step, and the other literals are fixed.
            ApiClient.submitProcedureStep(UserInfo.getInstance().getModel().getId(),
                    UserInfo.getInstance().getModel().getPassword(),
                    number,
                    5,
                    0,id,0,"",
                    "","",0,applyId,
                    new SiteTypeSubmitCallback(this,dialog,nextProgramId,procedureApplyModel));
        }else{
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 网站类型列表加载结果，交给列表适配器
     */
    static class SiteTypeLoadCallback extends CallbackBase<SelectSiteTypeActivity, List<WebCategoryModel>> {

        SiteTypeLoadCallback(SelectSiteTypeActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(SelectSiteTypeActivity activity, List<WebCategoryModel> content) {
            // Hands the fetched list to the adapter, which also holds the selection that the next
            // button reads.
            activity.siteTypeAdapter.setData(content);
        }
    }

    /**
     * 提交网站类型(步骤5)，成功后进入下一步骤
     */
    static class SiteTypeSubmitCallback extends CallbackBase<SelectSiteTypeActivity, Object> {
        int nextStep;
        WebProcedureApplyModel model;

        SiteTypeSubmitCallback(SelectSiteTypeActivity activity, Dialog dialog, int nextStep, WebProcedureApplyModel model) {
            super(activity, dialog);
            this.nextStep = nextStep;
            this.model = model;
        }

        @Override
        protected void onSuccess(SelectSiteTypeActivity activity, Object content) {
            // A null intent, which comes from an unknown next step id, leaves the user on this
            // screen even though the step was accepted.
            Intent intent = activity.createIntentForStep(nextStep);
            if (intent != null) {
                activity.startActivity(intent.putExtra("applyModel", model).putExtra("applyId", activity.applyId));
            }
        }
    }
}
