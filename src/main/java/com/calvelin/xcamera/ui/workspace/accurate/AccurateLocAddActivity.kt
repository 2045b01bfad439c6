/*
 * Shows the user's commonly used places in a list and lets them add or delete places, with the
 * list state kept in a LocationPickerViewModel scoped to this activity. The view model's state
 * LiveData is observed once in onCreate, and each emission pushes places and location types into
 * CommonlyUsedLocationAdapter. Adding opens AccurateLocSearchActivity for a result, which
 * onActivityResult turns into a saved place. Deleting needs a confirm dialog. Closing, by the
 * close icon or Back, persists the places and finishes with RESULT_OK.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.ToastUtils

class AccurateLocAddActivity : BaseActivity() {

    private lateinit var aLocAddAdapter: CommonlyUsedLocationAdapter
    /**
     * Scoped to this activity and created on first use. All access goes through
     * pickerViewModel.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(LocationPickerViewModel::class.java) }
    /**
     * Request code for the search activity; onActivityResult only accepts results that carry this
     * code.
     */
    private val requestCode: Int = 10012


    companion object {
        /**
         * Both overloads put the StoreKey under "accurateAddLoc" and start for a result, so the
         * caller gets the RESULT_OK that saveAndClose sets.
         */
        fun launch(fragment: Fragment, locStoryKey: StoreKey, requestCode: Int) {
            val intent = Intent(fragment.context, AccurateLocAddActivity::class.java)
            intent.putExtra("accurateAddLoc", locStoryKey)
            fragment.startActivityForResult(intent, requestCode)
        }

        fun launch(activity: FragmentActivity, locStoryKey: StoreKey, requestCode: Int) {
            val intent = Intent(activity, AccurateLocAddActivity::class.java)
            intent.putExtra("accurateAddLoc", locStoryKey)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    /**
     * Matches the clicked view by comparing it with the views looked up by id. The tracking call
     * runs after every click, even one that matches neither view.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener { v ->
        when (v) {
            findViewById<AppCompatImageView?>(R.id.ivClose) -> {
                saveAndClose()
            }
            findViewById<AppCompatTextView?>(R.id.tvConsumerService) -> {
                ContactUsFragment().show(supportFragmentManager, "laccurate_location")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    })

    /**
     * The logged count is the current size minus one, so 3 places logs 2. The event is sent before
     * the dialog, so it is logged even if the user cancels. Only onConfirm deletes anything.
     */
    private val itemDeleteListener: (PlaceItem) -> Unit = {
        ServiceLocator.getInstance(LogService::class.java).logEvent(
              "accurate_location_addlcation_page_click", JsonHelper.JsonBuilder()
              .put("clickItem", "deleteLocation")
              .put("numberExistingLoation", (pickerViewModel().state.value?.places?.size ?: 0) - 1).json
        )
        DialogUtil.showConfirmCancelDialog(this, getString(R.string.cancel), getString(R.string.del), getString(R.string.delete_commonly_used_location),
              object : DialogUtil.OnConfirmListener {
                  override fun onConfirm() {
                      Logger.instance.logEvent("accurate_location_delete_suc", JsonHelper.JsonBuilder().apply {
                          put("locationName", it.name)
                          put("poiCode", it.typecode)
                          put("deletePlace", "accurate_location_page")
                      }.json)

                      // `it` is the PlaceItem passed to the outer lambda, captured by the
                      // anonymous listener.
                      deletePlace(it)
                  }
              })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accurate_add_loc)
        ViewUtils.setOnClickListeners(clickListener,
              findViewById(R.id.ivClose),
              findViewById(R.id.tvConsumerService))

        aLocAddAdapter = CommonlyUsedLocationAdapter()
        aLocAddAdapter.onDeleteClick = itemDeleteListener
        aLocAddAdapter.onAddClick = onAddClick@{
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                  "accurate_location_addlcation_page_click", JsonHelper.JsonBuilder()
                  .put("clickItem", "addLocation")
                  .put("numberExistingLoation", (pickerViewModel().state.value?.places?.size ?: 0) - 1).json
            )
            // With exactly 5000 places it shows the limit toast and returns before the search page
            // is opened. addPlace repeats the same check when a result comes back.
            if (pickerViewModel().state.value?.places?.size == 5000) {
                ToastUtils.showToastResId(R.string.common_use_location_limit_5000)
                return@onAddClick
            }
            AccurateLocSearchActivity.start(this@AccurateLocAddActivity, requestCode)
        }
        findViewById<RecyclerView>(R.id.rcLocList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcLocList).adapter = aLocAddAdapter
        // Each new state replaces the adapter's data and redraws the whole list, including the
        // state produced by the loadData call below.
        pickerViewModel().state.observe(this, Observer {
            aLocAddAdapter.setLocationData(it.places, it.locationTypes)
            aLocAddAdapter.notifyDataSetChanged()
        })

        pickerViewModel().loadData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is used only if both the result code and this activity's own request code
        // match. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            data?.let {
                val newSearchPlaceItem = it.getParcelableExtra<PlaceItem>("searchLocResult")
                addPlace(newSearchPlaceItem)
                Logger.instance.logEvent("laccurate_location_add_suc", JsonHelper.JsonBuilder().apply {
                    put("locationName", newSearchPlaceItem.name)
                    put("poiCode", newSearchPlaceItem.typecode)
                    // Reads the stored lat/lng string, or an empty string when none is stored.
                    put("locationLatLit", SettingsStore.getString(R.string.key_location_lat_lng, ""))
                    put("addPlace", "accurate_location_page")
                }.json)
            }

        }
    }

    private fun addPlace(item: PlaceItem) {
        if (pickerViewModel().state.value?.places?.size == 5000) {
            ToastUtils.showToastResId(R.string.common_use_location_limit_5000)
            return
        }
        pickerViewModel().savePlace(item)
        // Redraws at once after saving; the state observer redraws again if the view model emits a
        // new state.
        aLocAddAdapter.notifyDataSetChanged()
    }

    private fun deletePlace(item: PlaceItem) {
        pickerViewModel().removePlace(item)
        aLocAddAdapter.notifyDataSetChanged()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is not passed to super, so the page closes only through saveAndClose and
        // always with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndClose()
        } else {
            return super.onKeyDown(keyCode, event)

        }
        return false

    }

    // Saves the places and closes the page with RESULT_OK.
    private fun saveAndClose() {
        // Persists first, so the caller that receives RESULT_OK reads the saved places.
        pickerViewModel().persistPlaces()
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Reading the lazy value is what creates the view model on first use.
     */
    private fun pickerViewModel() = viewModelLazy.value

}
