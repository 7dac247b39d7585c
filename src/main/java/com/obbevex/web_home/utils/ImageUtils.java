/*
 * Loads images from file paths, reading the EXIF rotation and downsampling large pictures, turns
 * or mirrors bitmaps, and writes them out as JPEG. The decode, rotate and mirror steps each take
 * and return a Bitmap and pass null through, so a caller can chain decodeBitmap, then rotateBitmap
 * with readPictureDegree's angle, then saveBitmap. The no-argument saveBitmap picks a fresh file
 * under the application's picture directory and delegates to the path form, turning its
 * IOException into an IllegalStateException.
 */
package com.obbevex.web_home.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.obbevex.web_home.base.WebHomeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片读取、旋转、镜像和保存
 */
public final class ImageUtils {

    // Decoded images are downsampled until both sides fit in this many pixels.
    private static final int MAX_SIDE = 2048;

    private ImageUtils() {
    }

    /**
     * 读取图片 EXIF 中的旋转角度（0/90/180/270），不修改文件
     */
    public static int readPictureDegree(String path) {
        try {
            // Reading fails for a missing or unreadable file and lands in the catch, which also
            // reports 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flip and transpose orientations, like a missing tag, are reported as 0.
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 读取图片，过大时缩小
     * @return 失败时为 null
     */
    public static Bitmap decodeBitmap(String path) {
        // Null, missing paths and directories return null before any decoding.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size into options; no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles until both scaled sides fit: a 5000x3000 image fails at 1 and 2
            // (2500 wide) and stops at 4, decoding about 1250x750.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            // The same options object is reused, so the bounds flag must be cleared or the second
            // decode would again return no bitmap.
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            // OutOfMemoryError included: the caller then keeps the original file.
            return null;
        }
    }

    /**
     * 顺时针旋转；角度为 0 或图片为 null 时原样返回
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including 0, -360 and 720, returns the same bitmap object rather
        // than a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap with filtering on; the input bitmap is left for the caller to
        // manage.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 水平镜像
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // A scale of -1 on x flips left to right; createBitmap shifts the result back into
        // positive coordinates.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存为应用图片目录下的新 JPEG 文件
     * @return 文件绝对路径；失败时抛出 IllegalStateException
     */
    public static String saveBitmap(Bitmap bitmap) {
        WebHomeApplication app = WebHomeApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable, which is why the
        // cache directory is the fallback.
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(app.getCacheDir(), Environment.DIRECTORY_PICTURES);
        }
        File file = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // createTempFile reserves a unique empty IMG_…jpg file in the directory, so repeated
            // saves never overwrite each other.
            file = File.createTempFile("IMG_", ".jpg", dir);
            return saveBitmap(bitmap, file.getAbsolutePath());
        } catch (IOException e) {
            // file is still null when the directory or temp file could not be made; deleteFile
            // accepts null and just returns false.
            FileUtil.deleteFile(file);
            throw new IllegalStateException("saveBitmap failed", e);
        }
    }

    /**
     * 以 JPEG 保存到指定路径
     * @return path
     */
    public static String saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            // The mkdirs result is not checked; if the directory is still missing,
            // FileOutputStream throws FileNotFoundException, an IOException.
            parent.mkdirs();
        }
        // try-with-resources closes the stream even when compress fails and the IOException is
        // thrown.
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; compress returning false is turned into an IOException so
            // callers see a single failure type.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        }
        return path;
    }
}
