/*
 * Keeps one shared list of weakly held listeners for take-photo reminder changes. Screens register
 * when they are created and unregister when they are destroyed. dispatch passes a change type and
 * a reminder to each listener that is still reachable.
 */
package com.calvelin.xcamera.ui.workspace.remind

import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import java.lang.ref.WeakReference

object RemindChangeRegistry {

    /**
     * Weak references let a listener be collected even if it never unregisters. Cleared entries
     * stay in the list, and dispatch skips them.
     */
    private val listeners =
        ArrayList<WeakReference<IDataChangeListener<TakePhotoRemindModel.TakePhotoRemindData>>>()

    fun register(listener: IDataChangeListener<TakePhotoRemindModel.TakePhotoRemindData>) {
        listeners.add(WeakReference(listener))
    }

    fun dispatch(
        type: IDataChangeListener.ChangeType,
        data: TakePhotoRemindModel.TakePhotoRemindData
    ) {

        for (ref in listeners) {
            val listener = ref.get()
            listener?.onDataChanged(type, data)
        }
    }

    fun unregister(listener: IDataChangeListener<TakePhotoRemindModel.TakePhotoRemindData>) {

        try {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {

                // Matches by equality on the referent. Removing through the iterator avoids a
                // concurrent-modification error inside the loop.
                if (iterator.next().get() == listener) {
                    iterator.remove()
                }
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }
}
