/*
 * Lists the device's JPEG pictures from MediaStore, newest first, in a three-column grid and lets
 * the user pick one. A tap opens PreviewPictureActivity under request 4. When the preview returns
 * OK with data, that same intent becomes this screen's result, so the caller receives the
 * preview's URI directly. The loader starts in onResume; because initLoader reuses the existing
 * loader with id 0, returning to this screen hands back the same cursor instead of running a new
 * query.
 */
package com.obbevex.web_home.activity.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.PictureAdapter;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.PhotoModel;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PicturesChooseActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Cleared and refilled from the cursor on each load; the adapter is given this same list.
     */
    ArrayList<PhotoModel> pictures = new ArrayList<>();
    //定义查询图片适配器
    PictureAdapter pictureAdapter;
    private TextView backButton;
    private RecyclerView pictureList;

    private void loadPictures() {
        LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            // Column order matters, because onLoadFinished reads the cursor by index: 0 is the
            // path, 1 the name, 2 the date added and 4 the size.
            final String[] IMAGE_PROJECTION = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
            };

            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                if (id == 0) {
                    // Returns only rows whose MIME type is image/jpeg, sorted by date added with
                    // the newest first. Any other loader id yields null, and only id 0 is ever
                    // started.
                    return new CursorLoader(activity,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION,
                            IMAGE_PROJECTION[3] + "=?",
                            new String[]{"image/jpeg"},
                            IMAGE_PROJECTION[2] + " DESC");
                }
                return null;
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                pictures.clear();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String name = cursor.getString(1);
                        long dateTime = cursor.getLong(2); // seconds
                        long size = cursor.getLong(4);
                        PhotoModel model = new PhotoModel();
                        model.setPath(path);
                        model.setName(name);
                        // MediaStore gives seconds, so the value is multiplied by 1000 for Date;
                        // 1,000 seconds becomes 1,000,000 milliseconds.
                        model.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dateTime * 1000)));
                        model.setSize(FileUtil.formatFileSize(size));
                        pictures.add(model);
                    }
                    pictureAdapter.setPictures(pictures);
                    // The loader owns the cursor and hands it over again on return to this
                    // screen, so it is rewound instead of closed.
                    cursor.moveToPosition(-1);
                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {

            }
        };
        LoaderManager.getInstance(this).initLoader(0, null, callbacks);
    }

    private void findViews() {
        pictureList = findViewById(R.id.picture_choose_list);
        backButton = findViewById(R.id.back);
    }

    private void setupList() {
        pictureList.setLayoutManager(new GridLayoutManager(activity, 3));
        pictureAdapter = new PictureAdapter(activity, model -> {
            // Quick repeated taps on pictures are dropped.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(activity, PreviewPictureActivity.class);
            intent.putExtra("path", model.getPath());
            intent.putExtra("isCamera", false);
            startActivityForResult(intent, 4);
        });
        pictureList.setAdapter(pictureAdapter);

        backButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only an OK answer with data is passed on; a cancelled preview leaves the user in the
            // grid.
            if (requestCode == 4) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                    WebHomeApplication.getInstance().finishActivity(activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        WebHomeApplication.getInstance().finishActivity(activity);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        // The back button reports CANCELED to the caller.
        if (v.getId() == R.id.back) {
            setResult(RESULT_CANCELED);
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures_choose);
        findViews();
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPictures();
    }


}
