package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.calvelin.android.framework.store.StoreKey
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.FragmentCallback
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceData
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceType
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkManager
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.ui.watermark.tabs.vm.WatermarkTabViewModel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.SelectLocationInMapActivity
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The places (fences) where a team watermark may be used: the list the server holds for it, a
 * place added from the map picker, a place removed, and the list saved back. Only a manager of the
 * group may change it. The watermark is the one the manager's list opened the page for, else the
 * watermark in use.
 */
class GroupWatermarkFenceFragment : Fragment(), FragmentCallback {
    private val tag = "GroupWatermarkFence"
    private val clickEvent = "workgroup_watermark_classification_grouppage_setting_click"

    private var mFromPage = ""
    private var mPageMode = 0
    private var mPageType = ""
    private var mFenceType = 0

    private var groupId = ""
    private var watermarkId = ""
    private var canEdit = false
    private val fences = ArrayList<GeoFenceData>()
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()

    private var fenceList: RecyclerView? = null
    private var emptyView: View? = null

    private val placePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getParcelableExtra<AddressItem>(SelectLocationInMapActivity.PLACE_ITEM)?.let { addFence(it) }
    }

    /** The page that opened this one, reported with its clicks. */
    fun setFromPage(fromPage: String) {
        mFromPage = fromPage
    }

    /** 1: the page fills its own screen, so closing it closes the screen. */
    fun setPageType(pageMode: Int) {
        mPageMode = pageMode
    }

    /** The page its clicks are reported under. */
    fun setPageType(pageType: String) {
        mPageType = pageType
    }

    /** The fence type the page shows: 0 for every type, else one of GeoFenceType's. */
    fun setFenceType(fenceType: Int) {
        mFenceType = fenceType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_watermark_fence, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabViewModel = ViewModelProvider(requireActivity())[WatermarkTabViewModel::class.java]
        val wrapper = tabViewModel.wrapper
        if (wrapper != null) {
            groupId = tabViewModel.groupId
            watermarkId = wrapper.id
        } else {
            val current = WatermarkManager2.getCurrentWatermark()
            groupId = current?.groupId ?: ""
            watermarkId = current?.id ?: ""
        }
        canEdit = GroupWatermarkManager.canSetFence(groupId)

        emptyView = view.findViewById(R.id.tv_fence_empty)
        fenceList = view.findViewById<RecyclerView>(R.id.rv_fence).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = FenceAdapter()
        }
        view.findViewById<View>(R.id.tv_fence_back).setOnClickListener {
            trackClick("back")
            close()
        }
        val saveView = view.findViewById<View>(R.id.tv_fence_save)
        val addView = view.findViewById<View>(R.id.tv_add_fence)
        saveView.visibility = if (canEdit) View.VISIBLE else View.GONE
        // A picked place is a round fence, so it is offered where round fences are shown.
        addView.visibility = if (canEdit && (mFenceType == 0 || mFenceType == GeoFenceType.TYPE_CIRCLE)) View.VISIBLE else View.GONE
        saveView.setOnClickListener {
            trackClick("saveLocation")
            saveFences()
        }
        addView.setOnClickListener {
            trackClick("addLocation")
            placePicker.launch(Intent(requireContext(), SelectLocationInMapActivity::class.java))
        }
        loadFences()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        fenceList = null
        emptyView = null
    }

    private fun loadFences() {
        if (groupId.isEmpty() || watermarkId.isEmpty()) {
            showFences()
            return
        }
        disposables.add(networkService.watermarkFenceList(WorkGroupManager.getInstance().userId, groupId, watermarkId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (NetworkStatusUtil.errorResponse(activity, response) != null) {
                    return@subscribe
                }
                fences.clear()
                response.data?.fenceList?.filter { mFenceType == 0 || it.fenceType == mFenceType }?.let { fences.addAll(it) }
                showFences()
            }, { e ->
                Xlog.e(tag, e)
                NetworkStatusUtil.showNetErrorDialog(activity) { }
            }))
    }

    private fun addFence(place: AddressItem) {
        // The server names a new fence; its radius is left to the server's default.
        fences.add(GeoFenceData("", null, null, GeoFenceType.TYPE_CIRCLE, place.name, place.address, place.lat, place.lng, place.typecode))
        showFences()
    }

    private fun saveFences() {
        disposables.add(networkService.watermarkFenceSet(WorkGroupManager.getInstance().userId, groupId, watermarkId, fences)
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

    private fun showFences() {
        emptyView?.visibility = if (fences.isEmpty()) View.VISIBLE else View.GONE
        fenceList?.adapter?.notifyDataSetChanged()
    }

    private fun close() {
        if (mPageMode == 1) {
            activity?.finish()
        } else if (isAdded) {
            parentFragmentManager.popBackStack()
        }
    }

    private fun trackClick(clickItem: String) {
        val ev = JsonHelper.JsonBuilder()
        ev.put("clickItem", clickItem)
        ev.put("pageType", mPageType)
        ev.put("fromPage", mFromPage)
        ev.put("groupID", groupId)
        ev.put("WatermarkID", watermarkId)
        Xlog.track(clickEvent, ev.getJson())
    }

    private inner class FenceAdapter : RecyclerView.Adapter<FenceHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FenceHolder {
            return FenceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_group_watermark_fence, parent, false))
        }

        override fun getItemCount(): Int = fences.size

        override fun onBindViewHolder(holder: FenceHolder, position: Int) {
            val fence = fences[position]
            holder.name.text = fence.poiName
            holder.address.text = fence.poiAddress
            holder.delete.visibility = if (canEdit) View.VISIBLE else View.GONE
            holder.delete.setOnClickListener {
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    trackClick("deleteLocation")
                    fences.removeAt(index)
                    showFences()
                }
            }
        }
    }

    private class FenceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_fence_name)
        val address: TextView = itemView.findViewById(R.id.tv_fence_address)
        val delete: TextView = itemView.findViewById(R.id.tv_fence_delete)
    }
}
