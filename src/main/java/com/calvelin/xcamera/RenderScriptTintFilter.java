package com.calvelin.xcamera;

import android.renderscript.Allocation;
import android.renderscript.Float4;
import android.renderscript.Matrix4f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicColorMatrix;

/**
 * The tint of ComposeTextView's background: every pixel's red, green, blue and alpha are
 * multiplied by the colour set, so a light bitmap takes that colour and keeps its shading.
 */
public class RenderScriptTintFilter {
    private final ScriptIntrinsicColorMatrix colorMatrix;

    public RenderScriptTintFilter(RenderScript renderScript) {
        colorMatrix = ScriptIntrinsicColorMatrix.create(renderScript);
    }

    public void setColor(Float4 color) {
        Matrix4f matrix = new Matrix4f();
        matrix.loadScale(color.x, color.y, color.z);
        matrix.set(3, 3, color.w);
        colorMatrix.setColorMatrix(matrix);
    }

    public void apply(Allocation input, Allocation output) {
        colorMatrix.forEach(input, output);
    }
}
