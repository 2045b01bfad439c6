/*
 * Lists the geofenced photo locations in a RecyclerView fed by vm.items, with four item types
 * registered on the multi-type adapter. onCreate binds the layout, creates the view model,
 * registers the binders and then starts vm.requestFenceList through NetworkStatusUtil. Each
 * GeoFenceData row is labelled by checking GeoFenceChecker and comparing the fence point with an
 * optional Location passed in the intent. Tapping a row offers the installed map apps for viewing
 * that point. The done and back buttons both just finish the activity.
 */
package com.calvelin.xcamera.ui.groupwatermark.geo

import android.location.Location
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.ui.widget.bindMultiList
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceData
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceType
import com.calvelin.xcamera.databinding.ActivityGeoLocationSettingBinding
import com.calvelin.xcamera.databinding.ViewGeoInfoItemBinding
import com.calvelin.xcamera.databinding.ViewGeoListTitleItemBinding
import com.calvelin.xcamera.databinding.ViewGeoRemindItemBinding
import com.calvelin.xcamera.databinding.ViewGeoWaterItemBinding
import com.calvelin.xcamera.location.fence.GeoFenceChecker
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.bottomsheet.workgroup.MapNavigator
import com.calvelin.xcamera.ui.widget.dialog.ActionSheetDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CoordinateUtil
import java.text.DecimalFormat
import java.util.ArrayList
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder
import xhey.com.common.multitype.binder.LayoutBindingItemViewBinder

