/*
 * Shows a bottom-sheet list of places (nearby, group and search results) and lets the user pick
 * one, lock or unlock a place, search, refresh the location and manage common places. The chosen
 * place is kept in selectedPoiName and selectedLocationId and published by notifyLocationSelected,
 * which onDismiss calls; it goes to the host activity's listener interface, the application model,
 * PrefsStore and several DataStores events. PoiSearchViewModel holds the displayed list in its
 * liveData, and the fragment swaps nearbyPois, nonGroupPois or groupPois into it depending on the
 * active tab or mode. Whether a place is locked is read again from
 * PrefsStore.getLockLocationLocal() in most handlers, so lock, unlock and delete change behaviour
 * right away. After a location refresh, restore() rebuilds the lists from the bundle it receives.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.StoreLocator
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.NavigateEnum
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment
import com.calvelin.xcamera.binding.LocationSheetBaseBinding
import com.calvelin.xcamera.binding.PoiItemBinding2
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.exception.MessageThrowable
import com.calvelin.xcamera.exception.NetworkThrowable
import com.calvelin.xcamera.location.LocationEvent
import com.calvelin.xcamera.location.LocationService
import com.calvelin.xcamera.location.RefreshStrategy
import com.calvelin.xcamera.location.Suggestion
import com.calvelin.xcamera.room.dao.CloudWatermarkDao
import com.calvelin.xcamera.ui.OnRefreshLocation
import com.calvelin.xcamera.ui.OnRefreshLocation2
import com.calvelin.xcamera.ui.WatermarkActionListener
import com.calvelin.xcamera.ui.bottomsheet.largeposition.LargePositionDialog
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.edit.EditActivity
import com.calvelin.xcamera.ui.watermark.buildingedit.BuildingEditCallback
import com.calvelin.xcamera.ui.watermark.customedit.CustomEditCallback
import com.calvelin.xcamera.ui.watermark.grid.OnLocationSelectedListener
import com.calvelin.xcamera.ui.watermark.lawenforce.LocationBackListener
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.LocationSelectListener
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.accurate.AccurateLocAddActivity
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.PermissionPageManager
import com.calvelin.xcamera.util.PermissionRequest
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.SystemCheckUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.WaterTypeUtil
import com.calvelin.xcamera.util.requestSync
import com.calvelin.xcamera.util.settings.SettingsIntentHelper
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.watermark.bean.LocationName
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import xhey.com.common.adapter.BaseBindingAdapter
import xhey.com.common.divider.HorizontalDividerItemDecoration
import xhey.com.common.utils.CommonUtils.DensityUtil
import xhey.com.common.utils.CommonUtils.KeyboardUtil
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
import com.calvelin.android.framework.services.ConditionService

/**
 * Acts as the click presenter for both the sheet layout (bound in onViewCreated) and every row
 * (LocationAdapter passes it as the row listener), and as the RestoreCallback that rebuilds the
 * lists once a refresh delivers new places.
 */
