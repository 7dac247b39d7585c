/*
 * Runs a customer service chat screen. It reports the visitor as connected through
 * ApiClient.changeChatStatus, shows cached or server history in a RecyclerView, and then polls for
 * new messages from a background thread that hands each poll to the main thread. Typed text goes
 * straight to sendMessage. Pictures from the camera, chooser or preview screens come back through
 * onActivityResult and go to sendImage, which uploads the file and then sends the returned URL as
 * an image message. The adapter renders the shared sorted messages set, which is saved as JSON
 * under "chat_record" after loads and received messages. A successful "CONNECT_SERVER" starts
 * polling, and "VISITOR_OFFLINE" ends it and trims the saved record.
 */
package com.obbevex.web_home.activity.function;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.MessageAdapter;
import com.obbevex.web_home.base.ActivityServiceBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.ServiceMessageModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.emoji.EmojiPanel;
import com.obbevex.web_home.emoji.EmojiUtils;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.DensityUtil;
import com.obbevex.web_home.utils.FileUtil;
import com.obbevex.web_home.utils.ImageUtils;
import com.obbevex.web_home.utils.JsonUtils;
import com.obbevex.web_home.utils.LogUtils;
import com.obbevex.web_home.utils.NetworkUtils;
import com.obbevex.web_home.utils.PrefsUtils;
import com.obbevex.web_home.utils.UriUtils;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerServiceActivity extends ActivityServiceBase implements View.OnClickListener {

    private static final String TAG = "CustomerServiceActivity";
    private ImageView addButton, faceButton;
    EditText messageInput;
    ImageView sendButton;
    private TextView photoButton, photographButton, backButton;
    private PhotoView previewImage;
    private LinearLayout addPanel;
    private RelativeLayout imageLayout;
    //定义接受数据列表
    RecyclerView chatList;
    /**
     * Sorted by ServiceMessageModel's own ordering. first() is read as the oldest timestamp for
     * pulls and last() as the newest for polls. A loaded message that compares equal to one
     * already held is not added again. updateChatStatus and loadHistory may replace the whole set,
     * so code must read the field afresh rather than keep an old reference.
     */
    TreeSet<ServiceMessageModel> messages = new TreeSet<>();
    //定义消息交互适配器
    MessageAdapter chatAdapter;
    //定义刷新控件
    SmartRefreshLayout refreshLayout;
    //上拉加载参数
    int pageIndex;
    /**
     * Timestamp for the next poll request: the newest held message's time, or the current time
     * when the set is empty.
     */
    long lastTimestamp;
    /**
     * Camera photos are written to the external DCIM folder. takePhoto sets photoFileName, and
     * onActivityResult reads it back for request 0, so both must see the same value.
     */
    private String photoFileName, photoDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;

    // the picture last picked from the device's pictures, which stays when it is sent as it is
    private String originalPath;

    private View toolPanel;
    private EmojiPanel emojiPanel;
    private boolean emojiPanelShown;

    /**
     * Each chat screen's own. readyFlag keeps the polling loop alive, connecting makes the loop
     * skip a round while a request is out, and needOfflineOnExit is set by a successful connect.
     */
    volatile boolean readyFlag, connecting, needOfflineOnExit;

    /**
     * Runs on create only while the application flag is unset. The annotation ties it to request
     * code 1, so EasyPermissions can call it again once every permission is granted; that repeated
     * call takes the else branch and records the grant application-wide.
     */
    @AfterPermissionGranted(1)
    private void requestCodePermissions() {
        String[] permissions = new String[]{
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
        // hasPermissions needs every listed permission. If even one is missing, the whole list is
        // requested again with the shown rationale.
        if (!EasyPermissions.hasPermissions(activity, permissions)) {
            EasyPermissions.requestPermissions(this, "请打开权限使应用能正常运行", 1, permissions);
        } else {
            WebHomeApplication.getInstance().permissionsGranted = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the soft keyboard is hidden when the message input has focus and
        // the touch lands outside it. The event is then dispatched normally, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                if (isTouchOutsideInput(v, ev)) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions take the same route as the Activity's own dispatch: the window's views get
        // the event first, and onTouchEvent sees it only when none of them consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "requestCode=" + requestCode + ":resultCode=" + resultCode);
        // Request codes: 0 is the camera screen, 1 is the picture chooser (which forwards its
        // preview's result), and 3 and 4 are preview results. Result codes other than OK and
        // CANCELED are ignored.
        if (resultCode == RESULT_OK) {
            // The camera screen returns no data, so the photo is found again from photoDir and
            // photoFileName. It is then opened in the preview with isCamera set, and the preview's
            // answer comes back as request 3.
            if (requestCode == 0) {
                try {
                    File file = new File(photoDir, photoFileName);
                    if (file.exists()) {
                        Intent intent = new Intent(activity, PreviewPictureActivity.class);
                        intent.putExtra("path", file.getAbsolutePath());
                        intent.putExtra("isCamera", true);
                        startActivityForResult(intent, 3);
                    }
                } catch (Exception e) {
                    NetworkUtils.handleException(activity, e);
                }
            } else if (requestCode == 1) {
                // The chooser passes back the preview's intent, and UriUtils turns its data URI
                // into a file path. A missing URI, or a path with no file, ends here without a
                // message.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String uriPath = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.debug(TAG, uriPath);
                    File file = new File(uriPath);
                    if (file.exists()) {
                        String imagePath = file.getAbsolutePath();
                        // Remembered so sendImage can tell the user's own picture from a rotated
                        // copy. When decoding fails, imagePath stays equal to this path and the
                        // file is not deleted after the upload.
                        originalPath = imagePath;
                        // The picture is decoded, rotated by the degree from readPictureDegree and
                        // saved again. The path returned by saveBitmap replaces imagePath, and
                        // that copy is deleted once the upload ends.
                        int degree = ImageUtils.readPictureDegree(imagePath);
                        Bitmap bitmap = ImageUtils.decodeBitmap(imagePath);
                        if (bitmap != null) {
                            bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                            imagePath = ImageUtils.saveBitmap(bitmap);
                        }
                        sendImage(imagePath, requestCode);
                    }
                }
            } else if (requestCode == 3 || requestCode == 4) {
                // Same steps as request 1, except that originalPath is left unchanged, so unless
                // it happens to match, the sent file is deleted after the upload. Request 3 also
                // reopens the camera once sendImage's upload returns.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String uriPath = UriUtils.getPath(getApplicationContext(), uri);
                    LogUtils.debug(TAG, uriPath);
                    File file = new File(uriPath);
                    if (file.exists()) {
                        String imagePath = file.getAbsolutePath();
                        int degree = ImageUtils.readPictureDegree(imagePath);
                        Bitmap bitmap = ImageUtils.decodeBitmap(imagePath);
                        if (bitmap != null) {
                            bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                            imagePath = ImageUtils.saveBitmap(bitmap);
                        }
                        sendImage(imagePath, requestCode);
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // preview of a camera photo was cancelled: drop it and take a new one
            if (requestCode == 3) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String uriPath = UriUtils.getPath(getApplicationContext(), uri);
                    FileUtil.deleteFile(new File(uriPath));
                }
                takePhoto();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open emoji panel is closed first and the screen stays; only a further back press
        // leaves the chat.
        if (emojiPanelShown) {
            emojiPanelShown = false;
            toolPanel.setVisibility(View.GONE);
            return;
        }
        // The visitor is reported offline before the screen finishes, and updateChatStatus also
        // trims and saves the history.
        updateChatStatus("VISITOR_OFFLINE");
        WebHomeApplication.getInstance().finishActivity(activity);
    }

    @Override
    public void onClick(View view) {
        // Repeated quick taps on the same view, as judged by ClickUtils, are dropped, so one tap
        // cannot send a message twice.
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.send_message:
                // Whitespace-only input is not sent, matching the TextWatcher, which keeps the
                // send icon idle for such text.
                if (messageInput.getText().toString().trim().isEmpty()) {
                    return;
                }
                // EmojiUtils converts the input, with its emoji spans, into the text form that is
                // sent.
                String originText = EmojiUtils.toOriginText(messageInput.getText());
                ServiceMessageModel modelText = new ServiceMessageModel("", "text", System.currentTimeMillis(), originText, UserInfo.getInstance().getModel().getId(), false, true, true, false);
                // The message is shown at once, before the server answers; sendMessage later sets
                // its flags from the reply and redraws the adapter.
                messages.add(modelText);
                chatAdapter.setMessages(messages);
                chatList.scrollToPosition(messages.size() - 1);
                sendMessage(modelText, "");
                // Cleared after the send has started; the TextWatcher then resets the send icon.
                messageInput.setText("");
                break;
            case R.id.image_add:
                if (addPanel.getVisibility() == View.VISIBLE) {
                    addPanel.setVisibility(View.GONE);
                } else {
                    addPanel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_to_face:
                // The panel is built on first use only and draws into toolPanel, which this case
                // and the back handling show or hide according to emojiPanelShown.
                if (emojiPanel == null) {
                    emojiPanel = new EmojiPanel(activity, toolPanel);
                    emojiPanel.setOnEmojiClickListener(emojiListener);
                }
                if (emojiPanelShown) {
                    emojiPanelShown = false;
                    toolPanel.setVisibility(View.GONE);
                } else {
                    emojiPanelShown = true;
                    toolPanel.setVisibility(View.VISIBLE);
                    // Opening the panel hides the soft keyboard, so the two are not on screen
                    // together.
                    hideInputMethod();
                }
                break;
            case R.id.photo:
                choosePhoto();
                break;
            case R.id.photograph:
                if (NetworkUtils.hasCamera(activity)) {
                    takePhoto();
                } else {
                    showToast("未检测到相机应用");
                }
                break;
            case R.id.image_url:
                // A tap on the full-size picture closes the viewer opened by showPictureUrl or
                // showPictureUri.
                if (isImageLayoutShown()) {
                    imageLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.back:
                // Same steps as onBackPressed.
                if (emojiPanelShown) {
                    emojiPanelShown = false;
                    toolPanel.setVisibility(View.GONE);
                    return;
                }
                updateChatStatus("VISITOR_OFFLINE");
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
        }
    }

    /**
     * Receives taps from the emoji panel. The "delete" code removes one character before the
     * cursor through a DEL key event; any other code is inserted as an emoji span at the cursor.
     */
    private EmojiPanel.OnEmojiClickListener emojiListener = new EmojiPanel.OnEmojiClickListener() {
        @Override
        public void onFaceClicked(String code) {
            if (code.equals("delete")) {
                messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                Spannable span = EmojiUtils.toSpannable(code, activity);
                messageInput.getText().insert(messageInput.getSelectionStart(), span);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        // Views must be found before setupViews, which wires them and already starts the connect
        // request.
        findViews();
        setupViews();
        // Asks only while the application has not recorded the permissions as granted.
        if (!WebHomeApplication.getInstance().permissionsGranted) {
            requestCodePermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // needOfflineOnExit is set only by a successful connect, so a screen that never connected
        // sends no offline status when destroyed.
        if (needOfflineOnExit) {
            updateChatStatus("VISITOR_OFFLINE");
        }
    }

    private void takePhoto() {
        // Named by the current time in milliseconds plus ".jpeg", so each shot gets a new file.
        photoFileName = new Date().getTime() + ".jpeg";
        LogUtils.debug(TAG, photoFileName);
        File file = new File(photoDir, photoFileName);
        // The directory is created before the camera screen is given the full path to write to.
        FileUtil.createDirectory(photoDir);
        Intent intent = new Intent(activity, TakingPicturesActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        startActivityForResult(intent, 0);
    }

    private void choosePhoto() {
        Intent intent = new Intent(activity, PicturesChooseActivity.class);
        // The chosen picture arrives as request 1 in onActivityResult.
        startActivityForResult(intent, 1);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // With stackFromEnd the list fills from the bottom, so a short chat sits next to the
        // input.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new MessageAdapter(this);
        chatList.setAdapter(chatAdapter);
        addPanel.setVisibility(View.GONE);
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        photographButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The idle icon is set first and replaced by the active one only when the text
                // holds something other than whitespace.
                sendButton.setImageResource(R.mipmap.send_message);
                if (s != null && !s.toString().trim().isEmpty()) {
                    sendButton.setImageResource(R.mipmap.send_message_e);
                }
            }
        });

        // Touching the input closes the emoji panel. Returning false lets the EditText still
        // handle the touch and raise the keyboard.
        messageInput.setOnTouchListener((v, event) -> {
            emojiPanelShown = false;
            toolPanel.setVisibility(View.GONE);
            return false;
        });
        // A pull asks for messages older than the oldest one held. With an empty set there is
        // nothing to start from, so the pull ends at once.
        refreshLayout.setOnRefreshListener(layout -> {
            //判断消息列表是否有消息
            if (!messages.isEmpty()) {
                loadHistory(true, messages.first().getTimeStamp());
            } else {
                showToast("暂无更多消息");
                layout.finishRefresh();
            }
        });
        refreshLayout.setRefreshHeader(new WaterDropHeader(activity));
        // Load more stays off until the connect request succeeds.
        refreshLayout.setEnableLoadMore(false);
        // Must come last, because it uses chatAdapter, chatList and refreshLayout, which are set
        // up above.
        updateChatStatus("CONNECT_SERVER");
    }

    private void findViews() {
        messageInput = findViewById(R.id.message);
        chatList = findViewById(R.id.chat_content);
        addPanel = findViewById(R.id.linear_add);
        addButton = findViewById(R.id.image_add);
        sendButton = findViewById(R.id.send_message);
        backButton = findViewById(R.id.back);
        photoButton = findViewById(R.id.photo);
        photographButton = findViewById(R.id.photograph);
        previewImage = findViewById(R.id.image_url);
        imageLayout = findViewById(R.id.layout_images);
        refreshLayout = findViewById(R.id.swipe_ly);
        toolPanel = findViewById(R.id.add_tool);
        faceButton = findViewById(R.id.btn_to_face);
    }

    public void hideInputMethod() {
        try {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "hideInputManager Catch error,skip it!", e);
        }
    }

    public boolean isImageLayoutShown() {
        return imageLayout.getVisibility() == View.VISIBLE;
    }


    private void updateChatStatus(String status) {
        // Set before anything else, so the polling thread skips its rounds while this status
        // request is out; both callbacks clear it.
        connecting = true;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (status.equals("CONNECT_SERVER")) {
                // The loading dialog is shown only for a connect. The success and failure
                // callbacks dismiss the inherited dialog field.
                dialog = com.dou361.dialogui.DialogUIUtils.showLoading(activity, "连接中...", true, false, false, true).show();
            }
            ApiClient.changeChatStatus(UserInfo.getInstance().getModel().getId() + "", "用户:" + UserInfo.getInstance().getModel().getTelephone(), status, new ApiClient.ApiRequestListener() {
                @Override
                public void loadSuccess(int code, String response) {
                    if (JsonUtils.isJsonObject(response)) {
                        JsonObject result = JsonUtils.stringToJsonObject(response);
                        // A reply counts as success only when it is a JSON object with both "code"
                        // and "content"; otherwise only connecting is cleared.
                        if (result.has("code") && result.has("content")) {
                            if (status.equals("CONNECT_SERVER")) {
                                // readyFlag must be true before receiveThread starts, or its loop
                                // ends at once. An immediate poll from timestamp 0 runs first; the
                                // thread then polls every five seconds while no request is out.
                                readyFlag = true;
                                needOfflineOnExit = true;
                                dialog.dismiss();
                                refreshLayout.setEnableLoadMore(true);
                                receiveMessages(0);
                                receiveThread.start();
                            } else if (status.equals("VISITOR_OFFLINE")) {
                                // Clearing readyFlag ends the polling loop after its current
                                // sleep, and the in-memory list is emptied.
                                readyFlag = false;
                                messages.clear();
                                dialog.dismiss();
                            }
                        }
                    }
                    connecting = false;
                }

                @Override
                public void loadFailed(int code, String msg) {
                    showToast("连接失败，请检查网络接口是否正确！");
                    Log.e(TAG, "内部异常,请联系我们的开发人员：code=" + code + "&msg=" + msg);
                    // A failed status request of either kind also stops polling, empties the list
                    // and turns load more off.
                    readyFlag = false;
                    messages.clear();
                    refreshLayout.setEnableLoadMore(false);
                    dialog.dismiss();
                    connecting = false;
                }
            });
        } else {
            showToast("网络异常，请检查网络连接！");
        }
        // Runs once the request call returns, whatever its outcome.
        try {
            if (status.equals("CONNECT_SERVER")) {
                Type type = new TypeToken<TreeSet<ServiceMessageModel>>() {
                }.getType();
                String history = PrefsUtils.getString("chat_record", "");
                // The saved record is parsed back into a TreeSet. A null result becomes an empty
                // set; a parse error falls into the catch below, which loads history from the
                // server instead.
                messages = new Gson().fromJson(history, type);
                if (messages == null) {
                    messages = new TreeSet<>();
                }
                // Cached messages are shown at once. With none cached, the first load asks the
                // server for history up to now.
                if (messages.size() > 0) {
                    chatAdapter.setMessages(messages);
                    chatList.scrollToPosition(messages.size() - 1);
                } else {
                    loadHistory(false, System.currentTimeMillis());
                }
            } else {
                // Before leaving, the record is cut to 20 messages. With 25 held, the loop copies
                // list indices 24 down to 5, which are the last 20 in the set's order; adding them
                // in reverse does not matter because the TreeSet sorts them again.
                if (messages.size() > 20) {
                    ArrayList<ServiceMessageModel> models = new ArrayList<>(messages);
                    messages.clear();
                    for (int i = models.size() - 1; i >= models.size() - 20; i--) {
                        messages.add(models.get(i));
                    }
                }
                // Saved even when the status request could not be made because there was no
                // network.
                PrefsUtils.putString("chat_record", new Gson().toJson(messages));
            }
        } catch (Exception e) {
            NetworkUtils.handleException(activity, e);
            if (status.equals("CONNECT_SERVER")) {
                loadHistory(false, System.currentTimeMillis());
            }
        }
    }

    public void showPictureUrl(String url) {
        // The server supplies a path relative to ApiClient.baseUrl, and the picture opens in the
        // full-size viewer over the chat.
        Picasso.get().load(ApiClient.baseUrl + url).into(previewImage);
        imageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * isPull true is a pull to load older messages before lastTime, and false is the first
     * load up to lastTime. Only pulls report failures, so a failed first load shows nothing.
     */
    private void loadHistory(final boolean isPull, long lastTime) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ApiClient.getChatHistory(UserInfo.getInstance().getModel().getId(), lastTime, new ApiClient.ApiRequestListener() {
                @Override
                public void loadSuccess(int code, String response) {
                    // A pull always ends the refresh animation, whatever the reply.
                    if (isPull) {
                        refreshLayout.finishRefresh();
                        if (JsonUtils.isJsonArray(response)) {
                            // pageIndex counts successful pulls.
                            pageIndex++;
                            List<ServiceMessageModel> models = JsonUtils.stringToArray(response, ServiceMessageModel.class);
                            messages.addAll(models);
                            chatAdapter.setMessages(messages);
                            // When older messages sort ahead of the shown ones, as first() being
                            // the oldest implies, position models.size() is the message that was
                            // on top before the pull. For 10 loaded messages that is position 10.
                            chatList.scrollToPosition(models.size());
                            PrefsUtils.putString("chat_record", new Gson().toJson(messages));
                            // the scroll to the newest below is for the first load only
                            return;
                        }
                    } else if (!messages.isEmpty()) {
                        // A first load is merged into what is already held, or replaces an empty
                        // set. Either way the list then scrolls to the newest message and the set
                        // is saved. A pull reply that is not a JSON array also ends up at these
                        // steps.
                        messages.addAll(new TreeSet<>(JsonUtils.stringToArray(response, ServiceMessageModel.class)));
                    } else {
                        messages = new TreeSet<>(JsonUtils.stringToArray(response, ServiceMessageModel.class));
                    }
                    chatAdapter.setMessages(messages);
                    chatList.scrollToPosition(messages.size() - 1);
                    PrefsUtils.putString("chat_record", new Gson().toJson(messages));
                }

                @Override
                public void loadFailed(int code, String msg) {
                    if (isPull) {
                        refreshLayout.finishRefresh();
                        showToast("网络异常，请检查网络连接！");
                    }
                }
            });
        } else {
            if (isPull) {
                refreshLayout.finishRefresh();
                showToast("网络异常，请检查网络连接！");
            }
        }
    }

    /**
     * Asks the server for messages newer than timestamp. A reply with code 1 adds a message. A
     * reply carrying "timeout" starts the next request at once from the newest held time, so while
     * the server keeps timing out, requests follow one another without the thread's five-second
     * wait.
     */
    private void receiveMessages(long timestamp) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            connecting = true;
            ApiClient.receiveMessages(timestamp, UserInfo.getInstance().getModel().getId() + "", "ReceivesMessage", new ApiClient.ApiRequestListener() {
                @Override
                public void loadSuccess(int code, String response) {
                    // Cleared first: a timeout's new poll sets it again while that poll is out.
                    connecting = false;
                    if (JsonUtils.isJsonObject(response)) {
                        JsonObject result = JsonUtils.stringToJsonObject(response);
                        if (result.has("code") && result.has("msg")) {
                            // The "msg" array is parsed and sorted, and its first element after
                            // sorting is added to the set, which is then shown and saved.
                            if (result.get("code").getAsInt() == 1) {
                                JsonArray content = result.getAsJsonArray("msg");
                                List<ServiceMessageModel> models = JsonUtils.stringToArray(content.toString(), ServiceMessageModel.class);
                                Collections.sort(models);
                                messages.add(models.get(0));
                                chatAdapter.setMessages(messages);
                                chatList.scrollToPosition(messages.size() - 1);
                                PrefsUtils.putString("chat_record", new Gson().toJson(messages));
                            }
                        } else if (result.has("timeout")) {
                            lastTimestamp = System.currentTimeMillis();
                            if (!messages.isEmpty()) {
                                lastTimestamp = messages.last().getTimeStamp();
                            }
                            receiveMessages(lastTimestamp);
                        }
                    }
                }

                @Override
                public void loadFailed(int code, String msg) {
                    connecting = false;
                    showToast("连接失败，请检查网络接口是否正确！");
                }
            });
        }
    }

    // polls the server for new messages while the chat is connected
    Thread receiveThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // readyFlag is checked once per round, so after it is cleared the loop ends within
            // about five seconds.
            while (readyFlag) {
                try {
                    // connecting is read here on this thread and written on the main thread, which
                    // is why the flags are volatile.
                    if (NetworkUtils.isNetworkAvailable(activity) && !connecting) {
                        // The message set belongs to the main thread, so the poll is made there.
                        runOnUiThread(() -> {
                            lastTimestamp = System.currentTimeMillis();
                            if (!messages.isEmpty()) {
                                lastTimestamp = messages.last().getTimeStamp();
                            }
                            receiveMessages(lastTimestamp);
                        });
                    }
                    // One check every 5 * 1000 ms, that is every five seconds.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt is reported, and the loop goes on for as long as readyFlag
                    // holds.
                    NetworkUtils.handleException(activity, e);
                }
            }
        }
    });

    public void showPictureUri(Uri uri) {
        // Shows a local picture by URI in the same viewer that showPictureUrl uses.
        Picasso.get().load(uri).into(previewImage);
        imageLayout.setVisibility(View.VISIBLE);
    }

    // true when a touch on the message input lies outside its visible area
    public boolean isTouchOutsideInput(View v, MotionEvent event) {
        // Only the message input is tested; any other focused view counts as inside, so the
        // keyboard is kept.
        if (v.getId() == R.id.message) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int width = DensityUtil.getScreenWidth(activity);
            // The box runs from the input's left and top edges to the screen's right edge and the
            // input's bottom, so any tap to the right of the input on the same row counts as
            // inside. For an input at left 40, top 1800 and height 120, a touch at y 1700 is
            // outside and hides the keyboard; a touch at y 1850 with x above 40 is inside. A touch
            // exactly on an edge counts as outside.
            return !((event.getX() > left) && (event.getX() < width) && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    private void sendMessage(ServiceMessageModel model, String url) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Image messages send the uploaded URL passed in by the caller; all other messages
            // send their text content. The model's user id and type go with it.
            ApiClient.sendMessage(model.getUserId() + "", model.getMsgType().equals("image") ? url : model.getContent(), model.getMsgType(), new ApiClient.ApiRequestListener() {
                @Override
                public void loadSuccess(int code, String response) {
                    if (JsonUtils.isJsonObject(response)) {
                        JsonObject result = JsonUtils.stringToJsonObject(response);
                        if (result.has("code") && result.has("msg")) {
                            // On code 1 the model is marked sent and takes the server's "msg"
                            // value as its id; any other code marks it failed. A reply without
                            // both "code" and "msg" leaves the model as it was.
                            if (result.get("code").getAsInt() == 1) {
                                model.setRequest(true);
                                model.setSuccessful(true);
                                model.setId(result.get("msg").getAsInt());
                                chatAdapter.setMessages(messages);
                            } else {
                                model.setRequest(false);
                                model.setSuccessful(false);
                                chatAdapter.setMessages(messages);
                            }
                        }
                    }
                }

                @Override
                public void loadFailed(int code, String msg) {
                    model.setRequest(false);
                    model.setSuccessful(false);
                    chatAdapter.setMessages(messages);
                    showToast("网络异常，请检查网络连接！");
                }
            });
        } else {
            // Without network the model is marked failed and a toast is shown.
            model.setRequest(false);
            model.setSuccessful(false);
            showToast("网络异常，请检查网络连接！");
        }
    }

    /**
     * Shows a local image message first, then uploads the file. When the upload returns code 1,
     * the returned "msg" value is sent as an image message through sendMessage; any other upload
     * outcome marks the message failed.
     */
    private void sendImage(String imagePath, int requestCode) {
        File file = new File(imagePath);
        // True only when the path is the user's own picked picture, which happens when decoding
        // failed and no copy was made.
        final boolean keepFile = imagePath.equals(originalPath);
        if (file.exists()) {
            addPanel.setVisibility(View.GONE);
            // Built with the local path, so the picture shows before the upload finishes; on
            // success, setContent swaps in the server's value.
            ServiceMessageModel modelImage = new ServiceMessageModel(imagePath, "image", System.currentTimeMillis(), "", UserInfo.getInstance().getModel().getId(), true, true, true, false);
            messages.add(modelImage);
            chatAdapter.setMessages(messages);
            chatList.scrollToPosition(messages.size() - 1);
            if (NetworkUtils.isNetworkAvailable(activity)) {
                ApiClient.uploadImage(file, new ApiClient.ApiRequestListener() {
                    @Override
                    public void loadSuccess(int code, String response) {
                        JsonObject result = JsonUtils.stringToJsonObject(response);
                        if (result.has("code") && result.has("msg")) {
                            if (1 == result.get("code").getAsInt()) {
                                modelImage.setContent(result.get("msg").getAsString());
                                sendMessage(modelImage, result.get("msg").getAsString());
                            } else {
                                modelImage.setRequest(false);
                                modelImage.setSuccessful(false);
                            }
                        } else {
                            modelImage.setRequest(false);
                            modelImage.setSuccessful(false);
                        }
                        // The uploaded file is deleted whether the upload succeeded or failed,
                        // unless it is the picture itself, sent as it is when it could not be
                        // decoded.
                        if (!keepFile && FileUtil.deleteFile(file)) {
                            LogUtils.debug(TAG, "delete take photo : succeed!");
                        } else {
                            LogUtils.debug(TAG, "delete take photo : failed!");
                        }
                        // For a camera shot that went through the preview, the camera opens again
                        // for the next shot once the upload ends, just as it does after a
                        // cancelled preview.
                        if (requestCode == 3) {
                            takePhoto();
                        }
                    }

                    @Override
                    public void loadFailed(int code, String msg) {
                        modelImage.setRequest(false);
                        modelImage.setSuccessful(false);
                        chatAdapter.setMessages(messages);
                        showToast("网络异常，请检查网络连接！");
                        if (!keepFile && FileUtil.deleteFile(file)) {
                            LogUtils.debug(TAG, "delete take photo : succeed!");
                        } else {
                            LogUtils.debug(TAG, "delete take photo : failed!");
                        }
                        if (requestCode == 3) {
                            takePhoto();
                        }
                    }
                });
            } else {
                modelImage.setRequest(false);
                modelImage.setSuccessful(false);
                showToast("网络异常，请检查网络连接！");
            }
        } else {
            showToast("图片获取失败");
        }
    }
}
