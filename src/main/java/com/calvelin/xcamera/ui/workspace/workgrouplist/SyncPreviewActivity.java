/*
 * Pager that previews a list of synced photos and videos passed as a JSON extra, playing videos
 * inline. onCreate parses the "beans" list (marking .mp4 paths as video), wires the
 * WorkPicPreviewAdapter and the video player, and posts playback of the start page until after
 * layout. Page changes and child clicks go through playItem, which moves the single shared
 * VideoView into the matching page's container. FlagHolder events on EventBus toggle the button
 * bar; the activity registers in onCreate and unregisters in onDestroy. A "source" extra of
 * "puzzle" swaps the bar for an "n/total" counter and logs slide events.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.SyncPicBean;
import com.calvelin.xcamera.player.core.player.VideoView;
import com.calvelin.xcamera.player.ui.GlideExitEvent;
import com.calvelin.xcamera.player.ui.MediaBaseActivity;
import com.calvelin.xcamera.player.ui.StandardVideoController;
import com.calvelin.xcamera.player.ui.component.CompleteView;
import com.calvelin.xcamera.player.ui.component.ErrorView;
import com.calvelin.xcamera.player.ui.component.PauseView;
import com.calvelin.xcamera.player.ui.component.TitleView;
import com.calvelin.xcamera.player.ui.component.VodControlView;
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener;
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener;
import com.calvelin.xcamera.player.util.PlayerUtils;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.ui.localpreview.FlagHolder;
import com.calvelin.xcamera.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.FileProxy;

public class SyncPreviewActivity  extends MediaBaseActivity<VideoView> implements OnItemChildClickListener, OnItemClickListener, WorkPicPreviewAdapter.OnDeleteDataListener {

    private ViewPager viewPager;
    private List<SyncPicBean> picBeans;
    private RelativeLayout pointerLayout;
    private int startPosition = 0;
    private StandardVideoController videoController;
    private CompleteView completeView;
    private TitleView titleView;
    private ErrorView errorView;
    private PauseView pauseView;
    /**
     * Starts at -1 so that no page counts as already played before the first playItem call.
     */
    private int currentPosition = -1;
    /**
     * Holds the media kind of the current page; handleGlideExitEvent reads it to close the screen
     * only on videos.
     */
    private String mediaType = "photo";

    private AppCompatTextView pointerText;
    private String sourceType="default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is turned off before super.onCreate and turned back on in onDestroy.
        ScreenUtil.setFullScreenEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_preview);
        EventBus.getDefault().register(this);
        startPosition = getIntent().getIntExtra("position", 0);
        String json = getIntent().getStringExtra("beans");
        sourceType = getIntent().getStringExtra("source");
        if (TextUtils.isEmpty(sourceType)){
            sourceType = "default";
        }
        try {
            // Malformed JSON, or an entry without upEntity or filePath, is logged rather than
            // thrown. Gson returns null for a null extra, and the fallback below handles that.
            picBeans = new Gson().fromJson(json, new TypeToken<List<SyncPicBean>>() {
            }.getType());

            assert picBeans != null;
            for (SyncPicBean bean : picBeans) {
                // Any path containing ".mp4" anywhere is marked as video (mediaType 1); other
                // entries keep their parsed value.
                if (bean.upEntity.filePath.contains(".mp4")) {
                    bean.upEntity.mediaType = 1;
                }
            }

        } catch (Exception e) {
            Logger.instance.warnStackTrace("SyncPreviewActivity", e);
            Logger.instance.flush();
        }

        // Falls back to an empty list so the adapter and the counter still work.
        if (picBeans == null) {
            picBeans = new ArrayList<>();
        }

        pointerText = findViewById(R.id.atvPointer);
        pointerLayout = findViewById(R.id.layout_btn);

        if (sourceType.equals("puzzle")){
            pointerLayout.setVisibility(View.GONE);
            pointerText.setVisibility(View.VISIBLE);
            // The counter is 1-based: start position 2 of 5 items shows "3/5".
            pointerText.setText( startPosition+1 +"/" +picBeans.size());
        }else {
            pointerLayout.setVisibility(View.VISIBLE);
            pointerText.setVisibility(View.GONE);
        }


        viewPager = findViewById(R.id.vp_pager);
        AppCompatImageView appCompatImageView = findViewById(R.id.atvClose);
        WorkPicPreviewAdapter adapter = new WorkPicPreviewAdapter(picBeans);
        adapter.setOnDeleteDataListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        viewPager.setAdapter(adapter);
        // The start page is set before the page listener is added, so onPageSelected does not fire
        // for it. The post delays playback until the pager has attached its children, which
        // playItem looks up by tag.
        viewPager.setCurrentItem(startPosition);
        viewPager.post(this::playStartPosition);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

                if(!sourceType.equals("puzzle")){
                    // This activity also subscribes to FlagHolder, so posting true shows the
                    // button bar again after a swipe.
                    EventBus.getDefault().post(new FlagHolder(true));
                }else {

                    if (sourceType.equals("puzzle")){
                        ServiceLocator.getInstance(LogService.class).logEvent("collage_pic_enlarge_slide_check",
                                new JsonHelper.JsonBuilder().put("picNum",picBeans.size()).getJson());
                    }
                }

                SyncPicBean bean = picBeans.get(position);

                // mediaType is updated even when the selected page is already the current one.
                if (bean.upEntity.mediaType == 0) {
                    mediaType = "photo";
                } else if (bean.upEntity.mediaType == 1) {
                    mediaType = "video";
                }
                if (position == currentPosition) {
                    return;
                }
                playItem(position, false);

                // In non-puzzle mode this text stays hidden but is still kept up to date.
                pointerText.setText((position+1 )+"/" +picBeans.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        appCompatImageView.setOnClickListener(this::onBackClick);

        initVideoPlayer();
    }

    private void playStartPosition() {
        playItem(startPosition,true);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerUIShowHideEvent(FlagHolder holder) {
        if (holder.getFlag()) {
            pointerLayout.setVisibility(View.VISIBLE);
        } else {
            pointerLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGlideExitEvent(GlideExitEvent holder) {
        // Closes the activity on this event only when the current page is a video.
        if (mediaType.equals("video")) {
            finish();
        }
    }

    private void initVideoPlayer() {
        // One non-looping VideoView and one controller serve every page. The completion view's
        // thumbnails are reloaded for each video in playItem.
        videoView = new VideoView(this);
        videoView.setLooping(false);
        videoController = new StandardVideoController(this);

        errorView = new ErrorView(this);
        videoController.addControlComponent(errorView);
        completeView = new CompleteView(this);
        videoController.addControlComponent(completeView);
        titleView = new TitleView(this);
        videoController.addControlComponent(titleView);
        pauseView = new PauseView(this);
        videoController.addControlComponent(pauseView);
        videoController.addControlComponent(new VodControlView(this));
        videoController.setEnableOrientation(true);
        videoController.setGestureEnabled(false);
        videoView.setVideoController(videoController);
    }

    /**
     * Only pages the pager currently has attached can match; if none does, nothing happens and
     * currentPosition keeps its value. On a match, the player is always released and detached
     * first, so moving to a photo also stops the previous video.
     */
    private void playItem(int targetPosition, boolean means) {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewPager.getChildAt(i);
            // Relies on the adapter storing a PreviewViewHolder as each page view's tag.
            WorkPicPreviewAdapter.PreviewViewHolder viewHolder = (WorkPicPreviewAdapter.PreviewViewHolder) view.getTag();
                if (viewHolder.position != targetPosition)
                    continue;
                videoView.release();
            PlayerUtils.removeViewFromParent(videoView);
                PictureUpEntity bean = picBeans.get(targetPosition).upEntity;
            if (bean.mediaType == 0){
                mediaType = "photo";
            }else if (bean.mediaType == 1) {
                mediaType = "video";
            }
            if (bean.mediaType == 1) {
                videoView.setUrl(bean.filePath);

                ImageView thumbView = completeView.findViewById(R.id.iv_thumb);
                Glide.with(this).load(Uri.fromFile(new FileProxy(bean.filePath))).into(thumbView);
                ImageView landThumbView = completeView.findViewById(R.id.iv_thumb_land);
                Glide.with(this).load(Uri.fromFile(new FileProxy(bean.filePath))).into(landThumbView);
                videoController.addControlComponent(viewHolder.prepareView, true);
                // Inserted at index 0 so the player sits beneath the container's other children.
                viewHolder.playerContainer.addView(videoView, 0);

                videoView.start();
            }
            // Recording the position lets onPageSelected skip pages that are already playing.
            this.currentPosition = targetPosition;
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ScreenUtil.setFullScreenEnabled(true);
    }

    @Override
    public void onDelDataBack() {
        finish();
    }

    @Override
    public void onItemChildClick(int position) {
        // A child click restarts playback of that page even if it is already current.
        playItem(position, true);
    }

    @Override
    public void onItemClick(int position) {
        // Posts the opposite of the bar's current visibility; handlerUIShowHideEvent applies it on
        // the main thread.
        if (pointerLayout.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new FlagHolder(false));
        } else {
            EventBus.getDefault().post(new FlagHolder(true));
        }
    }
}
