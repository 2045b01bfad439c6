/*
 * Settings screen shown as a bottom-sheet dialog for the camera. onViewCreated finds the views,
 * restores every switch from PrefsStore and then attaches listeners. Those listeners write each
 * change back to PrefsStore, in some cases also to DataStores, and report a click event. Row
 * clicks open web pages, activities or a child sheet; the location and watermark-direction screens
 * are started for a result that onActivityResult turns into labels. onResume refreshes the state
 * that can change while the user is on another screen: VIP rows, the resolution label and the
 * notification switch.
 */
package com.calvelin.xcamera.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.framework.store.DataStores;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.QRCodeRecommendActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;
import com.calvelin.xcamera.binding.SettingFragmentBinding;
import com.calvelin.xcamera.business.PersonalVipHelper;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.ui.camera.ResolutionActivity;
import com.calvelin.xcamera.ui.path.SavePathActivity;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.NotificationUtil;
import com.calvelin.xcamera.util.ResolutionUtil;
import com.calvelin.xcamera.util.SettingsStore;
import com.calvelin.xcamera.util.abtest.AbTestConfig;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import xhey.com.common.utils.CommonUtils;

public class CameraSettingFragment extends BaseDialogFragment<SettingFragmentBinding, CameraSettingViewModel> {
    private SwitchCompat soundSwitch;
    private View reportLine;

    @Override
    protected int getLayoutId() {
        return R.layout.application_setting_fragment;
    }

    private ConstraintLayout wmDirectionLayout;
    private AppCompatTextView wmDirectionText;
    /**
     * Request code for the resolution page. onActivityResult has no branch for it; the resolution
     * label is refreshed by onResume when the user returns.
     */
    private final int RESOLUTION_REQUSET_CODE = 1009;
    private RelativeLayout picResolutionLayout;
    private TextView resolutionTip;
    private AppCompatTextView debugText;
    private RelativeLayout qualityEnhanceLayout;
    /**
     * Counts taps on the version row since this fragment was created, so onVersionClick can switch
     * the text on every fifth tap.
     */
    private int clickCount = 0;

    private SwitchCompat mirrorSwitch;
    private RelativeLayout memberVipLayout;
    private View viewVipLayout;
    private SwitchCompat accurateLocationSwitch;
    private SwitchCompat compositionLineSwitch;
    private SwitchCompat saveOriginSwitch;
    private SwitchCompat qualityEnhanceSwitch;
    /**
     * Version name read once in onViewCreated; onVersionClick shows it again after the debug line
     * is displayed.
     */
    private String deviceInfo = "";
    private TextView versionText;
    private LinearLayout appSettingLayout;
    private SwitchCompat notificationSwitch;
    private FrameLayout notificationLayout;
    private View qualityEnhanceDivider;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mirrorSwitch = view.findViewById(R.id.self_mirror_switch);
        this.accurateLocationSwitch = view.findViewById(R.id.self_accurate_switch);
        this.compositionLineSwitch = view.findViewById(R.id.stCompositionLine);
        this.saveOriginSwitch = view.findViewById(R.id.save_origin_picture_switch);
        this.qualityEnhanceSwitch = view.findViewById(R.id.stQualityEnhance);
        this.versionText = view.findViewById(R.id.app_version);
        this.appSettingLayout = view.findViewById(R.id.llAppSetting);
        this.picResolutionLayout = view.findViewById(R.id.rlPicResolution);
        this.memberVipLayout = view.findViewById(R.id.rlMemberVip);
        this.viewVipLayout = view.findViewById(R.id.rlViewVip);
        this.resolutionTip = view.findViewById(R.id.tvResolutionTip);
        this.qualityEnhanceLayout = view.findViewById(R.id.rlQualityEnhance);
        this.soundSwitch = view.findViewById(R.id.sw_camera_sound);
        this.notificationSwitch = view.findViewById(R.id.stNotificationSetting);
        this.notificationLayout = view.findViewById(R.id.flNotificationSetting);
        this.qualityEnhanceDivider = view.findViewById(R.id.dividerAboveQE);
        this.reportLine = view.findViewById(R.id.report_line);
        this.wmDirectionLayout = view.findViewById(R.id.clWMDirection);
        this.wmDirectionText = view.findViewById(R.id.atvWMDirection);
        // Has to come after wmDirectionText is found on the line above, because
        // applyWatermarkDirection writes the label into that view.
        applyWatermarkDirection(PrefsStore.getWatermarkDirection());
        this.debugText = view.findViewById(R.id.atvDebug);

