/*
 * Runs a logo crop page: it loads the image passed in the arguments into a CropImageView, lets the
 * user swap in a background-removed cutout from the server and back again, and on confirm crops to
 * a size capped by outputSize and returns the saved PNG path to the host activity. Which image
 * gets cropped depends on the shared fields sourceUri, cutoutUri and useRawSource. The cutout flow
 * reuses a cutout URL it already has, or sends a remote logo URL to cutoutLogo, or first
 * compresses and uploads a local image to OSS. Confirm also reports the logo to the server,
 * uploading it first when needed.
 */
package com.calvelin.xcamera.ui.crop;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.AbstractCropBinding;
import com.calvelin.xcamera.business.PaymentHelper;
import com.calvelin.xcamera.business.PersonalVipHelper;
import com.calvelin.xcamera.data.model.bean.logo.LogoReportRequest;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.oss.OssUploader;
import com.calvelin.xcamera.ui.crop.callback.BitmapCropListener;
import com.calvelin.xcamera.ui.crop.callback.CropLoadListener;
import com.calvelin.xcamera.ui.crop.callback.CropSaveListener;
import com.calvelin.xcamera.ui.crop.core.CropImageView;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;
import com.calvelin.xcamera.ui.watermark.logo.LogoParam;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.PermissionHelper;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.reactivex.RxUtil;

/**
 * *******************************************************************************
 *
 * @Description: crop fragment
 * *******************************************************************************
 */
public class CropFragment extends BaseFragment2<AbstractCropBinding, CropViewModel2> {
    private static final String TAG = "CropFragment";

    /**
     * Copied from CaptureState.pointName in onViewCreated and sent as the "process" field of the
     * click analytics events.
     */
    private String processName;
    /**
     * Nothing in this class assigns it, so both image loads get a null initial frame.
     */
    private RectF cropRect = null;
    private Uri sourceUri = null;
    /**
     * Set when a cutout file is downloaded, and set again by onLogoFileReady during save.
     * cropAndSaveBitmap crops it whenever useRawSource is false.
     */
    private Uri cutoutUri = null;
    /**
     * True after setupCropView and false after onCutoutFileReady, so it tracks which image the
     * crop view was last asked to show.
     */
    private boolean useRawSource = true;
    private LogoParam logoParam;
    private LoadingDialogFragment progressDialog;
    /**
     * The value "fromLogoSearch" turns on the background button, the alpha check and the logo
     * upload and report on save.
     */
    private String sourceFrom = "";

    /**
     * FREE unless an argument overrides it. It is applied again after each successful load,
     * because each load of a new image goes through setupCropView or onCutoutFileReady.
     */
    private Integer cropModeId = CropImageView.CropMode.FREE.getId();
    /**
     * Taken from the logo item and added to the result intent next to the cropped path.
     */
    private String originalLogoUrl = "";
    /**
     * Bounds of the image last passed to loadSourceImage, so after a cutout download it holds the
     * cutout's bounds. onConfirm compares it with the crop rect.
     */
    private RectF sourceRect = null;
    /**
     * Set only from the raw source. When true, removeBackground shows an info dialog and sends no
     * cutout request.
     */
    private boolean sourceHasAlpha = false;
    private int state = 0;
    /**
     * Argument value, converted by dpToPx in onViewCreated. It caps the longer side of the cropped
     * output in cropAndSave.
     */
    private int outputSize = 344;

    /**
     * removeBackground compares the button text with this label to tell a remove click from a
     * restore click.
     */
    private String removeBgText = "去背景色";
    private int logoType = 5;
    private String logoId = "";
    private String keyword = "";

    public CropFragment() {
        processName = "";
    }

