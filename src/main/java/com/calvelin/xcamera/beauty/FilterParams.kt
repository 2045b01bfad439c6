/*
 * Filter variant of BeautyParams that adds an asset path, a drawable resource and an observable
 * selected flag, and extends copy, copyFrom and resetValue so the save and restore done by
 * BeautyItem carry those fields.
 */
package com.calvelin.xcamera.beauty

import androidx.databinding.Bindable

class FilterParams(
    id: Int,
    name: String,
    defaultValue: Float,
    currentValue: Float,
    assetPath: String,
    drawableRes: Int,
    selected: Boolean
) : BeautyParams(id, name, defaultValue, currentValue) {

    var assetPath: String = assetPath
        private set

    var drawableRes: Int = drawableRes
        private set

    @get:Bindable
    var isSelected: Boolean = false
        set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                // Fires property id 33 only on a change; the init block below routes the
                // constructor's selected through this setter.
                notifyPropertyChanged(33)
            }
        }

    init {
        isSelected = selected
    }

    constructor(
        id: Int = 0,
        name: String = "",
        defaultValue: Float = 0.65f,
        assetPath: String,
        drawableRes: Int,
        selected: Boolean = false
    ) : this(id, name, defaultValue, defaultValue, assetPath, drawableRes, selected)

    override fun copyFrom(other: BeautyParams) {
        super.copyFrom(other)
        // Extra fields are copied only from another FilterParams; from a plain BeautyParams just
        // the base fields change.
        if (other is FilterParams) {
            id = other.id
            name = other.name
            defaultValue = other.defaultValue
            assetPath = other.assetPath
            drawableRes = other.drawableRes
            isSelected = other.isSelected
        }
    }

    override fun copy(): BeautyParams {
        return FilterParams(id, name, defaultValue, currentValue, assetPath, drawableRes, this.isSelected)
    }

    /**
     * Sets strength to 0 and deselects, which is what BeautyItem.setSelected(true) applies after
     * saving a copy.
     */
    override fun resetValue() {
        super.resetValue()
        isSelected = false
    }
}
