/*
 * Shows a camera preview and, when the shutter is pressed, saves the photo to the file path the
 * caller passed, then returns that path under "path". CameraHelper draws the preview on the
 * SurfaceView and hands the captured bytes to savePicture. savePicture decodes, rotates and writes
 * them on a worker thread behind a loading dialog, then finishes on the UI thread. The target path
 * is kept in the instance state so the activity can be recreated. Both the back button and the
 * back key finish with RESULT_CANCELED.
 */
package com.obbevex.web_home.activity.function;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.camera.CameraHelper;
import com.obbevex.web_home.utils.ImageUtils;
import com.obbevex.web_home.utils.LogUtils;

import java.util.Locale;

/**
 * 拍照
 */

public class TakingPicturesActivity extends ActivityBase implements View.OnClickListener {

    private SurfaceView surfaceView; // 预览控件
    private ImageButton takePictureButton; // 拍照
    private ImageView backButton; // 返回
    /**
     * Starts as the "path" extra and is then replaced by whatever ImageUtils.saveBitmap returns.
     */
    private String picturePath; // 保存图片地址
    private CameraHelper cameraHelper; // 相机操作

    /**
     * 保存拍摄照片数据
     * @param data 照片数据
     */
    private void savePicture(byte[] data) {
        // The dialog is shown on the UI thread before the worker starts, and each branch that
        // closes it goes back through runOnUiThread.
        Dialog dialog = DialogUIUtils.showLoading(this, "保存中...",
                true, false, false, true).show();
        new Thread(() -> {
            try {
                long startTime = System.currentTimeMillis();
                // Nothing is decoded or written unless both a target path and picture bytes are
                // present.
                if (picturePath != null && !picturePath.isEmpty() && data != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Camera id 1 is rotated 270 degrees and then mirrored; any other id is
                    // rotated 90 degrees.
                    picturePath = ImageUtils.saveBitmap(cameraHelper.cameraId == 1 ?
                            ImageUtils.mirrorBitmap(ImageUtils.rotateBitmap(bitmap, 270)) :
                            ImageUtils.rotateBitmap(bitmap, 90), picturePath);
                    // Dismissing the dialog, setting the result and finishing all touch the UI, so
                    // they run on the main thread.
                    runOnUiThread(() -> {
                        DialogUIUtils.dismiss(dialog);
                        LogUtils.debug("TakingPicturesActivity",
                                String.format(Locale.CHINA, "图片已保存! 耗时：%d    路径：  %s",
                                        System.currentTimeMillis() - startTime, picturePath));
                        Intent intent = new Intent();
                        intent.putExtra("path", picturePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    });
                }
            } catch (Exception e) {
                // Any exception from decoding, rotating or saving ends here; the result is
                // RESULT_CANCELED but still carries the current path.
                e.printStackTrace();
                runOnUiThread(() -> {
                    DialogUIUtils.dismiss(dialog);
                    showToast("保存图片失败！");
                    Intent intent = new Intent();
                    intent.putExtra("path", picturePath);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                });
            }
        }).start();
    }

    /**
     * 设置相机预览等
     */
    private void setupCamera() {
        backButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        cameraHelper = new CameraHelper(surfaceView, this);
        // savePicture runs each time CameraHelper delivers the bytes of a taken picture.
        cameraHelper.setPictureCallback(this::savePicture);
    }

    private void bindViews() {
        // The path is read here, before setupCamera, so it is set before any picture can arrive.
        picturePath = getIntent().getStringExtra("path");
        surfaceView = findViewById(R.id.surface_view);
        backButton = findViewById(R.id.iv_back);
        takePictureButton = findViewById(R.id.btn_take_pic);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        TakingPicturesActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                Intent intent = new Intent();
                intent.putExtra("path", picturePath);
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            }
            case R.id.btn_take_pic: {
                // The photo comes back later through the callback set in setupCamera, not from
                // this call.
                cameraHelper.takePicture();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taking_pictures);
        bindViews();
        setupCamera();
    }

    @Override
    protected void onDestroy() {
        // Frees the camera before the base class tears the activity down.
        cameraHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path written in onSaveInstanceState, so a recreated activity saves to the
        // same file.
        picturePath = savedInstanceState.getString("path");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", picturePath);
    }
}
