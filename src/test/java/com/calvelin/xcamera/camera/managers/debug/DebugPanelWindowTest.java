package com.calvelin.xcamera.camera.managers.debug;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The debug tool's floating window: shown, then its icon tapped, it lists the panel buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelWindowTest {

    @Test
    public void theFloatingIconOpensThePanelButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DebugPanelWindow().show(activity);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        ViewGroup root = (ViewGroup) windows.getViews().get(windows.getViews().size() - 1);
        root.performClick();
        // Three panel buttons and the close button.
        assertEquals(4, ((ViewGroup) root.getChildAt(0)).getChildCount());
    }
}
