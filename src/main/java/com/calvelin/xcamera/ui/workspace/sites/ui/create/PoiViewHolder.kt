/*
 * A bare RecyclerView holder that keeps only its item view.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.create

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PoiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
