/*
 * Gathers the app's watermark selection logic in one singleton. The current watermark is resolved
 * from PrefsStore: a cached force watermark wins; otherwise the stored cloud id picks either the
 * selected project watermark or a record read through WatermarkDataProcessor, and most getters
 * below derive ids from that result. The create* methods capture views into WaterMark overlays,
 * and getWaterMarkObservable assembles them into the list emitted before a shot. The recent-use
 * methods read and write UseRecentWaterMarkDao rows, queryWatermarkSelection finds the
 * neighbouring watermark in the current group through stack and queue, and applyWatermarkContent
 * and saveWatermarkChoice write prefs and publish a WaterMarkChange under "key_watermark_choose".
 */
package com.calvelin.xcamera.ui.watermark

import com.calvelin.android.framework.log.StoreLocator
import android.graphics.Bitmap
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.CloudWatermarkDao
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity.FromType
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity.FromWay
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.TakePhotoTrace
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions
import com.calvelin.xcamera.ui.widget.FaceRectView
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.util.onNotEmpty
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamerasdk.service.ResourceConfigService
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import xhey.com.network.reactivex.RxUtil

/*
 * 水印操作工具方法
 * 用于处理水印的获取、应用、保存等操作
 */
object WatermarkHelper {

    /**
     * 获取当前使用的水印内容
     * 优先级：
     * 1. 力控水印（PrefsStore 中缓存的组水印）
     * 2. 新项目优先水印
     * 3. 其他水印（由 WaterMarkDataProcessor 读取）
     */
    @JvmStatic
    fun getCurrentWatermark(): WatermarkContent? {
        // Any non-null force watermark short-circuits the cloud id, so the stored cloud id is
        // ignored while a group watermark is cached; applyWatermarkContent clears this pref when a
        // watermark without groupId is chosen.
        val forceWatermarkContent = PrefsStore.WorkGroupSettings.getForceWatermark()
        if (forceWatermarkContent != null) {
            return forceWatermarkContent
        }

        // getSelectedBaseIdPref returns "" when no cloud id is stored, so that case falls through
        // to readWatermark with an empty id rather than returning null here.
        return if (getSelectedBaseIdPref() == "20") {
            WaterMarkUtil.getSelectedProjectWaterMark()
        } else {
            WatermarkDataProcessor.getInstance().readWatermark(getSelectedBaseIdPref())
        }
    }

    /**
     * 判断实时水印是否显示
     *
     * @return true 表示显示实时水印
     */
    fun isRealTimeWatermarkShown(): Boolean {
        val watermark = getCurrentWatermark()
        // The flag is decided in this order: no watermark gives true, base_id "10000" gives false,
        // and a base_id with no version in WatermarkVersions gives true. Otherwise it is true only
        // if some item with id 1 has its switch on, and false when items is null. Example: items
        // [{id 1, switch off}, {id 2, switch on}] yield false.
        val isShowingRealTime = when {
            watermark != null -> {
                val base_id = watermark.base_id
                when {
                    "10000" == base_id -> false // 非遮挡水印不显示实时
                    WatermarkVersions.getVersion(base_id).isNullOrEmpty() -> true // 版本为空示实时
                    else -> watermark.items?.any { it.id == 1 && it.isSwitchStatus } ?: false
                }
            }
            else -> true  // 本地水印默认显示实时
        }

        // The decision is logged at fatal level on every call. When no current watermark exists,
        // the log uses the stored watermark id instead.
        val observer = Logger.instance
        observer.logFatal(
            "PreviewManager",
            "showRealTimeWaterMark base_id ${if (watermark != null) watermark.base_id else PrefsStore.getWaterMarkId()}  showRealTime is $isShowingRealTime"
        )
        return isShowingRealTime
    }

    /**
     * 获取当前水印 ID
     */
    fun getCurrentWatermarkId(): String {
        val watermark = getCurrentWatermark()
        // Returns an empty string, never null, when there is no current watermark;
        // getCurrentWatermarkIdOrNull tells the two cases apart.
        return watermark?.id ?: ""
    }

    /**
     * 获取当前选择的水印 ID
     * 无 groupId 且 id 含 "baseID20-" 的新项目优先水印返回 "20"，其余返回 id
     */
    @JvmStatic
    fun getSelectedWatermarkId(): String {
        val watermarkContent = getCurrentWatermark() ?: run {
            return ""
        }

        // Example: id "baseID20-7" with an empty groupId gives "20", while the same id with
        // groupId "g1" is returned as is. getWaterMarkId maps the first case to "" instead, so the
        // two results are not interchangeable.
        return if (TextUtils.isEmpty(watermarkContent.groupId) &&
            watermarkContent.id.toString().contains("baseID20-")
        ) {
            "20"
        } else {
            watermarkContent.id
        }
    }

    /**
     * 获取当前 baseId
     */
    @JvmStatic
    fun getCurrentBaseId(): String {
        val watermark = getCurrentWatermark()
        return watermark?.base_id ?: ""
    }

