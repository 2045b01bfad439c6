/*
 * An activity that edits a logo template passed in through the intent: the user picks a decoration
 * from a list and edits a title and a subtitle, and an ornament widget previews the result live.
 * onCreate checks the template, chooses the list layout from the template's OrnamentType, and
 * binds each DecorBean row through bindDecorItem, which loads the row's drawables via the view
 * model and restores the selection that matches the template's current decor. Text watchers, row
 * clicks and reset all write into the same initLogoTemplateBean in place. On save, the widget is
 * captured as a bitmap on its next draw and written to a PNG on an IO thread. The file path and
 * the updated template are then returned as the activity result.
 */
package com.calvelin.xcamera.ui.logo

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.widget.createAutoUnbindAdapter
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.databinding.ItemOrnamentSubBinding
import com.calvelin.xcamera.databinding.LogoEditBinding
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.LogoTemplateBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.LogoTemplateBean.DecorBean
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.logo.viewmodel.ObserveSchedulers
import com.calvelin.xcamera.ui.logo.viewmodel.OrnamentViewModel
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.DensityUtil
import com.calvelin.xcamera.util.parseIntSafe
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.common.holder.BindingViewHolder

class LogoOrnamentalEditActivity : AppCompatActivity() {
    private lateinit var bind: LogoEditBinding
    lateinit var viewModel: OrnamentViewModel
    /**
     * The template being edited, mutated in place by the text watchers, decor selection, reset and
     * save, and put back into the result intent on save.
     */
    private lateinit var initLogoTemplateBean: LogoTemplateBean
    lateinit var targetType: OrnamentType
    /**
     * Re-entry guard for saveAndExit; it is never reset, so once a save starts, later save
     * requests (Enter key, save button) are ignored for the life of the activity.
     */
    private var saving = false
    /**
     * Counts onLowMemory callbacks; it is only written to the log when a save starts.
     */
    private var lowMemoryCount = 0
    /**
     * The shared flag of the currently selected row; because the row's binding holds this same
     * instance, calling set(false) on it deselects that row without rebinding it.
     */
    var lastSelect: ObservableBoolean? = null
    /**
     * Save outcome reported to analytics: 0 by default, 1 when the bitmap is null, PNG compression
     * returns false or memory runs out, 2 for any other throwable during compression.
     */
    private var saveErrorType: Int = 0
    private var eventKey = "firstTime"
    /**
     * One pending drawable load per row binding, so a recycled binding's previous load is disposed
     * before a new one starts and a late result for the old item cannot land in the reused view.
     */
    private val decorLoads = HashMap<ItemOrnamentSubBinding, Disposable>()

    /**
     * Refreshes the counter for eventKey during construction, before onCreate; onAttachedToWindow
     * and onResume later observe the same counter and log its value as the first layout and first
     * visible times in ms.
     */
    init {
        ServiceRegistry.performanceService.getCount(eventKey).refresh()
    }

    private val logTag = "LogoOrnamentalEditActiv"
    /**
     * 1 focuses the title editor, 2 the subtitle editor, -1 neither; set by the layout branch in
     * onCreate and read by focusTargetEditor and the snapping logic.
     */
    private var focusMode: Int = -1
    /**
     * One-shot flag so the delayed editor focus happens only on the first window-focus gain.
     */
    private var pendingFocus = false
    /**
     * Used here only to compute snap distances in smoothCenterView, not to snap the list on fling.
     */
    var linearCenterHelper = LinearSnapHelper()
    /**
     * The no-argument Handler uses the looper of the creating thread, the main thread for an
     * activity, so posted work runs on the UI thread.
     */
    private val uiHandler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentData: LogoTemplateBean? =
            intent.getParcelableExtra(
                ExtraKeys.logoTemplateKey()
            )
        // A missing extra gives a null id, which TextUtils.isEmpty treats as empty, so a null
        // template, an empty id or id "0" all finish here; that makes the !! below non-null.
        if (intentData?.id == "0" || TextUtils.isEmpty(intentData?.id)) {
            Xlog.e(logTag, "data is null")
            finish()
            return
        }

