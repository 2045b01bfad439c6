/*
 * Shows a photo from the path intent extra with a filter overlay drawn on a separate render
 * thread, and saves the filtered image as a JPEG on request. onCreate decodes the bitmap and
 * starts the thread; TextureView callbacks forward the SurfaceTexture, its size and its
 * destruction as messages. renderCallback builds the FilterRenderer and a GlDrawer, uploads the
 * bitmap as a texture, and on each swapped frame draws the filter result scaled to the view.
 * savePhoto sets savePending, and the next drawn frame renders the result into an FBO, reads it
 * back and writes it through XHeyJpeg.
 */
package com.calvelin.xcamera.photo;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.gles.RenderHandler;
import com.calvelin.xcamerasdk.gles.RenderListener;
import com.calvelin.xcamerasdk.gles.RenderThread;
import com.calvelin.xcamerasdk.util.GlUtil;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.camera.picture.XHeyJpeg;
import com.calvelin.xcamera.photo.filter.FilterRenderer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Date;

public class PhotoEditActivity extends Activity implements TextureView.SurfaceTextureListener {

    private static final String TAG = PhotoEditActivity.class.getSimpleName();
    private TextureView textureView;

    /**
     * 未处理滤镜的图像资源
     */
    private Bitmap sourceBitmap;
    /**
     * 滤镜图片
     */
    private Bitmap overlayBitmap;
    /**
     * 原图上传后的纹理
     */
    private int textureId;

    /**
     * 最终显示在界面上的纹理
     */
    private int resultTextureId;

    /**
     * 保存图片指令
     */
    private boolean savePending = false;

    /**
     * 渲染线程
     */
    private RenderThread renderThread;
    /**
     * 接收各个指令的Handler
     */
    private RenderHandler renderHandler;

