/*
 * Java bindings to a native library that finds text regions in a Bitmap, turns time and location
 * into a string, turns a string back into CodeMetaData, and checks a time and position. It also
 * gives the geometry of where such a code sits on a photo. The static initializer loads
 * NNPackage.libName when the class is first used and only logs a failure, so a missing library
 * shows up later as UnsatisfiedLinkError from the first native call. run passes detect's flat
 * float array to postprocess, which splits it into records and has parse build one OCRData from
 * each. CodeRect precomputes normalized rectangles for five aspect ratios in a lazily created
 * singleton.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.calvelin.android.framework.log.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeDetect {
    public static native void init(String modelPath);

    // ret: per result [pointCount, wordCount, score, x/y * pointCount, wordIndex * wordCount]
    public static native float[] detect(Bitmap src, float[] eachResult);

    public static native void destroy();

    public static native String transform(long time,double longitude,double latitude);
    public static native String transform2(long time,long locationType);
    public static native CodeMetaData transform3(String enc);
    public static native boolean check(long time,double longitude,double latitude);


    static {
        try {
            System.loadLibrary(NNPackage.libName);
        } catch (Throwable e) {
            Logger.INSTANCE.logFatal("nnpackage", "loadLibrary failed : " + e.getMessage());
        }
    }

    public static class AntiCode {
        /**
         * Calls the native check only when both coordinates are more than 0.0001 away from zero
         * and locationType is 4. Any other input, such as longitude 0 or locationType 1, returns
         * true without any native work.
         */
        public static boolean check(long time,long locationType,double longitude,double latitude) {
            if (Math.abs(longitude) > 0.0001 && Math.abs(latitude) > 0.0001&&locationType==4){
                return CodeDetect.check(time,longitude,latitude);
            }else{
                return true;
            }
        }


        public static String genCodeWithXY(long time,double longitude,double latitude){
            return  CodeDetect.transform(time,longitude,latitude);
        }
        public static String genCodeWithLocationType(long time,long locationType){
            return  CodeDetect.transform2(time,locationType);

        }

        public static CodeMetaData deCode(String enc){
            return CodeDetect.transform3(enc);
        }
    }

    public static ArrayList<OCRCodeResult.OCRData> run(Bitmap src, float[] eachResult) {
        float[] all =  detect(src, eachResult);
        return postprocess(all);
    }

    /**
     * Walks the array one record at a time. It reads the pointCount and wordCount floats, rounding
     * each, lets parse read the rest, then skips 2*points + 1 + texts values (coordinates, score,
     * word indices). Example: [2, 1, 0.9, 10, 20, 30, 40, 7] gives points 2 and texts 1, so readed
     * moves from 2 to 2 + 4 + 1 + 1 = 8 and the loop ends with one record. An empty array yields
     * an empty list; a truncated one throws ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<OCRCodeResult.OCRData> postprocess(float[] all) {
        ArrayList<OCRCodeResult.OCRData> result = new ArrayList<>();
        int len = all.length;
        int readed = 0;
        while (readed < len) {
            int points = Math.round(all[readed++]);
            int texts = Math.round(all[readed++]);
            OCRCodeResult.OCRData data = parse(all, readed, points, texts);
            readed += points * 2 + 1 + texts;
            result.add(data);
        }
        return result;
    }

    /**
     * Incrementing orginStartIndex after reading the score only changes the local copy, so the
     * caller adds that extra 1 itself. Coordinates and word indices are rounded from float to int.
     */
    private static OCRCodeResult.OCRData parse(float[] all, int orginStartIndex, int points, int texts) {
        OCRCodeResult.OCRData data = new OCRCodeResult.OCRData();
        data.setScore(all[orginStartIndex++]);
        int localStartIndex = 0;
        for (int i = 0; i < points; i++) {
            localStartIndex = i * 2;
            int x = Math.round(all[localStartIndex + orginStartIndex]);
            int y = Math.round(all[localStartIndex + orginStartIndex + 1]);
            data.addPoints(x, y);
        }
        int wordStart = orginStartIndex + points * 2;
        for (int i = 0; i < texts; i++) {
            int id = Math.round(all[wordStart + i]);
            data.addWordIndex(id);

        }
        Logger.INSTANCE.logDebug("OCRCodeDetect", "word finished " + texts);
        return data;
    }

    /**
     * Normalized (0 to 1) rectangles for a code strip anchored at the bottom-right corner, laid
     * out against a reference short side of 360 units. CODE_WIDTH is 51 + 2*1 = 53, CODE_HEIGHT is
     * 6 + 1 = 7, and ALL_CODE_WIDTH adds the title width: 53 + 0 + 11 = 64.
     */
    public static class CodeRect {
        static float XHScreenWidth = 360;
        static float PADDING = 1;
        static float CODE_FONT = 6;
        static float CODE_WIDTH = 51 + 2 * PADDING;
        static float CODE_TITLE_WIDTH = 11;
        static float CODE_HEIGHT = CODE_FONT + PADDING;

        static float CODE_RIGHT_MARGIN = 1;
        static float CODE_BOTTOM_MARGIN = 2;
        static float CODE_LEFT_MARGIN = 0;
        static float ALL_CODE_WIDTH = CODE_WIDTH + CODE_LEFT_MARGIN + CODE_TITLE_WIDTH;

        /**
         * Filled once in the constructor and only read afterwards. Keys 0 to 4 stand for the
         * ratios 3:4, 9:16, 1:1, 4:3 and 16:9.
         */
        private Map<Integer, RectF> allRectMap = new ConcurrentHashMap<>();
        private Map<Integer, RectF> codeRectMap = new ConcurrentHashMap<>();

        public CodeRect() {
            allRectMap.put(0, rectByRatio(3f / 4, false));
            allRectMap.put(1, rectByRatio(9f / 16, false));
            allRectMap.put(2, rectByRatio(1, false));
            allRectMap.put(3, rectByRatio(4f / 3, false));
            allRectMap.put(4, rectByRatio(16f / 9, false));
            codeRectMap.put(0, rectByRatio(3f / 4, true));
            codeRectMap.put(1, rectByRatio(9f / 16, true));
            codeRectMap.put(2, rectByRatio(1, true));
            codeRectMap.put(3, rectByRatio(4f / 3, true));
            codeRectMap.put(4, rectByRatio(16f / 9, true));
        }

        private static final class sharedInstance {
            private static final CodeRect INSTANCE = new CodeRect();
        }

        public static CodeRect getInstance() {
            return sharedInstance.INSTANCE;
        }

        /**
         * Matches ratio to a key within 0.001, and any ratio that matches none falls back to key 0
         * (3:4). all == false returns the allRectMap entry (title plus code width); all == true
         * returns the codeRectMap entry (code width only).
         */
        public RectF codeRect(float ratio, boolean all) {
            int mapId = 0;
            double epsilon = 0.001;
            if (Math.abs(ratio - 3.0 / 4) < epsilon) {
                mapId = 0;
            } else if (Math.abs(ratio - 9.0 / 16) < epsilon) {
                mapId = 1;
            } else if (Math.abs(ratio - 1.0) < epsilon) {
                mapId = 2;
            } else if (Math.abs(ratio - 4.0 / 3) < epsilon) {
                mapId = 3;
            } else if (Math.abs(ratio - 16.0 / 9) < epsilon) {
                mapId = 4;
            }
            RectF rect = null;
            if (!all) {
                rect = allRectMap.get(mapId);
            }else {
                rect = codeRectMap.get(mapId);
            }
            return rect;
        }

        /**
         * When ratio <= 1, the width is the 360 side and SH = 360/ratio; when ratio > 1, SH = 360
         * and SW = 360*ratio. Example for 3:4 with the full strip: SW 360, SH 480, RW 64/360 ≈
         * 0.178, RH 7/480 ≈ 0.0146, RL (360-65)/360 ≈ 0.819, RT (480-7-2)/480 ≈ 0.981. With
         * codeOnly, the rectangle is also inset by 2% of its width on each side and 20% of its
         * height at top and bottom.
         */
        RectF rectByRatio(float ratio, boolean codeOnly) {
            float SW = XHScreenWidth;
            float SH = XHScreenWidth / ratio;
            if (ratio>1){
                SH = XHScreenWidth;
                SW = XHScreenWidth * ratio;
            }

            float width = (codeOnly ? CODE_WIDTH : ALL_CODE_WIDTH);
            float RW = width / SW;
            float RH = CODE_HEIGHT / SH;

            float RL = (SW - (CODE_RIGHT_MARGIN + width)) / SW;
            float RT = (SH - CODE_HEIGHT - CODE_BOTTOM_MARGIN) / SH;


            float offY = codeOnly ? 0.2f : 0;
            float offYBottom = codeOnly ? 0.2f : 0;
            float offX = codeOnly ? 0.02f: 0;
            float offXRight = codeOnly ? 0.02f: 0;

            return new RectF(RL + RW * offX, RT + offY * RH, RL + RW - RW * offXRight, RT + RH - RH * offYBottom);
        }

    }
}
