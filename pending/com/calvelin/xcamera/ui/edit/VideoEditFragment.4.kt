package com.calvelin.xcamera.ui.edit

import android.content.Context.INPUT_METHOD_SERVICE
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.android.exoplayer2.k
import com.calvelin.algorithm.AlgorithmBase
import com.calvelin.algorithm.FaceDetectAlgorithm
import com.calvelin.algorithm.VlprAlgorithm
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.data.model.bean.PositionMgr
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.dragablewmview.DragView
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.newEdit.EditViewHolder
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.widget.FaceRectView
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.xcamerasdk.algorithm.nn.FaceInfoResult
import com.calvelin.xcamerasdk.algorithm.nn.VlprResult
import com.calvelin.xcamerasdk.editor.SimpleVideoEditor
import xhey.com.common.utils.CommonUtils
import java.util.Timer

class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {

    private var videoPath: String? = null
    private lateinit var videoMeta: Map<String, String>

    private lateinit var timer: Timer
    private lateinit var player: k
    private var playbackPosition: Long = 0L

    private var duration = 0L

    private lateinit var simpleVideoEditor: SimpleVideoEditor

    private var watermarkBitmap: Bitmap? = null
    private var cachedBitmap: Bitmap? = null

    private var picWidthOnScreen = 0
    private var picHeightOnScreen = 0

    private var bottomMargin = 0
    private var dragX = 0

    private var currentWatermark: WatermarkContent? = null

    private var scaleRatio = 0f

    private lateinit var loadingDialog: ProgressLoadingDialogFragment

    private lateinit var logTag: String

    private var vlprAlgorithm = VlprAlgorithm()
    private var faceAlgorithm = FaceDetectAlgorithm()
    private val vlprCallback = AlgorithmBase.Callback<VlprResult> { }
    private val faceCallback = AlgorithmBase.Callback<FaceInfoResult> { }

