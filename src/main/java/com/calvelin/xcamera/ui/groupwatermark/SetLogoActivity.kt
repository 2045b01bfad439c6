/*
 * Hosts the screen that changes a watermark's logo and returns the new logo to the caller. start
 * builds the launch intent from a WatermarkContent and gives ResultFragment a LogoResultConsumer.
 * When the screen finishes, that consumer copies the returned logo fields into the content, saves
 * it, and reports true or false. onCreate copies the intent extras into
 * GroupWatermarkLogoViewModel, which owns the logo state, upload and tracking, while the activity
 * only wires views to it. A new logo comes either from LogoAddActivity or from the gallery through
 * CropImageViewActivity, and both routes end in handleSelectedLogo, which writes the path into the
 * view model.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.business.PaymentHelper
import com.calvelin.xcamera.business.VipClickListener
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.crop.CropImageViewActivity
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity
import com.calvelin.xcamera.ui.watermark.logo.LogoChooseDialog
import com.calvelin.xcamera.ui.watermark.logo.LogoParam
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.showBlackToast
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import xhey.com.common.utils.FileProxy

/**
 * onVipClick toggles the VIP badge on the save button, and that badge's visibility decides whether
 * a save first goes through the login and VIP check.
 */
class SetLogoActivity : BaseActivity(), VipClickListener {

    private val tag: String = "SetLogoActivity"

    /**
     * ===== 状态（Activity 只保留 UI 引用）=====
     */
    private var logoChooseMenu: LogoChooseDialog? = null

    /**
     * The view model is created on first access, after super.onCreate. Its fields are reassigned
     * from the intent on every onCreate, except the original logo url, logo id, keyword and the
     * applied logo settings, which keep their values when the view model survives a recreation.
     */
    private val viewModel: GroupWatermarkLogoViewModel by lazy {
        ViewModelProvider(this).get(GroupWatermarkLogoViewModel::class.java)
    }

