package com.calvelin.xcamera.ui.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.app.framework.widget.WidgetFactory;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.binding.AbstractPictureDetailBinding;
import com.calvelin.xcamera.binding.CameraPanelBaseBinding;
import com.calvelin.xcamera.binding.PictureViewBinding;
import com.calvelin.xcamera.binding.WatermarkCoverId54Binding;
import com.calvelin.xcamera.binding.WatermarkInfoBinding4;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.share.GroupShareJsonBean;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.oss.OssUploader;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInID21Widget;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.PermissionHelper;
import com.calvelin.xcamera.watermark.IWatermarkNames;
import com.calvelin.xcamera.watermark.WaterMarkManager;
import com.calvelin.xcamera.watermark.WaterMarkPreviewWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.retrofit2.AESUtil;
import xhey.com.share.PlatformType;

public class WaterMarkShareManager {

    /**
     * Result codes handed to the dialog's clickBack: cancelResult for cancel, addWaterType for
     * confirm, changeWaterType for change. They are public static and not final.
     */
    public static String cancelResult = "";
    public static String addWaterType = "add_water";
    public static String changeWaterType = "change_water";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile WaterMarkShareManager instance;

    /**
     * Bucket URL prefix. Uploaded objects are addressed as baseUrl + "watermark/share/" + key, and
     * a logo URL that already starts with it is treated as uploaded and skipped.
     */
    private String baseUrl = TodayApplication.appContext.getString(R.string.oss_bucket_url);

    /**
     * Overlay window state: set together by attachOverlay and nulled together by dismissWindow,
     * which needs both to remove the view.
     */
    private Activity overlayActivity;
    private WindowManager.LayoutParams overlayParams;

    private FrameLayout overlayLayout;

    /**
     * Guards showAddToGroupDialog so that at most one add-to-group dialog is open. It is cleared
     * only by resetDialogState from the dialog's dismiss callback.
     */
    private volatile boolean dialogShowing = false;

    /**
     * Base of the share link encoded in the QR code and sent to the share request; query
     * parameters file and content are appended to it.
     */
    private String shareH5Url = "https://h5.example/share-watermark";

    /**
     * Prefix of the group share link, to which "?config=" plus the JSON key and "&version=2" are
     * appended in shareGroupWaterMark.
     */
    private String groupConfigUrl = "";

    /**
     * Package-private so that GroupBitmapCallback logs under the same tag.
     */
    String logTag = "";
    /**
     * Last widget attached by a capture path. Its callback dismisses it, and dismissWindow
     * dismisses it again without clearing the field.
     */
    private WaterMarkPreviewWidget previewWidget;
    /**
     * Target size of the shared cover: the capture is scaled to 360dp wide, and anything taller
     * than 720dp is cut to its bottom 720dp.
     */
    private final float shareWidthDp = 360f;
    private final float shareHeightDp = 720f;

