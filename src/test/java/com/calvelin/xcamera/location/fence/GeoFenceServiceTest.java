package com.calvelin.xcamera.location.fence;

import static org.junit.Assert.assertFalse;

import com.calvelin.android.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceServiceTest {

    /** Before any fence is set or any fence broadcast comes, the phone is in no fence. */
    @Test
    public void noFenceKnownIsNoFenceEntered() {
        assertFalse(ServiceLocator.getInstance(GeoFenceChecker.class).isInFence());
    }
}
