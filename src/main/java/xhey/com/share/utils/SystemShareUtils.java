package xhey.com.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Hands a file to the system's share sheet, typed by its extension.
 */
public final class SystemShareUtils {

    private SystemShareUtils() {
    }

    public static void shareFile(Context context, String filePath) {
        if (context == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        context.startActivity(chooser(context, sendIntent(file, null), file.getName()));
    }

    /** An ACTION_SEND of the file, to the given app when a package is named. */
    public static Intent sendIntent(File file, String packageName) {
        // The file goes as a file:// address, as the app's other shares send it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    public static Intent chooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return chooser;
    }
}
