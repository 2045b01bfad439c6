package com.calvelin.xcamera.data.model.bean.groupWatermark;

import java.util.List;

/**
 * The current version of each team watermark, as the server lists them.
 */
public class WatermarkVersion {
    public List<TeamWatermarksBean> teamWatermarks;

    public List<TeamWatermarksBean> getTeamWatermarks() {
        return teamWatermarks;
    }

    public static class TeamWatermarksBean {
        public String id;
        public String version;

        public String getId() {
            return id;
        }

        public String getVersion() {
            return version;
        }
    }
}
