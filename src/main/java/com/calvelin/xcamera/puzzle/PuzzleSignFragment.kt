/*
 * A signature-drawing panel that show() adds into a container. It can start from an earlier
 * signature image and handles the close, contact and complete taps. On complete it saves the drawn
 * bitmap as a PNG, uploads it to object storage, and passes the new URL to the callback before
 * removing itself. If the drawing is empty or the upload fails, the callback receives an empty
 * string instead. fileUrl is the shared state: it starts as the file_url argument, and
 * uploadSignature overwrites it before the callback reads it.
 */
package com.calvelin.xcamera.puzzle

import android.widget.ImageView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.huawei.hms.framework.common.NetworkUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.activitymanage.FragmentFactory
import com.calvelin.xcamera.base.activitymanage.GeneralActivity
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.camera.editor.GraffitiPanel
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.puzzle.model.BitmapCache
import com.calvelin.xcamera.puzzle.model.TimeSet
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.ToastUtils
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.FileProxy

class PuzzleSignFragment : KeyboardAwareFragment(), View.OnClickListener,
    GraffitiPanel.GraffitiInteractionListener {

    companion object {
        /**
         * Arguments and callback are set before the transaction so onActivityCreated can read
         * title and file_url. commitAllowingStateLoss lets the add go through even after state is
         * saved, but the panel is then not restored with the activity.
         */
        fun show(fragmentManager: FragmentManager, resId: Int, bundle: Bundle, callback: (String) -> Unit) {
            PuzzleSignFragment().apply {
                arguments = bundle
                setCallback(callback)
            }.also {
                fragmentManager.beginTransaction().add(resId, it).commitAllowingStateLoss()
            }
        }
    }

    private var title: String = ""
    private var fileUrl: String = ""
    private var imageTag: String = ""
    /**
     * Obtained from the activity's ViewModelStore, so it is the same instance other fragments of
     * that activity use. It is lazy, so the first access must happen while the fragment is
     * attached.
     */
    private val viewModel: WorkReportViewModel by lazy {
        ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(WorkReportViewModel::class.java)
    }
    /**
     * A no-op by default, so completing does nothing visible unless a callback was set.
     */
    private var callback: (String) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_puzzle_sign, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every listed view goes through one throttled listener, so rapid repeat taps are dropped.
        // cl_text_input_panel matches no branch in onClick; registering it makes the panel consume
        // its own taps.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            requireView().findViewById(R.id.tv_text_input_complete),
            requireView().findViewById<TitleBar>(R.id.tb_text_input).findViewById<ImageView>(R.id.iv_image_right_1),
            requireView().findViewById(R.id.fl_text_input_bg),
            requireView().findViewById(R.id.tv_contacts),
            requireView().findViewById(R.id.cl_text_input_panel),
        )
        title = arguments?.getString("title") ?: ""
        fileUrl = arguments?.getString("file_url") ?: ""
        requireView().findViewById<TitleBar>(R.id.tb_text_input).setTitle(title)


        //底图
        if (!TextUtils.isEmpty(fileUrl) && TimeSet.isSetSign(fileUrl)) {
            GlobalScope.launch {
                val mutableBitmap = downloadBitmap(fileUrl)
                withContext(Dispatchers.Main) {
                    view?.findViewById<GraffitiPanel>(R.id.panel_graffiti)?.setBaseBitmap(mutableBitmap)
                }
            }

        }

        requireView().findViewById<GraffitiPanel>(R.id.panel_graffiti).setAbsGraffitiInterActionListener(this)


    }

    override fun consumeBackPress(): Boolean {
        return true
    }

    /**
     * Each branch compares v against views looked up again at click time; `when` matches them by
     * equality.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<TextView>(R.id.tv_contacts) -> {
                activity?.let { openCustomerService(it) }
                viewModel.getFormData()?.run {
                    viewModel.trackSignClick("contactUs", id, groupId)
                }
            }

            requireView().findViewById<TextView>(R.id.tv_text_input_complete) -> {
                // Both early returns call the tracking helper themselves, because the call at the
                // end of onClick is skipped on return.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.showToastResId(R.string.net_work_data_error_sign)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                viewModel.getFormData()?.run {
                    viewModel.trackSignClick("complete", id, groupId)
                }
                // When permission is missing, the request is made and the tap ends here. The user
                // must tap complete again after granting.
                if (!PermissionHelper.hasStoragePermission(context)) {
                    activity?.let {
                        PermissionHelper.requestPermissions(
                            it,
                            *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        )
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                //图片存OSS上 ，返回url
                // The upload runs off the main thread; the result is handed on back on Main, unless
                // the panel was closed meanwhile.
                GlobalScope.launch(Dispatchers.Main) {
                    // This suspends while the upload runs on IO. When it resumes, fileUrl holds
                    // the uploaded URL or "" if nothing was uploaded. Either value is then passed
                    // to the callback and the panel closes.
                    uploadSignature()

                    if (isAdded) {
                        callback(fileUrl)
                        parentFragmentManager.beginTransaction().remove(this@PuzzleSignFragment).commitAllowingStateLoss()
                    }
                }

            }

            // The background and the title bar's right icon both close the panel without calling
            // the callback, so the caller's value stays unchanged.
            requireView().findViewById<View>(R.id.fl_text_input_bg),
            requireView().findViewById<TitleBar>(R.id.tb_text_input).findViewById<ImageView>(R.id.iv_image_right_1),
            -> {
                viewModel.getFormData()?.run {
                    viewModel.trackSignClick("close", id, groupId)
                }
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    fun onVisibleChanged(visible: Boolean) {}

    fun calculateContentHeight() {}

    /**
     * The result is plain concatenation: for module "signatureJigsaw/photos/" and file "abc.png"
     * it is the bucket URL resource followed by "signatureJigsaw/photos/abc.png".
     */
    private fun buildSignUrl(module: String, fileName: String): String {
        return TodayApplication.appContext.getString(R.string.oss_bucket_url) + module + fileName
    }


    /**
     * Blocking network I/O, so it is called from a background coroutine. It returns null if the
     * URL, connection or decode fails, or if the stream is not a decodable image.
     */
    fun downloadBitmap(urlStr: String): Bitmap? {
        var bitmap: Bitmap? = null
        var conn: HttpURLConnection? = null
        try {
            val url = URL(urlStr)
            conn = url.openConnection() as HttpURLConnection
            /* 取得inputStream，并进行包装 */
            val len = conn.contentLength
            conn.connect()
            val input = conn.inputStream
            // contentLength is -1 when the server does not send it
            val bis = if (len > 0) BufferedInputStream(input, len) else BufferedInputStream(input)

            /* 取得Bitmap对象 */

            bitmap = bis.use { BitmapFactory.decodeStream(it) }


            input.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            conn?.disconnect()
        }
        return bitmap
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The target URL comes from preferences, with a fixed fallback when the stored value is empty.
     * It is wrapped in a BizOperationInfo, converted to a share bundle, and opened in
     * GeneralActivity as a WEB_VIEW fragment. The bundle is attached only when the conversion
     * returns non-null.
     */
    private fun openCustomerService(activity: Activity) {
        val info = BizOperationInfo()
        val result = BizOperationInfo.Result()
        result.share_desc = "chat"
        result.web_url = PrefsStore.getStringByKey(R.string.key_we_chat)
        if (TextUtils.isEmpty(result.web_url)) {
            result.web_url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"
        }
        info.result = result
        val bundleSets = BundleUtils.ShareBundles.toShareBundle(info)
        val newIntent = Intent(activity, GeneralActivity::class.java)
        newIntent.putExtra("fragmentSrc.code", FragmentFactory.WEB_VIEW.code())
        if (bundleSets != null) {
            newIntent.putExtra("fragmentSrc.bundle", bundleSets)
        }
        activity.startActivity(newIntent)
    }

    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }

    /**
     * Runs on the caller's dispatcher (Main from onClick); only the upload switches to IO. The
     * local file name is fixed, so any old sign.png is deleted first. The object key is random, so
     * each upload gets its own remote object. A result counts as success only when the status is
     * 200. On success the URL is recorded in TimeSet and the bitmap is cached under it. Any other
     * outcome sets fileUrl to "", which also discards the incoming argument URL.
     */
    suspend fun uploadSignature() {
        if (requireView().findViewById<GraffitiPanel>(R.id.panel_graffiti).signatureResultBitmap != null) {
            val path: String = AppFileDirs.getInstance().basePath + "sign.png"
            val fileProxy = FileProxy(path)
            FileUtil.deleteWithAppContext(fileProxy)
            com.luck.picture.lib.bitmap.BitmapUtils.saveAsPng(requireView().findViewById<GraffitiPanel>(R.id.panel_graffiti).signatureResultBitmap, fileProxy)
            val mInstance = OssUploadManager.createUploaderNow(TodayApplication.appContext
            )
            val uuid: String = UUID.randomUUID().toString()
            val objectName = "$uuid.png"
            val modulePath = "signatureJigsaw/photos/"
            // For example, a UUID u gives the object key "signatureJigsaw/photos/u.png", and
            // buildSignUrl turns the same parts into the public URL.
            val objectKey = modulePath + objectName
            var result: PutObjectResult? = null
            try {
                result = withContext(Dispatchers.IO) { mInstance.uploadFile(objectKey, path) }

                if (result != null && result.statusCode == 200) {
                    fileUrl = buildSignUrl(modulePath, objectName)
                    if (fileUrl.isNotEmpty()) {
                        TimeSet.addSign(fileUrl)
                        BitmapCache.addBitmap(fileUrl, requireView().findViewById<GraffitiPanel>(R.id.panel_graffiti).signatureResultBitmap!!)
                    }
                } else {
                    ToastUtils.showToastResId(R.string.net_work_data_error_sign)
                    fileUrl = ""
                }
            } catch (e: Exception) {
                Logger.instance.logDebug(WorkReportDataProcessor.processorTag, "uploadFileSync", e)
                ToastUtils.showToastResId(R.string.net_work_data_error_sign)
                fileUrl = ""
            }
            // The local PNG is removed after both success and failure, since only the remote copy
            // is needed.
            FileUtil.deleteWithAppContext(fileProxy)

        } else {
            fileUrl = ""
        }
    }

    /**
     * A re-sign only records the tracking event; the panel keeps its state.
     */
    override fun onResign() {
        viewModel.getFormData()?.run {
            viewModel.trackSignClick("resign", id, groupId)
        }


    }
}
