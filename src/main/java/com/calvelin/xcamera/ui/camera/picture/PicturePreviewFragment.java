/*
 * Runs the camera preview screen and handles taking a picture with watermarks. On view creation it
 * sizes the preview to 4:3 from the screen width, opens the camera whose id is stored in
 * PrefsStore, and wires the gesture view for focus, zoom and swipes. Button clicks arrive through
 * the BaseActionCallback built in getBindingVariable. A shutter press snapshots the watermark
 * view, places it (plus an optional default mark) as WaterMark objects and calls takePicture; the
 * camera later reports back through onSaveSuccess or onSaveFailed, which both end in
 * resetAfterSave. Flash, camera id, rotation and location-tip state are shared between
 * PicturePreviewViewModel LiveData and PrefsStore.
 */
package com.calvelin.xcamera.ui.camera.picture;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.camera.CameraCallback;
import com.calvelin.xcamera.camera.CameraGestureCaptureView;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.databinding.FragmentPicturePreviewBinding;
import com.calvelin.xcamera.ui.localpreview.LocalPicPreviewFragment;
import com.calvelin.xcamera.ui.setting.AboutUsFragment;
import com.calvelin.xcamera.ui.setting.SettingFragment;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.util.BundleArgs;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.PermissionPageManager;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import io.reactivex.Single;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import xhey.com.common.utils.CommonUtils;
import xhey.com.common.util.SettingsHolder;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;

public class PicturePreviewFragment extends BindingViewModelFragment<FragmentPicturePreviewBinding, PicturePreviewViewModel> implements CameraCallback {
    private static final String logTag = "PicturePreviewFragment";
    /**
     * Bottom panel height in dp, written by adjustPreviewLayout; it is static, so the last created
     * instance's value is the one every reader sees.
     */
    public static int previewHeightDp;
    /**
     * 微信分享
     */
    private Observer<ShareInfo> shareInfoObserver = shareInfo -> shareToWeixin(shareInfo);


    /**
     * 接收滤镜Bitmap
     */
    private Observer<Bitmap> bitmapObserver = new Observer<Bitmap>() {
        // Receives each bitmap that loadFilterBitmap (called from applyFilter) posts to the view
        // model's filter LiveData.
        @Override
        public void onChanged(@Nullable Bitmap bitmap) {
            showBitmap(bitmap);
        }

        public void showBitmap(@Nullable Bitmap bitmap) {
            // A null value leaves the current filter on the camera view unchanged.
            if (bitmap == null) {
                return;
            }

            binding.cameraView.setFilter(bitmap, 512, 512);
        }

    };

    @Override
    protected boolean usesPermissions() {
        return true;
    }

    public boolean isRootPage() {
        return true;
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return PicturePreviewViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_preview;
    }

    /**
     * 实例化ViewModel
     *
     * @return the viewmodel
     */
    @Override
    protected BaseViewModel createViewModel() {
        return new PicturePreviewViewModel();
    }

