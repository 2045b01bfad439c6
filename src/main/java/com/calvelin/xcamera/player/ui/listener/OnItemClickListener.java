package com.calvelin.xcamera.player.ui.listener;

/** A page of a preview pager was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
