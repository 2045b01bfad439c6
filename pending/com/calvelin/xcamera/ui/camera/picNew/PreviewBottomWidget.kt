package com.calvelin.xcamera.ui.camera.picNew

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.b
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.app.framework.widget.WidgetLayoutConfig
import com.calvelin.android.framework.log.AnimationUtils2
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog2
import com.calvelin.xcamera.binding.BottomCameraBindingBase
import com.calvelin.xcamera.binding.SettingDialogBinding
import com.calvelin.xcamera.puzzle.ShootPuzzleHelper
import com.calvelin.xcamera.ui.camera.PreviewGuideController
import com.calvelin.xcamera.ui.camera.SchedulerRunnableManager
import com.calvelin.xcamera.ui.camera.SyncGuideDialog
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.presenter.PicNewViewModel
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewActivityViewModel
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView
import com.calvelin.xcamerasdk.util.camera.CaptureSequence
import kotlinx.android.synthetic.main.layout_preview_bottom.*
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

class PreviewBottomWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget(lifecycleOwner){

    private val logTag = "PreviewBottomWidget"
    private var imageAnimView: PreviewImageAnimView? = null
    private var firstImageView: ImageView? = null
    private var secondImageView: ImageView? = null
    private var albumTextView: TextView? = null
    private var cancelThirdLaunchText: TextView? = null
    private var labelText: TextView? = null
    private var guideImageView: ImageView? = null
    private var hdrEnabled = true
    /**
     * NONE drops locking, so this must only be read from one thread. The context must be a
     * ViewModelStoreOwner or the cast throws.
     */
    private val activityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(context as ViewModelStoreOwner).get(PreviewActivityViewModel::class.java)
    }

    private var firstLoad = true
    private val dialogHelper = LoadingDialogFragment()
    private var dialogRef: WeakReference<b>? = null
    private var buttonName = "cameraButton"
    // Replays the press animation of the shoot button
    private var pendingRunnable: Runnable? = object : Runnable {
        override fun run() {
            // Skips the animation when the context is gone, since the runnable may run after the
            // screen is closed.
            if (UiUtils.isContextAlive(context)) {
                if (animatorSet == null) {
                    animatorSet = AnimationUtils2.scale(shootIv, 120, 1f, 0.8f, 1f)
                } else {
                    // The set is built once and reused, so it is cancelled here and restarted
                    // rather than stacked.
                    animatorSet?.cancel()
                }
                // Reset the scale before restarting; a cancel in mid-animation would otherwise
                // leave the button shrunk.
                shootIv.scaleX = 1f
                shootIv.scaleY = 1f
                animatorSet?.start()
            }
        }
    }
    private var schedulerManager: SchedulerRunnableManager? = null
    private var bottomImageView: android.widget.ImageView? = null
    private var dataSpaceDialog: BaseDialog2<*>? = null
    private var binding: SettingDialogBinding? = null
    private var bottomBinding: BottomCameraBindingBase? = null
    private var picStartTime = 0L
    private var puzzleManager: ShootPuzzleHelper? = null
    private var dialogManager: LoadingDialogFragment? = null
    private var cameraController: PreviewGuideController? = null
    private var cameraHolder: SyncGuideDialog? = null
    private var lastShootTimeMs = 0L
    private var pendingRunnable2: Runnable? = null
    private var animatorSet:AnimatorSet? = null

    private fun updateHdrState(): Boolean {
        // The flag is true only when the current mode is 3; with no data or no mode it is false.
        // The result is also cached in hdrEnabled.
        hdrEnabled = CaptureSequence.isHdrEnabled(context, (getCurrentData() as ShootViewModel?)?.curMode?.value == 3)
        return hdrEnabled
    }

    /**
     * Built on first use and reused afterwards. The casts throw if the container is not a
     * ViewGroup or the context is not a FragmentActivity.
     */
    private fun ensurePuzzleManager(): ShootPuzzleHelper =
        puzzleManager ?: ShootPuzzleHelper(2, containerLayout as ViewGroup, context as FragmentActivity).also {
            puzzleManager = it
        }

    override fun getWidgetConfig(): WidgetLayoutConfig = WidgetLayoutConfig(0).apply {
        this.layoutId = R.layout.layout_preview_bottom
    }

    override fun getViewModelClass(): Class<PicNewViewModel> = PicNewViewModel::class.java

    fun setPreviewVisible(visible: Boolean) {
        // GONE also frees the layout space, unlike INVISIBLE.
        imageAnimView?.visibility = if (visible) View.VISIBLE else View.GONE
        albumTextView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
