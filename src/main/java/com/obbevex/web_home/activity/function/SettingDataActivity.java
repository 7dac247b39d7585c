/*
 * Shows a single input field whose header title, keyboard type and starting text come from the
 * launching intent, and returns the edited text under "data" with RESULT_OK. onCreate must read
 * the intent before initViews, which puts the title into the header. It must also bind the views
 * before setupInput configures them. On submit, every space is stripped from the text before it is
 * returned. The clear button only empties the field, and back leaves without setting a result.
 */
package com.obbevex.web_home.activity.function;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.utils.ClickUtils;

/**
 * 输入型界面
 */

public class SettingDataActivity extends ActivityBase implements View.OnClickListener {

    private String title = ""; // 标题
    /**
     * 0 selects a number keyboard, 1 a visible password field, and any other value plain text.
     */
    private int inputType; // 输入框类型
    private String message; // 输入框内容
    private EditText dataInput; // 输入框
    private Button submitButton; // 提交按钮
    private ImageView closeButton; // 清除按钮
    private View headerView; // 标题头部

    /**
     * 返回数据给上一个页面
     * @param data 数据内容
     */
    private void returnResult(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        this.setResult(RESULT_OK, intent);
        WebHomeApplication.getInstance().finishActivity(activity);
    }

    /**
     * 读取上个页面传来的数据
     */
    private void readIntent() {
        title = getIntent().getStringExtra("title");
        // The fallback 2 matches no case in setupInput, so a missing "type" gives a plain text
        // field.
        inputType = getIntent().getIntExtra("type", 2);
        message = getIntent().getStringExtra("message");
    }

    /**
     * 设置该页面相关信息
     */
    private void setupInput() {
        headerView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));

        // 设置输入框类型
        switch(inputType) {
            case 0: {
                // 数字
                dataInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            }
            case 1: {
                // 可见密码
                dataInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            }
            default: {
                // 文本
                dataInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            }
        }

        // 设置显示内容
        dataInput.setText(message);
        // Puts the caret after the given text so the user can keep typing at the end.
        dataInput.setSelection(dataInput.getText().length());
        dataInput.setFocusable(true);
        dataInput.setFocusableInTouchMode(true);
        dataInput.requestFocus();
        // Keeps the soft keyboard shown while this window has focus, so the user can type at once.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void bindViews() {
        dataInput = findViewById(R.id.data);
        submitButton = findViewById(R.id.submit);
        closeButton = findViewById(R.id.close);
        headerView = findViewById(R.id.header);
    }

    @Override
    public void initViews() {
        super.initViews();
        backView.setVisibility(View.VISIBLE);
        backView.setText("");
        backView.setOnClickListener(this);
        titleView.setText(title);
        leftSettingView.setVisibility(View.GONE);
        rightSettingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap on the same view is dropped before the input is read.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        String inputText = dataInput.getText().toString().trim().trim();
        // Removes spaces inside the text as well, so " 12 34 " becomes "1234"; tabs and other
        // whitespace inside the text stay.
        inputText = inputText.replace(" ", "");
        switch (v.getId()) {
            case R.id.back: {
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            }
            case R.id.close: {
                // Clearing keeps the screen open; only submit returns data.
                dataInput.setText("");
                break;
            }
            case R.id.submit: {
                returnResult(inputText);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_data);
        // The title has to be read before initViews shows it, and bindViews has to run before
        // setupInput touches the views.
        readIntent();
        initViews();
        bindViews();
        setupInput();
    }
}
