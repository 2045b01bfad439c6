/*
 * Lets the user find a work group and join it, in one of two modes picked by pageType: 1 searches
 * groups by name and lists the matches, each row with its own join button, while any other value
 * looks up a single group by a numeric code and shows its card with one join button. A search tap
 * in clickListener calls searchGroups or queryGroupByInviteCode, which fill groupSearchList or
 * inviteGroupInfo; the row buttons and joinGroup then send the join request. Both join paths read
 * the same response statuses: -1 login failure, -2 parameter-error dialog, -62 captcha screen, 100
 * apply-sent page. A successful code join goes through onJoinSuccess, which stores the group in
 * PrefsStore and then either syncs watermarks or navigates away. pageType is read in
 * onViewCreated, so callers must set it before the view is created.
 */
package com.calvelin.xcamera.ui.workgroup.join

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse
import com.calvelin.xcamera.data.model.bean.WorkGroupInfoByInviteCode
import com.calvelin.xcamera.data.model.bean.groupsearch.GroupSearchBean
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder
import com.calvelin.xcamera.ui.webview.captcha.CaptchaActivity
import com.calvelin.xcamera.ui.widget.nestedscroll.NestedScrollingParent2LayoutImpl1
import com.calvelin.xcamera.ui.workgroup.GroupCodeLocationActivity
import com.calvelin.xcamera.ui.workgroup.WorkGroupHeadAdapter
import com.calvelin.xcamera.ui.workgroup.event.JoinFinishEvent
import com.calvelin.xcamera.ui.workgroup.event.GroupWatermarkSyncedEvent
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * Keyboard-aware fragment shown inside the chooseJoinContentView container; it opens further
 * instances of itself in code mode by setting pageType = 2 through UiUtils.showFragment.
 */
class JoinGroupFragment: KeyboardAwareFragment() {

