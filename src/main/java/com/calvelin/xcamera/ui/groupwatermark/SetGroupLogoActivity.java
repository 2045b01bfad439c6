/*
 * Lets the user pick, style and save the logo of a watermark item that arrives as a
 * WatermarkItemWrapper extra, then hands the edited wrapper back as the activity result. onCreate
 * shows any logo URL the wrapper already has. choosePic fills filePath from LogoAddActivity, and
 * setPicStyle sends the current image with its scale and alpha to SetLogoStyleActivity, whose
 * answer onActivityResult stores. saveLogo either returns the wrapper at once (local use, or an
 * existing http URL) or calls uploadLogo, which uploads the file under group/logo/, asks the
 * repository to compress it and, on an accepted status, writes the public URL into the logo bean.
 * filePath, selectLogoUrl, logoScale and logoTransparent are the state these steps share, and each
 * RESULT_OK path puts the same wrapper under the "_watermark_item_wrapper" key.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import com.calvelin.xcamera.data.prefs.PrefsStore;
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
import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.ResultFragment;
import com.calvelin.android.framework.result.ActivityResult;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.oss.OssUploader;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.AnalyticsUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.functions.BiConsumer;

import java.io.File;

import xhey.com.common.utils.CommonUtils.DensityUtil;

public class SetGroupLogoActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    private RelativeLayout rlChoosePic;
    private RelativeLayout rlStyle;
    private AppCompatImageView ivContentLogo;
    private AppCompatButton abtLogoFinish;
    private WatermarkItemWrapper watermarkItemWrapper;
    /**
     * Logo size factor sent to SetLogoStyleActivity and written to the logo bean as a string. It
     * is replaced by the default scale when a new file is picked, and pinned to 1 when scale and
     * alpha are disabled.
     */
    private float logoScale = 0.3f;
    /**
     * Logo alpha, where 1.0 is fully opaque. It is written to the bean as text, so 1.0f becomes
     * "1.0".
     */
    private float logoTransparent = 1.0f;
    /**
     * Path of a logo file chosen in LogoAddActivity. When set, it takes priority over
     * selectLogoUrl in saveLogo and setPicStyle.
     */
    private String filePath;
    /**
     * Logo URL already present on the incoming wrapper, used when no new file has been picked.
     */
    private String selectLogoUrl;
    private GroupWatermarkRepository viewModel;

    /**
     * When true, saveLogo returns the edited wrapper without uploading anything, and analytics use
     * the "Self" event names.
     */
    private boolean forLocalUse = false;

    /**
     * When true, the style row is hidden and scale and alpha stay at 1.
     */
    private boolean forLocalLogoNoScaleAlpha = false;

    /**
     * Watermark id extra; it is used only to choose the analytics event name.
     */
    private String watermarkId;
    public static String LOGO_NO_SCALE_ALPHA = "_logo_no_scale_alpha";
    public static String WATER_MARK_ID = "water_mark_id";
    public static String LOGO_FOR_LOCAL_USE = "_logo_for_local_use";
    /**
     * Activity context kept for the uploader lookup in uploadLogo.
     */
    private Context context;
    public static final String CROP_URI_RESULT = "_crop_uri_result";
    public static final String CROP_PIC_URI = "_crop_pic_uri";
    public static final int REQUEST_PICK_IMAGE = 10011;
    private Uri pickedUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_logo);
        watermarkItemWrapper = getIntent().getParcelableExtra("_watermark_item_wrapper");
        forLocalUse = getIntent().getBooleanExtra(LOGO_FOR_LOCAL_USE, false);
        watermarkId = getIntent().getStringExtra(WATER_MARK_ID);
        forLocalLogoNoScaleAlpha = getIntent().getBooleanExtra(LOGO_NO_SCALE_ALPHA, false);
        context = this;
        viewModel = new GroupWatermarkRepository();
        // The wrapper is required. Without it the activity shows an error and closes before any
        // view is looked up or any listener is set.
        if (watermarkItemWrapper == null) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }
        ivBack = findViewById(R.id.ivBack);
        rlChoosePic = findViewById(R.id.rlChoosePic);
        rlStyle = findViewById(R.id.rlSetPicStyle);
        ivContentLogo = findViewById(R.id.ivContentLogo);
        abtLogoFinish = findViewById(R.id.abtLogoFinish);

        // Hiding the style row means setPicStyle can't be reached from the screen, so scale and
        // alpha are fixed at 1 for this mode.
        if (forLocalLogoNoScaleAlpha) {
            rlStyle.setVisibility(View.GONE);
            logoScale = 1f;
            logoTransparent = 1f;
        } else {
            rlStyle.setVisibility(View.VISIBLE);
        }

        // Each click handler runs its action first and then reports the click to the analytics
        // auto-track helper.
        ivBack.setOnClickListener(View -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(View);
        });
        rlChoosePic.setOnClickListener(View -> {
            choosePic();
            SensorsDataAutoTrackHelper.trackViewOnClick(View);
        });
        rlStyle.setOnClickListener(View -> {
            setPicStyle();
            SensorsDataAutoTrackHelper.trackViewOnClick(View);
        });
        // Tapping the preview image opens the picker too, the same as the choose-picture row.
        ivContentLogo.setOnClickListener(View -> {
            choosePic();
            SensorsDataAutoTrackHelper.trackViewOnClick(View);
        });
        abtLogoFinish.setOnClickListener(View -> {
            saveLogo();
            SensorsDataAutoTrackHelper.trackViewOnClick(View);
        });

        // An existing logo URL is kept in selectLogoUrl, so saving without picking a new file
        // reuses it; it is also loaded into the preview.
        if (watermarkItemWrapper.getLogoBean() != null && !TextUtils.isEmpty(watermarkItemWrapper.getLogoBean().getUrl())) {
            selectLogoUrl = watermarkItemWrapper.getLogoBean().getUrl();
            ServiceLocator.getInstance(IImageService.class).loadAsyncDefault(ivContentLogo.getContext(), watermarkItemWrapper.getLogoBean().getUrl(), new BiConsumer<Drawable, Throwable>() {
                @Override
                public void accept(Drawable drawable, Throwable throwable) throws Exception {
                    // A load error or a null drawable leaves the preview as it was.
                    if (throwable == null) {
                        if (drawable != null) {
                            int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
                            DebugLog.logWithCaller("seek", "===w===" + w + "===h==" + h);
                            // The preview is fitted into a 140 dp square while keeping its aspect
                            // ratio. With maxSize at 420 px, a 200x100 drawable gets multiple 2.1
                            // and becomes 420x210. A 100x400 drawable would first be 1680 px tall,
                            // so multiple becomes 1.05 and it ends up 105x420.
                            int maxSize = DensityUtil.dpToPx(ivContentLogo.getContext(), 140);
                            float multiple = maxSize * 1.0f / w;
                            float rh = multiple * h;
                            if (rh > maxSize) {
                                multiple = maxSize * 1.0f / h;
                            }
                            ivContentLogo.getLayoutParams().width = (int) (w * multiple);
                            ivContentLogo.getLayoutParams().height = (int) (h * multiple);
                            // Setting the same params object again makes the view request a new
                            // layout with the changed size.
                            ivContentLogo.setLayoutParams(ivContentLogo.getLayoutParams());
                            ivContentLogo.setImageDrawable(drawable);
                        }
                    }
                }
            });
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Decides how the chosen logo leaves this screen: returned locally, returned as an already
     * hosted http URL, or uploaded first.
     */
    private void saveLogo() {
        trackClick("save");

        // Nothing to save, because there is neither a picked file nor an existing URL, so the user
        // is asked to upload a picture.
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(selectLogoUrl)) {
            WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.upload_pic));
            return;
        }
        // 没有保存。调用activity去保存
        if (forLocalUse) {
            Intent intent = new Intent();
            intent.putExtra("_watermark_item_wrapper", watermarkItemWrapper);
            // Only a newly picked file changes the bean, and the local file path itself becomes
            // the logo URL. With only selectLogoUrl, the wrapper goes back as it is, apart from
            // any scale and alpha that onActivityResult already wrote.
            if (!TextUtils.isEmpty(filePath)) {
                if (watermarkItemWrapper.getLogoBean() != null) {
                    watermarkItemWrapper.getLogoBean().setSwitchStatus(true);
                    watermarkItemWrapper.getLogoBean().setUrl(filePath);
                    watermarkItemWrapper.getLogoBean().setAlpha(logoTransparent + "");
                    watermarkItemWrapper.getLogoBean().setScale(logoScale + "");
                }
                if (watermarkItemWrapper.getItemsBean() != null) {
                    watermarkItemWrapper.getItemsBean().setSwitchStatus(true);
                    watermarkItemWrapper.getItemsBean().setContent(getString(R.string.picture_upload));
                }
            }
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A picked file always wins over an existing URL and is uploaded.
        if (!TextUtils.isEmpty(filePath)) {
            uploadLogo(filePath);
        } else if (!TextUtils.isEmpty(selectLogoUrl)) {
            // 是外部传过来的URL，直接返回。不做，更改
            if (selectLogoUrl.startsWith("http")) {
                // An http URL is already hosted, so the wrapper is returned without an upload.
                // Only the switch, URL and alpha are set here; the scale stays whatever the bean
                // already holds.
                Intent intent = new Intent();
                if (watermarkItemWrapper.getLogoBean() != null) {
                    watermarkItemWrapper.getLogoBean().setSwitchStatus(true);
                    watermarkItemWrapper.getLogoBean().setUrl(selectLogoUrl);
                    watermarkItemWrapper.getLogoBean().setAlpha(logoTransparent + "");
                }
                if (watermarkItemWrapper.getItemsBean() != null) {
                    watermarkItemWrapper.getItemsBean().setSwitchStatus(true);
                    watermarkItemWrapper.getItemsBean().setContent(getString(R.string.picture_upload));
                }
                intent.putExtra("_watermark_item_wrapper", watermarkItemWrapper);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Any other non-empty value is treated as a local path and uploaded like a picked
                // file.
                uploadLogo(selectLogoUrl);
            }
        }
    }

    /**
     * Opens LogoAddActivity through a ResultFragment host; its result is delivered to the Consumer
     * passed alongside, not through this activity's request codes.
     */
    private void choosePic() {
        trackClick("choosePic");
        // 跳转到本地
        ResultFragment.Launcher.showResultFragment(this, new Function() {
            @Override
            public Object apply(Object o) {
                ResultFragment host = (ResultFragment) o;
                Intent i = new Intent();
                i.setClass(SetGroupLogoActivity.this, LogoAddActivity.class);
                i.putExtra("place", "logoUploadPage");
                host.startActivityForResult(i, 1200);
                return null;
            }
        }, new Consumer() {
            public void accept(Object res) {
                ActivityResult result = (ActivityResult) res;
                // filePath is assigned before the emptiness check, so an empty result also clears
                // any earlier pick.
                filePath = result.getData().getStringExtra("_select_logo_path");
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                // 显示上去
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    IImageService imageLoader = ServiceLocator.getInstance(IImageService.class);
                    imageLoader.loadAsyncDefault(ivContentLogo.getContext(), filePath, new BiConsumer<Drawable, Throwable>() {
                        @Override
                        public void accept(Drawable drawable, Throwable throwable) throws Exception {
                            if (throwable == null) {
                                if (drawable != null) {
                                    int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
                                    // Same 140 dp fit as in onCreate.
                                    int maxSize = DensityUtil.dpToPx(ivContentLogo.getContext(), 140);
                                    float multiple = maxSize * 1.0f / w;
                                    float rh = multiple * h;
                                    if (rh > maxSize) {
                                        multiple = maxSize * 1.0f / h;
                                    }
                                    ivContentLogo.getLayoutParams().width = (int) (w * multiple);
                                    ivContentLogo.getLayoutParams().height = (int) (h * multiple);
                                    ivContentLogo.setLayoutParams(ivContentLogo.getLayoutParams());
                                    ivContentLogo.setImageDrawable(drawable);
                                }
                            }
                        }
                    });
                    if (forLocalLogoNoScaleAlpha) {
                        logoScale = 1f;
                        logoTransparent = 1f;
                    } else {
                        logoScale = WaterMarkUtil.INSTANCE.defaultLogoScale();
                        logoTransparent = 1.0f;
                    }
                }
            }
        });
    }

    /**
     * Sends the current image with its scale and alpha to SetLogoStyleActivity. The answer arrives
     * in onActivityResult under request code 10014.
     */
    private void setPicStyle() {
        trackClick("setSizeTransparent");
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(selectLogoUrl)) {
            WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.upload_pic));
            return;
        }
        Intent intent = new Intent(getBaseContext(),
                SetLogoStyleActivity.class);
        // A picked file uses the in-memory values, which onActivityResult keeps up to date.
        if (!TextUtils.isEmpty(filePath)) {
            intent.putExtra("_logo_path_style", filePath);
            intent.putExtra("_logo_scale", logoScale);
            intent.putExtra("_logo_transparent", logoTransparent);
        } else if (!TextUtils.isEmpty(selectLogoUrl)) {
            intent.putExtra("_logo_path_style", selectLogoUrl);
            // For an existing URL the values come from the bean's strings. Float.valueOf throws on
            // null or bad text, so a missing or unparsable scale falls back to the default scale,
            // and alpha falls back to 1.0. With scale and alpha disabled, no values are sent at
            // all.
            if (!forLocalLogoNoScaleAlpha) {
                if (watermarkItemWrapper.getLogoBean() != null) {
                    float scale, alpha;
                    try {
                        scale = Float.valueOf(watermarkItemWrapper.getLogoBean().getScale());
                    } catch (Exception e) {
                        scale = WaterMarkUtil.INSTANCE.defaultLogoScale();
                    }
                    try {
                        alpha = Float.valueOf(watermarkItemWrapper.getLogoBean().getAlpha());
                    } catch (Exception e) {
                        alpha = 1.0f;
                    }
                    intent.putExtra("_logo_scale", scale);
                    intent.putExtra("_logo_transparent", alpha);
                } else {
                    intent.putExtra("_logo_scale", logoScale);
                    intent.putExtra("_logo_transparent", logoTransparent);
                }
            }
        }
        startActivityForResult(intent, 10014);
    }

    /**
     * Maps a click to an analytics event name. Local-use mode picks a "Self" name from the stored
     * watermark name. Otherwise a "Group" name is picked from watermarkId, or from the stored name
     * when that id is empty. For example, "20" gives "id20Group", while "30" sends nothing and
     * does not fall back to the stored name.
     */
    private void trackClick(String clickId) {
        if (forLocalUse) {
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
                AnalyticsUtil.trackLogoAction(clickId, "id10Self");
            } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) {
                AnalyticsUtil.trackLogoAction(clickId, "id20Self");
            } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46")) {
                AnalyticsUtil.trackLogoAction(clickId, "id46Self");
            }
        } else {
            if (!TextUtils.isEmpty(watermarkId)) {
                if (TextUtils.equals("10", watermarkId)) {
                    AnalyticsUtil.trackLogoAction(clickId, "id10Group");
                } else if (TextUtils.equals("20", watermarkId)) {
                    AnalyticsUtil.trackLogoAction(clickId, "id20Group");
                } else if (TextUtils.equals("46", watermarkId)) {
                    AnalyticsUtil.trackLogoAction(clickId, "id46Group");
                }
            } else {
                if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
                    AnalyticsUtil.trackLogoAction(clickId, "id10Group");
                } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building")) {
                    AnalyticsUtil.trackLogoAction(clickId, "id20Group");
                } else if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46")) {
                    AnalyticsUtil.trackLogoAction(clickId, "id46Group");
                }
            }
        }
    }

    /**
     * Stores the style chosen in SetLogoStyleActivity; cancelled results and other request codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10014) {
                // 保存设置logo大小样式的结果
                logoScale = data.getFloatExtra("_logo_scale", WaterMarkUtil.INSTANCE.defaultLogoScale());
                logoTransparent = data.getFloatExtra("_logo_transparent", 1.0f);
                // Writing the values back into the bean lets a later setPicStyle on an existing
                // URL start from them, and lets saveLogo return them without an upload.
                if (watermarkItemWrapper.getLogoBean() != null) {
                    watermarkItemWrapper.getLogoBean().setScale(logoScale + "");
                    watermarkItemWrapper.getLogoBean().setAlpha(logoTransparent + "");
                }
            }
        }
    }

    private void uploadLogo(String path) {
        showLoading();
        // This one key ties the uploaded object, compressLogo and the final URL together. Build
        // it once per upload.
        String logoQiniuPath = OssUploadManager.generateObjectKeyFromPath(path);

        // The finish button stays unclickable until the upload fails or its compress status
        // arrives, so taps meanwhile start no second upload.
        abtLogoFinish.setClickable(false);
        // The uploader is obtained asynchronously, and the upload starts only inside this
        // callback.
        OssUploadManager.getUploader(context, o -> uploadLogoToOss(logoQiniuPath, path, o));
    }

    private void uploadLogoToOss(String logoQiniuPath, String path, OssUploader o) {
        // The object is stored as "group/logo/" plus the key, the same path JPG_URL later uses to
        // build the public URL, so both must use the identical key.
        o.uploadFileAsync("group/logo/" + logoQiniuPath, path, new OSSCompletedCallback() {
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The repository is asked to compress the stored object only after a successful
                // upload; the status it returns decides the outcome.
                viewModel.compressLogo(logoQiniuPath, status -> handleUploadStatus(logoQiniuPath, path, status));
            }

            private void handleUploadStatus(String key, String image, Status status) {
                // Loading and the button are restored first, so every status, including null,
                // leaves the screen usable again.
                dismissLoading();
                abtLogoFinish.setClickable(true);
                if (status == null) {
                    ToastUtils.showToastResId(R.string.data_error);
                    return;
                }
                // Status 0 and -26 are both treated as success.
                if (status.getStatus() == 0 || status.getStatus() == -26) {
                    Intent intent = new Intent();
                    if (watermarkItemWrapper.getLogoBean() != null) {
                        watermarkItemWrapper.getLogoBean().setSwitchStatus(true);
                        // JPG_URL joins the bucket URL string resource and the key. A bucket URL
                        // ending in "/" plus key "abc.jpg" gives that bucket URL followed by
                        // "group/logo/abc.jpg".
                        watermarkItemWrapper.getLogoBean().setUrl(String.format(JPG_URL, getString(R.string.oss_bucket_url), key));
                        watermarkItemWrapper.getLogoBean().setAlpha(logoTransparent + "");
                        watermarkItemWrapper.getLogoBean().setScale(logoScale + "");
                    }
                    if (watermarkItemWrapper.getItemsBean() != null) {
                        watermarkItemWrapper.getItemsBean().setSwitchStatus(true);
                        watermarkItemWrapper.getItemsBean().setContent(getString(R.string.picture_upload));
                    }
                    intent.putExtra("_watermark_item_wrapper", watermarkItemWrapper);
                    setResult(RESULT_OK, intent);
                    // The local source file is deleted once it is uploaded; a failed delete is
                    // ignored and does not block the result.
                    try {
                        if (new File(image).exists()) {
                            new File(image).delete();
                        }
                    } catch (Exception e) {

                    }
                    finish();
                } else if (status.getStatus() == -25) {
                    // -25 文件不存在
                    ToastUtils.showToast("文件不存在");
                } else {
                    ToastUtils.showToastResId(R.string.data_error);
                }
            }

            // On a network or service failure the wrapper is left unchanged, and the re-enabled
            // finish button lets the user try again.
            public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                dismissLoading();
                ToastUtils.showToast(getString(R.string.network_error_tips));
                abtLogoFinish.setClickable(true);
            }
        });
    }

    /**
     * The bucket URL comes first, then the key, with a group/logo/ prefix that matches the upload
     * path in uploadLogoToOss.
     */
    public static final String JPG_URL = "%sgroup/logo/%s";
}
