package com.calvelin.xcamera.ui.logo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.binding.ViewBindings
import com.calvelin.xcamera.base.dialogs.base.NiceDialog
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.databinding.ItemLogoColorBinding
import com.calvelin.xcamera.ui.ChooseColor.ColorBean
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.crop.CropImageViewActivity
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity
import com.calvelin.xcamera.ui.watermark.logo.LogoParam
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.parseFloatSafe
import com.calvelin.xcamera.watermark.WaterMarkPreviewWidget
import com.calvelin.xcamerasdk.image.color.ColorResult
import java.io.File
import xhey.com.common.holder.BindingViewHolder
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

/**
 * The logo preview: a watermark's logo over the watermark, with the logo menu (change, crop,
 * remove background, position, size, transparency, outline, round corners), the logo template
 * styles and the colours of the recommended style. Extras: the watermark content
 * (EXTRA_WATERMARK_CONTENT) and optionally the picked logo file (EXTRA_LOGO_PATH); on save it
 * uploads the logo and hands the content back under EXTRA_WATERMARK_CONTENT with RESULT_OK.
 */
class LogoPreviewActivity : BaseActivity() {

    companion object {
        const val EXTRA_WATERMARK_CONTENT = "waterMarkContent"
        const val EXTRA_LOGO_PATH = "_select_logo_path"
        private const val REQUEST_CHANGE_LOGO = 1200
        private const val REQUEST_CROP_LOGO = 1201
        private const val REQUEST_LOGO_TEMPLATE = 1202
    }

    val logTag = "LogoPreviewActivity"

    lateinit var logoViewModel: NewLogoViewModel

    var watermarkContent: WatermarkContent? = null

    /** Shows the watermark under the logo; a theme colour change goes through it. */
    var controller: WaterMarkPreviewWidget? = null

    /** The watermark's own theme colour when the page opened; it is never saved as a recommendation. */
    var originalDefaultColor: String = ""

    /** The logo file the page shows and edits (a template image doesn't replace it). */
    var outLogoPath: String = ""

