package com.calvelin.xcamera.data.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void theLastCarPlateSettingTellsWhetherItWasTypedOrRecognised() {
        PrefsStore.setCarPlateByAi("沪A12345");
        assertEquals("沪A12345", PrefsStore.getCarPlateByAi());
        assertEquals("", PrefsStore.getCarPlateLastValueType());

        PrefsStore.setCarPlateByHand("京B67890");
        assertEquals("京B67890", PrefsStore.getCarPlateByHand());
        assertEquals("沪A12345", PrefsStore.getCarPlateByAi());
        assertEquals("CAR_PLATE_HAND", PrefsStore.getCarPlateLastValueType());
    }
}
