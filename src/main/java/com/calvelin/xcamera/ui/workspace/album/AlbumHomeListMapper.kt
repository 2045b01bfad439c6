/*
 * Turns an album home-list response into the flat item list that GroupAlbumFragment's grid shows,
 * and updates that fragment's views along the way. It is the map step of AlbumListLoader's
 * request, and it writes the returned cursor back into the loader for the next page request to
 * read. A first page gets section titles and an add item around the albums, while a later page
 * passes only the self-defined albums. A response that NetworkStatusUtil reports as an error hides
 * the search views and is thrown, which ends the stream with that error.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.album.AlbumBean
import com.calvelin.xcamera.data.model.bean.album.AlbumHomeListBean
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import io.reactivex.functions.Function
import xhey.com.network.model.BaseResponse

// Views of the album list that the synthetic import named, looked up by id.
private val Fragment.state_default: TextView get() = requireView().findViewById(R.id.state_default)
private val Fragment.invite: View get() = requireView().findViewById(R.id.invite)

internal class AlbumHomeListMapper(
        private val loader: AlbumListLoader,
        private val loadMore: Boolean)
    : Function<BaseResponse<AlbumHomeListBean>, List<AlbumBean>> {

    override fun apply(it: BaseResponse<AlbumHomeListBean>): List<AlbumBean> {
        val error = NetworkStatusUtil.errorResponse(loader.fragment.activity, it)
        val dataList: List<AlbumBean>
        if (error == null) {
            loader.fragment.bgSearchTv.visibility = View.GONE
            loader.fragment.searchContentTv.visibility = View.GONE
            // fetchAlbums sends this cursor with the next page request; if it is empty, the next
            // loadNextPage returns null instead of a request.
            loader.lastPageCond = it.data.lastpagecond
            if (!loadMore) {
                // First page: section titles and the "add" item surround the album groups
                val systemHeader = AlbumBean()
                val teamFolderHeader = AlbumBean()
                val addItem = AlbumBean()
                // Type 0 falls to TitleViewHolder and type 200 builds CreateAlbumViewHolder. For
                // example, 2 recommended and 3 self-defined albums give 8 items: title, 2
                // recommended, title, add item, 3 self-defined.
                val allDataList = ArrayList<AlbumBean>()
                systemHeader.type = 0
                systemHeader.name = "系统分类"
                allDataList.add(systemHeader)
                allDataList.addAll(it.data.recommendedalbums)
                teamFolderHeader.type = 0
                teamFolderHeader.name = "团队文件夹"
                allDataList.add(teamFolderHeader)

                if (it.data.selfdefinedalbums.size <= 0) {
                    loader.fragment.state_default.text = loader.fragment.getString(R.string.no_user_created_pic_folder)
                    loader.fragment.state_default.visibility = View.VISIBLE
                    loader.fragment.invite.visibility = if (loader.fragment.groupArgs.groupRole > 0) View.VISIBLE else View.GONE
                } else {
                    loader.fragment.state_default.visibility = View.GONE
                    loader.fragment.invite.visibility = View.GONE
                }
                addItem.type = 200
                allDataList.add(addItem)
                allDataList.addAll(it.data.selfdefinedalbums)
                dataList = allDataList
            } else {
                dataList = it.data.selfdefinedalbums
            }

        } else {
            loader.fragment.bgSearchTv.visibility = View.GONE
            loader.fragment.searchContentTv.visibility = View.GONE
            throw error
        }

        return dataList
    }
}
