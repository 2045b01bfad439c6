package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog2
import com.calvelin.xcamera.binding.BottomCameraBindingBase
import com.calvelin.xcamera.puzzle.SelectAlbumn
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewViewModel
import com.calvelin.xcamera.ui.camera.picNew.widget.GroupSyncButton
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamerasdk.util.ConstantsKey

class PreviewBottomWidget : BasePreviewWidget() {
    private var recordTimeTv: TextView? = null
    private var firstImageView: ImageView? = null
    private var pauseResumeIv: ImageView? = null
    private var noSpaceDialog: BaseDialog2<*>? = null
    private var bottomBinding: BottomCameraBindingBase? = null
    private var timestamp: Long = 0L
    private val tag: String

    /**
     * Every status is pushed to the binding first, including ones not matched below; those get no
     * view changes but are still logged.
     */
    private fun onShootStatusChanged(shootStatus: ShootStatus) {
        val status = shootStatus.status
        bottomBinding?.setShootState(ShootState.fromStatus(status))
        when (status) {
            3 -> {
                recordTimeTv?.text = DateUtils.formatElapsedTime(0L)
                refreshRecordViews()
                pauseResumeIv?.setImageDrawable(UiUtils.getDrawable(R.drawable.ico_video_recording_pause))
                contentView.findViewById<TextView>(R.id.tv_video_state).setText(R.string.picture_pause_audio)
                updateShootButtonIcon()
            }

            6 -> {
                pauseResumeIv?.setImageDrawable(UiUtils.getDrawable(R.drawable.ico_video_recording_go_on))
                contentView.findViewById<TextView>(R.id.tv_video_state).setText(R.string.continue_record)
            }

            7 -> {
                pauseResumeIv?.setImageDrawable(UiUtils.getDrawable(R.drawable.ico_video_recording_pause))
                contentView.findViewById<TextView>(R.id.tv_video_state).setText(R.string.picture_pause_audio)
            }

            4 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                resetRecordUi()
            }

            0 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                resetRecordUi()
            }

            1 -> {
                resetRecordUi()
                updateShootButtonIcon()
                // The puzzle bar is reset only when no shots exist yet, so a puzzle already in
                // progress keeps its shot counter.
                if (isPuzzleMode(shootStatus.shootMode)) {
                    val puzzles = (viewModel as PreviewViewModel?)?.data?.puzzleList?.value
                    if (puzzles.isNullOrEmpty()) {
                        enterPuzzleUi()
                    }
                }
            }

            2 -> {
                resetRecordUi()
                updateShootButtonIcon()
                refreshRecordViews()
            }

