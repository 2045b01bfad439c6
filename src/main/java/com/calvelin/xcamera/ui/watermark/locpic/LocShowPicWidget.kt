/*
 * Shows a location map image inside a rotatable overlay view and keeps its position, angle,
 * visibility and image in step with shared watermark state. Several sources write into the bound
 * state's positionIndex, templateName and selected fields: a device orientation store, the
 * watermark choose and change stores, a location refresh status store, and a LocLogoViewModel
 * shared through the host context. Any change to that state fires one callback that reads
 * editability, angle and template name together and passes them to changeOutLogo. changeOutLogo
 * then lays out, rotates and shows or hides the view, and hands the URL to updateImageDrawable.
 * updateImageDrawable loads the image with Glide, using the last shown drawable as a placeholder,
 * and switches the loading and failure overlays.
 */
package com.calvelin.xcamera.ui.watermark.locpic

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import org.json.JSONObject
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.AutoReleaseObservableChanged
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.services.image.RoundedCornersTransform
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.watermark.logo.LogoLayoutRules
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calvelin.xcamera.util.toIntDimen
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper

class LocShowPicWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<LocPicViewModel, LocPicWidget>(lifecycleOwner) {

    /**
     * Last drawable seen in the image view; it is the Glide placeholder and decides whether the
     * loading overlay is needed. It is dropped once its bitmap is recycled.
     */
    private var locDrawable: Drawable? = null
    private val logTag: String = "LocShowPicWidget"
    /**
     * Pixel offset of R.dimen.dp_12, applied to all four margins of the content view during
     * binding.
     */
    private var margin: Int = 0

