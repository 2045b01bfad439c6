package com.calvelin.xcamera.player.core.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.player.ui.StandardVideoController;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * A video on screen: it plays the url set on it with an ExoPlayer into a texture fitted inside
 * the view, keeping the video's aspect, and lays its controller over the picture. States run
 * IDLE, PREPARING, PREPARED, PLAYING, PAUSED, BUFFERING, COMPLETED, and ERROR on failure; release
 * goes back to IDLE. The type parameter names the player kind; there is one, ExoPlayer.
 */
public class VideoView<P> extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;

    /** Told of every state change. */
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    private final FrameLayout playerContainer;
    private TextureView textureView;
    private SimpleExoPlayer player;
    private StandardVideoController controller;
    private OnStateChangeListener stateChangeListener;
    private String url;
    private boolean looping;
    private int state = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                if (state != STATE_PREPARING) setState(STATE_BUFFERING);
            } else if (playbackState == Player.STATE_READY) {
                if (state == STATE_PREPARING) setState(STATE_PREPARED);
                setState(player.getPlayWhenReady() ? STATE_PLAYING : STATE_PAUSED);
            } else if (playbackState == Player.STATE_ENDED) {
                setState(STATE_PLAYBACK_COMPLETED);
            }
        }

        @Override
        public void onPlayerError(@NonNull ExoPlaybackException error) {
            setState(STATE_ERROR);
        }

        @Override
        public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            videoWidth = (int) (videoSize.width * videoSize.pixelWidthHeightRatio);
            videoHeight = videoSize.height;
            requestLayout();
        }
    };

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(Color.BLACK);
        addView(playerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    public void setVideoController(StandardVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        if (controller != null) {
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) parent.removeView(controller);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setVideoView(this);
            controller.onPlayStateChanged(state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /** Plays the url from the start, or carries on where a pause left off. */
    public void start() {
        if (player != null && (state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_BUFFERING)) {
            player.setPlayWhenReady(true);
            if (state != STATE_BUFFERING) setState(STATE_PLAYING);
            return;
        }
        if (player != null && state != STATE_IDLE && state != STATE_ERROR && state != STATE_PLAYBACK_COMPLETED) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setState(STATE_ERROR);
            return;
        }
        releasePlayer();
        player = PlayerManager.getConfig().playerFactory.createPlayer(getContext());
        player.addListener(playerListener);
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        textureView = new TextureView(getContext());
        playerContainer.addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        player.setVideoTextureView(textureView);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.setPlayWhenReady(true);
        setState(STATE_PREPARING);
        player.prepare();
    }

    public void pause() {
        if (player != null && isInPlaybackState() && state != STATE_PLAYBACK_COMPLETED && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (player != null && state == STATE_PAUSED) {
            player.setPlayWhenReady(true);
            setState(STATE_PLAYING);
        }
    }

    /** Plays the same url again from the start. */
    public void replay() {
        if (player != null && state == STATE_PLAYBACK_COMPLETED) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
            setState(STATE_PLAYING);
        } else {
            releasePlayer();
            setState(STATE_IDLE);
            start();
        }
    }

    public void release() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        if (textureView != null) {
            playerContainer.removeView(textureView);
            textureView = null;
        }
        videoWidth = 0;
        videoHeight = 0;
    }

    public void seekTo(long position) {
        if (player != null && isInPlaybackState()) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return player != null && state == STATE_PLAYING;
    }

    public long getDuration() {
        return player != null && isInPlaybackState() ? Math.max(0, player.getDuration()) : 0;
    }

    public long getCurrentPosition() {
        return player != null && isInPlaybackState() ? Math.max(0, player.getCurrentPosition()) : 0;
    }

    public int getCurrentPlayState() {
        return state;
    }

    private boolean isInPlaybackState() {
        return state != STATE_IDLE && state != STATE_ERROR && state != STATE_PREPARING;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (controller != null) controller.onPlayStateChanged(newState);
        if (stateChangeListener != null) stateChangeListener.onStateChanged(newState);
    }

    /** Fits the picture inside the view, keeping its aspect. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textureView == null || videoWidth <= 0 || videoHeight <= 0) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int fitWidth = width;
        int fitHeight = (int) ((long) width * videoHeight / videoWidth);
        if (fitHeight > height) {
            fitHeight = height;
            fitWidth = (int) ((long) height * videoWidth / videoHeight);
        }
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        if (lp.width != fitWidth || lp.height != fitHeight) {
            lp.width = fitWidth;
            lp.height = fitHeight;
            lp.gravity = Gravity.CENTER;
            textureView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null && state != STATE_IDLE) pause();
    }
}
