/*
 * Copies single files and whole directory trees from the app's assets to file paths. copyDir
 * creates the destination directory, lists the asset directory, recurses into entries that have
 * children and passes the others to copyFile. copyFile streams 1 KB at a time and closes both
 * streams in finally. Errors are printed and swallowed, so a caller gets no signal of a partial
 * copy.
 */
package com.calvelin.vlpr.support;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import xhey.com.common.utils.FileProxy;

public class AssetCopier {
    private static final String TAG = AssetCopier.class.getSimpleName();
    public static void copyFile(Context context, String srcPath, String destPath) {
        // Empty paths return silently; both paths must be non-null.
        if (srcPath.isEmpty() || destPath.isEmpty()) {
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(srcPath));
            // FileOutputStream replaces any existing content at destPath.
            out = new BufferedOutputStream(new FileOutputStream(new FileProxy(destPath)));

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end, and only the bytes actually read are written, so a final
            // partial buffer is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // out is closed first so its buffered bytes are flushed; if that close throws,
                // in.close() is skipped.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyDir(Context context, String srcDirPath, String destDirPath) {
        if (srcDirPath.isEmpty() || destDirPath.isEmpty()) {
            return;
        }

        try {
            FileProxy file = new FileProxy(destDirPath);
            // mkdirs also creates missing parent directories; its result is not checked.
            if (!file.exists()) {
                new FileProxy(destDirPath).mkdirs();
            }
            String[] fileList = context.getAssets().list(srcDirPath);
            for (String item : fileList) {
                String newSrcDirPath = srcDirPath + File.separator + item;
                String newDestDirPath = destDirPath + File.separator + item;
                // AssetManager.list returns an empty array for a plain file, so an empty listing
                // sends the entry to copyFile; an empty asset directory goes there as well.
                String[] subList = context.getAssets().list(newSrcDirPath);
                if (subList != null && subList.length > 0) {
                    copyDir(context, newSrcDirPath, newDestDirPath);
                } else {
                    copyFile(context, newSrcDirPath, newDestDirPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
