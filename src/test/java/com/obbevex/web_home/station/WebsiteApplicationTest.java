/*
 * Robolectric tests drive a website application from the home screen's station tab through site
 * type, terms and three image upload steps. They then read the application back from the test
 * server with api/applyDetail and check each stored field. Step screens can also be built directly
 * from the procedure list the server returns. The picker and camera intents are answered with real
 * JPEG files written to disk, and the tests wait on the main looper until the screen's image
 * drawable changes. Each test logs in its own phone number first, because ServerTestBase starts
 * every test with a fresh server and a logged-out user.
 */
package com.obbevex.web_home.station;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebsiteApplicationTest extends ServerTestBase {

    /** Station tab → overlay → steps 5 to 10 with uploads; the stand-in then holds every field. */
    @Test
    public void applicationFromStationTabToCompletion() throws Exception {
        // userId is kept so it can be compared with the UserId the server stores for the
        // application.
        int userId = loginAs("13800000071", "abc123");
        // Without the grants, the next started activity could be a permission request instead of
        // the step screen these checks expect.
        grantAll();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        home.findViewById(R.id.tab_station).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.station).getVisibility());
        home.findViewById(R.id.station_apply).performClick();
        // The apply button may wait for a server answer before it starts the type screen, so this
        // waits on the looper rather than reading the started intent at once.
        SelectSiteTypeActivity types = awaitNext(home, SelectSiteTypeActivity.class);

        // The type list is filled from a server response, so this waits until the mall site item
        // is drawn before anything is tapped.
        await(() -> shows(types.getWindow().getDecorView(), "商城网站"));
        // Next with no type chosen is refused with a toast.
        tap(types, R.id.next);
        assertEquals("请选择网站类型", toast());
        clickText(types.getWindow().getDecorView(), "商城网站");
        tap(types, R.id.next);
        InstructionsActivity terms = awaitNext(types, InstructionsActivity.class);

        tap(terms, R.id.next);
        UploadBusinessLicenseActivity licence = awaitNext(terms, UploadBusinessLicenseActivity.class);
        tap(licence, R.id.next);
        assertEquals("请上传营业执照", toast());
        // After the upload, the licence image shows the picked picture, which next requires.
        upload(licence);
        // Tapping the shown image opens a dialog; "预览图片" shows the full-size layout, and tapping
        // that image hides it again.
        tap(licence, R.id.show_business);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "预览图片");
        assertEquals(View.VISIBLE, licence.findViewById(R.id.layout_images).getVisibility());
        tap(licence, R.id.image_url);
        assertEquals(View.GONE, licence.findViewById(R.id.layout_images).getVisibility());
        tap(licence, R.id.next);

        UploadIdCardFrontActivity front = awaitNext(licence, UploadIdCardFrontActivity.class);
        tap(front, R.id.next);
        assertEquals("请上传法人身份证正面", toast());
        upload(front);
        tap(front, R.id.next);

        UploadIdCardRearActivity rear = awaitNext(front, UploadIdCardRearActivity.class);
        tap(rear, R.id.next);
        assertEquals("请上传法人身份证背面", toast());
        upload(rear);
        tap(rear, R.id.next);

        SiteCompleteActivity complete = awaitNext(rear, SiteCompleteActivity.class);
        await(() -> "资料提交完成".equals(toast()));
        // The test expects the only application on this fresh server to have id 1.
        JsonObject app = post("api/applyDetail", "applyId", "1").getAsJsonObject("Content");
        assertEquals(userId, app.get("UserId").getAsInt());
        // WebType 12 follows from choosing "商城网站" above, and IsAgreeProto 1 follows from passing
        // the terms screen with next.
        assertEquals(12, app.get("WebType").getAsInt());
        assertEquals(1, app.get("IsAgreeProto").getAsInt());
        assertEquals(1, app.get("ProcessStatus").getAsInt());
        // Each image field holds the relative path the upload returned, which begins with /upload/
        // here.
        assertTrue(app.get("BusinessLicense").getAsString().startsWith("/upload/"));
        assertTrue(app.get("IDCardCodeImgFront").getAsString().startsWith("/upload/"));
        assertTrue(app.get("IDCardCodeImgRear").getAsString().startsWith("/upload/"));

        // The chat is reached through home: the complete screen starts HomeActivity, and
        // delivering that intent to the running home makes home start CustomerServiceActivity.
        tap(complete, R.id.customer_service);
        homeController.newIntent(started(complete, HomeActivity.class));
        started(home, CustomerServiceActivity.class);
        tap(complete, R.id.return_home);
        Intent toHome = started(complete, HomeActivity.class);
        // The default is true, so a missing isService extra also fails this check.
        assertFalse(toHome.getBooleanExtra("isService", true));
        // home again, the station overlay stays closed once another screen has opened and closed
        homeController.newIntent(toHome);
        // The pause, state save, stop and restart must not reopen the overlay; settle lets any
        // posted work run first.
        awayAndBack(homeController);
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.station).getVisibility());
    }

    /** The overlay closes back to the tab beneath; refused submits keep the user on the step with the reason. */
    @Test
    public void overlayClosesAndRefusedSubmitsStay() {
        int userId = loginAs("13800000072", "abc123");
        grantAll();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opening the "我的" tab first shows that closing the overlay returns to whichever tab was
        // beneath, not to the home tab.
        tap(home, R.id.tab_my);
        settle();
        tap(home, R.id.tab_station);
        tap(home, R.id.station_close);
        assertEquals(View.GONE, home.findViewById(R.id.station).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("我的").isVisible());

        // Only webType is sent for step P05, with no images, so the server holds an incomplete
        // application that the complete screen's submit is refused for.
        post("api/submitStep", "userId", "" + userId, "password", "abc123", "number", "P05", "presentProcessId", "5", "webType", "11");
        step(SiteCompleteActivity.class);
        await(() -> "资料不完整，请补全后再提交".equals(toast()));
        // After the refusal the stored user still has no progress model.
        assertEquals(null, UserInfo.getInstance().getModel().getProgressModel());

        // Status 2 is the state the progress screen shows as under review; the terms step must
        // then refuse changes.
        server.setApplicationStatus(userId, 2, null);
        InstructionsActivity terms = step(InstructionsActivity.class);
        tap(terms, R.id.next);
        await(() -> "资料已提交，无法修改".equals(toast()));
        // A refused next starts nothing, so the user stays on the terms screen.
        assertEquals(null, shadowOf(terms).getNextStartedActivity());
    }

    /** A procedure list that ends with the ID card rear: the rear is saved, and no step follows. */
    @Test
    public void rearAsTheLastStepIsSaved() throws Exception {
        loginAs("13800000074", "abc123");
        grantAll();
        WebProcedureApplyModel steps = procedures();
        // Removing the last procedure makes the ID card rear the final entry of the list.
        steps.getProcessList().remove(steps.getProcessList().size() - 1);
        UploadIdCardRearActivity rear = step(UploadIdCardRearActivity.class, steps);
        upload(rear);
        tap(rear, R.id.next);
        // The applyDetail POST runs again on each poll until the rear image path appears in the
        // stored application.
        await(() -> String.valueOf(post("api/applyDetail", "applyId", "1").get("Content")).contains("\"IDCardCodeImgRear\":\"/upload/"));
        // Settling gives a late start time to show up before checking that no following step was
        // opened.
        settle();
        assertEquals(null, shadowOf(rear).getNextStartedActivity());
    }

    /** Each upload screen by camera: preview cancelled takes the photo again, then cropped and uploaded; no camera, no photo. */
    @Test
    public void cameraPreviewAndCropUploadOnEachScreen() throws Exception {
        int userId = loginAs("13800000073", "abc123");
        grantAll();
        String[] fields = {"BusinessLicense", "IDCardCodeImgFront", "IDCardCodeImgRear"};
        Class<?>[] screens = {UploadBusinessLicenseActivity.class, UploadIdCardFrontActivity.class, UploadIdCardRearActivity.class};
        // The same camera, preview and crop path runs on each of the three upload screens, each
        // built directly with fresh procedures.
        for (int i = 0; i < 3; i++) {
            Activity screen = step(screens[i].asSubclass(Activity.class));
            // With no camera feature reported, choosing "拍照上传" only shows a toast; the feature is
            // turned back on for the real attempt.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
            choose(screen, "拍照上传");
            assertEquals("未检测到相机应用", toast());
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
            choose(screen, "拍照上传");
            File photo = takePhoto(screen);
            PreviewPictureActivity preview = next(screen, PreviewPictureActivity.class);
            tap(preview, R.id.back);
            returnTo(screen, preview);
            // Cancelling the preview deletes the camera photo, so the next attempt writes a new
            // file.
            assertFalse(photo.exists());
            photo = takePhoto(screen);
            preview = next(screen, PreviewPictureActivity.class);
            tap(preview, R.id.editor);
            CropImageActivity crop = next(preview, CropImageActivity.class);
            crop.crop();
            returnTo(preview, crop);
            assertFalse(photo.exists()); // the cropped copy replaces the camera photo
            ImageView image = screen.findViewById(R.id.show_business);
            // The drawable before the preview's result is kept so the wait can tell when the
            // cropped picture has been loaded.
            Object before = image.getDrawable();
            returnTo(screen, preview);
            await(() -> image.getDrawable() != before);
            tap(screen, R.id.next);
            // A lambda cannot capture the changing loop index, so the field name is copied into an
            // effectively final local.
            String field = fields[i];
            await(() -> String.valueOf(post("api/applyDetail", "applyId", "1").get("Content")).contains("\"" + field + "\":\"/upload/"));
        }
    }

    /** A step screen as the progress or the step before opens it: the procedure list and the application. */
    private <T extends Activity> T step(Class<T> type) {
        // Every call fetches the procedure list anew from the server.
        return step(type, procedures());
    }

    private <T extends Activity> T step(Class<T> type, WebProcedureApplyModel procedures) {
        // The extras carry the procedure list and applyId 0, the same data the progress screen or
        // the previous step hands over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("applyModel", procedures).putExtra("applyId", 0);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The procedure list as the stand-in gives it. */
    private WebProcedureApplyModel procedures() {
        // The Content of the answer is mapped by Gson onto the model the step screens read.
        return new Gson().fromJson(post("api/procedures", "applyType", "0").get("Content"), WebProcedureApplyModel.class);
    }

    /** The camera's answer: a JPEG written where the screen asked for it. */
    private static File takePhoto(Activity screen) throws Exception {
        // The last intent the screen started must be the camera screen; its "path" extra says
        // where the photo is expected.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakingPicturesActivity.class.getName(), camera.getComponent().getClassName());
        // A real 40 x 30 JPEG is needed because the screen decodes and shows the file.
        File photo = jpeg(new File(camera.getStringExtra("path")), 40, 30);
        // The result carries no data, since the screen finds the photo by the path it chose.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return photo;
    }

    private void choose(Activity screen, String item) {
        // The upload button opens a dialog whose items are reached through its decor view.
        tap(screen, R.id.upload_business);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** Upload dialog → "选择图片" → the picker's answer, a real JPEG; waits until the picture is shown. */
    private void upload(Activity step) throws Exception {
        choose(step, "选择图片");
        Intent request = shadowOf(step).getNextStartedActivity();
        assertEquals(PicturesChooseActivity.class.getName(), request.getComponent().getClassName());
        File jpeg = jpeg(File.createTempFile("licence", ".jpg"), 40, 30);
        // The picker's answer is the JPEG as a file Uri in the result's data.
        shadowOf(step).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        ImageView image = step.findViewById(R.id.show_business);
        // The wait compares drawable identity, so any new drawable, including the loaded JPEG,
        // ends it.
        Object placeholder = image.getDrawable();
        await(() -> image.getDrawable() != placeholder);
    }
}
