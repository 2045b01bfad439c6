/*
 * When posted, redraws the fragment's photo adapter, reaching it through the delete listener's
 * fragment.
 */
package com.calvelin.xcamera.ui.workspace;

class RefreshAdapterRunnable implements Runnable {
    final DeleteCommentListener listener;

    RefreshAdapterRunnable(DeleteCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.fragment.photoAdapter.notifyDataSetChanged();
    }
}