        deviceInfo = CommonUtils.BuildConfigReader.getVersionName(getContext());
        versionText.setText(deviceInfo);
        notificationLayout.setOnClickListener(this::openNotificationSettings);

        // Switches are restored before their listeners are attached further down. Because of that,
        // these setChecked calls neither write preferences nor report events.
        if (PrefsStore.isSelfPicTaken()) {
            mirrorSwitch.setChecked(true);
        } else {
            mirrorSwitch.setChecked(false);
        }

        // A missing key counts as on for accurate location, while the composition-line key below
        // counts as off.
        if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_accurate_loc_type_on, true)) {
            accurateLocationSwitch.setChecked(true);
        } else {
            accurateLocationSwitch.setChecked(false);
        }

        if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_composition_line, false)) {
            compositionLineSwitch.setChecked(true);
        } else {
            compositionLineSwitch.setChecked(false);
        }

        soundSwitch.setChecked(PrefsStore.isCameraSound());

        // The quality-enhance row and its divider are made visible only when the camera kit helper
        // reports support; otherwise they keep the visibility the layout gives them.
        if (CameraCompatManager.CameraKitHelper.isHonorCameraKitSupported()) {
            qualityEnhanceLayout.setVisibility(View.VISIBLE);
            qualityEnhanceDivider.setVisibility(View.VISIBLE);
        }

        if (PrefsStore.isSaveOriginalPic()) {
            saveOriginSwitch.setChecked(true);
        } else {
            saveOriginSwitch.setChecked(false);
        }

        mirrorSwitch.setOnCheckedChangeListener(CameraSettingFragment::onMirrorModeChanged);
        accurateLocationSwitch.setOnCheckedChangeListener(this::onAccurateLocationChanged);
        compositionLineSwitch.setOnCheckedChangeListener(CameraSettingFragment::onCompositionLineChanged);
        qualityEnhanceSwitch.setOnCheckedChangeListener(CameraSettingFragment::onQualityEnhanceChanged);
        // Unlike the other switches, this one is restored after its listener is attached. A stored
        // true therefore fires onQualityEnhanceChanged, which writes the same value back to both
        // stores and reports a click event.
        if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_camera_hw_camera_kit, false)) {
            qualityEnhanceSwitch.setChecked(true);
        } else {
            qualityEnhanceSwitch.setChecked(false);
        }
        soundSwitch.setOnCheckedChangeListener(CameraSettingFragment::onCameraSoundChanged);
        saveOriginSwitch.setOnCheckedChangeListener(CameraSettingFragment::onSaveOriginalChanged);
        appSettingLayout.setOnTouchListener(CameraSettingFragment::onAppSettingTouch);
        picResolutionLayout.setOnClickListener(this::openResolutionPage);
        wmDirectionLayout.setOnClickListener(this::openWatermarkDirection);
        debugText.setOnClickListener(this::openDebugPage);
        debugText.setVisibility(View.GONE);
        // Opens the member-management URL from AppConfig in the web view, then logs a "myVip"
        // click with status true.
        memberVipLayout.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BizOperationInfo info = new BizOperationInfo();
                BizOperationInfo.Result r = new BizOperationInfo.Result();
                r.web_url = AppConfig.getMemberManageUrl();
                info.result = r;
                WebViewFragment.openWithInfo(getActivity(), info);

                ServiceLocator.getInstance(LogService.class)
                        .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                                .put("clickItem", "myVip")
                                .put("status", true).getJson());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }));
    }

    /**
     * Opens the system notification settings only while attached to an activity, but view-click
     * tracking runs either way. The switch state is read back in onResume when the user returns.
     */
    private void openNotificationSettings(View view) {
        if (getActivity() != null) {
            NotificationUtil.openNotificationSettings(getActivity());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The mirror switch is stored through the self-picture-taken preference, and its event carries
     * the new state as a "true" or "false" string.
     */
    private static void onMirrorModeChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            EventReporter.reportCameraSettingClick("mirrorMode", "true");
            PrefsStore.setSelfPicTaken(true);
        } else {
            EventReporter.reportCameraSettingClick("mirrorMode", "false");
            PrefsStore.setSelfPicTaken(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Both branches persist the flag, update the application model and release the location
     * service before setting a new interval. Turning it on always reattaches the service to the
     * activity. Turning it off reattaches only when a watermark location text is stored, so with
     * empty text the service stays released.
     */
    private void onAccurateLocationChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            ServiceLocator.getInstance(LogService.class)
                    .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                            .put("clickItem", "realTimeLocation")
                            .put("status", true).getJson());
            PrefsStore.setBooleanByKey(R.string.key_accurate_loc_type_on, true);
            TodayApplication.getApplicationModel().setRealTimeLocation(true);
            ServiceLocator.getInstance(LocationService.class).release();
            ServiceLocator.getInstance(LocationService.class).setUpdateInterval(1, 5);
            ServiceLocator.getInstance(LocationService.class).onAttach(getActivity());
        } else {
            ServiceLocator.getInstance(LogService.class)
                    .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                            .put("clickItem", "realTimeLocation")
                            .put("status", false).getJson());
            PrefsStore.setBooleanByKey(R.string.key_accurate_loc_type_on, false);
            TodayApplication.getApplicationModel().setRealTimeLocation(false);
            ServiceLocator.getInstance(LocationService.class).release();
            ServiceLocator.getInstance(LocationService.class).setUpdateInterval(0, 5);

            if (!TextUtils.isEmpty(PrefsStore.getWaterMarkLocationText())) {
                ServiceLocator.getInstance(LocationService.class).onAttach(getActivity());
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Writes the value both to the PrefsStore key and to the "KEY_COMPOSITION_LINE" entry in
     * DataStores, so code reading either store sees the same state.
     */
    private static void onCompositionLineChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            PrefsStore.setBooleanByKey(R.string.key_composition_line, true);
            DataStores.INSTANCE.put("KEY_COMPOSITION_LINE", Boolean.class, true);
            ServiceLocator.getInstance(LogService.class)
                    .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                            .put("clickItem", "gridLine")
                            .put("status", true).getJson());
        } else {
            PrefsStore.setBooleanByKey(R.string.key_composition_line, false);
            DataStores.INSTANCE.put("KEY_COMPOSITION_LINE", Boolean.class, false);
            ServiceLocator.getInstance(LogService.class)
                    .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                            .put("clickItem", "gridLine")
                            .put("status", false).getJson());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Stores the flag under the PrefsStore key and under "KEY_CAMERA_HW_CAMERA_KIT" in DataStores,
     * and reports it as "cameraHwCameraKit".
     */
    private static void onQualityEnhanceChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            EventReporter.reportCameraSettingClick("cameraHwCameraKit", "true");
            PrefsStore.setBooleanByKey(R.string.key_camera_hw_camera_kit, true);
            DataStores.INSTANCE.put("KEY_CAMERA_HW_CAMERA_KIT", Boolean.class, true);
        } else {
            EventReporter.reportCameraSettingClick("cameraHwCameraKit", "false");
            PrefsStore.setBooleanByKey(R.string.key_camera_hw_camera_kit, false);
            DataStores.INSTANCE.put("KEY_CAMERA_HW_CAMERA_KIT", Boolean.class, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Only persists the value and tracks the click; no settings event is reported.
     */
    private static void onCameraSoundChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsStore.setCameraSound(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    private static void onSaveOriginalChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            EventReporter.reportCameraSettingClick("saveOriginal", "true");
            PrefsStore.setSaveOriginalPic(true);
        } else {
            EventReporter.reportCameraSettingClick("saveOriginal", "false");
            PrefsStore.setSaveOriginalPic(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    // Consumes every touch on the settings container
    private static boolean onAppSettingTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    private void openResolutionPage(View view) {
        EventReporter.reportPlaceholder();
        startActivityForResult(new Intent(getContext(), ResolutionActivity.class), RESOLUTION_REQUSET_CODE);
        EventReporter.reportCameraSettingClick("resolution", "null");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final int locationRequestCode = 0;
    private final int watermarkRequestCode = 1;
    private String watermarkOrientation = "auto";

    /**
     * Logs the tap and then starts the direction picker with watermarkRequestCode; the chosen
     * direction arrives in onActivityResult.
     */
    private void openWatermarkDirection(View view) {

        ServiceLocator.getInstance(LogService.class)
                .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "watermarkRotation").getJson());
        startActivityForResult(new Intent(getActivity(), WatermarkDirectionActivity.class), watermarkRequestCode);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openDebugPage(View view) {
        openActivity(DebugActivity.class);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds the dialog through the base class and has UiUtils expand the bottom sheet once it is
     * shown.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        UiUtils.expandBottomSheetOnShow(dialog);

        return dialog;
    }

    /**
     * Runs on each resume, so changes made on another screen are reflected here. The two VIP rows
     * are shown or hidden together. The notification switch has no listener, so setChecked only
     * mirrors the system state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PersonalVipHelper.INSTANCE.isVip()) {
            memberVipLayout.setVisibility(View.VISIBLE);
            viewVipLayout.setVisibility(View.VISIBLE);
        } else {
            memberVipLayout.setVisibility(View.GONE);
            viewVipLayout.setVisibility(View.GONE);
        }

        resolutionTip.setText(ResolutionUtil.getResolutionLabel());
        if (getContext() != null) {
            notificationSwitch.setChecked(NotificationUtil.isNotificationEnabled(getContext()));
            Logger.INSTANCE.logInfo("Settings", "notification enabled " + NotificationUtil.isNotificationEnabled(getContext()));
        }
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return CameraSettingViewModel.class;
    }

    @Override
    protected boolean isNoDimDialog() {
        return true;
    }

    @Override
    protected int getDialogType() {
        // Dialog type value read by BaseDialogFragment.
        return 3;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new CameraSettingViewModel();
    }

    @Override
    protected BindingModel getBindingViewModel() {
        // Click handlers reached through data binding, covering the rows that onViewCreated does
        // not wire directly.
        return new CameraSettingActions() {
            @Override
            public void onDirectionClick() {
                if (getActivity() == null) {
                    return;
                }
                dismissDialog();
            }

            @Override
            public void onTodayWatermarkClick() {
                ServiceLocator.getInstance(LogService.class)
                        .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                                .put("clickItem", "todayWatermark").getJson());
                if (getActivity() == null
                        || getActivity().getSupportFragmentManager() == null) {
                    return;
                }
                UiUtils.showChildBottomSheet(CameraSettingFragment.this,
                        WatermarkNameDialog.class,
                        "watermarkSetting");
            }

            @Override
            public void onStorageFolderClick() {
                if (getActivity() == null) {
                    return;
                }
                EventReporter.reportCameraSettingClick("storageFolder", "null");
                Intent intent = new Intent(getActivity(), SavePathActivity.class);
                // The save-path screen receives the custom save path when one is stored, otherwise
                // the default storage directory's path, under the key from SettingPopView.
                if (TextUtils.isEmpty(PrefsStore.getCustomPathSave())) {
                    intent.putExtra(SettingPopView.Companion.getPathKey(), CommonUtils.StoragePaths.getDefaultDir().getPath());
                } else {
                    intent.putExtra(SettingPopView.Companion.getPathKey(), PrefsStore.getCustomPathSave());
                }
                getActivity().startActivity(intent);


            }

            @Override
            public void onRecommendFriendClick() {
                EventReporter.reportPlaceholder();
                ServiceLocator.getInstance(LogService.class).logInfo("click_recommend_friend");

                openQrCodeRecommend();
            }

            // Each tap asks Bugly to check for an upgrade and increments clickCount. On taps 5,
            // 10, 15 and so on, the row shows the environment name, the channel and a fixed code;
            // on every other tap it shows the version name again.
            @Override
            public void onVersionClick() {
                EventReporter.reportCameraSettingClick("version", "null");
                Beta.checkUpgrade();
                clickCount++;
                if (clickCount % 5 == 0) {
                    versionText.setText(CameraUtils.getEnvironmentName() + " 渠道:" + BuglyInitializer.getChannel() + " code:20823306");
                } else {
                    versionText.setText(deviceInfo);
                }
            }

            @Override
            public void onTermsClick() {
                EventReporter.reportCameraSettingClick("termsOfuse", "null");
                BizOperationInfo info = new BizOperationInfo();
                BizOperationInfo.Result r = new BizOperationInfo.Result();
                r.web_url = PrefsStore.getProtocolUrlFromServer();
                info.result = r;
                WebViewFragment.openWithInfo(getActivity(), info);
            }

            @Override
            public void onPrivacyClick() {
                EventReporter.reportCameraSettingClick("privacyPolicy", "null");
                BizOperationInfo info = new BizOperationInfo();
                BizOperationInfo.Result r = new BizOperationInfo.Result();
                r.web_url = PrefsStore.getPolicyUrlFromServer();
                info.result = r;
                WebViewFragment.openWithInfo(getActivity(), info);
            }

            @Override
            public void onHelpClick() {
                // Unlike the terms and privacy rows, this opens the web view through
                // GeneralActivity with a share bundle, and does so only while the activity is
                // alive.
                if (UiUtils.isActivityAlive(getActivity())) {
                    BizOperationInfo info = new BizOperationInfo();
                    BizOperationInfo.Result r = new BizOperationInfo.Result();
                    r.web_url = "https://t.1yb.co/mLYv";
                    info.result = r;
                    Bundle bundle = BundleUtils.ShareBundles.toShareBundle(info);
                    GeneralActivity.startFragment(getActivity(), FragmentFactory.WEB_VIEW, bundle);
                }
            }

            @Override
            public void onLocationSettingClick() {
                // Started with locationRequestCode, so the selected location client is turned into
                // a label in onActivityResult.
                startActivityForResult(new Intent(getContext(), LocationSettingActivity.class), locationRequestCode);
                ServiceLocator.getInstance(LogService.class)
                        .logEvent("camera_setting_page_click", new JsonHelper.JsonBuilder()
                                .put("clickItem", "locationSetting").getJson());
            }

            @Override
            public void onQuestionnaireClick() {
                EventReporter.reportCameraSettingClick("questionnaire", "null");
                CommonUtil.openQuestionnaire(getActivity());
            }
        };
    }

    /**
     * Returns early unless the fragment's view lifecycle owner is alive, then starts the QR code
     * recommendation activity.
     */
    private void openQrCodeRecommend() {
        if (!UiUtils.isLifecycleOwnerAlive(getViewLifecycleOwner())) {
            return;
        }

        Intent intent = new Intent();

        intent.setClass(getActivity(), QRCodeRecommendActivity.class);

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the location screen, RESULT_OK reads the selected client with the A/B config upload
        // text as fallback. It shows one label when the value equals "baidu" and the other label
        // for any other value.
        if (requestCode == locationRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String selected = SettingsStore.getString(R.string.key_selected_location_client, AbTestConfig.Companion.getUploadText());
                if ("baidu".equals(selected)) {
                    viewModel.locationName.setValue("百度定位");

                } else {
                    viewModel.locationName.setValue("高德定位");
                }
            }
        } else if (requestCode == watermarkRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                assert data != null;
                // A missing extra defaults to 0, which is "auto". applyWatermarkDirection must run
                // before the log call because it sets the watermarkOrientation value that gets
                // reported.
                int direction = data.getIntExtra("direction", 0);
                applyWatermarkDirection(direction);

                ServiceLocator.getInstance(LogService.class)
                        .logEvent("watermark_rotation_page_set", new JsonHelper.JsonBuilder()
                                .put("clickItem", watermarkOrientation).getJson());
            }

        }

    }

    /**
     * Maps the direction code to both a log name and a label: 0 gives "auto" with the default
     * label, 1 gives "vertical", and 2 gives "horizontal" with its fixed labels. Any other code
     * shows the default label but leaves watermarkOrientation at its previous value, which starts
     * as "auto".
     */
    private void applyWatermarkDirection(int direction) {
        String labelText = "自动";

        switch (direction) {
            case 0:
                watermarkOrientation = "auto";
                break;
            case 1:
                watermarkOrientation = "vertical";
                labelText = "固定为竖屏";
                break;
            case 2:
                watermarkOrientation = "horizontal";
                labelText = "固定为横屏";
                break;
            default:
                break;
        }

        wmDirectionText.setText(labelText);
    }
}
