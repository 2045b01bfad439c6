/*
 * Switches the app between a trial experience mode and normal login by updating the application
 * model's experience flag, the provided IPS URL in PrefsStore, RetryInterceptor's static trial
 * fields and RetrofitClient's refresh flag together. startExperience turns the mode on, calls
 * tryStart, and on success stores the returned user data and trial host; on a request error it
 * turns the mode off. Results reach callers through a Consumer of ExStatus. savedIpsUrl keeps the
 * provided URL while the mode is off, so a cancelled login can restore the experience through
 * onGuideResult. Both guide launchers leave experience mode before opening WorkGroupGuideActivity.
 */
package com.calvelin.xcamera.ui.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse;
import com.calvelin.xcamera.data.model.bean.login.LoginCancel;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workgroup.WorkGroupGuideActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.ServiceException;
import xhey.com.network.retrofit2.RetrofitClient;

@Deprecated
public class ExperienceViewUtil {


    /**
     * Package-visible so the dialog listener can set it when its buttons lead to login or
     * experience.
     */
    static boolean loginFromExperience = false;
    /**
     * Written on successful start and on exit from experience mode; only clearExperienceState
     * empties it. A non-empty value is written back to prefs by enterExperienceEnv.
     */
    public static String savedIpsUrl;

    public enum ExStatus {LOGIN, EXPERIENCE, END_EXPERIENCE, ERROR}

    /**
     * 离开登录页模式全部恢复
     * */
    public static void clearExperienceState() {
        TodayApplication.getApplicationModel().setExperienceMode(false);

        WorkGroupManager.getInstance().exitWorkGroup();
        if (!TextUtils.isEmpty(savedIpsUrl)) {
            EventReporter.unsetAccountFeature();
        }
        savedIpsUrl = "";
        RetryInterceptor.trialHost = "";
        RetryInterceptor.isTrialMode = false;
    }

    /**
     * 开始体验
     *
     * @param activity 顶层activity，方便直接登录
     * @param task     流程回调，可在此处整合各处回调接口
     */
    public static void startExperience(FragmentActivity activity, Consumer<ExStatus> task) {
        // The mode is switched on before the request; if the request fails, handleStartError
        // switches it off again.
        enterExperienceEnv();
        new NetWorkServiceImplKt().tryStart(ScreenUtil.getServiceInfo())
                .subscribe((data) -> handleExperienceResponse(activity, task, data)
                        , (throwable) -> handleStartError(task, throwable));
    }

    private static void handleExperienceResponse(FragmentActivity activity,Consumer consumer, BaseResponse<WechatLoginResponse> response) throws Exception {
        // A non-null result marks an error response: callers get ERROR and the exception is thrown
        // out of the success callback before any state is stored.
        ServiceException se = NetworkStatusUtil.errorResponse(activity, response);
        if (se != null) {
            consumer.accept(ExStatus.ERROR);
            throw se;
        }

        WechatLoginResponse data = response.data;
        // The returned user id serves as both the provided IPS URL and the trial host, and
        // savedIpsUrl is then read back from prefs so the three match.
        PrefsStore.WorkGroupSettings.setProvideIpsUrl(data.getUserID());

        PrefsStore.WorkGroupSettings.setWechatUsername(data.getNickname());
        PrefsStore.WorkGroupSettings.setGroupHeadImg(data.getHeadimgurl());
        PrefsStore.WorkGroupSettings.setPhoneNum(data.getMobile());

        // WorkGroupManager's cached files are cleared before trial mode starts on the new host.
        WorkGroupManager.getInstance().getCachedFiles().clear();
        RetryInterceptor.trialHost = data.getUserID();
        savedIpsUrl = PrefsStore.WorkGroupSettings.getProvideIpsUrl();
        RetryInterceptor.isTrialMode = true;

        consumer.accept(ExStatus.EXPERIENCE);
    }

    private static void handleStartError(Consumer consumer, Throwable throwable) throws Exception {
        exitExperienceEnv();
        ToastUtils.showToastResId(R.string.data_error);
        consumer.accept(ExStatus.ERROR);
    }

    public static void endExperience(FragmentActivity activity,Consumer<ExStatus> consumer) {
        // Sends the stored provided URL. On failure only a toast is shown and the consumer is not
        // called; the experience flag is left unchanged on both paths.
        new NetWorkServiceImplKt().tryEnd(PrefsStore.WorkGroupSettings.getProvideIpsUrl()).subscribe((data) -> handleEndResponse(activity, consumer, data), (throwable) -> handleEndError(activity, throwable));
    }

    private static void handleEndResponse(FragmentActivity activity, Consumer consumer, BaseResponse response) throws Exception {
        ServiceException se = NetworkStatusUtil.errorResponse(activity, response);
        if (se != null) throw se;

        // Only the interceptor's trial fields are cleared here; prefs, savedIpsUrl and the
        // experience flag stay as they were.
        RetryInterceptor.trialHost = "";
        RetryInterceptor.isTrialMode = false;
        consumer.accept(ExStatus.END_EXPERIENCE);
    }

