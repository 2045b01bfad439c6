/*
 * Shows an ExoPlayer's video on a GLSurfaceView through a PlayerRenderer that is built with custom
 * EGL context and config choosers. Player, filter, preview, listener and looping settings pass
 * straight to the renderer. The view itself listens for video size changes and keeps the
 * pixel-corrected aspect ratio. It then re-measures so that one side follows that ratio, depending
 * on scaleType. When the surface is destroyed, the renderer is released before the GL thread is
 * paused and the surface is torn down.
 */
package com.calvelin.videoedit.editor.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.calvelin.videoedit.editor.gl.EglConfigChooser;
import com.calvelin.videoedit.editor.gl.EglContextFactory;
import com.calvelin.videoedit.editor.gl.PlayerEventListener;
import com.calvelin.xcamerasdk.editor.filter.RenderFilter;

public class PlayerView extends GLSurfaceView implements VideoListener {
    private static final String TAG = PlayerView.class.getSimpleName();
    private SimpleExoPlayer player;
    /**
     * Width over height of the video, with pixel aspect applied; it starts at 1, so a measure pass
     * before any size callback gives a square under either fit mode.
     */
    private float videoAspectRatio = 1;
    private boolean isInitialized = false;
    private boolean isLooping = false;
    private PlayerScaleType scaleType = PlayerScaleType.RESIZE_FIT_WIDTH;
    private final PlayerRenderer renderer;

    //region Constructor
    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context factory and config chooser must be installed before setRenderer, because
        // GLSurfaceView rejects them once a renderer is set.
        setEGLContextFactory(new EglContextFactory());
        setEGLConfigChooser(new EglConfigChooser());
        renderer = new PlayerRenderer(this);
        setRenderer(renderer);
    }
    //endregion

    //region Public Methods
    public PlayerView setPlayer(SimpleExoPlayer player) {
        // A different earlier player is released here, so the view takes ownership of each player
        // it is given; passing the same player again skips the release but still calls
        // addVideoListener and renderer.setPlayer again.
        if (this.player != null && this.player != player) {
            this.player.release();
            this.player = null;
        }
        this.player = player;
        player.addVideoListener(this);
        renderer.setPlayer(player);
        return this;
    }

    /**
     * Whether frames go through the render filter before they show.
     */
    public PlayerView setPreviewEnabled(boolean enabled) {
        renderer.setPreviewEnabled(enabled);
        return this;
    }

    public void setRenderFilter(RenderFilter filter) {
        renderer.setRenderFilter(filter);
    }

    public PlayerView setEventListener(PlayerEventListener listener) {
        // Null clears the renderer's listener; both branches forward the same value.
        if (listener == null) {
            renderer.setEventListener(null);
        } else {
            renderer.setEventListener(listener);
        }
        return this;
    }

    public PlayerView setLooping(boolean looping) {
        // Kept locally as well as forwarded; only the renderer acts on the looping flag.
        isLooping = looping;
        this.renderer.setLooping(looping);
        return this;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal measure, one side is rebuilt from the ratio: width 1080 with ratio 16/9
        // under fit-width gives height (int)(1080 / 1.777...) = 607, and height 1920 under
        // fit-height gives width (int)(1920 * 1.777...) = 3413; RESIZE_NONE keeps both.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        switch (scaleType) {
            case RESIZE_FIT_WIDTH: {
                height = (int) (width / videoAspectRatio);
                break;
            }
            case RESIZE_FIT_HEIGHT: {
                width = (int) (height * videoAspectRatio);
                break;
            }
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    public enum PlayerScaleType {
        /**
         * Keeps the measured width; the height follows the video aspect ratio.
         */
        RESIZE_FIT_WIDTH,
        /**
         * Keeps the measured height; the width follows the video aspect ratio.
         */
        RESIZE_FIT_HEIGHT,
        /**
         * Keeps the measured size unchanged.
         */
        RESIZE_NONE
    }

    //region Implementation
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Example: 1920x1080 frames with pixel ratio 1 give 1.777..., and 1440x1080 with pixel
        // ratio 4/3 gives the same; requestLayout makes onMeasure apply the new ratio.
        videoAspectRatio = (((float) width / height) * pixelWidthHeightRatio);
        requestLayout();
    }

    @Override
    public void onRenderedFirstFrame() {

    }
    //endregion

    //region Lifecycle
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The renderer is released first, then the GL thread is paused, and GLSurfaceView's own
        // surface teardown runs last.
        renderer.release();
        super.onPause();
        super.surfaceDestroyed(holder);
    }
    //endregion
    //endregion
}
