/*
 * Edits the content settings of one watermark item in three modes: free text that employees may
 * change, fixed text they cannot change, or a list of options they must pick from. initView sets
 * up listeners, backgrounds and soft-keyboard detection. initData then loads the WatermarkContent
 * and the item, fills the fields and the AddContentAdapter, and snapshots the item's string form.
 * applyEditType writes the chosen mode into the bean, and applyEditState redraws the screen from
 * contentEdit.editType. updateListHeight and updateBottomActions share the expanded,
 * fixedListHeight, listMaxHeight and softInputShow state to size the option list and to choose
 * between an inline and a floating action bar. saveEditedItem copies the fields back into the bean
 * before the screen finishes or the preview opens.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.ui.ItemAction
import com.calvelin.xcamera.ui.ItemActionClickListener
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.groupwatermark.CustomBaseActivity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.edit.MyTab
import com.calvelin.xcamera.ui.groupwatermark.template.TemplatePreviewActivity
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.showAlert
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen
import org.json.JSONArray
import org.json.JSONObject
import xhey.com.common.utils.CommonUtils

class GroupWaterMarkContentEditActivity : CustomBaseActivity(), View.OnClickListener,
    ItemActionClickListener<ContentBean> {
    /**
     * Set in initData from the required intent extra. The preview branch of onClick checks
     * isInitialized before saving into it.
     */
    internal lateinit var watermarkContent: WatermarkContent

    override fun getLayoutId(): Int {
        return R.layout.activity_group_watermark_content_edit
    }


    /**
     * Created in initData. Its items are the working copy of the options that saveEditedItem,
     * batchAddOption and the finish check read.
     */
    internal lateinit var addContentAdapter: AddContentAdapter
    /**
     * True when the intent asks for an editable title row. It decides whether initData fills
     * etTitleContent or hides the title section, and whether saveEditedItem writes the title back.
     */
    private var titleAndContent = false
    /**
     * Read from the required intent extra in initView, where the !! throws if the extra is
     * missing. logClickEvent and the done event report it as groupID.
     */
    private lateinit var groupId: String

    /**
     * Wires listeners, backgrounds and keyboard detection. The switches read itemWrapper directly,
     * while addContentAdapter is only touched inside callbacks that run later.
     */
    override fun initView() {
        Logger.instance.logDebug(logTag, "initView()")
        groupId = intent.getStringExtra("_group_id")!!

        findViewById<MyTab>(R.id.myTabEditable).setTabs(arrayListOf("员工可修改", "员工不可改"))
        // Tab 0 lets employees change the text and tab 1 locks it. isChooseType comes from the
        // option button's selected state, so while list mode is active applyEditType keeps
        // editType 2 whichever tab is picked.
        findViewById<MyTab>(R.id.myTabEditable).setOnSelectedItemChange { index: Int ->
            JsonHelper.JsonBuilder().json

            val isChooseType = findViewById<AppCompatTextView>(R.id.tvSelectOption).isSelected

            if (index == 0) {
                // 员工可修改
                applyEditType(isChooseType, true, itemWrapper.itemsBean)
                applyEditState(itemWrapper.itemsBean)
                logClickEvent("memberCanEdit")
            } else {
                // 员工不可改
                applyEditType(isChooseType, false, itemWrapper.itemsBean)
                applyEditState(itemWrapper.itemsBean)
                logClickEvent("memberCannotEdit")
            }
        }


        // The title clear button shows only for non-empty text. INVISIBLE rather than GONE keeps
        // the button's space in the row.
        findViewById<AppCompatEditText>(R.id.etTitleContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(text: Editable?) {
                findViewById<AppCompatImageView>(R.id.ivTitleClear).visibility = if (text != null && text!!.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        })
        // The editable and locked tabs only appear once some content has been typed, the same rule
        // applyEditState uses for modes 0 and 1.
        findViewById<AppCompatEditText>(R.id.etContentContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(text: Editable?) {
                // 文本框不为空时，显示"员工可修改"以及"员工不可改"
                findViewById<MyTab>(R.id.myTabEditable).visibility = if (text != null && text!!.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.etPrompt).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(text: Editable?) {
                findViewById<AppCompatImageView>(R.id.ivPromptClear).visibility = if (text != null && text!!.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        })
        // Stops the enclosing containers from intercepting gestures that start on the multi-line
        // content field, so a drag inside it stays with the field. On ACTION_UP interception is
        // allowed again and performClick reaches onClick's content branch. Returning false lets
        // the EditText still handle every event.
        findViewById<AppCompatEditText>(R.id.etContentContent).setOnTouchListener { v, event ->
            if (v == findViewById<AppCompatEditText>(R.id.etContentContent)) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        v.performClick()
                    }
                }
            }
            false
        }

        // The required switch mirrors contentEdit.isMustFilled. Turning it on may first show the
        // one-time notice from showRequiredDialog, and the flag is written either way.
        findViewById<SwitchCompat>(R.id.switch_required).isChecked = itemWrapper.itemsBean.contentEdit.isMustFilled
        findViewById<SwitchCompat>(R.id.switch_required).setOnCheckedChangeListener { switch, isChecked ->

            if (isChecked) {
                // 必填开关打开时需要显示提示
                showRequiredDialog()
            }

            itemWrapper.itemsBean.contentEdit.isMustFilled = isChecked

            logClickEvent(if (isChecked) "onRequiredfield" else "offRequiredfield")
            // Switch changes do not pass through onClick, so the click is tracked here.
            SensorsDataAutoTrackHelper.trackViewOnClick(switch)
        }

        // The multi-choice switch is only visible in list mode (see applyEditState), but its flag
        // is stored on every change.
        findViewById<SwitchCompat>(R.id.switch_multi).isChecked = itemWrapper.itemsBean.contentEdit.isMultiChoice
        findViewById<SwitchCompat>(R.id.switch_multi).setOnCheckedChangeListener { switch, isChecked ->
            itemWrapper.itemsBean.contentEdit.isMultiChoice = isChecked
            logClickEvent(if (isChecked) "onMultipleChoice" else "offMultipleChoice")
            SensorsDataAutoTrackHelper.trackViewOnClick(switch)
        }

        // StateListDrawable uses the first entry whose states match. The selected entry must
        // therefore come before the empty state set, which matches any state. applyEditState
        // toggles isSelected on both mode buttons to mark the active mode.
        findViewById<AppCompatTextView>(R.id.tvEditContent).background = StateListDrawable().also {
            it.addState(intArrayOf(android.R.attr.state_selected), context.getDrawable(R.drawable.text_selected))
            it.addState(intArrayOf(), RoundedBackgroundDrawable(1.2f.toFloatDimen(), 2f.toFloatDimen(),
                Color.WHITE, resources.getColor(R.color.primary_blue)))
        }
        findViewById<AppCompatTextView>(R.id.tvSelectOption).background = StateListDrawable().also {
            it.addState(intArrayOf(android.R.attr.state_selected), context.getDrawable(R.drawable.text_selected))
            it.addState(intArrayOf(), RoundedBackgroundDrawable(1.2f.toFloatDimen(), 2f.toFloatDimen(),
                Color.WHITE, resources.getColor(R.color.primary_blue)))
        }
        findViewById<TextView>(R.id.tv_preview).background = RoundedBackgroundDrawable(cornerRadius = 6f.toFloatDimen(),
            fillColor = Color.parseColor("#1a0093ff"))
        // The floating collapse button in fl_bottom_action and the inline one in layout_action are
        // styled alike. Throughout the class the two bars are kept in step.
        findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse).background =
            RoundedBackgroundDrawable(cornerRadius = 13f.toFloatDimen(), fillColor = Color.parseColor("#1a0093ff"))
        findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).background =
            RoundedBackgroundDrawable(cornerRadius = 13f.toFloatDimen(), fillColor = Color.parseColor("#1a0093ff"))

        // Each view listed here is handled by onClick, which tells them apart by comparing against
        // fresh findViewById results. The inline and the floating bar each contribute an add, a
        // batch-add and a collapse button, and the same branches handle both copies.
        ViewUtils.setOnClickListeners(
            this,
            findViewById<TextView>(R.id.tv_preview),
            findViewById<AppCompatImageView>(R.id.ivPromptClear),
            findViewById<AppCompatTextView>(R.id.tvEditContent),
            findViewById<AppCompatTextView>(R.id.tvSelectOption),
            findViewById<AppCompatButton>(R.id.abtContentFinish),
            findViewById<AppCompatImageView>(R.id.ivTitleClear),
            findViewById<AppCompatEditText>(R.id.etContentContent),
            backButton,
            findViewById<AppCompatEditText>(R.id.etPrompt),
            findViewById<ImageView>(R.id.iv_option_guide_close),
            findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<AppCompatTextView>(R.id.atvAddContentItem),
            findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<AppCompatTextView>(R.id.atvBatchAddContentItem),
            findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse),
            findViewById<View>(R.id.layout_action).findViewById<AppCompatTextView>(R.id.atvAddContentItem),
            findViewById<View>(R.id.layout_action).findViewById<AppCompatTextView>(R.id.atvBatchAddContentItem),
            findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse),
            findViewById<ConstraintLayout>(R.id.cl_group_watermark_content_edit_root),
            findViewById<ConstraintLayout>(R.id.cl_edit_group_watermark_content),
        )

        // The right text is only visible for CUSTOM_ADD_ITEM items (set in initData), and it opens
        // the delete confirmation.
        findViewById<TitleBar>(R.id.titleBar_group_watermark_edit).setRightTextClickListener {
            showItemDel(itemWrapper)
        }

        // Leaves at once, while the backButton branch in onClick asks first when the item has
        // changed.
        findViewById<TitleBar>(R.id.titleBar_group_watermark_edit).setBackClickListener {
            finish()
        }

        // After 200 ms the option list is set to take focus before its children.
        findViewById<RecyclerView>(R.id.rvOption).postDelayed({
            findViewById<RecyclerView>(R.id.rvOption).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS)
        }, 200)

        // While the option list is dragged or settling, the title field and every EditText inside
        // the list lose focus and cannot be focused by touch. Any other state, such as idle,
        // enables touch focus again.
        findViewById<RecyclerView>(R.id.rvOption)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    Logger.instance.logDebug(logTag,"recyclerView onScrollStateChanged,newState:$newState")
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        findViewById<AppCompatEditText>(R.id.etTitleContent).clearFocus()
                        findViewById<AppCompatEditText>(R.id.etTitleContent).isFocusableInTouchMode = false
                        setChildrenFocusable(findViewById<RecyclerView>(R.id.rvOption), false)
                    } else {
                        findViewById<AppCompatEditText>(R.id.etTitleContent).isFocusableInTouchMode = true
                        setChildrenFocusable(findViewById<RecyclerView>(R.id.rvOption), true)
                    }
                    Logger.instance.logDebug(logTag,"recyclerView onScrollStateChanged end")
                }
            })

        // Focusing the title clears every option's chosen flag. The adapter is not notified here,
        // so rows show the change on their next bind.
        findViewById<AppCompatEditText>(R.id.etTitleContent).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                addContentAdapter.items.forEach { it.chosen = false }
            }
        }

        // recycleview init
        findViewById<RecyclerView>(R.id.rvOption).layoutManager = LinearLayoutManager(this)

        // handle soft keyboard
        val contentFrame: View = findViewById(R.id.cl_group_watermark_content_edit_root)

        // Keyboard detection works by comparison. When the keyboard opens, the visible frame
        // shrinks while contentFrame keeps the old height. When it closes, the frame grows back
        // and contentFrame matches it. For example, previous 2000, now 1200 and contentFrame 2000
        // means opened; previous 1200, now 2000 and contentFrame 2000 means closed. The first
        // layout only records the height, because previouslyVisibleHeight starts at 0.
        run {
            val visibleFrame = Rect()
            var previouslyVisibleHeight = 0

            contentFrame.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                contentFrame.getWindowVisibleDisplayFrame(visibleFrame)
                Logger.instance.logDebug(logTag,"${contentFrame.measuredHeight} / ${visibleFrame.height()} / ${previouslyVisibleHeight}")
                if (previouslyVisibleHeight > 0) {

                    // soft keyboard opened
                    if (previouslyVisibleHeight > visibleFrame.height()  && contentFrame.height == previouslyVisibleHeight) {
                        softInputShow = true
                        updateBottomActions()
                    }
                    // soft keyboard closed
                    if (previouslyVisibleHeight < visibleFrame.height() && contentFrame.height == visibleFrame.height()) {
                        softInputShow = false
                        updateBottomActions()
                    }

                    // After each later layout change, the view focused inside the option list, if
                    // any, requests focus again.
                    findViewById<RecyclerView>(R.id.rvOption).findFocus()?.requestFocus()
                }

                previouslyVisibleHeight = visibleFrame.height()
            }
        }
    }

    /**
     * Walks the whole subtree recursively, leaving any view that is neither an EditText nor a
     * ViewGroup untouched. When disabling, focus is cleared first so that no field keeps a focus
     * it could no longer gain by touch.
     */
    private fun setChildrenFocusable(parent: ViewGroup, focusable: Boolean) {
        parent.children.forEach {
            if (it is EditText) {
                if (!focusable) {
                    it.clearFocus()
                }
                it.setFocusableInTouchMode(focusable)
            } else if (it is ViewGroup) {
                setChildrenFocusable(it, focusable)
            }
        }
    }

    /**
     * More than 200 options switches to a fixed 300dp list with both collapse buttons hidden and
     * the adapter read-only; otherwise the list may grow to 195dp. For example, 201 options sets
     * fixedListHeight true and 200 sets it false. Both callers run this before handing the items
     * to the adapter.
     */
    private fun applyContentListSize(contentList: List<ContentBean>) {
        if (contentList.size > 200) {
            fixedListHeight = true
            listMaxHeight = 300f.toIntDimen()
            // 选项超过200个时，RecycleView 固定高度 300
            // 隐藏收起按钮
            findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse).visibility = View.INVISIBLE
            findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).visibility = View.INVISIBLE
            addContentAdapter.readOnly = true
        } else {
            // RecycleView 最大高度 195
            listMaxHeight = 195f.toIntDimen()
            fixedListHeight = false
            addContentAdapter.readOnly = false
        }
    }

    /**
     * Requires the watermark data extra, since the !! throws without it.
     */
    override fun initData() {
        watermarkContent = intent.getParcelableExtra("_watermark_content_data")!!
        // The edited item is appended when no item with its id is in the list, so watermarkContent
        // always contains an entry for it.
        if (watermarkContent.items.find { it.id == itemWrapper.itemsBean.id } == null) {
            watermarkContent.items.add(itemWrapper.itemsBean)
        }

        // setup adapter
        addContentAdapter = AddContentAdapter()
        addContentAdapter.itemClickListener = this
        // Any option change redraws the mode state and permanently dismisses the first-time option
        // guide.
        addContentAdapter.onChanged = {
            applyEditState(itemWrapper.itemsBean)
            dismissOptionGuide()
        }
        findViewById<RecyclerView>(R.id.rvOption).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvOption).adapter = addContentAdapter

        titleAndContent = intent.getBooleanExtra("_watermark_title_and_content", false)
        // With a title row the stored title goes into the editable field. Without one, the title
        // section is hidden and the stored title becomes the content label.
        if (titleAndContent) {
            if (!TextUtils.isEmpty(itemWrapper.itemsBean.title)) {
                findViewById<AppCompatEditText>(R.id.etTitleContent).setText(itemWrapper.itemsBean.title)
            }
        } else {
            findViewById<AppCompatTextView>(R.id.atvTitle).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clTitle).visibility = View.GONE
            if (!TextUtils.isEmpty(itemWrapper.itemsBean.title)) {
                findViewById<AppCompatTextView>(R.id.atvContent).text = itemWrapper.itemsBean.title
            }
        }

        // Fields, options and mode are only filled when contentEdit is present. buildContentItems
        // also seeds an empty options list.
        if (itemWrapper.itemsBean?.contentEdit != null) {
            contentItems = buildContentItems(itemWrapper.itemsBean).toMutableList()
            findViewById<AppCompatEditText>(R.id.etContentContent).setText(itemWrapper.itemsBean.content)
            findViewById<AppCompatEditText>(R.id.etPrompt).setText(itemWrapper.itemsBean.contentEdit.placeholder)
            applyContentListSize(contentItems)
            addContentAdapter.items = contentItems

            applyEditState(itemWrapper.itemsBean)

            // Posted so that the list has been laid out first. updateListHeight measures rows
            // against rvOption.measuredWidth, which is 0 before layout. The list starts expanded
            // when any stored option has text.
            findViewById<RecyclerView>(R.id.rvOption).post {
                toggleExpanded(itemWrapper.itemsBean.contentEdit.itemsList.any {it.isNotEmpty()})
            }
        }

        // Only CUSTOM_ADD_ITEM items show the right text that leads to showItemDel.
        if (itemWrapper.itemsBean != null && itemWrapper.itemType.value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM.value()) {
            findViewById<TitleBar>(R.id.titleBar_group_watermark_edit).getRightText().visibility = View.VISIBLE
        } else {
            findViewById<TitleBar>(R.id.titleBar_group_watermark_edit).getRightText().visibility = View.GONE
        }

        // The adapter receives watermarkId as groupId and the item id as contentLimit, the same
        // two keys used to pick the input filters below.
        addContentAdapter.groupId = watermarkId
        addContentAdapter.contentLimit = itemWrapper.itemsBean.id

        // The content field uses the per-item filter set, and the title uses the general one; both
        // are chosen by watermark id and item id.
        findViewById<AppCompatEditText>(R.id.etContentContent).filters =
            WatermarkContentUtils.getInputFiltersForItem(watermarkId, itemWrapper.itemsBean.id)

        findViewById<AppCompatEditText>(R.id.etTitleContent).filters =
            WatermarkContentUtils.getInputFilters(watermarkId, itemWrapper.itemsBean.id)

        // 记录初始内容，用于判断是否有修改
        placeholderText = itemWrapper.itemsBean.toString()

        // Scrolling re-places the bottom bars unless the list has a fixed height.
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            if (fixedListHeight) {
                Logger.instance.logDebug(logTag, "onScrollChangeListener, return")
                return@OnScrollChangeListener
            } else {
                Logger.instance.logDebug(logTag, "onScrollChangeListener")
            }

            updateBottomActions()
        })
        // Layout changes of the inline bar re-place the bars under the same fixed-height rule.
        findViewById<View>(R.id.layout_action).addOnLayoutChangeListener{ _, _, _, _, _, _, _, _, _ ->
            if (fixedListHeight) {
                Logger.instance.logDebug(logTag, "OnLayoutChangeListener, return")
                return@addOnLayoutChangeListener
            } else {
                Logger.instance.logDebug(logTag, "OnLayoutChangeListener")
            }

            updateBottomActions()
        }
        // Posted so the first placement uses laid-out positions; updateBottomActions reads top
        // offsets that are 0 before layout.
        findViewById<LinearLayout>(R.id.ll_bottom_button).post {
            updateBottomActions()
        }
    }

    private val logTag = "GroupWaterMarkContentEditActivity"
    /**
     * Options built from the stored item in initData. updateOptionGuideVisibility looks in it for
     * a non-empty entry.
     */
    private var contentItems = mutableListOf<ContentBean>()

    /**
     * Redraws the screen from contentEdit.editType. Mode 0 shows editable text with its
     * placeholder. Mode 1 shows locked text without the placeholder or the content settings row.
     * Mode 2 shows the option list with the multi-choice switch. It first refreshes the guide and
     * the bottom bars, then syncs the tab position and the mode buttons' selected state. Other
     * values change none of the mode views.
     */
    private fun applyEditState(itemsBean: WatermarkContent.ItemsBean) {
        updateOptionGuideVisibility()
        updateBottomActions()
        when (itemsBean.contentEdit.editType) {
            0 -> {
                // 员工必填，则显示内容
                findViewById<TextView>(R.id.tv_require).text = "员工必填"
                findViewById<TextView>(R.id.tv_multi).visibility = View.GONE
                findViewById<SwitchCompat>(R.id.switch_multi).visibility = View.GONE
                findViewById<Group>(R.id.groupContent).visibility = View.VISIBLE
                findViewById<MyTab>(R.id.myTabEditable).visibility =
                    if (!findViewById<AppCompatEditText>(R.id.etContentContent).text.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                // Tab 0 corresponds to editType 0, the mode that applyEditType sets when
                // isEmployeeEdit is true.
                findViewById<MyTab>(R.id.myTabEditable).setSelectedPosition(0)

                findViewById<RecyclerView>(R.id.rvOption).visibility = View.GONE
                findViewById<Group>(R.id.groupPrompt).visibility = View.VISIBLE

                findViewById<AppCompatImageView>(R.id.ivPromptClear).visibility = if (findViewById<AppCompatEditText>(R.id.etPrompt).text != null
                    && findViewById<AppCompatEditText>(R.id.etPrompt).text!!.isNotEmpty()
                ) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

                findViewById<AppCompatTextView>(R.id.tvEditContent).isSelected = true
                findViewById<AppCompatTextView>(R.id.tvSelectOption).isSelected = false

                findViewById<ConstraintLayout>(R.id.ll_content_setting).visibility = View.VISIBLE
            }

            1 -> {
                // 员工必填，则显示内容
                findViewById<TextView>(R.id.tv_require).text = "员工必填"
                findViewById<TextView>(R.id.tv_multi).visibility = View.GONE
                findViewById<SwitchCompat>(R.id.switch_multi).visibility = View.GONE
                findViewById<Group>(R.id.groupContent).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvOption).visibility = View.GONE
                findViewById<Group>(R.id.groupPrompt).visibility = View.GONE
                findViewById<MyTab>(R.id.myTabEditable).visibility =
                    if (!findViewById<AppCompatEditText>(R.id.etContentContent).text.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                // Tab 1 corresponds to editType 1, the locked mode.
                findViewById<MyTab>(R.id.myTabEditable).setSelectedPosition(1)
                findViewById<AppCompatImageView>(R.id.ivPromptClear).visibility = View.GONE

                findViewById<AppCompatTextView>(R.id.tvEditContent).isSelected = true
                findViewById<AppCompatTextView>(R.id.tvSelectOption).isSelected = false

                // Locked mode hides the settings row, so the required switch cannot be used there.
                findViewById<ConstraintLayout>(R.id.ll_content_setting).visibility = View.GONE
            }

            2 -> {
                // 员工必选，则显示列表
                findViewById<TextView>(R.id.tv_require).text = "员工必选"
                findViewById<TextView>(R.id.tv_multi).visibility = View.VISIBLE
                findViewById<SwitchCompat>(R.id.switch_multi).visibility = View.VISIBLE
                findViewById<Group>(R.id.groupContent).visibility = View.GONE
                // The tabs are GONE in list mode, because applyEditType ignores the tab choice
                // while isChooseType is true.
                findViewById<MyTab>(R.id.myTabEditable).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvOption).visibility = View.VISIBLE
                findViewById<Group>(R.id.groupPrompt).visibility = View.GONE

                findViewById<AppCompatImageView>(R.id.ivPromptClear).visibility = View.GONE

                findViewById<AppCompatTextView>(R.id.tvEditContent).isSelected = false
                findViewById<AppCompatTextView>(R.id.tvSelectOption).isSelected = true

                findViewById<ConstraintLayout>(R.id.ll_content_setting).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Set by the keyboard detection in initView. While it is true, the floating bar stays hidden.
     */
    private var softInputShow = false
    /**
     * Only list mode (editType 2) shows any bar. The inline bar sits under the list. The floating
     * bar appears only when the inline one is scrolled out of view and the keyboard is closed.
     */
    internal fun updateBottomActions() {
        val editType = itemWrapper.itemsBean!!.contentEdit!!.editType

        if (editType == 2) {
            findViewById<View>(R.id.layout_action).visibility = View.VISIBLE
            // 根据情况显示展开按钮
            if (fixedListHeight) findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).visibility = View.INVISIBLE

            // top1 is layout_action's offset inside the root plus 54dp, and top2 is the top of
            // ll_bottom_button. The inline bar counts as visible when top1 - top2 < scrollY. For
            // example, top1 1500, top2 1200 and scrollY 400 gives 300 < 400, so the floating bar
            // hides; scrollY 200 would show it.
            val top1 = measureOffset(findViewById<View>(R.id.layout_action), findViewById<ConstraintLayout>(R.id.cl_group_watermark_content_edit_root)) + 54f.toIntDimen()
            val top2 = findViewById<LinearLayout>(R.id.ll_bottom_button).top
            val scrollY = findViewById<NestedScrollView>(R.id.scroll_view).scrollY

            Logger.instance.logDebug(logTag, "nestedScrollView scroll,top1:$top1   top2:$top2   scrollY:$scrollY")
            if (top1 - top2 < scrollY) {
                // 列表下方的操作栏可见，隐藏底部悬浮操作栏
                findViewById<FrameLayout>(R.id.fl_bottom_action).visibility = View.INVISIBLE
            } else {
                // 列表下方的操作栏不可见，软键盘未弹出时显示底部悬浮操作栏
                findViewById<FrameLayout>(R.id.fl_bottom_action).visibility = if (softInputShow) View.INVISIBLE else View.VISIBLE
                if (findViewById<FrameLayout>(R.id.fl_bottom_action).visibility == View.VISIBLE) {
                    // 底部锚定的时候，展开收起(tv_collapse) 根据是否显示来切换
                    findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse).visibility = findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).visibility
                }
            }
        } else {
            findViewById<View>(R.id.layout_action).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.fl_bottom_action).visibility = View.INVISIBLE
        }
    }

    /**
     * Read once when the activity is created. dismissOptionGuide stores true, so later screens
     * load it as already shown.
     */
    private var guideShown = SettingsStore.getBoolean(R.string.key_group_watermark_edit_option_guide, false)
    /**
     * The guide appears only in list mode, only before it has been dismissed, and only while no
     * option in contentItems has text.
     */
    private fun updateOptionGuideVisibility() {
        if (!guideShown && itemWrapper.itemsBean!!.contentEdit!!.editType == 2) {
            val first = contentItems.find { it.content.isNotEmpty() }
            if (first == null) {
                findViewById<TextView>(R.id.tv_option_guide).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_option_guide_close).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_option_guide).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_option_guide_close).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_option_guide).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_option_guide_close).visibility = View.GONE
        }
    }

    /**
     * The dismissal is persisted on the first call only; later calls just hide the views.
     */
    private fun dismissOptionGuide() {
        if (!guideShown) {
            guideShown = true
            SettingsStore.putBoolean(R.string.key_group_watermark_edit_option_guide, guideShown)
        }
        findViewById<TextView>(R.id.tv_option_guide).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_option_guide_close).visibility = View.GONE
    }

    /**
     * Flipped by either collapse button. initData sets its starting value from whether any stored
     * option has text.
     */
    private var expanded = false
    /**
     * True for lists of more than 200 options. In that case the list keeps listMaxHeight, and the
     * scroll and layout listeners skip bar updates.
     */
    private var fixedListHeight = false
    /**
     * Resizes the list first and then re-places the bars.
     */
    private fun toggleExpanded(newValue: Boolean) {
        expanded = newValue
        updateListHeight()
        updateBottomActions()
    }

    /**
     * A pixel value, 195dp until applyContentListSize changes it.
     */
    private var listMaxHeight: Int = 195f.toIntDimen()

    /**
     * A single view holder used only for measuring rows in updateListHeight. It is created lazily
     * for view type 0 and is never attached to the list.
     */
    internal lateinit var itemForMeasure: AddContentAdapter.ContentViewHolder
    /**
     * In fixed mode the list takes exactly listMaxHeight. Otherwise each type-0 row is bound into
     * itemForMeasure and measured at the list's width with unlimited height, and the heights are
     * summed until the sum passes listMaxHeight. For example, with a 585px limit and 150px rows,
     * the sum passes at the fourth row (600). Expanded, the list becomes min(600, 585) = 585px;
     * collapsed, it wraps its content.
     */
    internal fun updateListHeight() {
        // 如果是被固定大小了
        if (fixedListHeight) {
            findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse).visibility = View.INVISIBLE

            findViewById<RecyclerView>(R.id.rvOption).layoutParams.height = listMaxHeight
            findViewById<RecyclerView>(R.id.rvOption).requestLayout()
            return
        }

        val maxHeight = listMaxHeight

        if (!this::itemForMeasure.isInitialized) {
            val holder = addContentAdapter.createViewHolder(findViewById<RecyclerView>(R.id.rvOption), 0) as AddContentAdapter.ContentViewHolder
            itemForMeasure = holder
        }
        var measuredHeight = 0
        for (i in 0 until addContentAdapter.itemCount) {
            if (addContentAdapter.getItemViewType(i) == 0) {
                addContentAdapter.onBindViewHolder(itemForMeasure, i)
                itemForMeasure.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(findViewById<RecyclerView>(R.id.rvOption).measuredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                measuredHeight += itemForMeasure.itemView.measuredHeight
                // Once the sum passes the limit, both the capped height and the button state are
                // settled, so the rest of the rows need not be measured.
                if (measuredHeight > maxHeight) {
                    break
                }
            }
        }
        if (expanded) {
            findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse).text = "展开"
            findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).text = "展开"
            findViewById<RecyclerView>(R.id.rvOption).layoutParams.height = measuredHeight.coerceAtMost(maxHeight)
        } else {
            findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse).text = "收起"
            findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).text = "收起"
            findViewById<RecyclerView>(R.id.rvOption).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The inline collapse button shows only when the sum reaches at least listMaxHeight. Three
        // rows of 150px (450) under a 585px limit leave it invisible.
        findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse).visibility = if (maxHeight > measuredHeight) View.INVISIBLE else View.VISIBLE
        findViewById<RecyclerView>(R.id.rvOption).requestLayout()
    }

    /**
     * Sums the top of from and of each ancestor below to, giving from's vertical position inside
     * to. If to is not an ancestor, the walk stops at the first parent that is not a ViewGroup and
     * returns the sum up to that point. Scroll offsets are not included, so updateBottomActions
     * compares against scrollY itself.
     */
    private fun measureOffset(from: View, to: ViewGroup): Int {
        var offset = 0
        var parent: View = from
        while (parent != to) {
            offset += parent.top
            if (parent.parent is ViewGroup) {
                parent = parent.parent as ViewGroup
            } else {
                break
            }
        }
        return offset
    }

    /**
     * An existing but empty options list is first seeded by WatermarkContentUtils.initItemsList.
     * Each stored string then becomes a type-0 ContentBean. A null bean, contentEdit or list gives
     * an empty result.
     */
    private fun buildContentItems(itemsBean: WatermarkContent.ItemsBean?): List<ContentBean> {
        // 选项列表为空时先初始化
        if (itemsBean?.contentEdit?.itemsList != null && itemsBean!!.contentEdit!!.itemsList.size == 0) {
            WatermarkContentUtils.initItemsList(itemsBean)
        }
        val contentBeans = mutableListOf<ContentBean>()

        itemsBean?.contentEdit?.itemsList?.let{
            for (item: String in it) {
                contentBeans.add(ContentBean(0, item))
            }
        }

        return contentBeans
    }

    /**
     * Matches the clicked view by identity against views looked up again on every click. Each path
     * reaches trackViewOnClick once: the early returns call it themselves because they skip the
     * final line.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<AppCompatButton>(R.id.abtContentFinish)) {

            // List mode needs at least one option with non-blank text before it can be saved.
            if (itemWrapper.itemsBean.contentEdit.editType == 2) {
                if (addContentAdapter.items.firstOrNull { !it.content.isNullOrBlank() } == null) {
                    showAlert("请输入选项内容")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }

            // 选择编辑样式，必须设置了内容才保存
            if (itemWrapper.itemsBean.contentEdit.editType == 1) {
                if (findViewById<AppCompatEditText>(R.id.etContentContent).text.toString().isEmpty()) {
                    WorkGroupManager.getInstance().showSimpleDialog(this, getString(R.string.please_input_content_and_then_close))
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }

            // Order matters here. The item is saved before finishWithResult and before the
            // event is built, so the logged fields reflect the saved values.
            saveEditedItem()

            finishWithResult()

            var jsonObject: JSONObject = JSONObject()
            if (!itemWrapper.itemsBean.title.isNullOrEmpty()){
                jsonObject.put("title",itemWrapper.itemsBean.title)
            }
            itemWrapper.itemsBean?.let { bean ->
                bean.contentEdit?.let {
                    jsonObject.put("contentEditType",it.editType)
                    jsonObject.put("placeHolder",it.placeholder)
                    if (it.editType == 2){
                        //选项
                        jsonObject.put("isMultipleChoice",itemWrapper.itemsBean.contentEdit.isMultiChoice)
                    }
                }
                // EditContent holds the saved option list, which is empty in modes 0 and 1 because
                // saveEditedItem clears it there.
                jsonObject.put("EditContent", JSONArray(bean.contentEdit?.itemsList ?: emptyList<String>()))
            }

            // isRequired and groupID are added to the same JSON object just before logging.
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "workgroup_onegroupwatermark_setpage_contentedit_click_done",
                jsonObject.put("isRequired", itemWrapper.itemsBean.contentEdit.isMustFilled)
                    .put("groupID", groupId)
            )

        } else {
            if (v == findViewById<AppCompatImageView>(R.id.ivTitleClear)) {
                findViewById<AppCompatEditText>(R.id.etTitleContent).setText("")
            } else if (v == findViewById<AppCompatEditText>(R.id.etContentContent)
                && itemWrapper.itemsBean != null
                && itemWrapper.itemsBean.contentEdit != null) {
                logClickEvent("content")
            } else if (v == backButton) {
                // 判断是否修改了
                if (!TextUtils.equals(placeholderText, itemWrapper.itemsBean.toString())) {
                    DialogUtil.showConfirmCancelDialog(this, UiUtils.getString(R.string.cancel),
                        UiUtils.getString(R.string.give_up), UiUtils.getString(R.string.please_not_save_edit),
                        object : DialogUtil.OnConfirmListener {
                            override fun onConfirm() {
                                finish()
                            }
                        })
                } else {
                    finish()
                }
            } else if (v == findViewById<AppCompatTextView>(R.id.tvEditContent)) {
                // Switching to text mode unchooses every option and refreshes the list. The
                // current tab then picks between editable (editType 0) and locked (editType 1).
                addContentAdapter.items.forEach { it.chosen = false }
                addContentAdapter.notifyDataSetChanged()

                // 员工可修改，员工不可改
                val isEmployeeEdit = findViewById<MyTab>(R.id.myTabEditable).getSelectedPosition() == 0
                applyEditType(false, isEmployeeEdit, itemWrapper.itemsBean)
                applyEditState(itemWrapper.itemsBean)
                logClickEvent("switchContent")
            } else if (v == findViewById<AppCompatTextView>(R.id.tvSelectOption)) {
                val isEmployeeEdit = findViewById<MyTab>(R.id.myTabEditable).getSelectedPosition() == 0
                applyEditType(true, isEmployeeEdit, itemWrapper.itemsBean)
                applyEditState(itemWrapper.itemsBean)
                logClickEvent("switchOption")
                // Clicking the root runs the branch below that hides the keyboard for a focused
                // EditText. The height update is posted so that the now-visible list has a
                // measured width.
                findViewById<ConstraintLayout>(R.id.cl_group_watermark_content_edit_root).performClick()
                findViewById<RecyclerView>(R.id.rvOption).post{
                    updateListHeight()
                }
            } else if (v == findViewById<AppCompatImageView>(R.id.ivPromptClear)) {
                findViewById<AppCompatEditText>(R.id.etPrompt).setText("")
            } else if (v == findViewById<AppCompatEditText>(R.id.etPrompt)) {
                logClickEvent("placeHolder")
            } else if (v == findViewById<ConstraintLayout>(R.id.cl_edit_group_watermark_content)
                || v == findViewById<ConstraintLayout>(R.id.cl_group_watermark_content_edit_root)) {

                // The keyboard is hidden only when the view holding focus under the root is an
                // EditText.
                if (CommonUtils.KeyboardUtil.isKeyboardShowing(this)) {
                    findViewById<ConstraintLayout>(R.id.cl_group_watermark_content_edit_root).findFocus()?.let {
                        if (it is EditText) {
                            CommonUtils.KeyboardUtil.hideKeyboard(this, it)
                        }
                    }
                }
            } else {
                // 列表动作
                if (v == findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<AppCompatTextView>(R.id.atvAddContentItem)
                    || v == findViewById<View>(R.id.layout_action).findViewById<AppCompatTextView>(R.id.atvAddContentItem)) {
                    addOption()
                } else if (v == findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<AppCompatTextView>(R.id.atvBatchAddContentItem)
                    || v == findViewById<View>(R.id.layout_action).findViewById<AppCompatTextView>(R.id.atvBatchAddContentItem)) {
                    batchAddOption()
                } else if (v == findViewById<FrameLayout>(R.id.fl_bottom_action).findViewById<TextView>(R.id.tv_collapse)
                    || v == findViewById<View>(R.id.layout_action).findViewById<TextView>(R.id.tv_collapse)) {
                    toggleExpanded(!expanded)
                } else if (v == findViewById<ImageView>(R.id.iv_option_guide_close)) {
                    dismissOptionGuide()
                } else if (v == findViewById<TextView>(R.id.tv_preview)) {

                    // Saves the fields into the edited item before the preview opens. Locked mode
                    // with empty content stops here instead, because saveEditedItem has already
                    // shown the prompt.
                    if (this::watermarkContent.isInitialized) {
                        saveEditedItem()
                        if (itemWrapper.itemsBean.contentEdit.editType == 1
                            && findViewById<AppCompatEditText>(R.id.etContentContent).text.toString().isEmpty()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                    }

                    TemplatePreviewActivity.start(this, watermarkContent)
                    logClickEvent("preview")
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Writes the on-screen fields back into itemWrapper.itemsBean according to
     * contentEdit.editType and clears whatever that mode does not use, then sets isSwitchStatus.
     * In locked mode with empty content it shows the prompt and returns without setting
     * isSwitchStatus. A title written just before that return is kept.
     */
    private fun saveEditedItem() {
        if (titleAndContent) {
            // A freshly added custom entry is marked user-defined and retyped CUSTOM_ADD_ITEM, the
            // type initData checks before showing the delete text.
            if (itemWrapper.itemType.value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD.value()) {
                itemWrapper.itemsBean.isUserCustom = true
                itemWrapper.itemType = WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM
                itemWrapper.isArrowShow = true
            }
            itemWrapper.itemsBean.title = findViewById<AppCompatEditText>(R.id.etTitleContent).text.toString()
        }

        when (itemWrapper.itemsBean.contentEdit.editType) {
            1 -> {
                val content = findViewById<AppCompatEditText>(R.id.etContentContent).text.toString()
                if (content.isEmpty()) {
                    WorkGroupManager.getInstance().showSimpleDialog(this, getString(R.string.please_input_content_and_then_close))
                    return
                } else {
                    itemWrapper.itemsBean.content = findViewById<AppCompatEditText>(R.id.etContentContent).text.toString()
                }
                // 选项不保存
                if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
                    itemWrapper.itemsBean.contentEdit.itemsList = mutableListOf()
                }
                // 占位语不保存
                if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
                    itemWrapper.itemsBean.contentEdit.placeholder = ""
                }
            }

            2 -> {
                // 选项必选

                val datas: MutableList<ContentBean> = addContentAdapter.items

                val contentList: MutableList<String> = mutableListOf()
                for (data in datas) {
                    // Only non-empty type-0 rows are kept, so blank rows left by addOption are
                    // dropped. For example, ["A", "", "B"] saves ["A", "B"].
                    if (!data.content.isNullOrEmpty() && data.type == 0) {
                        contentList.add(data.content)
                    }
                }

                // 内容不保存
                itemWrapper.itemsBean.content = ""
                itemWrapper.itemsBean.contentEdit.itemsList = contentList
            }

            else -> {
                // Mode 0, and any value other than 1 or 2, saves the text and the placeholder and
                // drops the options.
                if (itemWrapper.itemsBean != null) {
                    itemWrapper.itemsBean.content = findViewById<AppCompatEditText>(R.id.etContentContent).text.toString()
                }
                // 保存占位语
                if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
                    itemWrapper.itemsBean.contentEdit.placeholder = findViewById<AppCompatEditText>(R.id.etPrompt).text.toString()
                }
                // 选项不保存
                if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
                    itemWrapper.itemsBean.contentEdit.itemsList = mutableListOf()
                }
            }
        }

        // Set after every save that gets this far, whatever the mode.
        itemWrapper.itemsBean.isSwitchStatus = true
    }

    /**
     * ITEM only logs. DEL logs and asks for confirmation, and AddContentConsumer removes the row.
     */
    override fun onItemClick(itemBean: ContentBean?, postion: Int?, action: ItemAction) {
        if (itemBean == null) {
            return
        }

        when (action) {
            ItemAction.ITEM -> {
                if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
                    logClickEvent("option")
                }
            }

            ItemAction.DEL -> {
                if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
                    logClickEvent("deleteOption")
                }
                DialogUtil.showConfirmDialog(this, "", getString(R.string.sure_del_this_item), getString(R.string.cancel),
                    getString(R.string.confirm), AddContentConsumer(itemBean, this, action))
            }

            else -> {}
        }
    }

    // 删除自定义项目的dialog
    private fun showItemDel(itemWrapper: WatermarkItemWrapper) {
        // Confirm retypes the wrapper as CUSTOM_ADD_ITEM_DEL and finishes with the result without
        // calling saveEditedItem.
        CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                holder.getView<View>(R.id.title).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.title).setText(R.string.del_custom_item)
                // 不显示提示
                holder.getView<View>(R.id.message).visibility = View.GONE
                holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                holder.getView<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
                holder.getView<View>(R.id.confirm).setOnClickListener { view: View ->
                    itemWrapper.itemType = WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM_DEL
                    dialog.dismiss()
                    finishWithResult()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        })
    }

    /**
     * The new row becomes the only chosen one, because the flag is cleared on existing rows before
     * it is added. Bars and height are then recomputed, and the list scrolls to the new last
     * position.
     */
    private fun addOption() {
        if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
            logClickEvent("addOption")
        }

        val item = ContentBean(0, "")
        item.chosen = true
        addContentAdapter.items.forEach { it.chosen = false }
        addContentAdapter.addItem(item)
        updateBottomActions()
        updateListHeight()
        findViewById<RecyclerView>(R.id.rvOption).smoothScrollToPosition(addContentAdapter.items.lastIndex)
    }

    private fun batchAddOption() {
        if (itemWrapper.itemsBean != null && itemWrapper.itemsBean.contentEdit != null) {
            logClickEvent("batchAddOption")
        }

        // Receives the edited list from BatchContentFragment and replaces all rows.
        // applyContentListSize runs first so the limits and the read-only flag match the new
        // count; for example, 250 lines switch to the fixed 300dp list.
        val consumer = Consumer { dataList: ArrayList<String> ->
            val items = mutableListOf<ContentBean>()
            dataList.forEach { items.add(ContentBean(0, it)) }
            applyContentListSize(items)

            addContentAdapter.replaceItems(items)
            applyEditState(itemWrapper.itemsBean)
            updateBottomActions()
            updateListHeight()
        }

        // The fragment gets this callback plus the current non-empty type-0 options as its
        // starting text.
        UiUtils.addFragmentToActivity(this,
            R.id.fragment, BatchContentFragment::class.java, "BatchContentFragment"
        ) { fragment: BatchContentFragment? ->
            BatchContentFragment.setCallback(consumer)

            val contents = addContentAdapter.items.let {
                val contentList = ArrayList<String>()
                if (it != null) {
                    for (data in it) {
                        if (!data.content.isNullOrEmpty() && data.type == 0) {
                            contentList.add(data.content)
                        }
                    }
                }
                contentList
            }
            BatchContentFragment.setContents(contents)
        }
    }

    /**
     * Maps the two choices onto the pair itemsBean.editType / contentEdit.editType: option list
     * gives 2/2, editable text 2/0 and locked text 0/1. isChooseType wins over isEmployeeEdit. In
     * this class only contentEdit.editType is read back, by applyEditState, updateBottomActions
     * and saveEditedItem.
     */
    private fun applyEditType(isChooseType: Boolean, isEmployeeEdit: Boolean, itemsBean: WatermarkContent.ItemsBean) {
        // 数据保存到内部
        if (isChooseType) {
            itemsBean.editType = 2
            itemsBean.contentEdit.editType = 2
        } else if (isEmployeeEdit) {
            itemsBean.editType = 2
            itemsBean.contentEdit.editType = 0
        } else {
            itemsBean.editType = 0
            itemsBean.contentEdit.editType = 1
        }
    }

    /**
     * When accept is called it deletes its row, marks the new first row chosen, redraws and
     * resizes the list, and then drops its references.
     */
    private class AddContentConsumer(var itemBean: ContentBean?, var activity: GroupWaterMarkContentEditActivity,
        var itemAction: ItemAction?
    ) : Consumer<Boolean> {

        override fun accept(t: Boolean) {
            (activity.findViewById<RecyclerView>(R.id.rvOption).adapter as AddContentAdapter).removeItem(itemBean!!)
            // With no rows left, firstOrNull is null and no row is chosen.
            activity.addContentAdapter.items.firstOrNull()?.chosen = true
            activity.addContentAdapter.notifyDataSetChanged()
            activity.updateBottomActions()
            activity.updateListHeight()

            // Clearing the fields leaves the consumer holding neither the row nor the action after
            // use.
            dispose()
        }

        fun dispose() {
            itemBean = null
            itemAction = null
        }
    }

    /**
     * Stores false under the first-time flag, so showRequiredDialog returns early from then on.
     */
    private class RequiredDialogConsumer() : Consumer<Boolean> {

        override fun accept(t: Boolean) {
            // 修改为false
            SettingsStore.putBoolean("GroupWatermarkRequitedDialogFirst", false)
        }
    }

    /**
     * The flag defaults to true, so the notice shows each time the required switch is turned on,
     * until RequiredDialogConsumer stores false.
     */
    private fun showRequiredDialog() {
        // 首次开启必填，弹窗提示
        if (!SettingsStore.getBoolean("GroupWatermarkRequitedDialogFirst", true)) {
            return
        }

        DialogUtil.showConfirmDialog(this, "必填已开启\n员工不填内容，不能拍摄", "仅对新版生效，请提示员工升级", "",
            getString(R.string.i_know), RequiredDialogConsumer())
    }

    /**
     * Logs one click event tagged with clickItem, groupId and watermarkId. groupId is lateinit, so
     * initView must have run before this is called.
     */
    private fun logClickEvent(clickItem: String) {
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "workgroup_onegroupwatermark_setpage_contentedit_click",
            JsonHelper.JsonBuilder().put("clickItem", clickItem)
                .put("groupID", groupId)
                .put("baseID", watermarkId)
                .json
        )
    }

}
