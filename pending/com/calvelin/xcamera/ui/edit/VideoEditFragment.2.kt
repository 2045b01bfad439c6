package com.calvelin.xcamera.ui.edit

import com.calvelin.android.framework.ServiceLocator
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.util.Consumer
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.IAVSdkService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.model.bean.PositionMgr
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.databinding.WatermarkCoverId10Binding
import com.calvelin.xcamera.databinding.WatermarkCoverId34Binding
import com.calvelin.xcamera.databinding.WatermarkCoverId52Binding
import com.calvelin.xcamera.databinding.WatermarkCoverId54Binding
import com.calvelin.xcamera.databinding.WatermarkCoverId55Binding
import com.calvelin.xcamera.databinding.WatermarkCoverId56Binding
import com.calvelin.xcamera.ui.WatermarkActionListener
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.editTextTab.TabItem
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyleProvider
import com.calvelin.xcamera.ui.watermark.locpic.LocLogoViewModel
import com.calvelin.xcamera.ui.watermark.locpic.LocShowPicWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoOutRenderWidget
import com.calvelin.xcamera.ui.watermark.logo.LogoSettingsViewModel
import com.calvelin.xcamera.ui.widget.TextImageViewForId46
import com.calvelin.xcamera.ui.widget.customdialog.TakeNumberDialog
import com.calvelin.xcamera.util.BundleUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.LocationInfoHolder
import com.calvelin.xcamera.util.forwardOnMain
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.WaterMarkEditWidget
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamerasdk.registry.VideoUtils
import xhey.com.common.utils.Kits

/**
 * Video edit screen: hosts the watermark edit widget and the logo and map widgets, and receives
 * position changes from picLayout as a DragListener.
 */
class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {
    companion object

    var curWaterMarkName: String = ""
    private val logTag: String
    private lateinit var videoMeta: MutableMap<String, String>
    private var videoPath: String = ""
    private var endText: String = ""
    private var scaleRatio = 0.0f
    private var waterMarkWidget: WaterMarkEditWidget? = null
    private var loadingDialog6: WidgetFactory? = null
    private lateinit var loadingDialog: ProgressLoadingDialogFragment
    private val cameraGestureListener: GestureListener
    private var tabItem: TabItem? = null
    private val editTextHelper: TextStyleProvider
    private var hasCustomItemsShown: Boolean = false
    private var coverBindingId10: WatermarkCoverId10Binding? = null
    private var bindingHelper: WatermarkCoverId54Binding? = null

    var bindingBuilding: ViewDataBinding? = null

    var antiTextView: TextImageViewForId46? = null
    private val delayRunnable: DelayRunnable
    private val pathObserver: Observer<String>

    private var ignoreFlag = false

    private val bitmapObserver: Observer<Bitmap>
    private var watermarkBitmap: Bitmap? = null
    var customDialog: TakeNumberDialog? = null

    private var hasExifLocation: Boolean = false
    private val analytics: JsonHelper.JsonBuilder

    var hasInitialized: Boolean = false
        private set

    override fun bindData(): Class<EditFragmentViewModel> = EditFragmentViewModel::class.java

