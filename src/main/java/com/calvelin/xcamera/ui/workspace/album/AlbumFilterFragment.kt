/*
 * Builds the filter for a group album from four conditions: shooting time, watermark keywords,
 * watermarks and shooters. It then either creates a new album or updates an existing one through
 * the network service. All choices collect in one lazily made filter body. Each row opens a picker
 * fragment that is seeded from that body, and the picker's callback writes its result back,
 * refreshes the row's summary text and re-checks the add button. The title picks the mode:
 * "修改添加条件" loads the existing album into the body and labels the button "保存"; any other title
 * labels it "添加". The click handler later reads that label to choose between update and create.
 * Callers must set groupArgs, and for editing also albumBean and albumId, before the view is
 * created.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBody
import com.calvelin.xcamera.data.model.bean.album.AlbumInfoBean
import com.calvelin.xcamera.data.model.bean.album.CreateAlbumRequestBean
import com.calvelin.xcamera.data.model.bean.album.TimeRange
import com.calvelin.xcamera.data.model.bean.album.UpdateAlbumRequestBean
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.data.model.bean.album.WaterMarkBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.BiConsumer
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.CommonUtils.DateUtils2

class AlbumFilterFragment : KeyboardAwareFragment() {
    /**
     * Must be assigned before any row or the add button is clicked, since every picker and both
     * network calls read it.
     */
    lateinit var groupArgs: GroupArgs
    /**
     * Only read in edit mode, where its times, keywords, watermarks, user IDs and nicknames seed
     * the filter body and the row labels.
     */
    var albumBean: AlbumInfoBean.AlbumBean? = null
    /**
     * Called with the filter body only after a successful create; the update path does not call
     * it.
     */
    var saveCallback: Consumer<AlbumFilterBody>? = null

    /**
     * Stays null until the first call to getOrCreateFilterBody, so all access goes through that
     * method.
     */
    private var filterBody: AlbumFilterBody? = null

    /**
     * Makes the body on first use with one time range that starts 180 days ago and has no end
     * (null end date, maxEnd set to END_TIME_NO_EDGE). This matches the default label set in
     * onViewCreated.
     */
    private fun getOrCreateFilterBody(): AlbumFilterBody {
        if (filterBody == null) {
            val newBody = AlbumFilterBody()
            val date = TimeRange()
            date.startDate(DateUtils2.daysAgo(180))
            date.endDate(null)
            date.maxEnd = TimeRange.END_TIME_NO_EDGE
            newBody.timeRanges.add(date)
            filterBody = newBody
        }
        // Cannot be null here, because the branch above assigns it on the first call.
        return filterBody!!
    }

    private var networkService: NetWorkServiceKt? = null

    /**
     * Creates the implementation once and reuses it for every later create or update request.
     */
    private fun getOrCreateNetworkService(): NetWorkServiceKt? {
        if (networkService == null) {
            networkService = NetWorkServiceImplKt()
        }
        return networkService
    }

    /**
     * Stays at -1 unless the caller sets it, or until a create request succeeds and stores the new
     * album's id.
     */
    var albumId: Long = -1
    /**
     * Shown as the header, and compared with a fixed string in onViewCreated to choose edit mode
     * or create mode.
     */
    var title = ""
    var albumName = ""
    /**
     * Holds the visible list that the watermark picker last returned; copies of it are handed back
     * to the picker the next time it opens.
     */
    private val selectedWaterMarks = mutableListOf<WaterMarkBean>()
    /**
     * Overwritten with the shooters that the member picker returns.
     */
    private val selectedUsers = mutableListOf<UserList.UserListBean>()

    /**
     * Starts true, so the default 180-day range does not by itself enable the add button. It
     * becomes false once a time label other than "不限" is shown.
     */
    private var timeUnlimited: Boolean = true

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance; a
     * successful update sets its visible LiveData to true.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(AlbumListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_add_photo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.timeRangeTv).let {
            // Default label for the default range: the date 180 days ago as "MM.dd", a dash, then
            // the no_edge string.
            it.text = DateUtils2.formatDaysAgo(180, "MM.dd") + "-" + getString(R.string.no_edge)
        }

        requireView().findViewById<AppCompatTextView>(R.id.ibService).setOnClickListener { view: View? ->
            val contactUsFragment = ContactUsFragment()
            // Opens the contact dialog on the activity's fragment manager under a fixed tag.
            contactUsFragment.show(activity!!.supportFragmentManager, "groupAlbum_addPhoto")

        }

        requireView().findViewById<AppCompatTextView>(R.id.titleTv).let {
            it.text = title
        }

        // Edit mode. The service entry is hidden, the button becomes "保存", and every row is filled
        // from albumBean.
        if (title == "修改添加条件") {
            requireView().findViewById<AppCompatTextView>(R.id.ibService).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.addBtn).let {
                it.text = "保存"
            }
            // Each pass clears the body's ranges before adding a copy, so only the last range in
            // albumBean.times stays in the body, and the label shows that last range.
            albumBean?.times?.let { timeRanges ->
                timeRanges.forEach {
                    getOrCreateFilterBody().timeRanges?.clear()
                    val range = TimeRange()
                    range.copyFrom(it)
                    getOrCreateFilterBody().timeRanges?.add(range)
                    val currentRangeForUI = it.getRangeForUI()
                    requireView().findViewById<AppCompatTextView>(R.id.timeRangeTv).let { textView ->
                        textView.text = currentRangeForUI
                        // The time row counts as unset only when the range text is exactly "不限".
                        timeUnlimited = currentRangeForUI == "不限"
                        requireView().findViewById<AppCompatTextView>(R.id.timeTv).visibility =
                            if (it.endAfterToday()) View.VISIBLE else View.GONE
                        updateAddButton(true)
                    }
                }
            }

            val keywords: ArrayList<String>? = albumBean?.keywords
            getOrCreateFilterBody().keyWords?.clear()
            // The non-null assertion means edit mode needs albumBean.keywords to be non-null; a
            // null list throws here.
            getOrCreateFilterBody().keyWords?.addAll(keywords!!)
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkContentTypesTv).let { view ->
                view.text = keywords?.joinToString(separator = "、", prefix = "", postfix = "")
                view.visibility = if (isCollectionEmpty(keywords)) View.GONE else View.VISIBLE
            }
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkContentRangeTv).let {
                // The range line shows the no_edge string when nothing is chosen, otherwise the
                // count; for example, three keywords show "3".
                it.text = if (isCollectionEmpty(keywords)) getString(R.string.no_edge) else keywords?.size.toString()
            }
            updateAddButton(false)


            val waterMarks = albumBean?.watermarks
            // Sets isSelected on albumBean's own watermark objects, and those same objects are
            // then added to the filter body.
            waterMarks?.forEach {
                it.isSelected = true
            }
            getOrCreateFilterBody().waterMarks?.clear()
            getOrCreateFilterBody().waterMarks?.addAll(waterMarks!!)
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkTypesTv).let { view ->
                view.text = waterMarks?.joinToString(separator = "、", prefix = "", postfix = "") { it.name }
                view.visibility = if (isCollectionEmpty(waterMarks)) View.GONE else View.VISIBLE
            }
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkRangeTv).let {
                it.text = if (isCollectionEmpty(waterMarks)) getString(R.string.no_edge) else waterMarks?.size.toString()
            }
            updateAddButton(false)


            // The IDs go into the filter body and are sent with the request; the nicknames are
            // only used for the shooter labels.
            val userIds: ArrayList<String>? = albumBean?.userIDs
            getOrCreateFilterBody().userIDs?.clear()
            getOrCreateFilterBody().userIDs?.addAll(userIds!!)
            val nicknames: ArrayList<String>? = albumBean?.nicknames
            requireView().findViewById<AppCompatTextView>(R.id.shooterTypesTv).let { view ->
                view.text = nicknames?.joinToString(separator = "、", prefix = "", postfix = "")
                view.visibility =
                    if (!isCollectionEmpty(nicknames)) View.VISIBLE
                    else View.GONE
            }
            requireView().findViewById<AppCompatTextView>(R.id.shooterRangeTv).let {
                it.text = if (isCollectionEmpty(nicknames)) getString(R.string.no_edge) else nicknames?.size.toString()
            }
            updateAddButton(false)
        } else {
            // Create mode keeps the service entry visible and labels the button "添加". The
            // add-button handler depends on that exact text.
            requireView().findViewById<AppCompatButton>(R.id.addBtn).let {
                it.text = "添加"
            }
        }
    }

    /**
     * Wrapped in ThrottledClickListener, so rapid repeat taps are throttled. The clicked view is
     * matched against fresh findViewById lookups, and initViews registers the listener on each of
     * those views.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener { view ->
        when (view) {
            requireView().findViewById<AppCompatImageView>(R.id.backIv) -> {
                consumeBackPress()
            }
            //水印内容设置
            requireView().findViewById<ConstraintLayout>(R.id.waterMarkContentCl) -> {
                // The keyword picker starts with the current keywords, and its finish callback
                // replaces the body's keywords completely, then refreshes both keyword labels.
                UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), KeywordInputFragment::class.java) {
                    it.groupArgs = groupArgs
                    getOrCreateFilterBody().keyWords?.let { items -> it.keywords.addAll(items) }
                    it.finishCallback = Consumer { keywords ->
                        getOrCreateFilterBody().keyWords?.clear()
                        getOrCreateFilterBody().keyWords?.addAll(keywords)
                        requireView().findViewById<AppCompatTextView>(R.id.waterMarkContentTypesTv).let { view ->
                            view.text = keywords.joinToString(separator = "、", prefix = "", postfix = "")
                            view.visibility = if (isCollectionEmpty(keywords)) View.GONE else View.VISIBLE
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.waterMarkContentRangeTv).let {
                            it.text = if (isCollectionEmpty(keywords)) getString(R.string.no_edge) else keywords.size.toString()
                        }
                        updateAddButton(false)
                    }
                }
            }

            //拍摄时间
            requireView().findViewById<ConstraintLayout>(R.id.timeCl) -> {
                // The date picker runs in mode 0. It starts from a copy of the body's first range,
                // if there is one, and its result replaces every range in the body.
                UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), DateRangeFragment::class.java) { dateRangeFragment ->
                    dateRangeFragment.mode = 0
                    dateRangeFragment.groupArgs = groupArgs
                    if (!isCollectionEmpty(getOrCreateFilterBody().timeRanges)) getOrCreateFilterBody().timeRanges!![0]?.let { dateRangeFragment.timeRange.copyFrom(it) }
                    dateRangeFragment.resultCallback = Consumer { timeRange ->
                        run {
                            getOrCreateFilterBody().timeRanges?.clear()
                            val filterBodyRange = TimeRange()
                            // The result is copied into a new TimeRange, so the body does not hold
                            // the picker's own object.
                            filterBodyRange.copyFrom(timeRange)
                            getOrCreateFilterBody().timeRanges?.add(filterBodyRange)

                            val currentRangeForUI = timeRange.getRangeForUI()
                            requireView().findViewById<AppCompatTextView>(R.id.timeRangeTv).let { textView ->
                                textView.text = currentRangeForUI
                                timeUnlimited = currentRangeForUI == "不限"
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.timeTv).visibility =
                                if (timeRange.endAfterToday()) View.VISIBLE else View.GONE
                            updateAddButton(true)
                        }
                    }
                }
            }

            //水印设置
            requireView().findViewById<ConstraintLayout>(R.id.waterMarkCl) -> {
                UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), WaterMarkSelectFragment::class.java) {
                    it.groupArgs = groupArgs

                    // The picker receives copies of both the visible list and the body's current
                    // watermarks, so changes inside the picker do not alter this fragment's lists
                    // until the callback runs.
                    it.waterMarks.addAll(selectedWaterMarks.map { waterMark -> WaterMarkBean(waterMark) })

                    getOrCreateFilterBody().waterMarks?.let { filterWaterMarks ->
                        it.selectedWaterMarks.addAll(filterWaterMarks.map { waterMark -> WaterMarkBean(waterMark) })
                    }
                    // The first list replaces selectedWaterMarks. The second list replaces the
                    // body's watermarks and is the one shown in the labels.
                    it.selectionCallback =
                        BiConsumer<MutableList<WaterMarkBean>, MutableList<WaterMarkBean>> { visible, org ->
                            selectedWaterMarks.clear()
                            selectedWaterMarks.addAll(visible)
                            getOrCreateFilterBody().waterMarks?.clear()
                            getOrCreateFilterBody().waterMarks?.addAll(org)
                            requireView().findViewById<AppCompatTextView>(R.id.waterMarkTypesTv).let { view ->
                                view.text = org.joinToString(separator = "、", prefix = "", postfix = "") { item -> item.name }
                                view.visibility = if (isCollectionEmpty(org)) View.GONE else View.VISIBLE
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.waterMarkRangeTv).let {
                                it.text = if (isCollectionEmpty(org)) getString(R.string.no_edge) else org.size.toString()
                            }
                            updateAddButton(false)
                        }
                }
            }

            //拍摄人设置
            requireView().findViewById<ConstraintLayout>(R.id.shooterCl) -> {
                // The member picker opens only when the network is available; otherwise a toast is
                // shown and nothing opens.
                if (!CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.showToastResId(R.string.network_error)
                    return@OnClickListener
                }
                UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), AlbumMemberFragment::class.java) {
                    it.groupArgs = groupArgs

                    // The picker's checked IDs are reset to the body's user IDs before it is
                    // shown.
                    getOrCreateFilterBody().userIDs?.let { filterUserIds ->
                        it.checkedUserIds.clear()
                        it.checkedUserIds.addAll(filterUserIds)
                    }
                    it.selectionCallback = Consumer { visible ->
                        selectedUsers.clear()
                        selectedUsers.addAll(visible)
                        // Only the userID of each returned member is stored in the body; the
                        // nicknames are used just for the label text.
                        val ids = visible.map { it.userID }
                        getOrCreateFilterBody().userIDs?.clear()
                        getOrCreateFilterBody().userIDs?.addAll(ids)
                        requireView().findViewById<AppCompatTextView>(R.id.shooterTypesTv).let {
                            it.text = visible.joinToString(separator = "、", prefix = "", postfix = "") { item -> item.nickname }
                            // Visibility here depends on the joined text, not on the list, so
                            // members whose nicknames are all empty also hide the line.
                            it.visibility = if (it.text.isEmpty()) View.GONE else View.VISIBLE
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.shooterRangeTv).let {
                            it.text = if (isCollectionEmpty(ids)) getString(R.string.no_edge) else ids.size.toString()
                        }
                        updateAddButton(false)
                    }
                }
            }

            requireView().findViewById<AppCompatButton>(R.id.addBtn) -> {
                // Both the create and the update request need the network, so the check comes
                // before the label is read.
                if (!CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.showToastResId(R.string.network_error)
                    return@OnClickListener
                }
                // The mode is read again from the button label set in onViewCreated, not from the
                // title.
                var isSave: Boolean = (requireView().findViewById<AppCompatButton>(R.id.addBtn).text == "保存")

                if (isSave) {
                    val updateAlbumRequestBean = UpdateAlbumRequestBean()
                    updateAlbumRequestBean.keywords = getOrCreateFilterBody().keyWords
                    updateAlbumRequestBean.watermarks = getOrCreateFilterBody().waterMarks
                    updateAlbumRequestBean.times = getOrCreateFilterBody().timeRanges
                    // trimParams runs on the body's ranges after they are attached to the request
                    // and before the request is sent.
                    getOrCreateFilterBody().timeRanges?.forEach { range -> range.trimParams() }
                    updateAlbumRequestBean.id = albumId
                    updateAlbumRequestBean.userIDs = getOrCreateFilterBody().userIDs
                    getOrCreateNetworkService()?.updateAlbum(
                        groupArgs.userId,
                        groupArgs.groupId,
                        updateAlbumRequestBean
                    )?.subscribe({
                        // A non-null errorResponse means the reply was an error; nothing further
                        // happens in that case.
                        if (NetworkStatusUtil.errorResponse(activity, it) != null) return@subscribe
                        // Tells observers of the shared view model that the update succeeded; this
                        // fragment stays open.
                        viewModel.getVisibleLiveData().value = true
                    }, {
                        ToastUtils.showCustomToast(UiUtils.getString(R.string.add_fail))
                    }).disposeOnDestroy(this@AlbumFilterFragment)
                } else {
                    // Runs only when the label is exactly "添加"; any other label sends no request.
                    if (requireView().findViewById<AppCompatButton>(R.id.addBtn).text == "添加") {
                        val createAlbumRequestBean = CreateAlbumRequestBean()
                        createAlbumRequestBean.keywords = getOrCreateFilterBody().keyWords
                        createAlbumRequestBean.watermarks = getOrCreateFilterBody().waterMarks
                        createAlbumRequestBean.times = getOrCreateFilterBody().timeRanges
                        getOrCreateFilterBody().timeRanges?.forEach { range -> range.trimParams() }
                        createAlbumRequestBean.name = albumName
                        createAlbumRequestBean.userIDs = getOrCreateFilterBody().userIDs
                        getOrCreateNetworkService()?.createAlbum(
                            groupArgs.userId,
                            groupArgs.groupId,
                            createAlbumRequestBean
                        )?.subscribe({
                            if (NetworkStatusUtil.errorResponse(activity, it) != null) return@subscribe
                            // The new album's id from the response is stored and passed to the
                            // album list fragment opened next.
                            albumId = it.data.id
                            UiUtils.showFragment(parentFragmentManager, getVisibleHeight(), SelfAlbumListFragment::class.java) {
                                it.groupArgs = groupArgs
                                it.albumId = albumId
                                // The new album opens as type 2 with zero photos, a forced refresh
                                // and a filter bean whose filter string is empty.
                                it.albumType = 2
                                it.photoCount = 0
                                it.needsRefresh = true
                                it.title = createAlbumRequestBean.name
                                it.fromSource = "creatSelfAlbumAdd"
                                val albumFilterBean = AlbumFilterBean()
                                albumFilterBean.id = albumId
                                albumFilterBean.filter = ""
                                albumFilterBean.type = it.albumType
                                it.albumFilterBean = albumFilterBean
                            }
                            // Runs after the album list fragment is shown. The caller receives the
                            // final filter body, and then this fragment removes itself.
                            saveCallback?.accept(getOrCreateFilterBody())
                            consumeBackPress()
                        }, {
                            ToastUtils.showCustomToast(UiUtils.getString(R.string.add_fail))
                        }).disposeOnDestroy(this@AlbumFilterFragment)
                    }
                }
            }
        }
    })

    override fun initViews() {

        // Registers the throttled listener on the six views that the click handler compares
        // against.
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById<AppCompatImageView>(R.id.backIv),
            requireView().findViewById<ConstraintLayout>(R.id.timeCl),
            requireView().findViewById<ConstraintLayout>(R.id.waterMarkCl),
            requireView().findViewById<ConstraintLayout>(R.id.waterMarkContentCl),
            requireView().findViewById<ConstraintLayout>(R.id.shooterCl),
            requireView().findViewById<AppCompatButton>(R.id.addBtn)
        )
    }

    /**
     * Removes this fragment from the parent manager and returns true to report the back press as
     * handled.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }

    // The add button is enabled once any filter condition is set.
    private fun updateAddButton(forceShow: Boolean) {
        // Keywords, watermarks and a limited time range form the content part; shooters alone also
        // enable the button. For example, with the defaults (no keywords, no watermarks,
        // timeUnlimited true) and no user IDs, the button is disabled at alpha 0.3, and choosing
        // one shooter enables it at alpha 1.
        val contentSet = !isCollectionEmpty(getOrCreateFilterBody().keyWords) || !isCollectionEmpty(getOrCreateFilterBody().waterMarks) || !timeUnlimited

        val enable = contentSet || !isCollectionEmpty(getOrCreateFilterBody().userIDs)

        requireView().findViewById<AppCompatButton>(R.id.addBtn).run {
            alpha = if (enable) 1f else 0.3f
            isEnabled = enable
        }
    }
}