    private WaterMarkShareManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static WaterMarkShareManager getInstance() {
        if (instance == null) {
            synchronized (WaterMarkShareManager.class) {
                if (instance == null) {
                    instance = new WaterMarkShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a full-screen translucent window used as an offscreen canvas. Views inflated into
     * overlayLayout are measured and laid out like visible ones, so they can be captured. Each
     * call makes a new layout and replaces both references; dismissWindow removes whichever layout
     * is current.
     */
    public void attachOverlay(Activity activity) {
        overlayActivity = activity;
        overlayLayout = new FrameLayout(activity);
        overlayParams = new WindowManager.LayoutParams();

        overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        overlayParams.format = PixelFormat.TRANSLUCENT;
        overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        overlayParams.type = 99;
        // From API 28 the window may extend into the short-edge display cutout, so the full-screen
        // area is not shortened by it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            overlayParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Not focusable, so the overlay does not take input focus from the activity beneath it.
        overlayLayout.setFocusable(false);
        windowManager.addView(overlayLayout, overlayParams);
        // INVISIBLE, unlike GONE, keeps children measured and laid out, which the captures need,
        // while nothing shows on screen.
        overlayLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Renders the watermark into the overlay guide layout, then captures cover and guide through
     * waitForLayoutAndCapture, either right after inflation or once the logo listener fires. The
     * capture callback receives a Pair of the scaled watermark and the guide snapshot.
     */
    private void showWaterMarkPreview(FragmentActivity activity, WatermarkContent watermarkContent, String fileName,
                                      String contentName, Consumer<Pair<Bitmap, Bitmap>> bitmapBitmapPairBiConsumer) {
        BiConsumer<Drawable, Throwable> biConsumer;
        Logger.INSTANCE.logFatal("waterCover", "==fileName url==" + buildShareUrl(fileName));
        WatermarkContent copyContent;
        try {
            // A Gson round trip makes a separate copy, so the alpha tweak below does not reach the
            // caller's object. If parsing fails, the original is used and such edits would land on
            // it.
            copyContent = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(watermarkContent),
                    WatermarkContent.class);
        } catch (JsonSyntaxException je) {
            copyContent = watermarkContent;
        }
        String originalBaseId = copyContent.getBase_id();
        // base_id is mapped to a layout name, which picks the inflation route below;
        // originalBaseId is kept for the checks that go by id.
        String baseId = TodayApplication.getApplicationModel().getNameById(originalBaseId);
        WidgetFactory widgetFactory = new WidgetFactory(activity);
        PictureViewModel pictureViewModel = new PictureViewModel();
        // 这个 给水印用
        TodayApplication.getApplicationModel().setPreviewActive(true);
        // The copy and its name are written to the preview prefs keys before the watermark views
        // are inflated below.
        PrefsStore.setStringByKey(R.string.key_preview_water_mark_select, GsonHolder.getGson().toJson(copyContent));
        PrefsStore.setStringByKey(R.string.key_preview_water_mark_name, baseId);
        // Attached to overlayLayout, so attachOverlay must have run first; otherwise the guide has
        // no window and is never laid out.
        View guiderView = LayoutInflater.from(activity).inflate(R.layout.water_mark_share_guide, overlayLayout, true);
        ViewGroup waterMarkView = guiderView.findViewById(R.id.shareMarkLayoutRl);
        // Only empty values are filled, with text built from a fixed direction argument.
        if (pictureViewModel.getTeamText().getValue() == null) {
            pictureViewModel.getTeamText().setValue(UiUtils.getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(68.5f) + "");
        }
        if (pictureViewModel.getUserDesc().getValue() == null) {
            pictureViewModel.getUserDesc().setValue(CommonUtil.getDirectionName(68.5f) + "");
        }
        // biConsumer doubles as a flag. When it is non-null, each branch below skips its own
        // capture and the capture is left to the listener registered with the image service for
        // the logo load.
        if (copyContent != null && copyContent.getLogo() != null && copyContent.getLogo().isSwitchStatus()
                && !TextUtils.isEmpty(copyContent.getLogo().getUrl())) {
            biConsumer = new LogoLoadedConsumer(this, activity, fileName, contentName, bitmapBitmapPairBiConsumer, guiderView);
            Logger.INSTANCE.logFatal("logoShare", "========have logo=========");

            Logger.INSTANCE.logFatal("waterCover",
                    "=setShareBiConsumer=biConsumer=111=" + biConsumer.toString());
            ServiceLocator.getInstance(IImageService.class).setErrorListener(biConsumer);
        } else {
            biConsumer = null;

            Logger.INSTANCE.logFatal("logoShare", "========no logo=========");
        }
        // For base id "20" a theme alpha of 0 is raised to "0.1": "0" becomes "0.1" while "0.5"
        // stays. Text that does not parse as a number is left unchanged.
        if ((TextUtils.equals(originalBaseId, "20")) && copyContent.getTheme() != null) {
            try {
                float baseAlpha = Float.valueOf(copyContent.getTheme().getAlpha());
                if (baseAlpha == 0) {
                    copyContent.getTheme().setAlpha("0.1");
                }
            } catch (NumberFormatException e) {
            }
        }
        // Three inflation routes. Ids known to WaterMarkManager use WaterMarkPreviewWidget and
        // wait for its callback; the check-in layout is bound at once; every other name is
        // inflated asynchronously and bound in bindWaterMarkStyle.
        if (WaterMarkManager.INSTANCE.containsBaseId(originalBaseId)) {
            this.previewWidget = (WaterMarkPreviewWidget) widgetFactory.attachWidgetToView(waterMarkView, WaterMarkPreviewWidget.class,
                    activity);
            this.previewWidget.showContent(copyContent);
            BiConsumer<Drawable, Throwable> finalBiConsumer = biConsumer;
            View finalGuiderView = guiderView;
            previewWidget.setCallback(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean inflated) {
                    // The Boolean is not read. The capture starts here only when no logo wait was
                    // set up, and the widget is dismissed either way.
                    if (finalBiConsumer == null) {
                        waitForLayoutAndCapture(activity, fileName, contentName, bitmapBitmapPairBiConsumer,
                                finalGuiderView);
                    }
                    previewWidget.dismiss();
                }
            });
        } else if (TextUtils.equals(baseId, "water_mark_des_check_in")) {
            CheckInID21Widget checkInID21Widget =
                    (CheckInID21Widget) widgetFactory.inflateWidgetInto(waterMarkView, CheckInID21Widget.class, activity);
            checkInID21Widget.bindWatermarkContent(copyContent);
            // Without a logo the check-in widget is already bound, so the capture can be scheduled
            // straight away.
            if (biConsumer == null) {
                waitForLayoutAndCapture(activity, fileName, contentName, bitmapBitmapPairBiConsumer, guiderView);
            }
        } else {
            BiConsumer<Drawable, Throwable> finalBiConsumer1 = biConsumer;
            View finalGuiderView1 = guiderView;
            IWatermarkNames.WatermarkLayoutTable.asyncInflateCover(baseId, widgetFactory, activity, waterMarkView,
                    pictureViewModel, binding -> {
                        bindWaterMarkStyle(pictureViewModel, originalBaseId, baseId, finalBiConsumer1,
                                activity, fileName, contentName, bitmapBitmapPairBiConsumer, finalGuiderView1,
                                binding);
                    });
        }

    }

    /**
     * The logo of the shared watermark has loaded (or failed): the cover is captured once its layout is done.
     */
    void onLogoLoaded(FragmentActivity activity, String fileName, String contentName,
                      Consumer<Pair<Bitmap, Bitmap>> bitmapBitmapPairBiConsumer, View guiderView,
                      Drawable drawable, Throwable throwable) {
        Logger.INSTANCE.logFatal("logoShare", "========获得logo回调=========");
        waitForLayoutAndCapture(activity, fileName, contentName, bitmapBitmapPairBiConsumer, guiderView);
    }

    /**
     * Runs once the cover binding is inflated. refreshBaseData comes first, and each known name
     * then binds its list view into the preview. The casts assume the binding type that
     * asyncInflateCover creates for that name; any other type throws ClassCastException. Names not
     * listed get no extra binding.
     */
    private void bindWaterMarkStyle(PictureViewModel pictureViewModel, String originalBaseId, String baseId,
                                    BiConsumer<Drawable, Throwable> biConsumer, FragmentActivity activity,
                                    String fileName, String contentName,
                                    Consumer<Pair<Bitmap, Bitmap>> bitmapBitmapPairBiConsumer,
                                    View guiderView,
                                    ViewDataBinding binding) {
        pictureViewModel.refreshBaseData();
        if (TextUtils.equals("20", originalBaseId)) {
            WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, binding);
        } else if (TextUtils.equals(baseId, "water_mark_des_full")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((CameraPanelBaseBinding) binding).recyclerList);
        } else if (TextUtils.equals(baseId, "water_mark_des_54")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((WatermarkCoverId54Binding) binding).contentView);
        } else if (TextUtils.equals(baseId, "water_mark_des_56")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((WatermarkInfoBinding4) binding).rvItems);
        } else if (TextUtils.equals(baseId, "water_mark_des_52")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((PictureViewBinding) binding).listView);
        } else if (TextUtils.equals(baseId, "water_mark_des_34")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((AbstractPictureDetailBinding) binding).recyclerList);
        }
        // Same rule as in showWaterMarkPreview: with a logo pending, the capture belongs to the
        // logo listener.
        if (biConsumer == null) {
            waitForLayoutAndCapture(activity, fileName, contentName, bitmapBitmapPairBiConsumer, guiderView);
        }
    }

    /**
     * Makes the guide root visible and posts the render, so it runs after the layout pass that the
     * inflation and binding have queued.
     */
    private void waitForLayoutAndCapture(FragmentActivity activity, String fileName, String contentName,
                                         Consumer<Pair<Bitmap, Bitmap>> bitmapBitmapPairBiConsumer, View guiderView) {
        ViewGroup waterMarkView = guiderView.findViewById(R.id.shareMarkLayoutRl);
        ViewGroup root = guiderView.findViewById(R.id.clShareWaterGuide);
        root.setVisibility(View.VISIBLE);

        AppCompatImageView aivWaterMarkQrCode = guiderView.findViewById(R.id.aivWaterMarkQrCode);
        AppCompatImageView cover = guiderView.findViewById(R.id.aivWatermarkCover);
        guiderView.post(() -> {
            renderShareBitmap(waterMarkView, cover, fileName, contentName, aivWaterMarkQrCode, root, bitmapBitmapPairBiConsumer);
        });
    }

    /**
     * Captures the watermark view, scales it to 360dp wide, crops it to the bottom 720dp when it
     * is taller, sizes and fills the cover view, and draws a 56dp QR code of the share link. It
     * then posts the delivery so the guide snapshot is taken after this layout change.
     */
    private void renderShareBitmap(ViewGroup waterMarkView, AppCompatImageView cover, String fileName, String contentName, AppCompatImageView aivWaterMarkQrCode, ViewGroup root, Consumer<Pair<Bitmap, Bitmap>> bitmapBitmapPairBiConsumer) {
        waterMarkView.requestLayout();
        Bitmap waterMarkBitmap = UiUtils.captureView(waterMarkView);
        Logger.INSTANCE.logFatal("waterCover",
                "=waterMarkBitmap=getWidth==" + waterMarkBitmap.getWidth() + "==getHeight==" + waterMarkBitmap.getHeight());
        Matrix matrix = new Matrix();
        // Worked example at density 3: 360dp is 1080px, so a 540x900 capture gets a scale of 2.0
        // and becomes 1080x1800.
        final float scale = 1f * UiUtils.dpToPx(shareWidthDp) / waterMarkBitmap.getWidth();
        matrix.postScale(scale, scale * waterMarkBitmap.getHeight() / waterMarkBitmap.getHeight());
        Bitmap scaleBitmap = Bitmap.createBitmap(waterMarkBitmap, 0, 0, waterMarkBitmap.getWidth(),
                waterMarkBitmap.getHeight(), matrix, false);
        Logger.INSTANCE.logFatal("waterCover",
                "=scaleBitmap=getWidth==" + scaleBitmap.getWidth() + "==getHeight==" + scaleBitmap.getHeight());
        Logger.INSTANCE.logFatal("waterCover",
                "=waterCover=UIUtils.dp2px(184.0f)==" + UiUtils.dpToPx(shareWidthDp));
        Logger.INSTANCE.logFatal("waterCover",
                "=waterCover=UIUtils.dp2px(306.0f)==" + UiUtils.dpToPx(shareHeightDp));
        Bitmap coverBitmap = scaleBitmap;
        // 720dp is 2160px at density 3, so the 1800px example is not cropped. A 540x1200 capture
        // becomes 1080x2400 and keeps rows 240 to 2399.
        if (scaleBitmap.getHeight() > UiUtils.dpToPx(shareHeightDp)) {
            // 裁剪底部区域
            Bitmap cropped = Bitmap.createBitmap(
                    scaleBitmap,
                    0,
                    scaleBitmap.getHeight() - UiUtils.dpToPx(shareHeightDp),
                    UiUtils.dpToPx(shareWidthDp),
                    UiUtils.dpToPx(shareHeightDp)
            );
            coverBitmap = cropped;
            cover.getLayoutParams().height = UiUtils.dpToPx(shareHeightDp);
        } else {
            cover.getLayoutParams().height = scaleBitmap.getHeight();
        }
        cover.getLayoutParams().width = coverBitmap.getWidth();
        cover.setImageBitmap(coverBitmap);
        // The QR link is shareH5Url?file=<png key>&content=<encrypted JSON key>, with the inviter
        // id appended. It has no version parameter, unlike the link that is shared.
        StringBuilder shareBuilder = new StringBuilder(shareH5Url);
        shareBuilder.append("?file=")
                .append(fileName)
                .append("&content=")
                .append(contentName);
        Logger.INSTANCE.logFatal("waterCover",
                "=shareBuilder.toString==" + shareBuilder.toString());
        aivWaterMarkQrCode.setImageBitmap(QrCodeGenerator.INSTANCE.createQrCodeOfSize(
                InvitationUtil.appendInviterId(shareBuilder.toString()),
                UiUtils.dpToPx(56f)));
        // The pair carries the whole scaled bitmap, not the cropped coverBitmap shown in the
        // guide.
        Bitmap finalScaleBitmap = scaleBitmap;
        cover.post(() -> {
            deliverShareBitmap(finalScaleBitmap, root, bitmapBitmapPairBiConsumer);
        });
    }

    /**
     * Snapshots the guide root with cover and QR code, then delivers (scaled watermark, snapshot).
     * Afterwards it turns the preview flag off and clears the error listener, so a later image
     * load does not fire this share's logo callback.
     */
    private static void deliverShareBitmap(Bitmap finalScaleBitmap, ViewGroup root, Consumer<Pair<Bitmap, Bitmap>> bitmapBitmapPairBiConsumer) {
        Bitmap textBitmap = UiUtils.viewToBitmap(root);
        bitmapBitmapPairBiConsumer.accept(new Pair<>(finalScaleBitmap, textBitmap));
        TodayApplication.getApplicationModel().setPreviewActive(false);
        ServiceLocator.getInstance(IImageService.class).setErrorListener(null);
        Logger.INSTANCE.logFatal("logoShare", "========setShareBiConsumer(null);=========");
    }

    /**
     * For example, fileName "abc.png" gives baseUrl + "watermark/share/abc.png", the same path the
     * uploaders write to.
     */
    public String buildShareUrl(String fileName) {
        return baseUrl + "watermark/share/" + fileName;
    }


    // 如果分享的是自定义水印 先上传 自定义水印 logo在上传到oss 成功后 生成新的Logobean 上传水印整体信息
    private void uploadLogoThenContinue(FragmentActivity activity, WatermarkContent watermarkContent, Consumer<String> shareUploadBlock) {
        // 若不存在 Logo 直接构造分享内容
        WatermarkContent.LogoBean logo = watermarkContent.getLogo();
        // Nothing is uploaded when there is no logo, its URL is empty, it already points into the
        // bucket, or no local file exists at that path. In each case the flow goes straight to the
        // JSON upload.
        if (logo == null || TextUtils.isEmpty(logo.getUrl())
                || logo.getUrl().startsWith(baseUrl)
                || !new FileProxy(logo.getUrl()).exists()) {
            uploadContentJson(activity, watermarkContent, shareUploadBlock);
            return;
        }
        Logger.INSTANCE.logFatal("waterCover", "=logoBean=getUrl==" + logo.getUrl());
        // The object key comes from the local logo path, and the upload goes under
        // "watermark/share/".
        String objectKey = OssUploadManager.generateObjectKeyFromPath(logo.getUrl());

        OssUploadManager.getUploader(activity, uploader -> uploadLogoToOss(objectKey, logo, activity,
                watermarkContent, shareUploadBlock, uploader));
    }

    /**
     * Uploads the local logo file. On success the logo URL on the caller's WatermarkContent is
     * rewritten to the bucket URL before the JSON is serialized, so the shared JSON carries the
     * remote address. On failure the local path stays and the JSON upload still runs.
     */
    private void uploadLogoToOss(String objectKey, WatermarkContent.LogoBean logo, FragmentActivity activity, WatermarkContent watermarkContent, Consumer<String> shareUploadBlock, OssUploader uploader) {
        uploader.uploadFileAsync("watermark/share/" + objectKey,
                logo.getUrl(),
                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        String url = baseUrl + "watermark/share/" + objectKey;
                        // Asks the image service to load the new URL with no target view and no
                        // callback.
                        ServiceLocator.getInstance(IImageService.class)
                                .loadInto((ImageView) null, url, (BiConsumer<Drawable, Throwable>) null);
                        logo.setUrl(url);
                        uploadContentJson(activity, watermarkContent, shareUploadBlock);
                    }

                    @Override
                    public void onFailure(OSSRequest request,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        // Logo 失败仍继续 但没有url
                        uploadContentJson(activity, watermarkContent, shareUploadBlock);
                    }
                });
    }

    /**
     * 上传 WatermarkContent JSON 至 OSS，并回调生成的 objectKey，失败时回调空串
     */
    private void uploadContentJson(FragmentActivity activity, WatermarkContent watermarkContent, Consumer<String> shareUploadBlock) {
        // The JSON object key is built from the current formatted time plus ".json".
        String fileName = OssUploadManager.generateObjectKey(CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis()) + ".json");
        Logger.INSTANCE.logFatal("waterCover", "==fileName==" + fileName);
        OssUploadManager.getUploader(activity, uploader -> uploadContentToOss(watermarkContent, fileName, shareUploadBlock, uploader));
    }

    private void uploadContentToOss(WatermarkContent watermarkContent, String fileName, Consumer<String> shareUploadBlock, OssUploader uploader) {
        // Serialized only now, after any logo URL rewrite, so the uploaded JSON reflects it.
        String contentJson = GsonHolder.getGson().toJson(watermarkContent);
        Logger.INSTANCE.logFatal("waterCover", "==fileName==" + contentJson);
        uploader.uploadBytesAsync("watermark/share/" + fileName,
                contentJson.getBytes(),
                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        // Passes the key without the "watermark/share/" prefix. The consumer runs
                        // on whatever thread the uploader calls back on.
                        shareUploadBlock.accept(fileName);
                        Logger.INSTANCE.logFatal("waterCover", "==fileName url==" + buildShareUrl(fileName));
                    }

                    @Override
                    public void onFailure(OSSRequest request,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        shareUploadBlock.accept("");
                    }
                });
    }

    /**
     * Upload logo, then content JSON, then on the main thread render the preview, upload its PNG
     * and request a share to platformType. resultBack gets false on any failing step. It gets true
     * once the share request has been issued, not when sharing finishes.
     */
    @SuppressLint("CheckResult")
    public void shareWaterMarkToPlatform(FragmentActivity activity, WatermarkContent watermarkContent, PlatformType platformType, Consumer<Boolean> resultBack) {
        long timeBegin = System.currentTimeMillis();
        Logger.INSTANCE.logFatal("timeBegin", "==========" + timeBegin);
        uploadLogoThenContinue(activity, watermarkContent, new Consumer<String>() {
            @Override
            public void accept(String fileName) {
                // The next step inflates and captures views, so it is moved onto the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    prepareShareImage(activity, fileName, resultBack, watermarkContent, platformType);
                });
            }

            private void prepareShareImage(FragmentActivity activity, String fileName, Consumer<Boolean> resultBack, WatermarkContent watermarkContent, PlatformType platformType) {
                // The overlay must exist before showWaterMarkPreview inflates into overlayLayout.
                WaterMarkShareManager.getInstance().attachOverlay(activity);
                // An empty key is how uploadContentJson reports failure, which ends the flow with
                // false.
                if (!TextUtils.isEmpty(fileName)) {
                    // The encrypted JSON key becomes the content parameter of both the QR link and
                    // the shared link; decryption here only feeds the log.
                    String encryptedContent = AESUtil.encrypt(fileName);
                    String contentName = encryptedContent;
                    Logger.INSTANCE.logFatal("waterCover",
                            "==contentName==" + AESUtil.decrypt(encryptedContent));
                    // Key of the preview PNG. It is computed before rendering because the QR code
                    // in the picture must already point at it.
                    String fileImageName = OssUploadManager.generateObjectKey(CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis()) + ".png");
                    Logger.INSTANCE.logFatal("waterCover", "==222==" + fileImageName);
                    WaterMarkShareManager.getInstance().showWaterMarkPreview(activity, watermarkContent, fileImageName, contentName, new Consumer<Pair<Bitmap, Bitmap>>() {
                        @Override
                        public void accept(Pair<Bitmap, Bitmap> bitmapBitmapPair) {
                            uploadPreviewAndShare(activity, fileImageName, contentName, platformType, resultBack, bitmapBitmapPair);
                        }

                        private void uploadPreviewAndShare(FragmentActivity activity, String fileImageName, String contentName, PlatformType platformType, Consumer<Boolean> resultBack, Pair<Bitmap, Bitmap> bitmapBitmapPair) {
                            // Only pair.first, the scaled watermark, is encoded and uploaded in
                            // this flow; the guide snapshot in pair.second is not used.
                            if (bitmapBitmapPair == null || bitmapBitmapPair.first == null) {
                                resultBack.accept(false);
                                return;
                            }
                            // PNG encoding. Null bytes end the flow with false before any uploader
                            // is requested.
                            byte[] imageData = com.luck.picture.lib.bitmap.BitmapUtils.bitmapToBytes(bitmapBitmapPair.first, Bitmap.CompressFormat.PNG);
                            if (imageData != null) {
                                OssUploadManager.getUploader(activity, uploader -> uploadPngAndShare(fileImageName, imageData, contentName, activity,
                                        platformType, resultBack, uploader));
                            } else {
                                resultBack.accept(false);
                            }
                        }

                        private void uploadPngAndShare(String fileImageName, byte[] imageData, String contentName, FragmentActivity activity, PlatformType platformType, Consumer<Boolean> resultBack, OssUploader uploader) {
                            uploader.uploadBytesAsync("watermark/share/" + fileImageName,
                                    imageData,
                                    new OSSCompletedCallback() {
                                        @Override
                                        public void onSuccess(OSSRequest request, OSSResult result) {
                                            // The upload callback may not run on the main thread,
                                            // so building and requesting the share is moved there.
                                            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.INSTANCE.logFatal("waterCover", "==3333==" + fileImageName);
                                                    // The shared link matches the QR link except for the
                                                    // extra "&version=2".
                                                    StringBuilder shareBuilder = new StringBuilder(shareH5Url);
                                                    shareBuilder.append("?file=")
                                                            .append(fileImageName)
                                                            .append("&content=")
                                                            .append(contentName)
                                                            .append("&version=2");
                                                    ShareInfo shareInfo = new ShareInfo();

                                                    shareInfo.rcmd_title = "你的同事推荐使用同款水印拍照";
                                                    shareInfo.rcmd_desc = "";
                                                    shareInfo.rcmd_url = InvitationUtil.appendInviterId(shareBuilder.toString());
                                                    shareInfo.shareMediaType = 0;
                                                    new ShareViewModel().requestShareLinkAndShare(activity, platformType, shareInfo, ShareViewModel.UploadShareType.share_common_water);
                                                    resultBack.accept(true);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(OSSRequest request,
                                                              ClientException clientException,
                                                              ServiceException serviceException) {
                                            resultBack.accept(false);
                                        }
                                    });
                        }
                    });
                } else { // 上传JSON失败
                    resultBack.accept(false);
                }

            }
        });
    }

    /**
     * Renders the watermark into the given guiderView and delivers the captured bitmap, which may
     * be null, to bitmapConsumer. It does not attach an overlay, so guiderView must already be in
     * a window that lays it out. The setup mirrors showWaterMarkPreview, but every route ends in
     * captureLogoWaterMark, which decides whether to wait for the logo.
     */
    @SuppressLint("CheckResult")
    public void captureWaterMarkBitmap(FragmentActivity activity, WatermarkContent watermarkContent, ViewGroup guiderView, Consumer<Bitmap> bitmapConsumer) {
        WatermarkContent copyContent;
        try {
            // Same copy-with-fallback as in showWaterMarkPreview: edits below touch the copy
            // unless parsing fails.
            copyContent = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(watermarkContent), WatermarkContent.class);
        } catch (JsonSyntaxException je) {
            copyContent = watermarkContent;
        }
        String waterMarkBaseId = copyContent.getBase_id();
        String baseId = TodayApplication.getApplicationModel().getNameById(waterMarkBaseId);
        WidgetFactory mainWidgetFactory = new WidgetFactory(activity);
        PictureViewModel pictureViewModel = new PictureViewModel();
        // 这个 给水印用
        TodayApplication.getApplicationModel().setPreviewActive(true);
        PrefsStore.setStringByKey(R.string.key_preview_water_mark_select, GsonHolder.getGson().toJson(copyContent));
        PrefsStore.setStringByKey(R.string.key_preview_water_mark_name, baseId);

        if (pictureViewModel.getTeamText().getValue() == null) {
            pictureViewModel.getTeamText().setValue(UiUtils.getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(68.5f) + "");
        }
        if (pictureViewModel.getUserDesc().getValue() == null) {
            pictureViewModel.getUserDesc().setValue(CommonUtil.getDirectionName(68.5f) + "");
        }
        // Same alpha rule as in showWaterMarkPreview: a zero alpha for base id "20" becomes "0.1".
        if ((TextUtils.equals(waterMarkBaseId, "20")) && copyContent.getTheme() != null) {
            try {
                float baseAlpha = Float.valueOf(copyContent.getTheme().getAlpha());
                if (baseAlpha == 0) {
                    copyContent.getTheme().setAlpha("0.1");
                }
            } catch (NumberFormatException e) {
            }
        }
        if (WaterMarkManager.INSTANCE.containsBaseId(waterMarkBaseId)) {
            Logger.INSTANCE.logFatal("waterCover", "==isNewWaterMarkById==");
            this.previewWidget = (WaterMarkPreviewWidget) mainWidgetFactory.attachWidgetToView(guiderView, WaterMarkPreviewWidget.class,
                    activity);
            Logger.INSTANCE.logFatal("waterCover", "==isNewWaterMarkById==" + this.previewWidget);
            this.previewWidget.showContent(copyContent);
            WatermarkContent finalCopyContent = copyContent;
            // After the preview widget reports inflation, the capture is decided and the widget
            // dismissed. The Boolean is not read.
            previewWidget.setCallback(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean inflated) {
                    captureLogoWaterMark(finalCopyContent, guiderView, bitmapConsumer);
                    previewWidget.dismiss();
                }
            });
        } else if (TextUtils.equals(baseId, "water_mark_des_check_in")) {
            CheckInID21Widget checkInID21Widget =
                    (CheckInID21Widget) mainWidgetFactory.inflateWidgetInto(guiderView, CheckInID21Widget.class, activity);
            checkInID21Widget.bindWatermarkContent(copyContent);
            captureLogoWaterMark(copyContent, guiderView, bitmapConsumer);
        } else {
            WatermarkContent finalCopyContent = copyContent;
            IWatermarkNames.WatermarkLayoutTable.asyncInflateCover(baseId, mainWidgetFactory, activity, guiderView,
                    pictureViewModel, binding -> {
                        bindWaterMarkAndCapture(pictureViewModel, waterMarkBaseId, baseId, finalCopyContent, guiderView,
                                bitmapConsumer, binding);
                    });
        }

    }

    /**
     * Binds the inflated cover by name, as bindWaterMarkStyle does, then always hands off to
     * captureLogoWaterMark.
     */
    private void bindWaterMarkAndCapture(PictureViewModel pictureViewModel, String waterMarkBaseId, String baseId,
                                         WatermarkContent copyContent, ViewGroup guiderView,
                                         Consumer<Bitmap> bitmapConsumer,

                                         ViewDataBinding binding) {
        pictureViewModel.refreshBaseData();

        if (TextUtils.equals("20", waterMarkBaseId)) {
            WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, binding);
        } else if (TextUtils.equals(baseId, "water_mark_des_full")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((CameraPanelBaseBinding) binding).recyclerList);
        } else if (TextUtils.equals(baseId, "water_mark_des_54")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((WatermarkCoverId54Binding) binding).contentView);
        } else if (TextUtils.equals(baseId, "water_mark_des_56")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((WatermarkInfoBinding4) binding).rvItems);
        } else if (TextUtils.equals(baseId, "water_mark_des_52")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((PictureViewBinding) binding).listView);
        } else if (TextUtils.equals(baseId, "water_mark_des_34")) {
            WatermarkContentUtils.bindCameraPreview(baseId, pictureViewModel,
                    ((AbstractPictureDetailBinding) binding).recyclerList);
        }
        Logger.INSTANCE.logFatal("waterCover", "getWaterMarkBitmapByWatermarkContent shareDialogShow=" + dialogShowing);
        captureLogoWaterMark(copyContent, guiderView, bitmapConsumer);
    }

    /**
     * A switched-on logo with a URL defers the capture until the image service invokes the
     * listener registered here. Otherwise the capture is posted at once. The one-element array
     * only holds the lambda.
     */
    private void captureLogoWaterMark(WatermarkContent copyContent, ViewGroup guiderView,
                                      Consumer<Bitmap> bitmapConsumer) {
        BiConsumer<Drawable, Throwable>[] biConsumer = new BiConsumer[1];
        if (copyContent != null && copyContent.getLogo() != null && copyContent.getLogo().isSwitchStatus()
                && !TextUtils.isEmpty(copyContent.getLogo().getUrl())) {
            biConsumer[0] = (drawable, throwable) -> {
                Logger.INSTANCE.logFatal("waterCover", "getBitmapFromWaterMakrWithLogo logo != null biConsumer");
                captureWaterMark(guiderView, bitmapConsumer);
            };
            ServiceLocator.getInstance(IImageService.class).setErrorListener(biConsumer[0]);
        } else {
            captureWaterMark(guiderView, bitmapConsumer);
            Logger.INSTANCE.logFatal("waterCover", "getBitmapFromWaterMakrWithLogo logo==null");
        }
    }

    private void captureWaterMark(ViewGroup guiderView, Consumer<Bitmap> bitmapConsumer) {
        Logger.INSTANCE.logFatal("waterCover", "getBitmapFromWaterMark out " + bitmapConsumer);
        // Posted so the capture runs after the layout queued by inflation and binding.
        guiderView.post(() -> {
            captureBitmapAndNotify(guiderView, bitmapConsumer);
        });
    }

    /**
     * A null capture is still delivered, so every bitmapConsumer has to accept null. The preview
     * flag and error listener are reset after delivery, whatever the result.
     */
    private static void captureBitmapAndNotify(ViewGroup guiderView, Consumer<Bitmap> bitmapConsumer) {
        Bitmap waterMarkBitmap = UiUtils.captureView(guiderView);
        if (waterMarkBitmap == null) {
            Logger.INSTANCE.logFatal("waterCover", "getBitmapFromWaterMark waterMarkBitmap==null");
        } else {
            Logger.INSTANCE.logFatal("waterCover", "getBitmapFromWaterMark waterMarkBitmap !=null");
        }
        bitmapConsumer.accept(waterMarkBitmap);
        Logger.INSTANCE.logFatal("waterCover", "getBitmapFromWaterMark ==" + bitmapConsumer);
        TodayApplication.getApplicationModel().setPreviewActive(false);
        ServiceLocator.getInstance(IImageService.class).setErrorListener(null);
    }

    /**
     * Shares a group watermark: uploads the logo, captures the group guide with its QR code,
     * uploads the PNG and config JSON in parallel, then saves the guide snapshot as a JPEG and
     * requests a share to PlatformType.WEIXIN. If requestPermissions returns false, it returns at
     * once and showData is never called.
     */
    @SuppressLint("CheckResult")
    public void shareGroupWaterMark(FragmentActivity activity, WatermarkContent groupWatermark,
                                    GroupShareJsonBean groupShareJsonBean, Consumer<Boolean> showData) {
        if (!PermissionHelper.Companion.requestPermissions(activity, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            return;
        }
        // The callback gets the bucket URL on success and "" when nothing was uploaded or the
        // upload failed.
        uploadGroupLogo(activity, groupWatermark, logoUrl -> {
            Logger.INSTANCE.logFatal("UploadLogoToOss", "==logo url=" + logoUrl);
            Logger.INSTANCE.logFatal(logTag, "==shareGroupWatermarkToWeChat=upLogo=" + logoUrl);
            Logger.INSTANCE.logFatal(logTag,
                    "==shareGroupWatermarkToWeChat=watermarkContent=" + GsonHolder.getGson().toJson(groupWatermark));
            // Both keys are made up front: the share link needs the JSON key, and the JSON needs
            // the image URL, before either upload starts.
            String fileImageName = OssUploadManager.generateObjectKey(CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis()) + ".png");
            String uploadJsonName = OssUploadManager.generateObjectKey(CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis()) + ".json");
            // -1 表示对应上传尚未回调
            int[] uploadBack = {-1, -1};
            String shareTIp = groupConfigUrl + "?config=" + uploadJsonName + "&version=2";
            String shareGroupUrl = InvitationUtil.appendInviterId(shareTIp);
            // shareGroupUrl is what the QR code encodes; the parameter it arrives in is named
            // uploadJsonName. A missing bitmap in either slot ends with false.
            captureGroupWaterMark(activity, groupShareJsonBean, groupWatermark, shareGroupUrl, bitmapBitmapPairBiConsumer -> {
                if (bitmapBitmapPairBiConsumer.first == null || bitmapBitmapPairBiConsumer.second == null) {
                    showData.accept(false);
                    return;
                }
                Logger.INSTANCE.logFatal(logTag, "===bitmapBitmapPair.first != null && bitmapBitmapPair.second != null=");
                // 1 上传水印图片
                uploadBitmap(activity, fileImageName, bitmapBitmapPairBiConsumer.first, uploadResult -> {
                    uploadBack[0] = uploadResult;
                    saveAndShareGroupImage(activity, uploadBack, bitmapBitmapPairBiConsumer.second, shareGroupUrl, showData);
                });
                // 2 上传配置信息
                uploadGroupJson(activity, groupWatermark, groupShareJsonBean, buildShareUrl(fileImageName), uploadJsonName,
                        uploadResult -> {
                            uploadBack[1] = uploadResult;
                            saveAndShareGroupImage(activity, uploadBack, bitmapBitmapPairBiConsumer.second, shareGroupUrl, showData);
                        });
            });
        });

    }

    /**
     * Join point of the two uploads. It returns silently while a slot is still -1, fails only when
     * both are 0, so {1,0} or {0,1} still proceeds, then saves the snapshot and issues the share
     * on the main thread.
     */
    private void saveAndShareGroupImage(FragmentActivity activity, int[] uploadBack, Bitmap second,
                                        String shareGroupUrl,
                                        Consumer<Boolean> showData) {
        if (uploadBack == null || uploadBack[0] < 0 || uploadBack[1] < 0) {
            return;
        }
        if (uploadBack[0] == 0 && uploadBack[1] == 0) { // 全传上失败
            showData.accept(false);
            return;
        }
        if (second == null) {
            showData.accept(false);
            return;
        }

        // The JPEG goes to the app image directory as "img_" plus the formatted time.
        String filePath =
                AppFileDirs.getInstance().getImageDir(TodayApplication.appContext) + "img_" + CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()) + ".jpg";
        String deleteFile = new FileProxy(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + "water_guide.jpg").getAbsolutePath();
        if (new FileProxy(deleteFile).exists()) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                new FileProxy(deleteFile).delete();
                SensorsDataAutoTrackHelper.trackTabHost(deleteFile);
            });
        }

        // The save is asynchronous; the share follows in its callback on the main thread, with a
        // title built from the current user name. showData gets true once the request is issued.
        FileUtil.saveBitmap(second, Bitmap.CompressFormat.JPEG, filePath, saved -> {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.rcmd_title = WorkGroupManager.getInstance().getUserName() + "推荐使用同款水印拍照";
                shareInfo.rcmd_desc = "";

                shareInfo.rcmd_url = InvitationUtil.appendInviterId(shareGroupUrl);
                shareInfo.shareMediaType = 0;
                new ShareViewModel().requestShareLinkAndShare(activity, PlatformType.WEIXIN, shareInfo,
                        ShareViewModel.UploadShareType.share_group_water);
                showData.accept(true);
            });
        });


    }

    /**
     * Encodes the bitmap as PNG and uploads it under "watermark/share/" + fileName. uploadBack
     * gets 1 or 0; null bytes report 0 at once, without an uploader.
     */
    private void uploadBitmap(FragmentActivity activity, String fileName, Bitmap waterMarkBitmap, Consumer<Integer> uploadBack) {
        byte[] imageData = com.luck.picture.lib.bitmap.BitmapUtils.bitmapToBytes(waterMarkBitmap, Bitmap.CompressFormat.PNG);
        Logger.INSTANCE.logFatal(logTag, "==shareUploadBitmapToOss===url=" + buildShareUrl(fileName));

        if (imageData != null) {
            OssUploadManager.getUploader(activity, uploader -> uploadBitmapToOss(fileName, imageData, uploadBack, uploader));
        } else {
            uploadBack.accept(0);
            Logger.INSTANCE.logFatal(logTag, "==shareUploadBitmapToOss===   uploadBack.accept=");
        }
    }

    private void uploadBitmapToOss(String fileName, byte[] imageData, Consumer<Integer> uploadBack, OssUploader uploader) {
        uploader.uploadBytesAsync("watermark/share/" + fileName,
                imageData,
                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        uploadBack.accept(1);
                        Logger.INSTANCE.logFatal(logTag, "==shareUploadBitmapToOss===onSuccess=");
                    }

                    @Override
                    public void onFailure(OSSRequest request,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        uploadBack.accept(0);
                        Logger.INSTANCE.logFatal(logTag, "==shareUploadBitmapToOss===onFailure=");
                    }
                });
    }

    /**
     * Group variant of the logo upload, with the same skip rules as uploadLogoThenContinue. The
     * URL, not the JSON key, is handed on, starting as "" in the one-element array.
     */
    private void uploadGroupLogo(FragmentActivity activity, WatermarkContent watermarkContent, Consumer<String> shareUploadBlock) {
        // 若不存在 Logo 直接构造分享内容
        WatermarkContent.LogoBean logo = watermarkContent.getLogo();
        String[] url = {""};
        if (logo == null || TextUtils.isEmpty(logo.getUrl())
                || logo.getUrl().startsWith(baseUrl)
                || !new FileProxy(logo.getUrl()).exists()) {
            shareUploadBlock.accept(url[0]);
            return;
        }
        String objectKey = OssUploadManager.generateObjectKeyFromPath(logo.getUrl());

        OssUploadManager.getUploader(activity, uploader -> uploadGroupLogoToOss(objectKey, logo, url,
                shareUploadBlock, uploader));
    }

    /**
     * Success rewrites the logo URL on groupWatermark before uploadGroupJson serializes it, and
     * passes the bucket URL on. Failure passes "", because url[0] was never set.
     */
    private void uploadGroupLogoToOss(String objectKey, WatermarkContent.LogoBean logo, String[] url, Consumer<String> shareUploadBlock, OssUploader uploader) {
        uploader.uploadFileAsync("watermark/share/" + objectKey,
                logo.getUrl(),
                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {

                        url[0] = baseUrl + "watermark/share/" + objectKey;
                        logo.setUrl(url[0]);
                        shareUploadBlock.accept(url[0]);
                    }

                    @Override
                    public void onFailure(OSSRequest request,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        shareUploadBlock.accept(url[0]);
                    }
                });
    }

    /**
     * wmUrl gets the image URL passed in as fileImageName. The watermark JSON is AES-encrypted
     * into wmContent, and the whole bean is serialized and uploaded under uploadJsonName,
     * reporting 1 or 0.
     */
    private void uploadGroupJson(FragmentActivity activity, WatermarkContent groupWatermark,
                                 GroupShareJsonBean groupShareJsonBean, String fileImageName, String uploadJsonName, Consumer<Integer> uploadJsonResult) {

        String contentJson = GsonHolder.getGson().toJson(groupWatermark);
        groupShareJsonBean.setWmUrl(fileImageName);
        if (!TextUtils.isEmpty(contentJson)) {
            String encryptedContent = AESUtil.encrypt(contentJson);
            groupShareJsonBean.setWmContent(encryptedContent);
        } else {
            uploadJsonResult.accept(0);
        }
        String content = GsonHolder.getGson().toJson(groupShareJsonBean);

        Logger.INSTANCE.logFatal(logTag, "=shareGroupUploadJsonToOss=content=" + content);
        Logger.INSTANCE.logFatal(logTag, "==shareGroupUploadJsonToOss=" + buildShareUrl(uploadJsonName));
        OssUploadManager.getUploader(activity, uploader -> uploadGroupJsonToOss(uploadJsonName, content, uploadJsonResult, uploader));
    }

    private void uploadGroupJsonToOss(String uploadJsonName, String content, Consumer<Integer> uploadJsonResult, OssUploader uploader) {
        uploader.uploadBytesAsync("watermark/share/" + uploadJsonName,
                content.getBytes(),
                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        uploadJsonResult.accept(1);
                        Logger.INSTANCE.logFatal(logTag, "==shareGroupUploadJsonToOss=onSuccess");
                    }

                    @Override
                    public void onFailure(OSSRequest request,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        uploadJsonResult.accept(0);
                        Logger.INSTANCE.logFatal(logTag, "==shareGroupUploadJsonToOss=onFailure");
                    }
                });
    }


    /**
     * Attaches the overlay, inflates the group guide into it and sets the nickname. It then starts
     * the chain by loading the user icon with GroupBitmapCallback as completion callback, so the
     * watermark capture and guide snapshot begin only after the icon load has an outcome.
     * uploadJsonName carries the QR link text.
     */
    private void captureGroupWaterMark(FragmentActivity activity, GroupShareJsonBean groupJson, WatermarkContent groupWatermark,
                                       String uploadJsonName,
                                       Consumer<Pair<Bitmap, Bitmap>> bitmapBitmapPairBiConsumer) {
        Logger.INSTANCE.logFatal(logTag, "===getShareGroupWaterMarkBitmap==uploadJsonName==" + uploadJsonName);
        getInstance().attachOverlay(activity);
        View guiderView = LayoutInflater.from(activity)
                .inflate(R.layout.water_mark_share_group_guide, overlayLayout, true);
        ViewGroup cashShareWaterWrapper = guiderView.findViewById(R.id.shareMarkLayoutRl);
        AppCompatImageView atvGroupNameIcon = guiderView.findViewById(R.id.atvGroupNameIcon);
        AppCompatTextView atvShareGroupName = guiderView.findViewById(R.id.atvShareGroupName);
        ViewGroup root = guiderView.findViewById(R.id.clShareWaterGuide);
        root.setVisibility(View.VISIBLE);

        AppCompatImageView aivWaterMarkQrCode = guiderView.findViewById(R.id.aivWaterMarkQrCode);
        AppCompatImageView cover = guiderView.findViewById(R.id.aivWatermarkCover);
        atvShareGroupName.setText(groupJson.getNickname());
        Logger.INSTANCE.logFatal(logTag,
                "===getShareGroupWaterMarkBitmap==groupJson==" + GsonHolder.getGson().toJson(groupJson));
        ServiceLocator.getInstance(IImageService.class).loadInto(atvGroupNameIcon, groupJson.getUserIcon(),
                new GroupBitmapCallback(this, activity, groupWatermark, cashShareWaterWrapper,
                        atvGroupNameIcon, cover, uploadJsonName, aivWaterMarkQrCode, guiderView, root,
                        bitmapBitmapPairBiConsumer));
    }

    /**
     * 添加水印到群弹窗（已显示时不重复弹出）
     */

    public synchronized void showAddToGroupDialog(FragmentActivity activity
            , GroupShareJsonBean groupJson
            , Bitmap waterMark,
                                                  Consumer<String> clickBack) {
        Logger.INSTANCE.logFatal("waterCover", "addWaterMarkToGroupDialogWithBitmap shareDialogShow=" + dialogShowing);
        // The method is synchronized and checks this flag, so a second call while a dialog is open
        // returns without calling clickBack.
        if (dialogShowing) return; // 已经有分享水印弹窗
        dialogShowing = true;

        // The dismiss callback runs resetDialogState, which reopens the guard and removes the
        // overlay.
        CommonDialogs.showSizedDialogWithDismissCallback(activity, R.layout.add_water_mark_to_group,
                new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                        AppCompatTextView aivWaterMark = holder.getView(R.id.atvShareGroupNameIcon);
                        aivWaterMark.setText(groupJson.getGroupName());
                        ViewUtils.setBackgroundColor(aivWaterMark,
                                groupJson.getGroupColor());
                        AppCompatTextView atvShareGroupNameL = holder.getView(R.id.atvShareGroupName);
                        atvShareGroupNameL.setText(groupJson.getGroupName());
                        AppCompatTextView confirmBtn = holder.getView(R.id.watermarkGetConfirm);
                        confirmBtn.setText("");
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each button reports its type constant, closes the dialog and
                                // removes the overlay. Removing twice is harmless because
                                // dismissWindow nulls its references after the first time.
                                clickBack.accept(addWaterType);
                                dialog.dismiss();
                                dismissWindow();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        holder.getView(R.id.watermarkGetCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                clickBack.accept(cancelResult);
                                dialog.dismiss();
                                dismissWindow();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        AppCompatImageView cover = holder.getView(R.id.aivWatermarkCover);
                        if (waterMark != null) {
                            // The dialog shows a copy of waterMark, not the bitmap passed in.
                            com.luck.picture.lib.bitmap.BitmapUtils.showBitmapInView(cover, Bitmap.createBitmap(waterMark), 203f, 225f);
                        }
                        AppCompatTextView atvChange = holder.getView(R.id.atvChange);
                        atvChange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                clickBack.accept(changeWaterType);
                                dialog.dismiss();
                                dismissWindow();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                }, true, UiUtils.dpToPx(295f), () -> {
                    resetDialogState();
                });
    }

    /**
     * Called from the dialog's dismiss callback.
     */
    private void resetDialogState() {
        dialogShowing = false;
        dismissWindow();
    }
    /* ======================== 群：允许使用我的水印 弹窗并生成预览图 ======================== */

    /**
     * 群：允许使用我的水印 — 生成预览图
     */
    @SuppressLint("CheckResult")
    public void shareWaterMarkContent(FragmentActivity activity, GroupShareJsonBean groupJson, WatermarkContent groupWatermark,
                                      Consumer<String> clickBack) {
        getInstance().attachOverlay(activity);
        View guiderView = LayoutInflater.from(activity)
                .inflate(R.layout.water_mark_content_show, overlayLayout, true);
        ViewGroup waterMarkView = guiderView.findViewById(R.id.shareMarkLayoutRl);

        captureWaterMarkBitmap(activity, groupWatermark, waterMarkView, bitmap -> {
            if (bitmap == null) {
                Logger.INSTANCE.logFatal("waterCover", "==bitmap==null ===");
            } else {
                Logger.INSTANCE.logFatal("waterCover", "==bitmap== != null ===");
                showAddToGroupDialog(activity, groupJson, Bitmap.createBitmap(bitmap), clickBack);
            }
        });
    }

    /**
     * 获取水印bitmap
     */
    @SuppressLint("CheckResult")
    public void getWaterMarkBitmap(FragmentActivity activity, WatermarkContent groupWatermark,
                                   Consumer<Bitmap> showData) {
        getInstance().attachOverlay(activity);
        View guiderView = LayoutInflater.from(activity)
                .inflate(R.layout.water_mark_content_show, overlayLayout, true);
        ViewGroup waterMarkView = guiderView.findViewById(R.id.shareMarkLayoutRl);

        captureWaterMarkBitmap(activity, groupWatermark, waterMarkView, bitmap -> {
            if (bitmap == null) {
                Logger.INSTANCE.logFatal("waterCover", "==bitmap==null ===");
            } else {
                Logger.INSTANCE.logFatal("waterCover", "==bitmap== != null ===");
                showData.accept(bitmap);
            }
        });
    }

    /**
     * Removes the overlay window and clears both references, then dismisses previewWidget, which
     * stays set. An exception, for example IllegalArgumentException from removeView on a detached
     * view, is logged and swallowed.
     */
    private void dismissWindow() {
        try {
            if (overlayLayout != null && overlayActivity != null) {
                Logger.INSTANCE.logFatal(logTag, "=dismissWindow=");
                WindowManager windowManager = (WindowManager) overlayActivity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(overlayLayout);
                overlayActivity = null;
                overlayLayout = null;
            }
            if (previewWidget != null) {
                previewWidget.dismiss();
            }
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(logTag, "=dismissWindow=" + e.getMessage());
        }

    }

    /**
     * 群水印添加确认页点击打点
     */
    public void trackWaterMarkConfirm(WatermarkContent waterMark, String pageName, String fromPage, String groupId) {
        // Logs the add-confirm click event. A null watermark logs nothing.
        if (waterMark == null) {
            return;
        }
        String baseId = waterMark.getId();
        // Ids starting with "baseID20" are reported as "20": "baseID20_x" becomes "20", and other
        // ids go out unchanged as watermarkID.
        if (!TextUtils.isEmpty(baseId) && baseId.startsWith("baseID20")) {
            baseId = "20";
        }
        LogService logService = ServiceLocator.getInstance(LogService.class);
        logService.logEvent("workgroup_watermark_add_confirm_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", pageName)
                .put("fromPage", fromPage)
                .put("groupID", groupId)
                .put("baseID", waterMark.getBase_id())
                .put("watermarkID", baseId)
                .getJson());
    }

}
