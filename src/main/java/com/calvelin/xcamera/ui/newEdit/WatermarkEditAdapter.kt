/*
 * Shows the edit list for the current watermark and routes each row tap to an editor for its item
 * type, such as time, coordinates, location, weather, number, direction, logo or theme. The view
 * and its swappable header are bound to a WatermarkEditViewModel shared with the host, whose
 * LiveData streams drive the adapter rows, header buttons, toasts and page actions. Editors mutate
 * a WatermarkEditState and call saveItem, which persists the item through the view model and
 * raises DataStores update flags; the touched row is then refreshed by its position. Other screens
 * are launched through ResultFragment, with the nested Function and Consumer classes building each
 * Intent and handling its result. Logo editing chains search or gallery pick, then crop, then the
 * set-logo screen, before the result is written back into content.logo.
 */
package com.calvelin.xcamera.ui.newEdit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.activitymanage.FragmentFactory
import com.calvelin.xcamera.base.activitymanage.GeneralActivity
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.datawrap.AutoTakePicNumBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.location.LocationService
import com.calvelin.xcamera.location.RefreshStrategy
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.crop.CropImageViewActivity
import com.calvelin.xcamera.ui.LocationRefreshListener
import com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusActivity
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.logo.LogoChooseDialog
import com.calvelin.xcamera.ui.watermark.logo.LogoParam
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeIntroActivity
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale
import com.calvelin.xcamera.ui.widget.dialog.AutoTakeNumDialog
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.ratio.RatioConverter
import com.calvelin.xcamera.util.showToast
import kotlin.jvm.internal.Ref
import com.calvelin.xcamera.watermark.bean.LocationName
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import com.calvelin.xcamera.watermark.helper.WaterMarkCloudRecordHelper
import android.os.Parcelable
import com.calvelin.xcamera.ui.groupwatermark.SetLogoActivity
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener

class WatermarkEditAdapter : BaseFragment(), View.OnClickListener, LocationRefreshListener {

    /**
     * Tag passed to every Logger call in this class.
     */
    private val tag = "WatermarkEditFragment"

    companion object {
        /**
         * One flag shared by every instance: set true in onResume and false in onPause, so
         * isFragmentResumed reports the lifecycle of whichever instance changed it last, with no
         * reference to that instance needed.
         */
        private var fragmentResumed = false
        fun isFragmentResumed(): Boolean = fragmentResumed
    }

    // Whether the watermark history has already been backed up to the user's account
    private var historyBackedUp = false

    /**
     * Kept from the bottom-sheet configure callback so that editLogo can dismiss the chooser once
     * an image path arrives.
     */
    private var logoChooseDialog: LogoChooseDialog? = null

    /**
     * Resolved on first use against the parent fragment when nested, otherwise against the
     * activity, so the page shares a view model with its host; reaching it while detached with no
     * parent throws on activity!!.
     */
    internal val viewModel: WatermarkEditViewModel by lazy {
        val owner: ViewModelStoreOwner = parentFragment ?: activity!!
        ViewModelProvider(owner).get(WatermarkEditViewModel::class.java)
    }

    /**
     * Adapter callbacks route back into this fragment: option picks are saved directly with
     * isEnable false, while row taps and switch toggles go to separate handler objects that
     * receive both the adapter and this fragment.
     */
    internal val adapter = EditItemAdapter().apply {
        onItemClickListener = WatermarkItemClickHandler(this, this@WatermarkEditAdapter)
        onOptionSelectedListener = { saveItem(it, false) }
        onItemCheckedChangeListener = ItemSwitchHandler(this, this@WatermarkEditAdapter)
        addCustomItem = { clickAddCustomItem() }
        onContactUsClickListener = { toCustomerService() }
    }

    private var headerLayoutId = R.layout.layout_watermark_edit_header

    /**
     * Read only in onCreateView, so it must be called before the view is created to have any
     * effect.
     */
    fun setHeaderLayoutId(layoutId: Int) {
        headerLayoutId = layoutId
    }

