/*
 * Shows either a customer form or an entry screen in one fragment container, picked by the
 * "customer_edit_directly" extra. If a Customer parcel arrives, the screen runs in edit mode and
 * the title bar offers delete. The companion helpers build routes with the extras that onCreate
 * reads. A delete goes through CreateSiteViewModel, and a successful response sets
 * RESULT_CODE_REMOVED and finishes so the caller can refresh.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.custom

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.ui.workspace.sites.ui.create.CreateSiteViewModel
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class AddCustomActivity : BaseActivity() {

    companion object {
        /**
         * These are result codes for callers of launchForEdit; only RESULT_CODE_REMOVED is set in
         * this activity.
         */
        const val REQUEST_CODE_UPDATE_CUSTOMER = 1
        const val RESULT_CODE_REMOVED = 1
        const val RESULT_CODE_UPDATE_SUCCESS = 2

        fun launch(groupId: String, role: String = "", customerEditDirectly: Boolean = false) {
            ServiceLocator.getInstance(RouterService::class.java)
                .newRoute(AddCustomActivity::class.java)
                .putString("group_id", groupId)
                .putBoolean("customer_edit_directly", customerEditDirectly)
                .build()
                .onCancel()
        }

        /**
         * This route always sets "customer_edit_directly" to true and includes the customer, so
         * onCreate opens AddCustomerFragment in edit mode, and the result comes back under
         * requestCode.
         */
        fun launchForEdit(groupId: String, role: String, customer: Customer, requestCode: Int) {
            ServiceLocator.getInstance(RouterService::class.java)
                .newRoute(AddCustomActivity::class.java)
                .putString("group_id", groupId)
                .putString("role", role)
                .putParcelable("customer_info", customer)
                .putBoolean("customer_edit_directly", true)
                .build()
                .onResult(requestCode)
        }
    }

    val viewModel: CreateSiteViewModel by lazy {
        ViewModelProvider(this).get(CreateSiteViewModel::class.java)
    }

    private var fragment: CustomEntranceFragment? = null

    private var addCustomerFragment: AddCustomerFragment? = null

    private var customer: Customer? = null

    private var groupId: String = ""

    private var role: String = ""

    private var editModel: Boolean = false

    private var gotoAddDirectly: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_custom)
        // Without a "group_id" extra, the group currently held by WorkGroupManager is used.
        groupId = intent.getStringExtra("group_id") ?: WorkGroupManager.getInstance().groupId
        role = intent.getStringExtra("role") ?: ""
        customer = intent.getParcelableExtra("customer_info")
        // Edit mode depends only on whether a customer parcel was passed, not on the boolean flag,
        // so launch with customerEditDirectly = true opens the form in add mode.
        editModel = customer != null
        gotoAddDirectly = intent.getBooleanExtra("customer_edit_directly", false)
        if (gotoAddDirectly) {
            UiUtils.showFragment(supportFragmentManager, R.id.fragmentContainer, AddCustomerFragment::class.java) {
                addCustomerFragment = it
                it.customer = customer
                it.isModify = editModel
                it.groupId = groupId
                // In this branch gotoAddDirectly is always true, so the form is always locked when
                // opened this way.
                it.isLocked = gotoAddDirectly
            }
        } else {
            // The entry screen can later swap itself for AddCustomerFragment in the same
            // container.
            UiUtils.showFragment(supportFragmentManager, R.id.fragmentContainer, CustomEntranceFragment::class.java) {
                fragment = it
                it.groupId = groupId
            }
        }

        initView()
    }

    fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setBackClickListener {
            finish()
        }

        // The delete action and the "modify" title appear only when a customer was supplied.
        if (editModel) {
            findViewById<TitleBar>(R.id.titleBar).setTitle(UiUtils.getString(R.string.modify_customer))
            findViewById<TitleBar>(R.id.titleBar).setRightTextWithClickListener(UiUtils.getString(R.string.delete), ThrottledClickListener {
                // When offline, a toast is shown and no dialog opens, so no delete request is
                // attempted.
                if (!NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                    ToastUtils.showToastResId(R.string.network_disconnect)
                    return@ThrottledClickListener
                }
                ConfirmDialog(
                    this, UiUtils.getString(R.string.confirm_delete_customer),
                    {
                        // With a null customer no request is sent, but the "delete" report below
                        // still fires.
                        customer?.let { customer_-> viewModel.removeCustomer(
                            customer_.groupID, customer_.customerID, {
                                handleDeleteResponse(it)
                            }, {
                                ToastUtils.showToastResId(R.string.fail_to_delete_customer)
                            })
                        }

                        // This report is sent as soon as the request starts, before its outcome is
                        // known.
                        reportDeleteConfirm("delete")
                    }, {
                        reportDeleteConfirm("cancel")
                    }
                ).apply {
                    rightTextColor = UiUtils.getColor(R.color.color_0093ff)
                    rightText = UiUtils.getString(R.string.confirm)
                }.show()
            })
            findViewById<TitleBar>(R.id.titleBar).setRightTextColor(UiUtils.getColor(R.color.alter_red))
        } else {
            findViewById<TitleBar>(R.id.titleBar).setTitle(UiUtils.getString(R.string.add_custom))
        }
    }

    private fun handleDeleteResponse(it: BaseResponse<BaseResponseData>) {
        // A null error means the delete succeeded.
        val error = NetworkStatusUtil.errorResponse(this, it)
        if (error == null) {
            setResult(RESULT_CODE_REMOVED)
            finish()
        } else {
            // The generic failure toast appears only when the error has no message; an error that
            // has a message gets no toast here.
            if (error.msg.isNullOrEmpty()) {
                ToastUtils.showToastResId(R.string.fail_to_delete_customer)
            }
        }
    }

    private fun reportDeleteConfirm(text: String) {
        // The customer ID is reported in the watermarkID slot, and an empty string is sent when
        // there is no customer.
        val watermarkID = customer?.customerID ?: ""
        EventReporter.reportCustomerDeleteConfirm(text, role, groupId, watermarkID)
    }
}
