package com.calvelin.xcamerasdk.util;

/**
 * Keys that group log entries and timers across one shooting flow.
 */
public class ConstantsKey {

    public enum Key {
        KEY_PICTURE_RECORD("picture_record"),
        KEY_PUZZLE_RECORD("puzzle_record"),
        KEY_VIDEO_RECORD("video_record"),
        KEY_TAKE_PHOTO_TOTAL("take_photo_total");

        private final String key;

        Key(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * The key's description in grouped logs: its constant name.
         */
        public String getDesc() {
            return name();
        }
    }
}
