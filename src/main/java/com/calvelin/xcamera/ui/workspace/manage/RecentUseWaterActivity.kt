/*
 * Lists a group's recently used watermarks in a two-column grid and lets the user add one to the
 * group or submit it as an edit. The group id comes from the group_id intent extra and is reused
 * for the adapter, the share flow, the save calls and the picker. Tapping a watermark opens a
 * GroupWatermarkShare flow whose callback, through ActionConsumer, routes the chosen action to
 * handleWatermarkAction, which asks GroupWatermarkViewModel to save or edit and logs the choice.
 * Results come back through that view model's LiveData, and the list reloads from
 * RecentUseWaterViewModel on every resume and after each save result.
 */
package com.calvelin.xcamera.ui.workspace.manage

import android.content.Intent
import android.os.Bundle
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.android.framework.ui.widget.AutoListChangedListUnbind
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.RecyclerPageBinding
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkAddWayBean
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.groupwatermark.ChooseWaterMarkStyleActivity
import com.calvelin.xcamera.ui.groupwatermark.WaterMarkAddedToGroupFinishedActivity
import com.calvelin.xcamera.ui.share.WaterMarkShareManager
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.GroupWatermarkViewModel
import com.calvelin.xcamera.ui.workspace.manage.adapter.GroupAdapter
import com.calvelin.xcamera.ui.workspace.manage.adapter.SpacingProvider
import com.calvelin.xcamera.ui.workspace.manage.vm.RecentUseWaterViewModel
import com.calvelin.xcamera.ui.workspace.manage.waterroute.GroupWatermarkShare
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse

class RecentUseWaterActivity : BaseActivity() {


