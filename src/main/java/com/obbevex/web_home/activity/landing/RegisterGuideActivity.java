/*
 * Shows a guide after registration: a company name and a QR code fetched from the server, plus a
 * customer service button and a close button. The config section starts hidden, and only the
 * callback's onSuccess makes it visible. For logged-in users, onResume reads and resets two shared
 * application fields, showRegisterGuide and loginEntryType, which decide whether the guide is
 * started again or customer service is opened.
 */
package com.obbevex.web_home.activity.landing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.RegisterGuideModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

public class RegisterGuideActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Package-visible because the static callback sets these three views directly.
     */
    RelativeLayout configLayout;
    ImageView qrCodeView;
    TextView companyNameView;
    private Button customerServiceButton;
    private ImageButton closeButton;


    private void setupViews() {
        configLayout.setVisibility(View.GONE);
        customerServiceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Loading starts after the listeners are set; with no network only a toast appears, and
        // the section stays hidden.
        loadGuideData();
    }

    private void bindViews() {
        configLayout = findViewById(R.id.config);
        qrCodeView = findViewById(R.id.QrCode);
        companyNameView = findViewById(R.id.company_name);
        customerServiceButton = findViewById(R.id.customer_service);
        closeButton = findViewById(R.id.close);
    }

    private void loadGuideData() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog loadingDialog = DialogUIUtils.showLoading(this, "加载中...",
                    true, false, false, true).show();
            ApiClient.getRegisterGuide(new RegisterGuideCallback(this, loadingDialog));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(v.getId()))
            return;
        switch (v.getId()) {
            case R.id.customer_service:
                // Also reached from onResume when the entry type is 4.
                ActivityNavigator.start(activity,CustomerServiceActivity.class);
                break;
            case R.id.close:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_guide);
        // bindViews must run first, since setupViews uses the bound views.
        bindViews();
        setupViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (UserInfo.getInstance().isLogin()) {
         // showRegisterGuide is consumed here: it is cleared, and this same activity is started again.
         if(WebHomeApplication.getInstance().showRegisterGuide){
             WebHomeApplication.getInstance().showRegisterGuide=false;
             // Starts a second RegisterGuideActivity on top of this one. The flag is cleared
             // first, so the new instance's onResume takes the other branch and does not start
             // another copy.
             ActivityNavigator.start(activity, RegisterGuideActivity.class);
         }else {
             // Only an exact entry type of 4 opens customer service. It goes through onClick, so
             // ClickUtils.isFastDoubleClick can still drop it.
             if(WebHomeApplication.getInstance().loginEntryType==4){
               onClick(customerServiceButton);
             }
         }
            // The entry type is reset on every logged-in resume, whichever branch ran. When not logged
            // in, it is left as it is.
            WebHomeApplication.getInstance().loginEntryType=0;
        }
    }

    /**
     * 注册引导回调. Shows the config section with the company name and the QR code image.
     */
    static class RegisterGuideCallback extends CallbackBase<RegisterGuideActivity, RegisterGuideModel> {
        RegisterGuideCallback(RegisterGuideActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(RegisterGuideActivity activity, RegisterGuideModel model) {
            activity.configLayout.setVisibility(View.VISIBLE);
            activity.companyNameView.setText(model.getCompanyName());
            // The image URL is ApiClient.baseUrl followed directly by the returned QR path, with
            // nothing inserted between them; Picasso loads it asynchronously into qrCodeView.
            Picasso.get().load(ApiClient.baseUrl + model.getQrCode()).into(activity.qrCodeView);
        }
    }
}
