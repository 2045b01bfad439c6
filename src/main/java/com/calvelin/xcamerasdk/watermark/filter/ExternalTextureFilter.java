/*
 * Draws a texture through an extra texture-coordinate matrix, sampling either an external OES
 * texture or a plain 2D texture, chosen once at construction. The constructor fixes the texture
 * target and the external flag; onInit builds the fragment shader with the matching sampler type,
 * and onDraw uploads the current uvMatrix after the base setup. setUvMatrix stores a copy of the
 * caller's array.
 */
package com.calvelin.xcamerasdk.watermark.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.calvelin.xcamerasdk.gles.GlDrawer;

import java.util.Arrays;

public class ExternalTextureFilter extends GlDrawer {
    /**
     * Starts as identity, so coordinates pass through unchanged until setUvMatrix is called.
     */
    private float[] uvMatrix = Arrays.copyOf(IDENTITY_MATRIX, 16);
    private boolean external;
    private int textureCoordLocation;

    /**
     * @param external whether the input is an external OES texture; selects the texture target
     */
    public ExternalTextureFilter(boolean external) {
        this.external = external;
        // Must be set before onInit, because the shader's sampler type is chosen from external.
        textureTarget = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected void onInit(String vsSource, String fsSource) {
        // The uv matrix acts on the full vec4 coordinate and only xy is kept; the attribute's
        // unset w defaults to 1, so a translation column applies. A matrix with -1 on the second
        // diagonal entry and 1 as y translation maps v = 0.2 to 0.8.
        String vs =
                "precision mediump float;\n" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform mat4 aMVPMatrix;\n" +
                        "uniform mat4 aUVMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aMVPMatrix * position;\n" +
                        "    textureCoordinate = (aUVMatrix * inputTextureCoordinate).xy;\n" +
                        "}";

        // Only linearP3ToLinearSRGBMatrix is used, and only while the linearP3 uniform is above 0.
        // Uniforms of a freshly linked program start at 0, so the conversion is skipped unless
        // linearP3 is set. Alpha is forced to 1.
        String fs =
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "const mat3 linearP3ToLinearSRGBMatrix = mat3(\n" +
                        "     1.2249,     -0.2249,    0.0,\n" +
                        "     -0.042056,  1.0421,     0.0,\n" +
                        "     -0.019638,  -0.078637,  1.0983);\n" +

                        "const mat3 linearP3ToLinearSRGBMatrix2 = mat3(\n" +
                        "\t 1.1474451, -0.1450487, -0.0025531,\n" +
                        "\t-0.0419136,  1.0420663, -0.0000536,\n" +
                        "\t-0.0174968, -0.0696506,  1.0872218);\n" +

                        "varying vec2 textureCoordinate;\n" +
                        (external ? "uniform samplerExternalOES inputImageTexture;\n"
                                : "uniform sampler2D inputImageTexture;\n") +
                        "uniform int linearP3;\n" +

                        "void main() {\n" +
                        "    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                        "    if(linearP3 > 0) {\n" +
                        "        color = color * linearP3ToLinearSRGBMatrix;\n" +
                        "     }\n" +
                        "    gl_FragColor = vec4(color, 1.0);\n" +
                        "}";

        super.onInit(vs, fs);
        // Despite its name, textureCoordLocation holds the location of the aUVMatrix uniform.
        textureCoordLocation = GLES20.glGetUniformLocation(program, "aUVMatrix");
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        GLES20.glUniformMatrix4fv(textureCoordLocation, 1, false, uvMatrix, 0);
    }

    @Override
    public void setUvMatrix(float[] matrix) {
        if (matrix != null) {
            uvMatrix = Arrays.copyOf(matrix, 16);
        }
    }

    @Override
    public void setTexture(int textureName) {
        super.setTexture(textureName);
    }

    @Override
    public void release() {
        super.release();
    }
}
