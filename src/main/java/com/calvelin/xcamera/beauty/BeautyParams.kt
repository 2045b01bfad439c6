/*
 * Observable holder for one beauty setting: id, name, default and a current value that
 * data-binding listeners watch. BeautyItem uses copy, copyFrom and resetValue to save, restore and
 * clear it, and subclasses extend those three so their extra fields follow along.
 */
package com.calvelin.xcamera.beauty

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable

open class BeautyParams(
    var id: Int = 0,
    var name: String = "",
    var defaultValue: Float = 0.2f
) : BaseObservable() {

    @get:Bindable
    var currentValue: Float = 0f
        set(value) {
            val oldValue = field
            field = value
            // Notifies property id 17 only on a real change, so assigning the same value fires no
            // callbacks.
            if (value != oldValue) {
                notifyPropertyChanged(17)
            }
        }

    constructor(id: Int, name: String, defaultValue: Float, currentValue: Float) : this(id, name, defaultValue) {
        this.currentValue = currentValue
    }

    open fun copyFrom(other: BeautyParams) {
        id = other.id
        name = other.name
        defaultValue = other.defaultValue
        currentValue = other.currentValue
    }

    open fun copy(): BeautyParams {
        // Always returns a plain BeautyParams; subclasses override this to keep their own type and
        // fields.
        return BeautyParams(id, name, defaultValue).apply { currentValue = this@BeautyParams.currentValue }
    }

    open fun resetValue() {
        applyValue(0f)
    }

    fun applyValue(value: Float) {
        currentValue = value

    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        super.addOnPropertyChangedCallback(callback)
    }

    fun addParamsCallback(callback: BeautyParamsCallback) {
        super.addOnPropertyChangedCallback(callback)
    }

    override fun toString(): String {
        return "BeautyParams(id=$id, name='$name', defaultValue=$defaultValue, currentValue=$currentValue)"
    }

    abstract class BeautyParamsCallback : Observable.OnPropertyChangedCallback() {

        /**
         * A null sender is dropped; any non-null sender must be a BeautyParams or the cast throws
         * ClassCastException.
         */
        final override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            sender?.let {
                onParamChanged(it as BeautyParams, propertyId)

            }

        }

        abstract fun onParamChanged(value: BeautyParams, propertyID: Int)

    }

}
