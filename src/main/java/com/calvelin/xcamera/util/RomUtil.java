/*
 * Finds out which vendor ROM the device runs by reading system properties through the getprop
 * shell command. The result is cached in romName on the first isRom call, so later checks make no
 * further shell calls. romProp keeps the last property value that was probed, or a fallback value.
 * Two further checks parse the MIUI version string from CommonUtils.
 */
package com.calvelin.xcamera.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calvelin.android.framework.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import xhey.com.common.utils.CommonUtils;

public class RomUtil {
    private static String romName;
    private static String romProp;

    public static boolean isEmui() {
        return isRom("EMUI");
    }

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isVivo() {
        return isRom("VIVO");
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    /**
     * Once romName is set, the cached value answers every call. On the first call the properties
     * are tried in order (MIUI, EMUI, OPPO, VIVO, SMARTISAN), and the first non-empty value
     * decides. After that, Build.DISPLAY is checked for FLYME.
     */
    public static boolean isRom(String rom) {
        String detectedRom = romName;
        if (detectedRom != null) {
            return Objects.equals(detectedRom, rom);
        }
        // getSystemProperty returns null on an I/O error. Both null and an empty value count as
        // "not this ROM".
        String propValue = getSystemProperty("ro.miui.ui.version.name");
        romProp = propValue;
        if (!TextUtils.isEmpty(propValue))
            detectedRom = "MIUI";
        else {
            propValue = getSystemProperty("ro.build.version.emui");
            romProp = propValue;
            if (!TextUtils.isEmpty(propValue))
                detectedRom = "EMUI";
            else {
                propValue = getSystemProperty("ro.build.version.opporom");
                romProp = propValue;
                if (!TextUtils.isEmpty(propValue))
                    detectedRom = "OPPO";
                else {
                    propValue = getSystemProperty("ro.vivo.os.version");
                    romProp = propValue;
                    if (!TextUtils.isEmpty(propValue))
                        detectedRom = "VIVO";
                    else {
                        propValue = getSystemProperty("ro.smartisan.version");
                        romProp = propValue;
                        if (!TextUtils.isEmpty(propValue))
                            detectedRom = "SMARTISAN";
                        else {
                            romProp = Build.DISPLAY;
                            if (romProp.toUpperCase().contains("FLYME"))
                                detectedRom = "FLYME";
                            else {
                                romProp = "unknown";
                                // The fallback is the upper-cased manufacturer. For example,
                                // "Xiaomi" becomes "XIAOMI", which doesn't equal "MIUI".
                                detectedRom = Build.MANUFACTURER.toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        romName = detectedRom;
        return Objects.equals(detectedRom, rom);
    }


    /**
     * 小米新版本
     *
     * @return boolean
     */
    public static boolean isMiuiNewVersion() {
        try {
            // 版本号 >= 125 视为新版本
            String verName = CommonUtils.RomInfo.getRomVersion().replace("V", "");
            float ver = Float.parseFloat(verName);
            if (ver >= 125.0f) {
                Logger.instance.logFatal("Rom", "miui new ver is true");
                return true;
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是小米Android10新版本
     */
    public static boolean isMiuiOnAndroid10() {
        // This applies only on MIUI with an SDK level of exactly Q (API 29).
        if (isMiui() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            try {
                String verName = CommonUtils.RomInfo.getRomVersion().replace("V", "");
                if (!TextUtils.isEmpty(verName)) {
                    if(verName.length()>=2)
                    {
                        // The first two characters are read as the major version. For example,
                        // "V12.0.3" gives "12" and returns true. "V9.6" gives "9.", whose
                        // NumberFormatException is caught, so the method returns false.
                        String header = verName.substring(0,2);
                        int value = Integer.parseInt(header);
                        return value >= 12;
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }


    public static String getSystemProperty(String propName) {
        BufferedReader openedReader = null;
        Process process = null;
        BufferedReader reader;
        String value;
        try {
            // Only the first line of getprop's output is read, and readLine returns null if there
            // is no output.
            process = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            openedReader = reader;
            value = reader.readLine();
            reader.close();
        } catch (IOException readException) {
            Log.e("Rom", "Unable to read prop " + propName, readException);
            return null;
        } finally {
            // The reader may be closed a second time here, and the child process is destroyed on
            // every path. Only IOException is caught; other exceptions propagate.
            if (openedReader != null) {
                try {
                    openedReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return value;
    }
}
