/*
 * Holds one point of interest for a mixed list whose entries come from several sources, tagged by
 * an int that the isSource checks compare against the SOURCE constants. Each public constructor
 * runs the private one and then sets one extra field, either groupLocation or locationID, leaving
 * the other at its default. poiTempName is a separate slot that callers fill and read through its
 * getter and setter.
 */
package com.calvelin.xcamera.data.model.bean;

import com.calvelin.xcamera.data.model.bean.accurate.GroupLocation;

public class MixedPoiInfo {

    public static final int GROUP_LOC_TYPE = 5;

    /**
     * The source tags run from 1 to 4. setSource accepts any int, and a value outside this range
     * makes all four isSource checks return false.
     */
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_NET = 2;
    public static final int SOURCE_TEMP = 3;
    public static final int SOURCE_SEARCH = 4;

    private String poiName;  //地址名字
    private String address; //位置全称
    private String distance;
    public String poiTempName = null;//缓存最初的poiName
    private int source;//来源
    /**
     * Starts as an empty string and stays so for objects built with the GroupLocation constructor.
     */
    public String locationID = "";
    private String specialTip;//特色描述
    private String typecode;//地址分类编码
    /**
     * Null unless the GroupLocation constructor supplied it.
     */
    public GroupLocation groupLocation;

    /**
     * Private, so every object also goes through a public constructor that sets either a
     * GroupLocation or a location id.
     */
    private MixedPoiInfo(String poiName, String address, String distance, String specialTip, String typecode, int source) {
        this.poiName = poiName;
        this.source = source;
        this.address = address;
        this.specialTip = specialTip;
        this.distance = distance;
        this.typecode = typecode;
    }

    public MixedPoiInfo(String poiName, String address, String distance, String specialTip, String typecode, int source, GroupLocation groupLocation) {
        this(poiName, address, distance, specialTip, typecode, source);
        this.groupLocation = groupLocation;
    }

    /**
     * A call that passes a bare null as the last argument does not compile, because null fits both
     * this overload and the GroupLocation one; cast the null to String or GroupLocation.
     */
    public MixedPoiInfo(String poiName, String address, String distance, String specialTip, String typecode, int source, String locationID) {
        this(poiName, address, distance, specialTip, typecode, source);
        this.locationID = locationID;
    }

    public boolean isSourceNet() {
        return source == SOURCE_NET;
    }

    public boolean isSourceTemp() {
        return source == SOURCE_TEMP;
    }

    public boolean isSourceSearch() {
        return source == SOURCE_SEARCH;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getPoiTempName() {
        return poiTempName;
    }

    public void setPoiTempName(String poiTempName) {
        this.poiTempName = poiTempName;
    }

    public boolean isSourceLocal() {
        return source == SOURCE_LOCAL;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSpecialTip() {
        return specialTip;
    }

    public void setSpecialTip(String specialTip) {
        this.specialTip = specialTip;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    /**
     * Prints every field except locationID.
     */
    @Override
    public String toString() {
        return "MixedPoiInfo{" +
                "poiName='" + poiName + '\'' +
                ", address='" + address + '\'' +
                ", distance='" + distance + '\'' +
                ", specialTip='" + specialTip + '\'' +
                ", source=" + source +
                ", typecode='" + typecode + '\'' +
                ", groupLocation=" + groupLocation +
                ", poiTempName='" + poiTempName + '\'' +
                '}';
    }
}
