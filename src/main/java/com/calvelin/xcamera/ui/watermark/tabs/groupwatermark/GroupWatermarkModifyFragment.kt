package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.FragmentCallback
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper
import com.calvelin.xcamera.data.model.bean.groupWatermark.isAllCanUse
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.watermark.tabs.vm.WatermarkTabViewModel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Who may use a team watermark: every member of the team, or only the departments and members it
 * is limited to now. The watermark is the one the manager saved before opening this page; a save
 * reloads the manager's list.
 */
class GroupWatermarkModifyFragment : Fragment(), FragmentCallback {
    private val tag = "GroupWatermarkModify"
    private val clickEvent = "workgroup_watermark_classification_grouppage_setting_click"
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()

    private var wrapper: WatermarkContentWrapper? = null
    private var groupId = ""
    private var allCanUse = true

    private var allView: TextView? = null
    private var currentView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_watermark_modify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabViewModel = ViewModelProvider(requireActivity())[WatermarkTabViewModel::class.java]
        wrapper = tabViewModel.wrapper
        groupId = tabViewModel.groupId
        allCanUse = wrapper?.isAllCanUse() ?: true

        allView = view.findViewById(R.id.tv_range_all)
        currentView = view.findViewById(R.id.tv_range_current)
        val current = wrapper?.restrictUser
        // Without a limit now, there is no other choice than everyone.
        if (allCanUse || current.isNullOrEmpty()) {
            currentView?.visibility = View.GONE
        } else {
            currentView?.text = getString(R.string.group_watermark_range_current) + "\n" + current
        }
        allView?.setOnClickListener {
            allCanUse = true
            showChoice()
        }
        currentView?.setOnClickListener {
            allCanUse = false
            showChoice()
        }
        view.findViewById<View>(R.id.tv_modify_back).setOnClickListener {
            trackClick("back")
            close()
        }
        view.findViewById<View>(R.id.tv_modify_save).setOnClickListener {
            trackClick("saveRange")
            save()
        }
        showChoice()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        allView = null
        currentView = null
    }

    private fun showChoice() {
        allView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (allCanUse) R.drawable.setting_option_selected else 0, 0)
        currentView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (allCanUse) 0 else R.drawable.setting_option_selected, 0)
    }

    private fun save() {
        val item = wrapper ?: return close()
        // A single department "0" is everyone; otherwise the limit stays as it is.
        val departments = if (allCanUse) listOf("0") else item.departmentID
        val users = if (allCanUse) emptyList() else item.departmentUserID
        disposables.add(networkService.watermarkRangeSet(WorkGroupManager.getInstance().userId, groupId, item.id, departments, users)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (NetworkStatusUtil.errorResponse(activity, response) != null) {
                    return@subscribe
                }
                ToastUtils.showToastResId(R.string.save_success)
                DataStores.set(StoreKey.valueOf(LogService.getStoreKey(), ProcessLifecycleOwner.get()), ProcessLifecycleOwner.get(), true)
                close()
            }, { e ->
                Xlog.e(tag, e)
                NetworkStatusUtil.showNetErrorDialog(activity) { }
            }))
    }

    private fun close() {
        if (isAdded) {
            parentFragmentManager.popBackStack()
        }
    }

    private fun trackClick(clickItem: String) {
        val ev = JsonHelper.JsonBuilder()
        ev.put("clickItem", clickItem)
        ev.put("pageType", LogService.pageType())
        ev.put("groupID", groupId)
        ev.put("WatermarkID", wrapper?.id ?: "")
        Xlog.track(clickEvent, ev.getJson())
    }
}
