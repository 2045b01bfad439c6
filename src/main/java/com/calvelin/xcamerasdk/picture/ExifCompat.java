/*
 * Reads EXIF text from JPEG metadata parsed by Apache Commons Imaging. One method decrypts the
 * user comment with AESUtil. The other uses the metadata only as a fallback when Android's
 * ExifInterface has no value for the tag.
 */
package com.calvelin.xcamerasdk.picture;

import android.media.ExifInterface;
import android.text.TextUtils;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.TiffField;

import xhey.com.network.retrofit2.AESUtil;

public class ExifCompat {

    /**
     * Yields "" when the metadata is not a JpegImageMetadata, the field is absent, decryption throws, or the
     * decrypted text starts with "Invalid value:".
     */
    public static String getUserCommentExif(ImageMetadata metaData) {
        String desc = "";
        try {
            if (!(metaData instanceof JpegImageMetadata)){
                return desc;
            }
            // userComment stays "" when the tag is absent, so the startsWith check below always
            // has a string to test.
            String userComment = "";
            TiffField userCommentField =
                    ((JpegImageMetadata) metaData).findEXIFValueWithExactMatch(ExifTagConstants.EXIF_TAG_USER_COMMENT);
            if (userCommentField != null) {
                // desc is assigned only after decryption succeeds, so an exception here leaves the
                // result as "".
                userComment = AESUtil.decrypt(userCommentField.getStringValue());
            }
            desc = userComment;
            if (userComment.startsWith("Invalid value:")){
               return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desc;
    }
    /**
     * Prefers the ExifInterface attribute and looks up infoTag only when that attribute is null or
     * empty. If the metadata is not JPEG or lacks the tag, the ExifInterface result (null or "")
     * is returned unchanged.
     */
    public static String getExifInterfaceCompat(ExifInterface exifInterface,ImageMetadata metaData,String exifTagName,TagInfo infoTag) {
        String info = exifInterface.getAttribute(exifTagName);
        if (TextUtils.isEmpty(info)) {
            if (metaData instanceof JpegImageMetadata) {
                TiffField field = ((JpegImageMetadata) metaData).findEXIFValueWithExactMatch(infoTag);
                if (field != null) {
                    try {
                        info = field.getStringValue();
                    } catch (ImageReadException e) {
                        e.printStackTrace();
                        // A read failure yields "" instead of the original null or empty
                        // attribute.
                        info = "";
                    }
                }
            }
        }
        return info;
    }
}
