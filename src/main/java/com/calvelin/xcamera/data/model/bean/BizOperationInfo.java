/*
 * Holds a business-operation payload: a share toggle that defaults to true and a Result carrying
 * share texts, a web URL, image URLs and recommendation settings, whose helpers turn integer flags
 * into booleans.
 */
package com.calvelin.xcamera.data.model.bean;

import java.util.ArrayList;
import java.util.List;

public class BizOperationInfo {

    public boolean showShare = true;

    public BizOperationInfo.Result result;

    public static class Result{
        private static final int CAN_OPEN = 1;
        public String share_title;
        public String share_desc;
        public String share_pic;
        public String web_url;

        public String watermark_recommend_image_url;
        public int watermark_recommend_is_open;
        public List<Integer> watermark_recommend_watermark_ids;


        /**
         * Defaults to 0, so canOpen and isShowBizEntrance, which both test for 1, are false until
         * set.
         */
        public int is_open = 0;
        public String image_url;


        public boolean canOpen(){
            return is_open == CAN_OPEN;
        }

        /**
         * Returns null, not an empty list, when the ids are null or empty; otherwise [12, 7]
         * becomes ["12", "7"].
         */
        public List<String> getRecommendWaterMarkList(){
            if(watermark_recommend_watermark_ids == null || watermark_recommend_watermark_ids.size() == 0)return null;

            List<String> result = new ArrayList<>(watermark_recommend_watermark_ids.size());
            for (Integer integer : watermark_recommend_watermark_ids) {
                result.add(String.valueOf(integer));
            }
            return result;
        }

        public boolean isShowBizEntrance(){
            return is_open == 1;
        }

        public boolean isSHowRecommendWaterMark(){
            return watermark_recommend_is_open == 1;
        }
    }


}
