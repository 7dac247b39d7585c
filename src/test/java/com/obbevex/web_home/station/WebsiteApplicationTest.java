package com.obbevex.web_home.station;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.google.gson.JsonObject;
import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.function.PicturesChooseActivity;
import com.obbevex.web_home.activity.function.PreviewPictureActivity;
import com.obbevex.web_home.activity.function.TakingPicturesActivity;
import com.obbevex.web_home.activity.station.InstructionsActivity;
import com.obbevex.web_home.activity.station.SelectSiteTypeActivity;
import com.obbevex.web_home.activity.station.SiteCompleteActivity;
import com.obbevex.web_home.activity.station.UploadBusinessLicenseActivity;
import com.obbevex.web_home.activity.station.UploadIdCardFrontActivity;
import com.obbevex.web_home.activity.station.UploadIdCardRearActivity;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebsiteApplicationTest extends ServerTestBase {

    /** Station tab → overlay → steps 5 to 10 with uploads; the stand-in then holds every field. */
    @Test
    public void applicationFromStationTabToCompletion() throws Exception {
        int userId = loginAs("13800000071", "abc123");
        grantAll();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        home.findViewById(R.id.tab_station).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.station).getVisibility());
        home.findViewById(R.id.station_apply).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        SelectSiteTypeActivity types = next(home, SelectSiteTypeActivity.class);

        await(() -> shows(types.getWindow().getDecorView(), "商城网站"));
        click(types.findViewById(R.id.next));
        assertEquals("请选择网站类型", toast());
        clickText(types.getWindow().getDecorView(), "商城网站");
        click(types.findViewById(R.id.next));
        InstructionsActivity terms = started(types, InstructionsActivity.class);

        click(terms.findViewById(R.id.next));
        UploadBusinessLicenseActivity licence = started(terms, UploadBusinessLicenseActivity.class);
        click(licence.findViewById(R.id.next));
        assertEquals("请上传营业执照", toast());
        upload(licence);
        click(licence.findViewById(R.id.show_business));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "预览图片");
        assertEquals(View.VISIBLE, licence.findViewById(R.id.layout_images).getVisibility());
        click(licence.findViewById(R.id.image_url));
        assertEquals(View.GONE, licence.findViewById(R.id.layout_images).getVisibility());
        click(licence.findViewById(R.id.next));

        UploadIdCardFrontActivity front = started(licence, UploadIdCardFrontActivity.class);
        click(front.findViewById(R.id.next));
        assertEquals("请上传法人身份证正面", toast());
        upload(front);
        click(front.findViewById(R.id.next));

        UploadIdCardRearActivity rear = started(front, UploadIdCardRearActivity.class);
        click(rear.findViewById(R.id.next));
        assertEquals("请上传法人身份证背面", toast());
        upload(rear);
        click(rear.findViewById(R.id.next));

        SiteCompleteActivity complete = started(rear, SiteCompleteActivity.class);
        await(() -> "资料提交完成".equals(toast()));
        JsonObject app = post("api/applyDetail", "applyId", "1").getAsJsonObject("Content");
        assertEquals(userId, app.get("UserId").getAsInt());
        assertEquals(12, app.get("WebType").getAsInt());
        assertEquals(1, app.get("IsAgreeProto").getAsInt());
        assertEquals(1, app.get("ProcessStatus").getAsInt());
        assertTrue(app.get("BusinessLicense").getAsString().startsWith("/upload/"));
        assertTrue(app.get("IDCardCodeImgFront").getAsString().startsWith("/upload/"));
        assertTrue(app.get("IDCardCodeImgRear").getAsString().startsWith("/upload/"));

        click(complete.findViewById(R.id.customer_service));
        Intent toChat = shadowOf(complete).getNextStartedActivity();
        homeController.newIntent(toChat);
        assertEquals(CustomerServiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(complete.findViewById(R.id.return_home));
        Intent toHome = shadowOf(complete).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertFalse(toHome.getBooleanExtra("isService", true));
    }

    /** The overlay closes back to the tab beneath; refused submits keep the user on the step with the reason. */
    @Test
    public void overlayClosesAndRefusedSubmitsStay() {
        int userId = loginAs("13800000072", "abc123");
        grantAll();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.tab_my));
        click(home.findViewById(R.id.tab_station));
        click(home.findViewById(R.id.station_close));
        assertEquals(View.GONE, home.findViewById(R.id.station).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("我的").isVisible());

        post("api/submitStep", "userId", "" + userId, "password", "abc123", "number", "P05", "presentProcessId", "5", "webType", "11");
        step(SiteCompleteActivity.class);
        await(() -> "资料不完整，请补全后再提交".equals(toast()));
        assertEquals(null, UserInfo.getInstance().getModel().getProgressModel());

        server.setApplicationStatus(userId, 2, null);
        InstructionsActivity terms = step(InstructionsActivity.class);
        click(terms.findViewById(R.id.next));
        await(() -> "资料已提交，无法修改".equals(toast()));
        assertEquals(null, shadowOf(terms).getNextStartedActivity());
    }

    /** Each upload screen by camera: preview cancelled takes the photo again, then cropped and uploaded; no camera, no photo. */
    @Test
    public void cameraPreviewAndCropUploadOnEachScreen() throws Exception {
        int userId = loginAs("13800000073", "abc123");
        grantAll();
        String[] fields = {"BusinessLicense", "IDCardCodeImgFront", "IDCardCodeImgRear"};
        Class<?>[] screens = {UploadBusinessLicenseActivity.class, UploadIdCardFrontActivity.class, UploadIdCardRearActivity.class};
        for (int i = 0; i < 3; i++) {
            Activity screen = step(screens[i].asSubclass(Activity.class));
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
            choose(screen, "拍照上传");
            assertEquals("未检测到相机应用", toast());
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
            choose(screen, "拍照上传");
            File photo = takePhoto(screen);
            PreviewPictureActivity preview = next(screen, PreviewPictureActivity.class);
            click(preview.findViewById(R.id.back));
            returnTo(screen, preview);
            assertFalse(photo.exists());
            takePhoto(screen);
            preview = next(screen, PreviewPictureActivity.class);
            click(preview.findViewById(R.id.editor));
            CropImageActivity crop = next(preview, CropImageActivity.class);
            crop.crop();
            returnTo(preview, crop);
            ImageView image = screen.findViewById(R.id.show_business);
            Object before = image.getDrawable();
            returnTo(screen, preview);
            await(() -> image.getDrawable() != before);
            click(screen.findViewById(R.id.next));
            String field = fields[i];
            await(() -> String.valueOf(post("api/applyDetail", "applyId", "1").get("Content")).contains("\"" + field + "\":\"/upload/"));
        }
    }

    /** A step screen as the progress or the step before opens it: the procedure list and the application. */
    private <T extends Activity> T step(Class<T> type) {
        String list = post("api/procedures", "applyType", "0").get("Content").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("applyModel", new Gson().fromJson(list, WebProcedureApplyModel.class)).putExtra("applyId", 0);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The camera's answer: a JPEG written where the screen asked for it. */
    private static File takePhoto(Activity screen) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakingPicturesActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(camera.getStringExtra("path"));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return photo;
    }

    /** What the called screen finished with, delivered to the screen that started it. */
    private static void returnTo(Activity caller, Activity called) {
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    private void choose(Activity screen, String item) {
        click(screen.findViewById(R.id.upload_business));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** The permissions the screens ask for, granted, so no permission screen comes first. */
    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.CAMERA", "android.permission.INTERNET",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.EXPAND_STATUS_BAR",
                "android.permission.FOREGROUND_SERVICE", "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.CHANGE_WIFI_STATE");
    }

    private void click(View view) {
        settle();
        view.performClick();
    }

    private <T extends Activity> T started(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Upload dialog → "选择图片" → the picker's answer, a real JPEG; waits until the picture is shown. */
    private void upload(Activity step) throws Exception {
        choose(step, "选择图片");
        Intent request = shadowOf(step).getNextStartedActivity();
        assertEquals(PicturesChooseActivity.class.getName(), request.getComponent().getClassName());
        File jpeg = File.createTempFile("licence", ".jpg");
        jpeg.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(step).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        View image = step.findViewById(R.id.show_business);
        Object placeholder = ((ImageView) image).getDrawable();
        await(() -> ((ImageView) image).getDrawable() != placeholder);
    }

    /** Clicks the nearest clickable ancestor of the shown TextView with the text. */
    private void clickText(View root, String text) {
        settle();
        View view = find(root, text);
        assertNotEquals("no view shows " + text, null, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
