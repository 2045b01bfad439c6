/*
 * Loads the cloud template list for a JSON request and publishes its categories through the
 * LiveData that loadPreferences returns. The request subscription is registered with
 * addDisposable, and errors are routed to TemplateListErrorConsumer, which shows a toast.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import androidx.lifecycle.MutableLiveData
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.TemplateCate
import com.calvelin.xcamera.puzzle.model.TemplateListResponse
import com.calvelin.xcamera.puzzle.model.WorkreportTemplate
import com.calvelin.xcamera.ui.camera.WatermarkViewModel
import xhey.com.network.model.BaseResponse

class WorkReportTemplateListViewModel : WatermarkViewModel() {

    private var templateListResponse = MutableLiveData<BaseResponse<TemplateListResponse>>()
    private var templateCates: MutableLiveData<ArrayList<TemplateCate>> = MutableLiveData()
    private var statusCode: MutableLiveData<Int> = MutableLiveData()
    private var jsonModel: MutableLiveData<JsonModelBaseData> = MutableLiveData()
    private var workreportTemplate: MutableLiveData<WorkreportTemplate> = MutableLiveData()

    private val TAG: String = "WorkReportTemplateListViewModel"


    /**
     * Observers receive null when the response code is not 200, and the cloud templates when
     * status is 0.
     */
    fun loadPreferences(): MutableLiveData<ArrayList<TemplateCate>> = templateCates

    fun applyWatermarkContent(): MutableLiveData<WorkreportTemplate> = workreportTemplate

    fun loadTemplateList(reqJson: String?){
        // A null request returns without any network call or posted value.
        if (reqJson == null) return
        Logger.logInfo(TAG, "request is:"+reqJson)
        addDisposable(networkService.requestTemplateList(reqJson, 2)
            .subscribe({
                Logger.logInfo(TAG, "response is:"+it)
                // postValue is used because, unlike setValue, it may be called from a background
                // thread.
                if (it.code != 200){
                    loadPreferences().postValue(null)
                    return@subscribe
                }
                // With code 200 but a non-zero status nothing is posted, so observers keep the
                // previous value.
                if (it.data.status == 0){
                    loadPreferences().postValue(it.data.cloudTemplates)
                }
            }, TemplateListErrorConsumer))
    }

    /**
     * Overrides the parent's service factory with a NetWorkServiceImplKt built with argument 8.
     */
    override fun createNetworkService(): NetWorkServiceKt = NetWorkServiceImplKt(8)
}
