/*
 * Lets the user choose a logo or background image for one watermark item, preview it, optionally
 * tune its scale and transparency, and return the updated item to the caller. onCreate reads the
 * item wrapper and flags from the intent and previews any existing remote logo. Picks arrive
 * through LogoAddActivity, a 2:1 crop or a gallery-then-crop chain, and all of them end in
 * showPickedLogo. saveLogo then either returns the local path directly, returns an existing http
 * URL, or uploads the file and returns the formatted remote URL. The shared fields localLogoPath,
 * logoUrl, logoScale and logoTransparency, plus the logo bean edited in place, carry state between
 * these steps.
 */
package com.calvelin.xcamera.puzzle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.ResultFragment;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.result.ActivityResult;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.data.model.bean.logo.LogoItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.oss.OssUploader;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.crop.CropImageViewActivity;
import com.calvelin.xcamera.ui.crop.core.CropImageView;
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkRepository;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;
import com.calvelin.xcamera.ui.watermark.logo.LogoChooseDialog;
import com.calvelin.xcamera.ui.watermark.logo.LogoParam;
import com.calvelin.xcamera.ui.workgroup.ItemAction;
import com.calvelin.xcamera.ui.workgroup.ItemActionListener;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.ImagePicker;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.abtest.AbTestConfig;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;

import kotlin.Unit;
import xhey.com.common.utils.FileProxy;
import xhey.com.common.utils.CommonUtils.DensityUtil;
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil;
public class OldSetLogoActivity extends BaseActivity {
    /**
     * Default scale before any pick. showPickedLogo, onActivityResult and the noScaleAlpha branch
     * in onCreate all overwrite it.
     */
    private float logoScale = 0.3f;
    private float logoTransparency = 1.0f;
    private Context context;
    /**
     * When true, saveLogo hands the local file path straight back and never uploads.
     */
    private boolean forLocalUse = false;
    private boolean noScaleAlpha = false;
    /**
     * localLogoPath is set by showPickedLogo, and logoUrl by onCreate from the existing bean.
     * openLogoStyle and saveLogo check the local path first, so a fresh pick wins over the stored
     * URL.
     */
    private String localLogoPath, logoUrl;
    /**
     * The %s is filled with the object key after a successful upload in handleUploadStatus.
     */
    public static final String JPG_URL = "https://logo-cloud.example/group/logo/%s";
    private GroupWatermarkRepository groupWatermarkManager;
    private String groupWatermarkId;

    public static final int REQUEST_PICK_IMAGE = 10011;
    public static String LOGO_FOR_LOCAL_USE = "_logo_for_local_use"; //本地使用Logo/背景图
    public static String LOGO_NO_SCALE_ALPHA = "_logo_no_scale_alpha"; //不需要设置比例和透明度
    public static String WATER_MARK_ID = "water_mark_id"; //水印id
    private WatermarkItemWrapper watermarkItem;
    private AppCompatTextView chooseTipView;

    //需要传递的参数
    public static final String CROP_PIC_URI = "_crop_pic_uri";
    public static final String CROP_URI_RESULT = "_crop_uri_result";

    private AppCompatImageView backButton;
    private RelativeLayout choosePicLayout;
    private RelativeLayout stylePanel;
    private AppCompatImageView logoImage;
    private AppCompatButton saveButton;
    private Uri pickedUri = null;
    private LogoChooseDialog logoChooseMenu;

    /**
     * isBackgroundIcon treats only 300 as a background. When the extra is missing, the default 120
     * selects the logo path.
     */
    private long iconItemId; //Logo/背景图ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_logo);
        watermarkItem = getIntent().getParcelableExtra("_watermark_item_wrapper");
        forLocalUse = getIntent().getBooleanExtra(LOGO_FOR_LOCAL_USE, false);
        groupWatermarkId = getIntent().getStringExtra(WATER_MARK_ID);
        noScaleAlpha = getIntent().getBooleanExtra(LOGO_NO_SCALE_ALPHA, false);
        iconItemId = getIntent().getLongExtra("key_icon_item_id", 120L);
        context = this;
        groupWatermarkManager = new GroupWatermarkRepository();

