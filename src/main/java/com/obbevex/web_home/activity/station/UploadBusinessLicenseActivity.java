/*
 * Collects a business license image for one step of an application procedure, uploads it, and
 * submits it so the user can move to the next step. A photo can come from the camera screen, which
 * is followed by a preview screen, or from the picture chooser. Either way the image is rotated by
 * its recorded degree, re-saved and uploaded. The server path that comes back is kept in imagePath
 * and shown in businessImage. The next button then submits step 7 with that path and opens the
 * screen for the following process id, passing applyModel and applyId along. onActivityResult uses
 * the request codes to route each returning screen.
 */
package com.obbevex.web_home.activity.station;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import com.dou361.dialogui.DialogUIUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.PopupAdapter;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One screen of the multi-step procedure. The nested callbacks reach its fields and methods
 * through the activity reference that CallbackBase passes to onSuccess.
 */
public class UploadBusinessLicenseActivity extends ActivityBase implements View.OnClickListener {

    private static final String TAG = "UploadBusinessLicenseActivity";

    /**
     * The request codes are distinct values, so onActivityResult can tell which launched screen is
     * returning.
     */
    private static final int CAMERA_IMAGE = 0;
    private static final int LOCAL_IMAGE = 1;
    /**
     * Result code of PreviewPictureActivity, which the camera branch launches after a photo is
     * taken.
     */
    private static final int CAMERA_CUT_IMAGE = 3;
    /**
     * Handled in onActivityResult with the same rotate-save-upload steps as LOCAL_IMAGE and
     * CAMERA_CUT_IMAGE.
     */
    private static final int ALBUM_CUT_AVATAR_IMAGE = 4;

    private ImageView customerService;
    private LinearLayout hintLayout;
    private ImageButton hintClose;
    ImageButton uploadBusiness;
    private Button nextButton;
    ImageView businessImage;
    private RelativeLayout imagesLayout;
    private PhotoView photoView;

    /**
     * Set by takePhoto and read again when the CAMERA_IMAGE result arrives, so the camera result
     * must follow a takePhoto call on this same instance.
     */
    private String photoName;//拍照保存的文件名
    /**
     * Public DCIM directory on external storage, ending with a separator so a file name can be
     * appended directly.
     */
    private String photoDirectory = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
    /**
     * Server-relative path of the uploaded license. While it is empty, next shows a toast and the
     * dialog offers no preview item.
     */
    String imagePath = "";

    /**
     * Read from the launching intent and handed unchanged to the next step's activity.
     */
    private WebProcedureApplyModel applyModel;

    /**
     * Falls back to 0 when the launching intent has no "applyId" extra.
     */
    private int applyId;


    /**
     * The annotation reruns this method once request code 1 is granted, which is the code passed
     * to requestPermissions below.
     */
    @AfterPermissionGranted(1)
    private void requestCodePermissions() {
        String[] perms = {
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.EXPAND_STATUS_BAR,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_STATE};
        // If any permission in the list is missing, all of them are requested again with the
        // rationale text. The application flag is set only once every permission is held, so
        // onCreate skips the request on later screens.
        if (!EasyPermissions.hasPermissions(this.activity, perms)) {
            String tip = "请打开权限使应用能正常运行";
            EasyPermissions.requestPermissions(this, tip, 1, perms);
        } else {
            // Already have permission, do the thing
            WebHomeApplication.getInstance().permissionsGranted = true;
        }
    }

