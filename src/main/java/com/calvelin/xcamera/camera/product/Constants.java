/*
 * Camera picture-ratio constants: an enum pairing each aspect ratio with a layout dimension-ratio
 * string and shape flags, and a helper that steps through a table of width-to-height floats. Both
 * lookups compare floats with ==, so inputs must be computed exactly like 3f/4 or 9f/16.
 */
package com.calvelin.xcamera.camera.product;

public interface  Constants {

    public enum PictureRatio {
        MEMPTY("", false, false, false),
        RATIO_16_9("w,16:9", false, true, false),
        RATIO_4_3("w,4:3", true, false, false),
        RATIO_1_1("w,1:1", false, false, true);

        public String dimenRatio;
        public boolean is4T3;
        public boolean is16T9;
        public boolean is1T1;


        PictureRatio(String dimenRatio, boolean is4T3, boolean is16T9, boolean is1T1) {
            this.dimenRatio = dimenRatio;
            this.is4T3 = is4T3;
            this.is16T9 = is16T9;
            this.is1T1 = is1T1;
        }

        /**
         * Any value other than exactly 3f/4 or 1f, such as 9f/16, yields RATIO_16_9; MEMPTY is
         * never returned.
         */
        public static PictureRatio find(float ratio){
            if(ratio == 3f/4)return RATIO_4_3;
            if(ratio == 1f)return RATIO_1_1;
            return RATIO_16_9;
        }
    }

    class RatioLookup {

        public static float [] RATIOS = new float[]{3f/4, 9f/16, 1};

        /**
         * Wraps after the last entry, so with RATIOS a current of 1 gives 3f/4; a current not
         * found in the array also gives 3f/4.
         */
        public static float nextRatio(float [] ratios, float current){
            for (int i = 0; i < ratios.length; i++) {
                if(ratios[i] == current){
                    int next = i + 1;
                    if(next == ratios.length){
                        next = 0;
                    }
                    return ratios[next];
                }
            }
            return 3f/4;       //default
        }
    }


}