    private static void handleEndError(FragmentActivity activity, Throwable throwable) throws Exception {
        // The toast is posted to the activity's UI thread.
        activity.runOnUiThread(ExperienceViewUtil::showDataError);
    }

    private static void showDataError() {
        ToastUtils.showToastResId(R.string.data_error);
    }

    /**
     * Only when experience mode is on is the provided URL moved from prefs into savedIpsUrl, with
     * the cache cleared. The stack-trace log, flag reset and Retrofit refresh happen on every
     * call, and RetryInterceptor's fields are left untouched.
     */
    public static void exitExperienceEnv() {
        if (TodayApplication.getApplicationModel().isExperienceMode()) {
            Logger.instance.logWarn("provideIpsUrl","===endExperienceEnv=====");
            savedIpsUrl = PrefsStore.WorkGroupSettings.getProvideIpsUrl();
            PrefsStore.WorkGroupSettings.setProvideIpsUrl("");
            WorkGroupManager.getInstance().getCachedFiles().clear();
        }
        Logger.instance.logWarn("provideIpsUrl",Log.getStackTraceString(new Throwable("结束体验接口")));
        TodayApplication.getApplicationModel().setExperienceMode(false);
        RetrofitClient.getInstance().setNeedRefresh(true);
    }

    /**
     * Acts only when the mode is on, and unlike exitExperienceEnv it keeps the provided URL in
     * prefs and savedIpsUrl unchanged.
     */
    public static void disableExperienceMode(){
        if (TodayApplication.getApplicationModel().isExperienceMode()){
        TodayApplication.getApplicationModel().setExperienceMode(false);
        RetrofitClient.getInstance().setNeedRefresh(true);
    }
    }

    /**
     * Restores a non-empty savedIpsUrl into prefs, then always turns the mode on, logs a stack
     * trace and sets the Retrofit refresh flag.
     */
    public static void enterExperienceEnv() {
        if (!TextUtils.isEmpty(savedIpsUrl)) {
            PrefsStore.WorkGroupSettings.setProvideIpsUrl(savedIpsUrl);
        }
        Logger.instance.logWarn("provideIpsUrl",Log.getStackTraceString(new Throwable("开始体验接口")));
        TodayApplication.getApplicationModel().setExperienceMode(true);
        RetrofitClient.getInstance().setNeedRefresh(true);
    }

    /**
     * 自己开启登录（并没有开启体验）
     * 但是不是一节体验有关系，这个是登录
     */
    public static void startGuideForResult(FragmentActivity activity, int requestCode) {
        // A null activity makes this a no-op, so experience mode is left as it is.
        if(activity == null) {
            return;
        }
        // Experience mode is left first, which keeps the provided URL in savedIpsUrl for
        // onGuideResult to restore if login is cancelled.
        exitExperienceEnv();
        Intent intent = new Intent(activity, WorkGroupGuideActivity.class);
        intent.putExtra("_from_source_page", "_experience_page");
        activity.startActivityForResult(intent, requestCode);
    }

    public static <F extends Fragment> void startGuideForResult(F fragment, Context context, int requestCode) {
        // The intent is built with the given context but started through the fragment, so its
        // result goes to that fragment.
        if(context == null) {
            return;
        }
        exitExperienceEnv();
        Intent intent = new Intent(context, WorkGroupGuideActivity.class);
        intent.putExtra("_from_source_page", "_experience_page");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Only request code 1301 is handled. On OK, a WorkGroupListActivity finishes; any other
     * activity clears the group token and posts LoginSucceedEvent. On cancel outside experience
     * mode, a missing URL in both savedIpsUrl and prefs posts LoginCancel, while a saved URL with
     * empty prefs re-enters experience mode. The two cases differ on savedIpsUrl, so at most one
     * of them runs.
     */
    public static void onGuideResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        //工作组登陆授权
        if (requestCode == 1301) {
            if (resultCode == Activity.RESULT_OK) {
                if (activity instanceof WorkGroupListActivity) {
                    activity.finish();
                } else {
                    PrefsStore.WorkGroupSettings.setGroupToken("");
                    EventBus.getDefault().post(new LoginSucceedEvent());
                }
            } else {
                if (!TodayApplication.getApplicationModel().isExperienceMode()) {
                    //授权登陆取消后，通知登录取消
                    if (TextUtils.isEmpty(savedIpsUrl) && TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getProvideIpsUrl())) {
                        EventBus.getDefault().post(new LoginCancel());
                    }
                    // 取消登录后恢复到原来的体验模式
                    if (!TextUtils.isEmpty(savedIpsUrl) && TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getProvideIpsUrl())) {
                        enterExperienceEnv();
                    }
                }
            }
        }
    }

}
