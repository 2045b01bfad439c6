/*
 * Shows a swipeable full-screen preview of a work group's photos and videos, starting at the
 * position given in the launch intent. The photo list itself is read as JSON from DataStores under
 * PREVIEW_DATA_KEY. Each page change refreshes the toolbar: the index text, author row, score and
 * favorite buttons, and the source tip. It also moves the single shared VideoView into the
 * selected page's container when that page holds a video. Toolbar actions call WorkPhotoModel and
 * the download helpers, and collect deleted, favorite-changed and score-changed photos in three
 * lists, which go back as the activity result on back press or once the last photo is deleted. The
 * activity posts PathHolder and FlagHolder events to itself over EventBus to switch close, share
 * and index visibility, so it must stay registered between onCreate and onDestroy.
 */
package com.calvelin.xcamera.ui.workspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.framework.store.DataStores;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.store.PreferenceUtil;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.player.util.PlayerUtils;
import com.calvelin.xcamera.player.core.controller.ControlComponent;
import com.calvelin.xcamera.player.core.player.VideoView;
import com.calvelin.xcamera.player.ui.GlideExitEvent;
import com.calvelin.xcamera.player.ui.ManualPlayEvent;
import com.calvelin.xcamera.player.ui.MediaBaseActivity;
import com.calvelin.xcamera.player.ui.StandardVideoController;
import com.calvelin.xcamera.player.ui.component.CompleteView;
import com.calvelin.xcamera.player.ui.component.ErrorView;
import com.calvelin.xcamera.player.ui.component.PauseView;
import com.calvelin.xcamera.player.ui.component.TitleView;
import com.calvelin.xcamera.player.ui.component.VodControlView;
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener;
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationBean;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationSheet;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil;
import com.calvelin.xcamera.ui.camera.picNew.MediaDeleteTip;
import com.calvelin.xcamera.ui.localpreview.FlagHolder;
import com.calvelin.xcamera.ui.localpreview.PathHolder;
import com.calvelin.xcamera.ui.score.ScoreFragment;
import com.calvelin.xcamera.ui.score.rank.RankActivity;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;
import com.calvelin.xcamera.ui.workspace.album.AlbumListActivity;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.CommonUtilsKt;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileDownloadManager;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.PermissionHelper;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.model.BaseResponse;
import com.calvelin.android.framework.log.JsonHelper;

/**
 * The inherited videoView field is built once in initVideoView and re-parented into whichever page
 * plays a video. The three implemented interfaces are the adapter's callbacks for child clicks,
 * page taps and deletion.
 */
