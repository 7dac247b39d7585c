// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImage (library not available); only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts {@link CropImageActivity} and reads its result back.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    static final String EXTRA_RESULT = "EXTRA_RESULT";
    static final String EXTRA_CROP_ICON = "EXTRA_CROP_ICON";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result carried by the crop screen's data intent; null if there is no intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {

        private final Uri source;
        private int cropButtonIcon;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            cropButtonIcon = drawableRes;
            return this;
        }

        /**
         * Opens the crop screen; the result arrives in activity.onActivityResult with
         * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_CROP_ICON, cropButtonIcon);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The cropped copy (a file Uri), or null.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
