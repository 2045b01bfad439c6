package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.arch.core.util.Function
import androidx.recyclerview.widget.GridLayoutManager
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.DefaultLoadStateView
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadAdapter
import com.calvelin.android.framework.ui.load.LoadLayout
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.widget.GridSpacingItemDecoration
import com.calvelin.xcamera.util.CameraUtils
import io.reactivex.Observable
import xhey.com.common.utils.CommonUtils.DateUtils2

/**
 * The photos of one team album (all photos, favourites, a category), newest first, under a row
 * per day that counts the day's photos. Tapping a photo opens the preview over the album's
 * photos. With directBack, back closes the activity instead of this page.
 */
open class AlbumListFragment : KeyboardAwareFragment() {
    lateinit var groupArgs: GroupArgs
    lateinit var albumFilterBean: AlbumFilterBean
    var albumType = 0
    var photoCount = 0
    var albumName = ""
    var directBack = false

    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()
    private var photoAdapter: LoadAdapter<PhotoBean, ItemViewHolder<PhotoBean>>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_album_list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatTextView>(R.id.atvTitle).text = albumName
        view.findViewById<View>(R.id.backIv).setOnClickListener { consumeBackPress() }
        setupPhotoList()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let { groupArgs = GroupArgs.valueOf(it) }
    }

    override fun consumeBackPress(): Boolean {
        if (directBack) {
            activity?.finish()
        } else {
            UiUtils.removeFragment(parentFragmentManager, this)
        }
        return true
    }

    private fun setupPhotoList() {
        val loadLayout = requireView().findViewById<LoadLayout>(R.id.loadLayout)
        photoAdapter = object : LoadAdapter<PhotoBean, ItemViewHolder<PhotoBean>>(DefaultLoadStateView("", context, loadLayout)) {
            override fun getItemViewType(position: Int): Int {
                return if (position < items.size) items[position].type else -1
            }

            override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<PhotoBean> {
                return if (viewType == 2) {
                    PhotoViewHolder(ViewUtils.inflate(context, loadLayout, R.layout.item_album_list))
                } else {
                    DayViewHolder(ViewUtils.inflate(context, loadLayout, R.layout.item_album_list_title))
                }
            }
        }
        val builder = RecyclerLoadBuilder.forFragment<PhotoBean, ItemViewHolder<PhotoBean>>(this).setAdapter(photoAdapter)
            .setLayoutManager(GridLayoutManager(context, 3)).setSpanSizeProvider(SpanMapper)
            .setItemDecoration(GridSpacingItemDecoration(3, UiUtils.dpToPx(3f), false))
            .setEmptyText(getString(R.string.find_no_photos_for_condition)).setNoMoreText("")
        loadLayout.setDataSource(builder.build(loadLayout, PhotoPageLoader()))
    }

    /**
     * Pages through the album. Photos of one day (the part of their time before the space) follow
     * one day row (type 1); a day that goes on into the next page keeps its row and its count.
     */
    inner class PhotoPageLoader : PagedDataSource<PhotoBean> {
        private var lastPageCond = ""
        private var currentDateKey = ""
        private var dayRow: PhotoBean? = null

        override fun loadFirstPage(): Observable<MutableList<PhotoBean>>? = requestPage(false)

        override fun loadNextPage(): Observable<MutableList<PhotoBean>>? = requestPage(true)

        private fun requestPage(append: Boolean): Observable<MutableList<PhotoBean>>? {
            if (!append) {
                lastPageCond = ""
                currentDateKey = ""
                dayRow = null
            } else if (TextUtils.isEmpty(lastPageCond)) {
                return null
            }
            return networkService.albumPhotos(groupArgs.userId, groupArgs.groupId, lastPageCond, albumType, albumFilterBean).map {
                NetworkStatusUtil.errorResponse(activity, it)?.let { error -> throw error }
                photoCount = it.data.number
                lastPageCond = it.data.lastpagecond
                val result = mutableListOf<PhotoBean>()
                for (photo in it.data.photos) {
                    val dateKey = photo.time.split(" ")[0]
                    if (dayRow == null || dateKey != currentDateKey) {
                        currentDateKey = dateKey
                        dayRow = PhotoBean().apply {
                            type = 1
                            time = DateUtils2.formatDisplayDate(DateUtils2.parseDateTime(photo.time))
                            countByGroup = 0
                        }
                        result.add(dayRow!!)
                    }
                    dayRow!!.countByGroup += 1
                    result.add(photo)
                }
                result
            }
        }
    }

    inner class DayViewHolder(itemView: View) : ItemViewHolder<PhotoBean>(itemView) {
        override fun bind(item: PhotoBean?, position: Int) {
            super.bind(item, position)
            item?.run {
                itemView.findViewById<AppCompatTextView>(R.id.titleTv).text = "${time} · ${countByGroup}张照片"
            }
        }
    }

    inner class PhotoViewHolder(itemView: View) : ItemViewHolder<PhotoBean>(itemView) {
        init {
            itemView.setOnClickListener { openPreview() }
        }

        override fun bind(item: PhotoBean?, position: Int) {
            super.bind(item, position)
            item?.let {
                ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(itemView.findViewById(R.id.coverIv), it.smallurl)
                itemView.findViewById<View>(R.id.aiv_play).visibility = if (it.mediaType == 1) View.VISIBLE else View.GONE
                itemView.findViewById<View>(R.id.aiv_label).visibility =
                    if (CameraUtils.isStateUnknown(it.sourceTypeDetail)) View.GONE else View.VISIBLE
            }
        }

        private fun openPreview() {
            val adapter = photoAdapter ?: return
            val photo = data ?: return
            AlbumPhotoPreview.launch(context, false, photo, adapter.items.filter { it.type == 2 && it.url.contains("http") },
                { deleted ->
                    if (deleted.isNotEmpty()) {
                        adapter.items.forEach { bean ->
                            if (deleted.any { it.id == bean.id }) {
                                bean.smallurl = AlbumPhotoPreview.getResourceUri(context, R.drawable.workgroup_photoflow_placeholder_photo_deleted)
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }
                }, null, false
            )
        }
    }

    /**
     * Photos take one of the three columns; day rows and the load footer take the whole row.
     */
    private object SpanMapper : Function<Int?, Int?> {
        override fun apply(type: Int?): Int? = if (type == 2) 1 else 3
    }
}
