package com.calvelin.xcamerasdk.watermark.filter;

import android.opengl.GLES20;

import com.calvelin.xcamerasdk.gles.GlDrawer;

/**
 * Brightness and a colour lookup table in one pass. The LUT is a 512x512 image of 8x8 tiles, each
 * a 64x64 red/green slice for one blue level; lutIntensity mixes it with the unmapped colour.
 */
public class ColorAdjustFilter extends GlDrawer {
    private int lutTextureLocation;
    private int brightnessLocation;
    private int lutIntensityLocation;
    private int offsetLocation;

    private float brightness;
    private float lutIntensity;
    private float offset;
    private int lutTexture;
    private int inputTexture;

    @Override
    protected void onInit(String vsSource, String fsSource) {
        // Brightness is added before the lookup; offset is added to the result.
        String fs =
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D lutTexture;\n" +
                        "uniform float brightness;\n" +
                        "uniform float lutIntensity;\n" +
                        "uniform float offset;\n" +
                        "void main() {\n" +
                        "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    vec3 color = clamp(textureColor.rgb + vec3(brightness), 0.0, 1.0);\n" +
                        "    float blueColor = color.b * 63.0;\n" +
                        "    vec2 quad1;\n" +
                        "    quad1.y = floor(floor(blueColor) / 8.0);\n" +
                        "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
                        "    vec2 quad2;\n" +
                        "    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
                        "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
                        "    vec2 texPos1;\n" +
                        "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * color.r);\n" +
                        "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * color.g);\n" +
                        "    vec2 texPos2;\n" +
                        "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * color.r);\n" +
                        "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * color.g);\n" +
                        "    vec4 newColor1 = texture2D(lutTexture, texPos1);\n" +
                        "    vec4 newColor2 = texture2D(lutTexture, texPos2);\n" +
                        "    vec3 lutColor = mix(newColor1, newColor2, fract(blueColor)).rgb;\n" +
                        "    vec3 result = mix(color, lutColor, lutIntensity);\n" +
                        "    gl_FragColor = vec4(clamp(result + vec3(offset), 0.0, 1.0), 1.0);\n" +
                        "}";
        super.onInit(null, fs);
        lutTextureLocation = GLES20.glGetUniformLocation(program, "lutTexture");
        brightnessLocation = GLES20.glGetUniformLocation(program, "brightness");
        lutIntensityLocation = GLES20.glGetUniformLocation(program, "lutIntensity");
        offsetLocation = GLES20.glGetUniformLocation(program, "offset");
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // The LUT sampler reads unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        GLES20.glUniform1i(lutTextureLocation, 1);
        GLES20.glUniform1f(brightnessLocation, brightness);
        // Without a LUT texture the lookup would read black, so the mix is dropped.
        GLES20.glUniform1f(lutIntensityLocation, lutTexture > 0 ? lutIntensity : 0f);
        GLES20.glUniform1f(offsetLocation, offset);
    }

    public ColorAdjustFilter setBrightness(float brightness) {
        this.brightness = brightness;
        return this;
    }

    public ColorAdjustFilter setLutIntensity(float lutIntensity) {
        this.lutIntensity = lutIntensity;
        return this;
    }

    public ColorAdjustFilter setOffset(float offset) {
        this.offset = offset;
        return this;
    }

    public ColorAdjustFilter setLutTexture(int lutTexture) {
        this.lutTexture = lutTexture;
        return this;
    }

    public void setInputTexture(int inputTexture) {
        this.inputTexture = inputTexture;
    }

    /**
     * Draws the input texture through the filter into the bound target.
     */
    public void bindSourceTexture() {
        super.setTexture(inputTexture);
    }

    /**
     * False when the pass would leave the colour unchanged, so callers can skip it.
     */
    public boolean isActive() {
        return brightness != 0f || offset != 0f || lutIntensity > 0f;
    }
}
