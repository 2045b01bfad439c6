package com.calvelin.xcamera.uikit

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.calvelin.android.framework.log.AppContext

/**
 * Reads the UI kit's colours and sizes from resources. Uses the context given to init, else the
 * application's.
 */
object ColorResolver {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private fun context(): Context = context ?: AppContext.context

    fun getColor(@ColorRes res: Int): Int = ContextCompat.getColor(context(), res)

    fun resolveColor(@ColorRes res: Int): Int = getColor(res)

    fun getColorStateList(@ColorRes res: Int): ColorStateList? = ContextCompat.getColorStateList(context(), res)

    fun getDimen(@DimenRes res: Int): Int = context().resources.getDimensionPixelSize(res)
}
