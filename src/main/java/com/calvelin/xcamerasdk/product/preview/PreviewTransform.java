/*
 * A CameraX MeteringPointFactory that converts view coordinates into normalized surface
 * coordinates for focus and metering. configureFromRequest or configureDefault must run first to
 * record the crop rectangle, rotation, resolution and mirroring. setSurfaceSize then builds the
 * surface-to-view matrix, inverts it and appends a scale from resolution pixels to the unit
 * square; convertPoint uses the result. The target view rect is the full view when the rotated
 * crop matches the view's aspect ratio. Otherwise it is the crop scaled to fill and centre in the
 * view, flipped for right-to-left layout. Until a matrix exists, convertPoint returns (2, 2).
 */
package com.calvelin.xcamerasdk.product.preview;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.view.PreviewView;

import com.calvelin.android.framework.log.Logger;

public class PreviewTransform extends MeteringPointFactory {
    public static final RectF FULL_VIEW_RECT = new RectF(-1, -1, 1, 1);
    /**
     * Returned while no matrix is set; 2 lies outside the 0 to 1 range the matrix produces.
     */
    static final PointF TWO_POINT = new PointF(2, 2);

    private Rect cropRect;
    private int previewRotation;
    private Size resolution;
    private Matrix transformMatrix;
    private Rect viewCropRect;
    private boolean mirrored;
    private int targetRotation;


    @Override
    public PointF convertPoint(float x, float y) {
        float[] point = new float[]{x, y};
        // The lock pairs with setSurfaceSize, which replaces the matrix under the same monitor.
        synchronized (this) {
            if (transformMatrix == null) {
                return TWO_POINT;
            }
            transformMatrix.mapPoints(point);
            return new PointF(point[0], point[1]);
        }

    }

    public void setSurfaceSize(Size size, int rotation) {
        synchronized (this) {
            // A zero width or height clears the matrix instead of building one from empty bounds.
            if (size.getWidth() != 0 && size.getHeight() != 0) {
                // The second argument reaches getSurfaceMatrix as its layoutDirection, where only
                // the value 1 flips the rect. The result is null when no configure method has run
                // yet.
                this.transformMatrix = getInverseSurfaceMatrix(size, rotation);
            } else {
                this.transformMatrix = null;
            }
        }
    }

    boolean isAspectRatioMatching(Size ratio) {

        // The view size counts as exact, and the rotated crop gets one pixel of tolerance per
        // side. View 1080 x 1920 with crop 1920 x 1080 at rotation 90 matches.
        return TransformUtils.isAspectRatioCompatible(ratio, true, getRotatedCropSize(), false);
    }

    /**
     * Swaps the crop's width and height at 90 and 270 degrees so the comparison happens in view
     * orientation; other rotation values throw from isRotated90Degrees.
     */
    private Size getRotatedCropSize() {
        if (isRotated90Degrees(previewRotation)) {
            return new Size(viewCropRect.height(), viewCropRect.width());
        } else {
            return new Size(viewCropRect.width(), viewCropRect.height());
        }
    }

    /**
     * Only the four right angles are accepted; any other value, such as -90 or 45, throws
     * IllegalArgumentException.
     */
    public static boolean isRotated90Degrees(int rotation) {
        switch (rotation) {
            case 90:
            case 270:
                return true;
            case 0:
            case 180:
                return false;
            default:
                throw new IllegalArgumentException("Invalid rotation degrees: " + rotation);
        }
    }

    public RectF computeScaledRect(Size viewPort, int layoutDirection) {
        RectF viewRect = new RectF(0, 0, viewPort.getWidth(), viewPort.getHeight());
        Size cropSize = getRotatedCropSize();

        RectF cropRect = new RectF(0, 0, cropSize.getWidth(), cropSize.getHeight());
        Matrix scaleMatrix = new Matrix();
        // FILL_CENTER maps the view into the crop with CENTER and inverts the result, so the crop
        // grows until it covers the view and is centred. A 1080 x 1440 crop in a 1080 x 1920 view
        // scales by 1.333 to 1440 x 1920, with left at -180.
        applyScaleType(scaleMatrix, cropRect, viewRect, PreviewView.ScaleType.FILL_CENTER);
        scaleMatrix.mapRect(cropRect);
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL, so the rect is mirrored about the
        // view's vertical centre line.
        if (layoutDirection == 1) {
            return flipRect(cropRect, viewPort.getWidth() / 2.0f);
        }
        return cropRect;
    }

    private static RectF flipRect(RectF rect, float centerX) {
        // Reflects about centerX. With centre 540, a rect from 0 to 900 becomes 180 to 1080, and
        // one from -180 to 1260 stays as it is.
        float left = (centerX + centerX) - rect.right;
        float right = (centerX + centerX) - rect.left;
        return new RectF(left, rect.top, right, rect.bottom);
    }

