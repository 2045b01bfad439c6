/*
 * Shows the device's local photos and videos in a swipeable pager, newest first, with toolbar
 * actions for close, delete, share, edit, collage and work-group upload. onViewCreated builds the
 * adapter over the albumFiles list, and loadLocalMedia merges two AlbumService streams into one
 * sorted list that it hands to the view model. The view model's files LiveData then feeds
 * updateMediaList, which refills the adapter. A single VideoView is moved between pages by
 * playItem. A ContentObserver on the MediaStore image and video tables either inserts a newly
 * added item or defers a full reload until the fragment resumes. EventBus events switch toolbar
 * layouts, toggle scale mode and trigger reloads.
 */
package com.calvelin.xcamera.ui.localpreview;

import com.calvelin.xcamera.ui.login.LoginPhoneActivity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.app.framework.store.DataStores;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.result.ActivityResult;
import com.calvelin.android.framework.services.AlbumService;
import com.calvelin.android.framework.services.ConditionService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.ResultFragment;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.binding.FragmentLocalPicPreviewBinding;
import com.calvelin.xcamera.player.util.PlayerUtils;
import com.calvelin.xcamera.player.core.player.VideoView;
import com.calvelin.xcamera.player.ui.GlideExitEvent;
import com.calvelin.xcamera.player.ui.StandardVideoController;
import com.calvelin.xcamera.player.ui.component.CompleteView;
import com.calvelin.xcamera.player.ui.component.ErrorView;
import com.calvelin.xcamera.player.ui.component.PauseView;
import com.calvelin.xcamera.player.ui.component.TitleView;
import com.calvelin.xcamera.player.ui.component.VodControlView;
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener;
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener;
import com.calvelin.xcamera.puzzle.PuzzleActivity;
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.edit.EditActivity;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager;
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeTracker;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupCheckActivity;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.CommonUtilsKt;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.RomUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.abtest.AbTestConfig;
import com.calvelin.xcamerasdk.registry.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.compressor.Compressor;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;

/**
 * Also serves as the adapter's child-click listener (starts playback), single-tap listener
 * (toggles scale mode) and long-press listener (QR code hint).
 */
