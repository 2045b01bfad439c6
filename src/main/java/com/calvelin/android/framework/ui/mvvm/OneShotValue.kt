/*
 * Wraps a value that consume reports as pending for one read after each change. A new value starts
 * pending. The first consume returns the wrapper and counts the read, the second clears pending
 * and returns null, and setPending() re-arms it.
 */
package com.calvelin.android.framework.ui.mvvm

class OneShotValue<T>(value: T) {

    private var current: T = value
    private var pending = true
    private var readCount = 0

    init {
        setValue(value)
    }

    fun isPending(): Boolean {
        return pending
    }

    fun setPending(pending: Boolean = true) {
        if (pending) readCount = 0
        this.pending = pending
    }

    fun getValue(): T {
        return current
    }

    fun setValue(value: T) {
        // An equal value (by equals) leaves the pending flag as it is, while a differing value
        // re-arms pending and resets the read count.
        val changed = this.current != value
        if (!changed && pending) {
            this.current = value
        } else {
            setPending(changed)
            this.current = value
            if (pending) readCount = 0
            this.current = value
        }
    }

    /** Kotlin callers read and write the value as a property. */
    var value: T
        @JvmName("value") get() = getValue()
        @JvmName("value") set(value) = setValue(value)

    private fun tickRead() {
        if (isPending() && readCount > 0) { // 2nd time read, clear pending status.
            this.pending = false
            readCount = 0
        }
        if (isPending()) readCount++
    }

    fun consume(): OneShotValue<T>? {
        tickRead()
        return if (isPending()) {
            this
        } else null
    }
}
