/*
 * Saves or shares a QR code image for a dialog, using the dialog, activity, image URL and qrType
 * injected through setters beforehand. With an image URL it downloads through IImageService and
 * copies the file locally. It then either publishes the copy to the gallery or decodes it into
 * qrBitmap and shares it through MainViewModel. If that download fails, saveOrShareImage retries
 * with FileDownloadManager. Without a URL, a bundled drawable chosen by qrType is used. savedPath
 * and qrBitmap carry the latest file and bitmap between these steps, and disposable holds the
 * latest subscription until onCleared.
 */
package com.calvelin.xcamera.ui.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.util.FileDownloadManager;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.PermissionHelper;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import xhey.com.common.utils.CommonUtils;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;

public class QrCodeShareViewModel extends ViewModel {
    private BaseDialog dialog;
    private Bitmap qrBitmap;
    private Activity activity;
    /**
     * Holds only the most recent subscription started by saveQrCode or loadQrCodeImage; onCleared
     * disposes it.
     */
    private Disposable disposable;
    /**
     * A value of 1 selects the qr_service drawable and makes shareQrCode go through
     * loadQrCodeImage; any other value selects icon_qrcode_big and the link-share path.
     */
    private int qrType;
    /**
     * Set only when a copy or download succeeds, and passed with qrBitmap to shareBitmap.
     */
    private String savedPath;
    private String imageUrl;


    public QrCodeShareViewModel() {
    }


    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }

    /**
     * Requires setDialog to have been called first.
     */
    public void dismissDialog() {
        dialog.dismissDialog();
    }

    public void saveQrCode() {
        // The activity must be a FragmentActivity for this cast, and nothing is saved or logged
        // while the storage permission check returns false.
        if (!PermissionHelper.Companion.requestPermissions((FragmentActivity) activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // Both subscribeOn and observeOn use the io scheduler, so the success and error
            // callbacks run off the main thread.
            disposable = ServiceLocator.getInstance(IImageService.class).downloadFile(imageUrl).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(file -> {
                        File targetQRCodeFile = FileUtil.createTempPngFile();
                        boolean copySuccess = FileUtil.copyFile(file, targetQRCodeFile, AppContext.context);
                        // The gallery publish and savedPath are skipped when the copy fails, but a
                        // result toast is posted either way.
                        if (copySuccess) {
                            FileUtil.saveMediaToGallery(targetQRCodeFile.getPath(), false);
                            savedPath = targetQRCodeFile.getPath();
                        }
                        ToastUtils.postToast(copySuccess ? "保存成功" : "保存失败");
                    },
                    throwable -> {
                        // A failed download falls back to FileDownloadManager in save mode, but
                        // only when an activity has been set.
                        if (activity != null) {
                            saveOrShareImage(imageUrl, false);
                        }
                    });
        } else {
            disposable = Observable.<File>create(emitter -> {
                        if (qrType == 1) {
                            qrBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.qr_service);
                        } else {
                            qrBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.icon_qrcode_big);
                        }
                        File file = FileUtil.saveBitmapToFile(qrBitmap);
                        emitter.onNext(file);
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    file -> {
                        // The gallery publish needs the file to exist and be readable, while the
                        // toast below checks only that it exists.
                        if (file.exists() && file.canRead()) {
                            FileUtil.saveMediaToGallery(file.getPath(), false);
                        }
                        ToastUtils.showCustomToast(file.exists() ? "保存成功" : "保存失败");
                    }
            );
        }
        // Logged on every call that passes the permission check, before the asynchronous save
        // finishes and whatever its outcome.
        ServiceLocator.getInstance(LogService.class).logEvent("recommend_friend_page_click", new JsonHelper.JsonBuilder().put("clickItem", "saveQRcode").getJson());
    }

    public void shareQrCode() {
        // For type 1 the share happens after the download in loadQrCodeImage; the link-share event
        // below is logged only in the other branch.
        if (qrType == 1) {
            loadQrCodeImage();
        } else {
            if (qrBitmap == null) {
                qrBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.icon_qrcode_big);
            }
            MainViewModel.getInstance().fetchShareInfo(SocialApi.get(TodayApplication.appContext), activity, PlatformType.WEIXIN);
            ServiceLocator.getInstance(LogService.class).logEvent("recommend_friend_page_click", new JsonHelper.JsonBuilder().put("clickItem", "shareLink").getJson());
        }
    }

    public void loadQrCodeImage() {
        // With an empty image URL nothing is downloaded or shared.
        if (!TextUtils.isEmpty(imageUrl)) {
            disposable = ServiceLocator.getInstance(IImageService.class).downloadFile(imageUrl).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(file -> {
                        File dest = FileUtil.getCustomerServiceFile(activity);
                        boolean copySuccess = FileUtil.copyFile(file, dest, AppContext.context);
                        // If the copy fails, qrBitmap keeps whatever value it had before, and the
                        // share below still runs with it.
                        if (copySuccess) {
                            savedPath = dest.getPath();
                            qrBitmap = BitmapFactory.decodeFile(savedPath);
                        }
                        // The download callback runs on an io thread, so the share is handed to
                        // the main thread.
                        AndroidSchedulers.mainThread().scheduleDirect(this::shareQrBitmap);
                    },
                    throwable -> {
                        if (activity != null) {
                            saveOrShareImage(imageUrl, true);
                        }
                    });
        }
    }

    private void shareQrBitmap() {
        MainViewModel.getInstance().shareBitmap(SocialApi.get(TodayApplication.appContext), activity, qrBitmap, savedPath);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void saveOrShareImage(String imageUrl, boolean isShare) {
        // The name is the formatted current time plus "_original.jpg", saved in the common
        // download directory.
        String fileName = CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis()) + "_original.jpg";
        FileDownloadManager.getInstance().downloadFile(imageUrl, CommonUtils.StoragePaths.getDownloadDir().getAbsolutePath(), fileName, new FileDownloadManager.StringCallback() {
            @Override
            public void onSuccess(final String path) {
                // Results are applied through activity.runOnUiThread, so the activity must still
                // be set when the download finishes.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        savedPath = path;
                        if (isShare) {
                            qrBitmap = BitmapFactory.decodeFile(savedPath);
                            MainViewModel.getInstance().shareBitmap(SocialApi.get(TodayApplication.appContext), activity, qrBitmap, savedPath);
                        } else {
                            FileUtil.saveMediaToGallery(path, false);
                            ToastUtils.showCustomToast(activity.getString(R.string.save_pic_gallery));
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                // Shows a share or save failure toast, matching isShare.
                if (isShare) {
                    activity.runOnUiThread(() -> showShareFailed());
                } else {
                    activity.runOnUiThread(() -> showSaveFailed());
                }
            }

            private void showShareFailed() {
                ToastUtils.showCustomToast(activity.getString(R.string.share_fail));
            }

            private void showSaveFailed() {
                ToastUtils.showCustomToast(activity.getString(R.string.save_fail));
            }
        });
    }
}
