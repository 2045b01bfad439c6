/*
 * Shows one member's route for a chosen day on an AMap map, with photo markers, a start and an end
 * marker, and panels for loading, error, invite and tips. Each new track response from the shared
 * view model clears the map and calls drawRoute, then moveCameraToRoute, then showMarkers.
 * drawRoute fills routePoints and trackPoints, which the camera and the endpoint markers read
 * afterwards, so it must run first. showMarkers adds markers in two Rx passes: quick placeholders
 * first, then photo thumbnails fetched with Glide, which replace them. The MapView's lifecycle is
 * forwarded from the fragment callbacks, and one throttled listener handles every button.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.haibin.calendarview.Calendar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.image.RoundedCornersTransform
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.model.GroupTrackSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.People
import com.calvelin.xcamera.ui.workspace.roadmap.model.Photo
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackResponse
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.addTo
import com.calvelin.xcamera.util.toFloatDimen
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.math.max
import kotlin.math.min
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.reactivex.RxUtil

class RoadmapMapFragment : Fragment() {
    /**
     * Polyline vertices in drawing order. The first and last entries place the start and end
     * markers. drawRoute rebuilds this list on every call.
     */
    private val routePoints = ArrayList<LatLng>()
    /**
     * Points the camera fits. When tracks exist, this holds the track points plus the raw
     * coordinate of every location, so the view covers both.
     */
    private val trackPoints = ArrayList<LatLng>()
    /**
     * Assigned from the MapView in onViewCreated. Every observer, marker callback and button here
     * dereferences it, so none of them may run before that point.
     */
    private lateinit var aMap: AMap
    /**
     * Scoped to the activity, so this fragment shares the date, member and track state with the
     * other screens that read this view model.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(RoadMapViewModel::class.java) }
    /**
     * Holds the two marker pipelines of the latest showMarkers call. It is cleared before each new
     * call and in onDestroyView, so results from an older response are dropped.
     */
    private val disposables = CompositeDisposable()

    /**
     * Size requested from Glide for each thumbnail, before the marker drawable scales it into its
     * 48x56dp icon.
     */
    private val markerWidth = UiUtils.dpToPx(32f)
    private val markerHeight = UiUtils.dpToPx(32f)

    /**
     * Both corners start at the same point. They are overwritten either by the saved location in
     * onViewCreated or by computePaddedBounds.
     */
    private var northEastPoint = LatLng(39.904030, 116.407525)
    private var southWestPoint = LatLng(39.904030, 116.407525)
    /**
     * Zoom used when centring on a single point, for both the saved location and a one-point
     * route.
     */
    private val defaultZoom = 16f

    /**
     * Dispatches by comparing the clicked view, by identity, with each button looked up afresh. A
     * click on any other view only falls through to the analytics call.
     */
    private val clickListener = ThrottledClickListener { v: View ->
        if (v === requireView().findViewById<View>(R.id.iv_reposition)) {
            moveCameraToRoute()
            viewModel.reportPhotoRouteClick("routeReset")
        } else if (v === requireView().findViewById<View>(R.id.tv_map_error_retry)) {
            // Retry hides the error panel and shows loading. The trackResponse or trackError
            // observer hides the loading panel again once the reload finishes.
            val fl_map_error = requireView().findViewById(R.id.fl_map_error) as FrameLayout
            fl_map_error.setVisibility(View.INVISIBLE)

            // With no selected date, nothing is reloaded, but the loading panel is still shown.
            val pair = viewModel.selectedDate.value
            if (pair != null) {
                val selectedMember = viewModel.currentMember.value
                if (selectedMember != null) {
                    val selectedDate =
                        CommonUtils.DateUtils2.formatDate(pair.getTimeInMillis())
                    // The date is sent as the text that CommonUtils formats from the calendar's
                    // milliseconds, together with the current member's userID.
                    viewModel.loadTrack(selectedDate, selectedMember.userID)
                }
                viewModel.loadMapMember(true)
            }
            val fl_map_loading = requireView().findViewById(R.id.fl_map_loading) as FrameLayout
            fl_map_loading.setVisibility(View.VISIBLE)
        } else if (v === requireView().findViewById<View>(R.id.tv_map_type)) {
            // 切换地图
            if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
                // The map type is toggled, and the label is set to name the type that the next tap
                // would switch to.
                aMap.mapType = AMap.MAP_TYPE_NORMAL
                (requireView().findViewById(R.id.tv_map_type) as AppCompatTextView).text = "卫星图"
            } else {
                aMap.mapType = AMap.MAP_TYPE_SATELLITE
                (requireView().findViewById(R.id.tv_map_type) as AppCompatTextView).text = "平面图"
            }
        } else if (v === requireView().findViewById<View>(R.id.goSet)) {
            (requireView().findViewById(R.id.layout_tips) as View).visibility = View.INVISIBLE
            // Hides the tips layout before opening the track settings dialog, then logs which tip
            // button was pressed.
            GroupTrackSettingFragment.show(parentFragmentManager)
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "workgroup_photoRoute_locus_pop_set",
                JsonHelper.JsonBuilder().put("clickItem", "goOpening").json
            )
        } else if (v === requireView().findViewById<View>(R.id.aivDismiss)) {
            (requireView().findViewById(R.id.layout_tips) as View).visibility = View.INVISIBLE
            // The dismiss flag is stored per group, under the tips string resource plus "_" plus
            // the group id. showTipsIfNeeded builds the same key, so the tip stays hidden for that
            // group afterwards.
            val group_key = UiUtils.getString(R.string.key_real_track_tips)
            val key: String =
                group_key + "_" + WorkGroupManager.getInstance().groupId
            SettingsStore.putBoolean(key, true)
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "workgroup_photoRoute_locus_pop_set",
                JsonHelper.JsonBuilder().put("clickItem", "close").json
            )
        }
        // Runs for every click, whether or not a branch above matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    /**
     * Backgrounds for the track status label: blue when a real track is shown, red when it cannot
     * be.
     */
    private val redBackground = RoundedBackgroundDrawable(0f, 18f.toFloatDimen(), Color.parseColor("#FFEB524A"))
    private val blueBackground = RoundedBackgroundDrawable(0f, 18f.toFloatDimen(), Color.parseColor("#0093ff"))
    /**
     * One-shot flag. showTipsIfNeeded clears it the first time the tip is shown, so this fragment
     * instance never shows the tip again.
     */
    private var tipsEnabled = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each response resets the loading and error panels, updates the labels, then redraws the
        // whole map from the first person in the list.
        viewModel.trackResponse.observe(getViewLifecycleOwner(), Observer<BaseResponse<TrackResponse>> { trackResponse ->
            this.showTipsIfNeeded()
            (requireView().findViewById(R.id.fl_map_loading) as FrameLayout).visibility = View.INVISIBLE
            (requireView().findViewById(R.id.fl_map_error) as FrameLayout).visibility = View.INVISIBLE

            // On a nonzero status the panels are already hidden, but the map, markers and labels
            // keep whatever the previous response drew.
            if (trackResponse.data.status != 0) {
                return@Observer
            }

            // Only the first person is drawn. This line expects peoples to hold at least one
            // entry.
            val people: People = trackResponse.data.peoples[0]
            if (!people.locations.isEmpty()) {
                requireView().findViewById<View>(R.id.iv_reposition).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<View>(R.id.iv_reposition).setVisibility(View.GONE)
            }

            // Three cases. Any photo location or track hides both empty-state views. An admin with
            // neither sees the invite panel. Anyone else sees the no-picture text.
            if (!people.locations.isEmpty() || !people.tracks?.items.isNullOrEmpty()) {
                // 无图片提醒
                (requireView().findViewById(R.id.fl_map_invite) as ConstraintLayout).visibility = View.GONE
                (requireView().findViewById(R.id.tv_map_none_picture) as TextView).visibility = View.GONE
            } else if (trackResponse.data.isAdmin) {
                // 无照片且无轨迹时，管理员显示邀请提示
                (requireView().findViewById(R.id.fl_map_invite) as ConstraintLayout).visibility = View.VISIBLE
                (requireView().findViewById(R.id.tv_map_none_picture) as TextView).visibility = View.GONE
            } else {
                (requireView().findViewById(R.id.fl_map_invite) as ConstraintLayout).visibility = View.GONE
                (requireView().findViewById(R.id.tv_map_none_picture) as TextView).visibility = View.VISIBLE
            }

            // 真实轨迹提醒
            val trackSettingResponseData = viewModel.groupSettingResponse.value
            val groupConfig = trackSettingResponseData?.data?.groupConfig
            // The status label appears only when the group config is enabled. For example, with
            // tracks empty and three locations, the label shows red and visible; with no locations
            // as well, it is hidden.
            if (groupConfig != null && groupConfig.enable) {
                if (people.tracks != null && !people.tracks!!.items.isEmpty()) {
                    (requireView().findViewById(R.id.tv_track_status) as TextView).visibility = View.VISIBLE
                    (requireView().findViewById(R.id.tv_track_status) as TextView).text = "已显示真实轨迹"
                    (requireView().findViewById(R.id.tv_track_status) as TextView).setBackground(blueBackground)
                } else {
                    (requireView().findViewById(R.id.tv_track_status) as TextView).visibility =
                        if (!people.locations.isEmpty()) View.VISIBLE else View.INVISIBLE
                    (requireView().findViewById(R.id.tv_track_status) as TextView).text = "无法显示真实轨迹"
                    (requireView().findViewById(R.id.tv_track_status) as TextView).setBackground(redBackground)
                }
            } else {
                (requireView().findViewById(R.id.tv_track_status) as TextView).visibility = View.INVISIBLE
            }

            // The map is cleared so that earlier overlays do not stay. drawRoute must run before
            // moveCameraToRoute because the camera reads the trackPoints it fills. showMarkers
            // later redraws the route together with the markers.
            aMap.clear()
            drawRoute(people)
            moveCameraToRoute()
            showMarkers(people)
        })
        // Only the label's visibility is switched here. Its text and colour are set by the track
        // observer.
        viewModel.groupSettingResponse
            .observe(getViewLifecycleOwner(), Observer<BaseResponse<GroupTrackSettingResponse>> { trackSettingResponseData ->
                this.showTipsIfNeeded()
                // Either response may arrive first, so both observers call showTipsIfNeeded, which
                // reads the latest values of both.
                val groupConfig = trackSettingResponseData.data.groupConfig
                (requireView().findViewById(R.id.tv_track_status) as TextView).visibility = if (groupConfig != null && groupConfig.enable) View.VISIBLE else View.INVISIBLE
            })

        // A failed load swaps the loading panel for the error panel, whose retry button reloads.
        viewModel.trackError.observe(getViewLifecycleOwner(), Observer<Throwable?> { throwable: Throwable? ->
            val fl_map_error = requireView().findViewById(R.id.fl_map_error) as FrameLayout
            fl_map_error.setVisibility(View.VISIBLE)
            val fl_map_loading = requireView().findViewById(R.id.fl_map_loading) as FrameLayout
            fl_map_loading.setVisibility(View.INVISIBLE)
        })
        // A new date or member shows the loading panel until a track response or error arrives.
        viewModel.selectedDate.observe(getViewLifecycleOwner(), Observer<Calendar?> { calendar: Calendar? -> (requireView().findViewById(R.id.fl_map_loading) as FrameLayout).visibility = View.VISIBLE })
        viewModel.currentMember.observe(getViewLifecycleOwner(), Observer<MemberData?> { member: MemberData? -> (requireView().findViewById(R.id.fl_map_loading) as FrameLayout).visibility = View.VISIBLE })

        (requireView().findViewById(R.id.tv_map_type) as AppCompatTextView).text = "卫星图"
        (requireView().findViewById(R.id.tv_map_type) as AppCompatTextView).setBackground(
            RoundedBackgroundDrawable(
                UiUtils.dpToPxFloat(1f), UiUtils.dpToPxFloat(18f),
                Color.WHITE, Color.parseColor("#D1D5E1")
            )
        )

        // The MapView must receive onCreate before getMap is called. Its onResume, onPause,
        // onSaveInstanceState and onDestroy are forwarded from the fragment callbacks below.
        val mapView = requireView().findViewById<MapView>(R.id.mMapView)
        mapView.onCreate(savedInstanceState)
        aMap = mapView.getMap()
        val settings = aMap.getUiSettings()
        //隐藏高德地图Logo
        settings.setLogoLeftMargin(10000)
        settings.setZoomControlsEnabled(false)
        // 禁用旋转
        settings.setRotateGesturesEnabled(false)
        // 禁用倾斜
        settings.setTiltGesturesEnabled(false)
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById(R.id.iv_reposition),
            requireView().findViewById(R.id.tv_map_error_retry),
            requireView().findViewById(R.id.tv_map_type),
            requireView().findViewById(R.id.goSet),
            requireView().findViewById(R.id.aivDismiss)
        )

        // 读取保存的经纬度作为地图初始位置
        val warehouseLatLng = PrefsStore.getLocationLatLng()
        // The saved value is only checked for being non-empty. A one-entry list or an unparsable
        // number throws inside the try, and the default position is kept.
        if (warehouseLatLng != null && !warehouseLatLng.isEmpty()) {
            try {
                val lat = warehouseLatLng[0].toDouble()
                val lng = warehouseLatLng[1].toDouble()
                // Both corners are set to the saved point, so the bounds stay degenerate until
                // computePaddedBounds runs.
                northEastPoint = LatLng(lat, lng)
                southWestPoint = LatLng(lat, lng)
                val position = CameraPosition(LatLng(lat, lng), defaultZoom, 0f, 0f)
                val cameraUpdate: CameraUpdate = CameraUpdateFactory.newCameraPosition(position)
                aMap.moveCamera(cameraUpdate)
            } catch (e: Exception) {
                // 经纬度无效时保持默认位置
            }
        }

        // A tap opens the photos of the first location whose raw or matched coordinate exactly
        // equals the marker's position. This includes a start or end marker that sits on a photo
        // location's coordinate.
        aMap.setOnMarkerClickListener(AMap.OnMarkerClickListener { marker: Marker ->
            val data = viewModel.trackResponse.value
            if (data != null && data.data != null && data.data.peoples != null) {
                val item: People? = data.data.peoples[0]
                if (item != null && item.locations != null) {
                    val first = item.locations.firstOrNull {
                        // Matches a marker by exact equality with a location's raw or matched
                        // coordinate. Returning true marks the click as handled.
                        (it.texts.gaoDeLatLng.latitude == marker.getPosition().latitude && it.texts.gaoDeLatLng.longitude == marker.getPosition().longitude) ||
                            (it.texts.coordMatch.gaoDeLatLng.latitude == marker.getPosition().latitude && it.texts.coordMatch.gaoDeLatLng.longitude == marker.getPosition().longitude)
                    }
                    if (first != null) {
                        val activity: FragmentActivity? = getActivity()
                        if (activity != null) {
                            // The location's photos are copied into a new list and the preview
                            // opens at the first one.
                            val photos = ArrayList<Photo>()
                            photos.addAll(first.photos)
                            viewModel.openPreview(activity, photos, 0)
                        }
                    }
                }
            }
            // Reported on every marker tap, whether or not a location matched.
            viewModel.reportPhotoRouteClick("routeNode")
            true
        })

        // Styling only: rounded backgrounds for the error panel, the retry button and the loading
        // panel.
        requireView().findViewById<FrameLayout>(R.id.fl_map_error)
            .setBackground(RoundedBackgroundDrawable(0f, UiUtils.dpToPxFloat(7f), Color.parseColor("#f5f6fa")))
        requireView().findViewById<AppCompatTextView>(R.id.tv_map_error_retry)
            .setBackground(
                RoundedBackgroundDrawable(
                    0f,
                    UiUtils.dpToPxFloat(6f),
                    getResources().getColor(R.color.primary_text_color)
                )
            )
        (requireView().findViewById(R.id.fl_map_loading) as FrameLayout).setBackground(
            RoundedBackgroundDrawable(
                0f,
                UiUtils.dpToPxFloat(7f),
                Color.WHITE
            )
        )

        // Sets the text of the tip's button and its reminder line from string resources.
        requireView().findViewById<AppCompatTextView>(R.id.goSet).text = getString(R.string.open_real_track)
        requireView().findViewById<AppCompatTextView>(R.id.atvRemind).setText(getString(R.string.track_inaccurate))
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Forwards resume to the MapView, then records the fragment resume for analytics.
     */
    override fun onResume() {
        super.onResume()
        val mapView = requireView().findViewById<MapView>(R.id.mMapView)
        mapView.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * With no points, the camera stays where it is. With one point, the camera centres on it at
     * the default zoom. With two or more, the padded box from computePaddedBounds is animated into
     * view.
     */
    private fun moveCameraToRoute() {
        if (trackPoints.isEmpty()) {
            return
        }
        if (trackPoints.size == 1) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(trackPoints[0], defaultZoom, 0f, 0f)))
        } else {
            computePaddedBounds(trackPoints)
            animateToBounds(southWestPoint, northEastPoint)
        }
    }

    /**
     * Finds the bounding box of the list, then widens it so that the route fills the map minus
     * 42dp. The list must not be empty, because its first element seeds the box. Example: if the
     * map is 1000px high, the padding is 100px, and the latitude span is 0.01, then latPadding =
     * (1000/900 - 1) * 0.01 / 2 ≈ 0.000556 on each side. The box becomes about 0.0111 tall, so the
     * route covers 900 of the 1000px.
     */
    private fun computePaddedBounds(latLngList: List<LatLng>) {
        var maxLng = latLngList[0].longitude
        var minLng = latLngList[0].longitude
        var maxLat = latLngList[0].latitude
        var minLat = latLngList[0].latitude
        for (each in latLngList) {
            maxLat = max(each.latitude, maxLat)
            minLat = min(each.latitude, minLat)
            maxLng = max(each.longitude, maxLng)
            minLng = min(each.longitude, minLng)
        }
        // Uses the measured size of the MapView, so the result depends on layout having run.
        val mapWidth = requireView().findViewById<MapView>(R.id.mMapView).getMeasuredWidth().toDouble()
        val mapHeight = requireView().findViewById<MapView>(R.id.mMapView).getMeasuredHeight().toDouble()
        // 按地图尺寸把像素边距换算成经纬度边距
        val maxWidthPadding = UiUtils.dpToPxFloat(42f)
        val maxHeightPadding = UiUtils.dpToPxFloat(42f)
        val latPadding = (mapHeight / (mapHeight - maxHeightPadding) - 1) * (maxLat - minLat) / 2
        val lngPadding = (mapWidth / (mapWidth - maxWidthPadding) - 1) * (maxLng - minLng) / 2
        northEastPoint = LatLng(maxLat + latPadding, maxLng + lngPadding)
        southWestPoint = LatLng(minLat - latPadding, minLng - lngPadding)
    }

    /**
     * The two corners are put into a bounds builder. The camera animates to those bounds with an
     * extra 100px padding, and any error from building or animating is only printed.
     */
    private fun animateToBounds(latLngA: LatLng, latLngB: LatLng) {
        val boundsBuilder = LatLngBounds.builder()
        boundsBuilder.include(LatLng(latLngA.latitude, latLngA.longitude))
        boundsBuilder.include(LatLng(latLngB.latitude, latLngB.longitude))
        try {
            val latLngBounds = boundsBuilder.build()
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * First pass: placeholder markers built without network work. Second pass: thumbnails are
     * loaded, then the map is cleared and the route, endpoints and real markers are redrawn over
     * the placeholders. If a thumbnail load throws, that pass ends in PathErrorConsumer and the
     * placeholders stay on the map.
     */
    private fun showMarkers(people: People) {
        // Cancels both pipelines from the previous response before starting new ones.
        disposables.clear()
        if (people.locations.isEmpty()) {
            return
        }

        val indices = people.locations.indices
        // 首先添加路线和占位标记
        val startLocateTime = people.tracks?.items?.firstOrNull()?.points?.firstOrNull()?.locateTime ?: 0L
        val endLocateTime: Long =
            people.tracks?.items?.lastOrNull()?.points?.lastOrNull()?.locateTime ?: 0L
        // The placeholder pass draws the route, appends the endpoints, adds the markers, and fits
        // the camera again.
        var disposable = RxUtil.applySchedulers(Observable.just(indices).map(RouteMarkerMapper(people, startLocateTime, endLocateTime)))
            .subscribe({
                drawRoute(people)
                addEndpointMarkers(it)
                aMap.addMarkers(it, false)
                moveCameraToRoute()
            }, RouteErrorConsumer)
        disposable.addTo(disposables)
        // The thumbnail pass. Its map step calls loadPhotoBitmap, which blocks, so this step must
        // not run on the main thread.
        disposable = RxUtil.applySchedulers(
            Observable.just(indices)
                .map { indices: IntRange ->
            // 最后添加marker, 放到最上面显示
            val pathOptions = ArrayList<MarkerOptions>()
            for (i in indices) {
                val location = people.locations[i]
                if (location.photos.isEmpty()) {
                    continue
                }
                // Uses the first photo that has a non-empty small url. If no photo has one, the
                // no-picture drawable is used instead.
                val type = location.photos.firstOrNull {
                    !TextUtils.isEmpty(
                        it.smallurl
                    )
                }
                val bitmap: Bitmap? = if (type != null) loadPhotoBitmap(type.smallurl) else null
                val markerDrawable = PhotoPointDrawable(
                    bitmap ?: BitmapFactory.decodeResource(getResources(), R.drawable.map_road_nopic)
                )

                // 生成位图
                markerDrawable.setBounds(
                    0,
                    0,
                    UiUtils.dpToPx(48f),
                    UiUtils.dpToPx(56f)
                )
                // Each marker icon is rendered into a 48x56dp ARGB bitmap.
                val bitmapFinal = markerDrawable.toBitmap(
                    UiUtils.dpToPx(48f),
                    UiUtils.dpToPx(56f),
                    Bitmap.Config.ARGB_8888
                )
                val pathOption = MarkerOptions()
                pathOption.title("")
                pathOption.icon(
                    BitmapDescriptorFactory.fromBitmap(bitmapFinal)
                )
                if (!location.photos.isEmpty()) {
                    val time = location.photos[0].millisecond
                    // Photos timed inside the track window use the matched coordinate, and the
                    // others use the raw one. Example: with a window of 1000..5000, a photo at
                    // 3000 uses coordMatch, and one at 6000 uses the raw coordinate.
                    if (startLocateTime <= time && endLocateTime >= time) {
                        pathOption.position(location.texts.coordMatch.gaoDeLatLng)
                    } else {
                        pathOption.position(location.texts.gaoDeLatLng)
                    }
                } else {
                    pathOption.position(location.texts.gaoDeLatLng)
                }
                pathOptions.add(pathOption)
            }
            pathOptions
        }).subscribe({
            // 重复添加maker
            aMap.clear()
            drawRoute(people)
            addEndpointMarkers(it)
            aMap.addMarkers(it, false)
        }, PathErrorConsumer)
        disposable.addTo(disposables)
    }

    /**
     * Appends the start marker at the first route point, and the end marker at the last point only
     * when there are two or more points. Both icons are centred on their points.
     */
    private fun addEndpointMarkers(pathOptions: ArrayList<MarkerOptions>) {
        if (routePoints.isEmpty()) {
            return
        }

        val pathOption = MarkerOptions()
        pathOption.title("")
        pathOption.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.route_start)
        )
        pathOption.position(routePoints[0])
        pathOption.anchor(0.5f, 0.5f)
        pathOptions.add(pathOption)
        if (routePoints.size > 1) {
            val minEndImg = MarkerOptions()
            minEndImg.title("")
            minEndImg.icon(
                BitmapDescriptorFactory.fromResource(R.drawable.route_end)
            )
            minEndImg.position(routePoints.last())
            minEndImg.anchor(0.5f, 0.5f)
            pathOptions.add(minEndImg)
        }
    }

    /**
     * submit().get() waits for Glide to return the 32dp bitmap with 2dp rounded corners. Any load
     * failure is thrown to the caller.
     */
    private fun loadPhotoBitmap(url: String?): Bitmap {
        return Glide.with(this).asBitmap().load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCornersTransform(UiUtils.dpToPx(2f)))).submit(
                markerWidth,
                markerHeight
            ).get()
    }


    /**
     * Builds one textured polyline. Texture 0 is the solid line and texture 1 is the dotted line,
     * and customTextureIndex holds one entry per segment. Example: one photo before the track, one
     * track of three points, and one photo after give the points P0,T1,T2,T3,P4. The indices build
     * up as [1], then [1,0,0,1] once the track's last entry is flipped, then [1,0,0,1,1], and
     * after the final removal [1,0,0,1]. So P0–T1 is dotted, T1–T3 is solid and T3–P4 is dotted.
     */
    private fun drawRoute(people: People) {
        routePoints.clear()
        trackPoints.clear()
        val customTextureList = ArrayList<BitmapDescriptor>()
        val solidTexture = BitmapDescriptorFactory.fromResource(R.drawable.map_line)
        customTextureList.add(solidTexture)
        val dottedTexture = BitmapDescriptorFactory.fromResource(R.drawable.map_line_dotted)
        // 虚线底图图片
        customTextureList.add(dottedTexture)
        // 指定分段的纹理图片
        val customTextureIndex = java.util.ArrayList<Int>()
        // 定义Polyline参数
        val polyOptions = PolylineOptions()

        // Photos timed inside the track window are left off the line and only appear as markers.
        // Photos outside the window are added in list order, not sorted by time.
        if (!people.tracks?.items.isNullOrEmpty()) {
            // 过滤不在轨迹列表中包含的图片点
            val startLocateTime = people.tracks!!.items.first().points.first().locateTime
            val endLocateTime = people.tracks!!.items.last().points.last().locateTime
            for (location in people.locations) {
                if (location.photos.isEmpty()) {
                    continue
                }
                val time = location.photos[0].millisecond
                if (time < startLocateTime) {
                    routePoints.add(location.texts.gaoDeLatLng)
                    customTextureIndex.add(1)
                }
            }
            // 轨迹加到图片之间
            for (track in people.tracks!!.items) {
                for (point in track.points) {
                    routePoints.add(point.gaoDeLatLng)
                    trackPoints.add(point.gaoDeLatLng)
                    customTextureIndex.add(0)
                }
                if (!customTextureIndex.isEmpty()) {
                    // The last point of each track starts a dotted segment, which links it to the
                    // next track or to the photos that follow.
                    customTextureIndex[customTextureIndex.size - 1] = 1
                }
            }
            // 过滤不在轨迹列表中
            for (location in people.locations) {
                if (location.photos.isEmpty()) {
                    continue
                }
                val time = location.photos[0].millisecond
                if (time > endLocateTime) {
                    routePoints.add(location.texts.gaoDeLatLng)
                    customTextureIndex.add(1)
                }
            }
            // Every location is added, including those without photos, so the camera covers all of
            // them along with the track.
            for (location in people.locations) {
                trackPoints.add(location.texts.gaoDeLatLng)
            }
            if (!customTextureIndex.isEmpty()) {
                // N points make N-1 segments, so the surplus final index is dropped.
                customTextureIndex.removeAt(customTextureIndex.size - 1)
            }
        } else {
            // Without tracks, each location becomes a vertex and no index list is built, so the
            // single solid texture below is used.
            for (location in people.locations) {
                routePoints.add(location.texts.gaoDeLatLng)
                trackPoints.add(location.texts.gaoDeLatLng)
            }
        }

        if (!customTextureIndex.isEmpty()) {
            polyOptions.setCustomTextureIndex(customTextureIndex)
            polyOptions.setCustomTextureList(customTextureList)
        } else {
            polyOptions.setCustomTexture(customTextureList[0])
        }
        polyOptions.width(20f)
        polyOptions.addAll(routePoints)
        polyOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound)
        polyOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
        // This later width call sets the value in effect, 27dp.
        polyOptions.width(UiUtils.dpToPxFloat(27f))
        aMap.addPolyline(polyOptions)
    }

    override fun onPause() {
        super.onPause()
        val mapView = requireView().findViewById<MapView>(R.id.mMapView)
        mapView.onPause()
    }

    /**
     * The view may already be gone when state is saved, so the lookup is null-checked here, unlike
     * the other callbacks.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mapView = view?.findViewById<MapView>(R.id.mMapView)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val mapView = requireView().findViewById<MapView>(R.id.mMapView)
        mapView.onDestroy()
        // Disposing pending marker pipelines keeps their callbacks from touching the map after the
        // view is destroyed.
        disposables.clear()
    }

    /**
     * The tip shows once per instance, only to admins whose first person has locations or track
     * items, when the group config is not enabled and the tip has not been dismissed for this
     * group.
     */
    private fun showTipsIfNeeded() {
        if (!tipsEnabled) {
            return
        }

        val group_key = UiUtils.getString(R.string.key_real_track_tips)
        val key: String =
            group_key + "_" + WorkGroupManager.getInstance().groupId
        val trackResponse = viewModel.trackResponse.value
        val trackSettingResponseData = viewModel.groupSettingResponse.value
        if (trackResponse?.data?.isAdmin == true
            && !trackResponse.data.peoples.isNullOrEmpty()
            && (!trackResponse.data.peoples?.get(0)?.locations.isNullOrEmpty()
                    || !trackResponse.data.peoples?.get(0)?.tracks?.items.isNullOrEmpty())
            && trackSettingResponseData?.data?.groupConfig?.enable != true
            && !SettingsStore.getBoolean(key, false)
        ) {
            // 显示引导设置真实轨迹提示
            tipsEnabled = false
            (requireView().findViewById(R.id.layout_tips) as View)
                .setVisibility(
                    View.VISIBLE
                )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Builds placeholder markers for the first pass, using the same window rule for positions as
     * the thumbnail pass but no image loading. The people list and the window are captured when
     * the mapper is created.
     */
    private class RouteMarkerMapper(
        private var people: People,
        private var locateTime: Long,
        private var lastLocateTime: Long
    ) : Function<IntRange, ArrayList<MarkerOptions>> {
        override fun apply(indices: IntRange): ArrayList<MarkerOptions> {
            return buildMarkers(indices)
        }

        private fun buildMarkers(indices: IntRange): ArrayList<MarkerOptions> {
            val pathOptions = ArrayList<MarkerOptions>()
            for (i in indices) {
                val location = people.locations[i]
                if (location.photos.isEmpty()) {
                    continue
                }
                // Built with no bitmap, unlike the thumbnail pass, which passes the loaded or
                // default photo.
                val markerDrawable = PhotoPointDrawable(null)

                // 生成位图
                markerDrawable.setBounds(
                    0,
                    0,
                    UiUtils.dpToPx(48f),
                    UiUtils.dpToPx(56f)
                )
                val bitmapFinal = markerDrawable.toBitmap(
                    UiUtils.dpToPx(48f),
                    UiUtils.dpToPx(56f),
                    Bitmap.Config.ARGB_8888
                )
                val pathOption = MarkerOptions()
                pathOption.title("")
                pathOption.icon(
                    BitmapDescriptorFactory.fromBitmap(bitmapFinal)
                )
                if (!location.photos.isEmpty()) {
                    val time = location.photos[0].millisecond
                    if (this.locateTime <= time && this.lastLocateTime >= time) {
                        pathOption.position(location.texts.coordMatch.gaoDeLatLng)
                    } else {
                        pathOption.position(location.texts.gaoDeLatLng)
                    }
                } else {
                    pathOption.position(location.texts.gaoDeLatLng)
                }
                pathOptions.add(pathOption)
            }
            return pathOptions
        }
    }

    /**
     * Error handler for the placeholder pass. It only prints the stack trace, so the map keeps
     * what was drawn before.
     */
    private object RouteErrorConsumer : Consumer<Throwable?> {
        override fun accept(t: Throwable?) {
            logError(t as Throwable)
        }

        private fun logError(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Error handler for the thumbnail pass. When it runs, the placeholder markers from the first
     * pass stay on the map.
     */
    private object PathErrorConsumer : Consumer<Throwable?> {
        override fun accept(t: Throwable?) {
            logError(t as Throwable)
        }

        private fun logError(t: Throwable) {
            t.printStackTrace()
        }
    }
}
