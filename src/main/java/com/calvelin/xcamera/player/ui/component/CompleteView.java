package com.calvelin.xcamera.player.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.player.core.controller.ControlComponent;
import com.calvelin.xcamera.player.core.player.VideoView;

/**
 * Shown when the video has played to the end: the cover the screens load into iv_thumb (portrait)
 * and iv_thumb_land (landscape), and a button that plays it again.
 */
public class CompleteView extends FrameLayout implements ControlComponent {
    private final ImageView thumb;
    private final ImageView thumbLand;
    private VideoView<?> videoView;

    public CompleteView(@NonNull Context context) {
        this(context, null);
    }

    public CompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumb = new ImageView(context);
        thumb.setId(R.id.iv_thumb);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbLand = new ImageView(context);
        thumbLand.setId(R.id.iv_thumb_land);
        thumbLand.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbLand, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView replay = new ImageView(context);
        replay.setImageResource(android.R.drawable.ic_media_play);
        replay.setOnClickListener(v -> {
            if (videoView != null) videoView.replay();
        });
        addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
        setClickable(true);
    }

    @Override
    public void attach(VideoView<?> videoView) {
        this.videoView = videoView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            thumb.setVisibility(land ? GONE : VISIBLE);
            thumbLand.setVisibility(land ? VISIBLE : GONE);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setProgress(long duration, long position) {
    }
}
