package com.calvelin.xcamera.puzzle

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.utils.LogoCloseStore
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.PermissionHelper
import xhey.com.common.utils.FileProxy

class NewPuzzleFragment : KeyboardAwareFragment() {

  private lateinit var adapter: PuzzleAdapter

  private lateinit var puzzleComponent: PuzzleComponent

  private var a4LineVisible: Boolean = false
  private var isLoaded: Boolean = false

  private var scaleFactor = 1f

  private lateinit var loadingWidthProgress: LoadingDialogWithProgress

  private lateinit var failToShareDialog: ConfirmDialog

  private var pageCount: Int = 0
  private var currentPage: Int = 0

  private var shareDialog: ShareBottomSheetDialog? = null

  private var rootVew: View? = null
  private lateinit var mainHandler: MainHandler
  private val logTag: String

  private val annotationPanel: AnnotationPanelFragment
  private val selectLogoRequestCode: Int

  private fun addLogo(logo: Logo) {
    val item = viewModel().currentTemplate()
    item?.let {
      // The VIP source is set before either branch: personal when the template has no group id,
      // group otherwise.
      if (it.groupId.isNullOrEmpty()) {
        PersonalVipHelper.setVipFrom(PersonalVipHelper.VipByFrom.PUZZLE_SELF_FROM)
      } else {
        PersonalVipHelper.setVipFrom(PersonalVipHelper.VipByFrom.PUZZLE_GROUP_FROM)

      }
      // A non-empty url means a logo is already set, so the setter opens directly with its current
      // url, size and gravity; an empty url goes through the picker first.
      if (logo.url.isNotEmpty()) {
        // The event name depends on the logo's switch: "logo" when on, "addlogo" with true when
        // off.
        if (logo.switchStatus) {
          viewModel().trackEvent("logo", it.header.base_id, it.id, it.groupId)
        } else {
          viewModel().trackEvent("addlogo", it.header.base_id, it.id, it.groupId, true)
        }
        CaptureState.cityName = "useProcess"
        val item = WatermarkItemWrapper()
        item.logoBean = WatermarkContent.LogoBean()
        val option = item.logoBean
        option.url = logo.url
        val intent = Intent(context, PuzzleSetLogoActivity::class.java)
        intent.putExtra("_logo_size", logo.size)
        intent.putExtra("_logo_url", logo.url)
        intent.putExtra("_logo_gravity", logo.gravity)
        intent.putExtra("logoId", "")
        intent.putExtra("keyword", "")
        intent.putExtra("from", "clickLogo")
        intent.putExtra("baseId", viewModel().currentTemplate()?.header?.base_id)
        intent.putExtra("templateId", viewModel().templateId())
        intent.putExtra("groupId", viewModel().groupId())
        intent.putExtra(
          "_watermark_item_wrapper",
          item as Parcelable
        )
        intent.putExtra("key_icon_item_id", 120L)
        startActivityForResult(intent, selectLogoRequestCode)
      } else {
        CaptureState.pointName = "collage"
        CaptureState.cityName = "useProcess"
        CaptureState.remarkText = "itemEditPage"

        // processType reads CaptureState.cityName, so it must be assigned above before this event
        // is logged.
        viewModel().currentTemplate()?.let { template ->
          ServiceLocator.getInstance(LogService::class.java).logEvent(
              "enter_collage_logo_search_upload_page",
              JsonHelper.JsonBuilder().put("place", "collageEditPage").put("baseID", template.header.base_id).put("collageTemplateID", viewModel().templateId()).put("processType", CaptureState.cityName).put("groupID", template.groupId)
              .json
          )
        }


        viewModel().trackEvent("addlogo", it.header.base_id, it.id, it.groupId, false)
        // ResultFragment launches the logo picker so the result arrives in the Consumer below, not
        // in this fragment's onActivityResult; a null result is dropped.
        ResultFragment.showResultFragment(activity!!, Function<ResultFragment, Unit> { first ->
          val intent = Intent()
          intent.setClass(
            context!!, LogoAddActivity::class.java
          )
          intent.putExtra("place", "logoEditPage")
          viewModel().currentTemplate()?.let { item ->
            intent.putExtra("water_mark_group_id", item.groupId)
            intent.putExtra("templateId", viewModel().templateId())
            intent.putExtra("puzzleBaseId", item.header.base_id)
          }
          intent.putExtra("place", "logoEditPage")
          first.startActivityForResult(intent, 1200)
          Unit
        }, Consumer<ActivityResult?> { result ->
          if (result != null) {
            handleLogoResult(result, logo)
          }
        })


      }

    }
  }