    @Override
    protected BindingModel getBindingViewModel() {
        // Each callback logs the same analytics event with a different clickItem.
        return new CropClickListener() {
            @Override
            public void onCancel() {
                // Finishes without calling setResult, so the caller gets Activity.RESULT_CANCELED.
                getActivity().finish();
                Logger.instance.logEvent("click_page_watermark_logo_remove_bg", new JsonHelper.JsonBuilder().put("clickItem", "cancel").put("process", processName)
                        .put("isVip", PersonalVipHelper.INSTANCE.isVip()).getJson());
            }

            @Override
            public void onConfirm() {
                RectF rectF = binding.mcivSource.getActualCropRect();

                // True only when both rects exist and any edge differs. For example, source
                // 0,0,500,500 and crop 0,0,500,400 differ at the bottom, so the value is true.
                boolean isCuttingLogo = (rectF != null && sourceRect != null) && (sourceRect.top != rectF.top || sourceRect.bottom != rectF.bottom || rectF.left != sourceRect.left || sourceRect.right != rectF.right);
                JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
                Logger.instance.logEvent("click_page_watermark_logo_remove_bg", jsonBuilder.put("clickItem", "save").put("logoId", logoId).put("logoType", logoType).put("isCuttingLogo", isCuttingLogo).put("keyword", keyword).put("transparent", binding.tvSave.isSelected() ? "2" : "1").put("process", processName)
                        .put("isVip", PersonalVipHelper.INSTANCE.isVip()).getJson());
                // The save VIP badge (title) is visible only when a cutout of an opaque source is shown to a
                // self-from user. Saving in that state needs a logged-in VIP, and any other login
                // status leaves the page as it is.
                boolean isShow = binding.title.getVisibility() == View.VISIBLE;
                if (isShow) {
                    // Asynchronous check. Only LOGIN_HAVE_VIP reaches cropAndSave, so any other
                    // status ends the tap with no save.
                    PaymentHelper.INSTANCE.checkLoginStatus(getActivity(), WorkGroupManager.getInstance().getUserId(), st -> {
                        if (st == LoginPhoneShare.LogInStatus.LOGIN_HAVE_VIP) {
                            cropAndSave();
                        }
                    });
                } else {
                    cropAndSave();
                }
            }
        };
    }