    /**
     * Configures the shared title bar from the base class: the back button is the only visible
     * control. onCreate runs this after setContentView so those views already exist.
     */
    @Override
    public void initViews() {
        super.initViews();
        titleView.setText("上传营业执照");
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    /**
     * Needs findViews to have run first, or the fields below are null. The full-screen preview
     * layer starts hidden.
     */
    public void setupListeners() {
        photoView.setOnClickListener(this);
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
     * Lets a tap on the photo close the preview only while the preview is showing.
     */
    public boolean isImagesLayerShown() {
        return imagesLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are acted on. Any other result code is just logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(TAG, "requestCode=" + requestCode + ":resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {//请求成功
            // The camera screen's data intent is not read. The photo is found again from
            // photoDirectory plus photoName, and preview starts only if that file exists.
            if (requestCode == CAMERA_IMAGE) {//启动相机并获取照片
                try {
                    File file = new File(photoDirectory, photoName);//photoName:文件名
                    if (file.exists()) {//文件存在才进行预览
                        Intent previewIntent = new Intent(activity, PreviewPictureActivity.class);
                        previewIntent.putExtra("path", file.getAbsolutePath());
                        previewIntent.putExtra("isCamera", true);
                        startActivityForResult(previewIntent, CAMERA_CUT_IMAGE);
                    }
                } catch (Exception e) {
                    NetworkUtils.handleException(activity, e);
                }
            } else if (requestCode == LOCAL_IMAGE) {//从相册选择照片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String path = UriUtils.getPath(getApplicationContext(), selectedImage);
                        LogUtils.log(TAG, path);
                        File file = new File(path);
                        if (file.exists()) {
                            String imagePath = file.getAbsolutePath();
                            int degree = ImageUtils.readPictureDegree(imagePath);
                            Bitmap bitmap = ImageUtils.decodeBitmap(imagePath);
                            String fileName;
                            // If decoding fails, the original path is uploaded without rotation.
                            // With a degree of 0, the image is still decoded and re-saved.
                            if (bitmap != null) {
                                Bitmap bitmapNew = ImageUtils.rotateBitmap(bitmap, degree);
                                fileName = ImageUtils.saveBitmap(bitmapNew);
                            } else {
                                fileName = imagePath;
                            }
                            uploadImage(fileName, requestCode);
                        }
                    }
                }
            } else if (requestCode == CAMERA_CUT_IMAGE) {//拍照预览确认
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String path = UriUtils.getPath(getApplicationContext(), selectedImage);
                        LogUtils.log(TAG, path);
                        File file = new File(path);
                        if (file.exists()) {
                            String imagePath = file.getAbsolutePath();
                            int degree = ImageUtils.readPictureDegree(imagePath);
                            Bitmap bitmap = ImageUtils.decodeBitmap(imagePath);
                            String fileName;
                            if (bitmap != null) {
                                Bitmap bitmapNew = ImageUtils.rotateBitmap(bitmap, degree);
                                fileName = ImageUtils.saveBitmap(bitmapNew);
                            } else {
                                fileName = imagePath;
                            }
                            uploadImage(fileName, requestCode);
                        }
                    }
                }
            } else if (requestCode == ALBUM_CUT_AVATAR_IMAGE) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String path = UriUtils.getPath(getApplicationContext(), selectedImage);
                        LogUtils.log(TAG, path);
                        File file = new File(path);
                        if (file.exists()) {
                            String imagePath = file.getAbsolutePath();
                            int degree = ImageUtils.readPictureDegree(imagePath);
                            Bitmap bitmap = ImageUtils.decodeBitmap(imagePath);
                            String fileName;
                            if (bitmap != null) {
                                Bitmap bitmapNew = ImageUtils.rotateBitmap(bitmap, degree);
                                fileName = ImageUtils.saveBitmap(bitmapNew);
                            } else {
                                fileName = imagePath;
                            }
                            uploadImage(fileName, requestCode);
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {//删除文件，重新拍照
            if (requestCode == CAMERA_CUT_IMAGE) {
                //删除已拍摄的文件
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage == null) {
                        return;
                    }
                    String path = UriUtils.getPath(getApplicationContext(), selectedImage);
                    File file = new File(path);
                    FileUtil.deleteFile(file);
                }
                //重新拍照
                takePhoto();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that come too fast on the same view id are ignored, so two dialogs or two
        // submissions cannot start.
        if (ClickUtils.isFastDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.back:
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.customer_service://客服
                Intent chatIntent = new Intent(activity, HomeActivity.class);
                chatIntent.putExtra("isHome", true);
                chatIntent.putExtra("isService", true);
                startActivity(chatIntent);
                break;
            case R.id.hint_close://关闭提示
                hintLayout.setVisibility(View.GONE);
                break;
            case R.id.image_url://关闭预览
                if (isImagesLayerShown()) {
                    imagesLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.next://继续进件--提交营业执照
                // Submission needs a finished upload, because imagePath is set only by
                // LicenseUploadCallback.
                if (imagePath == null || imagePath.isEmpty()) {
                    showToast("请上传营业执照");
                    return;
                }
                submitApply(applyModel, imagePath);
                break;
            case R.id.show_business://展示营业执照
            // Both the thumbnail and the upload button open the same chooser dialog, with the
            // current server path.
            case R.id.upload_business://上传营业执照
                showUploadDialog(imagePath);
                break;
        }
    }


    /**
     * Order matters: the layout must be set before initViews touches the title views, and
     * findViews must run before setupListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_business_license);
        readIntentData();
        initViews();
        findViews();
        setupListeners();
        if (!WebHomeApplication.getInstance().permissionsGranted) {
            requestCodePermissions();//未授权时请求权限
        }
    }

    /**
     * Maps a process id to the activity for that step, for example 8 to UploadIdCardFrontActivity.
     * Any id outside 5 to 10 returns null, and ApplySaveCallback then starts nothing.
     */
    final Intent createStepIntent(int step) {
        Intent intent = null;
        switch (step) {
            case 5:
                //跳转选择站点类型
                intent = new Intent(activity, SelectSiteTypeActivity.class);
                break;
            case 6:
                //跳转入网须知
                intent = new Intent(activity, InstructionsActivity.class);
                break;
            case 7:
                //跳转上传营业执照
                intent = new Intent(activity, UploadBusinessLicenseActivity.class);
                break;
            case 8:
                //跳转上传身份证正面
                intent = new Intent(activity, UploadIdCardFrontActivity.class);
                break;
            case 9:
                //跳转上传身份证反面
                intent = new Intent(activity, UploadIdCardRearActivity.class);
                break;
            case 10:
                //跳转站点进件完成
                intent = new Intent(activity, SiteCompleteActivity.class);
                break;
        }
        return intent;
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        //创建图片文件名字
        photoName = (new Date().getTime()) + ".jpeg";
        LogUtils.log(TAG, photoName);
        File file = new File(photoDirectory, photoName);//photoName:文件名
        //创建保存目录
        FileUtil.createDirectory(photoDirectory);
        //启动相机
        Intent intent = new Intent(activity, TakingPicturesActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        startActivityForResult(intent, CAMERA_IMAGE);
    }

    /**
     * 选择本地照片
     */
    private void choosePicture() {
        // The chosen image returns as LOCAL_IMAGE, with its Uri in the result data.
        startActivityForResult(new Intent(activity, PicturesChooseActivity.class), LOCAL_IMAGE);
    }

    /**
     * When the "applyModel" extra is absent, applyModel stays null.
     */
    private void readIntentData() {
        applyModel = getIntent().getParcelableExtra("applyModel");
        applyId = getIntent().getIntExtra("applyId", 0);
    }

    /**
     * The url is treated as relative and appended to ApiClient.baseUrl. Tapping the PhotoView
     * hides the layer again.
     */
    public void showPreviewImage(String url) {
        Picasso.get().load(ApiClient.baseUrl + url).into(photoView);
        imagesLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Items carry ids 0 and 1, plus id 2 only when a path exists. The click handler branches on
     * the item id rather than the list position. The dialog cannot be cancelled, so it closes only
     * through an item or the bottom button.
     */
    public void showUploadDialog(String imagePath) {
        List<TieModel> itemList = new ArrayList<>();
        itemList.add(new TieModel("拍照上传", 0));
        itemList.add(new TieModel("选择图片", 1));
        if (imagePath != null && !imagePath.isEmpty()) {
            itemList.add(new TieModel("预览图片", 2));
        }
        View view = View.inflate(activity, R.layout.dialog_cancel_popup, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Design_BottomSheetDialog)
                .setView(view)
                .create();
        dialog.setCancelable(false);
        RecyclerView recyclerView = view.findViewById(R.id.cancel_dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        PopupAdapter adapter = new PopupAdapter(activity, itemList, (v, position) -> {
            if (ClickUtils.isFastDoubleClick()) return;
            // The dialog is dismissed before acting, so it is not left open behind the camera or
            // the chooser.
            DialogUIUtils.dismiss(dialog);
            TieModel item = itemList.get(position);
            if (item.getId() == 0) {
                if (NetworkUtils.hasCamera(activity)) {
                    takePhoto();
                } else {
                    showToast("未检测到相机应用");
                }
            } else if (item.getId() == 1) {
                choosePicture();
            } else if (item.getId() == 2) {
                showPreviewImage(imagePath);
            }
        });
        recyclerView.setAdapter(adapter);

        Button bottomButton = view.findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick()) return;
            DialogUIUtils.dismiss(dialog);
        });

        // The window's gravity and size are set after show.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // 对话框宽度为屏幕宽度减去两侧边距
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dm.widthPixels - 2 * DensityUtil.dp2px(activity, 10f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * requestCode carries the request code through to the callback, so the callback knows
     * whether the picture came from the camera or the album.
     */
    private void uploadImage(String fileName, final int requestCode) {
        File file = new File(fileName);
        if (file.exists()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                final Dialog alertDialog = DialogUIUtils.showLoading(this, "保存中...", true, false, false, true).show();
                ApiClient.uploadImage(file, UserInfo.getInstance().getModel().getId(), UserInfo.getInstance().getModel().getPassword(), new LicenseUploadCallback(this, alertDialog, requestCode, file));
            } else {
                showToast("网络异常，请检查网络连接！");
            }
        } else {
            showToast("获取失败");
        }
    }


    /**
     * A null path becomes "". Any path that does not begin with "http" gets ApiClient.baseUrl
     * added in front, so "/a.jpg" loads from baseUrl + "/a.jpg". The default avatar is shown while
     * loading and on error.
     */
    private void loadImage(ImageView image, String imagePath) {
        if (imagePath == null) {
            imagePath = "";
        }
        String url = imagePath;
        if (!(url.startsWith("http") || url.startsWith("https"))) {
            url = ApiClient.baseUrl + imagePath;
        }
        // 创建 request
        RequestCreator request = Picasso.get().load(url);
        request.placeholder(R.drawable.default_avatar);
        request.error(R.drawable.default_avatar);
        request.into(image);
    }

    /**
     * 提交营业执照
     *
     * @param model    当前步骤模型
     * @param filePath 上传的营业执照路径
     */
    private void submitApply(WebProcedureApplyModel model, String filePath) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final Dialog alertDialog = DialogUIUtils.showLoading(activity, "保存中...", true, false, false, true).show();
            String orderNo = "";
            int processId = 0;
            for (int i = 0; i < model.getProcessList().size(); i++) {
                if (model.getProcessList().get(i).getProcessId() == 7) {
                    orderNo = model.getProcessList().get(i).getNumber();
                    processId = model.getProcessList().get(i + 1).getProcessId();
                }
            }
            // Step 7 is submitted with the license path as its only file argument. The other
            // numeric and text fields are sent as 0 and "".
            ApiClient.submitProcedureStep(UserInfo.getInstance().getModel().getId(),
                    UserInfo.getInstance().getModel().getPassword(), orderNo,
                    7, 0, 0, 0, filePath, "", "", 0,
                    applyId, new ApplySaveCallback(this, alertDialog, processId, model));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 图片上传结果：成功后记录服务器路径并显示图片
     */
    static class LicenseUploadCallback extends CallbackBase<UploadBusinessLicenseActivity, ImageNameModel> {

        LicenseUploadCallback(UploadBusinessLicenseActivity activity, Dialog dialog, int requestCode, File file) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(UploadBusinessLicenseActivity activity, ImageNameModel content) {
            // Setting imagePath is what unlocks the next button and the preview item in the
            // dialog.
            activity.imagePath = content.getImage();
            activity.loadImage(activity.businessImage, activity.imagePath);
        }

        @Override
        protected String fallback(UploadBusinessLicenseActivity activity) {
            return "图片上传失败";
        }
    }

    /**
     * 提交营业执照(步骤7)，成功后进入下一步骤
     */
    static class ApplySaveCallback extends CallbackBase<UploadBusinessLicenseActivity, Object> {
        /**
         * Process id of the entry that follows step 7 in the process list, as found by
         * submitApply.
         */
        int nextStep;
        WebProcedureApplyModel model;

        ApplySaveCallback(UploadBusinessLicenseActivity activity, Dialog dialog, int nextStep, WebProcedureApplyModel model) {
            super(activity, dialog);
            this.nextStep = nextStep;
            this.model = model;
        }

        @Override
        protected void onSuccess(UploadBusinessLicenseActivity activity, Object content) {
            // A null intent, for an unmapped step id, leaves the user on this screen.
            Intent intent = activity.createStepIntent(nextStep);
            if (intent != null) {
                activity.startActivity(intent.putExtra("applyModel", model).putExtra("applyId", activity.applyId));
            }
        }
    }
}
