/*
 * Holds live data for a list of path entries and the current path on the save path screen.
 */
package com.calvelin.xcamera.ui.path;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.PathFile;

import java.util.List;

public class SavePathViewModel extends BaseViewModel2 {
    public MutableLiveData<List<PathFile>> pathFiles = new MutableLiveData<>();
    public MutableLiveData<String> currentPath = new MutableLiveData<>();
}
