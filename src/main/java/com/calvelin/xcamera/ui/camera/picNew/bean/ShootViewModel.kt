/*
 * Groups the values a shooting screen observes: preview ratio, mode, watermark changes, the
 * preview image or raw frame, shoot status, work-group and notification state, video length and
 * puzzle shots. Two fields start with defaults, and every lateinit field throws if it is read
 * before the owner assigns it.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

import android.graphics.Bitmap
import android.view.View
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.data.model.bean.NotificationStatusBean
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.WorkGroupStatusBean
import com.calvelin.xcamera.puzzle.SelectAlbumn
import com.calvelin.xcamerasdk.model.frame.RawData

/**
 * 拍摄所需 viewModel
 */

class ShootViewModel : WidgetData() {

    /**
     * Starts as hidden with the text "0".
     */
    val shootConfig = OneShotValue(TextVisibility(View.GONE, "0"))

    lateinit var previewRatio: OneShotValue<Float>

    lateinit var curMode: OneShotValue<Int>

    /**
     * The default holds two empty strings and false, not null.
     */
    val waterMarkChange = OneShotValue(WaterMarkChange("", "", false))

    lateinit var previewIcon: OneShotValue<PreviewModel?>

    lateinit var previewRaw: OneShotValue<PreviewRawModel?>

    lateinit var shootStatus: OneShotValue<ShootStatus>

    lateinit var previewIconProgress: OneShotValue<Float>

    lateinit var syncWorkGroupNum: OneShotValue<Int>

    lateinit var notificationStatus: OneShotValue<NotificationStatusBean?>

    lateinit var workGroupStatus: OneShotValue<WorkGroupStatusBean?>

    lateinit var groupWaterStatus: OneShotValue<Int>

    lateinit var newGroupSyncOpen: OneShotValue<Boolean>

    lateinit var loginOrout: OneShotValue<Boolean>

    lateinit var videoDuration: OneShotValue<Long>

    lateinit var puzzleShootList: OneShotValue<MutableList<SelectAlbumn>>

    lateinit var puzzleInProgress: OneShotValue<Boolean>

    /**
     * Defaults to no bitmap with animation on, and mediaPath and animation can change after
     * creation.
     */
    data class PreviewModel(
        var mediaPath: String?,
        val bitmap: Bitmap? = null,
        var animation: Boolean = true
    )


    /**
     * Wraps a RawData that may be null.
     */
    data class PreviewRawModel(val captureRawData: RawData?)

}
