/*
 * A bottom-anchored dialog that lets the user tune beauty parameters and pick a filter for the
 * camera preview. onViewCreated binds the layout, gets FilterParamsViewModel, wires a beauty list
 * in the footer, a filter list in the header and the footer buttons, then loads both from the view
 * model. Each change goes three ways: into the view model, to the hosting activity through
 * WatermarkActionListener, and into DataStores under keys scoped to the activity. binding.level
 * picks the tab (0 beauty, 1 filter), and applyBindingMode must run again after the level or the
 * beauty-disabled flag changes. On dismissal the beauty params are saved and, for the front
 * camera, reported to analytics.
 */
package com.calvelin.xcamera.ui.filter

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.xcamera.R
import com.calvelin.xcamera.beauty.BeautyParamManager
import com.calvelin.xcamera.beauty.BeautyParams
import com.calvelin.xcamera.beauty.ShangTangBeautyParams
import com.calvelin.xcamera.binding.WatermarkPanelBinding
import com.calvelin.xcamera.camera.managers.BeautyRemindConfig
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.WatermarkActionListener
import com.calvelin.xcamera.ui.filter.wedgit.BeautyFilterProgress
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.WindowHelper
import com.calvelin.xcamerasdk.managers.DeviceLevel
import com.calvelin.xcamerasdk.managers.MediaSdkManager
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.util.Check
import org.json.JSONException
import org.json.JSONObject
import xhey.com.common.multitype.MultiTypeAdapter

class FilterParamsFragment : DialogFragment() {

    private val logTag = "FilterParamsFragmentV2"

    lateinit var viewModel: FilterParamsViewModel
    /**
     * Index returned by loadFilters; stays -1 until onViewCreated has run.
     */
    private var selectedPosition = -1

    /**
     * True while the compare button is not held. The value put into DataStores is its negation, so
     * holding the button publishes true and releasing it publishes false.
     */
    var compareOriginal: Boolean = true
    var closedByUser = false
    var showBeautyToggleTip = false

    /**
     * DOWN and MOVE set compareOriginal to false; UP or CANCEL set it back to true. Only UP sends
     * the "comparing" event. Returning true consumes the whole gesture, and a null event is passed
     * on by returning false.
     */
    private var compareTouchListener: View.OnTouchListener = View.OnTouchListener { _, event ->
        if (event != null) {
            compareOriginal = (event.action == MotionEvent.ACTION_UP) || (event.action == MotionEvent.ACTION_CANCEL)

            if (event.action == MotionEvent.ACTION_UP) {
                trackFilterClick("comparing")
            }

            // 激活activity中通知
            activity?.let {
                DataStores.put("key_close_all_effect_for_preview", it, Boolean::class.java, !compareOriginal)
            }
            true
        } else {
            false
        }
    }


    /**
     * Never attached to a RecyclerView; it only computes the centering offset used by
     * scrollToBeautyPosition.
     */
    private val snapHelper: LinearSnapHelper = LinearSnapHelper()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog window is styled to full width and pinned to the bottom before the content is
        // inflated.
        WindowHelper.applyFullWidthDialogStyle(this.dialog?.window)
        WindowHelper.setWindowGravity(this.dialog?.window, Gravity.BOTTOM)

