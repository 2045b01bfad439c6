/*
 * Holds the state of the logo settings screen for one watermark item. applyLogoSettings copies the
 * item's stored logo url, gravity, scale and alpha into LiveData and rounded fields, which the
 * screen then changes. uploadAndSaveLogo writes the current values back into watermarkItem: it
 * writes them at once when the logo is already remote, or it first uploads the local file and
 * requests compression. It reports the outcome only through toastMessage and saveResult. The two
 * track methods build analytics events from the same state, and onCleared disposes a pending
 * upload.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.oss.OssUploader
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.util.parseDoubleSafe
import com.calvelin.xcamera.util.roundDouble
import com.calvelin.xcamera.watermark.IWatermarkNames
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * 设置logo
 */
class GroupWatermarkLogoViewModel : ViewModel() {
    /**
     * Holds the running upload chain so onCleared can dispose it; each new upload replaces it.
     */
    private var uploadDisposable: Disposable? = null

    private val networkService: NetWorkServiceImplKt by lazy {
        NetWorkServiceImplKt()
    }

    var groupWatermark: Boolean = false

    var baseId: String = ""

    var watermarkId: String = ""

    var watermarkName: String = ""

    var watermarkCategory: String = ""  // 水印种类

    var groupId: String = ""

    var source: String = ""

    var watermarkType: String = ""

    var autoAdjust:Boolean=false

    var watermarkItem: WatermarkItemWrapper? = null
    /**
     * Holds either a local file path or a remote url; an "http" prefix is what lets
     * uploadAndSaveLogo skip the upload.
     */
    val logoUrlLiveData = MutableLiveData<String>()

    /**
     * After a successful upload, a non-null value is stored under watermarkId for non-group
     * watermarks, and a null value clears that pref to "".
     */
    val originalLogoUrlLiveData = MutableLiveData<String>()


    var logoId: String = ""

    var keyword: String = ""

