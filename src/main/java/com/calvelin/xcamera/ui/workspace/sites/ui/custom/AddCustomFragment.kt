/*
 * Base fragment for a form that creates or edits a customer site, with a name field, an address
 * field that opens a map picker, a suggestion list and a confirm button. Typed names are debounced
 * into CreateSiteViewModel.searchPlaces. Picking a suggestion or returning from the map calls
 * setCurrentPlace, and its observer fills the fields, stores addressItem and notifies the
 * subclass. Confirm resolves groupId if needed, builds the request from the subclass's
 * getInitialCustomer and routes the add or update response. A status of 100000 opens a dialog that
 * can resubmit with the second skipCheck value.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.custom

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.data.model.bean.customer.AddCustomerResponse
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.ui.workspace.sites.ui.create.CreateSiteViewModel
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.runDelayedOnUiThread
import com.calvelin.xcamera.util.textfilter.ByteLengthFilter
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog.InvalidCharFilter
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

// Views that the synthetic import named, looked up by id.
private val Fragment.addressNameEditText: EditText get() = requireView().findViewById(R.id.addressNameEditText)
/**
 * Each of these lookups calls requireView().findViewById on every access, so using one before
 * onCreateView or after the view is destroyed throws.
 */
private val Fragment.atvConfirm: AppCompatTextView get() = requireView().findViewById(R.id.atvConfirm)
private val Fragment.addressEditText: EditText get() = requireView().findViewById(R.id.addressEditText)
private val Fragment.recyclerLocation: RecyclerView get() = requireView().findViewById(R.id.recyclerLocation)
private val Fragment.locationIcon: ImageView get() = requireView().findViewById(R.id.locationIcon)

abstract class AddCustomFragment : KeyboardAwareFragment() {

    companion object

    // Scoped to this fragment through ViewModelProvider(this) and created on first access, so the
    // search results and current place are shared by the observers, the adapter callback and
    // submission.
    val viewModel: CreateSiteViewModel by lazy {
        ViewModelProvider(this).get(CreateSiteViewModel::class.java)
    }

    private val adapter = LocationAdapter()
    // Chooses update over add (action 1 vs 0), and also sets the dialog's left label, the failure
    // toast and the reported action name.
    var isModify: Boolean = false

    // When non-null, every currentPlace emission overwrites the name field, even the first one.
    var customer: Customer? = null

    // While true, consumeBackPress returns false and the fragment is not removed.
    var isLocked = false

    private val tag = "AddCustomFragment"

    // Set only by the currentPlace observer, and submitCustomer sends nothing while it is null, so
    // a place must be selected before confirming works.
    protected var addressItem: AddressItem? = null

    // Blank means submitCustomer first asks withGroupId for an id.
    var groupId: String = ""

    // Stays true until the first currentPlace emission. For a new customer, if the user types "A"
    // and then picks place "B", the name stays "A". A second pick overwrites it with that place's
    // name.
    private var autoFill = true

    // Main-looper handler used only for the name-search debounce, so the search runs on the UI
    // thread.
    private val handler = Handler(Looper.getMainLooper())
    private val debounceDelay = 300L // 防抖延迟时间（毫秒）

    protected val itemSpacing = UiUtils.getDimensionPx(R.dimen.dp_72)

    // 首次提交时传给 skipCheck 的值
    private val addSource = 1

    // 确认重名后再次提交时传给 skipCheck 的值
    private val cmSource = 2

    // The returned value is handed to ViewUtils.inflate in onCreateView.
    abstract fun calculateContentHeight(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ViewUtils.inflate(context, container, calculateContentHeight())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置点击监听器
        ViewUtils.setOnClickListeners(clickListener, locationIcon, atvConfirm, addressEditText)
        // Input setup runs before the observers are attached, so the watcher and adapter exist if
        // LiveData delivers a stored value immediately on observe.
        setupAddressInput()
        observeViewModel()
        // Runs last, so subclasses see the listeners, filters and observers already wired.
        onCustomViewReady()
    }

