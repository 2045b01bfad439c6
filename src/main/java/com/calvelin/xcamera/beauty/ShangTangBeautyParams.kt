/*
 * Beauty-setting variant of BeautyParams that adds a resource id and an observable selected flag,
 * carried through copy, copyFrom and resetValue alongside the base fields.
 */
package com.calvelin.xcamera.beauty

import androidx.databinding.Bindable
import androidx.databinding.Observable

class ShangTangBeautyParams(
    id: Int,
    name: String,
    defaultValue: Float,
    currentValue: Float,
    resourceId: Int,
    selected: Boolean
) : BeautyParams(id, name, defaultValue, currentValue) {

    var resourceId: Int = resourceId
        private set

    @get:Bindable
    var isSelected: Boolean = false
        set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                notifyPropertyChanged(33)
            }
        }

    init {
        isSelected = selected
    }

    /**
     * currentValue starts at defaultValue and selection is off, e.g. (3, name, 0.2f, res) begins
     * at 0.2.
     */
    constructor(
        id: Int,
        name: String,
        defaultValue: Float,
        resourceId: Int
    ) : this(id, name, defaultValue, defaultValue, resourceId, false)

    override fun copyFrom(other: BeautyParams) {
        super.copyFrom(other)
        // resourceId and isSelected change only when the source is also a ShangTangBeautyParams.
        if (other is ShangTangBeautyParams) {
            resourceId = other.resourceId
            isSelected = other.isSelected
        }
    }

    override fun copy(): BeautyParams {
        return ShangTangBeautyParams(
            id,
            name,
            defaultValue,
            currentValue,
            resourceId,
            isSelected
        )
    }

    /**
     * Sets currentValue to 0 and clears isSelected, each notifying listeners only if it changed.
     */
    override fun resetValue() {
        super.resetValue()
        isSelected = false
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        super.addOnPropertyChangedCallback(callback)
    }


    override fun toString(): String {
        return "ShangTangBeautyParams(resourceID=$resourceId, hasSelect=$isSelected) ${super.toString()}"
    }
}