    /**
     * The setter rounds half up to two decimals, e.g. 0.456 is stored as 0.46; logoScale is
     * rounded the same way.
     */
    var logoAlpha: Double = 1.0
        set(value) {
            // 保留两位小数
            val bigDecimal = BigDecimal.valueOf(value)
            field = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

    val logoGravityLiveData = MutableLiveData<IWatermarkNames.LogoOutGravity>()

    /**
     * The same ratio is also the fallback scale when the item has no usable stored scale.
     */
    var logoScale: Double = WaterMarkUtil.getWaterMarkRatio().toDouble()
        set(value) {
            // 保留两位小数
            val bigDecimal = BigDecimal.valueOf(value)
            field = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }



     val  toastMessage =  MutableLiveData<String>()

     val  saveResult =  MutableLiveData<Boolean>()

    /**
     * When true and the gravity is DEFAULT, applyLogoSettings resets scale and alpha instead of
     * reading the stored ones.
     */
    var useDefaultSize: Boolean = false

    /**
     * When true, uploadAndSaveLogo treats the logo as already uploaded and saves without
     * uploading.
     */
    var logoUploaded: Boolean = false

    /**
     * 绑定 并应用logo设置
     */
    fun applyLogoSettings() {
        val logoUrl = watermarkItem?.logoBean?.url ?: ""
        val logoGravity = watermarkItem?.logoBean?.gravity ?: 0
        // With an empty url nothing is applied, so the LiveData and the scale and alpha keep their
        // previous values.
        if (!TextUtils.isEmpty(logoUrl)) {
            logoUrlLiveData.setValue(logoUrl)
            logoGravityLiveData.setValue( IWatermarkNames.LogoOutGravity.fromValue(logoGravity))
            val logoGravity = logoGravityLiveData.value
            // Example: stored gravity maps to DEFAULT with useDefaultSize true, so scale becomes
            // the ratio and alpha becomes 1.0 even if the item stored 0.5.
            if (logoGravity == IWatermarkNames.LogoOutGravity.DEFAULT && useDefaultSize) {
                logoScale = WaterMarkUtil.getWaterMarkRatio().toDouble()
                logoAlpha = 1.0
            } else {
                // A non-null stored string is parsed with the ratio passed as its fallback; a null
                // scale gives the ratio directly.
                logoScale = watermarkItem?.logoBean?.scale?.let {
                    it.parseDoubleSafe(WaterMarkUtil.getWaterMarkRatio().toDouble())
                } ?: WaterMarkUtil.getWaterMarkRatio().toDouble()
                logoAlpha = watermarkItem?.logoBean?.alpha?.let { it.parseDoubleSafe(1.0) } ?: 1.0
            }
        }
    }

    /**
     * 保存logo设置
     */
    fun uploadAndSaveLogo() {

        // 如果logo已经上传成功，则直接保存
        if (logoUploaded || (logoUrlLiveData.value?.startsWith("http") == true)) {
            watermarkItem?.logoBean.apply {
                this?.isSwitchStatus = true
                this?.url = logoUrlLiveData.value
                this?.alpha = logoAlpha.toString()
                this?.scale = logoScale.toString()
                this?.gravity = (logoGravityLiveData.value?:IWatermarkNames.LogoOutGravity.DEFAULT).gravity
            }
            watermarkItem?.itemsBean.apply {
                this?.isSwitchStatus = true
                // Saving a logo switches the item on and clears its text content.
                this?.content = ""
            }

            toastMessage.setValue("编辑已保存")
            saveResult.setValue( true)
        } else if (!TextUtils.isEmpty(logoUrlLiveData.value)) {
            // The object key derived from the local path is used both as the upload name and in
            // the compression request.
            val picName = OssUploadManager.generateObjectKeyFromPath(
                logoUrlLiveData.value!!
            )

            // Uploads to "group/logo/<key>" and then requests compression for that key; the work
            // runs on the io scheduler and results arrive on the main thread, where LiveData may
            // be set directly.
            uploadDisposable = OssUploadManager.getUploaderObservable(AppContext.context)
                .flatMap { ossUploader: OssUploader -> ossUploader.uploadFileObservable("group/logo/$picName", logoUrlLiveData.value) }
                .singleOrError()
                .flatMap { networkService.requestLogoCompress(picName) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response, error ->
                    if(error != null) {  //选择的logo上传失败，不保存logo的选择
                        // An error from either the upload or the compression request leaves
                        // watermarkItem untouched.
                        toastMessage.setValue("数据异常")
                        saveResult.setValue( false)
                        return@subscribe
                    }
                    // Only statuses 0 and -26 write the logo back; any other status reports
                    // failure.
                    if (response.data.status == 0 || response.data.status == -26) {
                        watermarkItem?.let {
                            it.logoBean?.isSwitchStatus = true
                            it.logoBean?.apply {
                                // The saved url is the bucket url resource followed by the same
                                // "group/logo/<key>" path that was uploaded, not the local path.
                                this.url = String.format("%sgroup/logo/%s", AppContext.context.getString(R.string.oss_bucket_url), picName)
                            }
                            it.logoBean?.alpha = logoAlpha.toString()
                            it.logoBean?.scale = logoScale.toString()
                            it.logoBean!!.gravity = (logoGravityLiveData.value?: IWatermarkNames.LogoOutGravity.DEFAULT).gravity
                            it.itemsBean?.apply {
                                this.isSwitchStatus = true
                                this.content=""
                            }

                            if (originalLogoUrlLiveData.value == null) {
                                PrefsStore.setStringPref(watermarkId,"")
                            }
                            originalLogoUrlLiveData.value?.let{ originalUrl->
                                Logger.instance.logInfo("PreviewManager", "watermarkId=$watermarkId, originalLogoUrl=$originalUrl, isGroupWatermark=$groupWatermark")
                                // Group watermarks and an empty watermarkId never store the
                                // original url.
                                if(!groupWatermark && watermarkId.isNotEmpty()){
                                    PrefsStore.setStringPref(watermarkId, originalUrl)
                                }
                            }
                        }


                        toastMessage.setValue("编辑已保存")
                        saveResult.setValue( true)


                    } else {
                        // Status -25 gets its own message, while every other failing status shows
                        // the generic one.
                        if (response.data.status == -25) {
                            toastMessage.setValue("文件不存在")
                        } else {
                            toastMessage.setValue("数据异常")
                        }
                        saveResult.setValue( false)
                    }
                }
        } else {
            // Reached when there is no logo path at all, so nothing is uploaded or saved.
            toastMessage.setValue("文件不存在")
            saveResult.setValue( false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops a running upload so its callback does not post to the LiveData after the
        // screen is gone.
        uploadDisposable?.dispose()
    }

    /**
     * Sends the size rounded to two places and the alpha as 1 - logoAlpha, e.g. alpha 0.75 is sent
     * as 0.25. groupID is added only when it is non-empty, and logoId and keyword only when both
     * are non-empty.
     */
    fun trackLogoEditDone() {
        val builder = JsonHelper.JsonBuilder()
            .put("logoGravity", (logoGravityLiveData.value?: IWatermarkNames.LogoOutGravity.DEFAULT).gravity)
            .put("logoSize",  logoScale.roundDouble(2, 0))
            .put("logoAlpha", (1 - logoAlpha).roundDouble(2, 0))
            .put("isVip", PersonalVipHelper.isVip)
            .put("baseID", baseId)
        if (groupId.isNotEmpty()) {
            builder.put("groupID",groupId)
        }
        if(!TextUtils.isEmpty(logoId)  && !TextUtils.isEmpty(keyword)) {
            builder.put("logoId", logoId)
                .put("keyword", keyword)
        }
        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("watermark_logo_edit_done", builder.json)
    }

    /**
     * Unlike trackLogoEditDone, sends size and alpha as raw strings and always adds logoId and
     * keyword, even when empty.
     */
    fun trackLogoPageClick(clickItem: String){
        val builder = JsonHelper.JsonBuilder()
            .put("clickItem", clickItem)
            .put("from", source)
            .put("baseID", baseId)
            .put("isVip", PersonalVipHelper.isVip)
            .put("logoSize", logoScale.toString())
            .put("logoAlpha", logoAlpha.toString())

        if (groupId.isNotEmpty()) {
            builder.put("groupID",groupId)
        }
        builder.put("logoId", logoId)
        builder.put("keyword", keyword)


        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("watermark_uplord_logo_page_click", builder.json)
    }
}
