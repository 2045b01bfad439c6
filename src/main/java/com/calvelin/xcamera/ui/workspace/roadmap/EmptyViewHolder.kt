/*
 * A RecyclerView holder with no content: its item view is a plain View painted light grey, as wide
 * as its parent, with UiUtils.dpToPx(88f) as its height.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils

class EmptyViewHolder(context: Context) :
    RecyclerView.ViewHolder(View(context).apply {
        setBackgroundColor(Color.parseColor("#f2f3f7"))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(88f))
    })
