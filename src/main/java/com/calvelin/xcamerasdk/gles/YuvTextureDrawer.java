/*
 * Draws an ImageFrame to the current GL surface by uploading its three planes as textures and
 * converting YUV to RGB in the fragment shader. Each drawFrame call first runs release and then
 * initProgram, so the program, vertex buffers and textures are rebuilt for every frame. Only then
 * are the uniforms set, the planes uploaded and a full-viewport quad drawn. Textures are as wide
 * as the row stride rather than the image, and the shader scales horizontal texture coordinates by
 * width over stride to leave the row padding out. initProgram, drawFrame and release issue GL
 * calls and need a current context.
 */
package com.calvelin.xcamerasdk.gles;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import com.calvelin.xcamerasdk.util.GlUtil;

public class YuvTextureDrawer {

    private static final String TAG = YuvTextureDrawer.class.getSimpleName();

    private int programHandle;

    private int positionHandle;
    private int texCoordHandle;
    private int mvpMatrixHandle;
    private int yTextureHandle;
    private int uTextureHandle;
    private int vTextureHandle;
    private int yWidthHandle;
    private int yStrideHandle;
    private int uvWidthHandle;
    private int uvStrideHandle;
    private int colorConversionHandle;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    /**
     * Y, U and V texture names, bound to units 0, 1 and 2; null once released.
     */
    private int[] textureIds;
    /**
     * Identity, so aPosition reaches gl_Position unchanged.
     */
    private float[] mvpMatrix;

    private static final float[] VERTEX_COORDS = new float[] {
            -1.0f, -1.0f, 1.0f, -1.0f,
            -1.0f,  1.0f, 1.0f,  1.0f,
    };

    private static final float[] TEXTURE_COORDS = new float[] {
            0.f, 0.f, 1.0f, 0.0f,
            0.f, 1.f, 1.0f, 1.0f,
    };

    public static final float[] IDENTITY_MATRIX = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * Column-major 3x3 matrices for color_conversion_matrix: the first column scales Y, the second
     * U and the third V. With BT601_FULL_MATRIX, R = Y + 1.4V, G = Y - 0.343U - 0.711V and B = Y +
     * 1.765U.
     */
    private static final float[] BT601_LIMITED_MATRIX = new float[]{
            1.164f,  1.164f, 1.164f,
            0.0f,   -0.392f, 2.017f,
            1.596f, -0.813f, 0.0f
    };

    private static final float[] BT601_FULL_MATRIX = new float[]{
            1.f,     1.f,     1.f,
            0.0f,   -0.343f, 1.765f,
            1.4f,   -0.711f, 0.0f
    };

    private static final float[] BT709_MATRIX = new float[]{
            1.164f,  1.164f, 1.164f,
            0.0f,   -0.213f, 2.112f,
            1.793f, -0.533f, 0.0f
    };

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec2 aCoord;\n" +
                    "varying vec2 vCoord;\n" +
                    "uniform mat4 aMVPMatrix;\n" +
                    "void main() {\n" +
                    "    gl_Position = aMVPMatrix * aPosition;\n" +
                    "    vCoord = aCoord;\n" +
                    "}";

    /**
     * U and V have 0.5 subtracted to centre them on zero before the matrix is applied. y_st and
     * uv_st scale s by width over stride: width 640 with a Y stride of 768 samples s only up to
     * 0.833, which skips the 128 padding bytes of each row.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "uniform sampler2D sampler_y;\n" +
                    "uniform sampler2D sampler_u;\n" +
                    "uniform sampler2D sampler_v;\n" +
                    "uniform mat3 color_conversion_matrix;" +
                    "uniform float y_width;\n" +
                    "uniform float y_stride;\n" +
                    "uniform float uv_width;\n" +
                    "uniform float uv_stride;\n" +
                    "varying vec2 vCoord;\n" +
                    "void main() {\n" +
                    "   vec3 yuv, rgb;\n" +
                    "   vec2 y_st = vec2(vCoord.x * y_width / y_stride, vCoord.y);\n" +
                    "   vec2 uv_st = vec2(vCoord.x * uv_width / uv_stride , vCoord.y);\n" +
                    "   yuv.x = texture2D(sampler_y, y_st).r;\n" +
                    "   yuv.y = texture2D(sampler_u, uv_st).r - 0.5;\n" +
                    "   yuv.z = texture2D(sampler_v, uv_st).r - 0.5;\n" +
                    "   rgb = color_conversion_matrix * yuv;\n" +
                    "   gl_FragColor = vec4(rgb, 1.0);\n" +
                    "}";

    public YuvTextureDrawer() {
        mvpMatrix = Arrays.copyOf(IDENTITY_MATRIX, 16);
    }

    /**
     * Builds the quad buffers, compiles the program, looks up each attribute and uniform, enables
     * both attributes and allocates three textures sized from the frame's strides. It leaves the
     * program in use, which drawFrame's uniform calls depend on.
     */
    private void initProgram(ImageFrame imageFrame) {
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX_COORDS);
        vertexBuffer.position(0);

        textureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TEXTURE_COORDS);
        textureBuffer.position(0);

        programHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "aMVPMatrix");
        yTextureHandle = GLES20.glGetUniformLocation(programHandle, "sampler_y");
        uTextureHandle = GLES20.glGetUniformLocation(programHandle, "sampler_u");
        vTextureHandle = GLES20.glGetUniformLocation(programHandle, "sampler_v");
        yWidthHandle = GLES20.glGetUniformLocation(programHandle, "y_width");
        yStrideHandle = GLES20.glGetUniformLocation(programHandle, "y_stride");
        uvWidthHandle = GLES20.glGetUniformLocation(programHandle, "uv_width");
        uvStrideHandle = GLES20.glGetUniformLocation(programHandle, "uv_stride");
        colorConversionHandle = GLES20.glGetUniformLocation(programHandle, "color_conversion_matrix");

        GLES20.glUseProgram(programHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * Float.BYTES, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * Float.BYTES, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        textureIds = new int[3];
        // The Y texture holds one byte per GL_LUMINANCE texel and is yRowStride texels wide by
        // height rows, so the whole plane is uploaded, padding included.
        textureIds[0] = GlUtil.createLuminanceTexture(imageFrame.yRowStride, imageFrame.height);
        // Chroma textures use GL_LUMINANCE_ALPHA at two bytes per texel, so uvRowStride/2 texels
        // span a full row of uvRowStride bytes over height/2 rows. The shader's .r reads the first
        // byte of each pair, which is each even-indexed byte of a row.
        textureIds[1] = GlUtil.createLuminanceAlphaTexture(imageFrame.uvRowStride / 2, imageFrame.height / 2);
        textureIds[2] = GlUtil.createLuminanceAlphaTexture(imageFrame.uvRowStride / 2, imageFrame.height / 2);
    }

    /**
     * Every call deletes the previous frame's program and textures before rebuilding them.
     */
    public void drawFrame(ImageFrame imageFrame) {
        release();
        initProgram(imageFrame);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0, 0, 0, 1);

        GLES20.glUniform1f(yWidthHandle, imageFrame.width);
        GLES20.glUniform1f(yStrideHandle, imageFrame.yRowStride);
        // Chroma sizes are in texels: width/2 samples across a row of uvRowStride/2 texels, for
        // example 320 of 384 for width 640 and stride 768.
        GLES20.glUniform1f(uvWidthHandle, imageFrame.width / 2);
        GLES20.glUniform1f(uvStrideHandle, imageFrame.uvRowStride / 2);
        GLES20.glUniformMatrix3fv(colorConversionHandle, 1, false, BT601_FULL_MATRIX, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        imageFrame.yBuffer.position(0);
        // Each sampler uniform names the unit that the following glActiveTexture selects, so each
        // pair must stay in step.
        GLES20.glUniform1i(yTextureHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Re-specifies the texture's storage with the plane's bytes, at the same size initProgram
        // allocated.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_LUMINANCE, imageFrame.yRowStride,
                imageFrame.height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, imageFrame.yBuffer);

        imageFrame.uBuffer.position(0);
        GLES20.glUniform1i(uTextureHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_LUMINANCE_ALPHA, imageFrame.uvRowStride / 2,
                imageFrame.height / 2 , 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, imageFrame.uBuffer);

        imageFrame.vBuffer.position(0);
        GLES20.glUniform1i(vTextureHandle, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[2]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_LUMINANCE_ALPHA, imageFrame.uvRowStride / 2,
                imageFrame.height / 2 , 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, imageFrame.vBuffer);

        // Four vertices draw the full quad as two triangles; glFinish then blocks until the draw
        // has completed.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Nulling textureIds and setting the handle to -1 make a second call skip the deletes. On the
     * first drawFrame the handle is still 0, and GL ignores a request to delete program 0.
     */
    public void release() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        GLES20.glUseProgram(0);

        if (textureIds != null) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds = null;
        }

        if (programHandle >= 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = -1;
        }
    }
}
