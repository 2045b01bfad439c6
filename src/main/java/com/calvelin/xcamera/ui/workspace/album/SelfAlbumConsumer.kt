/*
 * Prepares a SelfAlbumListFragment for a clicked self-defined album. It copies the group arguments
 * and the album's id, type, count and name, and sets needsRefresh to false. It also builds an
 * AlbumFilterBean from the album's id, filter and type.
 */
package com.calvelin.xcamera.ui.workspace.album

import androidx.core.util.Consumer
import com.calvelin.xcamera.data.model.bean.album.AlbumBean
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean

internal class SelfAlbumConsumer(private val bean: AlbumBean, private val fragment: GroupAlbumFragment)
    : Consumer<SelfAlbumListFragment> {

    override fun accept(instance: SelfAlbumListFragment) {
        instance.groupArgs = fragment.groupArgs
        instance.albumId = bean.id
        instance.albumType = bean.type
        instance.photoCount = bean.number
        instance.title = bean.name
        instance.needsRefresh = false
        instance.albumFilterBean = AlbumFilterBean().apply {
            id = bean.id
            filter = bean.filter
            type = bean.type
        }
    }

}
