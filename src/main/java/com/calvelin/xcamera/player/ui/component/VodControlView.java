package com.calvelin.xcamera.player.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.player.core.controller.ControlComponent;
import com.calvelin.xcamera.player.core.player.VideoView;
import com.calvelin.xcamera.player.core.util.TimeFormatter;

/**
 * The bar along the bottom of the controls: play/pause, the time played, a seek bar and the
 * length. While the controls are hidden a thin progress line can show instead
 * (setShowBottomProgress).
 */
public class VodControlView extends FrameLayout implements ControlComponent {
    protected final LinearLayout bar;
    private final ImageView playButton;
    private final TextView currentTime;
    private final TextView totalTime;
    private final SeekBar seekBar;
    private final ProgressBar bottomProgress;
    protected VideoView<?> videoView;
    private boolean showBottomProgress = true;
    private boolean dragging;
    private boolean controlsShowing;
    private int playState = VideoView.STATE_IDLE;

    public VodControlView(@NonNull Context context) {
        this(context, null);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x88000000);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlay());
        bar.addView(playButton);
        currentTime = timeText(context);
        bar.addView(currentTime);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && videoView != null) {
                    currentTime.setText(TimeFormatter.formatDuration(videoView.getDuration() * progress / s.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                dragging = false;
                if (videoView != null) videoView.seekTo(videoView.getDuration() * s.getProgress() / s.getMax());
            }
        });
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        totalTime = timeText(context);
        bar.addView(totalTime);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, 6, Gravity.BOTTOM));
        bar.setVisibility(GONE);
        bottomProgress.setVisibility(GONE);
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(16, 0, 16, 0);
        text.setText(TimeFormatter.formatDuration(0));
        return text;
    }

    public void setShowBottomProgress(boolean show) {
        this.showBottomProgress = show;
        updateVisibility();
    }

    private void togglePlay() {
        if (videoView == null) return;
        if (videoView.isPlaying()) {
            videoView.pause();
        } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            videoView.replay();
        } else {
            videoView.resume();
        }
    }

    protected boolean barAlwaysShown() {
        return false;
    }

    private void updateVisibility() {
        boolean active = playState != VideoView.STATE_IDLE && playState != VideoView.STATE_ERROR
                && playState != VideoView.STATE_PREPARING;
        boolean showBar = active && (controlsShowing || barAlwaysShown());
        bar.setVisibility(showBar ? VISIBLE : GONE);
        bottomProgress.setVisibility(active && !showBar && showBottomProgress ? VISIBLE : GONE);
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
        controlsShowing = isVisible;
        updateVisibility();
    }

    @Override
    public void onPlayStateChanged(int playState) {
        this.playState = playState;
        playButton.setImageResource(playState == VideoView.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playState == VideoView.STATE_IDLE) {
            seekBar.setProgress(0);
            bottomProgress.setProgress(0);
            currentTime.setText(TimeFormatter.formatDuration(0));
            totalTime.setText(TimeFormatter.formatDuration(0));
        }
        updateVisibility();
    }

    @Override
    public void setProgress(long duration, long position) {
        if (dragging) return;
        int progress = duration > 0 ? (int) (position * seekBar.getMax() / duration) : 0;
        seekBar.setProgress(progress);
        bottomProgress.setMax(seekBar.getMax());
        bottomProgress.setProgress(progress);
        currentTime.setText(TimeFormatter.formatDuration(position));
        totalTime.setText(TimeFormatter.formatDuration(duration));
    }
}
