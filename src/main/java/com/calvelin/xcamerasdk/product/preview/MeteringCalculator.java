/*
 * Turns a touch point in preview-view pixels into a Camera2 MeteringRectangle in sensor
 * active-array coordinates. The constructor reads the active array size and builds one matrix.
 * That matrix mirrors and rotates the preview bounds, then stretches the result onto the active
 * array. createMeteringRectangle builds a square around the point, keeps it within the preview,
 * maps it through the matrix and rounds it to a Rect. create wraps construction and returns null
 * when the characteristics cannot be used.
 */
package com.calvelin.xcamerasdk.product.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;

import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.util.Check;

public class MeteringCalculator {
    private final Matrix transform;
    private RectF activeArray;
    private int previewWidth;
    private int previewHeight;

    public MeteringCalculator(CameraCharacteristics characteristics,
                              boolean mirrored, int sensorRotation, int width, int height) {

        Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        Log.i("CameraMiImpl", "sensorOrientation = " + sensorOrientation);
        previewWidth = width;
        previewHeight = height;


        // Converted to floats because setRectToRect works on RectF.
        this.activeArray = new RectF(activeArray);
        RectF previewBounds = new RectF(0, 0, width, height);
        transform = buildTransform(mirrored, sensorRotation, previewBounds);
    }

    public RectF transformRect(RectF model) {
        RectF frameModel = new RectF();
        transform.mapRect(frameModel, model);
        return frameModel;
    }

    private Matrix buildTransform(boolean mirrored, int orientation, RectF previewRect) {

        Matrix matrix = new Matrix();


        // A horizontal flip for mirrored previews, applied before the rotation.
        float scaleX = mirrored ? -1.0f : 1.0f;
        matrix.setScale(scaleX, 1.0f);
        // The rotation is the negative of the given angle. Android's positive direction is
        // clockwise on screen, so this turns counterclockwise.
        matrix.postRotate(-orientation);

        // mapRect rewrites previewRect in place to the bounds of the flipped and rotated preview.
        // At 90 degrees a 1080 x 1920 preview becomes 1920 wide and 1080 tall and is no longer
        // anchored at the origin.
        matrix.mapRect(previewRect);
        Matrix modelToPreview = new Matrix();


        // FILL scales each axis independently, so the rotated preview bounds cover the whole
        // active array even when the aspect ratios differ.
        modelToPreview.setRectToRect(previewRect, activeArray, Matrix.ScaleToFit.FILL);
        // setConcat(a, b) applies b first and then a. Points are therefore flipped and rotated
        // first and then scaled onto the sensor.
        matrix.setConcat(modelToPreview, matrix);

        return matrix;
    }

    public static MeteringCalculator create(CameraCharacteristics characteristics, boolean mirrored, int sensorOrientation, int width, int height) {
        try {
            return new MeteringCalculator(characteristics, mirrored, sensorOrientation, width, height);
        } catch (Exception e) {
            // Any exception, such as a null active array, gives null here, so callers must handle
            // a null calculator.
            return null;
        }
    }

    public MeteringRectangle createMeteringRectangle(FocusPoint point, boolean adjust) {
        if (adjust) {
            // adjust picks a square whose side is one sixth of the preview width; otherwise the
            // side is half the width. Width 1080 gives 180 or 540. Weight 1000 is the Camera2
            // maximum.
            return buildMeteringRectangle(point, previewWidth / 6.0f, 1000);
        } else {
            return buildMeteringRectangle(point, previewWidth / 2.0f, 1000);
        }
    }

    private MeteringRectangle buildMeteringRectangle(FocusPoint point, float areaSide, int weight) {
        float x = point.posX;
        float y = point.posY;
        if (point.isFixed()) {
            //固定构图
            y = y * 0.618f;
        }
        // Left and top are bounded by checkBorder to the range from 0 to the preview size minus
        // the side, the span in which the whole square fits. y is truncated to int before the
        // subtraction, and x is not.
        int left = (int) Check.INSTANCE.checkBorder(x - areaSide / 2, 0, previewWidth - areaSide);
        int top = (int) Check.INSTANCE.checkBorder((int) y - areaSide / 2, 0, previewHeight - areaSide);
        RectF rect = new RectF(left, top, left + areaSide, top + areaSide);
        return new MeteringRectangle(toRect(transformRect(rect)), weight);
    }

    private Rect toRect(RectF model) {
        Rect result = new Rect();
        // Each edge is rounded to the nearest pixel because MeteringRectangle takes integer
        // coordinates.
        result.left = Math.round(model.left);
        result.top = Math.round(model.top);
        result.right = Math.round(model.right);
        result.bottom = Math.round(model.bottom);
        return result;
    }


}
