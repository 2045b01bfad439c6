/*
 * Static helpers that show one-time guide popups on the camera screen, with their progress kept in
 * PrefsStore so each survives restarts. showRealTimeTip shows a tip on its first call. Closing the
 * tip or stopping the activity can lead on to showGuideDialog when the A/B guide status is 1.
 * showWorkGroupTip counts its calls and, on the second one, shows two sync guide popups if no work
 * group id is stored. Those popups are kept in static fields that dismissSyncTips hides and
 * ON_DESTROY clears. The static visible flag is shared state: while the tip is up and the guide
 * status is 1, the guide dialog is held back.
 */
package com.calvelin.xcamera.ui.camera.picNew;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.widget.RealTimeGuideDialog;
import com.calvelin.xcamera.ui.widget.pop.EasyPopup;
import com.calvelin.xcamera.util.abtest.AbTestConfig;

import xhey.com.common.utils.CommonUtils;

public class RealTimeTipHelper {
   private static EasyPopup syncPicLeaderPopup;
   private static EasyPopup syncPicFingerPopup;
   /**
    * True from the moment the tip is shown until it is closed or the activity stops.
    */
   private static boolean visible = false;
   public static boolean shown = false;

   // Shows the real-time tip once; it is dismissed by its close button or when the activity stops.
   public static void showRealTimeTip(FragmentActivity activity, View anchor) {
      // The default of true makes the first call show the tip. The flag is cleared before showing,
      // so later calls return even if this tip is never dismissed.
      if (!PrefsStore.getBooleanByKeyOrDefault(R.string.key_real_time_tip, true)) {
         return;
      }

      PrefsStore.setBooleanByKey(R.string.key_real_time_tip, false);
      visible = true;
      // A popup the full screen width and 101dp tall that neither takes focus nor closes on
      // outside touches, so only the close button or the stop observer dismiss it.
      EasyPopup popup = EasyPopup.create().setContentView(activity, R.layout.real_time_show_tip, CommonUtils.DeviceInfoUtil.getScreenWidth(activity), UiUtils.dpToPx(101.0F)).setFocusAndOutsideEnable(false).setBackgroundDimEnable(false).setOnViewListener((contentView, tipPopup) -> {
         contentView.findViewById(R.id.closeRealTime).setOnClickListener((clicked) -> {
            ServiceLocator.getInstance(LogService.class).logInfo("realtime_notification_close");
            // visible is cleared before showGuideDialog runs, because otherwise that method's
            // guard would return at once while the guide status is 1.
            visible = false;
            if (AbTestConfig.Companion.getGuideStatus() == 1) {
               showGuideDialog(activity);
            }

            tipPopup.dismiss();
         });
      }).apply();
      // The x offset centres a 320dp-wide area. For example, on a 1080px screen at density 3,
      // 320dp is 960px, giving (1080 - 960) / 2 = 60px; y is 12dp.
      popup.showAtAnchorView(anchor, 2, 0, (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) - UiUtils.dpToPx(320.0F)) / 2, UiUtils.dpToPx(12.0F));
      // The observer stays registered, so every later ON_STOP repeats these steps. The prefs check
      // in showGuideDialog keeps the dialog to one showing.
      activity.getLifecycle().addObserver((LifecycleEventObserver)(owner, event) -> {
         if (event.equals(Lifecycle.Event.ON_STOP)) {
            visible = false;
            if (AbTestConfig.Companion.getGuideStatus() == 1) {
               showGuideDialog(activity);
            }

            popup.dismiss();
         }

      });
   }

   public static void showGuideDialog(FragmentActivity activity) {
      // Holds the dialog back while the tip is still showing under guide status 1.
      if (visible && AbTestConfig.Companion.getGuideStatus() == 1) {
         return;
      }

      // The shown flag is set right after show, so the dialog appears at most once across
      // launches.
      if (!PrefsStore.isRealTimeGuideShown()) {
         RealTimeGuideDialog dialog = new RealTimeGuideDialog(activity);
         dialog.show(activity.getSupportFragmentManager());
         PrefsStore.setRealTimeGuideShown(true);
      }

   }

   // Counts the calls in the preferences; the sync guide popups only appear on the second call.
   public static int showWorkGroupTip(FragmentActivity activity, View anchor) {
      // Returns the count read before any update. Calls go 0 to 1 returning 0, 1 to 2 returning 1
      // with the popups, and 2 to 3 returning 2; from 3 on the count stays and is returned
      // unchanged.
      int count = PrefsStore.getIntByKeyOrDefault(R.string.key_work_group_tip_count, 0);
      Log.d("RealTimeTip", "showWorkGroupTip: " + count);
      if (count == 0) {
         PrefsStore.setIntByKey(R.string.key_work_group_tip_count, 1);
      } else {
         if (count == 1) {
            PrefsStore.setIntByKey(R.string.key_work_group_tip_count, 2);
            // The counter moves to 2 even when a group id is stored, so in that case the popups
            // are skipped for good.
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
               ServiceLocator.getInstance(LogService.class).logInfo("show_sync_button_guid");
               // Tapping the tip text closes this popup and then the finger popup as well.
               syncPicLeaderPopup = EasyPopup.create().setContentView(activity, R.layout.sync_pic_to_leader).setFocusAndOutsideEnable(false).setBackgroundDimEnable(false).setOnViewListener((contentView, tipPopup) -> {
                  AppCompatTextView tipView = contentView.findViewById(R.id.atvSyncPicTip);
                  if (tipView != null) {
                     tipView.setText(AbTestConfig.Companion.getWorkgroupGuideText());
                     tipView.setOnClickListener((clicked) -> {
                        tipPopup.dismiss();
                        dismissSyncTips(activity);
                     });
                  }

               }).apply();
               syncPicFingerPopup = EasyPopup.create().setContentView(activity, R.layout.sync_pic_finger).setFocusAndOutsideEnable(false).setBackgroundDimEnable(false).setOnViewListener((contentView, tipPopup) -> {
                  contentView.findViewById(R.id.ivSyncPicClick).setOnClickListener((clicked) -> {
                     tipPopup.dismiss();
                     dismissSyncTips(activity);
                  });
               }).apply();
               // ON_STOP hides both popups. ON_DESTROY drops the static references so they no
               // longer hold this activity's popups.
               activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                  @Override
                  public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                     if (event.equals(Lifecycle.Event.ON_STOP)) {
                        RealTimeTipHelper.dismissSyncTips(activity);
                     } else if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                        syncPicLeaderPopup = null;
                        syncPicFingerPopup = null;
                     }

                  }
               });
               syncPicLeaderPopup.showAtAnchorView(anchor, 1, 0, 0, 0);
               // The finger sits near the anchor's centre: on a 200px-wide anchor at density 3 the
               // x offset is 100 - 15 = 85px. If the anchor has not been laid out yet, its width
               // reads 0.
               syncPicFingerPopup.showAtAnchorView(anchor, 3, 4, anchor.getWidth() / 2 - UiUtils.dpToPx(5.0F), 0);
            }
         } else if (count == 2) {
            PrefsStore.setIntByKey(R.string.key_work_group_tip_count, 3);
         }
      }

      return count;
   }

   public static void dismissSyncTips(FragmentActivity activity) {
      // Does nothing once the activity is no longer alive.
      if (!UiUtils.isActivityAlive(activity)) {
         return;
      }

      // Each field is null if its popup was never created or was cleared on destroy.
      if (syncPicLeaderPopup != null && syncPicLeaderPopup.isShowing()) {
         syncPicLeaderPopup.dismiss();
      }

      if (syncPicFingerPopup != null && syncPicFingerPopup.isShowing()) {
         syncPicFingerPopup.dismiss();
      }

   }
}