    /**
     * The backup branch runs only when the user id is non-empty and historyBackedUp is still
     * false. Because onActivityCreated sets the flag whenever the id already existed, this uploads
     * only if the id appeared after creation. If no content is loaded yet, the flag stays false
     * and the upload is retried on the next resume.
     */
    override fun onResume() {
        super.onResume()
        fragmentResumed = true
        if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId()) && !historyBackedUp) {
            viewModel.watermarkContentLive.value?.let {
                WaterMarkCloudRecordHelper.uploadWatermarkHistory(it.base_id, WatermarkHelper.getWaterMarkId(it))
                ToastUtils.showToast("您的水印历史记录已备份到您的账号")
                historyBackedUp = true
            }
        }
    }

    /**
     * Forwarded to the row adapter, which reads it while binding.
     */
    fun setEditable(editable: Boolean) {
        adapter.editable = editable
    }

    /**
     * The clicked view is matched by identity against the two header buttons, looked up again on
     * each click; a view matching neither does nothing here.
     */
    override fun onClick(view: View?) {
        when (view) {
            requireView().findViewById<TextView>(R.id.tv_edit_share) -> viewModel.onEditColorClicked()
            requireView().findViewById<AppCompatTextView>(R.id.tv_edit_complete) -> viewModel.onCompleteClicked()
        }
        // Runs for every click, matched or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The page layout is inflated without attaching; headerLayoutId is then inflated into the
     * header frame with attachToRoot true, so the bound header is already inside the returned
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_new_edit, container, false)
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, headerLayoutId,
            view.findViewById(R.id.fl_watermark_edit_header), true
        )
        // 153 is the data binding variable id of the view model
        binding.setVariable(153, viewModel)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must be set before the load below. A missing argument or missing bundle counts as false.
        viewModel.setCreateProjectWatermark(arguments?.getBoolean("createProjectWatermark", false) ?: false)

        // Kept as a local so the scroll listener below can query visible positions on it.
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_edit).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_edit).adapter = adapter

        // A change duration of 0 makes notifyItemChanged rebind rows with no cross-fade, which
        // matters because every edit refreshes its row.
        val animation = requireView().findViewById<RecyclerView>(R.id.rv_edit).itemAnimator
        if (animation != null) {
            animation.changeDuration = 0
        }

        requireView().findViewById<RecyclerView>(R.id.rv_edit).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // An event is reported only when exactly one edge is fully visible. For example, a
                // list short enough to fit on screen has first 0 and last itemCount-1, so neither
                // event fires.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val isTop = first == 0
                    val last = layoutManager.findLastCompletelyVisibleItemPosition()
                    val isBottom = last == adapter.itemCount - 1
                    if (isTop && !isBottom) {
                        viewModel.reportClickEvent("slideUp")
                    }
                    if (!isTop && isBottom) {
                        viewModel.reportClickEvent("slideDown")
                    }
                }
            }
        })

        // The custom-item row is enabled only for the eight listed base ids. Base 21 also gets the
        // check-in header and base 34 gets the custom-item label; all other ids reset both texts
        // to empty.
        viewModel.watermarkContentLive.observe(viewLifecycleOwner, Observer { content ->
            adapter.showCustomItem = (content.base_id == "10" || content.base_id == "50"
                    || content.base_id == "54" || content.base_id == "56"
                    || content.base_id == "55" || content.base_id == "21"
                    || content.base_id == "34" || content.base_id == "52")
            adapter.headerText = if ("21" == content.base_id) getString(R.string.check_in_tip) else ""
            adapter.addCustomItemText = if ("34" == content.base_id) getString(R.string.custom_item) else ""
            // The share button doubles as the colour button: ids 10 and 20 label it for colour and
            // size, ids 35 and 46 for colour only, and every other id hides it.
            val shareView = requireView().findViewById<TextView>(R.id.tv_edit_share)
            shareView.visibility = when (content.base_id) {
                "10", "20" -> {
                    requireView().findViewById<TextView>(R.id.tv_edit_share).setText(R.string.change_color_size)
                    View.VISIBLE
                }
                "35", "46" -> {
                    requireView().findViewById<TextView>(R.id.tv_edit_share).setText(R.string.choose_color)
                    View.VISIBLE
                }
                else -> View.GONE
            }
            // Runs on every emission of the content, independently of historyBackedUp.
            WaterMarkCloudRecordHelper.uploadWatermarkHistory(content.base_id, content.id)
        })

        // Each emission replaces the whole row list and redraws everything; single-row edits use
        // notifyItemChanged instead.
        viewModel.editItemList.observe(viewLifecycleOwner, Observer { list ->
            adapter.items = list
            adapter.notifyDataSetChanged()
        })

        viewModel.message.observe(viewLifecycleOwner, Observer { message ->
            showToast(message)
        })

        // Only the four listed actions are handled. Each one needs loaded content, so nothing
        // happens while watermarkContentLive is null.
        viewModel.pageAction.observe(viewLifecycleOwner, Observer { action ->
            when (action) {
                PageAction.EDIT_STYLE -> viewModel.watermarkContentLive.value?.let { editStyle(it) }
                PageAction.EDIT_COLOR -> viewModel.watermarkContentLive.value?.let { editColor(it) }
                PageAction.EDIT_SIZE -> viewModel.watermarkContentLive.value?.let { editSize(it) }
                // Applies the watermark named for base id "20" using this content's id, then
                // raises the number auto-open and update flags.
                PageAction.SELECT_WATERMARK -> viewModel.watermarkContentLive.value?.let {
                    val name = WaterMarkManager.getNameById("20")
                    WatermarkHelper.applyWaterMarkChange(WaterMarkChange(name, it.id, false, ""))
                    DataStores.put("KEY_NUMBER_AUTO_OPEN", this, Boolean::class.java, true)
                    DataStores.put("key_watermark_update", this, Boolean::class.java, true)
                }
                else -> Unit
            }
        })

        // Called after all observers are attached, so the loaded content and rows reach the
        // handlers above.
        viewModel.loadWatermarkContent()

        // Both header buttons share one throttled wrapper around onClick, which limits repeated
        // taps.
        ViewUtils.setOnClickListeners(ThrottledClickListener(this),
            requireView().findViewById<AppCompatTextView>(R.id.tv_edit_complete),
            requireView().findViewById<TextView>(R.id.tv_edit_share))

        // True when a user id already exists at creation, which blocks the upload in onResume
        // until the id appears later.
        historyBackedUp = !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())
    }

    /**
     * Every editor ends here. The view model is updated even while detached, but the DataStores
     * flags are written only while an activity is attached.
     */
    internal fun saveItem(item: WatermarkEditState, isEnable: Boolean) {
        viewModel.saveItem(item, isEnable)
        activity?.let {
            DataStores.put("key_watermark_update", it, Boolean::class.java, true)
            // Item id 400 also raises the number auto-open flag, matching the SELECT_WATERMARK
            // path.
            if (item.itemId == 400) DataStores.put("KEY_NUMBER_AUTO_OPEN", it, Boolean::class.java, true)
        }
    }

    /**
     * Items whose custom flag is false are ignored without any feedback.
     */
    internal fun deleteCustomItem(item: WatermarkEditState) {
        if (item.custom) {
            viewModel.deleteCustomItem(item)
            activity?.let { DataStores.put("key_watermark_update", it, Boolean::class.java, true) }
        }
    }

    /**
     * If createCustomItem returns null, nothing is shown. Otherwise the new item opens in the edit
     * dialog at position itemCount, one past the last current row, and its state change is
     * reported to the view model.
     */
    private fun clickAddCustomItem() {
        Logger.logDebug(tag, "add custom item")
        viewModel.createCustomItem()?.let { item ->
            showItemEditDialog(item, true, adapter.itemCount, ::saveItem)
            viewModel.onItemStateChanged(
                item.watermarkBaseId, item.itemId, false, true
            )
        }
    }

    /**
     * Two flags are derived before the dialog opens. Index 1 marks a vertical gate stamp; for base
     * id "20", membership in WaterMarkUtil.getEditItemIds marks a GPS stamp. Both are wrapped in
     * Ref.BooleanRef for ItemConvertListener, and cancelling rebinds the row at position to
     * discard unsaved display changes.
     */
    internal fun showItemEditDialog(item: WatermarkEditState, isNewItem: Boolean, position: Int, onSave: (WatermarkEditState, Boolean) -> Unit) {
        val isVerticalGateStamp = item.index == 1
        val isGpsStamp = viewModel.watermarkContentLive.value?.base_id == "20" &&
                WaterMarkUtil.getEditItemIds().contains(item.itemId)
        CommonDialogs.showKeyedEditDialogWithCancel(
            activity, item, item.getUniqueKey(),
            ItemConvertListener(this, item, isNewItem, position, Ref.BooleanRef().also { it.element = isGpsStamp },
                Ref.BooleanRef().also { it.element = isVerticalGateStamp }, onSave),
            object : BaseDialog.DialogCancelListener {
                override fun onCancel() {
                    adapter.notifyItemChanged(position)
                }
            }
        )
    }

    /**
     * Replaces only the start drawable; the top, end and bottom drawables are cleared to 0.
     */
    internal fun updateArrowIcon(tvValue: AppCompatTextView, isUp: Boolean) {
        if (isUp) tvValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_pitch_up, 0, 0, 0)
        else tvValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_unselected, 0, 0, 0)
    }

    /**
     * The item is switched on and saved before any picker opens, so it stays enabled even if the
     * picker is dismissed. Only base "20" opens a chooser, with item ids 5, 6 and 7 mapped to
     * altitude, azimuth and speed lists.
     */
    internal fun editDirectionItem(item: WatermarkEditState, position: Int) {
        item.switchStatus = true
        saveItem(item, false)
        adapter.notifyItemChanged(position)
        viewModel.watermarkContentLive.value?.let {
            if (it.base_id == "20") {
                var item_key = ""
                when (item.itemId) {
                    5 -> item_key = "altitude"
                    6 -> item_key = "azimuth"
                    7 -> item_key = "speed"
                }
                val fragment = StringChoiceDialog()
                // The selection callback only re-enables, saves and refreshes the row; it does not
                // change content or style.
                fragment.onItemSelected = Consumer {
                    item.switchStatus = true
                    saveItem(item, false)
                    adapter.notifyItemChanged(position)
                }
                fragment.onCheckedChange = Consumer {
                    item.switchStatus = true
                    // Checked maps to index 1 and unchecked to 0. Index 1 is what
                    // showItemEditDialog reads as a vertical gate stamp and what the
                    // _high_light_status extra reports.
                    item.index = if (it) 1 else 0
                    saveItem(item, false)
                    adapter.notifyItemChanged(position)
                }
                // The chooser is seeded with the item's current content and, for base "20", with
                // the highlight state and an open toggle.
                val bundle = BundleUtils.buildDataBundle(item_key)
                bundle.putString("_high_light_content", item.content)
                if (it.base_id == "20") {
                    bundle.putBoolean("_high_light_status", item.index == 1)
                    bundle.putBoolean("_high_light_is_open", true)
                }
                fragment.arguments = bundle
                fragment.show(childFragmentManager, "stringList")
            }
        }
    }

    /**
     * The chosen entry's textName and textStyle replace the item's content and style, and the item
     * is switched on.
     */
    internal fun editTime(item: WatermarkEditState, position: Int) {
        Logger.logDebug(tag, "edit time")
        val fragment = StringChoiceDialog()
        fragment.onItemSelected = Consumer {
            item.content = it.textName
            item.style = it.textStyle
            item.switchStatus = true
            saveItem(item, false)
            adapter.notifyItemChanged(position)
        }
        fragment.arguments = BundleUtils.buildDataBundle("time")
        fragment.show(childFragmentManager, "stringList")
    }

    /**
     * As in editDirectionItem, the item is enabled and saved before the chooser opens. The
     * highlight toggle is wired only for base id "20".
     */
    internal fun editLatLng(item: WatermarkEditState, position: Int) {
        Logger.logDebug(tag, "edit latLng")
        item.switchStatus = true
        saveItem(item, false)
        adapter.notifyItemChanged(position)
        val fragment = StringChoiceDialog()
        fragment.onItemSelected = Consumer {
            item.content = it.textName
            // A format event is logged only when the style actually changes. For example, choosing
            // textStyle 2 over style 0 logs clickItem "styleid502".
            if (item.style != it.textStyle) {
                val value = "styleid" + (500 + (it.textStyle))
                val builder = JsonHelper.JsonBuilder().put("clickItem", value)
                Logger.logEvent("page_click_choose_latlon_format", builder.getJson())
            }
            item.style = it.textStyle
            item.switchStatus = true
            saveItem(item, false)
            adapter.notifyItemChanged(position)
        }
        viewModel.watermarkContentLive.value?.let {
            if (it.base_id == "20") {
                fragment.onCheckedChange = Consumer {
                    item.switchStatus = true
                    item.index = if (it) 1 else 0
                    saveItem(item, false)
                    adapter.notifyItemChanged(position)
                }
            }
        }
        val bundle = BundleUtils.buildDataBundle("latLng")
        bundle.putString("content", item.content)
        viewModel.watermarkContentLive.value?.let {
            if (it.base_id == "20") {
                bundle.putBoolean("_high_light_status", item.index == 1)
                bundle.putBoolean("_high_light_is_open", true)
            }
        }
        fragment.arguments = bundle
        fragment.show(childFragmentManager, "stringList")
    }

    internal fun editLocation(item: WatermarkEditState, position: Int) {
        Logger.logDebug(tag, "edit location")
        // An existing sheet under the "location" tag is reused, and the method returns early if it
        // is visible or already added, so the sheet is never shown twice.
        var fragment = childFragmentManager.findFragmentByTag("location") as LocationBottomSheetFragment?
        if (fragment == null) {
            fragment = LocationBottomSheetFragment()
        }
        if (fragment.isVisible) return
        fragment.locationCallback = Consumer<LocationName> {
            // A blank largeLocation leaves just the name. Otherwise both parts are joined, so "A"
            // and "B" become "A · B".
            val item_name = if (it.largeLocation.isNullOrBlank()) it.name
            else it.largeLocation + " · " + it.name
            item.content = item_name
            item.switchStatus = true
            saveItem(item, false)
            adapter.notifyItemChanged(position)
        }
        val itemString = LocationTextHelper.getPlaceName()
        fragment.arguments = BundleUtils.buildPositionBundle("", "", itemString, LocationTextHelper.getPlaceItems())
        // Any exception from show is logged with its stack trace and the sheet is simply not
        // shown.
        try {
            if (fragment.isAdded) return
            fragment.show(childFragmentManager, "location")
        } catch (e: Exception) {
            Logger.warnStackTrace(tag, e)
        }
    }

    /**
     * Same flow as editTime, but with the weather list.
     */
    internal fun editWeather(item: WatermarkEditState, position: Int) {
        Logger.logDebug(tag, "edit weather")
        val fragment = StringChoiceDialog()
        fragment.onItemSelected = Consumer {
            item.content = it.textName
            item.style = it.textStyle
            item.switchStatus = true
            saveItem(item, false)
            adapter.notifyItemChanged(position)
        }
        fragment.arguments = BundleUtils.buildDataBundle("weather")
        fragment.show(childFragmentManager, "stringList")
    }

    internal fun editNumber(content: WatermarkContent, item: WatermarkEditState, position: Int) {
        Logger.logDebug(tag, "edit number")
        // The dialog is configured through static setters on AutoTakeNumDialog inside the
        // configure callback. When the item shows the auto-plus prompt text, an empty number is
        // passed instead of that text.
        UiUtils.showChildBottomSheetConfigured(this, AutoTakeNumDialog::class.java, "NumberSetFragment") { autoTakeNum ->
            val auto_take_pic_num = if (!TextUtils.equals(item.content, getString(R.string.num_support_take_auto_plus))) item.content else ""
            AutoTakeNumDialog.setAutoTakeBean(AutoTakePicNumBean(auto_take_pic_num, item.displayMode, item.autoIncrease))
            AutoTakeNumDialog.setEditInfo(item)
            AutoTakeNumDialog.setWatermark(content)
            AutoTakeNumDialog.setConfirmCallback(Consumer<AutoTakePicNumBean> { bean ->
                item.autoIncrease = bean.isAutoOn
                item.displayMode = bean.digit
                viewModel.saveItemEnabled(bean.isAutoOn)
                // An empty number from the dialog clears the content and switches the item off;
                // any other number becomes the content and switches it on.
                if (bean.picNumAuto.isNotEmpty()) {
                    item.switchStatus = true
                    item.content = bean.picNumAuto
                } else {
                    item.content = ""
                    item.switchStatus = false
                }
                saveItem(item, false)
                adapter.notifyItemChanged(position)
            })
        }
    }

    private fun editStyle(content: WatermarkContent) {
        editTheme(content, ThemeCusActivity.TYPE_STYLE)
    }

    private fun editColor(content: WatermarkContent) {
        editTheme(content, ThemeCusActivity.TYPE_COLOR)
    }

    private fun editSize(content: WatermarkContent) {
        editTheme(content, ThemeCusActivity.TYPE_SIZE)
    }

    /**
     * Launches ThemeCusActivity with request 10016, converting the current theme into UI units:
     * alpha becomes a percent label and the size and width ratios become scale types. On an OK
     * result with data, the values are converted back, written into content.theme in place and
     * saved through saveWatermark.
     */
    private fun editTheme(content: WatermarkContent, themeType: Int) {
        Logger.logDebug(tag, "edit theme")
        activity?.let { act ->
            ResultFragment.showResultFragment(act, Function<ResultFragment, Unit> {
                val intent = Intent(it.context, ThemeCusActivity::class.java)
                intent.putExtra("isFromGroup", false)
                intent.putExtra("waterMarkName", content.name)
                intent.putExtra("waterMarkID", content.base_id)
                val colorTheme = content.theme

                intent.putExtra("_choose_color_text", colorTheme.textColor)
                intent.putExtra(ThemeCusActivity.KEY_THEME_TYPE, themeType)

                intent.putExtra("_choose_color_theme", content.theme.color)
                intent.putExtra("_choose_color_transparency", RatioConverter.toPercentLabel(content.theme.alpha))

                intent.putExtra("_choose_scale_type",
                    WatermarkScale.scaleForWatermark(content.base_id, RatioConverter.parseRatio(content.theme.sizeScale)))
                intent.putExtra("_choose_scale_width_type", WatermarkScale.getTeamScaleDefault(content.base_id, RatioConverter.parseRatio(content.theme.widthScale)))

                intent.putExtra("waterMarkContent", content)
                it.startActivityForResult(intent, 10016)
            }, Consumer {
                if (it != null && it.requestCode == 10016 && it.resultCode == Activity.RESULT_OK && it.data != null) {
                    // Captured before alpha is overwritten, so the old and new values can be
                    // compared below.
                    val oldAlpha = content.theme.alpha
                    content.theme.alpha = RatioConverter.toRatioValue(it.data!!.getStringExtra("_choose_color_transparency"))
                    content.theme.color = it.data!!.getStringExtra("_choose_color_theme")
                    content.theme.textColor = it.data!!.getStringExtra("_choose_color_text")
                    // A missing scale extra falls back to 1.1f before it is converted back into
                    // font, size and width scales.
                    val currentScaleType = it.data!!.getFloatExtra("_choose_scale_type", 1.1f)
                    content.theme.fontScale = "" + WatermarkScale.getBaseScale(content.base_id, currentScaleType)
                    content.theme.sizeScale = "" + WatermarkScale.scaleForGroup(content.base_id, currentScaleType)
                    val currentScaleTypeWidth = it.data!!.getFloatExtra("_choose_scale_width_type", 1.1f)
                    content.theme.widthScale = "" + WatermarkScale.getTeamScale(content.base_id, currentScaleTypeWidth)
                    viewModel.saveWatermark(content)
                    // The two cover flags are raised only when isValueChanged reports an alpha
                    // change. They are stored against ProcessLifecycleOwner rather than this
                    // fragment's lifecycle.
                    if (content.theme != null &&
                        RatioConverter.isValueChanged(content.base_id, oldAlpha, content.theme.alpha)) {
                        DataStores.put("key_cover_water_status_change", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                        DataStores.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                    }
                }
            })
        }
    }

    /**
     * Only the switch state and id are copied into the wrapper; the result returns through
     * onActivityResult with request 101.
     */
    internal fun openQrCodeIntro(item: WatermarkEditState) {
        val intent = Intent(activity, QrCodeIntroActivity::class.java)
        val itemWrapper = WatermarkItemWrapper()
        val bean = WatermarkContent.ItemsBean()
        bean.isSwitchStatus = item.switchStatus
        bean.id = item.itemId
        itemWrapper.itemsBean = bean
        intent.putExtra("_watermark_item_wrapper", itemWrapper)
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        if (data == null) return
        if (requestCode == 101) {
            val itemWrapper = data.getParcelableExtra<WatermarkItemWrapper>("_watermark_item_wrapper")
            try {
                // Item 220 coming back switched on marks the history as backed up, which
                // suppresses the upload in onResume.
                if (itemWrapper != null && itemWrapper.itemsBean != null &&
                    itemWrapper.itemsBean.id == 220 && itemWrapper.itemsBean.isSwitchStatus) {
                    historyBackedUp = true
                }
                // findItemById returns a pair: first is the adapter position and second is the
                // state. Any exception, including a missing wrapper or bean, is logged at info
                // level and the row is not refreshed.
                val item = viewModel.findItemById(itemWrapper?.itemsBean!!.id)
                // The item is saved only when the returned switch state differs from the current
                // one; the row is refreshed either way.
                if (itemWrapper?.itemsBean == null || itemWrapper.itemsBean.isSwitchStatus != item.second.switchStatus) {
                    item.second.switchStatus = itemWrapper!!.itemsBean.isSwitchStatus
                    saveItem(item.second, false)
                }
                adapter.notifyItemChanged(item.first)
            } catch (e: Exception) {
                Logger.logInfo(tag, "qrcode e: ${e.message}")
            }
        }
    }

    /**
     * This method has two modes. A non-empty path launches the set-logo screen for that image. An
     * empty path starts choosing an image, through the chooser sheet or straight into logo search
     * depending on the A/B flag.
     */
    internal fun editLogo(item: WatermarkEditState, position: Int, content: WatermarkContent, path: String, logoId: String, keyword: String, originalUrl: String) {
        Logger.logDebug(tag, "edit logo")
        // CaptureState is set before either mode runs, so both the launched screens and the
        // reporting see this page as the source.
        CaptureState.pointName = "watermark"
        val launchIntent = Intent()
        CaptureState.remarkText = "itemEditPage"
        if (!TextUtils.isEmpty(path)) {
            // The chooser sheet is closed because a path now exists; the empty Intent is filled in
            // by LogoSettingLauncher.
            logoChooseDialog?.dismissDialog()
            activity?.let { act ->
                ResultFragment.showResultFragment(act, LogoSettingLauncher(act, this, content, path, launchIntent, item, originalUrl, logoId, keyword, position),
                    Consumer<ActivityResult> { result ->
                        result?.let {
                            val itemWrapper = it.data?.getParcelableExtra<WatermarkItemWrapper>("_watermark_item_wrapper")
                            val logo = itemWrapper?.logoBean
                            // A returned logo with a URL has its url, alpha, scale and gravity
                            // copied into content.logo, and the item's switch then follows whether
                            // that URL is non-empty.
                            if (logo != null && !TextUtils.isEmpty(logo.url)) {
                                content.logo.url = logo.url
                                content.logo.alpha = logo.alpha
                                content.logo.scale = logo.scale
                                content.logo.gravity = logo.gravity
                                if (content.logo.url.isNotEmpty()) {
                                    item.logoUrl = content.logo.url
                                    item.switchStatus = true
                                } else {
                                    item.switchStatus = false
                                }
                                saveItem(item, false)
                            } else {
                                // If no usable logo came back, the switch follows the existing
                                // logo URL. When the content has no logo URL either, editLogo
                                // restarts with an empty path, reopening image selection.
                                item.switchStatus = content.logo.url.isNotEmpty()
                                if (content.logo.url.isEmpty()) {
                                    editLogo(item, position, content, "", "", "", "")
                                }
                            }
                            adapter.notifyItemChanged(position)
                        }
                    })
            }
        } else {
            // ItemClickListener handles the chooser's gallery and search actions for this row.
            val itemListener = ItemClickListener(this, item, position, content)
            EventReporter.reportWatermarkLogoUpload("editPage", content.groupId, content.base_id)
            if (AbTestConfig.getShowAddLogoPage()) {
                UiUtils.showChildBottomSheetConfigured(this, LogoChooseDialog::class.java, "LogoChooseMenu") {
                    it.setItemListener(itemListener)
                    logoChooseDialog = it
                }
            } else {
                // With the chooser page disabled, search opens directly with an empty keyword.
                activity?.let { act -> launchLogoSearch(act, content, item, position, "") }
            }
        }
    }

    /**
     * Launched through LogoAddLauncher. Only a result that carries the _select_logo_path extra
     * counts as set; a non-empty path then continues into editLogo with the returned logo id,
     * keyword and original URL.
     */
    fun launchLogoSearch(activity: FragmentActivity, watermarkContent: WatermarkContent, item: WatermarkEditState, position: Int, keyword: String?) {
        ResultFragment.showResultFragment(activity, LogoAddLauncher(activity, keyword, watermarkContent),
            Consumer<ActivityResult> { result ->
                var isSet = false
                result?.data?.let { data ->
                    val logoId = data.getStringExtra("logoId") ?: ""
                    val retKeyword = data.getStringExtra("keyword") ?: ""
                    data.getStringExtra("_select_logo_path")?.let { selectPath ->
                        isSet = true
                        if (!TextUtils.isEmpty(selectPath)) {
                            val originalUrl = data.getStringExtra("_original_logo_url") ?: ""
                            editLogo(item, position, watermarkContent, selectPath, logoId, retKeyword, originalUrl)
                        } else {
                            // An empty selected path leaves the switch reflecting whether the item
                            // already has a logo.
                            item.switchStatus = item.logoUrl.isNotEmpty()
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
                // If there is no data or no path extra, the switch falls back to the existing logo
                // URL. For example, backing out with logoUrl "" leaves the item switched off.
                if (!isSet) {
                    item.switchStatus = false
                    item.switchStatus = item.logoUrl.isNotEmpty()
                    adapter.notifyItemChanged(position)
                }
            })
    }

    /**
     * The pick is started from the ResultFragment with request 10011, so its consumer receives the
     * chosen URI.
     */
    private fun launchImagePicker(fragment: ResultFragment) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/webp"))
        fragment.startActivityForResult(intent, 10011)
    }

    /**
     * Does nothing when detached. A GIF source only shows an unsupported-format toast; other
     * images open the crop screen with request 1201 and an empty LogoItem parameter.
     */
    private fun openCropForLogo(activity: FragmentActivity?, fragment: ResultFragment, sourceFileUri: Uri, item: LogoItem) {
        if (activity == null) {
            return
        }

        val mimeType = FileUtil.getMimeType(sourceFileUri)
        if (TextUtils.equals("image/gif", mimeType)) {
            ToastUtils.showToastResId(R.string.not_support_format)
            return
        }

        val intent = Intent(activity, CropImageViewActivity::class.java)
        intent.putExtra("_crop_pic_uri", sourceFileUri)
        intent.putExtra("_source_from", "fromLogoSearch")
        intent.putExtra("searchLogoParam", LogoParam(item, ArrayList()))
        fragment.startActivityForResult(intent, 1201)
    }

    /**
     * Logs an event with both ids when content is loaded, then opens the service URL from prefs in
     * GeneralActivity's web view. A built-in URL is used when the stored one is empty.
     */
    private fun toCustomerService() {
        viewModel.watermarkContentLive.value?.let {
            val builder = JsonHelper.JsonBuilder()
            builder.put("WatermarkID", it.id)
            builder.put("baseID", it.base_id)
            Logger.logEvent("click_page_watermark_edit_online_service", builder.getJson())
        }
        val content = BizOperationInfo()
        val result = BizOperationInfo.Result()
        result.share_desc = "chat"
        result.web_url = PrefsStore.getStringByKey(R.string.key_we_chat)
        if (TextUtils.isEmpty(result.web_url)) {
            result.web_url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"
        }
        content.result = result
        val bundle = BundleUtils.ShareBundles.toShareBundle(content)
        val intent = Intent(activity, GeneralActivity::class.java)
        intent.putExtra("fragmentSrc.code", FragmentFactory.WEB_VIEW.code())
        // The share bundle is attached only when toShareBundle returns one.
        if (null != bundle) {
            intent.putExtra("fragmentSrc.bundle", bundle)
        }
        startActivity(intent)
    }

    /**
     * Stores the callback and a loading flag in the view model before location mode 0 is set and
     * observation starts with a fresh RefreshStrategy.
     */
    override fun refreshLocation(dataBack: RestoreCallback) {
        viewModel.loadingLocation = true
        viewModel.locationData = dataBack
        ServiceLocator.getInstance(LocationService::class.java).setLocationMode(0)
        ServiceLocator.getInstance(LocationService::class.java).observeStatus(RefreshStrategy.create())
    }

    /**
     * Drops only the callback; loadingLocation is left unchanged.
     */
    override fun cleanRefreshLocation() {
        viewModel.locationData = null
    }

    /**
     * The app-wide watermark cache is cleared on every pause, not only when leaving the page.
     */
    override fun onPause() {
        super.onPause()
        fragmentResumed = false
        TodayApplication.getApplicationModel().clearWatermarkCache()
    }



    /**
     * Launches SetLogoActivity with the logo and watermark Intent extras.
     */
    class LogoSettingLauncher (
        private val activity: FragmentActivity,
        private val adapter: WatermarkEditAdapter,
        private val content: WatermarkContent,
        private val logoUrl: String,
        private val intent: Intent,
        private val state: WatermarkEditState,
        private val originalLogoUrl: String,
        private val logoId: String,
        private val keyword: String,
        private val extra: Int
    ) : Function<ResultFragment, Unit> {
        override fun apply(t: ResultFragment) {
            launchSetLogo(t)
        }

        /**
         * The wrapper's logo comes from content.logo.clone() with its url replaced by the new
         * path, and content itself is changed only in editLogo's result handler.
         * _logo_no_scale_alpha is the inverse of the item's locked flag, and is_unobstructed is
         * false when there is no theme.
         */
        fun launchSetLogo(r: ResultFragment) {
            val wrapper = WatermarkItemWrapper()
            wrapper.logoBean = content.logo.clone()
            wrapper.logoBean.url = logoUrl

            intent.setClass(activity, SetLogoActivity::class.java)
            intent.putExtra("_logo_for_local_use", false)
            intent.putExtra("_logo_no_scale_alpha", !state.locked)
            intent.putExtra("water_mark_id", content.base_id)
            intent.putExtra("water_mark_id_real", content.id)
            intent.putExtra("water_mark_group_id", content.groupId)
            intent.putExtra("is_group_watermark", false)
            intent.putExtra("_original_logo_url", originalLogoUrl)
            intent.putExtra("logoId", logoId)
            intent.putExtra("keyword", keyword)
            if (content.theme != null) {
                intent.putExtra("is_unobstructed", content.theme.alpha == WatermarkContent.ThemeBean.UNOBSTRUCTED)
            } else {
                intent.putExtra("is_unobstructed", false)
            }
            intent.putExtra("_watermark_item_wrapper", wrapper as Parcelable)
            r.startActivityForResult(intent, 101)
        }

    }

    /** Collaborator that encapsulates the gallery/search item action flow. */
    class ItemClickListener(
        val adapter: WatermarkEditAdapter,
        val state: WatermarkEditState,
        val position: Int,
        val content: WatermarkContent) : ItemActionListener<String> {

        /**
         * Both entry points lead to onAction.
         */
        override fun onItemViewClick(itemView: String, action: ItemAction) {
            onAction(itemView, action)
        }

        /**
         * Picks a logo from the gallery or opens the logo search.
         */
        fun onAction(itemData: String, action: ItemAction) {
            // GALLERY requires an attached activity and chains pick, crop and editLogo; SEARCH
            // opens logo search with the "_search_logo" keyword; every other action is ignored.
            when (action) {
                // 从图库获取
                ItemAction.GALLERY -> {
                    val act = adapter.activity!!
                    ResultFragment.showResultFragment(
                        act,
                        SetupCallback(this),
                        PickResultHandler(act, this)
                    )
                }
                ItemAction.SEARCH -> {
                    // Search logo action
                    adapter.activity?.let { act ->
                        adapter.launchLogoSearch(act, content, state, position, "_search_logo")
                    }
                }
                else -> {}
            }
        }

        /** Hands the result fragment to the owner to start picking a logo. */
        class SetupCallback(private val listener: ItemClickListener) : Function<ResultFragment, Unit> {
            override fun apply(t: ResultFragment) {
                onPicked(t)
            }

            /**
             * Starts the image picker from the provided ResultFragment.
             */
            fun onPicked(r: ResultFragment) {
                listener.adapter.launchImagePicker(r)
            }

        }

        /** Handles the picker result and launches crop activity, then updates the state. */
        class PickResultHandler(
            private val activity: FragmentActivity,
            private val listener: ItemClickListener
        ) : Consumer<ActivityResult> {
            override fun accept(result: ActivityResult?) {
                handlePickResult(result)
            }

            /**
             * A cancelled pick yields no URI, so nothing further happens and the row is left
             * unchanged. Otherwise the logo id and keyword are read from the pick result,
             * defaulting to "", and forwarded through crop into editLogo.
             */
            fun handlePickResult(result: ActivityResult?) {
                val uri = result?.data?.data
                val logoId = result?.data?.getStringExtra("logoId") ?: ""
                val keyword = result?.data?.getStringExtra("keyword") ?: ""
                uri?.let { u ->
                    ResultFragment.showResultFragment(
                        activity,
                        CropLauncher(u, this, logoId, keyword),
                        { cropResult: ActivityResult? ->
                            cropResult?.data?.getStringExtra("_crop_uri_result")?.let { cropUri ->
                                if (!TextUtils.isEmpty(cropUri)) {
                                    // A non-empty crop URI continues into the set-logo screen with
                                    // an empty original URL.
                                    listener.adapter.editLogo(listener.state, listener.position, listener.content, cropUri, logoId, keyword, "")
                                } else {
                                    // An empty crop URI leaves the switch following the existing
                                    // logo; a missing crop extra skips this block entirely.
                                    listener.state.switchStatus = listener.state.logoUrl.isNotEmpty()
                                    listener.adapter.adapter.notifyItemChanged(listener.position)
                                }
                            }
                        }
                    )
                }
            }

            /** Launches crop activity after image picker returns the selected URI. */
            class CropLauncher(
                private val uri: Uri,
                private val handler: PickResultHandler,
                private val logoId: String,
                private val keyword: String
            ) : Function<ResultFragment, Unit> {
                override fun apply(t: ResultFragment) {
                    launchCrop(t)
                }
                /**
                 * Opens the crop screen with a new, empty LogoItem.
                 */
                fun launchCrop(r: ResultFragment) {
                    handler.listener.adapter.openCropForLogo(handler.activity, r, uri, LogoItem())
                }
            }
        }
    }

    /**
     * Launches the logo add activity for the watermark.
     */
    class LogoAddLauncher(
        private val activity: FragmentActivity,
        private val from: String?,
        private val content: WatermarkContent
    ) : Function<ResultFragment, Unit> {
        override fun apply(t: ResultFragment) {
            launchLogoAdd(t)
        }

        /**
         * The "from" extra is added only when non-null; the result is matched by the caller's
         * consumer.
         */
        fun launchLogoAdd(r: ResultFragment) {
            val intent = Intent()
            intent.setClass(activity, LogoAddActivity::class.java)
            from?.let { intent.putExtra("from", it) }
            intent.putExtra("water_mark_id", content.base_id)
            intent.putExtra("water_mark_id_real", content.id)
            intent.putExtra("water_mark_group_id", content.groupId)
            intent.putExtra("place", "watermarkEditPage")
            r.startActivityForResult(intent, LogoAddActivity.SELECT_LOGO_PATH_CODE)
        }
    }

}
