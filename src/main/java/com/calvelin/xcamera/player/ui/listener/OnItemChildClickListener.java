package com.calvelin.xcamera.player.ui.listener;

/** The play button on a page of a preview pager was tapped. */
public interface OnItemChildClickListener {
    void onItemChildClick(int position);
}
