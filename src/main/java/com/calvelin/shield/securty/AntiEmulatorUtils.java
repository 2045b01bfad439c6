/*
 * Decides whether the app runs on an emulator and remembers the answer. checkEmulator returns a
 * value stored in DeviceFlagStore when one exists. Otherwise it runs runEmulatorChecks once per
 * process, and the result is kept both in static fields and in the store. The checks run in a
 * fixed order: build properties, screen size, the native library folders of stock system apps, and
 * the CPU. The x86 check combines the reported ABIs with the architecture read from the header of
 * the system libc.so. Every check that finds a marker appends a fragment to detectionLog, so the
 * log reads as a trail of what matched.
 */
package com.calvelin.shield.securty;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calvelin.algorithm.AlgorithmBase.ResultCallback;
import com.calvelin.xcamera.util.DeviceFlagStore;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.math.BigDecimal;

public class AntiEmulatorUtils {
    private static final int[] knownWidths = {480, 540};
    private static final int[] knownHeights = {800, 960};
    private static final String[] suspiciousPackages = {"com.android.server.telecom", "com.android.contacts",
            "com.android.settings", "com.android.browser"};
    /**
     * Cached result of detectArch; it stays Unknown until libc.so has been read and its machine id
     * recognised.
     */
    private static AntiEmulatorUtils.ARCH arch = AntiEmulatorUtils.ARCH.Unknown;
    /**
     * Accumulates semicolon-separated findings across calls and is never cleared, so repeated
     * checks keep appending to it.
     */
    public static String detectionLog = "";
    public static boolean emulatorDetected = false;
    /**
     * Static, so the full scan can start at most once per process even if the persisted flag is
     * later reset.
     */
    private static boolean firstCheck = true;

    public AntiEmulatorUtils() {
    }

    public static boolean checkEmulator(Context context, ResultCallback<Integer> costCallback) {
        // A stored flag of -1 means no result has been saved yet; 1 means emulator and 0 means
        // real device.
        if (DeviceFlagStore.getInstance().getEmulatorFlag() != -1) {
            return DeviceFlagStore.getInstance().getEmulatorFlag() == 1;
        } else if (!firstCheck) {
            return emulatorDetected;
        } else {
            firstCheck = false;
            // The flag is cleared before the scan, so a second call made while this one is still
            // running takes the branch above and returns the current emulatorDetected.
            boolean result = runEmulatorChecks(context, costCallback);
            DeviceFlagStore.getInstance().setEmulatorFlag(result ? 1 : 0);
            return result;
        }
    }

