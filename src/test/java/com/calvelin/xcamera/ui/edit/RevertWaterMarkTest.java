package com.calvelin.xcamera.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.calvelin.xcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import xhey.com.common.utils.CommonUtils;

/** Watermark removal: a photo with no watermark the app joined to it has nothing to remove. */
@RunWith(RobolectricTestRunner.class)
public class RevertWaterMarkTest {

    @Test
    public void aPhotoFromElsewhereHasNothingToRemove() throws Exception {
        // The app's double-tap guard keeps the time of the last tap in a static, which outlives a
        // test in Robolectric, whose clock starts anew with each test: forget earlier tests' taps.
        java.lang.reflect.Field lastTap = CommonUtils.ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        File elsewhere = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloaded.jpg");
        try (FileOutputStream out = new FileOutputStream(elsewhere)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RevertWaterMarkProxyActivity.class)
                .putExtra(RevertWaterMarkExtras.INSTANCE.imageFileKey(), elsewhere);
        RevertWaterMarkProxyActivity proxy = Robolectric.buildActivity(RevertWaterMarkProxyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        proxy.findViewById(R.id.xhey_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("这张照片没有可去除的水印", ShadowToast.getTextOfLatestToast());
        assertNull("no removal result opens", shadowOf(proxy).getNextStartedActivity());
    }
}
