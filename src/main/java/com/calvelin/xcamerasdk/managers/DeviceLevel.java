/*
 * Maps the running device to one of six integer levels. It matches Build.MODEL against three fixed
 * model lists and then compares Build.VERSION.SDK_INT with an Android release. getDeviceLevel
 * tests the lists in order using exact string equality. The first list splits on Android O into
 * levels 1 and 2, and the second splits on Android Q into levels 3 and 4. The third also splits on
 * Q, into levels 5 and 6, and a model in no list gets 3 or 4 by the same Q split. Nothing is
 * cached, so each call redoes every comparison and logs its result, unless the model string is
 * empty.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.Build;

import com.calvelin.android.framework.log.Logger;

/**
 * Holds only static members. The level constants are public, static and not final, so any code can
 * reassign them. getDeviceLevel reads whatever values they hold at call time, both for its
 * starting value and in each branch. A level returned before such a reassignment will therefore no
 * longer equal the field it was taken from.
 */
public class DeviceLevel {
    /**
     * 设备等级：系统早于Android O
     * **/
    public static int LEVEL_PRE_O = 1;
    /**
     * 设备等级：系统为Android O及以上
     * **/
    public static int LEVEL_O_PLUS = 2;
    /**
     * 设备等级：系统早于Android Q
     * **/
    public static int LEVEL_PRE_Q_BASIC = 3;
    /**
     * 设备等级：系统为Android Q及以上
     * **/
    public static int LEVEL_Q_PLUS = 4;


    /**
     * 设备等级：系统早于Android Q，且机型在单独列出的名单中
     * **/
    public static int LEVEL_PRE_Q_ALT = 5;
    /**
     * 设备等级：系统为Android Q及以上，且机型在单独列出的名单中
     * **/
    public static int LEVEL_Q_ALT = 6;

