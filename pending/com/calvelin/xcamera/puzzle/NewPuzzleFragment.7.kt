package com.calvelin.xcamera.puzzle

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.h.GroupRoleCache
import com.calvelin.xcamera.puzzle.model.CombineTemplateInfo
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.ui.camera.GuideUtil
import com.calvelin.xcamera.ui.widget.LineView
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.setOnClickSafeListener
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen
import kotlin.jvm.internal.Ref

class NewPuzzleFragment: KeyboardAwareFragment() {
    private var currentPage: Int = 0
    private val logTag: String = ""
    private var currentTemplateId: String = ""
    private val onLogoSelected: (Logo) -> Unit = {}
    private val maxThemeCount: Int = 0

    // Rebuilds the theme tabs from the combine template info: covers, click handling and the initial selection.
    private fun setupThemeTabs(combineInfo: CombineTemplateInfo) {
      val requireView = requireView().findViewById<TabLayout>(R.id.tlThemes)
      requireView.a()
      requireView().findViewById<TabLayout>(R.id.tlThemes).d()
      // The add row is shown for type 1 or for admins. Type 1 gets the "更多模板" label and other
      // types get "添加模板".
      if (combineInfo.type != 1 && !GroupRoleCache.isAdminRole(combineInfo.groupRole)) {
        val requireView2 = requireView().findViewById<View>(R.id.layout_add_template)
        requireView2.visibility = View.GONE
      } else {
        val requireView3 = requireView().findViewById<View>(R.id.layout_add_template)
        requireView3.visibility = View.VISIBLE
        if (combineInfo.type == 1) {
          val requireView4 = requireView().findViewById<TextView>(R.id.tv_add_template)
          requireView4.text = "更多模板"
        } else {
          val requireView5 = requireView().findViewById<TextView>(R.id.tv_add_template)
          requireView5.text = "添加模板"
        }
      }
      // The listener is attached before any tab is added below.
      requireView().findViewById<TabLayout>(R.id.tlThemes)
          .addOnTabSelectedListener(object: TabLayout.c {

        override fun b(tab: TabLayout.Tab?) {
        }

        override fun c(tab: TabLayout.Tab?) {
        }

        override fun a(tab: TabLayout.Tab?) {
          val customView = (if (tab == null) null else tab.customView)
          selectedCoverView =
          customView?.findViewById<FrameLayout>(R.id.fl_template_cover)?.findViewById<FrameLayout>(R.id.real_content)
          if (tab != null) {
            // Exactly one template ends up flagged, the one at the tab's position. This depends on
            // tabs being added in the same order as combineInfo.templates, which the loop below
            // does.
            combineInfo.templates.forEachIndexed { index, oneTemplateInfo ->
              oneTemplateInfo.isSelect = index == tab.position }
            val oneTemplateInfo2 = combineInfo.templates[tab.position]
            selectedTemplateType = oneTemplateInfo2.type
            Logger.logDebug(logTag, "selected template " + oneTemplateInfo2.templateTitle)
            getWorkReportViewModel().selectTemplate(oneTemplateInfo2)
            // The edited flag is reset only when moving from one known template to a different
            // one. On the first selection currentTemplateId is still empty, so any existing edited
            // state is kept.
            if (!TextUtils.isEmpty(currentTemplateId) && currentTemplateId != oneTemplateInfo2.templateID) {
              hasEdited = false
              val workReportViewModel2 = getWorkReportViewModel()
              if (workReportViewModel2 != null) {
                workReportViewModel2.setEdited(false)
              }
            }
            currentTemplateId = oneTemplateInfo2.templateID
            // Each branch sets both the source id and the watermark id, so a value left from the
            // previous tab never remains. Source type 1 uses the template id as source, 2 uses it
            // as watermark, and any other type uses the header base_id as source.
            PuzzleExifWriter.setGroupId(oneTemplateInfo2.rawDataObject?.groupId ?: "")
            if (templateSourceType == 1) {
              PuzzleExifWriter.setSourceId(oneTemplateInfo2.templateID)
              PuzzleExifWriter.setWatermarkId("")
            } else if (templateSourceType == 2) {
              PuzzleExifWriter.setSourceId("")
              PuzzleExifWriter.setWatermarkId(oneTemplateInfo2.templateID)
            } else {
              PuzzleExifWriter.setSourceId(oneTemplateInfo2.template?.header?.base_id ?: "")
              PuzzleExifWriter.setWatermarkId("")
            }
            if (combineInfo.type == 2 && GroupRoleCache.isAdminRole(combineInfo.groupRole)) {
              val requireView6 = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
              requireView6.visibility = View.VISIBLE
              val requireView7 = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
              requireView7.text = "管理此模板"
            } else {
              // Type 1 templates get the modify/delete entry unless their id contains "c".
              if (combineInfo.type == 1 && !currentTemplateId.contains("c")) {
                val requireView8 = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
                requireView8.visibility = View.VISIBLE
                val requireView9 = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
                requireView9.text = "修改/删除"
              } else {
                val requireView10 = requireView().findViewById<TextView>(R.id.tv_manage_work_report)
                requireView10.visibility = View.GONE
              }
            }
            // The member guide appears only for admins, on the first tab, once the add-success
            // setting is true and the view model still asks for it. It is marked as shown before
            // the popup is created.
            if (GroupRoleCache.isAdminRole(combineInfo.groupRole) && tab.position == 0 && SettingsStore.getBoolean2(R.string.key_add_group_work_report_success, false) && getWorkReportViewModel().needShowMemberGuide()) {
              getWorkReportViewModel().onMemberGuideShown()
              val view3 = tab.view
              GuideUtil.createGuidePopup(view3, "成员都可使用此模板", 1, 3, 0, toIntDimen(-6.0f), true)
            }
            if (templateSourceType == 2 && getWorkReportViewModel().needUpgrade(
                      currentTemplateId)) {
              showUpgradeDialog(UiUtils.getString(R.string.work_report_version_title))
            }
          }
          // Tracking runs for every selection, including a null tab.
          SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
        }
      })
      // When nothing is flagged, the first template is flagged so the strip opens with a
      // selection. An empty list leaves nothing flagged, and the scroll target stays 0.
      val index11 = combineInfo.templates.indexOfFirst { oneTemplateInfo3 -> oneTemplateInfo3.isSelect }
      if (index11 == -1 && !combineInfo.templates.isEmpty()) {
        combineInfo.templates[0].isSelect = true
      }
      // Index of the selected tab, scrolled to once the tabs are laid out
      val ref = Ref.IntRef()
      ref.element = 0
      val templates = combineInfo.templates
      for (index in templates.indices) {
        val info = templates[index]
        // If several templates are flagged, the last one decides the scroll target.
        if (info.isSelect) {
          ref.element = index
        }
        val requireView11 = requireView().findViewById<TabLayout>(R.id.tlThemes)
        val newTab = requireView().findViewById<TabLayout>(R.id.tlThemes).newTab()
        val layout = LayoutInflater.from(
            requireView().findViewById<TabLayout>(R.id.tlThemes).getContext()).inflate(
            R.layout.layout_puzzle_theme_template_cover,
            requireView().findViewById<TabLayout>(R.id.tlThemes),
            false)
        // Every entry needs a non-null template, or this throws NullPointerException.
        if (info.template!!.isSystemTemplate()) {
          layout.findViewById<ImageView>(R.id.iv_system_theme_cover)
              .visibility = View.VISIBLE
          layout.findViewById<ImageView>(R.id.iv_system_theme_cover).setImageResource(
              getWorkReportViewModel().getSystemCoverRes(info.template!!.header.base_id))
          layout.findViewById<FrameLayout>(R.id.ll_template_cover).visibility = View.INVISIBLE
        } else {
          // The color comes from rawDataObject's header when present, else from the template's
          // header. Color.parseColor throws IllegalArgumentException on an unparsable string.
          layout.findViewById<TextView>(R.id.tv_template_name).setTextColor(
              Color.parseColor((info.rawDataObject
                  ?: info.template!!).header.theme.color))
          layout.findViewById<LineView>(R.id.lineView).setColor(
              Color.parseColor((info.rawDataObject
                  ?: info.template!!).header.theme.color))
          layout.findViewById<FrameLayout>(R.id.ll_template_cover).background = RoundedBackgroundDrawable(
              toFloatDimen(1.0f),
              toFloatDimen(5.0f),
              strokeColor = Color.parseColor("#e6e9ed"))
          layout.findViewById<FrameLayout>(R.id.ll_template_cover).visibility = View.VISIBLE
          layout.findViewById<ImageView>(R.id.iv_system_theme_cover)
              .visibility = View.INVISIBLE
          // An empty title hides the name and line and shows the no-title placeholder instead.
          if (info.templateTitle.length > 0) {
            layout.findViewById<TextView>(R.id.tv_template_name).visibility = View.VISIBLE
            layout.findViewById<LineView>(R.id.lineView).visibility = View.VISIBLE
            layout.findViewById<TextView>(R.id.tv_template_no_title).visibility = View.INVISIBLE
            layout.findViewById<TextView>(R.id.tv_template_name).text =
                info.templateTitle
          } else {
            layout.findViewById<TextView>(R.id.tv_template_name).visibility = View.INVISIBLE
            layout.findViewById<LineView>(R.id.lineView).visibility = View.INVISIBLE
            layout.findViewById<TextView>(R.id.tv_template_no_title).visibility = View.VISIBLE
          }
        }
        val layout2 = layout.findViewById<FrameLayout>(R.id.fl_template_cover)
        // StateListDrawable uses the first state that matches, so the selected-state border has to
        // be added before the empty catch-all state. -0x1 is 0xFFFFFFFF, opaque white.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected),
            RoundedBackgroundDrawable(
            toFloatDimen(1.6f),
            toFloatDimen(7.0f),
            strokeColor = resources.getColor(R.color.primary_blue)))
        drawable.addState(intArrayOf(), ColorDrawable(-0x1))
        layout2.background = drawable
        setOnClickSafeListener(
            layout, (NewPuzzleFragment.OneTemplateClickListener(
            newTab, info, this@NewPuzzleFragment, ref)))
        newTab.customView = layout
        requireView11.addTab(newTab, info.isSelect)
      }
      // The scroll runs after the tabs are laid out, since the scroll offset needs measured tab
      // widths. By then the fragment view may be gone, which is why view is null-checked.
      requireView().findViewById<TabLayout>(R.id.tlThemes).post(
          object: Runnable {
        override fun run() {
          val tabLayout = view?.findViewById<TabLayout>(R.id.tlThemes)
          tabLayout?.setScrollPosition(ref.element, 0.0f, true)
        }
      })
    }

  }
