/*
 * Detects signs that the app is running inside a host or cloned environment, using three sources:
 * the app's files directory path, the lines of /proc/self/maps, and the output of the shell
 * commands "cmd package list packages -U" and "ps". The check methods report their result once
 * through a consumer, as a Pair of matched text and a flag. Each has an Async twin that wraps the
 * same call in an Observable and delivers the value through RxUtil.applySchedulers.
 * reportBadEnvironment chains the private helpers: it compares this package's listed uid with the
 * calling uid, gathers .so paths, class loader and ps data, and logs one event. The instance flags
 * limit normal and forced reports to one each.
 */
package com.calvelin.xcamera.util;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.TodayApplication;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.reactivex.RxUtil;

public class BadEnvironmentChecker {
    /**
     * Used as the log tag for every Logger call in this class.
     */
    private String TAG = "VirtualApkCheckUtil";
    private final String packageName = "com.calvelin.xcamera";
    /**
     * With -U each output line has the form "package:<name> uid:<number>", which the parsing
     * helpers below depend on.
     */
    private final String listPackagesCmd = "cmd package list packages -U";
    private final String uidPrefix = "uid:";
    private final String packagePrefix = "package:";
    /**
     * Cleared by the first normal report; with forcedCheckAvailable it lets reportBadEnvironment
     * run at most once per kind for the life of the singleton.
     */
    private boolean normalCheckAvailable = true;
    private boolean forcedCheckAvailable = true;
    private final String dataDirPrefix = "/data/";
    /**
     * 单例
     */
    private static volatile BadEnvironmentChecker instance;

    private BadEnvironmentChecker() {
    }