    // 第一步：提供要提交的客户信息
    abstract fun getInitialCustomer(): Customer

    // 第二步：设置别的信息
    open fun onCustomViewReady() {
        // 子类重写以处理自定义逻辑
    }

    // Called by the currentPlace observer after both fields and addressItem have been updated.
    open fun onAddressSelected(addressItem: AddressItem) {
        // 子类重写以处理选中地址后的逻辑
    }

    // Sent as `alternative` in the request, and it selects the event name: 0 gives "quickAdd",
    // anything else gives "cmAdd".
    open fun getSourceType() = 1

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 设置点击监听器**********************************************
    private val clickListener = ThrottledClickListener(View.OnClickListener {
        // Views are matched by identity against fresh lookups of the same ids.
        when (it) {
            addressEditText, locationIcon -> {
                if (CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
                    val intent = Intent(context, SelectLocationInMapActivity::class.java)
                    // Passes the current place, which is null before any selection.
                    intent.putExtra("customer_info", viewModel.currentPlace.value)
                    // Request code 1. onActivityResult checks neither this code nor the result
                    // code.
                    startActivityForResult(intent, 1) // 跳转地图页面
                } else {
                    ToastUtils.showToastResId(R.string.network_disconnect)
                }
            }

            atvConfirm -> {
                // Taps are ignored when the button is not visible enough, before any network check
                // or submission.
                if (!UiUtils.isViewVisibleEnough(atvConfirm)) {
                    return@OnClickListener
                }
                if (!CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    ToastUtils.showToastResId(R.string.network_disconnect)
                    return@OnClickListener
                }
                // A first submission passes addSource (1) as confirmLocation.
                submitCustomer(addSource)
            }
        }
    })

    // A single instance, so the currentPlace observer can remove and re-add exactly this watcher.
    private val textWatcher = AddressNameWatcher()

