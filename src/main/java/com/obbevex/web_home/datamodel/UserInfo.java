/*
 * Keeps one process-wide login session backed by a JSON copy of UserModel, stored through
 * PrefsUtils under the key user. getInstance creates the instance lazily, and the private
 * constructor loads the stored user at once through initUserInfo. saveUser writes the JSON and
 * then reloads it; updateUser first copies the local password, and the local progress if the new
 * copy has none, into the server copy. exitLogin clears the stored JSON and replaces the model
 * with an empty one. A user counts as logged in when its Id is nonzero.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obbevex.web_home.utils.PrefsUtils;

public class UserInfo implements Parcelable {

    /**
     * LOGIN_STATUS starts at 0, becomes STATUS_LOGIN when a stored user with a nonzero Id is
     * loaded, and becomes STATUS_LOGOUT on exitLogin.
     */
    private int LOGIN_STATUS = 0;
    private int STATUS_LOGOUT = -1;
    private int STATUS_LOGIN = 1;
    private int currentStatus = 0;

    private static UserInfo instance;
    private UserModel userModel;

    /**
     * The first call builds the instance, and later calls return that same object.
     */
    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }


    /**
     * 退出登录
     */
    public void exitLogin() {
        // Storing an empty string sends the next initUserInfo, for example after a restart, into
        // its blank-model branch, so the session starts logged out.
        PrefsUtils.putString("user", "");
        userModel = new UserModel();
        LOGIN_STATUS = STATUS_LOGOUT;
        currentStatus = 0;
    }

    public UserModel getModel() {
        return userModel;
    }

    /**
     * 保存登录用户并重新载入
     */
    public void saveUser(UserModel model) {
        // userModel ends up as a new object parsed back from the stored JSON, so later changes to
        // the passed model do not reach it.
        PrefsUtils.putString("user", new Gson().toJson(model));
        initUserInfo();
    }

    /**
     * 保存服务器返回的用户资料，保留本地的密码及缺少的建站进度
     */
    public void updateUser(UserModel model) {
        // model must be non-null; userModel is non-null here because the constructor loads or
        // creates one before any instance is returned.
        model.setPassword(userModel.getPassword());
        if (model.getProgressModel() == null) {
            model.setProgressModel(userModel.getProgressModel());
        }
        saveUser(model);
    }

    public void initUserInfo() {
        String userModelJson = PrefsUtils.getString("user", "");
        if (!TextUtils.isEmpty(userModelJson)) {
            userModel = new Gson().fromJson(userModelJson, UserModel.class);
            // LOGIN_STATUS changes only for a nonzero Id; a stored user with Id 0 leaves it as it
            // was.
            if (isLogin()) {
                LOGIN_STATUS = STATUS_LOGIN;
            }
        } else {
            userModel = new UserModel();
        }
    }

    public boolean isLogin() {
        // Id 0 is the default, so a blank UserModel always reads as logged out.
        return userModel.getId() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four status ints travel through the Parcel, then userModel.
        dest.writeInt(this.LOGIN_STATUS);
        dest.writeInt(this.STATUS_LOGOUT);
        dest.writeInt(this.STATUS_LOGIN);
        dest.writeInt(this.currentStatus);
        dest.writeParcelable(this.userModel, flags);
    }

    private UserInfo(Parcel in) {
        this.LOGIN_STATUS = in.readInt();
        this.STATUS_LOGOUT = in.readInt();
        this.STATUS_LOGIN = in.readInt();
        this.currentStatus = in.readInt();
        this.userModel = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * userModel is always null when this runs, so initUserInfo is always called.
     */
    private UserInfo() {
        if (userModel == null) {
            initUserInfo();
        }
    }
}
