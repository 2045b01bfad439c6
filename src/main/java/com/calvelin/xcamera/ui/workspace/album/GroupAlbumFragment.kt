/*
 * Shows a group's albums as a three-column paged grid and opens a detail page when an item is
 * tapped. initLoader wires AlbumListLoader as the data source into a RecyclerLoadBuilder adapter
 * on loadLayout, and each AlbumBean's type picks its view holder. groupArgs must be set before the
 * view is created, or restored from saved state, because loading, clicks and event logging all
 * read it. A true Boolean published under the store key key_refresh_album_home_list reloads the
 * list.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.load.LoadAdapter
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadLayout
import com.calvelin.android.framework.ui.load.LoadState
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumBean
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.guide.VideoGuideController
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.DateUtils2
import java.util.Calendar
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
internal val Fragment.searchContentTv: TextView get() = requireView().findViewById(R.id.searchContentTv)
/**
 * Like the other accessors here, this calls requireView and findViewById on every use, so it
 * throws whenever the fragment has no view.
 */
internal val Fragment.bgSearchTv: TextView get() = requireView().findViewById(R.id.bgSearchTv)
private val Fragment.loadLayout: LoadLayout get() = requireView().findViewById(R.id.loadLayout)
private val Fragment.backIv: ImageView get() = requireView().findViewById(R.id.backIv)

class GroupAlbumFragment : KeyboardAwareFragment() {

    // It is restored from saved state in onViewCreated. Otherwise it must already be set before
    // the view is created, since reading a lateinit field earlier throws.
    lateinit var groupArgs: GroupArgs
    // AlbumListLoader's init block assigns this when initLoader runs.
    lateinit var networkService: NetWorkServiceKt

