/*
 * Reads EXIF text from image metadata. One method returns the decrypted UserComment of a JPEG. The
 * other reads an attribute through Android's ExifInterface and falls back to Commons Imaging's
 * parsed JPEG fields when that value is empty.
 */
package com.calvelin.xcamera.camera.picture;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.calvelin.xcamera.util.DebugLog;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;

import xhey.com.network.retrofit2.AESUtil;

public class ExifCompat {
    public static String getUserCommentExif(ImageMetadata byteSource) {

        String result = "";
        try {
            if (byteSource instanceof JpegImageMetadata) {
                JpegImageMetadata jpegImageMetadata = (JpegImageMetadata) byteSource;
                TiffField field = jpegImageMetadata.findEXIFValueWithExactMatch(ExifTagConstants.EXIF_TAG_USER_COMMENT);
                if (field != null) {
                    // UserComment 以 AES 加密存储
                    result = AESUtil.decrypt(field.getStringValue());
                    // A decrypted value with this prefix is treated as no comment. Exceptions are
                    // logged and also leave the result empty.
                    if (result.startsWith("Invalid value:")) {
                        result = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logWithCaller("alex", "=UserComment=" + e.getMessage());
        }


        return result;
    }

    public static String getExifInterfaceCompat(ExifInterface exif, ImageMetadata byteSource, String attName, TagInfo field) {
        String result;
        result = exif.getAttribute(attName);
        // Only a null or empty ExifInterface value triggers the fallback. If the tag is missing
        // there too, the original null or empty value is returned.
        if (TextUtils.isEmpty(result)) {
            if (byteSource instanceof JpegImageMetadata) {
                TiffField tiffField = ((JpegImageMetadata) byteSource).findEXIFValueWithExactMatch(field);
                if (tiffField != null) {
                    try {
                        result = tiffField.getStringValue();
                    } catch (ImageReadException e) {
                        e.printStackTrace();
                        // A field that cannot be read as a string gives an empty result rather
                        // than an exception.
                        result = "";
                    }
                }
            }
        }
        return result;
    }
}
