/*
 * Describes one preview resolution option: a Size2 with id, label and enabled flag. Size2 compares
 * by value, so it can key hash-based collections.
 */
package com.calvelin.xcamerasdk.model.b;

/**
 * 预览尺寸的数据类
 */
public class PreviewConfig {

    public Size2 size;
    public String id;
    public String label;
    public boolean enabled;

    public String describe() {
        // Requires a non-null size; id "0" with 1920x1080 gives "0,1920x1080".
        return this.id + "," + this.size.toString();
    }

    public PreviewConfig(Size2 size, String id, String label, boolean enabled) {
        this.size = size;
        this.id = id;
        this.label = label;
        this.enabled = enabled;
    }
    public static class Size2 {
        public int width;
        public int height;
        public Size2(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof Size2)) {
                return false;
            }
            Size2 size2 = (Size2) obj;
            return this.width == size2.width && this.height == size2.height;
        }

        @Override
        public String toString() {
            return this.width + "x" + this.height;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: 1920x1080 hashes to 62810040. Width and height are public
            // and mutable, so changing them while the object sits in a HashMap or HashSet strands
            // the entry.
            return this.width * 32713 + this.height;
        }
    }
}
