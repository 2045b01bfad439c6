/*
 * Shows one work group's comment notifications as a paged list with pull-to-refresh and pull-up
 * loading, and lets the user reply to a comment, open the commented photo group or open a
 * commenter's profile. onViewCreated reads the arguments, wires the refresh layout, builds the
 * adapter and starts the first load. loadComments fetches a page through the network service and,
 * on the main thread, moves the cursor fields and either appends to or replaces the shared
 * comments list that the adapter reads. Each row is a CommentViewHolder whose clicks go to the
 * reply, detail and profile handlers, each of which logs an analytics event. Selecting tab 0 in
 * the shared view model clears the group's unread comment reminders.
 */
package com.calvelin.xcamera.ui.workspace.message

import com.calvelin.android.framework.log.StoreLocator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResponseHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.workgroup.CommentListBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.room.dao.ReminderDao
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity
import com.calvelin.xcamera.ui.workspace.comment.CommentDialog
import com.calvelin.xcamera.ui.workspace.comment.CommentSender
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment
import com.calvelin.xcamera.ui.workspace.share2.CommentTextFormatter
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers


import org.greenrobot.eventbus.EventBus

import xhey.com.common.divider.HorizontalDividerItemDecoration
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.ServiceException
import xhey.com.network.reactivex.RxUtil
import android.widget.ImageView
import android.widget.TextView

// Views that the synthetic import named, looked up by id.
private val View.avatarIv: ImageView get() = findViewById(R.id.avatarIv)
/**
 * Each access runs a fresh findViewById on the row, so bind and onClick look the views up on every
 * use instead of caching them.
 */
private val View.nameTv: TextView get() = findViewById(R.id.nameTv)
private val View.timeTv: TextView get() = findViewById(R.id.timeTv)
private val View.deleteStatusTv: TextView get() = findViewById(R.id.deleteStatusTv)
private val View.commentTv: TextView get() = findViewById(R.id.commentTv)
private val View.replyTv: TextView get() = findViewById(R.id.replyTv)
private val View.commentSourceIv: ImageView get() = findViewById(R.id.commentSourceIv)
private val View.commentSourceTimeTv: TextView get() = findViewById(R.id.commentSourceTimeTv)
private val View.commentSourcePlaceTv: TextView get() = findViewById(R.id.commentSourcePlaceTv)
private val View.commentSourceBg: View get() = findViewById(R.id.commentSourceBg)

class CommentMessageFragment : KeyboardAwareFragment() {

    // Filled from the fragment arguments in setupViews; any of them stays null when its argument
    // is missing, and they are sent as they are with the list, reply and detail requests.
    private var userId: String? = ""
    private var groupId: String? = ""
    private var role: String? = ""
    private var openFromSource: String = ""

    // Paging state: isLastPage stops further load-more requests, and the two end values form the
    // cursor sent with the next load-more call; a refresh resets both to empty strings to ask for
    // the first page.
    private var isLastPage = false
    private var endCommentTime = ""
    private var endCommentId = ""

    // Backing list for the adapter; only appendComments and replaceComments change it, and each
    // notifies the adapter afterwards.
    private val comments = mutableListOf<CommentListBean.ListBean>()

    // Holds only the latest comment-list request; loadComments disposes it before starting
    // another, and onDestroyView disposes it with the view.
    private var disposable: Disposable? = null

    private var viewModel: CommentTabViewModel? = null

    private var networkService: NetWorkServiceKt? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_comment_message_list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The service is created before any listener can fire, since the refresh, load-more and
        // first-load paths return early or skip the request while it is null.
        networkService = NetWorkServiceImplKt()
        // setupViews must run first: it fills userId, groupId and role, which every request below
        // sends.
        setupViews(savedInstanceState)

        view.findViewById<SmartRefreshLayout>(R.id.commentMessageRefreshLayout)?.let {
            setupRefreshLayout(requireContext(), it)
        }

