/*
 * Holds a camera screen's watermark list and publishes it through LiveData each time a selection
 * changes it. selectWaterMark walks the list and marks the matching entry selected, with its
 * editable flag taken from its own status. It stores the choice through PrefsStore and, outside
 * group mode, WatermarkHelper, and clears selection and editability on every other entry.
 * Subclasses hook in through setup, which the base constructor calls last, so fields that a
 * subclass initialises in its own declarations are not yet set when setup runs.
 */
package com.calvelin.xcamera.ui.camera;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;

import java.util.ArrayList;
import java.util.List;

import xhey.com.share.callback.ShareCallback;
import com.calvelin.xcamera.util.ShareHelper;

public abstract class WaterMarkBaseViewModel extends BaseViewModel2 implements ShareCallback {
   private ShareHelper shareHelper;
   private MutableLiveData<List<WaterMarkInfo>> waterMarkLiveData;
   private List<WaterMarkInfo> waterMarkList;
   private boolean[] switches;

   public WaterMarkBaseViewModel() {
      this.shareHelper = new ShareHelper();
      this.waterMarkLiveData = new MutableLiveData();
      this.waterMarkList = new ArrayList(10);
      this.switches = new boolean[]{false, false};
      this.setup();
   }

   protected void setup() {
   }

   public String getSelectedName() {
      return PrefsStore.getWaterMarkName();
   }

   // Marks the watermark with the given name as selected and clears the selection of all others.
   public void selectWaterMark(String name) {
      // A null name returns before anything changes or is published.
      if (name == null) {
         return;
      }

      // With an empty list, nothing is published to the LiveData.
      if (this.waterMarkList == null || this.waterMarkList.size() == 0) {
         return;
      }

      for(int i = 0; i < this.waterMarkList.size(); ++i) {
         WaterMarkInfo info = this.waterMarkList.get(i);
         // A name only counts as a match while no group watermark selection is stored. When one is
         // stored, every entry, including the named one, goes to the else branch and is
         // deselected.
         if (TextUtils.equals(name, info.getName()) && PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null) {
            // The none watermark only records its name and id in prefs. The continue also skips
            // the else branch, so that entry's select flag stays as it was.
            if (TextUtils.equals(name, "water_mark_des_none")) {
               PrefsStore.setWaterMarkNameAndId(name, info.getId());
               continue;
            }

            // An entry that is already selected is left as it is, so prefs are not written again.
            if (!info.isSelect()) {
               info.setSelect(true);
               info.setEditable(info.getEditableStatus());
               if (TodayApplication.getApplicationModel().isGroupFlag()) {
                  // In group mode the check-in watermark is marked selected in the list but is not
                  // stored in prefs.
                  if (!TextUtils.equals("water_mark_des_check_in", info.getName())) {
                     PrefsStore.setWaterMarkNameAndId(name, info.getId());
                     if (!TodayApplication.getApplicationModel().isGroupFlag()) {
                        WatermarkHelper.saveWatermarkChoice(name, "", "", false);
                     }
                  }
               } else {
                  // Outside group mode the choice is stored both in prefs and through
                  // WatermarkHelper.
                  PrefsStore.setWaterMarkNameAndId(name, info.getId());
                  if (!TodayApplication.getApplicationModel().isGroupFlag()) {
                     WatermarkHelper.saveWatermarkChoice(name, "", "", false);
                  }
               }
            }
         } else {
            info.setSelect(false);
            info.setEditable(false);
         }
      }

      // The same list instance is published, so observers see the entries changed in place.
      // setValue must run on the main thread.
      this.waterMarkLiveData.setValue(this.waterMarkList);
   }

   public MutableLiveData<List<WaterMarkInfo>> getWaterMarkLiveData() {
      return this.waterMarkLiveData;
   }

   protected abstract void onWaterMarkChanged(String name);

   public List<WaterMarkInfo> getWaterMarkList() {
      return this.waterMarkList;
   }
}
