/*
 * Builds and runs a group workspace screen: a sectioned RecyclerView of feature entries that each
 * start an activity, route or web page for the current group. It also shows a draggable city role
 * entry that is aligned to the list once the list is laid out. The entries are rebuilt in
 * buildItems whenever the application model's transformMatrix value changes, and the value also
 * decides whether the album entries appear. One background request may add an operate config entry
 * to the next rebuild. The adapter, group argument supplier, enabled flag and operate config item
 * sit in the shared WorkspaceConfig object, so another instance of this fragment can see or
 * replace them.
 */
package com.calvelin.xcamera.ui.workspace

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Supplier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.ParamsRobot
import com.calvelin.xcamera.data.model.bean.workgroup.OperateConfigData
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.room.entity.ToviewBean
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.guide.VideoGuideActivity
import com.calvelin.xcamera.ui.score.rank.RankActivity
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.album.AlbumMainActivity
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity
import com.calvelin.xcamera.ui.workspace.cityrole.GroupListBottomEntryViewModel
import com.calvelin.xcamera.ui.workspace.groupphotoboard.GroupPhotoBoardActivity
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.manage.waterroute.GroupWaterManagerRoute
import com.calvelin.xcamera.ui.workspace.notice.NoticeListActivity
import com.calvelin.xcamera.ui.workspace.remind.TakePhotoRemindActivity
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.visit.RoadmapDetailActivity
import com.calvelin.xcamera.ui.workspace.roadmap.visit.VisitorListActivity
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.AddCustomActivity
import com.calvelin.xcamera.ui.workspace.workgrouplist.DragImageView
import com.calvelin.xcamera.ui.workspace.workgrouplist.GroupItem
import com.calvelin.xcamera.ui.workspace.workgrouplist.GroupListAdapter
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.abtest.AbTestUtil
import io.reactivex.functions.Consumer
import org.json.JSONObject
import xhey.com.network.model.BaseResponse
import xhey.com.network.retrofit2.AESUtil

/**
 * Group data is never held here: every groupArgs() call asks the supplier that newInstance stored
 * in WorkspaceConfig.
 */
class NewWorkSpaceFragment : BaseFragment() {
    private var globalLayoutCount = 0
    /**
     * Created on first use, which happens in onViewCreated only when a wechat user id is stored,
     * and scoped to this fragment.
     */
    private val cityRoleViewModel by lazy {
        ViewModelProvider(this).get(GroupListBottomEntryViewModel::class.java)
    }

    private val logTag = "NewWorkSpaceFragment"

    /**
     * Holds the three inner lists in order: daily, address, photo. The click listener's section
     * and position arguments index into this list and then into the inner list.
     */
    private val sections: ArrayList<ArrayList<GroupItem>> = ArrayList()
    /**
     * These lists are reused across rebuilds; buildItems clears each one before filling it again.
     */
    private val dailyItems = ArrayList<GroupItem>()
    private val addressItems = ArrayList<GroupItem>()
    private val photoItems = ArrayList<GroupItem>()

    // Aligns the draggable city role entry with the third list item and limits its drag range to the list
    val onLayoutReady: () -> Unit = {
        val holder = requireView().findViewById<RecyclerView>(R.id.rvList)
            .findViewHolderForAdapterPosition(2) as GroupListAdapter.GroupViewHolder
        val location = IntArray(2)
        holder.itemView.getLocationOnScreen(location)
        val cityRoleEntry = requireView().findViewById<DragImageView>(R.id.cityRoleEntry)
        val params = cityRoleEntry.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin =
            location[1] - UiUtils.dpToPx(13f) - ScreenUtil.getStatusBarHeight(requireActivity())
        requireView().findViewById<DragImageView>(R.id.cityRoleEntry).requestLayout()
        val listLocation = IntArray(2)
        requireView().findViewById<RecyclerView>(R.id.rvList).getLocationOnScreen(listLocation)
        requireView().findViewById<DragImageView>(R.id.cityRoleEntry).minY =
            listLocation[1].toFloat()
        requireView().findViewById<DragImageView>(R.id.cityRoleEntry).maxY =
            listLocation[1] + requireView().findViewById<RecyclerView>(R.id.rvList).measuredHeight - requireView().findViewById<DragImageView>(
                R.id.cityRoleEntry
            ).measuredHeight.toFloat()
    }