        // Inflated without a parent; the data binding is attached afterwards in onViewCreated.
        return layoutInflater.inflate(R.layout.fragment_filter_params_v2, null)
    }

    fun setOnCompareTouch(listener: View.OnTouchListener) {
        // The field is read once, in setupClickListeners, so a replacement only takes effect if it
        // is set before the view is created.
        this.compareTouchListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // closedByUser is set only by the close button, so any other dismissal is reported as
        // "blank".
        if (closedByUser) {
            trackFilterClick("close")
        } else {
            trackFilterClick("blank")
        }


        // viewModel is lateinit, so saving here depends on onViewCreated having run.
        viewModel.saveBeautyParams()
        val cameraHelper = CameraHelper.getInstance()
        if (!cameraHelper.isBackCamera) {
            reportBeautySettings()
        }

    }

    override fun dismiss() {
        super.dismiss()
    }

    lateinit var binding: WatermarkPanelBinding
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion throws if the inflated layout is not a data-binding layout.
        binding = DataBindingUtil.bind(view)!!

        viewModel = ViewModelProvider(this).get(FilterParamsViewModel::class.java)

        // Back camera opens on the filter tab with enabledFlag true; front camera opens on the
        // beauty tab.
        binding.enabledFlag = CameraHelper.getInstance().isBackCamera
        if (CameraHelper.getInstance().isBackCamera) {
            binding.level = 1
        } else {
            binding.level = 0
        }

        // Adapters and listeners are attached before loadBeautyParams and loadFilters, so
        // callbacks registered on the view model's lists are already in place when those lists are
        // used.
        setupBeautyParamsList()
        setupDrawableList()
        setupClickListeners()

        binding.executePendingBindings()

        viewModel.loadBeautyParams()

        // The first beauty item is preselected only while beauty is on. toPercent converts stored
        // values to the progress bar's scale.
        if (!viewModel.getBeautyDisabled().get()) {
            viewModel.selectBeautyItem(0)?.let {
                val params = BeautyParamManager.toPercent(it.currentValue)
                val defaultParams = BeautyParamManager.toPercent(it.defaultValue)
                updateBeautyValues(params, defaultParams)
            }
        }

        selectedPosition = viewModel.loadFilters()

        // Past index 5 the list is scrolled to the item just before the selection, so selection 8
        // scrolls to index 7. Any failure is ignored.
        if (selectedPosition > 5) {
            try {
                binding.headerBinding?.recyclerView?.scrollToPosition(selectedPosition - 1)
            } catch (e: Exception) {
            }
        }

        viewModel.selectCurrentFilter()

        applyBindingMode()

        // On devices at the pre-O level that are flagged to default to no beauty, beauty is
        // switched off unless the model is on the low-performance list. The flag is then cleared,
        // so this happens at most once. applyNoBeauty also sends the "nobeauty" event here.
        if (BeautyRemindConfig.isDefaultNoBeauty() && DeviceLevel.getDeviceLevel() === DeviceLevel.LEVEL_PRE_O) {
            val lowModelList = MediaSdkManager.getInstance().settings.getBeautyLowPerfModelList()
            if (!lowModelList.contains(Check.getSafeString(Build.MODEL), false)) {
                applyNoBeauty(true)
                BeautyRemindConfig.clearDefaultNoBeauty()
            }
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun setupClickListeners() {

        binding.onClose = View.OnClickListener {
            // Must be set before dismiss() so that onDismiss reports "close".
            closedByUser = true
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.setOnBeautyParamsListener(View.OnClickListener {
            binding.level = 0
            trackFilterClick("beauty")
            applyBindingMode()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })

        binding.setOnFilterParamsListener(View.OnClickListener {
            trackFilterClick("filter")
            binding.level = 1
            applyBindingMode()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })

        binding.footerBinding.setOnCompareListener(compareTouchListener)

        binding.footerBinding.setOnResetListener(View.OnClickListener {


            // The index is captured before syncBeautyParams so the same item stays selected after
            // the values are restored. After that the progress bar, the scroll position, the
            // published list and the compare visibility are all refreshed.
            val selectedIndex = viewModel.getSelectedBeautyIndex()
            viewModel.syncBeautyParams()
            viewModel.selectBeautyItem(selectedIndex)?.let {
                val params = BeautyParamManager.toPercent(it.currentValue)
                val defaultParams = BeautyParamManager.toPercent(it.defaultValue)
                updateBeautyValues(params, defaultParams)
            }
            scrollToBeautyPosition(selectedIndex)
            publishBeautyParamsList(viewModel.getBeautyItems())
            applyBindingMode()

            ToastHelper.showToast(activity, "美颜已重置")
            trackFilterClick("resetting")
            ServiceRegistry.logService.logInfo(logTag, "on reset")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })

        binding.footerBinding.setOnNoBeautyListener(View.OnClickListener {
            // Set before the flag changes so the property callback shows its toast for this user
            // action.
            showBeautyToggleTip = true
            applyNoBeauty(!viewModel.getBeautyDisabled().get())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
    }

    /**
     * Flipping the observable triggers the toast callback. The list is then republished so
     * listeners on the activity key see the new state.
     */
    private fun applyNoBeauty(close: Boolean) {
        viewModel.getBeautyDisabled().set(close)
        applyBindingMode()
        publishBeautyParamsList(viewModel.getBeautyItems())
        trackFilterClick("nobeauty")
    }

    private fun applyBindingMode() {
        // With a null level nothing is updated. The beauty tab hides compare while beauty is
        // disabled; the filter tab always shows it.
        binding.level?.let { level ->
            when (level) {
                0 -> {
                    // 美颜参数
                    binding.footerBinding.setShowCompare(!viewModel.getBeautyDisabled().get())
                }

                1 -> {
                    //滤镜
                    binding.footerBinding.setShowCompare(true)
                }
            }

            binding.footerBinding.executePendingBindings()
        }
    }

    private fun setupBeautyParamsList() {
        val beautyDisabledCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val disabled = viewModel.getBeautyDisabled().get()

                val level = binding.level ?: -1
                // A toast appears only on the beauty tab and only after a user action set
                // showBeautyToggleTip. Clearing the flag keeps programmatic changes silent. On the
                // filter tab the flag stays set until a later change.
                if (level == 0 && showBeautyToggleTip) {

                    activity?.let {
                        if (disabled) {
                            ToastHelper.showToast(it, "美颜已关闭")
                        } else {
                            ToastHelper.showToast(it, "美颜已开启")
                        }
                    }
                    showBeautyToggleTip = false
                }

            }
        }
        viewModel.getBeautyDisabled().addOnPropertyChangedCallback(beautyDisabledCallback)
        // Removal lambdas are kept for onDestroyView. The fragment-scoped view model outlives the
        // view, and without removal it would keep calling into a destroyed binding.
        removeBeautyDisabledCallback = { viewModel.getBeautyDisabled().removeOnPropertyChangedCallback(beautyDisabledCallback) }

        // Reset is bound to the beauty-disabled observable, and compare to getNoneSelected, so
        // both follow the view model without manual updates.
        binding.footerBinding.setResetEnabled(viewModel.getBeautyDisabled())
        binding.footerBinding.setCompareEnabled(viewModel.getNoneSelected())

        val beautyItems = viewModel.getBeautyItems()


        val adapter = MultiTypeAdapter(beautyItems)
        // Forwards changes in the observable list to the adapter's notify calls.
        val beautyItemsCallback = AdapterNotifyCallback(adapter)
        viewModel.getBeautyItems().addOnListChangedCallback(beautyItemsCallback)
        removeBeautyItemsCallback = { viewModel.getBeautyItems().removeOnListChangedCallback(beautyItemsCallback) }

        binding.footerBinding.beautyProgressBar.progressListener = object : BeautyFilterProgress.ProgressListener {
            override fun onProgress(progress: Int) {
                // setSelectedIntensity returns the changed params or null; null skips the
                // notification.
                val params = viewModel.setSelectedIntensity(progress)
                params?.let {
                    notifyFilterChanged(params)
                }
            }
        }

        adapter.addBinder(
            BeautyParamItemViewBinder { index, params ->
                showBeautyToggleTip = true
                // Touching any beauty item turns beauty back on. The item is then selected, its
                // values are shown, the change is published, and the item is snapped to the
                // center.
                this.viewModel.getBeautyDisabled().set(false)
                viewModel.selectBeautyItem(index)
                val shangTangBeautyParams = BeautyParamManager.toPercent(params.currentValue)
                val defaultParams = BeautyParamManager.toPercent(params.defaultValue)
                updateBeautyValues(shangTangBeautyParams, defaultParams)

                notifyFilterChanged(params)
                scrollToBeautyPosition(index)

                applyBindingMode()
                viewModel.clearBeautyAbCache()
            }
        )

        binding.footerBinding.recyclerBeautyList.adapter = adapter
        binding.footerBinding.recyclerBeautyList.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)

                    // 8dp on each side, so neighbouring items end up 16dp apart.
                    val padding8 = resources.getDimensionPixelSize(R.dimen.dp_8)
                    outRect.set(padding8, 0, padding8, 0)
                }
            }
        )
    }

    private fun setupDrawableList() {
        // A filter tap only selects and publishes; unlike beauty items it does not snap-scroll.
        val adapter = BeautyFilterItemViewBinder { index, params ->
            viewModel.selectFilterItem(index)
            notifyFilterChanged(params)
        }
        val multiTypeAdapter = MultiTypeAdapter(viewModel.getFilterItems())
        multiTypeAdapter.addBinder(adapter)
        binding.headerBinding.recyclerView.adapter = multiTypeAdapter
        binding.headerBinding.recyclerView.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val padding8 = resources.getDimensionPixelSize(R.dimen.dp_8)

                    outRect.set(padding8, 0, padding8, 0)
                }
            }
        )
    }

    private fun updateBeautyValues(progress: Int, defaultProgress: Int) {
        binding.footerBinding.setProgress(progress)
        binding.footerBinding.setDefaultProgress(defaultProgress)
        // Forces the progress values into the views now, instead of on the next frame.
        binding.footerBinding.executePendingBindings()
    }

    private fun publishBeautyParamsList(list: ObservableArrayList<ShangTangBeautyParams>) {
        // Does nothing once the fragment is detached from its activity.
        activity?.let {
            DataStores.put("key_change_beauty_params_list", it, ObservableArrayList::class.java, list)
        }
    }

    fun notifyFilterChanged(params: BeautyParams) {
        // A null conversion result skips both notifications. Otherwise the activity is told
        // directly, if it implements the listener, and also through DataStores.
        val filterInfo = BeautyFilterConverter.toFilterInfo(params)
        filterInfo?.let {
            (activity as? WatermarkActionListener)?.onFilterItemCLick(it)

            activity?.let { a ->
                DataStores.put("key_change_filter", a, FilterInfo::class.java, it)
            }
        }
    }

    private fun trackFilterClick(clickItem: String) {
        // A JSON failure only prints a stack trace, and the event is dropped.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("clickItem", clickItem)
            EventReporter.reportEvent("filter_page_click", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun reportBeautySettings() {
        try {
            val filter = JSONObject()
            // Values are read from PrefsStore rather than the view model, which relies on
            // saveBeautyParams having run just before in onDismiss.
            val params = PrefsStore.getBeautyParams()
            filter.put("moultingParameterNum", readIntensity(params, "BEAUTIFY_SMOOTH"))
            filter.put("skinWhiteningParameterNum", readIntensity(params, "BEAUTIFY_WHITEN"))
            filter.put("faceThinParameterNum", readIntensity(params, "BEAUTIFY_SHRINK_FACE"))
            filter.put("bigEyeParameterNum", readIntensity(params, "BEAUTIFY_ENLARGE_EYE"))
            filter.put("littleFaceParameterNum", readIntensity(params, "BEAUTIFY_SHRINK_JAW"))
            filter.put("narrowEyeParameterNum", readIntensity(params, "BEAUTIFY_NARROW_FACE"))
            filter.put("roundEyeParameterNum", readIntensity(params, "BEAUTIFY_ROUND_EYE"))
            filter.put("clearParameterNum", readIntensity(params, "BEAUTIFY_SHARPEN"))
            SensorsDataAPI.sharedInstance().track("beauty_parameter_setting_done", filter)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Returns -1 when beauty is off or the intensity cannot be read
    private fun readIntensity(params: BeautyParamsCacheModel?, key: String): Double {
        return try {
            if (params != null && params.beautyEnable) {
                val intensityMap = params.intensityMap

                // A missing key fails the non-null assertion and a non-number fails the cast; the
                // catch turns both into -1. Widening through Float is not exact, so 0.35f becomes
                // 0.3499999940395355.
                val rs = intensityMap[BeautyFilterConverter.keyToType(key)]!! as Number
                rs.toFloat().toDouble()
            } else {
                -1.0
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            -1.0
        }
    }

    override fun onPause() {
        super.onPause()
    }


    fun scrollToBeautyPosition(position: Int) {

        val recyclerView = binding.footerBinding.recyclerBeautyList

        // The cast throws if the list is given any other layout manager.
        val lm = recyclerView.layoutManager as LinearLayoutManager


        // An item that is not laid out has no view, so off-screen positions return without
        // scrolling.
        val viewByPosition = lm.findViewByPosition(position) ?: return

        // The distance is the offset from the item's center to the list's center. An item centered
        // 100px right of center gives smoothScrollBy(100, 0), and a zero distance skips the
        // scroll.
        val snapDistance = snapHelper.calculateDistanceToFinalSnap(lm, viewByPosition) ?: return
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            binding.footerBinding.recyclerBeautyList.smoothScrollBy(snapDistance[0], snapDistance[1])
        }
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // Each callback is removed and then nulled, so a repeated onDestroyView does nothing.
        removeBeautyItemsCallback?.invoke()
        removeBeautyItemsCallback = null
        removeBeautyDisabledCallback?.invoke()
        removeBeautyDisabledCallback = null
    }

    private var viewCache: HashMap<Int, View>? = null

    private var removeBeautyItemsCallback: (() -> Unit)? = null

    private var removeBeautyDisabledCallback: (() -> Unit)? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // These overrides forward lifecycle and visibility changes to the Sensors Data auto-track
        // helper so page views are recorded.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
