/*
 * Shows a group's notification messages in a pull-to-refresh list, loads them page by page through
 * a NotificationListLoader, and sends taps on entries to the screen each message points to.
 * onViewCreated builds the loader, the message list and its adapter, then starts a first-page
 * load. The loader answers through onNotificationDataBack, which hands off to onMessagesLoaded.
 * That method replaces or extends the list, caches non-empty first pages under a hash of user and
 * group, and falls back to that cache when a load returns nothing. Taps go through
 * handleItemClick, which may show an upgrade prompt, check location-statistics availability over
 * the network, or start an activity.
 */
package com.calvelin.xcamera.ui.workspace.message

import com.calvelin.android.framework.log.StoreLocator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.beta.Beta
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.NoticeMessageHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationMessage
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.room.dao.PoiListDao
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workgroup.messagecenter.MessageCenterAdapter
import com.calvelin.xcamera.ui.workgroup.messagecenter.NotificationListLoader
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.locationstatistics.LocationStatisticsActivity
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.HashUtil
import com.calvelin.xcamera.util.SerializableCache
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import xhey.com.network.reactivex.RxUtil
import java.io.Serializable
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.messageRefreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.messageRefreshLayout)
/**
 * Each of these getters runs findViewById again on every access, and the Fragment ones throw
 * through requireView if the view has not been created yet.
 */
private val Fragment.rlNoData: RelativeLayout get() = requireView().findViewById(R.id.rlNoData)
private val Fragment.atvHasNoTip: AppCompatTextView get() = requireView().findViewById(R.id.atvHasNoTip)
/**
 * This one searches the host activity's view hierarchy, not the fragment's own view, so it only
 * finds the list while the fragment is attached to that activity.
 */
private val android.app.Activity.messageList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.messageList)

/**
 * Acts as both the adapter's click listener and the loader's data callback, so list taps and load
 * results both come back into this class.
 */
