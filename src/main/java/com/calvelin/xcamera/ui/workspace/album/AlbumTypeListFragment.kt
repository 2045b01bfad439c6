/*
 * Shows a paged list of the albums of one page type in a work group, and opens an album list when
 * a row is tapped. The data source asks the network service for each page and keeps the cursor
 * that each response returns, which it uses to request the next page. Rows show the album name and
 * the time of its last photo. groupArgs must be set before the list loads, and it is kept across
 * recreation through the saved state bundle.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumBean
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.data.model.bean.album.AlbumListBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Calendar
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.calvelin.android.framework.ui.load.LoadLayout

// Views that the synthetic import named, looked up by id.
private val Fragment.loadLayout: LoadLayout get() = requireView().findViewById(R.id.loadLayout)
/**
 * Each accessor calls findViewById every time it is read. The fragment accessors go through
 * requireView, so they throw when no view exists.
 */
private val Fragment.backIv: ImageView get() = requireView().findViewById(R.id.backIv)
private val Fragment.titleTv: TextView get() = requireView().findViewById(R.id.titleTv)
private val View.nameTv: TextView get() = findViewById(R.id.nameTv)
private val View.atvLastPhotosTime: AppCompatTextView get() = findViewById(R.id.atvLastPhotosTime)

/**
 * Pages through the albums of one type in a work group.
 */
class AlbumTypeListFragment : KeyboardAwareFragment() {

    // loadAlbums returns null while this is unset. onSaveInstanceState reads it, and reading an
    // unset lateinit property throws.
    lateinit var groupArgs: GroupArgs
    // Sent as the type in every album request, and passed on as albumType to the album list that a
    // tap opens.
    var pageType: Int = 0

    private val networkService: NetWorkServiceKt? by lazy { NetWorkServiceImplKt() }

    // Copied into the title only in onViewCreated, so it must be set before the view is created.
    var titleText: String = ""