    override fun createViewModel(): EditFragmentViewModel = EditFragmentViewModel()

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.watermarkName.observe(this, Observer<String> { name ->
            Logger.instance.logInfo(logTag, "watermarkName $name, curWaterMarkName $curWaterMarkName")
            // Re-posting the current name returns here, so the cover is not inflated again and the
            // old binding is kept.
            if (TextUtils.equals(curWaterMarkName, name)) {
                return@Observer
            }
            // Names known to WaterMarkManager only switch the selection in the edit widget; no
            // cover is inflated and any anti-theft view stays in place.
            if (WaterMarkManager.containsMarkName(name)) {
                waterMarkWidget?.selectWaterMark(name)
                curWaterMarkName = name
                return@Observer
            }
            // The anti-theft text view is removed before a new cover is inflated. Only the 46 and
            // 55 branches below add it back.
            antiTextView?.let {
                viewDataBinding.picLayout.removeView(it)
                antiTextView = null
            }
            curWaterMarkName = name
            // The previous cover binding is unbound before it is replaced.
            bindingBuilding?.unbind()
            bindingBuilding = IWatermarkNames.inflateCover(
                name,
                layoutInflater,
                viewLifecycleOwner,
                viewDataBinding.waterMarkView,
                viewDataBinding.cameraViewModel
            )
            // Each cast relies on inflateCover returning the binding type that matches the name; a
            // mismatch throws ClassCastException. Names not listed here keep the inflated cover
            // with no extra setup.
            when {
                TextUtils.equals(name, "water_mark_des_full") -> setTopBarBinding(bindingBuilding as WatermarkCoverId10Binding)
                TextUtils.equals(name, "water_mark_des_54") -> setBottomBarBinding(bindingBuilding as WatermarkCoverId54Binding)
                TextUtils.equals(name, "water_mark_des_56") -> setToolbarBinding(bindingBuilding as WatermarkCoverId56Binding)
                TextUtils.equals(name, "water_mark_des_52") -> setVideoBinding(bindingBuilding as WatermarkCoverId52Binding)
                TextUtils.equals(name, "water_mark_des_building") -> setMainBinding(bindingBuilding)
                TextUtils.equals(name, "water_mark_des_34") -> setLayoutBinding(bindingBuilding as WatermarkCoverId34Binding)
                TextUtils.equals(name, "water_mark_des_46") || TextUtils.equals(name, "water_mark_des_55") -> {
                    // 55 also gets its picture binding; 46 only gets the anti-theft view.
                    if (TextUtils.equals(name, "water_mark_des_55")) {
                        setPicBinding(bindingBuilding as WatermarkCoverId55Binding)
                    }
                    if (antiTextView == null) {
                        val root = viewDataBinding.picLayout
                        antiTextView = IWatermarkNames.addAntiTheftTextView(viewLifecycleOwner, root)
                    }
                    // The cast requires the view to carry RelativeLayout params. It is centred and
                    // sized from baseLeft and baseTop.
                    val params = antiTextView!!.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    params.width = baseLeft
                    params.height = baseTop
                    antiTextView!!.layoutParams = params
                }
            }
        })
        activity?.let {
            LifecycleStore.observe(it, "key_watermark_update", Observer<Boolean> { needUpdate ->
                if (needUpdate) {
                    update("watermark edit dialog fragment")
                }
            })
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.instance.logInfo(logTag, "onViewCreated")
        TodayApplication.getApplicationModel().isEditMode = true
        // Cleared so that no secondary location is carried into this edit session.
        LocationInfoHolder.getInstance().secondaryLocation = null
        viewModel.carBrand.value = "\u81ea\u52a8\u8bc6\u522b\u8f66\u724c\u53f7"

        activity?.let {
            loadingDialog6 = WidgetFactory(it)
            val widget = loadingDialog6?.attachWidgetToView(
                viewDataBinding.waterMarkView,
                WaterMarkEditWidget::class.java,
                this
            )
            // The cast throws if attachWidgetToView returns null or another widget type.
            waterMarkWidget = widget as WaterMarkEditWidget
            waterMarkWidget?.setFinishCallback(Runnable {
                update("waterMarkEditWidget updateRunnable")
            })
            loadingDialog6?.createWidget(R.id.fl_out_logo, LogoOutRenderWidget::class.java)
            viewModel?.let { editFragmentViewModel ->
                val store = ViewModelProvider(it).get(LogoSettingsViewModel::class.java)
                // Links the edit view model fields to the activity-scoped store that the logo
                // widget uses. brandLogo and brandIconUri are both paired with logoId.
                forwardOnMain(editFragmentViewModel.alphaPic, store.heightRatio)
                forwardOnMain(editFragmentViewModel.scalePic, store.widthRatio)
                forwardOnMain(editFragmentViewModel.gravityPic, store.positionIndex)
                forwardOnMain(editFragmentViewModel.brandLogo, store.logoId)
                forwardOnMain(editFragmentViewModel.brandIconUri, store.logoId)
            }
            loadingDialog6?.createWidget(R.id.fl_out_map, LocShowPicWidget::class.java)
            viewModel?.let { editFragmentViewModel ->
                val store = ViewModelProvider(it).get(LocLogoViewModel::class.java)
                forwardOnMain(editFragmentViewModel.locShowIconUri, store.logoUrlData)
            }
        }
        // Assumes at least one filter exists. The first one is saved as the current filter each
        // time the view is created, and filterNameText reads it back.
        val filterInfo = ServiceLocator.getInstance(IAVSdkService::class.java).filters[0] as FilterInfo
        PrefsStore.saveFilterInfo(filterInfo)
        initDefTabBean()
        viewModel.redDotOverWaterMarkClicked.value = PrefsStore.isEditWaterMarkIconClicked()
        videoPath = BundleUtil.getStringData(arguments)
        // Replaces every ".mp4" in the path, e.g. "a.mp4" becomes "a_edit.mp4".
        endText = Kits.FileManager.createSystemAlbumVideoPath().replace(".mp4", "_edit.mp4")

        loadingDialog = ProgressLoadingDialogFragment()
        loadingDialog.showCancel = true
        loadingDialog.dimBackground = true
        // Cancelling resets the progress bar to 0, stops the transcode and reports the cancel
        // event.
        loadingDialog.cancelListener = Consumer<Boolean> {
            loadingDialog.seekBar.progress = 0
            simpleVideoEditor.cancelTranscode()
            EventReporter.reportEditPhotoVideo("transcode_cancel", 1)
        }

        initPictureInfo(videoPath)
        viewModel.bitmapLiveData.observe(viewLifecycleOwner, bitmapObserver)
        viewModel.pathLiveData.observe(viewLifecycleOwner, pathObserver)
        // videoMeta is lateinit. It and scaleRatio are assigned before initRenderer and
        // layoutWatermark run.
        videoMeta = VideoUtils.getVideoBasicMetadata(videoPath)
        scaleRatio = getPicRatio()
        initRenderer()
        // Gestures stay disabled, although the listener is still attached.
        viewDataBinding.gestureCaptureView.setGestureEnabled(false)
        viewDataBinding.gestureCaptureView.setCameraGestrueListener(cameraGestureListener)
        // The moved flag is cleared before the first watermark layout.
        PositionMgr.getLastPosInfo().setMoved(false)
        layoutWatermark("onViewCreated")
        viewModel.placeList.observe(viewLifecycleOwner, Observer<ArrayList<PlaceItem>> { values ->
            values?.let {
                // activity!! throws if the observer fires while the fragment is detached.
                ViewModelProviders.of(activity!!).get(EditInfoViewModel::class.java).setPlaceList(it)
            }
        })
        viewModel.filterNameText.value = PrefsStore.getFilterInfo().name
        if (activity is WatermarkActionListener) {
            (activity as WatermarkActionListener?)?.let {
                val buildingContainer = it.buildingContainer
                // The building tab is shown only when more than one building form exists.
                viewModel.buildingTabVisible.value = buildingContainer != null && buildingContainer.buildingInfoForms.size > 1
            }
        }
        viewDataBinding.picLayout.setPositionChageCallback(this)
        if (hasCustomItemsShown) {
            openEditTextTab()
        }
        // Any change to either key refreshes, including a change to false.
        DataStores.observe(
            StoreKey.valueOf("key_number_auto_plus", ProcessLifecycleOwner.get()),
            Boolean::class.java,
            Observer<Boolean> { update("KEY_NUMBER_AUTO_PLUS") },
            this
        )
        DataStores.observe(
            StoreKey.valueOf("key_identifier_auto_plus", ProcessLifecycleOwner.get()),
            Boolean::class.java,
            Observer<Boolean> { update("KEY_IDENTIFIER_AUTO_PLUS") },
            this
        )
        activity?.let {
            WidgetFactory(it).createWidget(R.id.fl_out_logo, LogoOutRenderWidget::class.java)

        }
        // Runs last, after the renderer, observers and widgets are set up.
        initVideoEditEnv()
    }
}
