/*
 * Changes a RectF in place: scaleRect grows or shrinks it about its own center, and rotateRect
 * moves it so its center follows a rotation about a pivot point.
 */
package com.calvelin.xcamera.util;

import android.graphics.RectF;

public class RectUtil {
    /**
     * 放大缩小
     */
    public static void scaleRect(RectF rectF, float scale) {
        float width = rectF.width();
        float height = rectF.height();
        // Half the change in size goes on each side, so the center stays fixed. For example, width
        // 100 with scale 1.5 gives a margin of 25, and the width becomes 150. A scale below 1
        // gives a negative margin and shrinks the rect.
        float marginX = (width * scale - width) / 2;
        float marginY = (height * scale - height) / 2;
        rectF.left -= marginX;
        rectF.top -= marginY;
        rectF.right += marginX;
        rectF.bottom += marginY;

    }


    /**
     * 旋转: 以点(px，py)为中心点，顺时针旋转(degrees)，将矩形平移到旋转后的中心点
     *
     * @param px      原点x
     * @param py      原点y
     * @param degrees 变化角度
     */
    public static void rotateRect(RectF rectF, float px, float py, float degrees) {
        float mx = rectF.centerX(); // 中点坐标
        float my = rectF.centerY(); // 中点坐标
        float sin = (float) Math.sin(Math.toRadians(degrees));
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float px_ = mx - px;
        float py_ = my - py;
        // The center is rotated about (px, py) with the usual rotation matrix, but the rectangle
        // is only shifted, so its width and height stay the same. For example, center (10, 0),
        // pivot (0, 0) and 90 degrees give (0, 10), which is clockwise on a y-down screen.
        float nx = px + px_ * cos - py_ * sin;
        float ny = py + py_ * cos + px_ * sin;
        rectF.offset(nx - mx, ny - my);
    }
}