            5 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                RecordingHelper.reset()
                // The check stops repeated status 5 events from stacking a second dialog. The
                // confirm callback ignores the result.
                if (!DialogUtil.isShowing(context2, noSpaceDialog)) {
                    noSpaceDialog = DialogUtil.showConfirmDialog(
                        context2 as FragmentActivity,
                        UiUtils.getString(R.string.not_data_space),
                        UiUtils.getString(R.string.release_data_space),
                        Consumer<Boolean> { }
                    )
                }
            }

            8, 9 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                RecordingHelper.reset()
            }
        }
        Logger.instance.logDebug(
            tag,
            "PreviewBottomModel.data.shootStatus changed, current value $status, refresh ui"
        )
    }

    /**
     * A null list is ignored. An empty list leaves the puzzle UI. Otherwise the counter shows the
     * size, e.g. 3 shots gives "已拍：3".
     */
    private fun onPuzzleListChanged(puzzleList: OneShotValue<List<SelectAlbumn>>) {
        val list = puzzleList.value
        if (list != null) {
            if (list.isNotEmpty()) {
                ServiceLocator.getInstance(ConditionService::class.java)
                    .withKey(ConstantsKey.Key.KEY_PUZZLE_RECORD).log("puzzle list size is " + list.size)
                val shootCntTv = contentView.findViewById<AppCompatTextView>(R.id.shootCntTv)
                shootCntTv.text = "已拍：" + list.size
                val finishTv = contentView.findViewById<TextView>(R.id.puzzleShootFinishTv)
                // Finishing needs at least two shots. With one shot the button stays dimmed at 0.3
                // and does not take clicks.
                if (list.size > 1) {
                    finishTv.isClickable = true
                    finishTv.alpha = 1.0f
                } else {
                    finishTv.isClickable = false
                    finishTv.alpha = 0.3f
                }
                // The helper receives the list only when the first shot arrives, not on every
                // later change.
                if (list.size == 1) {
                    puzzleHelper?.setPuzzleList(list)
                }
            } else {
                exitPuzzleUi()
            }
            // The puzzle holds at most 10 shots
            if (10 == list.size) {
                ServiceLocator.getInstance(ConditionService::class.java)
                    .withKey(ConstantsKey.Key.KEY_PUZZLE_RECORD).log("puzzle list size is max")
                // This runs after the counter update, so the bar shows 10 before the puzzle is
                // finished.
                finishPuzzleShoot()
            }
        }
    }

    /**
     * The finish button starts in the same dimmed, unclickable state that a single shot leaves it
     * in.
     */
    private fun enterPuzzleUi() {
        setNormalModeViewsVisible(false)
        contentView.findViewById<ConstraintLayout>(R.id.cl_puzzle_bar).visibility = View.VISIBLE
        contentView.findViewById<AppCompatTextView>(R.id.shootCntTv).text = "已拍：0"
        val finishTv = contentView.findViewById<TextView>(R.id.puzzleShootFinishTv)
        finishTv.visibility = View.VISIBLE
        finishTv.isClickable = false
        finishTv.alpha = 0.3f
        contentView.findViewById<ConstraintLayout>(R.id.groupRl).visibility = View.GONE
        contentView.findViewById<ImageView>(R.id.shootIv)
            .setImageResource(R.drawable.cam_continue_shooting)
        setSyncPicVisibility(View.GONE)
    }

    private fun exitPuzzleUi() {
        ServiceLocator.getInstance(ConditionService::class.java)
            .withKey(ConstantsKey.Key.KEY_PUZZLE_RECORD).log("puzzle list size is empty")
        contentView.findViewById<ConstraintLayout>(R.id.cl_puzzle_bar).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.puzzleShootFinishTv).visibility = View.GONE
        setSyncPicVisibility(View.VISIBLE)
        val groupRl: ConstraintLayout? = contentView.findViewById(R.id.groupRl)
        // Only an explicit true for third-party capture hides the group row. Null counts as false.
        groupRl?.visibility =
            if (MainViewModel.getSingletonInstance().thirdAppTakePic.value != true) View.VISIBLE else View.GONE
        updateShootButtonIcon()
        // Normal-mode views come back after the shoot icon is refreshed.
        setNormalModeViewsVisible(true)
        contentView.findViewById<ImageView>(R.id.shootIv)
            .setImageResource(R.drawable.cam_continue_shooting)
    }

    /**
     * The pending action runs only when the view is made visible, one frame later. Hiding the view
     * never triggers it.
     */
    private fun setSyncPicVisibility(visibility: Int) {
        val syncPicTv: AppCompatTextView? = contentView.findViewById(R.id.syncPicTv)
        syncPicTv?.visibility = visibility
        if (visibility == View.VISIBLE) {
            val syncPicView: AppCompatTextView? = contentView.findViewById(R.id.syncPicTv)
            // Run the deferred action once the view is shown, then drop it
            syncPicView?.postOnAnimation {
                pendingAction?.run()
                pendingAction = null
            }
        }
    }

    /**
     * A missing auto-sync setting is treated as 1, so the observer is registered unless the stored
     * value is exactly 0.
     */
    fun setupSyncButtonObserver() {
        val autoSyncStatus = DataStores.get("key_auto_sync_status", Int::class.java)
        if ((autoSyncStatus ?: 1) != 0) {
            ViewStyleFactory.create(context2, viewModel3.saving.value == true).liveData
                .observe(this, Observer<Drawable> { drawable ->
                    val button: GroupSyncButton? = contentView.findViewById(R.id.syncStatusBtn)
                    button?.setImageDrawable(drawable)
                })
        }
    }

    private fun onShootModeChanged(shootMode: OneShotValue<Int>) {
        setupSyncButtonObserver()
        refreshSyncState()
        val mode = shootMode.value
        // Any mode other than 4, including null, leaves puzzle mode and hides the puzzle bar and
        // the finish button.
        if (mode == null || mode != 4) {
            puzzleHelper?.exitPuzzleMode()
            val groupRl: ConstraintLayout? = contentView.findViewById(R.id.groupRl)
            groupRl?.visibility =
                if (MainViewModel.getSingletonInstance().thirdAppTakePic.value == true) View.GONE else View.VISIBLE
            contentView.findViewById<ConstraintLayout>(R.id.cl_puzzle_bar).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.puzzleShootFinishTv).visibility = View.GONE
        } else {
            // The current puzzle list is replayed, so re-entering mode 4 restores the counter and
            // finish state from shots already taken.
            puzzleHelper?.enterPuzzleMode()
            (previewData as ShootViewModel?)?.puzzleList?.let { onPuzzleListChanged(it) }
        }
    }

    override fun onClickView(v: View) {
        onViewClick(v)
    }
}
