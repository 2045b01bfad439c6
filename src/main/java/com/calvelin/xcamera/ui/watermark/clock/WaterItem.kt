/*
 * Observable model for one row of the watermark edit list. Setting title or content notifies bound
 * views through their generated property ids. The nested flags and length limit are fixed
 * instances that views can bind to.
 */
package com.calvelin.xcamera.ui.watermark.clock

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

class WaterItem : BaseObservable() {
    var itemId = 0
    @get:Bindable
    var title :String?= null
        set(title) {
            field = title
            notifyPropertyChanged(145)
        }
    /**
     * Chooses what a tap on this row does; see WaterFor47Activity.accept.
     */
    var action = WaterItemEditAction.NORMAL
    class WaterItemFlags : BaseObservable() {
        @get:Bindable
        var selected = false
            set(to) {
                field = to
                notifyPropertyChanged(7)
            }
        @get:Bindable
        var enabled = true
            set(to) {
                field = to
                notifyPropertyChanged(6)
            }
        /**
         * Plain fields; changing them sends no notification.
         */
        var movable = false
        var editable = false
    }

    val flags = WaterItemFlags()

    class LengthLimit: BaseObservable(){
        // Int.MAX_VALUE means no length limit until a value is set.
        var maxLength = Int.MAX_VALUE;
        var limitEnabled = false
        var multiLine = false
    }
    val lengthLimit = LengthLimit()
    @get:Bindable
    var content: String?= null
        set(content) {
            field = content
            notifyPropertyChanged(139)
        }
}
