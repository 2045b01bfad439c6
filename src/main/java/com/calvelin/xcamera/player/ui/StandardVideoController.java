package com.calvelin.xcamera.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.player.core.controller.ControlComponent;
import com.calvelin.xcamera.player.core.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls laid over a video view. It holds its components, tells them the player's state,
 * the play progress and whether the controls show; a tap shows or hides the controls, which hide
 * again after the dismiss timeout while playing. Private components (a page's preview cover) live
 * in their own layout, get the same calls, and are dropped when the video goes back to idle. With
 * orientation enabled, turning the device sideways while a video plays turns the screen with it.
 */
public class StandardVideoController extends FrameLayout {
    private final List<ControlComponent> components = new ArrayList<>();
    private final List<ControlComponent> privateComponents = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView<?> videoView;
    private boolean showing;
    private boolean gestureEnabled = true;
    private boolean enableOrientation;
    private int dismissTimeout = 4000;
    private int playState = VideoView.STATE_IDLE;
    private OrientationEventListener orientationListener;

    private final Runnable fadeOut = this::hide;
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                long duration = videoView.getDuration();
                long position = videoView.getCurrentPosition();
                for (ControlComponent c : allComponents()) c.setProgress(duration, position);
                if (videoView.isPlaying()) handler.postDelayed(this, 500);
            }
        }
    };

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggleShowState());
    }

    public void setVideoView(VideoView<?> videoView) {
        this.videoView = videoView;
        for (ControlComponent c : allComponents()) c.attach(videoView);
    }

    public void addControlComponent(ControlComponent... controlComponents) {
        for (ControlComponent c : controlComponents) addControlComponent(c, false);
    }

    /** A private component keeps its own place in the layout; the others are laid over the video. */
    public void addControlComponent(ControlComponent component, boolean isPrivate) {
        if (isPrivate) {
            privateComponents.add(component);
        } else {
            components.add(component);
            View view = component.getView();
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (videoView != null) component.attach(videoView);
        component.onPlayStateChanged(playState);
        component.onVisibilityChanged(showing);
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public void setDismissTimeout(int timeout) {
        this.dismissTimeout = timeout;
    }

    public void setEnableOrientation(boolean enableOrientation) {
        this.enableOrientation = enableOrientation;
        if (enableOrientation && orientationListener == null && isAttachedToWindow()) startOrientationListener();
        if (!enableOrientation) stopOrientationListener();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        setShowing(true);
        handler.removeCallbacks(fadeOut);
        if (playState == VideoView.STATE_PLAYING) handler.postDelayed(fadeOut, dismissTimeout);
    }

    public void hide() {
        handler.removeCallbacks(fadeOut);
        setShowing(false);
    }

    private void toggleShowState() {
        if (showing) hide(); else show();
    }

    private void setShowing(boolean show) {
        if (showing == show) return;
        showing = show;
        for (ControlComponent c : allComponents()) c.onVisibilityChanged(show);
    }

    /** The video view's state; components follow it and the progress runs while playing. */
    public void onPlayStateChanged(int state) {
        playState = state;
        for (ControlComponent c : allComponents()) c.onPlayStateChanged(state);
        handler.removeCallbacks(progressUpdate);
        if (state == VideoView.STATE_PLAYING) {
            handler.post(progressUpdate);
            if (showing) show();
        } else if (state == VideoView.STATE_PAUSED || state == VideoView.STATE_PLAYBACK_COMPLETED) {
            handler.removeCallbacks(fadeOut);
            progressUpdate.run();
        } else if (state == VideoView.STATE_IDLE) {
            hide();
            privateComponents.clear();
        }
    }

    private List<ControlComponent> allComponents() {
        List<ControlComponent> all = new ArrayList<>(components);
        all.addAll(privateComponents);
        return all;
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void startOrientationListener() {
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                Activity activity = activity();
                if (activity == null || degrees == ORIENTATION_UNKNOWN || videoView == null || !videoView.isPlaying()) return;
                if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                    int target = degrees < 180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    if (activity.getRequestedOrientation() != target) activity.setRequestedOrientation(target);
                } else if (degrees < 30 || degrees > 330) {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        };
        orientationListener.enable();
    }

    private void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (enableOrientation && orientationListener == null) startOrientationListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        stopOrientationListener();
    }
}