    /**
     * Returns the class for the second type argument of BaseWidget.
     */
    override fun getViewModelClass(): Class<LocPicWidget> = LocPicWidget::class.java

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        margin = context.resources.getDimensionPixelOffset(R.dimen.dp_12)
        // The callback ignores propertyId, so a change to any property of the state recomputes the
        // whole layout from the current editable, angle and templateName values.
        getCurrentData()?.state?.addOnPropertyChangedCallback(object : AutoReleaseObservableChanged(lifecycle) {
            override fun onObservablePropertyChanged(observable: Observable, propertyId: Int) {
                getCurrentData()?.state?.let {
                    val editable = it.isEditable
                    val angle = it.positionIndex.get()
                    val templateName = it.templateName.get()
                    // A null templateName becomes an empty string, which updateImageDrawable
                    // treats as "show the cache, load nothing".
                    changeOutLogo(editable, angle, templateName ?: "")
                }
            }
        })
        DataStores.observe(StoreKey.valueOf("key_orientation", lifecycleOwner), Int::class.javaObjectType, Observer<Int> { orientation -> applyOrientation(orientation) }, this)
        DataStores.observe(StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()), WaterMarkChange::class.java, Observer<WaterMarkChange> { applyWatermarkChange(it) }, this)
        DataStores.observe(StoreKey.valueOf("key_change_watermark", ProcessLifecycleOwner.get()), String::class.java, Observer<String> { applyChangeWatermark(it) }, this)
        //监听定位logo刷新
        val viewModel = ViewModelProvider(context).get(LocLogoViewModel::class.java)
        viewModel.angleData.observe(context, Observer<Int> { angle -> applyAngle(angle) })
        viewModel.logoUrlData.observe(context, Observer<String> { applyLogoUrl(it) })
        //设置默认间距
        val lp = contentView!!.layoutParams
        // Default margins are applied and the view is hidden only for margin-capable params.
        // RelativeLayout.LayoutParams, which changeOutLogo requires, is one of these.
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.leftMargin = margin
            lp.rightMargin = margin
            lp.topMargin = margin
            lp.bottomMargin = margin
            contentView!!.requestLayout()
            contentView!!.setVisibility(View.GONE)//默认影藏
        }
        DataStores.observe(StoreKey.valueOf("key_loc_refresh_status", ProcessLifecycleOwner.get()), Int::class.javaObjectType, Observer<Int> {
            applyLocRefreshStatus(it)
        }, this)
    }

    /**
     * Writes the same field as applyAngle, so whichever of the orientation store or angleData
     * emits last decides the angle.
     */
    private fun applyOrientation(orientation: Int) {
        getCurrentData()?.state?.positionIndex?.set(orientation)
    }

    private fun applyAngle(angle: Int) {
        getCurrentData()?.state?.positionIndex?.set(angle)
    }


    private fun applyLogoUrl(logoUrl: String?) {
        getCurrentData()?.state?.templateName?.set(logoUrl)
    }

    /**
     * The emitted value is only a trigger; the current watermark content is read again from the
     * view model.
     */
    private fun applyWatermarkChange(waterMark: WaterMarkChange?) {
        viewModel?.getWatermarkContent()?.let { updateWatermarkState(it) }
    }

    private fun applyChangeWatermark(baseId: String?) {
        viewModel?.getWatermarkContent()?.let { updateWatermarkState(it) }
    }

    private fun applyLocRefreshStatus(status: Int?) {
        // Status values other than 1 and -1 leave the state untouched. Both handled cases act only
        // while the map is selected.
        when(status) {
            1->{
                getCurrentData()?.state?.selected?.get()?.let { showMap ->
                    if (showMap) {
                        // On a location update, the template name becomes a static map URL built
                        // from the current lat/lng text. The state callback then passes it to
                        // updateImageDrawable.
                        getCurrentData()?.state?.templateName?.set(WaterMarkUtil.getStaticMapUrl(WatermarkTextHelper.getLatLngText()))
                    }
                }
            }
            -1->{
                getCurrentData()?.state?.selected?.get()?.let { showMap ->
                    if (showMap) {
                        // On a location failure, the localized failure text is written as the
                        // template name, and changeOutLogo passes it to updateImageDrawable as the
                        // URL.
                        getCurrentData()?.state?.templateName?.set(UiUtils.getString(R.string.locationFail))
                    }
                }
            }
        }
    }

    private fun changeOutLogo(logoEnable: Boolean, logoGravityAngle: Int, logoUrl: String) {
        ServiceRegistry.logService.logInfo(logTag, "onChangeOutLogo() called with: logoEnable = $logoEnable, logoGravityAngle = $logoGravityAngle, logoUrl = $logoUrl")
        // Positioning needs RelativeLayout rules, so with other layout params nothing is changed
        // at all.
        if (contentView!!.layoutParams !is RelativeLayout.LayoutParams) return
        val layoutParams = contentView!!.layoutParams as RelativeLayout.LayoutParams
        // The content view is cast to RotateLayout; a different root view type would throw here.
        val canRotate = (contentView!! as RotateLayout).isCanRotate()
        if (canRotate) {
            // Old rules are cleared only for a rotatable view, and new ones are added only then. A
            // non-rotatable view keeps whatever rules it already has.
            LogoLayoutRules.clearRules(layoutParams)
        }
        // The content_hidden string is compared by text as a "no map" marker. An editable state
        // with that marker still hides the view.
        if (logoEnable && !TextUtils.equals(logoUrl, UiUtils.getString(R.string.content_hidden))) {
            //启动逻辑
            if (canRotate) {
                // Rules are derived from the right-top gravity combined with the current angle, so
                // the anchor corner follows the rotation.
                val rules = LogoLayoutRules.wrapIndex(IWatermarkNames.LogoOutGravity.RIGHT_TOP.gravity, logoGravityAngle)
                LogoLayoutRules.addRules(layoutParams, rules)
            }
            (contentView!! as RotateLayout).setAngle(logoGravityAngle)
            contentView!!.setVisibility(View.VISIBLE)
            val ivMapView = contentView!!.findViewById<ImageView>(R.id.ivLocShow)
            updateImageDrawable(logoUrl, ivMapView)
        } else {
            contentView!!.setVisibility(View.GONE)
            val logoUrl = UiUtils.getString(R.string.content_hidden)
            val ivMapView = contentView!!.findViewById<ImageView>(R.id.ivLocShow)
            updateImageDrawable(logoUrl, ivMapView)
        }
        contentView!!.requestLayout()
    }

    /**
     * 加载logo地图，根据logoUrl，imageView;
     * 有缓存的时候，直接显示locDrawable
     */
    private fun updateImageDrawable(url: String, imageView: ImageView) {
        // The hidden marker never reaches Glide or the overlays.
        if (TextUtils.equals(url, UiUtils.getString(R.string.content_hidden))) {
            return
        }

        // Cache refresh: a drawable currently in the image view always replaces the cache. With an
        // empty view the previous cache is kept, so a map from an earlier success stays available.
        if (locDrawable == null && imageView.drawable == null) {
            locDrawable = imageView.drawable
        } else if (imageView.drawable != null) {
            locDrawable = imageView.drawable
        }
        // A recycled bitmap would fail when drawn as a placeholder, so such a cache entry is
        // discarded.
        if (locDrawable != null && locDrawable is BitmapDrawable) {
            val bitmap = (locDrawable as BitmapDrawable).bitmap
            if (bitmap != null && bitmap.isRecycled) {
                locDrawable = null
            }
        }
        // 先用缓存
        if (TextUtils.isEmpty(url)) {
            if (locDrawable == null) {
                Logger.instance.logFatal(logTag, "updateImageDrawable -logoUrl: is null >111 locDrawable == null")
                contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoading).visibility = View.VISIBLE
            } else {
                Logger.instance.logFatal(logTag, "updateImageDrawable -logoUrl: is null >222 locDrawable != null")
                contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoading).visibility = View.GONE
            }
            contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoadingFail).visibility = View.GONE
        } else {
            // The loading overlay appears only when no cached map exists. Otherwise the
            // placeholder shows the previous map while the new one loads.
            if (locDrawable == null) {
                Logger.instance.logFatal(logTag, "updateImageDrawable -logoUrl: is 333 >$url" + " locDrawable == null")
                contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoading).visibility = View.VISIBLE
            } else {
                Logger.instance.logFatal(logTag, "updateImageDrawable -logoUrl: is 444 >$url" + " locDrawable != null")
                contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoading).visibility = View.GONE
            }
            contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoadingFail).visibility = View.GONE

            //加载地图
            Glide.with(imageView.context).load(url).placeholder(locDrawable).transform(RoundedCorners(6f.toIntDimen()))
                    .skipMemoryCache(false).listener(object : RequestListener<Drawable> {
                        // On failure the image view is hidden and the failure overlay shown. The
                        // view becomes visible again only after a later successful load.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            //曝光位地图加载
                            contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoading).visibility = View.GONE
                            contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoadingFail).visibility = View.VISIBLE
                            imageView.visibility = View.GONE
                            // Each failure installs a retry listener, replacing any earlier one.
                            // It reloads the same captured URL and logs a refreshMap click event.
                            contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoadingFail).setOnClickListener(ThrottledClickListener {
                                updateImageDrawable(url, imageView)
                                viewModel?.getWatermarkContent()?.let {
                                    var eventJson: JSONObject? = null
                                    when {
                                        // groupID is added to the event only when the content's
                                        // groupId is non-null and non-empty; baseID is always
                                        // sent.
                                        it.groupId == null || it.groupId.isEmpty() -> {
                                            eventJson = JsonHelper.JsonBuilder().put("baseID", it.base_id).put("clickItem", "refreshMap").put("place", "map").json
                                        }
                                        else -> {
                                            eventJson = JsonHelper.JsonBuilder().put("baseID", it.base_id).put("groupID", it.groupId).put("clickItem", "refreshMap").put("place", "map")
                                                    .json
                                        }
                                    }
                                    Logger.instance.logEvent("click_button_watermark_map", eventJson)
                                }
                            })
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            //曝光位地图加载
                            contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoading).visibility = View.GONE
                            contentView!!.findViewById<ConstraintLayout>(R.id.clLayoutLoadingFail).visibility = View.GONE
                            imageView.visibility = View.VISIBLE
                            // Each success replaces the image click listener, which logs a
                            // clickMap event and forwards the click.
                            imageView.setOnClickListener(ThrottledClickListener {
                                viewModel?.getWatermarkContent()?.let {
                                    var eventJson: JSONObject? = null
                                    when {
                                        it.groupId == null || it.groupId.isEmpty() -> {
                                            eventJson = JsonHelper.JsonBuilder().put("baseID", it.base_id).put("clickItem", "clickMap").put("place", "map").json
                                        }
                                        else -> {
                                            eventJson = JsonHelper.JsonBuilder().put("baseID", it.base_id).put("groupID", it.groupId).put("clickItem", "clickMap").put("place", "map")
                                                    .json
                                        }
                                    }
                                    Logger.instance.logEvent("click_button_watermark_map", eventJson)
                                    // A map click is forwarded only when the hosting context
                                    // implements WatermarkClickListener.
                                    if (context is WatermarkClickListener) {
                                        (context as WatermarkClickListener).onWatermarkClick()
                                    }
                                }
                            })
                            // Returning false lets Glide set the loaded drawable into the image
                            // view.
                            return false
                        }
                    }).apply(RequestOptions.bitmapTransform(RoundedCornersTransform(UiUtils.dpToPx(4f)))).into(imageView)
        }
    }

    private fun updateWatermarkState(watermarkContent: WatermarkContent) {
        // A null base_id leaves the state unchanged.
        watermarkContent.base_id?.apply {
            // Without a view model the base id counts as invalid, which hides the map.
            val validBaseId = viewModel?.isValidBaseId(this) ?: false
            getCurrentData()?.state?.setWaterMark(this, validBaseId)
            if (validBaseId) {
                //框架支持可用
                watermarkContent.items?.apply {
                    // The map is shown if any item has id 210 with its switch on. A valid
                    // watermark whose items list is null leaves selected and templateName as they
                    // were.
                    listOf(*this.toTypedArray()).apply {
                        var show = false
                        for (item in this) {
                            if (item.id == 210 && item.isSwitchStatus) {
                                show = true
                            }
                        }
                        if (show) {
                            // Selecting does not set templateName; the map URL comes later from
                            // location refresh status 1 or from logoUrlData.
                            getCurrentData()?.state?.selected?.set(true)
                        } else {
                            getCurrentData()?.state?.selected?.set(false)
                            getCurrentData()?.state?.templateName?.set(UiUtils.getString(R.string.content_hidden))
                        }
                    }
                }
            } else {
                //框架不支持的水印
                getCurrentData()?.state?.selected?.set(false)
                getCurrentData()?.state?.templateName?.set(UiUtils.getString(R.string.content_hidden))
            }
        }
    }

    override fun getWidgetConfig(): WidgetLayoutConfig {
        // The widget inflates R.layout.loc_show_pic, which must contain ivLocShow, clLayoutLoading
        // and clLayoutLoadingFail for the lookups above.
        return WidgetLayoutConfig(0).apply { layoutId = R.layout.loc_show_pic }
    }
}
