/*
 * Handles Retrofit responses wrapped in BaseApi. Each result first closes the loading dialog
 * through finishLoading. A body marked successful goes to onSuccess, a refused one becomes a
 * message through onRefused, a missing body gives server_error, and a transport failure gives
 * app_web_request_fail. Subclasses can override the hooks to change any step. Every step is
 * skipped once the page has been collected.
 */
package com.obbevex.web_home.base;

import android.app.Dialog;
import android.text.TextUtils;

import com.dou361.dialogui.DialogUIUtils;
import com.obbevex.web_home.R;
import com.obbevex.web_home.datamodel.BaseApi;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口回调的公共处理，同 UploadIdCardRearActivity 中的匿名回调：先结束加载（关闭对话框），
 * 成功时交给 onSuccess；失败时提示原因，无原因时提示 fallback；无返回数据提示 server_error；
 * 请求失败提示 app_web_request_fail。The activity is held weakly, as LandingActivity.LockTimerHandler does.
 */
public abstract class CallbackBase<A extends ActivityBase, T> implements Callback<BaseApi<T>> {
    /**
     * Held weakly so that a request still in flight does not keep a closed page in memory.
     */
    protected final WeakReference<A> activityRef;
    protected final Dialog dialog;

    /**
     * The dialog may be shared with the page. This class only dismisses it in finishLoading.
     */
    protected CallbackBase(A activity, Dialog dialog) {
        this.activityRef = new WeakReference<A>(activity);
        this.dialog = dialog;
    }

    /**
     * 请求成功
     */
    protected abstract void onSuccess(A activity, T content);

    /**
     * 结束加载，在处理结果之前调用
     */
    protected void finishLoading(A activity) {
        DialogUIUtils.dismiss(dialog);
    }

    /**
     * 服务器拒绝时的提示，无原因时的默认文字
     */
    protected String fallback(A activity) {
        return activity.getString(R.string.app_web_request_error);
    }

    /**
     * 服务器拒绝请求
     */
    protected void onRefused(A activity, BaseApi<T> baseApi) {
        String reason = baseApi.getReason();
        // Worked case: a reason of null or "" falls back to the default text, while "余额不足" would
        // be shown as is.
        onError(activity, !TextUtils.isEmpty(reason) ? reason : fallback(activity));
    }

    /**
     * 无数据、拒绝或请求失败时的提示
     */
    protected void onError(A activity, String message) {
        activity.showToast(message);
    }

    @Override
    public void onResponse(Call<BaseApi<T>> call, Response<BaseApi<T>> response) {
        A activity = activityRef.get();
        // When the page is gone, nothing runs, including finishLoading, so the dialog is not
        // dismissed.
        if (activity == null) {
            return;
        }
        // Closing the loading state comes first, so a dialog opened from onSuccess or an error
        // toast is not hidden behind it or dismissed by it.
        finishLoading(activity);
        // Retrofit gives a null body for non-2xx replies, and those fall through to the
        // server_error branch.
        if (response != null && response.body() != null) {
            BaseApi<T> baseApi = response.body();
            if (baseApi.isSuccess()) {
                onSuccess(activity, baseApi.getContent());
            } else {
                onRefused(activity, baseApi);
            }
        } else {
            onError(activity, WebHomeApplication.getInstance().getString(R.string.server_error));
        }
    }

    @Override
    public void onFailure(Call<BaseApi<T>> call, Throwable throwable) {
        A activity = activityRef.get();
        if (activity == null) {
            return;
        }
        finishLoading(activity);
        // Covers transport problems such as no network or a timeout, where no response was
        // received.
        onError(activity, activity.getString(R.string.app_web_request_fail));
    }
}
