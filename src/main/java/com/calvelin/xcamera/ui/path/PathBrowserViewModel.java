/*
 * Backs a directory picker. loadDirectory checks a path, then lists either the storage roots (for
 * "/") or the child directories of that path, and publishes the result through pathFiles and
 * rootFlag. queryStorageRoots builds the storage root list from environment variables and
 * FileUtil. The list is cached in storageRoots and reused by listPaths and getParentPath.
 * inRootList is shared by listPaths and loadDirectory's mapping step, which read and write it
 * under the view model's lock. Entries whose path equals selectedPath come back checked, so the
 * current choice stays marked as the user moves up and down.
 */
package com.calvelin.xcamera.ui.path;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.PathFile;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import xhey.com.common.utils.FileProxy;
import xhey.com.network.reactivex.RxUtil;

public class PathBrowserViewModel extends BaseViewModel2 {
    public MutableLiveData<List<PathFile>> pathFiles = new MutableLiveData<>();
    public MutableLiveData<String> pathTitle = new MutableLiveData<>();
    /**
     * Path compared against every listed entry; a match is marked checked.
     */
    public MutableLiveData<String> selectedPath = new MutableLiveData<>();
    private final String legacyStoragePath = "/storage/emulated/legacy";
    private final String emulatedStoragePath = "/storage/emulated/0";
    private final String sdcardPath = "/mnt/sdcard";
    private final String sdcard0Path = "/storage/sdcard0";
    private final Pattern slashPattern = Pattern.compile("/");

    /**
     * Cached result of queryStorageRoots. It is null until listPaths or getParentPath first fills
     * it, and listPaths fills it again whenever it is empty.
     */
    private List<String> storageRoots = null;

    /**
     * True when the last non-empty listing came from the storage root list; the constructor starts
     * it at true.
     */
    public MutableLiveData<Boolean> rootFlag = new MutableLiveData<>();
    /**
     * Set by listPaths: left true after it returns the storage root list, reset to false on its
     * other return.
     */
    private boolean inRootList = false;
    /**
     * Virtual top of the tree. When any storage roots exist, loading this path shows them instead
     * of the real root directory.
     */
    private final String rootPath = "/";

    public PathBrowserViewModel() {
        rootFlag.setValue(true);
    }

