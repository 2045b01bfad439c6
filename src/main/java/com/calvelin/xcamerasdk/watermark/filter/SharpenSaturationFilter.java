/*
 * Sharpens one texture using a second texture as the detail source, then adjusts saturation, in a
 * single pass. The vertex shader computes nine sample coordinates: the pixel and its eight
 * neighbors. The fragment shader averages those samples from the second texture, adds the
 * center-minus-average difference, scaled by intensity, to the first texture's color, and mixes
 * the result with a grey level. Callers set both texture ids, the texel size, intensity and
 * saturation through the chained setters. bindSourceTexture then hands the first id to the base
 * drawer, and onDraw binds the second id and uploads all uniforms.
 */
package com.calvelin.xcamerasdk.watermark.filter;

import android.opengl.GLES20;

import com.calvelin.android.framework.log.NumberUtils;
import com.calvelin.xcamerasdk.gles.GlDrawer;

public class SharpenSaturationFilter extends GlDrawer {
    private int secondTextureLocation;
    private int intensityLocation;
    private int saturationLocation;
    private int texelWidthLocation;
    private int texelHeightLocation;

    /**
     * 1 adds the full high-pass detail; 0 turns sharpening off.
     */
    private float intensity = 1f;
    /**
     * 1 leaves colors unchanged, 0 gives greyscale, and the default 1.1 pushes colors 10% further
     * from grey.
     */
    private float saturation = 1.1f;
    /**
     * The vertex shader steps 1 / texelWidth per neighbor, so this holds the texture width in
     * pixels; 1080 gives steps of about 0.000926.
     */
    private float texelWidth;
    private float texelHeight;

    /**
     * The first sampler reads sourceTextureId, whose color receives the detail. The blur, the
     * high-pass center and the luminance are all read from blurTextureId.
     */
    private int sourceTextureId;
    private int blurTextureId;

    @Override
    protected void onInit(String vsSource, String fsSource) {
        String vs =
                "    precision mediump float;\n" +
                        "    attribute vec4 position;\n" +
                        "    attribute vec4 inputTextureCoordinate;\n" +
                        "    uniform mat4 aMVPMatrix;\n" +
                        "    uniform float texelWidth;\n" +
                        "    uniform float texelHeight;\n" +
                        "    varying vec2 blurCoordinates[9];\n" +
                        "    void main()\n" +
                        "    {\n" +
                        "        vec2 singleStepOffset = vec2(1.0/texelWidth, 1.0/texelHeight);\n" +
                        "        blurCoordinates[0] = inputTextureCoordinate.xy;\n" +
                        "        blurCoordinates[1] = inputTextureCoordinate.xy + singleStepOffset * vec2(1.0, 0.0);\n" +
                        "        blurCoordinates[2] = inputTextureCoordinate.xy + singleStepOffset * vec2(-1.0, 0.0);\n" +
                        "        blurCoordinates[3] = inputTextureCoordinate.xy + singleStepOffset * vec2(0.0, 1.0);\n" +
                        "        blurCoordinates[4] = inputTextureCoordinate.xy + singleStepOffset * vec2(0.0, -1.0);\n" +
                        "        blurCoordinates[5] = inputTextureCoordinate.xy + singleStepOffset * vec2(1.0, 1.0);\n" +
                        "        blurCoordinates[6] = inputTextureCoordinate.xy + singleStepOffset * vec2(1.0, -1.0);\n" +
                        "        blurCoordinates[7] = inputTextureCoordinate.xy + singleStepOffset * vec2(-1.0, 1.0);\n" +
                        "        blurCoordinates[8] = inputTextureCoordinate.xy + singleStepOffset * vec2(-1.0, -1.0);\n" +
                        "        gl_Position = aMVPMatrix * position;\n" +
                        "    }";

        // One channel traced: the nine samples average 0.5 and the center is 0.6, so highPass is
        // 0.1. With intensity 1 and a first-texture value of 0.6, the sharpened value is 0.7,
        // clamped to [0, 1]. Luminance comes from the second texture's center; with luminance 0.5
        // and saturation 1.1, mix gives 0.5 + 1.1 * (0.7 - 0.5) = 0.72, which is not clamped
        // again.
        String fs =
                " precision mediump float;\n" +
                        " const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform sampler2D inputImageTexture2;\n" +
                        " varying vec2 blurCoordinates[9];\n" +
                        " uniform float intensity;\n" +
                        " uniform float saturation;\n" +
                        " \n" +
                        "  void main()\n" +
                        "  {\n" +
                        "    vec4 sum = vec4(0.0);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[0]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[1]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[2]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[3]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[4]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[5]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[6]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[7]);\n" +
                        "    sum += texture2D(inputImageTexture2, blurCoordinates[8]);\n" +
                        "    \n" +
                        "    // sharpen\n" +
                        "    vec3 blurredImageColor = sum.rgb / 9.0;\n" +
                        "    vec4 sharpImageColor = texture2D(inputImageTexture2, blurCoordinates[0]);\n" +
                        "    vec3 highPass = sharpImageColor.rgb - blurredImageColor;\n" +
                        "    vec4 currentColor = texture2D(inputImageTexture, blurCoordinates[0]);\n" +
                        "    vec3 color = clamp(currentColor.rgb + highPass * intensity, 0.0, 1.0);\n" +
                        "    \n" +
                        "    // saturation\n" +
                        "    float luminance = dot(sharpImageColor.rgb, luminanceWeighting);\n" +
                        "    vec3 greyScaleColor = vec3(luminance);\n" +
                        "    vec3 saturationColor = mix(greyScaleColor, color, saturation);\n" +
                        "    \n" +
                        "    gl_FragColor = vec4(saturationColor, 1.0);\n" +
                        "  }";

        super.onInit(vs, fs);

        // Read after super.onInit links the program; GL returns -1 for a name the linker dropped,
        // and glUniform calls on -1 do nothing.
        secondTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        intensityLocation = GLES20.glGetUniformLocation(program, "intensity");
        saturationLocation = GLES20.glGetUniformLocation(program, "saturation");
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeight");
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        // inputImageTexture2 reads from unit 1, apart from the first sampler. The active unit is
        // still 1 when onDraw returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glUniform1i(secondTextureLocation, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTextureId);

        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(texelWidthLocation, texelWidth);
        GLES20.glUniform1f(texelHeightLocation, texelHeight);
    }

    /**
     * Call after setTextureIds; it passes whatever sourceTextureId holds to the base drawer.
     */
    public void bindSourceTexture() {
        super.setTexture(sourceTextureId);
    }

    @Override
    public void release() {
        super.release();
    }

    public SharpenSaturationFilter setIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    public SharpenSaturationFilter setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    /**
     * Treats the filter as active when intensity is positive or saturation differs from 1, using
     * NumberUtils.isEqual rather than exact float equality. The defaults (1, 1.1) are active, (0,
     * 1.0) is not, and a negative intensity with saturation 1 counts as inactive.
     */
    public boolean isActive() {
        return intensity > 0 || !NumberUtils.isEqual(saturation, 1.0d);
    }

    /**
     * Sizes must be nonzero before drawing, because the shader divides 1.0 by them.
     */
    public SharpenSaturationFilter setTexelSize(int width, int height) {
        this.texelWidth = width;
        this.texelHeight = height;
        return this;
    }

    /**
     * Only stores the ids; they take effect at bindSourceTexture and the next onDraw.
     */
    public SharpenSaturationFilter setTextureIds(int sourceId, int blurId) {
        this.sourceTextureId = sourceId;
        this.blurTextureId = blurId;
        return this;
    }
}
