/*
 * Collects helpers for work report templates. It builds template and image models from stored
 * entities, keeps one shared network service that it recreates when the experience mode or token
 * changes, maps colour ids to hex strings, shows the logo-close confirmation dialog and moves a
 * guideline. The experience mode and token are captured in init on first use of the object and
 * compared on every getService call.
 */
package com.calvelin.xcamera.puzzle.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ResponseHandler
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.puzzle.WorkReportDataProcessor
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.OneTemplateInfo
import com.calvelin.xcamera.room.entity.WorkReportOneTemplateEntity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import xhey.com.common.utils.CommonUtils
import xhey.com.network.retrofit2.RetrofitClient
import com.calvelin.android.framework.log.AppContext

/**
 * 工具类
 */
object WorkReportUtils {

    private val TAG = "WorkReportUtils"


    //用来做对比的地址
    private var baseUrl: String? = null

    //判断有没有改变
    private var cachedExperienceMode: Boolean = false

    //判断有没有改变
    private var cachedToken: String

    private var service: NetWorkServiceKt? = null

    //是否是实验环境
    init {
        // Runs once, on first access to the object, so later changes are only seen through the
        // comparisons in getService.
        val applicationModel = TodayApplication.getApplicationModel()
        cachedExperienceMode = applicationModel.isExperienceMode()
        cachedToken = WorkGroupManager.getInstance().token
    }

    /**
     * 创建 ImageItem
     */
    fun createImageItem(offset: Int): ImageItem {
        return ImageItem(
            260,
            offset, betterLayoutSwitch = true, ArrayList()
        )
    }

    /**
     * 从数据库实体类 创建 UI 渲染
     */
    fun createOneTemplate(wrEntity: WorkReportOneTemplateEntity?): OneTemplateInfo? {
        // Returns null both for a null entity and when parsing the content throws; the exception
        // is printed and logged.
        try {
            return (wrEntity?.let {
                val data: JsonModelBaseData = WorkReportDataProcessor.fromJsonString(it.content)
                // Only for template types 1 and 2 is the parsed data's id replaced by the entity's
                // template id.
                if (it.templateType == 2 || it.templateType == 1) {
                    data.id = it.templateId
                }
                OneTemplateInfo(
                    it.templateType, it.templateId,
                    it.templateTitle, it.lastUpdateTime, "", data,
                    wrEntity.rawContent
                )
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.instance.logDebug(TAG, "createOneTemplateFromDB error", e)
        }
        return null
    }

    /**
     * 获取网络请求
     */
    fun getService(): NetWorkServiceKt? {
        // 根据地址判断是否需要重新创建
        if (ResponseHandler.handleResponse(baseUrl, RetrofitClient.getInstance())) {
            service = NetWorkServiceImplKt()
        }
        //实验环境不一样了
        if (cachedExperienceMode != TodayApplication.getApplicationModel().isExperienceMode()) {
            RetrofitClient.getInstance().setNeedRefresh(true)
            service?.recreateService()
            cachedExperienceMode = TodayApplication.getApplicationModel().isExperienceMode()
        }
        //token 变了
        if (!TextUtils.equals(cachedToken, WorkGroupManager.getInstance().token)) {
            RetrofitClient.getInstance().setNeedRefresh(true)
            service?.recreateService()
        }
        return service
    }


    // 将颜色值转换为十六进制格式
    fun colorToHex(color: Int): String {
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFFD0021B becomes "#D0021B" and %06X
        // zero-pads, giving "#0000FF" for 0xFF.
        return String.format("#%06X", 0xFFFFFF and color)
    }

    /**
     * Unknown ids, "c001" included, fall back to "#FFFFFF".
     */
    fun getColorById(id: String): String {
        when (id) {
            "c002" -> return colorToHex(0xFFD0021B.toInt())
            "c003" -> return colorToHex(0xFF0273C6.toInt())
            "c004" -> return colorToHex(0xFFFF0000.toInt())
            "c005" -> return colorToHex(0xFF348D71.toInt())
            else -> return colorToHex(0xFFFFFF)
        }
    }

    fun showCloseLogoDialog(context: FragmentActivity, baseId: String, callback: () -> Unit) {
        context.let {
            CommonDialogs.showConfirmDialog(
                it, object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        holder.getView<View>(R.id.title).visibility = View.VISIBLE
                        holder.getView<TextView>(R.id.title).text =
                            AppContext.context?.getString(R.string.close_logo_confirm)
                        holder.getView<View>(R.id.message).visibility = View.GONE
                        holder.getView<View>(R.id.cancel).visibility = View.VISIBLE

                        holder.getView<TextView>(R.id.confirm).text =
                            AppContext.context?.getString(R.string.confirm)

                        // Both buttons log the same event name, told apart by clickItem "cancel"
                        // or "close" along with baseID.
                        holder.getView<View>(R.id.cancel).setOnClickListener {
                            ServiceLocator.getInstance(LogService::class.java)
                                .logEvent(
                                    "click_pop_collage_add_logo_close_confirm",
                                    JsonHelper.JsonBuilder()
                                        .put("clickItem", "cancel")
                                        .put("baseID", baseId)
                                        .json)
                            dialog.dismiss()
                        }

                        holder.getView<View>(R.id.confirm).setOnClickListener {
                            ServiceLocator.getInstance(LogService::class.java)
                                .logEvent(
                                    "click_pop_collage_add_logo_close_confirm",
                                    JsonHelper.JsonBuilder()
                                        .put("clickItem", "close")
                                        .put("baseID", baseId)
                                        .json)
                            // Only the confirm button runs the callback, and it runs before the
                            // dialog is dismissed.
                            callback.invoke()
                            dialog.dismiss()
                        }
                    }
                })
        }
    }

    fun adjustGuideline(view: View, dpValue: Float) {
        // Does nothing if the view has no child with the guideLine id.
        val guideline = view.findViewById<Guideline>(R.id.guideLine)
        if (guideline != null) {
            val params = guideline.layoutParams as ConstraintLayout.LayoutParams
            // Converts dp to px and sets it as the guideline's offset from the start of its
            // ConstraintLayout; reassigning the params applies the change.
            params.guideBegin = UiUtils.dpToPx(dpValue)
            guideline.layoutParams = params
        }
    }
}
