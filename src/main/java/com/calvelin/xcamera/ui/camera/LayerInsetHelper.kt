/*
 * Finds the top inset of one layer in a LayerDrawable, using the public getter on Android M and
 * newer. Older versions read it through reflection. A drawable that is not a LayerDrawable, or a
 * failed reflection read, gives the dp_160 dimension in pixels instead.
 */
package com.calvelin.xcamera.ui.camera

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication

/**
 * drawable有多个layer的时候，临时获取某个layer mInsetTop
 */
class LayerInsetHelper {

    companion object LayerInsetReader {
        fun getLayerInset(drawable: Drawable, index: Int): Int {
            if (drawable is LayerDrawable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return drawable.getLayerInsetTop(index)
                }

                // Follows the private fields mLayerState, then mChildren, then mInsetT; a missing
                // field, a bad index or a null child is caught and falls through to the fallback.
                try {
                    val mLayerState = drawable.javaClass.getDeclaredField("mLayerState")
                    mLayerState.setAccessible(true)
                    val layerState = mLayerState[drawable]
                    val mChildren = layerState.javaClass.getDeclaredField("mChildren")
                    mChildren.setAccessible(true)
                    val mChildrenObject = mChildren[layerState] as Array<*>
                    val childAtIndex = mChildrenObject[index]
                    val mInsetTop = childAtIndex!!.javaClass.getDeclaredField("mInsetT")
                    mInsetTop.setAccessible(true)
                    return mInsetTop.getInt(childAtIndex)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            return TodayApplication.appContext.resources.getDimensionPixelSize(R.dimen.dp_160)
        }
    }
}
