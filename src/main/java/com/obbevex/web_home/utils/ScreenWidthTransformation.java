/*
 * Picasso transformation that scales each bitmap to the screen's pixel width, keeping its aspect
 * ratio.
 */
package com.obbevex.web_home.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 图片按屏幕宽度等比缩放
 */
public class ScreenWidthTransformation implements Transformation {
    private final int width;

    public ScreenWidthTransformation(Context context) {
        // The width is read once at construction, so a later rotation needs a new instance.
        this.width = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() == 0) {
            return source;
        }
        // A 1000x500 source on a 1080-pixel screen gets height 540; max keeps very flat images at
        // least 1 pixel tall.
        int height = Math.max(1, Math.round(source.getHeight() * (float) width / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // Picasso requires the source to be recycled when a different bitmap is returned;
        // createScaledBitmap can return the source itself when the size already matches.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The width is part of the cache key, so results made for different screen widths are
        // cached apart.
        return getClass().getSimpleName() + width;
    }
}