    /**
     * 获取单例
     */
    public static BadEnvironmentChecker getInstance() {
        if (instance == null) {
            synchronized (BadEnvironmentChecker.class) {
                if (instance == null) {
                    instance = new BadEnvironmentChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Runs checkFilesDir inside an Observable, emits its single Pair, then completes.
     */
    public void checkFilesDirAsync(Context context, List<String> list, Consumer<Pair<String, Boolean>> consumer) {
        RxUtil.applySchedulers(Observable.<Pair<String, Boolean>>create(emitter -> {
            checkFilesDir(context, list, result -> emitter.onNext(result));
            emitter.onComplete();
        })).subscribe(result -> consumer.accept(result));
    }

    /**
     * Matches by substring against the full files directory path and reports the first listed name
     * found. A null or empty list yields ("", false) without touching the context. The consumer is
     * called exactly once on every path.
     */
    public void checkFilesDir(Context context, List<String> list, Consumer<Pair<String, Boolean>> consumer) {
        if (list == null || list.size() == 0) {
            consumer.accept(new Pair("", false));
            return;
        }
        String filesDirPath = context.getFilesDir().getPath();
        //检测到风险直接返回,不用再往下遍历
        for (String virtualApkDirName : list) {
            if (filesDirPath.contains(virtualApkDirName)) {
                consumer.accept(new Pair(virtualApkDirName, true));
                return;
            }
        }
        consumer.accept(new Pair("", false));

    }

    public void checkMapsAsync(List<String> list, Consumer<Pair<String, Boolean>> consumer) {
        RxUtil.applySchedulers(Observable.<Pair<String, Boolean>>create(emitter -> {
            checkMaps(list, result -> emitter.onNext(result));
            emitter.onComplete();
        })).subscribe(result -> consumer.accept(result));
    }

    /**
     * Scans /proc/self/maps line by line and stops at the first line that contains any listed
     * string. It reports that line followed by "==>" and the matched string. A read failure is
     * logged and falls through to ("", false), so the consumer is still called once.
     */
    public void checkMaps(List<String> list, Consumer<Pair<String, Boolean>> consumer) {

        if (list == null || list.size() == 0) {
            consumer.accept(new Pair("", false));
            return;
        }
        BufferedReader bis = null;
        try {
            bis = new BufferedReader(new FileReader("/proc/self/maps"));
            String pidmaps = null;
            while ((pidmaps = bis.readLine()) != null) {

                for (String virtualApkMap : list) {
                    if (pidmaps.contains(virtualApkMap)) {
                        consumer.accept(new Pair(pidmaps + "==>" + virtualApkMap, true));
                        return;
                    }
                }
            }
            //try catch 中都需要执行的代码放到finally
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "Exception ignore " + e.getMessage());
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Logger.INSTANCE.logFatal(TAG, "Exception e " + e.getMessage());
            }
        }
        consumer.accept(new Pair("", false));
    }

    /**
     * Returns false when this package's line cannot be found, for example when the command fails
     * or prints nothing, so a failed lookup never reads as a mismatch.
     */
    private boolean isPackageUidMismatched() {
        String packageLine = findPackageEntry(packageName);
        if (TextUtils.isEmpty(packageLine)) {
            return false;
        }

        // The "uid:" value listed for this package must equal the calling uid. For example
        // "package:com.calvelin.xcamera uid:10123" matches only when the calling uid is 10123.
        String expectedSuffix = uidPrefix + Binder.getCallingUid();
        // Outside a binder call, getCallingUid returns this process's own uid, so this compares
        // the listed uid with the uid the code is running under.
        return !packageLine.endsWith(expectedSuffix);
    }

    /**
     * Collects package names whose listed uid equals ruid. For example, with ruid "10050", the
     * line "package:com.a.b uid:10050" becomes "com.a.b". Lines starting "Error:" are logged as an
     * event rather than collected. A failure is logged and whatever was collected before it is
     * still returned.
     */
    private List<String> listHackerPackages(String ruid) {
        List<String> list = new ArrayList<>();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(listPackagesCmd);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String tempLine;
            while ((tempLine = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(tempLine)) {
                    // endsWith on the full "uid:<ruid>" text keeps a line with a longer uid such
                    // as "uid:110050" from matching ruid "10050".
                    if (tempLine.startsWith(packagePrefix) && tempLine.endsWith(uidPrefix + ruid)) {
                        tempLine = tempLine.replace(packagePrefix, "").replace(uidPrefix + ruid, "").trim();
                        Logger.INSTANCE.logFatal(TAG, "tempLine=" + tempLine);
                        list.add(tempLine);
                    } else if (tempLine.startsWith("Error:")) {
                        Logger.INSTANCE.logEvent("BadEnvironmentError", new JsonHelper.JsonBuilder().put("upload", tempLine).put("exec", "Error").getJson());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.INSTANCE.logFatal(TAG, "IOException=" + e.getMessage());
            Logger.INSTANCE.logEvent("BadEnvironmentError", new JsonHelper.JsonBuilder().put("upload", e.getMessage()).put("exec", "Exception").getJson());

        } finally {
            closeQuietly(bufferedReader, process);
        }

        return list;
    }

    /**
     * Returns the first line whose package name equals packName exactly, or "" when none matches
     * or the command fails. For example, "package:com.calvelin.xcamera uid:10123" is cut before
     * "uid:" and then stripped and trimmed to "com.calvelin.xcamera" before the comparison.
     */
    private String findPackageEntry(String packName) {
        StringBuilder stringBuilder = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;

        try {
            process = Runtime.getRuntime().exec(listPackagesCmd);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String tempLine;
            while ((tempLine = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(tempLine)) {
                    continue;
                }
                // Both markers must be present; otherwise indexOf(uidPrefix) would return -1 and
                // substring would throw.
                if (tempLine.contains("package:") && tempLine.contains("uid:")) {
                    String tempPackName = tempLine.substring(0, tempLine.indexOf(uidPrefix)).replace("package:", "").trim();

                    if (TextUtils.equals(tempPackName, packName)) {
                        stringBuilder.append(tempLine);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedReader, process);
        }
        return stringBuilder.toString();
    }

    /**
     * Unlike findPackageEntry, this matches a plain substring anywhere in the line. A package such
     * as "com.calvelin.xcamera.extra" can therefore match if it is listed first.
     */
    private String findPackageLineContaining(String packName) {
        StringBuilder stringBuilder = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;

        try {
            process = Runtime.getRuntime().exec(listPackagesCmd);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String tempLine;
            while ((tempLine = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(tempLine)) {
                    continue;
                }
                if (tempLine.contains(packName)) {
                    stringBuilder.append(tempLine);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedReader, process);
        }
        return stringBuilder.toString();
    }

    /**
     * Closes the reader before destroying the child process; a close failure is only printed, so
     * the process is still destroyed.
     */
    private void closeQuietly(BufferedReader reader, Process process) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (process != null) {
            process.destroy();
        }
    }


    /**
     * Below API level 27 (O_MR1) the result is false at once, on the caller's thread, without
     * running the command. Any error from the check is also delivered as false.
     */
    public void checkCmdEnvironmentAsync(Consumer<Boolean> consumer) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            consumer.accept(false);
            return;
        }
        RxUtil.applySchedulers(Observable.<Boolean>create(emitter -> emitter.onNext(isPackageUidMismatched()))).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                consumer.accept(aBoolean);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                consumer.accept(false);
            }
        });

    }

    /**
     * The gate admits a normal call only while normalCheckAvailable is set, and a forced call only
     * while forcedCheckAvailable is set, and clears that flag before any work. A second call of
     * the same kind returns silently, even if the first found nothing.
     */
    public void reportBadEnvironment(String action, boolean isForcedReport) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return;
        }
        if ((normalCheckAvailable || isForcedReport) && (forcedCheckAvailable || !isForcedReport)) {
            if (isForcedReport) {
                forcedCheckAvailable = false;
            } else {
                normalCheckAvailable = false;
            }
        } else {
            return;
        }
        RxUtil.applySchedulers(Observable.create(emitter -> {
                    // A forced report logs the event even when the uid check passes.
                    if (isPackageUidMismatched() || isForcedReport) {
                        Logger.INSTANCE.logFatal(TAG, "isBadEnvironmentByCmd=true");
                        String[] strings = findSoPaths();
                        String todayCameraLine = findPackageLineContaining("com.calvelin.xcamera");
                        // strings[0] holds all /data/ .so paths, and strings[1] holds those
                        // outside this app's install directory, as built by findSoPaths.
                        JsonHelper.JsonBuilder builder = new JsonHelper.JsonBuilder()
                                .put("upload", strings[0])
                                .put("CallingUid", Binder.getCallingUid())
                                .put("ToadyCamera", todayCameraLine)
                                .put("MyUid", android.os.Process.myUid())
                                .put("NotSelfSoPath", strings[1])
                                .put("xheyClassLoader", getClassLoaderInfo());
                        String[] uidByPsCmd = queryPsUid();
                        // queryPsUid always returns three elements, with empty strings when ps
                        // fails, so the ps fields are added whenever this runs.
                        if (uidByPsCmd != null && uidByPsCmd.length > 2) {
                            builder.put("psRuid", uidByPsCmd[0]);
                            builder.put("psUid", uidByPsCmd[1]);
                            builder.put("psCmdResult", uidByPsCmd[2]);
                            // The ps RUID is used as the uid to match in the package list.
                            List<String> hackerPackageList = listHackerPackages(uidByPsCmd[0]);
                            StringBuilder tempBuilder = new StringBuilder();
                            StringBuilder tempAppName = new StringBuilder();
                            if (hackerPackageList != null) {
                                // Names and app names are appended with no separator, so several
                                // packages appear as one joined string.
                                for (int i = 0; i < hackerPackageList.size(); i++) {
                                    tempBuilder.append(hackerPackageList.get(i));
                                    tempAppName.append(CommonUtils.BuildConfigReader.getAppName(TodayApplication.appContext, hackerPackageList.get(i)));
                                }
                            }
                            // TextUtils.isEmpty accepts any CharSequence, so the builders are
                            // tested directly. Empty results are recorded as "UnKnow".
                            if (!TextUtils.isEmpty(tempBuilder)) {
                                builder.put("hackerPackage", tempBuilder.toString());
                            } else {
                                builder.put("hackerPackage", "UnKnow");
                            }
                            if (!TextUtils.isEmpty(tempAppName)) {
                                builder.put("hackerApp", tempAppName.toString());
                            } else {
                                builder.put("hackerApp", "UnKnow");
                            }
                        }
                        Logger.INSTANCE.logEvent(action, builder.getJson());
                    } else {
                        Logger.INSTANCE.logFatal(TAG, "isBadEnvironmentByCmd=false");
                    }
                }
        )).subscribe(o -> {
        }, throwable -> {
            Logger.INSTANCE.logFatal(TAG, "throwable=" + throwable.getMessage());
        });
    }

    private String getClassLoaderInfo() {
        // Returns the class loader's toString text, or "" when the class has no loader.
        return getClass() != null && getClass().getClassLoader() != null ? getClass().getClassLoader().toString() : "";
    }

    /**
     * Reads /proc/self/maps and keeps lines that contain "/data/" and end with ".so", cut from the
     * first "/data/". For example, a line ending
     * "/data/app/com.calvelin.xcamera-1/lib/arm64/liba.so" goes only into the first result, while
     * "/data/local/tmp/libb.so" goes into both. Paths are newline separated.
     */
    private String[] findSoPaths() {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder tempStringBuilder = new StringBuilder();
        String[] strings = new String[]{"", ""};
        BufferedReader bis = null;
        try {
            bis = new BufferedReader(new FileReader("/proc/self/maps"));
            String pidmaps = null;
            while ((pidmaps = bis.readLine()) != null) {
                if (!TextUtils.isEmpty(pidmaps) && (pidmaps.contains("/data/") && pidmaps.endsWith(".so"))) {
                    String temp = pidmaps.substring(pidmaps.indexOf("/data/"));
                    stringBuilder.append(temp);
                    stringBuilder.append("\n");
                    if (temp != null && !temp.startsWith("/data/app/com.calvelin.xcamera")) {
                        tempStringBuilder.append(temp);
                        tempStringBuilder.append("\n");
                    }
                }

            }
            // When no path qualifies, the class loader text fills the slot so the report field is
            // not blank.
            if (stringBuilder.toString().isEmpty()) {
                stringBuilder.append(getClassLoaderInfo());
            }
            if (tempStringBuilder.toString().isEmpty()) {
                tempStringBuilder.append(getClassLoaderInfo());
            }
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "Exception ignore " + e.getMessage());
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Logger.INSTANCE.logFatal(TAG, "Exception e " + e.getMessage());
            }
        }
        strings[0] = stringBuilder.toString();
        strings[1] = tempStringBuilder.toString();
        return strings;
    }

    /**
     * Lists every process with real uid, effective uid and command line.
     */
    private String psCommand = "ps -A -o RUID,UID,CMD";

    /**
     * Returns {RUID, UID, full output}. The first line is skipped as the header, and each later
     * line with at least two columns overwrites the uid pair, so the last such line wins. On
     * failure the slots already filled are kept and the rest stay "".
     */
    private String[] queryPsUid() {
        java.lang.Process process = null;
        BufferedReader reader = null;
        String[] strings = new String[]{"", "", ""};
        try {
            process = Runtime.getRuntime().exec(psCommand);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            StringBuilder builder = new StringBuilder();
            String psLine;
            String[] uids;
            boolean head = true;
            while ((psLine = reader.readLine()) != null) {
                builder.append(psLine).append("\n");
                // Trimming first stops leading spaces from producing an empty first column in
                // split.
                uids = psLine.trim().split("\\s+");
                if (uids != null && uids.length > 1 && !head) {
                    strings[0] = uids[0];
                    strings[1] = uids[1];
                }
                head = false;
            }
            strings[2] = builder.toString();
            Logger.INSTANCE.logInfo(TAG, "psresult=" + strings[2]);
        } catch (Throwable e) {
            Logger.INSTANCE.logDebug(TAG, "getUIDByPsCmd", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                Logger.INSTANCE.logError(TAG, "getUIDByPsCmd", e);
            }

        }

        return strings;
    }
}
