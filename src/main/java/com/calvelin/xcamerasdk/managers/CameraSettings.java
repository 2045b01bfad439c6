/*
 * Persists camera SDK feature switches, low-performance device lists and CV template checksums as
 * key-value entries in one PreferenceStore. Each named setter and getter pair shares a fixed key
 * string, so changing the key on only one side makes the getter fall back to its default. Integer
 * switch getters mostly default to 1, while getIntPref and getCanReadSignatureFromNative default
 * to 0, and every string getter defaults to the empty string. Callers normally reach the class
 * through getInstance, which returns one lazily created shared instance.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.xcamerasdk.util.Check;

public class CameraSettings {

    /**
     * Created once per instance in the constructor; all reads and writes go through it.
     */
    private PreferenceStore store;

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first call, so the shared instance
     * is created lazily and exactly once without explicit locking.
     */
    public static CameraSettings getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Public, so code may still build extra instances; each one gets its own PreferenceStore
     * object rather than reusing the shared instance's.
     */
    public CameraSettings() {
        this.store = new PreferenceStore();
    }

    /**
     * Generic accessor for arbitrary keys; the key passes through Check.getSafeString before
     * lookup, and an unset entry reads as 0, unlike most named switch getters, which read 1.
     */
    public int getIntPref(String key) {
        return this.store.getInt(Check.INSTANCE.getSafeString(key), 0);
    }

    /**
     * Stores under the same sanitized key form that getIntPref reads, so the two stay symmetric.
     */
    public void setIntPref(String key, int settings) {
        this.store.putInt(Check.INSTANCE.getSafeString(key), settings);
    }

    public void setHwLocalYuvSwitcher(int value) {
        this.store.putInt("key_camerax_hw_local_yuv_switcher", value);
    }

    /**
     * A switch that was never written reads as 1.
     */
    public int getHwLocalYuvSwitcher() {
        return this.store.getInt("key_camerax_hw_local_yuv_switcher", 1);
    }

    public void setLocalYuvSwitcher(int value) {
        this.store.putInt("key_camerax_local_yuv_switcher", value);
    }

    public int getLocalYuvSwitcher() {
        return this.store.getInt("key_camerax_local_yuv_switcher", 1);
    }

    public void setCameraMiSwitcher(int value) {
        this.store.putInt("key_camerami_switcher", value);
    }

    public void setBeautyLowPerfModelList(String value) {
        // Only the stored value goes through getSafeString; keys in the named accessors are
        // constants.
        this.store.putString("key_enable_beauty_fun_low_performance_model_list", Check.INSTANCE.getSafeString(value));
    }

    /**
     * Returns the empty string until setBeautyLowPerfModelList has been called.
     */
    public String getBeautyLowPerfModelList() {
        return this.store.getString("key_enable_beauty_fun_low_performance_model_list", "");
    }

    public void setGraffitiDegradeModelList(String value) {
        this.store.putString("key_graffiti_degrade_model_list", Check.INSTANCE.getSafeString(value));
    }

    public String getGraffitiDegradeModelList() {
        return this.store.getString("key_graffiti_degrade_model_list", "");
    }

    public void setCameraMiYuvSwitcher(int value) {
        this.store.putInt("key_camera_mi_yuv_switcher", value);
    }

    public int getCameraMiYuvSwitcher() {
        return this.store.getInt("key_camera_mi_yuv_switcher", 1);
    }

    public void setCamera1TakePicFlashOffTimeoutSwitcher(int value) {
        this.store.putInt("key_camera1_take_pic_flash_off_timeout_switcher", value);
    }

    public int getCamera1TakePicFlashOffTimeoutSwitcher() {
        return this.store.getInt("key_camera1_take_pic_flash_off_timeout_switcher", 1);
    }

    public void setCameraHwTakePicTimeoutSwitcher(int value) {
        this.store.putInt("key_camerahw_take_pic_timeout_switcher", value);
    }

    public int getCameraHwTakePicTimeoutSwitcher() {
        return this.store.getInt("key_camerahw_take_pic_timeout_switcher", 1);
    }

    public void setCameraXYuvSwitcher(int value) {
        this.store.putInt("key_camera_x_yuv_switcher", value);
    }

    public int getCameraXYuvSwitcher() {
        return this.store.getInt("key_camera_x_yuv_switcher", 1);
    }

    public void setCanReadSignatureFromNative(int value) {
        this.store.putInt("key_is_can_read_signature_from_native", value);
    }

    public int getCanReadSignatureFromNative() {
        // Defaults to 0, the opposite of the neighbouring switches, so this one stays 0 until
        // explicitly set.
        return this.store.getInt("key_is_can_read_signature_from_native", 0);
    }

    public void setCheckCameraReadyStateBeforeTakePic(int value) {
        this.store.putInt("key_check_camera_ready_state_before_takepic", value);
    }

    public int getCheckCameraReadyStateBeforeTakePic() {
        return this.store.getInt("key_check_camera_ready_state_before_takepic", 1);
    }

    public void setCheckCameraNullBeforeTakePic(int value) {
        this.store.putInt("key_check_camera_null_before_takepic", value);
    }

    public int getCheckCameraNullBeforeTakePic() {
        return this.store.getInt("key_check_camera_null_before_takepic", 1);
    }

    public void setErrorTakePicSnapViewSwitcher(int value) {
        this.store.putInt("key_error_take_pic_snap_view_switcher", value);
    }

    public int getErrorTakePicSnapViewSwitcher() {
        return this.store.getInt("key_error_take_pic_snap_view_switcher", 1);
    }

    public void setLprTemplateResMd5(String value) {
        // Each local CV template resource checksum lives under its own key; setters sanitize the
        // value, and getters return the empty string when nothing is stored.
        this.store.putString("key_local_cv_template_res_lpr_md5", Check.INSTANCE.getSafeString(value));
    }

    public String getLprTemplateResMd5() {
        return this.store.getString("key_local_cv_template_res_lpr_md5", "");
    }

    public void setFaceDetectTemplateResMd5(String value) {
        this.store.putString("key_local_cv_template_res_face_detect_md5", Check.INSTANCE.getSafeString(value));
    }

    public String getFaceDetectTemplateResMd5() {
        return this.store.getString("key_local_cv_template_res_face_detect_md5", "");
    }

    public void setNightModeTemplateResMd5(String value) {
        this.store.putString("key_local_cv_template_res_night_mode_md5", Check.INSTANCE.getSafeString(value));
    }

    public String getNightModeTemplateResMd5() {
        return this.store.getString("key_local_cv_template_res_night_mode_md5", "");
    }

    public void setOcrTemplateResMd5(String value) {
        this.store.putString("key_local_cv_template_res_ocr_md5", Check.INSTANCE.getSafeString(value));
    }

    public String getOcrTemplateResMd5() {
        return this.store.getString("key_local_cv_template_res_ocr_md5", "");
    }

    /**
     * Its static field is initialized only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final CameraSettings instance = new CameraSettings();
    }
}
