/*
 * Implements the SDK's CameraSettings by forwarding each call to PrefsStore. The SDK reads and
 * writes camera switches, sharpen and saturation values, model lists and cloud configs through it,
 * and they are kept in app preferences. The class holds no state. Values pass through unchanged
 * except the local debug API string, and two flags are read by resource key with their own
 * defaults.
 */
package com.calvelin.xcamera.camera.bridge;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.util.Check;

public class CameraPrefsBridge implements CameraSettings {
  @Override
  public void setCloudCameraApi(int api) {
    // There is no matching getter in this class; the cloud camera API value can only be written
    // through this bridge.
    PrefsStore.setCloudCameraApi(api);
  }

  @Override
  public String getCloudMediaConfig() {
    return PrefsStore.getCloudMediaConfig();
  }

  @Override
  public void setCloudMediaConfig(String config) {
    PrefsStore.setCloudMediaConfig(config);
  }

  @Override
  public String getCloudCvConfig() {
    // Read-only through this bridge, since no setter for the cloud CV config is defined here.
    return PrefsStore.getCloudCvConfig();
  }

  @Override
  public void setProcessCameraImageAlone(int api) {
    PrefsStore.setProcessCameraImageAlone(api);
  }

  @Override
  public String getLocalDebugCameraApi() {
    // This is the only getter whose value passes through Check.getSafeString; the others return
    // PrefsStore's value as it is.
    return Check.INSTANCE.getSafeString(PrefsStore.getLocalDebugCameraApi());
  }

  @Override
  public void setOppoApiSwitcher(int api) {
    PrefsStore.setOppoApiSwitcher(api);
  }

  @Override
  public void setCameraXAb(int api) {
    PrefsStore.setCameraXAb(api);
  }

  @Override
  public void setCamera2Switcher(int api) {
    PrefsStore.setCamera2Switcher(api);
  }

  @Override
  public void setCameraXHwYuvSwitcher(int api) {
    PrefsStore.setCameraXHwYuvSwitcher(api);
  }

  @Override
  public int getCameraXHwYuvSwitcher() {
    return PrefsStore.getCameraXHwYuvSwitcher();
  }

  @Override
  public void setDciP3(int api) {
    PrefsStore.setDciP3(api);
  }

  @Override
  public boolean isDciP3() {
    return PrefsStore.isDciP3();
  }

  @Override
  public void setPreviewSharpen(float sharpen) {
    // Preview sharpen and image sharpen are stored through separate PrefsStore accessors, so
    // changing one leaves the other as it was.
    PrefsStore.setPreviewSharpen(sharpen);
  }

  @Override
  public float getPreviewSharpen() {
    return PrefsStore.getPreviewSharpen();
  }

  @Override
  public void setImageSharpen(float sharpen) {
    PrefsStore.setImageSharpen(sharpen);
  }

  @Override
  public void setAudioPermissionConfig(String config) {
    PrefsStore.setAudioPermissionConfig(config);
  }

  @Override
  public void setCamera2ModelWhitelist(String config) {
    PrefsStore.setCamera2ModelWhitelist(config);
  }

  @Override
  public String getCamera2ModelWhitelist() {
    return PrefsStore.getCamera2ModelWhitelist();
  }

  @Override
  public void setUnMuteAudioModelList(String config) {
    PrefsStore.setUnMuteAudioModelList(config);
  }

  @Override
  public String getAudioPermissionConfig() {
    return PrefsStore.getAudioPermissionConfig();
  }

  @Override
  public String getUnMuteAudioModelList() {
    return PrefsStore.getUnMuteAudioModelList();
  }

  @Override
  public float getImageSharpen() {
    return PrefsStore.getImageSharpen();
  }

  @Override
  public void setSaturation(float saturation) {
    PrefsStore.setSaturation(saturation);
  }

  @Override
  public float getSaturation() {
    return PrefsStore.getSaturation();
  }

  @Override
  public int getOppoApiSwitcher() {
    return PrefsStore.getOppoApiSwitcher();
  }

  @Override
  public void setCameraImageYuvFormat(int id) {
    PrefsStore.setCameraImageYuvFormat(id);
  }

  @Override
  public int getCameraImageYuvFormat() {
    return PrefsStore.getCameraImageYuvFormat();
  }

  @Override
  public int getCameraId() {
    return PrefsStore.getCameraId();
  }

  @Override
  public int getCameraXAb() {
    return PrefsStore.getCameraXAb();
  }

  @Override
  public int getCamera2Switcher() {
    return PrefsStore.getCamera2Switcher();
  }

  @Override
  public int getHwCameraKitAb() {
    // getHwCameraKitAb and isHwCameraKitEnabled read different entries: the first through a
    // PrefsStore accessor, the second through its resource key.
    return PrefsStore.getHwCameraKitAb();
  }

  @Override
  public boolean isHwCameraKitEnabled() {
    // Defaults to false when the key has never been set.
    return PrefsStore.getBooleanByKeyOrDefault(R.string.key_camera_hw_camera_kit, false);
  }

  @Override
  public int getWriteVideoUserCommentFast() {
    // Read-only here, since no setter for this value is defined in this class.
    return PrefsStore.getWriteVideoUserCommentFast();
  }

  @Override
  public int getWindowRotation() {
    return PrefsStore.getWindowRotation();
  }

  @Override
  public int getCameraOrientation() {
    // Returns the window rotation, the same value that getWindowRotation returns.
    return PrefsStore.getWindowRotation();
  }

  @Override
  public int getProcessCameraImageAlone() {
    return PrefsStore.getProcessCameraImageAlone();
  }

  @Override
  public void setCameraId(int id) {
    PrefsStore.setCameraId(id);
  }

  @Override
  public boolean isPreviewImproved() {
    // Defaults to true when the debug key is unset, unlike the hardware camera kit flag, which
    // defaults to false.
    return PrefsStore.getBooleanByKeyOrDefault(R.string.debug_preview_improved, true);
  }
}