        // Pull-down always reloads from the first page.
        view.findViewById<SmartRefreshLayout>(R.id.commentMessageRefreshLayout)
            .setOnRefreshListener(OnRefreshListener {
                val activity = this.activity ?: return@OnRefreshListener
                val service = networkService ?: return@OnRefreshListener
                loadComments(false, service, activity)
            })
        view.findViewById<SmartRefreshLayout>(R.id.commentMessageRefreshLayout)
            .setOnLoadMoreListener(OnLoadMoreListener {
                val activity = this.activity ?: return@OnLoadMoreListener
                // Once the server has reported the last page, a pull-up only closes the footer and
                // sends no request.
                if (!isLastPage) {
                    val service = networkService ?: return@OnLoadMoreListener
                    loadComments(true, service, activity)
                } else {
                    view.findViewById<SmartRefreshLayout>(R.id.commentMessageRefreshLayout)
                        .finishLoadMore()
                }
            })

        // Without an activity the list, the first load and the tab observer are all skipped,
        // though the listeners above are already set.
        val activity = this.activity
        if (activity == null) {
            return
        }
        // The adapter is built before the first load so that the success callback, which reaches
        // it through calculateContentHeight, can notify it; with a null adapter comments would
        // still change but no row would redraw.
        setupCommentList(activity)

        val service = networkService
        if (service != null) {
            loadComments(false, service, activity)
        }

