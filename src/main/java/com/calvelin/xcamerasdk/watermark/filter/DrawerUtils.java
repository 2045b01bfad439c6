/*
 * Decodes an image from the app's assets into a Bitmap using the shared AppContext context. It
 * returns null for a null or empty name, when opening fails (logged as fatal), or when
 * BitmapFactory cannot decode the stream. A stream that was opened is closed whether decoding
 * succeeded or not.
 */
package com.calvelin.xcamerasdk.watermark.filter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;

import java.io.IOException;
import java.io.InputStream;

public class DrawerUtils {

    public static Bitmap loadAssetBitmap(String fileName) {
        Bitmap bitmap = null;
        Context context = AppContext.context;

        if (TextUtils.isEmpty(fileName)) {
            return bitmap;
        }

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException err) {
            Logger.instance.logFatal("DrawerUtils", Log.getStackTraceString(err));
        } finally {
            // A failure to close is only printed; the decoded bitmap is still returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
        return bitmap;
    }
}
