/*
 * Stands in for ViewStub as an invisible, non-drawing placeholder view. On inflate it builds
 * layoutResource and inserts the result into its parent at the placeholder's own index. inflate
 * creates the view detached, then attachView applies inflatedId and the animation and adds it.
 * attachView can also be called directly with a ready-made view. The placeholder itself stays in
 * the parent after the insertion.
 */
package com.calvelin.xcamera.uicompat.v310

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.Animation
import android.widget.AdapterView

/**
 * Lightweight ViewStub replacement that inflates a layout and adds it to the parent at the stub's position.
 */
open class XHeyViewStubCompat @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyle, defStyleRes) {

    var layoutResource = 0
    var layoutInflater: LayoutInflater? = null
    private var onInflateListener: XHeyViewStubCompat.OnInflateListener? = null

    /**
     * Each read replaces the field with a new ViewStubBuilder(this), so state set through one read
     * is not seen by the next.
     */
    var builder: ViewStubBuilder = ViewStubBuilder(this)
        get() {
            field = ViewStubBuilder(this)
            return field
        }

    /**
     * Left as NO_ID, the inflated view keeps whatever id its layout gave it.
     */
    var inflatedId = View.NO_ID
    private var inflatedIndex = AdapterView.INVALID_POSITION

    init {
        // Starts GONE and skips drawing, so it takes no layout space.
        visibility = GONE
        setWillNotDraw(true)
    }

    @Throws(IllegalArgumentException::class)
    fun inflate(
        viewParent: ViewParent,
        layoutParams: ViewGroup.LayoutParams?,
        animation: Animation?
    ): View {
        // A parent that is not a ViewGroup throws IllegalStateException, and a zero layoutResource
        // throws IllegalArgumentException from require.
        if (viewParent is ViewGroup) {
            require(layoutResource != 0) { "ViewStub must have a valid layoutResource" }
            val layoutInflater: LayoutInflater =
                this.layoutInflater ?: LayoutInflater.from(context)
            // attachToRoot is false, so the view is not added yet; attachView inserts it at the
            // stub's index.
            val view: View = layoutInflater.inflate(layoutResource, viewParent, false)
            return attachView(viewParent, view, layoutParams, animation)
        } else throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    }

    fun attachView(
        viewParent: ViewParent, view: View, layoutParams: ViewGroup.LayoutParams?,
        animation: Animation?
    ): View {
        if (viewParent is ViewGroup) {
            val parent: ViewGroup = viewParent
            if (inflatedId != NO_ID) {
                view.id = inflatedId
            }
            view.animation = animation
            // For example, a stub at child index 2 puts the new view at 2 and pushes the stub to
            // 3. If the stub is not a child, the index is -1 and addView appends at the end.
            val index: Int = parent.indexOfChild(this)
            inflatedIndex = index
            if (layoutParams != null) {
                parent.addView(view, index, layoutParams)
            } else {
                parent.addView(view, index)
            }
            return view
        } else throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    }

    fun setOnInflateListener(inflateListener: XHeyViewStubCompat.OnInflateListener?) {
        onInflateListener = inflateListener
    }

    interface OnInflateListener
}
