package com.calvelin.xcamera.webpackagekit;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.calvelin.xcamera.webpackagekit.core.PackageConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Serves web pages' resources from an offline package: the package archive (named by
 * {@link PackageConfig}) placed in the app's "webpackage" folder is unpacked there, and a URL whose
 * host and path name an unpacked file is answered from that file instead of the network.
 */
public class OfflinePackageManager {

    private static final String FOLDER = "webpackage";
    private static final String UNPACKED = "unpacked";

    private static volatile OfflinePackageManager instance;

    private File root;
    private PackageConfig config;

    public static OfflinePackageManager getInstance() {
        if (instance == null) {
            synchronized (OfflinePackageManager.class) {
                if (instance == null) {
                    instance = new OfflinePackageManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        root = new File(context.getFilesDir(), FOLDER);
    }

    /** Takes the config and unpacks its archive, when there is one, over the earlier files. */
    public synchronized void configure(PackageConfig packageConfig) throws IOException {
        config = packageConfig;
        if (root == null || !packageConfig.isEnabled()) {
            return;
        }
        File archive = new File(root, packageConfig.getPackageFileName());
        if (archive.isFile()) {
            unpack(archive, new File(root, UNPACKED));
        }
    }

    /** The unpacked file for this URL, or null when offline packages are off or hold no such file. */
    public synchronized WebResourceResponse getResponse(String url) throws IOException {
        if (root == null || config == null || !config.isEnabled() || url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getPath() == null) {
            return null;
        }
        File file = new File(new File(new File(root, UNPACKED), uri.getHost()), uri.getPath());
        if (!isInside(new File(root, UNPACKED), file) || !file.isFile()) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String path = file.getCanonicalPath();
        return path.equals(dir.getCanonicalPath()) || path.startsWith(dir.getCanonicalPath() + File.separator);
    }

    private static void unpack(File archive, File target) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(target, entry.getName());
                if (!isInside(target, out)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