    /**
     * start, onCreate and the pick and crop handoffs share these extra keys and request codes. The
     * intent built in start and the one read in onCreate must use the same keys, as must the crop
     * result and handleSelectedLogo.
     */
    companion object {
        const val REQUEST_PICK_IMAGE: Int = 10011
        const val REQUEST_CROP_PICK_IMAGE: Int = 10013
        const val REQUEST_SET_IMAGE_STYLE: Int = 10014
        const val WATER_MARK_GROUP_ID = "water_mark_group_id"
        const val WATER_MARK_ID = "water_mark_id"
        const val IS_GROUP_WATERMARK = "is_group_watermark"
        const val IS_UNOBSTRUCTED = "is_unobstructed"
        const val CROP_URI_RESULT = "_crop_uri_result"
        const val CROP_PIC_URI = "_crop_pic_uri"
        const val LOGO_FOR_LOCAL_USE = "_logo_for_local_use"
        const val WATER_MARK_ID_REAL = "water_mark_id_real"
        const val LOGO_NO_SCALE_ALPHA = "_logo_no_scale_alpha"
        const val JPG_URL: String = "https://net-cloud.example/group/logo/%s"
        /**
         * Copied into viewModel.source on every onCreate and again after each selected logo; the
         * shown code never reassigns it.
         */
        private var fromPlace: String = "itemEditPage"

        fun start(
            context: FragmentActivity,
            watermarkContent: WatermarkContent,
            consumer: Consumer<Boolean>
        ) {
            ResultFragment.startForResult(
                context,
                Intent().apply {
                    val item = WatermarkItemWrapper().apply {
                        logoBean = watermarkContent.logo
                    }
                    setClass(context, SetLogoActivity::class.java)
                    putExtra(LOGO_FOR_LOCAL_USE, false)
                    putExtra(LOGO_NO_SCALE_ALPHA, false)
                    putExtra(IS_GROUP_WATERMARK, false)
                    // WATER_MARK_ID carries base_id and WATER_MARK_ID_REAL carries id, which
                    // onCreate stores as viewModel.baseId and viewModel.watermarkId. start puts no
                    // group id, original url, logoId or keyword, so onCreate falls back to empty
                    // strings for those.
                    putExtra(WATER_MARK_ID, watermarkContent.base_id)
                    putExtra(WATER_MARK_ID_REAL, watermarkContent.id)
                    // True only when a theme exists and its alpha equals UNOBSTRUCTED; a null
                    // theme gives false. onCreate reads this into viewModel.autoAdjust.
                    putExtra(IS_UNOBSTRUCTED, watermarkContent.theme?.let {
                        it.alpha == WatermarkContent.ThemeBean.UNOBSTRUCTED
                    } ?: false)
                    // The wrapper holds only the current logo bean, and the activity sends a
                    // wrapper back under the same key for LogoResultConsumer to read.
                    putExtra("_watermark_item_wrapper", item)
                },
                LogoResultConsumer(watermarkContent, consumer)
            )
        }

        /**
         * Runs when SetLogoActivity returns. A null result calls nothing, so the caller's consumer
         * gets no callback in that case.
         */
        private class LogoResultConsumer(
            private val content: WatermarkContent,
            private val consumer: Consumer<Boolean>
        ) : Consumer<ActivityResult> {
            override fun accept(t: ActivityResult?) {
                handleResult(t)
            }

            private fun handleResult(result: ActivityResult?) {
                if (result != null) {
                    val item: WatermarkItemWrapper? =
                        result.data?.getParcelableExtra("_watermark_item_wrapper")
                    val logo = item?.logoBean
                    // A missing wrapper, a missing logo or an empty url leaves the content
                    // unchanged and reports false; a finish without result data ends up here too.
                    if (logo == null || TextUtils.isEmpty(logo.url)) {
                        consumer.accept(false)
                    } else {
                        // The fields are copied onto the existing content.logo object rather than
                        // replacing it, and the whole content is saved before true is reported.
                        content.logo.url = logo.url
                        content.logo.alpha = logo.alpha
                        content.logo.scale = logo.scale
                        content.logo.gravity = logo.gravity
                        content.logo.isSwitchStatus = logo.isSwitchStatus
                        WatermarkDataProcessor.getInstance()
                            .saveWatermark(content)
                        consumer.accept(true)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_logo)
        val watermarkItem: WatermarkItemWrapper? =
            intent.getParcelableExtra("_watermark_item_wrapper")
        // A non-null watermarkItem means this view model outlived an earlier onCreate, so state
        // the user already changed must not be reset from the intent. It has to be read before the
        // next line overwrites watermarkItem.
        val restored = viewModel.watermarkItem != null
        viewModel.watermarkItem = watermarkItem
        viewModel.logoUploaded = intent.getBooleanExtra(LOGO_FOR_LOCAL_USE, false)
        viewModel.useDefaultSize = intent.getBooleanExtra(LOGO_NO_SCALE_ALPHA, false)
        viewModel.autoAdjust = intent.getBooleanExtra(IS_UNOBSTRUCTED, false)
        viewModel.baseId = intent.getStringExtra(WATER_MARK_ID) ?: ""
        viewModel.watermarkId = intent.getStringExtra(WATER_MARK_ID_REAL) ?: ""
        viewModel.groupWatermark = intent.getBooleanExtra(IS_GROUP_WATERMARK, false)
        viewModel.source = fromPlace
        // On a fresh view model the original logo url comes from the intent, and a missing extra
        // is stored as an empty string.
        if (!restored) viewModel.originalLogoUrlLiveData.value = intent.getStringExtra("_original_logo_url") ?: ""
        if (viewModel.groupWatermark) {
            // The group id is read only for group watermarks; otherwise the view model keeps
            // whatever value it already holds.
            viewModel.groupId = intent.getStringExtra(WATER_MARK_GROUP_ID) ?: ""
        }
        if (!restored) {
            viewModel.logoId = intent.getStringExtra("logoId") ?: ""
            viewModel.keyword = intent.getStringExtra("keyword") ?: ""
        }
        // A missing wrapper shows an error and closes the screen before the style fragment or any
        // listener is set up, though the view model fields above have already been written.
        if (watermarkItem == null) {
            ToastUtils.showToastResId(R.string.data_error)
            finish()
            return
        }
        // This is called only after every intent extra has been copied into the view model, so it
        // sees the final values. A surviving view model keeps the logo and style the user chose.
        if (!restored) viewModel.applyLogoSettings()
        // commitAllowingStateLoss lets the fragment swap go ahead even after state has been saved,
        // at the cost of the transaction possibly being lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_logo_style, LogoStyleFragment())
            .commitAllowingStateLoss()
        val titleBar = findViewById<TitleBar>(R.id.titleBar_logo)
        titleBar.setBackClickListener {
            viewModel.trackLogoPageClick("back")
            finish()
        }
        viewModel.toastMessage.observe(this) { msg -> this@SetLogoActivity.showBlackToast(msg) }
        // dismissLoading pairs with showLoading in the save click. On success the result intent
        // carries the wrapper read in this onCreate and, if present, the original logo url. On
        // failure no result is set, so the caller finds no wrapper.
        viewModel.saveResult.observe(this) { success: Boolean ->
            dismissLoading()
            if (success) {
                viewModel.trackLogoEditDone()
                val resultIntent = Intent()
                resultIntent.putExtra("_watermark_item_wrapper", watermarkItem)
                viewModel.originalLogoUrlLiveData.value?.let { resultIntent.putExtra("_original_logo_url", it) }
                setResult(RESULT_OK, resultIntent)
                finish()
            } else {
                finish()
            }
        }
        val save: ConstraintLayout = findViewById(R.id.clSaveContainer)
        save.background = RoundedBackgroundDrawable(
            cornerRadius = 5f.toFloatDimen(),
            fillColor = Color.parseColor("#e50093ff")
        )
        val clSaveViewContainer = findViewById<ConstraintLayout>(R.id.clSaveContainer)
        // Clicks are throttled, and if the ivSaveVip view is absent the click does nothing. When
        // the VIP badge is visible, the save starts only after PaymentHelper reports
        // LOGIN_HAVE_VIP, and any other status drops the click silently. When the badge is hidden,
        // the save starts at once.
        clSaveViewContainer.setOnClickListener(ThrottledClickListener {
            val iv = findViewById<AppCompatImageView>(R.id.ivSaveVip)
            if (iv != null) {
                if (iv.visibility == View.VISIBLE) {
                    PaymentHelper.checkLoginStatus(
                        this@SetLogoActivity,
                        WorkGroupManager.getInstance().userId
                    ) { logInStatus ->
                        if (logInStatus == LoginPhoneShare.LogInStatus.LOGIN_HAVE_VIP) {
                            showLoading()
                            viewModel.uploadAndSaveLogo()
                            viewModel.trackLogoPageClick("save")
                        }
                    }
                } else {
                    showLoading()
                    viewModel.uploadAndSaveLogo()
                    viewModel.trackLogoPageClick("save")
                }
            }
        })
        // Tracks and reports the tap, then opens the logo source chooser through
        // scheduleClipboardCheck.
        findViewById<TextView>(R.id.atvChangeLogo).setOnClickListener(ThrottledClickListener {
            viewModel.trackLogoPageClick("choosePic")
            EventReporter.reportWatermarkLogoUpload(
                "logoEditPage",
                viewModel.groupId,
                viewModel.baseId
            )
            scheduleClipboardCheck()
        })
    }

    /**
     * System back goes through the title bar's back view, so it tracks "back" and finishes just
     * like the title bar button.
     */
    override fun onBackPressed() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar_logo)
        titleBar.getBackView().performClick()
    }

    /**
     * ===== 选择新图 =====
     */
    private fun scheduleClipboardCheck() {
        // With the flag on, a bottom sheet offers search or gallery; with it off, LogoAddActivity
        // opens directly with no "from" extra.
        if (AbTestConfig.getShowAddLogoPage()) {
            isPreviewActivity()
        } else {
            isWatermarkClipboardAllowed("")
        }
    }


    /**
     * Search opens LogoAddActivity tagged "_search_logo" and gallery opens the system picker; any
     * other action does nothing.
     */
    private fun isPreviewActivity() {
        val listener = ItemActionListener<String> { _, action ->
            if (action === ItemAction.SEARCH) {
                isWatermarkClipboardAllowed("_search_logo")
            } else if (action === ItemAction.GALLERY) {
                runInviteStringAction()
            }
        }
        UiUtils.showBottomSheetConfigured(
            this,
            LogoChooseDialog::class.java,
            "LogoChooseMenu"
        ) { bottomFragment ->
            if (bottomFragment is LogoChooseDialog) {
                bottomFragment.setItemListener(listener)
                // The dialog is kept so a successful selection can dismiss it.
                logoChooseMenu = bottomFragment
            }
        }
    }

    private fun isWatermarkClipboardAllowed(fromFlag: String) {
        // ResultFragment calls the function to launch LogoAddActivity with request code 1200 and
        // passes the outcome to the consumer. A null result is ignored, and any other goes to
        // handleSelectedLogo.
        ResultFragment.showResultFragment(
            this,
            androidx.arch.core.util.Function { fragment ->
                val result: ResultFragment = fragment as ResultFragment
                val intent = Intent()
                intent.setClass(this@SetLogoActivity, LogoAddActivity::class.java)
                // An empty flag adds no "from" extra, which is the case when the bottom sheet is
                // skipped.
                if (!TextUtils.isEmpty(fromFlag)) {
                    intent.putExtra("from", fromFlag)
                }
                intent.putExtra("water_mark_id", viewModel.baseId)
                intent.putExtra("water_mark_group_id", viewModel.groupId)
                intent.putExtra("place", "logoEditPage")
                result.startActivityForResult(intent, 1200)
            },
            Consumer { result ->
                result?.let {
                    handleSelectedLogo(result)
                }
            })
    }

    private fun handleSelectedLogo(result: ActivityResult) {
        val newPath = result.data?.getStringExtra("_select_logo_path") ?: ""
        // An empty path returns before the menu is dismissed or the id, keyword and source are
        // touched.
        if (TextUtils.isEmpty(newPath)) return
        logoChooseMenu?.dismissDialog()
        // These run before the file check below. A path that does not exist on disk still replaces
        // logoId, keyword and source, but leaves the logo url and original url unchanged.
        viewModel.logoId = result.data?.getStringExtra("logoId") ?: ""
        viewModel.keyword = result.data?.getStringExtra("keyword") ?: ""
        viewModel.source = fromPlace
        if (!TextUtils.isEmpty(newPath) && FileProxy(newPath).exists()) {
            viewModel.logoUrlLiveData.value  = newPath
            val originalLogoUrl = result.data?.getStringExtra("_original_logo_url") ?: ""
            // A missing original url is stored as an empty string and replaces any earlier one;
            // the save observer in onCreate later returns this value with the result.
            viewModel.originalLogoUrlLiveData.value = originalLogoUrl
            Logger.instance.logDebug(
                tag,
                "select new pic, path=$newPath, originalLogoUrl=$originalLogoUrl"
            )
        }
    }

    /**
     * ===== 拉起相册图片选择 =====
     */
    private fun runInviteStringAction() {
        ResultFragment.showResultFragment(
            this,
            androidx.arch.core.util.Function { fragment ->
                val result: ResultFragment = fragment as ResultFragment
                // ACTION_PICK on the external images collection, limited to image types; the
                // result's data field holds the picked content uri.
                val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickIntent.type = "image/*"
                result.startActivityForResult(pickIntent, REQUEST_PICK_IMAGE)
            },
            Consumer { result ->
                if (result != null && result.data != null) {
                    val uri: Uri? = result.data?.data
                    if (uri != null) {
                        // A blank LogoItem goes into the crop page's LogoParam.
                        val logoItem = LogoItem()
                        cropLogoImage(uri, logoItem)
                    }
                }

                // A picked image goes on to cropping; otherwise the upload page is reported
                if (result?.data?.data != null) {
                    return@Consumer
                }
                // Reached when the result is null, has no intent, or its intent has no uri.
                EventReporter.reportWatermarkLogoUpload(
                    "logoUploadPage",
                    viewModel.groupId,
                    viewModel.baseId
                )
            })
    }


    /**
     * ===== 拉起图片裁剪页面 =====
     */
    private fun cropLogoImage(uri: Uri, logo: LogoItem) {
        // GIFs are rejected with a toast before cropping; any other or unknown mime type goes on.
        val mimeType = FileUtil.getMimeType(uri)
        if (TextUtils.equals("image/gif", mimeType)) {
            val text = getString(R.string.not_support_format)
            showToast(text)
            return
        }

        val intent = Intent(this, CropImageViewActivity::class.java).apply {
            putExtra(CROP_PIC_URI, uri)
            putExtra("_source_from", "fromLogoSearch")
            val logoParam = LogoParam(logo, arrayListOf())
            putExtra("searchLogoParam", logoParam)
        }

        // Uses request code 1201. The cropped path is copied from CROP_URI_RESULT into
        // "_select_logo_path" on the same result intent, so handleSelectedLogo handles crop
        // results like LogoAddActivity results. With no cropped path, it returns early.
        ResultFragment.startForResultWithCode(
            this,
            intent,
            1201,
            { result ->
                result?.let {
                    val resultUri: String? = it.data?.getStringExtra(CROP_URI_RESULT)
                    if (!TextUtils.isEmpty(resultUri)) {
                        it.data?.putExtra("_select_logo_path", resultUri)
                    }

                    handleSelectedLogo(it)
                }
            }
        )
    }

    override fun onVipClick(vip: Boolean) {
        // The save click reads this badge's visibility to decide whether to check login and VIP
        // status first.
        setVipIconVisible(findViewById(R.id.ivSaveVip), vip)
    }

    private fun setVipIconVisible(icon: AppCompatImageView?, isVisible: Boolean) {
        // A null icon is ignored. Hiding uses GONE, so the badge takes no layout space.
        if (isVisible) icon?.visibility = android.view.View.VISIBLE
        else icon?.visibility = android.view.View.GONE
    }

    override fun isDeviceProtectedStorage(): Boolean {
        return false
    }
}
