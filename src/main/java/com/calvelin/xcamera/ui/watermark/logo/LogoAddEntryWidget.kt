/*
 * Entry screen for adding a logo. Back closes the activity, search swaps in LogoSearchWidget, and
 * upload starts a chain of two results through ResultFragment. The system picker returns an image
 * uri, PickResultCallback opens CropImageViewActivity through a second ResultFragment, and
 * CropResultCallback hands the cropped path to LogoAddActivity's caller and finishes. When the
 * pick returns no uri, an analytics event is logged instead, chosen by the view model's
 * watermarkType and the captured process.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.widget.WidgetLayoutConfig
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.ui.crop.CropImageViewActivity
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkLogoViewModel
import com.calvelin.xcamera.ui.watermark.logo.page.LogoPlaceholderViewModel
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.SensorAnalyzeDataCenter
import com.calvelin.xcamera.util.ToastUtils
import android.widget.ImageView
import android.widget.TextView

// The layout's views by name, each looked up by its id.
private val LogoAddEntryWidget.backIv: ImageView get() = containerView.findViewById(R.id.backIv)
private val LogoAddEntryWidget.searchLogoTv: TextView get() = containerView.findViewById(R.id.searchLogoTv)
private val LogoAddEntryWidget.selectPicTv: TextView get() = containerView.findViewById(R.id.selectPicTv)

class LogoAddEntryWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<WidgetData, LogoPlaceholderViewModel>(lifecycleOwner) {

    // Read by PickResultCallback to choose which upload event to report when no image was picked.
    var process = ""
        private set
    // Looked up from context, so with the same owner it returns the instance LogoAddActivity
    // filled from its intent extras.
    private val logoViewModel: GroupWatermarkLogoViewModel by lazy {
        ViewModelProvider(context)[GroupWatermarkLogoViewModel::class.java]
    }

    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(0).apply {
            layoutId = R.layout.widget_add_logo_entry
        }
    }

    override fun getViewModelClass() = LogoPlaceholderViewModel::class.java

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        // Copied once at binding, so later changes to SensorAnalyzeDataCenter.process are not seen
        // by this widget.
        process = SensorAnalyzeDataCenter.process
        ViewUtils.setOnClickListeners(
            getClickListener(),
            backIv,
            searchLogoTv,
            selectPicTv,
        )
    }

    override fun onViewClicked(v: View) {
        if (v == backIv) {
            (context as FragmentActivity).finish()
        } else if (v == searchLogoTv) {
            // The search widget takes this widget's container. If backPressHost is null, no widget
            // is created, but the click event below is still logged.
            backPressHost?.createWidget(containerLayout.id, LogoSearchWidget::class.java)
            logEvent(
                "logo_search_upload_page_click",
                createParams()
                    .put("clickItem", "search")
            )
        } else if (v == selectPicTv) {
            logEvent(
                "logo_search_upload_page_click",
                createParams()
                    .put("clickItem", "upload")
            )
            // The picker is launched from the ResultFragment, so its result is delivered to
            // PickResultCallback rather than to the activity.
            ResultFragment.showResultFragment(context as FragmentActivity, {
                it.startImagePick()
            }, PickResultCallback(this))
        }
    }


    // EXTRA_MIME_TYPES narrows the picker to JPEG, PNG and WebP; the request code 10011 is fixed
    // here.
    private fun ResultFragment.startImagePick() {
        val albumIntent = Intent(Intent.ACTION_PICK)
        albumIntent.type = "image/*"
        albumIntent.putExtra(
            Intent.EXTRA_MIME_TYPES, arrayOf(
                "image/jpeg",
                "image/png",
                "image/webp"
            )
        )
        startActivityForResult(albumIntent, 10011)
    }

    private fun ResultFragment.openCropPage(cropUri: Uri, logo: LogoItem) {
        // Without a context the crop page is never opened and nothing is reported.
        val activity = this@LogoAddEntryWidget.context ?: return
        val type = FileUtil.getMimeType(cropUri)
        // Only a reported type of exactly "image/gif" is rejected with a toast; any other type
        // goes on to cropping.
        if (TextUtils.equals("image/gif", type)) {
            ToastUtils.showToastResId(R.string.not_support_format)
            return
        }
        val intent = Intent(activity, CropImageViewActivity::class.java)
        intent.putExtra("_crop_pic_uri", cropUri)
        intent.putExtra("_source_from", "fromLogoSearch")
        // The crop page gets a blank LogoItem with an empty key list, since an uploaded picture
        // has no search result behind it.
        intent.putExtra("searchLogoParam", LogoParam(logo, arrayListOf()))
        startActivityForResult(intent, LogoAddActivity.CROP_LOGO_CODE)


    }

    class PickResultCallback(val widget: LogoAddEntryWidget) : Consumer<ActivityResult> {
        override fun accept(result: ActivityResult?) {
            // A null result, null data intent or missing uri, as after a cancelled pick, all take
            // the else branch.
            val uri = result?.data?.data
            if (uri != null) {
                // A second ResultFragment: LogoPickCallback launches the crop page from it, and
                // CropResultCallback receives the crop result.
                ResultFragment.showResultFragment(
                    widget.context as FragmentActivity,
                    LogoPickCallback(uri, this),
                    CropResultCallback(this)
                )
            } else {
                // Events are logged only for watermarkType "itemEditPage". Process "watermark"
                // goes to EventReporter; any other process logs the collage event with the view
                // model's ids.
                if (widget.logoViewModel.watermarkType == "itemEditPage") {
                    if (widget.process == "watermark") {
                        EventReporter.reportWatermarkLogoUpload(
                            "logoUploadPage", widget.logoViewModel.groupId, widget.logoViewModel.baseId
                        )
                    } else {
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "enter_collage_logo_search_upload_page",
                            JsonHelper.JsonBuilder().put("place", "logoUploadPage")
                                .put("baseID", widget.logoViewModel.watermarkName)
                                .put("processType", SensorAnalyzeDataCenter.processType)
                                .put("collageTemplateID", widget.logoViewModel.watermarkCategory)
                                .put("groupID", widget.logoViewModel.groupId).getJson()
                        )
                    }
                }
            }
            // Logged on both branches; the message shows "null" when no uri came back.
            Logger.logInfo("devLog", "selectPic:$uri")
        }

        class LogoPickCallback(val uri: Uri, val parent: PickResultCallback) : Function<ResultFragment, Unit> {
            override fun apply(fragment: ResultFragment) {
                with(parent.widget) {
                    // with(parent.widget) supplies the widget as dispatch receiver, which the
                    // private member extension openCropPage needs to be callable on the fragment.
                    fragment.openCropPage(uri, LogoItem())
                }
            }
        }

        class CropResultCallback(val parent: PickResultCallback) : Consumer<ActivityResult> {
            override fun accept(result: ActivityResult?) {
                // The result code is not checked; any result carrying "_crop_uri_result" counts as
                // a finished crop.
                val cropPath = result?.data?.getStringExtra("_crop_uri_result")
                Logger.logInfo("devLog", "selectPic cropPath:$cropPath")
                if (cropPath != null) {
                    val activity = parent.widget.context
                    if (activity != null) {
                        val intent = Intent()
                        intent.putExtra(LogoAddActivity.SELECT_LOGO_PATH, cropPath)
                        // Callers of LogoAddActivity must match on SELECT_LOGO_PATH_CODE rather
                        // than RESULT_OK to read the path.
                        activity.setResult(
                            LogoAddActivity.SELECT_LOGO_PATH_CODE, intent
                        )
                        // The global fromPage is set before finishing, so it already reads
                        // "logoCropPage" once the activity closes.
                        SensorAnalyzeDataCenter.fromPage = "logoCropPage"
                        activity.finish()
                    }
                }
            }
        }
    }
}