    // Only clicks on the back icon trigger back handling, and the throttled wrapper limits how
    // often that can happen.
    private val backClickListener by lazy {
        ThrottledClickListener(View.OnClickListener {
            if (it == backIv) {
                consumeBackPress()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_album_type_list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTv.text = titleText
        initLoadLayout()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written here so that onViewStateRestored can rebuild groupArgs from the same bundle.
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            groupArgs = GroupArgs.valueOf(it)
        }
    }

    override fun consumeBackPress(): Boolean {
        // The fragment is removed before back handling is unregistered. Returning true marks the
        // back press as handled.
        UiUtils.removeFragmentWithAnim(parentFragmentManager, this, false)
        unregisterBackPress()
        return true
    }

    override fun initViews() {
        ViewUtils.setOnClickListeners(backClickListener, backIv)
    }

    private fun initLoadLayout() {
        // A new data source is built with each view, so its cursor always starts out empty.
        val loadConfig = AlbumTypeDataSource()
        val builder = RecyclerLoadBuilder.forFragment<AlbumBean, AlbumViewHolder>(this)
                .setViewHolderCreator {
                    val view = ViewUtils.inflate(context, loadLayout, R.layout.item_album_type_list)
                    return@setViewHolderCreator AlbumViewHolder(view)
                }
                .setEmptyText(getString(R.string.this_type_has_no_album))
                .setNoMoreText("")
        loadLayout.setDataSource(builder.build(loadLayout, loadConfig))
    }

    inner class AlbumViewHolder(view: View) : ItemViewHolder<AlbumBean>(view) {

        init {
            // The holder is the click listener for its whole row, and its onClick checks that the
            // view is itemView.
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun bind(bean: AlbumBean?, position: Int) {
            super.bind(bean, position)
            // After the base bind, a null bean leaves the row's text as it was.
            bean ?: return
            itemView.nameTv.text = bean.name
            // The value is in seconds and is converted to milliseconds, so "60" becomes 60000. A
            // string that cannot be parsed leaves it at 0.
            var lastPhotoTime = 0L
            try {
                lastPhotoTime = bean.lastPhotoTime.toLong() * 1000
            } catch (e: NumberFormatException) {
            }
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = lastPhotoTime
            val nowCalendar = Calendar.getInstance()
            nowCalendar.timeInMillis = System.currentTimeMillis()
            // The cases are checked in order: 0 gives empty text, today shows the time, the
            // current year shows month and day, and anything else shows the full date.
            when {
                lastPhotoTime == 0L -> itemView.atvLastPhotosTime.text = ""
                CommonUtils.DateUtils2.isToday(lastPhotoTime) -> itemView.atvLastPhotosTime.text = CommonUtils.DateUtils2.formatTime(lastPhotoTime).toString()
                calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) -> itemView.atvLastPhotosTime.text = CommonUtils.DateUtils2.formatMonthDay(lastPhotoTime).toString()
                else -> itemView.atvLastPhotosTime.text = CommonUtils.DateUtils2.formatDisplayDate(lastPhotoTime).toString()
            }
        }

        override fun onClick(v: View?) {
            if (v == itemView) {
                // Nothing happens when the row has no data. Otherwise an AlbumListFragment is
                // shown in the container that holds this fragment's view, and the consumer sets it
                // up. The view!! call throws if this fragment's view is gone.
                data?.let { bean ->
                    UiUtils.showFragment(parentFragmentManager, (view!!.parent as View).id, AlbumListFragment::class.java, AlbumSelectConsumer(bean, this))

                    val paramMap = createParams()
                    paramMap.put("albumName", bean.name)
                    logEvent("workgroup_groupalbum_watermarkalbum_page_click", paramMap)
                }
            }
        }

        /**
         * Copies the group, page type, album name, count and filter into the newly shown album
         * list.
         */
        inner class AlbumSelectConsumer(private val bean: AlbumBean, private val holder: AlbumViewHolder) : Consumer<AlbumListFragment> {
            override fun accept(fragment: AlbumListFragment) {
                configureAlbumFilter(fragment)
            }

            private fun configureAlbumFilter(fragment: AlbumListFragment) {
                fragment.groupArgs = groupArgs
                fragment.albumType = pageType
                fragment.albumName = bean.name
                // The count comes from the holder's current data, not from bean. It is left unset
                // when that data is null.
                holder.data?.let {
                    fragment.photoCount = it.number
                }

                // The filter carries the id, filter and type from the tapped album.
                val filterBean = AlbumFilterBean()
                filterBean.id = bean.id
                filterBean.filter = bean.filter
                filterBean.type = bean.type
                fragment.albumFilterBean = filterBean
            }
        }
    }

    // Pages are chained by a cursor string that each response returns and the next request sends.
    inner class AlbumTypeDataSource : PagedDataSource<AlbumBean> {

        var lastPageCond: String = ""

        override fun loadFirstPage(): Observable<List<AlbumBean>>? {
            return loadAlbums(false)
        }

        override fun loadNextPage(): Observable<List<AlbumBean>>? {
            return loadAlbums(true)
        }

        inner class AlbumListMapper : Function<BaseResponse<AlbumListBean>, List<AlbumBean>> {
            override fun apply(response: BaseResponse<AlbumListBean>): List<AlbumBean> {
                // A throwable returned for a failed response is thrown here, so the observable
                // ends with that error instead of emitting a list.
                NetworkStatusUtil.errorResponse(activity, response)?.also {
                    throw it
                }
                // The cursor is saved only after a successful response. An empty cursor stops
                // further page loads.
                lastPageCond = response.data.lastpagecond
                return response.data.albums
            }
        }

        private fun loadAlbums(next: Boolean): Observable<List<AlbumBean>>? {
            // A next-page request without a cursor means there are no more pages
            lastPageCond = if (!next) {
                ""
            } else {
                // A non-empty cursor is sent again as the condition for the next page.
                if (!TextUtils.isEmpty(lastPageCond)) {
                    lastPageCond
                } else {
                    return null
                }
            }

            // This check runs after the cursor is reset, so a first-page call still clears the
            // cursor even if groupArgs is unset.
            if (!::groupArgs.isInitialized) {
                return null
            }
            // The result is null when the service is null. Otherwise each response is turned into
            // its album list by the mapper.
            return networkService?.albumTypeList(groupArgs.userId, groupArgs.groupId, lastPageCond, pageType)?.map(AlbumListMapper())
        }
    }
}
