/*
 * Sends a ShareInfo to a social platform through SocialApi and receives the result as its
 * ShareCallback. shareMedia routes videos marked as web shares through app-installed checks, a
 * phone login and VideoShareHelper, and routes everything else through share and doShare.
 * requestShareLinkAndShare first reports the share to the server with ShareParams and swaps the
 * server's link into rcmd_url before calling doShare. doShare builds web, image or video content
 * according to the media kind. shareParams persists across calls once set, and disposable tracks
 * the pending link request.
 */
package com.calvelin.xcamera.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.share.ShareInfoUpload;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.util.FileDownloadManager;
import com.calvelin.xcamera.util.ShareHelper;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.callback.ShareCallback;
import xhey.com.share.content.ImageShareContent;
import xhey.com.share.content.ShareContent;
import xhey.com.share.content.VideoShareContent;

/**
 * Reports share progress through shareLoadingState: false when a share is started, true once the share
 * callback reports success, error or cancel.
 */
public class ShareViewModel extends BaseViewModel2 implements ShareCallback {

    private String tag = "ShareViewModel";
    private PlatformType platformType;
    /**
     * Kept as a field so the thumbnail download callbacks in doShare can finish and send it; they
     * use whatever content the latest doShare stored.
     */
    private ShareContent shareObject;

    private MutableLiveData<Boolean> shareLoadingState = new MutableLiveData<>();
    private Disposable disposable;
    /**
     * Once set by shareWithParams, or created empty by requestShareLinkAndShare, it is reused by
     * every later request until replaced.
     */
    private ShareParams shareParams;

    public ShareViewModel() {
    }

    /**
     * Each constant carries the numeric type sent to the server in requestShareH5LinkReport; for
     * example, share_puzzle sends 2.
     */
    public enum UploadShareType {
        share_video(1), share_puzzle(2), share_batch_pic(3), share_common_water(4), share_group_water(5);
        UploadShareType(int shareType) {
            this.shareType = shareType;
        }

        /**
         * The initializer runs before the constructor body, so the value passed to the constructor
         * always replaces this 1.
         */
        private int shareType = 1;


        public int getShareType() {
            return shareType;
        }

    }


    public void shareMedia(FragmentActivity activity, PlatformType platformType, ShareInfo shareInfo, int shareStyle) {
        Logger.INSTANCE.logFatal(tag, "shareH5Video shareStyle->" + shareStyle);
        String mediaSavePath = shareInfo.mediaFile;
        if (shareInfo != null) {
            Logger.INSTANCE.logFatal(tag, "shareInfo->" + shareInfo.toString());
        }
        // Only video files that are shared as web media take the login path; everything else goes
        // straight to share.
        if (MediaCompressor.isVideoFile(mediaSavePath) && shareInfo.isShareMediaWeb()) {
            // Only WeChat, DingTalk and QQ are checked before login; other platforms go straight
            // to the login step.
            if (platformType == PlatformType.WEIXIN || platformType == PlatformType.WEIXIN_CIRCLE) {
                if (!ShareHelper.Companion.isWeChatInstalled()) {
                    ToastUtils.showCustomToast("微信未安装");
                    return;
                }
            } else if (platformType == PlatformType.DING_DING) {
                if (!ShareHelper.Companion.isDingTalkInstalled(activity)) {
                    ToastUtils.showCustomToast("钉钉未安装");
                    return;
                }
                if (!ShareHelper.Companion.isDingTalkSupported(activity)) {
                    ToastUtils.showToastResId(R.string.dingding_too_old);
                    return;
                }
            } else if (platformType == PlatformType.QQ && !ShareHelper.Companion.isQqInstalled(activity)) {
                ToastUtils.showCustomToast("QQ未安装");
                return;
            }
            LoginPhoneShare.Companion.login(activity, WorkGroupManager.getInstance().getUserId(), logInStatus -> {
                // Success is judged by enum order, so any status declared at or after
                // LOGIN_SUCCEED counts and lets the video share proceed.
                if (logInStatus.ordinal() >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal()) {
                    VideoShareHelper.shareVideo(activity, platformType, mediaSavePath, shareStyle);
                }
            });
        } else {
            share(activity, platformType, shareInfo);
        }

    }


    /**
     * A null activity or ShareInfo is dropped silently, without a toast or any change to the
     * loading state.
     */
    public void share(final Activity activity, PlatformType platformType, ShareInfo shareInfo) {
        if (activity == null || shareInfo == null) {
            return;
        }
        doShare(activity, platformType, shareInfo);
    }

    /**
     * A null params argument keeps the ShareParams from an earlier call instead of clearing it.
     */
    public void shareWithParams(final Activity activity, PlatformType platformType, ShareInfo shareInfo, UploadShareType shareType, ShareParams params) {
        if (params != null) {
            shareParams = params;
        }
        requestShareLinkAndShare(activity, platformType, shareInfo, shareType);
    }


