/*
 * Lets the user pick a nearby site, either to move a set of photos into it (REMOVE) or to open
 * that site's detail screen (ADD). onCreate reads the site, action and optional group id from the
 * extras, builds the view model for that group and site, wires its LiveData observers, and then
 * starts the config and nearby-site loads. In REMOVE mode, tapping a site or creating a new one
 * leads to a confirm dialog whose confirmation calls movePhotos; a successful move finishes with
 * RESULT_OK and an "isNew" extra. Codes -53 and -54 arrive through a DataStore key and through
 * onActivityResult, and either finish the screen or reload the list.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.choosesite

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.ui.workspace.sites.model.SiteInfo
import com.calvelin.xcamera.ui.workspace.circle.LocationNameDialog
import com.calvelin.xcamera.ui.workspace.sites.ui.site.Action
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteDetailActivity
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.showToast
import java.util.ArrayList

/**
 * 选择地点
 */
class ChooseSiteActivity : BaseActivity(), View.OnClickListener {
    /**
     * Extra names read in onCreate; callers must put values under these exact keys.
     */
    companion object {
        private const val SITE_INFO = "siteInfo"
        private const val PHOTO_LIST = "photoList"
        private const val GROUP_ID = "groupId"
        private const val ACTION = "action"
    }

    private lateinit var viewModel: ChooseSiteViewModel
    private lateinit var siteInfo: SiteInfo
    /**
     * Only filled in REMOVE mode, so it stays null in ADD mode; the move and create paths
     * dereference it with !!.
     */
    private var photoList: ArrayList<Photo>? = null
    /**
     * Passed to SiteDetailActivity.launch and matched in onActivityResult; nothing in this class
     * assigns it, so it stays 0.
     */
    private var requestCode: Int = 0

