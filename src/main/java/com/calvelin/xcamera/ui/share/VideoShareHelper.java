/*
 * Shares a local video as a web link. checkVideoWithMessages vets the file, then a
 * ShareUploadManager uploads it and reports a key plus a success flag. On the UI thread, a
 * thumbnail of the uploaded video is loaded as a bitmap and put into a ShareContent, which goes
 * either straight to SocialApi or, repackaged as ShareInfo, to ShareViewModel, depending on
 * operationType. A failed upload and a thumbnail error both end in the manager's create-fail
 * dialog, and the retry consumer re-runs the same upload with the same result consumer.
 */
package com.calvelin.xcamera.ui.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.ui.workspace.share.ShareUploadManager;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.util.InvitationUtil;

import java.net.URLEncoder;

import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.callback.ShareCallback;
import xhey.com.share.content.ShareContent;

public class VideoShareHelper {

    //视频分享模块
    public static void shareVideo(FragmentActivity activity, PlatformType platformType, String filePath, int operationType) {
        // check video duration and resolution, then create the share link with the result
        MediaCompressor.checkVideoWithMessages(activity, filePath, "无法分享超过10分钟的视频", "暂不支持分享4K以上的视频",
                bSuccess -> createShareLink(filePath, activity, operationType, platformType, bSuccess));
    }

    /**
     * Does nothing when the check failed; bSuccess is unboxed, so a null would throw
     * NullPointerException. One result consumer is built and shared by the first upload and any
     * retries.
     */
    private static void createShareLink(String filePath, FragmentActivity activity,int operationType,PlatformType platformType,Boolean bSuccess) {
        if(bSuccess){

            //建立上传任务
            ShareUploadManager uploadManager = new ShareUploadManager.Builder(activity).build();

            //共享链接
            Consumer<androidx.core.util.Pair<String, Boolean>> consumer = result -> onShareLinkResult(activity, operationType, platformType, uploadManager, result);

            //设置重传
            uploadManager.setResultConsumer(new Consumer<Boolean>() {
                //重试确认后，给出结果，进行重传
                @Override
                public void accept(Boolean ifSuccess) {
                    // Only a true answer re-uploads. It reuses the same consumer, so the retry's
                    // result flows through onShareLinkResult just like the first attempt, and the
                    // click is logged as a retry.
                    if(ifSuccess){

                        uploadManager.uploadFile(filePath, consumer);
                        Logger.instance.logEvent("click_pop_video_share_link_create_fail", new JsonHelper.JsonBuilder().put("clickItem","retry").getJson());
                }
                }
            });
            //开始上传
            uploadManager.uploadFile(filePath, consumer);
        }
    }

    private static void onShareLinkResult(FragmentActivity activity, int operationType,PlatformType platformType,ShareUploadManager uploadManager, androidx.core.util.Pair<String, Boolean> result) {
        // A null result is dropped silently. Otherwise the work moves to the activity's UI thread,
        // where the dialog and share calls that follow can touch views.
        if(result != null){
            activity.runOnUiThread(() -> prepareVideoThumbnail(result, operationType, activity, platformType, uploadManager));
        }
    }

    //准备视频缩略图
    private static void prepareVideoThumbnail(androidx.core.util.Pair<String, Boolean> result, int operationType,FragmentActivity activity,PlatformType platformType,ShareUploadManager uploadManager) {

        // The key in result.first is appended to a fixed media host to form the file URL. This
        // happens before the checks, so a null key would yield a URL ending in "null".
        String filePath = "https://media.example/" + result.first;
        // Both a true flag and a non-empty key are needed: (key, true) loads a thumbnail, while
        // (key, false) or ("", true) takes the failure branch.
        if (result.second && !TextUtils.isEmpty(result.first)) {
            // Appends an image-processing query to the video URL. The result is both loaded below
            // and later passed on as thumbPath.
            String filePathThumbnail = filePath + "?x-oss-process=video/snapshot,t_0,m_fast,ar_auto,w_300";

            // Loading is asynchronous: success shares with the bitmap, failure goes to
            // onShareError. The helpers may declare throws Exception because RxJava consumers
            // allow checked exceptions.
            ServiceLocator.getInstance(IImageService.class).loadBitmap(filePathThumbnail).subscribe(
                    (logo) -> { //逻辑1：下载视频缩略图成功后的操作
                        shareWithThumbnail("https://share.example/clientShare-video?file=", filePath, operationType, filePathThumbnail,activity, platformType, logo);
                    }, (error) -> //逻辑2：下载视频缩略图失败后的操作
                            onShareError(uploadManager, error));
        } else if (uploadManager.getWorkGroupManager().uploadTask == null || !uploadManager.getWorkGroupManager().uploadTask.isCanceled()) {
            // The fail dialog is skipped only when an upload task exists and has been canceled, so
            // a cancelled upload shows no error.
            uploadManager.showCreateFailDialog();
        }

    }

    private static void shareWithThumbnail(String uploadInfo, String filePath, int operationType, String filePathThumbnail,FragmentActivity activity,PlatformType platformType, Bitmap logo) throws Exception {
        //构建分享内容
        ShareContent shareContent = new ShareContent();
        shareContent.setThumb(logo);
        shareContent.setTitle("同事分享给你一条视频");
        shareContent.setDescription("请点击查阅");
        // The file URL is percent-encoded so it can be the value of the file query parameter, for
        // example ':' becomes %3A and '/' becomes %2F. InvitationUtil then adds the inviter id to
        // the whole share URL.
        shareContent.setUrl(InvitationUtil.appendInviterId(uploadInfo + URLEncoder.encode(filePath)));

        //根据操作类型选择直接分享或交由ShareViewModel处理
        if (operationType != 5 && operationType != 10) {

            // Every operationType except 5 and 10 shares the content directly through SocialApi.
            // The completion, cancel and error callbacks take no action.
            SocialApi.get(TodayApplication.appContext).doShare(
                    activity,
                    platformType,
                    shareContent,
                    new ShareCallback() {
                        @Override
                        public void onComplete(PlatformType platformType) {
                        }

                        @Override
                        public void onCancel(PlatformType platformType) {
                        }

                        @Override
                        public void onError(PlatformType platformType, String message) {
                        }
                    });
        } else {

                // For 5 and 10, the title, URL and description are copied into a ShareInfo along
                // with the thumbnail URL rather than the bitmap. A new ShareViewModel then
                // requests the link and shares it as share_video.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.rcmd_title = shareContent.getTitle();
                shareInfo.rcmd_url = shareContent.getUrl();
                shareInfo.rcmd_desc = shareContent.getDescription();
                shareInfo.thumbPath = filePathThumbnail;

                //交由ShareViewModel处理视频分享信息
                ShareViewModel viewModel = new ShareViewModel();
                viewModel.requestShareLinkAndShare(activity, platformType, shareInfo, ShareViewModel.UploadShareType.share_video);
        }
    }

    //缩略图加载出错后的操作
    private static void onShareError(ShareUploadManager uploadManager, Throwable error) throws Exception {
        // Only the error message is logged, under a fixed tag, before showing the same dialog used
        // when the upload itself fails.
        Logger.instance.logFatal("ShareVideoH5", "getMessage->" + error.getMessage());
        uploadManager.showCreateFailDialog();
    }

}
