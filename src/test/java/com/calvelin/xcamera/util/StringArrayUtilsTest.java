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

    @Test
    public void coordinateTextsFollowTheWatermarkFormats() {
        String[] latLng = {"39.934444", "116.454444"};
        assertEquals("39.934444°N , 116.454444°E", StringArrayUtils.toDecimalDegreeText(latLng));
        assertEquals("北纬39°56' , 东经116°27'", StringArrayUtils.toDegreeMinuteText(latLng));
        assertEquals("-33.868800", StringArrayUtils.normalizeLatLng(new String[]{"-33.8688", "151.2093"})[0]);
        assertArrayEquals(new String[]{"33°52'8\"S", "151°12'33\"E"},
                StringArrayUtils.convertLatLng(new String[]{"-33.8688", "151.2093"}, true));
    }
}
