package com.calvelin.xcamera.puzzle

import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.h.GroupRoleCache
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.CombineTemplateInfo
import com.calvelin.xcamera.util.BrandColorExtractor
import com.calvelin.xcamera.util.setOnClickSafeListener
import kotlin.jvm.internal.Ref

class NewPuzzleFragment : KeyboardAwareFragment() {

    private var captureRequested = false
    private lateinit var adapter: PuzzleAdapter
    private var selectedPosition = 0
    private var currentMode = 0
    private val pageTag = ""
    private var currentTemplateId: String? = null

    /** 应用返回结果中的 Logo 数据，并在后台根据 Logo 刷新页眉主题色 */
    private fun refreshLogo(data: Intent?) {
        // A null intent or missing extras give an empty URL, size 32 and gravity 0.
        val logoUrl = data?.getStringExtra("_logo_url").orEmpty()
        val logoSize = data?.getIntExtra("_logo_size", 32) ?: 32
        val logoGravity = data?.getIntExtra("_logo_gravity", 0) ?: 0
        viewModel.getHeaderModel()?.updateHeaderLogo(logoUrl, logoSize, logoGravity)
        adapter.notifyDataSetChanged()
        // The logo is applied at once. Brand colours are extracted off the main thread, and the
        // header is marked changed so back press can restore the original templates.
        Thread {
            val colors = BrandColorExtractor.getBrandColors(logoUrl)
            viewModel.getHeaderModel()?.updateHeaderTheme(colors)
            viewModel.setHeaderChanged(true)
        }.start()
        if (PrefsStore.isFirstPuzzleLogoEdit()) {
            showFirstEditLogo {
                showFirstWatermarkPuzzle(1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (this::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onStop() {
        super.onStop()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.picListRv)
        val children: Sequence<View> = recyclerView.children
        for (view in children) {
            // Only attached children are visited. A detaching view gives no position and no
            // holder, so it is skipped.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(
                recyclerView.getChildAdapterPosition(view)
            )
            if (viewHolder is PuzzleAdapter.PhotoViewHolder) {
                val file = viewHolder.getBoundData() as? SelectAlbumn
                if (file?.albumFile?.mediaType == 1) {
                    viewHolder.releasePlayer()
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        if (viewModel.isHeaderChanged()) {
            viewModel.setTemplateList(viewModel.getOriginalTemplateList())
            viewModel.setHeaderChanged(false)
        }
        val toastBg = requireView().findViewById<FrameLayout>(R.id.fl_toast_bg)
        // Back is always consumed. It confirms only when edits are unsaved and the toast
        // background is hidden.
        if (toastBg.visibility != View.VISIBLE && viewModel.hasUnsavedEdits()) {
            CommonDialogs.showConfirmDialog(
                activity,
                PuzzleBackDialogListener(this)
            )
            return true
        }
        activity?.finish()
        return true
    }

    private fun updateGroupTabBadge(groupItem: CombineTemplateInfo, customView: View) {
        // A new-template count takes precedence and hides the red dot.
        if (groupItem.groupNewTemplateCount > 0) {
            customView.findViewById<TextView>(R.id.tv_template_change_count).visibility = View.VISIBLE
            customView.findViewById<TextView>(R.id.tv_template_change_count).text =
                groupItem.groupNewTemplateCount.toString()
            customView.findViewById<View>(R.id.view_red_dot).visibility = View.INVISIBLE
            return
        }
        customView.findViewById<TextView>(R.id.tv_template_change_count).visibility = View.INVISIBLE
        // The red dot shows only in red report mode for an admin role.
        if (!groupItem.isRedReportMode || !GroupRoleCache.isAdminRole(groupItem.groupRole)) {
            customView.findViewById<View>(R.id.view_red_dot).visibility = View.INVISIBLE
        } else {
            customView.findViewById<View>(R.id.view_red_dot).visibility = View.VISIBLE
        }
    }

    private fun setupGroupList(list: List<CombineTemplateInfo>) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tl_group)
        // A single group needs no tab bar.
        tabLayout.visibility = if (list.size == 1) View.GONE else View.VISIBLE
        tabLayout.d()
        tabLayout.a()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Logger.logDebug(pageTag, "group tabLayout onTabSelected invoke ,selected tab is ${tab?.position}")
                tab?.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tv_group_name).typeface = Typeface.DEFAULT_BOLD
                    view.findViewById<TextView>(R.id.tv_group_name)
                        .setTextColor(resources.getColor(R.color.text_primary))
                }
                viewModel.selectGroup(list[tab!!.position])
                groupTabSelectedActions(list[tab.position])
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tv_group_name).typeface = Typeface.DEFAULT
                    view.findViewById<TextView>(R.id.tv_group_name)
                        .setTextColor(resources.getColor(R.color.text_secondary))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 首次水印拼图引导状态：根据各分组模板是否开启了 Logo 更新状态值
        if (PrefsStore.getFirstWatermarkPuzzleState() == 0 ||
            PrefsStore.getFirstWatermarkPuzzleState() == 1
        ) {
            // While the state is 0 or 1, the first call resets it to 0 and later calls check
            // logos. Each non-empty group writes 2 if any template has an enabled logo, otherwise
            // 1, so the last non-empty group decides: groups [logo on, logo off] end at 1.
            if (currentMode == 1) {
                for (group in list) {
                    val templateList = group.templates
                    if (templateList.isNotEmpty()) {
                        var showSetting = true
                        for (i in 0..templateList.size - 1) {
                            if (templateList[i].template?.header?.logo != null &&
                                templateList[i].template?.header?.logo?.switchStatus == true
                            ) {
                                PrefsStore.setFirstWatermarkPuzzleState(2)
                                showSetting = false
                            }
                        }
                        if (showSetting) {
                            PrefsStore.setFirstWatermarkPuzzleState(1)
                        }
                    }
                }
            } else {
                PrefsStore.setFirstWatermarkPuzzleState(0)
            }
            currentMode++
        }

        // An IntRef gives the click listeners, the select action and the posted scroll one shared,
        // mutable index. It stays 0 when no group is selected, and the last selected group wins.
        val pos = Ref.IntRef()
        pos.element = 0
        list.forEachIndexed { index, groupItem ->
            if (groupItem.isSelect) {
                pos.element = index
            }
            // A group gets a tab only if the user has an admin role in it or it has templates. pos
            // still counts every group in the list.
            if (GroupRoleCache.isAdminRole(groupItem.groupRole) || groupItem.templates.isNotEmpty()) {
                val tab = tabLayout.newTab()
                val inflate = LayoutInflater.from(context)
                    .inflate(R.layout.layout_puzzle_report_group_name, tabLayout, false)
                inflate.findViewById<TextView>(R.id.tv_group_name).text = groupItem.groupName
                inflate.tag = groupItem.groupID
                tab.setCustomView(inflate)
                val action0: () -> Unit = { groupTabSelectAction(inflate, groupItem, pos) }
                updateGroupTabBadge(groupItem, inflate)
                inflate.setOnClickSafeListener(TemplateTabClickListener(tab, action0, groupItem, this, pos))
                if (groupItem.isSelect) {
                    action0.invoke()
                }
                // The listener is registered before any tab is added, so adding with setSelected
                // true also fires onTabSelected for that group, right after action0 has run.
                tabLayout.addTab(tab, groupItem.isSelect)
            }
        }
        // Posted so the scroll runs after the new tabs are laid out. The view is looked up again,
        // so this is skipped if the fragment view is gone by then.
        tabLayout.post {
            view?.findViewById<TabLayout>(R.id.tl_group)?.setScrollPosition(pos.element, 0.0f, true)
        }
    }
}
