package com.calvelin.xcamera.ui.workspace.sites.ui.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisited
import com.calvelin.xcamera.ui.workspace.sites.ui.all.SiteVisitedAdapter
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteDetailActivity
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import xhey.com.common.utils.CommonUtils

/**
 * One member's day of sites: the sites the member visited on the given day, from the group's
 * daily site report. A site opens its detail page.
 */
class LocationDailyFragment : Fragment() {
    private val tag = "LocationDailyFragment"

    /** The member whose day is shown; without it, the member of memberData. */
    var userId: String? = null
    var memberData: MemberData? = null
    /** The day, as a time in milliseconds; Long.MIN_VALUE means today. */
    var timeLength: Long = Long.MIN_VALUE
    var groupId: String = ""

    private val network = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()
    private val visits = ArrayList<SiteVisited>()
    private val adapter = SiteVisitedAdapter(visits).also {
        it.onItemClick = { siteVisited, _ -> SiteDetailActivity.launch(groupId, siteVisited.info) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_location_daily, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvLocationDaily)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val time = if (timeLength == Long.MIN_VALUE) System.currentTimeMillis() else timeLength
        val day = CommonUtils.DateUtils2.getSimpleDateFormat("yyyy-MM-dd").format(time)
        view.findViewById<AppCompatTextView>(R.id.atvLocationDailyDay).text = day
        load(view, day)
    }

    private fun load(view: View, day: String) {
        val colleague = userId ?: memberData?.userID ?: ""
        disposables.add(network.locationDailyReportSingle(WorkGroupManager.getInstance().userId, groupId, colleague, day)
            .subscribe({ response ->
                if (NetworkStatusUtil.errorResponse(activity, response) != null) return@subscribe
                visits.clear()
                response.data?.locations?.let { visits.addAll(it) }
                adapter.notifyDataSetChanged()
                view.findViewById<AppCompatTextView>(R.id.atvLocationDailyEmpty).visibility =
                    if (visits.isEmpty()) View.VISIBLE else View.GONE
            }, {
                Xlog.e(tag, "daily report error", it)
                ToastUtils.showToastResId(R.string.network_error)
            }))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
