/*
 * Fills an AlbumTypeListFragment with the clicked album's type and name and the group arguments.
 */
package com.calvelin.xcamera.ui.workspace.album

import androidx.core.util.Consumer
import com.calvelin.xcamera.data.model.bean.album.AlbumBean

internal class AllPhotoAlbumConsumer(private val bean: AlbumBean, private val fragment: GroupAlbumFragment) : Consumer<AlbumTypeListFragment> {
    override fun accept(instance: AlbumTypeListFragment) {
        instance.pageType = bean.type
        instance.groupArgs = fragment.groupArgs
        instance.titleText = bean.name
    }
}
