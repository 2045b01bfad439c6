package com.calvelin.xcamera.ui.camera.picture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.ResponseObserver;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.UpdateInfo;
import com.calvelin.xcamera.data.model.bean.UploadPicDetailInfo;
import com.calvelin.xcamera.data.model.bean.UploadPicInfo;
import com.calvelin.xcamera.network.service.NetWorkService;
import com.calvelin.xcamera.network.service.NetWorkServiceImpl;
import com.calvelin.xcamera.ui.camera.BaseBizViewModel;
import com.calvelin.xcamera.util.ToastUtils;

import java.io.File;

import xhey.com.network.model.BaseResponse;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;

/**
 * The old photo page's view model (PicturePreviewFragment), of the old family beside
 * video/VideoViewModel: the watermark fields of BaseBizViewModel, the last photo taken as the
 * preview image, the upload of a photo with the labels the server reads from it, the location tip's
 * message, the version check and the recommended share.
 */
public class PicturePreviewViewModel extends BaseBizViewModel {

    private final MutableLiveData<ShareInfo> shareInfo = new MutableLiveData<>();
    private final MutableLiveData<String> locationMessage = new MutableLiveData<>();

    /**
     * Until a photo is taken the preview image stands for the watermark (its description opens the
     * watermark sheet on a tap).
     */
    public PicturePreviewViewModel() {
        title.setValue(getString(R.string.watermark_img_des));
        saveEnabled.setValue(false);
    }

    @Override
    protected NetWorkService createNetworkService() {
        return new NetWorkServiceImpl();
    }

    /** The location tip's message (no permission, GPS off, no network); the tip shows while hasSelection holds true. */
    public MutableLiveData<String> getLocationMessage() {
        return locationMessage;
    }

    /** The recommended share; the page shares to WeChat each time one arrives. */
    public MutableLiveData<ShareInfo> requestLocationInfo() {
        return shareInfo;
    }

    /** Shares the recommended page through the main screen's share, which asks the server for it. */
    public void share(SocialApi socialApi, Activity activity, PlatformType platformType) {
        MainViewModel.getInstance().fetchShareInfo(socialApi, activity, platformType);
    }

    /**
     * Asks the server whether a newer version is out. If so, a dialog shows its message and opens the
     * download address; a forced update can't be dismissed.
     */
    public void checkVersionUpdate(Activity activity) {
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        networkService.requestVersionUpdate(versionCode).subscribe(new ResponseObserver<BaseResponse<UpdateInfo>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<UpdateInfo> response) {
                super.onSuccess(response);
                UpdateInfo info = response == null ? null : response.data;
                if (info == null || TextUtils.isEmpty(info.download_url) || activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(info.message)
                        .setCancelable(!info.isForce())
                        .setPositiveButton(R.string.update_now, (dialog, which) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.download_url))));
                if (!info.isForce()) {
                    builder.setNegativeButton(R.string.cancel, null);
                }
                builder.show();
            }
        });
    }

    /** A photo is saved: it becomes the preview image, which now opens the local preview. */
    public void addPhoto(String path, String uri) {
        photoFile.setValue(new File(path));
        title.setValue(getString(R.string.preview_img_des));
        saveEnabled.setValue(true);
    }

    /** A photo could not be saved (error is the camera view's code). */
    public void handleUploadError(int error) {
        ToastUtils.showText(getString(R.string.save_fail));
    }

    /**
     * Uploads the photo at path and asks the server what it shows; the label names, comma separated,
     * become the state text that the page copies.
     */
    public void uploadPicture(String name, String path) {
        networkService.requestPicUpload(path).subscribe(new ResponseObserver<BaseResponse<UploadPicInfo>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<UploadPicInfo> response) {
                super.onSuccess(response);
                if (response == null || response.data == null || TextUtils.isEmpty(response.data.oss_url)) {
                    return;
                }
                requestLabels(response.data.oss_url);
            }
        });
    }

    private void requestLabels(String ossUrl) {
        networkService.requestPicUploadDetailInfo(ossUrl).subscribe(new ResponseObserver<BaseResponse<UploadPicDetailInfo>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<UploadPicDetailInfo> response) {
                super.onSuccess(response);
                if (response == null || response.data == null || response.data.result_list == null) {
                    return;
                }
                StringBuilder labels = new StringBuilder();
                for (UploadPicDetailInfo.ResultList result : response.data.result_list) {
                    if (result.label_list == null) {
                        continue;
                    }
                    for (UploadPicDetailInfo.ResultList.PicItemInfo item : result.label_list) {
                        if (labels.length() > 0) {
                            labels.append(", ");
                        }
                        labels.append(item.label_name);
                    }
                }
                stateText.setValue(labels.toString());
            }
        });
    }
}
