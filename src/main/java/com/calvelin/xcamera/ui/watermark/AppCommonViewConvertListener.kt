/*
 * Extends ViewConvertListener with a helper that stores an item ID under the "itemID" key, plus an
 * overridable no-op hook for a deleted project record.
 */
package com.calvelin.xcamera.ui.watermark

import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.room.entity.ProjectRecordEntity

abstract class AppCommonViewConvertListener : ViewConvertListener() {
    fun putItemID(itemID: String) {
        put("itemID", itemID)
    }

    open fun onDeleteRecord(entity: ProjectRecordEntity) {

    }

    override fun onStartVoiceInput(inputName: String?) {
        super.onStartVoiceInput(inputName)
    }

}
