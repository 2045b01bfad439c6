/*
 * Lets the user pick an address on an AMap map, either from places found near the map centre or
 * from text search results, and passes the confirmed AddressItem to a listener before finishing
 * the activity. When the camera stops moving, the fragment calls viewModel.searchNearby. The
 * nearbyPlaces observer then selects the first result as currentPlace, and the currentPlace
 * observer moves the camera to it. Typed text is debounced and sent to searchPlaces, and tapping a
 * result sets selectedPlace and drops a marker. Two flags decide whether a camera stop triggers a
 * new nearby search and which place the complete button returns: ignoreCameraChange and
 * fromSearch.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.create

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.ui.SearchBar
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.LocationAdapter
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.toIntDimen
import xhey.com.common.utils.CommonUtils

class LocationSelectFragment : KeyboardAwareFragment(), View.OnClickListener {
    /**
     * Receives the place confirmed by the complete button, just before the activity is finished.
     */
    interface OnLocationSelectedListener {
        fun onAddressSelected(address: AddressItem)
    }

    private var listener: OnLocationSelectedListener? = null
    fun setListener(listener: OnLocationSelectedListener?) {
        this.listener = listener
    }

    /**
     * Read only once, in onViewCreated: if non-null it is posted as currentPlace instead of
     * calling initLocation, so it must be set before the view is created.
     */
    private var initialAddress: AddressItem? = null
    fun setInitialAddress(address: AddressItem?) {
        this.initialAddress = address
    }

    private val viewModel by lazy { ViewModelProvider(this).get(CreateSiteViewModel::class.java) }
    private lateinit var aMap: AMap
    private lateinit var markerOptions: MarkerOptions
    private lateinit var markerIcon: BitmapDescriptor
    // Skips the next camera-change search after the camera was moved by the code itself
    private var ignoreCameraChange: Boolean = false
    private val poiAdapter = LocationAdapter()
    private val searchAdapter = LocationAdapter()
    /**
     * True while the search panel is open: set by tapping the fake search bar and cleared by
     * cancel. While true, camera stops run no nearby search and complete returns selectedPlace
     * instead of currentPlace.
     */
    private var fromSearch = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_location_in_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // MapView needs the fragment lifecycle forwarded to it; onResume, onPause, onDestroyView
        // and onSaveInstanceState pass on the remaining calls.
        requireView().findViewById<MapView>(R.id.map_select_location).onCreate(savedInstanceState)
        markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.move_location))
        markerOptions = MarkerOptions().icon(markerIcon).draggable(false)
        aMap = requireView().findViewById<MapView>(R.id.map_select_location).map
        aMap.uiSettings.apply {
            setLogoLeftMargin(10000)
            isZoomControlsEnabled = false//缩放按钮是否显示
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
        val myLocationStyle = MyLocationStyle().apply {
            showMyLocation(true)
            strokeWidth(0f)
            radiusFillColor(0)
            val options = BitmapFactory.Options()
            options.outWidth = 24f.toIntDimen()
            options.outHeight = 24f.toIntDimen()
            // The location dot icon is decoded and then scaled to a square of 24f.toIntDimen()
            // pixels with filtering.
            myLocationIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.location_point, options), 24f.toIntDimen(), 24f.toIntDimen(), true)))
            myLocationType(6)
            interval(1000)
        }
        aMap.myLocationStyle = myLocationStyle
        aMap.isMyLocationEnabled = true
        aMap.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {

            }

            // Check order matters: the skip flag is consumed before the network check.
            // The flag is consumed once, and only then is search mode checked.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                if (ignoreCameraChange) {
                    ignoreCameraChange = false
                    return
                }
                if (!CommonUtils.NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.showToastResId(R.string.network_disconnect)
                    return
                }
                // In search mode, panning the map by hand leaves the nearby list unchanged.
                if (fromSearch) return
                // A null position starts no search.
                position?.run {
                    viewModel.searchNearby(target.latitude, target.longitude)
                }
            }
        })

        requireView().findViewById<SearchBar>(R.id.searchBar).addTextWatcher(searchTextWatcher)
        requireView().findViewById<SearchBar>(R.id.searchBar).setClearListener(ThrottledClickListener {
            // Clearing the text also lets the watcher empty the result list.
            // updatePinAndMarker(false, false) hides the centre pin and calls aMap.clear(), which
            // removes any search marker.
            requireView().findViewById<SearchBar>(R.id.searchBar).setEditText("")
            updatePinAndMarker(false, false)
            requireView().findViewById<AppCompatTextView>(R.id.noResultTip).visibility = View.GONE
        })
        // The fake bar only opens the real search panel and enters search mode. Focus goes to the
        // real bar so the user can type at once.
        requireView().findViewById<SearchBar>(R.id.searchBarFake).setOnClickListener(ThrottledClickListener {
            setSearchContainerVisible(true)
            updatePinAndMarker(false, false)
            fromSearch = true
            requireView().findViewById<SearchBar>(R.id.searchBar).focusInput()
        })
        // The first call clears old markers. The second adds one marker at the result when its lat
        // is above 0. ignoreCameraChange is set before moveCamera so the camera stop does not
        // start a nearby search that would overwrite currentPlace.
        searchAdapter.onItemClick = {
            updatePinAndMarker(false, false)
            updatePinAndMarker(false, true, it.lat, it.lng)
            UiUtils.hideKeyboard(requireView().findViewById<SearchBar>(R.id.searchBar))
            ignoreCameraChange = true
            viewModel.setSelectedPlace(it)
            moveCamera(it)
            searchAdapter.selectedItem = it
            searchAdapter.notifyDataSetChanged()
        }
        // The flag is set before the camera moves. Without it, onCameraChangeFinish would query
        // nearby places around the tapped item and replace the list the user just tapped in.
        poiAdapter.onItemClick = {
            ignoreCameraChange = true
            viewModel.setCurrentPlace(it)
            moveCamera(it)
            poiAdapter.selectedItem = it
            poiAdapter.notifyDataSetChanged()
        }
        searchAdapter.selectable = true
        poiAdapter.selectable = true
        requireView().findViewById<RecyclerView>(R.id.poiList).apply {
            layoutManager = LinearLayoutManager(this@LocationSelectFragment.context)
            adapter = poiAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.searchPoiList).apply {
            layoutManager = LinearLayoutManager(this@LocationSelectFragment.context)
            adapter = searchAdapter
        }
        // An empty result shows the no-result tip; any result hides it.
        viewModel.searchResults.observe(viewLifecycleOwner) {
            searchAdapter.locationList.clear()
            searchAdapter.locationList.addAll(it)
            searchAdapter.notifyDataSetChanged()
            if (it.isEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.noResultTip).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.noResultTip).visibility = View.GONE
            }
        }
        // A non-empty list auto-selects item 0 through the same click handler, which also
        // refreshes the list. For example, a stop on a new spot that returns 10 places makes place
        // 0 currentPlace and centres the map on it. Because the handler sets ignoreCameraChange,
        // this move does not loop into another search.
        viewModel.nearbyPlaces.observe(viewLifecycleOwner) {
            poiAdapter.locationList.clear()
            poiAdapter.locationList.addAll(it)
            if (it.isNotEmpty()) {
                poiAdapter.onItemClick.invoke(it[0])
            } else {
                poiAdapter.notifyDataSetChanged()
            }
        }
        viewModel.selectedPlace.observe(viewLifecycleOwner) {
            moveCamera(it)
        }
        viewModel.currentPlace.observe(viewLifecycleOwner) {
            moveCamera(it)
            poiAdapter.selectedItem = it
            poiAdapter.notifyDataSetChanged()
        }
        viewModel.addressError.observe(viewLifecycleOwner) {
            showToast("网络异常")
        }
        // The saved location is a list of strings: index 0 is the latitude and index 1 the
        // longitude. An empty list is skipped.
        PrefsStore.getLocationLatLng()?.let {
            if (it.isNotEmpty()) {
                viewModel.searchNearby(it[0].toDouble(), it[1].toDouble())
            }
        }
        if (initialAddress == null) viewModel.initLocation() else
            viewModel.currentPlace.value = initialAddress
        ViewUtils.setOnClickListeners(this,
                requireView().findViewById<AppCompatTextView>(R.id.atvComplete),
                requireView().findViewById<AppCompatTextView>(R.id.aivSelectLocationBack),
                requireView().findViewById<AppCompatTextView>(R.id.cancelTv),
                requireView().findViewById<AppCompatImageView>(R.id.resetLocation))
    }

    /**
     * Keeps the current zoom (held in rotate) and tilt, falling back to 16 and 0 when there is no
     * camera position. The bearing is reset to 0.
     */
    private fun moveCamera(item: AddressItem) {
        val rotate = aMap.cameraPosition?.zoom ?: 16.0f
        val tilt = aMap.cameraPosition?.tilt ?: 0.0f
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(item.lat, item.lng), rotate, tilt, 0f))
        aMap.moveCamera(cameraUpdate)
    }

    /**
     * Each branch matches the clicked view by equality against a fresh findViewById lookup.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<AppCompatTextView>(R.id.aivSelectLocationBack) -> {
                activity?.finish()
            }
            // If the chosen LiveData is empty, no listener call is made, but the activity still
            // finishes.
            requireView().findViewById<AppCompatTextView>(R.id.atvComplete) -> {
                if (fromSearch) {
                    viewModel.selectedPlace.value?.let {
                        listener?.onAddressSelected(it)
                    }
                } else {
                    viewModel.currentPlace.value?.let {
                        listener?.onAddressSelected(it)
                    }
                }
                activity?.finish()
            }
            // Cancel shows the centre pin again and clears markers. It leaves search mode and
            // re-applies currentPlace as selectedPlace. The flag is set because the selectedPlace
            // observer will move the camera.
            requireView().findViewById<AppCompatTextView>(R.id.cancelTv) -> {
                updatePinAndMarker(true, false)
                fromSearch = false
                searchAdapter.selectedItem = null
                UiUtils.hideKeyboard(view)
                setSearchContainerVisible(false)
                viewModel.currentPlace.value?.run {
                    ignoreCameraChange = true
                    viewModel.setSelectedPlace(this)
                }
            }
            // Asks the view model for the device location again; its result comes back through the
            // observers.
            requireView().findViewById<AppCompatImageView>(R.id.resetLocation) -> {
                viewModel.initLocation()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.map_select_location).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.map_select_location).onPause()
    }

    /**
     * Forwards destruction to the MapView once the fragment's view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<MapView>(R.id.map_select_location).onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireView().findViewById<MapView>(R.id.map_select_location).onSaveInstanceState(outState)
    }

    /**
     * Does nothing when the fragment is detached. Hiding the panel also empties the real search
     * bar.
     */
    private fun setSearchContainerVisible(visible: Boolean) {
        activity?.run {
            val searchContainer = requireView().findViewById<ConstraintLayout>(R.id.searchContainer)
            searchContainer.visibility = if (visible) View.VISIBLE else View.GONE
            if (!visible) {
                requireView().findViewById<SearchBar>(R.id.searchBar).setEditText("")
            }
        }
    }

    /**
     * visible toggles the centre pin. With value true and lat above 0, a marker is added at (lat,
     * lng); any other combination clears all map overlays. For example, (false, true, 31.2, 121.5)
     * adds a marker, while the defaults of 0.0 always clear.
     */
    private fun updatePinAndMarker(visible: Boolean, value: Boolean, lat: Double = 0.0, lng: Double = 0.0) {
        requireView().findViewById<ImageView>(R.id.drawingPin).visibility = if (visible) View.VISIBLE else View.GONE
        if (lat > 0) {
            if (value) {
                markerOptions.position(LatLng(lat, lng))
                aMap.addMarker(markerOptions)
            } else {
                aMap.clear()
            }
        } else aMap.clear()
    }

    /**
     * The debounce delay: a search runs only after typing pauses for this long.
     */
    private val searchDelayMillis: Long = 300
    private val handler = Handler(Looper.getMainLooper())
    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            s?.let {
                val value = it.toString().trim()
                val isEmpty = value.isEmpty()
                // Pending searches are dropped on every change, so typing "abc" quickly sends a
                // single search for "abc" 300 ms after the last key.
                handler.removeCallbacksAndMessages(null)
                requireView().findViewById<SearchBar>(R.id.searchBar).showClear = !isEmpty
                if (isEmpty) {
                    requireView().findViewById<AppCompatTextView>(R.id.noResultTip).visibility = View.GONE
                    searchAdapter.locationList.clear()
                    searchAdapter.notifyDataSetChanged()
                } else {
                    handler.postDelayed({
                        viewModel.searchPlaces(value)
                    }, searchDelayMillis)
                    // Non-empty text also overwrites the current selectedPlace's name with the
                    // typed value.
                    viewModel.selectedPlace.value?.name = value
                }
            }
        }
    }
}
