/*
 * Draws one YUV 4:2:0 camera frame as RGB onto the current GL surface with a full-viewport quad.
 * Each draw runs setupDrawer, which releases the previous program and textures and builds new ones
 * sized from the frame's row strides. draw then uploads the Y, U and V buffers to texture units 0,
 * 1 and 2, and the fragment shader turns them into RGB with a colour matrix. The MVP matrix is
 * shared state: flipX rotates it, resetMatrix restores the identity, and both take effect on the
 * next draw. All calls need a current GL context on the calling thread.
 */
package com.calvelin.xcamerasdk.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calvelin.xcamerasdk.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class YUV420Drawer {
    /**
     * Textures are as wide as the row stride, so the shader scales x by width/stride to skip row
     * padding: with width 640 and stride 768, vCoord.x of 1.0 samples at 0.833. Chroma is centred
     * by subtracting 0.5, and .r of a luminance-alpha texel is its first byte.
     */
    private static final String FRAGMENT_SRC =
            "precision highp float;\n"
                    + "uniform sampler2D sampler_y;\n"
                    + "uniform sampler2D sampler_u;\n"
                    + "uniform sampler2D sampler_v;\n"
                    + "uniform mat3 color_conversion_matrix;"
                    + "uniform float y_width;\n"
                    + "uniform float y_stride;\n"
                    + "uniform float uv_width;\n"
                    + "uniform float uv_stride;\n"
                    + "varying vec2 vCoord;\n"
                    + "void main() {\n"
                    + "   vec3 yuv, rgb;\n"
                    + "   vec2 y_st = vec2(vCoord.x * y_width / y_stride, vCoord.y);\n"
                    + "   vec2 uv_st = vec2(vCoord.x * uv_width / uv_stride , vCoord.y);\n"
                    + "   yuv.x = texture2D(sampler_y, y_st).r;\n"
                    + "   yuv.y = texture2D(sampler_u, uv_st).r - 0.5;\n"
                    + "   yuv.z = texture2D(sampler_v, uv_st).r - 0.5;\n"
                    + "   rgb = color_conversion_matrix * yuv;\n"
                    + "   gl_FragColor = vec4(rgb, 1.0);\n"
                    + "}";
    private static final String VERTEX_SRC =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aCoord;\n"
                    + "varying vec2 vCoord;\n"
                    + "uniform mat4 aMVPMatrix;\n"
                    + "void main() {\n"
                    + "    gl_Position = aMVPMatrix * aPosition;\n"
                    + "    vCoord = aCoord;\n"
                    + "}";
    private static final String TAG = YUV420Drawer.class.getSimpleName();
    /**
     * Two floats per vertex in triangle-strip order; paired with TEX_COORD, each clip-space corner
     * maps to the same texture corner with t=0 at the bottom, so the first uploaded row lands at
     * the bottom of the viewport unless the MVP matrix flips it.
     */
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
     * Column-major 4x4 identity, the starting value of the MVP matrix.
     */
    public static final float[] OM = new float[] {
            1,0,0,0,
            0,1,0,0,
            0,0,1,0,
            0,0,0,1
    };

    private int mProgram;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mMvpMatrixLoc;
    /**
     * Collects rotations from flipX and is sent as aMVPMatrix on every draw; each instance starts
     * from its own copy, so OM itself is not changed by rotateM.
     */
    private float[] mMvpMatrix = Arrays.copyOf(OM, OM.length);
    private int mSamplerY;
    private int mSamplerU;
    private int mSamplerV;
    private int mYWidth;
    private int mYStride;
    private int mUVWidth;
    private int mUVStride;
    private FloatBuffer mVertexBuf;
    private FloatBuffer mTexCoordBuf;

    // BT.601 limited range (TV levels), columns are the Y, Cb and Cr coefficients
    //  R = 1.164Y + 1.596Cr
    //  G = 1.164Y - 0.392Cb - 0.813Cr
    //  B = 1.164Y + 2.017Cb
    private static final float[] mColorConversionBT601 = { // transposed
            1.164f,  1.164f,  1.164f,
            0f, -0.392f, 2.017f,
            1.596f, -0.813f, 0f,
    };
    // BT.601 full range
    //  R = Y + 1.4Cr
    //  G = Y - 0.343Cb - 0.711Cr
    //  B = Y + 1.765Cb
    private static final float[] mColorConversionBT601FullRange = { // transposed
            1f,  1f,  1f,
            0f, -0.343f, 1.765f,
            1.4f, -0.711f, 0f,
    };

    // BT.709 limited range
    //  R = 1.164Y + 1.793Cr
    //  G = 1.164Y - 0.213Cb - 0.533Cr
    //  B = 1.164Y + 2.112Cb
    private static final float[] mColorConversionBT709 = { // transposed
            1.164f,  1.164f,  1.164f,
            0f, -0.213f, 2.112f,
            1.793f, -0.533f,  0f,
    };

    /**
     * Uniform location of color_conversion_matrix, filled by draw with the BT.601 full-range
     * table.
     */
    private int mColorConversionMatrix;
    /**
     * Texture names for Y, U and V in that order, bound to units 0, 1 and 2; null after release.
     */
    private int[] mTexIds;

    /**
     * Tears down earlier GL objects through release, then rebuilds buffers, program, locations and
     * three textures. Y is yRowStride x height; each chroma texture is uVRowStride/2 x height/2
     * two-byte texels, so a 768-byte chroma row with height 480 gives 384 x 240.
     */
    private void setupDrawer(YUVImage yuvImage){
        release();
        // glVertexAttribPointer with a client-side array needs a direct buffer in native byte
        // order; 4 bytes per float.
        mVertexBuf = ByteBuffer.allocateDirect(VERTEX.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX);
        // put left the position at the end; GL reads from the current position, so it is reset to
        // the first vertex.
        mVertexBuf.position(0);
        mTexCoordBuf = ByteBuffer.allocateDirect(TEX_COORD.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TEX_COORD);
        mTexCoordBuf.position(0);
        mProgram = GlUtil.createProgram(VERTEX_SRC, FRAGMENT_SRC);
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aCoord");
        mMvpMatrixLoc = GLES20.glGetUniformLocation(mProgram,"aMVPMatrix");
        mSamplerY = GLES20.glGetUniformLocation(mProgram,"sampler_y");
        mSamplerU = GLES20.glGetUniformLocation(mProgram,"sampler_u");
        mSamplerV = GLES20.glGetUniformLocation(mProgram,"sampler_v");
        mYWidth = GLES20.glGetUniformLocation(mProgram,"y_width");
        mYStride = GLES20.glGetUniformLocation(mProgram,"y_stride");
        mUVWidth = GLES20.glGetUniformLocation(mProgram,"uv_width");
        mUVStride = GLES20.glGetUniformLocation(mProgram,"uv_stride");
        mColorConversionMatrix = GLES20.glGetUniformLocation(mProgram, "color_conversion_matrix");
        GLES20.glUseProgram(mProgram);
        // Stride 8 bytes is two tightly packed floats per vertex.
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 8, mVertexBuf);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 8, mTexCoordBuf);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        mTexIds = new int[] {
                GlUtil.createLuminanceTexture(yuvImage.yRowStride,yuvImage.height),
                GlUtil.createLuminanceAlphaTexture(yuvImage.uVRowStride / 2, yuvImage.height / 2),
                GlUtil.createLuminanceAlphaTexture(yuvImage.uVRowStride / 2, yuvImage.height / 2)
        };
    }

    public void resetMatrix() {
        mMvpMatrix = Arrays.copyOf(OM, OM.length);
    }

    /**
     * Post-multiplies a rotation about the X axis into mMvpMatrix; 180 degrees turns the quad
     * upside down. Calls add up until resetMatrix.
     */
    public void flipX(float degree){
        Matrix.rotateM(mMvpMatrix,0,degree,1,0,0);
    }

    /**
     *  @param yuvImage one frame of original camera2 yuv data
     */
    public void draw(YUVImage yuvImage) {
        // Rebuilt on every frame, so texture sizes follow the current frame's strides.
        setupDrawer(yuvImage);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glUniform1f(mYWidth, yuvImage.width);
        GLES20.glUniform1f(mYStride, yuvImage.yRowStride);
        // Chroma is half width in 4:2:0; integer division drops the remainder, so width 641 gives
        // 320.
        GLES20.glUniform1f(mUVWidth, yuvImage.width / 2);
        GLES20.glUniform1f(mUVStride, yuvImage.uVRowStride / 2);
        // With transpose false, GL reads the 9 floats column-major, so each table row is a column:
        // R = Y + 1.4V. A sample with Y 0.5 and U, V 0.5 becomes yuv (0.5, 0, 0) and rgb (0.5,
        // 0.5, 0.5).
        GLES20.glUniformMatrix3fv(mColorConversionMatrix, 1, false, mColorConversionBT601FullRange, 0);
        GLES20.glUniformMatrix4fv(mMvpMatrixLoc,1,false, mMvpMatrix, 0);

        // glTexImage2D reads from the buffer's current position, so it is rewound first.
        yuvImage.y.position(0);
        GLES20.glUniform1i(mSamplerY, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexIds[0]);
        // The full stride width is uploaded, padding included; the shader crops it with
        // y_width/y_stride.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, yuvImage.yRowStride, yuvImage.height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yuvImage.y);

        yuvImage.u.position(0);
        GLES20.glUniform1i(mSamplerU, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexIds[1]);
        // Each luminance-alpha texel takes two bytes of the chroma buffer, and the shader reads
        // only the first byte of each pair.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, yuvImage.uVRowStride/2, yuvImage.height/2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, yuvImage.u);

        yuvImage.v.position(0);
        GLES20.glUniform1i(mSamplerV, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexIds[2]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, yuvImage.uVRowStride/2, yuvImage.height/2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, yuvImage.v);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until the draw has finished on the GPU.
        GLES20.glFinish();
        // Only unit 2 is unbound here, since GL_TEXTURE2 is still the active unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
    }

    /**
     * Disables the attribute arrays, unbinds the program and deletes the textures and program;
     * setting mTexIds to null and mProgram to -1 makes a repeated call skip those deletes.
     */
    public void release() {
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        GLES20.glUseProgram(0);
        if (mTexIds != null) {
            GLES20.glDeleteTextures(mTexIds.length, mTexIds, 0);
            mTexIds = null;
        }
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = -1;
        }
    }

    public void YuvDrawer() {
    }
}