class MessageListFragment : KeyboardAwareFragment(),
    MessageCenterAdapter.ItemClickListener<NotificationMessage>,
    NotificationListLoader.NotificationDataCallback<List<NotificationMessage>> {
    // Hash of userId, groupId and cacheSalt, set in onViewCreated and used as the
    // SerializableCache key for the cached first page.
    private var cacheKey: String? = null
    private var loadingDialog: LoadingDialogFragment? = null
    // Created once in onViewCreated for the current user; every first-page and later-page request
    // goes through it with this fragment as the callback.
    private var messageCenter: NotificationListLoader? = null
    // Mirrors the hasMore flag from the most recent load result.
    private var hasMore = false
    // Guards calculateContentHeight so a second first-page load is not started while one is
    // pending; onMessagesLoaded clears it.
    private var isRefreshing = false
    private var adapter: MessageCenterAdapter? = null
    // The same list instance is handed to the adapter, so onMessagesLoaded changes it in place and
    // then calls notifyDataSetChanged instead of replacing it.
    private var messages: MutableList<NotificationMessage>? = null
    private var viewModel: CommentTabViewModel? = null
    // Appended to userId and groupId before hashing, so the cache key is not the raw ids.
    private val cacheSalt = "-camapp-cc45fd-433d-4e89-828b-1549d2"
    // msgID of the last message shown, passed to the loader as the paging cursor; an empty value
    // asks for the first page.
    private var lastMsgId = ""
    private var userId: String? = null
    private var groupId: String? = ""

    override fun onItemClick(msg: NotificationMessage?, type: Int) {
        handleItemClick(msg, type)
    }

    override fun onNotificationDataBack(messages: List<NotificationMessage>?, lastMsgId: String?, hasMore: Boolean) {
        onMessagesLoaded(messages, lastMsgId, hasMore)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_message_list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // userId and groupId must be read before cacheKey and the loader are built, because both
        // depend on them.
        userId = PrefsStore.WorkGroupSettings.getWechatUserId()
        groupId = arguments?.getString("groupId")
        // With Kotlin string concatenation, a null userId or groupId becomes the text "null" here
        // instead of failing.
        cacheKey = HashUtil.hash(userId + groupId + cacheSalt)
        messageCenter = NotificationListLoader(userId)
        messages = ArrayList()
        messageRefreshLayout?.let {
            setupRefreshLayout(requireContext(), it)
        }
        // A pull-down refresh restarts from the first page through the same guarded path used at
        // startup.
        messageRefreshLayout.setOnRefreshListener {
            calculateContentHeight()
        }
        messageRefreshLayout.setOnLoadMoreListener {
            if (hasMore) {
                messageRefreshLayout.finishLoadMore()
            } else {
                messageCenter?.loadNotificationList(lastMsgId, groupId, this@MessageListFragment)
            }
        }
        activity?.let { activity ->
            val context: Context = activity
            // The adapter receives the messages list created just above, which is why that list
            // must exist before this point.
            adapter = MessageCenterAdapter(context, messages)
            adapter?.setItemClickListener(this)
            activity.messageList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            activity.messageList.adapter = adapter
            // Scoped to the activity, so the selected-tab value read in onMessagesLoaded is shared
            // with anything else in that activity using CommentTabViewModel.
            viewModel = ViewModelProvider(activity).get(CommentTabViewModel::class.java)
        }
        // Initial load; results arrive asynchronously in onMessagesLoaded.
        calculateContentHeight()
    }

    /**
     * Reloads the list from the first page.
     */
    fun calculateContentHeight() {
        if (!isRefreshing) {
            isRefreshing = true
            // Resetting the cursor and hasMore first means the response is treated as a first page
            // and replaces the list.
            lastMsgId = ""
            hasMore = false
            messageCenter?.loadNotificationList("", groupId, this)
        }
    }

    private fun setupRefreshLayout(context: Context, refreshLayout: SmartRefreshLayout) {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // With auto load-more off, the next page is only requested when the user pulls up on the
        // footer.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        // A finish duration of 0 makes the footer close at once after a load completes.
        refreshLayout.setRefreshFooter(ClassicsFooter(activity).setFinishDuration(0))
        val header = MaterialHeader(context)
        header.setColorSchemeResources(R.color.black)
        refreshLayout.setRefreshHeader(header)
    }

    // Results are ignored once the activity is gone, so views are never touched after it is
    // destroyed or finishing.
    fun onMessagesLoaded(messages: List<NotificationMessage>?, lastMsgId: String?, hasMore: Boolean) {
        val activity = activity ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (isRefreshing) {
            messageRefreshLayout.finishRefresh()
        }
        isRefreshing = false
        this.hasMore = hasMore
        if (hasMore) {
            messageRefreshLayout.finishLoadMore()
        } else {
            messageRefreshLayout.finishRefresh()
            messageRefreshLayout.finishLoadMore()
        }
        // A null list means the load failed. An empty non-null list is a valid empty result and
        // gets the "no data" tip instead of the error view.
        if (messages != null) {
            rlNoData.visibility = View.GONE
            // An empty lastMsgId from the loader marks a first-page response, which replaces the
            // list. Any other value marks a later page, which is appended.
            if (TextUtils.isEmpty(lastMsgId)) {
                this.messages?.clear()
                this.messages?.addAll(messages)
                adapter?.notifyDataSetChanged()
                if (messages.isEmpty()) {
                    rlNoData.visibility = View.VISIBLE
                    atvHasNoTip.visibility = View.VISIBLE
                    rlNoData.findViewById<ViewGroup>(R.id.ll_work_pic_error).visibility = View.GONE
                } else {
                    // The cursor comes from the list just filled, so the next load-more continues
                    // after the last message now shown.
                    this.lastMsgId = this.messages!!.last().msgID
                    // Only non-empty first pages are cached, so the offline fallback shows the
                    // newest first page that was seen.
                    SerializableCache.saveObject(messages as Serializable, cacheKey, activity)
                    viewModel?.let {
                        // When tab 1 is the selected tab, a fresh non-empty first page also clears
                        // this group's stored notification records.
                        if (it.selectedTab.value == 1) {
                            clearGroupMessages()
                        }
                    }
                }
            } else {
                this.messages?.addAll(messages)
                adapter?.notifyDataSetChanged()
                // Advances the cursor only if the list has a last message with a non-null msgID;
                // otherwise the old cursor is kept.
                this.messages?.lastOrNull()?.msgID?.let {
                    this.lastMsgId = it
                }
            }
        } else {
            // Shows the error panel and hides the empty tip, then tries to fill the list from
            // cache.
            rlNoData.visibility = View.VISIBLE
            atvHasNoTip.visibility = View.GONE
            rlNoData.findViewById<ViewGroup>(R.id.ll_work_pic_error).visibility = View.VISIBLE
            ToastUtils.showToastResId(R.string.net_work_data_error)
            // Fall back to the last cached first page
            try {
                @Suppress("UNCHECKED_CAST")
                (SerializableCache.loadObject(cacheKey, activity) as List<NotificationMessage>)?.let {
                    onMessagesLoaded(it, "", false)
                }
            } catch (e: Exception) {
            }
        }
    }

    // Posts a MessageKey event for the group, then finds and deletes the PoiListDao records for
    // this user and group under the three server keys.
    private fun clearGroupMessages() {
        groupId?.let {
            EventBus.getDefault().post(MessageKey(it, MsgType.MESSAGE))
        }
        // The lookup and deleteAll run inside the Observable body, so nothing is deleted until
        // subscribe is called at the end.
        RxUtil.applySchedulers(Observable.create<Boolean> {
            val list = StoreLocator.getService(PoiListDao::class.java).findByKeyQuint(
                PrefsStore.WorkGroupSettings.getWechatUserId(), groupId,
                "xhey_server", "xhey_server_photo", "xhey_server_apply"
            )
            if (list != null) {
                StoreLocator.getService(PoiListDao::class.java).deleteAll(list)
            }
        }).subscribe()
    }

    // The analytics event is logged whenever an activity is present, before any navigation is
    // decided.
    fun handleItemClick(msg: NotificationMessage?, type: Int) {
        val activity = activity
        if (activity != null) {
            Logger.logEvent(
                "click_page_workgroup_notification_center",
                JsonHelper.JsonBuilder().put("clickItem", "oneNotification").put("groupID", groupId).getJson()
            )
            // Type 2 with no message only shows the upgrade prompt. Types 1 and 3 to 6 need a
            // message, and any other combination does nothing except the click report at the end.
            if (msg == null && type == 2) {
                showUpgradeDialog()
            } else if (msg != null && (type == 1 || type == 3 || type == 4 || type == 5 || type == 6)) {
                val intent = NoticeMessageHelper.getIntentByMessage(activity, msg)
                // No intent for the message: the upgrade prompt appears if the target has a
                // subtype, or has only a type. A target with neither, or no target at all, does
                // nothing.
                if (intent == null) {
                    if (msg.action != null && msg.action.toview != null) {
                        if (TextUtils.isEmpty(msg.action.toview.subtype)) {
                            if (!TextUtils.isEmpty(msg.action.toview.type)) {
                                showUpgradeDialog()
                            }
                        } else {
                            showUpgradeDialog()
                        }
                    }
                } else if (type == 3 && msg.action != null && msg.action.toview != null &&
                    TextUtils.equals(msg.action.toview.subtype, "the_group_location_statistics")
                ) {
                    checkLocationConfig(msg.action.toview.content.groupId, Consumer { isAvailable ->
                        WorkGroupManager.getInstance().setGroupId(msg.action.toview.content.groupId)
                        PrefsStore.WorkGroupSettings.setGroupId(msg.action.toview.content.groupId)
                        if (isAvailable) {
                            var currentTimeMillis = System.currentTimeMillis()
                            try {
                                // The timestamp is read as seconds and turned into milliseconds,
                                // for example "1700000000" becomes 1700000000000. If it does not
                                // parse, the current time in milliseconds is kept.
                                currentTimeMillis = java.lang.Long.valueOf(msg.timestamp)
                                currentTimeMillis *= 1000
                            } catch (e: NumberFormatException) {
                            }
                            intent.putExtra("timeLength", currentTimeMillis)
                            intent.putExtra("keyword", 2)
                            activity.startActivity(intent)
                        } else {
                            val statisticsIntent = Intent(activity as Context, LocationStatisticsActivity::class.java)
                            // Without a group on the message, an empty group name is passed.
                            val args = if (msg.group != null) {
                                GroupArgs(msg.action.toview.content.groupId, msg.group.name, msg.userID)
                            } else {
                                GroupArgs(msg.action.toview.content.groupId, "", msg.userID)
                            }
                            args.groupRole = TodayApplication.applicationViewModel.groupRole
                            statisticsIntent.putExtra("KEY_GROUP_ARGS", args as Parcelable)
                            activity.startActivity(statisticsIntent)
                        }
                    })
                } else if (msg.action != null && msg.action.toview != null &&
                    TextUtils.equals(msg.action.toview.subtype, "group_data_board_page")
                ) {
                    var currentTimeMillis = System.currentTimeMillis()
                    try {
                        currentTimeMillis = java.lang.Long.valueOf(msg.timestamp)
                        currentTimeMillis *= 1000
                    } catch (e: NumberFormatException) {
                    }
                    intent.putExtra("timeLength", currentTimeMillis)
                    activity.startActivity(intent)
                } else {
                    activity.startActivity(intent)
                }
            }
        }
        // Reported for every non-null message, even when no activity is attached and nothing was
        // opened.
        if (msg != null) {
            EventReporter.reportNotificationClick(msg.msgType, msg.msgID)
        }
    }

    /**
     * 展示升级dialog
     */
    private fun showUpgradeDialog() {
        activity?.apply {
            CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                    holder.getView<TextView>(androidx.core.R.id.title).text =
                        this@apply.getString(R.string.notification_title)
                    holder.getView<View>(xhey.com.share.R.id.message).visibility = View.VISIBLE
                    holder.getView<TextView>(xhey.com.share.R.id.message).text =
                        this@apply.getString(R.string.notification_content)
                    (holder.getView<View>(xhey.com.share.R.id.confirm) as TextView).setText(R.string.water_mark_version_update)
                    holder.getView<View>(xhey.com.share.R.id.cancel).setOnClickListener {
                        dialog.dismissDialog()
                    }
                    holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
                        // Confirm asks Bugly's Beta to check for an app upgrade before closing the
                        // dialog.
                        Beta.checkUpgrade()
                        dialog.dismissDialog()
                    }
                }
            })
        }
    }

    /**
     * 检查该群内地点统计是否可用
     */
    private fun checkLocationConfig(groupId: String, callback: Consumer<Boolean>) {
        // The loading dialog is created once and reused across checks.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment()
        }
        // Without an activity the method returns before showing the dialog or making the request,
        // so the callback never runs.
        val activity = activity ?: return
        loadingDialog?.show(activity)
        NetWorkServiceImplKt().locationConfig(WorkGroupManager.getInstance().userId, groupId)
            .subscribe({ baseResponse ->
                if (loadingDialog != null) {
                    if (loadingDialog!!.dialog != null) {
                        if (loadingDialog!!.dialog!!.isShowing) {
                            loadingDialog?.dismiss()
                        }
                    }
                }
                // The callback runs only when errorResponse reports no error and data is present.
                // Otherwise the dialog just closes and no navigation follows.
                if (NetworkStatusUtil.errorResponse(activity, baseResponse, false) == null && baseResponse.data != null) {
                    TodayApplication.getApplicationModel().setGroupRole(baseResponse.data!!.groupRole)
                    // A locationStatus of 2 counts as available, and any other value opens the
                    // statistics screen path instead.
                    if (baseResponse.data!!.locationStatus == 2) {
                        callback.accept(true)
                    } else {
                        callback.accept(false)
                    }
                }
            }, {
                // On a request error the dialog is closed the same way, a retry toast is shown,
                // and the callback is not called.
                if (loadingDialog != null) {
                    if (loadingDialog!!.dialog != null) {
                        if (loadingDialog!!.dialog!!.isShowing) {
                            loadingDialog?.dismiss()
                        }
                    }
                }
                ToastUtils.showToastResId(R.string.network_error_try_again)
            })
    }
}
