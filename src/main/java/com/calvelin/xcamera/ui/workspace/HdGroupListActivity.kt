/*
 * Shows the user's work groups as one list, with the groups they administer first, then a header
 * row and the groups they only belong to, all built from a single network request. The data
 * source's map step refills the shared `list`, reports the two counts to the log service and
 * returns that same list to the load layout. A store observer later patches HD flags into the rows
 * of that list and redraws. Each row's view holder either shows a header or a group, and on click
 * opens the sync page for admins or shows a no-permission dialog for others.
 */
package com.calvelin.xcamera.ui.workspace

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadLayout
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.ResponseHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator
import io.reactivex.Observable
import io.reactivex.functions.Function
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.ServiceException
import com.calvelin.android.framework.log.JsonHelper

class HdGroupListActivity : BaseActivity() {
    /**
     * Assigned only in the data source's init block, so it must not be read before setupGroupList
     * has built that object.
     */
    lateinit var networkService: NetWorkServiceKt
    var userId: String = ""
    var groupId: String = ""
    var role: String = ""
    /**
     * Rows currently displayed; cleared and refilled on each first-page load and mutated in place
     * by the store observer, so both paths see the same objects. A row with a non-empty title is
     * the header, not a group.
     */
    var list: ArrayList<HdGroupList.GroupItem> = ArrayList()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        getWindow().setBackgroundDrawable(ColorDrawable(0xFFEFEFF4.toInt()))
        setContentView(R.layout.activity_hd_group_list)
        initFromBundle(bundle)
        setupGroupList()
        setupBackButton()
    }

    private fun setupBackButton() {

        findViewById<View>(R.id.navBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
                // finish() only schedules the activity's close, so the click is still reported to
                // analytics afterwards.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }


    private fun setupGroupList() {
        val paginatedDataSource: PagedDataSource<HdGroupList.GroupItem> = object : PagedDataSource<HdGroupList.GroupItem> {
            init {
                // Runs when the anonymous data source is created, before any page is loaded, which
                // is what makes networkService usable in fetchGroups.
                networkService = NetWorkServiceImplKt()
            }

            override fun loadFirstPage(): Observable<List<HdGroupList.GroupItem>> {
                return this.fetchGroups(false)
            }

            // No next-page observable is supplied, so the shown request is reached only through
            // loadFirstPage.
            override fun loadNextPage(): Observable<List<HdGroupList.GroupItem>>? {
                return null
            }

            // The nextPage argument is not read; the request always uses the userId from
            // WorkGroupManager rather than this activity's userId field.
            private fun fetchGroups(nextPage: Boolean): Observable<List<HdGroupList.GroupItem>> {
                return networkService.requestHdGroupList(WorkGroupManager.getInstance().userId)
                    .map(object : Function<BaseResponse<HdGroupList>, List<HdGroupList.GroupItem>> {
                        override fun apply(t: BaseResponse<HdGroupList>): List<HdGroupList.GroupItem> {
                            // A failed response yields an exception here; throwing it inside map
                            // turns it into an error of the Observable, so the list is left
                            // unchanged for that load.
                            val e: ServiceException? = ResponseHelper.parseResponse(t, this@HdGroupListActivity)
                            if (e != null) {
                                throw e
                            }

                            // Clearing before refilling keeps a reload from duplicating rows.
                            // Example: 2 admin and 3 non-admin groups give 6 rows, namely 2 admin
                            // groups, the header, then 3 groups, and the counts 2 and 3 are
                            // reported.
                            list.clear()
                            var adminCount = 0
                            var notAdminCount = 0
                            if (!CollectionUtils.isEmpty(t.data.adminGroups)) {
                                adminCount = t.data.adminGroups.size
                                list.addAll(t.data.adminGroups)
                            }

                            if (!CollectionUtils.isEmpty(t.data.notAdminGroups)) {
                                // The header is added only when there is at least one non-admin
                                // group; with none, no header appears and the count stays 0.
                                notAdminCount = t.data.notAdminGroups.size
                                // Header row placed above the groups the user does not administer
                                val item = HdGroupList.GroupItem()
                                item.title = getString(R.string.can_not_set_as_you_are_not_admin)
                                list.add(item)
                                list.addAll(t.data.notAdminGroups)
                            }

                            reportGroupCounts(adminCount, notAdminCount)
                            // Returns the activity's own list instance, not a new list.
                            return list
                        }
                    })
            }
        }

        // The Int argument is ignored, so header and group rows are inflated from the same layout
        // and bind decides what each shows.
        val itemViewTypeProvider =
            androidx.arch.core.util.Function<Int, GroupViewHolder> {
                GroupViewHolder(
                    LayoutInflater.from(this).inflate(R.layout.item_hd_group_admin,
                        findViewById<LoadLayout>(R.id.loadLayout), false))
            }

        // The load layout is configured with a 1dp divider, an empty-state message for users with
        // no groups, and a blank no-more text.
        findViewById<LoadLayout>(R.id.loadLayout).setDataSource(
            RecyclerLoadBuilder.forActivity<HdGroupList.GroupItem, GroupViewHolder>(this)
                .setDivider(UiUtils.dpToPx(1f),
                    resources.getColor(R.color.horizontalDividerColor1))
                .setViewHolderCreator(itemViewTypeProvider)
                .setEmptyText(getString(R.string.you_has_never_join_group))
                .setNoMoreText("")
                .setLoadMoreEnabled(true)
                .build(findViewById<LoadLayout>(R.id.loadLayout), paginatedDataSource))

        // Apply HD state changes made elsewhere to the matching groups in the list
        DataStores.observe(StoreKey.valueOf("KEY_GROUP_ITEM_CHANGE", ProcessLifecycleOwner.get()),
            HdGroupList.GroupItem::class.java,
            Observer<HdGroupList.GroupItem> { changeItem ->
                for (item in list) {
                    // Every row whose groupID equals the changed item's gets its isHDEnable value;
                    // rows with other ids are untouched.
                    if (item.groupID == changeItem?.groupID) {
                        item.isHDEnable = changeItem?.isHDEnable!!
                    }
                }
                // The flags were changed inside existing row objects, so the whole adapter is
                // refreshed to redraw their status text.
                findViewById<LoadLayout>(R.id.loadLayout).adapter.notifyDataSetChanged()

            }, this)


    }

    /**
     * managerCount is logged as groupNumManager and resultGroupCount as groupNumMember, both
     * converted to strings.
     */
    private fun reportGroupCounts(managerCount: Int, resultGroupCount: Int) {
        val logService = ServiceLocator.getInstance(LogService::class.java)
        logService.logEvent(
            "workgroup_enter_sync_fullimage_grouplist_page",
            JsonHelper.JsonBuilder().put("groupNumManager", managerCount.toString())
                .put("groupNumMember", resultGroupCount.toString())
                .json)
    }

    private fun initFromBundle(bundle: Bundle?) {
    }

    /**
     * Handles both row kinds from one layout; the click listener is registered on hdContainer
     * once, when the holder is created.
     */
    inner class GroupViewHolder(itemView: View) : ItemViewHolder<HdGroupList.GroupItem>(itemView) {
        /**
         * Keeps the last bound item so onClick acts on the row currently shown by this recycled
         * holder.
         */
        private var group: HdGroupList.GroupItem? = null

        init {
            ViewUtils.setOnClickListeners(this, itemView.findViewById<ConstraintLayout>(R.id.hdContainer))
        }

        override fun bind(item: HdGroupList.GroupItem?, position: Int) {
            this.group = item
            val hdGroupItem = this.group
            if (hdGroupItem != null) {
                // Rows the user does not administer are dimmed to 60% opacity; admin rows are
                // reset to full opacity because holders are reused.
                if (hdGroupItem.isAdmin) {
                    itemView.setAlpha(1.0f)
                } else {
                    itemView.setAlpha(0.6f)
                }

                // A non-empty title marks the header row built in fetchGroups.
                val isEmpty = TextUtils.isEmpty(hdGroupItem.title)
                var visibility = View.GONE
                if (!isEmpty) {
                    itemView.findViewById<TextView>(R.id.noAdminTitleTv).setVisibility(View.VISIBLE)
                    itemView.setBackgroundColor(
                        ContextCompat.getColor(this@HdGroupListActivity,
                            R.color.color_efeff4))
                } else {
                    // Defaults to the not-open text in subtitle color; only isHDEnable equal to 1
                    // switches to the open text in black, so any other value reads as not open.
                    var resId = R.string.no_open
                    var color = R.color.color_sub_title
                    if (hdGroupItem.isHDEnable == 1) {
                        resId = R.string.has_open
                        color = R.color.black
                    }

                    itemView.setBackgroundColor(UiUtils.getColor(R.color.white))
                    // The avatar shows the first two characters of the name: "Design" gives "De",
                    // a one-character name is shown whole, and an empty name stays empty.
                    itemView.findViewById<TextView>(R.id.avatarTv).setText(if (hdGroupItem.groupName
                            .length < 2
                    ) hdGroupItem.groupName else hdGroupItem.groupName.substring(0, 2))
                    itemView.findViewById<AppCompatTextView>(R.id.statusTv).setText(resId)
                    itemView.findViewById<AppCompatTextView>(R.id.statusTv)
                        .setTextColor(resources.getColor(color))
                    itemView.findViewById<TextView>(R.id.noAdminTitleTv).setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.nameTv).setText(hdGroupItem.groupName)

                    val background = itemView.findViewById<AppCompatTextView>(R.id.avatarTv).getBackground()
                    if (background is GradientDrawable) {
                        // An empty color is replaced with a fallback that is written back into the
                        // item, so later binds reuse it; Color.parseColor throws
                        // IllegalArgumentException for strings it cannot parse.
                        if (TextUtils.isEmpty(hdGroupItem.groupColor))
                            hdGroupItem.groupColor = "#FF85D587"
                        background.setColor(Color.parseColor(hdGroupItem.groupColor))
                    }
                    // Group rows make the avatar, name, status and arrow visible; header rows
                    // leave visibility at GONE so the same call below hides them.
                    visibility = View.VISIBLE
                }
                ViewUtils.setVisibilities(visibility,
                    itemView.findViewById<AppCompatTextView>(R.id.avatarTv),
                    itemView.findViewById<AppCompatTextView>(R.id.nameTv),
                    itemView.findViewById<AppCompatTextView>(R.id.statusTv),
                    itemView.findViewById<AppCompatImageView>(R.id.arrowRightIv))
            }
        }

        override fun onClick(view: View?) {
            val hdGroupItem = this.group
            // Acts only on clicks from hdContainer and only once an item has been bound.
            if (hdGroupItem != null && view == itemView.findViewById<ConstraintLayout>(R.id.hdContainer)) {
                if (hdGroupItem.isAdmin) {
                    HdGroupNavigator.enterSyncPage(this@HdGroupListActivity, hdGroupItem)
                } else {
                    // For non-admins the attempt is logged with the group id and role key before
                    // the dialog explains that they cannot change the setting.
                    val logService = ServiceLocator.getInstance(LogService::class.java)
                    logService.logEvent("workgroup_enter_sync_fullimage_page",
                        JsonHelper.JsonBuilder().put("groupID", hdGroupItem.groupID)
                            .put("role", GroupRoleUtils.getRoleKey(hdGroupItem.groupRole))
                            .json)
                    CommonDialogs.showConfirmDialog(this@HdGroupListActivity, object : ViewConvertListener() {
                        // Customizes the confirm dialog: hides its icon, fills the message and a
                        // bold, visible title, and makes the confirm button dismiss it.
                        override fun convertView(dialogViewHolder: DialogViewHolder?, baseDialog: BaseDialog?) {
                            val imageView = dialogViewHolder?.findViewById<View>(R.id.icon)
                            if (imageView != null) {
                                imageView.setVisibility(View.GONE)
                            }

                            val messageView = dialogViewHolder?.findViewById<TextView>(xhey.com.share.R.id.message)
                            val titleView = dialogViewHolder?.findViewById<TextView>(androidx.core.R.id.title)
                            messageView?.setText(getString(R.string.not_manager_set_to_manager))
                            titleView?.setText(getString(R.string.you_has_no_set_right))
                            titleView?.setVisibility(View.VISIBLE)
                            ViewUtils.setTypefaceStyles(Typeface.BOLD, titleView)
                            (dialogViewHolder?.findViewById<View>(xhey.com.share.R.id.confirm))?.setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(view: View) {
                                    baseDialog?.dismiss()
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                                }
                            })
                        }
                    })
                }
            }
            // Every click is reported to analytics, including clicks the checks above ignore.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    companion object {
        /**
         * Launches the list with an explicit-class Intent carrying no extras.
         */
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, HdGroupListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
