/*
 * Exposes WatermarkEditFragment's binding property as a mutable Kotlin property reference, reading
 * and writing it directly on the receiver.
 */
package com.calvelin.xcamera.ui.newEdit

import com.calvelin.xcamera.binding.NewEditBinding
import kotlin.jvm.internal.MutablePropertyReference0Impl

class WatermarkBindingRef(receiver: WatermarkEditFragment) : MutablePropertyReference0Impl(receiver, WatermarkEditFragment::class.java, "binding", "getBinding()Lcom/calvelin/xcamera/binding/NewEditBinding;", 0) {
    public override fun get(): Any? {
        return (receiver as WatermarkEditFragment).binding
    }

    /**
     * The cast fails with an exception on null or on any non-NewEditBinding value.
     */
    public override fun set(value: Any?) {
        (receiver as WatermarkEditFragment).binding = value as NewEditBinding
    }
}
