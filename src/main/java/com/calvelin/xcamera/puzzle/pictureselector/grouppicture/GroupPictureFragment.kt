/*
 * Shows the photos of the selected team as a three-column grid with full-width date headers, and
 * loads more pages as the user scrolls to the bottom. A view model taken from the host activity
 * holds the group list, the selected group, its photo pages and the selected media. Every emitted
 * page is appended to the adapter's list, and picking another group clears that list first. The
 * adapter's callbacks update the shared selection or open a one-photo preview. The status observer
 * reacts to empty-team and login states by showing a message or reloading.
 */
package com.calvelin.xcamera.puzzle.pictureselector.grouppicture

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment
import com.calvelin.xcamera.data.model.bean.SyncPicBean
import com.calvelin.xcamera.puzzle.pictureselector.GridSpacingItemDecoration
import com.calvelin.xcamera.puzzle.pictureselector.PictureSelectorViewModel
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.puzzle.pictureselector.model.PhotoSection
import com.calvelin.xcamera.room.entity.PictureUpEntity
import com.calvelin.xcamera.ui.workspace.sites.ui.choosesite.ResponseThrowable
import com.calvelin.xcamera.ui.workspace.workgrouplist.SyncPreviewActivity
import com.calvelin.xcamera.util.checkLogin
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.toIntDimen
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Views that the synthetic import named, looked up by id.
private val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
/**
 * Each read repeats the lookup through requireView, so these throw when no fragment view exists,
 * before onCreateView or after the view is destroyed.
 */
private val Fragment.rv_one: RecyclerView get() = requireView().findViewById(R.id.rv_one)

class GroupPictureFragment : BaseFragment() {
    // Tied to the activity, so other fragments of the same screen share this selection and group
    // state; lazy because requireActivity only works once the fragment is attached.
    private val viewModel: PictureSelectorViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PictureSelectorViewModel::class.java)
    }
    private val pictureAdapter = GroupPictureAdapter().apply {
        // The selected count is recomputed on every toggle, but a photo is passed to addPhoto only
        // when the item is now checked.
        onItemClick = { folderImage, _ ->
            viewModel.updateSelectedCount()
            if (folderImage.isChecked) {
                folderImage.photoBean?.let {
                    viewModel.addPhoto(it)
                }
            }
        }

        // Wraps the single tapped photo in a one-item list serialised with Gson and opens the
        // preview at index 0.
        onPictureClick = { photoBean, _ ->
            val syncPicBean = SyncPicBean()
            val upEntity = PictureUpEntity()
            upEntity.filePath = photoBean.url
            upEntity.mediaType = 0
            syncPicBean.upEntity = upEntity
            val intent = Intent(activity, SyncPreviewActivity::class.java)
            intent.putExtra("position", 0)
            intent.putExtra("beans", Gson().toJson(listOf(syncPicBean)))
            startActivity(intent)
        }
    }

    // When the fragment becomes visible again, redraws each selected section item at its stored
    // position so that selection changes made elsewhere show up; such items must carry a non-null
    // section.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.selectedMedia.forEach {
                if (it.itemType == MediaItem.typeSection) {
                    pictureAdapter.notifyItemChanged(it.section!!.position)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_one_recyclerview, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        refresh_layout.setRefreshFooter(ClassicsFooter(requireContext()))
        refresh_layout.setEnableLoadMore(true)
        // Hands the view model's selectedMedia to the adapter, so both read the same selection.
        pictureAdapter.selectedMedia = viewModel.selectedMedia
        // Turns off change animations, then removes the animator entirely, so the
        // notifyItemChanged calls here redraw rows without animation.
        rv_one.itemAnimator?.let {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
            rv_one.itemAnimator = null
        }
        rv_one.addItemDecoration(GridSpacingItemDecoration(4f.toIntDimen(), false))
        rv_one.layoutManager = GridLayoutManager(requireContext(), 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Date rows take all three columns, so each header begins a new row and photos
                    // fill single cells beneath it.
                    return if (pictureAdapter.getItemViewType(position) == PhotoSection.typeDate) 3 else 1
                }
            }
        }
        rv_one.adapter = pictureAdapter
        refresh_layout.setOnLoadMoreListener {
            viewModel.queryGroupPhotoList()
        }
        // Each emission is one page. With 30 items shown and a page of 15, rows 30 to 44 are
        // inserted. The toast fires only when the list is still empty after appending.
        viewModel.groupPhotos.observe(viewLifecycleOwner, Observer {
            hideLoading()

            val storedCount = pictureAdapter.photoList.size
            pictureAdapter.photoList.addAll(it)
            if (pictureAdapter.photoList.isEmpty()) {
                showToast("该团队暂无照片")
            }
            if (it.isNotEmpty()) {
                pictureAdapter.notifyItemRangeInserted(storedCount, it.size)
            }

            // Whether more pages exist is read from the selected group rather than from the page
            // itself.
            if (viewModel.selectedGroup.value?.noMoreData == true) {
                refresh_layout.finishLoadMoreWithNoMoreData()
            } else {
                refresh_layout.finishLoadMore(true)
            }
        })
        // A new group starts from an empty list, and the no-more-data flag is cleared so that
        // scrolling can load pages again.
        viewModel.selectedGroup.observe(viewLifecycleOwner, Observer { group ->
            showLoading()
            pictureAdapter.photoList.clear()
            pictureAdapter.notifyDataSetChanged()
            refresh_layout.setNoMoreData(false)
        })
        viewModel.emptyState.observe(viewLifecycleOwner, StatusObserver())
        // Reports the load as failed to the footer and stops the loading indicator.
        viewModel.networkError.observe(viewLifecycleOwner, Observer<ResponseThrowable> {
            hideLoading()
            refresh_layout.finishLoadMore(false)
        })
        showLoading()
        viewModel.queryGroupList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Reacts to the group state: no group yet, or a group whose photos still need loading.
    inner class StatusObserver : Observer<Int> {
        override fun onChanged(emptyStatus: Int) {
            if (emptyStatus == PictureSelectorViewModel.ViewState.emptyList()) {
                showToast("您还未创建或加入团队")
            } else if ((emptyStatus == PictureSelectorViewModel.ViewState.notLoggedIn())) {
                // Inside checkLogin, the block reloads the group list if it was never fetched,
                // otherwise the selected group's photos, or shows the empty-team message when no
                // group is selected.
                requireActivity().checkLogin {
                    if (viewModel.groupList.value == null) {
                        showLoading()
                        viewModel.queryGroupList()
                    } else {
                        if (viewModel.selectedGroup.value != null) {
                            showLoading()
                            viewModel.queryGroupPhotoList()
                        } else {
                            showEmptyState()
                        }
                    }
                }

            }
        }

        // Logged in with groups known but none selected: the user is in no team.
        private fun showEmptyState() {
            showToast("您还未创建或加入团队")
        }
    }
}
