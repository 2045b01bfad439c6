/*
 * Hosts a full-screen LocationSelectFragment, seeds it with an AddressItem from the
 * "customer_info" extra, and returns the address the user picks under PLACE_ITEM before finishing.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.custom

import android.content.Intent
import android.os.Bundle
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.ui.workspace.sites.ui.create.LocationSelectFragment
import com.calvelin.xcamera.util.ScreenUtil

class SelectLocationInMapActivity : BaseActivity() {

    companion object {
        const val PLACE_ITEM = "place_item"

        const val REQUEST_CODE_SELECT_LOCATION = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtil.setFullScreenEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_location_in_map)

        // The address may be null and is passed to the fragment as it is.
        val address: AddressItem? = intent.getParcelableExtra("customer_info")

        UiUtils.showFragment(supportFragmentManager, R.id.fragmentContainer, LocationSelectFragment::class.java) {
            it.setInitialAddress(address)
            it.setListener(object : LocationSelectFragment.OnLocationSelectedListener {
                override fun onAddressSelected(placeItem: AddressItem) {
                    val intent = Intent()
                    intent.putExtra(PLACE_ITEM, placeItem)
                    // The result code sent back is REQUEST_CODE_SELECT_LOCATION, value 1, not
                    // RESULT_OK, so callers must check for 1 before reading PLACE_ITEM.
                    setResult(REQUEST_CODE_SELECT_LOCATION, intent)
                    finish()
                }

            })
        }

    }
}
