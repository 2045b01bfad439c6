package com.calvelin.xcamera.data.model.bean.workgroup;

import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabModelTest {

    /** A tab whose two icons were loaded shows the active one while its page shows (activated) and the normal one otherwise. */
    @Test
    public void theLoadedIconsTellTheShownTabFromTheOthers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] icons = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(activity.getCacheDir(), "tab" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            icons[i] = file.getPath();
        }
        Drawable icon = new TabModel(icons[0], icons[1], "Team", new ColorDrawable()).getIcon(activity);
        waitFor(() -> icon.getLevel() == 2);
        icon.setState(new int[] {android.R.attr.state_activated});
        Drawable active = icon.getCurrent().getCurrent();
        icon.setState(new int[0]);
        assertNotSame(active, icon.getCurrent().getCurrent());
    }
}
