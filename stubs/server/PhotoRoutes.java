// Stand-in for the app's own server (part of AppServerStandIn): the photo verification, answered
// from the photo sent. A photo counts as the app's own when its EXIF carries the mark that the
// app's EXIF writer puts in every photo it saves (the artist "todayCam", ExifUtils); its time and
// its place count as sure when the EXIF holds them. Any other picture is classed "others", with no
// anti-counterfeit mark found. The watermark identifier's numbers (photo/numbers): each user is
// handed the next batch of consecutive numbers that no earlier batch of theirs held.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.GpsTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;

final class PhotoRoutes {

    /** How many identifier numbers one request hands out. */
    static final int NUMBERS_PER_BATCH = 10;

    private PhotoRoutes() {
    }

    static void install(AppServerStandIn server) {
        server.serve("picture/verify", call -> {
            JpegImageMetadata exif = exifOf(call.files.get("file_content"));
            JsonObject data = new JsonObject();
            JsonArray statuses = new JsonArray();
            if (exif != null && "todayCam".equals(text(exif, TiffTagConstants.TIFF_TAG_ARTIST))) {
                data.addProperty("classification", "todayCam");
                statuses.add("VERIFY_OK");
                statuses.add("VERIFY_ANTI_CODE_OK");
                statuses.add(text(exif, ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL) != null ? "VERIFY_TIME_OK" : "VERIFY_TIME_NOT_SURE");
                statuses.add(exif.findEXIFValueWithExactMatch(GpsTagConstants.GPS_TAG_GPS_LATITUDE) != null ? "VERIFY_LOCATION_OK" : "VERIFY_LOCATION_NOT_SURE");
            } else {
                data.addProperty("classification", "others");
                statuses.add("VERIFY_ANTI_CODE_ERROR");
            }
            data.add("verifyStatus", statuses);
            return data;
        });
        server.serve("photo/numbers", call -> {
            String userId = call.text("userID");
            long next = server.state.numbersHandedOut.getOrDefault(userId, 0L);
            JsonArray numbers = new JsonArray();
            for (int i = 1; i <= NUMBERS_PER_BATCH; i++) numbers.add(String.valueOf(next + i));
            server.state.numbersHandedOut.put(userId, next + NUMBERS_PER_BATCH);
            JsonObject data = new JsonObject();
            data.add("numbers", numbers);
            return data;
        });
    }

    /** The photo's EXIF, or null when it is no JPEG or holds none. */
    private static JpegImageMetadata exifOf(byte[] photo) {
        if (photo == null) return null;
        try {
            ImageMetadata metadata = Imaging.getMetadata(photo);
            return metadata instanceof JpegImageMetadata ? (JpegImageMetadata) metadata : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JpegImageMetadata exif, TagInfo tag) {
        TiffField field = exif.findEXIFValueWithExactMatch(tag);
        try {
            return field == null ? null : field.getStringValue().trim();
        } catch (Exception e) {
            return null;
        }
    }
}