class LocationBottomSheetFragment : BaseDialogFragment<LocationSheetBaseBinding, PoiSearchViewModel>(),
        BottomSheetViewModel, RestoreCallback {

    /**
     * Armed by onRefreshClick and consumed once in restore(), which then posts the location
     * switch-guide event to the host activity.
     */
    private var needShowSwitchGuide = false

    /**
     * Computed once in onViewCreated (a lock exists and the app is not in edit mode) and not
     * recomputed, so it keeps the state from when the sheet opened even after lock or unlock in
     * this sheet; it is used only for click reporting.
     */
    private var isLockedLocation = false

    /**
     * Snapshot of the saved precise-place JSON taken before AccurateLocAddActivity opens;
     * onActivityResult overwrites it with the value saved afterwards.
     */
    private var accurateLocSave: String? = null

    /**
     * Location type from prefs when AccurateLocAddActivity is launched; an OK result that leaves
     * the place list unchanged still refreshes if this differs from the new value.
     */
    private var locationTypeSave: String? = null

    /**
     * toString() of the app model's precise locations before launching AccurateLocAddActivity; a
     * cancelled result refreshes only if the string has changed.
     */
    private var lastAccountState: String? = null

    /**
     * Pending selection that notifyLocationSelected publishes. It is seeded from prefs, set by
     * onItemClick and restore(), and cleared or replaced by onDeleteClick when the selected place
     * is deleted.
     */
    private var selectedPoiName = ""
    private var selectedLocationId = ""
    /**
     * Request code passed to AccurateLocAddActivity.launch and matched in onActivityResult.
     */
    private val accurateRequestCode = 1001
    /**
     * Delays focusing the search field in showSearchState by 200 ms.
     */
    private var handler = SafeHandler(this)

    /**
     * 获取地址 callback
     */
    var locationCallback: Consumer<LocationName>? = null

    /**
     * 获取 poi list  callback
     */
    private var poiListCallback: Consumer<ArrayList<MixedPoiInfo>>? = null

    /**
     * Full nearby list for the nearby tab; filled by poiListCallback on first load and rebuilt by
     * restore().
     */
    private var nearbyPois: ArrayList<MixedPoiInfo> = ArrayList()

    /**
     * The nearby entries whose groupLocation is null; onLockLocationClick shows only these, so
     * group places cannot be chosen for locking.
     */
    private var nonGroupPois: ArrayList<MixedPoiInfo> = ArrayList()

    /**
     * Group places shown on the group tab; loaded with PoiSearchViewModel.loadGroupLocations(2) in
     * onViewCreated and again in restore().
     */
    private var groupPois: ArrayList<MixedPoiInfo> = ArrayList()

    /**
     * One adapter serves both the main and the search RecyclerView, so the checked id, locked name
     * and mode flags are shared by both lists.
     */
    private var adapter = LocationAdapter(this)

    /**
     * Bundle key; when its value is "EDIT_GROUP_WATER_LOC" the large-position row is made
     * unclickable.
     */
    private val editGroupKey = "_edit_group_water_loc"

    internal val TAG = "LocationBottomSheetFragment"

    /**
     * One loading dialog reused for every refresh; the location-status subscription dismisses it
     * when a location result or failure arrives.
     */
    private val refreshDialog = LoadingDialogFragment(true)

    /**
     * Precise places parsed from prefs in onAccurateLocationClick, posted to
     * AccurateLocAddActivity, and serialized again in onActivityResult to detect changes.
     */
    private var placeItems: ArrayList<PlaceItem> = ArrayList()

    /**
     * Divider added in lock-choice mode; kept so the next onLockLocationClick or onCancelLockClick
     * can remove it instead of stacking another.
     */
    private var lockDecoration: RecyclerView.ItemDecoration? = null

    override fun getLayoutId(): Int {
        return R.layout.bottom_fragment_location
    }

    override fun isNoDimDialog(): Boolean {
        return false
    }

    /**
     * Runs on every dismiss, including plain cancel. MainViewModel drops this sheet as its restore listener, then the
     * current selection is published.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DebugLog.logWithCaller("re", "==============")
        MainViewModel.getInstance().setWatermarkListener(null)
        // Because this runs on every dismiss, the lock path in onItemClick, which calls
        // notifyLocationSelected and then dismiss(), publishes the selection twice.
        notifyLocationSelected()
    }

    fun isLocationLocked(): Boolean {
        return isLockedLocation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A lock stored in prefs counts only outside edit mode; in edit mode the sheet acts as a
        // plain picker.
        isLockedLocation = !TextUtils.isEmpty(PrefsStore.getLockLocationLocal()) && !TodayApplication.getApplicationModel().isEditMode
        ServiceLocator.getInstance(LogService::class.java).logInfo("enter_address_list_edit")

        // Binds this fragment into the layout binding under variable id 117 and runs the bindings
        // at once, so layout click handlers reach this presenter before the rest of setup touches
        // the views.
        binding.setVariable(117, this)
        binding.executePendingBindings()
        // Both lists use the same adapter, so whatever list the view model supplies shows up with
        // the same checked state in either view.
        binding.locationRecyclerView.adapter = adapter
        binding.locationSearchRecyclerView.adapter = adapter
        val bundle = arguments
        // Marks the stored lock as checked only outside edit mode when sourceFragment is
        // "watermark" or exactly "". A missing sourceFragment gives null, and TextUtils.equals("",
        // null) is false, so no arguments skips this block. With "" the check-in tip stays hidden;
        // with "watermark" it shows unless it was already dismissed.
        if (!TodayApplication.getApplicationModel().isEditMode && (TextUtils.equals("watermark",
                        bundle?.getString("sourceFragment")) ||
                        TextUtils.equals("", bundle?.getString("sourceFragment")))) {
            val lockLocation = PrefsStore.getLockLocationLocal()
            adapter.setCheckedPoiName(lockLocation)
            if (PrefsStore.WorkGroupSettings.isCheckInTipClicked()) {
                binding.checkInTip.visibility = View.GONE
            } else {
                if (TextUtils.equals("", bundle?.getString("sourceFragment"))) {
                    binding.checkInTip.visibility = View.GONE
                } else {
                    binding.checkInTip.visibility = View.VISIBLE
                }
            }
        }

        // The check mark follows the location id last saved in prefs, not the lock name.
        val locationID = PrefsStore.getLocationTextSelect()

        adapter.checkedLocationId = locationID
        // Two separate divider instances with a 50 dp start margin, one for each RecyclerView.
        val decoration = HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.color_ffdadde2)
                .margin(DensityUtil.dpToPx(activity, 50.0f).toInt(), 0).build()
        val searchDecoration = HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.color_ffdadde2)
                .margin(DensityUtil.dpToPx(activity, 50.0f).toInt(), 0).build()
        binding.locationRecyclerView.addItemDecoration(decoration)
        binding.locationSearchRecyclerView.addItemDecoration(searchDecoration)
        // When the user stops scrolling with the last row visible, the help tip is shown; if the
        // check-in tip is also visible, the help tip first gets a 24 dp bottom margin.
        binding.locationRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                // itemCount - 1 is the last adapter position. With an empty list it is -1, which
                // matches findLastVisibleItemPosition's "none" result, so an idle empty list also
                // shows the tip.
                if (lastVisibleItemPosition == recyclerView.layoutManager!!.itemCount - 1 &&
                        recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val checkInTip = requireView().findViewById<RelativeLayout>(R.id.check_in_tip)
                    if (checkInTip.visibility == View.VISIBLE) {
                        val helpTip = requireView().findViewById<AppCompatTextView>(R.id.help_tip)
                        val params: ViewGroup.MarginLayoutParams = helpTip.layoutParams as ViewGroup.MarginLayoutParams
                        val dimension = resources.getDimension(R.dimen.dp_24).roundToInt()
                        params.setMargins(0, 0, 0, dimension)
                    }
                    val helpTip = requireView().findViewById<AppCompatTextView>(R.id.help_tip)
                    helpTip.visibility = View.VISIBLE
                }
            }
        })
        // Collects the first list the view model delivers: every entry goes into nearbyPois, and
        // entries with no group into nonGroupPois. Then the model's result callback is cleared.
        poiListCallback = Consumer {
            for (info in it) {
                nearbyPois.add(info)
                if (info.groupLocation == null) {
                    nonGroupPois.add(info)
                }
            }
            viewModel.setResultCallback(null)
        }
        // poiListCallback was just assigned, so this always starts the first load. A large
        // position equal to AppConfig.defaultTitle is passed as "", so the default title never
        // acts as a real large position.
        poiListCallback?.let {
            val largePosition = BundleUtils.getLargePosition(bundle)
            val initialLargePosition = if (largePosition.isNotEmpty() && largePosition == AppConfig.defaultTitle) "" else largePosition
            viewModel.initLocationList(initialLargePosition, BundleUtils.getAddressList(bundle), it,
                    adapter.checkedLocationId,
                    adapter.getCheckedPoiName())
        }
        // Group places are loaded here as well as in restore(), so the group tab has data before
        // any refresh.
        val tips = PoiSearchViewModel.loadGroupLocations(2)
        groupPois = tips
        updateGroupTipVisibility(tips, requireView().findViewById(R.id.atvGroupLocLine))

        // Opens the help page for group locations. Its URL comes from prefs, with a fallback
        // default.
        requireView().findViewById<AppCompatTextView>(R.id.atvNoGroupLocTip_02).setOnClickListener {
            val info = BizOperationInfo()
            val result = BizOperationInfo.Result()
            result.web_url = PrefsStore.getStringByKeyOrDefault(R.string.h5_group_location_url,
                    "https://help.example/docs/group-location")
            info.result = result
            WebViewFragment.openWithInfo(activity, info)
        }

        // Without a search field the sheet cannot work, so it closes before any search wiring that
        // would dereference it.
        if (binding != null && binding.searchEdit == null) {
            dismiss()
            return
        }
        viewModel.bindSearchInput(binding.searchEdit, binding.cancelSearchImg, binding.atvCancelSearch)
        // Only the IME search action runs a search and hides the keyboard, but returning true
        // consumes every editor action, so the default IME handling never runs here.
        binding.searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.searchPlaces(binding.searchEdit.text.toString())
                KeyboardUtil.hideKeyboard(TodayApplication.appContext, binding.searchEdit)
            }
            true
        }
        // The large-position choices from the bundle decide in refreshTitleViews and
        // onLargePositionClick whether a picker is offered (more than one entry).
        val largePositionList = BundleUtils.getLargePositionList(bundle)
        viewModel.largePositionItems = largePositionList
        // The initial selection comes from prefs: the small-position part of the watermark
        // location text and the saved location id, so closing without a tap republishes the
        // current place.
        selectedPoiName = WaterTypeUtil.getSmallPosition(PrefsStore.getWaterMarkLocationText())
        selectedLocationId = PrefsStore.getLocationTextSelect()
        refreshTitleViews()
        // Closing the check-in tip is stored in prefs, so later visibility checks keep it hidden.
        binding.iconAction.setOnClickListener {
            PrefsStore.WorkGroupSettings.setCheckInTipClicked(true)
            binding.checkInTip.visibility = View.GONE
            EventReporter.reportAddressGuideClick("close")
        }
        // Switches the current watermark to the one with id "21": it clears the group watermark
        // choice, saves the local and cloud name/id pairs, and posts a process-wide event to close
        // the watermark panel before dismissing. dismissAllowingStateLoss avoids a crash if state
        // is already saved.
        binding.textLabel9.setOnClickListener {
            PrefsStore.WorkGroupSettings.setCheckInTipClicked(true)
            binding.checkInTip.visibility = View.GONE
            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(null)
            PrefsStore.setWaterMarkNameAndId("water_mark_des_check_in", "21")
            val cloudWatermark = StoreLocator.getService(CloudWatermarkDao::class.java).getByWatermarkId("21")
            PrefsStore.setCloudWaterMarkNameAndId(cloudWatermark.name,
                    cloudWatermark.watermarkID)
            WatermarkHelper.saveWatermarkChoice("water_mark_des_check_in", "21", "")
            DataStores.post("key_close_watermark_panel", ProcessLifecycleOwner.get(),
                    String::class.java, "refresh")
            EventReporter.reportAddressGuideClick("use")
            dismissAllowingStateLoss()
        }
        // The title arrow is hidden either way; the edit-group case also makes the large-position
        // row unclickable, so onLargePositionClick cannot open.
        if (bundle?.getString(editGroupKey) == "EDIT_GROUP_WATER_LOC") {
            val titleArrow = requireView().findViewById<ImageView>(R.id.title_arrow)
            titleArrow.visibility = View.GONE
            val llBigLocation = requireView().findViewById<RelativeLayout>(R.id.llBigLocation)
            llBigLocation.isClickable = false
        } else {
            val titleArrow = requireView().findViewById<ImageView>(R.id.title_arrow)
            titleArrow.visibility = View.GONE
        }

        // Any scroll state change on the search results hides the keyboard, so it does not cover
        // the results.
        binding.locationSearchRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KeyboardUtil.hideKeyboard(TodayApplication.appContext, binding.searchEdit)
            }
        })
        // The close button reports whether a lock is in force (lock stored and not in edit mode)
        // before dismissing; dismissing still publishes the selection through onDismiss.
        binding.rightIcon.setOnClickListener {
            if (!TextUtils.isEmpty(PrefsStore.getLockLocationLocal())) {
                EventReporter.reportLocationListClick("cancel", !TodayApplication.getApplicationModel().isEditMode)
            } else {
                EventReporter.reportLocationListClick("cancel", false)
            }
            dismiss()
        }

        refreshDialog.loadingText = "正在加载"
        // Listens to location service status for the view's lifetime (disposeOnDestroy).
        // gotLocation, getPlaceFailed and locationFailed close the loading dialog. getPlaceFailed
        // also shows the MessageThrowable's message or a network-error toast for a
        // NetworkThrowable, and the error path closes the dialog as well.
        ServiceLocator.getInstance(LocationService::class.java).observeStatus(
                RefreshStrategy.create()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { f ->
                            run {
                                if (f == LocationEvent.gotLocation ||
                                        f == LocationEvent.getPlaceFailed ||
                                        f == LocationEvent.locationFailed
                                ) {
                                    if (refreshDialog.dialog != null &&
                                            refreshDialog.dialog?.isShowing == true) {
                                        refreshDialog.dismiss()
                                    }
                                    if (f == LocationEvent.getPlaceFailed) {
                                        if (f.value is MessageThrowable) {
                                            val messageThrowable: MessageThrowable? =
                                                    f.value as? MessageThrowable
                                            messageThrowable?.let {
                                                it.message?.run {
                                                    showToast(this)
                                                }
                                            }
                                        } else if (f.value is NetworkThrowable) {
                                            showToast(getString(R.string.network_error))
                                        }
                                    }
                                }
                            }
                        },
                        {
                            if (refreshDialog.dialog != null &&
                                    refreshDialog.dialog?.isShowing == true) {
                                refreshDialog.dismiss()
                            }
                        }).disposeOnDestroy(this)

        // Outside edit mode the status starts from the current list and then follows the app-wide
        // locationStatus, tied to the view lifecycle. Edit mode shows a fixed title and hides the
        // unlock panel.
        if (!TodayApplication.getApplicationModel().isEditMode) {
            updateLocationStatus(viewModel.getLiveListValue())

            TodayApplication.getApplicationModel().locationStatus.observe(viewLifecycleOwner, Observer {
                handleSuggestion(it)
            })
        } else {
            binding.atvLocationTitle.text = "选择地点"

            binding.clOutUnLockLocation.clUnLockLocation.visibility = View.GONE
            binding.atvSearchClick.hint = getString(R.string.location_search_hint)
        }

        setupHelpTip()

        // The permission request is made without waiting for a result. Hosts implementing
        // OnRefreshLocation2 get this sheet as their refresh listener.
        requestLocationPermission()
        if (activity is OnRefreshLocation2) {
            (activity as OnRefreshLocation2).setLocationRefreshListener(this)
        }
    }

    /**
     * Builds a two-colour HTML string from the inaccurate-positioning and need-help texts. The
     * click opens customer service only when the host is PreviewActivity; in other hosts it does
     * nothing.
     */
    private fun setupHelpTip() {
        val html = "<font color='#222222'> "+ resources.getString(R.string.inaccurate_positioning) +" </font> <font color='#0093FF'> "+ resources.getString(R.string.need_help)
        val spanned = Html.fromHtml(html)
        requireView().findViewById<AppCompatTextView>(R.id.help_tip).text =
            spanned
        requireView().findViewById<AppCompatTextView>(R.id.help_tip).setOnClickListener {
            if (activity is PreviewActivity){
                Logger.logEvent("location_list_page_click", JsonHelper.JsonBuilder()
                        .put("clickItem", "LocationError")
                        .json)
                WebViewFragment.openUrl(activity, SystemCheckUtil.getCustomServiceUrl(),"test")
            }
        }
    }

    private fun requestLocationPermission() {
        // Asks only when neither fine nor coarse location is granted and the platform uses runtime
        // permissions (API 23+). Both outcomes are ignored; status changes reach the sheet through
        // locationStatus.
        if (!PermissionHelper.isPermissionGranted(AppContext.context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                !PermissionHelper.isPermissionGranted(AppContext.context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            activity?.let {
                RxPermissions(this).requestSync(it,
                        PermissionRequest(permissions, false)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { },
                        { }
                )
            }
        }
    }

    /**
     * Moves the shared locationStatus between its states from the list and network state, then
     * sets the check-in tip. With a lock checked it only hides the tip. postValue keeps only the
     * latest pending value, so when the list is non-empty the final SUCCEED post wins. Example:
     * status SUCCEED, network down, 3 places: CHECK_NETWORK is posted, then SUCCEED, and observers
     * see SUCCEED.
     */
    private fun updateLocationStatus(list: ArrayList<MixedPoiInfo>?) {
        val activity = activity
        if (activity == null || !UiUtils.isContextAlive(activity)) return
        val lockLocation = adapter.getCheckedPoiName()
        if (lockLocation.isNotEmpty()) {
            binding.checkInTip.visibility = View.GONE
        } else {
            // PRE moves to CHECK_NETWORK only if there are no places and no network; with places
            // or network it keeps PRE here, unless the later non-empty post below applies.
            if (TodayApplication.getApplicationModel().locationStatus.value == Suggestion.LOCATION_PRE) {
                if (list.isNullOrEmpty() && !NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    TodayApplication.getApplicationModel().locationStatus.postValue(
                            Suggestion.CHECK_NETWORK
                    )
                }
            } else if (TodayApplication.getApplicationModel().locationStatus.value == Suggestion.CHECK_NETWORK) {
                // CHECK_NETWORK goes to SUCCEED only when the network is up and places exist; an
                // empty list keeps it waiting on network.
                if (NetworkUtils2.isNetworkAvailable(TodayApplication.appContext) && list != null && !list.isEmpty()) {
                    TodayApplication.getApplicationModel().locationStatus.postValue(
                            Suggestion.LOCATION_SUCCEED
                    )
                }
            } else if (TodayApplication.getApplicationModel().locationStatus.value == Suggestion.LOCATION_SUCCEED) {
                //如果在这里遇到断网，无其他地址，那么就需要给出检查网络的提示
                if (NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    //有网络，有地址点
                    if (list != null && !list.isEmpty()) {
                        TodayApplication.getApplicationModel().locationStatus.postValue(
                                Suggestion.LOCATION_SUCCEED
                        )
                    } else {
                        //有网络，无地址点
                        TodayApplication.getApplicationModel().locationStatus.postValue(
                                Suggestion.CHECK_NETWORK
                        )
                    }
                } else {
                    //无网络
                    TodayApplication.getApplicationModel().locationStatus.postValue(
                            Suggestion.CHECK_NETWORK
                    )
                }
            }
            // Any non-empty list also forces SUCCEED, whatever the earlier branch posted. The
            // check-in tip shows only if it was never dismissed, the list is non-empty and the
            // host is PreviewActivity.
            if (list != null && !list.isEmpty()) {
                TodayApplication.getApplicationModel().locationStatus.postValue(
                        Suggestion.LOCATION_SUCCEED
                )
                if (PrefsStore.WorkGroupSettings.isCheckInTipClicked()) {
                    binding.checkInTip.visibility = View.GONE
                } else {
                    binding.checkInTip.visibility = View.VISIBLE
                }
            } else {
                binding.checkInTip.visibility = View.GONE
            }
            if (activity !is PreviewActivity){
                binding.checkInTip.visibility = View.GONE
            }
        }
    }

    /**
     * Both "no group location" tips appear only when the group list is empty and the group tab's
     * underline is visible, that is, when the group tab is active.
     */
    private fun updateGroupTipVisibility(list: ArrayList<MixedPoiInfo>, view: View) {
        if (list.size == 0 && view.visibility == View.VISIBLE) {
            requireView().findViewById<AppCompatTextView>(R.id.atvNoGroupLocTip_01).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.atvNoGroupLocTip_02).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.atvNoGroupLocTip_01).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.atvNoGroupLocTip_02).visibility = View.GONE
        }
    }

    /**
     * Renders a location suggestion. Weak GPS or Wi-Fi signal shows a one-off tip linking to the
     * model's tipUrl. Network, permission and location-service failures show the fail panel with a
     * matching fix action only when no places are loaded; with places the normal bottom bar is
     * restored instead.
     */
    private fun handleSuggestion(suggestion: Suggestion?) {
        if (!UiUtils.isContextAlive(context)) return
        Logger.d(TAG, "location suggestion $suggestion")
        val list: ArrayList<MixedPoiInfo>? = viewModel.getLiveListValue()
        if (suggestion != null) {
            when (suggestion) {
                Suggestion.OPEN_GPS_IMPROVE_ACCURACY, Suggestion.OPEN_WIFI_IMPROVE_ACCURACY -> {
                    // enabledFlag is cleared when the tip shows, so the weak-signal tip and its
                    // log event appear once until something resets the flag in the app model.
                    if (TodayApplication.getApplicationModel().enabledFlag) {
                        TodayApplication.getApplicationModel().enabledFlag = false
                        binding.atvLocationWeakTip.visibility = View.VISIBLE
                        binding.atvLocationWeakTip.text = Html.fromHtml(
                                "当前定位信号较弱，<font color='#0093ff'>查看解决方案 ›</font>")
                        binding.atvLocationWeakTip.setOnClickListener {
                            EventReporter.reportLocationListClick("locationWeakSuggestion", isLocationLocked())
                            binding.atvLocationWeakTip.visibility = View.GONE
                            val info = BizOperationInfo()
                            val result = BizOperationInfo.Result()
                            result.web_url = TodayApplication.getApplicationModel().tipUrl
                            info.result = result
                            WebViewFragment.openWithInfo(activity, info)
                        }
                        // The logged client label depends on whether the service's getSource()
                        // returns "gaode"; any other value is logged as the second client.
                        val source = if (ServiceLocator.getInstance(LocationService::class.java).getSource() == "gaode") "gaodeLocation" else "baiduLocation"

                        val weakReason = if (suggestion == Suggestion.OPEN_GPS_IMPROVE_ACCURACY) "gps" else "wifi"
                        ServiceLocator.getInstance(LogService::class.java).logEvent("android_show_location_list_page_weak_location",
                                JsonHelper.JsonBuilder()
                                        .put("locationClient", source)
                                        .put("weakReason", weakReason).json)
                    }
                }

                // The retry action runs onRefreshClick, which unlocks a stored lock first if there
                // is one.
                Suggestion.CHECK_NETWORK -> {
                    if (list != null && !list.isEmpty()) {
                        showBottomBarForList()
                        return
                    }
                    Logger.d(TAG, "show check network")
                    binding.clMenuBottom.visibility = View.GONE
                    binding.clOutLocationFail.clLocationFail.visibility = View.VISIBLE
                    binding.clOutLocationFail.atvLocationFailTip.text = getString(R.string.location_fail_check_network)
                    binding.clOutLocationFail.atvLocationFailSet.text = getString(R.string.retry)
                    binding.clOutLocationFail.atvLocationFailSet.setOnClickListener {
                        EventReporter.reportLocationListClick("retry", isLocationLocked())
                        onRefreshClick()
                    }
                }

                // requestPermissions opens system settings when neither permission is granted, and
                // otherwise asks again.
                Suggestion.REQUEST_PERMISSION -> {
                    if (list != null && !list.isEmpty()) {
                        showBottomBarForList()
                        return
                    }
                    Logger.d(TAG, "show request permission")
                    binding.clMenuBottom.visibility = View.GONE
                    binding.clOutLocationFail.clLocationFail.visibility = View.VISIBLE
                    binding.clOutLocationFail.atvLocationFailTip.text = getString(R.string.location_fail_open_permission)
                    binding.clOutLocationFail.atvLocationFailSet.text = getString(R.string.go_set)
                    binding.clOutLocationFail.atvLocationFailSet.setOnClickListener {
                        EventReporter.reportLocationListClick("goFix", isLocationLocked())
                        requestPermissions()
                    }
                }

                Suggestion.OPEN_LOCATION_SERVICE -> {
                    if (list != null && !list.isEmpty()) {
                        showBottomBarForList()
                        return
                    }
                    Logger.d(TAG, "show open location service")
                    binding.clMenuBottom.visibility = View.GONE
                    binding.clOutLocationFail.clLocationFail.visibility = View.VISIBLE
                    binding.clOutLocationFail.atvLocationFailTip.text = getString(R.string.location_fail_open_gps)
                    binding.clOutLocationFail.atvLocationFailSet.text = getString(R.string.go_set)
                    binding.clOutLocationFail.atvLocationFailSet.setOnClickListener {
                        EventReporter.reportLocationListClick("goFix", isLocationLocked())
                        PermissionPageManager.openLocationSettings(activity)
                    }
                }

                Suggestion.LOCATION_SUCCEED -> {
                    if (list != null && !list.isEmpty()) {
                        showBottomBarForList()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The bottom menu appears only when no lock is stored; the fail panel is always hidden,
     * because a non-empty list means there is something to show.
     */
    private fun showBottomBarForList() {
        binding.clMenuBottom.visibility = if (TextUtils.isEmpty(PrefsStore.getLockLocationLocal())) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.clOutLocationFail.clLocationFail.visibility = View.GONE
    }

    /**
     * Only an OnRefreshLocation host can refresh, so other hosts get neither dialog nor refresh. A
     * dialog already showing is dismissed before show(this), so one instance is never shown twice.
     * The host then receives this fragment for refreshLocation.
     */
    internal fun showRefreshDialog() {
        if (activity is OnRefreshLocation) {
            DebugLog.logWithCaller("lock", "==============")
            if (refreshDialog.dialog != null &&
                    refreshDialog.dialog?.isShowing == true) {
                refreshDialog.dismiss()
            }
            refreshDialog.show(this)
            if (activity is OnRefreshLocation) {
                (activity as OnRefreshLocation).refreshLocation(this)
            }
        }
    }

    /**
     * If neither location permission is granted, the user goes to system settings. Otherwise both
     * are requested; each denied one shows a rationale, and a refresh starts only when the granted
     * count equals both permissions. Example: fine granted and coarse denied gives count 1, not 2,
     * so no refresh.
     */
    private fun requestPermissions() {
        Logger.i(TAG, "getPermissions")
        activity?.let {
            if (!RxPermissions(it).isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !RxPermissions(it).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                SettingsIntentHelper.openSettingsSafely(activity)
            } else {
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

                RxPermissions(it).requestEach(*permissions)
                        .concatMap { permission ->
                            // denied permissions are recorded before being passed on
                            Observable.just(permission).filter { p -> !p.granted }.doOnNext { p ->
                                PermissionHelper.showPermissionRationale(context, p.name)
                            }.subscribe()

                            Observable.just(permission)
                        }
                        .filter { permission -> permission.granted }
                        .count()
                        .filter { count -> count == permissions.size.toLong() }
                        .doOnSuccess { showRefreshDialog() }
                        .subscribe()
            }
        }
    }

    /**
     * Shows the large-position label when a name is set. The red dot marks an unopened list of
     * more than one large position, and the arrow is hidden in every case. Edit mode shows the
     * lock and refresh buttons at 30% opacity and disabled. The search and lock state comes from
     * updateSearchViewState.
     */
    fun refreshTitleViews() {
        val largePositionName = viewModel.largePositionName
        if (TextUtils.isEmpty(largePositionName)) {
            binding.title.visibility = View.GONE
        } else {
            binding.title.visibility = View.VISIBLE
            binding.title.text = viewModel.getLargePositionLabel()
            binding.title.setTextColor(ContextCompat.getColor(TodayApplication.appContext, R.color.black))
        }
        if (viewModel.largePositionItems.size > 1) {
            binding.titleArrow.visibility = View.GONE
            if (!PrefsStore.isLargePositionListSaveClicked()) {
                binding.titleRed.visibility = View.VISIBLE
            } else {
                binding.titleRed.visibility = View.GONE
            }
        } else {
            binding.titleArrow.visibility = View.GONE
            binding.titleRed.visibility = View.GONE
        }
        updateSearchViewState()

        if (TodayApplication.getApplicationModel().isEditMode) {
            binding.llLockLocation.visibility = View.VISIBLE
            binding.llLocationRefresh.visibility = View.VISIBLE
            binding.llLockLocation.alpha = .3f
            binding.llLocationRefresh.alpha = .3f
            binding.llLockLocation.isEnabled = false
            binding.llLocationRefresh.isEnabled = false
            binding.checkInTip.visibility = View.GONE
        }
        binding.atvCancelSearch.visibility = View.GONE
    }

    /**
     * Caps the sheet at 80% of screen height once shown; for example, a 2400 px screen gives a
     * 1920 px sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        UiUtils.setBottomSheetHeightOnShow(this, dialog,
                (DeviceInfoUtil.getScreenHeight(context) * 0.8).toInt())
        return dialog
    }

    /**
     * Only NavigateEnum.SUCCESS from the view model closes the sheet; other values are ignored.
     */
    override fun handleNavigation(ne: NavigateEnum?) {
        if (ne != null) {
            when (ne) {
                NavigateEnum.SUCCESS -> {
                    finishWithResult()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Handles a row tap in three modes. In lock-choice mode the row becomes the lock and is
     * published. When a lock is in force, a tap only unlocks and returns without selecting.
     * Otherwise the row becomes the selection, is reported and the sheet closes, except for
     * temporary rows, which are only renamed into custom places.
     */
    override fun onItemClick(mixedPoiInfo: MixedPoiInfo) {

        ServiceLocator.getInstance(ConditionService::class.java).second(
                ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle jpg  select location this info is ${mixedPoiInfo}")
        Logger.d(TAG, "onItemClick")
        if (mixedPoiInfo.isSourceSearch) {
            Logger.logEvent("location_search_list_page_click", JsonHelper.JsonBuilder()
                    .put("clickItem", "nomalLocations")
                    .put("locationLatLit",
                            SettingsStore.getString(R.string.key_location_lat_lng,
                                    "")).json)
        }
        // Lock-choice mode: storing the name in PrefsStore is what makes every later lock check
        // true. The host's refresh state is cleared, and the selection is set before
        // notifyLocationSelected so the locked place is published.
        if (adapter.isEditingMode) {
            adapter.setCheckedPoiName(mixedPoiInfo.poiName)
            adapter.notifyDataSetChanged()
            PrefsStore.setLockLocationLocal(mixedPoiInfo.poiName)
            EventReporter.reportLockLocationSuc()
            viewModel.renameCustomPoi(mixedPoiInfo.poiName, mixedPoiInfo.address, mixedPoiInfo.locationID, viewModel.modeRename
            )
            if (activity is OnRefreshLocation) {
                val fragmentActivity = activity
                val refreshLocation = fragmentActivity as OnRefreshLocation
                refreshLocation.cleanRefreshLocation()
            }
            selectedPoiName = mixedPoiInfo.poiName
            selectedLocationId = mixedPoiInfo.locationID
            // showDebug follows whether the chosen row has a specialTip; this is set in both the
            // lock and the normal selection paths.
            TodayApplication.getApplicationModel().showDebug = !TextUtils.isEmpty(mixedPoiInfo.specialTip)
            notifyLocationSelected()
            ToastUtils.showCustomToast("锁定成功")
            dismiss()
            return
        }
        // Any tap while locked releases the lock through unlockLocationPrompt, which also starts a
        // refresh; the tapped row is not selected.
        if (!TextUtils.isEmpty(PrefsStore.getLockLocationLocal()) &&
                !TodayApplication.getApplicationModel().isEditMode) {
            val title = getString(R.string.unlock_location_title)
            val desc = getString(R.string.confirm)
            if(unlockLocationPrompt(title, desc))
                EventReporter.reportLocationListClick("unlockLocation", true)
            return
        }
        selectedPoiName = mixedPoiInfo.poiName
        selectedLocationId = mixedPoiInfo.locationID
        TodayApplication.getApplicationModel().showDebug = !TextUtils.isEmpty(mixedPoiInfo.specialTip)

        // Network or search rows without a specialTip post the common-location tip event to the
        // activity, carrying a PlaceItem built from the row.
        if ((mixedPoiInfo.isSourceNet || mixedPoiInfo.isSourceSearch) && mixedPoiInfo.specialTip.isNullOrEmpty()) {
            val activity = getActivity()
            if (activity != null) {
                val item = PlaceItem(mixedPoiInfo.poiName, mixedPoiInfo.typecode,
                        mixedPoiInfo.address, mixedPoiInfo.specialTip,
                        mixedPoiInfo.distance, 0, "", "", mixedPoiInfo.locationID)
                DataStores.post("show_common_location_tip", activity, PlaceItem::class.java, item)
            }
        }

        // Temporary rows are renamed into a custom place with the custom-location address text,
        // and the sheet stays open; the return skips reporting and closing.
        if (mixedPoiInfo.isSourceTemp) {
            viewModel.renameCustomPoi(mixedPoiInfo.poiName,
                    getString(R.string.custom_loc_poi), mixedPoiInfo.locationID, viewModel.modeRename)
            Logger.logEvent("location_search_list_page_click", JsonHelper.JsonBuilder().put("clickItem",
                            "addCustomizeAddress")
                    .put("locationLatLit",
                            SettingsStore.getString(R.string.key_location_lat_lng,
                                    "")).json)
            return
        }
        if (mixedPoiInfo.isSourceSearch) {
            EventReporter.reportAddCustomAddress()
            TodayApplication.applicationViewModel.currentPoi = mixedPoiInfo
        }
        if (mixedPoiInfo.isSourceNet && !TextUtils.isEmpty(mixedPoiInfo.specialTip)) {
            // Rows from the network with a specialTip are reported by tip: "常去类型" gives
            // recommendTypeLocations, "团队地点" gives groupLocations, any other gives
            // recommendLocations.
            val itemName = if (mixedPoiInfo.specialTip == "常去类型") {
                "recommendTypeLocations"
            } else if (mixedPoiInfo.specialTip == "团队地点") {
                "groupLocations"
            } else {
                "recommendLocations"
            }
            reportClickWithLock(itemName)
        } else {
            val itemName = if (mixedPoiInfo.isSourceLocal || mixedPoiInfo.isSourceTemp) {
                "selfLocations"
            } else {
                "nomalLocations"
            }
            reportClickWithLock(itemName)
        }

        val customLocTipFlag: Boolean = PrefsStore.getBooleanByKeyOrDefault(
                R.string.key_add_to_custom_loc_tip, true)

        if (customLocTipFlag && TextUtils.isEmpty(mixedPoiInfo.specialTip) && (mixedPoiInfo.isSourceNet || mixedPoiInfo.isSourceSearch)) {
            finishWithResult()
        } else {
            finishWithResult()
        }
        // The group flag and editLocation in the app model record whether the chosen row carries a
        // groupLocation, for code that reads the model later.
        if (mixedPoiInfo.groupLocation != null) {
            TodayApplication.getApplicationModel().isGroupFlag = true
            TodayApplication.getApplicationModel().editLocation = mixedPoiInfo.groupLocation
        } else {
            TodayApplication.getApplicationModel().isGroupFlag = false
        }
    }

    /**
     * The lock flag in the report is true only when a lock is stored and the app is not in edit
     * mode.
     */
    private fun reportClickWithLock(itemName: String) {
        if (!TextUtils.isEmpty(PrefsStore.getLockLocationLocal())) {
            EventReporter.reportLocationListClick(
                    itemName, !TodayApplication.getApplicationModel().isEditMode)
        } else {
            EventReporter.reportLocationListClick(itemName, false)
        }
    }

    /**
     * Closes only when the activity is absent or still alive. Outside edit mode it first records
     * that the user chose a place. An exception from dismiss() is swallowed, so a late call cannot
     * crash.
     */
    fun finishWithResult() {
        val activity = activity
        if (activity == null || !activity.isFinishing) {
            if (activity == null || !activity.isDestroyed) {
                if (!TodayApplication.getApplicationModel().isEditMode) {
                    PrefsStore.setUserCustomCheckedLoc(true)
                }

                try {
                    dismiss()
                } catch (e: Exception) {
                }
                return
            }
        }
    }

    /**
     * Search mode is entered only with an empty query; a query that is still typed keeps its
     * current results when the box is tapped again.
     */
    override fun onSearchClick() {
        if (TextUtils.isEmpty(binding.searchEdit.text.toString())) {
            viewModel.switchMode(PoiSearchViewModel.getModeSearch(),
                    adapter.checkedLocationId)
        }
        showSearchState()
        // 埋点
        if (!TextUtils.isEmpty(PrefsStore.getLockLocationLocal()) &&
                !TodayApplication.getApplicationModel().isEditMode) {
            EventReporter.reportLocationListClick("searchBox", true)
            return
        }
        EventReporter.reportLocationListClick("searchBox", false)
    }

    /**
     * Deleting a row clears the lock and the selection if they point at it, then asks the model to
     * delete the custom place. The callback removes the row from the local lists and picks a new
     * selection if needed.
     */
    override fun onDeleteClick(poiInfo: MixedPoiInfo) {
        if (TextUtils.equals(poiInfo.poiName, PrefsStore.getLockLocationLocal())) {
            PrefsStore.setLockLocationLocal("")
        }
        if (selectedLocationId == poiInfo.locationID) {
            selectedLocationId = ""
        }
        if (selectedPoiName == poiInfo.poiName) {
            selectedPoiName = ""
        }
        EventReporter.reportLocationListClick("deleteLocation", isLockedLocation)
        viewModel.applyCustomPoiChange(poiInfo.poiName, poiInfo.address, viewModel.modeDelete,
                Consumer<List<MixedPoiInfo>> { t ->

                    if (nonGroupPois.contains(poiInfo)) {
                        nonGroupPois.remove(poiInfo)
                    }
                    if (nearbyPois.contains(poiInfo)) {
                        nearbyPois.remove(poiInfo)
                    }

                    // If the selection was cleared, the first network or search row becomes
                    // selected and moves to the front; with none, the first row is used. Example:
                    // t = [local A, net B, net C] selects B and reorders t to [B, A, C]; t =
                    // [local A, local D] selects A.
                    if (t != null && !t.isEmpty()) {
                        if (selectedLocationId.isEmpty()) {
                            var info: MixedPoiInfo? = null
                            var firstName = ""
                            var firstLocationId = ""
                            for (i in t.indices) {
                                if (t[i].isSourceNet || t[i].isSourceSearch) {
                                    info = t[i]
                                    selectedPoiName = t[i].poiName
                                    selectedLocationId = t[i].locationID
                                    adapter.checkedLocationId = selectedLocationId
                                    break
                                }
                                if (firstLocationId.isEmpty()) {
                                    firstName = t[i].poiName
                                    firstLocationId = t[i].locationID
                                }
                            }
                            if (info != null) {
                                // t is the model's shown list, an ArrayList, reordered in place.
                                (t as MutableList<MixedPoiInfo>).remove(info)
                                t.add(0, info)
                            }
                            if (selectedLocationId.isEmpty()) {
                                selectedPoiName = firstName
                                selectedLocationId = firstLocationId
                                adapter.checkedLocationId = selectedLocationId
                            }
                        } else {
                            val liveList = viewModel.getLiveListValue()
                            if (liveList != null) {
                                val locData = viewModel.filterByLocation(liveList, adapter.checkedLocationId)
                                viewModel.liveData.postValue(locData)
                            }
                        }
                    } else {
                        // An empty result falls back to the locally kept nearby list, filtered the
                        // same way.
                        val locData = viewModel.filterByLocation(nearbyPois, adapter.checkedLocationId)
                        viewModel.liveData.postValue(locData)
                    }

                })
    }

    override fun createViewModel(): PoiSearchViewModel {
        return PoiSearchViewModel()
    }

    override fun bindData(): Class<PoiSearchViewModel> {
        return PoiSearchViewModel::class.java
    }

    /**
     * Reports the tap whatever happens next. The picker opens only with more than one large
     * position; the red dot is cleared and saved as seen before showing. A null activity counts as
     * finishing, so nothing is shown without a host.
     */
    override fun onLargePositionClick() {
        if (!TextUtils.isEmpty(PrefsStore.getLockLocationLocal()) &&
                !TodayApplication.getApplicationModel().isEditMode) {
            EventReporter.reportLocationListClick("bigAddress", true)
        } else {
            EventReporter.reportLocationListClick("bigAddress", false)
        }
        if (viewModel.largePositionItems.size <= 1) return
        PrefsStore.setLargePositionListSaveClicked(true)
        binding.titleRed.visibility = View.GONE
        val fm = childFragmentManager
        val dialog = LargePositionDialog()
        if (dialog.isVisible) return
        dialog.arguments = BundleUtils.buildLargePositionBundle(viewModel.largePositionItems)
        val isFinishing = activity?.isFinishing ?: true
        val isDestroyed = activity?.isDestroyed ?: true
        if (!isFinishing && !isDestroyed) {
            dialog.show(fm, "stringList")
        }
    }

    /**
     * Takes the large-position part of the watermark location text from prefs and updates the
     * title only when it differs from the view model's value.
     */
    fun refreshLargePosition() {
        if (!TextUtils.equals(viewModel.largePositionName,
                        WaterTypeUtil.getLargePosition(PrefsStore.getWaterMarkLocationText()))) {
            viewModel.largePositionName =
                    WaterTypeUtil.getLargePosition(PrefsStore.getWaterMarkLocationText())
            binding.title.text = viewModel.getLargePositionLabel()
        }
    }

    /**
     * Rebuilds the sheet from the bundle delivered after a refresh. The list currently held in
     * liveData is cleared in place, nearbyPois is rebuilt from the bundle's addresses, and group
     * places are reloaded. The list for the active tab is then posted again.
     */
    override fun restore(bundle: Bundle?) {
        // The cast assumes liveData holds an ArrayList; clearing it empties the list the adapter
        // shows until the new list is posted below.
        val locData = viewModel.liveData.value as ArrayList<MixedPoiInfo>?
        locData?.clear()
        if (needShowSwitchGuide) {
            needShowSwitchGuide = false
            val activity = activity
            if (activity != null) {
                val key = StoreKey.valueOf("key_location_switch_guide", activity)
                DataStores.post(key, activity, Boolean::class.java, true)
            }
        }
        nearbyPois = viewModel.convertPlaces(
                BundleUtils.getAddressList(bundle), 2)
        groupPois = PoiSearchViewModel.loadGroupLocations(2)

        // With new places, the selection is reset from prefs and the checked lock name is cleared,
        // so rows show the plain selection display and not the locked one.
        if (nearbyPois.size == 0) {
            binding.atvLocTextView.visibility = View.GONE
        } else if (nearbyPois.size > 0) {
            selectedPoiName = WaterTypeUtil.getSmallPosition(PrefsStore.getWaterMarkLocationText())
            selectedLocationId = PrefsStore.getLocationTextSelect()
            adapter.checkedLocationId = selectedLocationId
            adapter.setCheckedPoiName("")
            viewModel.largePositionName = BundleUtils.getLargePosition(bundle)
            binding.title.text = viewModel.getLargePositionLabel()
        }
        refreshTitleViews()
        // viewModel.getLocList() is prepended before filtering. Its entries therefore lead the list,
        // in front of the bundle's places.
        nearbyPois.addAll(0, viewModel.getLocList())

        // Filtering by the checked id yields the list that replaces nearbyPois; nonGroupPois is
        // then rebuilt from it, so lock-choice mode sees the refreshed places.
        val newData = viewModel.filterByLocation(nearbyPois, adapter.checkedLocationId)

        nearbyPois.clear()
        nearbyPois.addAll(newData)

        nonGroupPois.clear()
        for (nearbyPoi in nearbyPois) {
            if (nearbyPoi.groupLocation == null) {
                nonGroupPois.add(nearbyPoi)
            }
        }

        // The visible tab underline decides which list is posted; if neither underline is visible,
        // nothing is posted.
        val atvNearByLocLine = requireView().findViewById<View>(R.id.atvNearByLocLine)
        if (atvNearByLocLine.visibility == View.VISIBLE) {
            viewModel.liveData.postValue(nearbyPois)
        } else {
            val atvGroupLocLine = requireView().findViewById<View>(R.id.atvGroupLocLine)
            if (atvGroupLocLine.visibility == View.VISIBLE) {
                viewModel.liveData.postValue(groupPois)
            }
        }
        updateLocationStatus(nearbyPois)
        binding.locationRecyclerView.adapter?.notifyDataSetChanged()

        updateGroupTipVisibility(groupPois,
                requireView().findViewById(R.id.atvGroupLocLine))
        // The model's locked list is seeded with the new nearby places only while it is empty.
        val allPoiList = viewModel.getLockedList()
        if (allPoiList != null && allPoiList.size == 0) {
            viewModel.getLockedList().addAll(nearbyPois)
        }
    }

    /**
     * With a lock stored, refresh first unlocks; unlockLocationPrompt already shows the refresh
     * dialog, so this returns. Otherwise the group tips are hidden until new data arrives, and
     * restore() is set to post the switch guide.
     */
    override fun onRefreshClick() {
        val title = getString(R.string.refresh_unlock_location_title)
        val desc = getString(R.string.location_refresh)
        if (unlockLocationPrompt(title, desc)) {
            DebugLog.logWithCaller("lock", "==============")
            EventReporter.reportLocationListClick("refreshLocation", true)
            return
        }
        EventReporter.reportLocationListClick("refreshLocation", false)
        requireView().findViewById<AppCompatTextView>(R.id.atvNoGroupLocTip_01).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.atvNoGroupLocTip_02).visibility = View.GONE
        needShowSwitchGuide = true
        showRefreshDialog()
        DebugLog.logWithCaller("lock", "==============")
    }

    /**
     * If a lock is already stored, the tap is only reported. Otherwise the sheet enters
     * lock-choice mode: a 52 dp divider replaces any earlier one, the title asks for a place to
     * lock, refresh and lock are hidden, and only non-group places are listed.
     */
    override fun onLockLocationClick() {
        if (!TextUtils.isEmpty(PrefsStore.getLockLocationLocal())) {
            EventReporter.reportLocationListClick("lockLocation", true)
            return
        }
        val decoration = HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.horizontalDividerColor)
                .margin(DensityUtil.dpToPx(activity, 52.0f).toInt(), 0).build()
        lockDecoration?.let { binding.locationRecyclerView.removeItemDecoration(it) }
        lockDecoration = decoration
        binding.locationRecyclerView.addItemDecoration(decoration)
        EventReporter.reportLocationListClick("lockLocation", false)

        binding.llBigLocation.isClickable = false
        binding.title.visibility = View.VISIBLE
        binding.titleRed.visibility = View.GONE
        binding.titleArrow.visibility = View.GONE
        binding.title.text = getString(R.string.choose_lock_location)
        binding.llLocationRefresh.visibility = View.INVISIBLE
        binding.llLockLocation.visibility = View.INVISIBLE

        binding.atvTipInfo.visibility = View.GONE
        adapter.isEditingMode = true
        // value is set directly here, unlike the postValue calls elsewhere, so the non-group list
        // replaces the current one synchronously on the main thread.
        viewModel.liveData.value = nonGroupPois
        requireView().findViewById<ConstraintLayout>(R.id.clSearchLoc).visibility = View.VISIBLE
        binding.rlLocationSearch.visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.rlLockLoC).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.edit_relative).visibility = View.GONE
    }

    /**
     * Switches the header to search mode and sets selectionLocked, so no row shows a check mark.
     * The 200 ms delay lets the search layout show before the field gets focus and the keyboard
     * opens.
     */
    private fun showSearchState() {
        binding.title.visibility = View.VISIBLE
        binding.titleRed.visibility = View.GONE
        binding.titleArrow.visibility = View.GONE
        binding.title.text = getString(R.string.location_search_hint)
        adapter.setSelectionLocked(true)
        binding.llLocationRefresh.visibility = View.GONE
        binding.llLockLocation.visibility = View.GONE
        binding.atvAccurateToLoc.visibility = View.GONE

        binding.atvCancelSearch.visibility = View.VISIBLE
        binding.atvTipInfo.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clSearchLoc).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.rlLockLoC).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.edit_relative).visibility = View.VISIBLE
        handler.postDelayed({
            requireView().findViewById<AppCompatEditText>(R.id.searchEdit).apply {
                isFocusable = true
                requireView().findViewById<AppCompatEditText>(R.id.searchEdit).requestFocus()
            }
            UiUtils.showKeyboard(requireView().findViewById<AppCompatEditText>(R.id.searchEdit))
        }, 200)
    }

    /**
     * Leaves lock-choice mode: the large-position row is clickable again, the header and buttons
     * come back, the lock divider is removed, and the nearby list is filtered and shown again.
     */
    override fun onCancelLockClick() {
        binding.llBigLocation.isClickable = true
        refreshTitleViews()
        binding.llLocationRefresh.visibility = View.VISIBLE
        binding.llLockLocation.visibility = View.VISIBLE
        binding.rlLocationSearch.visibility = View.VISIBLE
        binding.atvTipInfo.visibility = View.VISIBLE
        adapter.isEditingMode = false
        lockDecoration?.let { binding.locationRecyclerView.removeItemDecoration(it) }
        lockDecoration = null
        val newData = viewModel.filterByLocation(nearbyPois, adapter.checkedLocationId)
        viewModel.liveData.value = newData
        requireView().findViewById<ConstraintLayout>(R.id.clSearchLoc).visibility = View.GONE
    }

    /**
     * Hides the keyboard, then rebuilds the normal header after 300 ms. The delayed block returns
     * early if the search container is gone, and switches the model back to lock mode with the
     * checked id. Errors in either stage are printed, not thrown.
     */
    override fun onCancelSearchClick() {
        try {
            adapter.setSelectionLocked(false)
            UiUtils.hideKeyboard(binding.searchEdit)

            requireView().findViewById<ConstraintLayout>(R.id.clSearchLoc).postDelayed({

                try {
                    if (view?.findViewById<ConstraintLayout>(R.id.clSearchLoc) == null) {
                        return@postDelayed
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.clSearchLoc).visibility = View.GONE
                    binding.llLocationRefresh.visibility = View.VISIBLE
                    binding.llLockLocation.visibility = View.VISIBLE
                    binding.atvAccurateToLoc.visibility = View.VISIBLE
                    binding.atvTipInfo.visibility = View.VISIBLE
                    refreshTitleViews()
                    binding.searchEdit.setText("")
                    viewModel.switchMode(PoiSearchViewModel.getModeLock(), adapter.checkedLocationId)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }, 300L)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Only clears the text; the search mode and its views stay as they are.
     */
    override fun onClearSearchClick() {
        binding.searchEdit.setText("")
    }

    /**
     * Snapshots the stored precise places and location type, then posts the parsed list under a
     * key tied to this fragment and launches AccurateLocAddActivity. Bad JSON gives an empty list;
     * with nothing stored, placeItems keeps its earlier contents.
     */
    override fun onAccurateLocationClick() {
        accurateLocSave = PrefsStore.getStringByKeyOrDefault(R.string.key_accurate_loc_save, null)
        locationTypeSave = PrefsStore.getStringByKeyOrDefault(R.string.key_location_type_save, null)
        val saved = accurateLocSave
        if (saved != null) {
            placeItems = try {
                GsonHolder.gson.fromJson(saved, object : TypeToken<ArrayList<PlaceItem>>() {}.type)
            } catch (e: Exception) {
                ArrayList()
            }
        }
        val key = StoreKey.valueOf("accurateAddLoc", this)
        DataStores.post(key, this, ArrayList::class.java, placeItems)
        AccurateLocAddActivity.launch(this, key, accurateRequestCode)
        // Taken after launch, but before any result can return, so onActivityResult compares
        // against the state when the screen opened.
        lastAccountState = TodayApplication.getApplicationModel().getPreciseLocations().toString()

        if (!TextUtils.isEmpty(PrefsStore.getLockLocationLocal()) &&
                !TodayApplication.getApplicationModel().isEditMode) {
            EventReporter.reportLocationListClick("accurateLocation", true)
            return
        }
        EventReporter.reportLocationListClick("accurateLocation", false)
    }

    /**
     * Rows with no specialTip offer "add to common"; rows with one offer removal. Success
     * refreshes the list. A successful add from search first leaves search mode so the refreshed
     * list is visible.
     */
    override fun onCommonUseClick(info: MixedPoiInfo) {
        if (TextUtils.isEmpty(info.specialTip)) {
            DialogUtil.showConfirmDialog(activity,
                    getString(R.string.add_this_poi_to_common_use),
                    getString(R.string.common_use_poi_firs_show),
                    getString(R.string.cancel),
                    getString(R.string.add),
                    Consumer<Boolean> { isOK ->
                        if (isOK) {
                            WaterMarkUtil.addCommonPoi(info,
                                    io.reactivex.functions.Consumer<Boolean> {
                                        if (it) {
                                            if (info.isSourceNet) {
                                                onRefreshClick()
                                            } else {
                                                onCancelSearchClick()
                                                onRefreshClick()
                                            }
                                        }
                                    })
                            Logger.logEvent("laccurate_location_add_suc",
                                    JsonHelper.JsonBuilder().put("locationName",
                                            info.poiName)
                                            .put("poiCode", info.typecode)
                                            .put("locationLatLit",
                                                    SettingsStore.getString(R.string.key_location_lat_lng,
                                                            ""))
                                            .put("addPlace", if (info.isSourceSearch) {
                                                "locationSearchList"
                                            } else {
                                                "locationList"
                                            }).json)
                        }
                    })
        } else {
            DialogUtil.showConfirmDialog(activity,
                    getString(R.string.del_this_poi_from_common_use),
                    getString(R.string.common_use_poi_firs_show),
                    getString(R.string.cancel),
                    getString(R.string.del),
                    Consumer<Boolean> { isOK ->
                        if (isOK) {
                            WaterMarkUtil.removeCommonPoi(info,
                                    io.reactivex.functions.Consumer<Boolean> {
                                        if (it) {
                                            Logger.logEvent("accurate_location_delete_suc",
                                                    JsonHelper.JsonBuilder().put("locationName",
                                                            info.poiName)
                                                            .put("poiCode", info.typecode)
                                                            .put("deletePlace",
                                                                    if (info.isSourceSearch) "locationSearchList"
                                                                    else "locationList").json)
                                            onRefreshClick()
                                        }
                                    })
                        }
                    })
        }
    }

    /**
     * Switches to the group tab: check marks are suppressed, group places are posted, lock and
     * search entry are hidden, and the underline visibility that restore() reads is set to the
     * group tab.
     */
    override fun onGroupLocationClick() {
        adapter.setIgnoreSelection(true)
        viewModel.liveData.postValue(groupPois)
        requireView().findViewById<View>(R.id.atvNearByLocLine).visibility = View.GONE
        requireView().findViewById<View>(R.id.atvGroupLocLine).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.edit_relative).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.atvNearByLoc).typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        requireView().findViewById<AppCompatTextView>(R.id.atvGroupLoc).typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        requireView().findViewById<LinearLayout>(R.id.llLockLocation).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlSearchClick).visibility = View.GONE
        val pois = groupPois
        updateGroupTipVisibility(pois, requireView().findViewById<View>(R.id.atvGroupLocLine))

        requireView().findViewById<AppCompatTextView>(R.id.atvNearByLoc).setTextColor(
                (UiUtils.getColor(
                        R.color.color_sub_title)))
        requireView().findViewById<AppCompatTextView>(R.id.atvGroupLoc).setTextColor(
                (UiUtils.getColor(
                        R.color.primary_text_color)))
    }

    /**
     * Switches back to the nearby tab, restoring check marks and the nearby list; the lock entry
     * is shown only outside edit mode.
     */
    override fun onNearbyLocationClick() {
        adapter.setIgnoreSelection(false)
        viewModel.liveData.postValue(nearbyPois)
        requireView().findViewById<View>(R.id.atvNearByLocLine).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.atvGroupLocLine).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.edit_relative).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.atvNearByLoc).typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        requireView().findViewById<AppCompatTextView>(R.id.atvGroupLoc).typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        if (TodayApplication.getApplicationModel().isEditMode) {
            requireView().findViewById<LinearLayout>(R.id.llLockLocation).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llLockLocation).visibility = View.VISIBLE
        }
        requireView().findViewById<RelativeLayout>(R.id.rlSearchClick).visibility = View.VISIBLE
        val pois = groupPois
        updateGroupTipVisibility(pois, requireView().findViewById<View>(R.id.atvGroupLocLine))

        requireView().findViewById<AppCompatTextView>(R.id.atvGroupLoc).setTextColor(
                (UiUtils.getColor(
                        R.color.color_sub_title)))
        requireView().findViewById<AppCompatTextView>(R.id.atvNearByLoc).setTextColor(
                (UiUtils.getColor(
                        R.color.primary_text_color)))
    }

    /**
     * An OK result compares the newly saved precise-place JSON with the serialized snapshot. A
     * difference refreshes; with equal lists, a changed location type refreshes instead. Any other
     * request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == accurateRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                accurateLocSave = PrefsStore.getStringByKeyOrDefault(R.string.key_accurate_loc_save, null)
                val listString = GsonHolder.gson.toJson(placeItems)
                if (!TextUtils.equals(accurateLocSave, listString)) {
                    showRefreshDialog()
                } else {
                    val locationType = PrefsStore.getStringByKeyOrDefault(R.string.key_location_type_save, null)
                    if (locationTypeSave != locationType) {
                        locationTypeSave = locationType
                        showRefreshDialog()
                    }
                }
            } else {
                // A cancelled result refreshes only when the precise places changed while the
                // activity was open.
                if (lastAccountState != TodayApplication.getApplicationModel().getPreciseLocations().toString()) {
                    onRefreshClick()
                }
            }
        }
    }

    /**
     * If a lock is stored, it is released: the model reloads custom places for the old name, the
     * lock pref and the checked name are cleared, the host's refresh state is reset and a refresh
     * starts. It returns true only then, so callers know the tap was spent on unlocking.
     */
    private fun unlockLocationPrompt(title: String, desc: String): Boolean {
        val lockLocation = PrefsStore.getLockLocationLocal()
        if (!TextUtils.isEmpty(lockLocation)) {
            EventReporter.reportUnlockLocationSuc()
            if (lockLocation != null) {
                viewModel.loadCustomPoiList(Consumer { }, lockLocation)
            }
            PrefsStore.setLockLocationLocal("")
            adapter.setCheckedPoiName("")
            adapter.notifyDataSetChanged()
            if (activity is OnRefreshLocation) {
                val fragmentActivity = activity
                val refreshLocation = fragmentActivity as OnRefreshLocation
                refreshLocation.cleanRefreshLocation()
            }
            showRefreshDialog()
            DebugLog.logWithCaller("lock", "==============")
            return true
        }
        return false
    }

    /**
     * Publishes the current selection. cachedKey joins the large position and place with "."; for
     * example, large "A" and place "B" give "A.B", and no large position gives just "B". The saved
     * id is written to prefs before the host is told.
     */
    private fun notifyLocationSelected() {
        DebugLog.logWithCaller("re","=========" + selectedPoiName + "=====")
        if (TextUtils.isEmpty(viewModel.largePositionName)) {
            TodayApplication.getApplicationModel().cachedKey = selectedPoiName
            TodayApplication.getApplicationModel().cachedIp = selectedLocationId
        } else {
            TodayApplication.getApplicationModel().cachedKey =
                    viewModel.largePositionName + "." + selectedPoiName
            TodayApplication.getApplicationModel().cachedIp = selectedLocationId
        }
        PrefsStore.setLocationTextSelect(selectedLocationId)
        val hostActivity = activity
        // Only the first host interface that matches receives the selection. With no matching
        // interface, a non-empty place is saved through the view model, and an empty or default
        // large position is first replaced by the watermark's large position from prefs unless
        // that is also the default title.
        if (hostActivity is OnLocationSelectedListener) {
            hostActivity.onLocationSelected(viewModel.largePositionName, selectedPoiName)
        } else if (hostActivity is BuildingEditCallback) {
            hostActivity.onPlaceChanged(viewModel.largePositionName, selectedPoiName)
        } else if (hostActivity is CustomEditCallback) {
            hostActivity.onLocationSelected(viewModel.largePositionName, selectedPoiName)
        } else if (hostActivity is LocationSelectListener) {
            hostActivity.onLocationSelected(viewModel.largePositionName, selectedPoiName)
        } else if (hostActivity is LocationBackListener) {
            hostActivity.onLocationBack(viewModel.largePositionName, selectedPoiName)
        } else {
            if (selectedPoiName.isNotEmpty()) {
                if (viewModel.largePositionName.isNullOrEmpty() ||
                        viewModel.largePositionName == AppConfig.defaultTitle) {
                    val bigPosition = WaterTypeUtil.getLargePosition(PrefsStore.getWaterMarkLocationText())
                    if (bigPosition != AppConfig.defaultTitle) {
                        viewModel.largePositionName = bigPosition
                    }
                }
                viewModel.saveLocationName(selectedPoiName)
            }
        }
        // The callback, watermark update events and sticky location are sent for every host type;
        // the sticky value joins large position and place with "·", for example "A·B".
        locationCallback?.accept(LocationName(viewModel.largePositionName, selectedPoiName))
        val currentActivity = activity
        if (currentActivity != null) {
            DataStores.post("key_watermark_update", activity!!, Boolean::class.java,
                    true)
            val key = StoreKey.valueOf("pre_cover_water_mark", currentActivity)
            DataStores.post(key, currentActivity, Boolean::class.java, true)
        }
        DataStores.post("key_sticky_location", ProcessLifecycleOwner.get(), String::class.java,
                viewModel.largePositionName + "·" + selectedPoiName)
        val arguments = arguments
        // An EditActivity host is cast to WatermarkActionListener, so it must implement that interface.
        if (activity is EditActivity) {
            (activity as WatermarkActionListener).onBottomSheetDialogDismiss(false, BundleUtils.getSourceFragment(arguments),
                    BundleUtils.getTargetFragment(arguments), null)
        }
    }

    /**
     * With no lock, search, precise location, tabs and search entry are enabled at full opacity,
     * and the bottom menu shows outside edit mode. With a lock, they are disabled at 30% opacity.
     * Outside edit mode the locked title, unlock panel and unlock hint are shown; in edit mode the
     * plain title stays.
     */
    private fun updateSearchViewState() {
        if (TextUtils.isEmpty(PrefsStore.getLockLocationLocal())) {
            binding.refreshIcon.setImageResource(R.drawable.loc_pannel_lock)
            activity?.let { ContextCompat.getColor(it, R.color.color_474).apply { binding.textLabel5.setTextColor(this) } }
            binding.searchEdit.isEnabled = true
            binding.rlLocationSearch.findViewById<RelativeLayout>(R.id.edit_relative).alpha = 1.0f
            binding.atvAccurateToLoc.isEnabled = true
            binding.atvAccurateToLoc.alpha = 1.0f
            requireView().findViewById<ConstraintLayout>(R.id.clTopMenuItem).alpha = 1.0f
            requireView().findViewById<AppCompatTextView>(R.id.atvGroupLoc).isEnabled = true
            requireView().findViewById<AppCompatTextView>(R.id.atvNearByLoc).isEnabled = true
            requireView().findViewById<AppCompatTextView>(R.id.atvAccurateToLoc).isEnabled = true
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchClick).alpha = 1.0f
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchClick).isEnabled = true

            binding.atvLocationTitle.text = "选择地点"
            binding.clOutUnLockLocation.clUnLockLocation.visibility = View.GONE
            binding.atvSearchClick.hint = getString(R.string.location_search_hint)

            if (TodayApplication.getApplicationModel().isEditMode) {
                binding.clMenuBottom.visibility = View.GONE
            } else {
                binding.clMenuBottom.visibility = View.VISIBLE
            }
        } else {
            binding.searchEdit.isEnabled = false
            binding.rlLocationSearch.findViewById<RelativeLayout>(R.id.edit_relative).alpha = 0.3f
            binding.atvAccurateToLoc.isEnabled = false
            binding.atvAccurateToLoc.alpha = 0.3f
            requireView().findViewById<ConstraintLayout>(R.id.clTopMenuItem).alpha = 0.3f
            requireView().findViewById<AppCompatTextView>(R.id.atvGroupLoc).isEnabled = false
            requireView().findViewById<AppCompatTextView>(R.id.atvNearByLoc).isEnabled = false
            requireView().findViewById<AppCompatTextView>(R.id.atvAccurateToLoc).isEnabled = false
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchClick).alpha = 0.3f
            requireView().findViewById<AppCompatTextView>(R.id.atvSearchClick).isEnabled = false

            if (TodayApplication.getApplicationModel().isEditMode) {
                binding.atvLocationTitle.text = "选择地点"
                binding.clOutUnLockLocation.clUnLockLocation.visibility = View.GONE
                binding.clMenuBottom.visibility = View.GONE
                binding.atvSearchClick.hint = getString(R.string.location_search_hint)
            } else {
                binding.atvLocationTitle.text = "锁定地点"
                binding.clOutUnLockLocation.clUnLockLocation.visibility = View.VISIBLE
                binding.clMenuBottom.visibility = View.GONE
                binding.atvSearchClick.hint = "请解锁后使用"
            }
        }
    }

    /**
     * An IllegalStateException from showing, such as after the host saved its state, is swallowed
     * and the sheet is simply not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {

        }
    }

    /**
     * Renders place rows. Each row gets the presenter as its click listener, and the editing flag,
     * selection flags, checked name and checked id choose between the lock-choice, locked and
     * normal displays.
     */
    class LocationAdapter(private val presenter: BottomSheetViewModel) :
            BaseBindingAdapter<PoiItemBinding2>() {

        /**
         * Lock-choice display: each row shows a lock action, or unlock for the row whose name
         * matches the checked name.
         */
        var isEditingMode = false

        /**
         * Set on the group tab so no row shows a check mark.
         */
        private var ignoreSelection: Boolean = false
        /**
         * Set while searching; hides check marks like ignoreSelection.
         */
        private var selectionLocked = false

        /**
         * Name of the locked place. When non-empty, rows use the locked display: the matching row
         * stays at full colour and the others are dimmed.
         */
        private var checkedPoiName = ""
        /**
         * Id of the selected place; a row shows the check mark only when its locationID equals
         * this.
         */
        var checkedLocationId = ""

        fun setIgnoreSelection(ignoreSelection: Boolean) {
            this.ignoreSelection = ignoreSelection
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_location
        }

        fun setCheckedPoiName(checkedStr: String) {
            this.checkedPoiName = checkedStr
        }

        fun getCheckedPoiName(): String {
            return checkedPoiName
        }

        fun setSelectionLocked(selectionLocked: Boolean) {
            this.selectionLocked = selectionLocked
        }

        /**
         * Binding order matters: the source and lock-state branches set some of the same views,
         * and later assignments win. The groupLocation check runs last, so group rows never show
         * the add-common icon.
         */
        override fun bindItem(binding: PoiItemBinding2, position: Int) {
            super.bindItem(binding, position)
            binding.listener = presenter
            val info = items[position] as MixedPoiInfo
            if (isEditingMode) {
                binding.addItem.visibility = View.VISIBLE
                binding.lockItem.visibility = View.VISIBLE
                binding.atvAddCustomLoc.visibility = View.GONE
                binding.imageViewSelect.visibility = View.GONE
                binding.addItem.setImageResource(R.drawable.loc_list_poi_icon)
                binding.lockItem.setTextColor(UiUtils.getColor(R.color.primary_text_color))
                ViewUtils.setTypefaceStyles(Typeface.BOLD, binding.lockItem)
                if (TextUtils.isEmpty(info.poiName) || !TextUtils.equals(info.poiName, checkedPoiName)
                ) {
                    binding.lockItem.text = UiUtils.getString(R.string.location_lock)
                } else {
                    binding.lockItem.text = UiUtils.getString(R.string.location_unlock)
                }
                binding.imageView4.visibility = View.GONE
                binding.locationName.setTextColor(ContextCompat.getColor(binding.locationName.context,
                        R.color.black))
                binding.ivAddCommonUse.visibility = View.GONE
                binding.bgCreateBg.visibility = View.GONE
            } else {
                binding.addItem.visibility = View.VISIBLE
                // A check mark needs all four: no lock name, not the group tab, not searching, and
                // a matching id. Example: searching with a matching id shows no mark because
                // selectionLocked is true.
                if (checkedPoiName.isEmpty() && !ignoreSelection
                        && checkedLocationId == info.locationID && !selectionLocked) {
                    binding.imageViewSelect.visibility = View.VISIBLE
                } else {
                    binding.imageViewSelect.visibility = View.GONE
                }
                when (info.source) {
                    // Rows with source 3 show the add-custom label and background and no lock
                    // label.
                    3 -> {
                        binding.lockItem.visibility = View.GONE
                        binding.atvAddCustomLoc.visibility = View.VISIBLE
                        binding.ivAddCommonUse.visibility = View.GONE
                        binding.addItem.setImageResource(R.drawable.loc_preference_addpoi)
                        binding.bgCreateBg.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.bgCreateBg.visibility = View.GONE
                        when {
                            TextUtils.isEmpty(info.poiName) || !TextUtils.equals(checkedPoiName,
                                            info.poiName
                                    ) -> {
                                binding.lockItem.visibility = View.GONE
                                binding.atvAddCustomLoc.visibility = View.GONE
                                binding.addItem.setImageResource(R.drawable.loc_list_poi_icon)
                            }
                            else -> {
                                binding.lockItem.visibility = View.GONE
                                binding.lockItem.text = UiUtils.getString(R.string.location_unlock)
                                binding.atvAddCustomLoc.visibility = View.GONE
                                binding.addItem.setImageResource(R.drawable.loc_list_poi_icon)
                            }
                        }
                    }
                }
                // Rows with source 1 that are not the locked place show imageView4; the add-common
                // icon is hidden in both branches.
                if (info.source == 1 && !TextUtils.equals(checkedPoiName,
                                info.poiName
                        )
                ) {
                    binding.imageView4.visibility = View.VISIBLE
                    binding.ivAddCommonUse.visibility = View.GONE
                } else {
                    binding.imageView4.visibility = View.GONE
                    binding.ivAddCommonUse.visibility = View.GONE
                }
                // Without a lock every row is drawn at full strength. With one, the locked row
                // keeps full colour and the others drop to 30%, and every row shows the locked
                // label and lock icon.
                if (checkedPoiName.isEmpty()) {
                    binding.locationName.setTextColor(ContextCompat.getColor(binding.locationName.context,
                            R.color.black))
                    binding.locationAddress.alpha = 1.0f
                    binding.lockItem.visibility = View.GONE
                    binding.addItem.setImageResource(R.drawable.loc_list_poi_icon)
                } else {
                    if (TextUtils.equals(checkedPoiName, info.poiName)) {
                        binding.locationName.setTextColor(ContextCompat.getColor(binding.locationName.context,
                                R.color.black))
                        binding.locationAddress.alpha = 1.0f
                    } else {
                        binding.locationName.setTextColor(ContextCompat.getColor(binding.locationName.context,
                                R.color.black_trans_30))
                        binding.locationAddress.alpha = 0.3f
                    }
                    binding.lockItem.visibility = View.VISIBLE
                    binding.lockItem.setTextColor(UiUtils.getColor(R.color.color_818592F))
                    ViewUtils.setTypefaceStyles(Typeface.NORMAL, binding.lockItem)
                    binding.lockItem.text = "已锁定"
                    binding.addItem.setImageResource(R.drawable.loc_pannel_lock)
                }
            }
            if (info.groupLocation != null) {
                binding.ivAddCommonUse.visibility = View.GONE
            }
        }
    }
}
