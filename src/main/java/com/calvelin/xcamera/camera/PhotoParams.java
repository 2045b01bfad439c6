/*
 * Holds the settings for one photo capture in a mutable builder, and that builder is itself the
 * CaptureConfig handed to the processing session. Callers chain the setters, call setResolution
 * before computeQuality, then pass the builder on. PhotoWriter reads its paths, callbacks,
 * location and quality from it while it writes the images. Several CaptureConfig methods are
 * answered from fields with different names, so the getter-to-field mapping below must be kept in
 * step when either side changes.
 */
package com.calvelin.xcamera.camera;

import android.graphics.Point;

import com.calvelin.xcamerasdk.beauty.FilterParams;
import com.calvelin.xcamerasdk.callback.CaptureConfig;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * PhotoParams has no members of its own; all state lives in the nested Builder.
 */
public class PhotoParams {

    /**
     * Implements CaptureConfig directly, so one instance both configures processing and carries
     * the result callbacks that PhotoWriter invokes.
     */
    public static class Builder implements CaptureConfig {

        private boolean isFront;
        private boolean isMirror;
        private boolean isNightEnhanceEnabled;

        private String waterPicPath;//水印文件路径
        /**
         * Returned by getSavePath; PhotoWriter writes the original image (type 1) to this path.
         */
        private String masterPicPath; //源图片路径
        /**
         * Returned by getFileName; PhotoWriter writes the thumbnail (type 3) to this path.
         */
        private String waterThumbPath;

        private ImageFrame data;
        private Point resolution;
        private List<WaterMark> waterMarks;//水印信息
        /**
         * Returned unchanged by getOrientation; no range is checked.
         */
        private int orient;

        /**
         * Longitude and latitude are stored as given with no range check, and PhotoWriter passes
         * both into the EXIF data it builds.
         */
        private double longitude;
        private double latitude;

        //edit camera header info use this flag
        private boolean isTodayCam = false;

        //拍照后回调
        private ShootCallback shootCallback;

        private WaterBitmapCallback waterBitmapCallback;

        private PictureCallback photoCallback;

        /**
         * The default of 90 holds until computeQuality runs; PhotoWriter reads this value through
         * getQuality as the JPEG quality.
         */
        private int quality = 90;

        private File userCacheFile = null;

        /**
         * May stay null; getFilterMap returns this same map object, or null.
         */
        private Map<String, FilterParams> extraPics = null;

        private Map<String, Float> extraFloats = null;
        /**
         * Reported by getZoomRatio and defaults to 1.0.
         */
        private float scale = 1.0f;

        public Builder setFront(boolean front) {
            isFront = front;
            return this;
        }


        public Builder setOriginal(boolean original) {
            isOriginal = original;
            return this;
        }

        public boolean isOriginal() {
            return isOriginal;
        }

        /**
         * Declared after its accessors and defaults to false until setOriginal is called.
         */
        private boolean isOriginal;

        public Builder setNightEnhance(boolean isNightEnhanceEnabled) {
            this.isNightEnhanceEnabled = isNightEnhanceEnabled;
            return this;
        }

        public Builder setMirror(boolean mirror) {
            isMirror = mirror;
            return this;
        }

        public Builder setUserCacheFile(File userFile) {
            this.userCacheFile = userFile;
            return this;
        }

        public File getUserCacheFile() {
            return userCacheFile;
        }

        public Builder setWaterPicPath(String waterPicPath) {
            this.waterPicPath = waterPicPath;
            return this;
        }

        public Builder setWaterThumbPath(String waterThumbPath) {
            this.waterThumbPath = waterThumbPath;
            return this;
        }

        public Builder setMasterPicPath(String masterPicPath) {
            this.masterPicPath = masterPicPath;
            return this;
        }

        public Builder setData(ImageFrame data) {
            this.data = data;
            return this;
        }

        /**
         * Builds a new Point on each call. computeQuality and the resize check in PhotoWriter both
         * read this Point, so both throw a NullPointerException if this method was never called.
         */
        public Builder setResolution(int width, int height) {
            resolution = new Point(width, height);
            return this;
        }

        public Builder setWaterMarks(List<WaterMark> waterMarks) {
            this.waterMarks = waterMarks;
            return this;
        }

