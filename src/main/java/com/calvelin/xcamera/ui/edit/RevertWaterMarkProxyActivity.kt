/*
 * Shows a photo passed in as a file extra, lets the user start watermark removal on it, and shows
 * a tip based on the user's VIP status. onCreate reads the EXIF extension and JPEG metadata once,
 * binds the contact, back and save actions, starts the VIP query and loads the image. The query
 * runs on a background dispatcher and applies its result on the main thread, inside a scope that
 * onDestroy cancels. When the removal flow reports success, the activity returns RESULT_OK and
 * closes.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.services.ServiceRegistry
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.business.model.VipInfo
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegUtil
import com.calvelin.xcamera.databinding.RevertWaterMarkProxyBinding
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.RevertWatermarkUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import xhey.com.common.utils.CommonUtils.ClickGuard
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class RevertWaterMarkProxyActivity : AppCompatActivity() {
    private var binding: RevertWaterMarkProxyBinding? = null

    /**
     * Set true once any query outcome has been applied, including the no-user case and a failed
     * response; showBuyVip and remainingRemoveCount keep their defaults until then.
     */
    private var vipQueried: Boolean = false
    private var remainingRemoveCount: Int = 0
    private var showBuyVip: Boolean = true

    private val networkService = NetWorkServiceImplKt()
    /**
     * Owns the query coroutines; cancelling it in onDestroy stops a pending result from touching
     * the binding afterwards.
     */
    private val uiScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the extra is missing or is not a File.
        val file = intent?.getSerializableExtra(RevertWaterMarkExtras.imageFileKey()) as File
        binding = DataBindingUtil.setContentView(this, R.layout.activity_revert_water_mark_proxy)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding!!.setOnContact { _ ->
            AnalyticsUtil.trackEvent("contactUs")
            CameraUtils.openCustomerService(this)
        }
        binding?.xheyButton?.setIconVisibility(View.GONE)
        binding!!.setOnBack { _ ->
            AnalyticsUtil.trackEvent("back")
            finish()
        }
        // Metadata is read once here, before any click, and the same extension and DataInfo are
        // reused on every save.
        val extension = ExifUtils.readExifExtension(file.path)
        val dataInfo: RevertWatermarkUtil.DataInfo = RevertWatermarkUtil.createDataInfo(
            extension,
            JpegUtil.readMetadata(file.path)
        )
        binding!!.setOnSave { _ ->
            AnalyticsUtil.trackEvent("removeWatermark")
            // The event is tracked before the fast-click check, so rapid repeat taps are still
            // recorded even when they do not start removal again.
            if (ClickGuard.isFastClick()) return@setOnSave
            // The source and target paths are the same file.
            WatermarkRemoveHelper.start(this, file.path, file.path, dataInfo, extension)
        }
        queryRevertWaterMarkState()

        ServiceRegistry.imageService.newRequest(this)
            .into(binding!!.imageView)
            .file(file)
            .submit()
    }

    /** 去水印流程成功返回时回传 RESULT_OK 并关闭本页 */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (WatermarkRemoveHelper.isRemoveResult(requestCode, resultCode)) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        uiScope.cancel()
        super.onDestroy()
    }

    // 没有 ID 时直接展示开通 VIP 提示，否则查询会员信息后在主线程刷新提示
    private fun queryRevertWaterMarkState() {
        val userId = WorkGroupManager.getInstance().userId
        // A null or empty user ID skips the network query and shows the buy-VIP prompt straight
        // away.
        if (userId.isNullOrEmpty()) {
            showBuyVip = true
            vipQueried = true
            binding?.setTipText("成为VIP会员，每月赠送20次去水印功能")
            binding?.xheyButton?.setIconVisibility(View.VISIBLE)
            return
        }
        // The user ID is read again from WorkGroupManager inside the coroutine rather than reusing
        // the checked value, and a missing log tag is sent as an empty string.
        uiScope.launch(Dispatchers.Default) {
            val queryVipInfo = networkService.queryVipInfo(WorkGroupManager.getInstance().userId, Logger.instance.getTag() ?: "")
            // A second launch in the same scope moves to the main thread, so the binding updates
            // happen there.
            uiScope.launch(Dispatchers.Main) {
                applyVipResponse(queryVipInfo)
            }
        }
    }

    private fun applyVipResponse(response: BaseResponse<VipInfo>) {
        // Both the envelope and the payload must report OK. Any failure falls back to the same
        // buy-VIP prompt as having no user ID.
        if (BaseResponse.isOk(response) && BaseResponseData.isOk(response.data)) {
            vipQueried = true
            // A null payload or isVip false counts as non-VIP and resets the remaining count to 0.
            if (response.data?.isVip != true) {
                showBuyVip = true
                remainingRemoveCount = 0
                binding?.setTipText("成为VIP会员，每月赠送20次去水印功能")
                binding?.xheyButton?.setIconVisibility(View.VISIBLE)
            } else {
                showBuyVip = false
                // For example, a count of 5 sets remainingRemoveCount to 5 and shows the tip with
                // 5 in it; the count is read from the same data for both.
                remainingRemoveCount = response.data.getRemoveWatermarkCounts()
                binding?.setTipText("还可使用${response.data.getRemoveWatermarkCounts()}次「去水印」功能。")
                binding?.xheyButton?.setIconVisibility(View.VISIBLE)
            }
        } else {
            vipQueried = true
            showBuyVip = true
            binding?.setTipText("成为VIP会员，每月赠送20次去水印功能")
            binding?.xheyButton?.setIconVisibility(View.VISIBLE)
        }
    }
}
