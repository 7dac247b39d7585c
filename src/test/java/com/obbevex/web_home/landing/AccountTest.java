/*
 * Covers the account screens against the test server: login from the my tab, registration with an
 * SMS code and the supplementary information screen, the one-time registration guide, the
 * agreement link, password reset, and the refusals each form gives for bad input. Accounts are
 * prepared with register or loginAs, and server.lastCode gives the code the server last issued for
 * a number. Results are checked on the UserInfo singleton and on the server's record fetched with
 * post("api/user"). openAreaDialog and pickArea drive the area dialog by list position, its tabs
 * following the chosen levels.
 */
package com.obbevex.web_home.landing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.obbevex.web_home.activity.landing.RegisterActivity;
import com.obbevex.web_home.activity.landing.RegisterGuideActivity;
import com.obbevex.web_home.activity.landing.ResetPasswordActivity;
import com.obbevex.web_home.activity.landing.SupplementaryInformationActivity;
import com.obbevex.web_home.activity.landing.UserAgreementActivity;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: login, registration with supplementary information and the guide after it, agreement, password reset. */
public class AccountTest extends ServerTestBase {

    // ---- login, registration, agreement, password reset ----

    /** Login from the my tab stores the user and the home screen then opens the my tab. */
    @Test
    public void loginFromMyTabOpensMyTab() {
        // The account is created on the server first, so only the login itself is under test.
        register("13800000001", "abc123");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.tab_my);
        LandingActivity landing = next(home.get(), LandingActivity.class);
        // Home is paused while the login screen is in front and resumed afterwards. The resume is
        // when it must switch to the my tab.
        home.pause();
        login(landing, "13800000001", "abc123");
        await(landing::isFinishing);
        // initUserInfo runs before the checks, so they see the user as that call sets it up after
        // the login.
        UserInfo.getInstance().initUserInfo();
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals("13800000001", UserInfo.getInstance().getModel().getTelephone());
        home.resume();
        // "我的" is the tag of the my tab's fragment.
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag("我的").isVisible());
    }

    /** Registration: code request with countdown, register, supplementary information stored on the user. */
    @Test
    public void registrationWithSupplementaryInformation() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.tab_my);
        LandingActivity landing = next(home, LandingActivity.class);
        tap(landing, R.id.register);
        RegisterActivity register = next(landing, RegisterActivity.class);
        type(register, R.id.user_name, "13800000002");
        tap(register, R.id.get_verification_code);
        TextView codeButton = register.findViewById(R.id.get_verification_code);
        // The code button is disabled once the countdown starts, and the toast confirms the
        // request succeeded.
        await(() -> !codeButton.isEnabled());
        assertEquals("验证码已发送", toast());
        type(register, R.id.verification_code, server.lastCode("13800000002"));
        type(register, R.id.password, "abc123");
        tap(register, R.id.register);
        // A successful registration finishes the register screen and starts the supplementary
        // information screen.
        await(register::isFinishing);
        SupplementaryInformationActivity info = next(register, SupplementaryInformationActivity.class);
        type(info, R.id.company_name, "星光公司");
        type(info, R.id.operator, "张三");
        type(info, R.id.duty_name, "经理");
        // The address row becomes clickable only after its area data has loaded, so the dialog
        // cannot be opened before then.
        await(() -> info.findViewById(R.id.layout_address).isClickable());
        ListView list = openAreaDialog(info);
        // Picking the first row at each of the three levels gives the address checked below:
        // province, city and district joined by spaces.
        pickArea(list, 0, 2);
        pickArea(list, 0, 3);
        pickArea(list, 0, 0);
        assertTrue(shows(info.findViewById(R.id.address), "北京市 北京市 东城区"));
        uploadAvatar(info);
        tap(info, R.id.submit);
        await(info::isFinishing);
        // started returns the intent the finished screen started for HomeActivity, and a new home
        // is built from it.
        ActivityController<HomeActivity> homeAgain = Robolectric.buildActivity(HomeActivity.class, started(info, HomeActivity.class)).setup();
        // The server's record is fetched by the user's id and its Content object compared field by
        // field. The uploaded avatar is stored as a path under /upload/.
        JsonObject user = post("api/user", "userId", "" + UserInfo.getInstance().getModel().getId()).getAsJsonObject("Content");
        assertEquals("星光公司", user.get("CompanyName").getAsString());
        assertEquals("张三", user.get("UserName").getAsString());
        assertEquals("经理", user.get("DutyName").getAsString());
        assertEquals("东城区", user.get("AddreArea").getAsString());
        assertTrue(user.get("Avatar").getAsString().startsWith("/upload/"));
        assertEquals("星光公司", UserInfo.getInstance().getModel().getCompanyName());

        // after a registration home opens the guide once: company name, QR picture, customer service, close
        RegisterGuideActivity guide = next(homeAgain.get(), RegisterGuideActivity.class);
        await(() -> shows(guide.findViewById(R.id.company_name), "云帆网络科技有限公司"));
        ImageView qr = guide.findViewById(R.id.QrCode);
        await(() -> qr.getDrawable() != null);
        tap(guide, R.id.customer_service);
        started(guide, CustomerServiceActivity.class);
        tap(guide, R.id.close);
        assertTrue(guide.isFinishing());
        // After the guide is closed, a pause and resume of home must not start it again. The loop
        // drains every intent home started and fails on any that names the guide.
        homeAgain.pause().resume();
        for (Intent opened; (opened = shadowOf(homeAgain.get()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(opened.getComponent()).contains("RegisterGuide"));
        }
    }

    /** The treaty text's 《用户协议》 link opens the agreement; its back closes it. */
    @Test
    public void treatyLinkOpensUserAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView treaty = register.findViewById(R.id.treaty);
        Spanned text = (Spanned) treaty.getText();
        // The treaty text is Spanned. Its first ClickableSpan must cover exactly 《用户协议》, and
        // calling its onClick stands for a tap on the link.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(treaty);
        UserAgreementActivity agreement = next(register, UserAgreementActivity.class);
        tap(agreement, R.id.back);
        assertTrue(agreement.isFinishing());
    }

    /** After a reset the old password fails and the new one logs in. */
    @Test
    public void passwordResetReplacesPassword() {
        register("13800000003", "abc123");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        tap(landing, R.id.reset_password);
        ResetPasswordActivity reset = next(landing, ResetPasswordActivity.class);
        type(reset, R.id.user_name, "13800000003");
        tap(reset, R.id.get_verification_code);
        // The wait needs both the issued code and the disabled button, so the code is read only
        // after the server has issued it.
        await(() -> server.lastCode("13800000003") != null && !reset.findViewById(R.id.get_verification_code).isEnabled());
        type(reset, R.id.verification_code, server.lastCode("13800000003"));
        // The new password is typed into both fields, which must match.
        type(reset, R.id.submit_password, "xyz789");
        type(reset, R.id.password, "xyz789");
        tap(reset, R.id.submit);
        await(reset::isFinishing);
        // The login screen was left open under the reset screen and is reused here: the old
        // password must fail and the new one log in.
        login(landing, "13800000003", "abc123");
        await(() -> toast().equals("密码错误,请重新输入"));
        login(landing, "13800000003", "xyz789");
        await(landing::isFinishing);
        assertTrue(UserInfo.getInstance().isLogin());
    }

    // ---- rules and error paths ----

    /** Empty fields, a non-mobile number and a badly formed password each give their toast and send nothing. */
    @Test
    public void loginFormatChecksSendNothing() {
        register("13800000011", "abc123");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The empty user name is refused before any request.
        login(landing, "", "abc123");
        assertEquals("用户名或密码不能为空", toast());
        // A number that does not begin with 1 is refused as not a mobile number. settle runs
        // pending main-thread work before the toast is read.
        login(landing, "23800000011", "abc123");
        settle();
        assertEquals("用户名错误,请输入您的手机号", toast());
        // A three-character password fails the format check.
        login(landing, "13800000011", "abc");
        settle();
        assertEquals("密码格式不正确,请重新输入", toast());
        assertFalse(UserInfo.getInstance().isLogin());
    }

    /** Wrong passwords are counted; then the field locks for 3 minutes, also on a new login screen, and unlocks after. */
    @Test
    public void wrongPasswordsLockLoginForThreeMinutes() {
        register("13800000012", "abc123");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Four wrong passwords each give the wrong-password toast. ShadowToast.reset clears the
        // last toast, so each await sees the new one and not the previous one.
        for (int i = 0; i < 4; i++) {
            login(landing, "13800000012", "wrong1");
            await(() -> toast().equals("密码错误,请重新输入"));
            ShadowToast.reset();
        }
        // before is taken just ahead of the fifth attempt, which bounds the lock. The unlock time
        // minus before must be at least 180000 ms, three minutes, and at most that plus the time
        // the attempt took.
        long before = System.currentTimeMillis();
        login(landing, "13800000012", "wrong1");
        await(() -> toast().equals("您已连续输错5次密码,请3分钟后重试"));
        long lock = WebHomeApplication.getInstance().getLoginUnlockTime() - before;
        assertTrue(lock >= 180_000 && lock <= 180_000 + System.currentTimeMillis() - before);
        assertFalse(landing.findViewById(R.id.password).isFocusable());
        // A new login screen reads the lock from the application, so its password field starts
        // locked as well.
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        EditText password = again.findViewById(R.id.password);
        assertFalse(password.isFocusable());
        // the lock and its 10-second check run on the wall clock: the 3 minutes are made up
        WebHomeApplication.getInstance().setLoginUnlockTime(System.currentTimeMillis());
        long end = System.nanoTime() + 40_000_000_000L;
        while (!password.isFocusable() && System.nanoTime() < end) {
            settle();
        }
        assertTrue(password.isFocusable());
        login(again, "13800000012", "wrong1");
        await(() -> toast().equals("密码错误,请重新输入"));
    }

    /** Registration refusals: phone checks, a taken number, a missing or wrong code, a bad password; the code button counts down and works again. */
    @Test
    public void registrationRefusalsAndCodeCountdown() {
        // This number is registered first so that it can be refused later as taken.
        register("13800000014", "abc123");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView codeButton = register.findViewById(R.id.get_verification_code);
        // An empty number asks for the number. Seven digits give the format toast.
        tap(codeButton);
        assertEquals("请输入您的手机号", toast());
        type(register, R.id.user_name, "1380000");
        tap(codeButton);
        assertEquals("您输入的手机号格式不正确,请重新输入", toast());
        type(register, R.id.user_name, "13800000014");
        tap(codeButton);
        // A taken number is refused by the server, and the button stays enabled for another try.
        await(() -> toast().equals("该手机号已注册"));
        assertTrue(codeButton.isEnabled());
        type(register, R.id.user_name, "13800000015");
        tap(codeButton);
        await(() -> !codeButton.isEnabled());
        String first = server.lastCode("13800000015");
        // idleFor advances the main looper. After 30 s the button still shows a count such as
        // digits followed by s, and after 31 s more it is back to 获取验证码. The countdown therefore
        // lasts more than 30 and at most 61 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(codeButton.getText().toString().matches("\\d+s"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", codeButton.getText().toString());
        ShadowToast.reset();
        // ShadowToast.reset beforehand lets the await below see the toast of this second request
        // only.
        tap(codeButton);
        // the app's answer, not only the stand-in's new code: its toast would come after the next ones
        await(() -> toast().equals("验证码已发送"));
        // The second request issues a different code from the first.
        assertNotEquals(first, server.lastCode("13800000015"));
        type(register, R.id.password, "abc123");
        tap(register, R.id.register);
        // With no code typed, registration is refused before any request.
        assertEquals("请输入您收到的短信验证码", toast());
        // The typed code must differ from the issued one: it is 000000 unless the server issued
        // exactly that, and then 111111.
        type(register, R.id.verification_code, "000000".equals(server.lastCode("13800000015")) ? "111111" : "000000");
        tap(register, R.id.register);
        await(() -> toast().equals("验证码错误"));
        // A short password is refused locally, whatever code is typed.
        type(register, R.id.password, "abc");
        tap(register, R.id.register);
        assertEquals("密码格式不正确,请重新输入", toast());
        // A taken number with a well-formed password gets past the local checks and is refused by
        // the server. The screen stays open.
        type(register, R.id.user_name, "13800000014");
        type(register, R.id.password, "abc123");
        tap(register, R.id.register);
        await(() -> toast().equals("该手机号已注册"));
        assertFalse(register.isFinishing());
    }

    /** Password reset refuses mismatched and badly formed passwords and a wrong code. */
    @Test
    public void passwordResetRefusals() {
        register("13800000016", "abc123");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.user_name, "13800000016");
        // No code was requested for this number in this test, so once both passwords pass the
        // local checks the server refuses 123456.
        type(reset, R.id.verification_code, "123456");
        type(reset, R.id.submit_password, "xyz789");
        type(reset, R.id.password, "xyz780");
        tap(reset, R.id.submit);
        assertEquals("新密码输入不一致", toast());
        // Two matching but too-short passwords fail the format check before any request.
        type(reset, R.id.submit_password, "xy");
        type(reset, R.id.password, "xy");
        tap(reset, R.id.submit);
        assertEquals("新密码格式错误", toast());
        type(reset, R.id.submit_password, "xyz789");
        type(reset, R.id.password, "xyz789");
        tap(reset, R.id.submit);
        await(() -> toast().equals("验证码错误"));
        assertFalse(reset.isFinishing());
    }

    /** In the area dialog a tab goes back a level: the list reloads that level and the later tabs go. */
    @Test
    public void areaDialogTabsGoBackALevel() {
        // loginAs logs in directly, so the supplementary information screen has a user to work on.
        loginAs("13800000017", "abc123");
        SupplementaryInformationActivity info = Robolectric.buildActivity(SupplementaryInformationActivity.class).setup().get();
        await(() -> info.findViewById(R.id.layout_address).isClickable());
        ListView list = openAreaDialog(info);
        TabLayout tabs = ShadowDialog.getLatestDialog().findViewById(R.id.tabs);
        pickArea(list, 0, 2);
        pickArea(list, 0, 3);
        // After two picks there are three tabs: the two chosen levels and the current one.
        assertEquals(3, tabs.getTabCount());
        // Selecting tab 1 returns to city level 2 and drops the later tab. Selecting tab 0 then
        // returns to province level 1.
        tabs.getTabAt(1).select();
        await(() -> areaLevel(list) == 2);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(0).select();
        await(() -> areaLevel(list) == 1);
        assertEquals(1, tabs.getTabCount());
        // After going back, the picks restart from the province level: the second province, then
        // its first city.
        pickArea(list, 1, 2);
        assertEquals("杭州市", pickArea(list, 0, 3));
    }

    // ---- helpers ----

    private ListView openAreaDialog(SupplementaryInformationActivity info) {
        tap(info, R.id.layout_address);
        // The area dialog is the latest dialog shown, and its list_data is the list that pickArea
        // works on.
        return ShadowDialog.getLatestDialog().findViewById(R.id.list_data);
    }

    /** Picks a picture through "选择图片" and waits for its upload. */
    private void uploadAvatar(SupplementaryInformationActivity info) throws Exception {
        // The upload dialog lists the choices. Row 1 is the one that starts the picture chooser
        // for a result.
        tap(info, R.id.upload_picture);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.cancel_dialog_list);
        // settle lays out the choices so getChildAt(1) exists.
        settle();
        tap(choices.getChildAt(1));
        Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
        // A 40×30 JPEG written to a temp file is handed back as the chooser's result.
        File picture = jpeg(File.createTempFile("avatar", ".jpg"), 40, 30);
        shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The latest dialog after the result is the one shown during the upload. The upload is
        // complete when it closes.
        Dialog saving = ShadowDialog.getLatestDialog();
        await(() -> !saving.isShowing());
    }
}
