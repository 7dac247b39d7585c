/*
 * Collects a company name, an operator, a duty, a district area code and an uploaded avatar, then
 * submits them and returns to HomeActivity. The avatar comes from the camera (request 0, then
 * preview as request 3) or the gallery (request 1). It is rotated upright, uploaded, and the
 * server path is kept in avatarPath for the submit. The address is chosen in a bottom dialog that
 * drills from province to city to district. Each level's children replace the shared areaList, and
 * provinceModel and cityModel remember the path taken. Network replies arrive in static
 * CallbackBase subclasses, which write back into the activity's fields.
 */
package com.obbevex.web_home.activity.landing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dou361.dialogui.DialogUIUtils;
import com.google.android.material.tabs.TabLayout;
import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.function.PicturesChooseActivity;
import com.obbevex.web_home.activity.function.PreviewPictureActivity;
import com.obbevex.web_home.activity.function.TakingPicturesActivity;
import com.obbevex.web_home.adapter.AreaAdapter;
import com.obbevex.web_home.adapter.PopupAdapter;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.AreaCodeModel;
import com.obbevex.web_home.datamodel.ImageNameModel;
import com.obbevex.web_home.datamodel.TieModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.DensityUtil;
import com.obbevex.web_home.utils.FileUtil;
import com.obbevex.web_home.utils.ImageUtils;
import com.obbevex.web_home.utils.LogUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.ResourceUtil;
import com.obbevex.web_home.utils.UriUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SupplementaryInformationActivity extends ActivityBase implements View.OnClickListener {

    private static final String TAG = "SupplementaryInformationActivity";

    private ImageButton closeButton;
    CircleImageView avatarView;
    private EditText companyNameInput;
    private EditText operatorInput;
    private EditText dutyNameInput;
    private TextView addressText;
    private Button submitButton;

    /**
     * Read from the "type" extra, defaulting to 0, and copied to loginEntryType only after a
     * successful submit.
     */
    private int entryType;

    LinearLayout addressLayout;

    TabLayout tabLayout;
    ListView listView;

    /**
     * Index code of the chosen district; it stays null until a level-3 item with a non-empty code
     * is picked, and is submitted as is.
     */
    private String indexCode;

    AreaAdapter areaAdapter;

    //省份实体
    AreaCodeModel provinceModel;
    //城市实体
    AreaCodeModel cityModel;
    //区县实体
    private AreaCodeModel districtModel;

    /**
     * Items of whichever area level was loaded last; the callbacks clear and refill this same
     * object, and list positions in the address dialog index into it.
     */
    List<AreaCodeModel> areaList = new ArrayList<>();
    /**
     * Server-side avatar path from the last successful upload; stays empty until an upload
     * succeeds.
     */
    String avatarPath = "";

    /**
     * Set by openCamera and read back for request 0 to find the photo just taken.
     */
    private String photoFileName;
    /**
     * Evaluated once per instance as the DCIM folder under the external storage root; openCamera
     * creates it before the camera writes there.
     */
    private String photoDirectory = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;

    /**
     * Request code 1 here matches the annotation's value, which ties this method to that
     * permission request; when every listed permission is already held it only records that in the
     * application flag.
     */
    @AfterPermissionGranted(1)
    private void requestCodePermissions() {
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
                Manifest.permission.CHANGE_WIFI_STATE};
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            EasyPermissions.requestPermissions(this, "请打开权限使应用能正常运行", 1, perms);
        } else {
            WebHomeApplication.getInstance().permissionsGranted = true;
        }
    }

    /**
     * Request codes: 0 is the camera, 1 the gallery, and 3 the preview started from the camera
     * branch; 4 is handled like 3. A cancelled preview discards its file and reopens the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(TAG, "requestCode=" + requestCode + ":resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                //拍照
                try {
                    // Relies on photoFileName from the openCamera call that started this request;
                    // if the file is absent nothing further happens.
                    File picture = new File(photoDirectory, photoFileName);
                    if (picture.exists()) {
                        Intent previewIntent = new Intent(activity, PreviewPictureActivity.class);
                        previewIntent.putExtra("path", picture.getAbsolutePath());
                        previewIntent.putExtra("isCamera", true);
                        // The preview's answer returns as request 3, which does the upload.
                        startActivityForResult(previewIntent, 3);
                    }
                } catch (Exception e) {
                    NetworkUtils.handleException(activity, e);
                }
            } else if (requestCode == 1) {
                //相册
                if (data != null) {
                    Uri fullPhotoUri = data.getData();
                    if (fullPhotoUri == null) {
                        // No Uri means no picture, so nothing is uploaded.
                        return;
                    } else {
                        String iconPath = UriUtils.getPath(getApplicationContext(), fullPhotoUri);
                        LogUtils.log(TAG, iconPath);
                        File picture = new File(iconPath);
                        if (picture.exists()) {
                            String path = picture.getAbsolutePath();
                            // Rotating by the stored orientation angle and re-saving uploads an
                            // upright copy; if decoding fails the original path is uploaded
                            // unchanged.
                            int degree = ImageUtils.readPictureDegree(path);
                            Bitmap bitmap = ImageUtils.decodeBitmap(path);
                            if (bitmap != null) {
                                bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                                path = ImageUtils.saveBitmap(bitmap);
                            }
                            // requestCode is handed on to UploadCallback along with the file.
                            uploadPicture(path, requestCode);
                        }
                    }
                }
            } else if (requestCode == 3 || requestCode == 4) {
                if (data != null) {
                    Uri fullPhotoUri = data.getData();
                    if (fullPhotoUri == null) {
                        return;
                    } else {
                        String iconPath = UriUtils.getPath(getApplicationContext(), fullPhotoUri);
                        LogUtils.log(TAG, iconPath);
                        File picture = new File(iconPath);
                        if (picture.exists()) {
                            String path = picture.getAbsolutePath();
                            int degree = ImageUtils.readPictureDegree(path);
                            Bitmap bitmap = ImageUtils.decodeBitmap(path);
                            if (bitmap != null) {
                                bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                                path = ImageUtils.saveBitmap(bitmap);
                            }
                            uploadPicture(path, requestCode);
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Leaving the preview without confirming deletes the photo it returned, if any, and
            // always starts a new capture.
            if (requestCode == 3) {
                if (data != null) {
                    Uri fullPhotoUri = data.getData();
                    if (fullPhotoUri == null) {
                        return;
                    } else {
                        String iconPath = UriUtils.getPath(getApplicationContext(), fullPhotoUri);
                        File oldFile = new File(iconPath);
                        FileUtil.deleteFile(oldFile);
                    }
                }
                openCamera();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeat taps on the same view id in quick succession are dropped before any action runs.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.close:
                // backToHome is set before HomeActivity starts, and this screen is then closed
                // through the application's activity list.
                WebHomeApplication.getInstance().backToHome = true;
                ActivityNavigator.start(activity, HomeActivity.class);
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.upload_picture:
                showPhotoChooser();
                break;
            case R.id.layout_address:
                // The dialog opens only after AreaListCallback has filled the province list.
                if (areaList != null && areaList.size() > 0) {
                    showAddressDialog();
                }
                break;
            case R.id.submit:
                String companyName = companyNameInput.getText().toString().trim();
                String operator = operatorInput.getText().toString().trim();
                String duty = dutyNameInput.getText().toString().trim();
                // indexCode can still be null here when no district has been chosen.
                submitInformation(companyName, operator, indexCode, duty);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplementary_information);
        // The entry type is read first, views are found before bindListeners uses them, and
        // permissions are asked for only while the application flag is false.
        loadIntentType();
        findViews();
        bindListeners();
        if (!WebHomeApplication.getInstance().permissionsGranted) {
            requestCodePermissions();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts HomeActivity but returns the superclass result, so the default back handling
        // still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebHomeApplication.getInstance().backToHome = true;
            ActivityNavigator.start(activity, HomeActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openCamera() {
        // Milliseconds since the epoch keep successive shots from sharing a name.
        photoFileName = new Date().getTime() + ".jpeg";
        LogUtils.log(TAG, photoFileName);
        File picture = new File(photoDirectory, photoFileName);
        FileUtil.createDirectory(photoDirectory);
        Intent openCameraIntent = new Intent(activity, TakingPicturesActivity.class);
        openCameraIntent.putExtra("path", picture.getAbsolutePath());
        // TakingPicturesActivity gets the full target path and answers as request 0.
        startActivityForResult(openCameraIntent, 0);
    }

    private void openGallery() {
        Intent intent = new Intent(activity, PicturesChooseActivity.class);
        startActivityForResult(intent, 1);
    }

    private void loadIntentType() {
        entryType = getIntent().getIntExtra("type", 0);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Runs after setOnClickListener has made addressLayout clickable, so the
        // setClickable(false) in loadAreaList is not undone before the provinces arrive.
        loadAreaList();
    }

    private void findViews() {
        closeButton = findViewById(R.id.close);
        avatarView = findViewById(R.id.upload_picture);
        companyNameInput = findViewById(R.id.company_name);
        operatorInput = findViewById(R.id.operator);
        addressText = findViewById(R.id.address);
        dutyNameInput = findViewById(R.id.duty_name);
        submitButton = findViewById(R.id.submit);
        addressLayout = findViewById(R.id.layout_address);
    }

    /**
     * The address row stays unclickable until AreaListCallback succeeds; with no network no
     * request is made and the row stays disabled.
     */
    private void loadAreaList() {
        addressLayout.setClickable(false);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // An empty index code asks for the first level, whose reply AreaListCallback treats as
            // the province list.
            ApiClient.getAreaList("", new AreaListCallback(this));
        }
    }

    /**
     * Picking a level-1 or level-2 item renames the current placeholder tab, appends a new
     * selected placeholder, remembers the model and loads its children. Picking a level-3 item
     * with a code finishes the choice.
     */
    private void showAddressDialog() {
        View view = View.inflate(activity, R.layout.dialog_address_list, null);
        final Dialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Design_BottomSheetDialog).setView(view).create();
        dialog.setCancelable(false);
        TextView txtTitle = view.findViewById(R.id.title);
        txtTitle.setText("所在地区");
        listView = view.findViewById(R.id.list_data);
        areaAdapter = new AreaAdapter(activity);
        // areaList holds whatever level was loaded last, so reopening the dialog continues at that
        // level while setupTabs rebuilds the matching tabs.
        areaAdapter.setData(areaList, "");
        listView.setAdapter(areaAdapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            LogUtils.log(TAG, "setOnItemClickListener");
            if (ClickUtils.isFastDoubleClick())
                return;
            AreaCodeModel model = areaList.get(position);
            // The dialog closes and the address text is set only when the district has a non-empty
            // code; province and city names come from the models stored by earlier clicks.
            if (model.getAreaLevel() == 3) {
                districtModel = model;
                indexCode = districtModel.getIndexCode();
                if (indexCode != null && !indexCode.isEmpty()) {
                    dialog.dismiss();
                    addressText.setText(String.format(Locale.CHINA, "%s %s %s", provinceModel.getAreaName(), cityModel.getAreaName(),
                            districtModel.getAreaName()));
                }
            } else {
                // The last tab is always the current placeholder, so it takes the name of the
                // level just chosen.
                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
                if (tab != null) {
                    tab.setText(model.getAreaName());
                }
                // Selecting the new last tab does not reload, because TabSelectedListener ignores
                // the last position.
                tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
                if (model.getAreaLevel() == 1) {
                    provinceModel = model;
                } else if (model.getAreaLevel() == 2) {
                    cityModel = model;
                }
                loadAreaCodes(model.getIndexCode(), "");
            }
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick(v.getId())) {
                return;
            }
            dialog.dismiss();
        });
        // Tabs are built before show so the listener is attached before any user selection.
        setupTabs(view);
        dialog.show();
        // Bottom gravity and the full screen width make the dialog a bottom sheet spanning the
        // display.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = outMetrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Offers camera (id 0) and gallery (id 1) in a bottom dialog; the choice is made by the model
     * id, not by list position.
     */
    public void showPhotoChooser() {
        List<TieModel> list = new ArrayList<>();
        list.add(new TieModel("拍照上传", 0));
        list.add(new TieModel("选择图片", 1));
        View view = View.inflate(activity, R.layout.dialog_cancel_popup, null);
        final Dialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Design_BottomSheetDialog)
                .setView(view).create();
        dialog.setCancelable(false);
        RecyclerView recyclerView = view.findViewById(R.id.cancel_dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new PopupAdapter(activity, list, (itemView, position) -> {
            if (ClickUtils.isFastDoubleClick()) return;
            DialogUIUtils.dismiss(dialog);
            TieModel model = list.get(position);
            if (model.getId() == 0) {
                // Without a camera the user gets a toast instead of the capture screen.
                if (NetworkUtils.hasCamera(activity)) {
                    openCamera();
                } else {
                    showToast("未检测到相机应用");
                }
            } else if (model.getId() == 1) {
                openGallery();
            }
        }));
        view.findViewById(R.id.btn_bottom).setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick())
                return;
            DialogUIUtils.dismiss(dialog);
        });
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Leaves a 10 dp margin on each side: on a 1080 px screen where dp2px returns 30, padding
        // is 60 and the dialog is 1020 px wide.
        int padding = DensityUtil.dp2px(activity, 10.0F) * 2;
        params.width = outMetrics.widthPixels - padding;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Rebuilds tabs from the remembered province and city so a reopened dialog shows the path
     * taken; a selected placeholder tab always comes last. The listener is added after the tabs so
     * their initial selection triggers no reload.
     */
    private void setupTabs(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.BLACK, ResourceUtil.getColor(R.color.app_theme_color));
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor(R.color.app_theme_color));
        if (provinceModel != null) {
            if (cityModel != null) {
                tabLayout.addTab(tabLayout.newTab().setText(provinceModel.getAreaName()), false);
                tabLayout.addTab(tabLayout.newTab().setText(cityModel.getAreaName()), false);
                tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(provinceModel.getAreaName()), false);
                tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
            }
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
        }
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
    }

    /**
     * The loading dialog goes into the activity's dialog field because AreaCodesCallback dismisses
     * that field in finishLoading; type is passed through to the adapter.
     */
    private void loadAreaCodes(String indexCode, String type) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            dialog = DialogUIUtils.showLoading(activity, "加载中...", true, false, false, true).show();
            ApiClient.getAreaList(indexCode, new AreaCodesCallback(this, type));
        } else
            showToast("网络异常，请检查网络连接！");
    }

    /**
     * Uploads only an existing file while online, under the current user's id and password; the
     * loading dialog is handed to the callback through CallbackBase.
     */
    private void uploadPicture(String fileName, int requestCode) {
        File file = new File(fileName);
        if (file.exists()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                Dialog dialog = DialogUIUtils.showLoading(this, "保存中...", true, false, false, true).show();
                ApiClient.uploadAvatar(file, UserInfo.getInstance().getModel().getId(), UserInfo.getInstance().getModel().getPassword(), new UploadCallback(this, dialog, requestCode, file));
            } else {
                showToast("网络异常，请检查网络连接！");
            }
        } else {
            showToast("获取失败");
        }
    }

    /**
     * Absolute http(s) URLs are loaded as given, and any other path is appended to
     * ApiClient.baseUrl. For example, "/img/a.jpg" becomes baseUrl + "/img/a.jpg", and null
     * becomes baseUrl alone. The default avatar shows while loading and on error.
     */
    private void loadAvatar(ImageView avatarView, String avatarPath) {
        String imagePath;
        if (avatarPath == null) {
            avatarPath = "";
        }
        if (avatarPath.startsWith("http") || avatarPath.startsWith("https")) {
            imagePath = avatarPath;
        } else {
            imagePath = ApiClient.baseUrl + avatarPath;
        }
        Picasso.get().load(imagePath).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).noFade().into(avatarView);
    }

    private void submitInformation(String name, String operator, String indexCode, String duty) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog dialog = DialogUIUtils.showLoading(this, "保存中...", true, false, false, true).show();
            int userId = UserInfo.getInstance().getModel().getId();
            String password = UserInfo.getInstance().getModel().getPassword();
            // A null avatarPath is sent as "", while name, operator, duty and indexCode go through
            // as they are.
            ApiClient.submitInformation(userId, name, duty, password, avatarPath == null ? "" : avatarPath, operator, indexCode, new SubmitCallback(this, dialog));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }


    /**
     * 省份列表回调. Fills areaList and makes the address row clickable.
     */
    static class AreaListCallback extends CallbackBase<SupplementaryInformationActivity, List<AreaCodeModel>> {
        AreaListCallback(SupplementaryInformationActivity activity) {
            super(activity, null);
        }

        @Override
        protected void onSuccess(SupplementaryInformationActivity activity, List<AreaCodeModel> list) {
            // Clearing and refilling keeps the same list object the address dialog indexes into.
            activity.areaList.clear();
            activity.areaList.addAll(list);
            // Enables the address row that loadAreaList disabled.
            activity.addressLayout.setClickable(true);
        }
    }

    /**
     * 地区级别Tab. Selecting an earlier level drops the levels after it and reloads that level.
     * Selecting the last tab does nothing: it is the placeholder the item click has just added and
     * already loads.
     */
    static class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        /**
         * A weak reference lets the listener skip its work once the activity is no longer
         * reachable.
         */
        WeakReference<SupplementaryInformationActivity> activityRef;

        TabSelectedListener(SupplementaryInformationActivity activity) {
            this.activityRef = new WeakReference<SupplementaryInformationActivity>(activity);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            SupplementaryInformationActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            TabLayout tabLayout = activity.tabLayout;
            int position = tab.getPosition();
            // The last tab is the placeholder whose level is already loading or shown, so
            // selecting it does nothing.
            if (position >= tabLayout.getTabCount() - 1) {
                return;
            }
            // Removes tabs from the end down to position + 1; with tabs province, city,
            // placeholder and position 0, tabs 2 and 1 go, tab 0 becomes the placeholder and the
            // provinces reload with an empty code.
            for (int i = tabLayout.getTabCount() - 1; i > position; i--) {
                tabLayout.removeTabAt(i);
            }
            tab.setText("请选择");
            String code = "";
            if (position == 0) {
                activity.provinceModel = null;
                activity.cityModel = null;
            } else if (position == 1) {
                activity.cityModel = null;
                // Going back to the city level reloads the cities of the stored province.
                code = activity.provinceModel.getIndexCode();
            } else {
                // Any later position reloads the districts of the stored city.
                code = activity.cityModel.getIndexCode();
            }
            activity.loadAreaCodes(code, "");
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * 下级地区回调. Replaces areaList with the children and refreshes the list.
     */
    static class AreaCodesCallback extends CallbackBase<SupplementaryInformationActivity, List<AreaCodeModel>> {
        /**
         * Handed to AreaAdapter.setData with each refreshed list.
         */
        String type;

        AreaCodesCallback(SupplementaryInformationActivity activity, String type) {
            super(activity, null);
            this.type = type;
        }

        /**
         * Dismisses the loading dialog that loadAreaCodes stored, since this callback was built
         * with no dialog of its own.
         */
        @Override
        protected void finishLoading(SupplementaryInformationActivity activity) {
            DialogUIUtils.dismiss(activity.dialog);
        }

        @Override
        protected void onSuccess(SupplementaryInformationActivity activity, List<AreaCodeModel> list) {
            activity.areaList.clear();
            activity.areaList.addAll(list);
            // Points the adapter at the refilled list so the dialog shows the new level.
            activity.areaAdapter.setData(activity.areaList, type);
        }
    }

    /**
     * 头像上传回调. Keeps the uploaded path for the submit and shows the picture.
     * requestCode and file are not needed after the upload.
     */
    static class UploadCallback extends CallbackBase<SupplementaryInformationActivity, ImageNameModel> {
        UploadCallback(SupplementaryInformationActivity activity, Dialog dialog, int requestCode, File file) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(SupplementaryInformationActivity activity, ImageNameModel model) {
            // The stored path is what submitInformation later sends as the avatar.
            activity.avatarPath = model.getImage();
            activity.loadAvatar(activity.avatarView, activity.avatarPath);
        }

        /**
         * Supplies this upload's failure message to CallbackBase.
         */
        @Override
        protected String fallback(SupplementaryInformationActivity activity) {
            return "图片上传失败";
        }
    }

    /**
     * 提交回调. Stores the completed user, hands the entry type to loginEntryType and goes home the
     * same way the close button does.
     */
    static class SubmitCallback extends CallbackBase<SupplementaryInformationActivity, UserModel> {
        SubmitCallback(SupplementaryInformationActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(SupplementaryInformationActivity activity, UserModel model) {
            // A null model skips the user update, but the entry type is still recorded and the
            // screen still goes home.
            if (model != null) {
                UserInfo.getInstance().updateUser(model);
            }
            WebHomeApplication.getInstance().loginEntryType = activity.entryType;
            WebHomeApplication.getInstance().backToHome = true;
            ActivityNavigator.start(activity, HomeActivity.class);
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }
}
