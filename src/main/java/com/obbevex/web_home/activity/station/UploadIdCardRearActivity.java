/*
 * Lets the user supply an image of the back of the legal person's ID card, upload it, and submit
 * it as process step 9 before opening the next step's screen. Tapping the upload button or the
 * thumbnail opens a bottom dialog offering camera, gallery or preview. Camera shots go through a
 * preview screen first. The preview and gallery results are rotated, uploaded, and the server's
 * image name is stored in imagePath and shown in the thumbnail. The Next button sends imagePath
 * with this step's number from the apply model, then maps the following process id to its screen.
 * launchCamera must run before its result arrives, because both share photoName.
 */
package com.obbevex.web_home.activity.station;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.PopupAdapter;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.PicturesChooseActivity;
import com.obbevex.web_home.activity.function.PreviewPictureActivity;
import com.obbevex.web_home.activity.function.TakingPicturesActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.BaseApi;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传法人身份证背面
 */
public class UploadIdCardRearActivity extends ActivityBase implements View.OnClickListener {
    private LinearLayout hintLayout;
    ImageView businessImage;
    private ImageButton hintClose;
    ImageButton uploadBusiness;
    private Button nextButton;
    private PhotoView photoView;
    private ImageView customerService;
    private RelativeLayout imagesLayout;
    /**
     * Arrives from the previous step's intent and is forwarded unchanged to the next step's
     * screen.
     */
    private WebProcedureApplyModel applyModel;
    /**
     * Falls back to 0 when the launching intent has no "applyId" extra; it is sent with the
     * submission and passed on.
     */
    private int applyId;
    /**
     * Holds the image name returned by the server, not a local file path. It stays empty until an
     * upload succeeds, and that empty state both blocks the Next button and hides the preview
     * option in the upload dialog.
     */
    String imagePath = "";
    /**
     * Points at the DCIM folder on external storage, computed once when the activity object is
     * built; camera shots are written here.
     */
    private String photoDirectory = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
    /**
     * Set by launchCamera and read back in onActivityResult to rebuild the shot's file, so both
     * must see the same value.
     */
    private String photoName;

