package com.calvelin.videoedit.editor.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.calvelin.videoedit.editor.gl.PlayerEventListener;
import com.calvelin.xcamerasdk.editor.filter.RenderFilter;
import com.calvelin.xcamerasdk.editor.filter.RenderOutput;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.util.GlUtil;
import com.calvelin.xcamerasdk.watermark.filter.ExternalTextureFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the player's video on PlayerView: the decoder writes into a SurfaceTexture, each new frame
 * is copied into a 2D texture of the video's size, passed through the render filter while the
 * preview is enabled, and drawn over the view.
 */
public class PlayerRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, VideoListener {

    private final PlayerView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float[] uvMatrix = new float[16];
    private final RenderOutput output = new RenderOutput();
    private SimpleExoPlayer player;
    private PlayerEventListener eventListener;
    private RenderFilter renderFilter;
    private boolean filterReady = false;
    private volatile boolean previewEnabled = false;
    private boolean looping = false;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int oesTexture = -1;
    private ExternalTextureFilter oesDrawer;
    private GlDrawer screenDrawer;
    private FrameBuffer frameBuffer;
    private volatile boolean frameAvailable = false;
    private volatile int videoWidth = 0;
    private volatile int videoHeight = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;

    public PlayerRenderer(PlayerView view) {
        this.view = view;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        player.addVideoListener(this);
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        if (surface != null) {
            player.setVideoSurface(surface);
        }
    }

    public void setEventListener(PlayerEventListener listener) {
        eventListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * The filter is set up on the GL thread before the next frame it draws.
     */
    public void setRenderFilter(RenderFilter filter) {
        view.queueEvent(() -> {
            if (renderFilter != null && renderFilter != filter) {
                renderFilter.release();
            }
            renderFilter = filter;
            filterReady = false;
        });
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        oesTexture = GlUtil.createExternalOesTexture();
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        oesDrawer = new ExternalTextureFilter(true);
        screenDrawer = new GlDrawer();
        frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
        filterReady = false;
        final Surface videoSurface = surface;
        // The player belongs to the main thread.
        mainHandler.post(() -> {
            if (player != null) {
                player.setVideoSurface(videoSurface);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Read once: the fields are cleared on this thread by release() as the surface goes.
        SurfaceTexture texture = surfaceTexture;
        FrameBuffer target = frameBuffer;
        ExternalTextureFilter copier = oesDrawer;
        GlDrawer drawer = screenDrawer;
        if (texture == null || target == null || copier == null || drawer == null
                || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        if (frameAvailable) {
            frameAvailable = false;
            texture.updateTexImage();
            texture.getTransformMatrix(uvMatrix);
        }
        if (frameWidth != videoWidth || frameHeight != videoHeight) {
            frameWidth = videoWidth;
            frameHeight = videoHeight;
            target.setSize(frameWidth, frameHeight);
            filterReady = false;
        }

        target.bind();
        copier.reset();
        copier.setUvMatrix(uvMatrix);
        copier.draw(oesTexture);
        target.unbind();
        int frame = target.getTextureId();

        RenderFilter filter = renderFilter;
        if (filter != null && previewEnabled) {
            if (!filterReady) {
                filter.setup();
                filter.setFrameSize(frameWidth, frameHeight);
                filterReady = true;
            }
            output.setTexture(-1);
            filter.draw(frame, output);
            if (output.getTexture() > 0) {
                frame = output.getTexture();
            }
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        drawer.reset();
        drawer.draw(frame);
        if (eventListener != null) {
            eventListener.onFrameDrawn(frame);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Called as the surface goes away: the player stops drawing into it, the render filter is
     * released and the GL objects are made again with the next surface.
     */
    public void release() {
        if (player != null) {
            player.clearVideoSurface();
        }
        view.queueEvent(() -> {
        if (renderFilter != null) {
            renderFilter.release();
            filterReady = false;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (oesDrawer != null) {
            oesDrawer.release();
            oesDrawer = null;
        }
        if (screenDrawer != null) {
            screenDrawer.release();
            screenDrawer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        frameWidth = 0;
        frameHeight = 0;
        });
    }
}
