/*
 * Supplies album pages to GroupAlbumFragment's paged grid. Both load methods go through
 * fetchAlbums, which requests the album home list with the group's ids and the saved cursor. It
 * maps the response with AlbumHomeListMapper, and that mapper writes the next cursor back into
 * lastPageCond.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.xcamera.data.model.bean.album.AlbumBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import io.reactivex.Observable

internal class AlbumListLoader(internal val fragment: GroupAlbumFragment) : PagedDataSource<AlbumBean> {

    internal var lastPageCond: String = ""

    init {
        // This fills the fragment's lateinit service, so it has to run before fetchAlbums is
        // called.
        fragment.networkService = NetWorkServiceImplKt()
    }

    override fun loadFirstPage(): Observable<List<AlbumBean>>? {
        return fetchAlbums(false)
    }

    override fun loadNextPage(): Observable<List<AlbumBean>>? {
        return fetchAlbums(true)
    }

    private fun fetchAlbums(loadMore: Boolean): Observable<List<AlbumBean>>? {
        // Loading more needs the page cursor returned with the previous page
        if (!loadMore) {
            lastPageCond = ""
        } else if (lastPageCond.isEmpty()) {
            return null
        }
        return fragment.networkService.albumHomeList(fragment.groupArgs.userId,
                                                        fragment.groupArgs.groupId,
                                                        lastPageCond)
                .map(AlbumHomeListMapper(this, loadMore))

    }

}
