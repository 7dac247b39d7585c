/*
 * Tests the profile screen reached from the my tab: editing name, company and duty through
 * SettingDataActivity, the three-level district dialog, the avatar from the camera or from the
 * pictures, a save the server refuses, and the About screen. openFromMyTab logs in, opens the my
 * tab's fragment and clicks one entry. edit types into SettingDataActivity and hands its result
 * back with returnTo. Each change is checked on screen, on the server's record through
 * post("api/user"), and again after initUserInfo or on a newly built UserInfoActivity. Avatar
 * checks compare bitmap widths, because each test picture is written with its own width.
 */
package com.obbevex.web_home.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.PicturesChooseActivity;
import com.obbevex.web_home.activity.function.PreviewPictureActivity;
import com.obbevex.web_home.activity.function.SettingDataActivity;
import com.obbevex.web_home.activity.function.TakingPicturesActivity;
import com.obbevex.web_home.activity.my.AboutActivity;
import com.obbevex.web_home.activity.my.UserInfoActivity;
import com.obbevex.web_home.datamodel.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (UserInfoActivity, SettingDataActivity) and About, from the my tab. */
public class UserInfoTest extends ServerTestBase {

    /** Logs in, opens the my tab and clicks the entry with the given id. */
    private HomeActivity openFromMyTab(int entry) {
        // Each call logs in afresh, so every test starts from a user with no profile fields set.
        loginAs("13900000002", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_my).performClick();
        // settle lets the tab switch finish so the fragment has a view before the entry is
        // clicked.
        settle();
        // The entry is looked up in the view of the fragment tagged "我的", not in the activity.
        home.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(entry).performClick();
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Edits a row through SettingDataActivity and hands its result back. */
    private void edit(UserInfoActivity info, int row, String typed) {
        tap(info, row);
        SettingDataActivity setting = next(info, SettingDataActivity.class);
        type(setting, R.id.data, typed);
        tap(setting, R.id.submit);
        returnTo(info, setting);
    }

    /** Name, company and duty are edited, saved at the stand-in and still there after a restart. */
    @Test
    public void editsNameCompanyAndDuty() {
        UserInfoActivity info = next(openFromMyTab(R.id.my_info), UserInfoActivity.class);
        // The phone is shown masked: the first three and last four digits with four stars between.
        assertEquals("139****0002", text(info, R.id.phone));
        // Unset fields show 未填写.
        assertEquals("未填写", text(info, R.id.name));

        // Spaces around and inside the name are removed before it is shown and saved. The same
        // holds for the company name below.
        edit(info, R.id.layout_name, " 张 三 ");
        await(() -> text(info, R.id.name).equals("张三"));
        edit(info, R.id.layout_company_name, "建站 公司");
        await(() -> text(info, R.id.company_name).equals("建站公司"));
        edit(info, R.id.layout_position, "经理");
        await(() -> text(info, R.id.position).equals("经理"));

        int id = UserInfo.getInstance().getModel().getId();
        // Content is turned into JSON text, and the three saved fields are checked as substrings.
        // The whole text is the failure message.
        String user = post("api/user", "userId", String.valueOf(id)).get("Content").toString();
        assertTrue(user, user.contains("\"UserName\":\"张三\"") && user.contains("\"CompanyName\":\"建站公司\"")
                && user.contains("\"DutyName\":\"经理\""));
        // After initUserInfo, a new profile screen must show the saved values.
        UserInfo.getInstance().initUserInfo();
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("张三", text(again, R.id.name));
        assertEquals("建站公司", text(again, R.id.company_name));
        assertEquals("经理", text(again, R.id.position));
    }

    /** The input type follows "type"; the message is prefilled; the clear button empties the field. */
    @Test
    public void settingScreenInputTypeAndClear() {
        // Expected input type for each value 0, 1 and 2 of the "type" extra: numbers,
        // visible-password text and plain text.
        int[] expected = {InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, InputType.TYPE_CLASS_TEXT};
        for (int type = 0; type < 3; type++) {
            Intent intent = new Intent(getApplication(), SettingDataActivity.class)
                    .putExtra("title", "修改").putExtra("message", "旧值").putExtra("type", type);
            SettingDataActivity setting = Robolectric.buildActivity(SettingDataActivity.class, intent).setup().get();
            EditText input = setting.findViewById(R.id.data);
            assertEquals(expected[type], input.getInputType());
            assertEquals("旧值", input.getText().toString());
            // The close button empties the field that was prefilled from "message".
            tap(setting, R.id.close);
            assertEquals("", input.getText().toString());
        }
    }

    /** The district is picked province → city → district; an earlier tab goes back a level. */
    @Test
    public void picksDistrictInThreeLevels() {
        UserInfoActivity info = next(openFromMyTab(R.id.my_info), UserInfoActivity.class);
        await(() -> info.findViewById(R.id.layout_address).isClickable());
        info.findViewById(R.id.layout_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_data);
        TabLayout tabs = dialog.findViewById(R.id.tabs);
        // A province is picked and then tab 0 is selected. The wait checks that the dialog went
        // back to one tab and the province level.
        pickArea(list, 1, 2);
        tabs.getTabAt(0).select();
        await(() -> tabs.getTabCount() == 1 && areaLevel(list) == 1);
        // pickArea returns the name it picked, and each chosen level's tab must carry that name.
        String province = pickArea(list, 1, 2);
        String city = pickArea(list, 1, 3);
        assertEquals(province, tabs.getTabAt(0).getText().toString());
        assertEquals(city, tabs.getTabAt(1).getText().toString());
        // Picking the district closes the choice. The address becomes province, city and district
        // joined by single spaces, and the model's RegiAddre holds the same string.
        String district = pickArea(list, 0, 0);
        await(() -> text(info, R.id.address).equals(province + " " + city + " " + district));
        UserInfo.getInstance().initUserInfo();
        assertEquals(province + " " + city + " " + district, UserInfo.getInstance().getModel().getRegiAddre());
    }

    /** The avatar comes from the camera (through the preview) or from the pictures, is uploaded and shown. */
    @Test
    public void uploadsAvatarFromCameraAndPictures() throws Exception {
        // The package manager is told the device has a camera before the profile opens.
        shadowOf(getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        UserInfoActivity info = next(openFromMyTab(R.id.my_info), UserInfoActivity.class);
        ImageView avatar = info.findViewById(R.id.head_portrait);

        // Source 0 starts the camera screen.
        chooseSource(info, 0);
        Intent preview = takePhoto(info);
        File rejected = new File(preview.getStringExtra("path"));
        // Cancelling the preview deletes the photo just taken.
        shadowOf(info).receiveResult(preview, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(rejected)));
        assertFalse(rejected.exists());
        preview = takePhoto(info);
        // The second photo's preview is marked isCamera. Accepting it uploads a 40-pixel-wide
        // picture.
        assertTrue(preview.getBooleanExtra("isCamera", false));
        File photo = new File(preview.getStringExtra("path"));
        shadowOf(info).receiveResult(preview, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> shownWidth(avatar) == 40);
        // The upload stores an avatar value on the model, used below to show that the second
        // upload changes it.
        String first = UserInfo.getInstance().getModel().getAvatar();
        assertNotNull(first);

        chooseSource(info, 1);
        Intent pictures = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(PicturesChooseActivity.class.getName(), pictures.getComponent().getClassName());
        // Source 1 starts the picture chooser, answered with a 60-pixel-wide JPEG in the cache
        // directory.
        File picture = new File(getApplication().getCacheDir(), "picked.jpg");
        jpeg(picture, 60, 30);
        shadowOf(info).receiveResult(pictures, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> shownWidth(avatar) == 60);
        UserInfo.getInstance().initUserInfo();
        assertNotEquals(first, UserInfo.getInstance().getModel().getAvatar());
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A newly built profile screen loads the latest avatar, the 60-pixel one.
        await(() -> shownWidth(again.findViewById(R.id.head_portrait)) == 60);
    }

    /** The camera screen is started; it writes its photo and the preview of that photo is started. */
    private Intent takePhoto(UserInfoActivity info) throws Exception {
        // The camera screen is started with a path extra. The test writes a 40×30 JPEG there and
        // answers with that path, after which the profile starts the preview for a result.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(TakingPicturesActivity.class.getName(), camera.getComponent().getClassName());
        jpeg(new File(camera.getStringExtra("path")), 40, 30);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", camera.getStringExtra("path")));
        Intent preview = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(PreviewPictureActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    private void chooseSource(UserInfoActivity info, int position) {
        tap(info, R.id.layout_head_portrait);
        RecyclerView sources = ShadowDialog.getLatestDialog().findViewById(R.id.cancel_dialog_list);
        // Measuring and laying out the dialog's list at 1000×1000 creates its holders, so
        // findViewHolderForAdapterPosition can find the row.
        sources.measure(0, 0);
        sources.layout(0, 0, 1000, 1000);
        tap(sources.findViewHolderForAdapterPosition(position).itemView);
    }

    private static int shownWidth(ImageView view) {
        // Gives -1 while the view holds no BitmapDrawable, so the waits keep polling until a
        // loaded bitmap is shown.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** A save the stand-in refuses shows its reason and keeps the old value. */
    @Test
    public void refusedSaveShowsReasonAndKeepsValue() {
        UserInfoActivity info = next(openFromMyTab(R.id.my_info), UserInfoActivity.class);
        // A wrong password on the model makes the server refuse the save with the account-check
        // toast, and the name keeps 未填写.
        UserInfo.getInstance().getModel().setPassword("stale1");
        edit(info, R.id.layout_name, "李四");
        await(() -> toast().equals("账号验证失败，请重新登录"));
        assertEquals("未填写", text(info, R.id.name));
    }

    /** About shows the package's version name; back closes it. */
    @Test
    public void aboutShowsVersionAndBackCloses() throws Exception {
        HomeActivity home = openFromMyTab(R.id.my_about);
        AboutActivity about = next(home, AboutActivity.class);
        // The version name comes from the package manager and must be non-empty. The screen shows
        // it after the prefix 当前版本V.
        String version = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
        assertTrue(version != null && !version.isEmpty());
        assertEquals("当前版本V" + version, text(about, R.id.version));
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
