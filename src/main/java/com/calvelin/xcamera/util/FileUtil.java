/*
 * Helpers for a camera app's files: checking and creating save folders, copying, moving and
 * deleting files, and recording finished pictures and videos in the system media store. Writes use
 * layered fallbacks. Plain java.io is tried first. On Lollipop and later, files on secondary
 * external storage go through a DocumentFile resolved from the tree URI that saveUriPref stores
 * under "URI". On KitKat they go through MediaStoreHelper. getExternalRoots and getStorageRoot
 * decide whether a path is on secondary storage, and that gates the DocumentFile route. saveMedia
 * reads the shared volatile saveMode to choose between inserting media rows itself
 * (scheduleGalleryInsert, then addToGallery, with scanMediaFile as backup) and passing the path to
 * AlbumService.
 */
package com.calvelin.xcamera.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.documentfile.provider.DocumentFile;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.AlbumService;
import com.calvelin.android.framework.services.ConditionService;
import com.calvelin.android.framework.services.ConfigService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace;
import com.calvelin.xcamera.ui.crop.util.UriFileResolver;
import com.calvelin.xcamera.util.sdcard.ShellNotRunningException;
import com.calvelin.xcamerasdk.util.ConstantsKey;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import xhey.com.common.compressor.Compressor;
import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.reactivex.RxUtil;

public class FileUtil {

    /**
     * saveMedia compares saveMode against these two values: MODE_INSERT selects direct media-store
     * insertion, and any other value hands the path to AlbumService.
     */
    public static int MODE_SCAN = 1;
    public static int MODE_INSERT = 2;
    /**
     * Read once from PrefsStore when the class loads. It is volatile so that a write made on one
     * thread is seen by saveMedia running on another.
     */
    public static volatile int saveMode = PrefsStore.getSaveAlbumApi();