    private val adapter = ChooseSiteAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_site)

        // Extras and the site parcel are required; if either is missing, this throws.
        val bundle = intent.extras!!
        siteInfo = bundle.getParcelable(SITE_INFO)!!
        val action = bundle.getSerializable(ACTION)
        // Uses the current work group when the caller passes no group id.
        val groupId = intent.getStringExtra(GROUP_ID) ?: WorkGroupManager.getInstance().groupId

        // The factory ties the view model to this group and to the source site's customerID, which
        // must be non-null.
        viewModel = ViewModelProvider(this, ChooseSiteViewModelFactory(groupId, siteInfo.customerID!!)).get(ChooseSiteViewModel::class.java)


        val rvList = findViewById<RecyclerView>(R.id.rv_choose_site_list)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        // The cast throws if the ACTION extra is absent or not an Action; the adapter passes it to
        // each row it binds.
        adapter.action = action as Action

        when (action) {
            Action.REMOVE -> {
                photoList = bundle.getParcelableArrayList(PHOTO_LIST)
                findViewById<Group>(R.id.group_choose_site_new).visibility = View.VISIBLE // 存在移出场景时可以新建，不存在不可以新建
                val ivNew = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_choose_site_new)
                // The 3dp corner radius is converted to pixels for the tinted background of the
                // new-site icon.
                val typedArray = UiUtils.dpToPxFloat(3f)
                val colorAlpha = Color.parseColor("#190093ff")
                val backgroundDrawable = RoundedBackgroundDrawable(cornerRadius = typedArray, fillColor = colorAlpha)
                ivNew.background = backgroundDrawable

                // it.first is the server response and it.second is the isNew flag given to
                // movePhotos; the screen finishes only when errorResponse returns null.
                viewModel.movePhotosLiveData.observe(this, Observer {
                    val response = it.first
                    if (NetworkStatusUtil.errorResponse(this, response, false) == null) {
                        val isNew = it.second
                        val intent = Intent()
                        intent.putExtra("isNew", isNew)
                        setResult(RESULT_OK, intent) // 移动成功
                        finish()
                    }
                })

                viewModel.movePhotosErrorLiveData.observe(this, Observer {
                    showToast("网络异常")
                })

                // Picking an existing site asks to confirm the move with isNew false, then reports
                // the click.
                adapter.onItemClick = { nearbySite ->
                    showMoveConfirmDialog(siteInfo, nearbySite.info, nearbySite.distance, false)
                    viewModel.reportChooseLocationClick(nearbySite.info, nearbySite.distance, action, false)
                }
            }
            Action.ADD -> {
                findViewById<Group>(R.id.group_choose_site_new).visibility = View.GONE
                // In ADD mode a pick opens the site's detail screen, and its result returns
                // through onActivityResult.
                adapter.onItemClick = { nearbySite ->
                    SiteDetailActivity.launch(groupId, nearbySite.info, requestCode)
                    viewModel.reportChooseLocationClick(nearbySite.info, nearbySite.distance, action, false)
                }
            }

            else -> {}
        }
        // Codes posted to this activity-scoped key: -53 finishes with that result, -54 reloads the
        // nearby list, and other values are ignored.
        DataStores.observe(StoreKey.valueOf("key_site_about_activity_scope", this), Int::class.java, Observer<Int?> { code ->
            if (code == -53) {
                setResult(-53)
                finish()
            } else if (code == -54) {
                loadNearbySites()
            }
        }, this)

        // Wraps this activity's onClick in a throttle so that rapid taps on back or on the
        // new-site controls act once.
        ViewUtils.setOnClickListeners(
                ThrottledClickListener(this),
                findViewById(R.id.tv_choose_site_new),
                findViewById(R.id.aivBack),
                findViewById(R.id.iv_choose_site_new)
        )

        // Replaces the whole adapter list; the empty hint shows only when locations is empty, and
        // otherwise it is INVISIBLE, so its layout space is kept.
        viewModel.nearbySiteLiveData.observe(this, Observer {
            if (NetworkStatusUtil.errorResponse(this, it) == null) {
                val tvNone = findViewById<AppCompatTextView>(R.id.tv_choose_site_none)
                tvNone.visibility = if (it.data.locations.isNotEmpty()) View.INVISIBLE else View.VISIBLE
                adapter.siteList = it.data.locations
                adapter.notifyDataSetChanged()
            }
        })

        // A newly created site goes straight to the move confirmation with isNew true.
        viewModel.createdSiteLiveData.observe(this, Observer { nearbySite ->
            showMoveConfirmDialog(siteInfo, nearbySite.info, nearbySite.distance, true)
        })

        // A ResponseThrowable carries the server response, so its error can be shown; other
        // failures only get the generic toast.
        viewModel.createLocationErrorLiveData.observe(this, Observer {
            if (it is ResponseThrowable) {
                NetworkStatusUtil.errorResponse(this, it.response)
            } else {
                showToast("网络异常")
            }
        })
        // Shows the admin-set limit from the config, so locationRange 500 yields the 500-metre
        // message.
        viewModel.locationConfigLiveData.observe(this, Observer {
            if (NetworkStatusUtil.errorResponse(this, it) == null) {
                it.data?.let { response ->
                    findViewById<AppCompatTextView>(R.id.tv_choose_site_limit).text = ("管理员设置仅能选择${response.locationRange}米内的地点")
                }
            }
        })

        // Both loads start only after every observer is registered, so no result is missed.
        viewModel.loadLocationConfig()
        viewModel.loadNearbySites()
    }

    /**
     * The text counts photoList (0 when null) and names the target, using a generic label for a
     * blank-named site of type 1. Confirming calls movePhotos, whose outcome reaches
     * movePhotosLiveData or movePhotosErrorLiveData.
     */
    private fun showMoveConfirmDialog(from: SiteInfo, to: SiteInfo, distance: Int, isNew: Boolean) {
        DialogUtil.showConfirmCancelDialog(this, "取消", "确定",
                "将${photoList?.size ?: 0}张照片移至${if (to.customerName!!.isBlank() && to.type == 1) "此地点" else to.customerName}"
        ) {
            viewModel.movePhotos(from.customerID!!, to.customerID!!, photoList!!, isNew)
        }
    }

    /**
     * Views are matched by identity against the findViewById results.
     */
    override fun onClick(view: View) {
        when (view) {
            findViewById<AppCompatImageView>(R.id.aivBack) -> finish()
            findViewById<AppCompatTextView>(R.id.tv_choose_site_new),
            findViewById<AppCompatImageView>(R.id.iv_choose_site_new),
            -> {
                // Reports a new-site click with no site and distance 0; the name from the dialog
                // goes to createLocation, which answers through createdSiteLiveData or
                // createLocationErrorLiveData.
                viewModel.reportChooseLocationClick(null, 0, Action.REMOVE, true)
                // The editor opens empty for the new site.
                LocationNameDialog.show(supportFragmentManager, "",
                        title = this.resources.getString(R.string.site_new)) { name, isNew ->  // 新建地点
                    viewModel.createLocation(name, photoList!!, isNew)
                }
            }
        }
        // Tracking runs for every click, after the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    private fun loadNearbySites() {
        viewModel.loadNearbySites()
    }

    /**
     * Only results for requestCode are handled: RESULT_OK passes up the chain and finishes, -53
     * reloads the list, -54 forwards the code and finishes, and anything else is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this.requestCode == requestCode) { // 形成setResult链
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            } else if (resultCode == -53) {
                loadNearbySites()
            } else if (resultCode == -54) {
                setResult(resultCode)
                finish()
            }
        }
    }

}