    // The two search views share this throttled listener. A click on any other view is only
    // tracked and opens nothing.
    private val searchClickListener = ThrottledClickListener(View.OnClickListener { v ->
        if (v == searchContentTv || v == bgSearchTv) {
            view?.let {
                // The search page is shown in the container that holds this fragment's view
                UiUtils.showFragment(parentFragmentManager, (it.parent as View).id,
                        AlbumSearchFragment::class.java, Consumer<AlbumSearchFragment> { page ->
                    page.groupArgs = groupArgs
                })

                trackClick("searchPhoto")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    })

    /**
     * The layout is inflated into container, so a null container works only if ViewUtils.inflate
     * accepts a null parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_group_album_main)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // groupArgs is restored first so that initLoader and the guide call below find it set.
        if (savedInstanceState != null) {
            groupArgs = GroupArgs.valueOf(savedInstanceState)
        }
        super.onViewCreated(view, savedInstanceState)
        // The adapter and its data source are built here, so they are rebuilt each time the view
        // is recreated.
        initLoader()
        // The observer is tied to viewLifecycleOwner, so it stops with the view. Only a true value
        // calls loadData again.
        DataStores.observe(StoreKey.valueOf("key_refresh_album_home_list", activity), Boolean::class.java,
                Observer<Boolean> { refresh ->
                    if (refresh) {
                        loadLayout.loadData()
                    }
                }, viewLifecycleOwner)

        activity?.let {
            val videoGuideController = VideoGuideController(it)
            // The guide is skipped when the fragment is not attached to an activity.
            videoGuideController.show(R.string.key_guild_status_photo_category, "photoFolder", groupArgs.groupId)
        }
    }

    /**
     * groupArgs is written into the saved state so that onViewCreated can rebuild it after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        groupArgs.putTo(outState)
    }

    // Back finishes the host activity and always reports the press as handled.
    override fun consumeBackPress(): Boolean {
        activity?.finish()
        return true
    }

    override fun initViews() {
        backIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                consumeBackPress()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        ViewUtils.setOnClickListeners(searchClickListener, searchContentTv, bgSearchTv)
    }

    private fun initLoader() {
        val dataSource: PagedDataSource<AlbumBean> = AlbumListLoader(this)
        // SpanSizeFunction returns 3, the full width of this grid, for the values 0, 2, 4, 100,
        // 200 and -1. It returns 1 for any other value, such as 3 or null.
        val adapter = RecyclerLoadBuilder.forFragment<AlbumBean, ItemViewHolder<AlbumBean>>(this)
                .setLayoutManager(GridLayoutManager(context, 3))
                .setSpanSizeProvider(SpanSizeFunction)
                .setItemViewTypeProvider(ItemViewTypeProvider())
                .setViewHolderCreator(Function<Int?, ItemViewHolder<AlbumBean>> {
                    Logger.logFatal("viewHolder", "viewType = $it")
                    // The view type comes from ItemViewTypeProvider as the item's AlbumBean.type.
                    // Types 2, 200, 100, 4 and 3 pick album holders; any other value, including
                    // the mapper's 0 titles and the -1 past the list end, gets a TitleViewHolder.
                    // Types 100 and 3 share one layout but bind and open differently.
                    when (it) {
                        2 -> SelfAlbumViewHolder(inflateLayout(R.layout.item_album_home_type_created_album))
                        200 -> CreateAlbumViewHolder(inflateLayout(R.layout.item_album_home_type_add))
                        100 -> AllPhotoAlbumViewHolder(inflateLayout(R.layout.item_album_home_type_all_picture))
                        4 -> CollectedAlbumViewHolder(inflateLayout(R.layout.item_album_home_type_collect_picture))
                        3 -> ClassificationAlbumViewHolder(inflateLayout(R.layout.item_album_home_type_all_picture))
                        else -> TitleViewHolder(inflateLayout(R.layout.item_album_home_type_title))
                    }
                })
                .setLoadMoreEnabled(true)
                .setStateListener(Consumer<LoadState> {
                    // Errors on a full load and a finished load both hide the two search views. An
                    // error while loading more only shows a network toast, and every other state
                    // is ignored.
                    when (it) {
                        LoadState.LOAD_STATUS_ERROR, LoadState.LOAD_ERROR -> {
                            bgSearchTv.visibility = View.GONE
                            searchContentTv.visibility = View.GONE
                        }
                        LoadState.MORE_LOADED_ERROR -> ToastUtils.showToastResId(R.string.network_error)
                        LoadState.LOADED -> {
                            bgSearchTv.visibility = View.GONE
                            searchContentTv.visibility = View.GONE
                        }
                        else -> {}
                    }
                })
                .setNoMoreText("")
                .build(loadLayout, dataSource)

        loadLayout.setDataSource(adapter)
    }

    // Inflates item layouts with loadLayout as the parent passed to ViewUtils.inflate. It reads
    // loadLayout, so it works only while the fragment's view exists.
    private fun inflateLayout(layoutId: Int): View {
        return ViewUtils.inflate(context, loadLayout, layoutId)
    }

    // Holds a self-defined album, showing its name, its creator and the time of its last photo,
    // and opens SelfAlbumListFragment when tapped.
    inner class SelfAlbumViewHolder(view: View) : ItemViewHolder<AlbumBean>(view) {

        init {
            // Registers the holder's inherited clickListener on the whole item so that taps reach
            // onClick.
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun bind(data: AlbumBean?, position: Int) {
            super.bind(data, position)
            if (data == null) return
            itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = data.name
            itemView.findViewById<AppCompatTextView>(R.id.descTv).text = "${data.creator}创建"

            // lastPhotoTime is given in seconds
            val lastPhotoTime = data.lastPhotoTime.toLong() * 1000
            val lastTime = Calendar.getInstance()
            lastTime.timeInMillis = lastPhotoTime
            val now = Calendar.getInstance()
            now.timeInMillis = System.currentTimeMillis()

            val atvLastPhotosTime = itemView.findViewById<AppCompatTextView>(R.id.atvLastPhotosTime)
            // A zero time shows nothing. Otherwise, a photo from today shows the time, one from
            // this year shows the month and day, and an older one shows the full date. For
            // example, lastPhotoTime 1 becomes 1000 ms, a moment in 1970, so the full-date format
            // is used.
            if (lastPhotoTime == 0L) {
                atvLastPhotosTime.text = ""
            } else if (DateUtils2.isToday(lastPhotoTime)) {
                atvLastPhotosTime.text = DateUtils2.formatTime(lastPhotoTime).toString()
            } else if (lastTime[Calendar.YEAR] == now[Calendar.YEAR]) {
                atvLastPhotosTime.text = DateUtils2.formatMonthDay(lastPhotoTime).toString()
            } else {
                atvLastPhotosTime.text = DateUtils2.formatDisplayDate(lastPhotoTime).toString()
            }
        }

        override fun onClick(v: View?) {
            if (v == itemView) {
                data?.let {
                    // SelfAlbumConsumer fills the new page from this album; a holder with no bound
                    // data does nothing.
                    UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), SelfAlbumListFragment::class.java, SelfAlbumConsumer(it, this@GroupAlbumFragment))
                    trackAlbumClick("selfAlbum", it)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    // Holds the type-200 add item, binds no album data, and opens CreateAlbumFragment with this
    // group's arguments.
    inner class CreateAlbumViewHolder(view: View) : ItemViewHolder<AlbumBean>(view) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun onClick(v: View?) {
            if (v == itemView) {
                UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), CreateAlbumFragment::class.java,
                        Consumer<CreateAlbumFragment> { instance -> instance.groupArgs = groupArgs })
                trackClick("createSelfAlbum")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    // Shows the album's name followed by its number and unit, with no separator between the number
    // and the unit. It opens AlbumTypeListFragment through AllPhotoAlbumConsumer.
    inner class AllPhotoAlbumViewHolder(view: View) : ItemViewHolder<AlbumBean>(view) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun bind(data: AlbumBean?, position: Int) {
            super.bind(data, position)
            if (data == null) return
            itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = data.name
            itemView.findViewById<AppCompatTextView>(R.id.countTv).text = "${data.number}${data.unit}"
        }

        override fun onClick(v: View?) {
            data?.let {
                UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), AlbumTypeListFragment::class.java, AllPhotoAlbumConsumer(it, this@GroupAlbumFragment))
                trackAlbumClick("classificationAlbum", it)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    // Binds name and count like AllPhotoAlbumViewHolder but opens AlbumListActivity for the whole
    // group. The click is logged only when data is bound.
    inner class CollectedAlbumViewHolder(view: View) : ItemViewHolder<AlbumBean>(view) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun bind(data: AlbumBean?, position: Int) {
            super.bind(data, position)
            if (data == null) return
            itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = data.name
            itemView.findViewById<AppCompatTextView>(R.id.countTv).text = "${data.number}${data.unit}"
        }

        override fun onClick(v: View?) {
            if (v == itemView) {
                context?.let {
                    AlbumListActivity.start(it, groupArgs.groupId)
                }
                data?.let {
                    trackAlbumClick("favoriteAlbum", it)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    // Opens AlbumListFragment through ClassificationAlbumConsumer.
    inner class ClassificationAlbumViewHolder(view: View) : ItemViewHolder<AlbumBean>(view) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun bind(data: AlbumBean?, position: Int) {
            super.bind(data, position)
            if (data == null) return
            // Clearing the drawable when isCollectionEmpty reports true keeps a recycled holder
            // from showing the previous album's cover. Otherwise only the first URL is loaded,
            // with 10 dp converted to pixels as the last argument.
            if (isCollectionEmpty(data.coverImageUrls)) {
                itemView.findViewById<AppCompatImageView>(R.id.coverIv).setImageDrawable(null)
            } else {
                ServiceLocator.getInstance<IImageService>(IImageService::class.java)
                        .loadIntoPlaceholder(itemView.findViewById<AppCompatImageView>(R.id.coverIv), data.coverImageUrls[0], UiUtils.dpToPx(10f))
            }

            itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = data.name
            itemView.findViewById<AppCompatTextView>(R.id.countTv).text = "${data.number}${data.unit}"
        }

        override fun onClick(v: View?) {
            if (v == itemView) {
                data?.let {
                    UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), AlbumListFragment::class.java, ClassificationAlbumConsumer(it, this@GroupAlbumFragment))
                    trackAlbumClick("classificationAlbum", it)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    // Shows only the item's name. It is used for every view type the creator does not match, such
    // as the mapper's section titles, and it sets no click listener.
    inner class TitleViewHolder(view: View) : ItemViewHolder<AlbumBean>(view) {

        override fun bind(bean: AlbumBean?, position: Int) {
            bean?.let {
                val titleTv = itemView.findViewById<AppCompatTextView>(R.id.titleTv)
                titleTv.text = it.name
            }
        }

    }

    companion object {

        /**
         * Passes the four known album type names through unchanged and turns any other string,
         * including an empty one, into allPhotoAlbum.
         */
        fun normalizeAlbumType(type: String): String {
            return when (type) {
                "selfAlbum" -> "selfAlbum"
                "allPhotoAlbum" -> "allPhotoAlbum"
                "favoriteAlbum" -> "favoriteAlbum"
                "classificationAlbum" -> "classificationAlbum"
                else -> "allPhotoAlbum"
            }
        }

        /**
         * Maps the codes 1, 2, 4 and 100 to type names and any other code to an empty string.
         * Passing that empty string to normalizeAlbumType turns it into allPhotoAlbum.
         */
        fun typeFromCode(code: Int): String {
            return when (code) {
                1 -> "allPhotoAlbum"
                2 -> "selfAlbum"
                4 -> "favoriteAlbum"
                100 -> "classificationAlbum"
                else -> ""
            }
        }
    }

    // Gives each position the type of the AlbumBean at that index in the adapter's items, which is
    // the value the view-holder creator in initLoader switches on. For example, on a first page
    // index 0 is the mapper's section title, so it returns 0 and gets a TitleViewHolder.
    private inner class ItemViewTypeProvider : Function<Int, Int> {
        // Positions beyond the loaded items get view type -1
        override fun apply(index: Int): Int {
            val loadLayout = this@GroupAlbumFragment.loadLayout
            // The adapter is cast to LoadAdapter, so this provider only works with the
            // adapter built in initLoader.
            val type = (loadLayout.adapter as LoadAdapter<AlbumBean, ItemViewHolder<AlbumBean>>).items.let {
                if (index < it.size) it[index].type else -1
            }
            return type
        }

    }

    // Logs a click that has no album attached, so albumName and albumID are left out of the event.
    private fun trackClick(clickItem: String) {
        trackAlbumClick(clickItem, null)
    }

    // Every event carries the click item, the group id and the role key. albumName and albumID,
    // with the id converted to a string, are added only when bean is not null.
    private fun trackAlbumClick(albumType: String, bean: AlbumBean?) {
        Logger.logEvent(
                "workgroup_groupalbum_click",
                JsonHelper.JsonBuilder()
                        .put("clickItem", albumType)
                        .put("groupID", groupArgs.groupId)
                        .apply { bean?.also { put("albumName", it.name).put("albumID", it.id.toString()) } }
                        .put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                        .getJson()
        )
    }

}