public class WorkInfoPicPreviewActivity extends MediaBaseActivity<VideoView> implements OnItemChildClickListener,
        OnItemClickListener, WorkPicPreviewAdapter.DeleteListener {
    /**
     * Keys under which openWorkInfoPicPreviewActivity writes, and onCreate reads, the permission
     * flags. The caller's options can only be narrowed further by the picFrom checks in onCreate.
     */
    public static final String CAN_DEL_PIC = "can_del_pic";
    public static final String CAN_FAVORITE = "can_favorite";
    public static final String CAN_SCORE = "can_score";
    /**
     * Result extra keys. putChangesResult and the delete handlers attach the changed PhotosBean
     * lists under these, cast to Serializable.
     */
    public static final String DEL_PIC_BEANS = "_del_pic_beans";
    /**
     * Request code passed to startActivityForResult by the launcher, so the calling screen can
     * tell this preview's result apart.
     */
    public static final int DEL_PIC_REQ = 101;
    public static final String HAS_NO_RIGHT = "_has_no_right";
    public static final String PIC_COLLECT_CHANGE = "_collect_photo_change";
    public static final String PIC_FROM = "_pic_from";
    public static final String PIC_SCORE_CHANGE = "_score_photo_change";
    /**
     * A DataStores key, not an intent extra: the photo list travels as a JSON string in
     * DataStores, and onCreate parses it into a List<PhotosBean>.
     */
    public static final String PREVIEW_DATA_KEY = "_preview_data_key";
    public static final String PREVIEW_POSITION = "_preview_position";
    /**
     * Compared with the state passed to onPageScrollStateChanged; the value 1 is the drag state
     * that ViewPager reports.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;
    private AppCompatImageView avatarView;
    private TextView favoriteButton;
    private AppCompatTextView nickNameView;
    private AppCompatTextView bannerActionView;
    private AppCompatTextView bannerTitleView;
    private View bannerView;
    ViewPager viewPager;
    /**
     * List handed to WorkPicPreviewAdapter. Pager page indexes are used to index straight into it,
     * so it must stay in the adapter's page order.
     */
    private List<PhotosBean> photos;
    WorkPicPreviewAdapter adapter;
    private LinearLayout bottomBar;
    String userId;
    private String groupId;
    WorkPhotoModel model;
    private String userName;
    private boolean canDelete;
    private boolean canFavorite;
    private boolean canScore;
    String picFrom;
    boolean isSelf;
    /**
     * Photo on the selected page. The favorite, score, tip and user-row actions read it instead of
     * asking the pager again, so it must be updated on every page selection.
     */
    private PhotosBean currentPhoto;
    /**
     * Last page given to playPageAt. onPageSelected returns early when the selected page equals
     * it, which skips both the replay and the favorite refresh.
     */
    private int playingPosition;
    private LoadingDialogFragment loadingDialog;
    private FragmentActivity hostActivity;
    private Disposable shareDisposable;
    private String sharePath;
    protected StandardVideoController controller;
    protected ErrorView errorView;
    protected CompleteView completeView;
    protected TitleView titleView;
    protected PauseView pauseView;
    private TextView deleteButton;
    private TextView downloadButton;
    private TextView locationButton;
    private TextView closeButton;
    private TextView scoreButton;
    private AppCompatImageView sourceTipIcon;
    private AppCompatImageView sourceTipCloseIcon;
    private TextView shareButton;
    private View sourceTipLayout;
    private AppCompatTextView sourceTipText;
    AppCompatTextView indexText;
    private FrameLayout toolbarLayout;
    private RelativeLayout userLayout;
    /**
     * Photos removed through the delete dialog, in deletion order. Returned under DEL_PIC_BEANS.
     */
    List<PhotosBean> deletedPhotos = new ArrayList<>();
    /**
     * Photos whose favorite state differs from when the preview opened. Each toggle adds the photo
     * if absent and removes it if present, so favoriting A gives [A] and unfavoriting A again
     * gives [].
     */
    private List<PhotosBean> favoriteChangedPhotos = new ArrayList<>();
    /**
     * Photos whose score was changed by the score sheet, returned under PIC_SCORE_CHANGE.
     */
    private List<PhotosBean> scoreChangedPhotos = new ArrayList<>();
    /**
     * Denominator of the "n/total" index text. It starts as the loaded list size and is re-read
     * from the adapter after each removal.
     */
    int photoCount = 0;
    /**
     * Group role from the role request in onCreate. It stays 0 until that request returns data,
     * and is passed to every analytics report.
     */
    int groupRole = 0;
    /**
     * Either "photo" or "video", set on page selection and in playPageAt. The EventBus handlers
     * use it to decide on close-button visibility and on finishing.
     */
    String previewType = "photo";
    private int startPosition = 0;
    /**
     * Created with the activity on the main thread, so the banner-hide runnables posted by
     * showBanner run there.
     */
    private Handler bannerHandler = new Handler();
    /**
     * Stays false until updateFavoriteState gets a permission answer. Until then, onPageSelected
     * hides the favorite button on every page.
     */
    private boolean favoriteEnabled = false;
    private Gson gson = new Gson();
    /**
     * Mirrors the boolean stored under tipPrefsKey in the preference file tipPrefsName. It
     * defaults to true, so the source tip shows until the user closes it.
     */
    private boolean showSourceTip = false;
    private String tipPrefsName = "NOT_TODAY_CAMERA";
    private String tipPrefsKey = "show";
    private final int defaultValue = 0;
    private String logTag = "WorkInfoPicPreviewActivity";
    /**
     * Throttled handler for the favorite button in its "not favorite" state. It captures
     * currentPhoto in a local before the request, so the response updates the photo that was
     * tapped even if the user swipes meanwhile.
     */
    private View.OnClickListener addFavoriteListener = new ThrottledClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventReporter.reportWorkgroupAlbumClick("addFavorite", picFrom, groupRole, isSelf, previewType);
            PhotosBean bean = currentPhoto;
            Disposable disposable = model.collectPhoto(bean.getPhoto_id())
                    .subscribe(response -> onFavoriteResponse(bean, response), throwable -> onFavoriteError(throwable));
            addDisposable(disposable);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        // A null errorResponse means success. In that case the photo is marked 2, and the same
        // button gets the remove listener, so its next tap unfavorites.
        private void onFavoriteResponse(PhotosBean bean, BaseResponse response) {
            if (NetworkStatusUtil.errorResponse(WorkInfoPicPreviewActivity.this, response) == null) {
                bean.isFavorite = 2;
                favoriteButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_collect_2), null, null);
                favoriteButton.setOnClickListener(WorkInfoPicPreviewActivity.this.removeFavoriteListener);
                showBanner(getString(R.string.has_collected), getString(R.string.watch_collected_photo),
                        view -> openFavoriteAlbum(view));
                // Toggles membership rather than always adding, so a favorite followed by an
                // unfavorite of the same photo leaves nothing to report.
                if (favoriteChangedPhotos.contains(bean)) {
                    favoriteChangedPhotos.remove(bean);
                } else {
                    favoriteChangedPhotos.add(bean);
                }
            }
        }

        // Opens the favorite album with request code 0. onActivityResult listens for exactly that
        // code to learn which photos were removed from favorites there.
        private void openFavoriteAlbum(View view) {
            EventReporter.reportWorkgroupAlbumClick("goFavoriteAlbum", picFrom, groupRole, isSelf, previewType);
            AlbumListActivity.Launcher.startForResult(WorkInfoPicPreviewActivity.this, groupId, 0, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onFavoriteError(Throwable throwable) {
            ToastUtils.showCustomToast("收藏失败");
        }
    });
    /**
     * Counterpart of addFavoriteListener for the "favorite" state (isFavorite 2). Success switches
     * the button back to addFavoriteListener.
     */
    private View.OnClickListener removeFavoriteListener = new ThrottledClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventReporter.reportWorkgroupAlbumClick("removeFavorite", picFrom, groupRole, isSelf, previewType);
            PhotosBean bean = currentPhoto;
            Disposable disposable = model.removeCollectedPhoto(currentPhoto.getPhoto_id())
                    .subscribe(response -> onUnfavoriteResponse(bean, response), throwable -> onUnfavoriteError(throwable));
            addDisposable(disposable);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onUnfavoriteResponse(PhotosBean bean, BaseResponse response) {
            if (NetworkStatusUtil.errorResponse(WorkInfoPicPreviewActivity.this, response) == null) {
                favoriteButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_collect_1), null, null);
                favoriteButton.setOnClickListener(addFavoriteListener);
                // Hides any "collected" banner at once, since its link would now point at a photo
                // that is no longer a favorite.
                bannerView.setVisibility(View.INVISIBLE);
                bean.isFavorite = 1;
                // Same toggle as on favoriting: removing a favorite that was added during this
                // session cancels the earlier entry.
                if (favoriteChangedPhotos.contains(bean)) {
                    favoriteChangedPhotos.remove(bean);
                } else {
                    favoriteChangedPhotos.add(bean);
                }
            }
        }

        private void onUnfavoriteError(Throwable throwable) {
            ToastUtils.showCustomToast("取消收藏失败");
        }
    });
    /**
     * Caches one Drawable per resource id, already sized. Every button that shows the same icon
     * receives the same instance.
     */
    private final HashMap<Integer, Drawable> drawableCache = new HashMap<>();

    /**
     * setCompoundDrawables draws with the drawable's existing bounds, so each icon is given a
     * 40-unit square from toIntDimen before first use and cached afterwards.
     */
    private Drawable getScaledDrawable(int drawableId) {
        Drawable drawable = drawableCache.get(drawableId);
        if (drawable == null) {
            drawable = AppCompatResources.getDrawable(this, drawableId);
            drawable.setBounds(0, 0, CommonUtilsKt.toIntDimen(40.0f), CommonUtilsKt.toIntDimen(40.0f));
            drawableCache.put(drawableId, drawable);
        }
        return drawable;
    }

    /**
     * Starts the preview for a result under DEL_PIC_REQ. onCreate reads the photo list from
     * DataStores and calls equals on picFrom, so the list must be stored under PREVIEW_DATA_KEY,
     * and picFrom must be non-null, before this is called.
     */
    public static void openWorkInfoPicPreviewActivity(Activity activity, String userId, String userName, String groupId,
            int position, boolean canDelete, boolean canFavorite, boolean canScore, String picFrom) {
        Intent intent = new Intent(activity, WorkInfoPicPreviewActivity.class);
        intent.putExtra("_user_id", userId);
        intent.putExtra("_group_id", groupId);
        intent.putExtra(PREVIEW_POSITION, position);
        intent.putExtra("_user_name", userName);
        intent.putExtra(CAN_DEL_PIC, canDelete);
        intent.putExtra(CAN_FAVORITE, canFavorite);
        intent.putExtra(CAN_SCORE, canScore);
        intent.putExtra(PIC_FROM, picFrom);
        activity.startActivityForResult(intent, DEL_PIC_REQ);
    }

    /**
     * Shorthand that leaves favoriting and scoring off.
     */
    public static void openWorkInfoPicPreviewActivity(Activity activity, String userId, String userName, String groupId,
            int position, boolean canDelete, String picFrom) {
        openWorkInfoPicPreviewActivity(activity, userId, userName, groupId, position, canDelete, false, false, picFrom);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_work_info_pic_preview);
        hostActivity = this;
        EventBus.getDefault().register(this);
        // Defaults to true when nothing is stored, so a first-time user sees the tip.
        showSourceTip = PreferenceUtil.getPreferences(tipPrefsName).getBoolean(tipPrefsKey, true);
        picFrom = getIntent().getStringExtra(PIC_FROM);
        // For "siteDetail", userId is not taken from the intent. It stays null until a photo with
        // a userid is selected below.
        if (!picFrom.equals("siteDetail")) {
            userId = getIntent().getStringExtra("_user_id");
            isSelf = TextUtils.equals(userId, PrefsStore.WorkGroupSettings.getWechatUserId());
        }
        groupId = getIntent().getStringExtra("_group_id");
        userName = getIntent().getStringExtra("_user_name");
        canDelete = getIntent().getBooleanExtra(CAN_DEL_PIC, false);
        canFavorite = getIntent().getBooleanExtra(CAN_FAVORITE, false);
        canScore = getIntent().getBooleanExtra(CAN_SCORE, false);
        // The model is built with the intent's user id. Page selection later calls setUserId with
        // each photo's own userid, so favorite and delete requests follow the photo's owner.
        model = new WorkPhotoModel(userId, groupId);
        // A parse failure is only logged. photos then stays null, is replaced by an empty list,
        // and the position check below closes the screen.
        try {
            photos = gson.fromJson(DataStores.INSTANCE.get(PREVIEW_DATA_KEY, String.class),
                    new TypeToken<List<PhotosBean>>() {
                    }.getType());
        } catch (Exception e) {
            Log.d("GS_", e.toString());
        }
        startPosition = getIntent().getIntExtra(PREVIEW_POSITION, 0);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        photoCount = photos.size();
        toolbarLayout = findViewById(R.id.bottom_bar);
        viewPager = findViewById(R.id.picPreviewViewPager);
        sourceTipIcon = findViewById(R.id.aiv_preview_label);
        sourceTipCloseIcon = findViewById(R.id.aiv_not_today_cam_alert_close);
        sourceTipLayout = findViewById(R.id.layout_not_today_cam_alert);
        sourceTipText = findViewById(R.id.photo_exception_tip);
        closeButton = findViewById(R.id.aiv_close_preview);
        shareButton = findViewById(R.id.aivPreviewShare);
        deleteButton = findViewById(R.id.aiv_preview_del);
        locationButton = findViewById(R.id.aiv_preview_navi);
        downloadButton = findViewById(R.id.aivPreviewSave);
        scoreButton = findViewById(R.id.aivPreviewScore);
        indexText = findViewById(R.id.atv_preview_num);
        userLayout = findViewById(R.id.rlPortraitAndNickName);
        avatarView = findViewById(R.id.aivPortrait);
        nickNameView = findViewById(R.id.atvNickName);
        favoriteButton = findViewById(R.id.aivPreviewCollect);
        bannerView = findViewById(R.id.layout_collected_alert);
        bannerActionView = findViewById(R.id.atvWatchCollectedPhoto);
        bannerTitleView = findViewById(R.id.tv_alert_content);
        bottomBar = findViewById(R.id.ll_preview_button);
        adapter = new WorkPicPreviewAdapter(photos);
        adapter.setOnDeleteListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // Guards the photos.get below: an empty list with position 0 gives 0 >= 0, so a data_error
        // toast is shown and the activity finishes before any view wiring.
        if (startPosition >= photos.size()) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }
        currentPhoto = photos.get(startPosition);
        // A userid on the photo overrides the intent's user, and isSelf is recomputed against the
        // stored WeChat user id.
        if (currentPhoto.userid != null && !currentPhoto.userid.isEmpty()) {
            userId = currentPhoto.userid;
            isSelf = TextUtils.equals(userId, PrefsStore.WorkGroupSettings.getWechatUserId());
            model.setUserId(userId);
        }
        indexText.setText((startPosition + 1) + "/" + photoCount);
        nickNameView.setText(currentPhoto.nickname);
        Glide.with(this).load(currentPhoto.headimgurl).placeholder(R.color.gray).into(avatarView);
        // spread the six bottom buttons evenly over the screen width
        int margin = (getResources().getDisplayMetrics().widthPixels - CommonUtilsKt.toIntDimen(32.0f)
                - CommonUtilsKt.toIntDimen(48.0f) * 6) / 5;
        // Stops one child short, so only the five gaps between the six buttons get a right margin
        // and the last button sits flush.
        for (int i = 0; i < bottomBar.getChildCount() - 1; i++) {
            View childAt = bottomBar.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
            layoutParams.rightMargin = margin;
            childAt.setLayoutParams(layoutParams);
        }
        // Delete is shown when the preview's user is the logged-in group user or the caller
        // allowed deletion. The picFrom checks below may hide it again.
        if (!TextUtils.equals(userId, WorkGroupManager.getInstance().getUserId()) && !canDelete) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Each picFrom check below only hides buttons, except the user row, which is shown. For
        // "example", delete, share, favorite, download and location all disappear, and score was
        // already hidden above.
        if (canScore && !picFrom.equals("example")) {
            scoreButton.setVisibility(View.VISIBLE);
        } else {
            scoreButton.setVisibility(View.GONE);
        }
        if (picFrom.equals("OnOffWorkAdapter")) {
            locationButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        if (picFrom.equals("photoRoute")) {
            deleteButton.setVisibility(View.GONE);
        }
        if (picFrom.equals("siteDetail") || picFrom.equals("siteDetailPicking")) {
            userLayout.setVisibility(View.VISIBLE);
        }
        if (picFrom.equals("siteDetailPicking")) {
            locationButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }
        if (picFrom.equals("example")) {
            deleteButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
        }
        viewPager.setAdapter(adapter);
        // Deferred with post because playPageAt finds the page through the pager's child views and
        // their tags, and those exist only after the adapter's first layout.
        viewPager.post(() -> selectInitialPage());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Page listener that keeps currentPhoto and the toolbar in step with the pager and hands
        // the video player to the newly selected page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int lastPosition;
            private boolean scrollingBack;

            // Compares the position being scrolled with the page where the drag began, to record
            // in scrollingBack whether the scroll goes toward a lower index.
            @Override
            public void onPageScrolled(int pagePosition, float offset, int offsetPixels) {
                super.onPageScrolled(pagePosition, offset, offsetPixels);
                int last = lastPosition;
                if (pagePosition == last) {
                    return;
                }
                scrollingBack = pagePosition < last;
            }

            @Override
            public void onPageSelected(int selected) {
                // Every toolbar state below is derived from this photo, so it is assigned first.
                currentPhoto = photos.get(selected);
                // Location is hidden for photos whose source type detail CameraUtils.isStateFour
                // reports true for.
                if (CameraUtils.isStateFour(currentPhoto.getSourceTypeDetail())) {
                    locationButton.setVisibility(View.GONE);
                } else {
                    locationButton.setVisibility(View.VISIBLE);
                }
                // Refreshed only when scoring is shown. A score of 0 means unscored and shows the
                // rank_1 icon; any other value shows rank_2 with the number.
                if (scoreButton.getVisibility() == View.VISIBLE) {
                    if (currentPhoto.score == 0) {
                        scoreButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_rank_1), null, null);
                        scoreButton.setText("打分");
                    } else {
                        scoreButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_rank_2), null, null);
                        scoreButton.setText(currentPhoto.score + "分");
                    }
                }
                if (currentPhoto.userid != null && !currentPhoto.userid.isEmpty()) {
                    userId = currentPhoto.userid;
                    isSelf = TextUtils.equals(userId, PrefsStore.WorkGroupSettings.getWechatUserId());
                    model.setUserId(userId);
                }
                // Media type 0 is treated as a photo and 1 as a video. The PathHolder posted here
                // comes back to handlePreviewType on the main thread to set close and share
                // visibility.
                if (currentPhoto.getMediaType() == 0) {
                    previewType = "photo";
                    EventBus.getDefault().post(new PathHolder("photoPage"));
                } else if (currentPhoto.getMediaType() == 1) {
                    previewType = "video";
                    EventBus.getDefault().post(new PathHolder("videoPage"));
                }
                // The tip icon appears for any known source type. The tip body appears only while
                // showSourceTip is set, and its text comes from getTodayCamHint.
                if (!CameraUtils.isStateUnknown(currentPhoto.getSourceTypeDetail())) {
                    sourceTipIcon.setVisibility(View.VISIBLE);
                    if (showSourceTip) {
                        sourceTipLayout.setVisibility(View.VISIBLE);
                        sourceTipText.setText(CameraUtils.getTodayCamHint(currentPhoto.getSourceTypeDetail()));
                    } else {
                        sourceTipLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    sourceTipIcon.setVisibility(View.INVISIBLE);
                    sourceTipLayout.setVisibility(View.INVISIBLE);
                }
                nickNameView.setText(currentPhoto.nickname);
                Glide.with(hostActivity).load(currentPhoto.headimgurl).placeholder(R.color.gray).into(avatarView);
                // Reads the pager's current item, not the selected argument, for the displayed
                // index.
                indexText.setText((viewPager.getCurrentItem() + 1) + "/" + photoCount);
                CaptureState.photoCount = currentPhoto.getSourceTypeDetail();
                EventReporter.reportWorkgroupAlbumClick("PreOrNext", picFrom, groupRole, isSelf, previewType);
                // FlagHolder(true) makes handlerUIShowHideEvent show the index again, in case a
                // tap had hidden it.
                EventBus.getDefault().post(new FlagHolder(true));
                // Returning to the page whose video is attached does not restart playback, and it
                // also leaves the favorite button as it is.
                if (selected == playingPosition) {
                    return;
                }
                playPageAt(selected, false);
                // Shown only when favoriting is allowed and the photo carries a favorite state (1
                // or 2). Any other value hides the button.
                if (favoriteEnabled && currentPhoto.isFavorite > 0 && !picFrom.equals("example")) {
                    favoriteButton.setVisibility(View.VISIBLE);
                    if (currentPhoto.isFavorite == 1) {
                        favoriteButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_collect_1), null, null);
                        favoriteButton.setOnClickListener(addFavoriteListener);
                    } else if (currentPhoto.isFavorite == 2) {
                        favoriteButton.setCompoundDrawablesRelative(null, getScaledDrawable(R.drawable.preview_collect_2), null, null);
                        favoriteButton.setOnClickListener(removeFavoriteListener);
                    }
                } else {
                    favoriteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Records the starting page only when a drag begins, which gives onPageScrolled
                // its reference point.
                if (state == SCROLL_STATE_DRAGGING) {
                    lastPosition = viewPager.getCurrentItem();
                }
            }
        });
        // For a non-zero start this triggers onPageSelected, which sets up the toolbar. Page 0 is
        // already current, so no callback arrives, and the block below does that work instead.
        viewPager.setCurrentItem(startPosition);
        // the first page triggers no page change, so set up its source tip here
        if (startPosition == 0) {
            if (photos != null && photos.size() > 0) {
                PhotosBean bean = photos.get(0);
                CaptureState.photoCount = bean.getSourceTypeDetail();
                if (!CameraUtils.isStateUnknown(bean.getSourceTypeDetail())) {
                    sourceTipIcon.setVisibility(View.VISIBLE);
                    if (showSourceTip) {
                        sourceTipLayout.setVisibility(View.VISIBLE);
                        // currentPhoto is photos.get(0) here, because startPosition is 0.
                        sourceTipText.setText(CameraUtils.getTodayCamHint(currentPhoto.getSourceTypeDetail()));
                    } else {
                        sourceTipLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (CameraUtils.isStateFour(bean.getSourceTypeDetail())) {
                        locationButton.setVisibility(View.GONE);
                    }
                    sourceTipIcon.setVisibility(View.INVISIBLE);
                    sourceTipLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Initial score state for the first page, since onPageSelected may not have run for it.
        if (scoreButton.getVisibility() == View.VISIBLE) {
            if (currentPhoto.score == 0) {
                scoreButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_rank_1), null, null);
                scoreButton.setText("打分");
            } else {
                scoreButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_rank_2), null, null);
                scoreButton.setText(currentPhoto.score + "分");
            }
        }
        // The tip icon reopens the tip and the close icon dismisses it. Both change the stored
        // preference, so the choice holds for later previews too.
        sourceTipIcon.setOnClickListener(new ThrottledClickListener((View.OnClickListener) view -> {
            showTodayTip(view);
        }));
        sourceTipCloseIcon.setOnClickListener(new ThrottledClickListener((View.OnClickListener) view -> {
            hideTodayTip(view);
        }));
        scoreButton.setOnClickListener(new ThrottledClickListener((View.OnClickListener) view -> {
            onScoreClick(view);
        }));
        userLayout.setOnClickListener(view -> onUserInfoClick(view));
        closeButton.setOnClickListener(view -> onBackClick(view));
        shareButton.setOnClickListener(view -> onShareClick(view));
        locationButton.setOnClickListener(view -> onLocationClick(view));
        deleteButton.setOnClickListener(view -> onDeleteClick(view));
        downloadButton.setOnClickListener(view -> onDownloadClick(view));
        picFrom.equals("example");
        // Two requests in sequence: the user's group role is stored first, then the favorite
        // permission is requested and passed to updateFavoriteState. Errors are swallowed, so
        // favoriteEnabled stays false and the favorite button stays hidden.
        addDisposable(model.networkService.requestWorkGroupUserRole(groupId, WorkGroupManager.getInstance().getUserId())
                .flatMap(new Function<BaseResponse<GroupRole>, SingleSource<BaseResponse<Status>>>() {
                    @Override
                    public SingleSource<BaseResponse<Status>> apply(BaseResponse<GroupRole> response) throws Exception {
                        if (response.data != null) {
                            groupRole = response.data.getGroup_role();
                        }
                        return model.requestCollectPermissions(WorkGroupManager.getInstance().getUserId());
                    }
                }).subscribe(response -> updateFavoriteState(response), throwable -> {
                }));
        // Configured once here and shown by onDownloadClick for the length of a download.
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.showCancel = true;
        loadingDialog.loadingText = getString(R.string.loading_now);
        loadingDialog.dimBackground = true;
        initVideoView();
    }

    /**
     * Attaches the player to the start page once the pager has laid out its children.
     */
    private void selectInitialPage() {
        playPageAt(startPosition, true);
    }

    /**
     * Shows the tip for the current photo and stores true, so later pages and later previews also
     * show it.
     */
    private void showTodayTip(View view) {
        sourceTipLayout.setVisibility(View.VISIBLE);
        sourceTipText.setText(CameraUtils.getTodayCamHint(currentPhoto.getSourceTypeDetail()));
        showSourceTip = true;
        PreferenceUtil.getPreferences(tipPrefsName).edit().putBoolean(tipPrefsKey, true).apply();
        CaptureState.photoCount = currentPhoto.getSourceTypeDetail();
        EventReporter.reportWorkgroupAlbumClick("noTodayInfo", picFrom, groupRole, isSelf, previewType);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void hideTodayTip(View view) {
        sourceTipLayout.setVisibility(View.INVISIBLE);
        showSourceTip = false;
        PreferenceUtil.getPreferences(tipPrefsName).edit().putBoolean(tipPrefsKey, false).apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the score sheet over the preview root. Its callback records a change only when the
     * returned score differs from the photo's current score.
     */
    private void onScoreClick(View view) {
        ScoreFragment.Companion.show(getSupportFragmentManager(), R.id.rl_preview_root, currentPhoto.getPhoto_id(),
                currentPhoto.score, groupId, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer score) {
                        return onScoreChanged(score);
                    }

                    public Unit onScoreChanged(Integer score) {
                        // Example: the photo has score 0 and the sheet returns 3. The score is set
                        // to 3, the photo is added to scoreChangedPhotos, the button shows 3 with
                        // the rank_2 icon, and a banner links to the rank page. A returned 0
                        // resets the button to its unscored look.
                        if (currentPhoto.score != score.intValue()) {
                            currentPhoto.score = score;
                            scoreChangedPhotos.add(currentPhoto);
                            if (score.intValue() > 0) {
                                scoreButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_rank_2), null, null);
                                scoreButton.setText(score + "分");
                                showBanner("已打分", "查看得分统计", bannerView -> openScoreRankPage(bannerView));
                            } else {
                                scoreButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_rank_1), null, null);
                                scoreButton.setText("打分");
                            }
                        }
                        return null;
                    }

                    private void openScoreRankPage(View bannerView) {
                        EventReporter.reportWorkgroupAlbumClick("goScoreRankPage", picFrom, groupRole, isSelf, previewType);
                        Intent intent = new Intent(WorkInfoPicPreviewActivity.this, RankActivity.class);
                        intent.putExtra("groupId", groupId);
                        // The rank page receives the group id and the photo's timeLong value.
                        intent.putExtra("time", currentPhoto.timeLong);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(bannerView);
                    }
                });
        EventReporter.reportWorkgroupAlbumClick("score", picFrom, groupRole, isSelf, previewType);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * For "siteDetailPicking" the user row is only tracked. Otherwise it opens that user's work
     * info for the photo's date; time is parsed as seconds and multiplied by 1000, so it must be a
     * numeric string.
     */
    private void onUserInfoClick(View view) {
        if (picFrom.equals("siteDetailPicking")) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        WorkInfoActivity.openWorkInfoActivity(this, currentPhoto.userid, WorkGroupManager.getInstance().getGroupId(),
                CommonUtils.DateUtils2.formatDate(Long.parseLong(currentPhoto.time) * 1000L));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shares the large image of the current page. handlePreviewType hides the share button on
     * video pages.
     */
    private void onShareClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem >= photos.size()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        downloadAndShare(photos.get(currentItem).getLarge_url());
        EventReporter.reportWorkgroupAlbumClick("share", picFrom, groupRole, isSelf, previewType);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Checks run in this order: a location-type tip from CommonUtil wins first, then the
     * coordinates are checked, then the navigation sheet opens if a map app is installed.
     */
    private void onLocationClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        DebugLog.logWithCaller("data", "====" + currentItem);
        if (currentItem >= photos.size()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        PhotosBean bean = photos.get(currentItem);
        if (bean != null) {
            String tip = CommonUtil.getLocationTypeTip(String.valueOf(bean.getLocation_type()));
            if (!TextUtils.isEmpty(tip)) {
                WorkGroupManager.getInstance().showInfoDialog(this, tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }
        if (!TextUtils.isEmpty(bean.getLat()) && !TextUtils.isEmpty(bean.getLng())) {
            try {
                double lat = Double.valueOf(bean.getLat());
                double lng = Double.valueOf(bean.getLng());
                // Example: lat "95.1" gives |95.1| > 90, so the no-location dialog is shown and
                // navigation is skipped.
                if (Math.abs(lat) > 90.0 || Math.abs(lng) > 180.0) {
                    WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.no_location_tip));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
            } catch (Exception e) {
                // coordinates that fail to parse still go on to navigation
            }
            if (NavigationUtil.isAnyMapInstalled()) {
                NavigationBean navigationBean = new NavigationBean();
                navigationBean.setLat(bean.getLat());
                navigationBean.setLon(bean.getLng());
                navigationBean.setDesName(getString(R.string.navi_to_location));
                NavigationSheet.showNavigationSheet(this, navigationBean);
                EventReporter.reportWorkgroupAlbumNavClick("locationNavigate", picFrom, true, GroupRoleUtils.getRoleName(groupRole), isSelf);
            } else {
                WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.no_navigation_tip));
                EventReporter.reportWorkgroupAlbumNavClick("locationNavigate", picFrom, false, GroupRoleUtils.getRoleName(groupRole), isSelf);
            }
        } else {
            WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.no_location_tip));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Captures the bean before showing the dialog, so the confirm action deletes the photo that
     * was on screen when the button was tapped.
     */
    private void onDeleteClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        DebugLog.logWithCaller("data", "====" + currentItem);
        if (currentItem >= photos.size()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        PhotosBean bean = photos.get(currentItem);
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                ((TextView) holder.getView(androidx.core.R.id.title)).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(androidx.core.R.id.title)).setText(MediaDeleteTip.getTitle(bean.mediaType));
                ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(MediaDeleteTip.getMessage(bean.mediaType));
                holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
                holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismissDialog());
                holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                    // The owner path is used when the photo's user is the logged-in group user.
                    // Otherwise the delete goes through the admin request with the logged-in user
                    // id.
                    if (TextUtils.equals(userId, WorkGroupManager.getInstance().getUserId())) {
                        model.deleteWorkPic(bean, new WorkPhotoModel.WorkStatusCallback() {
                            @Override
                            public void onResult(WorkStatus status) {
                                onOwnPhotoDeleted(bean, status);
                            }
                        });
                    } else {
                        model.deleteWorkPicAsAdmin(WorkGroupManager.getInstance().getUserId(), bean,
                                new WorkPhotoModel.WorkStatusCallback() {
                                    @Override
                                    public void onResult(WorkStatus status) {
                                        onMemberPhotoDeleted(bean, status);
                                    }
                                });
                    }
                    dialog.dismissDialog();
                });
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Drops a deleted photo from the pager, records it in the result list and refreshes the index.
     */
    private void removeDeletedPhoto(PhotosBean bean) {
        adapter.removePhoto(bean);
        deletedPhotos.add(bean);
        adapter.notifyDataSetChanged();
        // The denominator shrinks with the adapter, and the index text takes the pager's current
        // item after the data change.
        photoCount = adapter.getCount();
        indexText.setText((viewPager.getCurrentItem() + 1) + "/" + photoCount);
    }

    /**
     * Handles the owner-delete status. A null status is a failure. handleLoginFailure sees every
     * non-null status before the branches, and any non-zero status is also logged as a delete
     * failure.
     */
    private void onOwnPhotoDeleted(PhotosBean bean, WorkStatus status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.del_fail);
            return;
        }
        if (status != null && status.getStatus() != 0) {
            Logger.INSTANCE.logEvent("workgroup_file_delete_fail",
                    new JsonHelper.JsonBuilder().put("reason", "" + status.getStatus()).getJson());
        }
        WorkGroupManager.getInstance().handleLoginFailure(status.getStatus(), this);
        if (status != null && status.getStatus() == 0) {
            removeDeletedPhoto(bean);
            CaptureState.photoCount = bean.getSourceTypeDetail();
            EventReporter.reportWorkgroupAlbumClick("Delete", picFrom, groupRole, isSelf, previewType);
            // Deleting the last photo returns the deleted list with RESULT_OK and closes at once,
            // since no page is left to show.
            if (photoCount == 0) {
                CaptureState.photoCount = bean.getSourceTypeDetail();
                EventReporter.reportWorkgroupAlbumClick("clickClose", picFrom, groupRole, isSelf, previewType);
                Intent intent = new Intent();
                intent.putExtra(DEL_PIC_BEANS, (Serializable) deletedPhotos);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (status != null && status.getStatus() == -10) {
            WorkGroupManager.getInstance().showNotInGroupDialog(this, getString(R.string.had_no_mange_right));
        } else if (status != null && status.getStatus() == -5) {
            removeDeletedPhoto(bean);
            WorkGroupManager.getInstance().showMessageDialog(this, getString(R.string.pic_has_been_del));
        } else if (status != null && status.getStatus() == -3) {
            WorkGroupManager.getInstance().showQuitGroupDialog(this);
        } else if (status != null && status.getStatus() == -39) {
            String message = TextUtils.isEmpty(status.msg) ? UiUtils.getString(R.string.net_response_data_39)
                    : status.msg;
            DialogUtil.showConfirmDialog(this, message, "", "", UiUtils.getString(R.string.i_know),
                    confirmed -> {
                    });
        } else {
            ToastUtils.showToastResId(R.string.del_fail);
        }
    }

    /**
     * Admin-delete counterpart of onOwnPhotoDeleted. It tests emptiness on the adapter's own list
     * and has no -39 branch. On -10 it sets a HAS_NO_RIGHT result without finishing.
     */
    private void onMemberPhotoDeleted(PhotosBean bean, WorkStatus status) {
        if (status == null) {
            ToastUtils.showToastResId(R.string.del_fail);
            return;
        }
        WorkGroupManager.getInstance().handleLoginFailure(status.getStatus(), this);
        if (status != null && status.getStatus() == 0) {
            removeDeletedPhoto(bean);
            EventReporter.reportWorkgroupAlbumClick("Delete", picFrom, groupRole, isSelf, previewType);
            if (adapter.getPhotos().size() == 0) {
                CaptureState.photoCount = bean.getSourceTypeDetail();
                EventReporter.reportWorkgroupAlbumClick("clickClose", picFrom, groupRole, isSelf, previewType);
                Intent intent = new Intent();
                intent.putExtra(DEL_PIC_BEANS, (Serializable) deletedPhotos);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (status != null && status.getStatus() == -10) {
            Intent intent = new Intent();
            intent.putExtra(HAS_NO_RIGHT, true);
            setResult(RESULT_OK, intent);
            WorkGroupManager.getInstance().showNotInGroupDialog(this, getString(R.string.had_no_mange_right));
        } else if (status != null && status.getStatus() == -5) {
            removeDeletedPhoto(bean);
            WorkGroupManager.getInstance().showMessageDialog(this, getString(R.string.pic_has_been_del));
        } else if (status != null && status.getStatus() == -3) {
            WorkGroupManager.getInstance().showQuitGroupDialog(this);
        } else {
            ToastUtils.showToastResId(R.string.del_fail);
        }
    }

    /**
     * Downloads the current photo or video into the download directory under a temporary name,
     * then copies it to a final name and deletes the temporary file. Without the storage
     * permission the tap is only tracked.
     */
    private void onDownloadClick(View view) {
        if (!PermissionHelper.Companion.requestPermissions(hostActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (startPosition >= photos.size()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        loadingDialog.show(hostActivity);
        int currentItem = viewPager.getCurrentItem();
        DebugLog.logWithCaller("data", "====" + currentItem);
        PhotosBean bean = photos.get(currentItem);
        // The temporary name joins the user name, the current formatted time and a "_temp.jpg"
        // suffix.
        String tempName = userName + "_" + CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()) + "_temp.jpg";
        DebugLog.logWithCaller("data", "==userName==" + tempName);
        String url;
        // Media type 0 downloads the large image URL, and anything else downloads the video URL.
        if (bean.getMediaType() == 0) {
            url = bean.getLarge_url();
        } else {
            url = bean.getVideoURL();
        }
        FileDownloadManager.getInstance().downloadFile(url, CommonUtils.StoragePaths.getDownloadDir().getAbsolutePath(), tempName,
                new FileDownloadManager.StringCallback() {
                    @Override
                    public void onSuccess(String path) {
                        loadingDialog.dismissAllowingStateLoss();
                        if (!TextUtils.isEmpty(path)) {
                            long takenTime = ExifUtils.getPhotoTime(path);
                            // The extension depends on whether the URL contains ".mp4". The name
                            // uses the EXIF taken time from getPhotoTime followed by the current
                            // milliseconds, so repeated saves of one photo get distinct names.
                            String extension = !url.contains(".mp4") ? ".jpg" : ".mp4";
                            String fileName = userName + "_" + CommonUtils.DateUtils2.formatFileTime(takenTime)
                                    + System.currentTimeMillis() + extension;
                            try {
                                File file = new FileProxy(CommonUtils.StoragePaths.getDownloadDir(), fileName);
                                if (FileUtil.copyFile(new FileProxy(path), file, getApplication())) {
                                    new FileProxy(path).delete();
                                    DebugLog.logWithCaller("data", "==userName==" + fileName);
                                    // Registers the saved file with the media scanner so that
                                    // gallery apps can list it.
                                    FileUtil.scanMediaFile(getApplication(), file.getAbsolutePath());
                                    CaptureState.photoCount = bean.getSourceTypeDetail();
                                    EventReporter.reportWorkgroupAlbumClick("download", picFrom, groupRole, isSelf, previewType);
                                    // The toast is posted with runOnUiThread, since this
                                    // callback's thread is not guaranteed to be the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showCustomToast(getString(R.string.save_to) + file.getParent());
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showCustomToast(getString(R.string.saveFailedTryAgain));
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastUtils.showCustomToast(getString(R.string.saveFailedTryAgain));
                            }
                        });
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Favoriting is enabled for permission 1, for permission 2 when the role is a manager role, or
     * whenever the caller passed canFavorite. For example, permission 2 with a non-manager role
     * and canFavorite false hides the button.
     */
    private void updateFavoriteState(BaseResponse<Status> response) {
        if (response.data != null) {
            boolean enabled = response.data.getFavoritePermission() == 1
                    || (response.data.getFavoritePermission() == 2 && GroupRoleUtils.isManagerRole(groupRole))
                    || canFavorite;
            favoriteEnabled = enabled;
            if (enabled && currentPhoto.isFavorite > 0 && !picFrom.equals("example")) {
                favoriteButton.setVisibility(View.VISIBLE);
                if (currentPhoto.isFavorite == 1) {
                    favoriteButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_collect_1), null, null);
                    favoriteButton.setOnClickListener(addFavoriteListener);
                } else if (currentPhoto.isFavorite == 2) {
                    favoriteButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_collect_2), null, null);
                    favoriteButton.setOnClickListener(removeFavoriteListener);
                }
            } else {
                favoriteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the banner with a title, an action text and a click listener for that action. Clearing
     * the handler first makes each new banner stay a full 2000 ms: a second banner shown 1.5 s
     * after the first is not cut short by the first one's timer.
     */
    private void showBanner(String title, String action, View.OnClickListener onClickListener) {
        bannerTitleView.setText(title);
        bannerActionView.setText(action);
        bannerActionView.setOnClickListener(onClickListener);
        bannerView.setVisibility(View.VISIBLE);
        bannerHandler.removeCallbacksAndMessages(null);
        bannerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.INVISIBLE);
            }
        }, 2000L);
    }

    /**
     * First share route: downloads through IImageService with both subscription and observation on
     * the io scheduler, so onImageDownloaded and its file copy run off the main thread. Without
     * the permission, or with an empty url, nothing happens.
     */
    public void downloadAndShare(String url) {
        if (!PermissionHelper.Companion.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Logger.INSTANCE.logError(logTag, "downloadAndShare imageUrl" + url, null);
            shareDisposable = ServiceLocator.getInstance(IImageService.class).downloadFile(url).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(file -> onImageDownloaded(url, file), throwable -> onImageDownloadFailed(url, throwable));
        }
    }

    /**
     * Copies the downloaded file to a freshly named jpg in the share directory, deleting any file
     * already there. A failed copy falls back to url2bitmap with the same URL.
     */
    private void onImageDownloaded(String url, File file) {
        File target = new FileProxy(AppFileDirs.getInstance().getShareDir(), FileUtil.createImageName(".jpg"));
        if (target.exists() && target.isFile()) {
            Logger.INSTANCE.logError(logTag, "file exit and del ", null);
            target.delete();
        } else {
            Logger.INSTANCE.logError(logTag, "file not exif " + target.getAbsolutePath(), null);
        }
        boolean copied = FileUtil.copyFile(file, target, AppContext.context);
        Logger.INSTANCE.logError(logTag, "copyFile status result：" + copied, null);
        if (copied) {
            // sharePath keeps the last file handed to the share sheet.
            sharePath = target.getPath();
            shareDownloadImage(sharePath);
        } else {
            url2bitmap(url);
        }
    }

    private void onImageDownloadFailed(String url, Throwable throwable) {
        Logger.INSTANCE.logError(logTag, "download file fail error:" + throwable.getMessage(), null);
        url2bitmap(url);
    }

    /**
     * Fallback share route: downloads into the download directory under a timestamped
     * "_original.jpg" name. Both callbacks switch to the UI thread before sharing or showing the
     * failure toast.
     */
    public void url2bitmap(String url) {
        String fileName = CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()) + "_original.jpg";
        FileDownloadManager.getInstance().downloadFile(url, CommonUtils.StoragePaths.getDownloadDir().getAbsolutePath(), fileName,
                new FileDownloadManager.StringCallback() {
                    @Override
                    public void onSuccess(String path) {
                        runOnUiThread(() -> shareDownloaded(path));
                    }

                    private void shareDownloaded(String path) {
                        Logger.INSTANCE.logError(logTag, "url2bitmap filePath:" + path, null);
                        sharePath = path;
                        shareDownloadImage(sharePath);
                        SensorsDataAutoTrackHelper.trackTabHost(path);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.INSTANCE.logError(logTag, "url2bitmap errorMsg:" + errorMsg, null);
                        runOnUiThread(() -> showShareFail());
                    }

                    private void showShareFail() {
                        ToastUtils.showCustomToast(getString(R.string.share_fail));
                    }
                });
    }

    /**
     * Wraps the local file in ShareInfo with shareMediaType 1 and adds share_style 6 to the
     * bundle. These fixed values are what ShareBottomSheetDialog receives from this screen.
     */
    private void shareDownloadImage(String mediaFile) {
        Logger.INSTANCE.logError(logTag, "shareDownloadImage localPath:" + mediaFile, null);
        ShareInfo info = new ShareInfo();
        info.mediaFile = mediaFile;
        info.shareMediaType = 1;
        Bundle bundle = BundleUtils.ShareBundles.toShareBundle(info);
        bundle.putInt("share_style", 6);
        UiUtils.showBottomSheet(this, ShareBottomSheetDialog.class,
                ShareBottomSheetDialog.class.getSimpleName(), bundle);
    }

    /**
     * Receives the PathHolder events that page changes post. Photo pages hide close and show
     * share, except for "siteDetailPicking". Video pages show close and hide share.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreviewType(PathHolder event) {
        if (event.getPath().equals("photoPage")) {
            closeButton.setVisibility(View.INVISIBLE);
            if (picFrom.equals("siteDetailPicking")) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * A true flag shows the index, and the close button too on video pages. A false flag hides
     * both, which gives page taps their toggle effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerUIShowHideEvent(FlagHolder event) {
        if (event.getFlag()) {
            indexText.setVisibility(View.VISIBLE);
            if (previewType.equals("video")) {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            indexText.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes the preview on this event only while a video is being previewed. Photo pages ignore
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGlideExitEvent(GlideExitEvent event) {
        if (previewType.equals("video")) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleManualPlayEvent(ManualPlayEvent event) {
        // Only reports analytics for a manual play started from the centre of the video.
        EventReporter.reportWorkgroupAlbumClick("videoPlayCentre", picFrom, groupRole, isSelf, previewType);
    }

    /**
     * Builds the single non-looping VideoView shared by all pages. Its controller has error,
     * complete, title, pause and VOD components in that order, gestures off and orientation
     * following on.
     */
    private void initVideoView() {
        videoView = new VideoView<>(this);
        videoView.setLooping(false);
        controller = new StandardVideoController(this);
        errorView = new ErrorView(this);
        controller.addControlComponent(new ControlComponent[]{errorView});
        completeView = new CompleteView(this);
        controller.addControlComponent(new ControlComponent[]{completeView});
        titleView = new TitleView(this);
        controller.addControlComponent(new ControlComponent[]{titleView});
        pauseView = new PauseView(this);
        controller.addControlComponent(new ControlComponent[]{pauseView});
        controller.addControlComponent(new ControlComponent[]{new VodControlView(this)});
        controller.setEnableOrientation(true);
        controller.setGestureEnabled(false);
        videoView.setVideoController(controller);
    }

    // attaches the shared video player to the page at pagePosition if it shows a video
    private void playPageAt(int pagePosition, boolean initial) {
        // Only pages the pager currently holds as children can match. If the target page has no
        // child yet, nothing changes, not even playingPosition.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WorkPicPreviewAdapter.ItemHolder itemHolder = (WorkPicPreviewAdapter.ItemHolder) viewPager.getChildAt(i).getTag();
            if (itemHolder.position != pagePosition) {
                continue;
            }
            // The player is released and detached from its old page before anything else, so a
            // photo page leaves no video playing behind it.
            videoView.release();
            PlayerUtils.removeViewFromParent(videoView);
            PhotosBean bean = photos.get(pagePosition);
            if (bean.getMediaType() == 0) {
                previewType = "photo";
                EventBus.getDefault().post(new PathHolder("photoPage"));
            } else if (bean.getMediaType() == 1) {
                previewType = "video";
                EventBus.getDefault().post(new PathHolder("videoPage"));
            }
            if (bean.getMediaType() == 1) {
                videoView.setUrl(bean.getVideoURL());
                // The complete view's portrait and landscape thumbnails both load the large image
                // URL of the video's page.
                ImageView thumbView = completeView.findViewById(R.id.iv_thumb);
                Glide.with(this).load(bean.getLarge_url()).into(thumbView);
                ImageView thumbLandView = completeView.findViewById(R.id.iv_thumb_land);
                Glide.with(this).load(bean.getLarge_url()).into(thumbLandView);
                // The page's own prepare view joins the controller, and the player is inserted at
                // index 0 of the page's container, beneath the page's other views.
                controller.addControlComponent(itemHolder.prepareView, true);
                itemHolder.playerContainer.addView(videoView, 0);
                videoView.start();
            }
            playingPosition = pagePosition;
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ScreenUtil.setFullScreenEnabled(true);
        if (previewType == "video") {
            EventReporter.reportWorkgroupAlbumClick("videoCloseButton", picFrom, groupRole, isSelf, previewType);
        }
        // Disposes a share download still in flight, so its callbacks do not run against the
        // finished screen.
        if (shareDisposable != null && !shareDisposable.isDisposed()) {
            shareDisposable.dispose();
        }
    }

    /**
     * Adapter delete callback: returns the collected changes and closes.
     */
    @Override
    public void onDelDataBack() {
        putChangesResult();
        finish();
    }

    /**
     * The result is set before super.onBackPressed, because the result must be in place before the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        putChangesResult();
        super.onBackPressed();
    }

    /**
     * Puts the deleted, favorite-changed and score-changed lists into the result, each only when
     * it is non-empty.
     */
    private void putChangesResult() {
        EventReporter.reportWorkgroupAlbumClick("clickClose", picFrom, groupRole, isSelf, previewType);
        // One intent collects every non-empty list, and setResult is repeated with it. When all
        // three lists are empty no result is set, and the caller gets the default canceled result.
        Intent intent = new Intent();
        if (deletedPhotos.size() > 0) {
            intent.putExtra(DEL_PIC_BEANS, (Serializable) deletedPhotos);
            setResult(RESULT_OK, intent);
        }
        if (favoriteChangedPhotos.size() > 0) {
            intent.putExtra(PIC_COLLECT_CHANGE, (Serializable) favoriteChangedPhotos);
            setResult(RESULT_OK, intent);
        }
        if (scoreChangedPhotos.size() > 0) {
            intent.putExtra(PIC_SCORE_CHANGE, (Serializable) scoreChangedPhotos);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * A child tap on a page, such as its play control, starts that page's video through the same
     * path as page selection.
     */
    @Override
    public void onItemChildClick(int pagePosition) {
        playPageAt(pagePosition, true);
    }

    /**
     * Toggles the overlay on a page tap: a visible toolbar posts false (hide) and a hidden one
     * posts true (show).
     */
    @Override
    public void onItemClick(int pagePosition) {
        if (toolbarLayout.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new FlagHolder(false));
        } else {
            EventBus.getDefault().post(new FlagHolder(true));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 is the favorite album opened from the banner. Each returned photo id is
        // marked isFavorite 1, meaning not a favorite.
        if (requestCode == 0 && resultCode == RESULT_OK && intent != null) {
            for (String photoId : intent.getStringArrayExtra("photoList")) {
                // When the id is the current photo, the favorite button is reset at once to its
                // add state.
                if (photoId.equals(currentPhoto.getPhoto_id())) {
                    currentPhoto.isFavorite = 1;
                    favoriteButton.setCompoundDrawables(null, getScaledDrawable(R.drawable.preview_collect_1), null, null);
                    favoriteButton.setOnClickListener(addFavoriteListener);
                } else {
                    // Otherwise the photo is looked up first among already-changed photos, then in
                    // the preview list. If neither has it, a bean carrying only the id is added to
                    // favoriteChangedPhotos.
                    Function1<PhotosBean, Boolean> matcher = new Function1<PhotosBean, Boolean>() {
                        @Override
                        public Boolean invoke(PhotosBean photo) {
                            return photoId.equals(photo.getPhoto_id());
                        }
                    };
                    PhotosBean changed = kotlin.collections.CollectionsKt.firstOrNull(favoriteChangedPhotos, matcher);
                    if (changed != null) {
                        changed.isFavorite = 1;
                    } else {
                        PhotosBean photo = kotlin.collections.CollectionsKt.firstOrNull(photos, matcher);
                        if (photo != null) {
                            photo.isFavorite = 1;
                        } else {
                            photo = new PhotosBean();
                            photo.setPhoto_id(photoId);
                            photo.isFavorite = 1;
                        }
                        favoriteChangedPhotos.add(photo);
                    }
                }
            }
        }
    }
}
