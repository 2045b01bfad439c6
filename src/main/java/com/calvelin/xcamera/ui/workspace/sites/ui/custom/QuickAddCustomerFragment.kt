/*
 * Fragment for quickly adding a customer, filling the form from the address and name fields and
 * the current addressItem. It shares a CustomerViewModel scoped to its parent fragment. After an
 * add it stores the new id, refreshes the list, then removes itself and checks the new entry. It
 * moves the confirm button under line2 while the soft keyboard is shown and pins it to the bottom
 * of the root when the keyboard is hidden.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.custom

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.OnSoftInputChangedListener
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.data.model.bean.customer.AddCustomerResponse
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.ui.bottomsheet.customer.CustomerGroupSheet
import com.calvelin.xcamera.ui.bottomsheet.customer.CustomerViewModel
import com.calvelin.xcamera.util.showBlackToast
import com.calvelin.xcamera.util.toIntDimen
import xhey.com.common.utils.CommonUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.calvelin.xcamera.ui.TitleBar

// Views that the synthetic import named, looked up by id.
private val Fragment.atvConfirm: AppCompatTextView get() = requireView().findViewById(R.id.atvConfirm)
/**
 * Each of these getters calls requireView and findViewById on every access, so they throw when
 * used before the view exists or after it is destroyed.
 */
private val Fragment.addressNameEditText: EditText get() = requireView().findViewById(R.id.addressNameEditText)
private val Fragment.cl_quick_add_customer_root: ConstraintLayout get() = requireView().findViewById(R.id.cl_quick_add_customer_root)
private val Fragment.tv_manager: TextView get() = requireView().findViewById(R.id.tv_manager)
private val Fragment.titleBar: TitleBar get() = requireView().findViewById(R.id.titleBar)
private val Fragment.addressEditText: EditText get() = requireView().findViewById(R.id.addressEditText)
private val Fragment.line2: View get() = requireView().findViewById(R.id.line2)
private val Fragment.fl_create_customer_title: FrameLayout get() = requireView().findViewById(R.id.fl_create_customer_title)
private val Fragment.tv_none_customer: TextView get() = requireView().findViewById(R.id.tv_none_customer)

class QuickAddCustomerFragment : AddCustomFragment(), OnSoftInputChangedListener {

    // Created on first use; parentFragment!! throws if this fragment is not nested in another
    // fragment. Because the parent owns the store, customerId and groupId written here are seen by
    // anything else reading that same ViewModel.
    private val customerViewModel by lazy {
        ViewModelProvider(parentFragment!! as ViewModelStoreOwner).get(CustomerViewModel::class.java)
    }
    // Used only for the delayed keyboard show in onResume; onPause clears it.
    private val mainHandler = Handler(Looper.getMainLooper()) // 创建主线程的 Handler

    // Exactly one work group returns its id at once; a null list gives a null size, which is not
    // 1, so it goes to the sheet like zero or several groups. The sheet is shown in the container
    // whose id is this view's parent.
    override fun withGroupId(callback: (String) -> Unit) {
        if (customerViewModel.workGroups.value?.size == 1) {
            callback(customerViewModel.workGroups.value!![0].group_id)
        } else {
            UiUtils.hideKeyboard(view)
            CustomerGroupSheet.showSheet(
                (view!!.parent as View).id,
                parentFragmentManager,
                "新增到团队",
                callback
            )
        }
    }

    // customerId must be set before refreshCustomers, because the customers observer uses it to
    // find and check the new record.
    override fun onCustomerAdded(result: AddCustomerResponse) {
        UiUtils.hideKeyboard(view)
        customerViewModel.customerId = result.customerID
        customerViewModel.groupId = groupId
        customerViewModel.refreshCustomers()
    }

    // With a null addressItem, tel and cover fall back to empty strings.
    override fun getInitialCustomer():Customer {
        return Customer(
            addressEditText.text.toString(),
            "",
            addressItem?.tel ?: "",
            addressItem?.coverFile?:"",
            "0",
            addressNameEditText.text?.toString() ?: "",
            "0",
            groupId,
            "",
            addressItem?.lat.toString(),
            addressItem?.lng.toString()
        )
    }

    override fun onCustomViewReady() {
        viewModel.initLocation()
    }

    override fun getSourceType(): Int {
        return 0
    }

    // Hidden keyboard: the button spans the parent's width and sits 24f.toIntDimen() above the
    // root's bottom, with its link to line2 removed.
    override fun onKeyboardHidden() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(cl_quick_add_customer_root) // 克隆当前约束控制

        // 设置 TextView 的约束
        constraintSet.connect(
            atvConfirm.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        ) // 左边无间距
        constraintSet.connect(
            atvConfirm.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        ) // 右边无间距
        constraintSet.connect(
            atvConfirm.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        ) // 底部对齐父容器底部

