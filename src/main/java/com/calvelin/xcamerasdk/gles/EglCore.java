package com.calvelin.xcamerasdk.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display and GLES context, and the window or offscreen surfaces drawn with it. The context
 * is made on the calling thread; each surface is made current on the thread that draws.
 */
public class EglCore {

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    /**
     * @param sharedContext a context whose textures this one shares, or null
     * @param recordable    whether surfaces must feed a MediaCodec input surface
     * @param tryGles3      whether to ask for GLES 3 before falling back to GLES 2
     */
    public EglCore(EGLContext sharedContext, boolean recordable, boolean tryGles3) {
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        if (tryGles3) {
            config = chooseConfig(recordable, EGLExt.EGL_OPENGL_ES3_BIT_KHR);
            if (config != null) {
                context = EGL14.eglCreateContext(display, config, sharedContext,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
            }
        }
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            config = chooseConfig(recordable, EGL14.EGL_OPENGL_ES2_BIT);
            if (config == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            context = EGL14.eglCreateContext(display, config, sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        }
        checkEglError("eglCreateContext");
    }

    private EGLConfig chooseConfig(boolean recordable, int renderableType) {
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if (recordable) {
            // EGL_RECORDABLE_ANDROID
            attribs[attribs.length - 3] = 0x3142;
            attribs[attribs.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] == 0) {
            return null;
        }
        return configs[0];
    }

    /**
     * A surface drawing into a Surface or SurfaceTexture.
     */
    public EglSurface createWindowSurface(Object surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        checkEglError("eglCreateWindowSurface");
        return new EglSurface(eglSurface);
    }

    /**
     * A pbuffer surface of the given size, for drawing without a window.
     */
    public EglSurface createOffscreenSurface(int width, int height) {
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        checkEglError("eglCreatePbufferSurface");
        return new EglSurface(eglSurface);
    }

    /**
     * Destroys the context; surfaces made from it must be released first.
     */
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }

    private static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * One EGL surface of this context.
     */
    public class EglSurface {
        private EGLSurface surface;

        EglSurface(EGLSurface surface) {
            this.surface = surface;
        }

        public void makeCurrent() {
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }

        /**
         * The time, in nanoseconds, the next swapped frame is stamped with (a MediaCodec input
         * surface takes it as the frame's presentation time).
         */
        public void setPresentationTime(long nsecs) {
            EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
        }

        public boolean swapBuffers() {
            return EGL14.eglSwapBuffers(display, surface);
        }

        public void release() {
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
                surface = EGL14.EGL_NO_SURFACE;
            }
        }
    }
}
