package com.calvelin.xcamerasdk.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * What the device's encoders can do.
 */
public class MediaCodecUtils {

    /**
     * Whether some encoder of the device takes the given MIME type.
     */
    public static boolean hasEncoder(String mimeType) {
        return findEncoder(mimeType) != null;
    }

    /**
     * The largest frame height the device's H.264 encoder takes; 0 when it has none.
     */
    public static int getMaxSupportedHeight() {
        MediaCodecInfo encoder = findEncoder(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (encoder == null) {
            return 0;
        }
        MediaCodecInfo.VideoCapabilities video = encoder.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
        return video == null ? 0 : video.getSupportedHeights().getUpper();
    }

    private static MediaCodecInfo findEncoder(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }
}
