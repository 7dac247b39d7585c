/*
 * Runs the forgotten-password screen: the user enters a phone number, a new password twice, and an
 * SMS code. Getting a code is a single request, without the phone check that registration does
 * first, and a successful send starts a countdown on the button. Submitting checks the passwords
 * in order; resetPassword then checks the code and the network before opening a loading dialog and
 * calling the API. On success the screen closes.
 */
package com.obbevex.web_home.activity.landing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.PhoneUtil;
import com.obbevex.web_home.utils.ViewHelper;

public class ResetPasswordActivity extends ActivityBase implements View.OnClickListener {
    private EditText userNameInput;
    private EditText confirmPasswordInput;
    private EditText newPasswordInput;
    private EditText verificationCodeInput;
    private Button getCodeButton;
    private Button submitButton;

    /**
     * Replaced by a new ViewHelper after each successful code send.
     */
    ViewHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // initViews sets up the title bar views, which bindViews does not touch; listeners are
        // attached only after both have run.
        initViews();
        bindViews();
        setupListeners();
    }

    private void setupListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void bindViews() {
        userNameInput = findViewById(R.id.user_name);
        // R.id.password fills confirmPasswordInput and R.id.submit_password fills
        // newPasswordInput; on submit, only the value from submit_password is checked for format.
        confirmPasswordInput = findViewById(R.id.password);
        newPasswordInput = findViewById(R.id.submit_password);
        verificationCodeInput = findViewById(R.id.verification_code);
        getCodeButton = findViewById(R.id.get_verification_code);
        submitButton = findViewById(R.id.submit);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("忘记登录密码");
        updateView.setVisibility(View.GONE);
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setText("");
        // Clicks on the title bar's back view go to this activity's onClick.
        backView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps on the same view id are dropped before any check or request.
        if (ClickUtils.isFastDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.back:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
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

            case R.id.submit:
                // The phone number is read but not validated on this path; only the get-code path
                // checks its format.
                String phone = userNameInput.getText().toString().trim();
                String password = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                String verificationCode = verificationCodeInput.getText().toString().trim();
                // Checks run in order: new password present, confirmation present, new password
                // format, then equality. The first failure shows its toast and stops. Example:
                // both fields filled with different values that pass the format check gives the
                // mismatch toast, and nothing is sent.
                if (!password.isEmpty()) {
                    if (!confirmPassword.isEmpty()) {
                        if (PhoneUtil.isValidPassword(password)) {
                            if (password.equals(confirmPassword)) {
                                // confirmPassword equals password at this point, so the value sent
                                // is the same either way.
                                resetPassword(phone, confirmPassword, verificationCode);
                            } else {
                                showToast("新密码输入不一致");
                            }
                        } else {
                            showToast("新密码格式错误");
                        }
                    } else {
                        showToast("请输入确认密码");
                    }
                } else {
                    showToast("请输入新密码");
                }
                break;

        }
    }

    private void sendVerificationCode(String userName, Button getCodeButton) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog loadingDialog = DialogUIUtils.showLoading(this, "发送中...", true, false, false, true).show();
            // The third argument is 1 here, while the registration screen passes 0; the dialog
            // opened above is handed to ResetCodeCallback.
            ApiClient.sendVerificationCode(0, userName, 1, new ResetCodeCallback(this, loadingDialog, getCodeButton));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }


    private void resetPassword(String userName, String password, String verificationCode) {
        // An empty SMS code is caught only here, after all password checks in onClick have passed;
        // no dialog opens without both a code and a network.
        if (!verificationCode.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                Dialog loadingDialog = DialogUIUtils.showLoading(this, "重置中...", true, false, false, true).show();
                ApiClient.resetPassword(userName, password, verificationCode, new ResetPasswordCallback(this, loadingDialog));
            } else {
                showToast("网络异常，请检查网络连接！");
            }
        } else {
            showToast("请输入您收到的短信验证码");
        }
    }


    /**
     * 验证码发送回调. On success the button counts down 60 s before a new code can be asked for.
     */
    static class ResetCodeCallback extends CallbackBase<ResetPasswordActivity, Object> {
        Button getCodeButton;

        ResetCodeCallback(ResetPasswordActivity activity, Dialog dialog, Button getCodeButton) {
            super(activity, dialog);
            this.getCodeButton = getCodeButton;
        }

        @Override
        protected void onSuccess(ResetPasswordActivity activity, Object content) {
            activity.showToast("验证码已发送");
            activity.helper = new ViewHelper();
            activity.helper.startCountDown(getCodeButton);
        }
    }

    /**
     * 重置密码回调. On success this screen closes, back to the login.
     */
    static class ResetPasswordCallback extends CallbackBase<ResetPasswordActivity, Object> {
        ResetPasswordCallback(ResetPasswordActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(ResetPasswordActivity activity, Object content) {
            activity.showToast("密码重置成功，请重新登录");
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }
}
