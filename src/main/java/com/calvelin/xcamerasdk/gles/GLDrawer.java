/*
 * Draws a texture onto a full-viewport quad with OpenGL ES 2.0. Vertex positions are transformed
 * by a 4x4 matrix, and the fragment shader can apply a fixed 3x3 color matrix. The constructor
 * fills direct buffers for vertices and texture coordinates, then compiles the program through
 * setup, so it must run on a thread with a current GL context. The chainable matrix methods edit
 * mMvpMatrix and setIsLinearP3 stores a flag; both reach GL only inside draw. draw runs
 * useProgram, bindTexture, setExpandData, the attribute setup, a four-vertex triangle strip and
 * then clearup.
 */
package com.calvelin.xcamerasdk.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calvelin.xcamerasdk.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class GLDrawer {

    /**
     * Each 2D position is widened to vec4(x, y, 0, 1) and multiplied by aMVPMatrix. The texture
     * coordinate passes through unchanged.
     */
    protected static final String VERTEX_SOURCE = ""
            + "precision mediump float;\n" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "uniform mat4 aMVPMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = aMVPMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate;\n" +
            "}";

    /**
     * When the linearP3 uniform is above zero, the sampled RGB is multiplied as a row vector by
     * the first constant matrix. Alpha is always written as 1.0, so the texture's alpha is
     * dropped.
     */
    protected static final String FRAGMENT_SOURCE = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform int linearP3;\n" +
            "const mat3 linearP3ToLinearSRGBMatrix = mat3(\n" +
            "     1.2249,     -0.2249,    0.0,\n" +
            "     -0.042056,  1.0421,     0.0,\n" +
            "     -0.019638,  -0.078637,  1.0983);\n" +
            "const mat3 linearP3ToLinearSRGBMatrix2 = mat3(\n" +
            "\t  1.1474451, -0.1450487, -0.0025531,\n" +
            "\t -0.0419136,  1.0420663, -0.0000536,\n" +
            "\t -0.0174968, -0.0696506,  1.0872218);\n" +
            "void main() {\n" +
            "    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    if(linearP3 > 0) {\n" +
            "        color = color * linearP3ToLinearSRGBMatrix;\n" +
            "     }\n" +
            "    gl_FragColor = vec4(color, 1.0);\n" +
            "}";

    /**
     * The corners are ordered for GL_TRIANGLE_STRIP: vertices 0-1-2 and 1-2-3 form two triangles
     * that cover the whole viewport.
     */
    protected static final float[] VERTEX = {    // Vertices coordinates
            -1f, -1f, // 0 left bottom
            1f, -1f,  // 1 right bottom
            -1f, 1f,  // 2 left top
            1f, 1f,   // 3 right top
    };

    /**
     * Each pair matches the VERTEX corner at the same index, so texel (0,0) lands at clip position
     * (-1,-1).
     */
    protected static final float[] TEX_COORD = {     // Texture coordinates, remember is from left bottom to top right
            0f, 0f, // 0 left bottom
            1f, 0f, // 1 right bottom
            0f, 1f, // 2 left top
            1f, 1f  // 3 right top
    };

    /**
     * Identity matrix. It is never edited, only copied into mMvpMatrix.
     */
    protected static final float OM[] = new float[] {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    protected int mProgram;
    protected int mPositionLoc;
    protected int mTexCoordLoc;
    protected int mMVPMatrixLoc;
    protected int inputImageTextureLoc;
    protected int mLinearP3Loc;
    protected FloatBuffer mVertexBuf;
    protected FloatBuffer mTexCoordBuf;

    protected int texTarget = GLES20.GL_TEXTURE_2D;
    /**
     * Column-major, as both android.opengl.Matrix and glUniformMatrix4fv with transpose false
     * expect.
     */
    protected float[] mMvpMatrix = Arrays.copyOf(OM, 16);

    protected boolean isLinearP3;

    /**
     * Post-multiplies in place (m = m * S), so the most recently chained call is the first applied
     * to each vertex. The z scale stays 1.
     */
    public GLDrawer scaleM(float scaleX, float scaleY) {
        Matrix.scaleM(mMvpMatrix, 0, scaleX, scaleY, 1);
        return this;
    }

    public GLDrawer resetMatrix() {
        // Copying again, rather than sharing OM, keeps OM at identity for later resets.
        mMvpMatrix = Arrays.copyOf(OM, 16);
        return this;
    }

    public GLDrawer rotateZ(float angle) {
        Matrix.rotateM(mMvpMatrix, 0, angle, 0, 0, 1);
        return this;
    }

    /**
     * Rotates by angle degrees about the X axis. At 180 this maps y to -y, mirroring the quad
     * vertically.
     */
    public GLDrawer flipX(float angle) {
        Matrix.rotateM(mMvpMatrix, 0, angle, 1, 0, 0);
        return this;
    }

    public GLDrawer translate(float x, float y) {
        Matrix.translateM(mMvpMatrix, 0, x, y, 0);
        return this;
    }


    /**
     * Rotates by angle degrees about the Y axis. At 180 this maps x to -x.
     */
    public GLDrawer flipY(float angle) {
        Matrix.rotateM(mMvpMatrix, 0, angle, 0, 1, 0);
        return this;
    }

    public void setUVMatrix(float[] uvMatrix) {
    }

    /**
     * clear() resets position and limit without zeroing the buffer. An array shorter than eight
     * floats leaves old values in the tail, and a longer one throws BufferOverflowException.
     * position(0) makes GL read from the start.
     */
    public void setVertex(float[] vertex) {
        mVertexBuf.clear();
        mVertexBuf.put(vertex);
        mVertexBuf.position(0);
    }

    public void setTexCoord(float[] vertex) {
        mTexCoordBuf.clear();
        mTexCoordBuf.put(vertex);
        mTexCoordBuf.position(0);
    }


    public GLDrawer() {
        // glVertexAttribPointer reads direct, native-order storage: 8 floats times 4 bytes gives
        // 32 bytes.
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
        setup(VERTEX_SOURCE, FRAGMENT_SOURCE);
    }

    /**
     * Builds the shader program and looks up its attribute and uniform locations.
     * A null source falls back to the default shader.
     *
     * @param vsSrc vertex shader source
     * @param fsSrc fragment shader source
     */
    protected void setup(String vsSrc, String fsSrc) {
        mProgram = GlUtil.createProgram(vsSrc != null ? vsSrc : VERTEX_SOURCE,
                fsSrc != null ? fsSrc : FRAGMENT_SOURCE
        );
        // get handles to the vertex shader's attribute vars
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "position");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        // A name that is not active in the compiled program yields -1, and GL ignores uniform
        // uploads to location -1.
        mMVPMatrixLoc = GLES20.glGetUniformLocation(mProgram, "aMVPMatrix");
        inputImageTextureLoc = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
        mLinearP3Loc = GLES20.glGetUniformLocation(mProgram, "linearP3");
    }

    public void setIsLinearP3(boolean isFrameLinearP3) {
        isLinearP3 = isFrameLinearP3;
    }

    public void release() {
        // With the guard and the reset to -1, a second call skips glDeleteProgram.
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        mProgram = -1;
    }

    protected void useProgram() {
        GLES20.glUseProgram(mProgram);
        GlUtil.checkGlError("glUseProgram: " + mProgram);

    }

    protected void bindTexture(int textureId) {
        // Unit 0 is activated and the sampler uniform is set to 0 so the two match. glUniform1i
        // affects the program in use, so useProgram must come first.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(inputImageTextureLoc, 0);
        GlUtil.checkGlError("glActiveTexture: " + GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texTarget, textureId);
        GlUtil.checkGlError("glBindTexture: " + textureId);
    }

    protected void setExpandData() {
        // Transfer matrix
        GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, mMvpMatrix, 0);
        // Sent on every draw, so a setIsLinearP3 change takes effect on the next frame.
        GLES20.glUniform1i(mLinearP3Loc, isLinearP3 ? 1 : 0);
    }

    protected void clearup() {
        GLES20.glBindTexture(texTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void drawWithTexCoord(int textureId, float[] texCoord) {

        // The new coordinates replace the buffer contents and stay there for later plain draw
        // calls.
        mTexCoordBuf.clear();
        mTexCoordBuf.put(texCoord);
        mTexCoordBuf.position(0);
        draw(textureId);
    }

    public void drawWithVertex( int textureId , float[] vertex ) {
        mVertexBuf.clear();
        mVertexBuf.put(vertex);
        mVertexBuf.position(0);
        draw(textureId);
    }

    public void draw(int textureId) {
        useProgram();
        bindTexture(textureId);
        setExpandData();
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        // Two floats per vertex, with stride 0 for tightly packed data.
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuf);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuf);

        // Four strip vertices produce the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the attributes and calling clearup leaves no attribute, texture or program
        // bound for other GL code on this context.
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        clearup();
    }


}
