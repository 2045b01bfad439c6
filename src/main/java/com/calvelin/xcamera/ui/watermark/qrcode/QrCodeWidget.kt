/*
 * Shows a QR code badge over the camera preview and keeps its placement, rotation, content and
 * visibility in step with app state. onViewModelBinding wires everything up in one pass. It reads
 * the stored preview tab mode and subscribes to DataStores keys for orientation, watermark
 * changes, tab mode and location refresh. It also observes the shared QrCodeViewModel for
 * orientation and URL. These inputs write into the state object of getCurrentData(), and property
 * changes reported by that object drive onChangeOutLogo, which places, rotates and shows or hides
 * the view. applyWatermarkContent sets the content to the hidden marker when the chosen watermark
 * or its QR item is not active.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.AutoReleaseObservableChanged
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.watermark.logo.LogoLayoutRules
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.watermark.IWatermarkNames
import org.greenrobot.eventbus.EventBus

class QrCodeWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<QrCodeViewModel2, QrCodeViewModel3>(lifecycleOwner) {

    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(0).apply {
            layoutId = R.layout.layout_qrcode
        }
    }

    private val TAG = "QrCodeWidget"

    override fun getViewModelClass(): Class<QrCodeViewModel3> {
        return QrCodeViewModel3::class.java
    }


    /**
     * Tab mode 2 is the only mode in which onChangeOutLogo may show the view; the observer hides
     * it for modes 3 and 4.
     */
    private var previewTabMode = 2
    fun setPreviewTabMode(mode: Int) {
        previewTabMode = mode
    }

    /**
     * Pixel size of R.dimen.dp_10, read in onViewModelBinding and applied to all four margins of
     * the content view.
     */
    private var margin = 0

    override fun onViewModelBinding() {
        super.onViewModelBinding()

        contentView!!.findViewById<AppCompatTextView>(R.id.atvQrcodePreview).typeface =
            FontManager.hyQiHeiX65Typeface

        // A missing stored value falls back to 2, so the badge is allowed to show by default.
        previewTabMode = getStoreValue(
            "key_preview_tab_mode",
            Int::class.javaObjectType
        ) ?: 2

        margin = context.resources.getDimensionPixelOffset(R.dimen.dp_10)

        // Any reported property change re-runs layout with the latest notifyEnabled, status and
        // qrContent. The callback rereads state rather than using the observable argument, and a
        // null qrContent is passed as an empty string, which is not the hidden marker and so does
        // not hide the view by itself.
        getCurrentData()?.state?.addOnPropertyChangedCallback(object : AutoReleaseObservableChanged(lifecycle) {
            override fun onObservablePropertyChanged(observable: Observable, propertyId: Int) {
                getCurrentData()?.state?.let {
                    onChangeOutLogo(it.notifyEnabled, it.status.get(), it.qrContent.get() ?: "")
                }
            }
        })

        DataStores.observe(
            StoreKey.valueOf(
                "key_orientation",
                lifecycleOwner
            ), Int::class.javaObjectType,
            object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    // Assumes the store never emits null here, since t!! would throw; the value
                    // becomes status, which onChangeOutLogo uses as both gravity offset and angle.
                    getCurrentData()?.state?.status?.set(t!!)
                }
            },
            this
        )


        //跟随ViewModel
        DataStores.observe(
            StoreKey.valueOf(
                "key_watermark_choose",
                ProcessLifecycleOwner.get()
            ), WaterMarkChange::class.java,
            object : Observer<WaterMarkChange?> {
                // The emitted WaterMarkChange is only a trigger; the current content is reread
                // from the widget's viewModel, and nothing happens while viewModel is null.
                override fun onChanged(t: WaterMarkChange?) {
                    viewModel?.let {
                        it.watermarkContent.let { content ->
                            applyWatermarkContent(content)
                        }
                    }
                }
            },
            this
        )
        //跟随ViewModel
        DataStores.observe(
            StoreKey.valueOf(
                "key_change_watermark",
                ProcessLifecycleOwner.get()
            ), String::class.java,
            object : Observer<String?> {
                // As with the watermark-choose key, the emitted string is ignored and only
                // triggers a reread of viewModel's content.
                override fun onChanged(t: String?) {
                    viewModel?.let {
                        it.watermarkContent.let { content ->
                            applyWatermarkContent(content)
                        }
                    }
                }
            },
            this
        )
        DataStores.observe(
            StoreKey.valueOf(
                "key_preview_tab_mode",
                lifecycleOwner
            ), Int::class.javaObjectType,
            object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    // Modes 3 and 4 hide the badge at once and post QrCodeEvent 0 or 1 only if the
                    // QR watermark is enabled. Mode 2 only records the mode and does not make the
                    // view visible; that waits for the next onChangeOutLogo call. Any other value
                    // leaves both the mode and the visibility unchanged.
                    when (t) {
                        3 -> {
                            setPreviewTabMode(3)
                            contentView!!.visibility = View.GONE
                            if (QrCodeManager.isQrWatermarkEnabled()) {
                                EventBus.getDefault().post(QrCodeEvent(0))
                            }
                        }

                        2 -> {
                            setPreviewTabMode(2)
                        }

                        4 -> {
                            setPreviewTabMode(4)
                            contentView!!.visibility = View.GONE
                            if (QrCodeManager.isQrWatermarkEnabled()) {
                                EventBus.getDefault().post(QrCodeEvent(1))
                            }
                        }
                    }
                }
            },
            this
        )

        // context must be both a ViewModelStoreOwner and a LifecycleOwner, or these casts throw.
        // The ViewModel is scoped to it, so anything sharing that owner can push orientation and
        // URL here.
        val qrCodeViewModel = ViewModelProvider(context as ViewModelStoreOwner)
            .get(QrCodeViewModel::class.java)
        // Orientation pushed through the shared ViewModel lands in the same status field as the
        // key_orientation store, so whichever source emits last decides the angle.
        qrCodeViewModel.orientationLiveData.observe(context as LifecycleOwner, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                getCurrentData()?.state?.status?.set(t!!)
            }
        })
        // A null URL is stored as null, which onChangeOutLogo then reads as an empty string.
        qrCodeViewModel.qrCodeUrlLiveData.observe(context as LifecycleOwner, object : Observer<String?> {
            override fun onChanged(t: String?) {
                getCurrentData()?.state?.qrContent?.set(t)
            }
        })

        // Margins are applied only when the params support margins; with any other params the
        // dp_10 margin is not applied.
        if (contentView!!.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = contentView!!.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
            layoutParams.topMargin = margin
            layoutParams.bottomMargin = margin
            contentView!!.requestLayout()
        }

        DataStores.observe(
            StoreKey.valueOf(
                "key_loc_refresh_status",
                ProcessLifecycleOwner.get()
            ),
            Int::class.javaObjectType,
            object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    // Only status -1 acts. An empty qrContent becomes the location-failure text,
                    // while the hidden marker and any non-empty content are left as they are. For
                    // example, "" becomes locationFail but content_hidden stays.
                    if (t == -1){
                        getCurrentData()?.state?.apply {
                            if (!TextUtils.equals(qrContent.get(),UiUtils.getString(R.string.content_hidden))){
                                if (TextUtils.isEmpty(qrContent.get())){
                                    qrContent.set(UiUtils.getString(R.string.locationFail))
                                }
                            }
                        }
                    }
                }
            },
            this
        )

        val qrcodePreviewAtv = contentView!!.findViewById<AppCompatTextView>(R.id.atvQrcodePreview)
        qrcodePreviewAtv.typeface = FontManager.hyQiHeiX65Typeface
        // A tap logs the preview click first and then starts QrCodePreviewActivity from the
        // widget's context.
        contentView!!.findViewById<ConstraintLayout>(R.id.clQrCode).setOnClickListener {
            QrCodeTracker.trackPreviewClick()
            val intent = Intent(context, QrCodePreviewActivity::class.java)
            context.startActivity(intent)
        }
        // The badge starts hidden; the only place that makes it visible is onChangeOutLogo.
        contentView!!.visibility = View.GONE
    }

    private fun onChangeOutLogo(notifyEnable: Boolean, status: Int, logoContent: String) {
        ServiceRegistry.logService.logInfo(
            TAG,
            "onChangeOutLogo() called with: logoEnable = $notifyEnable, logoGravityAngle = $status, logoUrl = $logoContent"
        )
        // Everything below runs only for RelativeLayout params; with other params the call logs
        // and changes nothing.
        if (contentView!!.layoutParams is RelativeLayout.LayoutParams) {
            val layoutParams = contentView!!.layoutParams as RelativeLayout.LayoutParams
            // Old placement rules are cleared on every call, including when the view ends up
            // hidden.
            LogoLayoutRules.clearRules(layoutParams)
            // status serves both as the gravity offset from right-top and as the rotation angle;
            // contentView!! must be a RotateLayout.
            if (notifyEnable && !TextUtils.equals(logoContent, UiUtils.getString(R.string.content_hidden)) && previewTabMode == 2) {
                LogoLayoutRules.addRules(
                    layoutParams,
                    LogoLayoutRules.wrapIndex(
                        IWatermarkNames.LogoOutGravity.RIGHT_TOP.gravity,
                        status
                    )
                )
                (contentView!! as RotateLayout).setAngle(status)
                contentView!!.visibility = View.VISIBLE
            } else {
                // Reached when notifications are disabled, the content is the hidden marker, or
                // the tab mode is anything other than 2.
                contentView!!.visibility = View.GONE
            }
            contentView!!.requestLayout()
        }
    }

    private fun applyWatermarkContent(content: WatermarkContent) {

        // Content without a base_id is ignored entirely, leaving the state untouched.
        val baseId = content.base_id ?: return
        // A null viewModel counts as unsupported, so the content is then set to hidden.
        val supported = viewModel?.isSupportedBaseId(baseId) ?: false
        // State receives the id and support flag before the checks below decide whether to hide
        // the content.
        getCurrentData()?.state?.setWaterMarkIdAndNotify(baseId, supported)

        if (!supported) {
            getCurrentData()?.state?.qrContent?.set(UiUtils.getString(R.string.content_hidden))
            return
        }
        // When items is null, supported content keeps its current qrContent.
        val items = content.items
        items?.let {
            // 220 is the id of the QR code item in the watermark
            val isOpending = items.firstOrNull { item ->
                item.id == 220 && item.isSwitchStatus
            } != null
            // An item must match id 220 and have its switch on; for example, item 220 with the
            // switch off still leads to the hidden marker.
            if (!isOpending) {
                getCurrentData()?.state?.qrContent?.set(UiUtils.getString(R.string.content_hidden))
                return
            }
        }
    }
}
