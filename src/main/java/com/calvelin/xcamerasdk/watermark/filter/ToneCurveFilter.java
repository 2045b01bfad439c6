/*
 * Applies eight per-pixel quadratic curve steps to an image, with each step's per-channel strength
 * read from a second texture laid out as a 3×3 grid of tiles. setTextures stores both ids,
 * setFirstTexture hands the image id to the base drawer, and onDraw binds the grid texture to unit
 * 1. The fragment shader samples the same relative position in each tile, turns the sample into a
 * weight and applies the steps one after another, row by row across the grid.
 */
package com.calvelin.xcamerasdk.watermark.filter;

import android.opengl.GLES20;

import com.calvelin.xcamerasdk.gles.GlDrawer;

public class ToneCurveFilter extends GlDrawer {
    /**
     * The image being adjusted.
     */
    private int firstTexture;
    /**
     * The tile grid that holds the curve weights.
     */
    private int secondTexture;
    private int secondTextureLocation;

    /**
     * Each step feeds the next, so the order changes the result: x = 0.5 with r1 = 1 and r2 = 1
     * gives 0.25, then 0.25 + (0.0625 - 0.25) = 0.0625. Reaching that in one step is not possible,
     * because a single weight stops at 1.
     */
    @Override
    protected void onInit(String vsSource, String fsSource) {
        // uv1 = coord / 3 lands in the top-left tile, and each further tile shifts by 1/3. For
        // example, coord (0.5, 0.5) gives uv1 (0.167, 0.167) and uv5 (0.5, 0.5). Tile values from
        // 0 to 1 become weights from -1 to 1. Each step x + r(x² - x) moves x toward x²: with x =
        // 0.5, r = 1 gives 0.25, r = -1 gives 0.75, and r = 0 leaves it unchanged. For r in [-1,
        // 1], x stays in [0, 1]. ZeroDCE's eight curve maps fill the first eight tiles; the ninth
        // stays empty, so it is not applied.
        String fs =
                " precision highp float;\n" +
                        " varying highp vec2 textureCoordinate;\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform sampler2D inputImageTexture2;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    highp vec2 offset = vec2(0.333333,0.333333);\n" +
                        "    highp vec2 uv1 = textureCoordinate * offset;\n" +
                        "    highp vec2 uv2 = uv1 + offset * vec2(1.0, 0.0);\n" +
                        "    highp vec2 uv3 = uv1 + offset * vec2(2.0, 0.0);\n" +
                        "    highp vec2 uv4 = uv1 + offset * vec2(0.0, 1.0);\n" +
                        "    highp vec2 uv5 = uv1 + offset * vec2(1.0, 1.0);\n" +
                        "    highp vec2 uv6 = uv1 + offset * vec2(2.0, 1.0);\n" +
                        "    highp vec2 uv7 = uv1 + offset * vec2(0.0, 2.0);\n" +
                        "    highp vec2 uv8 = uv1 + offset * vec2(1.0, 2.0);\n" +
                        "    highp vec2 uv9 = uv1 + offset * vec2(2.0, 2.0);\n" +
                        "    highp vec3 alpha = vec3(2.0,2.0,2.0);\n" +
                        "    highp vec3 beta = vec3(1.0,1.0,1.0);\n" +
                        "    highp vec3 r1 = texture2D(inputImageTexture2,uv1).rgb * alpha - beta;\n" +
                        "    highp vec3 r2 = texture2D(inputImageTexture2,uv2).rgb * alpha - beta;\n" +
                        "    highp vec3 r3 = texture2D(inputImageTexture2,uv3).rgb * alpha - beta;\n" +
                        "    highp vec3 r4 = texture2D(inputImageTexture2,uv4).rgb * alpha - beta;\n" +
                        "    highp vec3 r5 = texture2D(inputImageTexture2,uv5).rgb * alpha - beta;\n" +
                        "    highp vec3 r6 = texture2D(inputImageTexture2,uv6).rgb * alpha - beta;\n" +
                        "    highp vec3 r7 = texture2D(inputImageTexture2,uv7).rgb * alpha - beta;\n" +
                        "    highp vec3 r8 = texture2D(inputImageTexture2,uv8).rgb * alpha - beta;\n" +
                        "    highp vec3 x = textureColor.rgb;\n" +
                        "    x = x + r1 * (pow(x,alpha) - x);\n" +
                        "    x = x + r2 * (pow(x,alpha) - x);\n" +
                        "    x = x + r3 * (pow(x,alpha) - x);\n" +
                        "    x = x + r4 * (pow(x,alpha) - x);\n" +
                        "    x = x + r5 * (pow(x,alpha) - x);\n" +
                        "    x = x + r6 * (pow(x,alpha) - x);\n" +
                        "    x = x + r7 * (pow(x,alpha) - x);\n" +
                        "    x = x + r8 * (pow(x,alpha) - x);\n" +
                        "    gl_FragColor = vec4(x, 1.0);\n" +
                        " }";

        // Only a fragment shader is supplied; the null vertex source is passed on to the base
        // drawer's onInit.
        super.onInit(null, fs);
        secondTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        // The grid texture goes on unit 1, apart from the image sampler, and the active unit is
        // left at 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glUniform1i(secondTextureLocation, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
    }

    /**
     * Call after setTextures; it passes the stored image id to the base drawer.
     */
    public void setFirstTexture() {
        super.setTexture(firstTexture);
    }

    @Override
    public void release() {
        super.release();
    }


    /**
     * Only stores the ids; nothing is bound until setFirstTexture and the next onDraw.
     */
    public void setTextures(int firstTexture, int secondTexture) {
        this.firstTexture = firstTexture;
        this.secondTexture = secondTexture;
    }
}
