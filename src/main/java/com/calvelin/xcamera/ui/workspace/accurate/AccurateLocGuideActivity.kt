/*
 * Guides the user into setting up commonly used places, based on a place list saved in PrefsStore
 * as JSON. onCreate parses that JSON into placeItems, and bindTips picks the empty or non-empty
 * tips from it. The set button puts placeItems into DataStores under the "accurateAddLoc" StoreKey
 * and launches AccurateLocAddActivity with that same key. When that page returns, placeItems is
 * written back to prefs as JSON. On RESULT_OK this page also finishes with RESULT_OK; on any other
 * result it re-parses the list and refreshes the tips.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.app.framework.store.DataStores
import com.google.gson.reflect.TypeToken
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.prefs.PrefsStore

class AccurateLocGuideActivity : BaseActivity() {
    /**
     * Throttled listener that matches the clicked view by identity and tracks every click.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener { v ->
        when (v) {
            findViewById<AppCompatTextView?>(R.id.atvCloseLoc) -> {
                finish()
            }
            findViewById<AppCompatButton?>(R.id.btnSetLoc) -> {
                // The key is built from "accurateAddLoc" and this activity, and the same key is
                // passed to launch on the next line.
                DataStores.put(StoreKey.valueOf("accurateAddLoc", this@AccurateLocGuideActivity), this@AccurateLocGuideActivity,
                    ArrayList::class.java, placeItems)
                AccurateLocAddActivity.launch(this@AccurateLocGuideActivity, StoreKey.valueOf("accurateAddLoc", this@AccurateLocGuideActivity), codeAddLoc)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    })

    /**
     * Stays empty when no JSON is saved or parsing fails.
     */
    var placeItems: ArrayList<PlaceItem> = ArrayList<PlaceItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accurate_loc)
        // The null default means a missing key skips parsing and leaves the list empty.
        accurateStr = PrefsStore.getStringByKeyOrDefault(R.string.key_accurate_loc_save, null)
        if (accurateStr != null) {
            try {
                // Any parse exception falls back to an empty list, so bindTips shows the
                // first-time setup tips.
                placeItems = GsonHolder.getGson().fromJson(accurateStr, PlaceItemListTypeTokenSaved().type)
            } catch (e: Exception) {
                placeItems = ArrayList()
            }
        }

        bindTips(placeItems)

        ViewUtils.setOnClickListeners(clickListener,
            findViewById(R.id.atvCloseLoc),
            findViewById(R.id.btnSetLoc))

    }

    /**
     * Both branches set the same visibilities and differ only in image and texts. An empty list
     * shows the intro image and begin_set, while a non-empty one shows the working image and
     * continue_add.
     */
    private fun bindTips(list: ArrayList<PlaceItem>) {
        when {
            list.isEmpty() -> {
                findViewById<AppCompatTextView>(R.id.atvAccurateTitleTip).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.atvAccurateContentTip).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.atvAccurateSetTip).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btnSetLoc).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.aivIntro).setImageResource(R.drawable.loc_preference_intro)
                findViewById<AppCompatTextView>(R.id.atvAccurateTitleTip).text = getString(R.string.simple_set_support_you_accurate_loc)
                findViewById<AppCompatTextView>(R.id.atvAccurateSetTip).text = getString(R.string.support_you_frequent_use_loc)
                findViewById<AppCompatButton>(R.id.btnSetLoc).text = getString(R.string.begin_set)
            }
            else -> {
                findViewById<AppCompatTextView>(R.id.atvAccurateTitleTip).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.atvAccurateContentTip).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.atvAccurateSetTip).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btnSetLoc).visibility = View.VISIBLE

                findViewById<AppCompatImageView>(R.id.aivIntro).setImageResource(R.drawable.loc_preference_working)
                findViewById<AppCompatTextView>(R.id.atvAccurateTitleTip).text = getString(R.string.support_you_accurate_loc)
                findViewById<AppCompatTextView>(R.id.atvAccurateContentTip).text = getString(R.string.take_pic_show_suggest_loc)
                findViewById<AppCompatTextView>(R.id.atvAccurateSetTip).text = getString(R.string.add_more_loc_suggest_accurate)
                findViewById<AppCompatButton>(R.id.btnSetLoc).text = getString(R.string.continue_add)
            }

        }
    }


    /**
     * Holds the last JSON read from or written to prefs.
     */
    var accurateStr: String? = null
    /**
     * Request code for AccurateLocAddActivity; onActivityResult checks it before doing anything.
     */
    val codeAddLoc = 1012
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == codeAddLoc) {
            if (resultCode == Activity.RESULT_OK) {
                // Serializes this activity's own placeItems, not anything carried in the result
                // intent.
                accurateStr = GsonHolder.getGson().toJson(placeItems)
                PrefsStore.setStringByKey(R.string.key_accurate_loc_save, accurateStr)
                setResult(Activity.RESULT_OK, Intent())
                finish()
            } else {
                // Any other result also writes placeItems back to prefs before staying on this
                // page.
                accurateStr = GsonHolder.getGson().toJson(placeItems)
                PrefsStore.setStringByKey(R.string.key_accurate_loc_save, accurateStr)
                try {
                    // Parses the JSON just written back into placeItems and rebinds the tips. An
                    // exception is swallowed, leaving the previous list and tips as they were.
                    placeItems = GsonHolder.getGson().fromJson(accurateStr, PlaceItemListTypeToken().type)
                    bindTips(placeItems)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Same list type as PlaceItemListTypeTokenSaved; this one is used when re-parsing after a
     * result, the other when loading in onCreate.
     */
    class PlaceItemListTypeToken : TypeToken<List<PlaceItem?>?>()

    class PlaceItemListTypeTokenSaved : TypeToken<List<PlaceItem?>?>()

    companion object
}
