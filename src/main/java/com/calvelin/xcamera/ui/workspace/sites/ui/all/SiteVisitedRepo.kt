/*
 * Wraps the group's site list, customer statistics and customer search requests, turning each Rx
 * response into a LiveData value for the page to observe. Each request type keeps its own
 * Disposable, so a new call cancels the one of that type still running. All subscriptions are also
 * collected in one CompositeDisposable. Failures of the list and search requests share
 * errorLiveData, while statistics failures are only logged.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.all

import androidx.lifecycle.MutableLiveData
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.sites.model.ConsumerSearchData
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatisticsData
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisitedData
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import xhey.com.network.model.BaseResponse

class SiteVisitedRepo(private val groupId: String) {
    private val service = NetWorkServiceImplKt()

    /**
     * Holds the latest list page; the page reads its pageCond to ask for the next one.
     */
    val siteVisitedLiveData = MutableLiveData<BaseResponse<SiteVisitedData>>()

    private var siteVisitedDisposable: Disposable? = null
    val errorLiveData = MutableLiveData<Throwable>()
    private val disposables = CompositeDisposable()


    val statisticsLiveData = MutableLiveData<BaseResponse<CustomerStatisticsData>>()
    private var statisticsDisposable: Disposable? = null

    /**
     * pageCond is the cursor from the previous response, empty for the first page. Disposing the
     * running request first means only the latest call can publish; e.g. a refresh started during
     * a load-more drops the load-more result.
     */
    fun loadSiteVisitedList(locationType: Int, pageCond: String) {
        siteVisitedDisposable?.dispose()
        siteVisitedDisposable = service.requestSiteVisitedList(groupId, locationType, pageCond).subscribe({
            Logger.instance.logVerbose("requestSiteVisitedList", "requestSiteVisitedList success")
            siteVisitedLiveData.value = it
        }, {
            Logger.instance.logVerbose("requestSiteVisitedList", "requestSiteVisitedList failed")
            errorLiveData.value = it
        })
        siteVisitedDisposable?.addTo(disposables)
    }

    fun loadStatistics() {
        statisticsDisposable?.dispose()
        statisticsDisposable = service.requestGroupCustomerStatistics(groupId).subscribe({
            Logger.instance.logVerbose("requestGroupCustomerStatistics", "requestGroupCustomerStatistics success")
            statisticsLiveData.value = it
        }, {
            // Failures leave statisticsLiveData unchanged and are not sent to errorLiveData.
            Logger.instance.logVerbose("requestGroupCustomerStatistics", "requestGroupCustomerStatistics failed")
        })
        statisticsDisposable?.addTo(disposables)
    }


    val searchLiveData = MutableLiveData<BaseResponse<ConsumerSearchData>>()
    private var searchDisposable: Disposable? = null

    /**
     * Disposing first means fast typing publishes only the result for the last key passed in.
     */
    fun searchCustomer(key: String) {
        searchDisposable?.dispose()
        searchDisposable = service.requestGroupCustomerSearch(key, groupId).subscribe({
            Logger.instance.logVerbose("requestGroupCustomerSearch", "requestGroupCustomerSearch success")
            searchLiveData.value = it
        }, {
            Logger.instance.logVerbose("requestGroupCustomerSearch", "requestGroupCustomerSearch failed")
            // Search failures go to the same errorLiveData as list failures, so its observers
            // cannot tell the two apart.
            errorLiveData.value = it
        })
        searchDisposable?.addTo(disposables)
    }
}
