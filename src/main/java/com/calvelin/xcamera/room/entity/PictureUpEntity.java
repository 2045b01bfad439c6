/*
 * Records one media item queued for upload. It holds the file name and path, capture time,
 * location, screen type and media details. Success and HD settings are kept as int flags. Identity
 * is keyed on sourceFilePath: hashCode uses only that path, and equals uses that path plus
 * isHDEnable. Both therefore need sourceFilePath to be set before the object goes into a HashSet
 * or HashMap or is compared.
 */
package com.calvelin.xcamera.room.entity;

public class PictureUpEntity {

    public int pictureId = 0;

    public String fileName;

    public String filePath;

    public String time;

    public String location;

    public String latitude;

    public String longitude;

    public String screenType;

    /**
     * Holds 0 or 1 when written through setUploadSucceed. setUploadSucceedFlag can store any int.
     */
    public int uploadSucceed = 0;

    /**
     * Starts at 4. Only setLocationType changes it, and no code here checks its range.
     */
    public int locationType = 4;

    /**
     * Compared in equals, so the same source path with different HD settings counts as two
     * distinct items.
     */
    public int isHDEnable = 0;

    public String userComment;

    //原始文件路径
    public String sourceFilePath;

    public int mediaType;

    public String videoInfo;

    public String photoNumber;

    public int orientation;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * True only for a stored 1, so any other value set through setUploadSucceedFlag reads as not
     * uploaded.
     */
    public boolean isUploadSucceed() {
        return uploadSucceed == 1;
    }

    public void setUploadSucceed(boolean uploadSucceed) {
        this.uploadSucceed = uploadSucceed ? 1 : 0;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    /**
     * Returns the raw stored int. It can differ from 0 or 1 if setUploadSucceedFlag stored another
     * value.
     */
    public int getUploadSucceedFlag() {
        return uploadSucceed;
    }

    public void setUploadSucceedFlag(int uploadSucceed) {
        this.uploadSucceed = uploadSucceed;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * Stores the int exactly as given, and equals compares it directly.
     */
    public void setHDEnable(int hd) {
        this.isHDEnable = hd;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    @Override
    public int hashCode() {
        // Starts from 17 and adds the path hash. For example, a path hash of 5 gives 31*17+5 =
        // 532, and large hashes wrap around in int arithmetic.
        int result = 17;
        // Throws NullPointerException if sourceFilePath is null. isHDEnable is left out, which is
        // consistent with equals: equal objects share a path and so a hash.
        result = 31 * result + sourceFilePath.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses instanceof, so a subclass instance can compare equal to a PictureUpEntity.
        if (!(obj instanceof PictureUpEntity))
            return false;
        PictureUpEntity other = (PictureUpEntity) obj;
        // Throws NullPointerException when this object's sourceFilePath is null. The other
        // object's null path just gives false.
        if (!sourceFilePath.equals(other.sourceFilePath))
            return false;
        if (this.isHDEnable != other.isHDEnable)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "PictureUpEntity{" +
                "id=" + pictureId +
                ", file_name='" + fileName + '\'' +
                ", file_path='" + filePath + '\'' +
                ", time='" + time + '\'' +
                ", location='" + location + '\'' +
                ", lat='" + latitude + '\'' +
                ", lng='" + longitude + '\'' +
                ", screen_type='" + screenType + '\'' +
                ", upload_succeed=" + uploadSucceed +
                ", location_type=" + locationType +
                ", isHDEnable=" + isHDEnable +
                ", userComment='" + userComment + '\'' +
                ", source_file_path='" + sourceFilePath + '\'' +
                ", mediaType=" + mediaType +
                ", videoInfo='" + videoInfo + '\'' +
                ", photoNumber='" + photoNumber + '\'' +
                ", orientation=" + orientation +
                '}';
    }

}
