/*
 * An activity that previews an image file passed in through the intent and, on save, copies it
 * into the picture folder and adds it to the gallery. On startup, queryRevertWaterMarkState sets
 * three fields that the save click reads: stateLoaded, needPurchase and remainingRemoveCount. A
 * save first calls fetchRevertState. Only an OK reply lets the copy run on an IO thread, and the
 * rest runs on the main thread: the gallery insert, the toasts, and finishing with RESULT_OK.
 * onDestroy disposes any running save and cancels the coroutine scope.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.services.ServiceRegistry
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialog
import com.calvelin.xcamera.business.PaymentHelper
import com.calvelin.xcamera.business.model.RevertWaterMarkState
import com.calvelin.xcamera.databinding.ActivityRevertWaterMarkFinishBinding
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class RevertWaterMarkActivity : AppCompatActivity() {
    private var binding: ActivityRevertWaterMarkFinishBinding? = null
    /**
     * Holds the running save chain. saveWithDownload ignores taps while it is still live, and
     * onDestroy disposes it.
     */
    var saveDispose: Disposable? = null
    /**
     * Stays false until queryRevertWaterMarkState takes any of its branches; until then a save tap
     * only shows the network-error toast.
     */
    private var stateLoaded = false
    /**
     * Set only from a VIP reply; every other branch leaves it at 0 or resets it to 0.
     */
    private var remainingRemoveCount = 0
    /**
     * Starts true and is cleared only when the reply says the user is VIP.
     */
    private var needPurchase = true
    private val networkService: NetWorkServiceImplKt = NetWorkServiceImplKt()
    private val uiScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same file feeds both the preview and saveWithDownload.
        val picFile = intent?.getSerializableExtra(RevertWaterMarkExtras.imageFileKey()) as File
        binding = DataBindingUtil.setContentView<ActivityRevertWaterMarkFinishBinding>(
            this,
            R.layout.activity_revert_water_mark_finish
        )
        binding!!.setOnContact {
            trackAction("contactUs")
            CameraUtils.openCustomerService(this)
        }
        //隐藏statusbar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The icon stays hidden until the state query resolves; every branch of
        // queryRevertWaterMarkState shows it again.
        binding?.saveButton?.setIconVisibility(View.GONE)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        binding!!.setOnBack {
            trackAction("back")
            finish()
        }
        // Save routing: state not loaded shows a toast; non-VIP goes through the login check
        // first; a VIP with a count above zero saves directly. For example, remainingRemoveCount 3
        // saves, while 0 opens the out-of-count dialog.
        binding!!.setOnSave {
            trackAction("savePhoto")
            if (stateLoaded) {
                if (needPurchase) {
                    // The save runs only from the callback handed to checkLoginStatus.
                    PaymentHelper.checkLoginStatus(this, WorkGroupManager.getInstance().userId) {
                        saveWithDownload(picFile)
                    }
                } else if (remainingRemoveCount > 0) {
                    saveWithDownload(picFile)
                } else {
                    RemoveWMCountOutChargeDialog.newInstance(
                        this
                    ).show(supportFragmentManager)
                }
            } else {
                ToastUtils.showToast("网络异常")
            }
        }
        // The state query starts before the preview load, so the flags can arrive while the image
        // is still loading.
        queryRevertWaterMarkState()
        ServiceRegistry.imageService.newRequest(this).into(binding!!.previewImage).file(picFile).submit()
    }

    /**
     * Reads the extras again on each call; missing ones fall back to "", false, an empty list,
     * false and 0L.
     */
    fun trackAction(clickItem: String) {
        val intent = intent
        val workSpaceName = intent?.getStringExtra(IntentExtraKeys.workSpaceNameKey()) ?: ""
        val isPublic = intent?.getBooleanExtra(RevertWaterMarkExtras.isPublicKey(), false) ?: false
        val groupId: ArrayList<String> =
            intent?.getStringArrayListExtra(RevertWaterMarkExtras.groupIdKey()) ?: arrayListOf()
        val selectOther = intent?.getBooleanExtra(RevertWaterMarkExtras.selectOtherKey(), false) ?: false
        val groupSize = intent?.getLongExtra(RevertWaterMarkExtras.groupSizeKey(), 0L) ?: 0L

        AnalyticsUtil.trackRevertWaterMarkClick(
            clickItem,
            workSpaceName,
            isPublic,
            groupId,
            selectOther,
            groupSize
        )
    }

    private fun saveWithDownload(file: File) {
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showToast("网络异常")
            return
        }
        // Blocks a second save while the first chain has not been disposed.
        if (saveDispose != null && !saveDispose!!.isDisposed) return
        val loadingDialog = LoadingDialog()
        // The chain emits one path string, where "" marks failure. It covers both a non-OK server
        // reply and a failed copy, so both end in the same failure toast.
        saveDispose =
            fetchRevertState().concatMap {
                if (BaseResponse.isOk(it)) {
                    // observeOn(Schedulers.io()) moves the file copy off the thread the server
                    // reply arrives on.
                    Observable.just(file).observeOn(Schedulers.io())
                        .map {
                            val newPath =
                                CommonUtils.StoragePaths.getPicPath(TimeUtils.getCorrectedTime())
                            Xlog.d(
                                "RevertWaterMarkActivity",
                                "save to path:$newPath"
                            )
                            if (!FileUtil.copyFile(
                                    file,
                                    File(newPath),
                                    this@RevertWaterMarkActivity
                                )
                            ) {
                                return@map ""
                            }
                            return@map newPath
                        }
                } else {
                    Observable.just("")
                }
            }.observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Only a real path is registered with the gallery; "" skips straight to the
                    // failure handling below.
                    if (!it.isNullOrEmpty()) {
                        FileUtil.saveMediaToGallery(it, false)
                    }
                }
                .doOnSubscribe {
                    loadingDialog.show(this@RevertWaterMarkActivity)
                }
                .doOnError {
                    // An error in the request or the copy ends here: the dialog closes, a failure
                    // toast shows, and the activity stays open.
                    Xlog.e("RevertWaterMarkActivity", "save image error:$it")
                    loadingDialog.dismiss()
                    ToastUtils.showToast("文件保存失败")
                }
                .doOnNext {
                    loadingDialog.dismiss()
                    if (it.isNullOrEmpty()) {
                        Xlog.d("RevertWaterMarkActivity", "save to path error ")
                        ToastUtils.showToast("文件保存失败")
                        return@doOnNext
                    } else {
                        ToastUtils.showCustomToast(getString(R.string.save_success))
                    }
                    // RESULT_OK is set only on the success path.
                    setResult(Activity.RESULT_OK)
                    finish()
                }.subscribe()
    }

    override fun onDestroy() {
        // Disposing here stops a pending copy or toast from touching this activity after it is
        // destroyed.
        saveDispose?.dispose()
        uiScope.cancel()
        super.onDestroy()
    }

    private fun fetchRevertState(): Observable<BaseResponse<RevertWaterMarkState>> {
        // Each save calls this once, and the copy continues only when BaseResponse.isOk accepts
        // the reply.
        return networkService.updateRevertWaterMarkState()
    }

    private fun queryRevertWaterMarkState() {
        // With no user id, the user is treated as non-VIP without any network call, and
        // stateLoaded is set right away so saving can proceed.
        if (WorkGroupManager.getInstance().userId.isNullOrEmpty()) {
            needPurchase = true
            stateLoaded = true
            binding?.setTipText("成为VIP会员，每月赠送去水印/编辑水印功能共20次")
            binding?.saveButton?.setIconVisibility(View.VISIBLE)
            return
        }
        // The VIP query runs on Dispatchers.Default. The result is then handed to
        // Dispatchers.Main, because the fields and the binding are touched only there.
        uiScope.launch(Dispatchers.Default) {
            val response = networkService.queryVipInfo(WorkGroupManager.getInstance().userId, Logger.instance.getTag() ?: "")
            uiScope.launch(Dispatchers.Main) {
                // Both the response and its data must be OK. Any failure falls to the else branch,
                // which shows the same non-VIP state as a reply without VIP.
                if (BaseResponse.isOk(response) && BaseResponseData.isOk(response.data)) {
                    stateLoaded = true
                    if (!response.data.isVip) {
                        needPurchase = true
                        remainingRemoveCount = 0
                        binding?.setTipText("成为VIP会员，每月赠送去水印/编辑水印功能共20次")
                        binding?.saveButton?.setIconVisibility(View.VISIBLE)
                    } else {
                        needPurchase = false
                        // A VIP with a count of 0 still gets stateLoaded true, so a save tap opens
                        // the out-of-count dialog.
                        remainingRemoveCount = response.data.getRemoveWatermarkCounts()
                        binding?.setTipText("去水印/编辑水印功能还可使用${response.data.getRemoveWatermarkCounts()}次")
                        binding?.saveButton?.setIconVisibility(View.VISIBLE)
                    }
                } else {
                    stateLoaded = true
                    needPurchase = true
                    binding?.setTipText("成为VIP会员，每月赠送去水印/编辑水印功能共20次")
                    binding?.saveButton?.setIconVisibility(View.VISIBLE)
                }
            }
        }
    }
}
