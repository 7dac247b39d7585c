/*
 * File helpers: delete a file, create a directory chain, format a byte count for display, and
 * delete an image together with its media-store row. The image delete calls the plain file delete
 * after the media-store step, so both report success the same way.
 */
package com.obbevex.web_home.utils;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * 文件操作
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 删除文件
     * @return 文件已不存在时为 true
     */
    public static boolean deleteFile(File file) {
        // Null gives false; a file that is already absent counts as deleted and gives true without
        // touching the disk.
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * 目录不存在时创建（含上级目录）
     * @return 目录存在
     */
    public static boolean createDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // A path that exists as a regular file is not a directory, so mkdirs runs and fails,
        // giving false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 文件大小，如 512B、1.5KB、2.3MB、1.1GB
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Each pass divides by 1024 and moves up a unit, stopping at GB: 1,572,864 bytes is 1536
        // KB, then 1.5 MB; 2048 GB stays as "2048.0GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // A fixed locale keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.CHINA, "%.1f%s", value, units[unit]);
    }

    /**
     * 删除图片文件及其媒体库记录
     * @return 文件已不存在时为 true
     */
    public static boolean deleteImage(Context context, String path) {
        if (path == null) {
            return false;
        }
        try {
            // Removes the media-store rows whose DATA column equals the path; a failure here is
            // only logged, so the file itself is still deleted below.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{path});
        } catch (Exception e) {
            LogUtils.log("FileUtil", "deleteImage: " + e);
        }
        return deleteFile(new File(path));
    }
}
