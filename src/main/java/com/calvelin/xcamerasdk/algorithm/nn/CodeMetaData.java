/*
 * Plain holder for what CodeDetect.transform3 returns: version, timestamp format and seconds,
 * coordinates, location type and a validity flag. AntiCodeVersion lists the version numbers 6 and
 * 7. The constructor takes valid first, which is not the field order.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

public class CodeMetaData {
    public int version;
    public int timestampFormat;
    public long timeStampS;
    public double longitude;
    public double latitude;
    public int locationType;
    public int valid;

  public   interface AntiCodeVersion {
        int  AntiCodeVersionTimeAndXY   = 6;
        int  AntiCodeVersionTimeAndLocationType = 7;
    }
   public CodeMetaData(int valid_, int version_, int timestampFormat_, long timeStampS_,
                       double longitude_,  double latitude_,int locationType_){
        this.valid =valid_;
        this.version = version_;
        this.timestampFormat = timestampFormat_;
        this.timeStampS = timeStampS_;
        this.longitude = longitude_;
        this.latitude =latitude_;
        this.locationType=locationType_;
    }
   }
