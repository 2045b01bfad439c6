package com.calvelin.xcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelin.android.framework.R;
import com.calvelin.android.framework.log.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void customToastInflatesItsLayoutAndShowsTheMessage() {
        Application application = RuntimeEnvironment.getApplication();
        AppContext.context = application;
        AppContext.application = application;

        ToastUtils.showCustomToast("saved");

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView message = toast.getView().findViewById(R.id.tv_alter_message);
        assertEquals("saved", message.getText().toString());
    }
}