    /**
     * Plain string-prefix test against the app's private data directory. A null directory, or any
     * throwable such as one from a null path, gives false. saveMedia uses this to keep private
     * files out of the gallery.
     */
    private static boolean isInAppDataDir(String path) {
        try {
            File dataDir = ContextCompat.getDataDir(AppContext.application);
            if (dataDir == null) return false;
            return path.startsWith(dataDir.getPath());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when targetPath can be written to. For an existing path it first creates a
     * "test.temp" probe with java.io. If that fails, it asks the directory's DocumentFile, which
     * must exist and be writable. A missing path is answered by createDirectory. An empty path, or
     * any throwable along the way, gives false. Every outcome is reported through the same
     * ConditionService call chain.
     */
    public static boolean checkSavePath(String targetPath, Context context) {
        try {
            if (!TextUtils.isEmpty(targetPath)) {
                ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path start check path " + targetPath);
                File target = new FileProxy(targetPath);
                if (pathExists(target, context)) {
                    boolean writable;
                    try {
                        File temp = new FileProxy(target, "test.temp");
                        // createNewFile returns false when the probe already exists, so the
                        // exists() check below counts a probe left by an earlier check as proof of
                        // write access.
                        writable = temp.createNewFile();
                        if (!writable) {
                            writable = temp.exists();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path  test temp file error " + e.toString());
                        writable = false;
                    }
                    if (writable) {
                        ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path is ok that path is " + target);
                        return true;
                    }
                    // Reached only when java.io could not create the probe. isDirectory is true,
                    // so any missing segment on the tree route is created as a folder, not as a
                    // file.
                    DocumentFile documentFile = getDocumentFile(target, true, context);
                    if (documentFile == null) {
                        ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path is error that document file  is null that path is " + target);
                    } else if (!documentFile.exists()) {
                        ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path is error that document not exists  ");
                    } else if (documentFile.canWrite()) {
                        ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path is ok that document write enable  ");
                        return true;
                    } else {
                        ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path is error that document not write enable  ");
                    }
                    // writable is always false here, so every document branch that does not return
                    // true ends in false.
                    return writable;
                }
                // pathExists said no, so trying to make the directory decides the answer.
                boolean createDirectory = createDirectory(target, context);
                ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path mkdir result " + createDirectory + "that path is " + target);
                return createDirectory;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ServiceLocator.getInstance(ConditionService.class).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("test save path that error is " + th.toString());
        }
        return false;
    }

    /**
     * The path combines the corrected current time, formatted by DateUtils2, with the given name.
     * StoragePaths.buildPath decides the layout.
     */
    public static String buildFilePath(String name) {
        return CommonUtils.StoragePaths.buildPath(CommonUtils.DateUtils2.formatTime(TimeUtils.getCorrectedTime()), name);
    }

    /**
     * Moves source into the directory target by copying it and then deleting the original. It
     * returns false for an empty target, when target is still not a directory after the creation
     * attempt, or when source already sits in target, which stops a file being copied onto itself.
     * Once the copy succeeds the result is true, whatever the delete does.
     */
    public static boolean pasteFileToSdcard(File source, String target, Context context) {
        Logger.INSTANCE.logInfo("FileUtil", "pasteFileToSdcard source = " + source + ", target = " + target);
        if (!TextUtils.isEmpty(target)) {
            if (!TextUtils.isEmpty(target)) {
                File targetDir = new FileProxy(target);
                if (!targetDir.exists()) {
                    createDirectory(targetDir, context);
                }
                // The parent is compared as a string. For example, source "/a/b/x.jpg" and target
                // "/a/b" give equal strings, so nothing is transferred.
                if (targetDir.isDirectory() && !TextUtils.equals(source.getParent(), targetDir.toString())) {
                    DebugLog.logWithCaller("path", "=====");
                    return transferFile(source, new FileProxy(targetDir.getAbsolutePath(), source.getName()), context, true);
                }
                DebugLog.logWithCaller("path", "=====");
            }
        }
        return false;
    }

    /**
     * Same checks as pasteFileToSdcard, but the source is kept. The copy lands in target under the
     * source's own name.
     */
    public static boolean copyFileToSdcard(File source, String target, Context context) {
        Logger.INSTANCE.logInfo("FileUtil", "copyFileToSdcard source = " + source + ", target = " + target);
        if (!TextUtils.isEmpty(target)) {
            if (!TextUtils.isEmpty(target)) {
                File targetDir = new FileProxy(target);
                if (!targetDir.exists()) {
                    createDirectory(targetDir, context);
                }
                if (targetDir.isDirectory() && !TextUtils.equals(source.getParent(), targetDir.toString())) {
                    DebugLog.logWithCaller("path", "=====");
                    return transferFile(source, new FileProxy(targetDir.getAbsolutePath(), source.getName()), context, false);
                }
                DebugLog.logWithCaller("path", "=====");
            }
        }
        return false;
    }

    /**
     * getDocumentFile reads this tree URI back. commit() writes synchronously, so a
     * getDocumentFile call right after already sees the new value.
     */
    public static void saveUriPref(Context context, String uri) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("URI", uri).commit();
    }

    /**
     * Returns 1 for writable, 0 for not writable or not found, and 2 for an existing directory on
     * secondary storage that refuses the probe. On Lollipop and later, secondary storage is judged
     * by canWriteDirectory, and a missing folder there gives 0. On KitKat, secondary storage is
     * always 1. Every other case probes a "DummyFile" child with isWritable, which creates that
     * file if it is missing.
     */
    public static int getWriteStatus(File directory, Context context) {
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && isInExternalStorage(directory, context)) {
                return 1;
            }
        } else if (isInExternalStorage(directory, context)) {
            if (directory.exists() && directory.isDirectory()) {
                if (!canWriteDirectory(directory, context)) {
                    return 2;
                }
                return 1;
            }
            return 0;
        }
        if (isWritable(new FileProxy(directory, "DummyFile"))) {
            return 1;
        }
        return 0;
    }

    /**
     * Only secondary volumes count, because getExternalRoots leaves out the app's primary external
     * files directory.
     */
    public static boolean isInExternalStorage(File f, Context context) {
        return getStorageRoot(f, context) != null;
    }

    /**
     * Returns the first root that prefixes the canonical path. For example, root
     * "/storage/1234-ABCD" matches "/storage/1234-ABCD/DCIM/x.jpg". If the path cannot be
     * canonicalized, the IOException gives null immediately instead of trying further roots.
     */
    private static String getStorageRoot(File f, Context context) {
        String[] roots = getExternalRoots(context);
        int i = 0;
        while (i < roots.length) {
            try {
                if (f.getCanonicalPath().startsWith(roots[i])) {
                    return roots[i];
                }
                i++;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a volume root from each external files directory except the primary one, by cutting
     * at the last "/Android/data". For example,
     * "/storage/1234-ABCD/Android/data/pkg/files/external" becomes "/storage/1234-ABCD". Null
     * entries, which getExternalFilesDirs returns for unavailable volumes, are skipped.
     */
    private static String[] getExternalRoots(Context context) {
        List<String> roots = new ArrayList();
        File[] files = context.getExternalFilesDirs("external");
        for (File file : files) {
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index >= 0) {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // Canonicalizing makes the prefix test in getStorageRoot match canonical
                        // file paths. If it fails, the raw path is kept.
                        path = new FileProxy(path).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    roots.add(path);
                }
            }
        }
        // With no secondary volume found, the fixed "/storage/sdcard1" root is used, so paths
        // under it still count as external.
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        return roots.toArray(new String[0]);
    }

    /**
     * Tests write access by creating a probe file that did not exist yet. If java.io can create
     * and write it, the probe is deleted and the result is true. Otherwise getDocumentFile, called
     * with isDirectory false, creates the probe as a file through the saved tree. The result is
     * then true only if the document is writable and the probe really appeared on disk, and
     * deleteFile removes it again. A null or non-directory argument gives false.
     */
    public static boolean canWriteDirectory(File directory, Context context) {
        if (directory == null) {
            return false;
        }
        int i = 0;
        if (directory.exists() && directory.isDirectory()) {
            File file;
            // Find a dummy file name that is not taken yet.
            do {
                i++;
                String name = "AugendiagnoseDummyFile" + i;
                file = new FileProxy(directory, name);
            } while (file.exists());
            if (isWritable(file)) {
                file.delete();
                return true;
            }
            DocumentFile documentFile = getDocumentFile(file, false, context);
            if (documentFile == null) {
                return false;
            }
            boolean canWrite = documentFile.canWrite() && file.exists();
            deleteFile(file, context);
            return canWrite;
        }
        return false;
    }

    /**
     * This has a side effect. A missing file is created, and the result of createNewFile is
     * returned at once, so a file created here counts as writable without a canWrite check. If
     * creation throws an IOException, the code falls through to canWrite on a file that is still
     * missing, which gives false. TakePhotoTrace times only the canWrite call.
     */
    public static boolean isWritable(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            try {
                ServiceRegistry.INSTANCE.getLogService().logInfo("FileUtil", "isWritable -> file not exit , " + file.getPath() + " start create newFile");
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                ServiceRegistry.INSTANCE.getLogService().logInfo("FileUtil", "isWritable -> file not exit , " + file.getPath() + " create newFile error , " + e.toString());
            }
        }

        TakePhotoTrace.INSTANCE.startRenameWriteable();
        boolean canWrite = file.canWrite();
        TakePhotoTrace.INSTANCE.endRenameWriteable();

        ServiceRegistry.INSTANCE.getLogService().logInfo("FileUtil", "isWritable ->  canWrite =  " + canWrite);
        return canWrite;
    }

    /**
     * Same pattern as isWritable: a missing file is created and that outcome is returned.
     * Otherwise the result is canRead.
     */
    public static boolean isReadable(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.canRead();
    }

    /**
     * Resolves the file inside the tree URI stored under "URI", creating missing
     * directories (and the last part as a file unless {@code isDirectory}) on the way.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        // KitKat and older just wrap the plain file, so no tree URI is needed there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return DocumentFile.fromFile(file);
        }
        // Files outside secondary storage have no tree route, and callers take null as the sign to
        // use another path.
        String baseFolder = getStorageRoot(file, context);
        if (baseFolder == null) {
            return null;
        }
        String relativePath;
        boolean isRoot;
        try {
            // The relative path drops the root and its separator. For example, root
            // "/storage/1234-ABCD" and file "/storage/1234-ABCD/DCIM/a.jpg" give "DCIM/a.jpg".
            String canonicalPath = file.getCanonicalPath();
            if (!baseFolder.equals(canonicalPath)) {
                relativePath = canonicalPath.substring(baseFolder.length() + 1);
                isRoot = false;
            } else {
                relativePath = null;
                isRoot = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            relativePath = null;
            isRoot = true;
        }
        // Without a URI saved by saveUriPref, every DocumentFile fallback in this class gets null.
        String uriString = PreferenceManager.getDefaultSharedPreferences(context).getString("URI", null);
        Uri treeUri;
        if (uriString != null) {
            treeUri = Uri.parse(uriString);
        } else {
            treeUri = null;
        }
        if (treeUri == null) {
            return null;
        }
        // The saved tree is taken as the volume root, and the relative segments are walked from
        // there.
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        if (isRoot) {
            return document;
        }
        // Each segment is looked up with findFile and created if missing. The last segment becomes
        // a file with MIME "image" when isDirectory is false, and a folder otherwise. So even
        // lookups such as pathExists or deleteFile can create folders or an empty file. Once a
        // step yields null, every later step stays null, and null is returned.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument;
            if (document != null) {
                nextDocument = document.findFile(parts[i]);
            } else {
                nextDocument = null;
            }
            if (nextDocument == null && document != null) {
                if (i >= parts.length - 1 && !isDirectory) {
                    document = document.createFile("image", parts[i]);
                } else {
                    document = document.createDirectory(parts[i]);
                }
            } else {
                document = nextDocument;
            }
        }
        return document;
    }

    /**
     * Deletes a file or a whole tree and reports whether it is gone. A null source counts as
     * already deleted. Paths containing "DCIM/Camera" are logged at fatal level but still deleted.
     * The fallbacks are run only when both the recursive delete and the plain delete failed, or
     * when the file still exists.
     */
    public static boolean deleteFile(File source, Context context) {
        if (source == null) {
            return true;
        }
        if (source.getPath().contains("DCIM/Camera")) {
            Logger.INSTANCE.logFatal("FileUtil", "delete danger source file name = " + source.toString());
        } else {
            Logger.INSTANCE.logInfo("FileUtil", "delete file " + source.getPath());
        }
        boolean deleteRecursively = deleteRecursively(source, context);
        // Precedence makes this (both deletes failed) || still exists. After a successful
        // deleteRecursively, source.delete() returns false only because the file is already gone,
        // and that does not trigger the fallbacks.
        if (!source.delete() && !deleteRecursively || source.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInExternalStorage(source, context)) {
                DocumentFile documentFile = getDocumentFile(source, false, context);
                if (documentFile != null && documentFile.delete()) {
                    Logger.INSTANCE.logInfo("FileUtil", "delete  document file " + documentFile.getUri());
                    return true;
                }
            }

            // Off KitKat, a file that is already gone returns true here. A file that still exists
            // goes on to the MediaStore delete, the same as on KitKat.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT && !source.exists()) {
                return !source.exists();
            }
            ContentResolver resolver = context.getContentResolver();
            boolean exists;
            try {
                Uri uri = MediaStoreHelper.getFileUri(source.getAbsolutePath(), context);
                resolver.delete(uri, null, null);
                Logger.INSTANCE.logInfo("FileUtil", "delete  resolver file " + uri);
                exists = source.exists();
            } catch (Exception e) {
                e.printStackTrace();
                CameraUtils.CameraLog.logInfo(-9, "更改本地目录后，删除原图有错" + Log.getStackTraceString(e));
                return false;
            }
            // After the resolver delete, success is judged by whether the file is still on disk,
            // not by how many rows were removed.
            return !exists;
        }
        return true;
    }

    /**
     * Unlike deleteFile, an empty or null path gives false. The application context is used, so
     * this can be called without a Context.
     */
    public static boolean deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        FileProxy file = new FileProxy(path);
        return deleteFile(file, TodayApplication.appContext);
    }

    /**
     * Wraps a plain File in FileProxy before deleting. Null gives false.
     */
    public static boolean deleteWithAppContext(File file) {
        if (file == null) {
            return false;
        }

        if (!(file instanceof FileProxy)) {
            file = new FileProxy(file.getPath());
        }

        return deleteFile(file, TodayApplication.appContext);
    }

    /**
     * Children are deleted first and their results are ignored. Then the entry itself goes, with
     * fallbacks, and the final answer is only whether it still exists. getDocumentFile is asked
     * with isDirectory true even for a plain file, so if the document is missing, a folder of that
     * name may be created and then deleted.
     */
    private static boolean deleteRecursively(File fileOrDirectory, Context context) {
        if (!fileOrDirectory.exists()) {
            return true;
        }
        File[] files = fileOrDirectory.listFiles();
        if (files != null && files.length > 0) {
            for (File child : files) {
                deleteRecursively(child, context);
            }
        }
        if (fileOrDirectory.delete()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DocumentFile documentFile = getDocumentFile(fileOrDirectory, true, context);
            if (documentFile != null && documentFile.delete()) {
                Logger.INSTANCE.logInfo("FileUtil", "rmdir delete document file " + documentFile.getUri());
                return true;
            }
        }
        // On KitKat a media row is inserted for the path, and then the rows matching that _data
        // path are deleted through the Files table, so deletion goes through the media provider.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentVal = new ContentValues();
            contentVal.put("_data", fileOrDirectory.getAbsolutePath());
            contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentVal);
            contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{fileOrDirectory.getAbsolutePath()});
        }
        if (fileOrDirectory.exists()) {
            return false;
        }
        return true;
    }

    /**
     * An existing entry counts only if it is a directory, so an existing plain file gives false.
     * After mkdirs fails, Lollipop and later on secondary storage rely on getDocumentFile creating
     * each missing folder through the tree. KitKat asks MediaStoreHelper.verifyMediaWrite. Every
     * other case gives false.
     */
    public static boolean createDirectory(File dir, Context context) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return dir.isDirectory();
        }
        if (dir.mkdirs()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInExternalStorage(dir, context)) {
            DocumentFile documentFile = getDocumentFile(dir, true, context);
            if (documentFile == null) {
                return false;
            }
            return documentFile.exists();
        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            return false;
        } else {
            try {
                return MediaStoreHelper.verifyMediaWrite(context, dir);
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * On the DocumentFile route, getDocumentFile creates missing folders as it walks, so a folder
     * that was missing is made by this check and then reported as existing. Elsewhere this is a
     * plain exists().
     */
    public static boolean pathExists(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInExternalStorage(file, context)) {
            DocumentFile documentFile = getDocumentFile(file, true, context);
            if (documentFile == null) {
                return false;
            }
            return documentFile.exists();
        }
        return file.exists();
    }

    /**
     * Moves source to target. A rename within the same parent is tried first, then a DocumentFile
     * rename on secondary storage. An existing target stops the move with false.
     */
    public static boolean moveFile(File source, File target, Context context) throws ShellNotRunningException {
        if (TextUtils.equals(source.getParent(), target.getParent()) && renameInParent(source, target.getName(), false)) {
            return true;
        }
        if (target.exists()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && source.getParent().equals(target.getParent()) && isInExternalStorage(source, context)) {
            DocumentFile sourceDocument = getDocumentFile(source, true, context);
            if (sourceDocument != null && sourceDocument.renameTo(target.getName())) {
                return true;
            }
        }
        // From here the source is handled as a directory. Target is created as a directory, every
        // direct child is copied into it, and only then are the children deleted. The emptied
        // source directory stays in place. copyFile fails on a subdirectory child, so the move
        // stops with false before anything is deleted, but files already copied stay in target.
        if (!createDirectory(target, context)) {
            return false;
        }
        File[] sourceFiles = source.listFiles();
        // listFiles gives null for a plain file, so a file source ends here with true, after
        // target was created as a directory.
        if (sourceFiles == null) {
            return true;
        }
        for (File sourceFile : sourceFiles) {
            if (!copyFile(sourceFile, new FileProxy(target, sourceFile.getName()), context)) {
                return false;
            }
        }
        for (File sourceFile2 : sourceFiles) {
            if (!deleteFile(sourceFile2, context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rename is tried only when java.io reports the parent directory as writable. Otherwise
     * the result is false, and moveFile goes on to its other routes.
     */
    private static boolean renameInParent(File source, String target, boolean isDir) throws ShellNotRunningException {
        String targetPath = source.getParent() + "/" + target;
        if (source.getParentFile().canWrite()) {
            return source.renameTo(new FileProxy(targetPath));
        }
        return false;
    }

    /**
     * rename selects move rather than copy. The source is deleted only after a successful copy,
     * and the delete's result does not change the returned true.
     */
    private static boolean transferFile(File source, File dest, Context context, boolean rename) {
        if (copyFile(source, dest, context)) {
            if (rename) {
                deleteFile(source, context);
            }
            return true;
        }
        return false;
    }

    /**
     * Copies one regular file. A missing source, or any exception, gives false, and a failure is
     * also recorded in CaptureState.errorCode and errorMessage as -1 and the message. A directory
     * source fails when the FileInputStream is opened.
     */
    public static boolean copyFile(File source, File target, Context context) {
        if (!source.exists()) {
            Logger.INSTANCE.logFatal("ShootConfirmDialogFragment", "copyFile path is exists false ->" + source);
            CameraUtils.CameraLog.logInfo(-8, "copy有问题:源文件不存在 " + source.getPath());
            return false;
        }
        FileInputStream inStream = null;
        OutputStream outStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inStream = new FileInputStream(source);
            // isWritable creates the target if missing. When that works, the whole file goes over
            // by channel transfer.
            if (isWritable(target)) {
                outStream = new FileOutputStream(target);
                inChannel = inStream.getChannel();
                outChannel = ((FileOutputStream) outStream).getChannel();
                long position = 0L;
                long size = inChannel.size();
                while (position < size) {
                    // transferTo may move fewer bytes than asked, so the loop advances position by
                    // each count. For example, a 10 MB file might go over as 8 MB and then 2 MB. A
                    // count of zero or less throws, so the loop cannot spin forever.
                    long count = inChannel.transferTo(position, size - position, outChannel);
                    if (count <= 0) {
                        throw new IOException("transfer stopped at " + position);
                    }
                    position += count;
                }
                outStream.flush();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // With isDirectory false, the tree route creates the target as a file when it
                    // is missing. A null document makes getUri throw, and the catch below turns
                    // that into false.
                    DocumentFile documentFile = getDocumentFile(target, false, context);
                    outStream = context.getContentResolver().openOutputStream(documentFile.getUri());
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    Uri uri = MediaStoreHelper.getFileUri(target.getAbsolutePath(), context);
                    outStream = context.getContentResolver().openOutputStream(uri);
                } else {
                    // This return still runs the finally block below, so the input stream opened
                    // above is closed.
                    return false;
                }
                if (outStream != null) {
                    // The stream fallback copies through a 16 KiB buffer until read returns -1.
                    byte[] buffer = new byte[16384];
                    int read;
                    while ((read = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, read);
                    }
                    outStream.flush();
                }
            }
            return true;
        } catch (Exception e) {
            CameraUtils.CameraLog.logInfo(-8, "更改本地目录后，copy有问题" + Log.getStackTraceString(e));
            CaptureState.errorCode = -1;
            CaptureState.errorMessage = e.getMessage();
            return false;
        } finally {
            // Unused streams and channels are null here; the failing close is swallowed,
            // only the last one records its failure.
            try {
                inStream.close();
            } catch (Exception e) {
            }
            try {
                outStream.close();
            } catch (Exception e) {
            }
            try {
                inChannel.close();
            } catch (Exception e) {
            }
            try {
                outChannel.close();
            } catch (Exception e) {
                CaptureState.errorCode = -1;
                CaptureState.errorMessage = e.getMessage();
            }
        }
    }

    /**
     * Returns an open stream that the caller must close. isWritable creates the file if it is
     * missing, and a writable file is opened through its file URI. On Lollipop and later, a file
     * that is not writable uses its DocumentFile, or falls back to the file URI when there is
     * none. KitKat uses the MediaStore URI. Older versions give null.
     */
    public static OutputStream getCompactOutputStream(Context context, File file) throws FileNotFoundException {
        if (isWritable(file)) {
            Logger.INSTANCE.logFatal("FileUtil", "getCompactOutputStream write enable " + file.getPath());
            return context.getContentResolver().openOutputStream(Uri.fromFile(file));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.INSTANCE.logFatal("FileUtil", "getCompactOutputStream write not by DocumentFile " + file.getPath());
            DocumentFile documentFile = getDocumentFile(file, false, context);
            if (documentFile == null) {
                return context.getContentResolver().openOutputStream(Uri.fromFile(file));
            }
            return context.getContentResolver().openOutputStream(documentFile.getUri());
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Uri uri = MediaStoreHelper.getFileUri(file.getAbsolutePath(), context);
            Logger.INSTANCE.logFatal("FileUtil", "getCompactOutputStream write not by KITKAT " + file.getPath());
            return context.getContentResolver().openOutputStream(uri);
        }
        return null;
    }

    /**
     * Like getExternalRoots, but the primary volume is kept, so every mounted storage root is
     * listed. The same fixed fallback root is added when none is found.
     */
    public static String[] getStorageRoots(Context context) {
        List<String> roots = new ArrayList();
        File[] files = context.getExternalFilesDirs("external");
        for (File file : files) {
            if (file != null) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index >= 0) {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new FileProxy(path).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    roots.add(path);
                }
            }
        }
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        return roots.toArray(new String[0]);
    }

    /**
     * True only for a directory that the process can read. A missing path gives false.
     */
    public static boolean isReadableDirectory(File file) {
        return file.canRead() && file.isDirectory();
    }

    /**
     * Inserts a media-store row for the picture or video at path and returns true only when the
     * insert gave a URI. Any exception in the outer try, such as a missing EXIF or metadata value
     * failing Integer.parseInt, or a file name without a ".", is logged with code -7 and gives
     * false.
     */
    public static Boolean addToGallery(Context context, Location location, String path) {
        Boolean result = false;
        long startTime = System.currentTimeMillis();
        try {
            File file = new FileProxy(path);
            String fileName = file.getName();
            // The title is the name up to the last ".". A name without a dot makes substring
            // throw, which the outer catch handles.
            String title = fileName.substring(0, fileName.lastIndexOf("."));
            String mime = MimeTypeHelper.getMimeType(path, file.isDirectory());
            // Only a type that MimeTypeHelper.isSameType matches to "video/mp4" takes the video
            // branch. Every other type is read as an image through EXIF.
            boolean isVideo = MimeTypeHelper.isSameType(mime, "video/mp4");
            long systemTime = System.currentTimeMillis();
            long length = file.length();
            // length() is 0 for a missing file as well, so both empty and missing files stop here
            // with false.
            if (length <= 0L) {
                CameraUtils.CameraLog.logInfo(-13, "file length is error");
                return result;
            }
            if (!isVideo) {
                long takenTime = systemTime;
                long captureTime = ExifUtils.getCaptureTime(path);
                Logger.INSTANCE.logDebug("FileUtil", "picture taken time is = " + captureTime);
                // A capture time below this fixed threshold is only logged with code -12. It is
                // still used whenever it is positive, and a zero or negative value falls back to
                // the current time.
                if (captureTime < 1613700600000L) {
                    CameraUtils.CameraLog.logInfo(-12, "time is error : " + captureTime + ",system time = " + systemTime);
                }
                if (captureTime > 0) {
                    takenTime = captureTime;
                }

                ExifInterface exifInterface = new ExifInterface(path);
                int width = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                int height = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                int exifOrientation = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
                int orientation;
                // The EXIF orientation code becomes degrees: 90, 180 or 270 for the matching
                // rotations, and 0 for every other code, including flips.
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    orientation = 90;
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    orientation = 180;
                } else {
                    orientation = exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.ImageColumns.DATA, path);
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.ImageColumns.TITLE, title);
                contentValues.put(MediaStore.Images.ImageColumns.WIDTH, width);
                contentValues.put(MediaStore.Images.ImageColumns.HEIGHT, height);
                contentValues.put(MediaStore.Images.ImageColumns.SIZE, length);
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime);
                contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, takenTime);
                if (location != null) {
                    contentValues.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
                    contentValues.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
                    Logger.INSTANCE.logInfo("FileUtil", "latitude = " + location.getLatitude() + ",.longitude = " + location.getLongitude());
                }
                contentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
                ContentResolver contentResolver = context.getContentResolver();
                Logger.INSTANCE.logInfo("FileUtil", "data path = " + path + ",file name = " + fileName + ", title = " + title + ",width = " + width + ",height = " + height + ",fileSize = " + length + ",dataTaken = " + takenTime + ",orientation = " + orientation);
                Uri uri = null;
                String insertError = "";
                try {
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } catch (Throwable ex) {
                    Logger.INSTANCE.logFatal("FileUtil", "media image insert fail  " + ex.toString());
                    insertError = ex.toString();
                } finally {
                    final String error = insertError;
                    // After every insert attempt, whether it threw or not, the same consumer is
                    // registered on four ConfigService switches.
                    Consumer<Boolean> switchConsumer = new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean enabled) {
                            if (enabled) {
                                TextUtils.isEmpty(error);
                            }
                        }
                    };
                    ServiceLocator.getInstance(ConfigService.class).getConfig("driving_update_media_file").asBoolean().observe(switchConsumer);
                    ServiceLocator.getInstance(ConfigService.class).getConfig("driving_update_media_file2").asBoolean().observe(switchConsumer);
                    ServiceLocator.getInstance(ConfigService.class).getConfig("driving_update_media_master_file").asBoolean().observe(switchConsumer);
                    ServiceLocator.getInstance(ConfigService.class).getConfig("driving_update_media_water_file").asBoolean().observe(switchConsumer);
                }
                result = uri != null;
                Logger.INSTANCE.logDebug("FileUtil", "media store external file " + path);
                Logger.INSTANCE.logDebug("FileUtil", "media store external uri(picture to be added) = " + uri);
                if (result) {
                    context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                }
            } else {
                // The video branch reads the date, size and duration from MediaMetadataRetriever.
                // The finally block releases it even when a value fails to parse.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long takenTime;
                int width;
                int height;
                long duration;
                try {
                    retriever.setDataSource(path);
                    String createTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                    try {
                        // The metadata date is parsed as UTC in the compact form given by the
                        // pattern. A missing or unparsable date leads, through takenTime 0, to the
                        // current time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.ENGLISH);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00"));
                        takenTime = dateFormat.parse(createTime).getTime();
                    } catch (Exception ex) {
                        Logger.INSTANCE.logFatal("FileUtil", "get video data exception" + ex);
                        takenTime = 0;
                    }
                    if (takenTime <= 0) {
                        takenTime = systemTime;
                    }
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    retriever.release();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Video.VideoColumns.DATA, path);
                contentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Video.VideoColumns.TITLE, title);
                contentValues.put(MediaStore.Video.VideoColumns.WIDTH, width);
                contentValues.put(MediaStore.Video.VideoColumns.HEIGHT, height);
                contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, mime);
                contentValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, takenTime);
                if (length > 0) {
                    contentValues.put(MediaStore.Video.VideoColumns.SIZE, length);
                }
                // "resolution" and "duration" are written under raw column names, and duration is
                // added only when it is positive.
                contentValues.put("resolution", width + "x" + height);
                if (duration > 0) {
                    contentValues.put("duration", duration);
                }
                if (location != null) {
                    contentValues.put(MediaStore.Video.VideoColumns.LATITUDE, location.getLatitude());
                    contentValues.put(MediaStore.Video.VideoColumns.LONGITUDE, location.getLongitude());
                }
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri;
                try {
                    uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                } catch (Throwable ex) {
                    Logger.INSTANCE.logFatal("FileUtil", "media video insert fail  " + ex.toString());
                    uri = null;
                }
                Logger.INSTANCE.logDebug("FileUtil", "media store external uri = " + uri);
                result = uri != null;
                if (result) {
                    context.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
                }
            }
        } catch (Exception ex) {
            CameraUtils.CameraLog.logDebug(-7, "插入本地数据库Exception:" + Log.getStackTraceString(ex) + ";path = " + path);
        }
        Logger.INSTANCE.logDebug("FileUtil", "added picture or video to gallery ,time cost = " + (System.currentTimeMillis() - startTime) + "ms");
        return result;
    }

    /**
     * Asks MediaScannerConnection to index a single file. Directories are ignored. A null or empty
     * MIME type from MimeTypeHelper is replaced by the fixed list of three types passed below.
     */
    public static void scanMediaFile(final Context context, String path) {
        final File file = new FileProxy(path);
        String extension = MimeTypeHelper.getMimeType(path, file.isDirectory());
        String[] mimeTypes = null;
        if (extension != null && !extension.isEmpty()) {
            mimeTypes = new String[]{extension};
        }
        if (mimeTypes == null) {
            mimeTypes = new String[]{"image/jpeg", "image/Xlpng", "video/mp4"};
        }
        final boolean isVideo = MimeTypeHelper.isSameType(extension, "video/mp4");
        if (!file.isDirectory()) {
            Logger.INSTANCE.logDebug("FileUtil", "MediaScannerConnection start scan mime = " + extension);
            MediaScannerConnection.scanFile(context, new String[]{path}, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                public final void onScanCompleted(String scannedPath, Uri uri) {
                    Logger.INSTANCE.logDebug("FileUtil", "MediaScannerConnection scan completed path = " + scannedPath + "uri = " + uri);
                    // A null URI means the scan did not index the file, and this is logged with
                    // code -10. Pictures get two new-picture broadcasts, and videos get one
                    // new-video broadcast.
                    if (uri == null) {
                        CameraUtils.CameraLog.logDebug(-10, "保存系统相册失败," + scannedPath);
                    } else if (!isVideo) {
                        context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                    } else {
                        context.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
                    }
                }
            });
        }
    }

    /**
     * Writes the bitmap as PNG to a new time-named file in the picture directory. PNG is lossless,
     * so the quality value has no effect. Errors are only printed, and the File is returned
     * anyway, so callers cannot assume it exists or is complete.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        File file = createTempPngFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    public static File getCacheFile(Context context, String name) {
        return new FileProxy(context.getCacheDir(), name);
    }

    public static File getExternalCacheFile(Context context, String name) {
        return new FileProxy(context.getExternalCacheDir(), name);
    }

    /**
     * The name comes from createImageName, so the file is named after the current time with a
     * ".png" suffix.
     */
    public static File createTempPngFile() {
        return new FileProxy(CommonUtils.StoragePaths.getPictureDir(), createImageName(".png"));
    }

    public static File getCustomerServiceFile(Context context) {
        return new FileProxy(context.getExternalCacheDir(), "customer_service.png");
    }

    /** A new file, named by the time, in the app's own folder of copies handed to other apps. */
    public static File generatePrivateAlbumnFileByTime(Context context) {
        return new FileProxy(AppFileDirs.getInstance().getShareDir(), createImageName(".jpg"));
    }

    public static File getPictureFile(String name) {
        return new FileProxy(CommonUtils.StoragePaths.getPictureDir(), name);
    }

    /**
     * createImageName and generateImageName build the same name: "img_", the current time
     * formatted by DateUtils2, and then the suffix.
     */
    public static String createImageName(String suffix) {
        return "img_" + CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()).concat(suffix);
    }

    public static String generateImageName(String suffix) {
        return "img_" + CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()).concat(suffix);
    }

    /**
     * Joins the picture directory and a new time-based name with "/". The file itself is not
     * created.
     */
    public static String getImagePath(String suffix) {
        return CommonUtils.StoragePaths.getPictureDir() + "/" + generateImageName(suffix);
    }

    /**
     * Passes the path straight to AlbumService, skipping both the saveMode check and the
     * private-directory check that saveMedia makes.
     */
    public static void saveMediaToGallery(String path, boolean needDelete) {
        if (!TextUtils.isEmpty(path)) {
            ServiceLocator.getInstance(AlbumService.class).setSelected(path, needDelete);
        }
    }

    /**
     * Registers a finished file with the gallery. A file in the app's private data directory, or
     * an empty path, is ignored. A null path fails inside isInAppDataDir as false, and is then
     * dropped by the isEmpty test.
     */
    public static void saveMedia(String path, Location location, boolean needDelete) {
        if(isInAppDataDir(path)) return;
        if (!TextUtils.isEmpty(path)) {
            Logger.INSTANCE.logDebug("FileUtil", "save to media mode = " + saveMode);
            if (saveMode == MODE_INSERT) {
                scheduleGalleryInsert(path, location, needDelete, 0, -1);
            } else {
                ServiceLocator.getInstance(AlbumService.class).setSelected(path, needDelete);
            }
        }
    }

    /**
     * Runs on the main thread after delayMs and waits for the file to have bytes. retryCount -1
     * marks the first attempt, which starts a countdown of 3 retries, 300 ms apart. Checks happen
     * at about 0, 300, 600, 900 and 1200 ms. At count 0 a file that is still empty is dropped
     * without a log. A ready file goes to addToGallery, with scanMediaFile as backup, and then to
     * AlbumService.setChecked.
     */
    private static void scheduleGalleryInsert(final String picPath, final Location location, final boolean needDelete, int delayMs, final int retryCount) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            public void run() {
                Boolean isFileReady = false;
                try {
                    if (FileUtil.getFileSize(picPath) > 0) {
                        isFileReady = true;
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logFatal("FileUtil", "check file failed");
                    return;
                }
                Logger.INSTANCE.logDebug("FileUtil", "isFileReady = " + isFileReady);

                if (!isFileReady && retryCount == -1) {
                    Logger.INSTANCE.logFatal("FileUtil", "scanFile2_,picPath = " + picPath);
                    FileUtil.scheduleGalleryInsert(picPath, location, needDelete, 300, 3);
                } else if (!isFileReady && retryCount > 0) {
                    Logger.INSTANCE.logFatal("FileUtil", "scanFile2_,repeatCount = " + retryCount);
                    FileUtil.scheduleGalleryInsert(picPath, location, needDelete, 300, retryCount - 1);
                } else if (isFileReady) {
                    Logger.INSTANCE.logDebug("FileUtil", "addMediaFile2Gallery,picPath = " + picPath);
                    if (!FileUtil.addToGallery(TodayApplication.appContext, location, picPath)) {
                        Logger.INSTANCE.logFatal("FileUtil", "addMediaFile2Gallery failed retry with MediaScannerConnection");
                        FileUtil.scanMediaFile(TodayApplication.appContext, picPath);
                    }
                    ServiceLocator.getInstance(AlbumService.class).setChecked(picPath, needDelete);
                }
            }
        }, (long) delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns 0 for an empty path, a missing path or a directory, so 0 cannot tell an empty file
     * from an absent one.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new FileProxy(path);
        if (!file.exists() || !file.isFile()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Integer division truncates at each unit. For example, 1536 bytes gives "1KB". For MB, value
     * is the size in MB times 100, truncated: 1,572,864 bytes gives 1536 KB, then value 150, then
     * "1.50MB". A remainder under 10 is padded, so 5 becomes "05". GB starts from the whole-MB
     * count: 1536 MB gives "1.50GB".
     */
    public static String formatFileSize(long byteSize) {
        if (byteSize < 1024) {
            return String.valueOf(byteSize) + "B";
        }
        long kbSize = byteSize / 1024;
        if (kbSize < 1024) {
            return String.valueOf(kbSize) + "KB";
        }
        long mbSize = kbSize / 1024;
        if (mbSize < 1024) {
            long value = (kbSize * 100) / 1024;
            return String.valueOf((value / 100)) + "." + (value % 100 < 10 ? "0" : "") + String.valueOf((value % 100)) + "MB";
        }
        long gbSize = (mbSize * 100) / 1024;
        return String.valueOf((gbSize / 100)) + "." + (gbSize % 100 < 10 ? "0" : "") + String.valueOf((gbSize % 100)) + "GB";
    }

    /**
     * The intent's declared type is used first, then the URI lookup. The result is never null, and
     * "" means the type is unknown.
     */
    public static String resolveMimeType(Uri uri, Intent data) {
        String mimeType = "";
        if (data != null) {
            mimeType = data.getType();
        }
        if (TextUtils.isEmpty(mimeType) && uri != null) {
            mimeType = getMimeType(uri);
        }
        return mimeType != null ? mimeType : "";
    }

    /**
     * Content URIs ask the ContentResolver. Other URIs are matched by their lower-cased file
     * extension through MimeTypeMap. No match gives "".
     */
    public static String getMimeType(Uri uri) {
        String mime;
        if (Objects.equals(uri.getScheme(), "content")) {
            mime = AppContext.context.getContentResolver().getType(uri);
        } else {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }
        return mime == null ? "" : mime;
    }


    public static String getPathFromAppUri(Uri uri) {
        return getPathFromUri(AppContext.context, uri);
    }

    /**
     * A file URI gives its path directly. Any other scheme is resolved to a File by
     * UriFileResolver, and its absolute path is returned.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Logger.INSTANCE.logInfo("devLog", "getStrPathFromUri" + uri);
        return UriFileResolver.getFile(context, uri).getAbsolutePath();
    }

    public static String getResourceUri(int id) {
        return Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + id).toString();
    }

    /**
     * An empty path goes back to the consumer at once, on the calling thread. Otherwise
     * doCompressImage runs under the schedulers that RxUtil.applySchedulers sets, and its emitted
     * path is passed to the consumer.
     */
    public static void compressImage(final Context context, final String path, final int maxWidthHeight, final Consumer<String> consumer) {
        if (TextUtils.isEmpty(path)) {
            consumer.accept(path);
            return;
        }
        RxUtil.applySchedulers(Observable.<String>create(emitter -> doCompressImage(path, maxWidthHeight, context, emitter)))
                .subscribe(compressedPath -> dispatchPath(consumer, compressedPath));
    }

    /**
     * Decoding with inJustDecodeBounds reads only the size and allocates no pixels. Compression to
     * 80-quality JPEG runs only when a side exceeds maxWidth. For example, 4000x3000 with a limit
     * of 1080 is compressed, and 800x600 keeps its path. A file that cannot be decoded reports -1
     * sizes, so its own path is emitted.
     */
    private static void doCompressImage(final String path, final int maxWidth, Context context, ObservableEmitter<String> observableEmitter) throws Exception {
        String compressedPath = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressedPath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > maxWidth || width > maxWidth) {
            try {
                compressedPath = new Compressor(context).setMaxWidth((float) maxWidth).setMaxHeight((float) maxWidth).setQuality(80).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(new FileProxy(compressedPath)).getPath();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed compression emits the original path.
                compressedPath = path;
            }
        }
        observableEmitter.onNext(compressedPath);
    }

    private static void dispatchPath(Consumer<String> consumer, String string) throws Exception {
        consumer.accept(string);
    }

    /**
     * A null bitmap or an empty path reports false at once. Otherwise the encode runs under
     * RxUtil's schedulers, and an error is reported to success as false.
     */
    public static void saveBitmap(final Bitmap bitmap, final Bitmap.CompressFormat compressFormat, final String path, final Consumer<Boolean> success) {
        if (bitmap != null && !TextUtils.isEmpty(path)) {
            RxUtil.applySchedulers(Observable.<Boolean>create(emitter -> encodeBitmap(bitmap, path, compressFormat, emitter)))
                    .subscribe(saved -> dispatchResult(success, saved), err -> dispatchError(success, err));
        } else {
            success.accept(false);
        }
    }

    /**
     * Emits the library's save result, then completes the stream.
     */
    private static void encodeBitmap(final Bitmap bitmap, final String path, final Bitmap.CompressFormat format,
                                     final ObservableEmitter<Boolean> e) throws Exception {
        e.onNext(com.luck.picture.lib.bitmap.BitmapUtils.saveBitmapToFile(bitmap, path, format));
        e.onComplete();
    }

    private static void dispatchResult(Consumer<Boolean> consumer, Boolean result) throws Exception {
        consumer.accept(result);
    }

    /**
     * The consumer gets false before the error message is logged.
     */
    private static void dispatchError(Consumer<Boolean> consumer, Throwable err) throws Exception {
        consumer.accept(false);
        Logger.INSTANCE.logFatal("waterCover", "===" + err.getMessage());
    }

    /**
     * readLine strips line terminators and the lines are appended with no separator, so "a\nb"
     * comes back as "ab". An IOException returns whatever was read before it, which may be "". The
     * reader uses the platform default charset.
     */
    public static String readAssetFile(String filepath, Context context) {
        BufferedReader bufferedReader = null;
        String line = "";
        StringBuilder result = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(filepath)));

            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    /**
     * Returns the text after the last "/". String.split drops trailing empty strings, so "a/b/"
     * gives "b". A path with no "/" is returned whole, and an empty path gives "".
     */
    public static String getFileName(String path) {
        String name = "";
        if (TextUtils.isEmpty(path)) {
            return name;
        }
        String[] segments = path.split("/");
        if (segments != null && segments.length > 0) {
            String lastSegment = segments[segments.length - 1];
            if (lastSegment != null) {
                name = lastSegment;
            }
        }
        return name;
    }

}