    /**
     * Adapter for the name-search results. It reads groupSearchList directly, so callers must call
     * notifyDataSetChanged after changing that list.
     */
    private inner class GroupSearchAdapter : RecyclerView.Adapter<TabViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            // Every row inflates the same item layout, so viewType is ignored.
            val view = ViewUtils.inflate(parent.context, parent, R.layout.fragment_join_item)
            return GroupSearchViewHolder(view)
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            // Row count follows the shared list: an empty list shows no rows, and the separate
            // no-data view covers that case.
            return groupSearchList.size
        }

        /**
         * Fills one result row and wires its join button. The click handler captures the bean and
         * position that were current at bind time.
         */
        private inner class GroupSearchViewHolder(view: View) : TabViewHolder(view) {

            private val aatvGroupJoinNameIcon: AppCompatTextView
            private val aatvGroupName: AppCompatTextView
            private val tvGroupAdmin: AppCompatTextView
            private val tvGroupIndustry: AppCompatTextView
            private val tvJoinGroup: AppCompatTextView

            /**
             * The five views are looked up once per holder. Recycling reuses them, so anything
             * bind leaves unset keeps its text from the previous row.
             */
            init {
                aatvGroupJoinNameIcon = view.findViewById(R.id.atvGroupJoinNameIcon)
                aatvGroupName = view.findViewById(R.id.atvGroupJoinName)
                tvGroupAdmin = view.findViewById(R.id.atvGroupMaster)
                tvGroupIndustry = view.findViewById(R.id.atvGroupIndustry)
                tvJoinGroup = view.findViewById(R.id.atvGroupJoinAction)
            }

            /**
             * Has no body; all the row work happens in bind(position).
             */
            override fun onBind() = Unit

            override fun bind(position: Int) {
                super.bind(position)
                val bean = groupSearchList[position]
                val groupName = bean.groupName

                // With a null group name, the icon text, name text and icon colour are all left as
                // they were on the recycled view.
                groupName?.also {
                    // The catch leaves the badge colour unchanged when groupColor cannot be parsed
                    // or the background is not a GradientDrawable.
                    try {
                        val drawable =
                            aatvGroupJoinNameIcon.background as GradientDrawable
                        drawable.setColor(Color.parseColor(bean.groupColor))
                    } catch (e: Exception) {
                    }
                    // The badge shows at most the first two characters: "Alpha" gives "Al", and
                    // "A" stays "A". The cut counts UTF-16 units, not visible characters.
                    aatvGroupJoinNameIcon.text =
                        if ((it.length > 2)) it.subSequence(0, 2) else it
                    aatvGroupName.text = it
                }

                tvGroupAdmin.text = bean.adminName
                tvGroupIndustry.text = bean.industryName
                // Logs the result rank as position + 1, so the top row reports "Rank：1". It also
                // logs the current place, which becomes "searchResultPage" once a search response
                // has arrived.
                tvJoinGroup.setOnClickListener {
                    //logEvent sensor
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "workgroup_joingroup_search_result_page_click",
                        JsonHelper.JsonBuilder().put("rank", "Rank：${position + 1}").put("groupID", bean.groupID).json
                    )
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "workgroup_joingroup_groupname_page_click", JsonHelper.JsonBuilder()
                            .put("clickItem", "join").put("place", place).json
                    )
                    // Only an explicit false blocks joining and opens the too-frequent dialog. A
                    // null canEnterGroup lets the request go ahead.
                    if (bean.canEnterGroup != null && bean.canEnterGroup == false) {
                        //此处弹窗并上报
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "show_workgroup_joingroup_groupname_search_popup",
                            JsonHelper.JsonBuilder().put("wordNum", wordCount).json
                        )
                        showTooFrequentDialog()
                        return@setOnClickListener
                    }
                    // Disposing the previous join first means a second tap cancels the first
                    // request, so only the newest response reaches the handlers below.
                    loadingDialog?.show(activity)
                    joinDisposable?.dispose()
                    joinDisposable = networkService.requestGroupSearchJoin(
                        WorkGroupManager.getInstance().userId,
                        bean.groupIDReal
                    ).subscribe(
                        {

                            loadingDialog?.dismiss()
                            // A null result from errorResponse counts as success and shows the
                            // request-sent page. Every non-null result goes on to the status
                            // checks below.
                            val error =
                                NetworkStatusUtil.errorResponse(activity, it, false)
                            if (error == null) {
                                UiUtils.showFragment(
                                    parentFragmentManager,
                                    R.id.chooseJoinContentView,
                                    JoinRequestSuccessFragment::class.java
                                ) { it ->
                                }

                            } else {
                                // Status -1 goes to WorkGroupManager's login-failure handling.
                                // This status dispatch matches JoinResponseConsumer's, except that
                                // this one also handles 101.
                                if (it.data.status == -1) {
                                    WorkGroupManager.getInstance().handleLoginFailure(
                                        it.data.status,
                                        activity
                                    )
                                } else if (it.data.status == -2) {
                                    CommonDialogs.showConfirmDialog(
                                        activity,
                                        object : ViewConvertListener() {
                                            override fun convertView(
                                                holder: DialogViewHolder,
                                                dialog: BaseDialog
                                            ) {
                                                holder.getView<TextView>(xhey.com.share.R.id.message).text =
                                                    UiUtils.getString(R.string.invitation_param_error)
                                                // The cancel button is hidden with INVISIBLE, so it
                                                // still takes up layout space and keeps the confirm
                                                // button where it is. Its listener only matters if
                                                // the view is shown again.
                                                holder.getView<View>(R.id.cancel).visibility = View.INVISIBLE
                                                holder.getView<View>(R.id.cancel)
                                                    .setOnClickListener { v: View ->
                                                        dialog.dismiss()
                                                    }
                                                holder.getView<TextView>(xhey.com.share.R.id.confirm).setText(R.string.ok)
                                                holder.getView<View>(xhey.com.share.R.id.confirm)
                                                    .setOnClickListener { v: View ->
                                                        dialog.dismiss()
                                                    }
                                            }
                                        })
                                } else if (it.data.status == -62) {
                                    // Status -62 builds the join parameters and opens
                                    // CaptchaActivity with them. Here joinType is 2 and the group
                                    // id comes from groupIDReal, the same id sent in the
                                    // search-join request.
                                    val joinParam = GroupJoinParam()
                                    joinParam.userID = PrefsStore.WorkGroupSettings.getWechatUserId()
                                    joinParam.groupID = bean.groupIDReal
                                    joinParam.joinType = 2
                                    joinParam.deviceID = ScreenUtil.getServiceInfo()

                                    // The same route as openCaptcha, with 10000 passed to
                                    // onResult. It is repeated inline because this handler has the
                                    // row's bean rather than inviteGroupInfo.
                                    ServiceLocator.getInstance(RouterService::class.java)
                                        .newRoute(CaptchaActivity::class.java)
                                        .putParcelable("key_group_param", joinParam)
                                        .build()
                                        .onResult(10000)
                                } else if (it.data.status == 100) {
                                    //申请加入
                                    UiUtils.showFragment(
                                        parentFragmentManager,
                                        R.id.chooseJoinContentView,
                                        JoinRequestSuccessFragment::class.java
                                    ) {}
                                } else if (it.data.status == 101) {
                                    //此处弹窗并上报
                                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                                        "show_workgroup_joingroup_groupname_search_join_popup",
                                        JsonHelper.JsonBuilder().put("wordNum", wordCount).json
                                    )
                                    // Status 101 logs the join popup event with the current
                                    // wordCount and then shows the same too-frequent dialog as the
                                    // canEnterGroup check.
                                    showTooFrequentDialog()
                                }else{
                                    // Any other status calls errorResponse again without the false
                                    // argument, leaving the handling of that status to
                                    // NetworkStatusUtil.
                                    NetworkStatusUtil.errorResponse(
                                        activity,
                                        it
                                    )
                                }
                            }

                        },
                        {
                            // A transport failure only closes the loading dialog and toasts; the
                            // row stays as it is, so the user can tap again.
                            loadingDialog?.dismiss()
                            ToastUtils.showToastResId(R.string.network_error)
                        }
                    )
                }
            }

        }


    }

    /**
     * Backing list for searchAdapter. Only searchGroups changes it, clearing it on every
     * successful response or on status 1.
     */
    private val groupSearchList = arrayListOf<GroupSearchBean>()

    /**
     * A single adapter instance, attached to rVGroupListResult in onViewCreated.
     */
    private val searchAdapter = GroupSearchAdapter()

    /**
     * 1 selects name search; -1 and every other value select code lookup, so a fragment created
     * without setting it opens in code mode.
     */
    var pageType =-1

    /**
     * Set by showGroupInfo. joinGroup and the -62 branch of JoinResponseConsumer read it, and
     * joinGroup does nothing network-wise while it is null.
     */
    private var inviteGroupInfo : WorkGroupInfoByInviteCode?=null

    val networkService = NetWorkServiceImplKt()

    /**
     * One handle shared by both search kinds, so starting either search cancels any search still
     * running.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Shared by the row join buttons and joinGroup, so any new join cancels the one in flight.
     */
    private var joinDisposable : Disposable?=null

    private var watermarkDisposable : Disposable?=null

    /**
     * Created in onViewCreated. Before that every loadingDialog?.show or dismiss is a no-op.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Read in navigateToGroup to choose between reopening the group list and opening the joined
     * group.
     */
    var openedFromList: Boolean = false

    /**
     * When it equals "_group_watermark_fragment", onJoinSuccess syncs watermarks and finishes
     * instead of navigating.
     */
    var sourceTag: String? = null

    /**
     * Character count of the last non-empty name search, attached to the popup analytics events;
     * an empty search resets it to 0.
     */
    var wordCount = 0
    /**
     * Analytics location. It changes from "searchPage" to "searchResultPage" when the first search
     * response arrives and never goes back.
     */
    var place:String = "searchPage"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_search_group)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog has to exist before any search or join, because every network path shows and
        // dismisses this instance.
        loadingDialog = LoadingDialogFragment()
        val atvTitleJoin = requireView().findViewById<AppCompatTextView>(R.id.atvTitleJoin)
        atvTitleJoin.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.topLineGray).visibility = View.GONE
        // All five clickable views share one throttled listener, which tells them apart by view
        // identity.
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById(R.id.aivBack),
            requireView().findViewById(R.id.atvSearchInputTip),
            requireView().findViewById(R.id.atvSearch),
            requireView().findViewById(R.id.tvJoin),
            requireView().findViewById(R.id.aivInputClear)
        )
        // Labels, tip and hint are chosen once here from pageType; changing pageType afterwards
        // does not relabel the page.
        if (pageType == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchInput).text = "输入团队名称"
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchInputTip).text =
                Html.fromHtml("输入文字，搜索团队名称来加入团队<br>也可通过<font color='#0093ff'>团队号进入</font>")
            requireView().findViewById<AppCompatEditText>(R.id.aetSearchName).hint = "请输入团队名称（至少三个字）"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchInput).text = "输入团队号"
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchInputTip).text =
                Html.fromHtml("向已加入的同事获取团队号（团队-管理-团队<br>号）<font color='#0093ff'>团队号在哪里？</font>")
            requireView().findViewById<AppCompatEditText>(R.id.aetSearchName).hint = "输入团队号..."
            // Code mode limits the keyboard to digits; name mode keeps the layout's default input
            // type.
            requireView().findViewById<AppCompatEditText>(R.id.aetSearchName).inputType = InputType.TYPE_CLASS_NUMBER

        }

        // Keeps the clear icon and the search button colour in step with the input. It does not
        // enable or disable the button; the click handler's own empty check does that.
        requireView().findViewById<AppCompatEditText>(R.id.aetSearchName).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty here, so "   " hides the clear icon and
                // greys the button, though a tap still searches it. A null Editable falls through
                // to the non-empty styling.
                if (s != null && s.trim().isEmpty()) {
                    requireView().findViewById<AppCompatImageView>(R.id.aivInputClear).visibility = View.GONE
                    context?.let {
                        requireView().findViewById<AppCompatTextView>(R.id.atvSearch)
                            .setTextColor(ContextCompat.getColor(it, R.color.color_999999))
                    }
                    return
                }
                requireView().findViewById<AppCompatImageView>(R.id.aivInputClear).visibility = View.VISIBLE
                context?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.atvSearch)
                        .setTextColor(ContextCompat.getColor(it, R.color.color_0093ff))
                }
            }
        })

        // Vertical list, in search order, for the name results.
        requireView().findViewById<RecyclerView>(R.id.rVGroupListResult).layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rVGroupListResult).adapter = searchAdapter
        // Focus is requested at once, but the keyboard is opened 200 ms later. The delayed block
        // looks the field up again through view?, so it does nothing if the view is gone by then.
        requireView().findViewById<AppCompatEditText>(R.id.aetSearchName).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            postDelayed(
                {
                    CommonUtils.KeyboardUtil.showKeyboard(
                        this@JoinGroupFragment.context,
                        this@JoinGroupFragment.view?.findViewById<AppCompatEditText>(R.id.aetSearchName)
                    )
                },
                200
            )
        }
        // Hands the head, the search bar and the result container to the nested-scrolling parent,
        // which coordinates scrolling across these three views.
        val nsScrollView =
            requireView().findViewById<NestedScrollingParent2LayoutImpl1>(R.id.nsParent2LayoutImpl)
        nsScrollView.setTopView(requireView().findViewById<ConstraintLayout>(R.id.clHeadView))
        nsScrollView.setTabLayout(requireView().findViewById<ConstraintLayout>(R.id.clHeadSearch))
        nsScrollView.setViewPager(requireView().findViewById<RelativeLayout>(R.id.rlContainer))
    }

    /**
     * Cancels all three tracked requests so no callback reaches a destroyed view. The group-list
     * sync in onJoinSuccess is tied to the fragment through disposeOnDestroy instead.
     */
    override fun onDestroyView() {
        searchDisposable?.dispose()
        joinDisposable?.dispose()
        watermarkDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Removes this fragment from the parent manager and stops listening for back presses.
     * Returning true tells the caller that the back press was handled here.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        unregisterBackPress()
        return true
    }

    /**
     * Matches the tapped view against fresh findViewById lookups. Each branch below handles one of
     * the five views registered in onViewCreated.
     */
    private val clickListener = ThrottledClickListener({
        when (it) {
            requireView().findViewById<AppCompatImageView>(R.id.aivBack) -> {
                if (pageType == 1) {
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "workgroup_joingroup_groupname_page_click", JsonHelper.JsonBuilder()
                            .put("clickItem", "back").put("place", place).json
                    )
                }
                // In name mode the back event is logged first; both modes then close the page the
                // same way as a hardware back press.
                consumeBackPress()
            }

            requireView().findViewById<AppCompatTextView>(R.id.atvSearch) -> {

                // Hides the keyboard before the empty check, so it closes even when the search is
                // rejected.
                CommonUtils.KeyboardUtil.hideKeyboard(activity, requireView().findViewById<AppCompatTextView>(R.id.atvSearch))
                val inputField = requireView().findViewById<AppCompatEditText>(R.id.aetSearchName)
                val inputText = inputField.text.toString()
                // Only name mode logs search taps. Empty input logs wordNum 0 and no searchWord;
                // otherwise it logs the raw length, e.g. "abc" gives 3.
                if (pageType == 1) {
                    if (inputText.isEmpty()) {
                        wordCount = 0
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "workgroup_joingroup_groupname_page_click", JsonHelper.JsonBuilder()
                                .put("clickItem", "search").put("wordNum", wordCount).put("place", place)
                                .json
                        )

                    } else {
                        wordCount = inputText.length
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "workgroup_joingroup_groupname_page_click", JsonHelper.JsonBuilder()
                                .put("clickItem", "search")
                                .put("wordNum", wordCount)
                                .put("searchWord", inputText)
                                .put("place", place).json
                        )

                    }

                }
                // The check has no trim, so whitespace-only input passes and is sent to the
                // server.
                if (inputText.isEmpty()) {
                    ToastUtils.showCustomToast("输入内容不能为空")
                    return@ThrottledClickListener
                }
                // The button is disabled and greyed until the response or error callback of the
                // chosen search turns it blue and clickable again.
                requireView().findViewById<AppCompatTextView>(R.id.atvSearch).isClickable = false
                context?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.atvSearch).setTextColor(ContextCompat.getColor(it, R.color.color_999999))
                }
                if (pageType == 1) {
                    searchGroups(inputText)
                } else {
                    queryGroupByInviteCode(inputText)
                }

            }

            // Joins the group shown by the last successful code lookup.
            requireView().findViewById<TextView>(R.id.tvJoin) -> {
                joinGroup()
            }

            // Clearing the text triggers afterTextChanged, which hides this icon and greys the
            // search button.
            requireView().findViewById<AppCompatImageView>(R.id.aivInputClear) -> {
                requireView().findViewById<AppCompatEditText>(R.id.aetSearchName).setText("")
            }
            // In name mode the tip opens a new instance of this fragment in code mode. In any
            // other mode it opens GroupCodeLocationActivity.
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchInputTip) -> {
                if (pageType == 1) {
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "workgroup_joingroup_groupname_page_click",
                        JsonHelper.JsonBuilder().put("clickItem", "groupNumber").put("place", place).json
                    )
                    UiUtils.showFragment(
                        parentFragmentManager,
                        R.id.chooseJoinContentView,
                        JoinGroupFragment::class.java
                    ) {
                        it.pageType = 2
                    }
                } else {
                    val intent = Intent(activity, GroupCodeLocationActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    })

    /**
     * Sends the code-mode join for inviteGroupInfo with joinType 2, two empty strings and the
     * device info. JoinResponseConsumer handles the response; a transport error closes the loading
     * dialog and toasts.
     */
    private fun joinGroup() {
        loadingDialog?.show(activity)
        joinDisposable?.dispose()
        inviteGroupInfo?.also {
            val userID = WorkGroupManager.getInstance().userId
            joinDisposable = networkService.joinWorkGroup(
                userID,
                it.group_id, 2, "", "", ScreenUtil.getServiceInfo()
            )
                .subscribe(JoinResponseConsumer(it, this), {
                    loadingDialog?.dismiss()
                    ToastUtils.showToastResId(R.string.network_error)
                })
        }
    }

    /**
     * Starts CaptchaActivity with the join parameters under "key_group_param" and passes 10000 to
     * onResult. JoinResponseConsumer calls it on status -62.
     */
    private fun openCaptcha(joinParam: GroupJoinParam) {
        ServiceLocator.getInstance(RouterService::class.java)
            .newRoute(CaptchaActivity::class.java)
            .putParcelable("key_group_param", joinParam)
            .build()
            .onResult(10000)
    }

    /**
     * Records the join, then stores the group in PrefsStore: the group id is saved as both id and
     * key, the name is saved, and the description is reset to empty. The sourceTag check then
     * picks between a watermark sync and navigation.
     */
    private fun onJoinSuccess(bean: WorkGroupInfoByInviteCode) {
        EventReporter.reportAddGroupSuc(bean.group_id)
        PrefsStore.WorkGroupSettings.setGroupId(bean.group_id)
        PrefsStore.WorkGroupSettings.setGroupKey(bean.group_id)
        PrefsStore.WorkGroupSettings.setGroupName(bean.group_name)
        PrefsStore.WorkGroupSettings.setGroupDesc("")
        PrefsStore.WorkGroupSettings.setGroupJoined(true)
        if (TextUtils.equals(
                "_group_watermark_fragment",
                sourceTag
            )
        ) {
            // The watermark path does not navigate; syncWatermarkInfo finishes the activity itself
            // once the sync succeeds.
            syncWatermarkInfo()
        } else {
            //只有一个团队时，先同步团队列表再跳转
            if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size <= 1) {
                // The list is refreshed only when at most one group is stored. It is saved only
                // when both the outer response and its data pass isOk, and navigation happens
                // after success and error alike.
                networkService.requestWorkGroupSyncList(PrefsStore.WorkGroupSettings.getWechatUserId())
                    .doOnSuccess {
                        if (BaseResponse.isOk(it) && BaseResponseData.isOk(it.data)) {
                            PrefsStore.WorkGroupSettings.setWorkGroupSyncList(it.data.groups)
                        }
                        navigateToGroup(bean)
                    }
                    .doOnError { navigateToGroup(bean) }
                    .subscribe().disposeOnDestroy(this@JoinGroupFragment)
            } else {
                navigateToGroup(bean)
            }
        }

    }

    /**
     * Handles the code-mode join response. It holds the fragment so it can use the fragment's
     * private members, such as the loading dialog, onJoinSuccess and openCaptcha.
     */
    private class JoinResponseConsumer(
        val bean: WorkGroupInfoByInviteCode,
        val fragment: JoinGroupFragment
    ) :
        Consumer<BaseResponse<JoinWorkGroupResponse>> {
        /**
         * The dialog is closed first, so every branch below runs with it dismissed. A null from
         * errorResponse leads to onJoinSuccess with the bean captured when the request was sent.
         */
        override fun accept(response: BaseResponse<JoinWorkGroupResponse>) {
            fragment.loadingDialog?.dismiss()
            val error = NetworkStatusUtil.errorResponse(fragment.activity, response)
            if (error == null) {
                fragment.onJoinSuccess(bean)
            } else {
                if (response.data.status == -1) {
                    WorkGroupManager.getInstance().handleLoginFailure(
                        response.data.status,
                        fragment.activity
                    )
                } else if (response.data.status == -2) {
                    // Same single-button parameter-error dialog as the search-row path: cancel is
                    // hidden and confirm only dismisses.
                    CommonDialogs.showConfirmDialog(
                        fragment.activity,
                        object : ViewConvertListener() {

                            override fun convertView(
                                holder: DialogViewHolder,
                                dialog: BaseDialog
                            ) {
                                val message = holder.getView<TextView>(xhey.com.share.R.id.message)
                                message.text =
                                    UiUtils.getString(R.string.invitation_param_error)

                                val cancel = holder.getView<View>(R.id.cancel)
                                cancel.setVisibility(View.INVISIBLE)
                                cancel.setOnClickListener { v: View? ->
                                    dialog.dismiss()

                                }
                                val ok = holder.getView<TextView>(xhey.com.share.R.id.confirm)
                                ok.setText(R.string.ok)
                                val confirm = holder.getView<View>(xhey.com.share.R.id.confirm)
                                confirm.setOnClickListener { v: View? ->
                                    dialog.dismiss()
                                }
                            }
                        })
                } else if (response.data.status == -62) {

                    // The captcha parameters take the group id from the fragment's current
                    // inviteGroupInfo, not from the captured bean.
                    val joinParam = GroupJoinParam()
                    joinParam.userID = PrefsStore.WorkGroupSettings.getWechatUserId()
                    joinParam.groupID = fragment.inviteGroupInfo!!.group_id
                    joinParam.joinType = 2
                    joinParam.deviceID = ScreenUtil.getServiceInfo()

                    fragment.openCaptcha(joinParam)
                } else if (response.data.status == 100) {
                    //申请加入
                    UiUtils.showFragment(
                        fragment.parentFragmentManager,
                        R.id.chooseJoinContentView,
                        JoinRequestSuccessFragment::class.java
                    ) {}
                } else {
                    // Any status not handled above, including 101, is passed back to errorResponse
                    // with its default arguments.
                    NetworkStatusUtil.errorResponse(
                        fragment.activity,
                        response
                    )
                }
            }
        }

    }

    /**
     * Fetches all group watermark info and, when errorResponse returns null, stores it, posts
     * GroupWatermarkSyncedEvent and finishes the activity. The loading dialog from joinGroup is
     * still showing until one of these callbacks closes it.
     */
    private fun syncWatermarkInfo() {
        watermarkDisposable?.dispose()
        val userID = WorkGroupManager.getInstance().userId
        watermarkDisposable = networkService.requestGroupWatermarkInfoAll(userID)
            .subscribe({
                loadingDialog?.dismiss()
                // A response with an error closes the dialog and leaves the page open, with
                // nothing stored and no event posted.
                val error = NetworkStatusUtil.errorResponse(activity, it)
                if (error == null) {
                    PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(it.data)
                    EventBus.getDefault().post(GroupWatermarkSyncedEvent())
                    activity?.finish()
                }
            }, {
                ToastUtils.showToastResId(R.string.network_error)
                loadingDialog?.dismiss()
            })

    }

    /**
     * Looks up one group by the entered code. Both callbacks turn the search button clickable and
     * blue again before anything else.
     */
    private fun queryGroupByInviteCode(queryCode: String) {
        loadingDialog?.show(activity)
        searchDisposable?.dispose()
        val userID = WorkGroupManager.getInstance().userId
        searchDisposable = networkService.groupInfoByInviteCode(userID, queryCode)
            .subscribe({
                requireView().findViewById<AppCompatTextView>(R.id.atvSearch).isClickable = true
                context?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.atvSearch)
                        .setTextColor(ContextCompat.getColor(it, R.color.color_0093ff))
                }
                loadingDialog?.dismiss()
                // This call passes false to errorResponse, unlike searchGroups. When it returns
                // null but data is null, nothing is shown.
                val error = NetworkStatusUtil.errorResponse(activity, it, false)
                if (error == null) {
                    it.data?.also {
                        showGroupInfo(it)
                    }
                }
            }, {
                requireView().findViewById<AppCompatTextView>(R.id.atvSearch).isClickable = true
                context?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.atvSearch)
                        .setTextColor(ContextCompat.getColor(it, R.color.color_0093ff))
                }
                loadingDialog?.dismiss()
                ToastUtils.showToastResId(R.string.network_error)
            })
    }

    /**
     * Remembers the group for joinGroup and fills its card. The code label comes from formatting
     * the group_code string with invite_id.
     */
    private fun showGroupInfo(info: WorkGroupInfoByInviteCode) {
        inviteGroupInfo = info
        val groupName = requireView().findViewById<TextView>(R.id.groupName)
        groupName.text = info.group_name
        val groupId = requireView().findViewById<TextView>(R.id.groupId)
        groupId.text = String.format(getString(R.string.group_code), info.invite_id)

        val imgUrlList: List<String>? = info.headimgurl_list
        // The avatar grid, four columns wide, is filled only for a non-empty list. A null or empty
        // list leaves whatever the grid held before.
        if (imgUrlList != null && imgUrlList.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvImgs).layoutManager =
                GridLayoutManager(context, 4)
            requireView().findViewById<RecyclerView>(R.id.rvImgs).adapter =
                WorkGroupHeadAdapter(imgUrlList, context)
        }
        // The card becomes visible on the first result and stays visible for later lookups.
        requireView().findViewById<ConstraintLayout>(R.id.clGroupInfo).visibility = View.VISIBLE
        // Only a true needApply changes the button text. A later lookup of a group without it
        // keeps the apply label.
        if (info.needApply) {
            requireView().findViewById<TextView>(R.id.tvJoin).text = "申请加入"
        }
    }

    /**
     * Runs a name search. Before reading the result it resets the status views and sets place, so
     * the previous outcome's views are hidden first.
     */
    private fun searchGroups(groupName: String) {
        loadingDialog?.show(activity)
        searchDisposable?.dispose()
        val userID = WorkGroupManager.getInstance().userId
        searchDisposable = networkService.requestGroupSearch(
            userID,
            groupName
        ).subscribe(
            {
                loadingDialog?.dismiss()
                requireView().findViewById<AppCompatTextView>(R.id.atvSearch).isClickable = true
                context?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.atvSearch)
                        .setTextColor(ContextCompat.getColor(it, R.color.color_0093ff))
                }
                val error = NetworkStatusUtil.errorResponse(activity, it)
                requireView().findViewById<ConstraintLayout>(R.id.clGroupKeyShort).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.atvGroupSearchNoData).visibility = View.GONE
                place = "searchResultPage"
                if (error == null) {
                    // A null groups field leaves the old results in place. An empty list clears
                    // them and shows the no-data view; otherwise the list is replaced with the new
                    // groups.
                    val searchRealList = it.data?.groups
                    searchRealList?.also {
                        groupSearchList.clear()
                        if (it.isEmpty()) {
                            requireView().findViewById<AppCompatTextView>(R.id.atvGroupSearchNoData).visibility = View.VISIBLE
                        } else {
                            groupSearchList.addAll(it)
                        }
                        searchAdapter.notifyDataSetChanged()
                    }
                } else {
                    // Status codes are read only when errorResponse reports HTTP 200. Statuses
                    // other than 1, 2 and 3, and all non-200 errors, change nothing beyond the
                    // reset above.
                    if (error.httpCode == 200) {
                        //空结果，还有其他状态，1关键词过短，2大量同名，3搜索过于频繁
                        when (it.data?.status) {
                            1 -> {
                                //关键词过短
                                requireView().findViewById<ConstraintLayout>(R.id.clGroupKeyShort).visibility = View.VISIBLE
                                groupSearchList.clear()
                                searchAdapter.notifyDataSetChanged()
                            }
                            2 -> {
                                //大量同名，弹窗并上报
                                ServiceLocator.getInstance(LogService::class.java).logEvent(
                                    "show_workgroup_joingroup_groupname_search_popup",
                                    JsonHelper.JsonBuilder().put("wordNum", wordCount).json
                                )

                                // Status 2 asks the user to refine the name or switch to code
                                // entry. Here false is handled as the code-entry choice, the
                                // reverse of showTooFrequentDialog, where the button order is also
                                // swapped.
                                DialogUtil.showConfirmDialog(activity,
                                    "无法显示结果",
                                    "搜索结果存在大量同名团队，请尝试输入\n团队全称进行查询或者输入团队号加入",
                                    "输入团队号", "继续输入") {
                                    if (!it) {
                                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                                            "show_workgroup_joingroup_groupname_search_pop_click",
                                            JsonHelper.JsonBuilder().put("wordNum", wordCount)
                                                .put("clickItem", "groupNumber").json
                                        )
                                        UiUtils.showFragment(
                                            parentFragmentManager,
                                            R.id.chooseJoinContentView,
                                            JoinGroupFragment::class.java
                                        ) {
                                            it.pageType = 2
                                        }
                                    } else {
                                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                                            "show_workgroup_joingroup_groupname_search_pop_click",
                                            JsonHelper.JsonBuilder().put("wordNum", wordCount)
                                                .put("clickItem", "continueInput").json
                                        )
                                    }
                                }
                            }
                            // Status 3 logs the popup event and shows only a toast; the old
                            // results stay listed.
                            3 -> {
                                //搜索过于频繁，toast
                                ServiceLocator.getInstance(LogService::class.java).logEvent(
                                    "show_workgroup_joingroup_groupname_search_popup",
                                    JsonHelper.JsonBuilder().put("wordNum", wordCount).json
                                )

                                ToastUtils.showCustomToast("搜索过于频繁\n请稍后再试");
                            }
                        }
                    }
                }
            },
            {
                // On a transport error the results are left untouched; the loading dialog closes
                // and the search button is enabled again.
                loadingDialog?.dismiss()
                requireView().findViewById<AppCompatTextView>(R.id.atvSearch).isClickable = true
                context?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.atvSearch)
                        .setTextColor(ContextCompat.getColor(it, R.color.color_0093ff))
                }
                ToastUtils.showToastResId(R.string.network_error)
            })
    }

    /**
     * Shared by the search-row join path for canEnterGroup == false and for status 101. A true
     * callback logs two events and opens code mode; false logs the "iKnow" choice only.
     */
    private fun showTooFrequentDialog() {
        DialogUtil.showConfirmDialog(
            activity,
            "无法加入团队",
            "今日搜索加入团队过于频繁\n您可以通过输入团队号进行加入团队",
            getString(R.string.i_know),
            "输入团队号"
        ) {
            if (it) {
                //输入团队号，埋点，并进入输入团队号页面
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "show_workgroup_joingroup_groupname_search_join_pop_click",
                    JsonHelper.JsonBuilder().put("wordNum", wordCount)
                        .put("clickItem", "groupNumber").json
                )
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_joingroup_groupname_page_click",
                    JsonHelper.JsonBuilder().put("clickItem", "groupNumber").put("place", place).json
                )
                UiUtils.showFragment(
                    parentFragmentManager,
                    R.id.chooseJoinContentView,
                    JoinGroupFragment::class.java
                ) {
                    it.pageType = 2
                }
            } else {
                //知道了
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "show_workgroup_joingroup_groupname_search_join_pop_click",
                    JsonHelper.JsonBuilder().put("wordNum", wordCount).put("clickItem", "iKnow").json
                )
            }
        }

    }

    /**
     * Closes the loading dialog, opens either the group list or the joined group depending on
     * openedFromList, posts JoinFinishEvent and finishes the host activity.
     */
    private fun navigateToGroup(bean: WorkGroupInfoByInviteCode) {
        loadingDialog?.dismiss()
        if (openedFromList) {
            WorkGroupListActivity.open(activity, true)
        } else {
            WorkGroupActivity.open(activity,bean.group_id)
        }
        EventBus.getDefault().post(JoinFinishEvent())
        activity?.finish()
    }
}
