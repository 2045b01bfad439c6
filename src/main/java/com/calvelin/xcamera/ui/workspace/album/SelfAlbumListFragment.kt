/*
 * Shows one album's photos in a three-column grid, with an album header row and a row per day,
 * loaded page by page from the network service through PhotoPageLoader into a LoadLayout. Each
 * response updates fields the fragment shares with its holders and click handlers (albumBean,
 * title, photoCount, unit, ownerUserId), and these drive the header row, the share and delete
 * buttons, and the tracking events. The header lets the user rename the album or open its
 * settings, and the toolbar can share or delete it. Renaming, deleting or a reload requested
 * through the shared view model sets albumListChanged. consumeBackPress then turns that flag into
 * a refresh flag in DataStores before removing the fragment. groupArgs and albumFilterBean are
 * lateinit, so they must be assigned before the first page is requested.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.arch.core.util.Function
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.DefaultLoadStateView
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadAdapter
import com.calvelin.android.framework.ui.load.LoadLayout
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.data.model.bean.album.AlbumIdName
import com.calvelin.xcamera.data.model.bean.album.AlbumInfoBean
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.data.model.bean.album.PhotoListBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.puzzle.PuzzleEditFragment
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.widget.GridSpacingItemDecoration
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.share2.ShareHelper
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import io.reactivex.Observable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.ServiceException

class SelfAlbumListFragment : KeyboardAwareFragment() {
    /**
     * Scoped to the activity, so other screens in the same activity share this instance; a true
     * posted to its visible LiveData makes this fragment rebuild its list.
     */
    val viewModel: AlbumListViewModel by lazy { ViewModelProvider(requireActivity()).get<AlbumListViewModel>(AlbumListViewModel::class.java) }
    /**
     * Assigned only when a PhotoPageLoader is constructed, which setupPhotoList does in
     * onViewCreated; each reload replaces it with a new instance.
     */
    lateinit var networkService: NetWorkServiceKt
    var photoAdapter: LoadAdapter<PhotoBean, ItemViewHolder<PhotoBean>>? = null
    /**
     * Set in onViewCreated to leave this screen; handed to the photo guide dialog so that closing
     * the guide also closes this fragment.
     */
    var photoGuideCallback: Consumer<Boolean>? = null
    /**
     * Invoked with true after the fragment has been removed in consumeBackPress.
     */
    var dismissCallback: Consumer<Boolean>? = null

    private var _clickListener: View.OnClickListener? = null
    /**
     * Built once on first access and then reused, so the toolbar buttons and the holders that
     * register it all share one throttled listener; the clicked view is matched against each
     * toolbar view in turn.
     */
    private val clickListener: View.OnClickListener?
        get() {
            if (_clickListener == null) {
                _clickListener = ThrottledClickListener(View.OnClickListener { v: View? ->
                    if (v == requireView().findViewById<AppCompatImageView>(R.id.backIv)) {
                        // With no context (fragment detached) the back click does nothing. From
                        // "searchResultAdd", the guide is shown only while the "photoGuideSave"
                        // preference is still false, and leaving then happens through
                        // photoGuideCallback when the guide closes.
                        val context = context
                        context?.let {
                            if (fromSource == "searchResultAdd") {
                                val sharedPreferences = context.getSharedPreferences("photoGuide", 0)
                                val hasShow = sharedPreferences.getBoolean("photoGuideSave", false)
                                if (!hasShow) {
                                    UiUtils.showChildBottomSheetConfigured<PhotoGuideDialog>(
                                        this,
                                        PhotoGuideDialog::class.java,
                                        "PhotoGuideFragment"
                                    ) {
                                        val bundle = Bundle()
                                        bundle.putString("title", "找到保存的照片")
                                        it.arguments = bundle
                                        it.dismissCallback = photoGuideCallback
                                    }
                                } else {
                                    consumeBackPress()
                                }
                            } else {
                                consumeBackPress()
                            }
                        }
                    } else if (v == requireView().findViewById<AppCompatImageView>(R.id.aivShare)) {
                        disposeOnDestroy(
                            networkService.getAlbumShareUrl(groupArgs.userId, groupArgs.groupId, albumFilterBean.type, albumFilterBean.id, albumFilterBean.filter)
                                .subscribe({ response ->
                                    NetworkStatusUtil.errorResponse(activity, response)?.let { throw it }
                                    // ShareHelper keeps this as shared state, so it is set before
                                    // the sheet opens.
                                    ShareHelper.sourcePage = GroupAlbumFragment.typeFromCode(albumType)
                                    ShareHelper.showShareSheet(activity, response.data.albumShareURL, title, "点击查看此文件夹照片", R.drawable.folder_share_thumb.toString())
                                }, {
                                    this@SelfAlbumListFragment.showToast("网路错误")
                                }), this@SelfAlbumListFragment
                        )

                        // Logged when the click happens, whatever the outcome of the share
                        // request.
                        this@SelfAlbumListFragment.logEvent(
                            pageClickEvent,
                            this@SelfAlbumListFragment.createParams().apply {
                                put("clickItem", "share")
                                fillTrackParams(this)
                            }
                        )

                    } else if (v == requireView().findViewById<AppCompatImageView>(R.id.aivDelete)) {
                        // Deletion is allowed when the server marks the album deletable, or when
                        // the current user created it. Before any page has loaded, albumBean is
                        // null, so the first check fails, and the second passes only if the
                        // manager's userId is also null.
                        if (albumBean?.canDelete == true) {
                            showDeleteAlbumDialog()
                        } else if (albumBean?.creatorUserID == WorkGroupManager.getInstance().userId) {
                            showDeleteAlbumDialog()
                        } else {
                            showCreatorOnlyDialog()
                        }
                        this@SelfAlbumListFragment.logEvent(
                            pageClickEvent,
                            this@SelfAlbumListFragment.createParams().apply {
                                put("clickItem", "delete")
                                fillTrackParams(this)
                            }
                        )

                    }
                })
            }
            return _clickListener
        }
    /**
     * Replaced from each page response that carries no error, and read by the delete check,
     * tracking, the header row and the settings screen.
     */
    private var albumBean: AlbumInfoBean.AlbumBean? = null
    /**
     * Passed to the photo request and mapped to keys for sharing and tracking.
     */
    var albumType = 0
    lateinit var groupArgs: GroupArgs
    /**
     * The value -1 makes a rename update only the screen and not the server.
     */
    var albumId: Long = 0
    var photoCount = 0
    /**
     * Set from outside this class; when true, consumeBackPress treats the album list as changed.
     */
    var needsRefresh: Boolean = false
    private var albumListChanged: Boolean = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_self_album_list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A true value pops the fragments stacked above this one and builds a fresh loader and
        // adapter. The loader sets the value back to false on every response, so a later true is
        // seen as a new change.
        viewModel.getVisibleLiveData().observe(viewLifecycleOwner) {
            if (it) {
                UiUtils.popFragmentsUntil(parentFragmentManager, SelfAlbumListFragment::class.java)
                setupPhotoList()
                albumListChanged = true
            }
        }
        photoGuideCallback = Consumer {
            consumeBackPress();
        }

        // Shows the title as it is now. Later loads change the title field, but only a successful
        // rename writes it back to this view.
        requireView().findViewById<AppCompatTextView>(R.id.atvTitle).text = title

        setupPhotoList()

        // The toolbar title is hidden while the LoadLayout reports its own title as visible, so
        // only one of the two is shown at a time.
        requireView().findViewById<LoadLayout>(R.id.loadLayout).setOnTitleVisibleChange {
            requireView().findViewById<AppCompatTextView>(R.id.atvTitle).visibility = if (it) View.GONE else View.VISIBLE
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only groupArgs is written to the saved state; it is read back in onViewStateRestored.
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            groupArgs = GroupArgs.valueOf(savedInstanceState)
        }
    }

    /**
     * Returns true to mark the back press as handled. The refresh flag lets the album home list
     * know it must reload after a rename, a delete or an external reload.
     */
    override fun consumeBackPress(): Boolean {
        if (needsRefresh) {
            albumListChanged = true
        }
        if (albumListChanged) {
            activity?.let { DataStores.put("key_refresh_album_home_list", it, Boolean::class.java, true) }
        }
        UiUtils.removeFragment(parentFragmentManager, this)
        dismissCallback?.accept(true)
        return true
    }

    override fun initViews() {
        // Binds the back, share and delete views to the shared throttled listener.
        ViewUtils.setOnClickListeners(clickListener, requireView().findViewById(R.id.backIv), requireView().findViewById(R.id.aivShare), requireView().findViewById(R.id.aivDelete))
    }

    private val pageClickEvent = "workgroup_groupalbum_album_page_click"
    private val viewSelfAlbumEvent = "workgroup_groupalbum_view_selfalbum"
    lateinit var albumFilterBean: AlbumFilterBean
    /**
     * Default name shown until a response supplies a non-empty album name or the user renames the
     * album.
     */
    var title = UiUtils.getString(R.string.default_new_album_name)
    /**
     * Only "searchResultAdd" changes the back behaviour, by allowing the save guide to show.
     */
    var fromSource = "homeGroupAlbum"
    /**
     * Empty until the first response; while it is blank, tracking leaves out isOwnAlbum.
     */
    private var ownerUserId: String = ""

    /**
     * Appended directly to photoCount in the header, for example 12 plus the unit text.
     */
    private var unit: String = UiUtils.getString(R.string.default_album_list_unit)
    private var thumbSuffix = "?x-oss-process=image/resize,w_200"
    /**
     * Each call creates a new loader and adapter, which also replaces networkService. A row's view
     * type is its PhotoBean.type: 0 is the album header, 1 a date row, 2 a photo. Positions at or
     * past items.size report -1, and unknown types fall back to the date-row layout.
     */
    private fun setupPhotoList() {
        val dataSource = PhotoPageLoader()
        val defaultLoadStateView = DefaultLoadStateView("", context, requireView().findViewById(R.id.loadLayout))
        photoAdapter = object : LoadAdapter<PhotoBean, ItemViewHolder<PhotoBean>>(defaultLoadStateView) {
            override fun getItemViewType(position: Int): Int {
                return if (position < items.size) items.get(position).type else -1
            }

            override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<PhotoBean> {
                return when (viewType) {
                    0 -> HeaderViewHolder(
                        ViewUtils.inflate(
                            this@SelfAlbumListFragment.context, requireView().findViewById(R.id.loadLayout), R.layout.item_self_album_list_header
                        )
                    )

                    1 -> TitleViewHolder(
                        ViewUtils.inflate(
                            this@SelfAlbumListFragment.context, requireView().findViewById(R.id.loadLayout), R.layout.item_album_list_title
                        )
                    )

                    2 -> PhotoViewHolder(
                        ViewUtils.inflate(
                            this@SelfAlbumListFragment.context, requireView().findViewById(R.id.loadLayout), R.layout.item_album_list
                        )
                    )

                    else -> TitleViewHolder(
                        ViewUtils.inflate(
                            this@SelfAlbumListFragment.context, requireView().findViewById(R.id.loadLayout), R.layout.item_album_list_title
                        )
                    )
                }
            }
        }
        // The grid has three spans. mapper gives the span width per row, and 3 dp spacing sits
        // between cells. An empty result shows the no-photos text, and the end of the list shows
        // no text.
        val builder = RecyclerLoadBuilder.forFragment<PhotoBean, ItemViewHolder<PhotoBean>>(this).setAdapter(photoAdapter).setLayoutManager(GridLayoutManager(context, 3)).setSpanSizeProvider(mapper).setItemDecoration(
            GridSpacingItemDecoration(3, UiUtils.dpToPx(3f), false)
        ).setEmptyText(getString(R.string.find_no_photos_for_condition)).setNoMoreText("")
        requireView().findViewById<LoadLayout>(R.id.loadLayout).setDataSource(builder.build(requireView().findViewById(R.id.loadLayout), dataSource))
    }

    /**
     * Builds the view-album event for the first page of a load. albumBean here is the value from
     * this response only if it had no error; otherwise it is the earlier value, or null. isFuture
     * becomes true at the first time range that ends after today and then stops checking, while
     * map still collects every range label. For example, with ranges past, future, past, it
     * becomes true at the second range.
     */
    private fun trackAlbumLoad(it: BaseResponse<PhotoListBean>, exception: ServiceException?) {
        this.createParams().apply {
            put("albumID", albumFilterBean.id.toString())
            it.data?.let { data -> put("photoNumber", data.number) }
            albumBean?.let {
                var isFuture = false
                val rangeList = it.times.map {
                    if (!isFuture)
                        isFuture = it.endAfterToday()
                    it.getRangeForUI()
                }
                putArray("timeRule", rangeList)
                put("isTimeRuleInFuture", isFuture)

                putArray("watermarkRule", it.watermarks.map { it.name })
                putArray("watermarkContentRule", it.keywords)
                put("albumName", it.name)
                put("autherUsersNum", it.userIDs.size)
            }
            exception?.let {
                put("errorCode", it.errorCode)
            }
            put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
            put("groupID", groupArgs.groupId)
            if (ownerUserId.isNotBlank()) {
                put("isOwnAlbum", (ownerUserId == groupArgs.userId).toString())
            }
            exception?.let {
                put("errorCode", it.errorCode)
            }
            put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
            put("groupID", groupArgs.groupId)
        }.run {
            this@SelfAlbumListFragment.logEvent(viewSelfAlbumEvent, this)
        }
    }

    /**
     * Adds the shared album fields to a click event. groupID comes from WorkGroupManager here,
     * whereas the load event takes it from groupArgs.
     */
    private fun fillTrackParams(params: JsonHelper.JsonBuilder) {
        params.apply {
            put("albumType", AlbumTypeMapper.getAlbumKey(albumType))
            put("albumName", title)
            if (ownerUserId.isNotBlank()) {
                put("isOwnAlbum", (ownerUserId == groupArgs.userId).toString())
            }
            put("groupID", WorkGroupManager.getInstance().groupId)
            put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
        }
    }

    /**
     * Pages are chained by lastPageCond, the cursor returned with each response. Day grouping
     * state (currentDateKey, headerBean, sectionCount) carries over between pages, so a day split
     * across two pages keeps a single date row and its count keeps growing.
     */
    inner class PhotoPageLoader() : PagedDataSource<PhotoBean> {
        var headerBean: PhotoBean? = null
        var sectionCount: Int = 0

        var lastPageCond: String = ""
        var currentSection: String = ""
        var currentDateKey: String = "----"

        init {
            // Creating the loader is where the fragment gets its network service.
            networkService = NetWorkServiceImplKt()
            resetState()
        }

        override fun loadFirstPage(): Observable<MutableList<PhotoBean>>? {
            return requestPage(false)
        }

        override fun loadNextPage(): Observable<MutableList<PhotoBean>>? {
            return requestPage(true)
        }

        /**
         * A first-page request clears the cursor and the day key. A next-page request with an
         * empty cursor returns null and makes no request.
         */
        private fun requestPage(append: Boolean): Observable<MutableList<PhotoBean>>? {
            if (!append) {
                resetState()
            } else if (TextUtils.isEmpty(lastPageCond)) return null

            return networkService.albumPhotos(groupArgs.userId, groupArgs.groupId, lastPageCond, albumType, albumFilterBean).map {
                // errorResponse yields an exception for a failed response. The view, title and
                // tracking updates below run before that exception is thrown, so a failed load is
                // still tracked with its errorCode.
                val exception = NetworkStatusUtil.errorResponse(activity, it)
                if (exception == null) {
                    albumBean = it.data.albumBean
                }
                viewModel.getVisibleLiveData().value = false
                // Reads albumBean through safe calls even when the response is an error, so name
                // and button visibility update whenever the data carries an album.
                it.data?.albumBean?.let {
                    ownerUserId = it.creatorUserID
                    if (!TextUtils.isEmpty(it.name)) {
                        // An empty server name keeps the current title.
                        title = it.name
                    }
                    requireView().findViewById<View>(R.id.aivShare).visibility = if (it.canShare) View.VISIBLE else View.GONE
                    requireView().findViewById<View>(R.id.aivDelete).visibility = if (it.canDelete) View.VISIBLE else View.GONE
                }

                if (!append) {
                    trackAlbumLoad(it, exception)
                }
                if (exception != null) {
                    throw exception
                }
                // From here on only successful responses are handled. The cursor is stored for the
                // next loadNextPage call, and an empty cursor ends paging.
                thumbSuffix = it.data.smallPicSuffix
                photoCount = it.data.number
                unit = it.data.unit
                lastPageCond = it.data.lastpagecond
                val result: MutableList<PhotoBean> = mutableListOf<PhotoBean>()
                // The album header row (type 0) is added only at the top of the first page.
                if (!append) {
                    val photoBean = PhotoBean()
                    photoBean.type = 0
                    result.add(photoBean)
                }
                // A date row is inserted whenever the day of the next photo changes.
                for (photoBean in it.data.photos) {
                    // A photo stays in the open day when its time starts with the current day key,
                    // the part of its time before the first space. For example, with times "A
                    // 10:00", "A 09:00", "B 20:00", the list becomes header, row A, photo, photo,
                    // row B, photo, and row A is given a count of 2 when row B opens. The key
                    // starts as "----", so the first photo after a reset opens a new row unless
                    // its time begins with that text.
                    if (photoBean.time.startsWith(currentDateKey)) {
                        result.add(photoBean)
                        sectionCount += 1
                    } else {
                        currentDateKey = photoBean.time.split(" ").get(0)
                        val date = DateUtils2.parseDateTime(photoBean.time)
                        // A photo whose formatted date equals today's gets the month-day label;
                        // any other photo gets the display-date label.
                        currentSection = if (DateUtils2.formatDate(System.currentTimeMillis()) == DateUtils2.formatDate(date)) {
                            DateUtils2.formatMonthDay(date)
                        } else {
                            DateUtils2.formatDisplayDate(date)
                        }
                        // The row being closed gets its final count before a new one is opened;
                        // the last open row is counted again after the loop.
                        headerBean?.countByGroup = sectionCount
                        headerBean = PhotoBean().apply {
                            type = 1
                            this.time = currentSection
                            sectionCount = 0
                            result.add(this)
                        }
                        sectionCount += 1
                        result.add(photoBean)
                    }
                }
                headerBean?.countByGroup = sectionCount
                return@map result
            }
        }

        /**
         * sectionCount and headerBean are left as they are.
         */
        private fun resetState() {
            lastPageCond = ""
            currentDateKey = "----"
            currentSection = ""
        }
    }

    /**
     * Shows the photo count, name and empty notice for the album. Tapping the name edits it and
     * tapping the tip opens the album settings.
     */
    inner class HeaderViewHolder(itemView: View) : ItemViewHolder<PhotoBean>(itemView) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById(R.id.nameEditCl), itemView.findViewById(R.id.tipAutoAddTv))
        }

        override fun bind(item: PhotoBean?, position: Int) {
            super.bind(item, position)
            if (data != null) {
                // Reads fragment fields rather than the bound item, so the adapter must rebind
                // position 0 for changes to show, as the rename success path does.
                itemView.findViewById<AppCompatTextView>(R.id.countTv).text = photoCount.toString() + unit
                itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = title
                // The current title is stored as shared ShareHelper state each time the header
                // binds.
                ShareHelper.sourceTag = title
                itemView.findViewById<AppCompatTextView>(R.id.emptyTv).visibility = if (photoCount <= 0) View.VISIBLE else View.GONE
                albumBean?.let {
                    // Renaming is possible only when the server grants filter administration.
                    // setCompoundDrawables uses the drawable's own bounds, so they are set first.
                    itemView.findViewById<ConstraintLayout>(R.id.nameEditCl).isClickable = it.canAdminFilter
                    if (it.canAdminFilter) {
                        val drawable = hostActivity?.resources?.getDrawable(R.drawable.album_rename)!!
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        itemView.findViewById<AppCompatTextView>(R.id.nameTv).setCompoundDrawables(null, null, drawable, null)
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.nameTv).setCompoundDrawables(null, null, null, null)
                    }
                }
            }
        }

        /**
         * Checks for a network connection before opening the editor. A non-blank name is shown at
         * once. title, the toolbar title and albumListChanged are updated only after the server
         * accepts the new name.
         */
        override fun onClick(v: View?) {
            v.run {
                if (this == itemView.findViewById<ConstraintLayout>(R.id.nameEditCl)) {
                    if (!NetworkUtils2.isNetworkAvailable(this@SelfAlbumListFragment.context)) {
                        ToastUtils.showToastResId(R.string.network_error)
                        return
                    }
                    PuzzleEditFragment.show(
                        this@SelfAlbumListFragment, this@SelfAlbumListFragment.getString(R.string.album_name),
                        this@SelfAlbumListFragment.getString(R.string.input_album_name), title, 12, Consumer {
                        if (it.isNotBlank()) {
                            itemView.findViewById<AppCompatTextView>(R.id.nameTv).text = it
                            if (albumId != -1L) {
                                networkService.changeAlbumName(groupArgs.userId, groupArgs.groupId, AlbumIdName().apply {
                                    id = albumId
                                    name = it
                                })?.subscribe({
                                    if (NetworkStatusUtil.errorResponse(activity, it) != null) {
                                        return@subscribe
                                    }
                                    albumListChanged = true
                                    // The title is read back from nameTv, which at this point
                                    // holds the name typed in the editor.
                                    title = itemView.findViewById<AppCompatTextView>(R.id.nameTv).text as String
                                    requireView().findViewById<AppCompatTextView>(R.id.atvTitle).text = title
                                    photoAdapter?.notifyItemChanged(0)
                                }, ToastErrorConsumer)?.run {
                                    disposeOnDestroy(this, this@SelfAlbumListFragment)
                                }
                            }
                        }
                    })
                    this@SelfAlbumListFragment.logEvent(
                        pageClickEvent,
                        this@SelfAlbumListFragment.createParams().apply {
                            put("clickItem", "editAlbumName")
                            fillTrackParams(this)
                        }
                    )

                } else if (this == itemView.findViewById<AppCompatTextView>(R.id.tipAutoAddTv)) {
                    // Passes the current album id, group, album info and filter to the settings
                    // screen.
                    UiUtils.showFragment(parentFragmentManager, this@SelfAlbumListFragment.getVisibleHeight(), AlbumSettingFragment::class.java) {
                        it.albumId = albumId
                        it.groupArgs = groupArgs
                        it.albumInfo = albumBean
                        it.filterBean = albumFilterBean
                    }
                    this@SelfAlbumListFragment.logEvent(
                        pageClickEvent,
                        this@SelfAlbumListFragment.createParams().apply {
                            put("clickItem", "checkRule")
                            fillTrackParams(this)
                        }
                    )
                }
            }
        }
    }

    /**
     * Date row label built from the bean's time, which holds the formatted day label, and the
     * photo count of that day.
     */
    inner class TitleViewHolder(itemView: View) : ItemViewHolder<PhotoBean>(itemView) {

        override fun bind(item: PhotoBean?, position: Int) {
            super.bind(item, position)
            data?.run {
                itemView.findViewById<AppCompatTextView>(R.id.titleTv).text = "${time} · ${countByGroup}张照片"
            }
        }
    }

    /**
     * A single photo cell: thumbnail, a play icon for mediaType 1, and a label hidden when
     * CameraUtils.isStateUnknown returns true for the source type.
     */
    inner class PhotoViewHolder(itemView: View) : ItemViewHolder<PhotoBean>(itemView) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun bind(item: PhotoBean?, position: Int) {
            super.bind(item, position)
            item?.let {
                val iImageService = ServiceLocator.getInstance(IImageService::class.java)
                iImageService.loadIntoUrl(itemView.findViewById(R.id.coverIv), it.smallurl)
                if (it.mediaType == 1) {
                    itemView.findViewById<View>(R.id.aiv_play).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<View>(R.id.aiv_play).visibility = View.GONE
                }
                itemView.findViewById<View>(R.id.aiv_label).visibility = if (CameraUtils.isStateUnknown(it.sourceTypeDetail)) {
                    View.GONE
                } else View.VISIBLE
            }
        }

        /**
         * Opens the preview over the adapter's photo rows (type 2) whose url contains "http".
         * Photos reported back as deleted are matched by id, and their thumbnails are swapped for
         * the deleted-photo placeholder before a full refresh.
         */
        override fun onClick(v: View?) {
            if (itemView == v) {
                val currentAdapter = photoAdapter
                currentAdapter?.run {
                    AlbumPhotoPreview.launch(this@SelfAlbumListFragment.context, false, this@PhotoViewHolder.data as PhotoBean,
                        items.filter { it.type == 2 && it.url.contains("http") },
                        {
                            if (it.isNotEmpty()) {
                                items.forEach { bean ->
                                    it.forEach { delBean ->
                                        if (bean.id == delBean.id) {
                                            bean.smallurl = AlbumPhotoPreview.getResourceUri(this@SelfAlbumListFragment.context, R.drawable.workgroup_photoflow_placeholder_photo_deleted)
                                        }
                                    }
                                }
                                notifyDataSetChanged()
                            }
                        }, null, false
                    )
                    this@SelfAlbumListFragment.logEvent(
                        pageClickEvent,
                        this@SelfAlbumListFragment.createParams().apply {
                            put("clickItem", "photo")
                            fillTrackParams(this)
                        }
                    )

                }
            }
        }
    }

    /**
     * A notice with a single confirm button that only closes the dialog.
     */
    private fun showCreatorOnlyDialog() {
        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                if (holder == null) return
                val viewHolder = holder.contentView ?: return

                viewHolder.findViewById<AppCompatTextView>(R.id.message).visibility = View.GONE
                viewHolder.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                viewHolder.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.only_creator_and_manager_can_delete)
                viewHolder.findViewById<AppCompatButton>(R.id.cancel).visibility = View.GONE

                viewHolder.findViewById<AppCompatButton>(R.id.confirm).setOnClickListener {
                    dialog?.dismiss()
                }
            }
        })
    }

    /**
     * Checks for a connection before asking. Confirm closes the dialog and then sends the delete
     * request; cancel only closes it.
     */
    private fun showDeleteAlbumDialog() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToastResId(R.string.network_error)
            return
        }
        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                if (holder == null) return
                val viewHolder = holder.contentView ?: return

                viewHolder.findViewById<AppCompatTextView>(R.id.message).visibility = View.VISIBLE
                viewHolder.findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE

                viewHolder.findViewById<AppCompatTextView>(R.id.message).text = getString(R.string.photo_will_not_be_delete)
                viewHolder.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.sure_to_delete_this_album)

                ViewUtils.setOnClickListeners(
                    ThrottledClickListener {
                        when (it) {
                            viewHolder.findViewById<AppCompatButton>(R.id.confirm) -> {
                                dialog?.dismiss()
                                requestDeleteAlbum()
                            }

                            viewHolder.findViewById<AppCompatButton>(R.id.cancel) -> {
                                dialog?.dismiss()
                            }
                        }
                    }, viewHolder.findViewById(R.id.confirm), viewHolder.findViewById(R.id.cancel)
                )

            }
        }
        )
    }

    private fun requestDeleteAlbum() {
        // On success the album list is marked changed and the screen closes through
        // consumeBackPress, which writes the refresh flag. A failed response stops there, and a
        // stream error shows the network toast.
        networkService?.deleteAlbum(groupArgs.userId, groupArgs.groupId, albumId)
            ?.subscribe(
                {
                    if (NetworkStatusUtil.errorResponse(activity, it) != null) {
                        return@subscribe
                    }
                    albumListChanged = true
                    consumeBackPress()
                }, ToastErrorConsumer
            )?.run {
                disposeOnDestroy(this, this@SelfAlbumListFragment)
            }
    }


    // Photos take one grid column; the header and date rows span all three.
    private object mapper : Function<Int?, Int?> {
        /**
         * A null or unknown type falls into the three-span branch.
         */
        override fun apply(type: Int?): Int? {
            return when (type) {
                0 -> 3
                1 -> 3
                2 -> 1
                else -> 3
            }
        }
    }

    /**
     * Accepts any Throwable and does nothing with it.
     */
    private object IgnoreErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        private fun ignoreError(throwable: Throwable) {
        }
    }

    /**
     * Shows the same network-error toast for every throwable. Used as the error handler for the
     * rename and delete requests.
     */
    private object ToastErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showNetworkErrorToast(t)
        }

        private fun showNetworkErrorToast(throwable: Throwable) {
            ToastUtils.showToastResId(R.string.network_error)
        }
    }
}