    @Nullable
    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return CropViewModel2.class;
    }

    @Nullable
    @Override
    protected BaseViewModel2 createViewModel() {
        return new CropViewModel2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crop;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads all arguments in this method. logoParam is dereferenced here, so the host must
        // pass searchLogoParam.
        sourceFrom = getArguments().getString("_source_from");
        sourceUri = getArguments().getParcelable("_crop_pic_uri");
        logoParam = getArguments().getParcelable("searchLogoParam");
        processName = CaptureState.pointName;
        // When the item is null, logoType, logoId and originalLogoUrl keep their defaults.
        if (logoParam.getLogoItem() != null) {
            logoType = logoParam.getLogoItem().getType();
            logoId = logoParam.getLogoItem().getId();
            originalLogoUrl = logoParam.getLogoItem().getUrl();
        }
        if (PersonalVipHelper.INSTANCE.isSelfFrom()) {
            binding.confirmIcon.setVisibility(View.VISIBLE);
        } else {
            binding.confirmIcon.setVisibility(View.GONE);
        }

        cropModeId = getArguments().getInt("_crop_mode_id", CropImageView.CropMode.FREE.getId());
        outputSize = getArguments().getInt("_crop_pic_for_water", 344);
        keyword = getArguments().getString("keyword");

        if (sourceUri == null) {
            ToastUtils.showToastResId(R.string.pic_file_error);
            getActivity().finish();
        }

        // Converted before setupCropView. cropAndSave compares it with crop rect sizes, so both
        // are in the same unit from here on.
        outputSize = CommonUtils.DensityUtil.dpToPx(getContext(), (float) outputSize);
        setupCropView();

        // The background button exists only for logo search, which matches the sourceFrom checks
        // in loadSourceImage and ensureLogoUploaded.
        binding.tvSave.setVisibility(TextUtils.equals(sourceFrom, "fromLogoSearch") ? View.VISIBLE : View.GONE);
        binding.tvSave.setOnClickListener(v -> {
            removeBackground();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Logger.instance.logFatal("vipShowByFrom", "CropFragment fromWhere-->" + PersonalVipHelper.INSTANCE.getVipFrom());

    }

    /**
     * Shows the raw source. It runs for the first load and again when removeBackground restores
     * the original image. useRawSource is set before the load starts, so a save crops sourceUri.
     */
    private void setupCropView() {
        useRawSource = true;
        // On success the crop mode is reapplied for the new image. A failed load closes the page.
        binding.mcivSource.load(sourceUri).initialFrameRect(cropRect).useThumbnail(true).execute(new CropLoadListener() {
            @Override
            public void onLoadSuccess() {
                binding.mcivSource.setCropMode(CropImageView.CropMode.getCropMode(cropModeId));
            }

            @Override
            public void onLoadError(Throwable e) {
                ToastUtils.showToastResId(R.string.pic_file_error);
                getActivity().finish();
            }
        });

        // isSource is true, so the alpha result here updates sourceHasAlpha and the button.
        loadSourceImage(FileUtil.getPathFromAppUri(sourceUri), true);
    }

    /**
     * 因为load图片是异步的，所以在完成之后的回调里面操作这个view,取source的裁切范围
     * <p>
     * SourceRect: 原图范围
     */
    private void loadSourceImage(String logoPath, boolean isSource) {
        // Runs for every source, not only logo search, so onConfirm always has bounds to compare.
        sourceRect = UiUtils.getImageBounds(logoPath);

        if (TextUtils.equals(sourceFrom, "fromLogoSearch")) {
            // Short-circuits on a null logoParam before getLogoItem. A logo item marked
            // transparent 1 skips decoding and is taken as having alpha.
            if (logoParam == null || logoParam.getLogoItem().getTransparent() != 1) {
                Logger.instance.logInfo(TAG, "start process cut image");
                // Decodes through RxUtil.applySchedulers. The disposable is registered on the
                // fragment through addDisposable.
                addDisposable(RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        final RectF sourceRect = UiUtils.getImageBounds(logoPath);
                        final int targetSize = 50;
                        // Shrinks the probe decode to about 50 px wide. Width 1200 gives
                        // ceil(1200/50) = 24, and BitmapFactory rounds that down to 16. Width 30
                        // gives max(50, 30) / 50 = 1, so no scaling.
                        options.inSampleSize = (int) Math.ceil(Math.max(targetSize, sourceRect.width()) / (float) targetSize);
                        final Bitmap bitmap = BitmapFactory.decodeFile(logoPath, options);
                        boolean hasAlpha = bitmap.hasAlpha();
                        emitter.onNext(hasAlpha);
                        emitter.onComplete();
                    }
                })).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NotNull Boolean alpha) throws Exception {
                        Logger.instance.logInfo("devLog", "hasAlpha:" + alpha);

                        // A cutout load (isSource false) leaves sourceHasAlpha and the button as
                        // they were; onCutoutFileReady draws the button for the cutout.
                        if (isSource) {
                            sourceHasAlpha = alpha;
                        }
                        Logger.instance.logInfo(TAG, "start process cut image,isSourceHasAlpha = " + sourceHasAlpha);
                        if (isSource) {
                            updateBgButton(binding.tvSave, sourceHasAlpha, sourceHasAlpha);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NotNull Throwable throwable) throws Exception {
                        // A failed probe leaves sourceHasAlpha and the button as they were and
                        // only resets confirmIcon for the user source.
                        Logger.instance.logInfo(TAG, "throwable-> " + throwable.getMessage());
                        if (PersonalVipHelper.INSTANCE.isSelfFrom())
                            binding.confirmIcon.setVisibility(View.VISIBLE);
                        else
                            binding.confirmIcon.setVisibility(View.GONE);
                    }
                }));
            } else if (isSource) {
                // Trusts the transparent flag and skips decoding.
                sourceHasAlpha = true;
                updateBgButton(binding.tvSave, sourceHasAlpha, sourceHasAlpha);
            } else {
                // Cutout load with a transparent-flagged logo: the button is redrawn from the raw
                // source's state.
                updateBgButton(binding.tvSave, sourceHasAlpha, sourceHasAlpha);
            }
        }
    }

    /**
     * Three outcomes. fromRaw gives the remove look with title hidden. hasAlpha without fromRaw
     * gives the restore look with title shown. Neither gives the plain remove look. Callers pass
     * (a, a) from loadSourceImage and (true, sourceHasAlpha) from onCutoutFileReady, so the
     * restore look appears only for a cutout of an opaque source.
     */
    private void updateBgButton(AppCompatTextView bgButton, boolean hasAlpha, boolean fromRaw) {
        if (hasAlpha || fromRaw) {
            if (fromRaw) {

                binding.title.setVisibility(View.GONE);
                bgButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.keying_selected_uncheck, 0, 0);
                bgButton.setTextColor(UiUtils.getColor(R.color.color_c0c));
                bgButton.setText(removeBgText);
            } else {
                binding.title.setVisibility(View.VISIBLE);
                bgButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.keying_selected, 0, 0);
                bgButton.setTextColor(UiUtils.getColor(R.color.black));
                bgButton.setText("恢复背景色");
            }
            // Non self-from users never see the title, whichever alpha branch ran.
            if (!PersonalVipHelper.INSTANCE.isSelfFrom()) {
                binding.title.setVisibility(View.GONE);
            }
            binding.confirmIcon.setVisibility(View.GONE);
            // The mosaic background makes transparent pixels visible. The else branch clears it
            // with 0.
            binding.mcivSource.setBackgroundResource(R.drawable.bg_mosaic);
        } else {
            bgButton.setText(removeBgText);
            bgButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.keying_unselected, 0, 0);
            binding.mcivSource.setBackgroundResource(0);
            bgButton.setTextColor(UiUtils.getColor(R.color.black));
            binding.title.setVisibility(View.GONE);
            if (PersonalVipHelper.INSTANCE.isSelfFrom()) {
                binding.confirmIcon.setVisibility(View.VISIBLE);
            } else {
                binding.confirmIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: analytics first, then the permission gate, then the null logoParam guard,
     * then one of three actions: restore, download the known cutout, or build a new cutout.
     */
    private void removeBackground() {
        // 2 when tvSave is selected, which onCutoutFileReady sets on a successful cutout load.
        // Otherwise 1.
        int transparent = binding.tvSave.isSelected() ? 2 : 1;
        Logger.instance.logEvent("logo_crop_page_click_romvebg", new JsonHelper.JsonBuilder().put("transparent", transparent).getJson());

        String pointName = processName;
        if (TextUtils.equals(binding.tvSave.getText(), removeBgText)) {
            Logger.instance.logEvent("click_page_watermark_logo_remove_bg", new JsonHelper.JsonBuilder().put("clickItem", "removeBg").put("process", pointName)
                    .put("isVip", PersonalVipHelper.INSTANCE.isVip()).getJson());
        } else {
            Logger.instance.logEvent("click_page_watermark_logo_remove_bg", new JsonHelper.JsonBuilder().put("clickItem", "recoveryBg").put("process", pointName)
                    .put("isVip", PersonalVipHelper.INSTANCE.isVip()).getJson());
        }
        // Without storage permission it only requests it and returns, so the user must tap again
        // after granting.
        if (!PermissionHelper.Companion.hasStoragePermission(requireContext())) {
            PermissionHelper.Companion.requestPermissions(requireActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            return;
        }
        if (logoParam == null) {
            return;
        }
        // A cutout is on screen, so this tap restores the raw source.
        if (cutoutUri != null && !useRawSource) {
            setupCropView();
        } else if (!TextUtils.isEmpty(logoParam.getCutoutUrl())) {
            downloadCutoutImage(logoParam.getCutoutUrl());
        } else {
            // A source that already has alpha gets an info dialog with only a confirm button, and
            // no request is made.
            if (sourceHasAlpha) {
                CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                        holder.findViewById(R.id.message).setVisibility(View.GONE);
                        holder.findViewById(R.id.cancel).setVisibility(View.GONE);

                        TextView textTitle = holder.findViewById(androidx.core.R.id.title);
                        textTitle.setVisibility(View.VISIBLE);
                        textTitle.setText(R.string.picture_is_transparent);

                        TextView textView = holder.findViewById(R.id.confirm);
                        textView.setText(getString(R.string.i_know));
                        textView.setOnClickListener(v -> dialog.dismiss());
                    }
                });
            } else {
                // A non-null progressDialog marks a request in flight, so repeated taps are
                // ignored until dismissProgress clears it.
                if (progressDialog != null) {
                    return;
                }
                progressDialog = new LoadingDialogFragment();
                progressDialog.showCancel = true;
                progressDialog.loadingText = getString(R.string.is_removing_bg_color);
                progressDialog.dimBackground = true;
                progressDialog.show(this);

                // With no remote URL, the local file is compressed, uploaded, and given a bucket
                // URL before the cutout request. Otherwise the existing URL is sent as is.
                if (TextUtils.isEmpty(logoParam.getLogoItem().getUrl())) {
                    Context mContext = getContext();
                    String pathFromUri = FileUtil.getPathFromUri(mContext, sourceUri);
                    FileUtil.compressImage(TodayApplication.appContext, pathFromUri, 1200, (path) -> {
                        uploadLogoIfNeeded(pathFromUri, path);
                    });
                } else {
                    requestCutout(progressDialog);
                }
            }
        }

    }

    /**
     * Uploads every time once OssUploadManager supplies an uploader. On success the chain
     * continues to requestCutout.
     */
    private void uploadLogoIfNeeded(String original, String compressedPath) {
        OssUploadManager.getUploader(getContext(), (uploader) -> {
            uploadLogoToOss(compressedPath, original, uploader);
        });
    }

    private void uploadLogoToOss(String compressedPath, String original, OssUploader uploader) {
        String objectKey = OssUploadManager.generateObjectKeyFromPath(compressedPath);
        // The same objectKey builds both the upload path and the URL stored on success, so the two
        // match.
        uploader.uploadFileAsync("group/logo/" + objectKey, compressedPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // Deletes the compressed copy only when compressImage returned a different path,
                // so the user's original file is kept.
                if (!TextUtils.equals(original, compressedPath)) {
                    FileProxy fileProxy = new FileProxy(compressedPath);
                    fileProxy.delete();
                }
                // The stored URL is the oss_bucket_url string followed by "group/logo/" and the
                // key. ensureLogoUploaded relies on this prefix.
                logoParam.getLogoItem().setUrl(String.format(Locale.ENGLISH, "%sgroup/logo/%s", TodayApplication.appContext.getString(R.string.oss_bucket_url), objectKey));
                requestCutout(progressDialog);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // Closes the loading dialog so the guard in removeBackground allows another try.
                dismissProgress();
                ToastUtils.showToastResId(R.string.network_error);
            }
        });
    }

    /**
     * Safe to call twice. Clearing the field re-enables the in-flight guard in removeBackground.
     */
    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Same upload as uploadLogoIfNeeded but reached from the save path, and it ends in reportLogo
     * instead of a cutout request. It uses the application context.
     */
    private void uploadLogoAsync(String original, String compressedPath) {
        OssUploadManager.getUploader(TodayApplication.appContext, (uploader) -> {
            uploadLogoToOssThenReport(compressedPath, original, uploader);
        });
    }

    private void uploadLogoToOssThenReport(String compressedPath, String original, OssUploader uploader) {
        String objectKey = OssUploadManager.generateObjectKeyFromPath(compressedPath);
        uploader.uploadFileAsync("group/logo/" + objectKey, compressedPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                if (!TextUtils.equals(original, compressedPath)) {
                    FileProxy fileProxy = new FileProxy(compressedPath);
                    fileProxy.delete();
                }
                logoParam.getLogoItem().setUrl(String.format(Locale.ENGLISH, "%sgroup/logo/%s", TodayApplication.appContext.getString(R.string.oss_bucket_url), objectKey));
                reportLogo();
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {

            }
        });
    }

    @SuppressLint("CheckResult")
    private void requestCutout(LoadingDialogFragment progressDialog) {
        NetWorkServiceKt netWorkService = new NetWorkServiceImplKt();
        Logger.instance.logInfo(TAG, "innerCutout");
        addDisposable(netWorkService.cutoutLogo(ScreenUtil.getServiceInfo(), logoParam
                .getLogoItem().getUrl())
                .subscribe(
                        o -> {
                            dismissProgress();
                            Logger.instance.logInfo(TAG, "response = " + o.data.status);
                            xhey.com.network.model.ServiceException exception = NetworkStatusUtil.errorResponse(
                                    getActivity(), o);
                            Logger.instance.logInfo(TAG, "innerCutout service exception = " + exception);
                            // A non-null result from NetworkStatusUtil.errorResponse ends the flow
                            // with no cutout.
                            if (exception != null) {
                                return;
                            }
                            Logger.instance.logInfo(TAG, "innerCutout service response url = " + o.data.getLogoCutout());

                            // Storing the URL lets a later removeBackground reuse it and sends
                            // cropAndSave down the cutout branch.
                            logoParam.setCutoutUrl(o.data.getLogoCutout());
                            downloadCutoutImage(o.data.getLogoCutout());
                        },
                        throwable -> {
                            dismissProgress();
                            Logger.instance.logInfo(TAG, "innerCutout exception = " + throwable);
                            ToastUtils.showToastResId(R.string.network_error);
                        }
                )
        );
    }

    @SuppressLint("CheckResult")
    private void downloadCutoutImage(String logoCutout) {
        // A failed download only shows the network toast, and the raw image stays shown.
        addDisposable(ServiceLocator.getInstance(IImageService.class)
                .downloadFile(logoCutout)
                .subscribe(this::onCutoutFileReady, CropFragment::showNetworkError)
        );
    }

    private void onCutoutFileReady(File file) throws Exception {
        // useRawSource becomes false before the load starts, and the old value is kept so a failed
        // load can restore it.
        cutoutUri = Uri.fromFile(file);
        final boolean previousUseRawSource = useRawSource;
        useRawSource = false;
        binding.mcivSource.load(cutoutUri).initialFrameRect(cropRect).useThumbnail(true).execute(new CropLoadListener() {
            @Override
            public void onLoadSuccess() {
                Logger.instance.logInfo(TAG, "load cut out logo success");
                // Selecting tvSave makes analytics report transparent 2 and marks the cutout as
                // shown.
                binding.tvSave.setSelected(true);
                binding.mcivSource.setCropMode(CropImageView.CropMode.getCropMode(cropModeId));
                updateBgButton(binding.tvSave, true, sourceHasAlpha);
            }

            @Override
            public void onLoadError(Throwable e) {
                binding.tvSave.setSelected(false);
                // On a load error, the selection is cleared, the previous image stays and
                // useRawSource goes back to its previous value.
                useRawSource = previousUseRawSource;
                Logger.instance.logFatal(TAG, "file type error");
                ToastUtils.showToastResId(R.string.pic_file_error);
            }
        });

        // isSource is false, so sourceRect takes the cutout's bounds while sourceHasAlpha keeps
        // the raw source's value.
        loadSourceImage(file.getPath(), false);
    }

    private static void showNetworkError(Throwable throwable) throws Exception {
        ToastUtils.showToastResId(R.string.network_error);
    }

    /**
     * Works out the output size, then either crops the current view and uploads or reports the
     * logo, or switches the logo item to the cutout URL, reports it, and crops after downloading
     * that file.
     */
    private void cropAndSave() {
        RectF rectF = binding.mcivSource.getActualCropRect();
        if (rectF == null) {
            return;
        }
        Logger.instance.logDebug(TAG, "save cropped picture, rectF=" + rectF.toString());
        float w = rectF.right - rectF.left;
        float h = rectF.bottom - rectF.top;

        final int outputW;
        final int outputH;
        // Scales so the longer side equals outputSize and keeps the aspect ratio; a square uses
        // this first branch. With outputSize 688, a crop of w 800, h 400 gives 688 x 344, and w
        // 500, h 1000 gives 344 x 688. A crop within the cap keeps its size, truncated to int.
        if (h >= w && h > outputSize) {
            outputW = (int) (outputSize * w / h);
            outputH = outputSize;
        } else if (w > h && w > outputSize) {
            outputW = outputSize;
            outputH = (int) (outputSize * h / w);
        } else {
            outputW = (int) w;
            outputH = (int) h;
        }

        // No cutout URL means the image on screen is the raw source. It is cropped right away, and
        // the upload or report runs alongside it.
        if (logoParam == null || TextUtils.isEmpty(logoParam.getCutoutUrl())) {
            Logger.instance.logDebug(TAG, "logoParam is null or logo.cutoutUrl is empty");
            cropAndSaveBitmap(outputW, outputH);
            ensureLogoUploaded();
        } else {

            if (!TextUtils.isEmpty(logoParam.getCutoutUrl())) {
                // The item now carries the cutout URL and type 4, so reportLogo and the following
                // download both use the cutout.
                logoParam.getLogoItem().setUrl(logoParam.getCutoutUrl());
                logoParam.getLogoItem().setType(4);
            }

            if (TextUtils.isEmpty(logoParam.getCutoutUrl())) {
                ensureLogoUploaded();
            } else {
                reportLogo();
            }

            // The crop waits for this download, and a failure shows the file-error toast.
            ServiceLocator.getInstance(IImageService.class)
                    .downloadFile(logoParam.getLogoItem().getUrl())
                    .subscribe(file -> onLogoFileReady(outputW, outputH, file), CropFragment::showFileError);
        }

        if (TextUtils.equals(sourceFrom, "fromLogoSearch")) {
            Logger.instance.logEvent("logo_crop_page_click_save", new JsonHelper.JsonBuilder().put("transparent", binding.tvSave.isSelected() ? "2" : "1").put("logoId", logoId).put("logoType", logoType + "").getJson());
        }
    }

    /**
     * Does nothing once the fragment is detached. cutoutUri is replaced, but cropAndSaveBitmap
     * still crops sourceUri if useRawSource is true.
     */
    private void onLogoFileReady(int outputW, int outputH, File file) throws Exception {
        if (getActivity() == null || file == null) {
            return;
        }
        this.cutoutUri = Uri.fromFile(file);
        cropAndSaveBitmap(outputW, outputH);
    }

    private static void showFileError(Throwable throwable) throws Exception {
        ToastUtils.showToastResId(R.string.pic_file_error);
    }

    /**
     * Applies only to logo search without a cutout URL. A URL already under oss_bucket_url is just
     * reported; otherwise the source is compressed, uploaded and then reported.
     */
    private void ensureLogoUploaded() {
        if (TextUtils.equals(sourceFrom, "fromLogoSearch")) {
            if (logoParam == null || !TextUtils.isEmpty(logoParam.getCutoutUrl())) {
                return;
            }
            if (!TextUtils.isEmpty(logoParam.getLogoItem().getUrl()) &&
                    logoParam.getLogoItem().getUrl().startsWith(TodayApplication.appContext.getString(R.string.oss_bucket_url))) {
                reportLogo();
            } else {
                Context mContext = AppContext.context;
                String pathFromUri = FileUtil.getPathFromUri(mContext, sourceUri);
                FileUtil.compressImage(TodayApplication.appContext, pathFromUri, 1200, (path) -> {
                    uploadLogoAsync(pathFromUri, path);
                });
            }
        }
    }

    @SuppressLint("CheckResult")
    private void reportLogo() {
        new NetWorkServiceImplKt()
                .reportLogo(ScreenUtil.getServiceInfo(), logoParam.getKeys(),
                        LogoReportRequest.valueOf(logoParam.getLogoItem()))
                .subscribe();
    }

    /**
     * Writes a PNG named from the image dir, "icon", the current millis and the size, for example
     * icon<millis>_688_344_.png, then returns its path to the host activity.
     */
    private void cropAndSaveBitmap(int outputW, int outputH) {
        CropImageView cropView = binding.mcivSource;
        final String saveFilePath =
                (AppFileDirs.getInstance().getImageDir(getContext()) + "icon") +
                        System.currentTimeMillis() + "_" + outputW + "_" + outputH + ("_.png");
        Logger.instance.logDebug(TAG, "crop picture,path=" + saveFilePath + ", outW=" + outputW + ", outH=" + outputH
                + ", useRaw=" + useRawSource + ", mSourceUri=" + sourceUri + ", mCutoutUri=" + cutoutUri);
        // useRawSource picks the image: sourceUri after setupCropView, cutoutUri after a cutout
        // load.
        cropView.crop(useRawSource ? sourceUri : cutoutUri)
                .outputHeight(outputH)
                .outputWidth(outputW)
                .execute(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropped(Bitmap bitmap) {
                        // PNG keeps the cutout's transparent pixels.
                        cropView.save(bitmap).compressFormat(Bitmap.CompressFormat.PNG).execute(saveFilePath, new CropSaveListener() {
                            @Override
                            public void onSaveSuccess(String path) {
                                Logger.instance.logDebug(TAG, "onSuccessPath->" + path);
                                // Detached fragment: the saved file stays on disk and no result is
                                // set.
                                if (getActivity() == null) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("_crop_uri_result", path);
                                if (originalLogoUrl != null) {
                                    intent.putExtra("_original_logo_url", originalLogoUrl);
                                }
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }

                            @Override
                            public void onSaveError(Throwable throwable) {
                                Logger.instance.logDebug(TAG, "save cropped picture failed", throwable);
                                Logger.instance.logWarn("cropPicture");
                                ToastUtils.showToastResId(R.string.pic_file_error);
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onCropError(Throwable throwable) {
                        Logger.instance.logDebug(TAG, "crop picture failed", throwable);
                        Logger.instance.logWarn("cropPicture");
                        ToastUtils.showToastResId(R.string.not_support_format);
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                });
    }

}
