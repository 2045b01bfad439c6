/*
 * A plain holder for place rows; the adapter looks up the row's views itself.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.create

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LocationViewHolder(view: View): RecyclerView.ViewHolder(view) {
}