    /**
     * Empty paths and paths that are not existing directories start no request, so the published
     * list stays as it was.
     */
    public void loadDirectory(final String rootPath, final Context context) {
        if (TextUtils.isEmpty(rootPath)) return;
        File rootDir = new FileProxy(rootPath);
        if (!rootDir.exists() || !rootDir.isDirectory()) return;
        // A one-element array lets the anonymous mapper pass its copy of inRootList on to the
        // observer.
        final boolean[] rootList = new boolean[1];

        RxUtil.applySchedulers(Single.just(rootPath).map(new Function<String, ArrayList<PathFile>>() {
            @Override
            public ArrayList<PathFile> apply(String dir) throws Exception {
                // Listing and reading inRootList under one lock stops another loadDirectory call
                // from overwriting the flag between the two steps.
                synchronized (PathBrowserViewModel.this) {
                    ArrayList<PathFile> list = listPaths(dir, context);
                    rootList[0] = inRootList;
                    return list;
                }
            }
        })).subscribe(new RequestObserver(this) {
            @Override
            public void onSuccess(Object data) {
                showPaths((ArrayList<PathFile>) data);
            }

            private void showPaths(ArrayList<PathFile> paths) {
                super.onSuccess(paths);
                // An empty listing shows a toast and publishes the empty list, but keeps the
                // previous rootFlag.
                if (paths.size() == 0) {
                    ToastUtils.showCustomToast(PathBrowserViewModel.this.getString2(R.string.path_has_no_file));
                    if (pathFiles.getValue() != null) pathFiles.getValue().clear();
                    pathFiles.setValue(paths);
                } else {
                    // Clears the old list in place before the new one replaces it, so anything
                    // still holding the previous list sees it empty.
                    if (pathFiles.getValue() != null) pathFiles.getValue().clear();
                    rootFlag.setValue(rootList[0]);
                    pathFiles.setValue(paths);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showCustomToast(e.getMessage());
            }
        });
    }

    /**
     * Called from loadDirectory's synchronized block, so its writes to storageRoots and inRootList
     * happen under the view model's lock.
     */
    private ArrayList<PathFile> listPaths(String rootPath, Context context) {
        File rootDir = new FileProxy(rootPath);
        ArrayList<PathFile> pathFiles = new ArrayList<>();
        if (storageRoots == null || storageRoots.size() == 0) storageRoots = queryStorageRoots(context);
        // For "/", each non-empty storage root becomes one entry. If none qualify, the method
        // falls through and lists the real root directory instead.
        if (TextUtils.equals(rootPath, "/")) {
            if (storageRoots != null && storageRoots.size() > 0) {
                for (int i = 0; i < storageRoots.size(); i++) {
                    if (TextUtils.isEmpty(storageRoots.get(i))) {
                        continue;
                    }
                    String path = storageRoots.get(i);
                    File file = new FileProxy(path);
                    PathFile pathFile = new PathFile();
                    pathFile.setPathStr(file.getPath());
                    // Only these three fixed paths get the inside_storage label, e.g.
                    // /storage/emulated/0; any other root gets outside_storage.
                    if (TextUtils.equals(legacyStoragePath, path)
                            || TextUtils.equals(emulatedStoragePath, path)
                            || TextUtils.equals(sdcardPath, path)) {

                        pathFile.setShowStr(context.getString(R.string.inside_storage));
                    } else {
                        pathFile.setShowStr(context.getString(R.string.outside_storage));
                    }
                    if (TextUtils.equals(selectedPath.getValue(), file.getPath())) {
                        pathFile.setChecked(true);
                    } else {
                        pathFile.setChecked(false);
                    }
                    pathFiles.add(pathFile);
                    inRootList = true;
                }
            }
            // Returns before inRootList is reset, leaving it true for the caller.
            if (pathFiles.size() > 0) return pathFiles;
        }

        try {
            if (rootDir.exists() && rootDir.isDirectory()) {
                // Only subdirectories are listed and plain files are skipped; the order is
                // whatever listFiles gives, which File does not define.
                File[] files = rootDir.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        PathFile pathFile = new PathFile();
                        pathFile.setPathStr(file.getPath());
                        pathFile.setShowStr(file.getName());
                        if (TextUtils.equals(selectedPath.getValue(), file.getPath())) {
                            pathFile.setChecked(true);
                        } else {
                            pathFile.setChecked(false);
                        }
                        pathFiles.add(pathFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        inRootList = false;
        return pathFiles;
    }

    /**
     * The storage root check runs only while storageRoots is still null; once the list is cached,
     * the parent always comes from cutting the last segment.
     */
    public String getParentPath(final String path, final Context context) {
        if (storageRoots == null) {
            storageRoots = queryStorageRoots(context);
            if (storageRoots != null && storageRoots.contains(path)) {
                return rootPath;
            }
        }
        String parent;
        if (TextUtils.isEmpty(path)) {
            parent = rootPath;
        } else {
            // Cut off only the last path segment
            int index = path.lastIndexOf("/" + new FileProxy(path).getName());
            // For /storage/emulated/0/DCIM the name is DCIM and "/DCIM" starts at index 19, giving
            // /storage/emulated/0. For /DCIM the cut leaves an empty string, so "/" is returned.
            // If the name is not found, the path comes back unchanged.
            parent = index >= 0 ? path.substring(0, index) : path;
        }
        if (!TextUtils.isEmpty(parent)) {
            return parent;
        } else return rootPath;
    }

    /**
     * Builds a fresh list on each call and leaves the cached field alone, since the local list
     * shadows it; callers store the result themselves. The method locks the same object as
     * loadDirectory's mapping step.
     */
    public synchronized ArrayList<String> queryStorageRoots(Context context) {
        ArrayList<String> storageRoots = new ArrayList<String>();
        String raw = System.getenv("EXTERNAL_STORAGE");
        String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        // Primary physical SD-CARD (not emulated)
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // Device has physical external storage; use plain paths.
            if (TextUtils.isEmpty(raw)) {
                // EXTERNAL_STORAGE undefined; falling back to default.
                // Check for actual existence of the directory before adding to list
                if (new FileProxy("/storage/sdcard0").exists()) {
                    storageRoots.add("/storage/sdcard0");
                } else {
                    //We know nothing else, use Environment's fallback
                    storageRoots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
                }
            } else {
                storageRoots.add(raw);
            }
        } else {
            // Device has emulated storage; external storage paths should have
            // userId burned into them.
            String rawUserId;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rawUserId = "";
            } else {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The last segment is taken as the user id when it is numeric. For example,
                // /storage/emulated/0 gives 0, so the root becomes EMULATED_STORAGE_TARGET plus
                // /0; a non-numeric segment leaves the bare target.
                String[] folders = slashPattern.split(path);
                String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                storageRoots.add(rawEmulatedStorageTarget);
            } else {
                storageRoots.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // All Secondary SD-CARDs split into array
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            Collections.addAll(storageRoots, rawSecondaryStorages);
        }
        // From API 23 the result therefore comes only from FileUtil.getStorageRoots below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0 and later: drop the paths taken from the environment
            storageRoots.clear();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = FileUtil.getStorageRoots(context);
            for (String path : paths) {
                FileProxy file = new FileProxy(path);
                // Adds each FileUtil root that is not already listed and passes
                // FileUtil.isReadableDirectory. On API 19 to 22 these follow the
                // environment-derived roots.
                if (!storageRoots.contains(path)
                        && FileUtil.isReadableDirectory(file)) storageRoots.add(path);
            }
        }
        return storageRoots;
    }

    /**
     * Returns the cached list itself, which may be null before any listing.
     */
    public List<String> getStorageRoots() {
        return storageRoots;
    }

    public MutableLiveData<Boolean> getRootFlag() {
        return rootFlag;
    }

    public String getRootPath() {
        return rootPath;
    }
}
