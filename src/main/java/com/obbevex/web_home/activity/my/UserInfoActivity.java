/*
 * Shows and edits the logged-in user's profile: avatar, name, company, job title and region, with
 * the phone number displayed masked. Every edit ends in updateUserInfo, which resends all profile
 * fields with one changed value; UpdateUserInfoCallback then stores the returned user in the
 * UserInfo singleton and redraws the screen. Avatar changes go through the camera or
 * picture-chooser screens and onActivityResult, are uploaded by uploadPhoto, and
 * UploadAvatarCallback feeds the returned image name into updateUserInfo. The region is picked in
 * a bottom dialog that walks province, city and county, sharing areaList, provinceModel, cityModel
 * and areaTabs between the item click handler, AreaTabSelectedListener and the area callbacks.
 */
package com.obbevex.web_home.activity.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.obbevex.web_home.adapter.AreaAdapter;
import com.obbevex.web_home.adapter.PopupAdapter;
import com.obbevex.web_home.activity.function.PicturesChooseActivity;
import com.obbevex.web_home.activity.function.PreviewPictureActivity;
import com.obbevex.web_home.activity.function.SettingDataActivity;
import com.obbevex.web_home.activity.function.TakingPicturesActivity;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.CallbackBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.AreaCodeModel;
import com.obbevex.web_home.datamodel.ImageNameModel;
import com.obbevex.web_home.datamodel.TieModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.DensityUtil;
import com.obbevex.web_home.utils.FileUtil;
import com.obbevex.web_home.utils.ImageUtils;
import com.obbevex.web_home.utils.LogUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.PhoneUtil;
import com.obbevex.web_home.utils.ResourceUtil;
import com.obbevex.web_home.utils.UriUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 类描述：修改用户信息
 */
public class UserInfoActivity extends ActivityBase implements View.OnClickListener {
    // model
    UserModel userModel;
    // 头像
    private CircleImageView headPortrait;
    // 名称
    private TextView nameText;
    // 手机号
    private TextView phoneText;
    // 公司名称
    private TextView companyNameText;
    // 职务
    private TextView positionText;
    // 地址
    private TextView addressText;
    // 头像布局
    private LinearLayout headPortraitLayout;
    // 名称布局
    private LinearLayout nameLayout;
    // 公司名称布局
    private LinearLayout companyNameLayout;
    // 职务布局
    private LinearLayout positionLayout;
    // 地址布局
    LinearLayout addressLayout;
    // 地区级别Tab
    TabLayout areaTabs;
    // 数据列表
    ListView areaListView;
    // 适配器
    AreaAdapter areaAdapter;
    // 数据列表
    List<AreaCodeModel> areaList = new ArrayList<>();
    // 省份
    AreaCodeModel provinceModel;
    // 城市
    AreaCodeModel cityModel;
    // 区县model
    private AreaCodeModel countyModel;
    // 拍照图片名称
    private String photoName;
    // 拍照图片保存目录
    private String photoDir = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator;

