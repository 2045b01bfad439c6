package com.calvelin.xcamera.ui.workspace.message

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the tabs of CommentListActivity: the selected tab, 0 comments and 1 messages.
 */
class CommentTabViewModel : ViewModel() {
    val selectedTab = MutableLiveData<Int>()
}