        // The listener only logs old and new bounds on every layout change of the decor view.
        window.decorView?.addOnLayoutChangeListener(this::onControlsLayoutChange)
        viewModel = defaultViewModelProviderFactory.create(OrnamentViewModel::class.java)
        // Toast events from the view model are delivered only while this activity's lifecycle is
        // active.
        viewModel.eventBus().channel(ObserveSchedulers.toastEvent()).observe(this) {
            showToast(it)
        }
        initLogoTemplateBean = intentData!!
        Xlog.d(logTag, "intentData = ${GsonHolder.gson.toJson(intentData)}")
        // The layout is inflated only after the template check, so an activity that finished early
        // never touches bind.
        bind = DataBindingUtil.setContentView(this, R.layout.activity_logo_ornamental_edit)

        // Handlers are wired before the first binding pass at executePendingBindings further down.
        bind.setOnBack(this::onBackClick)
        bind.setOnRevert(this::onRevertClick)
        bind.setOnSave(this::onSaveClick)

        bind.setVerticalLayout(false)
        bind.setLifecycleOwner(this)

        // Runs before the text watchers are attached, so the initial setText does not echo back
        // into the template or the preview.
        fillSloganFields()
        // An id that cannot be parsed becomes 0. HOR and VER get a horizontal strip with an editor
        // to focus; every other type, ICON included, gets a five-column grid with the slogan
        // editor hidden.
        targetType = OrnamentType.fromCode(initLogoTemplateBean.id.parseIntSafe(0))
        bind.ornamentWidget.setOrnamentType(targetType)

        bind.ornamentWidget.bindTemplate(initLogoTemplateBean)