        public Builder setOrient(int orient) {
            this.orient = orient;
            return this;
        }

        public Builder setLocation(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            return this;
        }

        public Builder setTodayCam(boolean isTodayCam) {
            this.isTodayCam = isTodayCam;
            return this;
        }

        public Builder setShootCallback(ShootCallback shootCallback) {
            this.shootCallback = shootCallback;
            return this;
        }

        /**
         * Unlike the other setters this returns void, so it cannot be chained.
         */
        public void setWaterBitmapCallback(WaterBitmapCallback waterBitmapCallback) {
            this.waterBitmapCallback = waterBitmapCallback;
        }

        public Builder setPhotoCallback(PictureCallback photoCallback) {
            this.photoCallback = photoCallback;
            return this;
        }

        public Builder setExtraPics(Map<String, FilterParams> extraPics) {
            this.extraPics = extraPics;
            return this;
        }

        public Builder setExtraFloats(Map<String, Float> extraFloats) {
            this.extraFloats = extraFloats;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * Picks the JPEG quality from the larger side. Outside today-cam mode it is always 98. In
         * today-cam mode a 1280x720 shot gets 90 (1600 or less), 3000x2000 gets 99, and 4000x3000
         * or larger gets 95. It overwrites any earlier value, so call it after setResolution and
         * setTodayCam.
         */
        public Builder computeQuality() {
            int compare = Math.max(resolution.x, resolution.y);
            quality = !isTodayCam ? 98 : (compare > 1600 ? (compare >= 4000 ? 95 : 99) : 90);
            return this;
        }

        @Override
        public boolean isRecording() {
            // CaptureConfig's isRecording is answered with the front-camera flag set by setFront.
            return isFront;
        }

        @Override
        public boolean isPaused() {
            // isPaused is answered with the mirror flag set by setMirror.
            return isMirror;
        }

        @Override
        public boolean isSaveToAlbum() {
            // isSaveToAlbum is answered with the night-enhance flag set by setNightEnhance.
            return isNightEnhanceEnabled;
        }

        @Override
        public String getSavePath() {
            return masterPicPath;
        }

        @Override
        public String getFileName() {
            // getFileName returns waterThumbPath, not a bare file name.
            return waterThumbPath;
        }

        @Override
        public ImageFrame getLocationInfo() {
            // getLocationInfo returns the ImageFrame given to setData.
            return data;
        }

        @Override
        public Point getPreviewSize() {
            return resolution;
        }

        @Override
        public List<WaterMark> getWaterMarks() {
            return waterMarks;
        }

        @Override
        public int getOrientation() {
            return orient;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public boolean isTodayCam() {
            return isTodayCam;
        }

        public ShootCallback getShootCallback() {
            return shootCallback;
        }

        /**
         * Returns the WaterBitmapCallback that PhotoWriter treats as a second error and completion
         * receiver, alongside the shoot callback.
         */
        public WaterBitmapCallback getResultListener() {
            return waterBitmapCallback;
        }

        public PictureCallback getPhotoCallback() {
            return photoCallback;
        }

        @Override
        public Map<String, FilterParams> getFilterMap() {
            return extraPics;
        }

        @Override
        public Map<String, Float> getFloatParams() {
            return extraFloats;
        }

        @Override
        public float getZoomRatio() {
            return scale;
        }

        public int getQuality() {
            return quality;
        }

        public String getWaterPicPath() {
            return waterPicPath;
        }

        @Override
        public String toString() {
            // Leaves out the callbacks, water marks, both maps, quality, scale and isOriginal.
            return "Builder{" +
                    "isFront=" + isFront +
                    ", isMirror=" + isMirror +
                    ", isNightEnhanceEnabled=" + isNightEnhanceEnabled +
                    ", waterPicPath='" + waterPicPath + '\'' +
                    ", masterPicPath='" + masterPicPath + '\'' +
                    ", waterThumbPath='" + waterThumbPath + '\'' +
                    ", data=" + data +
                    ", resolution=" + resolution +
                    ", orient=" + orient +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", isTodayCam=" + isTodayCam +
                    ", userCacheFile=" + userCacheFile +
                    '}';
        }

        /**
         * Returns this same builder rather than a copy, so any setter called later still changes
         * the object that was already handed out.
         */
        public Builder build() {
            return this;
        }
    }
}
