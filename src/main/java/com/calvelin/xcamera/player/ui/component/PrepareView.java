package com.calvelin.xcamera.player.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.player.core.controller.ControlComponent;
import com.calvelin.xcamera.player.core.player.VideoView;

/**
 * A page's cover before its video plays: the thumbnail (thumb) and the play button (start_play),
 * which the page's adapter listens to. While the video loads it shows a spinner instead of the
 * button; once the video plays it hides, and it shows again when the video goes back to idle.
 */
public class PrepareView extends FrameLayout implements ControlComponent {
    private final ImageView startPlay;
    private final ProgressBar loading;

    public PrepareView(@NonNull Context context) {
        this(context, null);
    }

    public PrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ImageView thumb = new ImageView(context);
        thumb.setId(R.id.thumb);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startPlay = new ImageView(context);
        startPlay.setId(R.id.start_play);
        startPlay.setImageResource(android.R.drawable.ic_media_play);
        addView(startPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void attach(VideoView<?> videoView) {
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
        if (playState == VideoView.STATE_PREPARING) {
            setVisibility(VISIBLE);
            startPlay.setVisibility(GONE);
            loading.setVisibility(VISIBLE);
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR) {
            setVisibility(VISIBLE);
            startPlay.setVisibility(VISIBLE);
            loading.setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setProgress(long duration, long position) {
    }
}