    private fun getPicRatio(): Float {
        // A missing height gives w / 0. That is Infinity, which takes the first branch with an
        // on-screen height of 0, or NaN, which takes the second with a width of 0.
        val w = videoMeta["width"]?.toFloat() ?: 0f
        val h = videoMeta["height"]?.toFloat() ?: 0f
        val ratio = w / h
        Logger.instance.logInfo(logTag, "photo w $w h $h")
        // Landscape fills the screen width. Example: 1920x1080 on a 1080 px wide screen gives
        // ratio 1.78 and height 607. Portrait fills the screen height minus 198 dp.
        // previewRatioStandard is only ever set true here.
        if (ratio >= 1) {
            picHeightOnScreen = (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) / ratio).toInt()
            picWidthOnScreen = CommonUtils.DeviceInfoUtil.getScreenWidth(activity)
            viewModel.previewRatioStandard.value = true
        } else {
            picHeightOnScreen = (CommonUtils.DeviceInfoUtil.getScreenHeight(activity) - CommonUtils.DensityUtil.dpToPx(activity, 198f)).toInt()
            picWidthOnScreen = (picHeightOnScreen * ratio).toInt()
        }
        Logger.instance.logInfo(logTag, "getPicRatio, ratio $ratio, picHeightOnScreen $picHeightOnScreen, picWidthOnScreen $picWidthOnScreen")
        return ratio
    }


    private var playerPrepared = false

    private fun layoutWatermark(source: String) {
        // Half the leftover space on each axis, which centres the picture. Example: picLayout
        // 1080x1900 with a 1080x607 picture gives bottomMargin 646 and dragX 0.
        bottomMargin = (viewDataBinding.picLayout.height - picHeightOnScreen) / 2
        dragX = (viewDataBinding.picLayout.width - picWidthOnScreen) / 2
        animBaseOffset = (CommonUtils.DeviceInfoUtil.getScreenHeight(activity) - picHeightOnScreen) / 2

        val params: RelativeLayout.LayoutParams = viewDataBinding.watermarkLayout.layoutParams as RelativeLayout.LayoutParams

        // A position saved by an earlier drag wins over the default; otherwise the watermark sits
        // on the picture's bottom edge and is centred horizontally when the picture is narrower
        // than the screen.
        if (PositionMgr.getLastPosInfo().moved) {
            viewDataBinding.watermarkLayout.layoutParams = PositionMgr.getLastPosInfo().param
        } else {
            params.bottomMargin = bottomMargin
            if (picWidthOnScreen < CommonUtils.DeviceInfoUtil.getScreenWidth(activity)) {
                params.leftMargin = (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) - picWidthOnScreen) / 2
            }
        }

        // Vertical bounds are both the picture's bottom gap; horizontal bounds are both half of
        // the screen width not covered by the picture.
        viewDataBinding.picLayout.setDragBounds(bottomMargin, bottomMargin, (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) - picWidthOnScreen) / 2, (CommonUtils.DeviceInfoUtil.getScreenWidth(activity) - picWidthOnScreen) / 2)
        Logger.instance.logInfo(logTag, "layoutWatermark $source, bottomMargin $bottomMargin, leftMargin $dragX, watermarkBottom ${WatermarkEditFragment.getWatermarkBottom()}")
    }

    /**
     * Runs on every onStart, because onStop releases the editor and removes its views. getPicRatio
     * must already have set picWidthOnScreen and picHeightOnScreen.
     */
    private fun initVideoEditEnvPartTwo() {
        Logger.instance.logInfo(logTag, "initVideoEditEnvPartTwo")
        val w = videoMeta["width"]?.toInt() ?: 0
        val h = videoMeta["height"]?.toInt() ?: 0
        Logger.instance.logInfo(logTag, "videoMeta w $w h $h")
        simpleVideoEditor = SimpleVideoEditor(activity, videoPath, w, h)
                .setLut(watermarkBitmap)
                .setupPreView()

        player = simpleVideoEditor.exoPlayer as k
        player.a(false)
        player.a(1)
        // playbackPosition is the value saved in onStop, so a rebuilt player is handed the
        // position where the last one stopped.
        player.a(playbackPosition)

        val playerView = simpleVideoEditor.playerView
        playerView.layoutParams = FrameLayout.LayoutParams(picWidthOnScreen, picHeightOnScreen)
        viewDataBinding.videoView.addView(playerView)

        // The gesture view and face rectangles get the same centred box as the video, so overlay
        // coordinates line up with the frame.
        val captureParam = RelativeLayout.LayoutParams(picWidthOnScreen, picHeightOnScreen)
        captureParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        viewDataBinding.mCameraGestureCaptrueView.layoutParams = captureParam

        val rectParam = RelativeLayout.LayoutParams(picWidthOnScreen, picHeightOnScreen)
        rectParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        viewDataBinding.faceRectView.layoutParams = rectParam
    }


    override fun onStart() {
        super.onStart()
        Logger.instance.logInfo(logTag, "onStart")
        initVideoEditEnvPartTwo()

    }

    private var isEditing = false

    override fun onResume() {
        super.onResume()
        Logger.instance.logDebug(logTag, "onResume ...")
        val curWaterMark = WatermarkDataProcessor.getInstance().readWatermark(PrefsStore.cloudWaterMarkId)
        // Watermarks with base_id "50" have their content saved through LegacyDataConverter before
        // the update.
        if (null != curWaterMark && "50" == curWaterMark.base_id) {
            LegacyDataConverter.saveContentAsync(curWaterMark)
        }

        update("onResume()")
        viewDataBinding.headerLayout.visibility = View.VISIBLE

        WatermarkContentUtils.isDefaultCover = true
        if (PrefsStore.getWaterMarkId() == "52") {
            // simpleVideoEditor is only created in onStart, which runs before onResume, so
            // registering here finds it initialised.
            vlprAlgorithm.registerSource(simpleVideoEditor)
            vlprAlgorithm.start2(vlprCallback, 1000)
        }

        if (PrefsStore.getWaterMarkId() == "54") {
            faceAlgorithm.registerSource(simpleVideoEditor)
            faceAlgorithm.start2(faceCallback, 500)
        }
        requireView().findViewById<FaceRectView>(R.id.faceRectView).setRatio(scaleRatio)

        EditViewHolder.setView(viewDataBinding.previewButton)
    }

    override fun onPause() {
        super.onPause()
        Logger.instance.logInfo(logTag, "onPause")
        // The cover flag stays on after pausing only while editing.
        WatermarkContentUtils.isDefaultCover = isEditing
        // Both algorithms are stopped whichever one was started.
        vlprAlgorithm.unregisterSource(simpleVideoEditor)
        vlprAlgorithm.stop()

        faceAlgorithm.unregisterSource(simpleVideoEditor)
        faceAlgorithm.stop()
    }

    override fun onStop() {
        super.onStop()
        Logger.instance.logDebug(logTag, "onStop ...")
        // Read the position before release, so the next onStart can hand it back.
        playbackPosition = player.z()
        simpleVideoEditor.cancelTranscode()
        simpleVideoEditor.release()
        viewDataBinding.videoView.removeAllViews()
        playerPrepared = true
        viewDataBinding.backButton.setImageResource(R.drawable.xplayer_ic_action_play_arrow)
        // The dialog is dismissed only when it is added and visible.
        if (loadingDialog.isAdded && !loadingDialog.isHidden) {
            loadingDialog.dismissLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.instance.logDebug(logTag, "onDestroy ...")
        viewDataBinding.mCameraGestureCaptrueView.clearListener()
        cachedBitmap?.recycle()
        timer.cancel()
    }

    override fun onMove() = false

    override fun onPosChanged(marginLeft: Int, marginRight: Int) {
        Logger.instance.logInfo(logTag, "before onposChange marginleft=$marginLeft======marginRight==$marginRight")
        val params: RelativeLayout.LayoutParams = viewDataBinding.watermarkLayout.layoutParams as RelativeLayout.LayoutParams
        val gridOffset = 0
        var isSave: Boolean
        val margin1: Int
        // gridOffset is 0, so the middle branch runs only when both margins are equal. The
        // watermark snaps to the nearer side, and a tie keeps that shared value.
        if (marginLeft < marginRight - gridOffset) {
            isSave = false
            margin1 = marginLeft
        } else if (marginLeft > marginRight + gridOffset) {
            isSave = true
            margin1 = marginRight
        } else {
            isSave = true
            margin1 = (marginRight + marginLeft) / 2
        }
        params.leftMargin = margin1
        // Since margin1 never equals marginRight in the first branch, this flag is just isSave:
        // true for a right or tied snap.
        PositionMgr.setLastPosInfo(params, marginRight == margin1 || isSave)
        viewDataBinding.watermarkLayout.layoutParams = params
        Logger.instance.logInfo(logTag, "onposChange marginleft=====$margin1")
    }

    override fun onPosChanged(left: Int, right: Int, top: Int, down: Int) {
        Logger.instance.logInfo(logTag, "before onposChange marginleft=$left======margintop==$top")
        Logger.instance.logInfo(logTag, "before onposChange marginright=$right======bottomMargin==$down")
        val params: RelativeLayout.LayoutParams = viewDataBinding.watermarkLayout.layoutParams as RelativeLayout.LayoutParams

        params.leftMargin = left
        params.topMargin = top
        // topMargin was just set to top, so the left side is top + height. Once that exceeds
        // 5.toPx(), the right side is that sum minus 17.toPx(), and the flag becomes true.
        if (params.topMargin + viewDataBinding.watermarkLayout.height > (if (5.toPx() < top + viewDataBinding.watermarkLayout.height) {
                    top + viewDataBinding.watermarkLayout.height
                } else {
                    5.toPx()
                }) - 17.toPx()) {
            newWatermarkStyle = true
        } else {
            newWatermarkStyle = false
        }
        // Cleared so that only the top margin decides the vertical position.
        params.bottomMargin = 0
        // True when left <= right.
        PositionMgr.setLastPosInfo(params, right == left || left < right)
        viewDataBinding.watermarkLayout.layoutParams = params
        Logger.instance.logInfo(logTag, "onposChange marginleft=====$left")
        Logger.instance.logInfo(logTag, "onposChange marginright=====$right")
        Logger.instance.logInfo(logTag, "onposChange margintop=====$top")
        Logger.instance.logInfo(logTag, "onposChange marginbottm=====$down")

    }

    override fun beforeMove(view: DragView?) {
        Logger.instance.logDebug(logTag, "beforeMove")
    }

    override fun afterMoved(view: DragView?) {
        Logger.instance.logDebug(logTag, "afterMoved")
        animBaseOffset = (CommonUtils.DeviceInfoUtil.getScreenHeight(activity) - picHeightOnScreen) / 2
    }

    override fun afterMoved(bottomMargin: Int, dir: Int) {
        Logger.instance.logDebug(logTag, "afterMoved bottomMargin $bottomMargin, dir $dir")
        val params: RelativeLayout.LayoutParams = viewDataBinding.watermarkLayout.layoutParams as RelativeLayout.LayoutParams

        var margin: Int
        // The result is either one or two picture gaps from the bottom. Moves outside the allowed
        // range fall back to two gaps.
        if (bottomMargin < params.bottomMargin || bottomMargin >= params.bottomMargin + picHeightOnScreen - viewDataBinding.watermarkLayout.height - this.bottomMargin) {
            margin = this.bottomMargin
        } else {
            margin = 0
        }

        params.bottomMargin = margin + this.bottomMargin
        params.leftMargin = 0
        // leftMargin is 0 here, so this is true when dragX is 0 (the picture spans the width) or
        // dir is positive.
        PositionMgr.setLastPosInfo(params, params.leftMargin == dragX || dir > 0)
        viewDataBinding.watermarkLayout.layoutParams = params
        Logger.instance.logInfo(logTag, "afterMoved2 $margin, ${PositionMgr.getLastPosInfo().dir}")
    }

    override fun afterMovedUp(bottomMargin: Int, dir: Int) {
        Logger.instance.logDebug(logTag, "afterMovedUp bottomMargin $bottomMargin, dir $dir")
        val params: RelativeLayout.LayoutParams = viewDataBinding.watermarkLayout.layoutParams as RelativeLayout.LayoutParams
        // animBaseOffset lives in the companion object, so it is shared across instances and
        // decreases with every call. afterMoved(view) and layoutWatermark reset it.
        animBaseOffset -= viewDataBinding.picLayout.height
        viewDataBinding.picLayout.yAnim(animBaseOffset.toFloat(), picHeightOnScreen.toFloat())

        val diff = params.bottomMargin - viewDataBinding.picLayout.height + this.bottomMargin
        params.bottomMargin = this.bottomMargin
        params.leftMargin = 0
        val imm = requireContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(viewDataBinding.watermarkLayout.windowToken, 0)

        PositionMgr.setLastPosInfo(params, params.leftMargin == dragX || dir > 0)
        // 2 is posted when the saved position is POS_RIGHT, otherwise 1.
        LiveBus.get().with(EventTypes.REG_EDITWIDGET_FEATURE).getLiveData().setValue(if (PositionMgr.getLastPosInfo().dir == PositionMgr.POS_RIGHT) 2 else 1)
        viewDataBinding.watermarkLayout.layoutParams = params

        Logger.instance.logInfo(logTag, "afterMovedUp $diff, ${PositionMgr.getLastPosInfo().dir}")
    }


    private var hasInitialized = false

    fun refreshEditor() {
        requireView().findViewById<FaceRectView>(R.id.faceRectView).clear()
        if (PrefsStore.getWaterMarkId() == "52") {
            vlprAlgorithm.registerSource(simpleVideoEditor)
            vlprAlgorithm.start2(vlprCallback, 1000)
        } else if (PrefsStore.getWaterMarkId() == "54") {
            faceAlgorithm.registerSource(simpleVideoEditor)
            faceAlgorithm.start2(faceCallback, 500)
        } else {
            // Any other watermark id stops both algorithms.
            vlprAlgorithm.unregisterSource(simpleVideoEditor)
            vlprAlgorithm.stop()
            faceAlgorithm.unregisterSource(simpleVideoEditor)
            faceAlgorithm.stop()
        }
    }

    private fun showWaterMark20ShowStatus() {
        Logger.instance.logInfo(logTag, "showWaterMark20ShowStatus")
        if (PrefsStore.cloudWaterMarkId == "20") {
            Logger.instance.logInfo(logTag, "showWaterMark20ShowStatus true")
            viewDataBinding.up20View.show()
        } else {
            viewDataBinding.up20View.hide()
        }
    }

    fun update(des: String) {
        Logger.instance.logInfo(logTag, "update() $des")

        currentWatermark = PrefsStore.WorkGroupSettings.getGroupWatermark()

        // Index 1 holds the previous call's result and index 0 the current one, so a group
        // watermark that appears, stays or disappears can be told apart.
        checkedStates[1] = checkedStates[0]
        checkedStates[0] = null != currentWatermark
        if (checkedStates[0]) {
            Logger.instance.logWarn(logTag, "if ==locRefresh====" + checkedStates[0] + "===" + checkedStates[1])
            currentWatermark?.run {
                // currentFont keeps the last group id, so location is reloaded only when the group
                // changes.
                if (!TextUtils.equals(groupId, currentFont)) {
                    Logger.instance.logWarn(logTag, "groupID not equals")
                    //有地点信息需要获取
                    viewModel.loadLocation(latitude, longitude) { location: String? ->
                        getWaterMarkEditWidget()?.applyStickyLocation(location)
                        updateGroupLocData(currentWatermark)
                    }
                    currentFont = groupId
                } else {
                    Logger.instance.logWarn(logTag, "groupID equals")
                    updateGroupLocData(currentWatermark)
                }
            }
        } else if (!checkedStates[0] && checkedStates[1]) {
            //上一个选择有组水印，再次选择没有组水印了
            Logger.instance.logWarn(logTag, "else if ==locRefresh====" + checkedStates[0] + "===" + checkedStates[1])
            // Cleared so the next group watermark counts as a change and reloads location.
            currentFont = ""
            viewModel.loadLocation(latitude, longitude) { location: String? ->
                getWaterMarkEditWidget()?.applyStickyLocation(location)
                updateGroupLocData(currentWatermark)
            }
        } else {
            Logger.instance.logWarn(logTag, "else ==locRefresh====")
            updateGroupLocData(currentWatermark)
        }
    }

    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    private val checkedStates = BooleanArray(2)

    private fun updateGroupLocData(watermark: WatermarkContent?) {
        Logger.instance.logInfo(logTag, "updateGroupLocData")
        //视频水印不支持模糊和透明模式
        if (WatermarkContentUtils.updateTransparentFlag(PrefsStore.getWaterMarkName(), watermark)) {
            ToastUtils.showCustomToast("视频暂不支持无遮挡样式")
        } else {
            hasInitialized = false
        }
        if (viewModel != null) {
            viewModel.updateWatermark()
            viewModel.shutterEnable.value = true
            updateBuildingBabyButton()

            showAddCustomItems()

            showWaterMark20ShowStatus()

            showTakeNum()

        }
        updateWatermarkBitmap()

        //更新下底部距离
        viewDataBinding.watermarkLayout.layoutParams.run { viewModel.botMar.value = (this as RelativeLayout.LayoutParams).bottomMargin }
    }

    private fun showTakeNum() {
        Logger.instance.logInfo(logTag, "showTakeNum")
        val eh = viewModel.takePicNumShow
        val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermark()

        // The take-number item is shown only when there is no group watermark and the item exists
        // and is switched on. Every other case gives false.
        val isShowTakeNum = if (watermarkContent == null) {
            val cloudWaterMarkId = PrefsStore.cloudWaterMarkId
            // Watermark "20" reads its items from the selected project rather than from stored
            // watermarks.
            val curWContent = if ("20" == cloudWaterMarkId) {
                WaterMarkUtil.getSelectedProjectWaterMark()
            } else {
                WatermarkDataProcessor.getInstance().readWatermark(cloudWaterMarkId)
            }
            // the take-number item has id 400
            val item = curWContent?.let { it.items.firstOrNull { bean -> bean.id == 400 } }
            item?.isSwitchStatus ?: false
        } else false
        eh.value = isShowTakeNum
    }

    fun updateWithAnimate(showTopLayout: Boolean) {
        Logger.instance.logInfo(logTag, "update with animate")
        if (viewModel != null) {
            viewModel.setShowTopLayout(showTopLayout)
            updateBuildingBabyButton()

            showAddCustomItems()

            showWaterMark20ShowStatus()

        }
        updateWatermarkBitmap()
    }





    private var newWatermarkStyle = false




    private var curWaterMarkName: String? = null
    private var currentFont: String? = null



    companion object {
        private var animBaseOffset = 0
    }
}
