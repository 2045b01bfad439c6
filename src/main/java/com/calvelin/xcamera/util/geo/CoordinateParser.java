/*
 * Pulls the first pair of sign-prefixed numbers found anywhere in a string, such as "+12.5-45.25",
 * into a {latitude, longitude} float array; null input, no match or an unparsable number gives
 * null.
 */
package com.calvelin.xcamera.util.geo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoordinateParser {
    private final Pattern COORDINATE_PATTERN = Pattern.compile("([+\\-][0-9.]+)([+\\-][0-9.]+)");

    public float[] parseCoordinates(String coordinatesStr) {
        if (coordinatesStr == null) {
            return null;
        }
        Matcher matcher = COORDINATE_PATTERN.matcher(coordinatesStr);
        if (matcher.find() && matcher.groupCount() == 2) {
            String latitudeStr = matcher.group(1);
            String longitudeStr = matcher.group(2);
            try {
                // A group like "+1.2.3" still matches the pattern but makes parseFloat throw, so
                // the method returns null.
                float latitude = Float.parseFloat(latitudeStr);
                float longitude = Float.parseFloat(longitudeStr);
                return new float[] { latitude, longitude };
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

}
