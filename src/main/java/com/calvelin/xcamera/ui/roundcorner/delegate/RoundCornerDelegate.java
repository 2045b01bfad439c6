/*
 * Contract for drawing a view with rounded corners and a border. Call init once with the view's
 * attributes, setSize on each size change, and wrap every draw between beginDraw and endDraw. In
 * the implementation, every setter except setStrokeColor takes dp.
 */
package com.calvelin.xcamera.ui.roundcorner.delegate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public interface RoundCornerDelegate {

    void init(Context context, AttributeSet attrs, View view);

    void setSize(int width, int height);

    void beginDraw(Canvas canvas);

    void endDraw(Canvas canvas);

    void setRadius(float dp);

    void setRadiusLeft(float dp);

    void setRadiusRight(float dp);

    void setRadiusTop(float dp);

    void setRadiusBottom(float dp);

    void setRadiusTopLeft(float dp);

    void setRadiusTopRight(float dp);

    void setRadiusBottomLeft(float dp);

    void setRadiusBottomRight(float dp);

    void setStrokeWidth(float dp);

    void setStrokeColor(int color);

}
