/*
 * Shows a preview of one watermark whose WatermarkContent arrives in the launching intent, and
 * lets the user open an editor for it. onCreate reads the extras, resolves the template name from
 * the content's base_id, writes the content (as JSON) and the name to PrefsStore, then calls
 * showCoverWatermark. showCoverWatermark tears down any earlier cover and hands off to
 * inflateCover, which builds the layout asynchronously and wires the logo and QR views in its
 * callback. The shared PictureViewModel is re-bound on every onResume and whenever the
 * "pre_cover_water_mark" store key fires; both paths branch on curWaterMarkName. An editor
 * callback can replace the content, which rebuilds the cover from the start.
 */
package com.calvelin.xcamera.ui.style

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.binding.ViewBindings
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.CameraPanelBaseBinding
import com.calvelin.xcamera.binding.CameraPanelBinding3
import com.calvelin.xcamera.binding.WatermarkPanelBaseBinding2
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.WatermarkViewModel
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.ui.groupwatermark.template.WatermarkTemplates
import com.calvelin.xcamera.ui.newEdit.EditViewHolder
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodePreviewActivity
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeTracker
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.WatermarkBabyUtil
import com.calvelin.xcamera.watermark.BabyWatermarkHelper
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.WaterMarkPreviewWidget

/**
 * Implements OnClickListener itself, so the edit button and the back label both route to onClick
 * below.
 */
