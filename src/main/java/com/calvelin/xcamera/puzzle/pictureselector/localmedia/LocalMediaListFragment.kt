/*
 * Shows the media of the selected folder in a three-column grid, fed by the activity-scoped
 * PictureSelectorViewModel it shares with sibling fragments. Pages arrive through folderPhotos and
 * are appended to the grid. A selectedFolder change clears the grid and marks a reload as pending.
 * Tapping an item either opens SyncPreviewActivity, when currentTab is 1, or hands the item and
 * host activity to PictureSelectorConfig.resultCallback. When the fragment is shown again after
 * being hidden, item positions and check marks are re-synced against viewModel.selectedMedia.
 */
package com.calvelin.xcamera.puzzle.pictureselector.localmedia

import com.calvelin.xcamera.puzzle.pictureselector.model.SelectionStore
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.SyncPicBean
import com.calvelin.xcamera.puzzle.pictureselector.GridSpacingItemDecoration
import com.calvelin.xcamera.puzzle.pictureselector.PictureSelectorViewModel
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.room.entity.PictureUpEntity
import com.calvelin.xcamera.ui.workspace.workgrouplist.SyncPreviewActivity
import com.calvelin.xcamera.util.toIntDimen
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Views that the synthetic import named, looked up by id.
private val Fragment.rv_one: RecyclerView get() = requireView().findViewById(R.id.rv_one)
private val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)

class LocalMediaListFragment : KeyboardAwareFragment() {

    // Scoped to the activity, so every fragment in the same activity gets the same instance and
    // shares its selection and folder state.
    private val viewModel: PictureSelectorViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PictureSelectorViewModel::class.java)
    }

    private val mediaAdapter = ImageGridAdapter()

    init {

        // These callbacks are set in init, before any view exists, and they only touch viewModel
        // when an item is clicked.
        mediaAdapter.itemClickCallback = {
            val media = SyncPicBean()
            val upEntity = PictureUpEntity()
            upEntity.filePath = it.path
            upEntity.mediaType = 0
            media.upEntity = upEntity
            val value = viewModel.currentTab.value
            if (value != null && value == 1) {
                val intent = Intent(activity, SyncPreviewActivity::class.java)
                intent.putExtra("position", 0)
                intent.putExtra("beans", Gson().toJson(listOf(media)))
                startActivity(intent)
            } else {
                activity?.let { a ->
                    PictureSelectorConfig.resultCallback?.accept(Pair(it, a))
                }
            }
        }
        mediaAdapter.selectionCallback = {
            viewModel.updateSelectedCount()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.layout_one_recyclerview, container, false)
    }

    // Set when the folder changes so the next visibility change skips the resync while the list is
    // being rebuilt; every visibility change clears it.
    private var reloadPending = false

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !reloadPending) {
            // Sync selection positions, then refresh visible items whose check mark is out of date
            for (i in mediaAdapter.mediaList.indices) {
                val media = mediaAdapter.mediaList[i]
                val selected = viewModel.selectedMedia.firstOrNull {
                    it.itemType == MediaItem.typeMedia && it.media?.id == media.id
                }
                if (selected != null) {
                    selected.media!!.position = i
                    mediaAdapter.notifyItemChanged(i)
                }
            }
            for (itemView in rv_one.children) {
                val vh = rv_one.findContainingViewHolder(itemView) ?: continue
                // A negative adapterPosition means the holder has no current item, so it cannot
                // index mediaList.
                if (vh.adapterPosition < 0) continue
                val media = mediaAdapter.mediaList[vh.adapterPosition]
                // Rebinds only the visible cells whose tvCheck visibility disagrees with
                // isChecked, covering both a stale mark that is shown and one that is hidden.
                if (vh.itemView.findViewById<TextView>(R.id.tvCheck)?.isVisible == true && !media.isChecked
                    || vh.itemView.findViewById<TextView>(R.id.tvCheck)?.isVisible != true && media.isChecked) {
                    mediaAdapter.notifyItemChanged(vh.adapterPosition)
                }
            }
        }
        reloadPending = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        refresh_layout.setRefreshFooter(ClassicsFooter(context))
        refresh_layout.setEnableLoadMore(true)

        mediaAdapter.selectedMedia = viewModel.selectedMedia
        // Lets other code force a full rebind of this grid; onDestroyView clears it so no
        // reference to this adapter outlives the view.
        SelectionStore.refreshSelection = { mediaAdapter.notifyDataSetChanged() }

        rv_one.addItemDecoration(GridSpacingItemDecoration(4f.toIntDimen(), false))
        // Change animations are turned off and then the animator is removed, so the many
        // notifyItemChanged calls rebind cells without animation.
        rv_one.itemAnimator?.let {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
            rv_one.itemAnimator = null
        }
        rv_one.layoutManager = GridLayoutManager(context, 3)
        rv_one.adapter = mediaAdapter

        refresh_layout.setOnLoadMoreListener {
            viewModel.queryFolderPhotoList()
        }

        viewModel.folderPhotos.observe(viewLifecycleOwner, Observer {
            // New pages go after the old end: with 30 items shown and a page of 20, positions 30
            // to 49 are reported inserted.
            val curSize = mediaAdapter.mediaList.size
            mediaAdapter.mediaList.addAll(it)
            mediaAdapter.notifyItemRangeInserted(curSize, it.size)
            // Load-more stays active only while the selected folder reports more data; otherwise
            // the footer switches to its no-more-data state.
            if (viewModel.selectedFolder.value?.isHasMore == true) {
                refresh_layout.finishLoadMore(true)
            } else {
                refresh_layout.finishLoadMoreWithNoMoreData()
            }
        })
        viewModel.selectedFolder.observe(viewLifecycleOwner, Observer {
            reloadPending = true
            mediaAdapter.mediaList.clear()
            mediaAdapter.notifyDataSetChanged()
        })
        viewModel.currentTab.observe(viewLifecycleOwner, Observer {
            mediaAdapter.selectionMode = it
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SelectionStore.refreshSelection = null
        // Resets the folder selection held in the shared view model when this view goes away.
        viewModel.clearSelectedFolder()
    }
}
