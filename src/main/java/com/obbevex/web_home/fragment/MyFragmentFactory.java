/*
 * Shows the "my" tab: the user's name and phone, links to the profile and about pages, and a
 * logout button. Name and phone are read again from the UserInfo singleton on resume and each time
 * the tab is shown, so changes to the stored user appear when the user comes back. Logout ends the
 * login and then starts HomeActivity with an isHome extra.
 */
package com.obbevex.web_home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevex.web_home.R;
import com.obbevex.web_home.activity.HomeActivity;
import com.obbevex.web_home.activity.my.AboutActivity;
import com.obbevex.web_home.activity.my.UserInfoActivity;
import com.obbevex.web_home.base.ContentFragment;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.datamodel.UserModel;
import com.obbevex.web_home.utils.ActivityNavigator;
import com.obbevex.web_home.utils.ClickUtils;
import com.obbevex.web_home.utils.PhoneUtil;

/**
 * 我的标签：用户姓名和手机号，个人资料、关于我们、退出登录
 */
public class MyFragmentFactory extends ContentFragment implements View.OnClickListener {

    /**
     * Both views are set in onCreateView and used by showUser, so showUser must not run before the
     * view exists.
     */
    private TextView nameView;
    private TextView phoneView;

    /**
     * index is the tab index (2); the page needs nothing from it.
     */
    public static MyFragmentFactory newInstance(int index) {
        return new MyFragmentFactory();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        nameView = view.findViewById(R.id.my_name);
        phoneView = view.findViewById(R.id.my_phone);
        view.findViewById(R.id.my_info).setOnClickListener(this);
        view.findViewById(R.id.my_about).setOnClickListener(this);
        view.findViewById(R.id.my_logout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume does not fire when a hidden tab is shown again, which is why onHiddenChanged
        // also calls showUser.
        showUser();
    }

    /**
     * The tab is shown and hidden, not recreated, so the user is shown again each time it appears.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        UserModel model = UserInfo.getInstance().getModel();
        // An empty or null name shows as "未填写" instead of a blank line.
        nameView.setText(TextUtils.isEmpty(model.getUserName()) ? "未填写" : model.getUserName());
        phoneView.setText(PhoneUtil.hidePhone(model.getTelephone()));
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.my_info) {
            ActivityNavigator.start(getActivity(), UserInfoActivity.class);
        } else if (v.getId() == R.id.my_about) {
            ActivityNavigator.start(getActivity(), AboutActivity.class);
        } else if (v.getId() == R.id.my_logout) {
            // exitLogin runs before the intent is sent, so the login has already ended when
            // HomeActivity receives it.
            UserInfo.getInstance().exitLogin();
            // HomeActivity.onNewIntent shows the home tab.
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.putExtra("isHome", true);
            startActivity(intent);
        }
    }
}