        // 清除 TextView 与 line2 的顶部约束
        constraintSet.clear(atvConfirm.id, ConstraintSet.TOP)
        // Resets the leftover 24 top margin set by onKeyboardShown.
        constraintSet.setMargin(atvConfirm.id, ConstraintSet.TOP, 0)

        // 设置 TextView 底部与父容器底部间距（按需调整）
        constraintSet.setMargin(atvConfirm.id, ConstraintSet.BOTTOM, 24f.toIntDimen())

        // 应用新的约束
        constraintSet.applyTo(cl_quick_add_customer_root)
    }

    // Shown keyboard: the button is placed 24 below line2 instead of at the root's bottom.
    override fun onKeyboardShown() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(cl_quick_add_customer_root) // 克隆当前约束

        // 设置 atvConfirm 的水平约束（左右对齐父容器）
        constraintSet.connect(
            atvConfirm.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        ) // 左边无间距
        constraintSet.connect(
            atvConfirm.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        ) // 右边无间距

        // 设置顶部约束
        constraintSet.connect(
            atvConfirm.id,
            ConstraintSet.TOP,
            line2.id,
            ConstraintSet.BOTTOM
        ) // 顶部对齐 line2 的底部
        constraintSet.setMargin(atvConfirm.id, ConstraintSet.TOP, 24f.toIntDimen()) // 设置间距为 24dp

        // 清除底部约束，避免冲突
        constraintSet.setMargin(atvConfirm.id, ConstraintSet.BOTTOM, 0)
        // With the bottom link gone, only the top link to line2 places the button vertically.
        constraintSet.clear(atvConfirm.id, ConstraintSet.BOTTOM) // 清除底部约束

        // 应用新的约束
        constraintSet.applyTo(cl_quick_add_customer_root)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null or empty manager name leaves the views as they are; it does not undo an earlier
        // switch to the manager notice.
        customerViewModel.selectedWorkGroup.observe(viewLifecycleOwner) { workGroup ->
            if(workGroup.confirmPoiConfig?.confirmPoiStatusSetManager.isNullOrEmpty()) return@observe
            fl_create_customer_title.visibility = View.INVISIBLE
            tv_manager.visibility = View.VISIBLE
            tv_manager.text =
                "管理员【${workGroup.confirmPoiConfig!!.confirmPoiStatusSetManager}】\n" + "要求你拍照时确认客户信息"
        }
        // Does nothing until onCustomerAdded has set customerId.
        customerViewModel.customers.observe(viewLifecycleOwner) { customers ->
            if (customerViewModel.customerId.isNotEmpty()) {
                // Any non-empty list removes this fragment, even when the new id is not in it; the
                // toasts below still run.
                if (customers.isNotEmpty()) {
                    parentFragmentManager.beginTransaction().remove(this@QuickAddCustomerFragment)
                        .commit()
                }
                customers.find { it.customerID == customerViewModel.customerId }.apply {
                    // Missing id, for example a new customer filtered out of the list, shows the
                    // too-far toast and leaves nothing checked.
                    if (this == null) {
                        this@QuickAddCustomerFragment.showBlackToast("新增客户距离太远，无法选择")
                        return@observe
                    }
                    isCheck = true
                    this@QuickAddCustomerFragment.showBlackToast("新增成功")
                }
            }
        }
        // Uses the list as it is now: a null list gives size null, so the back icon shows and the
        // empty hint hides; only an empty list hides the back icon and shows the hint.
        titleBar.setBackIconVisible(customerViewModel.customers.value?.size != 0)
        tv_none_customer.isVisible = customerViewModel.customers.value?.size == 0
        // Back hides the keyboard before removing this fragment from the parent manager.
        titleBar.setBackClickListener {
            CommonUtils.KeyboardUtil.hideKeyboard(context, addressNameEditText)
            parentFragmentManager.beginTransaction().remove(this@QuickAddCustomerFragment).commit()
        }
        // Routes soft-input changes to onKeyboardShown and onKeyboardHidden above.
        setOnSoftInputChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Only reopens the keyboard when the name field already has focus, after a 500 ms delay.
        if (addressNameEditText.hasFocus()) {
            mainHandler.postDelayed({
                CommonUtils.KeyboardUtil.showKeyboard(context, addressNameEditText)
            }, 500) // 设置延迟，比如500毫秒
        }
    }
    override fun onPause() {
        super.onPause()
        // Drops a pending keyboard show so it cannot run after the fragment is paused.
        mainHandler.removeCallbacksAndMessages(null)
    }
    // Returns the layout resource id of fragment_quick_add_customer, not a pixel height.
    override fun calculateContentHeight(): Int {
        return R.layout.fragment_quick_add_customer
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
