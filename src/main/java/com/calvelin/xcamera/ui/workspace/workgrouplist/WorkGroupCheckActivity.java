/*
 * Lets the user pick one or more work groups and upload a single photo or video file, passed in by
 * path, to them. open starts the screen with the path and place extras; onCreate checks the path,
 * picks photo or video mode, wires the list adapter and triggers a delayed refresh that loads
 * groups through the view model. Toggling a switch rebuilds selectedGroups and enables the submit
 * button; submitting shows a progress dialog and hands the file, the groups and two progress
 * callbacks to WorkgroupPhotoUploader. Both callbacks write into the shared progressValues array,
 * which a 50 ms timer reads on the UI thread to draw the bar; cancel and destroy stop the timers
 * and compression.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.registry.VideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xhey.com.network.model.BaseResponse;

public class WorkGroupCheckActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, WorkGroupListener {
    private RecyclerView recyclerView;
    private WorkGroupAdapter adapter;
    private WorkGroupViewModel2 groupRequester;
    private SwipeRefreshLayout swipeLayout;
    private AppCompatTextView refreshButton;
    private AppCompatImageView closeButton;
    private LinearLayout emptyView;
    private View helpView;
    private boolean loading = false;
    /**
     * groups is the list handed to the adapter; selectedGroups is rebuilt from the adapter's
     * switch state in onSwitchClick and is the list passed to the uploader.
     */
    private List<WorkGroupSync> groups, selectedGroups = new ArrayList<>();
    private AppCompatTextView submitButton;
    private Timer syncTimer;
    private TimerTask syncTimerTask;
    private Timer uploadTimer;
    private TimerTask uploadTimerTask;
    private WorkgroupPhotoUploader syncHelper;
    private ProgressLoadingDialogFragment progressDialog;
    private OSSProgressCallback<PutObjectRequest> uploadCallback;
    private OSSProgressCallback<Boolean> compressCallback;
    /**
     * Shared by the compress and upload callbacks: index 0 holds the current amount and index 1
     * the total, and the timer tasks read both to compute the percentage.
     */
    private long[] progressValues = new long[2];

    /**
     * 0 for a photo, 1 for a video; it chooses the exif source for the adapter, the mode passed to
     * the uploader and which failure event onCancelSync logs.
     */
    private int mediaType = 0;
    private String checkPlace;
    private String checkPath;

    /**
     * These extra keys must match the ones read in onCreate; an empty or missing path makes
     * onCreate show an error toast and finish.
     */
    public static void open(Context context, String path, String place) {
        Intent intent = new Intent(context, WorkGroupCheckActivity.class);
        intent.putExtra("_check_path", path);
        intent.putExtra("_check_place", place);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is switched on before super.onCreate and switched off again in
        // onDestroy.
        ScreenUtil.setFullScreenEnabled(true);
        super.onCreate(savedInstanceState);

        // Layout Init
        setContentView(R.layout.activity_work_group_check);

        checkPath = getIntent().getStringExtra("_check_path");
        checkPlace = getIntent().getStringExtra("_check_place");

        // With no path there is nothing to upload, so the screen closes before any helper or view
        // is set up; onDestroy then finds syncHelper null and skips cancelCompress.
        if (TextUtils.isEmpty(checkPath)) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }
        if (MediaCompressor.isVideoFile(checkPath)) {
            mediaType = 1;
            long videoDuration = VideoUtils.getVideoDuration(checkPath);
            // A duration over this limit only shows a warning toast; the screen still loads and an
            // upload can still be started.
            if (videoDuration > 600999) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.not_support_video_length_more_than_ten));
            }
        }

        // setPlace gives the helper the place from the intent before any upload starts; the helper
        // also holds uploadTask, which onCancelSync cancels.
        syncHelper = new WorkgroupPhotoUploader();
        syncHelper.setPlace(checkPlace);

        groupRequester = new WorkGroupViewModel2();

        recyclerView = findViewById(R.id.rv_work_group_pic);
        helpView = findViewById(R.id.tv_check_pic_workgroup_help);
        emptyView = findViewById(R.id.ll_workgroup_empty);
        refreshButton = findViewById(R.id.btn_workgroup_empty_refresh);

        closeButton = findViewById(R.id.iv_check_pic_workgroup_close);

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeLayout.setOnRefreshListener(this);

        submitButton = findViewById(R.id.btn_check_pic_workgroup_submit);

        groups = new ArrayList<>();
        adapter = new WorkGroupAdapter(this, groups);
        // Videos have their watermark data read as a user comment by WaterMarkUtil, photos as an
        // exif extension; exifMode tells the adapter which of the two fields is filled.
        if (mediaType == 1) {
            adapter.exifInfoUserComment = WaterMarkUtil.readExifUserComment(checkPath);
        } else {
            adapter.jpegExtension = ExifUtils.readExifExtension(checkPath);
        }
        adapter.exifMode = mediaType;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        refreshButton.setOnClickListener(v -> {
            onRefresh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        closeButton.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        helpView.setOnClickListener(v -> {
            BizOperationInfo info = new BizOperationInfo();
            BizOperationInfo.Result result = new BizOperationInfo.Result();
            result.web_url = "https://www.yuque.com/docs/share/d935152b-73a5-4b50-93e7-354165f9474c?#";
            info.result = result;
            WebViewFragment.openWithInfo(this, info);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        submitButton.setOnClickListener(v -> {//启动上传到同步的任务
            onSyncClick(v);
        });
        // Submit starts dimmed and unclickable until onSwitchClick finds at least one selected
        // group.
        submitButton.setAlpha(0.3f);
        submitButton.setClickable(false);
        // The first load goes through onRefresh 500 ms after layout, so the spinner shows and the
        // loading guard applies just as for a manual pull to refresh.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);

    }

    private void onSyncClick(View v) {
        // New callbacks are created on each submit; both lead to methods that switch to the UI
        // thread before touching dialog views.
        compressCallback = (aBoolean, currentSize, totalSize) -> updateCompressProgress(aBoolean, currentSize, totalSize);
        uploadCallback = (request, currentSize, totalSize) -> {
            updateUploadProgress(request, currentSize, totalSize);
        };
        // The dialog is built once and reused on later submits; its cancel button leads to
        // onCancelSync.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialogFragment();
            progressDialog.showCancel = true;
            progressDialog.dimBackground = true;
            progressDialog.cancelListener = aBoolean -> {
                onCancelSync(aBoolean);
            };
        }
        if (progressDialog != null && progressDialog.progressBar != null) {
            progressDialog.progressBar.setKeepScreenOn(true);
        }
        progressDialog.show(WorkGroupCheckActivity.this);
        startSync(checkPath, uploadCallback, compressCallback);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only a call with type true starts the poll timer, and only when none is running; later calls
     * just store the newest values, which the timer picks up on its next tick. Example: current 30
     * of total 120 draws (30*100)/120 = 25 percent. When current reaches total the timer stops
     * itself, resets the values and clears the bar, so a later true call can start a new timer.
     */
    private void updateCompressProgress(Boolean type, long currentValue, long totalValue) {
        progressValues[0] = currentValue;
        progressValues[1] = totalValue;
        if (progressDialog != null) {
            if (type == true && syncTimer == null && syncTimerTask == null) {
                runOnUiThread(() -> resetCompressProgress());

                syncTimer = new Timer();
                syncTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.instance.logInfo("putObjectRequest", "==totalSize=" + progressValues[1]);
                                Logger.instance.logInfo("putObjectRequest", "==currentSize=" + progressValues[0]);
                                // Guards the division; right after a reset the total is
                                // Long.MAX_VALUE, which draws 0 percent.
                                if (progressValues[1] > 0) {
                                    progressDialog.progressBar.setProgress((int) ((progressValues[0] * 100) / progressValues[1]));
                                }
                                if (progressValues[0] >= progressValues[1] && syncTimer != null) {
                                    syncTimer.cancel();
                                    syncTimerTask.cancel();
                                    syncTimer = null;
                                    syncTimerTask = null;
                                    progressValues[0] = 0L;
                                    progressValues[1] = Long.MAX_VALUE;
                                    progressDialog.progressBar.setProgress(0);
                                }
                            }
                        });
                    }
                };
                syncTimer.scheduleAtFixedRate(syncTimerTask, 0, 50);
            }
        }
    }

    private void resetCompressProgress() {
        progressValues[0] = 0;
        // The total is set to Long.MAX_VALUE instead of 0 so that a current of 0 does not count as
        // finished: 0 >= MAX_VALUE is false, while 0 >= 0 would stop the timer on its first tick.
        progressValues[1] = Long.MAX_VALUE;
        progressDialog.progressBar.setProgress(0);
    }


    /**
     * Works like updateCompressProgress, but any upload callback can start the timer, and each
     * tick also shows the sizes as formatted current/total text. Text and bar change only while
     * current is not past total; once current reaches total the timer stops but, unlike the
     * compress timer, leaves the values and the bar as they are.
     */
    private void updateUploadProgress(PutObjectRequest request, long currentValue, long totalValue) {
        progressValues[0] = currentValue;
        progressValues[1] = totalValue;
        if (progressDialog != null) {
            if (uploadTimer == null && uploadTimerTask == null) {
                runOnUiThread(() -> resetUploadProgress());
                uploadTimer = new Timer();
                uploadTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressValues[1] > 0) {
                                    String msgStr = FileUtil.formatFileSize(progressValues[0]) + "/" + FileUtil.formatFileSize(progressValues[1]);
                                    if (progressValues[0] <= progressValues[1] && !TextUtils.isEmpty(msgStr)) {
                                        progressDialog.progressNumView.setText(msgStr);
                                        progressDialog.progressBar.setProgress((int) ((progressValues[0] * 100) / progressValues[1]));
                                    }
                                }
                                if (progressValues[0] >= progressValues[1] && uploadTimer != null) {
                                    uploadTimer.cancel();
                                    uploadTimerTask.cancel();
                                    uploadTimer = null;
                                    uploadTimerTask = null;
                                }
                            }
                        });
                    }
                };
                uploadTimer.scheduleAtFixedRate(uploadTimerTask, 0, 50);
            }
        }
    }

    private void resetUploadProgress() {
        progressValues[0] = 0;
        progressValues[1] = Long.MAX_VALUE;
        progressDialog.progressBar.setProgress(0);
    }

    /**
     * Cancels the upload task if one exists, stops both timers and the compression, and makes
     * submit clickable again; then logs a manual-cancel failure event whose fields depend on
     * mediaType.
     */
    private void onCancelSync(Boolean type) {
        if (syncHelper.uploadTask != null) {
            syncHelper.uploadTask.cancel();
        }
        cancelProgressTimers();
        submitButton.setClickable(true);
        syncHelper.cancelCompress();
        if (progressDialog != null && progressDialog.progressBar != null) {
            progressDialog.progressBar.setKeepScreenOn(false);
        }
        if (mediaType == 1) {
            int[] videoInfo = VideoUtils.getVideoInfo(checkPath);
            ExifInfoUserComment info = WaterMarkUtil.readExifUserComment(checkPath);
            ServiceLocator.getInstance(LogService.class).logEvent("videoProcessFail", new JsonHelper.JsonBuilder()
                    .put("isManualCancel", true)
                    .put("sourceType", CaptureState.getCameraSourceLabel(info))
                    .put("fileSize", FileUtil.getFileSize(checkPath))
                    .put("VideoTime", VideoUtils.getVideoDuration(checkPath))
                    .put("processTime", CaptureState.lastUpdateTime)
                    .put("videoResolution", videoInfo[1] + "x" + videoInfo[2])
                    .getJson());
        } else {
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // loading pixels, which is all the resolution field needs.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(checkPath, options);
            ExifInfoUserComment info = null;
            // When the file has no exif extension, a null comment is passed to
            // getCameraSourceLabel.
            if (ExifUtils.readExifExtension(checkPath) != null) {
                info = ExifUtils.readExifExtension(checkPath).getExifInfoUserComment();
            }
            ServiceLocator.getInstance(LogService.class).logEvent("photoProcessFail", new JsonHelper.JsonBuilder().put("isManualCancel", true)
                    .put("sourceType", CaptureState.getCameraSourceLabel(info))
                    .put("fileSize", FileUtil.getFileSize(checkPath))
                    .put("resolution", options.outWidth + "x" + options.outHeight).getJson());
        }
    }

    private void startSync(String path, OSSProgressCallback<PutObjectRequest> callback, OSSProgressCallback<Boolean> compressCallback) {
        // The uploader receives selectedGroups and submitButton; the final result arrives at
        // onSyncResult and each phase change at showPhase.
        syncHelper.uploadWorkGroupPhotos(this, path, selectedGroups, mediaType, submitButton, (OSSProgressCallback<PutObjectRequest>) callback, compressCallback,
                result-> onSyncResult(result),compressing -> showPhase(compressing));
    }

    /**
     * Success shows a toast and closes the screen; failure shows an error toast and keeps the
     * screen open.
     */
    private void onSyncResult(Boolean result) {
        if (result) {
            ToastUtils.showToastResId(R.string.pic_has_synced);
            finish();
        } else {
            ToastUtils.showToastResId(R.string.data_error);
        }
    }

    /**
     * Phase changes are posted to the UI thread because they edit dialog views; both phases reset
     * the bar to 0, and only the sync phase shows the byte-count text.
     */
    private void showPhase(Boolean compressing) {
        if(compressing){
            runOnUiThread(() -> showCompressPhase());
        }else{
            runOnUiThread(()-> showSyncPhase());
        }
    }

    private void showCompressPhase() {
        progressDialog.progressBar.setProgress(0);
        progressDialog.loadingTextView.setText(getString(R.string.is_compress_ing_do_not_leave));
        progressDialog.progressNumView.setVisibility(View.GONE);
    }

    private void showSyncPhase() {
        progressDialog.progressBar.setProgress(0);
        progressDialog.loadingTextView.setText(getString(R.string.is_sync_ing_do_not_leave));
        progressDialog.progressNumView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenUtil.setFullScreenEnabled(false);
        // Stops any running compression and progress timers when the screen goes away.
        cancelProgressTimers();
        if (syncHelper != null) {
            syncHelper.cancelCompress();
        }
    }

    /**
     * Each timer is cancelled and nulled only if present, so a call with no timer running does
     * nothing; nulling lets the progress methods start a new timer next time.
     */
    private void cancelProgressTimers() {
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimerTask.cancel();
            syncTimer = null;
            syncTimerTask = null;
        }
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimerTask.cancel();
            uploadTimer = null;
            uploadTimerTask = null;
        }
    }

    /**
     * The list, the selection and the submit button are reset before the request, so no stale
     * selection from the old list survives into the new one.
     */
    private void loadGroups() {
        adapter.clearGroups();
        selectedGroups.clear();
        submitButton.setAlpha(0.3f);
        submitButton.setClickable(false);
        groupRequester.requestGroups(PrefsStore.WorkGroupSettings.getWechatUserId(), new RequestObserver<BaseResponse<WorkGroupSyncList>>(groupRequester, true) {
            @Override
            public void onSuccess(BaseResponse<WorkGroupSyncList> workGroupListBaseResponse) {
                super.onSuccess(workGroupListBaseResponse);
                loading = false;
                swipeLayout.setRefreshing(false);
                // A status of -1 goes to WorkGroupManager's login failure handling and no groups
                // are shown.
                if (workGroupListBaseResponse != null && workGroupListBaseResponse.data != null && workGroupListBaseResponse.data.getStatus() == -1) {
                    WorkGroupManager.getInstance().handleLoginFailure(workGroupListBaseResponse.data.getStatus(), WorkGroupCheckActivity.this);
                } else if (workGroupListBaseResponse != null && workGroupListBaseResponse.data != null && workGroupListBaseResponse.data.getGroups() != null && workGroupListBaseResponse.data.getGroups().size() > 0) {
                    List<WorkGroupSync> groups = workGroupListBaseResponse.data.getGroups();
                    // Every loaded group starts switched off, which matches the selection cleared
                    // before the request.
                    for (WorkGroupSync workGroupSync : groups) {
                        workGroupSync.set_sync(false);
                    }
                    adapter.addGroups(workGroupListBaseResponse.data.getGroups());
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            // On error the empty view with its refresh button replaces the list.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
                swipeLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The loading flag keeps overlapping requests from starting and is cleared in both
        // onSuccess and onError; the spinner is shown even when a load is already running.
        swipeLayout.setRefreshing(true);
        if (!loading) {
            loading = true;
            loadGroups();
        }

    }

    @Override
    public void onSwitchClick(View v, WorkGroupSync group) {
        // The selection is rebuilt from the is_sync flag of every adapter group, not just the
        // clicked one, so it always matches the switches on screen.
        selectedGroups.clear();
        List<WorkGroupSync> groups = adapter.getGroups();
        if (groups != null && groups.size() > 0) {
            for (WorkGroupSync syncGroup : groups) {
                if (syncGroup.is_sync()) {
                    selectedGroups.add(syncGroup);
                }
            }
        }
        if (selectedGroups.size() == 0) {
            submitButton.setAlpha(0.3f);
            submitButton.setClickable(false);
        } else {
            submitButton.setAlpha(1f);
            submitButton.setClickable(true);
        }
    }

    @Override
    public void onItemClick(View v, WorkGroupSync group) {
        // Opening a group clears the work group flag and stores the group's id and name in
        // preferences before starting WorkGroupActivity for that id.
        PrefsStore.WorkGroupSettings.setWorkGroupFlag(false);
        EventReporter.reportMultiGroupClick("team");
        PrefsStore.WorkGroupSettings.setGroupId(group.getGroup_id());
        PrefsStore.WorkGroupSettings.setGroupName(group.getGroup_name());
        WorkGroupActivity.open(this, group.getGroup_id());
    }
}
