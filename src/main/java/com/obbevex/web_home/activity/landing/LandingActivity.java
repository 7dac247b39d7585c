/*
 * Handles sign-in with a mobile number and password, counting failed password attempts (wrong or
 * malformed) in a static counter. When the last attempt fails, it stores a three-minute lock in
 * WebHomeApplication. While locked, the password field cannot take focus, and a scheduled executor
 * posts a message every 10 seconds to LockTimerHandler, which runs checkLockExpired to lift the
 * lock once the stored unlock time has passed. A login goes through LoginCallback, which saves the
 * user, then UserInfoCallback, which fetches fuller user data, records the entry type and closes
 * the screen. A second back press within two seconds exits the app.
 */
package com.obbevex.web_home.activity.landing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obbevex.web_home.datamodel.BaseApi;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.LogUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.PhoneUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LandingActivity extends ActivityBase implements View.OnClickListener {
    //注册按钮
    private Button registerButton;
    //退出按钮
    private ImageButton exitButton;
    //用户名
    private EditText userNameInput;
    //密码
    private EditText passwordInput;
    //登陆按钮
    private Button loginButton;
    //登陆页入口type
    private int entryType;
    //是否锁定状态
    private boolean locked = false;
    //锁定时间
    private long lockUntil;
    //锁定计时器
    private ScheduledExecutorService lockScheduler;
    /**
     * Used as msg.what both when the timer sends and when the handler checks, so the two must
     * match.
     */
    private int timerMessageCode = 100;
    //返回键再按一次退出APP
    private long lastBackPressTime = 0;
    private TextView resetPasswordView;
    /**
     * Static, so the attempts left carry over when this screen is closed and reopened within the
     * process; the value goes back to 5 only when a lock expires.
     */
    private static int loginAttemptsLeft = 5;

    /**
     * Created with the activity on the main thread, so its messages are handled there and
     * checkLockExpired can change views.
     */
    private LockTimerHandler timerHandler = new LockTimerHandler(this);

    // 锁定计时消息处理
    static class LockTimerHandler extends Handler {
        /**
         * Weak, so a pending timer message does not keep a finished activity alive.
         */
        WeakReference<LandingActivity> activityRef;

        LockTimerHandler(LandingActivity activity) {
            this.activityRef = new WeakReference<LandingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LandingActivity activity = activityRef.get();
            // Messages with any other what value are ignored.
            if (activity != null && msg.what == activity.timerMessageCode) {
                activity.checkLockExpired();
            }
        }
    }

    /**
     * Re-reads the unlock time from the application on every tick. Example: locked at time T with
     * unlock time T+180000; ticks come every 10 s, and the first tick at or after T+180000
     * unlocks, so the field can stay locked up to 10 s longer. A stored time of 0 gives a negative
     * remainder and unlocks at once.
     */
    private void checkLockExpired() {
        LogUtils.debug("LandingActivity", "checkLockExpired().");
        long systemTime = getSystemTime();
        lockUntil = WebHomeApplication.getInstance().getLoginUnlockTime();
        //锁定时间
        long tryAgain = lockUntil - systemTime;
        LogUtils.log("LandingActivity", "systemTime:" + systemTime + ",lockTime:" + lockUntil + ",tryAgain:" + tryAgain);

        if (systemTime == lockUntil || tryAgain <= 0)//判断是否过锁定时间
        {
            //解锁
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            passwordInput.findFocus();
            // 关闭计时器
            lockScheduler.shutdownNow();
            //重置动态PIN码剩余输入次数
            loginAttemptsLeft = 5;
            //重置动态PIN码输入是否锁定标志
            WebHomeApplication.getInstance().setLoginLocked(false);
            //重置动态PIN码请求锁定时间
            WebHomeApplication.getInstance().setLoginUnlockTime(0L);
            locked = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; other keys, such as volume, take the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //处理返回键
    private void handleBackPress() {
        // Example: a press at 0 ms shows the toast; another at 1500 ms exits, while one at 2500 ms
        // shows the toast again and restarts the two-second window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // 记录当前时间
            lastBackPressTime = System.currentTimeMillis();
            showToast("再点击一次退出应用程序");
        } else {
            // 退出程序
            WebHomeApplication.getInstance().exitApp();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps on the same view id are ignored.
        if (ClickUtils.isFastDoubleClick(v.getId()))
            return;

        switch (v.getId()) {
            // The exit button does the same as register: it opens RegisterActivity with the entry
            // type and closes this screen.
            case R.id.exit:
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.putExtra("type", entryType);
                startActivity(intent);
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.register:
                Intent registerIntent = new Intent(activity, RegisterActivity.class);
                registerIntent.putExtra("type", entryType);
                startActivity(registerIntent);
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.reset_password:
                ActivityNavigator.start(activity, ResetPasswordActivity.class);
                break;
            case R.id.landing:
                // 登陆
                String userName = userNameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (!userName.isEmpty() && !password.isEmpty()) {
                    if (!PhoneUtil.isMobileNumber(userName)) {
                        showToast("用户名错误,请输入您的手机号");
                    } else if (PhoneUtil.isValidPassword(password)) {
                        //登陆
                        login(userName, password);
                    } else {
                        showLoginError(true, "密码格式不正确");
                    }
                } else {
                    showToast("用户名或密码不能为空");
                }
                break;
        }

    }

    /**
     * bindViews must come before setListeners, which uses the views and may disable the password
     * field and start the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        //获取登陆入口
        readIntentType();
        //绑定View对象
        bindViews();
        //设置View对象的公共属性
        setListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lock's timer ends with this screen; a new login screen starts its own while locked.
        if (lockScheduler != null) {
            lockScheduler.shutdownNow();
        }
    }

    private void readIntentType() {
        //获取登陆页入口
        // Defaults to 0 when no "type" extra is given.
        entryType = getIntent().getIntExtra("type", 0);

    }

    /**
     * Besides wiring clicks, restores a lock stored by an earlier login screen: the field is
     * disabled and the timer restarted, and the first tick decides whether the lock has already
     * expired.
     */
    private void setListeners() {
        // 设置监听
        exitButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        resetPasswordView.setOnClickListener(this);
        //获取是否锁定标志
        locked = WebHomeApplication.getInstance().isLoginLocked();
        //获取锁定时间
        lockUntil = WebHomeApplication.getInstance().getLoginUnlockTime();
        //如果锁定了
        if (locked) {
            //设置禁止当前页面密码框输入
            passwordInput.setFocusable(false);
            //开启计时器
            startLockTimer();
        }
    }

    private void bindViews() {
        exitButton = findViewById(R.id.exit);
        registerButton = findViewById(R.id.register);
        userNameInput = findViewById(R.id.user_name);
        passwordInput = findViewById(R.id.password);
        loginButton = findViewById(R.id.landing);
        resetPasswordView = findViewById(R.id.reset_password);
    }

    /**
     * 获取时间
     *
     * @return 毫秒
     */
    public long getSystemTime() {
        // Wall-clock milliseconds, used both to set the unlock time and to check it.
        LogUtils.v("LandingActivity", "getSystemTime().");
        long time = System.currentTimeMillis();
        LogUtils.log("LandingActivity", "time:" + time);
        return time;
    }

    /**
     * 开启锁定计时器
     */
    public void startLockTimer() {
        // Each call creates a fresh single-thread executor kept in lockScheduler, which
        // checkLockExpired and onDestroy shut down. The first tick comes after 10 s and later ones
        // 10 s after the previous run; the task only posts to timerHandler, so no view is changed
        // off the main thread.
        LogUtils.debug("LandingActivity", "startLockTimer().");
        //初始化
        lockScheduler = Executors.newSingleThreadScheduledExecutor();
        //启动
        lockScheduler.scheduleWithFixedDelay(() -> timerHandler.sendEmptyMessage(timerMessageCode), 10, 10, TimeUnit.SECONDS);
    }

    /**
     * 锁定
     */

    public void lockLogin() {
        // 锁定解锁时间 3分钟 + 系统时间
        long lockTime = 3 * 60 * 1000 + getSystemTime();
        //设置请求锁定时间
        WebHomeApplication.getInstance().setLoginUnlockTime(lockTime);
        //设置锁定标志
        WebHomeApplication.getInstance().setLoginLocked(true);
        //开启锁定计时器
        startLockTimer();
    }

    /**
     * 当前密码框获取焦点
     */
    public boolean canAttemptLogin() {
        // Returns false only when one attempt or fewer is left, after locking for 3 × 60 × 1000 =
        // 180000 ms past now; otherwise it makes the password field editable and focused and
        // returns true.
        LogUtils.v("LandingActivity", "canAttemptLogin().");
        // A failure with the last attempt left (the fifth in a row) clears the password, stores and
        // starts the lock, and the field stops taking focus.
        if (loginAttemptsLeft <= 1) {
            showToast("您已连续输错5次密码,请3分钟后重试");
            passwordInput.setText("");
            //锁定登录
            lockLogin();
            //禁止编辑密码
            passwordInput.setFocusable(false);
            return false;
        }
        //允许编辑密码
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        //当前控件获取焦点
        passwordInput.requestFocus();
        return  true;
    }

    /**
     * Opens the loading dialog and hands it to LoginCallback, which keeps it open on success so
     * the same dialog covers the user info request.
     */
    private void login(String userName, String password) {
        //网络请求
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final Dialog dialog = DialogUIUtils.showLoading(this, "登录中...", true,
                    false, false, true).show();
            ApiClient.login(userName, password,
                    new LoginCallback(this, dialog));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * Runs after login succeeds and fetches the user info with accType 1 for the logged-in id,
     * passing the dialog along. Offline, the dialog is dismissed, showRegisterGuide is cleared and the
     * home screen opens.
     */
    void onLoginFinished(final Dialog dialog) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            int accType = 1;
            ApiClient.getUserInfo(UserInfo.getInstance().getModel().getId(), accType,
                    new UserInfoCallback(this, dialog));
        } else {
            DialogUIUtils.dismiss(dialog);
            //重置注册引导标志
            WebHomeApplication.getInstance().showRegisterGuide = false;
            //主页
            ActivityNavigator.start(activity, HomeActivity.class);
            //移除当前Activity
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }

    /**
     * Example from a counter of 5: failures one to four leave 4, 3, 2 and 1; the fifth sees 1,
     * locks and returns before counting. After the lock expires the counter is 5 again.
     */
    public void showLoginError(boolean isPassError, String message) {
        // 密码输入错误
        if (!canAttemptLogin()) {
            return;
        }
        if (isPassError) {
            showToast(message + ",请重新输入");
            loginAttemptsLeft--;
        }
    }

    /**
     * 登录回调. Success stores the returned user (with its Password) as logged in and hands the
     * still open dialog to onLoginFinished. Code 2 is a wrong password and counts as a failed attempt.
     */
    static class LoginCallback extends CallbackBase<LandingActivity, UserModel> {
        LoginCallback(LandingActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        /**
         * Left empty, so nothing here closes the dialog when the request completes; success passes
         * it on to onLoginFinished, and the code 2 and error paths dismiss it themselves.
         */
        @Override
        protected void finishLoading(LandingActivity activity) {
        }

        @Override
        protected void onSuccess(LandingActivity activity, UserModel model) {
            UserInfo.getInstance().saveUser(model);
            activity.onLoginFinished(dialog);
        }

        @Override
        protected void onRefused(LandingActivity activity, BaseApi<UserModel> baseApi) {
            // Other refusal codes fall to the base handling.
            if (baseApi.getCode() == 2) {
                DialogUIUtils.dismiss(dialog);
                activity.showLoginError(true, baseApi.getReason());
            } else {
                super.onRefused(activity, baseApi);
            }
        }

        @Override
        protected void onError(LandingActivity activity, String message) {
            // The dialog is closed before the base error handling runs.
            DialogUIUtils.dismiss(dialog);
            super.onError(activity, message);
        }
    }

    /**
     * 用户信息回调. Stores the fuller user (keeping Password and, if absent, progressModel), hands
     * the entry type to loginEntryType and closes this screen, so the screen that asked for the login
     * resumes and acts on it. Without an asking screen (type 0) the home screen opens.
     */
    static class UserInfoCallback extends CallbackBase<LandingActivity, UserModel> {
        UserInfoCallback(LandingActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(LandingActivity activity, UserModel model) {
            // A null model leaves the user as saved by LoginCallback.
            if (model != null) {
                UserInfo.getInstance().updateUser(model);
            }
            //重置注册引导标志
            WebHomeApplication.getInstance().showRegisterGuide = false;
            // Set before finishing, so it is already in place when the previous screen resumes.
            WebHomeApplication.getInstance().loginEntryType = activity.entryType;
            if (activity.entryType == 0) {
                ActivityNavigator.start(activity, HomeActivity.class);
            }
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }
}
