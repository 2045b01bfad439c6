/*
 * Draws a texture to a full-screen quad through a shader that blurs it along one direction. The
 * constructor fills vertex and texture-coordinate buffers and compiles the program, so it needs a
 * current GL context. The transform methods edit mMvpMatrix, and setDirection and setResolution
 * set the sampling step. draw uses all three, renders the quad as a triangle strip, then unbinds
 * its state. Blurring along both axes takes two draws, one with direction (1,0) and one with
 * (0,1).
 */
package com.calvelin.xcamerasdk.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calvelin.xcamerasdk.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class BlurDrawer {

    protected static final String VERTEX_SOURCE = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat4 aMVPMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aMVPMatrix * aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}";

    /**
     * main calls only blur9: five taps whose weights add up to 1 (0.2270 + 2×0.3162 + 2×0.0703 ≈
     * 1.0), so flat colour keeps its brightness. Each offset is in pixels and is divided by
     * vResolution to turn it into texture units.
     */
    protected static final String FRAGMENT_SOURCE = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform vec2 vDirection;\n" +
            "uniform vec2 vResolution;\n" +
            "" +
            "vec4 blur13(sampler2D image, vec2 uv, vec2 resolution, vec2 direction) {\n" +
            "   vec4 color = vec4(0.0);\n" +
            "   vec2 off1 = vec2(1.411764705882353) * direction;\n" +
            "   vec2 off2 = vec2(3.2941176470588234) * direction;\n" +
            "   vec2 off3 = vec2(5.176470588235294) * direction;\n" +
            "   color += texture2D(image, uv) * 0.1964825501511404;\n" +
            "   color += texture2D(image, uv + (off1 / resolution)) * 0.2969069646728344;\n" +
            "   color += texture2D(image, uv - (off1 / resolution)) * 0.2969069646728344;\n" +
            "   color += texture2D(image, uv + (off2 / resolution)) * 0.09447039785044732;\n" +
            "   color += texture2D(image, uv - (off2 / resolution)) * 0.09447039785044732;\n" +
            "   color += texture2D(image, uv + (off3 / resolution)) * 0.010381362401148057;\n" +
            "   color += texture2D(image, uv - (off3 / resolution)) * 0.010381362401148057;\n" +
            "   return color;\n" +
            "}\n" +
            "" +
            "vec4 blur9(sampler2D image, vec2 uv, vec2 resolution, vec2 direction) {\n" +
            "   vec4 color = vec4(0.0);\n" +
            "   vec2 off1 = vec2(1.3846153846) * direction;\n" +
            "   vec2 off2 = vec2(3.2307692308) * direction;\n" +
            "   color += texture2D(image, uv) * 0.2270270270;\n" +
            "   color += texture2D(image, uv + (off1 / resolution)) * 0.3162162162;\n" +
            "   color += texture2D(image, uv - (off1 / resolution)) * 0.3162162162;\n" +
            "   color += texture2D(image, uv + (off2 / resolution)) * 0.0702702703;\n" +
            "   color += texture2D(image, uv - (off2 / resolution)) * 0.0702702703;\n" +
            "   return color;\n" +
            "}\n" +
            "" +
            "vec4 blur5(sampler2D image, vec2 uv, vec2 resolution, vec2 direction) {\n" +
            "   vec4 color = vec4(0.0);\n" +
            "   vec2 off1 = vec2(1.3333333333333333) * direction;\n" +
            "   color += texture2D(image, uv) * 0.29411764705882354;\n" +
            "   color += texture2D(image, uv + (off1 / resolution)) * 0.35294117647058826;\n" +
            "   color += texture2D(image, uv - (off1 / resolution)) * 0.35294117647058826;\n" +
            "   return color;\n" +
            "}\n" + "" +
            "void main() {\n" +
            "    gl_FragColor = blur9(sTexture, vTexCoord, vResolution, vDirection);\n" +
            "}";


    /**
     * Ordered bottom-left, bottom-right, top-left, top-right, so GL_TRIANGLE_STRIP yields two
     * triangles covering clip space from -1 to 1.
     */
    protected static final float[] VERTEX = {
            -1.0f, -1.0f, // left-bottom
            1.0f, -1.0f,  // right-bottom
            -1.0f, 1.0f,  // left-top
            1.0f, 1.0f,   // right-top
    };

    /**
     * Matches VERTEX entry for entry, so the whole texture maps onto the quad upright.
     */
    protected static final float[] TEX_COORD = {
            0.0f, 0.0f, // left-bottom
            1.0f, 0.0f, // right-bottom
            0.0f, 1.0f, // left-top
            1.0f, 1.0f, // right-top
    };

    /**
     * Identity matrix; mMvpMatrix works on a copy so the transforms never change this shared
     * array.
     */
    protected static final float[] OM = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
    };

    protected FloatBuffer mVertexBuf;
    protected FloatBuffer mTexCoordBuf;

    protected int mProgram;
    protected int mPositionLoc;
    protected int mTexCoordLoc;
    protected int mMVPMatrixLoc;
    protected int mDirectionLoc;
    protected int mResolutionLoc;

    protected float[] mMvpMatrix = Arrays.copyOf(OM, 16);
    /**
     * The default (1,1) steps diagonally, moving both axes in one pass.
     */
    protected float[] mDirection = {1.0f, 1.0f};
    /**
     * With the default (1,1) an offset of 1.38 becomes 1.38 texture units; setResolution(1920,
     * 1080) shrinks it to about 0.00072 along x.
     */
    protected float[] mResolution = {1.0f, 1.0f};

    public BlurDrawer() {
        // Direct buffer in native order, 4 bytes per float, as glVertexAttribPointer needs;
        // position(0) rewinds it after put so GL reads from the start.
        mVertexBuf = ByteBuffer.allocateDirect(4 * VERTEX.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTEX);
        mVertexBuf.position(0);

        mTexCoordBuf = ByteBuffer.allocateDirect(4 * TEX_COORD.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(TEX_COORD);
        mTexCoordBuf.position(0);

        mProgram = GlUtil.createProgram(VERTEX_SOURCE, FRAGMENT_SOURCE);
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mMVPMatrixLoc = GLES20.glGetUniformLocation(mProgram, "aMVPMatrix");
        mDirectionLoc = GLES20.glGetUniformLocation(mProgram, "vDirection");
        mResolutionLoc = GLES20.glGetUniformLocation(mProgram, "vResolution");
    }

    /**
     * Android Matrix calls post-multiply in place, so the transform applied last acts on vertices
     * first; calls build on each other until resetMatrix.
     */
    public void scaleM(float sx, float sy) {
        Matrix.scaleM(mMvpMatrix, 0, sx, sy, 1f);
    }

    public void resetMatrix() {
        mMvpMatrix = Arrays.copyOf(OM, 16);
    }

    public void rotateZ(float angle) {
        Matrix.rotateM(mMvpMatrix, 0, angle, 0f, 0f, 1f);
    }

    /**
     * Rotates about the X axis; with 180 it maps (x, y) to (x, -y), mirroring the image top to
     * bottom.
     */
    public void flipX(float angle) {
        Matrix.rotateM(mMvpMatrix, 0, angle, 1f, 0f, 0f);
    }

    public void translate(float x, float y) {
        Matrix.translateM(mMvpMatrix, 0, x, y, 0f);

    }

    /**
     * Rotates about the Y axis; with 180 it maps (x, y) to (-x, y), mirroring left to right.
     */
    public void flipY(float angle) {
        Matrix.rotateM(mMvpMatrix, 0, angle, 0f, 1f, 0f);
    }

    public void setDirection(float[] dir) {
        // Stores the caller's array itself, so later edits to it affect the next draw.
        mDirection = dir;
    }

    public void setResolution(int width, int height) {
        mResolution = new float[]{width, height};
    }

    public void release() {
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
        }

        // Set to -1 so a second release skips the delete.
        mProgram = -1;
    }

    protected void useProgram() {
        GLES20.glUseProgram(mProgram);
        GlUtil.checkGlError("glUseProgram: " + mProgram);
    }

    protected void bindTexture(int textureId) {
        // Unit 0 matches sTexture, whose sampler uniform is never set and so reads unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("glActiveTexture: " + GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.checkGlError("glBindTexture: " + textureId);
    }

    protected void setExpandData() {
        // The matrix, direction and resolution are uploaded on every draw, so changes made between
        // draws take effect on the next one.
        GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, mMvpMatrix, 0);
        GLES20.glUniform2fv(mDirectionLoc, 1, mDirection, 0);
        GLES20.glUniform2fv(mResolutionLoc, 1, mResolution, 0);
    }

    public void draw(int textureId) {
        useProgram();
        bindTexture(textureId);
        setExpandData();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0f, 0f, 0f, 1f);

        // Enable vertex
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuf);

        // Enable texture
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuf);

        // Four vertices in strip order make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disable vertex
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        // Unbinding below keeps later GL code from drawing with this program or texture by
        // accident.
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);

        // Unbind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Finished
        GLES20.glUseProgram(0);
    }
}
