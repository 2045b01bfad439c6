package xhey.com.common.utils;

import android.content.Context;
import android.os.Environment;

import com.calvelin.android.framework.log.AppContext;

import java.io.File;

/**
 * The app's folders. Its own working folders sit under its external files folder (its files folder
 * when there is no external storage), its caches under its cache folder, and the albums photos are
 * saved to under the public DCIM folder. Each getter makes its folder and returns the path ending
 * in a separator, so a file name can follow.
 */
public final class AppFileDirs {

    private static AppFileDirs instance;

    private static String excludedDirPath;

    private final Context context;

    private AppFileDirs(Context context) {
        this.context = context;
    }

    public static synchronized AppFileDirs getInstance() {
        if (instance == null) {
            instance = new AppFileDirs(AppContext.context.getApplicationContext());
        }
        return instance;
    }

    /** Notes the app's own folder, which the album leaves out (getExcludedDirPath). */
    public static void init() {
        excludedDirPath = getInstance().getBasePath();
    }

    public static String getExcludedDirPath() {
        return excludedDirPath;
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    private static File filesRoot(Context context) {
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    private static File cacheRoot(Context context) {
        File root = context.getExternalCacheDir();
        return root != null ? root : context.getCacheDir();
    }

    public String getBasePath() {
        File root = filesRoot(context);
        root.mkdirs();
        return root.getPath() + File.separator;
    }

    public String getCacheDir() {
        File root = cacheRoot(context);
        root.mkdirs();
        return root.getPath() + File.separator;
    }

    public String getPhotoCacheDir(Context context) {
        return dir(cacheRoot(context), "photo");
    }

    public String getVideoCacheDir(Context context) {
        return dir(cacheRoot(context), "video");
    }

    public String getThumbDir() {
        return dir(filesRoot(context), "thumb");
    }

    public String getTempDir() {
        return dir(filesRoot(context), "temp");
    }

    /** Copies handed to other apps to share. */
    public String getShareDir() {
        return dir(filesRoot(context), "share");
    }

    /** Pictures the app makes itself: share cards, cropped icons, drawings. */
    public String getImageDir() {
        return getImageDir(context);
    }

    public String getImageDir(Context context) {
        return dir(filesRoot(context), "image");
    }

    /** Downloaded and exported files, such as attendance sheets. */
    public String getExportDir() {
        return dir(filesRoot(context), "export");
    }

    public String getWorkReportPdfFileDir() {
        return dir(filesRoot(context), "pdf");
    }

    public String getUserPath(String userId) {
        return dir(new File(filesRoot(context), "user"), userId);
    }

    /** The default album. */
    public String getPhotoDir() {
        return CommonUtils.StoragePaths.getDefaultDir().getPath() + File.separator;
    }

    /** The album of that name under DCIM. */
    public String getPhotoDir(String albumName) {
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), albumName);
    }

    /** Videos are saved in the same album as photos. */
    public String getVideoDir() {
        return getPhotoDir();
    }

    /** The working copies of an album's videos, which the team uploader copies or transcodes to: the app's own, apart from the album. */
    public String getVideoDir(String albumName) {
        return dir(new File(filesRoot(context), "video"), albumName);
    }

    /** Whether the file lies in the app's own storage, which the gallery doesn't show. */
    public boolean isInAppDir(Context context, String path) {
        if (path == null) {
            return false;
        }
        File external = context.getExternalFilesDir(null);
        return (external != null && path.startsWith(external.getParentFile().getPath()))
                || path.startsWith(context.getFilesDir().getParentFile().getPath());
    }
}
