/*
 * Shows one picture full size and returns it to the caller, optionally after cropping. The path
 * and the isCamera flag arrive as extras and are kept in the saved state, so they survive
 * recreation while the crop screen is open. Confirm returns the file's URI with OK, and the back
 * button returns it with CANCELED. A finished crop returns the cropped URI with OK, deleting the
 * original first when it came from the camera.
 */
package com.obbevex.web_home.activity.function;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.FileUtil;
import com.obbevex.web_home.utils.ImageUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class PreviewPictureActivity extends ActivityBase implements View.OnClickListener {

    private String imagePath;
    private boolean isCamera;
    private TextView backButton, confirmButton, editorButton;
    private ImageView previewImage;

    /**
     * The URI travels as the intent's data, which the calling screens read with getData.
     */
    private void returnResult(Uri uri, int resultCode) {
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(resultCode, intent);
        finish();
    }

    private void startCrop(File file) {
        CropImage.ActivityBuilder builder = CropImage.activity(Uri.parse("file://" + file.getAbsolutePath()));
        builder.setCropMenuCropButtonIcon(R.drawable.btn_declare_back_sel);
        builder.start(this);
    }

    private void loadImage() {
        imagePath = getIntent().getStringExtra("path");
        isCamera = getIntent().getBooleanExtra("isCamera", false);
        // Picasso applies the rotation read from the file, so the preview shows upright.
        int degree = ImageUtils.readPictureDegree(imagePath);
        RequestCreator requestCreator = Picasso.get().load(new File(imagePath));
        requestCreator.rotate(degree);
        requestCreator.placeholder(R.drawable.ic_empty).error(R.drawable.ic_empty);
        // NO_CACHE and NO_STORE keep the bitmap out of Picasso's memory cache for both reading and
        // writing, so each open decodes the file again. RGB_565 stores two bytes per pixel with no
        // alpha.
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(previewImage);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        editorButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = findViewById(R.id.back);
        confirmButton = findViewById(R.id.confirm);
        editorButton = findViewById(R.id.editor);
        previewImage = findViewById(R.id.preview);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                if (resultUri != null) {
                    // A camera photo is removed once it has been cropped, leaving only the cropped
                    // copy; a picked picture is kept.
                    if (isCamera) {
                        FileUtil.deleteImage(activity, imagePath);
                    }
                    returnResult(resultUri, RESULT_OK);
                } else {
                    // With no URI from the crop, the uncropped picture is returned as confirmed.
                    returnResult(Uri.fromFile(new File(imagePath)), RESULT_OK);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                // CANCELED still carries the file URI; for a camera photo, the chat screen uses it
                // to delete the shot and open the camera again.
                returnResult(Uri.fromFile(new File(imagePath)), RESULT_CANCELED);
                break;
            case R.id.confirm:
                returnResult(Uri.fromFile(new File(imagePath)), RESULT_OK);
                break;
            case R.id.editor:
                startCrop(new File(imagePath));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        findViews();
        loadImage();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so these saved values replace what loadImage read from the intent.
        imagePath = savedInstanceState.getString("path");
        isCamera = savedInstanceState.getBoolean("isCamera", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", imagePath);
        outState.putBoolean("isCamera", isCamera);
    }
}
