/*
 * An activity that edits a collage logo. It reads the logo address, height in dp and position
 * (left, center or right) from the launching intent and shows them, then lets the user change the
 * size with a seek bar, the position with three radio buttons and the picture through a picker
 * screen. A pick stores a local file path in logoUrl. Saving then either returns a cloud-store
 * address as it is, or first uploads the local file and returns the new address. Results reuse the
 * input extra keys, so the caller reads back what it sent, and most actions also report an
 * analytics event with the ids that came in.
 */
package com.calvelin.xcamera.puzzle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.OSSResult
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity
import com.calvelin.xcamera.ui.watermark.logo.LogoChooseDialog
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.FileProxy

/**
 * 拼图 - 设置 LOGO
 */
class PuzzleSetLogoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Extra keys shared by the launching intent and the returned result; ID_BRAND_ICON is the
     * value used for key_icon_item_id when the caller sends none.
     */
    companion object {
        const val LOGO_URL = "_logo_url"
        const val LOGO_SIZE = "_logo_size"
        const val LOGO_GRAVITY = "_logo_gravity"
        const val LOGO_BASEID = "baseId"
        const val LOGO_TEMPLATEID = "templateId"
        const val LOGO_GROUPID = "groupId"
        const val ID_BRAND_ICON = 120L // LOGO ID
    }

    /**
     * watermarkItem and iconItemId are only read from the intent and handed back unchanged in each
     * result this screen sets, whether saved or closed.
     */
    private var watermarkItem: WatermarkItemWrapper? = null
    /**
     * Holds either a cloud-store URL or, after a pick, a local file path; saveLogo tells them
     * apart by the bucket URL prefix, and loadImage loads whichever it is.
     */
    private var logoUrl: String? = null // 　LOGO URL
    private var logoSize = 40 // LOGO 高度 (dp)
    private var logoGravity = 0 // LOGO 位置 (0 居左; 1 居中; 2 居右)
    private var iconItemId = 0L
    private var baseId: String? = null
    private var templateId: String? = null
    private var groupId: String? = null
    /**
     * logoId, keyword and from go into every analytics event; handlePickResult replaces logoId and
     * keyword with the picker's values, even when it returns no path.
     */
    var logoId = ""
    var keyword = ""
    var from = ""

    private var logoController: LogoChooseDialog? = null

    private val tag = "PuzzleSetLogoActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle_logo_setting)
        // 初始化视图控件
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            findViewById<View>(R.id.atvNavBack),
            findViewById<View>(R.id.abtChangeLogo),
            findViewById<View>(R.id.abtLogoFinish),
            findViewById<View>(R.id.rb_left),
            findViewById<View>(R.id.rb_center),
            findViewById<View>(R.id.rb_right),
            findViewById<View>(R.id.rl_logo),
            findViewById<View>(R.id.closeTv)
        )
        // These three extras are required: if the caller leaves one out, the non-null assertion
        // throws as the screen opens.
        logoId = intent.getStringExtra("logoId")!!
        keyword = intent.getStringExtra("keyword")!!
        from = intent.getStringExtra("from")!!
        watermarkItem = intent.getParcelableExtra("_watermark_item_wrapper")
        iconItemId = intent.getLongExtra("key_icon_item_id", ID_BRAND_ICON)
        logoUrl = intent.getStringExtra(LOGO_URL)
        // With no extras the logo starts at 40 dp and gravity 0, the values the fields also
        // default to.
        logoSize = intent.getIntExtra(LOGO_SIZE, 40)
        logoGravity = intent.getIntExtra(LOGO_GRAVITY, 0)
        baseId = intent.getStringExtra(LOGO_BASEID)
        templateId = intent.getStringExtra(LOGO_TEMPLATEID)
        groupId = intent.getStringExtra(LOGO_GROUPID)
        // The incoming position is applied and the size is put into the seek bar before the first
        // image load, so the bar and the drawn height agree from the start.
        setGravity(logoGravity)
        findViewById<IndicatorSeekBar>(R.id.seekBarScale).run {
            progress = logoSize
        }
        loadImage()
    }

    /**
     * 加载 LOGO
     */
    fun loadImage() {
        // An empty or null logoUrl skips the load and keeps whatever the image view shows; the
        // seek listener below is attached either way.
        if (!TextUtils.isEmpty(logoUrl)) {
            logoUrl?.run {
                ServiceLocator.getInstance(IImageService::class.java).loadBitmap(this)
            }?.run {
                subscribe { bitmap ->
                    bitmap?.run {
                        val w: Int = bitmap.width
                        val h: Int = bitmap.height
                        // Width keeps the bitmap's aspect ratio at the chosen height, in integer
                        // math with multiplication first: at 2x density, 40 dp gives 80 px, and a
                        // 300x100 bitmap gives 80*300/100 = 240 px wide.
                        val dw = UiUtils.dpToPx(logoSize.toFloat()) * w / h
                        val layoutParams = findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams
                        layoutParams.height = UiUtils.dpToPx(logoSize.toFloat())
                        layoutParams.width = dw
                        findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams = layoutParams
                        findViewById<AppCompatImageView>(R.id.ivContentLogo).setImageBitmap(this)
                    }
                }.run {
                    // The subscription is passed to addDisposable, and each call to loadImage adds
                    // another one.
                    addDisposable(this)
                }
            }
        }
        findViewById<IndicatorSeekBar>(R.id.seekBarScale).run {
            // loadImage is called again on each seek step, so this listener is replaced with an
            // equal one every time rather than stacked.
            setOnSeekChangeListener(object : BeautySeekListener {
                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

                }

                override fun onSeeking(seekParams: BeautySeekParams) {
                    // Each step while dragging sets the new height and reloads the bitmap, so the
                    // preview resizes live.
                    logoSize = seekParams.progress.toInt()
                    loadImage()
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    EventReporter.reportCollageLogoEdit(
                        "logoSize",
                        baseId,
                        templateId,
                        groupId,
                        from,
                        logoId,
                        keyword
                    )
                    // On release the event is reported first, then logoSize is set from the bar's
                    // final progress.
                    logoSize = seekBar.progress
                }
            })
        }
    }

    /**
     * Uploads the local file under the group/logo/ folder, with a loading indicator shown until
     * one of the two callbacks runs.
     */
    private fun uploadLogo(localFilePath: String) {
        showLoading()
        // The object key is made from the local path, and the same name is used again in onSuccess
        // to build the public URL.
        val name = OssUploadManager.generateObjectKeyFromPath(localFilePath)
        OssUploadManager.getUploader(AppContext.context, androidx.core.util.Consumer { ossUploader ->
            ossUploader.uploadFileAsync(
                "group/logo/$name",
                localFilePath,
                object : OSSCompletedCallback<OSSRequest?, OSSResult?> {
                    override fun onSuccess(
                        request: OSSRequest?,
                        result: OSSResult?,
                    ) {
                        dismissLoading()
                        Logger.instance.logDebug(tag, "getImageObservable succ")
                        // The uploaded file's address in the cloud store (the bucket's address and
                        // the upload path). It starts with the prefix that saveLogo
                        // tests, so saving a second time skips the upload.
                        logoUrl = getString(R.string.oss_bucket_url) + "group/logo/$name"

                        // These are the same extras as the server-image branch of
                        // saveLogo. The caller reads one shape of result whichever
                        // way the logo arrived.
                        val intent = Intent()
                        intent.putExtra(LOGO_URL, logoUrl)
                        intent.putExtra(LOGO_GRAVITY, logoGravity)
                        intent.putExtra(LOGO_SIZE, logoSize)
                        intent.putExtra("_watermark_item_wrapper", watermarkItem as Parcelable?)
                        intent.putExtra("key_icon_item_id", iconItemId)

                        // A successful upload closes the screen directly, so the user does not
                        // have to press save again.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun onFailure(
                        request: OSSRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?,
                    ) {
                        // On failure logoUrl still holds the local path, so pressing save again
                        // retries the upload; the screen stays open.
                        dismissLoading()
                        ToastUtils.showCustomToast(getString(R.string.network_error_tips))
                    }
                })
        })
    }

    /**
     * Passes an empty from, so openLogoPicker adds no from extra to the picker intent.
     */
    private fun choosePicture() {
        openLogoPicker("")
    }

    // 设置位格：居左、居中、居右
    fun setGravity(gravity: Int) {
        // Only 0, 1 and 2 are handled; any other value leaves the radio buttons and the logo
        // constraints as they already are.
        when (gravity) {
            0 -> {
                findViewById<RadioButton>(R.id.rb_left).isChecked = true
                findViewById<RadioButton>(R.id.rb_center).isChecked = false
                findViewById<RadioButton>(R.id.rb_right).isChecked = false
                // The three branches differ only in which of startToStart and endToEnd is UNSET:
                // endToEnd for 0, neither for 1, startToStart for 2. Both are set to ivBg otherwise.
                val layoutParams = findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    startToStart = R.id.ivBg
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = R.id.ivBg
                }
                findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams = layoutParams
            }
            1 -> {
                findViewById<RadioButton>(R.id.rb_center).isChecked = true
                findViewById<RadioButton>(R.id.rb_left).isChecked = false
                findViewById<RadioButton>(R.id.rb_right).isChecked = false
                val layoutParams = findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    startToStart = R.id.ivBg
                    endToEnd = R.id.ivBg
                    bottomToBottom = R.id.ivBg
                }
                findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams = layoutParams
            }
            2 -> {
                findViewById<RadioButton>(R.id.rb_right).isChecked = true
                findViewById<RadioButton>(R.id.rb_left).isChecked = false
                findViewById<RadioButton>(R.id.rb_center).isChecked = false
                val layoutParams = findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                    endToEnd = R.id.ivBg
                    bottomToBottom = R.id.ivBg
                }
                findViewById<AppCompatImageView>(R.id.ivContentLogo).layoutParams = layoutParams
            }
        }
    }

    /**
     * 点击监听
     */
    override fun onClick(v: View) {
        // Each branch compares the clicked view by identity with a fresh findViewById lookup; a
        // view not in this list only reaches the analytics call at the end.
        when (v) {
            findViewById<AppCompatImageView>(R.id.atvNavBack) -> { // 返回

                EventReporter.reportCollageLogoEdit("back", baseId, templateId, groupId, from, logoId, keyword)
                finish()
            }
            findViewById<AppCompatButton>(R.id.abtChangeLogo) -> { // 更换 LOGO
                EventReporter.reportCollageLogoEdit("choosePic", baseId, templateId, groupId, from, logoId, keyword)
                // Shared capture state is set before the picker opens, together with the
                // page-entry event sent below.
                CaptureState.pointName = "collage"
                CaptureState.remarkText = "itemEditPage"
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "enter_collage_logo_search_upload_page", JsonHelper.JsonBuilder().run {
                        put("place", "logoEditPage")
                        put("baseID", baseId)
                        put("processType", CaptureState.cityName)
                        put("collageTemplateID", templateId)
                        put("groupID", groupId)
                        getJson()
                    }
                )
                choosePicture()
            }
            // Tapping the logo preview does the same as the change-logo button, except for the
            // name in the first event.
            findViewById<ConstraintLayout>(R.id.rl_logo) -> {
                EventReporter.reportCollageLogoEdit("logo", baseId, templateId, groupId, from, logoId, keyword)
                CaptureState.pointName = "collage"
                CaptureState.remarkText = "itemEditPage"
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "enter_collage_logo_search_upload_page", JsonHelper.JsonBuilder().run {
                        put("place", "logoEditPage")
                        put("baseID", baseId)
                        put("processType", CaptureState.cityName)
                        put("collageTemplateID", templateId)
                        put("groupID", groupId)
                        getJson()
                    }
                )
                choosePicture()
            }
            findViewById<AppCompatButton>(R.id.abtLogoFinish) -> { // 保存
                EventReporter.reportCollageLogoEdit("save", baseId, templateId, groupId, from, logoId, keyword)
                saveLogo()
            }
            findViewById<RadioButton>(R.id.rb_left) -> {
                EventReporter.reportCollageLogoEdit("logoGravity", baseId, templateId, groupId, from, logoId, keyword)
                logoGravity = 0
                setGravity(0)
            }
            findViewById<RadioButton>(R.id.rb_center) -> {
                EventReporter.reportCollageLogoEdit("logoGravity", baseId, templateId, groupId, from, logoId, keyword)
                logoGravity = 1
                setGravity(1)
            }
            findViewById<RadioButton>(R.id.rb_right) -> {
                EventReporter.reportCollageLogoEdit("logoGravity", baseId, templateId, groupId, from, logoId, keyword)
                logoGravity = 2
                setGravity(2)
            }
            // Closing returns the custom result code 1004 with only the watermark item and icon
            // id, and no logo URL, size or gravity.
            findViewById<AppCompatTextView>(R.id.closeTv) -> {
                EventReporter.reportCollageLogoEdit("closeLogo", baseId, templateId, groupId, from, logoId, keyword)
                val intent = Intent()
                intent.putExtra("_watermark_item_wrapper", watermarkItem as Parcelable?)
                intent.putExtra("key_icon_item_id", iconItemId)
                setResult(1004, intent)
                finish()
            }
        }
        // Runs after every branch, including those that have already called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 切换 LOGO
     */
    private fun handlePickResult(result: ActivityResult) {
        // A missing result, missing data or missing extra all become empty strings here.
        val path = result.data?.getStringExtra("_select_logo_path") ?: ""
        logoId = result.data?.getStringExtra("logoId") ?: ""
        keyword = result.data?.getStringExtra("keyword") ?: ""

        // With no path the chooser dialog stays as it is and the current logo is unchanged.
        if (TextUtils.isEmpty(path)) {
            return
        }
        val controler = logoController
        if (controler != null) {
            controler.dismiss()
        }
        // The path is used only if the file exists; otherwise the dialog has been dismissed but
        // logoUrl keeps its old value.
        if (!TextUtils.isEmpty(path) && FileProxy(path).exists()) {
            logoUrl = path
            loadImage()
            Logger.instance.logDebug(tag, "select new pic, path=$path")
        }
    }

    private fun saveLogo() {
        // The done event is reported even when there is no logo and nothing is returned.
        EventReporter.reportCollageLogoEditDone(logoGravity, logoSize, baseId, templateId, groupId, logoId, keyword)

        // With no logo at all, save does nothing and the screen stays open.
        if (logoUrl == null) {
            return
        }

        // A URL under the cloud store's address has already been uploaded, so it is returned as
        // is. Any other value is a local file path set by handlePickResult, and it must be
        // uploaded before the result can be returned.
        if (logoUrl!!.startsWith(getString(R.string.oss_bucket_url))) {
            // 服务器图片
            val intent = Intent()
            intent.putExtra(LOGO_URL, logoUrl)
            intent.putExtra(LOGO_GRAVITY, logoGravity)
            intent.putExtra(LOGO_SIZE, logoSize)
            intent.putExtra("_watermark_item_wrapper", watermarkItem as Parcelable?)
            intent.putExtra("key_icon_item_id", iconItemId)

            setResult(Activity.RESULT_OK, intent)
            finish()

        } else {
            // 本地照片
            uploadLogo(logoUrl!!)
        }
    }

    /**
     * Back leaves without calling setResult, so the caller gets Android's default canceled result
     * and no extras.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The parameter hides the field of the same name; a from extra is added only when this
     * argument is non-empty.
     */
    private fun openLogoPicker(from: String) {
        ResultFragment.showResultFragment(this, androidx.arch.core.util.Function<ResultFragment, Unit> {
            val intent = Intent()
            intent.setClass(this@PuzzleSetLogoActivity, LogoAddActivity::class.java)
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from)
            }
            intent.putExtra("place", "logoEditPage")
            intent.putExtra("templateId", templateId)
            intent.putExtra("puzzleBaseId", baseId)
            intent.putExtra("water_mark_group_id", groupId)

            // The picker is started through the result fragment, and its outcome comes back to the
            // consumer below with this request code.
            it.startActivityForResult(intent, LogoAddActivity.SELECT_LOGO_PATH_CODE)
        }, androidx.core.util.Consumer<ActivityResult> {
            // A null result is ignored; any other result goes to handlePickResult, which also
            // handles a result with no data.
            it?.run {
                handlePickResult(this)
            }
        })
    }
}