    private lateinit var widgetFactory: WidgetFactory
    private val colorAdapter = MultiTypeAdapter()
    private var menuItems: List<LogoSetItemsUtil.LogoSetBean> = emptyList()
    private var styleItems: List<LogoSetItemsUtil.LogoStyleBean> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logo_preview)
        val content: WatermarkContent? = intent.getParcelableExtra(EXTRA_WATERMARK_CONTENT)
        if (content == null) {
            ToastUtils.showToastResId(R.string.data_error)
            finish()
            return
        }
        if (content.logo == null) {
            content.logo = WatermarkContent.LogoBean()
        }
        watermarkContent = content
        logoViewModel = ViewModelProvider(this).get(NewLogoViewModel::class.java)
        logoViewModel.activity = this
        logoViewModel.setWatermarkContent(content)
        outLogoPath = intent.getStringExtra(EXTRA_LOGO_PATH) ?: content.logo.url ?: ""
        logoViewModel.setImageSource(NewLogoViewModel.ImageSourceType.ORIGINAL, outLogoPath)
        logoViewModel.logoScale = getLogoScale()
        originalDefaultColor = content.theme?.color ?: ""

        widgetFactory = WidgetFactory(this)
        controller = widgetFactory.attachWidgetToView(
            findViewById<RelativeLayout>(R.id.logoPreviewMark), WaterMarkPreviewWidget::class.java, this
        ) as WaterMarkPreviewWidget

        findViewById<AppCompatImageView>(R.id.logoPreviewBack).setOnClickListener(ThrottledClickListener {
            logoViewModel.trackPageClick("back", "logoEdit")
            finish()
        })
        findViewById<AppCompatTextView>(R.id.logoPreviewSave).setOnClickListener(ThrottledClickListener { save() })

        setupMenu(content)
        setupStyles(content)
        setupColors(content)
        probeTintColor()
        refreshWaterMarkDataUI(content)
    }

    /**
     * The scale the logo is shown at: the logo's own, or the default logo scale when it has none.
     */
    fun getLogoScale(): Float =
        watermarkContent?.logo?.scale.parseFloatSafe(WaterMarkUtil.defaultLogoScale())

    /**
     * Shows the content: the watermark through the controller, and the logo image (when switched
     * on) at its scale and transparency.
     */
    fun refreshWaterMarkDataUI(content: WatermarkContent) {
        controller?.showContent(content)
        val logoView = findViewById<AppCompatImageView>(R.id.ivLogoPreview)
        val logo = content.logo
        if (logo == null || !logo.isSwitchStatus || TextUtils.isEmpty(logo.url)) {
            logoView.visibility = View.GONE
            return
        }
        logoView.visibility = View.VISIBLE
        logoView.alpha = logo.alpha.parseFloatSafe(1f)
        logoView.scaleX = getLogoScale()
        logoView.scaleY = getLogoScale()
        ViewBindings.loadImage(logoView, logo.url)
        logoViewModel.logoScale = getLogoScale()
    }

    private fun setupMenu(content: WatermarkContent) {
        menuItems = LogoSetItemsUtil.filterLogoItems(content.base_id ?: "", content.logo.isRecommendStyle, content.logo, true).toList()
        val list = findViewById<RecyclerView>(R.id.rvLogoMenu)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_logo_menu, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = menuItems[position]
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivLogoMenu)
                    .setImageResource(if (bean.select) bean.selectIdRes else if (!bean.clickAble && bean.tag != 0) bean.tag else bean.normalIdRes)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvLogoMenu).text =
                    if (bean.select) bean.type.selectName else bean.type.menuName
                holder.itemView.setOnClickListener(ThrottledClickListener { onMenuClick(bean) })
            }

            override fun getItemCount(): Int = menuItems.size
        }
    }

    private fun refreshMenu() {
        menuItems.forEach {
            it.select = when (it.type) {
                LogoSetItemsUtil.LogoSetType.REMOVE_BG_LOGO -> logoViewModel.hasEraseBg
                LogoSetItemsUtil.LogoSetType.OUTLINE_LOGO -> logoViewModel.hasStroke
                LogoSetItemsUtil.LogoSetType.ROUND_CORNER -> logoViewModel.hasRound
                else -> false
            }
        }
        findViewById<RecyclerView>(R.id.rvLogoMenu).adapter?.notifyDataSetChanged()
    }

    private fun onMenuClick(bean: LogoSetItemsUtil.LogoSetBean) {
        val logo = watermarkContent?.logo ?: return
        when (bean.type) {
            LogoSetItemsUtil.LogoSetType.CHANGE_LOGO -> {
                logoViewModel.trackLogoClick("changeLogo", "logoEdit")
                changeLogo()
            }
            LogoSetItemsUtil.LogoSetType.CUTE_LOGO -> {
                logoViewModel.trackLogoClick("crop", "logoEdit")
                cropLogo()
            }
            LogoSetItemsUtil.LogoSetType.REMOVE_BG_LOGO -> {
                logoViewModel.trackLogoClick("removeBg", "logoEdit", !logoViewModel.hasEraseBg)
                processLogo(!logoViewModel.hasEraseBg, logoViewModel.hasStroke, logoViewModel.hasRound)
            }
            LogoSetItemsUtil.LogoSetType.OUTLINE_LOGO -> {
                logoViewModel.trackLogoClick("outline", "logoEdit", !logoViewModel.hasStroke)
                processLogo(logoViewModel.hasEraseBg, !logoViewModel.hasStroke, logoViewModel.hasRound)
            }
            LogoSetItemsUtil.LogoSetType.ROUND_CORNER -> {
                // A see-through picture has no corners to round.
                if (!logoViewModel.hasRound && logoViewModel.isTransparent(logoViewModel.getImagePath())) {
                    NiceDialog.newInstance().setLayoutId(R.layout.dialog_confirm)
                        .setConvertListener(TransparentPictureDialogConvert(this))
                        .setDimAmount(0.3f)
                        .setMargin(24)
                        .setOutCancel(false)
                        .show(supportFragmentManager)
                    return
                }
                logoViewModel.trackLogoClick("round", "logoEdit", !logoViewModel.hasRound)
                processLogo(logoViewModel.hasEraseBg, logoViewModel.hasStroke, !logoViewModel.hasRound)
            }
            LogoSetItemsUtil.LogoSetType.LOCATION_LOGO -> showLogoMenu(
                BottomSheetLogoMenu.LogoParam2("", "", logo.gravity, BottomSheetLogoMenu.LogoMenuType.GRAVITY)
            )
            LogoSetItemsUtil.LogoSetType.SIZE_LOGO -> showLogoMenu(
                BottomSheetLogoMenu.LogoParam2(getLogoScale().toString(), "", logo.gravity, BottomSheetLogoMenu.LogoMenuType.SIZE)
            )
            LogoSetItemsUtil.LogoSetType.TRANSPARENT_LOGO -> showLogoMenu(
                BottomSheetLogoMenu.LogoParam2("", logo.alpha.parseFloatSafe(1f).toString(), logo.gravity, BottomSheetLogoMenu.LogoMenuType.TRANSIENT)
            )
        }
    }

    /**
     * The position, size and transparency sheets: each preview and the saved value go into the
     * logo; closing without saving hands the starting value back, which restores it.
     */
    private fun showLogoMenu(initParam: BottomSheetLogoMenu.LogoParam2) {
        BottomSheetLogoMenu.show(this, watermarkContent?.base_id, initParam, Consumer<Boolean> { }, Consumer<BottomSheetLogoMenu.LogoParam2> { param ->
            val content = watermarkContent ?: return@Consumer
            val logo = content.logo ?: return@Consumer
            when (param.type) {
                BottomSheetLogoMenu.LogoMenuType.SIZE -> logo.scale = param.size
                BottomSheetLogoMenu.LogoMenuType.TRANSIENT -> logo.alpha = param.transient
                BottomSheetLogoMenu.LogoMenuType.GRAVITY -> logo.gravity = param.logoOutGravity
            }
            refreshWaterMarkDataUI(content)
        })
    }

    /**
     * Runs the logo through the view model with the background, outline and round corner choices
     * and shows the result; the choices are kept only once the result is there.
     */
    private fun processLogo(needCutout: Boolean, needStroke: Boolean, needRound: Boolean) {
        showLoading()
        logoViewModel.processImage(
            logoViewModel.localPath,
            needStroke = needStroke,
            needCutout = needCutout,
            needRound = needRound
        ).subscribe({ info ->
            dismissLoading()
            logoViewModel.hasEraseBg = needCutout
            logoViewModel.hasStroke = needStroke
            logoViewModel.hasRound = needRound
            info.eraseFile?.let { logoViewModel.eraseBgPath = it.path }
            logoViewModel.isEdited = true
            refreshMenu()
            RefreshLogoAction(false, this, info.resultFile.path).invoke()
        }, {
            dismissLoading()
            Xlog.e(logTag, "process logo error:$it")
            ToastUtils.showToastResId(R.string.network_error)
        }).let { logoViewModel.addDisposable(it) }
    }

    private fun changeLogo() {
        val intent = Intent(this, LogoAddActivity::class.java)
        intent.putExtra("water_mark_id", watermarkContent?.base_id)
        intent.putExtra("water_mark_group_id", watermarkContent?.groupId)
        intent.putExtra("place", "logoEditPage")
        ResultFragment.startForResultWithCode(this, intent, REQUEST_CHANGE_LOGO, Consumer<ActivityResult> { result ->
            val path = result?.data?.getStringExtra(EXTRA_LOGO_PATH) ?: ""
            if (path.isEmpty() || !File(path).exists()) {
                return@Consumer
            }
            logoViewModel.resetAll()
            logoViewModel.setImageSource(NewLogoViewModel.ImageSourceType.CHANGE_LOGO, path)
            refreshMenu()
            RefreshLogoAction(false, this, path).invoke()
        })
    }

    private fun cropLogo() {
        val path = logoViewModel.getImagePath()
        if (path.isEmpty()) {
            return
        }
        val intent = Intent(this, CropImageViewActivity::class.java).apply {
            putExtra("_crop_pic_uri", if (path.startsWith("http")) Uri.parse(path) else Uri.fromFile(File(path)))
            putExtra("_source_from", "fromLogoSearch")
            putExtra("searchLogoParam", LogoParam(LogoItem(), arrayListOf()))
        }
        ResultFragment.startForResultWithCode(this, intent, REQUEST_CROP_LOGO, Consumer<ActivityResult> { result ->
            val cropped = result?.data?.getStringExtra("_crop_uri_result") ?: ""
            if (cropped.isEmpty()) {
                return@Consumer
            }
            logoViewModel.setImageSource(NewLogoViewModel.ImageSourceType.CUT, cropped)
            RefreshLogoAction(false, this, cropped).invoke()
        })
    }

    private fun setupStyles(content: WatermarkContent) {
        styleItems = LogoSetItemsUtil.filterStyleItems(content.base_id ?: "", content.logo.isRecommendStyle, content.logo).toList()
        val list = findViewById<RecyclerView>(R.id.rvLogoStyle)
        list.layoutManager = LogStyleLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_logo_style, null, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = styleItems[position]
                val image = holder.itemView.findViewById<AppCompatImageView>(R.id.ivLogoStyle)
                image.setImageResource(bean.normalIdRes)
                holder.itemView.background = if (bean.select) UiUtils.getDrawable(bean.selectIdRes) else null
                holder.itemView.setOnClickListener(ThrottledClickListener { onStyleClick(bean, position) })
            }

            override fun getItemCount(): Int = styleItems.size
        }
    }

    /**
     * A style opens the ornament editor with the logo in that template; the template image it
     * makes becomes the shown logo. Tapping the chosen style again goes back to the plain logo.
     */
    private fun onStyleClick(style: LogoSetItemsUtil.LogoStyleBean, position: Int) {
        val content = watermarkContent ?: return
        val logo = content.logo ?: return
        logoViewModel.trackPageClick("template", "logoEdit", style.id)
        if (style.select) {
            val start = System.currentTimeMillis()
            logo.template = null
            logoViewModel.templateLogoPath = ""
            styleItems.forEach { it.select = false }
            findViewById<RecyclerView>(R.id.rvLogoStyle).adapter?.notifyDataSetChanged()
            RefreshLogoAction(true, this, logoViewModel.getImagePath()).invoke()
            RevertStyleTimeAction(this).invoke(System.currentTimeMillis() - start)
            return
        }
        val template = WatermarkContent.LogoTemplateBean()
        template.id = style.id
        template.slogan = logo.template?.takeIf { it.id == style.id }?.slogan
        if (template.slogan == null) {
            template.slogan = WatermarkContent.LogoTemplateBean.SloganBean().also {
                it.title = DefaultSlogans.defaultTitle()
                it.subtitle = if (style.id == "3") DefaultSlogans.secondarySubtitle() else DefaultSlogans.defaultSubtitle()
            }
        }
        DefaultLogoUrlAction(template, this).invoke()
        logoViewModel.preLogoTemplate = logo.template
        val intent = Intent(this, LogoOrnamentalEditActivity::class.java)
        intent.putExtra(ExtraKeys.logoTemplateKey(), template)
        ResultFragment.startForResultWithCode(this, intent, REQUEST_LOGO_TEMPLATE, Consumer<ActivityResult> { result ->
            val imagePath = result?.data?.getStringExtra(ExtraKeys.logoImagePathKey()) ?: ""
            val edited: WatermarkContent.LogoTemplateBean? = result?.data?.getParcelableExtra(ExtraKeys.logoTemplateKey())
            if (result?.resultCode != Activity.RESULT_OK || imagePath.isEmpty() || edited == null) {
                return@Consumer
            }
            TemplateIdLogoUrlAction(template).invoke(edited)
            template.slogan = edited.slogan
            template.decor = edited.decor
            logo.template = template
            LogoSetItemsUtil.applyScale(logo)
            logoViewModel.templateLogoPath = imagePath
            styleItems.forEachIndexed { index, bean -> bean.select = index == position }
            findViewById<RecyclerView>(R.id.rvLogoStyle).adapter?.notifyDataSetChanged()
            RefreshLogoAction(true, this, imagePath).invoke()
        })
    }

    /**
     * The colours of the recommended style: the watermark's theme colour first, then the ones
     * saved with the logo; the logo's recommended colour (or the theme colour) is checked.
     */
    private fun setupColors(content: WatermarkContent) {
        val colors = RecommendColorSet()
        if (originalDefaultColor.isNotEmpty()) {
            colors.add(ColorBean.getColorBean(originalDefaultColor, false))
        }
        content.logo?.recommendList?.forEach { colors.add(ColorBean.getColorBean(it, false)) }
        val checked = content.logo?.recommendColor ?: originalDefaultColor
        colors.forEach { it.isChecked = it.color == checked }
        logoViewModel.colorListData.clear()
        logoViewModel.colorListData.addAll(colors)

        val activity = this
        colorAdapter.register(ColorBean::class.java, object : BaseBinder<ColorBean, ItemLogoColorBinding>() {
            override fun getLayoutId(): Int = R.layout.item_logo_color

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ItemLogoColorBinding> =
                BindingViewHolder(ItemLogoColorBinding.inflate(inflater, parent))

            override fun bindData(binding: ItemLogoColorBinding, item: ColorBean) {
                binding.viewLogoColor.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(parseColor(item.color))
                }
                binding.root.background = if (item.isChecked) GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setStroke(UiUtils.dpToPx(2f), Color.parseColor("#0093FF"))
                } else null
                val click = ColorItemClick(activity, item, colorAdapter)
                binding.root.setOnClickListener { click.invoke(it) }
            }
        })
        colorAdapter.items = logoViewModel.colorListData
        val list = findViewById<RecyclerView>(R.id.rvLogoColor)
        list.layoutManager = LogColorStyleLayoutManager(this)
        list.adapter = colorAdapter
    }

    private fun parseColor(color: String?): Int = try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        Color.WHITE
    }

    /**
     * Reads the logo's colour from its edges; the logo keeps a colour it already has.
     */
    private fun probeTintColor() {
        val path = logoViewModel.getImagePath()
        if (path.isEmpty()) {
            return
        }
        logoViewModel.startFetchBitmap(path)
            .concatMap { logoViewModel.probeEdgeColor(it) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ model ->
                val result = ColorResult()
                result.success = model.success
                result.value = Color.pack(model.color)
                TintColorLogAction(this).invoke(result)
            }, {
                Xlog.e(logTag, "probe logo color error:$it")
            }).let { logoViewModel.addDisposable(it) }
    }

    /**
     * Uploads the shown logo (and its template image) and hands the content back.
     */
    private fun save() {
        val content = watermarkContent ?: return
        logoViewModel.trackPageClick("save", "logoEdit")
        showLoading()
        val templatePath = if (content.logo?.template != null) logoViewModel.templateLogoPath else ""
        logoViewModel.uploadLogo("", templatePath, content.logo?.template, false, io.reactivex.functions.Consumer<NewLogoViewModel.LogoInfo> { info ->
            dismissLoading()
            if (info.usedLogoUrl.isEmpty()) {
                ToastUtils.showToastResId(R.string.upload_fail_tip)
                return@Consumer
            }
            content.logo?.let {
                it.url = info.usedLogoUrl
                it.isSwitchStatus = true
                it.template?.logoUrl = info.originalUrl
            }
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_WATERMARK_CONTENT, content))
            finish()
        })
    }
}
