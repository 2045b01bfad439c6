package com.calvelin.xcamera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringArrayUtilsTest {

    @Test
    public void oneDegreeOfLongitudeOnTheEquatorIsAbout111Kilometres() {
        double metres = StringArrayUtils.distance(new double[]{0, 0}, new double[]{0, 1});
        assertEquals(111195, metres, 1);
    }

    @Test
    public void mapCoordinatesAreShiftedBackInsideChinaOnly() {
        double[] paris = StringArrayUtils.convertCoordinates(48.8566, 2.3522);
        assertArrayEquals(new double[]{48.8566, 2.3522}, paris, 0);

        double[] gcj = {39.9056, 116.4137};
        double[] wgs = StringArrayUtils.convertCoordinates(gcj[0], gcj[1]);
        double shift = StringArrayUtils.distance(gcj, wgs);
        assertTrue("shift " + shift, shift > 300 && shift < 800);
        assertTrue(wgs[1] < gcj[1]);
    }
}
