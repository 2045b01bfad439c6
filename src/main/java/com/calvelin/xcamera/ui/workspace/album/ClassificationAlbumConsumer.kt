/*
 * Copies the group arguments and a clicked album's type, count and name into an AlbumListFragment.
 * It also builds the fragment's AlbumFilterBean from the album's id, filter and type.
 */
package com.calvelin.xcamera.ui.workspace.album

import androidx.core.util.Consumer
import com.calvelin.xcamera.data.model.bean.album.AlbumBean
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean

internal class ClassificationAlbumConsumer(private val bean: AlbumBean, private val fragment: GroupAlbumFragment)
    : Consumer<AlbumListFragment> {
    override fun accept(instance: AlbumListFragment) {
        instance.groupArgs = fragment.groupArgs

        instance.albumType = bean.type
        instance.photoCount = bean.number
        instance.albumName = bean.name
        instance.albumFilterBean = AlbumFilterBean().apply {
            id = bean.id
            filter = bean.filter
            type = bean.type
        }
    }

}
