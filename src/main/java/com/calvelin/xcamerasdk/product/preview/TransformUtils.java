/*
 * Matrix and aspect-ratio helpers used by PreviewTransform. createTransformMatrix passes through a
 * normalized -1 to 1 square so that rotation happens about the centre. isAspectRatioCompatible
 * compares two sizes as exact ratios or as ranges that allow one pixel of rounding per side.
 */
package com.calvelin.xcamerasdk.product.preview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Size;

public class TransformUtils {
    public static final RectF NORMALIZED_RECT = new RectF(-1.0f, -1.0f, 1.0f, 1.0f);

    public static boolean isAspectRatioCompatible(Size size1, boolean orientation1, Size size2, boolean orientation2) {
        float ratio1Min, ratio1Max;
        if (orientation1) {
            ratio1Min = (float) size1.getWidth() / size1.getHeight();
            ratio1Max = ratio1Min;
        } else {
            // For an inexact size, moving the width and height by one pixel in opposite directions
            // bounds the true ratio; 1080 x 1920 spans about 0.5617 to 0.5633.
            ratio1Min = (float) (size1.getWidth() + 1) / (size1.getHeight() - 1);
            ratio1Max = (float) (size1.getWidth() - 1) / (size1.getHeight() + 1);
        }

        float ratio2Min, ratio2Max;
        if (orientation2) {
            ratio2Min = (float) size2.getWidth() / size2.getHeight();
            ratio2Max = ratio2Min;
        } else {
            ratio2Min = (float) (size2.getWidth() + 1) / (size2.getHeight() - 1);
            ratio2Max = (float) (size2.getWidth() - 1) / (size2.getHeight() + 1);
        }

        // The sizes are compatible when the two ratio intervals overlap; an exact ratio counts as
        // an interval of zero width.
        return ratio1Min >= ratio2Max && ratio2Min >= ratio1Max;
    }

    public static Matrix createTransformMatrix(RectF bounds, RectF target, int rotation) {
        Matrix transform = new Matrix();
        transform.setRectToRect(bounds, NORMALIZED_RECT, Matrix.ScaleToFit.FILL);
        // Rotation in the normalized square turns about the origin, its centre, so right angles
        // keep the square within -1 to 1.
        transform.postRotate(rotation);
        transform.postConcat(createNormalizedMatrix(target));
        return transform;
    }

    private static Matrix createNormalizedMatrix(RectF base) {
        Matrix normalized = new Matrix();
        // FILL stretches the square onto base, so a target of any aspect ratio is covered without
        // letterboxing.
        normalized.setRectToRect(NORMALIZED_RECT, base, Matrix.ScaleToFit.FILL);
        return normalized;
    }


}
