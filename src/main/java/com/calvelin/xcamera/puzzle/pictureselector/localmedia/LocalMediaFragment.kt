/*
 * Shows the images and videos of the selected folder in a three-column grid that loads more pages
 * when the user scrolls to the end. The view model is scoped to the activity, so the selected
 * media, current tab and folder are shared with the activity's other users of it. Each
 * folderPhotos emission is appended to the adapter list, and a folder change empties the list
 * first. A tapped item goes either to the configured result callback or to a preview screen,
 * depending on the current tab.
 */
package com.calvelin.xcamera.puzzle.pictureselector.localmedia

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment
import com.calvelin.xcamera.data.model.bean.SyncPicBean
import com.calvelin.xcamera.puzzle.pictureselector.GridSpacingItemDecoration
import com.calvelin.xcamera.puzzle.pictureselector.PictureSelectorViewModel
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.room.entity.PictureUpEntity
import com.calvelin.xcamera.ui.workspace.workgrouplist.SyncPreviewActivity
import com.calvelin.xcamera.util.toIntDimen

class LocalMediaFragment : BaseFragment() {
    /**
     * Lazy because requireActivity throws before the fragment is attached; the activity scope is
     * what lets selection state outlive this fragment.
     */
    private val viewModel: PictureSelectorViewModel by lazy { ViewModelProvider(requireActivity()).get(PictureSelectorViewModel::class.java) }
    private val mediaAdapter = ImageGridAdapter().apply {
        // The bean wraps the tapped path with mediaType 1, but only the preview branch uses it.
        itemClickCallback = { media ->
            val senBean = SyncPicBean()
            val upEntity = PictureUpEntity()
            upEntity.filePath = media.path
            upEntity.mediaType = 1
            senBean.upEntity = upEntity

            if (viewModel.currentTab.value != 1) {
                // If the fragment is detached (activity null) or no resultCallback is set, the
                // click does nothing.
                activity?.let {
                    PictureSelectorConfig.resultCallback?.accept(Pair(media, it))
                }
            } else {
                // The preview gets a JSON list holding one bean and is opened at index 0 of that
                // list.
                val intent = Intent(activity, SyncPreviewActivity::class.java)
                intent.putExtra("position", 0)
                intent.putExtra("beans", Gson().toJson(listOf(senBean)))
                startActivity(intent)
            }
        }
        // Each selection change in the adapter makes the view model recount the shared selection.
        selectionCallback = { viewModel.updateSelectedCount() }
    }

    /**
     * Set by a folder change so that the next visibility change skips the resync below; it is
     * cleared after any hidden change, whether shown or hidden.
     */
    private var needsRefresh = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_one_recyclerview, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Resync runs only when the fragment becomes visible, because another fragment may have
        // changed the shared selection while this one was hidden.
        if (!hidden && !needsRefresh) {
            // 选择状态已经在共享的 viewModel.selectedMedia 中维护
            // 需要更新的是 mediaAdapter 中对应媒体的 index
            for (index in mediaAdapter.mediaList.indices) {
                val media = mediaAdapter.mediaList[index]
                // 在选中列表中查找
                val selectedIndex = viewModel.selectedMedia.indexOfFirst {
                    // Matches by media id, so a selected item at grid index 5 gets position 5 and
                    // is redrawn.
                    it.itemType == MediaItem.typeMedia && it.media?.id == media.id
                }
                if (selectedIndex != -1) {
                    val selectedMedia = viewModel.selectedMedia[selectedIndex]
                    // 更新媒体索引并刷新该项
                    selectedMedia.media!!.position = index
                    mediaAdapter.notifyItemChanged(index)
                }
            }
            // 检查 recyclerview 中选中状态与 UI 不一致的项目
            val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_one)
            // A second pass over attached rows only: any row whose tvCheck visibility disagrees
            // with media.isChecked is redrawn.
            recyclerView.children.forEach { child ->
                val holder = recyclerView.findContainingViewHolder(child)
                // adapterPosition is -1 for a row being removed, so those rows are skipped.
                if (holder != null && holder.adapterPosition >= 0) {
                    val media = mediaAdapter.mediaList[holder.adapterPosition]
                    val checkView = holder.itemView.findViewById<TextView>(R.id.tvCheck)
                    if ((checkView?.visibility == View.VISIBLE && !media.isChecked)
                        || holder.itemView.findViewById<TextView>(R.id.tvCheck)?.visibility != View.VISIBLE && media.isChecked
                    ) {
                        mediaAdapter.notifyItemChanged(holder.adapterPosition)
                    }
                }
            }
        }
        needsRefresh = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshFooter(ClassicsFooter(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        // The adapter gets the view model's list object itself, so selections made in the grid
        // land in the shared state.
        mediaAdapter.selectedMedia = viewModel.selectedMedia
        requireView().findViewById<RecyclerView>(R.id.rv_one).addItemDecoration(GridSpacingItemDecoration(4f.toIntDimen(), false))
        // 禁用条目动画
        requireView().findViewById<RecyclerView>(R.id.rv_one).also { rv ->
            rv.itemAnimator?.let {
                (it as SimpleItemAnimator).supportsChangeAnimations = false
                rv.itemAnimator = null
            }
        }
        // The grid has three columns; spacing comes from the decoration added above.
        requireView().findViewById<RecyclerView>(R.id.rv_one).layoutManager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_one).adapter = mediaAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            // Only starts the next page query; results come back through the folderPhotos
            // observer.
            viewModel.queryFolderPhotoList()
        })

        viewModel.run {
            folderPhotos.observe(viewLifecycleOwner, Observer {
                // Items whose mime type is neither image nor video are dropped before display.
                val validFiles = ArrayList<LocalMedia>(it.filter { media -> PictureMimeType.isHasImage(media.mimeType) || PictureMimeType.isHasVideo(media.mimeType) })
                // 保留现有数据，追加新数据
                val currentCount = mediaAdapter.mediaList.size
                // Example: with 60 items shown and 40 valid new ones, items 60 to 99 are reported
                // as inserted.
                mediaAdapter.mediaList.addAll(validFiles)
                // 通知适配器插入新项
                mediaAdapter.notifyItemRangeInserted(currentCount, validFiles.size)

                // More pages leave load-more active; otherwise the footer switches to its
                // no-more-data state.
                if (viewModel.selectedFolder.value?.isHasMore == true) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                }
            })
        }
        // A new folder clears the grid, so its first page is inserted from index 0.
        viewModel.selectedFolder.observe(viewLifecycleOwner, Observer {
            needsRefresh = true
            mediaAdapter.mediaList.clear()
            mediaAdapter.notifyDataSetChanged()
        })
        viewModel.currentTab.observe(viewLifecycleOwner, Observer {
            // The tab value is passed straight to the adapter as its selection mode.
            mediaAdapter.selectionMode = it
        })
    }

}
