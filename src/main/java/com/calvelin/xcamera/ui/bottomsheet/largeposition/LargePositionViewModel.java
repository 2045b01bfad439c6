/*
 * Holds the dialog's place list in LiveData; the dialog fills it once from its arguments, and the
 * value is null until then.
 */
package com.calvelin.xcamera.ui.bottomsheet.largeposition;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;

import java.util.List;

public class LargePositionViewModel extends BaseViewModel2 {
   private MutableLiveData<List<LargePosition>> positions = new MutableLiveData<>();

   public MutableLiveData<List<LargePosition>> getPositions() {
      return this.positions;
   }
}