    /**
     * 封装好的渲染器
     */
    private FilterRenderer filterRenderer;
    private GlDrawer sceneRenderer;
    /**
     * These methods make GL calls, so they must run on the render thread that owns the GL context;
     * onReady must come before onSizeChanged, which calls init on the renderer that onReady
     * creates.
     */
    private RenderListener renderCallback = new RenderListener(){
        int viewWidth;
        int viewHeight;

        @Override
        public void onReady() {
            filterRenderer = new FilterRenderer();
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // Non-positive sizes are ignored and keep the previous view size and textures.
            if(width <= 0 || height <= 0) {
                return;
            }
            viewWidth = width;
            viewHeight = height;
            // The texture is sized to the source bitmap, not the view: the filter renders at full
            // image size and calculateScale fits the result to the view.
            textureId = GlUtil.createRgbaTexture(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, sourceBitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // filterRenderer comes from onReady. overlayBitmap is null if the asset failed to
            // load.
            filterRenderer.init(sourceBitmap.getWidth(), sourceBitmap.getHeight(), textureId, overlayBitmap);
            sceneRenderer = new GlDrawer();
            calculateScale(width, height);
            sceneRenderer.setRotation(180.f);
            // Sends message 4, the same message savePhoto sends after setting savePending.
            renderHandler.sendEmptyMessage(4);
        }

        @Override
        public void onFrameSwapped() {
            // Frames before onSizeChanged or after onStopped draw nothing.
            if (filterRenderer == null || sceneRenderer == null) {
                return;
            }
            resultTextureId = filterRenderer.drawFrame();
            // The FBO texture returned by captureAndSave replaces the filter result for this
            // frame's display.
            if (savePending) {
                resultTextureId = captureAndSave(resultTextureId, sourceBitmap.getWidth(),sourceBitmap.getHeight());
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0, 0, 0, 1);
            // Restores the view-sized viewport, because captureAndSave leaves it at the bitmap
            // size.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            sceneRenderer.draw(resultTextureId);
        }

        @Override
        public void onStopped() {
            // Nulling the renderers makes repeated calls harmless and makes later onFrameSwapped
            // calls return early.
            if (filterRenderer != null){
                filterRenderer.release();
                filterRenderer = null;
            }
            if (sceneRenderer != null){
                sceneRenderer.release();
                sceneRenderer = null;
            }
        }
    };

    /**
     * 计算显示图片的缩放比例
     * @param width 显示区域宽
     * @param height 显示区域高
     */
    public void calculateScale(float width, int height) {
        float scaleX = 1f;
        float scaleY = 1f;
        float bitmapRatio = sourceBitmap.getWidth() * 1.f / sourceBitmap.getHeight();
        float screenRatio = width / height;

        if (bitmapRatio > screenRatio) {
            scaleY = screenRatio / bitmapRatio;
        } else if (screenRatio > bitmapRatio) {
            scaleX = bitmapRatio / screenRatio;
        }
        sceneRenderer.setScale(scaleX, scaleY);
    }

    /**
     * 将包含绘制数据的纹理保存
     *
     * @param renderedTextureId 包含绘制数据的纹理ID
     * @param width 纹理宽
     * @param height 纹理高
     * @return 保存时绘制结果所在的纹理ID
     */
    private int captureAndSave(int renderedTextureId, int width, int height) {

        // Matching the viewport to the bitmap lets the FBO draw and glReadPixels cover the whole
        // image.
        GLES20.glViewport(0, 0, width, height);

        //新建一个FBO及其纹理
        FrameBuffer fbo = new FrameBuffer(GLES20.GL_RGBA);
        fbo.setSize(width, height);
        //绑定FBO
        fbo.bind();

        //FBO纹理
        int endTexture = fbo.getTextureId();
        // reset clears the display scale and rotation, so the image fills the FBO unscaled.
        sceneRenderer.reset();
        sceneRenderer.draw(renderedTextureId);
        // Four bytes per pixel for GL_RGBA with GL_UNSIGNED_BYTE; glReadPixels reads from the FBO
        // bound above.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0,  width,  height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        fbo.unbind();

        // The file name is SaveEdit followed directly by the epoch milliseconds, inside the
        // XCameraLib folder of external storage.
        String dst = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "XCameraLib"
            + File.separator + "SaveEdit"
            + new Date().getTime() + ".jpg";
        // The progress callback is registered only around this write, and release clears it right
        // after.
        XHeyJpeg.getInstance().setJpegWriteProgressCallback(progress -> logJpegProgress(progress));
        XHeyJpeg.getInstance().writeJpegFileFromGLRGBA(dst, buffer.array(), width, height, 98);
        XHeyJpeg.getInstance().release();
        //保存完切回来
        calculateScale(textureView.getWidth(), textureView.getHeight());
        // Restores the rotation that reset() cleared, as in onSizeChanged.
        sceneRenderer.setRotation(180.f);
        // Clearing the flag limits each save request to one capture.
        savePending = false;
        return endTexture;
    }

    private static void logJpegProgress(float percent){
        Log.i(TAG, "jpeg progress : " + percent + "%");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        textureView = (TextureView) findViewById(R.id.photo_display);

        String path = getIntent().getStringExtra("path");
        // The path must name a decodable image: sourceBitmap is dereferenced by onSizeChanged,
        // calculateScale and onFrameSwapped.
        sourceBitmap = BitmapFactory.decodeFile(path);

        /**
         * Step 1 ：启动渲染线程
         */
        initRenderer();

        // Set after initRenderer, so renderHandler exists when onSurfaceTextureAvailable sends to
        // it.
        textureView.setSurfaceTextureListener(this);
    }

    public void savePhoto(View view) {
        /**
         * Step 4 : 给Render线程的Handler发送一个保存指令
         */
        savePending = true;
        if (renderHandler != null) {
            renderHandler.sendEmptyMessage(4);
        }

    }

    /**
     * Starts the PhotoRenderer thread, binds a RenderHandler to it, queues renderCallback as
     * message 7, then loads the overlay; an IOException leaves overlayBitmap null for
     * FilterRenderer.init.
     */
    private void initRenderer(){
        /**
         * Render线程
         */
        renderThread = new RenderThread("PhotoRenderer");
        renderThread.start();

        /**
         * Render线程的Handler
         */
        renderHandler = new RenderHandler(renderThread);

        /**
         * 设置渲染回调
         */
        renderHandler.sendMessage(renderHandler.obtainMessage(7, renderCallback));

        /**
         * 设置滤镜
         */
        AssetManager am = getResources().getAssets();
        try {
            /**
             * 滤镜图片
             */
            InputStream is = am.open("filters/res_food_3.png");
            overlayBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Log.i(TAG, "onSurfaceTextureAvailable");
        /**
         * Step 3 : 把SurfaceTexture和尺寸交给Render线程
         */
        renderHandler.sendMessage(renderHandler.obtainMessage(1, st));
        // Width and height travel as arg1 and arg2 of message 2, queued after the SurfaceTexture
        // message 1.
        renderHandler.sendMessage(renderHandler.obtainMessage(2, width, height));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        // Nothing is forwarded, so later size changes never reach the render thread.
        Log.i(TAG, "onSurfaceTextureSizeChanged");

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Log.i(TAG, "onSurfaceTextureDestroyed");
        // Returning true tells TextureView to release the SurfaceTexture itself.
        renderHandler.sendEmptyMessage(3);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
