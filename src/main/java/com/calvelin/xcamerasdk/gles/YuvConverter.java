/*
 * Converts an RGB texture into a packed YUV 4:2:0 block by rendering into an RGBA framebuffer and
 * reading it back. The constructor compiles the program and creates the framebuffer, so it and
 * convert must run with the same GL context current. convert draws three passes, Y, U and V, into
 * separate viewport regions of one framebuffer, each packing four samples into an RGBA pixel, then
 * reads the whole area into the caller's buffer with glReadPixels. mStMatrix, combined with a
 * vertical flip, maps output coordinates to source texture coordinates in every pass.
 */
package com.calvelin.xcamerasdk.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calvelin.xcamerasdk.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class YuvConverter {
    private static final String TAG = YuvConverter.class.getSimpleName();

    private static final String VERTEX_SOURCE =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "uniform mat4 aStMatrix;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTexCoord = (aStMatrix * aTexCoord).xy;\n"
                    + "}";

    /**
     * Each output pixel stores four neighbouring source samples, offset -1.5, -0.5, +0.5 and +1.5
     * steps of xUnit from its centre, each reduced to one value as coeffs.a plus the dot product
     * of coeffs.rgb with the sampled RGB.
     */
    private static final String FRAGMENT_SOURCE =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D s_texture;\n"
                    + "uniform vec2 xUnit;\n"
                    + "uniform vec4 coeffs;\n"
                    + "void main() {\n"
                    + "    gl_FragColor.r = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord - 1.5 * xUnit).rgb);\n"
                    + "    gl_FragColor.g = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord - 0.5 * xUnit).rgb);\n"
                    + "    gl_FragColor.b = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord + 0.5 * xUnit).rgb);\n"
                    + "    gl_FragColor.a = coeffs.a + dot(coeffs.rgb, texture2D(s_texture, vTexCoord + 1.5 * xUnit).rgb);\n"
                    + "}\n";

    private static final float[] VERTEX = { //opengl顶点坐标系
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,};
    private static final float[] TEX_COORD ={
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f};
    /**
     * Column-major 4x4 identity.
     */
    public static final float[] OM = new float[] {
            1,0,0,0,
            0,1,0,0,
            0,0,1,0,
            0,0,0,1
    };

    /**
     * Starts as identity; convert multiplies it with verticalFlipMatrix on each call.
     */
    private float[] mStMatrix = Arrays.copyOf(OM, OM.length);

    /**
     * Column-major, so the last column is the translation: the matrix maps t to 1 - t and leaves s
     * as is, making framebuffer row 0, which glReadPixels returns first, sample t = 1 of the
     * source.
     */
    private float[] verticalFlipMatrix = new float[]{
            1,0,0,0,
            0,-1,0,0,
            0,0,1,0,
            0,1,0,1
    };

    private FrameBuffer textureFrameBuffer;


    private int mProgram;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mXUnitLoc;
    private int mCoeffsLoc;
    private int mStMatrixLoc;
    private FloatBuffer mVertexBuf;
    private FloatBuffer mTexCoordBuf;

    /**
     * Runs GL calls, so a context must be current on this thread.
     */
    public YuvConverter() {
        mVertexBuf = ByteBuffer.allocateDirect(VERTEX.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX);
        mVertexBuf.position(0);
        mTexCoordBuf = ByteBuffer.allocateDirect(TEX_COORD.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TEX_COORD);
        mTexCoordBuf.position(0);

        mProgram = GlUtil.createProgram(VERTEX_SOURCE,FRAGMENT_SOURCE);
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mXUnitLoc = GLES20.glGetUniformLocation(mProgram, "xUnit");
        mCoeffsLoc = GLES20.glGetUniformLocation(mProgram, "coeffs");
        mStMatrixLoc = GLES20.glGetUniformLocation(mProgram, "aStMatrix");
        textureFrameBuffer = new FrameBuffer(GLES20.GL_RGBA);
    }

    /**
     * Returns a new array holding a * b in Android's column-major convention, so b acts on a
     * vector first.
     */
    public static float[] multiplyMatrices(float[] a, float[] b){
        float[] c = new float[16];
        Matrix.multiplyMM(c,0,a,0,b,0);
        return c;
    }

    /**
     * Deletes the program and sets it to -1 so a second call does nothing.
     */
    public void release() {
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        mProgram = -1;
    }

    // Converts a 2D texture to a YUV block of data.
    //
    // dstBuffer must have a capacity of at least stride * (height + (height + 1) / 2),
    // otherwise IllegalArgumentException is thrown.
    // The data is read back as RGBA pixels of size stride/4 * (height + (height + 1) / 2):
    // first the Y rows, then rows holding U in the left half and V in the right half.
    public void convert(ByteBuffer dstBuffer,int width, int height, int stride, int srcTextureId){
        // A multiple of 8 keeps both stride/4, the framebuffer width, and stride/8, where the V
        // region starts, whole numbers.
        if (stride % 8 != 0) {
            throw new IllegalArgumentException("Invalid stride, must be a multiple of 8");
        }
        if (stride < width) {
            throw new IllegalArgumentException("Invalid stride, must >= width");
        }
        // Rounded-up pixel counts: one RGBA pixel holds 4 luma samples, or 4 chroma samples
        // covering 8 source pixels. For width 640, height 480, stride 640: y_width 160, uv_width
        // 80, uv_height 240, total_height 720, size 460800 bytes.
        int y_width = (width + 3) / 4;
        int uv_width = (width + 7) / 8;
        int uv_height = (height + 1) / 2;
        int total_height = height + uv_height;
        int size = stride * total_height;

        // Checked before any GL work, so a short buffer fails without changing GL state.
        if (dstBuffer.capacity() < size) {
            throw new IllegalArgumentException("YuvConverter.convert called with too small buffer");
        }

        // stride/4 RGBA pixels make each row exactly stride bytes; 160 pixels for stride 640.
        int dst_width = stride / 4;
        int dst_height =  total_height;
        // Set on each call so the render target follows the current stride and height.
        textureFrameBuffer.setSize(dst_width,dst_height);

        // mat[0] and mat[1], its first column, give the texture-space direction of one step in
        // output x; xUnit is built from them below.
        float[] mat = multiplyMatrices(mStMatrix,verticalFlipMatrix);

        GLES20.glUseProgram(mProgram);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GlUtil.checkGlError("glEnableVertexAttribArray position");
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuf);
        GlUtil.checkGlError("glVertexAttribPointer position");
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GlUtil.checkGlError("glEnableVertexAttribArray texCoord");
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuf);
        GlUtil.checkGlError("glVertexAttribPointer texCoord");

        // Renders offscreen; the source sits on unit 0, which s_texture reads because a sampler
        // uniform left unset defaults to 0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, textureFrameBuffer.getFrameBufferId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("glActiveTexture GL_TEXTURE0");


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTextureId);
        GlUtil.checkGlError("glBindTexture: " + srcTextureId);
        GLES20.glUniformMatrix4fv(mStMatrixLoc, 1, false, mat, 0);

        // the fragment shader packs four samples into each RGBA pixel,
        // so the framebuffer width is stride/4; setting Y region to [0, y_width) x [0, height)

        GLES20.glViewport(0, 0, y_width, height);

        // 1st of 3 passes, render Y plane:
        // Y = 0.299 * r + 0.587 * g + 0.114 * b
        // xUnit steps one source pixel
        GLES20.glUniform2f(mXUnitLoc, mat[0] / width, mat[1] / width);
        GlUtil.checkGlError("glUniform2f xUnit" + " x: " + (mat[0] / width) + ", y: " + (mat[1] / width));

        // No offset for luma, so Y keeps the 0..1 range of the source.
        GLES20.glUniform4f(mCoeffsLoc, 0.299f, 0.587f, 0.114f, 0.0f);
        GlUtil.checkGlError("glUniform4f coeffs Y");

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays Y");

        // setting U region to [0, uv_width) x [height, height + uv_height)

        GLES20.glViewport(0, height, uv_width, uv_height);

        // The doubled step makes the four samples of one U pixel span 8 source pixels, halving
        // horizontal resolution; the half-height viewport halves it vertically.
        GLES20.glUniform2f(mXUnitLoc, mat[0] * 2.0f / width, mat[1] * 2.0f / width);
        GlUtil.checkGlError("glUniform2f xUnit" + " x: " + (mat[0] * 2.0f / width) + ", y: " + (mat[1] * 2.0f / width));

        // R = (-0.169 * r - 0.331 * g + 0.499 * b + 0.5)
        GLES20.glUniform4f(mCoeffsLoc, -0.169f, -0.331f, 0.499f, 0.5f);
        GlUtil.checkGlError("glUniform4f coeffs U");

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays U");

        // Waits for the Y and U passes to finish before the V pass.
        GLES20.glFinish();

        // setting V region to [stride/8, stride/8 + uv_width) x [height, height + uv_height)

        GLES20.glViewport(stride / 8, height, uv_width, uv_height);

        // R = 0.499 * r - 0.418 * g - 0.0813 * b + 0.5
        GLES20.glUniform4f(mCoeffsLoc, 0.499f, -0.418f, -0.0813f, 0.5f);
        GlUtil.checkGlError("glUniform4f coeffs V");

        // xUnit still holds the doubled step set for U, which the V pass needs as well.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays V");


        // Download the converted YUV data from GPU to CPU
        GLES20.glReadPixels(0, 0, dst_width, dst_height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dstBuffer);
        // Rows come back stride bytes long: Y rows first, then chroma rows with U in the first
        // half and V from byte stride/2.
        GlUtil.checkGlError("YuvConverter.convert");

        // Restore state
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        // Rendering goes back to the default framebuffer for later draws on this context.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
