package com.calvelin.xcamerasdk.picture;

import android.media.ExifInterface;
import android.text.TextUtils;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.common.g;
import org.apache.commons.imaging.formats.jpeg.b;
import org.apache.commons.imaging.formats.tiff.b.a_2;
import org.apache.commons.imaging.formats.tiff.constants.f;
import org.apache.commons.imaging.formats.tiff.e;

import xhey.com.network.retrofit2.AESUtil;

public class ExifCompat {

    /**
     * Yields "" when the metadata is not a b, the field is absent, decryption throws, or the
     * decrypted text starts with "Invalid value:".
     */
    public static String getUserCommentExif(g metaData) {
        String desc = "";
        try {
            if (!(metaData instanceof b)){
                return desc;
            }
            String userComment = "";
            e userCommentField =
                    ((b) metaData).a(f.av);
            if (userCommentField != null) {
                userComment = AESUtil.decrypt(userCommentField.q());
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
     * The ExifInterface value wins. The field for infoTag is read only when that value is null or
     * empty, and a failed read yields "".
     */
    public static String getExifInterfaceCompat(ExifInterface exifInterface,g metaData,String exifTagName,org.apache.commons.imaging.formats.tiff.b.a_2 infoTag) {
        String info = exifInterface.getAttribute(exifTagName);
        if (TextUtils.isEmpty(info)) {
            if (metaData instanceof b) {
                e field = ((b) metaData).a(infoTag);
                if (field != null) {
                    try {
                        info = field.q();
                    } catch (ImageReadException e) {
                        e.printStackTrace();
                        info = "";
                    }
                }
            }
        }
        return info;
    }
}