    /**
     * 启动相机
     */
    private void launchCamera() {
        // Uses the current time in milliseconds as the file name, so shots taken in different
        // milliseconds never collide.
        photoName = new Date().getTime() + ".jpeg";
        LogUtils.log("UploadIdCardRearActivity", photoName);
        File file = new File(photoDirectory, photoName);
        // Makes sure the folder exists before the camera screen is asked to write into it.
        FileUtil.createDirectory(photoDirectory);
        Intent intent = new Intent(activity, TakingPicturesActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        // Request code 0 is the camera branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * 启动图片选择器
     */
    private void launchGalleryPicker() {
        Intent photoPickerIntent = new Intent(activity, PicturesChooseActivity.class);
        // Request code 1 is the gallery branch of onActivityResult.
        startActivityForResult(photoPickerIntent, 1);
    }

    private void readIntentExtras() {
        applyModel = getIntent().getParcelableExtra("applyModel");
        applyId = getIntent().getIntExtra("applyId", 0);
    }

    /**
     * 申请应用所需权限
     */
    @AfterPermissionGranted(1)
    private void requestCodePermissions() {
        // All of these are requested together; the dialog text is shown by EasyPermissions as the
        // rationale.
        String[] perms = {
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.EXPAND_STATUS_BAR,
                Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        };
        // With every permission already held, the app-wide flag is set so onCreate of later
        // screens skips asking again. The annotation with request code 1 makes EasyPermissions
        // call this method again once the grant arrives, which then reaches this else branch.
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            //没有权限就去申请
            EasyPermissions.requestPermissions(this, "请打开权限使应用能正常运行", 1, perms);
        } else {
            WebHomeApplication.getInstance().permissionsGranted = true;
        }
    }

    @Override
    public void initViews() {
        // The base class supplies titleView and the other header views used below, so it must run
        // first.
        super.initViews();
        titleView.setText("上传法人身份证");
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    public void setupListeners() {
        photoView.setOnClickListener(this);
        // The full-screen preview layer starts hidden and is only shown by showPreviewImage.
        imagesLayout.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        hintClose.setOnClickListener(this);
        businessImage.setOnClickListener(this);
        uploadBusiness.setOnClickListener(this);
        customerService.setOnClickListener(this);
    }

    public void findViews() {
        hintLayout = findViewById(R.id.hint);
        businessImage = findViewById(R.id.show_business);
        hintClose = findViewById(R.id.hint_close);
        uploadBusiness = findViewById(R.id.upload_business);
        nextButton = findViewById(R.id.next);
        photoView = findViewById(R.id.image_url);
        imagesLayout = findViewById(R.id.layout_images);
        customerService = findViewById(R.id.customer_service);
    }

    /**
     * 图片预览层是否显示
     *
     * @return 是否显示
     */
    public boolean isImagesLayerShown() {
        return imagesLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * 拍照、选择图片及预览页面返回结果的回调方法
     *
     * @param requestCode 请求code
     * @param resultCode  请求结果
     * @param data        intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code maps to one source: 0 camera, 1 gallery, 3 and 4 preview results;
        // other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("UploadIdCardRearActivity", "requestCode=" + requestCode + ":resultCode=" + resultCode);
        if (resultCode == RESULT_OK) {
            // A camera shot is not uploaded directly; it is first sent to the preview screen as
            // request 3, with isCamera marking its origin.
            if (requestCode == 0) {
                try {
                    File photo = new File(photoDirectory, photoName);
                    // When the camera screen wrote no file, nothing further happens and the user
                    // stays on this screen.
                    if (photo.exists()) {
                        Intent intent = new Intent(activity, PreviewPictureActivity.class);
                        intent.putExtra("path", photo.getAbsolutePath());
                        intent.putExtra("isCamera", true);
                        startActivityForResult(intent, 3);
                    }
                } catch (Exception e) {
                    NetworkUtils.handleException(activity, e);
                }

            } else if (requestCode == 1) {
                if (data != null) {
                    //获取照片路径
                    Uri uri = data.getData();
                    if (uri == null) {
                        //do nothing
                        return;
                    }
                    // Turns the content Uri from the picker into a file path so it can be read
                    // from disk.
                    String path = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.log(
                            "UploadIdCardRearActivity",
                            path
                    );
                    File file = new File(path);
                    if (file.exists()) {
                        String absolutePath = file.getAbsolutePath();
                        //图片旋转角度
                        int degree = ImageUtils.readPictureDegree(absolutePath);
                        //读取图片
                        Bitmap bitmap = ImageUtils.decodeBitmap(absolutePath);
                        if (bitmap != null) {
                            absolutePath = ImageUtils.saveBitmap(ImageUtils.rotateBitmap(bitmap, degree));
                        }
                        uploadImage(absolutePath, requestCode);
                    }
                }
            } else if (requestCode == 3 || requestCode == 4) {
                // Preview results carry the chosen image as a Uri and are processed exactly like a
                // gallery pick.
                if (data != null) {
                    //获取照片路径
                    Uri uri = data.getData();
                    if (uri == null) {
                        //do nothing
                        return;
                    }
                    String path = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.log(
                            "UploadIdCardRearActivity",
                            path
                    );
                    File file = new File(path);
                    if (file.exists()) {
                        String absolutePath = file.getAbsolutePath();
                        //图片旋转角度
                        int degree = ImageUtils.readPictureDegree(absolutePath);
                        //读取图片
                        Bitmap bitmap = ImageUtils.decodeBitmap(absolutePath);
                        if (bitmap != null) {
                            absolutePath = ImageUtils.saveBitmap(ImageUtils.rotateBitmap(bitmap, degree));
                        }
                        uploadImage(absolutePath, requestCode);
                    }
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the preview of a camera shot deletes the returned file when a Uri is
            // present, then reopens the camera so the user can retake it. The camera reopens even
            // when data is null.
            if (requestCode == 3) {
                if (data != null) {
                    //获取照片路径
                    Uri uri = data.getData();
                    if (uri == null) {
                        //do nothing
                        return;
                    }
                    String path = UriUtils.getPath(getApplicationContext(), uri);
                    File file = new File(path);
                    FileUtil.deleteFile(file);
                }
                launchCamera();
            }
        }
    }

    /**
     * 处理界面点击效果
     *
     * @param view 点击控件View
     */
    @Override
    public void onClick(View view) {
        // Repeated taps on the same view within the ClickUtils window are dropped, which keeps
        // double taps from launching screens or requests twice.
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.image_url:
                // Tapping the full-screen image closes the preview layer.
                if (isImagesLayerShown()) {
                    imagesLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.customer_service:
                // Opens the home screen with flags asking it to show the service chat.
                Intent chatIntent = new Intent(activity, HomeActivity.class);
                chatIntent.putExtra("isHome", true);
                chatIntent.putExtra("isService", true);
                startActivity(chatIntent);
                break;
            case R.id.show_business:
            case R.id.upload_business:
                // The current imagePath decides whether the dialog offers a preview.
                showUploadDialog(imagePath);
                break;
            case R.id.hint_close:
                hintLayout.setVisibility(View.GONE);
                break;
            case R.id.next:
                // Submission only starts after a successful upload has filled imagePath.
                if (imagePath != null && !imagePath.isEmpty()) {
                    submitApplication(applyModel, imagePath);
                } else {
                    showToast("请上传法人身份证背面");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews. findViews must run before setupListeners, or
        // the listeners would be attached to null views.
        setContentView(R.layout.activity_upload_id_card_rear);
        readIntentExtras();
        initViews();
        findViews();
        setupListeners();
        // Permissions are requested only while the app-wide flag is still false.
        if (!WebHomeApplication.getInstance().permissionsGranted) {
            requestCodePermissions();
        }
    }

    /**
     * 根据步骤编号获取对应页面的Intent
     */
    final Intent createStepIntent(int pos) {
        // Maps a process id to its screen. For example, with a process list of ids 7, 8, 9, 10,
        // the step after 9 is 10, which gives SiteCompleteActivity. Any id outside 5 to 10,
        // including 0 when step 9 is last, yields null and no navigation.
        switch (pos) {
            case 5:
                return new Intent(activity, SelectSiteTypeActivity.class);

            case 6:
                return new Intent(activity, InstructionsActivity.class);

            case 7:
                return new Intent(activity, UploadBusinessLicenseActivity.class);

            case 8:
                return new Intent(activity, UploadIdCardFrontActivity.class);

            case 9:
                return new Intent(activity, UploadIdCardRearActivity.class);

            case 10:
                return new Intent(activity, SiteCompleteActivity.class);
        }
        return null;
    }

    /**
     * 查看图片
     *
     * @param url 需要查看的图片地址
     */
    public void showPreviewImage(String url) {
        // Unlike loadImage, this always prefixes baseUrl, so it expects a relative name such as
        // the stored imagePath.
        Picasso.get()
                .load(ApiClient.baseUrl + url)
                .into(photoView);
        imagesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示上传方式选择对话框
     *
     * @param path 图片路径
     */
    public void showUploadDialog(String path) {
        // The ids 0, 1 and 2 given here are what the item callback branches on below.
        final List<TieModel> data = new ArrayList<>();
        TieModel tieModel = new TieModel("拍照上传", 0);
        data.add(tieModel);
        TieModel picture = new TieModel("选择图片", 1);
        data.add(picture);
        // Preview is offered only when an image has already been uploaded.
        if (path != null && !path.isEmpty()) {
            TieModel preview = new TieModel("预览图片", 2);
            data.add(preview);
        }

        View view = View.inflate(activity, R.layout.dialog_cancel_popup, null);
        Dialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Design_BottomSheetDialog)
                .setView(view)
                .create();
        // The dialog cannot be dismissed by back or outside taps; only an item or the cancel
        // button closes it.
        dialog.setCancelable(false);
        RecyclerView popupView = view.findViewById(R.id.cancel_dialog_list);
        popupView.setLayoutManager(new LinearLayoutManager(activity));
        PopupAdapter adapter = new PopupAdapter(activity, data, (itemView, pos) -> {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            // The dialog is closed before acting on the choice, so the camera or gallery screen
            // opens without it.
            DialogUIUtils.dismiss(dialog);
            TieModel model = data.get(pos);
            if (model.getId() == 0) {
                if (NetworkUtils.hasCamera(activity)) {
                    launchCamera();
                } else {
                    showToast("未检测到相机应用");
                }
            } else if (model.getId() == 1) {
                launchGalleryPicker();
            } else if (model.getId() == 2) {
                showPreviewImage(path);
            }
        });
        popupView.setAdapter(adapter);
        Button cancel = view.findViewById(R.id.btn_bottom);
        cancel.setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            DialogUIUtils.dismiss(dialog);
        });
        dialog.show();
        // Anchors the dialog to the bottom of the screen.
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Leaves 10dp on each side. If dp2px gives 30px on a 1080px-wide screen, the padding is 60
        // and the dialog width is 1020px.
        int padding = DensityUtil.dp2px(activity, 10.0F) * 2;
        attributes.width = dm.widthPixels - padding;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
    }


    /**
     * 上传图片
     */
    private void uploadImage(String path, int requestCode) {
        // Checks the file again here, since the rotate-and-save step may have produced a different
        // path.
        File file = new File(path);
        if (file.exists()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // The loading dialog stays open until either callback dismisses it.
                final Dialog dialog = DialogUIUtils.showLoading(UploadIdCardRearActivity.this, "保存中...", true, false, false, true).show();
                // The upload is authenticated with the logged-in user's id and password from
                // UserInfo.
                ApiClient.uploadImage(file, UserInfo.getInstance().getModel().getId(), UserInfo.getInstance().getModel().getPassword(), new Callback<BaseApi<ImageNameModel>>() {
                    @Override
                    public void onResponse(Call<BaseApi<ImageNameModel>> call, Response<BaseApi<ImageNameModel>> response) {
                        DialogUIUtils.dismiss(dialog);
                        if (response != null && response.body() != null) {
                            BaseApi baseApi = response.body();
                            if (baseApi.isSuccess()) {
                                ImageNameModel model = (ImageNameModel) baseApi.getContent();
                                // The returned name replaces any earlier upload, so Next always
                                // submits the latest image.
                                imagePath = model.getImage();
                                loadImage(businessImage, imagePath);
                            } else {
                                String reason = baseApi.getReason();
                                // The server's reason is shown when present; otherwise a generic
                                // upload-failed message is used.
                                showToast((!TextUtils.isEmpty(reason)) ? reason : "图片上传失败");
                            }
                        } else {
                            showToast(WebHomeApplication.getInstance().getString(R.string.server_error));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseApi<ImageNameModel>> call, Throwable throwable) {
                        DialogUIUtils.dismiss(dialog);
                        showToast(getString(R.string.app_web_request_fail));
                    }
                });
            } else {
                showToast("网络异常，请检查网络连接！");
            }
        } else {
            showToast("获取失败");
        }

    }

    /**
     * 加载图片，相对路径补全服务器地址
     */
    private void loadImage(ImageView imageView, String url) {
        // A null name becomes empty, so the request goes to baseUrl alone and ends on the error
        // image.
        if (url == null) {
            url = "";
        }
        // Absolute addresses are used as they are. A relative name such as "img/a.jpg" becomes
        // baseUrl followed by "img/a.jpg".
        if (!url.startsWith("http")) {
            url = ApiClient.baseUrl + url;
        }
        RequestCreator request = Picasso.get()
                .load(url);
        // The same default image covers both the loading state and failure.
        request.placeholder(R.drawable.default_avatar);
        request.error(R.drawable.default_avatar);
        request.into(imageView);
    }

    /**
     * 提交身份证背面并进入下一步
     */
    private void submitApplication(WebProcedureApplyModel model, String uploadUrl) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final Dialog dialog = DialogUIUtils.showLoading(activity, "保存中...", true, false, false, true).show();
            String number = "";
            int nextProcessId = 0;
            // 查找当前步骤(9)的编号及下一步骤
            for (int i = 0; i < model.getProcessList().size(); i++) {
                if (model.getProcessList().get(i).getProcessId() == 9) {
                    number = model.getProcessList().get(i).getNumber();
                    // 步骤9为最后一步时没有下一步骤
                    if (i + 1 < model.getProcessList().size()) {
                        nextProcessId = model.getProcessList().get(i + 1).getProcessId();
                    }
                }
            }
            // Copied into a final local so the anonymous callback can read it.
            final int nextStep = nextProcessId;
            // Submits step 9 for this applyId with the uploaded image name as uploadUrl; the
            // remaining zeros and empty strings are passed as fixed values.
            ApiClient.submitProcedureStep(UserInfo.getInstance().getModel().getId(), UserInfo.getInstance().getModel().getPassword(), number, 9, 0, 0, 0,
                    "", "", uploadUrl, 0, applyId, new Callback<BaseApi>() {
                        @Override
                        public void onResponse(Call<BaseApi> call, Response<BaseApi> response) {
                            DialogUIUtils.dismiss(dialog);
                            if (response != null && response.body() != null) {
                                BaseApi baseApi = response.body();
                                if (baseApi.isSuccess()) {
                                    // A null intent from createStepIntent leaves the user on this
                                    // screen even after a successful submission.
                                    Intent intent = createStepIntent(nextStep);
                                    if (intent != null) {
                                        // The apply model and applyId travel on so the next step
                                        // can locate its own entry in the same process list.
                                        intent.putExtra("applyModel", model);
                                        intent.putExtra("applyId", applyId);
                                        startActivity(intent);
                                    }
                                } else {
                                    String msg = baseApi.getReason();
                                    // The server's reason is shown when it is non-null; otherwise
                                    // a generic request-error string is used.
                                    showToast(msg != null ? msg : getString(R.string.app_web_request_error));
                                }
                            } else {
                                showToast(WebHomeApplication.getInstance().getString(R.string.server_error));
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseApi> call, Throwable throwable) {
                            DialogUIUtils.dismiss(dialog);
                            showToast(getString(R.string.app_web_request_fail));
                        }
                    });

        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }
}
