/*
 * View model with a boolean flag and an integer count as LiveData, set to false and 0 in the
 * constructor so observers get a value instead of null; only the flag has a getter.
 */
package com.calvelin.xcamera.ui.camera.state;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

public class CameraStateViewModel extends BaseViewModel2 {
   private static final String TAG;
   private MutableLiveData<Boolean> flagLiveData = new MutableLiveData();
   private MutableLiveData<Integer> countLiveData = new MutableLiveData();

   public CameraStateViewModel() {
      this.flagLiveData.setValue(false);
      this.countLiveData.setValue(0);
   }

   public MutableLiveData<Boolean> getFlagLiveData() {
      return this.flagLiveData;
   }

   static {
      TAG = CameraStateViewModel.class.getSimpleName();
   }
}
