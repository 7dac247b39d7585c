/*
 * Shows one recommended service, fetched by the caseId from the intent, as a title, subtitle,
 * description and a screen-width image, with an info panel over the image. The panel hides on a
 * downward drag and comes back on an upward one. Tapping the image toggles the panel, and hiding
 * it that way turns drag handling off until a tap shows it again. The site button opens customer
 * service for a logged-in user, or else the login screen with type 3. onResume then carries on
 * after login, either replaying that click or opening the register guide, based on flags held in
 * WebHomeApplication.
 */
package com.obbevex.web_home.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.obbevex.web_home.activity.landing.RegisterGuideActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.RecommendDataModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.ScreenWidthTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;


/**
 * 服务推荐详情页面
 */

public class ServiceRecommendationDataActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Becomes 0 when the intent has no "caseId".
     */
    private int caseId; // 传递数据
    /**
     * Package-private so the static callback can set it; stays null until a load succeeds.
     */
    RecommendDataModel model; // 返回服务推荐信息
    /**
     * These text views are package-private because the static RecommendDataCallback fills them.
     */
    TextView caseTitleView; // 标题
    TextView priceView; // 价格
    TextView instructionsView; // 使用说明
    private PhotoView imageView; // 图片
    private Button closeButton; // 底部关闭按钮
    private Button siteButton; // 访问网站、立即购买

    private ImageButton backButton; // 返回
    private ImageView customerServiceButton; // 咨询客服
    private LinearLayout websiteInfoLayout; // 遮罩层
    /**
     * Set only by an image tap that hides the panel; while it is true, drags no longer change the
     * panel.
     */
    private boolean infoHidden = false; // 是否信息被隐藏
    /**
     * startY anchors the current drag segment and currentY holds the latest move position, both in
     * pixels from the event.
     */
    float startY = 0.0f, currentY = 0.0f; // Y坐标

    /**
     * 根据手势显示或者隐藏购买信息
     */
    private void updateInfoVisibility() {
        // Only a strictly positive difference counts as a downward move; no movement counts as
        // upward and shows the panel.
        if (currentY - startY > 0) {
            // 向下滑动
            websiteInfoLayout.setVisibility(View.GONE);
        } else {
            // 向上滑动
            websiteInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void readCaseId() {
        caseId = getIntent().getIntExtra("caseId", 0);
    }

    private void setupListeners() {
        this.closeButton.setText("返回服务");
        this.closeButton.setOnClickListener(this);
        this.siteButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.customerServiceButton.setOnClickListener(this);
        this.imageView.setOnClickListener(this);
        // The request starts only after the views are bound and the listeners attached, so the
        // callback can fill them.
        loadData();
    }

    private void bindViews() {
        closeButton = findViewById(R.id.close);
        siteButton = findViewById(R.id.site);
        caseTitleView = findViewById(R.id.title);
        priceView = findViewById(R.id.web_price);
        instructionsView = findViewById(R.id.instructions);
        imageView = findViewById(R.id.image_url);
        backButton = findViewById(R.id.back);
        customerServiceButton = findViewById(R.id.customer_service);
        websiteInfoLayout = findViewById(R.id.layout_website_info);
    }

    /**
     * 获取服务推荐信息
     */
    private void loadData() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Kept in the base-class dialog field so RecommendDataCallback.finishLoading can
            // dismiss it.
            dialog = DialogUIUtils.showLoading(activity, "加载中...",
                    true, false, false, true).show();
            ApiClient.getServiceRecommendData(caseId, new RecommendDataCallback(this));
        } else {
            // No request is made and no dialog is shown, so the views keep their layout content.
            showToast("网络异常，请检查网络连接！");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Every touch on the window passes here before the child views get it, so a drag
                // anywhere on screen moves the panel.
                startY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentY = ev.getY();
                if (!infoHidden) {
                    updateInfoVisibility();
                }
                // The anchor moves only after a jump of more than 50; down at 300, move to 320
                // hides the panel and keeps anchor 300, move to 360 resets it to 360, then 340
                // gives -20 and shows the panel.
                if (Math.abs(currentY - startY) > 50) {
                    startY = currentY;
                }
                break;
            }
            default:
                break;
        }
        // The event is always passed on, so taps and scrolls still reach the views.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.site: {
                if (UserInfo.getInstance().isLogin()) {
                    // 已经登录，进入客服页面
                    ActivityNavigator.start(activity, CustomerServiceActivity.class);
                } else {
                    // 去登陆页面
                    Intent intent = new Intent(activity, LandingActivity.class);
                    // onResume compares WebHomeApplication.loginEntryType against this same value
                    // 3.
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
            }
            case R.id.close: { // 返回服务对应底部返回按钮
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            }
            case R.id.back: {
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            }
            case R.id.customer_service: {
                ActivityNavigator.start(activity, CustomerServiceActivity.class);
                break;
            }
            case R.id.image_url: {
                // Hiding by tap sets infoHidden so later drags can't bring the panel back; showing
                // by tap clears it.
                if (this.websiteInfoLayout.getVisibility() == View.VISIBLE) {
                    infoHidden = true;
                    this.websiteInfoLayout.setVisibility(View.GONE);
                } else {
                    infoHidden = false;
                    this.websiteInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_data);
        readCaseId();
        bindViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录后返回这个页面时，按状态继续之前的操作
        if (UserInfo.getInstance().isLogin()) {
            // When a register guide is pending it takes the place of replaying the site click.
            if (!WebHomeApplication.getInstance().showRegisterGuide) {
                // The site click is replayed only when loginEntryType is exactly 3. The replay still
                // passes through the repeat-click check.
                if (WebHomeApplication.getInstance().loginEntryType == 3) {
                    // 继续执行底部按钮的操作
                    onClick(siteButton);
                }
            } else {
                // showRegisterGuide is cleared first, so the next resume does not open the guide again.
                WebHomeApplication.getInstance().showRegisterGuide = false;
                // 去注册引导页面
                ActivityNavigator.start(activity, RegisterGuideActivity.class);
            }
            // Reset on every logged-in resume, so a later return does not replay the click again.
            WebHomeApplication.getInstance().loginEntryType = 0;
        }
    }

    /**
     * 加载网站图片
     * @param url 图片地址
     */
    public void loadImage(String url) {
        // url is a path relative to ApiClient.baseUrl.
        RequestCreator requestCreator = Picasso.get().load(ApiClient.baseUrl + url);
        requestCreator.transform(new RecommendImageTransformation(this));
        requestCreator.into(imageView);
    }

    /**
     * 服务推荐详情加载结果，填充标题、副标题、说明和图片
     */
    static class RecommendDataCallback extends CallbackBase<ServiceRecommendationDataActivity, RecommendDataModel> {

        RecommendDataCallback(ServiceRecommendationDataActivity activity) {
            super(activity, null);
        }

        @Override
        protected void finishLoading(ServiceRecommendationDataActivity activity) {
            // Dismisses the dialog opened in loadData.
            DialogUIUtils.dismiss(activity.dialog);
        }

        @Override
        protected void onSuccess(ServiceRecommendationDataActivity activity, RecommendDataModel model) {
            activity.model = model;
            activity.caseTitleView.setText(model.getTitle());
            // The subtitle is shown in the view laid out for the price.
            activity.priceView.setText(model.getSubTitle());
            activity.instructionsView.setText(model.getDescribe());
            // thumbContent is preferred over thumb; if both are empty, no image is requested.
            String image = !TextUtils.isEmpty(model.getThumbContent()) ? model.getThumbContent() : model.getThumb();
            if (!TextUtils.isEmpty(image)) {
                activity.loadImage(image);
            }
        }
    }

    /**
     * 图片按屏幕宽度等比缩放
     */
    static class RecommendImageTransformation extends ScreenWidthTransformation {
        /**
         * Only passes the activity to ScreenWidthTransformation and adds no behaviour of its own.
         */
        RecommendImageTransformation(ServiceRecommendationDataActivity activity) {
            super(activity);
        }
    }
}
