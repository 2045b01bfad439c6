/*
 * Bare RecyclerView holder that only wraps the item view passed in.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AccurateTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