class GeoLocationSetActivity : BaseActivity() {
    lateinit var bind: ActivityGeoLocationSettingBinding
    lateinit var vm: GeoLocationViewModel
    /**
     * A new map chooser dismisses the one stored here before replacing it, so at most one sheet is
     * tracked at a time.
     */
    private var dialog: ActionSheetDialog? = null //临时弹窗 防重入

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.activity_geo_location_setting)
        vm = defaultViewModelProviderFactory.create(GeoLocationViewModel::class.java)
        val adapter = bind.rvList.bindMultiList(lifecycle, vm.items)

        bind.titleBar.setBackClickListener { finish() }

        bindItemTypes(adapter)

        bind.btnDone.setOnClickListener {
            finish()
        }

        // The fence request starts only after all binders are registered, so incoming items
        // already have a matching view type.
        NetworkStatusUtil.processResponseError(vm.requestFenceList(), this).subscribe()
    }

    private fun bindItemTypes(adapter: MultiTypeAdapter) {
        adapter.register(GeoWaterItem::class.java, WaterItemBinder())
        adapter.register(GeoTitleItem::class.java, TitleItemBinder())
        // This binder is an anonymous object inside the activity, unlike the nested binders below.
        // That lets it read the activity's intent and vm.
        adapter.register(GeoFenceData::class.java, object : LayoutBindingItemViewBinder<GeoFenceData, ViewGeoInfoItemBinding>(R.layout.view_geo_info_item) {
            override fun onBindViewHolder(holder: BindingViewHolder<ViewGeoInfoItemBinding>, item: GeoFenceData) {
                super.onBindViewHolder(holder, item)
                holder.binding.setName(item.poiName)
                holder.binding.setAddress(item.poiAddress)

                //判断范围
                intent?.getParcelableExtra<Location>(GeoLocationExtras.getLocationKey())?.let { location ->
                    val latLng = Location("")
                    latLng.latitude = location.latitude
                    latLng.longitude = location.longitude
                    val geoLocation = Location("")
                    geoLocation.latitude = item.poiLat
                    geoLocation.longitude = item.poiLng
                    val distance = latLng.distanceTo(geoLocation)
                    // The branches are checked in order. A fence GeoFenceChecker already contains
                    // wins even if it is a district. Districts never show a distance, and a
                    // distance of exactly 0 falls through to unknown.
                    when {
                        ServiceLocator.getInstance(GeoFenceChecker::class.java).containsGeoId(item.fenceID) -> {
                            holder.binding.setDistance("已进入规定拍照地点")
                            holder.binding.setRadius(0)
                        }
                        item.fenceType == GeoFenceType.TYPE_DISTRICT -> {
                            holder.binding.setDistance("不在管理员限定拍照地点")
                            holder.binding.setRadius(0)
                        }
                        distance >= 1000 -> {
                            // Example: 2345 m becomes 2.345, formatted as 2.3, giving 2.3Km. An
                            // even 2000 m formats as 2.0, and the replace turns it into 2.
                            val tempDistance = DecimalFormat("##0.0").format(distance / 1000).replace(".0", "")
                            holder.binding.setDistance("距我${tempDistance}Km")
                            // The radius is shown only in the two distance branches, and a null
                            // fenceRadius shows as 0.
                            holder.binding.setRadius(item.fenceRadius ?: 0)
                        }
                        distance > 0 -> {
                            // Example: 356.7 m is rounded to whole meters and shown as 357m.
                            holder.binding.setDistance("距我${DecimalFormat("##0").format(distance)}m")
                            holder.binding.setRadius(item.fenceRadius ?: 0)
                        }
                        else -> {
                            holder.binding.setDistance("距离未知")
                            holder.binding.setRadius(0)
                        }
                    }
                } ?: kotlin.run {
                    // No location extra in the intent means every fence row shows an unknown
                    // distance.
                    holder.binding.setDistance("距离未知")
                    holder.binding.setRadius(0)
                }

                //是否不是最后一项
                holder.binding.setShowDivider(vm.fenceList.indexOf(item) != vm.fenceList.size - 1)
                // Applies the pending binding values immediately, so the recycled row never shows
                // the previous item's text.
                holder.binding.executePendingBindings()

                holder.itemView.setOnClickListener {
                    // The raw fence coordinates are passed on, and any per-app conversion happens
                    // inside showMapChooser's actions.
                    showMapChooser(item.poiLat, item.poiLng, item.poiName)
                }
            }
        })
        adapter.register(GeoRemindItem::class.java, RemindItemBinder())
    }

    /**
     * The nested binders depend only on their item and cannot reach the activity.
     */
    class WaterItemBinder : LayoutBindingItemViewBinder<GeoWaterItem, ViewGeoWaterItemBinding>(R.layout.view_geo_water_item) {
        override fun onBindViewHolder(holder: BindingViewHolder<ViewGeoWaterItemBinding>, item: GeoWaterItem) {
            super.onBindViewHolder(holder, item)
            holder.binding.setText(item.text)
            holder.binding.executePendingBindings()
        }
    }

    class TitleItemBinder : LayoutBindingItemViewBinder<GeoTitleItem, ViewGeoListTitleItemBinding>(R.layout.view_geo_list_title_item) {
        override fun onBindViewHolder(holder: BindingViewHolder<ViewGeoListTitleItemBinding>, item: GeoTitleItem) {
            super.onBindViewHolder(holder, item)
        }
    }

    /**
     * This binder gets its layout from getLayoutId instead of a constructor argument; its binding
     * adds nothing to the base class.
     */
    class RemindItemBinder : BaseBinder<GeoRemindItem, ViewGeoRemindItemBinding>() {
        override fun getLayoutId(): Int = R.layout.view_geo_remind_item
        override fun onBindViewHolder(holder: BindingViewHolder<ViewGeoRemindItemBinding>, item: GeoRemindItem) {
            super.onBindViewHolder(holder, item)
        }
    }

    private fun showMapChooser(lat: Double, lng: Double, name: String) {
        // When no map app is installed, an info dialog with the no-navigation text is shown
        // instead of the sheet.
        if (NavigationUtil.isAnyMapInstalled()) {
            val options: MutableList<String> = ArrayList()
            // The options and actions lists grow together, so index i of one always matches index
            // i of the other.
            val actions: MutableList<Runnable> = ArrayList()

            if (NavigationUtil.isAppInstalled("com.autonavi.minimap")) {
                options.add("高德地图")
                actions.add(Runnable { MapNavigator.openAmap(this, lat, lng, name) })
            }
            if (NavigationUtil.isAppInstalled("com.baidu.BaiduMap")) {
                options.add("百度地图")
                actions.add(Runnable {
                    // This app gets coordinates converted by CoordinateUtil; element 0 and element
                    // 1 of the result are passed in that order.
                    val baiduLocation: DoubleArray = CoordinateUtil.toBaiduCoordinate(lat, lng)
                    MapNavigator.openBaiduMap(this, baiduLocation[0], baiduLocation[1], name)
                })
            }
            if (NavigationUtil.isAppInstalled("com.tencent.map")) {
                //类似地处理腾讯地图
                options.add("腾讯地图")
                actions.add(Runnable {
                    CoordinateUtil.toTencentCoordinate(lat, lng)
                    MapNavigator.openTencentMap(this, lat, lng, name)
                })
            }

            dialog?.dismiss()
            dialog = ActionSheetDialog(this, "在地图中查看该地点", {
                dialog?.dismiss()
                // The callback's argument is the chosen index in options, and it runs the action
                // added at that same index.
                actions[it].run()
            }, options)
            dialog?.show()

        } else
            WorkGroupManager.getInstance().showInfoDialog(this, getString(R.string.no_navigation_tip))
    }

}