    /**
     * 获取设备等级
     */
    public static int getDeviceLevel() {
        // Starts from LEVEL_PRE_Q_BASIC. This starting value is returned unchanged only by the
        // empty-model exit just below, because every branch of the model chain that follows
        // assigns level again.
        int level = LEVEL_PRE_Q_BASIC;
        // An empty model string returns level 3 at once and skips both the SDK check and the log
        // line. So a device on Android Q or later with an empty model still gets
        // LEVEL_PRE_Q_BASIC, while an unlisted non-empty model on the same release would get
        // LEVEL_Q_PLUS.
        if (Build.MODEL.isEmpty()){
            return level;
        }
        // First model list, matched with String.equals, which is case-sensitive and does no
        // trimming or prefix matching. A model string that differs from an entry only in letter
        // case, a trailing space or an extra suffix does not match it. The chain of || stops at
        // the first hit. Because the three lists are tested in this order, a model written in more
        // than one list takes the level of the earliest one. For example, a model equal to an
        // entry of the third list is compared against every entry of the first and second lists,
        // fails each, matches in the third, and never reaches the fallback.
        if (Build.MODEL.equals("JMM-AL00") ||
                Build.MODEL.equals("SLA-AL00") ||
                Build.MODEL.equals("C8818") ||
                Build.MODEL.equals("C199s") ||
                Build.MODEL.equals("FDR-A01w") ||
                Build.MODEL.equals("TIT-CL10") ||
                Build.MODEL.equals("RIO-CL00") ||
                Build.MODEL.equals("G7-TL00") ||
                Build.MODEL.equals("CUN-AL00") ||
                Build.MODEL.equals("TAG-TL00") ||
                Build.MODEL.equals("M2-A01W") ||

                Build.MODEL.equals("NCE-AL10") ||
                Build.MODEL.equals("NTS-AL00") ||
                Build.MODEL.equals("GRA-TL00") ||
                Build.MODEL.equals("NEM-AL10") ||
                Build.MODEL.equals("VNS-TL00") ||
                Build.MODEL.equals("ATH-UL00") ||
                Build.MODEL.equals("PE-TL20") ||
                Build.MODEL.equals("GEM-703LT") ||
                Build.MODEL.equals("SCL-TL00H") ||
                Build.MODEL.equals("MT7-TL00") ||
                Build.MODEL.equals("vivo Y53") ||
                Build.MODEL.equals("vivo Y66L") ||
                Build.MODEL.equals("vivo Y55") ||
                Build.MODEL.equals("vivo Y67A") ||
                Build.MODEL.equals("vivo X7") ||
                Build.MODEL.equals("vivo X6D") ||
                Build.MODEL.equals("vivo X5M") ||
                Build.MODEL.equals("vivo X5Pro D") ||
                Build.MODEL.equals("OPPO A83") ||
                Build.MODEL.equals("OPPO A83t") ||
                Build.MODEL.equals("OPPO A73") ||
                Build.MODEL.equals("OPPO A31") ||
                Build.MODEL.equals("OPPO R9M") ||
                Build.MODEL.equals("OPPO 1107") ||
                Build.MODEL.equals("OPPO R7t") ||
                Build.MODEL.equals("Mi Note 2") ||
                Build.MODEL.equals("MI 4S") ||
                Build.MODEL.equals("MI 5s Plus") ||
                Build.MODEL.equals("MIX 2") ||
                Build.MODEL.equals("MI 5") ||
                Build.MODEL.equals("Mi-4c") ||
                Build.MODEL.equals("MI 3W") ||
                Build.MODEL.equals("MI NOTE LTE") ||
                Build.MODEL.equals("HM 2A") ||
                Build.MODEL.equals("MI 4 LTE") ||
                Build.MODEL.equals("MI 3") ||
                Build.MODEL.equals("Redmi 4X") ||
                Build.MODEL.equals("Redmi 5 Plus") ||
                Build.MODEL.equals("Redmi 5A") ||
                Build.MODEL.equals("Redmi Note 5A") ||
                Build.MODEL.equals("Redmi 3X") ||
                Build.MODEL.equals("Redmi Pro") ||
                Build.MODEL.equals("Redmi Note 3") ||
                Build.MODEL.equals("SM-T710") ||
                Build.MODEL.equals("SM-J3308") ||
                Build.MODEL.equals("SM-J7109") ||
                Build.MODEL.equals("SM-J3110") ||
                Build.MODEL.equals("SM-T580") ||
                Build.MODEL.equals("SM-A9100") ||
                Build.MODEL.equals("SM-G9008V") ||
                Build.MODEL.equals("SM-C5000") ||
                Build.MODEL.equals("SM-A9000") ||
                Build.MODEL.equals("SM-G7508Q") ||
                Build.MODEL.equals("LDN-AL00") ||
                Build.MODEL.equals("JSN_AL00a") ||
                Build.MODEL.equals("BLA-AL00") ||
                Build.MODEL.equals("YAL-AL10") ||
                Build.MODEL.equals("JSN-AL00a") ||
                Build.MODEL.equals("VKY-AL00") ||
                Build.MODEL.equals("VTR-AL00") ||
                Build.MODEL.equals("MHA-AL00") ||
                Build.MODEL.equals("DUA-TL00") ||
                Build.MODEL.equals("vivo Y71A") ||
                Build.MODEL.equals("V1732A") ||
                Build.MODEL.equals("vivo Y85A") ||
                Build.MODEL.equals("vivo Y85") ||
                Build.MODEL.equals("PBDM00") ||
                Build.MODEL.equals("PCLM50") ||
                Build.MODEL.equals("PDBM00") ||
                Build.MODEL.equals("PDHM00") ||
                Build.MODEL.equals("PDPM00") ||
                Build.MODEL.equals("PCHM10") ||
                Build.MODEL.equals("PBBM30") ||
                Build.MODEL.equals("PDEM10") ||
                Build.MODEL.equals("PBAT00") ||
                Build.MODEL.equals("Mi 10") ||
                Build.MODEL.equals("MIX") ||
                Build.MODEL.equals("Mi Note 3") ||
                Build.MODEL.equals("Redmi 8") ||
                Build.MODEL.equals("MI 6") ||
                Build.MODEL.equals("Redmi 5") ||
                Build.MODEL.equals("vivo Y51") ||
                Build.MODEL.equals("OPPO A59s") ||
                Build.MODEL.equals("KIW-TL00") ||
                Build.MODEL.equals("KIW-CL00") ||
                Build.MODEL.equals("KIW-AL10") ||
                Build.MODEL.equals("HUAWEI RIO-AL00") ||
                Build.MODEL.equals("SUGAR F11") ||
                Build.MODEL.equals("m1 metal") ||
                Build.MODEL.equals("OPPO A33m") ||
                Build.MODEL.equals("PLE-703L") ||
                Build.MODEL.equals("HUAWEI GRA-CL00") ||
                Build.MODEL.equals("HUAWEI MLA-UL00") ||
                Build.MODEL.equals("vivo Y31A") ||
                Build.MODEL.equals("M652") ||
                Build.MODEL.equals("R7Plus") ||
                Build.MODEL.equals("HUAWEI MLA-AL00") ||
                Build.MODEL.equals("V1732T") ||
                Build.MODEL.equals("HWDUB-Q") ||
                Build.MODEL.equals("OPPO A57") ||
                Build.MODEL.equals("OPPO A57t")) {
            // Models in the first list split at Android O, API level 26. SDK_INT 25 gives 25 < 26
            // and so LEVEL_PRE_O (1). SDK_INT 26 or any higher value gives LEVEL_O_PLUS (2). This
            // branch is the only source of 1 and 2, and it never yields 3 to 6, so a listed model
            // on a current release still reports 2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                level = LEVEL_PRE_O;
            } else {
                level = LEVEL_O_PLUS;
            }
        }else if (Build.MODEL.equals("LLD-AL00") ||
                Build.MODEL.equals("FLA-AL10") ||
                Build.MODEL.equals("HWI-AL00") ||
                Build.MODEL.equals("LLD-AL20") ||
                Build.MODEL.equals("INE-AL00") ||
                Build.MODEL.equals("PAR-AL00") ||
                Build.MODEL.equals("LON-AL00") ||
                Build.MODEL.equals("ASK-AL00x") ||
                Build.MODEL.equals("ART-AL00x") ||
                Build.MODEL.equals("AQM-AL10") ||
                Build.MODEL.equals("COR-L29") ||
                Build.MODEL.equals("V1934A") ||
                Build.MODEL.equals("vivo Y83A") ||
                Build.MODEL.equals("V1901A") ||
                Build.MODEL.equals("V1818CA") ||
                Build.MODEL.equals("V1813T") ||
                Build.MODEL.equals("V1945A") ||
                Build.MODEL.equals("V1932A") ||
                Build.MODEL.equals("V1818T") ||
                Build.MODEL.equals("V1831A") ||
                Build.MODEL.equals("vivo X9") ||
                Build.MODEL.equals("vivo X21 A") ||
                Build.MODEL.equals("V1938T") ||
                Build.MODEL.equals("vivo NEX A") ||
                Build.MODEL.equals("V1809T") ||
                Build.MODEL.equals("vivo Z1") ||
                Build.MODEL.equals("vivo X9s") ||
                Build.MODEL.equals("vivo X9Plus") ||
                Build.MODEL.equals("vivo X9L") ||
                Build.MODEL.equals("vivo X20 Plus A") ||
                Build.MODEL.equals("vivo X20A") ||
                Build.MODEL.equals("vivo Y75A") ||
                Build.MODEL.equals("OPPO R15") ||
                Build.MODEL.equals("PBBM00") ||
                Build.MODEL.equals("OPPO R11") ||
                Build.MODEL.equals("PADM00") ||
                Build.MODEL.equals("PBEM00") ||
                Build.MODEL.equals("PBFM00") ||
                Build.MODEL.equals("OPPO R11s") ||
                Build.MODEL.equals("OPPO R11 Plus") ||
                Build.MODEL.equals("PCDT10") ||
                Build.MODEL.equals("OPPO A79") ||
                Build.MODEL.equals("OPPO A77") ||
                Build.MODEL.equals("OPPO R9s") ||
                Build.MODEL.equals("OPPO R9s Plus") ||
                Build.MODEL.equals("Redmi Note 5") ||
                Build.MODEL.equals("Redmi Note 4X") ||
                Build.MODEL.equals("MI MAX 3") ||
                Build.MODEL.equals("MI 9 SE") ||
                Build.MODEL.equals("MI PLAY") ||
                Build.MODEL.equals("MI 5X") ||
                Build.MODEL.equals("MI MAX 2") ||
                Build.MODEL.equals("SM-G9600") ||
                Build.MODEL.equals("SM-F9000") ||
                Build.MODEL.equals("SM-G8870") ||
                Build.MODEL.equals("SM-G9200") ||
                Build.MODEL.equals("SM-G6200") ||
                Build.MODEL.equals("SM-C9000") ||
                Build.MODEL.equals("SM-C7000") ||
                Build.MODEL.equals("A2003") ||
                Build.MODEL.equals("KOZ-AL00") ||
                Build.MODEL.equals("HJC-AN90") ||
                Build.MODEL.equals("KOZ-AL40") ||
                Build.MODEL.equals("YAL-AL50") ||
                Build.MODEL.equals("ALA-AN70") ||
                Build.MODEL.equals("GLK-AL00") ||
                Build.MODEL.equals("SPN-AL00") ||
                Build.MODEL.equals("HRY-AL00Ta") ||
                Build.MODEL.equals("SEA-AL10") ||
                Build.MODEL.equals("PPA-AL20") ||
                Build.MODEL.equals("WLZ-AN00") ||
                Build.MODEL.equals("ANG-AN00") ||
                Build.MODEL.equals("AQM-AL00") ||
                Build.MODEL.equals("CND-AN00") ||
                Build.MODEL.equals("STK-AL00") ||
                Build.MODEL.equals("HLK-AL00") ||
                Build.MODEL.equals("TEL-AN00a") ||
                Build.MODEL.equals("SNE-AL00") ||
                Build.MODEL.equals("AKA-AL10") ||
                Build.MODEL.equals("TNN-AN00") ||
                Build.MODEL.equals("EBG-AN00") ||
                Build.MODEL.equals("DVC-AN00") ||
                Build.MODEL.equals("TNNH-AN00") ||
                Build.MODEL.equals("DVC-TN20") ||
                Build.MODEL.equals("LRA-AL00") ||
                Build.MODEL.equals("JEF-AN20") ||
                Build.MODEL.equals("MXW-AN00") ||
                Build.MODEL.equals("KKG-AN00") ||
                Build.MODEL.equals("BMH-AN10") ||
                Build.MODEL.equals("V2121A") ||
                Build.MODEL.equals("V1986A") ||
                Build.MODEL.equals("V2012A") ||
                Build.MODEL.equals("V2111A") ||
                Build.MODEL.equals("V2057A") ||
                Build.MODEL.equals("V2048A") ||
                Build.MODEL.equals("V2073A") ||
                Build.MODEL.equals("V2055A") ||
                Build.MODEL.equals("V2072A") ||
                Build.MODEL.equals("V1955A") ||
                Build.MODEL.equals("vivo NES S") ||
                Build.MODEL.equals("V2054A") ||
                Build.MODEL.equals("V1981A") ||
                Build.MODEL.equals("V2031A") ||
                Build.MODEL.equals("V1962A") ||
                Build.MODEL.equals("V2020CA") ||
                Build.MODEL.equals("V1911A") ||
                Build.MODEL.equals("V1965A") ||
                Build.MODEL.equals("V2001A") ||
                Build.MODEL.equals("V2002A") ||
                Build.MODEL.equals("V2020A") ||
                Build.MODEL.equals("V2005A") ||
                Build.MODEL.equals("V2023A") ||
                Build.MODEL.equals("V2011A") ||
                Build.MODEL.equals("V1938CT") ||
                Build.MODEL.equals("V1836A") ||
                Build.MODEL.equals("V1921A") ||
                Build.MODEL.equals("PDAM10") ||
                Build.MODEL.equals("PFGM00") ||
                Build.MODEL.equals("PEXM00") ||
                Build.MODEL.equals("PDNT00") ||
                Build.MODEL.equals("PBCM30") ||
                Build.MODEL.equals("PEGM10") ||
                Build.MODEL.equals("PCAM00") ||
                Build.MODEL.equals("PELM00") ||
                Build.MODEL.equals("PCHM30") ||
                Build.MODEL.equals("PECT30") ||
                Build.MODEL.equals("PEMY00") ||
                Build.MODEL.equals("PEHT00") ||
                Build.MODEL.equals("PAFM00") ||
                Build.MODEL.equals("PDSM00") ||
                Build.MODEL.equals("PERM00") ||
                Build.MODEL.equals("PCNM00") ||
                Build.MODEL.equals("PDVM00") ||
                Build.MODEL.equals("PEAT00") ||
                Build.MODEL.equals("PBCM10") ||
                Build.MODEL.equals("PCAT10") ||
                Build.MODEL.equals("PDYT20") ||
                Build.MODEL.equals("PCGM00") ||
                Build.MODEL.equals("PDKM00") ||
                Build.MODEL.equals("MIX 2S") ||
                Build.MODEL.equals("Redmi Note 7") ||
                Build.MODEL.equals("MI 8") ||
                Build.MODEL.equals("MI CC 9") ||
                Build.MODEL.equals("M2002J9E") ||
                Build.MODEL.equals("MI 8 SE") ||
                Build.MODEL.equals("MI CC9 Pro") ||
                Build.MODEL.equals("MIX 3")  ||
                Build.MODEL.equals("MI 8 Lite")  ||
                Build.MODEL.equals("SM-A9200") ||
                Build.MODEL.equals("SM-G9650") ||
                Build.MODEL.equals("SM-N9600") ||
                Build.MODEL.equals("RME3350") ||
                Build.MODEL.equals("RMX2121") ||
                Build.MODEL.equals("RMX3092") ||
                Build.MODEL.equals("RMX2201") ||
                Build.MODEL.equals("RMX2173") ||
                Build.MODEL.equals("LE2100") ||
                Build.MODEL.equals("IN2010") ||
                Build.MODEL.equals("GM1910") ||
                Build.MODEL.equals("vivo X9s Plus L") || // vivo
                Build.MODEL.equals("vivo X9Plus L") || // vivo
                Build.MODEL.equals("vivo X9s Plus")){  // vivo
            // Models in the second list split at Android Q, API level 29. SDK_INT 28 gives
            // LEVEL_PRE_Q_BASIC (3), and SDK_INT 29 or more gives LEVEL_Q_PLUS (4). These are the
            // same two values the final else assigns to unlisted models, so for this list the
            // result depends only on the release.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                level = LEVEL_PRE_Q_BASIC;
            }else{
                level = LEVEL_Q_PLUS;
            }
        }else if (Build.MODEL.equals("STF-AL10") ||
                Build.MODEL.equals("COL-AL10") ||
                Build.MODEL.equals("ALP-AL00") ||
                Build.MODEL.equals("V1824A") ||
                Build.MODEL.equals("Mi9 Pro 5G") ||
                Build.MODEL.equals("SM-G9730") ||
                Build.MODEL.equals("ONEPLUS A5010") ||
                Build.MODEL.equals("ONEPLUS A6010") ||
                Build.MODEL.equals("NOP-AN00") ||
                Build.MODEL.equals("YOK-AN10") ||
                Build.MODEL.equals("VCE-AL00") ||
                Build.MODEL.equals("WKG-TN00") ||
                Build.MODEL.equals("TAH-AN00m") ||
                Build.MODEL.equals("OXP-AN00") ||
                Build.MODEL.equals("EBG-AN10") ||
                Build.MODEL.equals("EVR-AL00") ||
                Build.MODEL.equals("YAL-AL00") ||
                Build.MODEL.equals("CLT-AL01") ||
                Build.MODEL.equals("TNY-AL00") ||
                Build.MODEL.equals("EML-AL00") ||
                Build.MODEL.equals("HMA-AL00") ||
                Build.MODEL.equals("OXF-AN10") ||
                Build.MODEL.equals("WLZ-AL10") ||
                Build.MODEL.equals("LYA-AL00") ||
                Build.MODEL.equals("OXF-AN00") ||
                Build.MODEL.equals("ELZ-AN00") ||
                Build.MODEL.equals("NTH-AN00") ||
                Build.MODEL.equals("RNA-AN00") ||
                Build.MODEL.equals("V2134A") ||
                Build.MODEL.equals("V2133A") ||
                Build.MODEL.equals("V2141A") ||
                Build.MODEL.equals("V2136A") ||
                Build.MODEL.equals("V2024A") ||
                Build.MODEL.equals("V2056A") ||
                Build.MODEL.equals("V2049A") ||
                Build.MODEL.equals("V2047A") ||
                Build.MODEL.equals("V2046A") ||
                Build.MODEL.equals("V2025A") ||
                Build.MODEL.equals("V1924A") ||
                Build.MODEL.equals("NEX 3S") ||
                Build.MODEL.equals("V1963A") ||
                Build.MODEL.equals("PEPM00") ||
                Build.MODEL.equals("PENM00") ||
                Build.MODEL.equals("PEQM00") ||
                Build.MODEL.equals("PEEM00") ||
                Build.MODEL.equals("PEDM00") ||
                Build.MODEL.equals("PDRM00") ||
                Build.MODEL.equals("PEGT00") ||
                Build.MODEL.equals("PCCM00") ||
                Build.MODEL.equals("PDEM30") ||
                Build.MODEL.equals("PCLM10") ||
                Build.MODEL.equals("2106118C") ||
                Build.MODEL.equals("M2102K1C") ||
                Build.MODEL.equals("M2101K9C") ||
                Build.MODEL.equals("M2011J18C") ||
                Build.MODEL.equals("M2102K1AC") ||
                Build.MODEL.equals("M2102J2SC") ||
                Build.MODEL.equals("M2011K2C") ||
                Build.MODEL.equals("Redmi K20") ||
                Build.MODEL.equals("MI 9") ||
                Build.MODEL.equals("Redmi K20 Pro") ||
                Build.MODEL.equals("LE2110") ||
                Build.MODEL.equals("KB2000") ||
                Build.MODEL.equals("GM1900") ||
                Build.MODEL.equals("ANA-AN00")||
                Build.MODEL.equals("LIO-AN00")||
                Build.MODEL.equals("ELS-AN10")||
                Build.MODEL.equals("ELS-AN00")||
                Build.MODEL.equals("BRQ-AN00")||
                Build.MODEL.equals("NOH-AN00")||
                Build.MODEL.equals("JAD-AL50") ||
                Build.MODEL.equals("TET-AN00") ||
                Build.MODEL.equals("OCE-AN10") ||
                Build.MODEL.equals("VOG-TL00") ||
                Build.MODEL.equals("OCE-AN50") ||
                Build.MODEL.equals("LIO-AN00m") ||
                Build.MODEL.equals("TAS-AL00") ||
                Build.MODEL.equals("TAS-AN00") ||
                Build.MODEL.equals("NOH-AN01") ){
            // Models in the third list also split at Android Q but receive their own values.
            // SDK_INT 28 gives LEVEL_PRE_Q_ALT (5), and SDK_INT 29 or higher gives LEVEL_Q_ALT
            // (6). This branch is the only place that produces 5 or 6.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                level = LEVEL_PRE_Q_ALT;
            }else{
                level = LEVEL_Q_ALT;
            }
        }   else {
                // Any non-empty model found in none of the three lists lands here and gets the Q
                // split: SDK_INT 27 gives 3, and SDK_INT 30 gives 4. Level 3 can therefore come
                // from three paths: the empty model, the second list before Q, or no list before
                // Q. A caller cannot tell from a 3 alone whether the model was listed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    level = LEVEL_PRE_Q_BASIC;
                }else{
                    level = LEVEL_Q_PLUS;
                }
        }
        // Logs at info level under the tag DeviceManager with the numeric level appended, for
        // example "DeviceLevel is 6". Every call with a non-empty model reaches this line, so each
        // such call writes one entry.
        Logger.INSTANCE.logInfo("DeviceManager","DeviceLevel is "+level);
        // Every path assigns one of the six constants, so the result is always the current value
        // of one of them. With the fields left unchanged it lies in the range 1 to 6.
        return level;
    }
}
