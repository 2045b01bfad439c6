/*
 * Bare RecyclerView holder that keeps just the passed item view, without binding logic.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AccuratePlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