class CoverWaterMarkActivity : BaseActivity(), View.OnClickListener {
    /**
     * Comes from the intent; the non-group editor callback replaces it, and showCoverWatermark
     * copies it into pictureViewModel.
     */
    private var watermarkContent: WatermarkContent? = null
    private lateinit var widgetProviders: WidgetFactory
    private var waterMarkPreviewWidget: WaterMarkPreviewWidget? = null
    private var widget: BaseWidget<*, *>? = null
    /**
     * Holds the current cover's binding so showCoverWatermark can detach and unbind it before a
     * new cover is built.
     */
    private var binding: ViewDataBinding? = null
    /**
     * Kept so the previous observer can be removed from nameText2 before a new one is added;
     * otherwise each re-inflation would stack another observer.
     */
    private var logoObserver: Observer<String?>? = null
    private var pictureViewModel: PictureViewModel? = null
    private var waterMarkFull: CameraPanelBaseBinding? = null
    private var watermarkProject: CameraPanelBinding3? = null
    private var watermarkBottomCover: WatermarkPanelBaseBinding2? = null
    /**
     * Chooses which editor onClick opens, and together with the enabled-item count decides whether
     * the edit button is hidden.
     */
    private var isFromGroup = false
    private lateinit var pageFrom: String
    private var watermarkName: String? = null
    /**
     * Set when the logo or any item is switched on; only then are sample azimuth values filled
     * into empty fields.
     */
    private var waterMarkShow = false
    /**
     * Stays empty until showCoverWatermark runs; onResume and the store observer branch on it.
     */
    private var curWaterMarkName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_cover_preview)
        watermarkContent = intent.getParcelableExtra("waterMarkContent")
        isFromGroup = intent.getBooleanExtra("isFromGroup", false)
        pageFrom = intent.getStringExtra("pageFrom") ?: ""
        // Without content, the activity shows an error and stops here, so widgetProviders and the
        // preview widget are never set up.
        if (watermarkContent == null) {
            ToastUtils.showToastResId(R.string.data_error)
            finish()
            return
        }
        if (TextUtils.equals(pageFrom, "edit")) {
            findViewById<AppCompatTextView>(R.id.editBack).text = getString(R.string.back_to_edit_pic)
        }
        widgetProviders = WidgetFactory(this)
        // The preview widget goes into templateMarkLayoutCover, the same container that
        // inflateCover fills and that showCoverWatermark clears for an empty name.
        waterMarkPreviewWidget = widgetProviders.attachWidgetToView(findViewById(R.id.templateMarkLayoutCover), WaterMarkPreviewWidget::class.java, this) as WaterMarkPreviewWidget
        watermarkContent?.let {
            // If no template matches base_id, watermarkName stays null and the let at the end of
            // this block shows no cover.
            val material = WatermarkTemplates.findWatermarkInfo(it.base_id)
            val tempName = material?.name
            if (tempName != null) {
                watermarkName = tempName
            }
            // This flag is set here and cleared on each exit path in onClick and onKeyDown.
            TodayApplication.getApplicationModel().isWifiOnly = true
            // Example: logo switched off and one item switched on still gives waterMarkShow =
            // true, because the loop below checks every item.
            if (null != it.logo && it.logo.isSwitchStatus) {
                waterMarkShow = true
            }
            it.items?.forEach { itemsBean ->
                if (itemsBean.isSwitchStatus) {
                    waterMarkShow = true
                }
            }
            // Content and name are saved before the cover is built, so anything reading these keys
            // during inflation sees the current selection.
            PrefsStore.setStringByKey(R.string.key_preview_water_mark_select, GsonHolder.getGson().toJson(watermarkContent))
            PrefsStore.setStringByKey(R.string.key_preview_water_mark_name, watermarkName)
            watermarkName?.let(this::showCoverWatermark)
        }
        ViewUtils.setOnClickListeners(this, findViewById<ConstraintLayout>(R.id.editWaterMark), findViewById(R.id.editBack))
        // Only the count of items that are switched on with editType 2, 3 or 4 is used. Example:
        // from a group, with two items switched on but both editType 1, the list is empty and the
        // edit button is hidden.
        val enableBeans: MutableList<WatermarkContent.ItemsBean> = ArrayList()
        watermarkContent?.items?.forEach {
            if (it.isSwitchStatus && (it.editType == 2 || it.editType == 3 || it.editType == 4)) {
                enableBeans.add(it)
            }
        }
        if (enableBeans.size == 0 && isFromGroup) {
            findViewById<View>(R.id.editWaterMark).visibility = View.GONE
        }
        // Runs the same refresh sequence as onResume each time this store key changes while the
        // activity is alive.
        DataStores.observe(
            StoreKey.valueOf("pre_cover_water_mark", this),
            Boolean::class.java,
            object : Observer<Boolean?> {
                override fun onChanged(t: Boolean?) {
                    // The check-in watermark only republishes its content process-wide and skips
                    // the view-model refresh below.
                    if (TextUtils.equals(curWaterMarkName, "water_mark_des_check_in")) {
                        watermarkContent?.let {
                            DataStores.put("key_watermark_content", ProcessLifecycleOwner.get(), WatermarkContent::class.java, it)
                        }
                        return
                    }
                    pictureViewModel?.refreshBaseData()
                    if (TextUtils.equals(curWaterMarkName, "water_mark_des_full")) {
                        WatermarkContentUtils.bindCameraPreview(
                            curWaterMarkName,
                            pictureViewModel as WatermarkViewModel?,
                            waterMarkFull?.recyclerList
                        )
                    } else if (TextUtils.equals(curWaterMarkName, "water_mark_des_building")) {
                        WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, watermarkProject)
                        WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, watermarkBottomCover)
                    }
                    // Sample azimuth shown in the preview when no value is set yet
                    if (null == pictureViewModel?.teamText?.value && waterMarkShow) {
                        pictureViewModel?.teamText
                            ?.value = getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(68.5f) + "68°"
                    }
                    if (null == pictureViewModel?.userDesc?.value && waterMarkShow) {
                        pictureViewModel?.userDesc?.value = CommonUtil.getDirectionName(68.5f) + "68°"
                    }
                }
            },
            this
        )
        // Clears the view held by EditViewHolder when the screen is created.
        EditViewHolder.view = null
    }

    /**
     * An empty name clears the container and leaves curWaterMarkName and the old binding
     * untouched.
     */
    private fun showCoverWatermark(markPackage: String) {
        if (TextUtils.isEmpty(markPackage)) {
            findViewById<RelativeLayout>(R.id.templateMarkLayoutCover).removeAllViews()
            return
        }
        curWaterMarkName = markPackage
        widget?.dismiss()
        // The root is removed from its parent before unbind, so a rebuilt cover does not land next
        // to the old one in the container.
        binding?.root?.let { (it.parent as? ViewGroup)?.removeView(it) }
        binding?.unbind()
        binding = null
        // The view model is created once and reused across rebuilds, so the editor callback
        // refreshes the same instance that onResume uses.
        if (null == pictureViewModel) {
            pictureViewModel = ViewModelProvider(this).get(PictureViewModel::class.java)
        }
        pictureViewModel?.watermarkContent = watermarkContent
        if (WatermarkBabyUtil.isBuildingWatermark(markPackage, this)) {
            // Wait for the watermark list before inflating the cover
            BabyWatermarkHelper.getWatermarkContents().subscribe {
                inflateCover(markPackage)
                // This runs right after inflateCover starts its asynchronous work, so listeners on
                // key_change_watermark may be notified before the new binding exists.
                DataStores.put("key_change_watermark", ProcessLifecycleOwner.get(), String::class.java, curWaterMarkName)
            }.attachNoOp(this)
        } else {
            inflateCover(markPackage)
        }
    }

    /**
     * Only the building name inflates a layout here; for any other name the method does nothing.
     */
    private fun inflateCover(watermarkName: String) {
        if (TextUtils.equals(watermarkName, "water_mark_des_building")) {
            IWatermarkNames.WatermarkLayoutTable.asyncInflateCoverById(
                watermarkName,
                R.layout.watermark_bottom_cover_id20,
                widgetProviders,
                this,
                findViewById(R.id.templateMarkLayoutCover),
                pictureViewModel
            ) {
                // Runs when asynchronous inflation finishes; the result is cast to the cover
                // binding type and becomes the binding that later teardown removes.
                watermarkBottomCover = it as WatermarkPanelBaseBinding2
                binding = watermarkBottomCover
                watermarkBottomCover?.scrollView?.visibility = View.VISIBLE
                // cameraFlagC is set before refreshBaseData, so the refresh already sees it.
                pictureViewModel?.cameraFlagC = true
                pictureViewModel?.refreshBaseData()
                logoObserver?.let { old -> pictureViewModel?.nameText2?.removeObserver(old) }
                logoObserver = Observer<String?> {
                    // The logo hides both for a missing value and for the localized "content
                    // hidden" placeholder text; any other value is loaded as an image.
                    if (it.isNullOrEmpty() || TextUtils.equals(it, getString(R.string.content_hidden))) {
                        findViewById<View>(R.id.logoIv).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.logoIv).visibility = View.VISIBLE
                        ViewBindings.loadImage(findViewById<AppCompatImageView>(R.id.logoIv), it)
                    }
                }
                logoObserver?.let { observer -> pictureViewModel?.nameText2?.observe(this, observer) }
                // The QR block is shown or hidden on each inflation, so a change in the QR setting
                // applies the next time the cover is rebuilt.
                if (QrCodeManager.isQrWatermarkEnabled()) {
                    findViewById<ConstraintLayout>(R.id.clQrCodeContainerInCover).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clQrCodeContainerInCover)
                        .findViewById<AppCompatTextView>(R.id.atvQrcodePreview)
                        .typeface = FontManager.hyQiHeiX65Typeface
                    findViewById<ConstraintLayout>(R.id.clQrCodeContainerInCover)
                        .findViewById<ConstraintLayout>(R.id.clQrCode)
                        .setOnClickListener {
                            QrCodeTracker.trackPreviewClick()
                            it.context.startActivity(Intent(it.context, QrCodePreviewActivity::class.java))
                        }
                } else {
                    findViewById<ConstraintLayout>(R.id.clQrCodeContainerInCover).visibility = View.GONE
                }
                // Calls to updateWaterMarkBinding made before inflation finishes get a null binding.
                // This call applies the data once the binding exists.
                WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, watermarkBottomCover)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both buttons clear the flag that onCreate set before leaving or opening an editor.
            R.id.editWaterMark -> {
                TodayApplication.getApplicationModel().isWifiOnly = false
                if (isFromGroup) {
                    // The group editor is opened without a callback, so nothing here rebuilds the
                    // cover after a group edit.
                    EditGroupWatermarkBottomSheetFragment.show(supportFragmentManager, null)
                } else {
                    WatermarkEditFragment.showWithCallback(this.supportFragmentManager, false) { watermarkContent ->
                        this.watermarkContent = watermarkContent
                        PrefsStore.setStringByKey(
                            R.string.key_preview_water_mark_select,
                            GsonHolder.getGson().toJson(this.watermarkContent)
                        )
                        watermarkName?.let(this::showCoverWatermark)
                        if (TextUtils.equals(curWaterMarkName, "water_mark_des_building")) {
                            // Because the rebuild is asynchronous, these updates may still target
                            // the old or a null binding; the inflate callback applies the data
                            // again once the new binding exists.
                            WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, watermarkProject)
                            WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, watermarkBottomCover)
                        }
                    }
                }
            }

            R.id.editBack -> {
                TodayApplication.getApplicationModel().isWifiOnly = false
                finish()
            }
        }
    }

    /**
     * Same sequence as the store observer in onCreate: check-in republishes and returns; other
     * names refresh the view model and then re-bind according to curWaterMarkName.
     */
    override fun onResume() {
        super.onResume()
        if (TextUtils.equals(curWaterMarkName, "water_mark_des_check_in")) {
            watermarkContent?.let {
                DataStores.put("key_watermark_content", ProcessLifecycleOwner.get(), WatermarkContent::class.java, it)
            }
            return
        }

        pictureViewModel?.refreshBaseData()
        if (TextUtils.equals(curWaterMarkName, "water_mark_des_full")) {
            WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel as WatermarkViewModel?, waterMarkFull?.recyclerList)
        } else if (TextUtils.equals(curWaterMarkName, "water_mark_des_building")) {
            WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, watermarkProject)
            WaterMarkUtil.updateWaterMarkBinding(pictureViewModel, watermarkBottomCover)
        }
        if (null == pictureViewModel?.teamText?.value && waterMarkShow) {
            pictureViewModel?.teamText
                ?.value = getString(R.string.azimuth_colon) + CommonUtil.getDirectionName(68.5f) + "68°"
        }
        if (null == pictureViewModel?.userDesc?.value && waterMarkShow) {
            pictureViewModel?.userDesc?.value = CommonUtil.getDirectionName(68.5f) + "68°"
        }
    }

    /**
     * Back clears the flag and finishes without calling super, and returns false, so the event is
     * not reported as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TodayApplication.getApplicationModel().isWifiOnly = false
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
