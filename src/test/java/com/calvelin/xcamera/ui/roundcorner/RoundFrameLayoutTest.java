package com.calvelin.xcamera.ui.roundcorner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.calvelin.xcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundFrameLayoutTest {

    @Test
    public void strokeWidthAndColourComeFromTheirOwnAttributes() {
        Bitmap bitmap = render(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rcStrokeWidth, "4px")
                .addAttribute(R.attr.rcStrokeColor, "#ffff0000")
                .build());
        assertEquals(Color.RED, bitmap.getPixel(1, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
    }

    @Test
    public void aCornerOwnRadiusWinsOverTheSharedOne() {
        Bitmap bitmap = render(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rcRadius, "30px")
                .addAttribute(R.attr.rcTopLeftRadius, "0px")
                .build());
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(99, 0));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(99, 99));
    }

    private static Bitmap render(AttributeSet attrs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundFrameLayout layout = new RoundFrameLayout(activity, attrs);
        View child = new View(activity);
        child.setBackgroundColor(Color.BLUE);
        layout.addView(child);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
