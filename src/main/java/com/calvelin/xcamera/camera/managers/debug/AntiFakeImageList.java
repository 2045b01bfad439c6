package com.calvelin.xcamera.camera.managers.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * The test images of the anti-fake check screen, read with Gson from the asset imageinfo.txt:
 * {"images": [{"imageUrl": ..., "antiCode": ..., "deviceId": ..., "width": ..., "height": ...}]}.
 */
public class AntiFakeImageList {

    private List<AntiFakeImage> images = new ArrayList<>();

    public List<AntiFakeImage> getImages() {
        return images;
    }

    /** One test photo: where to load it, the code it should carry, and the device that took it. */
    public static class AntiFakeImage {
        private String imageUrl;
        private String antiCode;
        private String deviceId;
        private int width;
        private int height;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAntiCode() {
            return antiCode;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
