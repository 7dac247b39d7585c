/*
 * Turns a Uri into a file path: file Uris and Uris without a scheme give their path directly, and
 * content Uris are queried for the media DATA column.
 */
package com.obbevex.web_home.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * file: 取路径；content: 取媒体库 _data 列
     * @return 文件路径，取不到时为空串（不为 null）
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources skips closing when query returns null and otherwise always closes
            // the cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // Only the first row is read; an empty cursor falls through to the empty result.
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    return path == null ? "" : path;
                }
            } catch (Exception e) {
                // Failures such as a provider without that column or a denied read are logged and
                // give "".
                LogUtils.log("UriUtils", "getPath: " + e);
            }
        }
        // Other schemes, such as http, and every failed lookup end here.
        return "";
    }
}
