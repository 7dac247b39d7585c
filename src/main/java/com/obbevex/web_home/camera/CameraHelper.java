/*
 * Opens the camera chosen by cameraId onto a SurfaceView, with the preview rotated for portrait,
 * and takes JPEG photos on request. The camera opens either at construction, if the surface
 * already exists, or in surfaceCreated. It is freed in surfaceDestroyed or by release. takePicture
 * reopens it if needed, allows one shot at a time, restarts the preview afterwards and delivers
 * the bytes on the UI thread.
 */
package com.obbevex.web_home.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

/**
 * 相机预览与拍照（Camera1）。Surface 创建后打开相机并开始竖屏预览。
 */
@SuppressWarnings("deprecation")
public class CameraHelper implements SurfaceHolder.Callback {

    private static final String TAG = "CameraHelper";

    /**
     * 拍照结果：JPEG 数据，在主线程回调
     */
    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /** 相机 id：0 后置，1 前置 */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    private final Activity activity;
    private final SurfaceHolder holder;
    private Camera camera;
    private PictureCallback pictureCallback;
    /**
     * True while a picture is being taken, so repeated taps in that time are ignored.
     */
    private boolean taking;

    public CameraHelper(SurfaceView surfaceView, Activity activity) {
        this.activity = activity;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // When the surface is already valid, surfaceCreated will not fire for it, so the camera is
        // opened here instead.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            openCamera();
        }
    }

    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * 打开相机并开始预览；已打开时不做处理
     */
    private void openCamera() {
        // A change to cameraId takes effect only after release, because an open camera is kept as
        // it is.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview 90 degrees so that a back camera fills a portrait screen
            // upright.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // A partly opened camera is freed, leaving camera null, so that the next call can try
            // again from the start.
            release();
            Toast.makeText(activity, "打开相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拍照，结果交给 PictureCallback；拍照进行中时忽略
     */
    public void takePicture() {
        if (taking) {
            return;
        }
        // Reopens the camera if it was released, for example after the surface went away. If the
        // open fails, nothing is taken.
        openCamera();
        if (camera == null) {
            return;
        }
        // Set before the call: the jpeg callback may run inside takePicture.
        taking = true;
        try {
            camera.takePicture(null, null, (data, cam) -> {
                taking = false;
                // The camera may have been released while the shot was in progress, so the preview
                // is restarted only if it still exists.
                if (camera != null) {
                    try {
                        // Camera1 stops the preview after a shot, so it has to be started again
                        // for the view to keep updating.
                        camera.startPreview();
                    } catch (RuntimeException e) {
                        Log.w(TAG, "restart preview failed", e);
                    }
                }
                if (pictureCallback != null) {
                    // Posted to the UI thread, so the callback may touch views whichever thread
                    // the camera delivered on.
                    activity.runOnUiThread(() -> pictureCallback.onPictureTaken(data));
                }
            });
        } catch (RuntimeException e) {
            // If takePicture throws, no callback will come, so the flag is cleared here to allow
            // the next attempt.
            taking = false;
            Log.e(TAG, "take picture failed", e);
        }
    }

    /**
     * 释放相机，可重复调用
     */
    public void release() {
        // Clearing the flag here lets a later takePicture work after the camera is reopened.
        taking = false;
        if (camera != null) {
            try {
                // stopPreview can throw when the preview is already stopped, and the camera is
                // released either way.
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is freed whenever the surface goes away, so it is not held while the screen
        // is not showing.
        release();
    }
}