    /**
     * 申请应用所需权限
     */
    @AfterPermissionGranted(1)
    private void requestCodePermissions() {
        String[] perms = {
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CAMERA",
                "android.permission.INTERNET",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.EXPAND_STATUS_BAR",
                "android.permission.FOREGROUND_SERVICE",
                "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.CHANGE_WIFI_STATE",
        };
        // If any listed permission is missing, the system request is launched with code 1; the
        // @AfterPermissionGranted(1) annotation marks this method to be run again by
        // EasyPermissions once that request is granted, and that second pass reaches the else
        // branch.
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            EasyPermissions.requestPermissions(this,
                    "请打开权限使应用能正常运行",
                    1,
                    perms);
        } else {
            // The flag lives on the application object, so once it is set, onCreate of this and
            // later instances skips the permission request.
            WebHomeApplication.getInstance().permissionsGranted = true;
        }
    }

    /**
     * 刷新用户信息
     */
    final void refreshUserInfo() {
        // The avatar is read from the UserInfo singleton while the other fields come from
        // userModel; after a successful update both refer to the same stored model, because
        // UpdateUserInfoCallback reassigns userModel from the singleton.
        loadAvatar(headPortrait, UserInfo.getInstance().getModel().getAvatar());
        if (userModel.getUserName() != null && !userModel.getUserName().isEmpty()) {
            nameText.setText(userModel.getUserName());
        } else {
            nameText.setText("未填写");
        }
        // PhoneUtil masks part of the number for display; the phone row has no click listener, so
        // it cannot be edited here.
        phoneText.setText(PhoneUtil.hidePhone(userModel.getTelephone()));
        setTextOrDefault(userModel.getCompanyName(), companyNameText);
        setTextOrDefault(userModel.getDutyName(), positionText);
        setTextOrDefault(userModel.getRegiAddre(), addressText);
    }

    /**
     * 处理界面的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("UserInfoActivity", "requestCode=" + requestCode + ":resultCode=" + resultCode);
        // Request codes: 0 camera, 1 picture chooser, 3 and 4 preview results, 5 to 7 text edits
        // from SettingDataActivity. Only RESULT_OK and RESULT_CANCELED are handled; any other
        // result code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) { // 拍照
                try {
                    // photoName was set by takePhoto before the camera screen started, so the same
                    // File is rebuilt here; if it does not exist nothing further happens.
                    File file = new File(photoDir, photoName);
                    if (file.exists()) {
                        Intent intent = new Intent(activity, PreviewPictureActivity.class);
                        intent.putExtra("path", file.getAbsolutePath());
                        intent.putExtra("isCamera", true);
                        // The captured photo is not uploaded directly: it goes to the preview
                        // screen with code 3, and that result comes back here to be uploaded or
                        // discarded.
                        startActivityForResult(intent, 3);
                    }
                } catch (Exception e) {
                    NetworkUtils.handleException(activity, e);
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // 对获取到的图片Uri进行处理
                    String fileName = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.debug("UserInfoActivity", fileName);
                    File file = new File(fileName);
                    if (file.exists()) {
                        String picturePath = file.getAbsolutePath();
                        // Worked path: if the picture reports 90 degrees, the decoded bitmap is
                        // rotated by 90 and saved as a new file whose path replaces picturePath;
                        // if decoding returns null, the original file is uploaded as it is.
                        int imgAngle = ImageUtils.readPictureDegree(picturePath);
                        Bitmap bitmap = ImageUtils.decodeBitmap(picturePath);
                        if (bitmap != null) {
                            Bitmap resultBitmap = ImageUtils.rotateBitmap(bitmap, imgAngle);
                            picturePath = ImageUtils.saveBitmap(resultBitmap);
                        }
                        uploadPhoto(picturePath, requestCode);
                    }
                }
            } else if (requestCode == 3 || requestCode == 4) { // 预览返回的图片
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // 对获取到的图片Uri进行处理
                    String fileName = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.debug("UserInfoActivity", fileName);
                    File file = new File(fileName);
                    if (file.exists()) {
                        String picturePath = file.getAbsolutePath();
                        int imgAngle = ImageUtils.readPictureDegree(picturePath);
                        Bitmap bitmap = ImageUtils.decodeBitmap(picturePath);
                        if (bitmap != null) {
                            Bitmap resultBitmap = ImageUtils.rotateBitmap(bitmap, imgAngle);
                            picturePath = ImageUtils.saveBitmap(resultBitmap);
                        }
                        uploadPhoto(picturePath, requestCode);
                    }
                }
            } else {
                // Any other code with RESULT_OK is treated as a SettingDataActivity result that
                // carries a "data" extra; its trimmed text becomes the new value.
                String value = data.getCharSequenceExtra("data").toString().trim();
                if (requestCode == 5) { // 修改名称
                    // updateUserInfo takes avatar, company, user name, region code and job title
                    // in that order and resends all of them, so each edit passes the current
                    // values and swaps the new one in at its position; for code 5 the value goes
                    // in the user name slot.
                    updateUserInfo(userModel.getAvatar(), userModel.getCompanyName(), value,
                            userModel.getRegiAddre(), userModel.getDutyName());
                } else if (requestCode == 6) { // 公司名称
                    // Code 6 puts the value in the company slot, the second argument.
                    updateUserInfo(userModel.getAvatar(), value, userModel.getUserName(),
                            userModel.getRegiAddre(), userModel.getDutyName());
                } else if (requestCode == 7) { // 职务
                    // Code 7 puts the value in the last, job-title slot.
                    updateUserInfo(userModel.getAvatar(), userModel.getCompanyName(), userModel.getUserName(),
                            userModel.getRegiAddre(), value);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // 取消预览后删除图片并重新拍照
            if (requestCode == 3) {
                // Cancelling the preview returns the previewed photo's Uri, and that file is
                // deleted before the camera reopens.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // 对获取到的图片Uri进行处理
                    String fileName = UriUtils.getPath(getApplicationContext(), uri);
                    FileUtil.deleteFile(new File(fileName));
                }
                // takePhoto also runs when the preview returned no data at all; only a result with
                // data but no Uri returns without reopening the camera.
                takePhoto();
            }
        }
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        // Fast repeated clicks on the same view id are dropped before dispatch.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back: // 返回
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            case R.id.layout_head_portrait: // 上传头像
                showAvatarSourceDialog();
                break;
            case R.id.layout_name: { // 昵称
                // Each text field opens SettingDataActivity with the current value as message and
                // its own request code (5 name, 6 company, 7 title), which onActivityResult uses
                // to know which field the returned text replaces.
                Intent intent = new Intent(activity, SettingDataActivity.class);
                intent.putExtra("title", "修改姓名");
                intent.putExtra("message", userModel.getUserName());
                // 1:输入框可编辑 2:只能选择
                intent.putExtra("type", 2);
                activity.startActivityForResult(intent, 5);
                break;
            }
            case R.id.layout_company_name: { // 公司名称
                Intent intent = new Intent(activity, SettingDataActivity.class);
                intent.putExtra("title", "修改公司名称");
                intent.putExtra("message", userModel.getCompanyName());
                // 1:输入框可编辑 2:只能选择
                intent.putExtra("type", 2);
                activity.startActivityForResult(intent, 6);
                break;
            }
            case R.id.layout_position: { // 职务
                Intent intent = new Intent(activity, SettingDataActivity.class);
                intent.putExtra("title", "修改职务");
                intent.putExtra("message", userModel.getDutyName());
                // 1:输入框可编辑 2:只能选择
                intent.putExtra("type", 2);
                activity.startActivityForResult(intent, 7);
                break;
            }
            case R.id.layout_address: // 选择地区
                // The address row only responds after ProvinceListCallback has filled areaList and
                // made the row clickable again.
                showAddressDialog();
                break;
        }
    }

    /**
     * 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initViews runs first so the shared title bar from ActivityBase is set up; initData needs
        // findViews done because it attaches listeners to the rows and then disables the address
        // row.
        initViews();
        findViews();
        initData();

        if (!WebHomeApplication.getInstance().permissionsGranted) {
            requestCodePermissions();
        }
    }

    /**
     * 重新显示到前台
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every return to the foreground, including after the camera, chooser and edit
        // screens.
        refreshUserInfo();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The name is the current time in milliseconds plus .jpeg, so each shot gets a new file;
        // it is kept in a field because onActivityResult rebuilds the same path for request code
        // 0.
        photoName = (new Date()).getTime() + ".jpeg";
        LogUtils.debug("UserInfoActivity", photoName);
        File file = new File(photoDir, photoName);
        // The DCIM directory is created if needed before the camera screen is asked to write into
        // it.
        FileUtil.createDirectory(photoDir);
        Intent intent = new Intent(activity, TakingPicturesActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        startActivityForResult(intent, 0);
    }

    /**
     * 选择照片
     */
    private void choosePicture() {
        Intent intent = new Intent(activity, PicturesChooseActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Taken from the UserInfo singleton; refreshUserInfo and every updateUserInfo call read
        // the current field values from it.
        userModel = UserInfo.getInstance().getModel();

        headPortraitLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        companyNameLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        // Must come after setOnClickListener: in Android that call makes a view clickable again,
        // while loadProvinces turns the address row off until provinces arrive.
        loadProvinces();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        headPortrait = findViewById(R.id.head_portrait);
        nameText = findViewById(R.id.name);
        phoneText = findViewById(R.id.phone);
        companyNameText = findViewById(R.id.company_name);
        positionText = findViewById(R.id.position);
        addressText = findViewById(R.id.address);
        headPortraitLayout = findViewById(R.id.layout_head_portrait);
        nameLayout = findViewById(R.id.layout_name);
        companyNameLayout = findViewById(R.id.layout_company_name);
        positionLayout = findViewById(R.id.layout_position);
        addressLayout = findViewById(R.id.layout_address);
    }

    /**
     * 请求数据
     */
    private void loadProvinces() {
        // Without a network connection the request is skipped and the address row stays
        // unclickable for the life of this activity.
        addressLayout.setClickable(false);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The same empty code is used when the first tab is selected again to go back to the
            // first level.
            ApiClient.getAreaList("", new ProvinceListCallback(this));
        }
    }

    /**
     * 选择地区Dialog
     */
    private void showAddressDialog() {
        @SuppressLint("InflateParams") View view = View.inflate(activity, R.layout.dialog_address_list, null);
        // Not cancelable: the dialog closes only through the close view or after a county is
        // picked.
        @SuppressLint("RestrictedApi") final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Design_BottomSheetDialog)
                .setView(view).create();
        dialog.setCancelable(false);

        TextView title = view.findViewById(R.id.title);
        title.setText("所在地区");

        areaListView = view.findViewById(R.id.list_data);
        // A new adapter is built each time the dialog opens but shares areaList, so it shows
        // whatever level was last loaded; the tabs rebuilt by initTabs match that level.
        areaAdapter = new AreaAdapter(activity);
        areaAdapter.setData(areaList, "");
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener((parent, itemView, position, id) -> {
            LogUtils.debug("UserInfoActivity", "setOnItemClickListener");
            // 防止重复点击
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            // 获取model
            AreaCodeModel areaCodeModel = areaList.get(position);
            // Level 3 is a county and ends the selection; levels 1 and 2 open the next level.
            if (areaCodeModel.getAreaLevel() == 3) { // 县级
                countyModel = areaCodeModel;
                // A county without an index code is ignored and the dialog stays open, since that
                // code is what gets saved as the address.
                if (countyModel.getIndexCode() == null || countyModel.getIndexCode().isEmpty()) {
                    return;
                }
                dialog.dismiss();
                // The county's index code is sent in the cityCode slot, and refreshUserInfo later
                // shows the regiAddre that comes back for it.
                updateUserInfo(userModel.getAvatar(), userModel.getCompanyName(), userModel.getUserName(),
                        countyModel.getIndexCode(), userModel.getDutyName());
            } else {
                // The last tab is the 请选择 placeholder; it is renamed to the picked area and a new
                // placeholder is appended and selected. Example: tabs [请选择] and a picked province
                // give [province, 请选择].
                TabLayout.Tab tab = areaTabs.getTabAt(areaTabs.getTabCount() - 1);
                if (tab != null) {
                    tab.setText(areaCodeModel.getAreaName());
                }
                areaTabs.addTab(areaTabs.newTab().setText("请选择"), true);

                // The pick is remembered by level so AreaTabSelectedListener can reload its
                // children and initTabs can rebuild the tabs when the dialog reopens.
                if (areaCodeModel.getAreaLevel() == 1) {
                    provinceModel = areaCodeModel;
                } else if (areaCodeModel.getAreaLevel() == 2) {
                    cityModel = areaCodeModel;
                }
                // Replaces areaList with the children of the picked area through AreaListCallback.
                loadAreas(areaCodeModel.getIndexCode(), "");
            }
        });

        view.findViewById(R.id.close).setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick(v.getId())) {
                return;
            }
            dialog.dismiss();
        });
        // initTabs reads provinceModel and cityModel left from earlier opens of this dialog.
        initTabs(view);
        dialog.show();
        Window window = dialog.getWindow();
        // 对话框显示在底部
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // 设置dialog宽度为屏幕宽度，高度自适应
        // 获取屏幕宽度
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The dialog spans the full screen width, for example 1080 pixels on a 1080-pixel-wide
        // display, with height wrapping its content.
        int screenWidth = outMetrics.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 初始化Activity
     */
    @Override
    public void initViews() {
        super.initViews();
        // Configures the shared title bar from ActivityBase: only the title and an empty back view
        // stay visible, and the back view reports to this activity's onClick.
        titleView.setText("个人信息");
        updateView.setVisibility(View.GONE);
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setText("");
        backView.setOnClickListener(this);
    }

    /**
     * 选择头像来源（拍照或相册）的底部弹框
     */
    public void showAvatarSourceDialog() {
        List<TieModel> list = new ArrayList<>();
        // The ids 0 and 1 are what the click handler below checks to choose camera or picture
        // chooser.
        list.add(new TieModel("拍照上传", 0));
        list.add(new TieModel("选择图片", 1));
        // 加载Item的布局参数
        @SuppressLint("InflateParams") View view = View.inflate(activity, R.layout.dialog_cancel_popup, null);
        // 加载Dialog的布局参数
        @SuppressLint("RestrictedApi") final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Design_BottomSheetDialog)
                .setView(view).create();
        //设置点击外部,dialog不消失
        dialog.setCancelable(false);

        // RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.cancel_dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new PopupAdapter(activity, list, (title, position) -> {
            // 防止重复点击
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            // 关闭Dialog
            DialogUIUtils.dismiss(dialog);
            TieModel model = list.get(position);
            // 拍照
            if (model.getId() == 0) { // 拍照
                // Without a camera app the user only gets a toast; the dialog has already been
                // closed.
                if (NetworkUtils.hasCamera(activity)) {
                    takePhoto();
                } else {
                    showToast("未检测到相机应用");
                }
            } else if (model.getId() == 1) {// 选择图片
                choosePicture();
            }
        }));

        //取消按钮点击监听
        Button close = view.findViewById(R.id.btn_bottom);
        close.setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            // 关闭Dialog
            DialogUIUtils.dismiss(dialog);
        });
        dialog.show();
        Window window = dialog.getWindow();
        //对话框显示在底部
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        //设置dialog宽度为屏幕宽度减去左右边距，高度自适应
        //获取屏幕宽度
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the screen width minus 10dp on each side; if 10dp converts to 30 pixels on a
        // 1080-pixel screen, the width is 1080 - 60 = 1020.
        lp.width = width - (DensityUtil.dp2px(activity, 10.0F) * 2);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 设置TextView值
     */
    private void setTextOrDefault(String text, TextView textView) {
        // Null and empty both show 未填写, the same placeholder refreshUserInfo uses for an empty
        // name.
        if (text == null || text.isEmpty()) {
            textView.setText("未填写");
        } else {
            textView.setText(text);
        }
    }

    /**
     * 头部Tab
     */
    private void initTabs(View view) {
        areaTabs = view.findViewById(R.id.tabs);
        areaTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        areaTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        areaTabs.setTabTextColors(Color.BLACK, ResourceUtil.getColor(R.color.app_theme_color));
        areaTabs.setSelectedTabIndicatorColor(ResourceUtil.getColor(R.color.app_theme_color));
        // Tabs are rebuilt from the remembered picks so they match the level areaList holds:
        // province and city give [province, city, 请选择], province only gives [province, 请选择], none
        // gives [请选择]. The last tab is added selected.
        if (provinceModel != null) {
            if (cityModel != null) {
                areaTabs.addTab(areaTabs.newTab().setText(provinceModel.getAreaName()), false);
                areaTabs.addTab(areaTabs.newTab().setText(cityModel.getAreaName()), false);
                areaTabs.addTab(areaTabs.newTab().setText("请选择"), true);
            } else {
                areaTabs.addTab(areaTabs.newTab().setText(provinceModel.getAreaName()), false);
                areaTabs.addTab(areaTabs.newTab().setText("请选择"), true);
            }
        } else {
            areaTabs.addTab(areaTabs.newTab().setText("请选择"), true);
        }
        // The listener is attached after the initial tabs are added, so building them does not
        // trigger reloads.
        areaTabs.addOnTabSelectedListener(new AreaTabSelectedListener(this));
    }

    /**
     * 请求数据
     */
    private void loadAreas(String areaCode, String searchKey) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The dialog goes into the inherited loadingDialog field rather than the callback,
            // because AreaListCallback passes null to its base and dismisses this field in
            // finishLoading.
            loadingDialog = DialogUIUtils.showLoading(activity, "加载中...", true, false, false, true).show();
            // searchKey is only handed on to the adapter; both callers pass an empty string.
            ApiClient.getAreaList(areaCode, new AreaListCallback(this, searchKey));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 上传照片
     */
    private void uploadPhoto(String filePath, int requestCode) {
        File file = new File(filePath);
        // A missing file ends with a toast and no request.
        if (!file.exists()) {
            showToast("获取失败");
            return;
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog dialog = DialogUIUtils.showLoading(this, "保存中...", true, false, false, true).show();
            // The upload identifies the user with the stored id and password; UploadAvatarCallback
            // then saves the returned image name as the avatar.
            ApiClient.uploadAvatar(file, UserInfo.getInstance().getModel().getId(),
                    UserInfo.getInstance().getModel().getPassword(), new UploadAvatarCallback(this, dialog, requestCode, file));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * 用户头像的加载
     */
    private void loadAvatar(ImageView itemView, String imgUrl) {
        // A null URL becomes empty and then resolves to the bare base URL; Picasso shows
        // default_avatar both while loading and on failure.
        if (imgUrl == null) {
            imgUrl = "";
        }
        // 相对路径补全服务器地址
        if (!imgUrl.startsWith("http") && !imgUrl.startsWith("https")) {
            imgUrl = ApiClient.baseUrl + imgUrl;
        }
        Picasso.get().load(imgUrl)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .noFade()
                .into(itemView);
    }

    /**
     * 修改用户信息
     */
    final void updateUserInfo(String avatar, String companyName, String userName,
                              String cityCode, String dutyName) {
        // Every profile change passes through here with all five values, so callers pass the
        // current value for each field they are not changing.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Dialog dialog = DialogUIUtils.showLoading(this, "保存中...", true, false, false, true).show();
            // ApiClient takes the fields in a different order from this method (company, title,
            // password, avatar, name, region code), so the arguments are remapped here.
            ApiClient.updateUserInfo(UserInfo.getInstance().getModel().getId(), companyName, dutyName,
                    UserInfo.getInstance().getModel().getPassword(), avatar, userName,
                    cityCode, new UpdateUserInfoCallback(this, dialog));
        } else {
            showToast("网络异常，请检查网络连接！");
        }
    }


    /**
     * 省份列表回调. Fills areaList and makes the address row clickable.
     */
    static class ProvinceListCallback extends CallbackBase<UserInfoActivity, List<AreaCodeModel>> {
        ProvinceListCallback(UserInfoActivity activity) {
            // No dialog is passed because the province request is made silently from initData.
            super(activity, null);
        }

        @Override
        protected void onSuccess(UserInfoActivity activity, List<AreaCodeModel> list) {
            // Clearing and refilling keeps the same list object, which adapters later receive by
            // reference.
            activity.areaList.clear();
            activity.areaList.addAll(list);
            // Only now can the address dialog open, so it does not open before the first province
            // response.
            activity.addressLayout.setClickable(true);
        }
    }

    /**
     * 地区级别Tab. Selecting an earlier level drops the levels after it and reloads that level.
     * Selecting the last tab does nothing: it is the placeholder the item click has just added and
     * already loads.
     */
    static class AreaTabSelectedListener implements TabLayout.OnTabSelectedListener {
        WeakReference<UserInfoActivity> activityRef;

        AreaTabSelectedListener(UserInfoActivity activity) {
            this.activityRef = new WeakReference<UserInfoActivity>(activity);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            UserInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            TabLayout areaTabs = activity.areaTabs;
            int position = tab.getPosition();
            if (position >= areaTabs.getTabCount() - 1) {
                return;
            }
            // Removes every tab after the selected one, from the end backwards so the indexes
            // still to remove stay valid. Example: tabs [province, city, 请选择] with tab 0 selected
            // removes index 2, then 1.
            for (int i = areaTabs.getTabCount() - 1; i > position; i--) {
                areaTabs.removeTabAt(i);
            }
            tab.setText("请选择");
            String code = "";
            // Position 0 clears both picks and reloads the first level with an empty code;
            // position 1 clears the city and reloads the cities of the remembered province;
            // position 2 reloads the counties of the remembered city.
            if (position == 0) {
                activity.provinceModel = null;
                activity.cityModel = null;
            } else if (position == 1) {
                activity.cityModel = null;
                code = activity.provinceModel.getIndexCode();
            } else {
                code = activity.cityModel.getIndexCode();
            }
            activity.loadAreas(code, "");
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
    static class AreaListCallback extends CallbackBase<UserInfoActivity, List<AreaCodeModel>> {
        String searchKey;

        AreaListCallback(UserInfoActivity activity, String searchKey) {
            super(activity, null);
            this.searchKey = searchKey;
        }

        @Override
        protected void finishLoading(UserInfoActivity activity) {
            // Dismisses the dialog that loadAreas stored on the activity, since this callback
            // passed null as its own dialog.
            DialogUIUtils.dismiss(activity.loadingDialog);
        }

        @Override
        protected void onSuccess(UserInfoActivity activity, List<AreaCodeModel> list) {
            activity.areaList.clear();
            activity.areaList.addAll(list);
            // The adapter gets the same areaList object again, so the item click handler's
            // areaList.get(position) matches what is displayed.
            activity.areaAdapter.setData(activity.areaList, searchKey);
        }
    }

    /**
     * 头像上传回调. Saves the uploaded picture as the new avatar with the other values unchanged.
     * requestCode and file are not needed after the upload.
     */
    static class UploadAvatarCallback extends CallbackBase<UserInfoActivity, ImageNameModel> {
        UploadAvatarCallback(UserInfoActivity activity, Dialog dialog, int requestCode, File file) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(UserInfoActivity activity, ImageNameModel model) {
            UserModel userModel = activity.userModel;
            // The image name fills the avatar slot; refreshUserInfo reads the avatar back through
            // the UserInfo singleton once UpdateUserInfoCallback has stored the result.
            activity.updateUserInfo(model.getImage(), userModel.getCompanyName(), userModel.getUserName(),
                    userModel.getRegiAddre(), userModel.getDutyName());
        }

        @Override
        protected String fallback(UserInfoActivity activity) {
            return "图片上传失败";
        }
    }

    /**
     * 修改用户信息回调. Stores the updated user (keeping Password and progressModel) and shows it.
     */
    static class UpdateUserInfoCallback extends CallbackBase<UserInfoActivity, UserModel> {
        UpdateUserInfoCallback(UserInfoActivity activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        protected void onSuccess(UserInfoActivity activity, UserModel model) {
            // A null result leaves the stored user untouched, but the screen is still redrawn from
            // the singleton.
            if (model != null) {
                UserInfo.getInstance().updateUser(model);
            }
            // userModel is read again from the singleton after updateUser, so later edits resend
            // the values the server returned.
            activity.userModel = UserInfo.getInstance().getModel();
            activity.refreshUserInfo();
        }
    }
}
