/*
 * Binds a check-in watermark layout to a CheckInViewModel and keeps it current from process-wide
 * data-store keys. onViewModelBinding registers observers for watermark content, location,
 * identifier and weather updates, each pushing into the view model, and it watches the application
 * speed LiveData. It also gets LocLogoViewModel and LogoSettingsViewModel from the hosting
 * context, which must be a ViewModelStoreOwner, and links logo and map-URL fields between them and
 * the view model. Watermark content is drawn into the rv_items list, and the view model is
 * released when the lifecycle reaches ON_DESTROY.
 */
package com.calvelin.xcamera.ui.watermark.widgetNew.checkin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.watermark.locpic.LocLogoViewModel
import com.calvelin.xcamera.ui.watermark.logo.LogoSettingsViewModel
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.forwardOnMain
import com.calvelin.xcamera.util.postOnMain
import com.calvelin.xcamera.watermark.WaterMarkNumberManager
import androidx.recyclerview.widget.RecyclerView

// The layout's views by name, each looked up by its id.
private val CheckInID21Widget.rcvAddItems: RecyclerView get() = containerView.findViewById(R.id.rv_items)

class CheckInID21Widget(lifecycleOwner: LifecycleOwner) : BaseWidget<CheckinWatermarkModel, CheckInViewModel>(lifecycleOwner) {

    // Names the layout to inflate for this widget, together with a fixed containerId.
    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(0).apply {
            containerId = 156
            layoutId = R.layout.watermark_cover_id21
        }
    }

    override fun getViewModelClass(): Class<CheckInViewModel> {
        return CheckInViewModel::class.java
    }

    override fun onDataChanged(data: WidgetState<CheckinWatermarkModel>?) {
        super.onDataChanged(data)
    }

    // Each DataStores key is built against ProcessLifecycleOwner, while this widget is passed as
    // the observer's owner.
    override fun onViewModelBinding() {
        super.onViewModelBinding()
        //水印内容变化
        DataStores.observe(
            StoreKey.valueOf("key_watermark_content", ProcessLifecycleOwner.get()),
            WatermarkContent::class.java, Observer<WatermarkContent> { watermarkContent ->
                bindWatermarkContent(watermarkContent)
            }, this
        )

        DataStores.observe(
            StoreKey.valueOf("key_location_refresh", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType, Observer<Boolean> {
                // The location-ready flag is cleared before the refresh, and the emitted Boolean
                // is passed on to refreshData.
                TodayApplication.getApplicationModel().setLocationReady(false)
                viewModel?.refreshData(it)
            }, this
        )

        DataStores.observe(
            StoreKey.valueOf("key_location_refresh_group", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType, Observer<Boolean> {
                // A group location refresh only updates the location text and reloads no data.
                viewModel?.updateLocationText()
            }, this
        )

        DataStores.observe(
            StoreKey.valueOf("key_identifier_auto_plus_for_checkin", ProcessLifecycleOwner.get()),
            Boolean::class.java, Observer<Boolean> {
                // The identifier is set from WaterMarkNumberManager before the rebuild, so the
                // rebuilt items show the new value.
                viewModel?.identifier
                    ?.setValue(WaterMarkNumberManager.fetchNumber())
                Logger.logInfo("CheckInID21Widget", "update identifier")
                viewModel?.rebuildWatermarkItems()
            }, this
        )

        DataStores.observe(
            StoreKey.valueOf("key_weather_refresh", ProcessLifecycleOwner.get()),
            WeatherInfo::class.java, Observer<WeatherInfo> {
                // The WeatherInfo payload is not read; any weather update triggers
                // refreshData(true).
                viewModel?.refreshData(true)
            }, this
        )

        //缩放
        if (context != null) {
            if (TodayApplication.getApplicationModel().isEditMode) {
                TodayApplication.getApplicationModel().speedLiveData.observe(
                    this, Observer<Float> {
                        // The text shows the application model's zoom formatted by formatSpeedKm,
                        // not the emitted Float, and it is set only while hasSpeed is true.
                        if (viewModel?.hasSpeed?.value == true) {
                            viewModel?.speedStr?.value =
                                InvitationUtil.formatSpeedKm(TodayApplication.getApplicationModel().zoom)
                        }
                    })
            } else {
                TodayApplication.getApplicationModel().speedLiveData.observe(
                    this, Observer<Float> {
                        if (viewModel?.hasSpeed?.value == true) {
                            viewModel?.speedStr?.value =
                                InvitationUtil.formatSpeedKm(TodayApplication.getApplicationModel().zoom)
                        }
                    })
            }
        }

        // The cast throws if the context is not a ViewModelStoreOwner. ViewModelProvider returns
        // the instance already held by that owner, so the widget shares it with other users of the
        // same owner.
        val locLogoViewModel =
            ViewModelProvider(context as ViewModelStoreOwner).get(
                LocLogoViewModel::class.java
            )

        // Address changes from the server are handled by AddressObserver, which also feeds
        // LocLogoViewModel.
        viewModel?.let { viewModel ->
            viewModel?.locationTextFromServer?.observe(this,
                AddressObserver<Any>(viewModel, locLogoViewModel, this))
        }

        val logoViewModel =
            ViewModelProvider(context as ViewModelStoreOwner).get(
                LogoSettingsViewModel::class.java
            )

        // Each call pairs a field of the check-in view model with a field of the logo settings
        // view model through forwardOnMain.
        viewModel?.let { viewModel ->
            forwardOnMain(viewModel.logoAlpha, logoViewModel.heightRatio)
            forwardOnMain(viewModel.logoScale, logoViewModel.widthRatio)
            forwardOnMain(viewModel.logoGravity, logoViewModel.positionIndex)
            forwardOnMain(viewModel.logoUrl, logoViewModel.logoId)
        }
    }

    // Null content is ignored. Otherwise the content is stored in the view model and previewed in
    // rv_items, with white as the colour and 16 dp converted to pixels.
    fun bindWatermarkContent(watermarkContent: WatermarkContent?) {
        watermarkContent?.let { data ->
            viewModel?.setWatermarkContent(data)
            WatermarkContentUtils.showWatermarkPreview(
                data,
                rcvAddItems,
                UiUtils.getColor(R.color.white),
                UiUtils.dpToPx(16.0f)
            )
        }
    }

    class AddressObserver<T>(private val viewModel: CheckInViewModel, private val logoViewModel: LocLogoViewModel,
                             private val widget: CheckInID21Widget) : Observer<Any?> {

        /**
         * The value must be a String or null; any other type makes the cast throw.
         */
        override fun onChanged(t: Any?) {
            updateAddress(t as String?)
        }

        /**
         * The address text itself is not used. Any current map URL is posted to logoUrlData at
         * once, and then mapUrlData is linked to logoUrlData through forwardOnMain.
         */
        fun updateAddress(t: String?) {
            viewModel.mapUrlData?.value?.let {
                postOnMain(logoViewModel.logoUrlData,
                    it
                )
            }
            forwardOnMain(viewModel.mapUrlData, logoViewModel.logoUrlData)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        // ON_DESTROY releases the view model after the base class has handled the event.
        if (event === Lifecycle.Event.ON_DESTROY) {
            viewModel?.release()
        }
    }
}