    /**
     * 判断指定的 baseId 是否在水印名称列表中
     */
    @JvmStatic
    fun isInWatermarkNameList(targetBaseId: String): Boolean {
        // Any Throwable while reading the list is printed and treated as not found.
        return try {
            IWatermarkNames.idCodesList.contains(targetBaseId)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 从 PrefsStore 获取选中的 baseId
     */
    @JvmStatic
    fun getSelectedBaseIdPref(): String {
        // A null pref becomes "", which getCurrentWatermark then passes on as an ordinary id.
        return PrefsStore.getCloudWaterMarkId() ?: ""
    }

    /**
     * 获取当前水印的 id，可能为 null
     */
    fun getCurrentWatermarkIdOrNull(): String? {
        val watermark = getCurrentWatermark()
        return watermark?.id
    }

    /**
     * 获取当前水印的 baseId，可能为 null
     */
    fun getCurrentBaseIdOrNull(): String? {
        val watermark = getCurrentWatermark()
        return watermark?.base_id
    }

    /**
     * 判断是否有力控水印内容
     */
    @JvmStatic
    fun hasGroupWatermarkContent(): Boolean {
        return PrefsStore.WorkGroupSettings.getForceWatermark() != null
    }

    /**
     * 获取当前 groupId
     */
    fun getGroupIdOfCurrent(): String {
        // Reads the force watermark twice, once in hasGroupWatermarkContent and once here; a null
        // groupId on the cached watermark also yields "".
        return if (hasGroupWatermarkContent()) PrefsStore.WorkGroupSettings.getForceWatermark()?.groupId ?: "" else ""
    }

    /**
     * 获取选中的水印名称
     * @return 选中的水印名称字符串
     */
    fun getSelectedWatermarkName(): String {
        return PrefsStore.getWaterMarkName()
    }

    /**
     * 当前水印是否在外置 logo 水印列表中
     */
    fun isInFirstWatermarkList(): Boolean {
        // These three list checks compare the stored watermark name from PrefsStore, not the
        // content returned by getCurrentWatermark.
        return IWatermarkNames.descKeys.toList().contains(getSelectedWatermarkName())
    }

    /**
     * 当前水印是否在外置地点图片水印列表中
     */
    fun isInSecondWatermarkList(): Boolean {
        return IWatermarkNames.fullAndCheckInKeysList.toList().contains(getSelectedWatermarkName())
    }

    /**
     * 当前水印是否在二维码水印列表中
     */
    fun isInThirdWatermarkList(): Boolean {
        return IWatermarkNames.fullAndBuildingKeysList.toList().contains(getSelectedWatermarkName())
    }

    /**
     * 获取当前选中的水印内容（用于预览）
     * 根据 cloudWaterMarkId 获取水印内容
     *
     * @return 当前水印内容，可能为 null
     */
    fun getWatermarkContentForSelected(): WatermarkContent? {
        // Makes the same choice as the non-force branch of getCurrentWatermark but ignores any
        // force watermark, so the two can differ while a group watermark is cached.
        return if (PrefsStore.getCloudWaterMarkId() == "20") {
            WaterMarkUtil.getSelectedProjectWaterMark()
        } else {
            WatermarkDataProcessor.getInstance().readWatermark(PrefsStore.getCloudWaterMarkId())
        }
    }

    /**
     * 判断是否选中了"建筑"水印（带取消）
     *
     * @return 如果选中建筑水印返回 true，否则返回 false
     */
    fun isBuildingWatermarkSelected(): Boolean {
        // True only when all three hold: the stored name is "water_mark_des_building", the
        // unobstructed pref is set, and WatermarkContentUtils.isDefaultCover is false.
        return TextUtils.equals(
            PrefsStore.getWaterMarkName(),
            "water_mark_des_building"
        ) && PrefsStore.isUnobstructedWaterMark() && !WatermarkContentUtils.isDefaultCover
    }

    /**
     * 判断是否选中了"54"水印（专属水印）
     */
    fun is54WatermarkSelected(): Boolean {
        return TextUtils.equals(
            PrefsStore.getWaterMarkName(),
            "water_mark_des_54"
        )
    }

    // ==================== 截图 ====================
    fun createWaterMarkForType(
        type: Int,
        root: View,
        rl: RotateLayout,
        isPreviewPhoto: Boolean
    ): WaterMark? {
        // Returns null unless the stored name is in fullAndBuildingKeysList and QR watermarks are
        // enabled.
        if (!isInThirdWatermarkList() || !QrCodeManager.isQrWatermarkEnabled()) {
            return null
        }
        var mark: WaterMark? = null
        try {
            val angle = rl.angle
            var resizeRatio = 1f
            // For preview photos the capture is scaled from on-screen size to output size. The
            // scale is the first computed size for the preview ratio, capped at 4096, divided by
            // the width for angles 0/180 or by the height otherwise. Example: a computed 5000 with
            // measured width 1080 at angle 0 gives 4096/1080 ≈ 3.79.
            if (isPreviewPhoto) {
                //找到资源配置服务
                val cappedSize = Math.min(
                    ServiceLocator.getInstance(ResourceConfigService::class.java)
                        .computeSizes(PrefsStore.getPreviewRatio())[0].toFloat(), 4096f
                )

                resizeRatio =
                    cappedSize / (if (angle % 180 == 0) root.getMeasuredWidth() else root.getMeasuredHeight())
            }

            val retObj = WaterMarkUtil.captureWaterMarkBitmap(
                type,
                root,
                rl,
                rl.angle,
                getSelectedWatermarkName(),
                resizeRatio
            )
            var x = rl.left.toFloat()
            var y = rl.top.toFloat()

            // When the capture says screen position does not matter, the overlay is anchored at
            // 0,0. Otherwise the tagged QR view's left and top replace the RotateLayout's. The
            // layout's position stays if no such view exists or the lookup throws.
            if (retObj.ignorePosOnScreen) {
                x = 0f
                y = 0f
            } else {
                try {
                    val positionView = root.findViewWithTag<View?>(
                        root.getResources().getString(R.string.flag_water_mark_qrcode)
                    )
                    positionView?.let {
                        x = it.left.toFloat()
                        y = it.top.toFloat()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // A resizeScale of -1 from the capture means none was chosen, so the preview resize
            // ratio is used instead.
            val resizeScale = if ((retObj.resizeScale != -1f)) retObj.resizeScale else resizeRatio
            // Only FLAG_QRCODE takes the layout's scaleX; any other type passed in gets 1.
            mark = WaterMarkUtil.buildPhotoWaterMark(
                type, x, y, retObj.bitmap,
                root.getMeasuredWidth(),
                root.getMeasuredHeight(),
                angle,  // preview angle
                resizeScale,
                if (type == WaterMarkUtil.FLAG_QRCODE) rl.scaleX else 1f
            )
            if (mark != null) {
                // sourceAlpha is copied from the capture result onto the built mark; a null mark
                // skips this and is returned as null.
                mark.sourceAlpha = retObj.sourceAlpha
            }
            return mark
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
            // OutOfMemoryError is caught separately so it is also traced through recordError111.
            // After either failure the method returns whatever mark holds, which is null unless
            // buildPhotoWaterMark had already returned.
            ServiceRegistry.logService.logFatal(
                "getQrCode",
                "out of memory $outOfMemoryError"
            )
            val error = outOfMemoryError.javaClass.getName()
            TakePhotoTrace.recordError111(error, outOfMemoryError.message)
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("getQrCode", "error  $e")
        }

        return mark
    }

    fun createLocationLogoWaterMark(
        root: View,
        rl: RotateLayout,
        isBucketMask: Boolean
    ): WaterMark? {
        var mark: WaterMark? = null
        // Returns null unless the stored name is in fullAndCheckInKeysList.
        if (!isInSecondWatermarkList()) {
            return mark
        }
        val angle = rl.angle
        try {
            val retObj = WaterMarkUtil.captureWaterMarkBitmap(
                WaterMarkUtil.FLAG_MAP,
                root, rl, rl.angle, getSelectedWatermarkName(), 1f
            )
            var x = rl.left.toFloat()
            val top = rl.top.toFloat()
            var y = 0f

            // The capture's ignorePosOnScreen flag is overwritten by isBucketMask. With a bucket
            // mask, x and y are both 0. Otherwise the tagged location view supplies both
            // coordinates; without that view, or if the lookup throws, x stays at rl.left and y
            // falls back to rl.top.
            retObj.ignorePosOnScreen = isBucketMask
            if (retObj.ignorePosOnScreen) {
                x = 0f
            } else {
                try {
                    val positionView =
                        root.findViewWithTag<View?>(
                            root.getResources().getString(R.string.flag_water_mark_out_loc_pic)
                        )
                    if (positionView != null) {
                        x = positionView.left.toFloat()
                        y = positionView.top.toFloat()
                    } else {
                        y = top
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    y = top
                }
            }

            // Scale is fixed at 1, matching the capture ratio of 1, while the layout's scaleX is
            // still applied.
            mark = WaterMarkUtil.buildPhotoWaterMark(
                WaterMarkUtil.FLAG_MAP, x, y,
                retObj.bitmap,
                root.getMeasuredWidth(),
                root.getMeasuredHeight(),
                angle,  // preview angle
                1.0f,
                rl.scaleX
            )
            if (mark != null) {
                mark.sourceAlpha = retObj.sourceAlpha
            }
            return mark
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
            ServiceRegistry.logService.logFatal(
                "getLocationShowWaterMark",
                "out of memory $outOfMemoryError"
            )
            val error = outOfMemoryError.javaClass.getName()
            // OutOfMemoryError is traced with recordError110, the same call createLogoOutWaterMark
            // uses.
            TakePhotoTrace.recordError110(error, outOfMemoryError.message)
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal(
                "getLocationShowWaterMark",
                "error  $e"
            )
        }

        return mark
    }

    fun createLogoOutWaterMark(root: View, rl: RotateLayout, isBucketMask: Boolean): WaterMark? {
        var mark: WaterMark? = null
        // Follows the same flow as createLocationLogoWaterMark, gated on descKeys and positioned
        // by the view tagged flag_water_mark_out_logo.
        if (!isInFirstWatermarkList()) {
            return mark
        }
        val angle = rl.angle
        try {
            val retObj = WaterMarkUtil.captureWaterMarkBitmap(
                WaterMarkUtil.FLAG_LOGO,
                root,
                rl,
                rl.angle,
                getSelectedWatermarkName(),
                1f
            )
            var x: Float = rl.left.toFloat()
            val top: Float = rl.top.toFloat()
            var y = 0f
            retObj.ignorePosOnScreen = isBucketMask
            if (retObj.ignorePosOnScreen) {
                x = 0f
            } else {
                try {
                    val positionView =
                        root.findViewWithTag<View?>(
                            root.getResources().getString(R.string.flag_water_mark_out_logo)
                        )
                    if (positionView != null) {
                        x = positionView.left.toFloat()
                        y = positionView.top.toFloat()
                    } else {
                        y = top
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    y = top
                }
            }
            mark = WaterMarkUtil.buildPhotoWaterMark(
                WaterMarkUtil.FLAG_LOGO,
                x,
                y,
                retObj.bitmap,
                root.getMeasuredWidth(),
                root.getMeasuredHeight(),
                angle,  // preview angle
                1.0f,
                rl.scaleX
            )
            if (mark != null) {
                mark.sourceAlpha = retObj.sourceAlpha
            }
            return mark
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
            ServiceRegistry.logService.logFatal(
                "getLogoOutWaterMark",
                "out of memory $outOfMemoryError"
            )
            val error = outOfMemoryError.javaClass.getName()
            TakePhotoTrace.recordError110(error, outOfMemoryError.message)
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("getLogoOutWaterMark", "error  $e")
        }

        return mark
    }

    /**
     * 创建 贴纸 水印
     */
    fun createStickerWaterMark(root: View): WaterMark? {
        var mark: WaterMark? = null
        try {
            // A root without a view tagged "view_StickerView" yields null without logging. The
            // sticker is captured with angle 0 and no watermark name, then placed at 0,0 unscaled.
            val stickerView = root.findViewWithTag<View?>("view_StickerView") ?: return null
            val retObj = WaterMarkUtil.captureWaterMarkBitmap(
                WaterMarkUtil.FLAG_STICKER,
                root, stickerView, 0, null, 1f
            )
            val x = 0f
            val y = 0f
            mark = WaterMarkUtil.buildPhotoWaterMark(
                WaterMarkUtil.FLAG_STICKER, x, y, retObj.bitmap,
                root.getMeasuredWidth(),
                root.getMeasuredHeight(),
                0,  // preview angle
                1.0f,
                1.0f
            )
            if (mark != null) {
                mark.sourceAlpha = retObj.sourceAlpha
            }
            return mark
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
            ServiceRegistry.logService.logFatal(
                "getWaterMark",
                "out of memory $outOfMemoryError"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("getWaterMark", "error  $e")
        }

        return mark
    }

    /**
     * 创建 水印-文字 水印
     */
    fun createImageLabelWaterMark(root: View): WaterMark? {
        var mark: WaterMark? = null
        try {
            val stickerView =
                root.findViewWithTag<View?>("view_ImageLabelView") ?: return null
            val retObj = WaterMarkUtil.captureWaterMarkBitmap(
                WaterMarkUtil.FLAG_IMAGE_LABEL,
                root, stickerView, 0, null, 1f
            )
            val x = 0f
            val y = 0f
            mark = WaterMarkUtil.buildPhotoWaterMark(
                WaterMarkUtil.FLAG_IMAGE_LABEL, x, y, retObj.bitmap,
                root.getMeasuredWidth(),
                root.getMeasuredHeight(),
                0,  // preview angle
                1.0f,
                1.0f
            )
            if (mark != null) {
                mark.sourceAlpha = retObj.sourceAlpha
            }
            return mark
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
            ServiceRegistry.logService.logFatal(
                "getWaterMark",
                "out of memory $outOfMemoryError"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("getWaterMark", "error  $e")
        }

        return mark
    }

    // 人脸框
    fun createFaceRectWaterMark(root: View): WaterMark? {
        var mark: WaterMark? = null
        try {
            val tagView = root.findViewWithTag<View>("tag_face_rect")
                ?: return null
            // The tag alone is not enough: the view must be a FaceRectView, because its angle is
            // used both for the capture and as the preview angle.
            if (tagView !is FaceRectView) {
                return null
            }
            val retObj = WaterMarkUtil.captureWaterMarkBitmap(
                WaterMarkUtil.FLAG_FACE_RECT,
                root, tagView, tagView.angle, null, 1f
            )
            mark = WaterMarkUtil.buildPhotoWaterMark(
                WaterMarkUtil.FLAG_FACE_RECT, 0f, 0f,
                retObj.bitmap,
                root.getMeasuredWidth(),
                root.getMeasuredHeight(),
                tagView.angle,  // preview angle
                1.0f,
                1.0f
            )
            if (mark != null) {
                mark.sourceAlpha = retObj.sourceAlpha
            }
            return mark
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
            ServiceRegistry.logService.logFatal(
                "getWaterMark",
                "out of memory $outOfMemoryError"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("getWaterMark", "error  $e")
        }

        return mark
    }

    /**
     * Builds every overlay synchronously inside the subscribe block, then emits one list per
     * subscription. The building path emits four marks when content is hidden, or five once the
     * logo loads; the other path emits nine. Null entries stay in the list. The angle and zoom
     * parameters affect only the default mark and the loaded logo, while the captured marks take
     * their angle from rl.
     */
    fun getWaterMarkObservable(
        rl: RotateLayout,
        root: View,
        angle: Int,
        logoUrl: String,
        zoom: Boolean
    ): Observable<ArrayList<WaterMark?>> {
        val watermarks = Observable.create(ObservableOnSubscribe<ArrayList<WaterMark?>> { emitter ->
            val outMark = createWaterMarkForSelection(WaterMarkUtil.FLAG_MAIN, root, rl, false)
            val waterMarkForSelection =
                createWaterMarkForSelection(WaterMarkUtil.FLAG_WATERMARK, root, rl, true)
            val faceMark = createStickerWaterMark(root)
            val imageLabelMark = createImageLabelWaterMark(root)
            val faceRectMark = createFaceRectWaterMark(root)
            val locationLogoWaterMark = createLocationLogoWaterMark(root, rl, false)
            val waterMarkForType =
                createWaterMarkForType(WaterMarkUtil.FLAG_QRCODE, root, rl, true)

            var defaultMark: WaterMark? = null
            // The default mark is built only when the use-watermark pref is on and the stored name
            // is not "water_mark_des_44"; otherwise it stays null in the emitted list.
            if (PrefsStore.isUseWaterMark() && !TextUtils.equals(
                    PrefsStore.getWaterMarkName(),
                    "water_mark_des_44"
                )
            ) {
                val bitmap: Bitmap =
                    WaterMarkUtil.getDefaultWaterMarkBitmap(zoom)
                defaultMark =
                    WaterMarkUtil.buildWaterMark(bitmap, root.width, root.height, angle)
            }
            // 判断建筑水印，且取消
            val buildWaterMark = isBuildingWatermarkSelected()
            // In the building case outMark is flagged unobstructed, but it is not part of either
            // list emitted in this branch. Neither are waterMarkForSelection, faceRectMark or
            // locationLogoWaterMark.
            if (buildWaterMark) {
                // 不遮挡水印
                outMark?.let {
                    it.isUnObstructed = true
                }
                // 是否取消
                if (logoUrl == UiUtils.getString(R.string.content_hidden)) {
                    // When logoUrl equals the content_hidden string, no logo is loaded. The list
                    // is emitted at once with the QR, sticker, image-label and default marks.
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                        .or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                        .and("start shoot not overlay water and hide content")
                    emitter.onNext(
                        arrayListOf(
                            waterMarkForType,
                            faceMark,
                            imageLabelMark,
                            defaultMark
                        )
                    )
                } else {
                    // 未取消
                    val logoSize = UiUtils.dpToPx(48f)
                    // The logo is requested at 48 dp square. Emission happens in doOnNext, so the
                    // outer emitter fires only when the image service delivers a bitmap or an
                    // error.
                    ServiceLocator
                        .getInstance(IImageService::class.java)
                        .loadBitmapSized(logoUrl, logoSize, logoSize)
                        .doOnNext { logoBitmap: Bitmap ->
                            val mark = WaterMark()
                            // Width and height swap for angles other than 0/180, so the logo is
                            // sized against the rotated frame.
                            val w = if (angle % 180 == 0) root.width else root.height
                            val h = if (angle % 180 == 0) root.height else root.width
                            // Size and position use 2 units per side starting at -1: size is
                            // pixels / side * 2 and position is -1 + gap / side * 2. Example: a
                            // 144 px logo on a 1080 px wide root gives mW ≈ 0.267, and a 24 px gap
                            // gives x ≈ -0.956.
                            mark.mW = (logoBitmap.width / w.toFloat() * 2)
                            mark.mH = (logoBitmap.height / h.toFloat() * 2)
                            val GAP_OFFSET = UiUtils.dpToPx(8f)
                            mark.mCoordinate = PointF(
                                -1f + (1 * GAP_OFFSET).toFloat() / w * 2,
                                -1f + (1 * GAP_OFFSET).toFloat() / h * 2
                            )
                            mark.mWaterMarkBmp = logoBitmap
                            ServiceLocator.getInstance(ConditionService::class.java)
                                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                                .or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                                .and("start shoot not overlay water and not hide content")
                            // The logo mark goes second, between the QR mark and the sticker mark.
                            // On a load error, WatermarkErrorConsumer emits the same list without
                            // it.
                            emitter.onNext(
                                arrayListOf(
                                    waterMarkForType,
                                    mark,
                                    faceMark,
                                    imageLabelMark,
                                    defaultMark
                                )
                            )
                        }
                        .doOnError(
                            WatermarkErrorConsumer(
                                emitter,
                                waterMarkForType,
                                faceMark,
                                imageLabelMark,
                                defaultMark,
                            )
                        )
                        .subscribe()
                }
            } else {
                // 非建筑水印
                val logoOutMark =
                    createLogoOutWaterMark(root, rl, isBuildingWatermarkSelected())
                // The nine-mark order is fixed here, and the logo-out mark is built only in this
                // branch.
                emitter.onNext(
                    arrayListOf(
                        outMark, waterMarkForType, locationLogoWaterMark, logoOutMark,
                        waterMarkForSelection, faceRectMark, faceMark, imageLabelMark, defaultMark
                    )
                )
            }
        })

        // The Observable is returned through RxUtil.applySchedulers; nothing is captured until it
        // is subscribed.
        return RxUtil.applySchedulers(watermarks)
    }

    fun getSensorOrientation(watermarks: LifecycleOwner): Int {
        // A missing "key_orientation" value counts as 0. Any orientation other than 0 or 180 sets
        // share mode 2 (90 gives 2, 0 gives 1), and the orientation itself is returned unchanged.
        val orientation = (with(LifecycleStore) { watermarks.get<Int>("key_orientation") }) ?: 0
        val shareMode =
            if (!(orientation == 0 || orientation == 180)) 2 else 1
        TodayApplication.getApplicationModel()
            .setShareMode(shareMode)
        return orientation
    }

    /**
     * 创建用于选中状态下的水印
     * @param type 水印类型
     * @param root 根视图
     * @param rl 盖章容器
     * @param isPreviewPhoto 是否是预览图片
     * @return WaterMark 水印对象
     */
    fun createWaterMarkForSelection(
        type: Int,
        root: View,
        rl: RotateLayout,
        isPreviewPhoto: Boolean
    ): WaterMark? {
        var mark: WaterMark? = null
        try {
            val angle = rl.angle
            var resizeRatio = 1f
            // Uses the same capped preview resize as createWaterMarkForType: the computed size, at
            // most 4096, divided by the measured width or height depending on the angle.
            if (isPreviewPhoto) {
                //找到资源配置服务
                val cappedSize = Math.min(
                    ServiceLocator.getInstance(ResourceConfigService::class.java)
                        .computeSizes(PrefsStore.getPreviewRatio())[0].toFloat(), 4096f
                )
                resizeRatio = cappedSize / if (angle % 180 == 0) root.measuredWidth
                    .toFloat() else root.measuredHeight.toFloat()
            }


            val retObj = WaterMarkUtil.captureWaterMarkBitmap(
                type, root, rl,
                rl.angle, getSelectedWatermarkName(), resizeRatio
            )
            // Unlike the other capture methods, no tagged view is consulted: the mark sits at the
            // RotateLayout's left and top unless the capture ignores screen position.
            var x: Float = rl.left.toFloat()
            var y: Float = rl.top.toFloat()

            if (retObj.ignorePosOnScreen) {
                x = 0f
                y = 0f
            }

            val resizeScale = if ((retObj.resizeScale != -1f)) retObj.resizeScale else resizeRatio
            // Only FLAG_WATERMARK takes the layout's scaleX; FLAG_MAIN and any other type get 1.
            mark = WaterMarkUtil.buildPhotoWaterMark(
                type, x, y, retObj.bitmap, root.measuredWidth,
                root.measuredHeight,
                angle,
                resizeScale, if (type == WaterMarkUtil.FLAG_WATERMARK) rl.scaleX else 1f
            )
            if (mark != null) {
                mark.sourceAlpha = retObj.sourceAlpha
            }

            return mark
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
            ServiceRegistry.logService.logFatal(
                "getWaterMark",
                "out of memory $outOfMemoryError"
            )
            val error = outOfMemoryError.javaClass.getName()
            TakePhotoTrace.recordError111(error, outOfMemoryError.message)
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("getWaterMark", "error  $e")
        }

        return mark
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 插入或更新最近使用的水印记录
     * 如果记录不存在则插入，否则更新
     */
    fun insertOrUpdateRecentWatermark(
        waterMarkContent: WatermarkContent?,
        fromWay: FromWay,
        isFromRecent: Boolean
    ) {
        // Null content is ignored. Existence is checked by the id from getWaterMarkId, so an id
        // containing "baseID20-" without a groupId looks up the row with an empty mark id.
        waterMarkContent?.let { content ->
            val markId = getWaterMarkId(content)
            val hisWaterMark = getRecentWatermarkEntity(markId)
            if (hisWaterMark == null) {
                ServiceRegistry.logService.logInfo(
                    "inserOrUpdatetUseRecentWaterMark",
                    "history use water mark is null,from way = $fromWay"
                )
                insertUseRecentWaterMark(content, fromWay, isFromRecent)
            } else {
                updateRecentWatermark(hisWaterMark, fromWay, isFromRecent)
            }
        }
    }

    /**
     * 获取水印 ID
     */
    fun getWaterMarkId(waterMarkContent: WatermarkContent): String {
        // Example: groupId "g1" with id "baseID20-5" gives "baseID20-5"; an empty groupId with the
        // same id gives ""; an empty groupId with id "abc" gives "abc".
        val markId = if (!TextUtils.isEmpty(waterMarkContent.groupId)) {
            // 企业水印（用 id）
            waterMarkContent.id
        } else if (waterMarkContent.id.contains("baseID20-")) {
            // 新项目优先
            ""
        } else {
            waterMarkContent.id
        }

        return markId
    }

    /**
     * 获取最近使用记录实体
     */
    @JvmStatic
    fun getRecentWatermarkEntity(part: String): UseRecentWaterMarkEntity? {
        try {
            // Any database failure is printed and reported as no record, which callers treat the
            // same as a missing row.
            return StoreLocator.getService(UseRecentWaterMarkDao::class.java)
                .findByMarkId(part)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }

    /**
     * 根据 ID 和 GroupId 获取水印内容
     */
    fun getWatermarkContentByIds(id: String, groupId: String): WatermarkContent? {
        var watermarkContent: WatermarkContent? = null
        // If both ids are empty, returns null without touching a DAO. A non-empty groupId selects
        // the work-group table keyed by group and id; otherwise the cloud watermark table is
        // searched by id alone. Stored JSON is parsed with the Gson from GsonHolder.
        if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(groupId)) {
            if (!TextUtils.isEmpty(groupId)) {
                val waterMarkEntity = StoreLocator.getService(WorkGroupRecordDao::class.java).getByKeys(
                    groupId,
                    id
                )
                if (waterMarkEntity != null) {
                    watermarkContent =
                        GsonHolder.getGson().fromJson(waterMarkEntity.content, WatermarkContent::class.java)
                }
            } else {
                val cloudWaterMark = StoreLocator.getService(CloudWatermarkDao::class.java).getByWatermarkId(id)
                if (cloudWaterMark != null) {
                    watermarkContent =
                        GsonHolder.getGson().fromJson(cloudWaterMark.watermarkContent, WatermarkContent::class.java)
                }
            }
        }

        return watermarkContent
    }

    /**
     * 根据最近使用记录 ID 获取水印内容
     */
    @JvmStatic
    fun getWatermarkContentByRecentId(id: String): WatermarkContent? {
        // The recent row keeps the content's groupId in its title field, so that value drives the
        // group-versus-cloud choice in getWatermarkContentByIds.
        val groupId = getRecentWatermarkEntity(id)?.title ?: ""
        return getWatermarkContentByIds(id, groupId)
    }

    /**
     * 插入新的最近使用水印记录
     */
    fun insertUseRecentWaterMark(
        waterMarkContent: WatermarkContent?,
        fromWay: FromWay,
        isFromRecent: Boolean
    ) {
        // Null content is ignored. The empty mark id here comes from base_id "20", whereas
        // getWaterMarkId tests the id for "baseID20-".
        waterMarkContent?.let { content ->
            var markId = if (!TextUtils.isEmpty(content.groupId)) {
                // 企业水印（用 id）
                content.id
            } else if (content.base_id != "20") {
                // 非新项目优先水印
                content.id
            } else {
                ""
            }

            // Rows with mark id "10000" are never inserted, and queryWatermarkSelection deletes
            // any such row before reading.
            if (TextUtils.equals(
                    markId,
                    "10000"
                )
            ) {
                return@let
            }
            ServiceRegistry.logService.logInfo(
                "insertUseRecentWaterMark",
                "history use water mark is null,from way = $fromWay"
            )
            val editDao = StoreLocator.getService(UseRecentWaterMarkDao::class.java)
            val editMark = UseRecentWaterMarkEntity()
            // Recent-use rows map their fields as follows: groupId holds base_id, useCount the
            // FromType index, status the FromWay index, title the content's groupId, and path the
            // mark id.
            editMark.groupId = content.base_id
            // FromType precedence: RECENT when isFromRecent, else GROUP when the content has a
            // groupId, else NORMAL.
            editMark.useCount = if (isFromRecent) {
                FromType.RECENT.index
            } else {
                if (!TextUtils.isEmpty(content.groupId))
                    FromType.GROUP.index
                else
                    FromType.NORMAL.index
            }
            editMark.status = fromWay.index
            editMark.title = content.groupId
            editMark.path = markId
            editMark.lastUsedTime = System.currentTimeMillis()
            editDao.insert(editMark)
        }
    }

    /**
     * 解析水印内容 JSON 字符串
     */
    fun parseWatermarkContent(content: String?): WatermarkContent? {
        // Null input and malformed JSON both give null; this method creates a new Gson instead of
        // using GsonHolder.
        if (content == null) {
            return null
        }
        try {
            return Gson().fromJson(content, WatermarkContent::class.java)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }

    /**
     * 更新最近使用的水印记录
     */
    fun updateRecentWatermark(
        hisWatermark: UseRecentWaterMarkEntity?,
        fromWay: FromWay,
        isFromRecent: Boolean
    ) {
        // Skips the "10000" row, matching the insert rule. The stored FromWay is merged with the
        // new one through FromWay.merge. A fresh entity then copies the row's id, groupId, title
        // and path, and is inserted with the current time.
        hisWatermark?.let { history ->
            if(TextUtils.equals(
                    history.path ?: "",
                    "10000"
                )){
                return@let
            }
            val hisFrom = FromWay.index(history.status)
            val merge = FromWay.merge(hisFrom, fromWay)
            ServiceRegistry.logService.logInfo(
                "updatetUseRecentWater",
                "history use water mark is $history,from way = $fromWay , merge = $merge"
            )
            val dao = StoreLocator.getService(UseRecentWaterMarkDao::class.java)
            val editMark = UseRecentWaterMarkEntity()
            editMark.groupId = history.groupId
            // The group test uses history.title, which holds the groupId written at insert.
            if (isFromRecent) {
                editMark.useCount = FromType.RECENT.index
            } else {
                editMark.useCount = if (!TextUtils.isEmpty(history.title))
                    FromType.GROUP.index
                else
                    FromType.NORMAL.index
            }
            editMark.status = merge.index
            editMark.title = history.title
            editMark.path = history.path
            editMark.lastUsedTime = System.currentTimeMillis()
            editMark.id = history.id
            dao.insert(editMark)
        }
    }

    /**
     * Same as updateRecentWatermark, except the stored useCount is copied unchanged instead of
     * being recomputed, so only the merged FromWay and the last-used time change.
     */
    fun updateRecentWatermarkKeepType(hisWatermark: UseRecentWaterMarkEntity?, fromWay: FromWay) {
        hisWatermark?.let { history ->
            if(TextUtils.equals(
                    history.path ?: "",
                    "10000"
                )){
                return@let
            }
            val hisFrom = FromWay.index(history.status)
            val merge = FromWay.merge(hisFrom, fromWay)
            ServiceRegistry.logService.logInfo(
                "updatetUseRecentWater",
                "history use water mark is $history,from way = $fromWay , merge = $merge"
            )
            val dao = StoreLocator.getService(UseRecentWaterMarkDao::class.java)
            val editMark = UseRecentWaterMarkEntity()
            editMark.groupId = history.groupId
            editMark.useCount = history.useCount
            editMark.status = merge.index
            editMark.title = history.title
            editMark.path = history.path
            editMark.lastUsedTime = System.currentTimeMillis()
            editMark.id = history.id
            dao.insert(editMark)
        }
    }

    // ==================== 水印相关查询方法 ====================

    /**
     * 查询当前水印所在分组中的相邻水印
     *
     * @param isRevert true 表示反向查找（上一个），false 表示正向查找（下一个）
     * @param callback 参数依次为：
     *        - curIndex: 当前水印在当前组中的索引
     *        - totalCount: 当前组的水印总数
     *        - groupType: 分组类型（1=力控、2=社区、3=最近）
     *        - groupTitle: 分组标题
     *        - waterMarkContent: 返回的水印内容对象
     */
    fun queryWatermarkSelection(
        isRevert: Boolean,
        callback: (curIndex: Int, totalCount: Int, groupType: Int, groupTitle: String, waterMarkContent: WatermarkContent?) -> Unit
    ) {
        // Any Throwable aborts the whole lookup after being printed, and the callback is then
        // never invoked.
        try {
            val curIdOld = getCurrentWatermarkId()
            // The recent row with mark id "10000" is deleted before reading, so it can never be
            // the current or neighbouring recent entry.
            StoreLocator.getService(UseRecentWaterMarkDao::class.java).deleteByMarkId("10000")
            val all = StoreLocator.getService(UseRecentWaterMarkDao::class.java).getAll()
            // Rows with an empty title are matched against getSelectedWatermarkId(), and rows with
            // a title against the current id; the same predicate is reused below for the neighbour
            // search.
            val curUse = all.firstOrNull {
                if (it.title.isEmpty()) {
                    it.path == getSelectedWatermarkId()
                } else {
                    it.path == curIdOld
                }
            }

            // With isRevert, queue walks the reversed list and gives the element before the
            // current row; otherwise stack gives the one after. Example: rows [A, B, C] with
            // current B give A in reverse and C forward, while current C gives null forward.
            val firstUseOrNull = if (isRevert) {
                queue(all) {
                    if (it.title.isEmpty()) {
                        it.path == getSelectedWatermarkId()
                    } else {
                        it.path == curIdOld
                    }
                }
            } else {
                stack(all) {
                    if (it.title.isEmpty()) {
                        it.path == getSelectedWatermarkId()
                    } else {
                        it.path == curIdOld
                    }
                }
            }

            // The recent group is used only when the current row exists and its useCount equals
            // FromType.RECENT.index.
            val isCurGroupRecent = curUse != null && curUse.useCount == FromType.RECENT.index
            // The reported index is that of the neighbour, not of the current row, and 0 when
            // there is no neighbour; the total is the full row count.
            var indexInCurGroup = if (firstUseOrNull == null) 0 else {
                all.indexOf(firstUseOrNull)
            }
            var totalInCurGroup = all.size

            if (isCurGroupRecent) {
                // 最近分类的水印
                if (firstUseOrNull != null) {
                    val markId = firstUseOrNull.path ?: ""
                    val title = firstUseOrNull.title ?: ""
                    val content = getWatermarkContentByIds(markId, title)
                    callback.invoke(indexInCurGroup, totalInCurGroup, 3, "", content)
                    return
                }
                // With no neighbour, the recent callback still fires, with null content.
                callback.invoke(indexInCurGroup, totalInCurGroup, 3, "", null)
                return
            }

            val cur = getCurrentWatermark()

            // An empty or missing groupId on the current watermark selects the category walk;
            // otherwise the work-group rows for that groupId are used.
            if (cur?.groupId.isNullOrEmpty()) {
                // 社区、自定义水印分类
                var curId = getSelectedWatermarkId()
                // 获取所有分类
                val data = WatermarkDataProcessor.getInstance().getWatermarkList()

                var findCommunity: WatermarkContent? = null
                var groupTitle = ""

                // Categories are scanned in order until one yields a neighbour, and later ones are
                // skipped once findCommunity is set. A category without a neighbour resets index
                // and total to 0, so if none matches the callback gets 0, 0, an empty title and
                // null.
                for (categories in data) {
                    if (findCommunity == null) {
                        val firstOrNull: WatermarkItem? = if (isRevert) {
                            queue(categories.watermarkItems) {
                                getWaterMarkId(it.watermark) == curId
                            }
                        } else {
                            stack(categories.watermarkItems) {
                                getWaterMarkId(it.watermark) == curId
                            }
                        }
                        findCommunity = firstOrNull?.watermark
                        val waterMark = findCommunity

                        // 返回结果
                        if (waterMark != null) {
                            totalInCurGroup = categories.watermarkItems.size
                            // The index is looked up again by comparing getWaterMarkId values, so
                            // with duplicate ids the first occurrence wins.
                            indexInCurGroup = categories.watermarkItems.indexOfFirst {
                                val secondId = getWaterMarkId(it.watermark)
                                secondId == getWaterMarkId(waterMark)
                            }
                            groupTitle = categories.categroyName
                        } else {
                            indexInCurGroup = 0
                            totalInCurGroup = 0
                        }
                    }
                }

                // groupType: 2=社区水印
                callback.invoke(indexInCurGroup, totalInCurGroup, 2, groupTitle, findCommunity)
            } else {
                // 力控水印分类
                val recordDao = StoreLocator.getService(WorkGroupRecordDao::class.java)
                val groupId = cur?.groupId ?: ""
                // The order of the rows returned by getByGroupId defines which watermark counts as
                // previous and which as next.
                val waterMarks = recordDao.getByGroupId(groupId)

                val curId = curIdOld
                // Here the match compares waterMarkId with the current id directly, with no title
                // check.
                val curWatermark: WorkGroupWaterMarkEntity? = if (isRevert) {
                    queue(waterMarks) {
                        it.waterMarkId == curId
                    }
                } else {
                    stack(waterMarks) {
                        it.waterMarkId == curId
                    }
                }

                // Neighbour JSON that fails to parse gives null content, which also resets index
                // and total to 0.
                val content = curWatermark?.content?.let {
                    parseWatermarkContent(curWatermark.content)
                }

                if (content != null) {
                    // indexOfFirst gives -1 if no row's waterMarkId equals the parsed content's
                    // mark id.
                    indexInCurGroup = waterMarks.indexOfFirst {
                        it.waterMarkId == getWaterMarkId(content)
                    }
                    totalInCurGroup = waterMarks.size
                } else {
                    indexInCurGroup = 0
                    totalInCurGroup = 0
                }

                // groupType: 1=力控水印
                callback.invoke(indexInCurGroup, totalInCurGroup, 1, "", content)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 返回列表中满足条件的元素之后第一个不满足条件的元素
     */
    fun <T> stack(list: List<T>?, selector: (T) -> Boolean): T? {
        // The selected variable only records that a match has been seen; the first non-matching
        // element after any match is returned. Example: [a, B, B, c, d] with B matching returns c.
        // [a, B] returns null because the match is last. A null or empty list, or one with no
        // match, also gives null.
        var selected = -1
        if (list != null && list.size - 1 >= 0) {
            for (i in 0..list.size - 1) {
                if (selector.invoke(list[i])) {
                    selected = i
                } else {
                    if (selected != -1) {
                        return list[i]
                    }
                }
                // The last-index check only ends the loop early; reaching it means no neighbour
                // was found.
                if (i == list.size - 1) {
                    return null
                }
            }
        }
        return null
    }

    /**
     * 在倒序后的列表中，返回满足条件的元素之后第一个不满足条件的元素
     */
    fun <T> queue(list: List<T>?, selector: (T) -> Boolean): T? {
        var selected = -1
        if (list != null) {
            // Works on a reversed copy, so it returns the element before the match in the original
            // order. Example: [a, B, c] with B matching returns a, and [B, c] returns null.
            val reversedList = list.reversed()
            if (reversedList.size - 1 >= 0) {
                for (i in 0..reversedList.size - 1) {
                    if (selector.invoke(reversedList[i])) {
                        selected = i
                    } else {
                        if (selected != -1) {
                            return reversedList[i]
                        }
                    }
                    if (i == reversedList.size - 1) {
                        return null
                    }
                }
            }
        }
        return null
    }

    /**
     * 应用选中的水印变化内容
     *
     * @param change WaterMarkChange 对象，包含选中的水印信息
     */
    @JvmStatic
    fun applyWaterMarkChange(change: WaterMarkChange?, fromRecent: Boolean = false) {
        // A null change is ignored. A non-null changeId is forwarded; otherwise
        // saveWatermarkChoice supplies an empty one. The change's groupId is passed as the
        // projectIds argument.
        change ?: return
        change.changeId?.let { changeId ->
            saveWatermarkChoiceWithChange(change.waterMarkName, change.waterMarkId, change.groupId, changeId, fromRecent)
        } ?: kotlin.run {
            saveWatermarkChoice(
                change.waterMarkName,
                change.waterMarkId,
                change.groupId,
                fromRecent
            )
        }
    }

    /**
     * 保存水印选择
     *
     * @param waterMarkName 水印名称
     * @param waterMarkId 水印 ID
     * @param projectIds 项目 ID 列表
     */
    @JvmStatic
    fun saveWatermarkChoice(
        waterMarkName: String?,
        waterMarkId: String = "",
        projectIds: String = "",
        fromRecent: Boolean = false
    ) {
        // Delegates with an empty changeId.
        saveWatermarkChoiceWithChange(waterMarkName, waterMarkId, projectIds, "", fromRecent)
    }

    /**
     * 保存水印选择并指定变更 ID
     *
     * @param waterMarkName 水印名称
     * @param waterMarkId 水印 ID
     * @param projectIds 项目 ID 列表
     * @param changeId 变更 ID，用于标识此次变更
     */
    fun saveWatermarkChoiceWithChange(
        waterMarkName: String?,
        waterMarkId: String,
        projectIds: String,
        changeId: String,
        fromRecent: Boolean
    ) {
        // Updates the recent row's FromType for waterMarkId first: RECENT when fromRecent, NORMAL
        // for empty projectIds, GROUP otherwise.
        StoreLocator.getService(UseRecentWaterMarkDao::class.java).updateFromTypeByMarkId(
            waterMarkId,
            if (fromRecent) {
                FromType.RECENT.index
            } else {
                if(TextUtils.isEmpty(projectIds))
                FromType.NORMAL.index else FromType.GROUP.index
            }
        )

        val app = TodayApplication.getApplicationModel()
        // In edit mode the id is also saved as the last watermark used while editing.
        if (app.isEditMode()) {
            PrefsStore.setEditLastUseWaterMarkId(waterMarkId)
        }

        // 通知水印选择变更
        val owner = ProcessLifecycleOwner.get()
        // waterMarkName must be non-null, because !! throws here otherwise. The group flag is true
        // whenever projectIds is non-empty. The change is published under "key_watermark_choose",
        // scoped to the process lifecycle owner.
        val change = WaterMarkChange(waterMarkName!!, waterMarkId, !TextUtils.isEmpty(projectIds), projectIds)
        change.isFromUseRecent = fromRecent
        change.changeId = changeId
        DataStores.put(
            "key_watermark_choose",
            owner,
            WaterMarkChange::class.java,
            change
        )
    }

    /**
     * 应用水印
     * 包括：保存水印名称和 ID 到 PrefsStore、更新组水印缓存、通知水印选择变更
     *
     * @param waterMark 水印内容对象
     * @param updateRecent 是否来自最近使用
     */
    @JvmStatic
    fun applyWatermarkContent(
        waterMark: WatermarkContent?,
        updateRecent: Boolean
    ) {
        // 空值检查
        waterMark ?: return

        // Prefs are written before saveWatermarkChoice publishes the change, so
        // getCurrentWatermark already returns the new choice at that point.
        if (waterMark.groupId.isNullOrEmpty()) {
            // 普通水印：groupId 为空
            val baseId: String = waterMark.base_id
            // For a watermark without groupId, the name comes from WaterMarkManager by base_id and
            // the cloud name and id are stored. Both the force and the selected group watermarks
            // are then cleared, so getCurrentWatermark falls back to the cloud id.
            val name: String = WaterMarkManager.getNameById(baseId)

            PrefsStore.setWaterMarkNameAndId(name, waterMark.base_id)
            PrefsStore.setCloudWaterMarkNameAndId(waterMark.name, waterMark.id)

            // 选择社区水印后，清理强制力控水印缓存
            PrefsStore.WorkGroupSettings.setForceWatermark(null)
            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(null)

            // 通知水印选择变更
            saveWatermarkChoice(
                name,
                waterMark.id,
                fromRecent = updateRecent
            )
        } else {
            // 组水印：groupId不为空
            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(waterMark)
            // For a group watermark, the content is cached as both the selected and the force
            // watermark, which makes it win in getCurrentWatermark, and the cloud name and id are
            // blanked. The name in this branch comes from the application model rather than
            // WaterMarkManager.
            PrefsStore.WorkGroupSettings.setForceWatermark(waterMark)

            // 通知水印选择变更
            val name = TodayApplication.getApplicationModel()
                .getNameById(waterMark.base_id)
            PrefsStore.setCloudWaterMarkNameAndId("", "")
            PrefsStore.setWaterMarkNameAndId(name, waterMark.base_id)
            saveWatermarkChoice(
                name,
                waterMark.id,
                waterMark.groupId,
                updateRecent
            )
        }
    }

    /**
     * 获取水印类型名称
     *
     * @param watermarkType 水印类型
     * @return 对应的水印类型名称
     */
    fun getWatermarkTypeName(watermarkType: Int): String {
        return when (watermarkType) {
            1 -> ""
            2 -> ""
            else -> ""
        }
    }
}