  private fun handleLogoResult(result: ActivityResult, logo: Logo) {
    CaptureState.cityName = "useProcess"
    val data = result.data
    val logoPicUrl = data?.getStringExtra("_select_logo_path") ?: ""
    val logoId = data?.getStringExtra("logoId") ?: ""
    val keyword = data?.getStringExtra("keyword") ?: ""
    // An empty path ends the flow without opening the setter.
    if (TextUtils.isEmpty(logoPicUrl)) {
      return
    }
    // The file must also exist on disk; if it does not, nothing opens and nothing is logged.
    if (!TextUtils.isEmpty(logoPicUrl) && FileProxy(logoPicUrl).exists()) {
      // A newly picked picture always opens the setter at size 40 and gravity 0, overwriting the
      // values on the passed logo.
      logo.size = 40
      logo.gravity = 0
      val item = WatermarkItemWrapper()
      item.logoBean = WatermarkContent.LogoBean()
      val option = item.logoBean
      option.url = ""
      val intent = Intent(context, PuzzleSetLogoActivity::class.java)
      intent.putExtra("_logo_size", logo.size)
      intent.putExtra("_logo_url", logoPicUrl)
      intent.putExtra("logoId", logoId)
      intent.putExtra("keyword", keyword)
      intent.putExtra("from", "logoCropPage")
      intent.putExtra("_logo_gravity", logo.gravity)
      intent.putExtra("baseId", viewModel().currentTemplate()?.header?.base_id)
      intent.putExtra("templateId", viewModel().templateId())
      intent.putExtra("groupId", viewModel().groupId())
      intent.putExtra(
        "_watermark_item_wrapper",
        item as Parcelable
      )
      intent.putExtra("key_icon_item_id", 120L)
      startActivityForResult(intent, selectLogoRequestCode)
      Logger.logDebug(QrCodeManager.getTag(), "select new pic, path=$logoPicUrl")
    }
  }


  private fun addPicture(item: ImageItem?) {
    // Nothing below runs unless requestPermissions returns true.
    if (PermissionHelper.requestPermissions(context as FragmentActivity, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE))) {
      // The annotation panel is dismissed only when it is attached, before pictures are added.
      if (annotationPanel.isAdded) {
        annotationPanel.dismissSheet()
      }
      addPictures(item)
      viewModel().currentTemplate()?.let {
        if (it.isSystemTemplate) {
          // A null item or one with no media counts as the first picture for tracking.
          if (item == null || item.media.size == 0) {
            viewModel().trackEvent("addFirstPic", it.header.base_id, it.id, it.groupId)
          } else {
            viewModel().trackEvent("addPicAgain", it.header.base_id, it.id, it.groupId)
          }
        } else {
          if (item == null || item.media.size == 0) {
            viewModel().trackEvent("picBox", it.header.base_id, it.id, it.groupId)
          } else {
            viewModel().trackEvent("addPicContinue", it.header.base_id, it.id, it.groupId)
          }
        }
      }

      // This reads imageItems after addPictures has run, so the chosen event depends on the view
      // model's state at that point.
      if (viewModel().imageItems().isNotEmpty()) {
        viewModel().currentTemplate()?.let { item ->
          if (item.isSystemTemplate) {
            onTemplateClicked("addPicAgain")
          } else {
            onTemplateClicked("addPicContinue")
          }
        }
      } else {
        viewModel().currentTemplate()?.let { item ->
          if (item.isSystemTemplate) {
            onTemplateClicked("addFirstPic")
          } else {
            onTemplateClicked("picBox")
          }
        }

      }
    }
  }

  /**
   * Returns false when there is no current template; otherwise the LogoCloseStore result for the
   * template id.
   */
  private fun isTemplateUsable(): Boolean {
    viewModel().currentTemplate()?.let {
      return LogoCloseStore.isLogoClosed(context, it.id)
    }
    return false
  }


  // True when a form item with id 800 carries non-empty content
  private fun hasWatermarkText(): Boolean = viewModel().currentTemplate()?.let { value ->
    value.header?.form?.list?.any {
      it.list.any {
        it.id == 800L && !TextUtils.isEmpty(it.content)
      }
    }
  } ?: false


  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = ViewUtils.inflate2(context, container, R.layout.layout_puzzle_list)
    UiUtils.attachScrollPauseListener(view.findViewById<View>(R.id.picListRv) as RecyclerView)


    // mainHandler is lateinit, so reading it before onCreateView throws
    // UninitializedPropertyAccessException.
    mainHandler = MainHandler()
    return view
  }
}
