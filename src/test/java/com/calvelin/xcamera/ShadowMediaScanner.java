// Stand-in for the phone's media scanner under Robolectric: a file the app asks it to scan gets its
// media store row, as on a phone; the path is noted as Robolectric's scanner notes it.
package com.calvelin.xcamera;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        for (String path : paths) {
            Uri uri = MediaStore.scanFile(context.getContentResolver(), new File(path));
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }
}
