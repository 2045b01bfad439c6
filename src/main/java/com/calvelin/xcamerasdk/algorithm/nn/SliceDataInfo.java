/*
 * Carries one data slice passed between Java and the native JpegPacker. A slice holds an error
 * code, its position in the JPEG, version, id, type, payload bytes and an optional rectangle.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

public class SliceDataInfo {

    public long errorCode;        // 错误码
    public long position;         // 数据拼接位置 0: App0, 1: 尾部, 2: deviceAuto
    public long version;
    public long id;
    public long type;             // 数据类型，如水印数据，FW数据等
    public byte[] data;           // 数据主体
    public float rect[];

    /**
     * Leaves every field at zero or null.
     */
    public SliceDataInfo(){

    }

    public SliceDataInfo(long errorCode, long position, long version, long id, long type, float rect[], byte[] data) {
        this.errorCode = errorCode;
        this.position = position;
        this.version = version;
        this.id = id;
        this.type = type;
        this.data = data;
        this.rect = rect;
    }

    /**
     * Constructor for packing: errorCode is 0, position is 1 (JPEG_APPEND_END) and version is 1.
     * Wrapper.pack later overwrites the position.
     */
    public SliceDataInfo(long id, long type, byte[] data, float rect[]) {
        this.errorCode = 0;
        this.position = 1;
        this.version = 1;
        this.id = id;
        this.type = type;
        this.data = data;
        this.rect = rect;
    }

    @Override
    public String toString() {
        String rectStr = "";
        // The rectangle is printed only when it holds exactly four values; otherwise it prints as
        // empty.
        if (this.rect != null && this.rect.length == 4) {
            rectStr = "[" + rect[0] + ", " + rect[1] + ", " + rect[2] + ", " + rect[3] + "]";
        }

        // A null payload prints as an empty dataLen, not as 0.
        String dataSize = "";
        if (this.data != null) {
            dataSize += data.length;
        }

        return "{ errorCode: " + errorCode + " position: " + position + " version: " + version + " id: " + id
                + " type: " + type
                + " dataLen: " + dataSize
                + " rect: " + rectStr + " }";
    }

    // JPEG拼接位置
    public interface JpegPackerPosition {
        public static final int JPEG_APP_N = 0;
        public static final int JPEG_APPEND_END = 1;
        public static final int AUTO = 2;
        public static final int UNKNOWN = 255;
    }


    // 拼接数据类型
    public interface JpegPackerType {
        public static final long JPEG_DATA_HAS_WM = 254;
        public static final long JPEG_DATA_ORG = 255;
        public static final long FW_DATA = 253;
    }
}