    /**
     * Holds the list shown in the grid; assigned in onCreate before any callback that uses it is
     * registered.
     */
    lateinit var vm: RecentUseWaterViewModel
    lateinit var groupViewModel: GroupWatermarkViewModel
    /**
     * Column count of the grid and also the span given to full-width rows; the span lookup reads
     * it on every call.
     */
    var DEFAULT_SPAN_COUNT = 2
    /**
     * Returns an empty string when the extra is missing, so callers never receive null.
     */
    fun getIntentGroupID(): String = intent.getStringExtra("group_id") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: RecyclerPageBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_recent_use_water_mark)
        vm = ViewModelProvider(this)[RecentUseWaterViewModel::class.java]
        groupViewModel = ViewModelProvider(this)[GroupWatermarkViewModel::class.java]
        // Both outcomes reload the list afterwards, so it reflects the group after success or
        // failure alike.
        groupViewModel.saveSuccess.observe(this, object : Observer<Boolean> {
            override fun onChanged(success: Boolean) {
                if (success) {
                    WaterMarkAddedToGroupFinishedActivity.open(this@RecentUseWaterActivity, "added")

                } else {
                    ToastUtils.showCustomToast("添加失败")
                }
                vm.loadWatermarks()
            }
        })
        // Every error on this view model shows the same generic toast through one shared observer
        // instance.
        groupViewModel.errorLiveData.observe(this, NetworkErrorObserver.instance)
        groupViewModel.responseLiveData.observe(this, object : Observer<BaseResponse<Status>> {
            override fun onChanged(value: BaseResponse<Status>) {
                NetworkStatusUtil.errorResponse(this@RecentUseWaterActivity, value)
            }
        })

        binding.setTitle(getString(R.string.select_recent_use_water_mark))
        binding.setOnBackListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Lets the binding observe LiveData with this activity's lifecycle.
        binding.lifecycleOwner = this
        val layoutManager = GridLayoutManager(this, DEFAULT_SPAN_COUNT)
        // With the count of 2, any WaterMarkAddWayBean row spans both columns, while every other
        // item takes one span, so watermarks sit two per row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (vm.isItemOfType(
                        position,
                        WaterMarkAddWayBean::class.java
                    )
                ) DEFAULT_SPAN_COUNT else 1
            }
        }
        binding.setLayoutManager(layoutManager)
        val spacingProvider = SpacingProvider()
        spacingProvider.setSpacing(resources.getDimensionPixelOffset(R.dimen.dp_12))
        binding.setItemDecoration(spacingProvider.createItemDecoration())
        // The adapter shares the view model's item list, reports item taps by position to
        // showWatermarkOptions, and its runnable opens the style picker for this group.
        val groupAdapter = GroupAdapter(
            vm.getItems(),
            object : Consumer<Int> {
                override fun accept(position: Int) {
                    showWatermarkOptions(position)
                }
            }, getIntentGroupID(), object : Runnable {
                override fun run() {
                    openWaterMarkPicker(getIntentGroupID())
                }
            })

        val callback = AdapterNotifyCallback(
            groupAdapter
        )
        // Changes to the item list are forwarded to the adapter through the callback; the wrapper
        // is added as an observer of this activity's lifecycle.
        val listListChangedList = AutoListChangedListUnbind(vm.getItems())
        listListChangedList.addCallback(callback)
        lifecycle.addObserver(listListChangedList)
        binding.setAdapter(groupAdapter)
    }

    private fun showWatermarkOptions(position: Int) {
        // Only a non-null item starts the share flow; a null lookup does nothing.
        val watermarkItem = vm.getItem(position) as WatermarkItem?
        if (watermarkItem != null) {
            val groupWatermarkShare = GroupWatermarkShare.create()
            groupWatermarkShare.activity = this
            groupWatermarkShare.groupId = getIntentGroupID()
            groupWatermarkShare.watermarkContent = watermarkItem.watermark
            // The listener holds the share, the item and the activity, and passes on the share's
            // groupId as it reads when the action arrives.
            groupWatermarkShare.onAddListener =
                ActionConsumer(groupWatermarkShare, watermarkItem, this)
            groupWatermarkShare.share()
        }
    }

    /**
     * Nested rather than inner, so it reaches the activity only through its constructor argument.
     */
    class ActionConsumer(
        private val groupWatermarkShare: GroupWatermarkShare, private val item: WatermarkItem, private val activity: RecentUseWaterActivity
    ) : Consumer<String> {
        override fun accept(action: String) {
            activity.handleWatermarkAction(item, action, groupWatermarkShare.groupId)
        }
    }

    private fun handleWatermarkAction(
        item: WatermarkItem, action: String?, groupId: String?
    ) {
        // Actions are compared with the manager's constants; == also accepts a null action, which,
        // like any unmatched value, falls through to the cancel branch.
        if (WaterMarkShareManager.addWaterType == action) {
            // The save uses the intent's group id, while the tracking call below uses the id
            // passed from the share flow.
            groupViewModel.saveWatermarkContent(
                getIntentGroupID(),
                item.watermark
            )
            WaterMarkShareManager.getInstance().trackWaterMarkConfirm(
                item.watermark, "confirmAdd", "recentUseWatermarkPage", groupId
            )
        } else if (WaterMarkShareManager.changeWaterType == action) {
            groupViewModel.submitConfirmEdit(
                getIntentGroupID(),
                item.watermark
            )
            WaterMarkShareManager.getInstance().trackWaterMarkConfirm(
                item.watermark, "editWatermark", "recentUseWatermarkPage", groupId
            )
        } else {
            WaterMarkShareManager.getInstance().trackWaterMarkConfirm(
                item.watermark, "cancel", "recentUseWatermarkPage", groupId
            )
        }
    }

    /**
     * The throwable is not used; every error produces the same toast.
     */
    class NetworkErrorObserver : Observer<Throwable> {
        override fun onChanged(throwable: Throwable) {
            showNetworkError(throwable)
        }

        private fun showNetworkError(throwable: Throwable) {
            ToastUtils.showCustomToast("网络异常")
        }

        companion object {
            /**
             * Single observer instance shared by every observation.
             */
            val instance = NetworkErrorObserver()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back, including on return from the style picker.
        vm.loadWatermarks()
    }


    /**
     * Opens the watermark style picker for the given group.
     */
    private fun openWaterMarkPicker(groupId: String?) {
        // The picker receives this group's id as an extra; when the user comes back, onResume
        // reloads the list.
        startActivityForResult(Intent(this, ChooseWaterMarkStyleActivity::class.java).apply {
            putExtra("_selected_group_id", groupId)
        }, 100)
    }

}
