/*
 * Receives the camera SDK's event callbacks and routes each one to an app sink. Error, message and
 * info codes go to EventReporter, and named events go to the analytics SDK and the float window
 * log. Photo-trace milestones go to TakePhotoTrace, and collected model data goes to
 * CVDataManager. The class keeps no state of its own, and a static helper checks free storage.
 */
package com.calvelin.xcamera.camera.bridge;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.xcamera.StartupTimer;
import com.calvelin.xcamera.camera.managers.CVDataManager;
import com.calvelin.xcamera.camera.managers.FloatWindowManager;
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.model.cv.AbsCVDataCollect;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraConstants;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import org.json.JSONObject;

public class CameraEventBridge implements CVEventListener {
  @Override
  public void onError(int errorType) {
    // The message text is looked up in CameraConstants' table for the same error type.
    EventReporter.reportTakePhotoMistake(errorType, CameraConstants.ErrorMessages.getErrorMessage(errorType));
  }

  @Override
  public void onTrackError(int errorType, String errorInfo) {
    EventReporter.reportTakePhotoMistake(errorType, Check.INSTANCE.getSafeString(errorInfo));
  }

  @Override
  public void onMessage(int messageType, String msg) {
    EventReporter.reportFileOptMistake(messageType, Check.INSTANCE.getSafeString(msg));
  }

  @Override
  public void onInfo(int infoType, String info) {
    EventReporter.reportTakePhotoSdkMistake(infoType, Check.INSTANCE.getSafeString(info));
  }

  @Override
  public void upload(JSONObject object) {
    EventReporter.reportCvRemoteDownload(object);
  }

  @Override
  public void report(JSONObject object) {
    EventReporter.reportEmptyEvent(object);
  }

  @Override
  public void start() {
    EventReporter.reportTakePhotoSdkSuccess();
  }

  @Override
  public void recordEventWithData(String event, JSONObject data) {
    // data must not be null, because its toString is also sent to the float window log.
    SensorsDataAPI.sharedInstance().track(event, data);
    FloatWindowManager.getInstance().logEvent(event, data.toString());
  }

  @Override
  public void recordEvent(String event, String key) {
    // Only appends the name and key to the shared trace's midway record; nothing is sent here.
    TakePhotoTrace.INSTANCE.recordMidwayName(event);
    TakePhotoTrace.INSTANCE.recordMidwayDetail(key);
  }

  @Override
  public void onDataCollected(int type, AbsCVDataCollect dataCollect) {
    // The result goes to the shared manager instance, which is created on first use.
    CVDataManager.Companion.getOrCreate().putModelResult(type, dataCollect);
  }

  @Override
  public void onProgress(int progress) {
    TakePhotoTrace.INSTANCE.recordWaterDrawSize(progress);
  }

  @Override
  public void stop() {
    // stop, pause and release map to water-drawing and buffering marks on the shared trace: stop
    // ends drawing, pause starts buffering, and release ends buffering.
    TakePhotoTrace.INSTANCE.endWaterDraw();
  }

  @Override
  public void pause() {
    TakePhotoTrace.INSTANCE.startWaterBuffer();
  }

  @Override
  public void release() {
    TakePhotoTrace.INSTANCE.endWaterBuffer();
  }

  @Override
  public void setMode(int mode) {
    // The mode is reported through the video-mistake channel with an empty message.
    EventReporter.reportTakeVideoMistake(mode, "");
  }

  @Override
  public int getStatus() {
    // Returns EventReporter's delay mode as the status.
    return EventReporter.getDelayMode();
  }

  @Override
  public void reset() {
    // Resets the app's startup timer.
    StartupTimer.reset();
  }

  @Override
  public void onFailure(int type, String msg) {
    EventReporter.reportTakeVideoMistake(type, msg);
  }

  /**
   * Returns false only when the free-space level equals modeTwo, after reporting it and showing
   * the low-storage dialog. For modeOne, a toast warns that storage will soon run out and the
   * result is still true. The dialog needs context to be a FragmentActivity. Any exception,
   * including a failed cast, yields true, so a failed check never blocks the caller.
   */
  public static boolean checkStorageSpace(Context context) {
    try {
      int sdcardFreeLevel = CameraUtils.FileUtils.getSdcardFreeLevel();
      if (sdcardFreeLevel == CameraConstants.ModeConstants.modeTwo) {
        EventReporter.reportFileOptMistake(-1, "");
        CameraUtils.ViewUtils.showLowStorageDialog((FragmentActivity) context);
        return false;
      } else if (sdcardFreeLevel == CameraConstants.ModeConstants.modeOne) {
        ToastUtils.showToast("存储空间即将不足，请及时清理。");
      }
      return true;
    } catch (Exception e) {
      return true;
    }
  }
}