    private static void applyScaleType(Matrix matrix, RectF src, RectF dst, PreviewView.ScaleType scaleType) {
        Matrix.ScaleToFit scaleToFit;
        switch (scaleType) {
            case FIT_CENTER:
            case FILL_CENTER:
                scaleToFit = Matrix.ScaleToFit.CENTER;
                break;
            case FIT_END:
            case FILL_END:
                scaleToFit = Matrix.ScaleToFit.END;
                break;
            case FIT_START:
            case FILL_START:
                scaleToFit = Matrix.ScaleToFit.START;
                break;
            default:
                scaleToFit = Matrix.ScaleToFit.FILL;
                break;
        }
        // FILL types map the view onto the source and invert, FIT types map directly
        boolean invert = scaleType != PreviewView.ScaleType.FIT_CENTER && scaleType != PreviewView.ScaleType.FIT_START && scaleType != PreviewView.ScaleType.FIT_END;
        if (!invert) {
            matrix.setRectToRect(src, dst, scaleToFit);
        } else {
            matrix.setRectToRect(dst, src, scaleToFit);
            matrix.invert(matrix);
        }
    }

    Matrix getSurfaceMatrix(Size viewPort, int layoutDirection) {
        RectF scaledRect;
        // When the aspect ratios match, the surface maps onto the whole view; otherwise it maps
        // onto the larger, centred rect from computeScaledRect.
        if (isAspectRatioMatching(viewPort)) {
            scaledRect = new RectF(0, 0, viewPort.getWidth(), viewPort.getHeight());
        } else {
            scaledRect = computeScaledRect(viewPort, layoutDirection);
        }


        RectF sourceRect = new RectF(cropRect);
        // The crop goes to the -1 to 1 square, is rotated there by the preview rotation and is
        // then stretched onto the view rect.
        Matrix result = TransformUtils.createTransformMatrix(sourceRect, scaledRect, previewRotation);
        if (mirrored) {
            // Mirroring applies first, in surface space around the crop centre. At 90 or 270
            // degrees the surface's vertical axis becomes the view's horizontal one, so y is
            // flipped instead of x.
            if (isRotated90Degrees(previewRotation)) {
                result.preScale(1.0f, -1.0f, cropRect.centerX(), cropRect.centerY());
            } else {
                result.preScale(-1.0f, 1.0f, cropRect.centerX(), cropRect.centerY());
            }
        }
        return result;


    }

    Matrix getInverseSurfaceMatrix(Size viewPort, int layoutDirection) {
        if (!hasCropAndResolution()) {
            return null;
        }

        Matrix surfaceMatrix = new Matrix();
        Matrix surfaceTransform = getSurfaceMatrix(viewPort, layoutDirection);
        // Inverting turns the surface-to-view mapping into a view-to-surface-pixel mapping.
        surfaceTransform.invert(surfaceMatrix);

        Matrix normalizationTransform = new Matrix();
        RectF resolutionBounds = new RectF(0, 0, resolution.getWidth(), resolution.getHeight());
        RectF normalizedBounds = new RectF(0, 0, 1, 1);
        normalizationTransform.setRectToRect(resolutionBounds, normalizedBounds, Matrix.ScaleToFit.FILL);

        // postConcat runs after the inverse, so a view point becomes a surface pixel and then a
        // fraction of the resolution. Pixel (960, 540) of a 1920 x 1080 surface becomes (0.5,
        // 0.5).
        surfaceMatrix.postConcat(normalizationTransform);
        return surfaceMatrix;


    }

    private boolean hasCropAndResolution() {
        return this.cropRect != null && this.resolution != null;
    }

    public void configureFromRequest(String tag, SurfaceRequest.TransformationInfo resolutionInfo, Rect cropRect, Size resolution, boolean isMirrored) {
        // Both crop fields refer to the same Rect instance.
        this.cropRect = cropRect;
        this.viewCropRect = cropRect;


        // Later matrix building needs this to be 0, 90, 180 or 270, because isRotated90Degrees
        // throws for any other value.
        this.previewRotation = resolutionInfo.getRotationDegrees();
        this.targetRotation = resolutionInfo.getTargetRotation();
        this.resolution = resolution;
        this.mirrored = isMirrored;
        Logger.instance.logDebug(tag, "mSurfaceCropRect = " + this.cropRect.toString() + ";mResolution = " + this.resolution.toString() +
                ";mPreviewRotationDegrees = " + previewRotation + ";mTargetRotation = " + targetRotation);
    }

    public void configureDefault(String tag, Size resolution, int rotationDegrees, boolean isMirrored) {
        // Without a request, the crop spans the whole resolution and the target rotation is 0.
        this.cropRect = new Rect(0, 0, resolution.getWidth(), resolution.getHeight());
        this.viewCropRect = cropRect;


        this.previewRotation = rotationDegrees;
        this.targetRotation = 0;
        this.resolution = resolution;
        this.mirrored = isMirrored;
        Logger.instance.logDebug(tag, "mSurfaceCropRect = " + this.cropRect.toString() + ";mResolution = " + this.resolution.toString() +
                ";mPreviewRotationDegrees = " + previewRotation + ";mTargetRotation = " + targetRotation);
    }

}