    // 设置地址输入监听器**********************************************
    protected open fun setupAddressInput() {
        addressNameEditText.setHorizontallyScrolling(true)

        addressNameEditText.addTextChangedListener(textWatcher)
        // 设置输入 过滤特殊字符
        addressNameEditText.filters =
            arrayOf<InputFilter>(
                InvalidCharFilter(), // 过滤特定符号
                ByteLengthFilter(256)        // 限制文字长度
            )
        // Enter or D-pad center hides the suggestions and consumes the key. The key action is not
        // checked, so both down and up events match.
        addressNameEditText.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // 处理点击完成按钮的操作
                val recyclerView = recyclerLocation
                // GONE here frees the list's layout space, while the other paths use INVISIBLE,
                // which keeps it.
                recyclerView.visibility = View.GONE
                true
            } else {
                false
            }
        }
        val recyclerView = recyclerLocation
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // A tapped suggestion goes through setCurrentPlace, so the observer fills the fields the
        // same way as for a map result.
        adapter.onItemClick = {
            viewModel.setCurrentPlace(it)
            recyclerLocation.visibility = View.INVISIBLE
        }

        // Tapping the fragment's background hides the keyboard.
        view?.setOnClickListener(ThrottledClickListener { v -> UiUtils.hideKeyboard(v) })
        addressNameEditText.requestFocus()
        // The 500 ms delayed lookup uses view?.findViewById, so nothing happens if the view is
        // gone by then.
        addressNameEditText.postDelayed({
            view?.findViewById<EditText>(R.id.addressNameEditText)?.let {
                UiUtils.showKeyboard(it)
            }
        }, 500)
    }

    // 观察当前位置和位置列表数据
    private fun observeViewModel() {
        // The watcher is detached while the text is set, so filling the name neither starts a new
        // search nor rewrites selectedPlace's name.
        viewModel.currentPlace.observe(viewLifecycleOwner) { item ->
            addressNameEditText.removeTextChangedListener(textWatcher)
            if (!autoFill || customer != null) {
                addressNameEditText.setText(item.name)
                addressNameEditText.setSelection(item.name.length)
            }
            addressNameEditText.addTextChangedListener(textWatcher)
            addressEditText.setText(item.formattedAddress)
            updateConfirmButton()
            addressItem = item
            // Cleared after the first emission, so later picks overwrite the name even for a new
            // customer.
            autoFill = false
            onAddressSelected(item)
        }

        // An empty list hides the suggestions with INVISIBLE, and a non-empty list shows them.
        viewModel.searchResults.observe(viewLifecycleOwner) { places ->
            if (places.isNotEmpty()) {
                recyclerLocation.visibility = View.VISIBLE
            } else {
                recyclerLocation.visibility = View.INVISIBLE
            }
            // The whole list is replaced and fully redrawn on each emission.
            adapter.locationList = places
            adapter.notifyDataSetChanged()
        }
    }

    // Returns true after removing itself from the parent manager. Returning false while locked
    // leaves handling to the caller.
    override fun consumeBackPress(): Boolean {
        if (isLocked) {
            return false
        }
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        data?.let {
            // Any result carrying an AddressItem under "place_item" updates the current place. A
            // result without data, or with another type, is ignored.
            val selectedPlace = it.getParcelableExtra<Parcelable>("place_item") as? AddressItem
            selectedPlace?.let { item ->
                viewModel.setCurrentPlace(item)
            }
        }
    }

    // 监听地址名称输入内容
    inner class AddressNameWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * The button state updates first. Then the search is debounced, and the selected place's
         * name is changed in place to the typed text.
         */
        override fun afterTextChanged(s: Editable?) {
            updateConfirmButton()

            s?.let {
                val input = it.toString()
                // Clears every pending callback on this handler. If "a" and "b" are typed within
                // 300 ms, the search for "a" is cancelled and only "ab" is searched, 300 ms after
                // the last keystroke.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(
                    DelayedNameUpdate(input),
                    debounceDelay
                )

                val selectedPlace = viewModel.selectedPlace.value
                selectedPlace?.let { place ->
                    place.name = input
                }
            }
        }

        // 延时处理输入内容
        inner class DelayedNameUpdate(private val text: String) : Runnable {
            override fun run() {
                // Runs on the main thread once the debounce delay passes without newer input.
                viewModel.searchPlaces(text)
            }
        }
    }

    // 提交客户信息**********************************************

    private fun handleAddResponse(response: BaseResponse<AddCustomerResponse>?) {
        when {
            // Status 100000 is checked before the generic error handling. errorResponse returning
            // null is treated as success.
            response != null && response.data.status == 100000 -> showDuplicateDialog()
            else -> {
                val res = NetworkStatusUtil.errorResponse(activity, response)
                when {
                    res == null -> {
                        ToastUtils.showToastResId(R.string.success_to_add_customer)
                        // On success the response data goes to onCustomerAdded.
                        onCustomerAdded(response!!.data)
                    }

                    res.msg.isNullOrEmpty() -> ToastUtils.showToastResId(R.string.fail_to_add_customer)
                }
            }
        }
    }

    // By default opens site statistics for the current groupId. Subclasses may override this.
    protected open fun onCustomerAdded(result: AddCustomerResponse) {
        NavigationUtil.openSiteStatistics(activity, GroupArgs(groupId, "", "", ""), true)
    }

    // Same routing as the add path. On success the activity, if present, finishes with the update
    // result code.
    private fun handleUpdateResponse(response: BaseResponse<BaseResponseData>?) {
        when {
            response != null && response.data.status == 100000 -> showDuplicateDialog()
            else -> {
                val res = NetworkStatusUtil.errorResponse(activity, response)
                when {
                    res == null -> {
                        activity?.let {
                            // The result tells the opening activity the update succeeded.
                            it.setResult(AddCustomActivity.RESULT_CODE_UPDATE_SUCCESS)
                            it.finish()
                        }
                    }

                    res.msg.isNullOrEmpty() -> ToastUtils.showToastResId(R.string.fail_to_update_customer)
                }
            }
        }
    }

    // The first callback reopens the keyboard on the name field after 300 ms and reports
    // "modifyName". The trailing callback reports "confirm" and resubmits with cmSource (2).
    private fun showDuplicateDialog() {
        context?.let {
            val confirmDialog = ConfirmDialog(
                it,
                UiUtils.getString(R.string.exist_dup_customer_tip),
                {
                    runDelayedOnUiThread({
                        if (addressNameEditText != null) {
                            CommonUtils.KeyboardUtil.showKeyboard(
                                addressNameEditText.context,
                                addressNameEditText
                            )
                        }
                    }, 300L)
                    EventReporter.reportCustomerRepeatPop("modifyName", getActionName())
                }
            ) {
                EventReporter.reportCustomerRepeatPop("confirm", getActionName())
                submitCustomer(cmSource)
            }
            // The left label depends on isModify, and the right label always offers to edit the
            // name.
            confirmDialog.leftText =
                if (isModify) UiUtils.getString(R.string.confirm_modify) else UiUtils.getString(R.string.confirm_add)
            confirmDialog.rightText = UiUtils.getString(R.string.modify_name)
            confirmDialog.rightTextColor = UiUtils.getColor(R.color.color_0093ff)
            confirmDialog.show()
        }
    }

    private fun submitCustomer(skipCheck: Int) {
        fun proceedWithSubmission() {
            // Guard runs before reading the form, so the subclass's getInitialCustomer is only
            // called when both fields resolve.
            if (addressEditText == null || addressNameEditText == null) return

            val formData = getInitialCustomer()
            // The coordinate system label follows the application model's isGcj02 flag.
            val coordType = if (TodayApplication.getApplicationModel().isGcj02) "gcj02" else "wgs84"

            // Without a selected address, nothing is sent and no message is shown.
            addressItem?.let {
                try {
                    viewModel.addOrUpdateCustomer(
                        groupID = formData.groupID,
                        customerId = formData.customerID,
                        customerName = formData.customerName.trim(),
                        address = formData.address,
                        contractName = formData.contractName.trim(),
                        contractTel = formData.contractTel.trim(),
                        coverFile = formData.coverFile,
                        coordSys = coordType,
                        lat = formData.lat.toDouble(),
                        lng = formData.lng.toDouble(),
                        confirmLocation = skipCheck,
                        alternative = getSourceType(),
                        onNextAdd = {
                            handleAddResponse(it as BaseResponse<AddCustomerResponse>)
                        },
                        onNextUpdate = {
                            handleUpdateResponse(it)
                        },
                        onError = {
                            ToastUtils.showToastResId(
                                if (isModify) R.string.fail_to_update_customer else R.string.fail_to_add_customer
                            )
                            Logger.logError(tag, it)
                        },
                        action = if (isModify) 1 else 0
                    )
                } catch (e: Exception) {
                    Logger.logError(tag, e)
                }
            }
        }

        // A resolved id is stored, so later submissions, such as the duplicate-confirm retry, skip
        // resolution.
        if (groupId.isBlank()) {
            withGroupId { resolvedGroupId ->
                groupId = resolvedGroupId
                proceedWithSubmission()
            }
        } else {
            proceedWithSubmission()
        }
    }

    // The default passes the current groupId straight through, so without an override a blank id
    // stays blank.
    protected open fun withGroupId(callback: (String) -> Unit) {
        callback(groupId)
    }

    // The button is enabled only when both the address and the name are non-empty. It is
    // re-evaluated on every name edit and every place update.
    private fun updateConfirmButton() {
        if (addressEditText.text?.toString()?.isNotEmpty() == true && addressNameEditText.text?.toString()?.isNotEmpty() == true) {
            UiUtils.setViewEnabledAlpha(atvConfirm, true)
        } else {
            UiUtils.setViewEnabledAlpha(atvConfirm, false)
        }
    }

    // Examples: a modify gives "modify", an add with source 0 gives "quickAdd", and an add with
    // the default source 1 gives "cmAdd".
    private fun getActionName(): String {
        return if (isModify) {
            "modify"
        } else {
            when (getSourceType()) {
                0 -> "quickAdd"
                else -> "cmAdd"
            }
        }
    }
}
