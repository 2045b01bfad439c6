package com.calvelin.android.framework.ui.mvvm

class OneShotValue<T>(value: T) {

    private var value: T = value
    private var pending = true
    private var readCount = 0

    init {
        setValue(value)
    }

    fun isPending(): Boolean {
        return pending
    }

    fun setPending(pending: Boolean) {
        if (pending) readCount = 0
        this.pending = pending
    }

    fun getValue(): T {
        return value
    }

    fun setValue(value: T) {
        val changed = this.value != value
        if (!changed && pending) {
            this.value = value
        } else {
            setPending(changed)
            this.value = value
            if (pending) readCount = 0
            this.value = value
        }
    }

    private fun tickRead() {
        if (isPending() && readCount > 0) { // 2nd time read, clear pending status.
            this.pending = false
            readCount = 0
        }
        if (isPending()) readCount++
    }

    /**
     * Returns this on the first call after a change and null afterwards. For example: create with
     * 5, consume gives this, consume again gives null. Setting 5 again keeps it null, while
     * setting 6 re-arms it.
     */
    fun consume(): OneShotValue<T>? {
        tickRead()
        return if (isPending()) {
            this
        } else null
    }
}
