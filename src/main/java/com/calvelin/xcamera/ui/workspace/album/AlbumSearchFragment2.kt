/*
 * Shows the paged search results of group album photos that match the conditions in filterBody, as
 * a header row summing up those conditions followed by a three-column photo grid, and lets the
 * user turn the search into a new album. onViewCreated calls loadPhotos, which wires a LoadAdapter
 * and a SearchDataSource into the LoadLayout. The data source pages through
 * networkService.searchPhotos with a cursor and maps each response into rows, and it writes
 * photoCount and viewPermission, which the header holder reads when it binds. groupArgs must be
 * assigned before loading starts, since the data source returns null without it. The fragment
 * closes itself on back, on the add flow's dismiss callback, or when the activity-scoped store
 * value becomes -59.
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.load.DefaultLoadStateView
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadAdapter
import com.calvelin.android.framework.ui.load.LoadLayout
import com.calvelin.android.framework.ui.load.LoadState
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
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBody
import com.calvelin.xcamera.data.model.bean.album.CreateAlbumBean
import com.calvelin.xcamera.data.model.bean.album.CreateAlbumRequestBean
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.data.model.bean.album.SearchPhotoListBean
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.widget.GridSpacingItemDecoration
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import xhey.com.common.utils.CommonUtils

class AlbumSearchFragment2 : KeyboardAwareFragment() {
    /**
     * Set by the caller and written to and read from the saved-state bundle; trackClick,
     * onSaveInstanceState and the add flow read it without an isInitialized check, so reading it
     * before assignment throws.
     */
    lateinit var groupArgs: GroupArgs
    /**
     * Search conditions sent unchanged to searchPhotos, copied into the create-album request, and
     * shown in the header row.
     */
    var filterBody = AlbumFilterBody()
    /**
     * Stays -1 until the first response arrives; the header and the add button only test for a
     * value above 0, so -1 and 0 look the same on screen.
     */
    var photoCount: Int = -1
    private var photos = ArrayList<PhotoBean>()
    var userList: List<UserList.UserListBean> = mutableListOf()
    /**
     * members and departments are supplied from outside; the header joins their names into the
     * photo-taker text.
     */
    var members: List<Member> = mutableListOf()
    var departments: List<Department> = mutableListOf()
    /**
     * Copied from each response; the header uses 0, 2 or any other value to pick its fallback
     * taker text.
     */
    var viewPermission = 0
    /**
     * Built in loadPhotos; PhotoItemHolder reads its items to find the photos for the preview and
     * to mark deleted ones.
     */
    var photoAdapter: LoadAdapter<PhotoBean, ItemViewHolder<PhotoBean>>? = null
        private set
    /**
     * Set in onViewCreated and passed to the album fragment as its dismiss callback; whatever
     * Boolean it gets, it closes this fragment.
     */
    var refreshConsumer: Consumer<Boolean>? = null
        private set
    /**
     * Event name logged once for each first page of results.
     */
    private val pageEventName = "workgroup_groupalbum_search_result"
    private var imageSuffix = "?x-oss-process=image/resize,w_200"
    private var networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        ViewUtils.inflate(context, container, R.layout.fragment_album_search_list)

    /**
     * loadPhotos runs first because it needs requireView() to find the LoadLayout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById<AppCompatImageView>(R.id.backIv),
            requireView().findViewById<AppCompatTextView>(R.id.addTv)
        )
        //第一次展示
        loadPhotos()
        refreshConsumer = Consumer { consumeBackPress() }
        val dataStores = DataStores
        val owner = activity
        // The key is scoped to the hosting activity, so any screen in that activity can write -59
        // to close this one.
        val backKey = StoreKey.valueOf("key_site_about_activity_scope", owner)
        val intClass: Class<Int> = Int::class.java
        val backObserver: Observer<Int?> = object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                // -59：重置该值并关闭页面
                if (t == -59) {
                    val key = StoreKey.valueOf(
                        "key_site_about_activity_scope",
                        activity
                    )
                    // Writes 0 before closing so the stored value no longer holds -59 for later
                    // observers of the same key.
                    dataStores.put(key, viewLifecycleOwner, Int::class.java, 0)
                    consumeBackPress()
                }
            }

        }
        // The observer is bound to viewLifecycleOwner, so it stops once the view is destroyed.
        dataStores.observe(backKey, intClass, backObserver, viewLifecycleOwner)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // groupArgs must be initialized here; the lateinit read throws otherwise.
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle keeps the current groupArgs.
        savedInstanceState?.let { groupArgs = GroupArgs.valueOf(it) }
    }

    override fun consumeBackPress(): Boolean {
        // Always reports the back press as handled after removing this fragment through the parent
        // manager.
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }


    /**
     * Builds the adapter, the state view and the grid, then hands them and a fresh
     * SearchDataSource to the LoadLayout.
     */
    private fun loadPhotos() {
        val dataSource = SearchDataSource()
        val stateView: DefaultLoadStateView = DefaultLoadStateView(
            getString(R.string.find_no_photos_for_condition),
            context, requireView().findViewById(R.id.loadLayout)
        )
        // Span size for the 3-column grid: an input of 2 takes one column, while null or any other
        // value takes all 3. For example, a header row takes a full row and photo rows of type 2
        // fit three to a row.
        val spanCountMapper = Function<Int?, Int> { if (it == null || it != 2) 3 else 1 }
        photoAdapter = object : LoadAdapter<PhotoBean, ItemViewHolder<PhotoBean>>(stateView) {
            // Rows are told apart by PhotoBean.type. Positions past items report -1.
            override fun getItemViewType(position: Int): Int {
                if (position < items.size) {
                    return items[position].type
                }
                return -1
            }

            // View type 0 gets the header holder; every other type, -1 included, gets a photo
            // holder.
            override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<PhotoBean>? {
                var bean: ItemViewHolder<PhotoBean>? = null
                if (viewType != 0) {
                    bean = PhotoItemHolder(
                        ViewUtils.inflate(
                            context,
                            requireView().findViewById(R.id.loadLayout),
                            R.layout.item_album_list
                        )
                    )
                } else {
                    bean = SearchHeadHolder(
                        ViewUtils.inflate(
                            context,
                            requireView().findViewById(R.id.loadLayout),
                            R.layout.album_search_list_head
                        )
                    )
                }
                return bean
            }

        };
        // Grid of 3 columns with 3 dp spacing; the no-more text is empty, so no footer text
        // appears at the end of results.
        val builder = RecyclerLoadBuilder.forFragment<PhotoBean, ItemViewHolder<PhotoBean>>(this)
            .setAdapter(photoAdapter)
            .setLayoutManager(GridLayoutManager(context, 3))
            .setItemDecoration(GridSpacingItemDecoration(3, UiUtils.dpToPx(3f), false))
            .setSpanSizeProvider(spanCountMapper)
            .setEmptyText(getString(R.string.empty_search_pictures))
            .setNoMoreText("")
            .setLoadStyle(UiUtils.dpToPx(80f))
            .setStateListener(Consumer {
                // A load error greys out and disables the add button; other states leave it as it
                // is.
                it?.let {
                    when (it) {
                        LoadState.LOAD_ERROR -> {
                            requireView().findViewById<AppCompatTextView>(R.id.addTv).alpha = 0.3f
                            requireView().findViewById<AppCompatTextView>(R.id.addTv).isEnabled = false
                        }
                        else -> {

                        }
                    }
                }
            })
            .build(requireView().findViewById(R.id.loadLayout), dataSource)
        requireView().findViewById<LoadLayout>(R.id.loadLayout).setDataSource(builder)
    }

    /**
     * Lazy, so it is built the first time onViewCreated registers it; the throttling wrapper sits
     * in front of ToolbarClickListener.
     */
    private val clickListener by lazy { ThrottledClickListener(ToolbarClickListener()) }

    inner class ToolbarClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Tells the buttons apart by comparing the clicked view with the one findViewById
            // returns.
            if (v == requireView().findViewById<AppCompatImageView>(R.id.backIv)) {
                consumeBackPress()
            } else if (v == requireView().findViewById<AppCompatTextView>(R.id.addTv)) {
                if (!CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.showToastResId(R.string.network_error)
                    // Returning here also skips the trackClick call below, so offline taps are not
                    // logged.
                    return
                } else {
                    CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
                        override fun convertView(
                            holder: DialogViewHolder?,
                            dialog: BaseDialog?
                        ) {
                            holder?.contentView?.apply {
                                findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.message).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.title).text =
                                    getString(R.string.add_searched_photo_to_new_album)
                                findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.add)
                                findViewById<AppCompatButton>(R.id.confirm).setOnClickListener {
                                    // The request copies the current keywords, watermarks, time
                                    // ranges and user IDs from filterBody and uses the default
                                    // album name.
                                    networkService.createAlbum(
                                        groupArgs.userId,
                                        groupArgs.groupId,
                                        CreateAlbumRequestBean().apply {
                                            keywords = filterBody.keyWords
                                            watermarks = filterBody.waterMarks
                                            times = filterBody.timeRanges
                                            userIDs = filterBody.userIDs
                                            name = getString(R.string.default_new_album_name)
                                        }
                                    ).subscribe({ itr ->
                                        NetworkStatusUtil.errorResponse(activity, itr)?.let { return@subscribe}
                                            // Opens SelfAlbumListFragment for the album just
                                            // created, using the id from the response, with a
                                            // filter bean of type 2 and an empty filter string.
                                            UiUtils.showFragment(
                                                parentFragmentManager,
                                                getVisibleHeight(),
                                                SelfAlbumListFragment::class.java
                                            ) { album ->
                                                album.also {
                                                    it.groupArgs = groupArgs
                                                    it.fromSource = "searchResultAdd"
                                                    it.albumId = itr.data.id
                                                    it.title = getString(R.string.default_new_album_name)
                                                    it.albumFilterBean = AlbumFilterBean().apply {
                                                        id = itr.data.id
                                                        filter = ""
                                                        type = 2
                                                    }
                                                    // Passing refreshConsumer means that dismissing the
                                                    // album screen also removes this search fragment.
                                                    it.dismissCallback = refreshConsumer
                                                }
                                            }

                                    }, { e: Throwable ->
                                        ToastUtils.showCustomToast(getString(R.string.add_fail))
                                    }).attachNoOp(viewLifecycleOwner)
                                    // The dialog closes as soon as the request is subscribed,
                                    // before any response comes back.
                                    dialog?.dismissDialog()
                                    logEvent(
                                        "dialog_add_photo_to_groupalbum",
                                        createParams().apply {
                                            put("clickItem", "add")
                                        }
                                    )
                            }
                                findViewById<AppCompatButton>(R.id.cancel).setOnClickListener {
                                    dialog?.dismissDialog()
                                    logEvent(
                                        "dialog_add_photo_to_groupalbum",
                                        createParams().apply {
                                            put("clickItem", "cancel")
                                        }
                                    )
                                }
                        }
                        }
                    })
                }
                // Runs for every online tap on add, whether or not the dialog is confirmed.
                trackClick("addAlbum")
            }
        }
    }


    /**
     * Cursor-based paging: the first page starts from an empty cursor, and each response supplies
     * the cursor for the next page.
     */
    inner class SearchDataSource : PagedDataSource<PhotoBean> {
        /**
         * An empty cursor after a response means there are no further pages.
         */
        var pageCursor: String = ""
        override fun loadNextPage(): Observable<List<PhotoBean>>? {
            return fetchPhotos(true)
        }

        override fun loadFirstPage(): Observable<List<PhotoBean>>? {
            return fetchPhotos(false)
        }

        /**
         * Returns null, meaning nothing to load, for a next-page request whose cursor is empty or
         * when groupArgs is not yet set. A first-page request always clears the cursor first.
         */
        private fun fetchPhotos(isLoadRequest: Boolean): Observable<List<PhotoBean>>? {
            if (!isLoadRequest) {
                pageCursor = ""
            } else if (TextUtils.isEmpty(pageCursor)) {
                return null
            }

            if (!::groupArgs.isInitialized) {
                return null
            }

            return networkService.searchPhotos(
                groupArgs.userId,
                groupArgs.groupId,
                pageCursor,
                filterBody
            ).map {
                // On an error response, the add button is disabled on the main thread and the
                // returned value is thrown, so the stream fails instead of emitting rows.
                NetworkStatusUtil.errorResponse(activity, it)?.let {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        requireView().findViewById<AppCompatTextView>(R.id.addTv).alpha = 0.3f
                        requireView().findViewById<AppCompatTextView>(R.id.addTv).isEnabled = false
                    }
                    throw it
                }
                val data: MutableList<PhotoBean> = ArrayList()
                // Only the first page puts a header bean of type 0 in front, which getItemViewType
                // maps to SearchHeadHolder.
                if (!isLoadRequest) {
                    data.add(PhotoBean().apply {
                        type = 0
                    })
                    // Logs the total count, a readable form of each time range, the watermark
                    // names, the keywords, the number of selected users, the role key and the
                    // group id.
                    logEvent(pageEventName, createParams().apply {
                        put("photoNumber", it.data.number)
                        val timeList = ArrayList<String>()
                        filterBody.timeRanges.let {
                            it.forEach {
                                timeList.add(it.getRangeForUI())
                            }
                        }
                        put("timeRule", timeList)
                        val markList = ArrayList<String>()
                        filterBody.waterMarks.let {
                            it.forEach {
                                markList.add(it.name)
                            }
                        }
                        put("watermarkRule", markList)
                        put("watermarkContentRule", filterBody.keyWords)
                        put("autherUsersNum", filterBody.userIDs.size)
                        put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                        put("groupID", groupArgs.groupId)
                    })
                }

                // This must be stored before the next loadNextPage call; an empty value ends the
                // paging.
                pageCursor = it.data.lastpagecond
                data.addAll(it.data.photos)
                // Every response stores the total in photoCount and updates the add button. A
                // total of 0 greys the button
                // out (alpha 0.3) and disables it.
                photoCount = it.data.number
                // Posted to the main thread because the mapper may run on another thread. For
                // example, photoCount 12 enables the button at full alpha.
                AndroidSchedulers.mainThread().scheduleDirect {
                    if (photoCount > 0) {
                        requireView().findViewById<AppCompatTextView>(R.id.addTv).alpha =
                            1f
                        requireView().findViewById<AppCompatTextView>(R.id.addTv).isEnabled =
                            true
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.addTv).alpha =
                            0.3f
                        requireView().findViewById<AppCompatTextView>(R.id.addTv).isEnabled =
                            false
                    }
                }
                // Stored before the rows are returned, so the header binds with the latest value.
                // A permission of 1 or 2 hides the clSearchResultSave section; any other value
                // shows it.
                viewPermission = it.data.photoViewPermission
                if (it.data.photoViewPermission == 2 || it.data.photoViewPermission == 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.clSearchResultSave)
                        .visibility = View.GONE

                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clSearchResultSave)
                        .visibility = View.VISIBLE
                }
                data
            }

        }

    }

    /**
     * 列表head部分，显示筛选条件
     */
    inner class SearchHeadHolder(itemView: View) :
        ItemViewHolder<PhotoBean>(itemView) {
        /**
         * Nothing is bound for a null bean. Keywords are joined with commas, only the first time
         * range is shown, and watermark names use the default joinToString separator. Each empty
         * condition shows the no_edge string.
         */
        override fun bind(data: PhotoBean?, position: Int) {
            super.bind(data, position)
            data?.let {
                itemView.findViewById<AppCompatTextView>(R.id.keyTv).text =
                    if (filterBody.keyWords.isEmpty())
                        UiUtils.getString(R.string.no_edge)
                    else
                        filterBody.keyWords.joinToString(",")
                itemView.findViewById<AppCompatTextView>(R.id.timeTv).text =
                    if (filterBody.timeRanges.isNullOrEmpty()) {
                        UiUtils.getString(R.string.no_edge)
                    } else {
                        filterBody.timeRanges[0].getRangeForUI()
                    }
                itemView.findViewById<AppCompatTextView>(R.id.waterMarkTv).text =
                    if (filterBody.waterMarks.isEmpty())
                        UiUtils.getString(R.string.no_edge)
                    else
                        filterBody.waterMarks.joinToString {
                            it.name
                        }
                // Both joins end with a trailing "、", so departments can be followed by members
                // without a missing separator, and the last one is stripped below. For example,
                // departments A, B and member C give "A、B、C、", which becomes "A、B、C".
                val builder = java.lang.StringBuilder()
                if (departments.size > 0) {
                    builder.append(departments.joinToString("、", "", "、") {
                        it.name
                    })
                }

                if (members.size > 0) {
                    builder.append(members.joinToString("、", "", "、") {
                        it.name
                    })
                }
                // With no departments or members, the fallback depends on viewPermission: 0 and 2
                // get fixed texts, and any other value gets the current user's name.
                if (builder.isEmpty()) {
                    when (viewPermission) {
                        0 -> builder.append("不限")
                        2 -> builder.append("所在部门及下级部门")
                        else -> builder.append(WorkGroupManager.getInstance().userName)
                    }
                }


                itemView.findViewById<AppCompatTextView>(R.id.takerTv).text =
                    builder.toString().removeSuffix("、")

                // A count above 0 shows photoCntTv with the total; otherwise, including the
                // initial -1, atvSearchPhotoResult is shown.
                if (photoCount > 0) {
                    itemView.findViewById<AppCompatTextView>(R.id.photoCntTv).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.photoCntTv).text =
                        "符合条件照片共$photoCount" + "张"
                    itemView.findViewById<AppCompatTextView>(R.id.atvSearchPhotoResult).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.photoCntTv).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.atvSearchPhotoResult).visibility =
                        View.VISIBLE
                }
            }

        }

    }

    inner class PhotoItemHolder(itemView: View) :
        ItemViewHolder<PhotoBean>(itemView) {
        init {
            // Registers the whole row with the holder's own clickListener.
            ViewUtils.setOnClickListeners(this.clickListener, itemView)
        }

        /**
         * The play icon shows only for mediaType 1, and the label is hidden when CameraUtils
         * reports the source type detail as state unknown.
         */
        override fun bind(data: PhotoBean?, position: Int) {
            super.bind(data, position)
            if (data == null) return
            val imageService = ServiceLocator.getInstance(
                IImageService::class.java
            )
            imageService.loadIntoUrl(itemView.findViewById<AppCompatImageView>(R.id.coverIv), data.smallurl)
            if (data.mediaType == 1) {
                itemView.findViewById<AppCompatImageView>(R.id.aiv_play).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.aiv_play).visibility = View.GONE
            }
            itemView.findViewById<AppCompatImageView>(R.id.aiv_label).visibility =
                if (CameraUtils.isStateUnknown(data.sourceTypeDetail)) View.GONE else View.VISIBLE
        }

        /**
         * Opens the preview with every type-2 row whose url contains "http", so the header row is
         * never included.
         */
        override fun onClick(v: View?) {
            if (itemView == v && photoAdapter != null) {
                val adapter: LoadAdapter<PhotoBean, ItemViewHolder<PhotoBean>> = photoAdapter!!
                val bean = data as PhotoBean
                val allPhotos = adapter.items.filter { it.type == 2 && it.url.contains("http") }

                AlbumPhotoPreview.launch(context, false, bean, allPhotos,
                    Consumer {
                        if (it.isNotEmpty()) {
                            // Each adapter row whose id matches a deleted item gets the
                            // deleted-photo placeholder as its thumbnail; notifyDataSetChanged
                            // then rebinds all rows.
                            for (item in adapter.items) for (deleted in it) if (item.id == deleted.id) item.smallurl = AlbumPhotoPreview.getResourceUri(
                                context, R.drawable.workgroup_photoflow_placeholder_photo_deleted
                            )
                            adapter.notifyDataSetChanged()
                        }
                        // Logged each time the preview calls back, even when nothing was deleted.
                        trackClick("photo")
                    }, null, false)
            }
        }
    }

    /**
     * Logs a click on the results page with the item name, the group id and the role key; this
     * reads groupArgs, so it must be set by then.
     */
    private fun trackClick(click: String) {

        Logger.logEvent(
            "workgroup_groupalbum_search_result_page_click",
            JsonHelper.JsonBuilder()
                .put("clickItem", click)
                .put("groupID", groupArgs.groupId)
                .put("role", GroupRoleUtils.getRoleKey(groupArgs.groupRole))
                .json
        )
    }
}