        // The return after finish is required because every later step dereferences watermarkItem.
        if (watermarkItem == null) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }
        backButton = findViewById(R.id.ivBack);
        choosePicLayout = findViewById(R.id.rlChoosePic);
        stylePanel = findViewById(R.id.rlSetPicStyle);
        logoImage = findViewById(R.id.image);
        saveButton = findViewById(R.id.btnSave);
        chooseTipView = findViewById(R.id.chooseTip);
        AppCompatTextView tvTitle = findViewById(xhey.com.share.R.id.tv_title);
        // Only the background case changes the title. A logo keeps the title set by the layout.
        if (isBackgroundIcon(iconItemId)) {
            tvTitle.setText(R.string.background_img);
            chooseTipView.setText(R.string.click_choose_background_jpg);
        } else {
            chooseTipView.setText(R.string.click_choose_logo_jpg);
        }
        //如果不需要比例和透明度,隐藏样式设置
        if (noScaleAlpha) {
            stylePanel.setVisibility(View.GONE);
            logoScale = 1.0f;
            logoTransparency = 1.0f;
        } else {
            stylePanel.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(v -> onBackClick(v));
        choosePicLayout.setOnClickListener(v -> onChoosePicClick(v));
        stylePanel.setOnClickListener(v -> onStyleClick(v));
        logoImage.setOnClickListener(v -> onLogoClick(v));
        saveButton.setOnClickListener(v -> onSaveClick(v));
        // Setting logoUrl lets style and save work on an already stored logo without a new pick.
        if (watermarkItem.getLogoBean() != null && !TextUtils.isEmpty(watermarkItem.getLogoBean().getUrl())) {
            logoUrl = watermarkItem.getLogoBean().getUrl();
            IImageService instance = ServiceLocator.getInstance(IImageService.class);
            instance.loadInto(logoImage, watermarkItem.getLogoBean().getUrl(), new BiConsumer<Drawable, Throwable>() {
                @Override
                public void accept(Drawable drawable, Throwable throwable) throws Exception {
                    onLogoLoaded(drawable, throwable);
                }

                public void onLogoLoaded(Drawable d, Throwable e) throws Exception {
                    if (e != null || d == null) return;
                    int w = d.getIntrinsicWidth();
                    int h = d.getIntrinsicHeight();
                    DebugLog.logWithCaller("seek", "===w===" + w + "===h==" + h);
                    // The image is fitted into an nW by nW box. For example, with nW=420 and a
                    // 400x200 image, ratio=1.05 and the height 210 fits, giving 420x210. A 200x400
                    // image first gets ratio 2.1, its height 840 exceeds 420, so ratio becomes
                    // 1.05 and the result is 210x420.
                    float nW = calcLogoDisplayWidth(w, h);
                    //根据比例和宽度重新计算高度
                    float ratio = nW / w;
                    if (ratio * h > nW) {
                        ratio = nW / h;
                    }
                    // The int cast truncates, so the result can be a pixel short of nW.
                    logoImage.getLayoutParams().width = (int) (w * ratio);
                    logoImage.getLayoutParams().height = (int) (h * ratio);
                    // Passing the same params object back to setLayoutParams is what makes the
                    // view lay out again with the new size.
                    logoImage.setLayoutParams(logoImage.getLayoutParams());
                    logoImage.setImageDrawable(d);
                }
            });
        }
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onChoosePicClick(View view) {
        choosePicture();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onStyleClick(View view) {
        openLogoStyle();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLogoClick(View view) {
        choosePicture();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        saveLogo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * When the A/B flag is on, a chooser sheet routes through onMenuAction. Otherwise the picker
     * opens at once, and its result goes to onLogoSelected.
     */
    private void choosePicture() {//choosePic
        trackLogoEvent("choosePic");
        if (AbTestConfig.Companion.getShowAddLogoPage()) {
            UiUtils.showBottomSheetConfigured(this, LogoChooseDialog.class, "LogoChooseMenu", dialog -> bindLogoChooser(this::onMenuAction, dialog));
        } else {
            ResultFragment.Launcher.showResultFragment(this, fragment -> {
                openLogoPicker("");
                return null;
            }, this::onLogoSelected);
        }
    }

    /**
     * SEARCH opens the same picker with the "_search_logo" source. GALLERY starts the gallery,
     * handlePickedImage, crop, onCropResult chain. Any other action is ignored.
     */
    private void onMenuAction(String ext, ItemAction action) {
        if (action == ItemAction.SEARCH) {
            openLogoPicker("_search_logo");
            return;
        }
        if (action == ItemAction.GALLERY) {
            ResultFragment.Launcher.showResultFragment(this, this::openGallery, activityResult -> handlePickedImage(this, activityResult));
        }
    }

    /**
     * Returns null where the Kotlin launcher expects a Unit-returning callback. The pick result
     * goes back through the fragment, not the activity.
     */
    private Unit openGallery(ResultFragment fragment) {
        startImagePickIntent(fragment);
        return null;
    }

    /**
     * A cancelled or empty gallery result stops the chain silently, before any crop is started.
     */
    private void handlePickedImage(FragmentActivity activity, ActivityResult result) {
        if (result.getData() == null) return;
        Uri uri = result.getData().getData();
        if (uri == null) return;
        ResultFragment.Launcher.showResultFragment(this, fragment -> launchCropFromUri(activity, uri, fragment), this::onCropResult);
    }

    private Unit launchCropFromUri(FragmentActivity activity, Uri uri, ResultFragment fragment) {
        launchCropActivity(activity, fragment, uri, new LogoItem());
        return null;
    }

    /**
     * The crop screen returns "_crop_uri_result", but onLogoSelected reads only
     * "_select_logo_path". Copying the value across lets both paths share one handler. If the crop
     * path is empty, showPickedLogo receives null and just clears localLogoPath.
     */
    private void onCropResult(ActivityResult result) {
        if (result.getData() == null) return;
        String filePath = result.getData().getStringExtra("_crop_uri_result");
        if (!TextUtils.isEmpty(filePath)) {
            result.getData().putExtra("_select_logo_path", filePath);
        }
        onLogoSelected(result);
    }

    private void bindLogoChooser(ItemActionListener<String> listener, LogoChooseDialog dialog) {
        dialog.setItemListener(listener);
        // The reference is kept so showPickedLogo can dismiss the menu once an image is
        // chosen.
        logoChooseMenu = dialog;
    }

    /**
     * For a background, the image is picked and cropped at 2:1 and the crop path goes straight to
     * showPickedLogo; source is not used there. For a logo, LogoAddActivity opens, with "from"
     * added only when source is non-empty.
     */
    private void openLogoPicker(String source) {
        if (isBackgroundIcon(iconItemId)) {
            ImagePicker.Companion.pickAndCrop(this, result -> {
                if (result != null && result.getData() != null) {
                    showPickedLogo(result.getData().getStringExtra("_crop_uri_result"));
                }
            }, CropImageView.CropMode.RATIO_2_1, "");
        } else {
            ResultFragment.Launcher.showResultFragment(this, fragment -> {
                Intent intent = new Intent();
                intent.setClass(OldSetLogoActivity.this, LogoAddActivity.class);
                if (!TextUtils.isEmpty(source)) {
                    intent.putExtra("from", source);
                }
                intent.putExtra("place", "logoUploadPage");
                fragment.startActivityForResult(intent, LogoAddActivity.SELECT_LOGO_PATH_CODE);
                return null;
            }, this::onLogoSelected);
        }
    }

    private void onLogoSelected(ActivityResult result) {
        if (result.getData() == null) return;
        showPickedLogo(result.getData().getStringExtra("_select_logo_path"));
    }

    /**
     * w and h are not used. The box width depends only on whether the item is a background, and is
     * 140dp otherwise.
     */
    private float calcLogoDisplayWidth(int w, int h) {
        float newW;
        if (isBackgroundIcon(iconItemId)) {
            // Background width is the screen width minus a margin on each side, whatever the
            // image's own width. A wide background is therefore shrunk to fit, and the fit step
            // below only limits the height.
            newW = DeviceInfoUtil.getScreenWidth(this) - UiUtils.getDimensionPx(R.dimen.dp_16) * 2;
        } else {
            newW = DensityUtil.dpToPx(logoImage.getContext(), 140.0f) * 1.0f;
        }
        return newW;
    }

    /**
     * localLogoPath is assigned before the empty check, so an empty result also clears an earlier
     * local pick. The menu is dismissed only for a non-empty path.
     */
    private void showPickedLogo(String path) {
        localLogoPath = path;
        if (TextUtils.isEmpty(path)) return;
        if (logoChooseMenu != null) {
            logoChooseMenu.dismiss();
        }
        // If the file is missing, the path stays in localLogoPath but the preview and the scale
        // values are left unchanged.
        if (!TextUtils.isEmpty(localLogoPath) && new FileProxy(localLogoPath).exists()) {
            IImageService instance = ServiceLocator.getInstance(IImageService.class);
            instance.loadInto(logoImage, localLogoPath, new BiConsumer<Drawable, Throwable>() {
                @Override
                public void accept(Drawable drawable, Throwable throwable) throws Exception {
                    onLogoLoaded(drawable, throwable);
                }

                public void onLogoLoaded(Drawable d, Throwable e) throws Exception {
                    if (e != null || d == null) return;
                    int w = d.getIntrinsicWidth();
                    int h = d.getIntrinsicHeight();

                    float nW = calcLogoDisplayWidth(w, h);
                    //根据比例和宽度重新计算高度
                    float ratio = nW / w;
                    if (ratio * h > nW) {
                        ratio = nW / h;
                    }
                    logoImage.getLayoutParams().width = (int) (w * ratio);
                    logoImage.getLayoutParams().height = (int) (h * ratio);
                    logoImage.setLayoutParams(logoImage.getLayoutParams());
                    logoImage.setImageDrawable(d);
                }
            });

            // A new image resets the scale to the default watermark ratio, or to 1.0 with
            // noScaleAlpha, and the transparency to 1.0. Values from an earlier style visit are
            // dropped.
            if (noScaleAlpha) {
                logoScale = 1.0f;
                logoTransparency = 1.0f;
            } else {
                logoScale = WaterMarkUtil.getWaterMarkRatio();
                logoTransparency = 1.0f;
            }
        }
    }

    /**
     * Requires some image first, and shows a dialog otherwise. A local pick sends the current
     * fields. A remote URL sends the bean's stored scale and alpha strings.
     */
    private void openLogoStyle() {
        trackLogoEvent("setSizeTransparent");
        if (TextUtils.isEmpty(localLogoPath) && TextUtils.isEmpty(logoUrl)) {
            WorkGroupManager.getInstance().showOkDialog(this, getString(R.string.upload_pic));
            return;
        }
        Intent intent = new Intent(getBaseContext(), OldSetLogoStyleActivity.class);
        if (!TextUtils.isEmpty(localLogoPath)) {
            intent.putExtra("_logo_path_style", localLogoPath);
            intent.putExtra("_logo_scale", logoScale);
            intent.putExtra("_logo_transparent", logoTransparency);
        } else if (!TextUtils.isEmpty(logoUrl)) {
            intent.putExtra("_logo_path_style", logoUrl);
            // With noScaleAlpha and a remote URL, no scale or transparency extras are sent at all.
            if (!noScaleAlpha) {
                if (watermarkItem.getLogoBean() != null) {
                    float scale;
                    // Float.valueOf throws for a null or non-numeric string, and the catch falls
                    // back to the default ratio. For example, a scale of "abc" yields
                    // WaterMarkUtil.getWaterMarkRatio().
                    try {
                        scale = Float.valueOf(watermarkItem.getLogoBean().getScale());
                    } catch (Exception e) {
                        scale = WaterMarkUtil.getWaterMarkRatio();
                    }
                    float transparency;
                    try {
                        transparency = Float.valueOf(watermarkItem.getLogoBean().getAlpha());
                    } catch (Exception e) {
                        transparency = 1.0f;
                    }
                    intent.putExtra("_logo_scale", scale);
                    intent.putExtra("_logo_transparent", transparency);
                } else {
                    intent.putExtra("_logo_scale", logoScale);
                    intent.putExtra("_logo_transparent", logoTransparency);
                }
            }
        }
        // The result comes back to onActivityResult under request code 10014.
        startActivityForResult(intent, 10014);
    }

    /**
     * Picks the event tag from three sources in turn: the stored watermark name for local use,
     * then the group id, then the stored name again with a Group suffix. For example, forLocalUse
     * false with id "20" reports "id20Group". Names or ids outside the three listed cases report
     * nothing.
     */
    private void trackLogoEvent(String event) {
        if (forLocalUse) {
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
                EventReporter.reportEmptyPair(event, "id10Self");
            } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) {
                EventReporter.reportEmptyPair(event, "id20Self");
            } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46")) {
                EventReporter.reportEmptyPair(event, "id46Self");
            }
        } else if (!TextUtils.isEmpty(groupWatermarkId)) {
            if (TextUtils.equals("10", groupWatermarkId)) {
                EventReporter.reportEmptyPair(event, "id10Group");
            } else if (TextUtils.equals("20", groupWatermarkId)) {
                EventReporter.reportEmptyPair(event, "id20Group");
            } else if (TextUtils.equals("46", groupWatermarkId)) {
                EventReporter.reportEmptyPair(event, "id46Group");
            }
        } else {
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
                EventReporter.reportEmptyPair(event, "id10Group");
            } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) {
                EventReporter.reportEmptyPair(event, "id20Group");
            } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46")) {
                EventReporter.reportEmptyPair(event, "id46Group");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK proceeds, so data is used below without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 10014 is the style screen started in openLogoStyle. Writing the values back
        // into the bean lets a later style visit for a remote logo read them again.
        if (requestCode == 10014) {
            // Missing extras fall back to the default ratio and to full opacity.
            logoScale = data.getFloatExtra("_logo_scale", WaterMarkUtil.getWaterMarkRatio());
            logoTransparency = data.getFloatExtra("_logo_transparent", 1.0f);
            if (watermarkItem.getLogoBean() != null) {
                watermarkItem.getLogoBean().setScale(logoScale + "");
                watermarkItem.getLogoBean().setAlpha(logoTransparency + "");
            }
        }
    }

    private void saveLogo() {
        trackLogoEvent("save");
        if (TextUtils.isEmpty(localLogoPath) && TextUtils.isEmpty(logoUrl)) {
            WorkGroupManager.getInstance().showOkDialog(this, getString(R.string.upload_pic));
            return;
        }

        // Local use finishes without uploading. The bean is marked on and given the local path
        // only when a new file was picked. With only logoUrl set, the wrapper is returned as it
        // came in.
        if (forLocalUse) {
            Intent data = new Intent();
            data.putExtra("_watermark_item_wrapper", watermarkItem);
            if (!TextUtils.isEmpty(localLogoPath)) {
                if (watermarkItem.getLogoBean() != null) {
                    watermarkItem.getLogoBean().setSwitchStatus(true);
                    watermarkItem.getLogoBean().setUrl(localLogoPath);
                    watermarkItem.getLogoBean().setAlpha(logoTransparency + "");
                    watermarkItem.getLogoBean().setScale(logoScale + "");
                }
                if (watermarkItem.getItemsBean() != null) {
                    watermarkItem.getItemsBean().setSwitchStatus(true);
                    watermarkItem.getItemsBean().setContent(getString(R.string.picture_upload));
                }
            }
            data.putExtra("key_icon_item_id", iconItemId);
            setResult(RESULT_OK, data);
            finish();
        } else {
            if (!TextUtils.isEmpty(localLogoPath)) {
                uploadLogo(localLogoPath);
            } else if (!TextUtils.isEmpty(logoUrl)) {
                // A URL starting with http is already remote and is returned as is. Only alpha is
                // written here, and scale keeps whatever onActivityResult last stored in the bean.
                if (logoUrl.startsWith("http")) {
                    Intent data = new Intent();
                    if (watermarkItem.getLogoBean() != null) {
                        watermarkItem.getLogoBean().setSwitchStatus(true);
                        watermarkItem.getLogoBean().setUrl(logoUrl);
                        watermarkItem.getLogoBean().setAlpha(logoTransparency + "");
                    }
                    if (watermarkItem.getItemsBean() != null) {
                        watermarkItem.getItemsBean().setSwitchStatus(true);
                        watermarkItem.getItemsBean().setContent(getString(R.string.picture_upload));
                    }
                    data.putExtra("_watermark_item_wrapper", watermarkItem);
                    data.putExtra("key_icon_item_id", iconItemId);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // A stored URL that doesn't start with http is handled as a local path and
                    // uploaded.
                    uploadLogo(logoUrl);
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, so a non-http logoUrl can be uploaded
     * through this method too. The save button stays disabled until the upload callback re-enables
     * it.
     */
    private void uploadLogo(String localLogoPath) {
        showLoading();
        final String id = OssUploadManager.generateObjectKeyFromPath(localLogoPath);
        saveButton.setClickable(false);

        // The uploader arrives asynchronously, and the upload starts only inside this callback.
        OssUploadManager.getUploader(context, uploader -> {
            uploadLogoFile(id, localLogoPath, uploader);

        });
    }

    private void uploadLogoFile(final String fileName, final String localPath, OssUploader uploader) {
        // The object is stored under the group/logo/ prefix, the same path that JPG_URL formats
        // with fileName on success.
        uploader.uploadFileAsync("group/logo/" + fileName, localPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // After the upload succeeds, compressLogo runs for the same key. Loading is
                // dismissed only when its status arrives.
                groupWatermarkManager.compressLogo(fileName, status -> handleUploadStatus(fileName, localPath, status));
            }

            private void handleUploadStatus(String fileName, String localPath, Status status) {
                dismissLoading();
                saveButton.setClickable(true);
                // Status 0 and -26 both count as success, and -25 shows a file-missing toast. A
                // null status or any other code shows the generic data error, and the screen stays
                // open so the user can retry.
                if (status == null) {
                    ToastUtils.showToastResId(R.string.data_error);
                } else if (status.getStatus() == 0 || status.getStatus() == -26) {
                    Intent data = new Intent();
                    if (watermarkItem.getLogoBean() != null) {
                        watermarkItem.getLogoBean().setSwitchStatus(true);
                        watermarkItem.getLogoBean().setUrl(String.format(JPG_URL, fileName));
                        watermarkItem.getLogoBean().setAlpha(logoTransparency + "");
                    }
                    if (watermarkItem.getItemsBean() != null) {
                        watermarkItem.getItemsBean().setSwitchStatus(true);
                        watermarkItem.getItemsBean().setContent(getString(R.string.picture_upload));
                    }
                    data.putExtra("_watermark_item_wrapper", watermarkItem);
                    data.putExtra("key_icon_item_id", iconItemId);
                    setResult(RESULT_OK, data);
                    // The uploaded local file is deleted after the result is set. Any exception is
                    // swallowed so that finish still runs.
                    try {
                        if (new FileProxy(localPath).exists()) {
                            new FileProxy(localPath).delete();
                        }
                    } catch (Exception e) {
                    }
                    finish();
                } else if (status.getStatus() == -25) {
                    ToastUtils.showCustomToast("文件不存在");
                } else {
                    ToastUtils.showToastResId(R.string.data_error);
                }
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed upload re-enables saving. No retry happens automatically, and the bean
                // is left unchanged.
                dismissLoading();
                ToastUtils.showCustomToast(getString(R.string.network_error_tips));
                saveButton.setClickable(true);
            }
        });
    }

    private void startImagePickIntent(ResultFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png", "image/webp"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void launchCropActivity(FragmentActivity activity, ResultFragment fragment, Uri sourceUri, LogoItem logoItem) {
        if (activity == null) {
            return;
        }
        // A GIF is rejected with a toast, and no crop activity starts, so onCropResult is never
        // called for it.
        if (TextUtils.equals("image/gif", FileUtil.getMimeType(sourceUri))) {
            ToastUtils.showToastResId(R.string.not_support_format);
        } else {
            Intent intent = new Intent(activity, CropImageViewActivity.class);
            intent.putExtra(CROP_PIC_URI, sourceUri);
            intent.putExtra("_source_from", "fromLogoSearch");
            LogoParam logoParam = new LogoParam(logoItem, new ArrayList<>());
            intent.putExtra("searchLogoParam", logoParam);
            // The crop output comes back through the launcher to onCropResult, whatever the
            // request code.
            fragment.startActivityForResult(intent, 1201);
        }
    }

    /**
     * Only item id 300 selects the background layout, the 2:1 crop and the screen-width preview.
     */
    private boolean isBackgroundIcon(long itemId) {
        return itemId == 300L;
    }

}
