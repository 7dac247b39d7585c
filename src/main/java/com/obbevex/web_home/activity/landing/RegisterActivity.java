/*
 * Runs the phone-number sign-up screen: the user types a phone number, password and SMS code, asks
 * for the code, then submits. Asking for a code is two chained requests: the number is checked
 * first, and only if that succeeds is the code sent, using the same loading dialog. Registering
 * stores the returned user and moves on to the supplementary information screen, carrying the
 * entry type read from the starting intent. The shared application flag showRegisterGuide is
 * cleared when an already logged-in user arrives and set after a new registration.
 */
package com.obbevex.web_home.activity.landing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.PhoneUtil;
import com.obbevex.web_home.utils.ResourceUtil;
import com.obbevex.web_home.utils.ViewHelper;

import java.lang.ref.WeakReference;

public class RegisterActivity extends ActivityBase implements View.OnClickListener {
    private ImageButton backButton;
    private TextView landingView;
    private EditText userNameInput;
    private EditText passwordInput;
    private EditText verificationCodeInput;
    private Button getCodeButton;
    private Button registerButton;
    private TextView treatyView;
    /**
     * Replaced by a new ViewHelper after each successful code send; it drives the countdown on the
     * get-code button.
     */
    ViewHelper helper;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long lastBackPressTime = 0;

