/*
 * Shows one website case, fetched by the caseId from the intent, as a title, a yen-prefixed price,
 * a range explanation and a screen-width image, with an info panel over the image. A downward drag
 * hides the panel and an upward drag shows it. Tapping the image toggles it, and hiding it by tap
 * turns drag handling off until a tap shows it again. The site button opens customer service when
 * logged in, or else the login screen with type 3. This class has no onResume, so nothing here
 * resumes the click after login.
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
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.WebsiteDataModel;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.ScreenWidthTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;


/**
 * 网站案例详情页面
 */

public class WebsiteDataActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Becomes 0 when the intent carries no "caseId".
     */
    private int caseId; // 传递数据
    /**
     * Package-private so WebsiteDataCallback can set it; null until a load succeeds.
     */
    WebsiteDataModel model; // 返回网站案例信息
    /**
     * Package-private so the static callback can fill these text views.
     */
    TextView caseTitleView; // 标题
    TextView priceView; // 价格
    TextView instructionsView; // 使用说明
    private PhotoView imageView; // 网站图片
    private Button closeButton; // 底部关闭按钮
    private Button siteButton; // 访问网站、立即购买

    private ImageButton backButton; // 返回
    private ImageView customerServiceButton; // 咨询客服
    private LinearLayout websiteInfoLayout; // 遮罩层
    /**
     * True only after a tap hides the panel; drags are ignored while it is set.
     */
    private boolean infoHidden = false; // 是否信息被隐藏
    /**
     * startY is the anchor of the current drag segment, and currentY is the latest move position.
     */
    float startY = 0.0f, currentY = 0.0f; // Y坐标

    /**
     * 根据手势显示或者隐藏购买信息
     */
    private void updateInfoVisibility() {
        // No movement counts as upward, so the panel is shown.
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
        this.closeButton.setText("返回案例");
        this.closeButton.setOnClickListener(this);
        this.siteButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.customerServiceButton.setOnClickListener(this);
        this.imageView.setOnClickListener(this);
        // Loads only after bindViews and the listeners are in place, so the callback finds its
        // views.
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
     * 获取网站信息
     */
    private void loadData() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Stored in the base-class field that WebsiteDataCallback.finishLoading dismisses.
            dialog = DialogUIUtils.showLoading(activity, "加载中...",
                    true, false, false, true).show();
            ApiClient.getWebsiteData(caseId, new WebsiteDataCallback(this));
        } else {
            // Without a network no request or dialog starts, and the layout text stays.
            showToast("网络异常，请检查网络连接！");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Taps on any view start here, so any drag on screen can move the panel.
                startY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentY = ev.getY();
                if (!infoHidden) {
                    updateInfoVisibility();
                }
                // The anchor moves after a jump of more than 50; down at 100, move to 130 hides
                // the panel with anchor 100, then 170 moves the anchor to 170.
                if (Math.abs(currentY - startY) > 50) {
                    startY = currentY;
                }
                break;
            }
            default:
                break;
        }
        // Always passes the event on so the child views still get their taps and scrolls.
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
                    // The value 3 marks which entry opened the login screen.
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
            }
            case R.id.close: { // 关闭对应底部返回按钮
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
                // A tap that hides the panel sets infoHidden so drags stop showing it; a tap that
                // shows it clears the flag.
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

    /**
     * 加载网站图片
     * @param url 图片地址
     */
    public void loadImage(String url) {
        // The url is appended to ApiClient.baseUrl, so it has to be a relative path.
        RequestCreator requestCreator = Picasso.get().load(ApiClient.baseUrl + url);
        requestCreator.transform(new WebsiteImageTransformation(this));
        requestCreator.into(imageView);
    }

    /**
     * 网站案例详情加载结果，填充标题、价格、说明和图片
     */
    static class WebsiteDataCallback extends CallbackBase<WebsiteDataActivity, WebsiteDataModel> {

        WebsiteDataCallback(WebsiteDataActivity activity) {
            super(activity, null);
        }

        @Override
        protected void finishLoading(WebsiteDataActivity activity) {
            // Closes the dialog loadData opened.
            DialogUIUtils.dismiss(activity.dialog);
        }

        @Override
        protected void onSuccess(WebsiteDataActivity activity, WebsiteDataModel model) {
            activity.model = model;
            activity.caseTitleView.setText(model.getTitle());
            // The price is shown with a yen sign in front, so companyPrice 1999 displays as
            // "¥1999".
            activity.priceView.setText("¥" + model.getCompanyPrice());
            activity.instructionsView.setText(model.getRangeExplain());
            // Uses thumbContent when present, falls back to thumb, and skips loading when both are
            // empty.
            String image = !TextUtils.isEmpty(model.getThumbContent()) ? model.getThumbContent() : model.getThumb();
            if (!TextUtils.isEmpty(image)) {
                activity.loadImage(image);
            }
        }
    }

    /**
     * 图片按屏幕宽度等比缩放
     */
    static class WebsiteImageTransformation extends ScreenWidthTransformation {
        /**
         * Only forwards the activity to ScreenWidthTransformation.
         */
        WebsiteImageTransformation(WebsiteDataActivity activity) {
            super(activity);
        }
    }
}
