/*
 * Lists eight gradient directions, each named by its start and end edges or corners.
 */
package com.calvelin.xcamera.ui.widget.shape;

public enum ShapeGradientOrientation {
    TR_BL,
    RIGHT_LEFT,
    BR_TL,
    BOTTOM_TOP,
    BL_TR,
    LEFT_RIGHT,
    TL_BR,
    TOP_BOTTOM
}