    /**
     * Entry type from the starting intent's "type" extra, 0 when absent; passed on unchanged to
     * LandingActivity and SupplementaryInformationActivity.
     */
    int entryType;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within two seconds exits the app
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second one
                // exits. A second press at 12500 ms is 2500 ms later, so it only restarts the
                // window and shows the hint again.
                lastBackPressTime = System.currentTimeMillis();
                showToast("再点击一次退出应用程序");
            } else {
                WebHomeApplication.getInstance().exitApp();
            }
            // Back is consumed in both branches, so the default back handling never runs for this
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentType() {
        entryType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        readIntentType();
        // Views must be bound before setupTreatyText, which attaches listeners to them.
        bindViews();
        setupTreatyText();
    }

    /**
     * Besides building the agreement text, this sets this activity as the click listener for the
     * back, login, get-code and register views.
     */
    private void setupTreatyText() {
        backButton.setOnClickListener(this);
        landingView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        String text = ResourceUtil.getString(R.string.treaty);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        TreatySpan clickableSpan = new TreatySpan(this);
        // indexOf returns -1 when the marker is absent, and the test requires a position above 0,
        // so the link is added only when the marker appears after the first character.
        if (text.indexOf("《用户协议》") > 0) {
            // 6 is the length of 《用户协议》 including both brackets, so the span covers the whole
            // bracketed title; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
            // span.
            builder.setSpan(clickableSpan, text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the title
        // would not respond to clicks.
        treatyView.setMovementMethod(LinkMovementMethod.getInstance());
        treatyView.setText(builder);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        landingView = findViewById(R.id.landing);
        userNameInput = findViewById(R.id.user_name);
        passwordInput = findViewById(R.id.password);
        verificationCodeInput = findViewById(R.id.verification_code);
        getCodeButton = findViewById(R.id.get_verification_code);
        registerButton = findViewById(R.id.register);
        treatyView = findViewById(R.id.treaty);
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps on the same view id are dropped before any validation or request
        // runs.
        if (ClickUtils.isFastDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.get_verification_code:

                String userName = userNameInput.getText().toString().trim();

                if (!userName.isEmpty()) {
                    if (PhoneUtil.isPhoneNumber(userName)) {
                        sendVerificationCode(userName, getCodeButton);
                    } else {
                        showToast("您输入的手机号格式不正确,请重新输入");
                    }
                } else {
                    showToast("请输入您的手机号");
                }
                break;
            case R.id.register:
                String name = userNameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String verificationCode = verificationCodeInput.getText().toString().trim();

                // Checks run in this order: both fields present, then phone format, then password
                // format. An empty SMS code is caught only later, in registerAccount.
                if (!name.isEmpty() && !password.isEmpty()) {
                    if (PhoneUtil.isPhoneNumber(name)) {
                        if (PhoneUtil.isValidPassword(password)) {
                            registerAccount(name, password, verificationCode);
                        } else {
                            showToast("密码格式不正确,请重新输入");
                        }
                    } else {
                        showToast("您输入的手机号格式不正确,请重新输入");
                    }
                } else {
                    showToast("用户名或密码不能为空");
                }

                break;
            case R.id.landing:
                // The login screen receives the same entry type, and this screen is closed through
                // the application object.
                Intent intent = new Intent(activity, LandingActivity.class);
                intent.putExtra("type", entryType);
                startActivity(intent);
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.back:
                // Back closes the whole app, the same as a second hardware back press.
                WebHomeApplication.getInstance().exitApp();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A user who is already logged in when this screen resumes is sent straight to
        // HomeActivity, with the registration guide flag cleared first.
        if (UserInfo.getInstance().isLogin()) {
            WebHomeApplication.getInstance().showRegisterGuide = false;
            ActivityNavigator.start(activity, HomeActivity.class);
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }

    /**
     * First step of requesting a code. It opens the dialog and checks the phone number;
     * RegisterPhoneCheckCallback continues to checkVerificationCode on success. With no network,
     * no dialog is opened.
     */
    private void sendVerificationCode(String userName, Button getCodeButton) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog loadingDialog = DialogUIUtils.showLoading(this, "发送中...", true, false, false, true).show();
            ApiClient.checkPhone(userName, new RegisterPhoneCheckCallback(this, loadingDialog, userName, getCodeButton));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * Second step: sends the SMS code for the already checked number, reusing the dialog opened in
     * sendVerificationCode. The third argument is 0 here, while the reset screen passes 1. With no
     * network, the dialog it was given must be dismissed here, because no callback will run.
     */
    private void checkVerificationCode(String userName, Button getCodeButton, Dialog loadingDialog) {

        if (NetworkUtils.isNetworkAvailable(activity)) {
            ApiClient.sendVerificationCode(0, userName, 0, new RegisterCodeCallback(this, loadingDialog, getCodeButton));
        } else {
            DialogUIUtils.dismiss(loadingDialog);
            showToast("网络异常，请检查网络连接！");
        }
    }


    /**
     * Reached only after the phone and password checks in onClick. An empty code stops here with a
     * toast, and no dialog opens unless both a code and a network are present.
     */
    private void registerAccount(String userName, String password, String verificationCode) {
        if (!verificationCode.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                Dialog loadingDialog = DialogUIUtils.showLoading(this, "注册中...", true, false, false, true).show();
                ApiClient.register(userName, password, verificationCode, new RegisterCallback(this, loadingDialog));
            } else {
                showToast("网络异常，请检查网络连接！");
            }
        } else {
            showToast("请输入您收到的短信验证码");
        }
    }

    /**
     * 用户协议链接: opens the user agreement.
     */
    static class TreatySpan extends ClickableSpan {
        /**
         * Weak, so the span held in the TextView's text does not keep a finished activity alive;
         * if the reference has been cleared, a tap does nothing.
         */
        WeakReference<RegisterActivity> activityRef;

        TreatySpan(RegisterActivity activity) {
            this.activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void onClick(View widget) {
            RegisterActivity activity = activityRef.get();
            if (activity != null) {
                ActivityNavigator.start(activity, UserAgreementActivity.class);
            }
        }
    }

    /**
     * 手机号检查回调. A free number goes on to the code request with the still open dialog; a refused
     * one (e.g. already registered) shows the reason.
     */
    static class RegisterPhoneCheckCallback extends CallbackBase<RegisterActivity, Object> {
        String userName;
        Button getCodeButton;

        RegisterPhoneCheckCallback(RegisterActivity activity, Dialog dialog, String userName, Button getCodeButton) {
            super(activity, dialog);
            this.userName = userName;
            this.getCodeButton = getCodeButton;
        }

        /**
         * Empty, so no finishing step runs when the phone check completes, because the same dialog
         * is handed on to checkVerificationCode.
         */
        @Override
        protected void finishLoading(RegisterActivity activity) {
        }

        @Override
        protected void onSuccess(RegisterActivity activity, Object content) {
            // dialog is the inherited field set by the super constructor; the code request's
            // callback takes it over.
            activity.checkVerificationCode(userName, getCodeButton, dialog);
        }

        @Override
        protected void onError(RegisterActivity activity, String message) {
            // On failure the chain stops here, so the dialog is dismissed before the base error
            // handling runs.
            DialogUIUtils.dismiss(dialog);
            super.onError(activity, message);
        }
    }

    /**
     * 验证码发送回调. On success the button counts down 60 s before a new code can be asked for.
     */
    static class RegisterCodeCallback extends CallbackBase<RegisterActivity, Object> {
        Button getCodeButton;

        RegisterCodeCallback(RegisterActivity activity, Dialog dialog, Button getCodeButton) {
            super(activity, dialog);
            this.getCodeButton = getCodeButton;
        }

        @Override
        protected void onSuccess(RegisterActivity activity, Object content) {
            activity.showToast("验证码已发送");
            // A fresh ViewHelper replaces any earlier one on each successful send.
            activity.helper = new ViewHelper();
            activity.helper.startCountDown(getCodeButton);
        }
    }

    /**
     * 注册回调. Stores the new user as logged in, marks the registration guide to open once, and
     * continues to the supplementary information with the entry type; this screen is finished.
     */
    static class RegisterCallback extends CallbackBase<RegisterActivity, UserModel> {
        RegisterCallback(RegisterActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(RegisterActivity activity, UserModel model) {
            // The user is saved before the next screen starts, so screens that test
            // UserInfo.isLogin() in onResume, such as RegisterGuideActivity, see a logged-in user.
            UserInfo.getInstance().saveUser(model);
            // 注册完成后打开一次注册引导
            WebHomeApplication.getInstance().showRegisterGuide = true;
            Intent intent = new Intent(activity, SupplementaryInformationActivity.class);
            intent.putExtra("type", activity.entryType);
            activity.startActivity(intent);
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }
}
