package com.calvelin.xcamera.beauty

open class BeautyItem(
    val currentParams: BeautyParams,
    val originParams: BeautyParams
) {

    /**
     * Edits to currentParams leave originParams untouched, so reset always has the first values to
     * return to.
     */
    constructor(originParams: BeautyParams) : this(originParams.copy(), originParams)

    private var savedParams: BeautyParams? = null

    private var selected: Boolean = false


    /**
     * Selecting saves the current values and resets them; deselecting restores
     * the saved values, or the origin ones if nothing was saved.
     */
    fun setSelected(value: Boolean) {
        selected = value
        if (!value) {
            currentParams.copyFrom(savedParams ?: originParams)
        } else {
            // Selecting twice in a row saves already-zeroed values, so the later deselect restores
            // zeros.
            savedParams = currentParams.copy()
            currentParams.resetValue()
        }
    }


    fun reset() {
        setSelected(false)
        savedParams = null
        currentParams.copyFrom(originParams)
    }

}
