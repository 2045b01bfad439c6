package com.calvelin.xcamerasdk.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calvelin.xcamerasdk.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Draws a texture on a quad with a model transform. The program is built on the first draw (or
 * init), so a GL context must be current on the drawing thread, not when the drawer is made.
 * Subclasses replace the shaders in onInit and set their own uniforms in onDraw.
 */
public class GlDrawer {

    protected static final float[] IDENTITY_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };

    private static final String VERTEX_SOURCE = ""
            + "precision mediump float;\n"
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "uniform mat4 aMVPMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = aMVPMatrix * position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}";

    /**
     * With linearP3 set, the colour is taken from Display P3 primaries to sRGB ones.
     */
    private static final String FRAGMENT_SOURCE = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform int linearP3;\n"
            + "const mat3 linearP3ToLinearSRGBMatrix = mat3(\n"
            + "     1.2249,     -0.2249,    0.0,\n"
            + "     -0.042056,  1.0421,     0.0,\n"
            + "     -0.019638,  -0.078637,  1.0983);\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    if (linearP3 > 0) {\n"
            + "        color.rgb = color.rgb * linearP3ToLinearSRGBMatrix;\n"
            + "    }\n"
            + "    gl_FragColor = color;\n"
            + "}";

    /** Full-screen quad as a triangle strip: left bottom, right bottom, left top, right top. */
    private static final float[] FULL_VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORD = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected int program = 0;
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    private int positionLocation;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int textureLocation;
    private int linearP3Location;

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private float[] modelMatrix = Arrays.copyOf(IDENTITY_MATRIX, 16);
    private boolean linearP3 = false;
    private int textureId;

    public GlDrawer() {
        vertexBuffer = ByteBuffer.allocateDirect(FULL_VERTEX.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(TEX_COORD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEX_COORD).position(0);
    }

    /**
     * Builds the program now instead of on the first draw.
     */
    public void init() {
        if (program == 0) {
            onInit(null, null);
        }
    }

    /**
     * Builds the program; a null source takes the default shader. Subclasses look up their own
     * uniforms after calling this.
     */
    protected void onInit(String vsSource, String fsSource) {
        program = GlUtil.createProgram(vsSource != null ? vsSource : VERTEX_SOURCE,
                fsSource != null ? fsSource : FRAGMENT_SOURCE);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "aMVPMatrix");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        // -1 for shaders without it; uniform calls on -1 are ignored.
        linearP3Location = GLES20.glGetUniformLocation(program, "linearP3");
    }

    /**
     * Restores the identity transform.
     */
    public GlDrawer reset() {
        modelMatrix = Arrays.copyOf(IDENTITY_MATRIX, 16);
        return this;
    }

    /**
     * Transforms accumulate: the one added last applies to the vertices first.
     */
    public GlDrawer setScale(float scaleX, float scaleY) {
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1f);
        return this;
    }

    /**
     * Rotates about the Z axis, in degrees.
     */
    public GlDrawer setRotation(float degrees) {
        Matrix.rotateM(modelMatrix, 0, degrees, 0f, 0f, 1f);
        return this;
    }

    public GlDrawer setTranslation(float x, float y) {
        Matrix.translateM(modelMatrix, 0, x, y, 0f);
        return this;
    }

    /**
     * Whether the input holds Display P3 colours to be converted to sRGB.
     */
    public void setIsLinearP3(boolean linearP3) {
        this.linearP3 = linearP3;
    }

    /**
     * Texture-coordinate transform; the base drawer has none, ExternalTextureFilter applies it.
     */
    public void setUvMatrix(float[] matrix) {
    }

    /**
     * Draws the texture over the whole target.
     */
    public void setTexture(int textureId) {
        drawTexture(textureId, FULL_VERTEX);
    }

    public void draw(int textureId) {
        setTexture(textureId);
    }

    /**
     * Draws the texture on the quad given in clip coordinates (4 vertices, triangle strip).
     */
    protected void drawTexture(int textureId, float[] vertices) {
        init();
        this.textureId = textureId;
        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        GLES20.glUseProgram(program);
        onDraw();
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onDrawEnd();
    }

    /**
     * Runs with the program in use: binds the texture to unit 0 and uploads the transform and
     * colour-space flag.
     */
    protected void onDraw() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, modelMatrix, 0);
        GLES20.glUniform1i(linearP3Location, linearP3 ? 1 : 0);
    }

    /**
     * Undoes the draw state, so the attribute arrays and texture don't leak into other programs.
     */
    protected void onDrawEnd() {
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
