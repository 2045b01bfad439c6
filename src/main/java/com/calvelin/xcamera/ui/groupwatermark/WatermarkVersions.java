/*
 * Keeps the bundled version string of each known watermark id, plus the versions last received for
 * team watermarks, in static maps shared by the whole process. Callers compare these versions as
 * doubles. shouldUpdateOnce compares a supplied version with the bundled one, but only the first
 * time a database id is seen. isTeamVersionNewer compares the stored team version, so
 * setTeamVersions has to fill that map first. Missing versions, and supplied or team versions that
 * fail to parse, count as 0.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.util.ArrayMap;

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkVersion;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WatermarkVersions {
    private static Map<String,String>  idToVersion=new ArrayMap<>();

    /**
     * Database ids already checked by shouldUpdateOnce; this class never clears it, so a given id
     * can yield true at most once per process.
     */
    private static Set<String> seenIds=new HashSet<>();

    private static Map<String,String> teamVersions=new ArrayMap<>();

    static {
        idToVersion.put("10","12");
        idToVersion.put("20","13");
        idToVersion.put("21","10");
        idToVersion.put("27","5");
        idToVersion.put("43","5");
        idToVersion.put("45","5");
        idToVersion.put("46","7");
        idToVersion.put("50","4");
        idToVersion.put("35","4");
    }

    public static void applyVersion(String id, WatermarkContent watermarkContent){
        if(idToVersion.containsKey(id)){
            watermarkContent.setVersion(idToVersion.get(id));
        }
    }

    public static String getVersion(String id){
        return idToVersion.get(id);
    }

    /**
     * For example, id "10" (bundled 12) with tempId "13" returns true on the first call for that
     * dbId and false on every later call; tempId "abc" parses to 0 and returns false.
     */
    public static boolean shouldUpdateOnce(String id,String dbId,String tempId){
        boolean shouldUpdate=false;
        if(!seenIds.contains(dbId)){
            seenIds.add(dbId);
            double tempDouble=0.0;
            try {
                tempDouble = Double.valueOf(tempId);
            } catch (Exception e) {
            }
            double bundledVersion=0.0;
            if(idToVersion.containsKey(id)){
                try {
                    bundledVersion = Double.valueOf(idToVersion.get(id));
                } catch (Exception e) {
                }
            }
            shouldUpdate = bundledVersion< tempDouble;
        }
        return shouldUpdate;
    }

    /**
     * Ids missing from the team map return false. An id with a team version but no bundled entry
     * is compared against 0, so any positive team version counts as newer.
     */
    public static boolean isTeamVersionNewer(String id){
        boolean isUpgrade=false;
        if(teamVersions.containsKey(id)) {
            double bundledVersion;
            double teamVersion = 0;
            try {
                teamVersion = Double.valueOf(teamVersions.get(id));
            } catch (Exception e) {
            }
            bundledVersion = 0;
            if (idToVersion.containsKey(id)) {
                 bundledVersion = Double.valueOf(idToVersion.get(id));
            }
            isUpgrade = bundledVersion < teamVersion;
        }
        return isUpgrade;
    }

    /**
     * A null or empty list keeps the previous team versions. Otherwise the map is rebuilt from the
     * list's id and version pairs, with a later duplicate id overwriting an earlier one.
     */
    public static void setTeamVersions(List<WatermarkVersion.TeamWatermarksBean> teamWatermarks){
        if(teamWatermarks==null||teamWatermarks.size()<=0){
            return;
        }
        if(teamVersions!=null&& teamVersions.size()>0){
            teamVersions.clear();
        }
        for(WatermarkVersion.TeamWatermarksBean version:teamWatermarks){
            teamVersions.put(version.getId(),version.getVersion());
        }
    }

    public static boolean isTeamVersionsEmpty(){
        return teamVersions==null||teamVersions.size()==0;
    }


    /**
     * Float form of the bundled version; unknown or unparseable ids give 0.
     */
    public static float getVersionNumber(String id){
        if(idToVersion.containsKey(id)){
            try {
                return Float.valueOf(idToVersion.get(id));
            } catch (Exception e) {
            }
        }
        return 0;
    }
}
