package com.calvelin.xcamera.ui.workspace.album

/**
 * Album list that may show a guide dialog before closing its activity on back.
 */
class AlbumBackHandlerFragment : AlbumListFragment() {

    var finishDirectly = true

    override fun consumeBackPress(): Boolean {
        // When false, the guide dialog is shown first and the activity finishes only from its
        // callback.
        if (!finishDirectly) {
            val ctx = context
            if (ctx != null) {
                // Only album type 4 passes tip text; other types pass an empty tip.
                val tip = if (albumType == 4) "找到收藏的照片" else ""
                PhotoGuideDialog.show(ctx, childFragmentManager, tip) { activity?.finish() }
            } else {
                activity?.finish()
            }
        } else {
            activity?.finish()
        }
        return true
    }
}