        // The view model is scoped to the activity so every tab shares selectedTab. Selecting tab 0
        // clears this group's unread comments.
        viewModel = ViewModelProvider(activity).get(CommentTabViewModel::class.java)
        viewModel?.let { model ->
            model.selectedTab.observe(viewLifecycleOwner, Observer {
                // A null value or any other tab index does nothing.
                if (it != null && it == 0) {
                    clearUnreadMessages()
                }
            })
        }
    }

    // Returns the list adapter, which is null until setupCommentList has run; loadComments passes
    // it to appendComments and replaceComments.
    fun calculateContentHeight(): RecyclerView.Adapter<ItemViewHolder<CommentListBean.ListBean>>? {
        return adapter
    }

    override fun onDestroyView() {
        // Cancels the pending list request so its callbacks, which call requireView, do not run
        // once the view is gone.
        disposable?.dispose()
        super.onDestroyView()
    }

    private fun clearUnreadMessages() {

        // Without a group id there is nothing to clear.
        val groupId = this.groupId ?: return

        // Posts a MessageKey for this group with the comment type on the default EventBus, for
        // subscribers elsewhere to act on.
        EventBus.getDefault().post(MessageKey(groupId, MsgType.COMMENT))

        // The Observable emits nothing; it only wraps the DAO call so that RxUtil.applySchedulers
        // decides where it runs, and the empty subscribe starts it.
        val clearReminders = Observable.create<Boolean> {
            StoreLocator.getService(ReminderDao::class.java).clearByGroupId(groupId)
        }

        RxUtil.applySchedulers(clearReminders).subscribe()
    }

    @Suppress("UsePropertyAccessSyntax")
    private fun setupCommentList(activity: FragmentActivity) {
        // Rows are bound straight from comments by position, so the item count and the bound data
        // always come from the same list.
        adapter = object : RecyclerView.Adapter<ItemViewHolder<CommentListBean.ListBean>>() {

            override fun onBindViewHolder(holder: ItemViewHolder<CommentListBean.ListBean>,
                                          position: Int) {
                holder.bind(comments[position], position)
            }

            override fun onCreateViewHolder(parent: ViewGroup,
                                            viewType: Int): ItemViewHolder<CommentListBean.ListBean> {
                val itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_comment_list, parent, false)
                // CommentViewHolder is an inner class, so its click handlers can use the
                // fragment's groupId, userId, role and dialog helpers.
                return CommentViewHolder(itemView)
            }

            override fun getItemCount(): Int {
                return comments.size
            }
        }

        val list = requireView().findViewById<RecyclerView>(R.id.commentMessageList)
        list.setLayoutManager(LinearLayoutManager(activity))
        list.setAdapter(adapter)

        // Adds a 1 dp divider in horizontalDividerColor1 between rows.
        val divider = HorizontalDividerItemDecoration.Builder(context)
        divider.color(UiUtils.getColor(R.color.horizontalDividerColor1))
        divider.size(UiUtils.dpToPx(1f))
        requireView().findViewById<RecyclerView>(R.id.commentMessageList).addItemDecoration(divider.build())
    }

    private var adapter: RecyclerView.Adapter<ItemViewHolder<CommentListBean.ListBean>>? = null

    fun appendComments(list: List<CommentListBean.ListBean>,
                       adapter: RecyclerView.Adapter<ItemViewHolder<CommentListBean.ListBean>>?) {
        // An empty page changes nothing and sends no notification.
        if (list.isEmpty()) {
            return
        }

        // New rows start at the old size: with 20 comments shown and a page of 10, positions 20 to
        // 29 are reported as inserted.
        val pos = comments.size
        comments.addAll(list)

        adapter?.notifyItemRangeInserted(pos, list.size)
    }

    fun replaceComments(list: List<CommentListBean.ListBean>,
                        adapter: RecyclerView.Adapter<ItemViewHolder<CommentListBean.ListBean>>?) {
        // A refresh swaps the whole list and redraws every row; an empty result leaves comments
        // empty, which loadComments then shows as the no-data view.
        comments.clear()
        comments.addAll(list)

        adapter?.notifyDataSetChanged()
    }


    inner class CommentViewHolder(itemView: View) :
        ItemViewHolder<CommentListBean.ListBean>(itemView) {

        /**
         * Set on every bind and read by the click handlers, so a click acts on the item last bound
         * to this row.
         */
        private lateinit var listBean: CommentListBean.ListBean

        override fun bind(data: CommentListBean.ListBean?, position: Int) {
            // A null item leaves the row as it was last bound.
            if (data == null) return
            this.listBean = data

            val service = ServiceLocator.getInstance(IImageService::class.java)
            val headImgURL = data.user.headImgURL
            service.loadIntoTransform(itemView.avatarIv, headImgURL, RoundedCorners(UiUtils.dpToPx(3f)))

            itemView.nameTv.text = data.user.nickname
            itemView.timeTv.text = CommonUtils.DateUtils2.formatTime(data.commentTime.toLong())

            // A non-empty deletedAt marks a deleted comment: the text is hidden and only the
            // delete status shows.
            if (TextUtils.isEmpty(data.deletedAt)) {
                itemView.deleteStatusTv.visibility = View.GONE
                itemView.commentTv.visibility = View.VISIBLE
                CommentTextFormatter
                    .setCommentText(itemView.commentTv, data.commentContent, data.comments)
            } else {
                itemView.commentTv.visibility = View.GONE
                itemView.deleteStatusTv.visibility = View.VISIBLE
            }

            // Visibility is reset first because holders are recycled; any nested comment of type 4
            // then hides the reply button for this row.
            itemView.replyTv.visibility = View.VISIBLE
            for (comment in data.comments) {
                if (comment.commentType == 4) {
                    itemView.replyTv.visibility = View.GONE
                }
            }

            // The source thumbnail uses the row's first photo URL with the same 3 dp corners as
            // the avatar.
            ServiceLocator.getInstance(IImageService::class.java)
                .loadIntoTransform(itemView.commentSourceIv, data.firstPhotoURL,
                                   RoundedCorners(UiUtils.dpToPx(3f)))

            // colorize tints the first three characters, the label and its colon, grey and leaves
            // the value in the default color.
            itemView.commentSourceTimeTv.text =
                colorize("时间: ${data.time}", 0, 3, Color.parseColor("#ff83838c"))
            itemView.commentSourcePlaceTv.text =
                colorize("地点: ${data.addr}", 0, 3, Color.parseColor("#ff83838c"))

            itemView.replyTv.text = "回复 ${data.user.nickname}:"

            // The holder itself is the click listener for these four views, so onClick below tells
            // them apart by identity.
            ViewUtils.setOnClickListeners(this, itemView.replyTv, itemView.commentSourceBg,
                                          itemView.nameTv, itemView.avatarIv)
        }


        override fun onClick(v: View?) {
            // Name and avatar both open the commenter's profile; every click, matched or not, is
            // then passed to the SensorsData auto-track helper.
            if (v == itemView.replyTv) {
                showReplyDialog(itemView.replyTv, listBean)
                trackCommentClickEvent(listBean, "replyComment")
            } else if (v == itemView.commentSourceBg) {
                openCommentSource(listBean)
            } else if (v == itemView.nameTv) {
                openWorkInfoActivity(listBean.user.userID)
            } else if (v == itemView.avatarIv) {
                openWorkInfoActivity(listBean.user.userID)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        private fun openWorkInfoActivity(userId: String) {
            // Without a host activity nothing opens and no click is tracked.
            val activity = hostActivity ?: return

            WorkInfoActivity.openWorkInfoActivity(activity, userId,
                                                  groupId, "")
            trackCommentClickEvent(listBean, "avatarOrNickname")
        }

        private fun openCommentSource(data: CommentListBean.ListBean) {
            val activity = hostActivity ?: return

            Logger.instance.logEvent(
                "click_page_workgroup_notification_center",
                JsonHelper.JsonBuilder().put("clickItem", "oneComment")
                    .put("groupID", groupId)
                    .json
            )

            // The detail screen gets the clicked row's photo group id and comment time, along with
            // this fragment's user, group and role.
            CommentDetailActivity.openCommentDetailActivity(activity, userId, groupId,
                                                            data.photoGroupID,
                                                            data.commentTime, role)
            trackCommentClickEvent(data, "workMommentAbbreviation")
        }

        /**
         * SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the color;
         * start and end must lie within source, so an end of 3 needs at least three characters.
         */
        fun colorize(source: String, start: Int, end: Int, color: Int): Spannable {
            val spannable = SpannableString(source)
            spannable.setSpan(ForegroundColorSpan(color),
                              start, end,
                              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannable
        }
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)
        // Each value is null when its argument is missing.
        userId = arguments?.getString("userId")
        groupId = arguments?.getString("groupId")
        role = arguments?.getString("role")

        try {
            // openFromSource keeps its empty default unless the argument is present; any exception
            // while reading it is ignored.
            arguments?.getString("_open_from_source")?.let { openFromSource = it }
        } catch (ignore: Exception) {
        }

        // Stores this group id as the current work group in prefs; loadComments and the reply path
        // reset it to an empty string on error code -3.
        PrefsStore.WorkGroupSettings.setGroupId(groupId)
    }

    private fun setupRefreshLayout(context: Context, smartRefreshLayout: SmartRefreshLayout) {
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // Auto load-more is off, so the next page is requested only when the user pulls up; the
        // footer stays under the last row once no more data remains.
        smartRefreshLayout.setEnableAutoLoadMore(false)
        smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        // A finish duration of 0 closes the footer at once after a page arrives.
        smartRefreshLayout.setRefreshFooter(
            ClassicsFooter(activity)
                .setFinishDuration(0)
        )

        val header = MaterialHeader(context)
        header.setColorSchemeResources(R.color.black)
        smartRefreshLayout.setRefreshHeader(header)
    }

    private fun loadComments(loadMore: Boolean, service: NetWorkServiceKt,
                             activity: FragmentActivity) {

        // A refresh clears the cursor so the server returns the first page; a load-more reuses the
        // cursor saved by the last success.
        endCommentId = if (loadMore) endCommentId else ""
        endCommentTime = if (loadMore) endCommentTime else ""

        // Only one list request runs at a time: a new refresh or pull-up cancels the one still
        // pending.
        disposable?.dispose()
        disposable = service.commentList(userId, groupId,
                                         endCommentTime, endCommentId)
            .map { response ->
                val err = ResponseHelper.parseResponse(response, activity)
                // parseResponse returns an error for a bad response; code -3 also clears the
                // stored group and shows the not-in-group dialog before the error is thrown on to
                // the error callback.
                if (err != null) {
                    if (err.errorCode == -3) {
                        PrefsStore.WorkGroupSettings.setGroupId("")
                        WorkGroupManager.getInstance().showNotInGroupDialog(activity,
                                getString(R.string.not_in_work_group))
                    }
                    throw err
                }
                response.data
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                           // The paging cursor is written on the main thread. Cancelling through
                           // dispose keeps a stale response from moving the cursor after a newer
                           // load starts.
                           isLastPage = data.isLastPage
                           endCommentId = data.cmtEndID
                           endCommentTime = data.cmtEndTime
                           val list = data.list
                           // A load-more appends and closes the footer; a refresh closes the
                           // header and replaces the list.
                           if (loadMore) {
                               appendComments(list, calculateContentHeight())
                               requireView().findViewById<SmartRefreshLayout>(
                                   R.id.commentMessageRefreshLayout).finishLoadMore()
                           } else {
                               requireView().findViewById<SmartRefreshLayout>(
                                   R.id.commentMessageRefreshLayout).finishRefresh()
                               replaceComments(list, calculateContentHeight())
                           }

                           // The no-data panel follows the whole list, not the page: it shows the
                           // empty text and hides the load-error block when nothing is listed, and
                           // hides itself otherwise.
                           if (comments.isEmpty()) {
                               val view = requireView().findViewById<RelativeLayout>(R.id.rlNoData)
                               view.visibility = View.VISIBLE
                               val tvNodata =
                                   view.findViewById<AppCompatTextView>(R.id.tvNodata).apply {
                                       visibility = View.VISIBLE
                                       text = "暂无评论"
                                   }
                               view.findViewById<ViewGroup>(R.id.ll_work_pic_error)
                                   .visibility = View.GONE
                           } else {
                               requireView().findViewById<RelativeLayout>(R.id.rlNoData)
                                   .visibility = View.GONE
                           }
                       },
                       {
                           // Both indicators are closed because the same callback serves refresh
                           // and load-more.
                           requireView().findViewById<SmartRefreshLayout>(R.id.commentMessageRefreshLayout)
                               .apply { finishRefresh(); finishLoadMore() }
                           // A ServiceException only stops the indicators; any other failure is
                           // also logged and toasted and shows the error panel, whose retry button
                           // reloads from the first page through a ThrottledClickListener.
                           if (it !is ServiceException) {
                               Logger.instance.logFatal(tag, "error:" + it.message)
                               ToastUtils.showToastResId(R.string.network_error)
                               requireView().findViewById<RelativeLayout>(R.id.rlNoData).apply {
                                   visibility = View.VISIBLE
                                   findViewById<ViewGroup>(R.id.ll_work_pic_error).apply {
                                       visibility = View.VISIBLE
                                   }
                                   findViewById<AppCompatTextView>(R.id.tvLoadErrorRetry)
                                       .setOnClickListener(
                                           ThrottledClickListener(View.OnClickListener {
                                               activity.let { activity ->
                                                   service.let { service ->
                                                       loadComments(
                                                           false,
                                                           service,
                                                           activity
                                                       )
                                                   }
                                               }

                                               SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                           })
                                       )
                               }
                           }
                       })
    }


    private fun showReplyDialog(anchor: View, data: CommentListBean.ListBean) {
        Logger.instance.logEvent(
            "click_page_workgroup_notification_center",
            JsonHelper.JsonBuilder().put("clickItem", "quickApply")
                .put("groupID", groupId)
                .json
        )

        // The dialog title joins the reply label with the commenter's nickname.
        val dialog = CommentDialog(requireActivity(), "回复 " + data.user.nickname)

        // Before the dialog draws, the list scrolls up by the overlap between the anchor's bottom
        // and the dialog view's top: an anchor at y 800 with height 40 and a dialog top at 600
        // scroll the list by 240, so the replied row stays visible.
        dialog.preDrawCallback = (Consumer<View> {
            val view = ViewUtils.getLocationOnScreen(it)
            val navi = ViewUtils.getLocationOnScreen(anchor)
            if (view[1] < navi[1] + anchor.measuredHeight) {
                val list = requireView().findViewById<RecyclerView>(R.id.commentMessageList)
                list.smoothScrollBy(0, navi[1] + anchor.measuredHeight - view[1])
            }
        })

        dialog.commentSender = (object : CommentSender {
            override fun send(msg: String, comments: ArrayList<CComment>) {
                ViewUtils.getLocationOnScreen(anchor)

                // The reply goes to the photo group and comment id of the row that opened the
                // dialog.
                networkService!!.requestCommentReply(groupId, data.photoGroupID,
                                                     userId, data.commentID,
                                                     msg, comments)
                    .subscribe({
                                   // These three checks only report failures to EventReporter; a
                                   // non-zero status still goes on to the response parsing below.
                                   if (it == null) {
                                       EventReporter.reportCommentFail("数据异常", comments, "reply")
                                       return@subscribe
                                   }

                                   if (it.data == null) {
                                       EventReporter.reportCommentFail("${it.code}", comments, "reply")
                                       return@subscribe
                                   }

                                   if (it.data.status != 0) {
                                       EventReporter.reportCommentFail("${it.data.status}", comments, "reply")
                                   }

                                   // Once the fragment is detached the response is dropped, since
                                   // requireContext and getString would throw.
                                   if (!isAdded) return@subscribe
                                   val err =
                                       ResponseHelper.parseResponse(it, requireContext())

                                   // 不为空说明数据或错误码出了问题
                                   if (err != null) {
                                       // -3 为无效的圈子
                                       if (err.errorCode == -3) {
                                           PrefsStore.WorkGroupSettings.setGroupId("")
                                           WorkGroupManager.getInstance().showNotInGroupDialog(requireActivity(),
                                                   getString(R.string.not_in_work_group))
                                       }
                                       return@subscribe
                                   }

                                   // The dialog closes only on success or on a thrown error; a
                                   // parsed error leaves it open.
                                   ToastUtils.showToast(getString(R.string.comment_sended))
                                   dialog.dismiss()
                               }, {
                                   EventReporter.reportCommentFail(it.message, comments, "reply")
                                   if (isAdded) ToastUtils.showToast(getString(R.string.comment_send_error))
                                   dialog.dismiss()
                               })

                // The send is tracked right after subscribing, before the reply has a result, so
                // failed replies are tracked too.
                trackQuickReply(msg, data, comments)
            }

        })

        dialog.show()
    }

    private fun trackQuickReply(comment: String, data: CommentListBean.ListBean,
                                comments: java.util.ArrayList<CComment>) {

        val event = JsonHelper.JsonBuilder()
            .put("commentType", "quikReply")
            .put("commentContent", comment)
            .put("groupID", groupId)
            .put("photoGroupID", data.photoGroupID)
            .put("role", role)

        var isRemind = false
        var atMember = 0
        var atManager = 0
        var atChiefManger = 0

        // Counts mentions by the fourth component: only entries whose second component is
        // non-empty count, type 1 as chief manager, 2 as manager and any other as member. Three
        // named entries of types 1, 2 and 5 give one of each and set isRemind.
        for (c in comments) {
            val name = c.component2()
            val type = c.component4()
            if (!TextUtils.isEmpty(name)) {
                when (type) {
                    1 -> atChiefManger++
                    2 -> atManager++
                    else -> atMember++
                }
                isRemind = true
            }
        }

        event.put("isRemind", isRemind)

        // The three counts are sent only when at least one mention was counted.
        if (isRemind) {
            event.put("remindNumOfMember", atMember)
            event.put("remindNumOfManager", atManager)
            event.put("remindNumOfChiefManager", atChiefManger)
        }

        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("workgroup_comment_send", event.json)
    }

    // Logs which row element was clicked, tagged with this fragment's group id and role.
    private fun trackCommentClickEvent(data: CommentListBean.ListBean, event: String) {
        ServiceLocator.getInstance(LogService::class.java)
            .logEvent(
                "workgroup_comment_notification_page_click",
                JsonHelper.JsonBuilder().put("groupID", groupId)
                    .put("role", role).put("clickItem", event)
                    .json
            )
    }
}