    /**
     * Both observers are registered with the fragment itself as lifecycle owner, not the view, so
     * they stay active from here until onDestroy rather than being tied to each view recreation.
     */
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are loaded before any view model call, so the calls below see the stored
        // values.
        SettingsHolder.getInstance().load();
        ((PicturePreviewViewModel)viewModel).getFilterBitmap().observe(this, bitmapObserver);
        viewModel.checkVersionUpdate(getActivity());
        viewModel.refreshDateTime();
        ((PicturePreviewViewModel)viewModel).requestLocationInfo().observe(this, shareInfoObserver);
    }

    /**
     * Steps run in order: the layout is sized first, then the current display rotation is stored
     * in PrefsStore before setupCamera opens the camera, and finally the current network state is
     * pushed once so the location tip is correct on first display.
     */
    @Override
    public void onViewCreated( @NonNull View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustPreviewLayout();
        applyBoldTypeface();
        initEmpty();
        PrefsStore.setDisplayRotation(getActivity().getWindowManager().getDefaultDisplay().getRotation());
        setupCamera();
        onNetworkStateChanged(CommonUtils.NetworkUtils2.isNetworkAvailable(getActivity()));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

   /**
     * 恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        checkLocationState();
        binding.cameraView.onResume();
        viewModel.refresh(false);
    }

    /**
     * 停止
     */
    @Override
    public void onPause() {
        // The preview is stopped on the camera object before the view itself is paused.
        super.onPause();
        binding.cameraView.getCamera().stopPreview();
        binding.cameraView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 微信分享
     *
     * @param shareInfo
     */
    private void shareToWeixin(ShareInfo shareInfo) {
        // The emitted ShareInfo only gates the call; the share itself is driven by the view model.
        if (shareInfo == null) {
            return;
        }
        viewModel.share(SocialApi.get(TodayApplication.appContext), getActivity(), PlatformType.WEIXIN);
    }

    /**
     * 加粗字体
     */
    private void applyBoldTypeface() {
        binding.textLayout.primaryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.textLayout.secondaryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.textLayout.tertiaryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 调整预览尺寸
     */
    private void adjustPreviewLayout() {
        // With no attached activity the layout keeps its XML sizes and previewHeightDp is not
        // updated.
        if (getActivity() == null) {
            return;
        }

        int height = CommonUtils.DeviceInfoUtil.getScreenHeight(getActivity());
        // Only when the notch type is 52 is the navigation bar height kept as part of the usable
        // height.
        if (ScreenUtil.getNotchType() != 52) {
            height -= CameraUtils.getNavigationBarHeight(getResources(), getActivity().getWindowManager().getDefaultDisplay());
        }

        int width = CommonUtils.DeviceInfoUtil.getScreenWidth(getActivity());

        ViewGroup.LayoutParams pl = binding.previewContainer.getLayoutParams();
        float previewHeight = width / 3f * 4f;
        pl.height = (int) previewHeight;
        pl.width = width;

        binding.previewContainer.setLayoutParams(pl);

        ViewGroup.LayoutParams sl = binding.bottomPanel.getLayoutParams();
        sl.height = (int) (height - previewHeight);
        sl.width = width;

        binding.bottomPanel.setLayoutParams(sl);
        binding.bottomPanel.setBackgroundColor(ContextCompat.getColor(TodayApplication.appContext, R.color.white));

        previewHeightDp = (int) (sl.height / getContext().getResources().getDisplayMetrics().density);
     }

    /**
     * apply the filter.
     * @param filterInfo the filter to apply
     */
    public void applyFilter(FilterInfo filterInfo) {
        if (TextUtils.isEmpty(filterInfo.path)){
            return;
        }

        viewModel.loadFilterBitmap(filterInfo);
    }


    /**
     * change and update rotated
     *
     * @param rotation, the camera rotation degrees.
     */
    public void setRotation(int rotation) {
        if (viewModel == null) {
            return;
        }

        ((PicturePreviewViewModel)viewModel).getSelectedIndex().setValue(rotation);
    }

    /**
     *  UI core behaviour
     *   滤镜
     *   水印
     *   拍照
     *   摄像头
     *   闪光灯
     *   设置
     *   菜单
     */
    @Override
    protected BaseActionCallback getBindingVariable() {
        return new BaseActionCallback() {
            @Override
            public void onFilterClick() {
                if (CommonUtils.ClickGuard.isFastClick()) {
                    return;
                }

                openWatermarkEdit();
            }

            @Override
            public void onWatermarkGuideClick() {
                if (CommonUtils.ClickGuard.isFastClick()) {
                    return;
                }
                ToastUtils.showText(getString(R.string.analyze_watermark_self));
                openWatermarkPreview();
            }

            @Override
            public void onWatermarkButtonClick() {
                if (CommonUtils.ClickGuard.isFastClick()) {
                    return;
                }

                ToastUtils.showText(getString(R.string.analyze_watermark_btn));
                openWatermarkPreview();
            }

           /**
             * 水印设置 或 预览
             *
             * @param v
             */
            @Override
            public void onImageClick(View v) {
                if (CommonUtils.ClickGuard.isFastClick()) {
                    return;
                }

                // Two image views share this handler and are told apart by content description; a
                // view matching neither string does nothing.
                String des = v.getContentDescription().toString();
                if (TextUtils.equals(des, getString(R.string.watermark_img_des))) {
                    ToastUtils.showText(getString(R.string.analyze_watermark_btn));
                    openWatermarkPreview();
                } else if (TextUtils.equals(des, getString(R.string.preview_img_des))) {
                    showLocalPreview();
                }
            }

           /**
             * 拍照
             */
            @Override
            public void onTakePictureClick() {
                if (CommonUtils.ClickGuard.isFastClick()) {
                    return;
                }

                // The cast to MainActivity assumes this fragment is always hosted by it.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                ((MainActivity) activity).setOrientationEnabled(false);
                // initialized stays false for the whole capture and is set back to true only in
                // resetAfterSave.
                viewModel.getInitialized().setValue(false);
                // An 80% opaque white overlay serves as a shutter flash; it is cleared to
                // transparent 200 ms later.
                binding.gestureView.setBackgroundColor(Color.parseColor("#CCffffff"));
                binding.gestureView.postDelayed(() -> resetPreviewBackground(), 200);
                Log.d(logTag, "::: onTakePicClick...");
                // The flash overlay, the orientation lock and the initialized=false flag set above
                // all stay in place until onSaveSuccess, onSaveFailed or a failed capture below
                // calls resetAfterSave. If none of them runs, orientation stays locked.
                addDisposable(RxUtil
                    .applySchedulers(Single.just(""))
                    .map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply( String s) throws Exception {
                            // The snapshot comes from the watermark view's drawing cache, which
                            // remains enabled until resetAfterSave releases it.
                            Bitmap b = getPreviewBitmap();
                            // The rotation is unboxed from LiveData, so selectedIndex must already
                            // hold a value.
                            int rotation = viewModel.getSelectedIndex().getValue();
                            WaterMark w = createWatermarkInfo(rotation, b, false);
                            // If no context is available the default bitmap stays null, and
                            // createWatermarkInfo then returns null for the second mark.
                            Bitmap defaultBitmap = null;
                            Context context = getContext();
                            if (context != null && context.getResources() != null) {
                                defaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.watermark_default);
                            }

                            // With the app default watermark enabled, a second WaterMark placed at
                            // the bottom-right corner is passed alongside the snapshot mark.
                            if (PrefsStore.isUseAppDefaultWaterMark()) {
                                WaterMark t = createWatermarkInfo(rotation, defaultBitmap, true);
                                binding.cameraView.takePicture(w, t, viewModel.getSelectedIndex().getValue());
                            } else {
                                binding.cameraView.takePicture(w, null, viewModel.getSelectedIndex().getValue());
                            }
                            // The snapshot is returned only so the subscriber runs; success is not
                            // handled here.
                            return b;
                        }
                    })
                    .subscribe(new BiConsumer<Bitmap, Throwable>() {
                        @Override
                        public void accept(Bitmap bitmap, Throwable throwable) throws Exception {
                            onCaptureDone(bitmap, throwable);
                        }

                        // Only errors are acted on; a successful capture is finished later by the
                        // camera's save callbacks.
                        public void onCaptureDone(Bitmap bitmap, Throwable throwable) throws Exception {
                            if (throwable != null) {
                                Log.e(logTag, "capture failed", throwable);
                                resetAfterSave();
                            }
                        }
                    })
                );
            }

            // the preview effect.
            private void resetPreviewBackground() {
                binding.gestureView.setBackgroundColor(Color.parseColor("#00000000"));
             }

            /**
             * 闪光灯
             */
            @Override
            public void onFlashClick() {
                // statusCode holds the camera id (set in setupCamera and onSwitchCameraClick);
                // flash can only be toggled while it is 0, the same id for which setupCamera
                // applies flash.
                if (viewModel.getStatusCode().getValue() != 0) {
                    return;
                }

                // The loading LiveData holds the current flash state; the flipped value is written
                // to the camera, the LiveData and PrefsStore so all three stay in step.
                boolean flashOn = viewModel.getLoading().getValue();
                binding.cameraView.setFlash(!flashOn);
                viewModel.getLoading().setValue(!flashOn);
                PrefsStore.setFlashOn(!flashOn);
            }

           /**
             * 前后置切换
             */
            @Override
            public void onSwitchCameraClick() {
                if (CommonUtils.ClickGuard.isFastClick()) {
                    return;
                }

                binding.cameraView.getWhichCamera();
                boolean flashOn = viewModel.getLoading().getValue();
                binding.cameraView.switchCamera();
                // After the switch, statusCode is re-read from the id in PrefsStore, which is what
                // onFlashClick checks.
                viewModel.getStatusCode().setValue(PrefsStore.getCameraId());
             }

           /**
             * 菜单
             *
             * @param v
             */
            @Override
            public void onMenuClick(View v) {
                if (CommonUtils.ClickGuard.isFastClick()) {
                    return;
                }

                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(getActivity(), v);
                //Inflating the Popup using xml file
                MenuInflater i  = popup.getMenuInflater();
                i.inflate(R.menu.setting_menu, popup
                        .getMenu());
                // The listener is set after show, which still works because items can only be
                // clicked after the popup appears.
                popup.show();

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.contact_us) {
                            showAboutUs();
                        } else if (item.getItemId() == R.id.water_mark) {
                            showWatermarkSetting();
                        } else if (item.getItemId() == R.id.share) {
                            viewModel.initDefaults();
                        }
                        return true;
                    }
                });//closing the setOnMenuItemClickListener method
             }

            @Override
            public void onOperationClick() {
                openOperationWebPage();
            }

            @Override
            public void onCopyClick() {
                // Copies the view model's current state text and confirms it with a toast.
                String state = viewModel.getStateText().getValue();
                copyToClipboard(state);
                ToastUtils.showToast(getString(R.string.copied_data));
            }

            @Override
            public void onLocationTipClose() {
                viewModel.getHasSelection().setValue(false);
                PrefsStore.setLocationTipEnabled(false);
            }

           /**
             * 刷新定位
             *
             * @param msg
             */
            @Override
            public void onLocationRefreshClick(String msg) {
                if (getActivity() == null) {
                    return;
                }

                if (!((MainActivity) getActivity()).isReady() || TextUtils.equals(getString(R.string.no_location_permission), msg)) {
                    PermissionPageManager.getInstance().jumpToPermissionPage(getActivity());
                } else {
                    if (TextUtils.equals(getString(R.string.location_no_net_work), msg)) {
                        PermissionPageManager.openWifiSettings(getActivity());
                    } else {
                        PermissionPageManager.openLocationSettings(getActivity());
                    }
                }
             }

            @Override
            public void onAddressClick() {
             }
        };
    }


    @Override
    public void onCountChanged(int counter, boolean isPicture) {
        ((PicturePreviewViewModel)viewModel).getCounter().postValue(counter);
     }

    @Override
    public void onSaveFailed(int error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "savePicFail! error = " + error);
                viewModel.handleUploadError(error);
                resetAfterSave();
             }
        });
    }

    @Override
    public void onSaveSuccess(String md5 , String uri, String path, int type) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "save picture success! type = " + type);
                viewModel.addPhoto(path, uri);
                viewModel.uploadPicture("" , uri);
                resetAfterSave();
            }
        });
    }



    /**
     * 复位
     */
    private void resetAfterSave() {
        viewModel.getTimeEnabled().setValue(false);
        PrefsStore.setTimeEnabled(false);
        viewModel.getInitialized().setValue(true);
        binding.watermarkView.setDrawingCacheEnabled(false);
        binding.watermarkView.destroyDrawingCache();
        binding.previewImage.setImageBitmap(null);
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).setOrientationEnabled(true);
    }


    /**
     * Example with a 1080 x 1440 camera view: rotation 0 keeps 1080 x 1440, while 90 swaps to 1440
     * x 1080. A 1080 x 300 snapshot (end false) sits at left 0, top 1440 - 300 = 1140. A 200 x 60
     * default mark (end true) at density 3 sits at top 1440 - 36 - 60 = 1344 and left 1080 - 200 -
     * 36 = 844.
     */
    private WaterMark createWatermarkInfo(int rotation, Bitmap b, boolean end) {
        // A null bitmap yields no WaterMark, which onTakePictureClick passes on as is.
        if (b == null) {
            return null;
        }

        int readWidth = 0;
        int realHeight = 0;


        switch (rotation) {
            case 0:
                //实际宽度
                readWidth = binding.cameraView.getWidth();
                //实际高度
                realHeight = binding.cameraView.getHeight();
                break;

            case 180:
                //实际宽度
                readWidth = binding.cameraView.getWidth();
                //实际高度
                realHeight = binding.cameraView.getHeight();
                break;

            case 90:
                //实际宽度
                readWidth = binding.cameraView.getHeight();
                //实际高度
                realHeight = binding.cameraView.getWidth();
                break;

            case 270:
                //实际宽度
                readWidth = binding.cameraView.getHeight();
                //实际高度
                realHeight = binding.cameraView.getWidth();
                break;
            // Any rotation other than the four right angles leaves both sizes at 0, placing the
            // mark at a negative top.
            default:
                break;
        }

        int w = b.getWidth();
        int h = b.getHeight();
        float left = 0;
        float top = 0;
        if (!end) {
            left = 0;
            top = realHeight - h;
        } else {
            // 距离底部 12dp
            top = realHeight - 12 * getResources().getDisplayMetrics().density - h;
            // 右边边距 12dp
            left = readWidth - w - 12 * getResources().getDisplayMetrics().density;

        }

        return buildWatermarkInfo(left, top, b, readWidth, realHeight);
    }

    /**
     * The scales compare the bitmap with half the frame: a 1080 x 300 bitmap in a 1080 x 1440
     * frame gives 1080 / 540 = 2.0 and 300 / 720 ≈ 0.417. A zero frame size gives Infinity rather
     * than an exception, since this is float division.
     */
    private WaterMark buildWatermarkInfo(float left, float top,  Bitmap b, int readWidth, int realHeight) {
        float scaleX = b.getWidth() / (readWidth / 2f);
        float scaleY = b.getHeight() / ( realHeight / 2f);
        WaterMark w = new WaterMark();
        w.setCoordinate(left, top, readWidth, realHeight);
        w.setW(scaleX);
        w.setH(scaleY);
        w.setWaterMarkBmp(b);
        Log.i(logTag, w.toString());
        return w;
    }

    /**
     * 运营详情
     */
    private void openOperationWebPage() {
        BizOperationInfo info = ((PicturePreviewViewModel)viewModel).getOperationInfo().getValue();
        if (info == null || info.result == null || TextUtils.isEmpty(info.result.web_url)) {
            return;
        }

        if (!info.result.canOpen()) {
            return;
        }

        ToastUtils.cancel();
        WebViewFragment.openWithInfo(getActivity(), info);
    }

    /**
     * 示意图
     */
    private void showLocalPreview() {
        if (getActivity() == null) {
            return;
        }

        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        LocalPicPreviewFragment f = null;
        if (getActivity().getSupportFragmentManager().findFragmentByTag("preview") == null) {
            f = new LocalPicPreviewFragment();
            t.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            t.add(R.id.container, f, "preview");
        } else {
            f = (LocalPicPreviewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("preview");
        }

        if (f == null) {
            return;
        }

        // 给弹窗传递参数
        viewModel.refreshInfo();
        Bundle b = BundleArgs.build("preview", "picture");
        f.setArguments(b);
        t.show(f).commit();
        ToastUtils.cancelAll();
    }

   /**
     * 关于我们
     */
    private void showAboutUs() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        AboutUsFragment aboutUsFragment = null;
        if (getActivity().getSupportFragmentManager().findFragmentByTag("about") == null) {
            aboutUsFragment = new AboutUsFragment();
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            transaction.add(R.id.container, aboutUsFragment, "about");
        } else {
            aboutUsFragment = (AboutUsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("about");
        }
        transaction.show(aboutUsFragment).commit();
    }

    /**
     * 设置
     */
    private void showWatermarkSetting() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        SettingFragment f  = new SettingFragment();
        t.add(R.id.container, f);
        t.addToBackStack("watermarkSetting");
        t.commit();
     }


    /**
     * GPS is forced on in both PrefsStore and the view model and auto-refresh is set before the
     * dialog opens; the GPS value is unboxed, so it must not be null.
     */
    private void openWatermarkPreview() {
        if (getActivity() == null) {
            return;
        }

        if (!viewModel.getGpsEnabled().getValue()) {
            PrefsStore.setGpsEnabled(true);
            viewModel.getGpsEnabled().setValue(true);
        }

        viewModel.getAutoRefresh().setValue(true);
        ((MainActivity) getActivity()).showWaterMarkDialog("preview", "watermark");
    }

    /**
     * Called from onFilterClick; it opens the host's filter dialog with the same arguments
     * openWatermarkPreview uses for the watermark dialog.
     */
    private void openWatermarkEdit() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showFilterDialog("preview", "watermark");
    }

    /**
     * Forwards to the view model's refresh; calls made before the view model exists are dropped.
     */
    public void setLoading(boolean loading) {
        if (viewModel == null) {
            return;
        }

        viewModel.refresh(loading);
    }

    public void initViewModel() {
        if (viewModel == null) {
            return;
        }

        viewModel.refreshAll();
    }

    /**
     * get the captured bitmap.
     * @return the bitmap
     */
    private Bitmap getPreviewBitmap() {
        binding.watermarkView.setDrawingCacheEnabled(true);
        binding.watermarkView.buildDrawingCache();
        return binding.watermarkView.getDrawingCache();
    }

    /**
     * The callback is set before the camera opens, so save and count events reach this fragment;
     * flash state is applied only for camera id 0, the same condition onFlashClick checks.
     */
    private void setupCamera() {
        binding.cameraView.setCallback(this);
        int code = PrefsStore.getCameraId();
        binding.cameraView.openCamera(code);
        viewModel.getStatusCode().setValue(code);
        if (code == 0) {
            binding.cameraView.setFlash(viewModel.getLoading().getValue());
        }

        binding.gestureView.setCameraGestrueListener(new CameraGestureCaptureView.GestureCaptureListener() {
            /**
             * 对焦
             *
             * @param x 横向坐标
             * @param y 纵向坐标
             */
            @Override
            public void onTap(float x, float y) {
                // The tap point is passed to focus along with the camera view's size.
                binding.cameraView.getCamera().focus(x, y, binding.cameraView.getWidth(), binding.cameraView.getHeight());
            }

            @Override
            public void onZoom(boolean scale) {
                binding.cameraView.getCamera().zoom(scale);
            }

            @Override
            public void onPinchEnd() {
            }

            @Override
            public void onFocusStart() {
            }

            @Override
            public void onFocusEnd() {
            }

            /**
             * A swipe to the right picks the filter before the current one.
             */
            @Override
            public void onSwipeRight() {
                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).togglePicture(true);
            }

            /**
             * A swipe to the left picks the filter after the current one.
             */
            @Override
            public void onSwipeLeft() {
                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).togglePicture(false);
            }
        });

    }

    @Override
    public void onNetworkStateChanged(boolean locationReady) {
        if (locationReady) {
            String dropDown = viewModel.getLocationMessage().getValue();
            if (TextUtils.equals(dropDown, getString(R.string.location_no_net_work))) {
                viewModel.getHasSelection().setValue(false);
            }
        } else {
            viewModel.getHasSelection().setValue(true);
            viewModel.getLocationMessage().setValue(getString(R.string.location_no_net_work));
        }
    }

    /**
     * 相应定位设置
     */
    private void checkLocationState() {
        if (!PrefsStore.isLocationTipEnabled() || !WaterMarkInfo.isShowLocationEditType(PrefsStore.getWaterMarkName())) {
            return;
         }

        if (viewModel == null) {
            return;
         }

        if (permissionRequester.isGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (CommonUtils.LocationUtil.isLocationServiceEnabled(getActivity())) {
                viewModel.getHasSelection().setValue(false);
            } else {
                viewModel.getLocationMessage().setValue(getString(R.string.open_GPS));
                viewModel.getHasSelection().setValue(true);
            }
        } else {
            viewModel.getLocationMessage().setValue(getString(R.string.no_location_permission));
            viewModel.getHasSelection().setValue(true);
            viewModel.getLocationMessage().setValue(getString(R.string.no_location_permission));
        }
     }

     private void initEmpty() {
     }

    public void initData() {
    }
}
