/*
 * Lets the user supply the front image of a legal representative's ID card for one step of an
 * application, then submit it and move on. The image comes either from the camera, through a
 * capture screen and then a preview screen, or from a picker. Either way it is turned upright by
 * its stored rotation, saved again and uploaded, and the server path that comes back is kept in
 * imagePath. The next button needs that path, finds process 8 in the passed apply model to get its
 * code and the id of the process after it, and submits the step. On success it opens the screen
 * that createStepIntent maps to that id.
 */
package com.obbevex.web_home.activity.station;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.PicturesChooseActivity;
import com.obbevex.web_home.activity.function.PreviewPictureActivity;
import com.obbevex.web_home.activity.function.TakingPicturesActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.ImageNameModel;
import com.obbevex.web_home.datamodel.TieModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.WebProcedureApplyModel;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.DensityUtil;
import com.obbevex.web_home.utils.FileUtil;
import com.obbevex.web_home.utils.ImageUtils;
import com.obbevex.web_home.utils.LogUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.UriUtils;
import com.obbevex.web_home.adapter.PopupAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UploadIdCardFrontActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Stays empty until UploadCallback succeeds, then holds the image path the server returned;
     * the next button refuses to submit while it is empty, and the pick dialog offers a preview
     * only once it is set.
     */
    String imagePath = "";
    /**
     * Both come from the launching intent in loadIntentData; applyId is 0 when the extra is
     * missing, and both are sent on to the next step screen.
     */
    private WebProcedureApplyModel applyModel;
    private int applyId;
    private LinearLayout hintLayout;
    private ImageButton hintCloseButton;
    /**
     * Full-screen preview container: hidden in setupListeners, shown by showImage, and hidden
     * again by tapping the image inside it.
     */
    private RelativeLayout imagesLayout;
    ImageButton uploadBusinessButton;
    ImageView businessImage;
    private PhotoView imageView;
    private Button nextButton;


    // 图片文件
    private String photoFileName;
    //定义图片存放的路径
    private String photoDirectory = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator;
    private ImageView customerServiceButton;

    /**
     * 使用相机拍照
     */
    private void takePhoto() {

        // The millisecond timestamp name is kept in a field because onActivityResult rebuilds the
        // same File from photoDirectory and photoFileName for request 0; calling this again
        // replaces the name, so only the latest capture can be found.
        photoFileName = new Date().getTime() + ".jpeg";
        LogUtils.log("UploadIdCardFrontActivity", photoFileName);
        File file = new File(photoDirectory, photoFileName);
        // The directory is created before the capture screen is started, so that screen has a
        // place to write the file.
        FileUtil.createDirectory(photoDirectory);
        Intent intent = new Intent(activity, TakingPicturesActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        // Request code 0 is routed in onActivityResult to the preview step.
        startActivityForResult(intent, 0);
    }

    private void choosePicture() {
        Intent intent = new Intent(activity, PicturesChooseActivity.class);
        // Request code 1 is handled in onActivityResult as a picked image that is uploaded
        // directly, with no preview.
        startActivityForResult(intent, 1);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        applyModel = intent.getParcelableExtra("applyModel");
        applyId = intent.getIntExtra("applyId", 0);
    }

    /***
     * 请求权限
     */
    @AfterPermissionGranted(1)
    private void requestCodePermissions() {
        String[] perms = {"android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CAMERA",
                "android.permission.INTERNET",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.EXPAND_STATUS_BAR",
                "android.permission.FOREGROUND_SERVICE",
                "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.CHANGE_WIFI_STATE"};
        // Request code 1 matches the @AfterPermissionGranted value, which is how EasyPermissions
        // picks this method to run again after a grant; that run takes the else branch and records
        // the flag.
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            EasyPermissions.requestPermissions(this, "请打开权限使应用能正常运行", 1, perms);
        } else {
            // The flag lives on the application object, so every screen that checks it in onCreate
            // skips asking again once it is set.
            WebHomeApplication.getInstance().permissionsGranted = true;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("上传法人身份证");
        // Only the back control is left visible in the title bar; its click is handled by the
        // R.id.back case in onClick.
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(this);
    }

    public void setupListeners() {
        imageView.setOnClickListener(this);
        // The preview starts hidden, and isImagesShown reads this visibility.
        imagesLayout.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        hintCloseButton.setOnClickListener(this);
        businessImage.setOnClickListener(this);
        uploadBusinessButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
    }

    /**
     * Must run before setupListeners, as onCreate does, or the listener calls would hit fields
     * that are still null.
     */
    public void findViews() {
        hintLayout = findViewById(R.id.hint);
        businessImage = findViewById(R.id.show_business);
        hintCloseButton = findViewById(R.id.hint_close);
        uploadBusinessButton = findViewById(R.id.upload_business);
        nextButton = findViewById(R.id.next);
        imageView = findViewById(R.id.image_url);
        imagesLayout = findViewById(R.id.layout_images);
        customerServiceButton = findViewById(R.id.customer_service);
    }

    public boolean isImagesShown() {
        return imagesLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK and RESULT_CANCELED are acted on; any other result code is only logged.
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.log("UploadIdCardFrontActivity", "requestCode=" + requestCode + ":resultCode=" + resultCode);
        // 点击确定按钮
        if (resultCode == Activity.RESULT_OK) {
            // Camera result: if the captured file exists it is sent to the preview screen with
            // isCamera set, and the preview's answer comes back as request 3.
            if (requestCode == 0) {
                try {
                    File file = new File(photoDirectory, photoFileName);
                    if (file.exists()) {
                        // 设置图片路径
                        Intent previewIntent = new Intent(activity, PreviewPictureActivity.class);
                        previewIntent.putExtra("path", file.getAbsolutePath());
                        previewIntent.putExtra("isCamera", true);
                        startActivityForResult(previewIntent, 3);
                    }
                } catch (Exception e) {
                    NetworkUtils.handleException(activity, e);
                }

            } else if (requestCode == 1) {
                // 从相册中选择
                if (intent != null) {
                    Uri uri = intent.getData();
                    // This return leaves the whole method, so a result without a Uri does nothing.
                    if (uri == null) return;
                    String path = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.log("UploadIdCardFrontActivity", path);
                    File file = new File(path);
                    if (file.exists()) {
                        String filePath = file.getAbsolutePath();
                        // Example: a photo stored with a rotation of 90 is decoded, rotated by 90
                        // and saved again, and the saved copy's path replaces filePath; if
                        // decoding gives null, the original file is uploaded as it is.
                        int degree = ImageUtils.readPictureDegree(filePath);
                        Bitmap bmp = ImageUtils.decodeBitmap(filePath);
                        if (bmp != null) {
                            Bitmap rotateBmp = ImageUtils.rotateBitmap(bmp, degree);
                            filePath = ImageUtils.saveBitmap(rotateBmp);
                        }
                        // requestCode is passed along to the upload callback.
                        uploadIdCard(filePath, requestCode);
                    }
                }

            } else if (requestCode == 3 || requestCode == 4) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri == null) return;
                    String path = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.log("UploadIdCardFrontActivity", path);
                    File file = new File(path);
                    if (file.exists()) {
                        String filePath = file.getAbsolutePath();
                        int degree = ImageUtils.readPictureDegree(filePath);
                        Bitmap bmp = ImageUtils.decodeBitmap(filePath);
                        if (bmp != null) {
                            Bitmap rotateBmp = ImageUtils.rotateBitmap(bmp, degree);
                            filePath = ImageUtils.saveBitmap(rotateBmp);
                        }
                        uploadIdCard(filePath, requestCode);
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 取消 拍照/选择
            if (requestCode == 3) {
                // Cancelling the preview throws away the capture it returned, when a Uri is given,
                // and then reopens the camera even if no intent came back, so cancel means retake.
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri == null) return;
                    String path = UriUtils.getPath(getApplicationContext(), uri);
                    FileUtil.deleteFile(new File(path));
                }
                takePhoto();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Taps repeated quickly on the same view id are ignored.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.show_business:
            case R.id.upload_business:
                // Passing the current imagePath lets the dialog add the preview option only after
                // an upload has succeeded.
                showPickDialog(imagePath);
                break;

            case R.id.hint_close:  //关闭
                hintLayout.setVisibility(View.GONE);
                break;

            case R.id.next:

                if (imagePath == null || imagePath.isEmpty()) {
                    showToast("请上传法人身份证正面");
                    return;
                }
                // Submits the server path from the upload, not the local file.
                submitApply(applyModel, imagePath);
                break;

            case R.id.image_url:
                // A tap on the enlarged image closes the preview.
                if (isImagesShown()) {
                    imagesLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.back:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.customer_service:
                // Opens HomeActivity with both isHome and isService set, for the customer service
                // button.
                Intent chatIntent = new Intent(activity, HomeActivity.class);
                chatIntent.putExtra("isHome", true);
                chatIntent.putExtra("isService", true);
                startActivity(chatIntent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id_card_front);

        // Intent data is loaded first so applyModel is ready before any click can submit; views
        // are found before listeners are attached.
        loadIntentData();
        initViews();
        findViews();
        setupListeners();

        // Permissions are requested only while the application-wide flag is still false.
        if (!WebHomeApplication.getInstance().permissionsGranted) {
            requestCodePermissions();
        }
    }

    /**
     * Maps a process id to the screen for that step: 5 to 10 each return a new intent, 8 being
     * this screen itself, and any other id returns null, in which case SubmitCallback starts
     * nothing.
     */
    final Intent createStepIntent(int id) {
        Intent intent;
        switch (id) {
            case 5:
                intent = new Intent(activity, SelectSiteTypeActivity.class);
                return intent;
            case 6:
                intent = new Intent(activity, InstructionsActivity.class);
                return intent;
            case 7:
                intent = new Intent(activity, UploadBusinessLicenseActivity.class);
                return intent;

            case 8:
                intent = new Intent(activity, UploadIdCardFrontActivity.class);
                return intent;

            case 9:
                intent = new Intent(activity, UploadIdCardRearActivity.class);
                return intent;

            case 10:
                intent = new Intent(activity, SiteCompleteActivity.class);
                return intent;
        }
        return null;
    }

    /**
     * Always puts baseUrl in front, so url is expected to be the relative path stored in
     * imagePath.
     */
    public void showImage(String url) {
        Picasso.get().load(ApiClient.baseUrl + url).into(imageView);
        imagesLayout.setVisibility(View.VISIBLE);
    }

    public void showPickDialog(final String imageUrl) {

        // The click handler chooses by each option's id, not its position, so leaving out the
        // preview option does not shift the meaning of the other two.
        final List<TieModel> list = new ArrayList<>();
        list.add(new TieModel("拍照上传", 0));
        list.add(new TieModel("选择图片", 1));
        if (imageUrl != null && !imageUrl.isEmpty()) {
            list.add(new TieModel("预览图片", 2));
        }

        View view = View.inflate(activity, R.layout.dialog_cancel_popup, null);
        Dialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Design_BottomSheetDialog).setView(view).create();
        // With cancel turned off, only an option or the bottom button closes the dialog.
        dialog.setCancelable(false);

        RecyclerView recyclerView = view.findViewById(R.id.cancel_dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        PopupAdapter popupAdapter = new PopupAdapter(activity, list, (v, position) -> {

            // This debounce takes no view id, unlike the one in onClick.
            if (ClickUtils.isFastDoubleClick()) return;
            DialogUIUtils.dismiss(dialog);
            TieModel tieModel = list.get(position);

            if (tieModel.getId() == 0) {
                // The camera path runs only when NetworkUtils reports a camera; otherwise the user
                // gets a toast.
                if (NetworkUtils.hasCamera(activity)) {
                    takePhoto();
                } else {
                    showToast("未检测到相机应用");
                }
            } else if (tieModel.getId() == 1) {
                choosePicture();
            } else if (tieModel.getId() == 2) {
                showImage(imageUrl);
            }
        });

        recyclerView.setAdapter(popupAdapter);
        Button btnCancel = view.findViewById(R.id.btn_bottom);
        btnCancel.setOnClickListener(v -> {

            if (ClickUtils.isFastDoubleClick()) return;
            DialogUIUtils.dismiss(dialog);
        });

        // The dialog is shown before its window gravity and width are changed.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            //设置出现的位置
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics( outMetrics );
        //然后更改布局
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A 10dp margin on each side: if dp2px(10) returns 30, padding is 60 and a 1080-pixel-wide
        // screen gives a dialog 1020 pixels wide.
        int padding = DensityUtil.dp2px(activity, 10.0F) * 2;
        params.width = outMetrics.widthPixels - padding;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Uploads only when the file exists and the network is up; each failed check gives its own
     * toast, and no request is sent.
     */
    private void uploadIdCard(final String filePath, final int requestCode) {

        File file = new File(filePath);
        if (file.exists()) {

            if (NetworkUtils.isNetworkAvailable(activity)) {
                // The loading dialog is handed to UploadCallback together with this activity.
                Dialog dialog = DialogUIUtils.showLoading(this, "保存中...", true, false, false, true).show();
                // The current user's id and password from UserInfo are sent with the file.
                ApiClient.uploadImage(file, UserInfo.getInstance().getModel().getId(),
                        UserInfo.getInstance().getModel().getPassword(),
                        new UploadCallback(this, dialog, requestCode, file));
            } else {
                showToast("网络异常，请检查网络连接！");
            }
        } else {
            showToast("获取失败");
        }
    }

    /**
     * A null url becomes empty and then just baseUrl; a url starting with http, which covers
     * https, is used as is. Example: "img/a.jpg" is loaded from baseUrl + "img/a.jpg". The default
     * avatar shows while loading and on error.
     */
    private void loadImage(ImageView imageView, String url) {

        if (url == null) {
            url = "";
        }
        // 相对路径补全服务器地址
        if (!url.startsWith("http")) {
            if (!url.startsWith("https")) {
                url = ApiClient.baseUrl + url;
            }
        }
        Picasso.get()
                .load(url) //网址
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(imageView);

    }

    private void submitApply(final WebProcedureApplyModel applyModel,
                             final String uploadUrl) {

        if (NetworkUtils.isNetworkAvailable(activity)) {

            Dialog dialog = DialogUIUtils.showLoading(activity, "保存中...", true, false, false, true).show();

            String processCode = "";
            int nextProcessId = 0;
            // Every entry is scanned and the last one with process id 8 wins; if none matches,
            // processCode stays empty and nextProcessId stays 0, which createStepIntent maps to
            // null, so no screen opens after a successful submit.
            for (int i = 0; i < applyModel.getProcessList().size(); i++) {
                if (applyModel.getProcessList().get(i).getProcessId() == 8) {
                    processCode = applyModel.getProcessList().get(i).getNumber();
                    // The next process id is read from the entry right after the matching one in
                    // the list order.
                    nextProcessId = applyModel.getProcessList().get(i + 1).getProcessId();
                }
            }
            // Sends step 8 with the uploaded image path in the position between the two empty
            // strings, along with applyId, and SubmitCallback gets the resolved next process id.
            ApiClient.submitProcedureStep(UserInfo.getInstance().getModel().getId(),
                    UserInfo.getInstance().getModel().getPassword(),
                    processCode,
                    8, 0, 0,
                    0, "", uploadUrl, "",
                    0, applyId,
                    new SubmitCallback(this, dialog, nextProcessId, applyModel));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 图片上传结果：成功后记录服务器路径并显示图片
     */
    static class UploadCallback extends CallbackBase<UploadIdCardFrontActivity, ImageNameModel> {

        /**
         * Only the activity and the loading dialog are passed to CallbackBase.
         */
        UploadCallback(UploadIdCardFrontActivity activity, Dialog dialog, int requestCode, File file) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(UploadIdCardFrontActivity activity, ImageNameModel content) {
            // Stores the server path first, because the next button and the pick dialog both read
            // imagePath, then shows it in the thumbnail through loadImage.
            activity.imagePath = content.getImage();
            activity.loadImage(activity.businessImage, activity.imagePath);
        }

        @Override
        protected String fallback(UploadIdCardFrontActivity activity) {
            return "图片上传失败";
        }
    }

    /**
     * 提交身份证正面(步骤8)，成功后进入下一步骤
     */
    static class SubmitCallback extends CallbackBase<UploadIdCardFrontActivity, Object> {
        /**
         * The process id found after step 8 in submitApply, used on success to pick the next
         * screen.
         */
        int nextStep;
        WebProcedureApplyModel model;

        SubmitCallback(UploadIdCardFrontActivity activity, Dialog dialog, int nextStep, WebProcedureApplyModel model) {
            super(activity, dialog);
            this.nextStep = nextStep;
            this.model = model;
        }

        @Override
        protected void onSuccess(UploadIdCardFrontActivity activity, Object content) {
            Intent intent = activity.createStepIntent(nextStep);
            if (intent != null) {
                // The next screen gets the same apply model and this screen's applyId, the same
                // extras that loadIntentData reads here.
                activity.startActivity(intent.putExtra("applyModel", model).putExtra("applyId", activity.applyId));
            }
        }
    }
}