    public void requestShareLinkAndShare(final Activity activity, PlatformType platformType, ShareInfo shareInfo, UploadShareType shareType) {
        if (activity == null || shareInfo == null) {
            Logger.INSTANCE.logFatal(tag, "activity==null||shareInfo==null" + (activity == null) + "  " + (shareInfo == null));
            return;
        }
        if (shareParams == null) {
            shareParams = new ShareParams();
        }
        // Logged-out users are stopped only for image shares; the toast is scheduled on the main
        // thread.
        if (TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId()) && shareInfo.isShareMediaImage()) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showCustomToast("请登录账号后使用改功能");
                }
            });
            return;
        }
        // A still-running link request is disposed first, so only the newest request can go on to
        // share.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // A ShareParams built with the no-argument constructor sends null text fields and a type
        // of Integer.MIN_VALUE.
        disposable = new NetWorkServiceImplKt().requestShareH5LinkReport(WorkGroupManager.getInstance().getUserId(),
                shareInfo.rcmd_url, shareType.getShareType(), shareInfo.rcmd_title, shareParams.title, shareParams.description, shareParams.type, shareParams.imageUrl).subscribe(new Consumer<BaseResponse<ShareInfoUpload>>() {
            @Override
            public void accept(BaseResponse<ShareInfoUpload> ShareInfoUploadBaseResponse) throws Exception {
                ShareInfoUpload shareUpload = (ShareInfoUpload) ShareInfoUploadBaseResponse.data;
                // Status 0 counts as success; the returned link overwrites rcmd_url on the
                // caller's ShareInfo object before sharing.
                if (shareUpload != null && shareUpload.status == 0) {
                    String shareLink = shareUpload.getShareUrl();
                    shareInfo.rcmd_url = shareLink;
                    doShare(activity, platformType, shareInfo);
                } else {
                    // A missing payload or a non-zero status shows the same network toast as a
                    // request failure.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            Logger.INSTANCE.logFatal(tag, "serviceException !=null");
                            ToastUtils.showCustomToast("网络异常");
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        Logger.INSTANCE.logFatal(tag, "requestShareH5LinkReport throwable->" + throwable.getMessage());
                        ToastUtils.showCustomToast("网络异常");
                    }
                });
            }
        });
    }


    private void doShare(Activity activity, PlatformType platformType, ShareInfo shareInfo) {
        if (activity == null) {
            return;
        }
        // The flag goes false before the content is built, and setValue must run on the main
        // thread; if an image decode exits early below, it stays false.
        setLoading3(false);
        this.platformType = platformType;
        if (shareInfo != null) {
            String title = shareInfo.rcmd_title;
            String desc = shareInfo.rcmd_desc;
            String shareUrl = shareInfo.rcmd_url;
            // Web shares get a fallback title when it is empty and an empty description instead of
            // null.
            if (shareInfo.isShareMediaWeb()) {
                if (TextUtils.isEmpty(title)) {
                    title = "分享链接";
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = "";
                }
                // The thumbnail is chosen in order: an explicit thumbBitmap, share_icon for an
                // empty path, three fixed strings mapped to drawables, a download for paths
                // containing "http", and otherwise a file decode of the path.
                shareObject = new ShareContent();
                ((ShareContent) shareObject).setTitle(title);
                ((ShareContent) shareObject).setDescription(desc);
                ((ShareContent) shareObject).setUrl(shareUrl);
                // thumbPath may hold a drawable resource id written as text
                if (shareInfo.thumbBitmap != null) {
                    ((ShareContent) shareObject).setThumb(shareInfo.thumbBitmap);
                } else if (TextUtils.isEmpty(shareInfo.thumbPath)) {
                    ((ShareContent) shareObject).setThumb(BitmapFactory.decodeResource(TodayApplication.appContext.getResources(), R.drawable.share_icon));
                } else if (TextUtils.equals(shareInfo.thumbPath, "2131232424")) {
                    ((ShareContent) shareObject).setThumb(BitmapFactory.decodeResource(TodayApplication.appContext.getResources(), R.drawable.tlocation_statistics_share_thumb));
                } else if (TextUtils.equals(shareInfo.thumbPath, "2131231460")) {
                    ((ShareContent) shareObject).setThumb(BitmapFactory.decodeResource(TodayApplication.appContext.getResources(), R.drawable.folder_share_thumb));
                } else if (TextUtils.equals(shareInfo.thumbPath, "2131232216")) {
                    ((ShareContent) shareObject).setThumb(BitmapFactory.decodeResource(TodayApplication.appContext.getResources(), R.drawable.share_group_notice));
                } else if (shareInfo.thumbPath.contains("http")) {
                    // Downloaded thumbnails are named with the current milliseconds and kept in
                    // the app cache directory.
                    String thumbName = System.currentTimeMillis() + ".jpg";
                    FileDownloadManager.getInstance().downloadFile(shareInfo.thumbPath, TodayApplication.appContext.getCacheDir().getAbsolutePath(), thumbName, new FileDownloadManager.StringCallback() {
                        @Override
                        public void onSuccess(final String path) {
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                ((ShareContent) shareObject).setThumb(BitmapFactory.decodeFile(path));
                                SocialApi.get(TodayApplication.appContext).doShare(activity, platformType, shareObject, ShareViewModel.this);
                            });
                        }

                        @Override
                        public void onError(String error) {
                            // A failed thumbnail download still shares, using splash_icon as the
                            // thumbnail.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                ((ShareContent) shareObject).setThumb(BitmapFactory.decodeResource(TodayApplication.appContext.getResources(), R.drawable.splash_icon));
                                SocialApi.get(TodayApplication.appContext).doShare(activity, platformType, shareObject, ShareViewModel.this);
                            });
                        }
                    });
                    // For a URL thumbnail the share starts from the download callbacks, not
                    // below.
                    return;
                } else {
                    ((ShareContent) shareObject).setThumb(BitmapFactory.decodeFile(shareInfo.thumbPath));
                }
                SocialApi.get(TodayApplication.appContext).doShare(activity, platformType, shareObject, this);
            } else if (shareInfo.isShareMediaImage()) {
                Bitmap mediaImage = null;
                shareObject = new ImageShareContent();
                ((ImageShareContent) shareObject).setImagePath(shareInfo.mediaFile);
                try {
                    // The sample size shrinks the preview to fit a 180 by 360 box. For example, a
                    // 1080 by 1920 image gives max(6, 5.33) = 6, which the decoder rounds down to
                    // the power of two 4.
                    RectF boundsImage = UiUtils.getImageBounds(shareInfo.mediaFile);
                    int width = 180;
                    int height = 360;
                    float scaleRatio = Math.max(boundsImage.width() / width, boundsImage.height() / height);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int simple = (int) Math.ceil(scaleRatio);
                    options.inSampleSize = simple;
                    mediaImage = BitmapFactory.decodeFile(shareInfo.mediaFile, options);
                } catch (Throwable e) {
                    // On OutOfMemoryError the decode is retried against a box four times smaller,
                    // 45 by 90, giving 24 for the same image; any other failure returns without
                    // sharing.
                    if (e instanceof OutOfMemoryError) {
                        RectF boundsImage = UiUtils.getImageBounds(shareInfo.mediaFile);
                        int width = 45;
                        int height = 90;
                        float scaleRatio = Math.max(boundsImage.width() / width, boundsImage.height() / height);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        int simple = (int) Math.ceil(scaleRatio);
                        options.inSampleSize = simple;
                        mediaImage = BitmapFactory.decodeFile(shareInfo.mediaFile, options);
                    } else {
                        return;
                    }
                }
                ((ImageShareContent) shareObject).setImage(mediaImage);
                SocialApi.get(TodayApplication.appContext).doShare(activity, platformType, shareObject, this);
            } else if (shareInfo.isShareMediaVideo()) {
                // The video content is sent without any fields set here.
                shareObject = new VideoShareContent();
                SocialApi.get(TodayApplication.appContext).doShare(activity, platformType, shareObject, this);
            }
        } else {
            ToastUtils.showCustomToast("分享内容未知");
        }
    }


    /**
     * Completion, error and cancel all set the loading flag back to true.
     */
    @Override
    public void onComplete(PlatformType platformType) {
        setLoading3(true);
    }

    @Override
    public void onError(PlatformType platformType, String errorCode) {
        setLoading3(true);
    }


    @Override
    public void onCancel(PlatformType platformType) {
        setLoading3(true);
    }


    private void setLoading3(boolean status) {
        shareLoadingState.setValue(status);
    }


    /**
     * Returns shareLoadingState.
     */
    public MutableLiveData<Boolean> getShareLoadingState() {
        return shareLoadingState;
    }

    /**
     * Disposes a still-running link request so its callbacks do not run after the ViewModel is
     * cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Extra fields sent with the server link report; a type of Integer.MIN_VALUE is the default
     * when none is given.
     */
    public static class ShareParams {
        public String title;

        public String description;

        public int type = Integer.MIN_VALUE;

        public String imageUrl;

        public ShareParams() {
        }

        public ShareParams(String title, String description, int type, String imageUrl) {
            this.title = title;
            this.description = description;
            this.type = type;
            this.imageUrl = imageUrl;
        }
    }
}
