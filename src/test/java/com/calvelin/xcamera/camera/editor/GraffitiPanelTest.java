package com.calvelin.xcamera.camera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraffitiPanelTest {

    @Test
    public void touchingAnEarlierSignatureStartsANewOneOnce() {
        GraffitiPanel panel = new GraffitiPanel(RuntimeEnvironment.getApplication());
        panel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 200, 100);
        int[] resigns = {0};
        panel.setAbsGraffitiInterActionListener(() -> resigns[0]++);
        assertNull(panel.getSignatureResultBitmap());

        panel.setBaseBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        stroke(panel, 10, 10, 50, 50);
        stroke(panel, 60, 10, 90, 50);

        assertEquals(1, resigns[0]);
        Bitmap result = panel.getSignatureResultBitmap();
        assertNotNull(result);
        assertEquals(200, result.getWidth());
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
