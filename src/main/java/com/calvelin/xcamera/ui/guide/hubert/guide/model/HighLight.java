/*
 * Describes a highlighted area around a target view: its bounds, shape, corner radius, padding and
 * tips locator, with four shape kinds.
 */
package com.calvelin.xcamera.ui.guide.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public interface HighLight {
    RectF getHighLightRect(View targetView);

    Shape getShape();

    float getRadius();

    int getPadding();

    TipsLocator getTipsLocator();

    enum Shape {
        CIRCLE,
        RECTANGLE,
        OVAL,
        ROUND_RECTANGLE
    }
}