public class LocalPicPreviewFragment extends BaseFragment2<FragmentLocalPicPreviewBinding, LocalPreviewViewModel2>
        implements OnItemChildClickListener, OnItemClickListener, PreviewPagerAdapter.OnItemLongClickListener {
    /**
     * One player instance shared by every page; playItem releases it, detaches it from the
     * previous page's container and adds it to the selected one.
     */
    protected VideoView videoView;
    protected ErrorView errorView;
    protected CompleteView completeView;
    protected TitleView titleView;
    protected PauseView pauseView;
    protected VodControlView vodControlView;
    /**
     * Holds the error, complete, title, pause and playback-control components added in
     * initVideoPlayer; each page's prepare view is added separately in playItem.
     */
    protected StandardVideoController videoController;
    /**
     * Index of the page playItem last handled. The idle-state listener resets it to -1, so
     * onPageSelected will start playback again even for the same index.
     */
    private int currentPosition = 0;
    /**
     * Set once an edit or collage is launched from here; handleRefreshOnResumeEvent reloads the
     * media only while this is true.
     */
    private boolean hasPendingEdit = false;

    private boolean refreshRequested = false;

    Bitmap previewBitmap = null;

    /**
     * Created once in onViewCreated and passed to the adapter; updateMediaList clears and refills
     * this same list, then calls notifyDataSetChanged.
     */
    private List<AlbumFile> albumFiles;
    private PreviewPagerAdapter adapter;

    private TextView editTextView;

    /**
     * 0 while a photo is showing and 1 for a video. It is set from the current file's media type
     * in updateMediaList and onPageSelected, and it chooses which analytics event and which
     * behaviour the actions use.
     */
    private int pageType;

    /**
     * Looked up only while the share red-tip preference is still false and stays null otherwise,
     * which is why showShareDialog null-checks it.
     */
    private View shareRedPoint;

    /**
     * Registered for both image and video MediaStore URIs in registerMediaObserver and removed in
     * onDestroyView.
     */
    private ContentObserver contentObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_pic_preview;
    }

    /**
     * Opens the video player fragment inside GeneralActivity with the given arguments; it reads
     * and changes no state of this fragment.
     */
    public static void startVideoPlayer(Context context, Bundle bundle) {
        GeneralActivity.startFragment(context,
                FragmentFactory.VIDEO_PLAYER,
                bundle);
    }

    /**
     * Toolbar action handler. It is passed to the adapter as its item listener and is also
     * returned from getBindingViewModel.
     */
    LocalPicActionListener actionListener = new LocalPicActionListener() {
        @Override

        public void onCloseClick() {
            // pageType 0 and 1 log to different events; any other value logs nothing, but the
            // activity still finishes.
            if (pageType == 0) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "close").getJson()
                );
            } else if (pageType == 1) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "close").getJson()
                );
            }
            getActivity().finish();
        }

        @Override
        public void onFileSelected(AlbumFile albumFile) {
            // Toggling is delegated to the view model, which keeps the scale state for the given
            // file.
            viewModel.toggleScaleMode(albumFile);
        }

        @Override
        public void onDeleteClick() {
            // Taps that ClickGuard reports as too fast are dropped. The sheet is then shown only
            // while the host activity is neither finishing nor destroyed.
            if (!CommonUtils.ClickGuard.isFastClick()) {
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    // Re-selects the file at the view model's current index before getCurrentFile
                    // is read, so the action targets the page now on screen; the other actions do
                    // the same.
                    refreshCurrentPosition();
                    if (viewModel == null || viewModel.getCurrentFile() == null) {
                        return;
                    }
                    if (pageType == 0) {
                        //@埋点
                        ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                                .put("clickItem", "delete").getJson()
                        );
                    } else if (pageType == 1) {
                        //@埋点
                        ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                                .put("clickItem", "delete")
                                .put("inviterID", InvitationUtil.getInviterId())
                                .getJson()
                        );

                    }
                    // The dialog receives only pageType. The actual deletion runs in
                    // onDeleteResult when the local_delete store key, observed in onViewCreated,
                    // emits.
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageType",pageType);
                    UiUtils.showBottomSheet(getActivity(), LocalDeleteDialog.class, LocalDeleteDialog.class.getSimpleName(),bundle);
                }
            }

        }

        @Override
        public void onShareClick() {
            refreshCurrentPosition();
            if (viewModel == null || viewModel.getCurrentFile() == null) {
                return;
            }
            if (pageType == 0) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "shareMore").getJson()
                );
            } else {
                ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "share")
                        .put("inviterID", InvitationUtil.getInviterId())
                        .getJson()
                );
            }
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.mediaFile = viewModel.getCurrentFile().getPath();
            // Photo or video is decided from the file path through MediaCompressor.isVideoFile,
            // not from pageType. shareMediaType 0 marks a video and 1 a photo, and only the video
            // branch fills the recommend title and description.
            if (MediaCompressor.isVideoFile(viewModel.getCurrentFile().getmPath())) {
                shareInfo.rcmd_title = "同事分享给你一条视频";
                shareInfo.rcmd_desc = "请点击查阅";
                shareInfo.shareMediaType = 0; //视频分享
                showShareDialog(shareInfo, getActivity(), "分享视频");
            } else {
                shareInfo.shareMediaType = 1; //照片分享
                showShareDialog(shareInfo, getActivity(), "分享照片");
            }
        }

        private void showShareDialog(ShareInfo info, FragmentActivity activity, String title) {
            // Share arguments are the ShareInfo fields plus a title and share_style 5; the
            // watermark path is added later in openShareSheet.
            Bundle bundle = BundleUtils.ShareBundles.toShareBundle(info);
            bundle.putString("share_title", title);
            bundle.putInt("share_style", 5);

            Logger.instance.logFatal("waterMarkLru", "===" + FileUtil.getFileName(info.mediaFile));
            // The sheet opens only from the queryWaterMark callback, once the watermark lookup for
            // this file returns a path, which openShareSheet puts under share_have_water_mark.
            TodayApplication.getApplicationModel().queryWaterMark(info.mediaFile, FileUtil.getFileName(info.mediaFile), path -> openShareSheet(bundle, path));
            // The red tip is hidden and its preference saved as soon as sharing is requested,
            // before the watermark callback runs, so the tip does not return on the next open.
            if (shareRedPoint != null) {
                shareRedPoint.setVisibility(View.GONE);
                PrefsStore.setBooleanByKey(R.string.key_share_water_red_tip, true);
            }
        }

        private void openShareSheet(Bundle bundle, String path) {
            Logger.instance.logFatal("waterMarkLru", "==accept==" + path);
            bundle.putString("share_have_water_mark", path);
            UiUtils.showBottomSheet(getActivity(), ShareBottomSheetDialog.class, ShareBottomSheetDialog.class.getSimpleName(), bundle);
        }

        @Override
        public void onEditClick() {
            if (CommonUtils.ClickGuard.isFastClick()) {
                return;
            }
            if (pageType == 0) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "edit").getJson()
                );
            } else {
                ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "edit")
                        .put("inviterID", InvitationUtil.getInviterId())
                        .getJson()
                );
            }
            refreshCurrentPosition();
            final AlbumFile file = viewModel.getCurrentFile();
            if (getActivity() == null || file == null) {
                return;
            }
            // Media type 1 is a video: it must pass MediaCompressor's check (the message mentions
            // a 10-minute limit) before EditActivity opens. Photos go through loadPreviewImage
            // with type 0, which may downscale them first.
            if (file.getMediaType() == 1) {
                //视频场景
                MediaCompressor.checkVideoWithMessages(getActivity(), file.mPath, "仅支持选择10分钟以内的视频", "", passed -> onEditCheckResult(file, passed));
            } else {
                loadPreviewImage(file.mPath, "PREVIEW_EDIT", getContext(), 0);
            }
        }

        private void onEditCheckResult(AlbumFile file, Boolean passed) {
            Logger.instance.logInfo("preview_edit", " = " + passed);
            if (passed) {
                // Set before EditActivity starts so that a later LocalPreviewEmpty event reloads
                // the list.
                hasPendingEdit = true;
                EditActivity.Companion.startVideoEdit(getActivity(), file.mPath, false);
            }
        }

        @Override
        public void onPuzzleClick() {
            if (CommonUtils.ClickGuard.isFastClick()) {
                return;
            }
            // Passed to loadPreviewImage as its checked value: 0 from the photo page and 1
            // otherwise. handlePreviewResult applies the 35 MB limit only when it is 0.
            int type = 1;
            if (pageType == 0) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                                .put("clickItem", "collage").getJson()
                );
                type = 0;
            } else {
                ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "collage")
                        .put("inviterID", InvitationUtil.getInviterId())
                        .getJson()
                );
            }
            refreshCurrentPosition();
            final AlbumFile file = viewModel.getCurrentFile();
            if (getActivity() == null || file == null) {
                return;
            }
            //拼图使用，判断时间
            boolean timeout = VideoUtils.getVideoDuration(file.mPath) > 10 * 60 * 1000;
            // 10 * 60 * 1000 = 600000 ms, so a duration over ten minutes shows a dialog and the
            // collage does not start.
            if (timeout) {
                CommonUtilsKt.showConfirmDialog(LocalPicPreviewFragment.this, "拼图不支持超过10分钟的视频", false, getString(R.string.i_know), null);
            } else {
                loadPreviewImage(file.mPath, "PREVIEW_PUZZLE", getContext(), type);
            }
        }

        @Override
        public void onSyncWorkGroupClick() {
            refreshCurrentPosition();
            final AlbumFile file = viewModel.getCurrentFile();
            if (file == null) {
                return;
            }
            // The user counts as logged in to the work group when WorkGroupManager holds a
            // non-empty user id.
            boolean isLoginToWorkGroup = !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId());
            if (pageType == 0) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "syncWorkgroup")
                        .put("isLogin", isLoginToWorkGroup)
                        .getJson()
                );
            } else if (pageType == 1) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "syncWorkgroup")
                        .put("isLogin", isLoginToWorkGroup)
                        .put("inviterID", InvitationUtil.getInviterId())
                        .getJson()
                );
            }

            // When not logged in, it records the upload tag and a pending-upload flag on the
            // application model, then configures and starts one-key phone login; the sync itself
            // does not continue in this call.
            if (!isLoginToWorkGroup) {
                CaptureState.deviceTag = "uploadPhoto";
                TodayApplication.getApplicationModel().setPendingUpload(true);
                LoginPhoneManager.getInstance().configureAuthPage(getActivity(), LoginPhoneActivity.LOGIN_PHONE);
                LoginPhoneManager.getInstance().startOneKeyLogin(getActivity(), LoginPhoneActivity.LOGIN_PHONE);
                return;
            }
            // Both page types run checkVideoBeforeSync on the path and differ only in the
            // callback, which reports photo or video in its tracking event. An empty path shows a
            // toast instead.
            if (pageType == 0) {
                if (!TextUtils.isEmpty(file.getmPath())) {
                    MediaCompressor.checkVideoBeforeSync(getActivity(), file.getmPath(),
                            "", hasPermission -> onPhotoSyncCheckResult(file, hasPermission));
                } else {
                    ToastUtils.showToast("照片文件不存在");
                }
            } else if (pageType == 1) {
                if (!TextUtils.isEmpty(file.getmPath())) {
                    MediaCompressor.checkVideoBeforeSync(getActivity(), file.getmPath(),
                            "", hasPermission -> onVideoSyncCheckResult(file, hasPermission));
                } else {
                    ToastUtils.showToast("视频文件不存在");
                }
            }
        }

        private void onPhotoSyncCheckResult(AlbumFile file, Boolean hasPermission) {
            if (hasPermission) {
                // Opens the group picker with the file path and the PreviewPage source only when
                // the check grants permission; a denied check does nothing.
                WorkGroupCheckActivity.open(getActivity(), file.getmPath(), "PreviewPage");
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("click_sync_to_group", new JsonHelper.JsonBuilder()
                        .put("place", "previewPage")
                        .put("fileType", "photo").getJson()
                );

            }
        }

        private void onVideoSyncCheckResult(AlbumFile file, Boolean hasPermission) {
            if (hasPermission) {
                WorkGroupCheckActivity.open(getActivity(), file.getmPath(), "PreviewPage");

                //@埋点
                ServiceLocator.getInstance(LogService.class).track("click_sync_to_group", new JsonHelper.JsonBuilder()
                        .put("place", "previewPage")
                        .put("fileType", "video").getJson()
                );
            }
        }

        @Override
        public void onShareWechatClick() {
            if (CommonUtils.ClickGuard.isFastClick()) {
                return;
            }
            refreshCurrentPosition();
            //分享到微信，视频需先登录
            if (viewModel.getCurrentFile() != null && viewModel.getCurrentFile().getMediaType() == 1) {
                // The share runs later, from onLoginStatus, once the login flow reports its
                // status.
                LoginPhoneShare.Companion.login(getActivity(), WorkGroupManager.getInstance().getUserId(), this::onLoginStatus);
            } else {
                viewModel.share(getActivity(), PlatformType.WEIXIN);
            }
            if (pageType == 0) {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "shareWechat").getJson()
                );
            } else {
                //@埋点
                ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "shareWechat")
                        .put("inviterID", InvitationUtil.getInviterId())
                        .getJson()
                );
            }
        }

        private void onLoginStatus(LoginPhoneShare.LogInStatus s) {
            // Relies on enum declaration order: LOGIN_SUCCEED and every constant declared after it
            // count as success and trigger the share, while earlier constants do nothing.
            if (s.ordinal() >= LoginPhoneShare.LogInStatus.LOGIN_SUCCEED.ordinal()) {
                viewModel.share(getActivity(), PlatformType.WEIXIN);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe handlers below receive events
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        // Starts the LocalPicPreviewFragmentGroup entry in ConditionService. Later steps add notes
        // to it through second(...).and(...), and onDestroyView calls evaluate on it.
        ServiceLocator.getInstance(ConditionService.class).first("LocalPicPreviewFragmentGroup");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the visible page is a video; onPause pauses regardless of
        // page type.
        if (videoView != null && pageType == 1) {
            videoView.resume();
        }
        // A MediaStore change that arrived while the fragment was not resumed is handled here by a
        // full reload instead of the single-item insert.
        if (pendingMediaRefresh) {
            pendingMediaRefresh = false;
            loadLocalMedia();
        }
        // Without a stored work-group id the label comes from the A/B config; with one it is the
        // fixed upload text.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            binding.uploadText.setText(AbTestConfig.Companion.getUploadText());
        } else {
            binding.uploadText.setText("上传");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SocialApi.get(TodayApplication.appContext).releaseContext();
        ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").evaluate();
        // The observer was registered in onViewCreated, so it is removed together with the view.
        unregisterMediaObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set by the content observer when a change arrives outside the RESUMED state; onResume reads
     * it, clears it and reloads.
     */
    private boolean pendingMediaRefresh = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any list update: playItem, reached through updateMediaList, uses
        // videoView and completeView without null checks.
        initVideoPlayer();
        registerMediaObserver();
        ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").and("that read permission is " + ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Defaults to true when unset. The warning appears only when saving locally is off and a
        // work-group id is stored.
        boolean isSave2Local = PrefsStore.getBooleanByKeyOrDefault(R.string.key_sync_setting_is_save_to_local, true);
        if (!isSave2Local && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            ToastUtils.showToast("你开启了同步后不保存到本地，\n请在团队中查看你拍摄的照片");
        }
        editTextView = binding.editLayout.findViewById(R.id.tvEdit);
        albumFiles = new ArrayList<>();
        adapter = new PreviewPagerAdapter(albumFiles);
        adapter.setItemListener(actionListener);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLongClickListener(this);
        binding.allPhotoButton.setOnClickListener(this::onAllPhotoClick);
        binding.viewPager.setAdapter(adapter);
        // currentPosition is still 0 here, so the pager starts at the first page until
        // loadLocalMedia sets the view model's index.
        binding.viewPager.setCurrentItem(currentPosition);
        binding.viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change posts FlagHolder(true), which turns scale mode on in portrait.
                // It also posts a PathHolder that handlePreviewType uses to switch between the
                // photo and video tool layouts.
                EventBus.getDefault().post(new FlagHolder(true));
                if (albumFiles.get(position).getMediaType() == 1) {
                    EventBus.getDefault().post(new PathHolder("videoPage"));
                } else {
                    //通知页面来展示或隐藏某些组件
                    EventBus.getDefault().post(new PathHolder("photoPage"));
                }
                if (pageType == 0) {
                    //@埋点
                    ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                            .put("clickItem", "switchNex").getJson()
                    );
                } else {
                    //@埋点
                    ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                            .put("clickItem", "switchNex")
                            .put("inviterID", InvitationUtil.getInviterId())
                            .getJson()
                    );
                }
                // Stores the index in the view model; actions later turn it into the current file
                // through refreshCurrentPosition.
                viewModel.setCurrentIndex(position);
                // Media type 0 is a photo and 1 a video; any other value leaves pageType and the
                // labels unchanged.
                if (albumFiles.get(position).getMediaType() == 0) {
                    pageType = 0;
                    // A non-empty A/B extra text goes on editTextView; otherwise the default label
                    // is set on editLabel.
                    if (!TextUtils.isEmpty(AbTestConfig.Companion.getExtraText())) {
                        editTextView.setText(AbTestConfig.Companion.getExtraText());
                    } else {
                        binding.editLabel.setText("加字/标注");
                    }
                    setToolbarVisible(true);
                } else if (albumFiles.get(position).getMediaType() == 1) {
                    pageType = 1;
                    binding.editLabel.setText("编辑");
                    setToolbarVisible(true);
                }
                // Skips restarting playback when the player is already on this page. After the
                // player goes idle, currentPosition is -1, so returning to the same page plays it
                // again.
                if (position == currentPosition) return;
                playItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int position) {
                super.onPageScrollStateChanged(position);
            }
        });
        // The observer is bound to the view lifecycle, so lists emitted after onDestroyView are
        // not delivered.
        viewModel.files.observe(getViewLifecycleOwner(), this::updateMediaList);
        loadLocalMedia();
        if (!PrefsStore.getBooleanByKeyOrDefault(R.string.key_share_water_red_tip, false)) {
            shareRedPoint = view.findViewById(R.id.ivShareRedPoint);
            shareRedPoint.setVisibility(View.VISIBLE);
        }

        // Delete confirmations arrive as Boolean values on the local_delete key scoped to this
        // activity and are handled by onDeleteResult while the view exists.
        DataStores.INSTANCE.observe(StoreKey.valueOf("local_delete", getActivity()), Boolean.class, this::onDeleteResult, getViewLifecycleOwner());

        binding.setUiConfig(AbTestConfig.Companion.getUiConfig());
    }

    private void onAllPhotoClick(View view) {
        // A fast repeat tap is dropped but still reported to the Sensors auto-track helper, as the
        // normal path also does at its end.
        if (CommonUtils.ClickGuard.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (pageType == 0) {
            //@埋点
            ServiceLocator.getInstance(LogService.class).track("photo_preview_click", new JsonHelper.JsonBuilder()
                    .put("clickItem", "allPhoto").getJson()
            );
        } else {
            //@埋点
            ServiceLocator.getInstance(LogService.class).track("video_preview_click", new JsonHelper.JsonBuilder()
                    .put("clickItem", "allPhoto")
                    .put("inviterID", InvitationUtil.getInviterId())
                    .getJson()
            );
        }
        // Real paths of the items counted toward the 30-item limit. It is shared by the selectable
        // and enabled-provider callbacks below, which keep it alive after this method returns.
        Set<String> selectedVideo = new HashSet<>();
        // Called for each tap in the picker, and returning false blocks the toggle. For example,
        // with 30 paths held, checking another item returns false, while unchecking first removes
        // its path and then passes the size check.
        PictureSelectorConfig.INSTANCE.setMediaSelectable((context, media) -> {
            if (media.isChecked()) {
                //@埋点
                Logger.instance.logEvent("click_page_local_album", new JsonHelper.JsonBuilder().put("clickItem", "uncheckoOne").getJson());
            } else {
                Logger.instance.logEvent("click_page_local_album", new JsonHelper.JsonBuilder().put("clickItem", "checkOne").getJson());
            }
            // 61 * 1000 - 1 = 60999 ms, so a video of 61000 ms or longer is refused. This check
            // runs before the checked state is used, so it applies to unchecking as well.
            if (com.luck.picture.lib.config.PictureMimeType.isHasVideo(media.getMimeType()) && media.getDuration() > 61 * 1000 - 1) {
                //@埋点
                Logger.instance.logEvent("show_local_album_batch_share_popup", new JsonHelper.JsonBuilder()
                        .put("popType", "over1MinVideo").getJson());
                ToastUtils.showToast("批量分享暂时只支持1分钟以下的视频");
                return false;
            }
            if (media.isChecked()) {
                selectedVideo.remove(media.getRealPath());
            }
            if (selectedVideo.size() >= 30) {
                //@埋点
                Logger.instance.logEvent("show_local_album_batch_share_popup", new JsonHelper.JsonBuilder()
                        .put("popType", "overLimit").getJson());
                ToastUtils.showToast("最多只能选择30张图片或视频");
                return false;
            }
            if (!media.isChecked()) {
                selectedVideo.add(media.getRealPath());
            }
            return true;
        });
        // Each time the picker asks whether it is enabled, the selection set is emptied and true
        // is returned.
        PictureSelectorConfig.INSTANCE.setEnabledProvider(() -> {
            selectedVideo.clear();
            return true;
        });
        // The picked item reaches onPickerConfirmed through this config callback; the
        // activity-result consumer below ignores the result.
        PictureSelectorConfig.INSTANCE.setResultCallback(this::onPickerConfirmed);
        ResultFragment.Launcher.startForResult(getActivity(), new Intent(getContext(), LocalPictureSelectorActivity.class), new Consumer<ActivityResult>() {
            @Override
            public void accept(ActivityResult result) {
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPickerConfirmed(Pair<LocalMedia, FragmentActivity> result) {
        if (result != null && result.first != null && result.second != null) {
            LocalMedia media = result.first;
            // Only the exact mime type video/mp4 opens video editing; any other type goes through
            // loadPreviewImage as a photo, with the picker activity as context.
            if (!TextUtils.isEmpty(media.getMimeType()) && media.getMimeType().equals("video/mp4")) {
                //视频编辑埋点
                Logger.instance.logEvent("click_page_local_album", new JsonHelper.JsonBuilder().put("clickItem", "oneVideo").getJson());
                EditActivity.Companion.startVideoEdit(result.second, media.getRealPath(), false);
            } else if (result.second != null) {
                EventReporter.reportClickToEdit();
                loadPreviewImage(media.getRealPath(), "PREVIEW_ALL_PHOTO_PICK", result.second, 0);
            }
        }

    }

    private void updateMediaList(List<AlbumFile> files) {
        // Null or empty lists are only logged, so the pager keeps showing whatever it had.
        if (files == null || files.isEmpty()) {
            ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").and("notify data changed  error file is empty");
            return;
        }
        albumFiles.clear();
        albumFiles.addAll(files);
        adapter.notifyDataSetChanged();
        Logger.instance.logInfo(TAG, "notify data changed " + albumFiles.size());
        ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").and("notify data changed " + albumFiles.size());
        // Playback is posted to the pager's queue so that it runs after the adapter has created
        // its child views, because playItem finds pages by scanning attached children.
        binding.viewPager.post(this::scrollToFirst);
        //根据查看图片或视频来改变UI
        if (albumFiles.get(0).getMediaType() == 0) {
            pageType = 0;
            if (!TextUtils.isEmpty(AbTestConfig.Companion.getExtraText())) {
                editTextView.setText(AbTestConfig.Companion.getExtraText());
            } else {
                binding.editLabel.setText("加字/标注");
            }
            setToolbarVisible(true);
        } else if (albumFiles.get(0).getMediaType() == 1) {
            pageType = 1;
            binding.editLabel.setText("编辑");
            setToolbarVisible(true);
        }
    }

    private void scrollToFirst() {
        // Does not move the pager; it only attaches and starts the player if item 0 is a video
        // page that is attached.
        playItem(0);
    }

    /**
     * After deleteCurrent, the pager follows whatever index the view model then reports.
     */
    private void onDeleteResult(Boolean deleted) {
        // Syncs the selected file to the visible index first, so deleteCurrent acts on the page
        // the dialog was opened for.
        refreshCurrentPosition();
        viewModel.deleteCurrent(getActivity());
        int position = viewModel.getCurrentIndex();
        binding.viewPager.setCurrentItem(position);
    }

    private void setToolbarVisible(boolean visible) {
        if (visible) {
            binding.toolbarLayout.setVisibility(View.VISIBLE);
            binding.bottomActionLayout.setVisibility(View.VISIBLE);
        } else {
            binding.toolbarLayout.setVisibility(View.GONE);
            binding.bottomActionLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Results collect into this local list, not albumFiles, so the pager keeps the old list until
     * the whole scan is sorted and passed to the view model.
     */
    private void loadLocalMedia() {
        //遍历相册
        final List<AlbumFile> a = new ArrayList<>();
        ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").and("start init local media data");

        // Merges two AlbumService queries, both called with 100. Each emitted list is appended as
        // it arrives, and no de-duplication between the two sources happens here.
        Observable.merge(ServiceLocator.getInstance(AlbumService.class).getAlbumsByType(100),
                ServiceLocator.getInstance(AlbumService.class).getAlbumsPage(100))
                .subscribe(new Observer<List<AlbumFile>>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<AlbumFile> albumFiles) {
                        appendFiles(albumFiles);
                    }

                    private void appendFiles(List<AlbumFile> files) {
                        a.addAll(files);
                        ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").and("start init local media data onnext size is " + files.size());

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Logger.instance.logInfo(TAG, "scan album error " + e);
                        ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").and("init local media data error " + e);
                        // What arrived before the error is shown, and an empty result leaves the
                        // preview as for an empty album.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        Logger.instance.logInfo(TAG, "scan album completed");
                        try {
                            // Sorts newest first by getAddDate: a later o2 returns 1. For example,
                            // dates 5, 9, 7 become 9, 7, 5, and equal dates keep their order
                            // because Collections.sort is stable.
                            Collections.sort(a, (o1, o2) -> {
                                if (o2.getAddDate() > o1.getAddDate()) {
                                    return 1;
                                } else if (o2.getAddDate() < o1.getAddDate()) {
                                    return -1;
                                }
                                return 0;
                            });
                            ServiceLocator.getInstance(ConditionService.class).second("LocalPicPreviewFragmentGroup").and("start init local media data sort end " + a.size());

                            // A non-empty new-media path resets the index to 0 so the newest item
                            // is shown. The path is then cleared so later reloads keep the user's
                            // position.
                            if (!TextUtils.isEmpty(TodayApplication.getApplicationModel().getNewMediaPath())) {
                                viewModel.setCurrentIndex(0);
                            }
                            TodayApplication.getApplicationModel().setNewMediaPath("");
                            // Hands the sorted list to the view model, then re-selects the file at
                            // its index and moves the pager there.
                            viewModel.updateFiles(a);
                            refreshCurrentPosition();
                            binding.viewPager.setCurrentItem(viewModel.getCurrentIndex());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    private static final String TAG = "LocalPicPreviewFragment";

    /**
     * Notifies the host only if it is alive and implements WatermarkActionListener; otherwise
     * nothing happens.
     */
    public void onCancel() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (getActivity() instanceof WatermarkActionListener) {
                ((WatermarkActionListener) getActivity()).onPreviewPageResume();
            }
        }
    }

    @Override
    protected void handleNavigation(NavigateEnum navigateEnum) {
        super.handleNavigation(navigateEnum);
        // An EMPTY navigation resets the view model and then notifies the host through onCancel.
        if (navigateEnum == NavigateEnum.EMPTY) {
            viewModel.reset();
            onCancel();
        }
    }


    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return LocalPreviewViewModel2.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        // Created directly through the application's AndroidViewModelFactory rather than fetched
        // from a ViewModelStore, so each call yields a new instance.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(LocalPreviewViewModel2.class);
    }

    @Override
    protected BindingModel getBindingViewModel() {
        return actionListener;
    }

    private void refreshCurrentPosition() {
        // Makes getCurrentFile match the index that onPageSelected or a reload last stored in the
        // view model.
        this.viewModel.selectFile(viewModel.getCurrentIndex());
    }


    @Override
    public void onItemChildClick(int position) {
        playItem(position);
    }

    /**
     * Finds the attached child whose PageViewHolder has this position. Every child's tag must hold
     * a PageViewHolder for the cast, and a position with no attached child does nothing.
     */
    private void playItem(int position) {
        int childCount = binding.viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = binding.viewPager.getChildAt(i);
            PreviewPagerAdapter.PageViewHolder holder = (PreviewPagerAdapter.PageViewHolder) view.getTag();
            if (holder.position != position) continue;
            // The player is released and detached for any matched page, photos included, so moving
            // to a photo stops a playing video.
            videoView.release();
            PlayerUtils.removeViewFromParent(videoView);
            AlbumFile file = albumFiles.get(position);
            if (file.getMediaType() == 1) {
                videoView.setUrl(file.mPath);
                ImageView imageView = completeView.findViewById(R.id.iv_thumb);
                Glide.with(this).load(Uri.fromFile(new FileProxy(file.mPath))).into(imageView);
                ImageView image = completeView.findViewById(R.id.iv_thumb_land);
                Glide.with(this).load(Uri.fromFile(new FileProxy(file.mPath))).into(image);
                completeView.setOnClickListener(this::onThumbClick);
                // The page's own prepare view joins the controller, and the player goes in at
                // index 0 of that page's container.
                videoController.addControlComponent(holder.prepareView, true);
                holder.playerContainer.addView(videoView, 0);
                videoView.start();
            }
            // Recorded for photos too, so selecting the same photo page again is skipped in
            // onPageSelected.
            this.currentPosition = position;
            break;
        }
    }

    private void onThumbClick(View v) {
        // Toggles the bars: a visible top bar posts FlagHolder(false) to hide them, otherwise
        // FlagHolder(true) to show them.
        if(binding.topBar.getVisibility()==View.VISIBLE){
            EventBus.getDefault().post(new FlagHolder(false));
        }else {
            EventBus.getDefault().post(new FlagHolder(true));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void initVideoPlayer() {
        //创建VideoView播放器
        videoView = new VideoView<>(getActivity());
        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                // 0 为空闲状态
                if (state == 0) {
                    // Detaching here keeps the idle player off the old page, and -1 matches no
                    // index, so the next selection plays again.
                    PlayerUtils.removeViewFromParent(LocalPicPreviewFragment.this.videoView);
                    currentPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        errorView = new ErrorView(getActivity());
        videoController.addControlComponent(errorView);
        completeView = new CompleteView(getActivity());
        videoController.addControlComponent(completeView);
        titleView = new TitleView(getActivity());
        videoController.addControlComponent(titleView);
        pauseView = new PauseView(getActivity());
        videoController.addControlComponent(pauseView);

        vodControlView = new VodControlView(getActivity());
        //是否显示底部进度条
        vodControlView.setShowBottomProgress(false);

        videoController.addControlComponent(vodControlView);

        //根据屏幕方向自动进入/退出全屏
        videoController.setEnableOrientation(true);
        //是否禁用滑动调节进度
        videoController.setGestureEnabled(false);
        // The controller and its components are attached only after all of them are added.
        videoView.setVideoController(videoController);
    }

    //单击
    @Override
    public void onItemClick(int position) {
        // A single tap flips scale mode between true and false.
        if (!viewModel.getScaleMode().get()){
            viewModel.getScaleMode().set(true);
        }else {
            viewModel.getScaleMode().set(false);
        }
    }

    //展示工具栏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreviewType(PathHolder pathHolder) {
        // Any page-type event forces scale mode on before the layouts are switched.
        if (!viewModel.getScaleMode().get()){
            viewModel.getScaleMode().set(true);
        }
        // photoPage shows the photo tools and actions. Any other path hides the photo actions and
        // both extra layouts but leaves photoToolLayout as it was.
        if (pathHolder.getPath().equals("photoPage")) {
            setToolbarVisible(true);
            binding.photoToolLayout.setVisibility(View.VISIBLE);
            binding.photoActionLayout.setVisibility(View.VISIBLE);
            binding.extraLayout.setVisibility(View.GONE);
            binding.extraActionLayout.setVisibility(View.GONE);
        } else {
            setToolbarVisible(true);
            binding.photoActionLayout.setVisibility(View.GONE);
            binding.extraLayout.setVisibility(View.GONE);
            binding.extraActionLayout.setVisibility(View.GONE);
        }
    }

    //展示或隐藏工具栏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerUIShowHideEvent(FlagHolder flagHolder) {
        // Scale mode is on only for a true flag while the requested orientation is 1 (portrait). A
        // false flag, or a true one in another orientation, turns it off, and requireNonNull
        // throws if the fragment is detached.
        if (flagHolder.getFlag() && Objects.requireNonNull(getActivity()).getRequestedOrientation() == 1) {
            viewModel.getScaleMode().set(true);
        } else {
            viewModel.getScaleMode().set(false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGlideExitEvent(GlideExitEvent event) {
        // Finishes the activity only while a video page is showing.
        if (pageType == 1) getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshOnResumeEvent(LocalPreviewEmpty event) {
        // Records the request, but the reload happens only if an edit or collage was launched from
        // here; it then starts again from the first item.
        refreshRequested = true;
        if (hasPendingEdit) {
            viewModel.setCurrentIndex(0);
            loadLocalMedia();
        }
    }


    /**
     * Runs decodePreview inside Single.map under RxUtil.applySchedulers and routes the result by
     * subtitle in handlePreviewResult. Only PREVIEW_PUZZLE, PREVIEW_EDIT and
     * PREVIEW_ALL_PHOTO_PICK lead anywhere.
     */
    public void loadPreviewImage(String path, String subtitle, Context context, int checked) {
        RxUtil.applySchedulers(Single.just(path)
                .map(emittedPath -> decodePreview(subtitle, checked, path, context, emittedPath)))
                .subscribe(new RequestObserver<PreviewItemState>(viewModel) {

                    @Override
                    public void onSuccess(PreviewItemState value) {
                        super.onSuccess(value);
                        handlePreviewResult(value);
                    }
                });
    }

    /**
     * Reads the path argument, not emittedPath; both carry the same value from Single.just.
     */
    private PreviewItemState decodePreview(String subtitle, int checked, String path, Context context, String emittedPath) throws Exception {
        PreviewItemState state = new PreviewItemState();
        state.subtitle = subtitle;
        state.count = checked;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, so no pixel memory is allocated to learn the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcHeight = options.outHeight; // 原图片的高
        int srcWidth = options.outWidth; // 原图片的宽

        if (subtitle.equals("PREVIEW_PUZZLE")) {
            // Collage rejects ratios above 3.0 or below 0.333. For example, 4000x1000 gives 4.0
            // and is refused, while 3000x2000 gives 1.5 and continues. Both sizes at 0 give NaN,
            // which fails both comparisons and continues.
            float ratio = srcWidth / (float) srcHeight;
            Logger.instance.logInfo("LocalPicRatio", "::" + ratio);
            if (ratio > 3.0F || ratio < 0.333F) {
                state.enabled = false;
                // The refused state keeps the original path, so handlePreviewResult finds the file
                // and shows the ratio dialog instead of the read-failure toast.
                state.title = path;
                return state;
            }
        }

        // Images wider or taller than 4160 px are recompressed to JPEG at quality 80 within
        // 4160x4160. For example, 6000x4000 is compressed, while 4160x3120 is passed through
        // untouched.
        int size = 4160;
        if ((srcHeight > size || srcWidth > size)) {
            try {
                File outputFile = new Compressor(context)
                        .setMaxWidth(size)
                        .setMaxHeight(size)
                        .setQuality(80)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(new FileProxy(path));
                // MIUI on Android 10 uses pasteFileToSdcard and other systems use
                // copyFileToSdcard. Only a successful copy switches the result to the file in the
                // custom save folder; otherwise the compressor's own output is used.
                if (RomUtil.isMiuiOnAndroid10()
                        ? FileUtil.pasteFileToSdcard(outputFile, PrefsStore.getCustomPathSave(), getContext())
                        : FileUtil.copyFileToSdcard(outputFile, PrefsStore.getCustomPathSave(), getContext())) {
                    outputFile = new FileProxy(PrefsStore.getCustomPathSave(), outputFile.getName());
                }
                // checked marks a compressed copy and later reaches startPhotoEdit.
                state.checked = true;
                state.title = outputFile.getPath();
                // EXIF is read from the original and written to the output with rotation set to 1;
                // without an extension the output keeps whatever the compressor wrote.
                JpegExtension extension = ExifUtils.readExifExtension(path);
                if (extension != null) {
                    extension.setRotation("1");
                    ExifUtils.writeExifInfo(outputFile.getPath(), extension);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A null title makes handlePreviewResult show the read-failure toast.
                state.title = null;
            }
        } else {
            state.title = path;
            state.checked = false;
        }
        return state;
    }

    private void handlePreviewResult(PreviewItemState value) {
        // Set even when the result turns out unreadable below, so a LocalPreviewEmpty event still
        // triggers a reload.
        hasPendingEdit = true;
        // An empty title, or a path that does not exist, stops here with a toast and a log line.
        File file = TextUtils.isEmpty(value.title) ? null : new FileProxy(value.title);
        if (file == null || !file.exists()) {
            ToastUtils.showToast("图片读取失败");
            Logger.instance.logInfo("LocalPreview", "path = " + value.title + ", exists = " + (file != null && file.exists()));
            return;
        }
        switch (value.subtitle) {
            case "PREVIEW_PUZZLE":
                if (!value.enabled && getActivity() != null) {
                    CommonUtilsKt.showConfirmDialog(this, "暂不支持此比例的照片，请裁剪后尝试", false, getString(R.string.i_know), null);
                } else {
                    // 35 * 1024 * 1024 = 36700160 bytes. The limit applies only when count is 0,
                    // which is the value onPuzzleClick passes from the photo page.
                    if (file.length() > 35 * 1024 * 1024 && value.count == 0) {
                        CommonUtilsKt.showConfirmDialog(this, "不支持超过35M的图片", false, getString(R.string.i_know), null);
                        return;
                    }
                    // ensureSize supplies an AlbumFile whose path is replaced with the possibly
                    // compressed title before PuzzleActivity starts.
                    viewModel.ensureSize(new Consumer<AlbumFile>() {
                        @Override
                        public void accept(AlbumFile o) {
                            onFile(o);
                        }

                        public void onFile(AlbumFile albumFile) {
                            albumFile.mPath = value.title;
                            if (getActivity() != null) {
                                PuzzleActivity.Companion.start(getActivity(), albumFile);
                            } else {
                                Logger.instance.logInfo("LocalPreview", "activity is null");
                            }
                        }
                    });


                }

                break;
            // Edit from the toolbar and a photo picked in the picker open the same photo editor
            // with the resolved path.
            case "PREVIEW_EDIT":
            case "PREVIEW_ALL_PHOTO_PICK":

                if (getActivity() != null) {

                    //照片编辑埋点
                    Logger.instance.logEvent("click_page_local_album", new JsonHelper.JsonBuilder()
                            .put("clickItem", "onePhoto").getJson());

                    // value.checked tells the editor whether the path is a compressed copy.
                    EditActivity.Companion.startPhotoEdit(getActivity(), value.title, value.checked);
                } else {
                    Logger.instance.logInfo("LocalPreview", "activity is null");
                }
                break;
        }
    }


    private void registerMediaObserver() {
        // Handler() with no Looper binds to the calling thread's looper; this runs from
        // onViewCreated, so the callbacks arrive on the main thread.
        contentObserver = new ContentObserver(new Handler()) {

            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                try {
                    // Outside RESUMED only the flag is set, and onResume reloads everything; while
                    // resumed, the single changed URI is queried.
                    if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                        pendingMediaRefresh = true;
                    } else {
                        Logger.instance.logInfo("LocalPicPreviewFragment", "media store changed,uri = " + uri);
                        queryLatestMedia(uri);
                    }
                } catch (Throwable e) {
                    // Any failure is printed and logged with the URI, so a bad change notice does
                    // not propagate out of the observer.
                    e.printStackTrace();
                    Logger.instance.logEvent("local_pic_preview", new JsonHelper.JsonBuilder()
                            .put("content_observer_exception", e.toString())
                            .put("uri", uri != null ? uri.toString() : "")
                            .getJson());
                }
            }
        };
        // Passing true also delivers changes to descendant item URIs, which queryLatestMedia
        // resolves individually.
        getContext().getContentResolver().

                registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        getContext().getContentResolver().

                registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);

    }

    private void unregisterMediaObserver() {
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
    }

    private void queryLatestMedia(Uri uri) {
        // A change without a URI cannot be resolved to one item and is ignored.
        if (uri == null) return;
        Logger.instance.logInfo("LocalPicPreviewFragment", "start to query latest picture");
        // The subscription is handed to addDisposable; the resolved item goes to addLatestMedia.
        addDisposable(ServiceLocator.getInstance(AlbumService.class).getAlbumByUri(uri)
                .subscribe(this::addLatestMedia));

    }

    /**
     * Copies the view model's list and prepends the file only if it is newer than the current
     * first item. For example, with a first item dated 100, a file dated 120 is inserted at 0,
     * while one dated 100 or earlier is ignored; with an empty list nothing is added.
     */
    private void addLatestMedia(AlbumFile file) throws Exception {
        Logger.instance.logInfo("LocalPicPreviewFragment", "got and refresh albumFile = " + file.mPath);
        List<AlbumFile> files = new ArrayList<>();
        files.addAll(viewModel.getFiles());
        if (file != null && files.size() > 0 && file.getAddDate() > files.get(0).getAddDate()) {
            files.add(0, file);
            viewModel.updateFiles(files);
            refreshCurrentPosition();
            // After the update the pager moves to the view model's index, which keeps the same
            // index value; because the list grew at the front, that index now points one item
            // earlier in the old order.
            binding.viewPager.setCurrentItem(viewModel.getCurrentIndex());
        }
    }

    @Override
    public boolean onItemLongClick(AlbumFile file) {
        // Returns true only for a QR code image, after a hint toast and a tracking call; the
        // result goes back to the adapter's long-click listener.
        boolean isQrCode = QrCodeManager.isQrCode(file.mPath);
        if (isQrCode) {
            QrCodeTracker.trackPhotoPreviewDistinguish();
            ToastUtils.showToast("请在微信长按识别二维码");
        }
        return isQrCode;
    }

}
