package com.calvelin.xcamera.player.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.player.core.controller.ControlComponent;
import com.calvelin.xcamera.player.core.player.VideoView;
import com.calvelin.xcamera.player.ui.ManualPlayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The play button in the middle of a paused video. Tapping it plays on and posts ManualPlayEvent.
 */
public class PauseView extends FrameLayout implements ControlComponent {
    private VideoView<?> videoView;

    public PauseView(@NonNull Context context) {
        this(context, null);
    }

    public PauseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        play.setOnClickListener(v -> {
            if (videoView != null) {
                videoView.resume();
                EventBus.getDefault().post(new ManualPlayEvent());
            }
        });
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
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
        setVisibility(playState == VideoView.STATE_PAUSED ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(long duration, long position) {
    }
}
