/*
 * Forwards lifecycle events to WorkReportGuidePopup: only ON_PAUSE triggers popup.onPause(), and
 * the onAny pass returns at once. When a MethodCallsLogger is given, its approveCall check keeps
 * onPause from running twice for one event.
 */
package com.calvelin.xcamera.puzzle.popup;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WorkReportGuidePopup_LifecycleAdapter implements GeneratedAdapter {
  final WorkReportGuidePopup popup;

  WorkReportGuidePopup_LifecycleAdapter(WorkReportGuidePopup popup) {
    this.popup = popup;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        popup.onPause();
      }
    }
  }
}