    public static boolean runEmulatorChecks(Context context, ResultCallback<Integer> costCallback) {
        long startTime = System.currentTimeMillis();

        try {
            // Each step uses short-circuit OR, so once one check reports an emulator the later
            // ones do not run. An exception thrown by one check also skips every check after it,
            // and the value found so far is kept.
            emulatorDetected = emulatorDetected || checkBuildProps();
            emulatorDetected = emulatorDetected || checkScreenSize(context);
            emulatorDetected = emulatorDetected || checkEmulatorApps(context);
            emulatorDetected = emulatorDetected || checkX86Cpu(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();
        // The elapsed time is reported only on a positive result, cast from milliseconds to int.
        if (costCallback != null && emulatorDetected) {
            costCallback.onResult((int) (endTime - startTime));
        }

        return emulatorDetected;
    }

    public static boolean checkBuildProps() {
        detectionLog += "PRODUCT: " + Build.PRODUCT + "; MANUFACTURER: " + Build.MANUFACTURER + "; PRODUCT: " + Build.PRODUCT + "; BRAND: " + Build.BRAND + "; DEVICE: " + Build.DEVICE + "; MODEL: " + Build.MODEL + "; HARDWARE: " + Build.HARDWARE + "; FINGERPRINT: " + Build.FINGERPRINT + "; ";
        // Any PRODUCT or MANUFACTURER marker returns true at once; otherwise BRAND, then DEVICE,
        // MODEL, HARDWARE and FINGERPRINT are tested. Most tests are substring matches, and a few
        // use exact equality.
        if (!Build.PRODUCT.contains("sdk") && !Build.PRODUCT.contains("sdk_x86") && !Build.PRODUCT.contains("sdk_google") && !Build.PRODUCT.contains("Andy") && !Build.PRODUCT.contains("Droid4X") && !Build.PRODUCT.contains("nox") && !Build.PRODUCT.contains("vbox86p") && !Build.MANUFACTURER.equals("Genymotion") && !Build.MANUFACTURER.contains("Andy") && !Build.MANUFACTURER.contains("nox") && !Build.MANUFACTURER.contains("TiantianVM")) {
            if (Build.BRAND.contains("Andy")) {
                return true;
            } else if (!Build.DEVICE.contains("Andy") && !Build.DEVICE.contains("Droid4X") && !Build.DEVICE.contains("nox") && !Build.DEVICE.contains("vbox86p") && !Build.MODEL.contains("Emulator") && !Build.MODEL.equals("google_sdk") && !Build.MODEL.contains("Droid4X") && !Build.MODEL.contains("TiantianVM") && !Build.MODEL.contains("Andy") && !Build.MODEL.equals("Android SDK built for x86_64") && !Build.MODEL.equals("Android SDK built for x86") && !Build.MODEL.equals("MuMu") && !Build.HARDWARE.equals("vbox86") && !Build.HARDWARE.contains("nox") && !Build.HARDWARE.contains("ttVM_x86") && !Build.HARDWARE.contains("cancro_x86_64") && !Build.FINGERPRINT.contains("generic/sdk/generic") && !Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86") && !Build.FINGERPRINT.contains("Andy") && !Build.FINGERPRINT.contains("ttVM_Hdragon") && !Build.FINGERPRINT.contains("generic/google_sdk/generic") && !Build.FINGERPRINT.contains("vbox86p") && !Build.FINGERPRINT.contains("generic/vbox86p/vbox86p")) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static boolean checkScreenSize(Context context) throws Exception {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Both dimensions must be in the known lists. For example, 480x800 matches, but 480x854
        // does not. Pixel sizes follow the current orientation, so a landscape 800x480 also fails.
        if (containsValue(knownHeights, screenHeight) && containsValue(knownWidths, screenWidth)) {
            double diagonalPixels = Math.sqrt(Math.pow((double) screenWidth, 2.0D) + Math.pow((double) screenHeight, 2.0D));
            // The physical diagonal is used only for the log. For example, 480x800 gives
            // sqrt(870400) ≈ 932.95 px; with a density of 1.5 that is 932.95 / 240 ≈ 3.887, and
            // HALF_UP rounding (mode 4) to one decimal gives 3.9.
            double inch = new BigDecimal(diagonalPixels / (160.0F * dm.density)).setScale(1, 4).doubleValue();
            detectionLog += "ScanScreenInfo: badPixel width-" + screenWidth + "、height-" + screenHeight + "-size：" + inch + "; ";
            return true;
        } else {
            return false;
        }
    }

    private static boolean containsValue(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkEmulatorApps(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        String[] packages = suspiciousPackages;
        int count = packages.length;

        for (int i = 0; i < count; ++i) {
            String emulatorPackage = packages[i];

            try {
                // Flag 1 is PackageManager.GET_ACTIVITIES. A package that is not installed throws
                // NameNotFoundException, which is caught below, and the loop moves on to the next
                // name.
                PackageInfo packageInfo = packageManager.getPackageInfo(emulatorPackage, 1);
                if (packageInfo != null) {
                    String native_dir = packageInfo.applicationInfo.nativeLibraryDir;
                    // A stock system app whose native library folder is an x86 path counts as an
                    // emulator sign; the first such match ends the loop.
                    if (native_dir != null && native_dir.contains("x86")) {
                        detectionLog += "scanDeviceApp: " + emulatorPackage + ".x86; ";
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean checkX86Cpu(Context context) throws Exception {
        if (isX86Device()) {
            detectionLog += "scanCpuInfo: x86 == true; ";
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized because every call reads the file again and writes the shared static arch
     * field.
     */
    public static synchronized AntiEmulatorUtils.ARCH detectArch() {
        File file = new File(Environment.getRootDirectory(), "lib/libc.so");
        // If libc.so cannot be read, the method returns whatever arch holds from an earlier call,
        // which is Unknown on the first call.
        if (file.canRead()) {
            RandomAccessFile ras = null;

            try {
                byte[] data = new byte[20];
                ras = new RandomAccessFile(file, "r");
                // Reading 20 bytes reaches the two-byte machine field. A shorter file makes
                // readFully throw EOFException, which is logged, and arch is left unchanged.
                ras.readFully(data);
                // ELF e_machine field, little-endian, at offset 18
                int id = ((data[19] & 0xff) << 8) | (data[18] & 0xff);
                switch(id) {
                    case 3:
                        arch = AntiEmulatorUtils.ARCH.X86;
                        break;
                    case 8:
                        arch = AntiEmulatorUtils.ARCH.MIPS;
                        break;
                    case 40:
                        arch = AntiEmulatorUtils.ARCH.ARM;
                        break;
                    case 183:
                        arch = AntiEmulatorUtils.ARCH.ARM64;
                        break;
                    // An unrecognised id is only logged and does not overwrite arch, so an earlier
                    // value survives.
                    default:
                        Log.e("NativeBitmapFactory", "libc.so is unknown arch: " + Integer.toHexString(id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ras != null) {
                    try {
                        ras.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return arch;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getCpuAbi2() {
        try {
            // CPU_ABI2 is read through reflection. If the field is missing, NoSuchFieldException
            // is caught below and the method returns null.
            Field field = Build.class.getDeclaredField("CPU_ABI2");
            if (field == null) {
                return null;
            } else {
                Object value = field.get(null);
                if (!(value instanceof String)) {
                    return null;
                } else {
                    return (String) value;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches case-insensitively against the primary ABI first, then the secondary one. Empty or
     * null values are skipped instead of compared.
     */
    public static boolean isCpuAbi(String cpuAbi) {
        String abi = getCpuAbi();
        if (!TextUtils.isEmpty(abi) && abi.equalsIgnoreCase(cpuAbi)) {
            return true;
        } else {
            String abi2 = getCpuAbi2();
            if (!TextUtils.isEmpty(abi2) && abi2.equalsIgnoreCase(cpuAbi)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isX86Device() {
        // Evaluated left to right with short-circuit OR. detectArch, and with it the file read,
        // runs again inside each of the first two calls that get evaluated.
        return hasX86Arch() || isPureX86Arch() || isX86Abi();
    }

    public static boolean hasX86Arch() {
        AntiEmulatorUtils.ARCH arch = detectArch();
        return isCpuAbi("x86") || AntiEmulatorUtils.ARCH.X86.equals(arch);
    }

    public static boolean isPureX86Arch() {
        AntiEmulatorUtils.ARCH arch = detectArch();
        // True only when libc.so is x86 while neither reported ABI is x86.
        return !isX86Abi() && AntiEmulatorUtils.ARCH.X86.equals(arch);
    }

    public static boolean isX86Abi() {
        return isCpuAbi("x86");
    }

    /**
     * Values that detectArch can assign from the libc.so machine id; Unknown is the starting value
     * and never comes from the header.
     */
    public static enum ARCH {
        Unknown,
        ARM,
        X86,
        MIPS,
        ARM64;

        private ARCH() {
        }
    }
}