    /**
     * Uses the fragment_workspace_tab layout, which provides rvList, cityRoleEntry and the header
     * views used below.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ViewUtils.inflate(context, container, R.layout.fragment_workspace_tab)
    }

    /**
     * The list must have an adapter and rows before the city role entry can be placed, so the
     * setup order here matters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the click with the current group args before it finishes the host activity; the
        // !! throws if the fragment is detached.
        requireView().findViewById<AppCompatImageView>(R.id.aivBackWork).setOnClickListener {
            EventReporter.reportGroupWorkspaceClick("back", groupArgs())
            activity!!.finish()
        }

        // Shows the contact dialog on the activity's fragment manager with the tag "roadmap".
        requireView().findViewById<AppCompatTextView>(R.id.atvTrackContactService).setOnClickListener {
            ContactUsFragment().show(activity!!.supportFragmentManager, "roadmap")
        }


        // Puts a new service instance into the shared config each time the view is created;
        // fetchOperateConfig below makes its own instance and does not use this one.
        WorkspaceConfig.networkService = NetWorkServiceImplKt()
        // setupList creates the adapter and starts observing transformMatrix; setupRecyclerView
        // then attaches that adapter to rvList.
        setupList()
        setupRecyclerView()
        // A one-shot listener: it keeps returning until a view holder exists for adapter position
        // 2, then unregisters and aligns the city role entry.
        requireView().findViewById<RecyclerView>(R.id.rvList).viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                globalLayoutCount++
                if(this@NewWorkSpaceFragment.view?.findViewById<RecyclerView>(R.id.rvList) == null){
                    return
                }
                // Until at least three adapter positions have been bound there is no row to align
                // with, so it waits for a later layout pass.
                if (this@NewWorkSpaceFragment.view?.findViewById<RecyclerView>(R.id.rvList)?.findViewHolderForAdapterPosition(2) == null) {
                    return
                }
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Example: if the row's top is at screen y 600, 13dp is 39px and the status bar is
                // 72px, the entry gets a top margin of 489. With the list at y 200, 1500px tall
                // and an entry 150px tall, the drag range is 200 to 1550.
                onLayoutReady()
            }
        })
        // The city role is requested only for users with a stored wechat user id; for anyone else
        // the entry keeps its layout visibility.
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            cityRoleViewModel.roleLiveData.observe(viewLifecycleOwner, Observer<Int> {
                Logger.instance.logInfo(logTag, "city role = $it")
                // Only role 1 makes the entry visible; other values leave its visibility as it is.
                if (it == 1) {
                    requireView().findViewById<DragImageView>(R.id.cityRoleEntry).visibility =
                        View.VISIBLE
                }
            })
            val wechatUserId = PrefsStore.WorkGroupSettings.getWechatUserId()
            // The result arrives through roleLiveData, which is observed above before the request
            // is sent.
            cityRoleViewModel.requestCityRole(wechatUserId)
        }
        // Tapping the city role entry opens a fixed web page through WebViewFragment, wrapped in a
        // BizOperationInfo whose result holds only the URL.
        requireView().findViewById<DragImageView>(R.id.cityRoleEntry).setOnClickListener {
            val info = BizOperationInfo()
            val result = BizOperationInfo.Result()
            result.web_url = "https://h5.app.example/cityAgent?app-hide-actions=1"
            info.result = result
            WebViewFragment.openWithInfo(
                activity,
                info
            )
        }
    }

    /**
     * Must run after the view exists, because the observer uses viewLifecycleOwner and
     * requireView().
     */
    fun setupList() {
        // The adapter is given the fragment's sections list. If there is no context the shared
        // adapter becomes null and the list later gets no adapter.
        WorkspaceConfig.groupListAdapter = context?.let { GroupListAdapter(it, sections) }
        // The request runs asynchronously and only stores its item in
        // WorkspaceConfig.operateConfigItem. It shows up the next time buildItems runs; this call does
        // not rebuild the list on its own.
        fetchOperateConfig()
        // Each emission rebuilds all sections. A value above zero both adds the album entries and
        // sets WorkspaceConfig.enabled.
        TodayApplication.getApplicationModel().transformMatrix.observe(viewLifecycleOwner,
            Observer<Int> {
                // buildItems appends the three inner lists to sections again, so without this
                // clear each emission would add three more sections, e.g. six after the second
                // emission.
                sections.clear()
                buildItems(it > 0)
                WorkspaceConfig.enabled = it > 0
                WorkspaceConfig.groupListAdapter?.notifyDataSetChanged()
                // A rebuild can change which row sits at position 2, for example when hasAlbum
                // adds or removes entries, so the entry is aligned again after the next layout.
                requireView().findViewById<RecyclerView>(R.id.rvList).viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                    override fun onGlobalLayout() {
                        if(view?.findViewById<RecyclerView>(R.id.rvList) == null){
                            return
                        }
                        if (view?.findViewById<RecyclerView>(R.id.rvList)?.findViewHolderForAdapterPosition(2) == null) {
                            return
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvList).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        onLayoutReady()
                    }
                })
            })
    }

    /**
     * A successful response with an open config stores one clickable GroupItem in WorkspaceConfig;
     * an error response is only logged.
     */
    private fun fetchOperateConfig() {
        Logger.instance.logFatal(logTag, "getOperateConfig:")
        addDisposable(
            NetWorkServiceImplKt()
                .requestOperateConfigQuery()
                .subscribe(
                    Consumer { response: BaseResponse<OperateConfigData> ->
                        if (NetworkStatusUtil.errorResponse(activity, response) != null) {
                            // An error response leaves WorkspaceConfig.operateConfigItem as it
                            // was.
                            Logger.instance.logFatal(logTag, "getOperateConfig:errorResponse")
                        } else {
                            Logger.instance.logFatal(
                                logTag,
                                "getOperateConfig:errorResponse == null"
                            )
                            // Only an open operate config produces an item; a missing data or
                            // config object, or a closed one, leaves operateConfigItem unchanged.
                            if (response.data != null && response.data!!.operateConfig != null &&
                                response.data!!.operateConfig!!.isOpen
                            ) {
                                val name = response.data!!.operateConfig!!.name
                                val imgURL = response.data!!.operateConfig!!.imgURL
                                // Type 1 makes the item clickable, and the clickItem "netadd"
                                // sends its clicks to the netadd branch of the click listener.
                                val operateConfigItem = GroupItem(
                                    1,
                                    "netadd",
                                    "",
                                    name,
                                    imgURL
                                )
                                // The toView object is stored as JSON in the tag; the netadd
                                // branch parses it back and reads subtype, type and content.
                                operateConfigItem.tag = GsonHolder.gson.toJson(
                                    response.data!!.operateConfig!!.toView
                                )
                                // Overwrites any earlier item, so buildItems adds at most one
                                // operate config entry.
                                WorkspaceConfig.operateConfigItem = operateConfigItem
                            }
                        }
                    },
                    Consumer { throwable: Throwable ->
                        Logger.instance.logFatal(
                            logTag,
                            "throwable:" + throwable.message
                        )
                        // A failed request leaves the stored item untouched and only shows a data
                        // error toast.
                        ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
                    })
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Clears the shared adapter only when it is the one this view holds. An adapter created by
        // another instance of the fragment is left in place.
        if (WorkspaceConfig.groupListAdapter === view?.findViewById<RecyclerView>(R.id.rvList)?.adapter) {
            WorkspaceConfig.groupListAdapter = null
        }
        super.onDestroyView()
    }

    /**
     * This must run after setupList, because it attaches WorkspaceConfig.groupListAdapter as the
     * adapter. In the other order the RecyclerView would get a null adapter and no click listener.
     */
    private fun setupRecyclerView() {
        // The list scrolls vertically with a LinearLayoutManager.
        val layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvList).context)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = WorkspaceConfig.groupListAdapter
        // Gives every row 10dp of left and right padding; SpaceItemDecoration adds the vertical
        // spacing.
        requireView().findViewById<RecyclerView>(R
            .id.rvList).addItemDecoration(SpaceItemDecoration(UiUtils.dpToPx(10F)))
        WorkspaceConfig.groupListAdapter?.setOnItemOnClickListener(object :
            GroupListAdapter.OnItemClickListener {
            // clickItem picks the branch. Unknown keys fall to the empty else branch and do
            // nothing after being reported.
            override fun onItemViewClick(view: View, section: Int, position: Int, type: Int) {
                // Only type 1 entries respond. The type 0 entry that opens each section is
                // ignored.
                if (type != 1) {
                    return
                }
                // Reads the entry from the live sections list, so the indices have to match the
                // last rebuild.
                val clickItem = sections[section][position].clickItem
                // Entries with an empty clickItem are not reported.
                if (clickItem != "") {
                    EventReporter.reportGroupWorkspaceClick(clickItem, groupArgs())
                }
                when (clickItem) {
                    "attendanceStatistics" -> {
                        val intent = Intent(context, AttendanceActivity::class.java)
                        intent.putExtra("groupId", groupArgs().groupId)
                        startActivity(intent)
                    }
                    "allPhoto" -> {
                        val intent = Intent(activity, AlbumMainActivity::class.java)
                        val args: GroupArgs = groupArgs()
                        // Both album branches open the same activity; entryCode 1 here and 0 for
                        // photoFolder tell it which entry was used.
                        args.entryCode = 1
                        intent.putExtra("KEY_GROUP_ARGS", args)
                        startActivity(intent)
                    }
                    "photoFolder" -> {
                        val intent = Intent(activity, AlbumMainActivity::class.java)
                        val args: GroupArgs = groupArgs()
                        args.entryCode = 0
                        intent.putExtra("KEY_GROUP_ARGS", args)
                        startActivity(intent)
                    }
                    "photoSearch" -> {
                        // Unlike the other album branches, this one goes through openAlbum, which
                        // also checks the host's photo view permission.
                        openAlbum(2, "group")
                    }
                    "photoScoreRank" -> {
                        val intent = Intent(context, RankActivity::class.java)
                        // This branch and several below read the group id from WorkGroupManager
                        // instead of from groupArgs().
                        intent.putExtra("groupId", WorkGroupManager.getInstance().groupId)
                        startActivity(intent)
                    }
                    "groupStatistics" -> {
                        // The board gets the role key, group id, user id, full group args and the
                        // source code 101 as extras.
                        val intent = Intent(context, GroupPhotoBoardActivity::class.java)
                        intent.putExtra(
                            "role", GroupRoleUtils.getRoleKey(
                                TodayApplication.getApplicationModel().groupRole
                            )
                        )
                        intent.putExtra("groupId", WorkGroupManager.getInstance().groupId)
                        intent.putExtra("userId", WorkGroupManager.getInstance().userId)
                        intent.putExtra("KEY_GROUP_ARGS", groupArgs())
                        intent.putExtra(
                            "fragmentSrc.code",
                            101
                        )
                        startActivity(intent)
                        // Logs the entry event after the activity starts, with the place, role key
                        // and group id.
                        ServiceLocator.getInstance(
                            LogService::class.java
                        ).logEvent(
                            "enter_workgroup_groupstatistics", JsonHelper.JsonBuilder()
                                .put("place", "workspace")
                                .put(
                                    "role", GroupRoleUtils.getRoleKey(
                                        TodayApplication.getApplicationModel().groupRole
                                    )
                                )
                                .put("groupID", WorkGroupManager.getInstance().groupId)
                                .json
                        )
                    }
                    "groupWatermarkManage" -> {
                        // The route carries only the group id; its built route has onCancel()
                        // called on it, the same as the photoReminder and visitRoute routes.
                        val route = GroupWaterManagerRoute.create()
                        route.groupId = WorkGroupManager.getInstance().groupId
                        route.buildRoute().onCancel()
                    }
                    "addCustomer" -> {
                        // Passes only the group id taken from the supplier's group args.
                        AddCustomActivity.launch(groupArgs().groupId)
                    }
                    "customerManagement" -> NavigationUtil.openSiteStatistics(
                        activity,
                        groupArgs(),
                        true
                    )
                    "photoReminder" -> ServiceRegistry.router
                        .newRoute(TakePhotoRemindActivity::class.java)
                        .putString("group_id", groupArgs().groupId)
                        .build().onCancel()
                    "photoForwardAuto" -> {
                        // The user id and group id are turned into JSON, encrypted with AESUtil
                        // and put into the robot page URL as its params query value.
                        val gson = Gson()
                        val paramsRobot = ParamsRobot()
                        paramsRobot.setUser_id(WorkGroupManager.getInstance().userId)
                        paramsRobot.setGroup_id(WorkGroupManager.getInstance().groupId)
                        val json = gson.toJson(paramsRobot)
                        val encryptedParams = AESUtil.encrypt(json)
                        val info = BizOperationInfo()
                        val result = BizOperationInfo.Result()
                        result.web_url = "https://h5.app.example/robot?params=$encryptedParams"
                        info.result = result
                        WebViewFragment.openWithInfo(
                            activity,
                            info
                        )
                    }
                    "pcManagement" -> {
                        val info = BizOperationInfo()
                        val result = BizOperationInfo.Result()
                        result.web_url = "http://h5.app.example/export-web-intro"
                        info.result = result
                        WebViewFragment.openWithInfo(
                            activity,
                            info
                        )
                    }
                    "netadd" -> try {
                        // Any failure while reading the tag or opening the view is caught and
                        // logged, so a malformed operate config entry does nothing when tapped.
                        val tag = sections[section][position].tag
                        val `object` = JSONObject(tag)
                        val toviewBean = ToviewBean()
                        // optString returns an empty string for missing keys, so a partial toView
                        // object still reaches openAbToView.
                        toviewBean.subtype = `object`.optString("subtype")
                        toviewBean.type = `object`.optString("type")
                        toviewBean.content = `object`.optString("content")
                        AbTestUtil.openAbToView(activity!!, toviewBean)
                    } catch (e: Exception) {
                        Logger.instance.logFatal(
                            logTag,
                            "Exception e:" + e.message
                        )
                    }
                    "teamShareCode" -> {
                        // Opens ContainerActivity with the full group args.
                        val intent = Intent(context, ContainerActivity::class.java)
                        intent.putExtra("KEY_GROUP_ARGS", groupArgs())
                        startActivity(intent)
                    }
                    "batchDownloadPhoto" -> {
                        val info = BizOperationInfo()
                        val result = BizOperationInfo.Result()
                        result.web_url = "https://h5.app.example/export-photos-guider"
                        info.result = result
                        WebViewFragment.openWithInfo(
                            activity,
                            info
                        )
                    }
                    "visitRoute" -> {
                        // The guide flag key combines this resource string with the group id, so
                        // each group has its own flag.
                        val key = UiUtils.getString(R.string.key_guild_status_photo_route)
                        // The guide video is shown until it has been seen once for this group
                        if (SettingsStore.getBoolean(
                                "${key}_" + WorkGroupManager.getInstance().groupId + "_guild",
                                true
                            )
                        ) {
                            // The guide gets the source key, the page name, and the group id and
                            // role, so it can identify which guide was shown.
                            ServiceLocator.getInstance(
                                RouterService::class.java
                            )
                                .newRoute(VideoGuideActivity::class.java)
                                .putInt("source_key", R.string.key_guild_status_photo_route)
                                .putString("page_from", "visitRoute")
                                .putString("group_id", groupArgs().groupId)
                                .putInt("group_role", groupArgs().groupRole)
                                .build().onCancel()
                            // Returns so the route list does not open behind the guide in the same
                            // click.
                            return
                        }
                        // A positive group role opens the visitor list for all members; otherwise
                        // the current user's own route detail opens.
                        if (groupArgs().groupRole > 0) {
                            VisitorListActivity.start(
                                activity!!,
                                System.currentTimeMillis(),
                                groupArgs().groupId,
                                groupArgs().groupRole
                            )
                        } else {
                            // Builds the current user as the member to show, with 0 and an empty
                            // string for the other two fields.
                            val currentUser = MemberData(
                                WorkGroupManager.getInstance().userIcon,
                                WorkGroupManager.getInstance().userName,
                                0,
                                WorkGroupManager.getInstance().userId,
                                ""
                            )

                            // Requires the fragment's context to be a FragmentActivity, or the
                            // cast throws.
                            RoadmapDetailActivity.start(
                                context as FragmentActivity,
                                System.currentTimeMillis(),
                                currentUser,
                                groupArgs().groupId
                            )
                        }
                    }
                    "groupAnnouncement" -> {
                        // Starts the notice list with no extras.
                        val intent = Intent(context, NoticeListActivity::class.java)
                        startActivity(intent)
                    }
                    "PhotoWatermarkDetailDownload" -> {
                        val info = BizOperationInfo()
                        val result = BizOperationInfo.Result()
                        result.web_url = "https://h5.app.example/photoDeskLedger"
                        info.result = result
                        WebViewFragment.openWithInfo(
                            activity,
                            info
                        )
                    }
                    else -> {}
                }
            }

            // Opens the address settings for the current group whatever section or position was
            // tapped.
            override fun onPositionClick(section: Int, position: Int) {
                EventReporter.reportGroupWorkspaceClick("locationManageSetting", groupArgs())
                val intent = Intent(context, AddressSettingActivity::class.java)
                intent.putExtra("groupId", groupArgs().groupId)
                startActivity(intent)
            }
        })
    }

    /**
     * Calls the supplier each time, so separate calls can return separate objects; callers that
     * set entryCode change only the object they got.
     */
    fun groupArgs(): GroupArgs = WorkspaceConfig._groupArgsSupplier.get()

    /**
     * Requires the host to be a WorkGroupActivity. A null activity fails the !! and any other host
     * fails the cast.
     */
    private fun openAlbum(entryCode: Int, from: String) {
        // Before opening the album, the shared enabled flag is recalculated from the host's photo
        // view permission, the same threshold used by transformMatrix.
        WorkspaceConfig.enabled = (activity as WorkGroupActivity?)!!.photoViewPermission > 0

        val intent = Intent(activity, AlbumMainActivity::class.java)

        // A new GroupArgs is built from only the group id, name and number instead of the
        // supplier's object.
        val args = GroupArgs(groupArgs().groupId, groupArgs().groupName, groupArgs().groupNum)
        args.entryCode = entryCode
        intent.putExtra("KEY_GROUP_ARGS", args)
        intent.putExtra("from", from)
        intent.putExtra("photoViewPermission", (activity as WorkGroupActivity?)!!.photoViewPermission)
        startActivity(intent)
    }

    /**
     * Uses the static check-in title when it has text, and the resource title when it is null or
     * empty.
     */
    private val checkInTitle: String
        get() {
            val title = WorkGroupActivity.checkInStatisticsSpace
            return if (TextUtils.isEmpty(title)) UiUtils.getString(R.string.work_space_check_title) else title
        }

    /**
     * Fills the three inner lists and adds them to sections in order; callers must clear sections
     * first. With hasAlbum and no operate item the sections hold 7, 4 and 9 entries; without
     * hasAlbum the daily section drops to 4.
     */
    private fun buildItems(hasAlbum: Boolean) {
        // The inner lists are the same objects each time, so clearing them also empties whatever
        // sections still refers to them.
        dailyItems.clear()
        addressItems.clear()
        photoItems.clear()
        // Each section starts with a type 0 entry that has no clickItem, which the click listener
        // skips.
        dailyItems.add(
            GroupItem(
                0, "",
                UiUtils.getString(R.string.work_space_daliy), "", ""
            )
        )
        dailyItems.add(
            GroupItem(
                1, "attendanceStatistics", "", checkInTitle,
                FileUtil.getResourceUri(R.drawable.team_table_statistics)
            )
        )
        // Group statistics and photo reminder are added only when hasAlbum is true.
        if (hasAlbum) {
            dailyItems.add(
                GroupItem(
                    1, "groupStatistics", "",
                    UiUtils.getString(R.string.group_data),
                    FileUtil.getResourceUri(R.drawable.group_pic_data)
                )
            )
            dailyItems.add(
                GroupItem(
                    1, "photoReminder", "",
                    UiUtils.getString(R.string.take_photo_remind),
                    FileUtil.getResourceUri(R.drawable.icon_take_photo_remind)
                )
            )
        }
        dailyItems.add(
            GroupItem(
                1, "groupAnnouncement", "",
                UiUtils.getString(R.string.group_notice),
                FileUtil.getResourceUri(R.drawable.team_table_notification)
            )
        )
        if (hasAlbum) {
            dailyItems.add(
                GroupItem(
                    1, "groupWatermarkManage", "",
                    UiUtils.getString(R.string.group_water_manager),
                    FileUtil.getResourceUri(R.drawable.team_table_watermark)
                )
            )
        }
        dailyItems.add(
            GroupItem(
                1, "pcManagement", "",
                UiUtils.getString(R.string.pc_manager_space),
                FileUtil.getResourceUri(R.drawable.team_table_pc)
            )
        )
        // The operate config entry goes last in the daily section, and only if fetchOperateConfig
        // stored one before this rebuild.
        val operateConfigItem = WorkspaceConfig.operateConfigItem
        if (operateConfigItem != null) {
            dailyItems.add(operateConfigItem)
        }
        sections.add(dailyItems)
        // The address section's type 0 entry also carries the address setting text as its fourth
        // argument.
        addressItems.add(
            GroupItem(
                0,
                "",
                UiUtils.getString(R.string.work_space_address),
                UiUtils.getString(R.string.work_address_setting),
                ""
            )
        )
        addressItems.add(
            GroupItem(
                1, "addCustomer", "",
                UiUtils.getString(R.string.work_new_customer),
                FileUtil.getResourceUri(R.drawable.work_new_customer)
            )
        )
        addressItems.add(
            GroupItem(
                1, "customerManagement", "",
                UiUtils.getString(R.string.work_manage_customer),
                FileUtil.getResourceUri(R.drawable.work_manage_customer)
            )
        )
        addressItems.add(
            GroupItem(
                1, "visitRoute", "",
                UiUtils.getString(R.string.work_path),
                FileUtil.getResourceUri(R.drawable.team_table_route)
            )
        )
        sections.add(addressItems)
        photoItems.add(
            GroupItem(
                0, "",
                UiUtils.getString(R.string.work_space_photo), "", ""
            )
        )
        photoItems.add(
            GroupItem(
                1, "photoSearch", "",
                UiUtils.getString(R.string.work_photo_search),
                FileUtil.getResourceUri(R.drawable.photo_search)
            )
        )
        photoItems.add(
            GroupItem(
                1, "allPhoto", "",
                UiUtils.getString(R.string.team_album),
                FileUtil.getResourceUri(R.drawable.team_table_album)
            )
        )
        photoItems.add(
            GroupItem(
                1, "PhotoWatermarkDetailDownload", "",
                UiUtils.getString(R.string.team_album_table),
                FileUtil.getResourceUri(R.drawable.team_table_icon_account)
            )
        )
        photoItems.add(
            GroupItem(
                1, "photoFolder", "",
                UiUtils.getString(R.string.team_classify),
                FileUtil.getResourceUri(R.drawable.team_table_photo_catalog)
            )
        )

        photoItems.add(
            GroupItem(
                1, "photoForwardAuto", "",
                UiUtils.getString(R.string.picture_auto_publish),
                FileUtil.getResourceUri(R.drawable.team_table_group_robot)
            )
        )

        photoItems.add(
            GroupItem(
                1, "photoScoreRank", "",
                UiUtils.getString(R.string.photo_score_statistic),
                FileUtil.getResourceUri(R.drawable.team_table_rate_statistics)
            )
        )

        photoItems.add(
            GroupItem(
                1,
                "teamShareCode", "", UiUtils.getString(R.string.group_share_qr),
                FileUtil.getResourceUri(R.drawable.team_qrcode)
            )
        )
        photoItems.add(
            GroupItem(
                1, "batchDownloadPhoto", "",
                UiUtils.getString(R.string.team_batch_download),
                FileUtil.getResourceUri(R.drawable.team_table_batch_download)
            )
        )
        // The photo section's eight clickable entries always appear, whatever the hasAlbum value.
        sections.add(photoItems)
    }

    companion object {
        /**
         * The supplier goes into the shared WorkspaceConfig rather than the arguments Bundle. A
         * second call replaces it for every instance, and it is not kept across recreation.
         */
        fun newInstance(
            from: String,
            mygroupArgsSupplier: Supplier<GroupArgs>
        ): NewWorkSpaceFragment {
            val fragment = NewWorkSpaceFragment()
            WorkspaceConfig._groupArgsSupplier = mygroupArgsSupplier
            val args = Bundle()
            args.putString("from", from)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Adds space on both sides and below every row; only adapter position 0 also gets space above,
     * so the gaps between rows are not doubled.
     */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = space
            outRect.right = space
            outRect.bottom = UiUtils.dpToPx(14f)
            // Example: at density 3, position 0 gets 42px above and 42px below, and every other
            // row gets only the 42px below.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = UiUtils.dpToPx(14f)
            }
        }
    }
}