        // Both IME Done and a hardware Enter trigger the save; returning false leaves default
        // editor handling in place, and the saving flag absorbs the repeated call that key down
        // and key up can cause.
        bind.etDes.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                saveAndExit()
            }
            return@setOnEditorActionListener false
        }
        val basicMargin = resources.getDimensionPixelOffset(R.dimen.dp_10)
        val itemSize_68 = resources.getDimensionPixelOffset(R.dimen.dp_68)
        val layoutManager = if (targetType === OrnamentType.HOR) {
            bind.setVerticalLayout(false)
            bind.setShowSloganEditor(true)
            bind.rvOrnament.setPadding(basicMargin, basicMargin, 0, basicMargin)
            bind.rvOrnament.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.dp_88)
            bind.rvOrnament.requestLayout()
            // Item views inflated from XML get a fixed 68dp by 68dp size whatever their own layout
            // attributes say.
            object : LinearLayoutManager(this@LogoOrnamentalEditActivity, RecyclerView.HORIZONTAL, false) {
                override fun generateLayoutParams(
                    c: Context?,
                    attrs: AttributeSet?
                ): RecyclerView.LayoutParams {
                    return RecyclerView.LayoutParams(itemSize_68, itemSize_68)
                }
            }
                .also {
                    // Title editor gets focus once the window first gains focus.
                    focusMode = 1
                    pendingFocus = true
                }
        } else if (targetType === OrnamentType.VER) {
            // Same strip as HOR, but the widget is put in vertical layout and the subtitle editor
            // is focused.
            bind.setVerticalLayout(true)
            bind.setShowSloganEditor(true)
            bind.rvOrnament.setPadding(basicMargin, basicMargin, 0, basicMargin)
            bind.rvOrnament.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.dp_88)
            bind.rvOrnament.requestLayout()
            object : LinearLayoutManager(this@LogoOrnamentalEditActivity, RecyclerView.HORIZONTAL, false) {
                override fun generateLayoutParams(
                    c: Context?,
                    attrs: AttributeSet?
                ): RecyclerView.LayoutParams {
                    return RecyclerView.LayoutParams(itemSize_68, itemSize_68)
                }
            }
                .also {
                    focusMode = 2
                    pendingFocus = true
                }
        } else {
            bind.setShowSloganEditor(false)
            bind.rvOrnament.setPadding(basicMargin, basicMargin, basicMargin, basicMargin)
            bind.rvOrnament.layoutParams.height = resources.getDimensionPixelOffset(R.dimen.dp_310)
            bind.rvOrnament.requestLayout()
            // Grid cells fill their column width and wrap their height; no editor is auto-focused
            // in this mode.
            object : GridLayoutManager(this@LogoOrnamentalEditActivity, 5, RecyclerView.VERTICAL, false) {
                override fun generateLayoutParams(
                    c: Context?,
                    attrs: AttributeSet?
                ): RecyclerView.LayoutParams {
                    return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            }
                .also {
                    focusMode = -1
                    pendingFocus = false
                }
        }

        // Each edit is copied into the template's slogan and the preview. If the template has no
        // slogan, only the preview changes until fillDefaultSlogan creates one.
        bind.etTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                initLogoTemplateBean.slogan?.title = s?.toString()?:""
                bind.ornamentWidget.setTitle(s?.toString()?:"")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        bind.etDes.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                initLogoTemplateBean.slogan?.subtitle = s?.toString()?:""
                bind.ornamentWidget.setDescription(s?.toString()?:"")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        bind.rvOrnament.layoutManager = layoutManager
        // The adapter is built over the view model's decor list, and each DecorBean row is
        // rendered by the binder that registerDecorItem adds.
        val groupListAdapter = lifecycle.createAutoUnbindAdapter(viewModel.decorItems())
        registerDecorItem(groupListAdapter)
        bind.rvOrnament.adapter = groupListAdapter

        // Scroll-position events from the view model move the list to that adapter index.
        viewModel.eventBus().channel(ObserveSchedulers.scrollPositionEvent()).observeForever {
            val layoutManager = bind.rvOrnament.layoutManager
            layoutManager?.scrollToPosition(it)
        }

        // Applies pending binding values at once, so the views are set up before the decor loading
        // starts.
        bind.executePendingBindings()
        viewModel.loadDecors()
    }

    private fun onControlsLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        android.util.Log.d(
            logTag,
            "onCreate() called with: v = $v, left = $left, top = $top, right = $right, bottom = $bottom, oldLeft = $oldLeft, oldTop = $oldTop, oldRight = $oldRight, oldBottom = $oldBottom"
        )
    }

    private fun showToast(message: String) = ToastUtils.showToast(message)

    /**
     * The three click handlers delegate first and then report the click to the analytics helper.
     */
    private fun onBackClick(v: View) {
        trackBackAndFinish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onRevertClick(v: View) {
        resetToDefault()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onSaveClick(v: View) {
        saveAndExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Back leaves with RESULT_CANCELED and no template in the result, so edits are discarded for
     * the caller.
     */
    private fun trackBackAndFinish() {
        AnalyticsUtil.trackLogoEdit("back", initLogoTemplateBean.id, "", "", "", 0)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The back key is acted on when released; the event is still passed to super afterwards.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            trackBackAndFinish()
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Moves the cursor to the end of each field. When called from resetToDefault, the watchers are
     * already attached and copy the new text into the template and preview again.
     */
    private fun fillSloganFields() {
        bind.etTitle.setText(initLogoTemplateBean.slogan?.title)
        bind.etDes.setText(initLogoTemplateBean.slogan?.subtitle)
        bind.etTitle.setSelection(bind.etTitle.text.length)
        bind.etDes.setSelection(bind.etDes.text.length)
    }

    private fun registerDecorItem(adapter: MultiTypeAdapter) {
        adapter.register(DecorBean::class.java,
            object : BaseBinder<DecorBean, ItemOrnamentSubBinding>() {
                override fun registerTo(adapter: MultiTypeAdapter) {
                    adapter.addBinder(this)
                }

                override fun onBindViewHolder(holder: BindingViewHolder<ItemOrnamentSubBinding>, item: DecorBean) {
                    super.onBindViewHolder(holder, item)
                    // The adapter position given here is what snapToTargetExistingView later uses
                    // to find the row's view.
                    bindDecorItem(holder.binding, item, holder.adapterPosition)
                }

                override fun getLayoutId(): Int {
                    return R.layout.item_ornament_list_sub
                }
            })
    }

    override fun onResume() {
        super.onResume()
        ServiceRegistry.performanceService.getCount(eventKey).asValue().observe {
            Xlog.d(logTag, "first  visible  time:$it" + "ms")
        }
    }

    /**
     * Posting runs the centering after the code now on the main thread, such as a bind in
     * progress, has returned.
     */
    fun snapToTargetExistingView(position: Int) {
        uiHandler.post {
            smoothCenterView(position)
        }
    }

    /**
     * Only views already laid out can be centered; for an off-screen position findViewByPosition
     * gives null and nothing scrolls. For example, if the row's center lies 120px right of the
     * list's center, the distances are [120, 0] and the list smooth-scrolls 120px.
     */
    private fun smoothCenterView(position: Int) {
        val lm = bind.rvOrnament.layoutManager as LinearLayoutManager
        val target = lm.findViewByPosition(position)
        if (target != null) {
            val snapDistances =
                linearCenterHelper.calculateDistanceToFinalSnap(lm as RecyclerView.LayoutManager, target)
            if (snapDistances != null && (snapDistances[0] != 0 || snapDistances[1] != 0)) {
                bind.rvOrnament.smoothScrollBy(snapDistances[0], snapDistances[1])
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The flag is cleared at once, so later focus gains, for example after a dialog
            // closes, do not refocus the editor; the 500ms delay postpones the focus and keyboard
            // request after the first focus gain.
            if (focusMode != -1 && pendingFocus) {
                uiHandler.postDelayed({
                    focusTargetEditor()
                }, 500)
                pendingFocus = false
            }
        }
    }

    /**
     * Also called after a reset; with focusMode -1 (grid layout) it does nothing.
     */
    private fun focusTargetEditor() {
        if (focusMode == 1) {
            bind.etTitle.requestFocus()
            UiUtils.showKeyboard(bind.etTitle)
        } else if (focusMode == 2) {
            bind.etDes.requestFocus()
            UiUtils.showKeyboard(bind.etDes)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceRegistry.performanceService.getCount(eventKey).asValue().observe {
            Xlog.d(logTag, "first  layout time:$it" + "ms")
        }
    }

    private fun bindDecorItem(binding: ItemOrnamentSubBinding, decorBean: DecorBean, position: Int) {
        binding.loading = true
        // ICON passes Int.MIN_VALUE as both target dimensions; other types pass 56dp, while the
        // first size is always 72dp by 64dp.
        val targetSize: Int = if (targetType === OrnamentType.ICON) {  //为了省事这里作区分
            Int.MIN_VALUE
        } else {
            resources.getDimensionPixelOffset(R.dimen.dp_56)
        }
        val width = resources.getDimensionPixelOffset(R.dimen.dp_72)
        val height = resources.getDimensionPixelOffset(R.dimen.dp_64)
        // Cancels this binding's previous load before starting the one for the new item.
        decorLoads.remove(binding)?.dispose()
        decorLoads[binding] = viewModel.loadDecorDrawables(decorBean.url, decorBean.coverUrl, Size(width, height), Size(targetSize, targetSize))
            .doOnNext {
                // loading stays true while either of the two emitted drawables is a ColorDrawable;
                // only the second one is shown in ivCover.
                binding.loading = it[0] is ColorDrawable || it[1] is ColorDrawable
                binding.ivCover.setImageDrawable(it[1])
                binding.ivCover.measuredWidth
                binding.ivCover.measuredHeight
                // Restores the selection: a row that is not yet selected and whose id matches the
                // template's decor becomes selected. Once loaded, it is applied to the preview
                // and, in strip layouts, centered. With template decor id 7, only the row with id
                // 7 passes.
                if (binding.selected?.get() != true) {
                    if (updateSelectedState(binding, decorBean)) {
                        if (binding.loading == false) {
                            setDecorAndRefresh(decorBean)
                            if (focusMode == 1 || focusMode == 2) {
                                snapToTargetExistingView(position)
                            }
                        }
                    }
                }
            }
            .subscribe()
        // A loaded, unselected row is selected; a selected row is deselected and the decor
        // cleared; a row still loading is left alone. For a new binding, selected is null until
        // the first emission has run updateSelectedState, so neither branch fires.
        binding.root.setOnClickListener {
            if (binding.loading == false && binding.selected?.get() == false) {
                AnalyticsUtil.trackLogoEdit("ornament", initLogoTemplateBean.id, "", "", "", 0)
                selectDecor(binding, decorBean, position)
            } else if (binding.selected?.get() == true) {
                lastSelect?.set(false)
                setDecorAndRefresh(null)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 选择背饰
     */
    private fun selectDecor(binding: ItemOrnamentSubBinding, decorBean: DecorBean, position: Int) {
        // The decor must be written to the template first, because updateSelectedState compares
        // against the template's decor id and would otherwise return false.
        setDecorAndRefresh(decorBean)
        if (updateSelectedState(binding, decorBean)) {
            if (focusMode == 1 || focusMode == 2) {
                snapToTargetExistingView(position)
            }
        }
    }

    /**
     * 根据当前模板的背饰刷新选中状态，返回是否选中
     */
    private fun updateSelectedState(binding: ItemOrnamentSubBinding, decorBean: DecorBean): Boolean {
        // Callers invoke this only for rows not already selected. On a match, the old selected row
        // is cleared and this row gets a new shared flag. Otherwise the row gets its own false
        // flag, detaching it from lastSelect. If both the template's decor and the row have null
        // ids, they count as a match.
        if (initLogoTemplateBean.decor?.id == decorBean.id && binding.selected?.get() != true) {
            lastSelect?.set(false)
            lastSelect = ObservableBoolean(true)
            binding.selected = lastSelect
            return binding.selected?.get() == true
        } else {
            binding.selected = ObservableBoolean(false)
            return binding.selected?.get() == true
        }
    }

    //重置时填充默认标语
    private fun fillDefaultSlogan() {
        // A missing slogan is created so the defaults are stored in the template, not only shown;
        // template id "3" gets a different default subtitle.
        if (initLogoTemplateBean.slogan == null) {
            initLogoTemplateBean.slogan = LogoTemplateBean.SloganBean()
        }
        initLogoTemplateBean.slogan?.let {
            it.title = DefaultSlogans.defaultTitle()
            it.subtitle = if (initLogoTemplateBean.id == "3") DefaultSlogans.secondarySubtitle() else DefaultSlogans.defaultSubtitle()
        }
    }

    /**
     * Passing null clears the decor both from the template and from the preview.
     */
    private fun setDecorAndRefresh(decorBean: DecorBean?) {
        initLogoTemplateBean.decor = decorBean
        bind.ornamentWidget.loadMultiImage(decorBean?.url)
        bind.ornamentWidget.applyBorder(decorBean)
    }

    /**
     * 编辑页回到最开始创建页
     */
    private fun resetToDefault() {
        fillDefaultSlogan()
        // For ICON, the first list item becomes the decor, with only its border applied to the
        // preview. Row 0 is rebound in a later post, and its bind then marks it selected because
        // its id now matches. An empty list leaves the decor as it was, but the slogan is still
        // reset below.
        if (targetType === OrnamentType.ICON) {
            val item = viewModel.decorItems().firstOrNull()
            item?.let {
                lastSelect?.set(false)
                initLogoTemplateBean.decor = item
                bind.rvOrnament.layoutManager?.scrollToPosition(0)
                bind.ornamentWidget.setDescription(initLogoTemplateBean.slogan?.subtitle?:"")
                bind.ornamentWidget.setTitle(initLogoTemplateBean.slogan?.title?:"")
                bind.ornamentWidget.applyBorder(initLogoTemplateBean.decor)
                uiHandler.post {
                    bind.rvOrnament.adapter?.notifyItemChanged(0)
                }
            }
        } else {
            // Other types drop the decor and rebuild the whole preview from the template, which
            // now holds the default slogan.
            lastSelect?.set(false)
            setDecorAndRefresh(null)
            bind.ornamentWidget.bindTemplate(initLogoTemplateBean)
        }
        AnalyticsUtil.trackLogoEdit("reset", initLogoTemplateBean.id, "", "", "", 0)
        // Writing the defaults into the fields fires the watchers, which update the preview again,
        // and then the layout's editor is focused.
        fillSloganFields()
        focusTargetEditor()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    /**
     * The count is only used in the save log.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        lowMemoryCount++
    }

    private fun saveAndExit() {
        if (saving) return
        saving = true
        Xlog.d(logTag, "gc count $lowMemoryCount")
        Xlog.d(logTag, "doing on save")
        // Title and subtitle are passed through DensityUtil.formatText and pushed to the preview
        // before capture, so the saved image and the returned template use the same text.
        initLogoTemplateBean.slogan?.title = initLogoTemplateBean.slogan?.title?.let { DensityUtil.formatText(it) }
        initLogoTemplateBean.slogan?.subtitle = initLogoTemplateBean.slogan?.subtitle?.let { DensityUtil.formatText(it) }
        initLogoTemplateBean.slogan?.title?.let { bind.ornamentWidget.setTitle(it) }
        initLogoTemplateBean.slogan?.subtitle?.let { bind.ornamentWidget.setDescription(it) }
        var captured = false
        // The capture waits for the next draw of safeView so the updated text is rendered. The
        // captured flag makes it run once; the listener stays registered and returns early on
        // later draws.
        bind.ornamentWidget.safeView.viewTreeObserver.addOnDrawListener {
            if (captured) return@addOnDrawListener
            captured = true
            // Scales the capture to the root's width; for example, a 1080px root and a 540px
            // widget give 2.0.
            val scale = bind.root.measuredWidth.toFloat() / bind.ornamentWidget.measuredWidth.toFloat()
            val bitmapResult = UiUtils.cacheView(bind.ornamentWidget as View, scale)
            val bitmap = bitmapResult?.bitmap
            if (bitmap != null) {
                // Compression runs on an IO thread and its result returns on the main thread. A
                // failed compression emits an empty path, which also goes through this branch,
                // with saveErrorType already set.
                compressBitmapAsync(bitmap).doOnNext {
                    Xlog.d(logTag, "compress file: $it ")
                    intent.putExtra(ExtraKeys.logoImagePathKey(), it)
                    intent.putExtra(
                        ExtraKeys.logoTemplateKey(),
                        initLogoTemplateBean
                    )
                    AnalyticsUtil.trackLogoEdit(
                        "save", initLogoTemplateBean.id,
                        initLogoTemplateBean.decor?.id ?: "", initLogoTemplateBean.slogan?.title,
                        initLogoTemplateBean.slogan?.subtitle, saveErrorType
                    )
                    // The activity's own launching intent, now carrying the image path and the
                    // edited template, is returned as the result.
                    setResult(Activity.RESULT_OK, intent.putExtra(
                        ExtraKeys.logoTemplateKey(),
                        initLogoTemplateBean
                    ))
                    finish()
                    Xlog.d(logTag, "save errorType $saveErrorType")
                }.subscribe()
            } else {
                // No bitmap could be captured, so the result is cancelled but still carries the
                // edited template.
                saveErrorType = 1
                AnalyticsUtil.trackLogoEdit(
                    "save", initLogoTemplateBean.id,
                    initLogoTemplateBean.decor?.id ?: "", initLogoTemplateBean.slogan?.title,
                    initLogoTemplateBean.slogan?.subtitle, saveErrorType
                )
                setResult(Activity.RESULT_CANCELED, intent.putExtra(
                    ExtraKeys.logoTemplateKey(),
                    initLogoTemplateBean
                ))
                finish()
                Xlog.d(logTag, "save errorType $saveErrorType")
            }
        }
        // Forces a redraw so the draw listener above fires even if nothing else invalidates the
        // view.
        bind.ornamentWidget.safeView.postInvalidate()
    }

    /**
     * Emits the written file's path, or an empty string on failure, instead of signalling an
     * error, so subscribers only need an onNext handler. The PNG format is lossless, so the
     * quality value 100 has no effect, and use closes the stream even when compress throws. The
     * file name is the image directory plus "IMG_", the formatted corrected time and ".png".
     */
    private fun compressBitmapAsync(bitmap: Bitmap) =
        Observable.create<String> {
            try {
                val file =
                    AppFileDirs.getInstance().getImageDir(TodayApplication.appContext) + "IMG_" + DateUtils2.formatTimestamp(
                        TimeUtils.getCorrectedTime()
                    ) + ".png"
                val compressed = FileOutputStream(FileProxy(file)).use { output ->
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        output
                    )
                }
                if (compressed) {
                    Xlog.d(logTag, "compress file: $file ")
                    it.onNext(file)
                } else {
                    Xlog.d(logTag, "compress error ")
                    saveErrorType = 1
                    it.onNext("")
                }
                it.onComplete()
            } catch (e: OutOfMemoryError) {
                // Out-of-memory is caught separately so it is recorded as type 1 rather than 2;
                // neither catch branch calls onComplete.
                saveErrorType = 1
                it.onNext("")
            } catch (exception: Throwable) {
                saveErrorType = 2
                it.onNext("")
                Xlog.e(logTag, "save error $exception")
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
