/*
 * Shows a work group's photo reminder, or an empty state when no valid reminder exists, and opens
 * the create and edit screen. The view model's fetch fills remindData, and bindRemindData renders
 * it. A failed request arrives through responseLiveData and shows the retry layout instead.
 * Changes made elsewhere arrive through RemindChangeRegistry and are written into remindData, so
 * the same observer redraws. Performance counters are refreshed in onCreate and read when data, an
 * error or a resume arrives.
 */
package com.calvelin.xcamera.ui.workspace.remind

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.binding.ActivityTakePhotoRemindBinding
import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class TakePhotoRemindActivity : BaseActivity(), IDataChangeListener<TakePhotoRemindModel.TakePhotoRemindData> {

    /**
     * Starts from the current group. resolveGroupId replaces it with the intent's "group_id" when
     * that extra is present.
     */
    private var groupId = WorkGroupManager.getInstance().groupId
    private val TAG = "TakePhotoRemindActivity"
    private var loadingDialog: LoadingDialogFragment? = null

    private fun resolveGroupId(): String {
        groupId = intent?.getStringExtra("group_id") ?: WorkGroupManager.getInstance().groupId
        return groupId
    }

    lateinit var bind: ActivityTakePhotoRemindBinding

    lateinit var viewModel: WorkRemindViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ServiceRegistry.performanceService.getCount("create_visibility_tim").refresh()


        viewModel = defaultViewModelProviderFactory.create(WorkRemindViewModel::class.java)
        viewModel.fetchRemindHistory()

        bind = DataBindingUtil.setContentView(
            this,
            R.layout.activity_take_photo_remind
        )

        bind.setLightMode(false)
        bind.setRemindVisible(false)
        bind.lifecycleOwner = this

        bind.setNetLoadFailVisible(!NetworkUtils2.isNetworkAvailable(this))
        // A retry replaces any open loading dialog with a new one and then refetches. The
        // remindData and responseLiveData paths both dismiss that dialog.
        bind.netLoadFailLayout.setOnTryListener {
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog = LoadingDialogFragment(false)
            loadingDialog?.show(this)
            viewModel.fetchRemindHistory()
        }

        bind.titleBar.setBackClickListener { finish() }

        bind.setOnCreateListener {
            openCreator()
        }

        viewModel.remindData.observe(this) {

            loadingDialog?.dismissAllowingStateLoss()

            ServiceRegistry.performanceService.getCount("query_visibility_tim").asValue()
                .observe { time ->
                if (time == null || time != -1L)
                    ServiceRegistry.logService
                        .logInfo(TAG, "query_visibility_time is $time")
            }

            bindRemindData(bind, it)
        }

        viewModel.responseLiveData.observe(this) {
            showResponse(it)
        }

        bind.executePendingBindings()
        bind.netLoadFailLayout.executePendingBindings()

        // Registered after viewModel is set, because onDataChanged writes to viewModel and would
        // fail on an uninitialized lateinit.
        RemindChangeRegistry.register(this)
        ServiceRegistry.performanceService.getCount("query_visibility_tim").refresh()
    }

    /**
     * Any error response switches the screen to the failure layout and hides the reminder. The
     * response's message becomes the failure layout's title.
     */
    private fun showResponse(it: BaseResponse<out BaseResponseData>?) {
        loadingDialog?.dismissAllowingStateLoss()

        ServiceRegistry.performanceService.getCount("query_visibility_tim").asValue()
                .observe { time ->
                if (time == null || time != -1L)
                    ServiceRegistry.logService
                        .logInfo(TAG, "query_visibility_time is $time")
            }

        bind.netLoadFailLayout.setTitle(it?.data?.msg)
        bind.setNetLoadFailVisible(true)
        bind.setRemindVisible(false)
        bind.setLightMode(false)
        bind.netLoadFailLayout.executePendingBindings()
    }

    override fun onResume() {
        super.onResume()
        ServiceRegistry.performanceService.getCount("create_visibility_tim").asValue()
                .observe { time ->
                if (time == null || time != -1L)
                    ServiceRegistry.logService
                        .logInfo(TAG, "create_visibility_time is $time")
            }
    }

    private fun bindRemindData(
        binding: ActivityTakePhotoRemindBinding,
        data: TakePhotoRemindModel.TakePhotoRemindData?
    ) {

        binding.setNetLoadFailVisible(false)
        binding.netLoadFailLayout.executePendingBindings()

        // Null data, or data that dataIsOk rejects, shows the light-mode empty state. Valid data
        // shows tips, times and days, and tapping the reminder opens the editor with it.
        if (data == null || !TakePhotoRemindModel.TakePhotoRemindData.dataIsOk(data)) {
            binding.setLightMode(true)
            binding.setRemindVisible(false)
            binding.takePhotoRemindLayout.executePendingBindings()
        } else {
            binding.setLightMode(false)
            binding.setRemindVisible(true)
            binding.takePhotoRemindLayout.setOnAlertListener { openEditor(data) }
            binding.takePhotoRemindLayout.setFirstText(data.tips)
            binding.takePhotoRemindLayout.setThirdText(RemindTimeFormatter.formatWeekFlags(data.weekly))
            binding.takePhotoRemindLayout.setSecondText(RemindTimeFormatter.joinNonEmpty(data.times))
            binding.takePhotoRemindLayout.executePendingBindings()
        }
    }

    override fun onDestroy() {
        // Pairs with register in onCreate. Without it, the weak entry would stay until collection
        // and could still receive dispatches.
        RemindChangeRegistry.unregister(this)
        super.onDestroy()
    }

    private fun openEditor(data: TakePhotoRemindModel.TakePhotoRemindData?) {

        // The editor receives the current reminder as "model". resolveGroupId re-reads the
        // intent on each call.
        ServiceRegistry.router.newRoute(TakePhotoRemindCreateActivity::class.java)
            .putSerializable("model", data)
            .putString("group_id", resolveGroupId())
            .build()
            .onCancel()

    }

    private fun openCreator() {

        // Same route as openEditor but without "model", so the target screen gets no existing
        // reminder.
        ServiceRegistry.router.newRoute(TakePhotoRemindCreateActivity::class.java)
            .putString("group_id", resolveGroupId())
            .build()
            .onCancel()
    }

    override fun onDataChanged(
        changeType: IDataChangeListener.ChangeType,
        data: TakePhotoRemindModel.TakePhotoRemindData
    ) {

        // A deleted reminder clears the shown data
        runOnUiThread {
            // dispatch calls listeners on the caller's thread, and LiveData.setValue must run on
            // the main thread, which runOnUiThread ensures.
            viewModel.remindData.value =
                if (changeType == IDataChangeListener.ChangeType.DEL) null else data
        }
    }
}
