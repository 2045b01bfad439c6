package com.calvelin.xcamera.ui.workspace.label

import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.data.model.bean.workgroup.LabelGroupModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.util.ResponseUtil
import com.calvelin.xcamera.util.RxUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a group's customer labels and saves the labels chosen for a customer.
 */
class LabelViewModel : ViewModel() {
    private val tag = "LabelViewModel"
    private val network = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()

    /**
     * Hands the group's label groups to callback, the customer's labels selected; a failed request
     * hands null.
     */
    fun loadLabels(groupId: String?, customerId: String?, callback: (List<LabelGroupModel>?) -> Unit) {
        RxUtil.addTo(network.customerLabelList(groupId ?: "", customerId).subscribe({
            callback(if (ResponseUtil.isSuccess(it)) it.data?.labelGroups else null)
        }, {
            Xlog.e(tag, "load labels error", it)
            callback(null)
        }), disposables)
    }

    /**
     * Gives the customer exactly the labels labelIds; callback tells whether the server took them.
     */
    fun submitLabels(groupId: String?, customerId: String?, labelIds: List<Int>, callback: (Boolean) -> Unit) {
        RxUtil.addTo(network.customerLabelSet(groupId ?: "", customerId, labelIds).subscribe({
            callback(ResponseUtil.isSuccess(it))
        }, {
            Xlog.e(tag, "submit labels error", it)
            callback(false)
        }), disposables)
    }

    override fun onCleared() {
        disposables.clear()
    }
}
