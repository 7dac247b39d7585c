/*
 * Drives the chat's picture features using Robolectric's native graphics. Pictures are added to
 * the MediaStore, then chosen through the picture chooser or taken through the camera screen, and
 * confirmed or dropped in the preview. Each child screen is built from the intent its caller
 * started for a result, and its result is handed back to that caller. A flow therefore runs from
 * chat to chooser or camera, on to preview and back to chat. Checks cover what the chat sends and
 * shows, saved image sizes, and which screen is started next.
 */
package com.obbevex.web_home.function;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.function.PicturesChooseActivity;
import com.obbevex.web_home.activity.function.PreviewPictureActivity;
import com.obbevex.web_home.activity.function.TakingPicturesActivity;
import com.obbevex.web_home.base.WebHomeApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending pictures in the chat: choosing one, taking one with the camera, preview and crop. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest extends ServerTestBase {

    /** Robolectric's camera hands over an empty shot; this one hands over a 40x20 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Replaces Camera.takePicture. The shutter and raw callbacks are never invoked, and the
         * JPEG callback is called at once with a 40x20 image encoded at quality 90 and a null
         * camera.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** A w x h JPEG added to the device's pictures at the given time (seconds); returns its path. */
    private static String addToGallery(String name, long added, int w, int h) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The date is applied in a second update on the inserted row. It decides the chooser's
        // order: the picture added at 2000 s is listed before the one at 1000 s.
        row.put(MediaStore.Images.Media.DATE_ADDED, added);
        resolver.update(uri, row, null, null);
        // The row's DATA column gives the file path the provider assigned. A w x h JPEG is written
        // there so the path points at a real, decodable file.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return jpeg(new File(c.getString(0)), w, h).getPath();
        }
    }

    private CustomerServiceActivity openChat() {
        loginAs("13800000001", "abc123");
        WebHomeApplication.getInstance().permissionsGranted = true; // permissions granted earlier
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        await(() -> !chat.dialog.isShowing());
        // Opens the tool panel so the picture buttons each test clicks next are available.
        chat.findViewById(R.id.image_add).performClick();
        return chat;
    }

    /** Builds the screen an activity started for a result. */
    private static <T extends Activity> T open(IntentForResult started, Class<T> type) {
        // Fails fast if the started intent targets another screen, then builds that screen from
        // the same intent and its extras.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void choosePictureAndSendIt() throws Exception {
        // Two pictures that differ in date and size: old.jpg is 40x20 at 1000 s, new.jpg is 30x60
        // at 2000 s.
        addToGallery("old.jpg", 1000, 40, 20);
        String newest = addToGallery("new.jpg", 2000, 30, 60);
        CustomerServiceActivity chat = openChat();
        chat.findViewById(R.id.photo).performClick();
        IntentForResult choose = shadowOf(chat).getNextStartedActivityForResult();
        ActivityController<PicturesChooseActivity> chooserController = Robolectric.buildActivity(PicturesChooseActivity.class, choose.intent).setup();
        PicturesChooseActivity chooser = chooserController.get();
        RecyclerView grid = chooser.findViewById(R.id.picture_choose_list);
        // The chooser loads pictures asynchronously, so the test waits until both cells are laid
        // out.
        await(() -> grid.getChildCount() == 2);
        // back from a preview, the loader hands its pictures over again
        awayAndBack(chooserController);
        settle();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first cell is the newest picture, as the path extra checked below confirms.
        grid.getChildAt(0).performClick();
        IntentForResult show = shadowOf(chooser).getNextStartedActivityForResult();
        PreviewPictureActivity preview = open(show, PreviewPictureActivity.class);
        assertEquals(newest, show.intent.getStringExtra("path"));
        preview.findViewById(R.id.confirm).performClick();
        returnTo(chooser, preview);
        // Results travel back one screen at a time: the preview's confirm reaches the chooser, and
        // the chooser's choice reaches the chat.
        returnTo(chat, chooser);
        // uploaded, sent as an image message and shown from the stand-in; a tap shows it full size
        View list = chat.findViewById(R.id.chat_content);
        // Waits for the image row, for its sending marker to go, and for the picture to be loaded
        // into it.
        await(() -> list.findViewById(R.id.message_image) != null && !shows(list, "发送中")
                && ((ImageView) list.findViewById(R.id.message_image)).getDrawable() != null);
        list.findViewById(R.id.message_image).performClick();
        ImageView full = chat.findViewById(R.id.image_url);
        await(() -> full.getDrawable() != null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_images).getVisibility());
        // 60 is new.jpg's height, so the full-size view shows the chosen picture, not the older
        // 40x20 one.
        assertEquals(60, full.getDrawable().getIntrinsicHeight());
    }

    /** A picked picture that can't be decoded is sent as it is and stays on the device. */
    @Test
    public void undecodablePictureIsSentAndKept() throws Exception {
        String path = addToGallery("broken.jpg", 1000, 40, 20);
        // Overwrites the gallery file with three bytes, so it no longer decodes as an image.
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        CustomerServiceActivity chat = openChat();
        chat.findViewById(R.id.photo).performClick();
        // Skips the chooser: the photo button's request is answered directly with a file URI.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        View list = chat.findViewById(R.id.chat_content);
        await(() -> list.findViewById(R.id.message_image) != null && !shows(list, "发送中"));
        // No failure marker and the file still exists, so the raw file was sent and not deleted.
        assertFalse(shows(list, "发送失败"));
        assertTrue(new File(path).exists());
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void takePhotoThenRetake() {
        // Reports a camera, so the photograph button starts the camera screen instead of toasting
        // as in noCameraAndCameraBack.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CustomerServiceActivity chat = openChat();
        chat.findViewById(R.id.photograph).performClick();
        IntentForResult shoot = shadowOf(chat).getNextStartedActivityForResult();
        TakingPicturesActivity camera = open(shoot, TakingPicturesActivity.class);
        camera.findViewById(R.id.btn_take_pic).performClick();
        // The picture is handled after the click returns, so the test waits for the camera screen
        // to finish.
        await(camera::isFinishing);
        // saved where asked, turned a quarter for the back camera
        String path = shoot.intent.getStringExtra("path");
        assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra("path"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The shot was 40x20; saving it as 20x40 shows it was turned by 90 degrees.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        returnTo(chat, camera);
        IntentForResult show = shadowOf(chat).getNextStartedActivityForResult();
        PreviewPictureActivity preview = open(show, PreviewPictureActivity.class);
        assertTrue(show.intent.getBooleanExtra("isCamera", false));
        // back in the preview: the photo is dropped and the camera opens again
        preview.findViewById(R.id.back).performClick();
        returnTo(chat, preview);
        // Back in the preview deletes the photo and makes the chat start the camera screen again.
        assertFalse(new File(path).exists());
        assertEquals(TakingPicturesActivity.class.getName(),
                shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void noCameraAndCameraBack() {
        CustomerServiceActivity chat = openChat();
        chat.findViewById(R.id.photograph).performClick();
        // Without a camera feature the tap only toasts and starts nothing.
        assertEquals("未检测到相机应用", toast());
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        settle();
        chat.findViewById(R.id.photograph).performClick();
        IntentForResult shoot = shadowOf(chat).getNextStartedActivityForResult();
        TakingPicturesActivity camera = open(shoot, TakingPicturesActivity.class);
        camera.findViewById(R.id.iv_back).performClick();
        // Back on the camera screen cancels; the chat then starts nothing, so no preview opens for
        // a cancelled shot.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        returnTo(chat, camera);
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
    }
}
