/*
 * Holds one visibility flag, starting as false, exposed as mutable live data that callers can
 * observe and set.
 */
package com.calvelin.xcamera.ui.workspace.album

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AlbumListViewModel :ViewModel(){
    private var visibleLiveData = MutableLiveData<Boolean>(false)

    fun getVisibleLiveData(): MutableLiveData<Boolean> {
        return visibleLiveData
    }
}
