package com.calvelin.xcamera.ui.edit

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.binding.WatermarkCoverId10Binding
import com.calvelin.xcamera.binding.WatermarkCoverId34Binding
import com.calvelin.xcamera.binding.WatermarkCoverId52Binding
import com.calvelin.xcamera.binding.WatermarkCoverId54Binding
import com.calvelin.xcamera.binding.WatermarkCoverId55Binding
import com.calvelin.xcamera.binding.WatermarkCoverId56Binding
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.data.model.bean.CustomInfo
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.ui.watermark.selection.AddItemAdapter
import com.calvelin.xcamera.ui.widget.TextImageViewForId46
import com.calvelin.xcamera.util.TextLengthUtils
import xhey.com.common.utils.CommonUtils.DensityUtil
class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {
    private var hasCustomItemsShown = false
    private var coverBindingId10: WatermarkCoverId10Binding? = null
    private var bindingHelper: WatermarkCoverId54Binding? = null
    private var carPlateBinding: WatermarkCoverId52Binding? = null
    private var addItemsBinding55: WatermarkCoverId55Binding? = null
    private var bottomBinding: WatermarkCoverId56Binding? = null
    private var addItemsBinding34: WatermarkCoverId34Binding? = null
    private var binding20: ViewDataBinding? = null
    private var secondBinding: ViewDataBinding? = null
    private var textImageViewForId46: TextImageViewForId46? = null
    private val logTag = "VideoEditFragment"
    private var scaleRatio = 0f
    private var currentText: String? = null
    private var ignoreFlag: Boolean = false

    private fun showAddCustomItems() {
        Logger.i(logTag, "showAddCustomItems")
        // Only these six watermark names have a custom-item list; for any other watermark nothing
        // is built or touched.
        if (!(
                TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_52")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_56")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_54")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_34")
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_55")
                )
        ) {
            return
        }
        val addItemList: MutableList<SpannableStringBuilder> = ArrayList()

        val watermarkContent = viewModel.watermarkContent

        // 优先使用水印内容中的自定义项，否则使用本地保存的自定义框信息
        if (watermarkContent != null && watermarkContent.items != null) {
            for (items in watermarkContent.items) {
                // Only user-added items that are switched on are listed; built-in items and
                // switched-off ones are skipped.
                if (items.isUserCustom && items.isSwitchStatus) {
                    val content = SpannableStringBuilder()
                    content.append(WaterMarkUtil.getItemSpannableTitle(items, viewModel.customTextColor.value!!))
                    content.append(WaterMarkUtil.getItemSpannableContent(items, viewModel.customTextColor.value!!))

                    addItemList.add(content)
                }
            }
        } else {
            // Only CUSTOM_ADD_ITEM entries whose switch is on are taken from the local store.
            for (customInfo in PrefsStore.getCustomInfoList()) {
                if (customInfo.customType.value() == CustomInfo.CustomType.CUSTOM_ADD_ITEM.value() && customInfo.switcherState.get()) {
                    val content = StringBuilder()
                    if (!TextUtils.isEmpty(customInfo.realTitle)) {
                        content.append(customInfo.realTitle)
                    }
                    // The colon goes in only when both parts are non-empty, e.g. title "A" and
                    // content "B" give "A:B", title alone gives "A", content alone gives "B".
                    if (!TextUtils.isEmpty(customInfo.realTitle) && !TextUtils.isEmpty(customInfo.realContent)) {
                        content.append(":")
                    }
                    if (!TextUtils.isEmpty(customInfo.realContent)) {
                        content.append(customInfo.realContent)
                    }
                    addItemList.add(SpannableStringBuilder(content.toString()))
                }
            }
        }

        // Falls back to white only when no color has been chosen; a color already set is kept.
        if (viewModel.customTextColor.value == null) {
            viewModel.customTextColor.value = Color.parseColor("#FFFFFF")
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
            if (coverBindingId10 != null) {
                val list = coverBindingId10!!.rcvAddItems
                // Size is the px value of scaleTextSize10 dp times scaleText10, e.g. 12 dp at a
                // scale of 1.5 draws like 18 dp; the 54 and 52 lists share this scaling.
                setDataAddItems(list, addItemList, viewModel.customTextColor.value!!, UiUtils.dpToPx(viewModel.scaleTextSize10.value!!.toFloat()) * viewModel.scaleText10.value!!)
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_54")) {
            if (bindingHelper != null) {
                val listNew = bindingHelper!!.rvFaceRecognitionCustomItems
                setDataAddItems(listNew, addItemList, viewModel.customTextColor.value!!, UiUtils.dpToPx(viewModel.scaleTextSize10.value!!.toFloat()) * viewModel.scaleText10.value!!)
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_52")) {
            if (carPlateBinding != null) {
                val add52 = carPlateBinding!!.rvCarPlateCustomItems
                setDataAddItems(add52, addItemList, viewModel.customTextColor.value!!, UiUtils.dpToPx(viewModel.scaleTextSize10.value!!.toFloat()) * viewModel.scaleText10.value!!)
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_56")) {
            if (bottomBinding != null) {
                val add56 = bottomBinding!!.rvSanitationCustomItems
                // This list ignores the chosen color and scale and always uses dark gray text at
                // 13 dp.
                setDataAddItems(add56, addItemList, Color.parseColor("#333333"), UiUtils.dpToPx(13f))
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_55")) {
            if (addItemsBinding55 != null) {
                val add55 = addItemsBinding55!!.rcvAddItems
                // Fixed white text at 13 dp; the 34 list below uses white at 14 dp.
                setDataAddItems(add55, addItemList, UiUtils.getColor2(R.color.white), UiUtils.dpToPx(13f))
            }
        }
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_34")) {
            if (addItemsBinding34 != null) {
                val add34 = addItemsBinding34!!.rcvAddItems
                setDataAddItems(add34, addItemList, UiUtils.getColor2(R.color.white), UiUtils.dpToPx(14f))
            }
        }
    }

    private fun setDataAddItems(list: RecyclerView, listInfo: List<SpannableStringBuilder>, addItemsTextColor: Int, addItemsTextSize: Float) {
        Logger.i(logTag, "setDataAddItems ...")
        // An empty list hides the view and leaves its old adapter and layout manager in place.
        if (listInfo.isEmpty()) {
            list.visibility = View.GONE
            return
        }
        val addItemsAdapter = AddItemAdapter(listInfo, addItemsTextColor, addItemsTextSize)
        list.visibility = View.VISIBLE
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.adapter = addItemsAdapter
        // Set after the adapter is attached; while suppressed, layout requests are held back and
        // the list does not scroll.
        list.suppressLayout(true)
    }

    private fun showWaterMark20ShowStatus() {
        Logger.i(logTag, "showWaterMark20ShowStatus")
        if (!UiUtils.isActivityAlive(activity)) {
            return
        }
        // Applies only to the building watermark and only once its binding exists.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && binding20 != null) {
            // Building name and brand logo both shown: the name gets plain text style and its
            // layout follows its estimated line count.
            if (viewModel.buildingNameValue != null && !TextUtils.equals(viewModel.buildingNameValue.value, UiUtils.getString(R.string.content_hidden)) &&
                !TextUtils.equals(viewModel.brandLogo.value, UiUtils.getString(R.string.content_hidden))
            ) {
                if (getBuildingNameView() != null) {
                    getBuildingNameView()!!.text = viewModel.buildingNameValue.value
                }
                setData20TitleStyle(getBuildingNameView(), false)
                applyBuildingNameStyle(getBuildingNameView(), viewModel.buildingNameValue.value.toString(), getLogoBgView())
            } else {
                // 大厦名称存在且品牌logo已隐藏
                if (viewModel.buildingNameValue != null && !TextUtils.equals(
                        viewModel.buildingNameValue.value,
                        UiUtils.getString(R.string.content_hidden)
                    ) &&
                    TextUtils.equals(viewModel.brandLogo.value, UiUtils.getString(R.string.content_hidden))
                ) {
                    // Name shown with the logo hidden: the name gets the leading dot.
                    setData20TitleStyle(getBuildingNameView(), true)
                }
                // Reached when the name is hidden but the logo is shown, so the logo box goes back
                // to zero margins.
                if (!TextUtils.equals(viewModel.brandLogo.value, getString(R.string.content_hidden))) {
                    resetLogoMargins(getLogoBgView())
                }
            }
        }
    }

    private fun getBuildingNameView(): TextView? = binding20?.root?.findViewById(R.id.buildingName)

    private fun getLogoBgView(): View? = binding20?.root?.findViewById(R.id.rlContainerLogoBg)

    private fun resetLogoMargins(view: View?) {
        if (view != null) {
            // Assumes the logo box sits in a RelativeLayout; any other parent makes this cast
            // throw.
            val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            val backgroundLeft: Drawable = resources.getDrawable(R.drawable.bg_radius_6_left_only)
            // The background goes through the view model, so the bound layout applies it rather
            // than this view directly.
            viewModel.backLogo.value = backgroundLeft
        }
    }

    private fun setData20TitleStyle(txtView: TextView?, needChange: Boolean) {
        Logger.i(logTag, "setData20TitleStyle ...")
        if (!UiUtils.isActivityAlive(activity)) {
            return
        }
        if (txtView != null) {
            if (needChange) {
                val leftDrawable: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.icon_circle_6dp_fbc43f, null)
                txtView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)
                txtView.compoundDrawablePadding = DensityUtil.dpToPx(context, 6.0f)
                txtView.gravity = Gravity.CENTER
            } else {
                // Gravity is left unchanged here; on the shown path applyBuildingNameStyle sets it
                // right after.
                txtView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                txtView.compoundDrawablePadding = 0
            }
        }
    }

    /**
     * 根据建筑名称行数调整logo背景样式
     * @param txtView 建筑名称文本控件
     * @param editText 建筑名称文本内容
     * @param logoBgView logo背景控件
     */
    private fun applyBuildingNameStyle(txtView: TextView?, editText: String, logoBgView: View?) {
        if (txtView == null || logoBgView == null) return
        // Lines are estimated for 15 dp text in a 130 dp width, not measured from the laid-out
        // view.
        val lineNum = TextLengthUtils.estimateLineCount(editText, UiUtils.dpToPx(15f), UiUtils.dpToPx(130f));
        val params = logoBgView.layoutParams as RelativeLayout.LayoutParams
        Logger.i(logTag, "=== getText ==" + txtView.text.toString())
        Logger.i(logTag, "=== lineNum ==$lineNum")
        val rBg: Drawable?
        if (lineNum >= 3) {
            rBg = ResourcesCompat.getDrawable(resources, R.drawable.bg_radius_2_white, null)
            params.setMargins(DensityUtil.dpToPxFloat(context, 4.0f).toInt(), 0, 0, 0)
        } else {
            rBg = ResourcesCompat.getDrawable(resources, R.drawable.bg_radius_6_left_only, null)
            params.setMargins(0, 0, 0, 0)
        }
        // Two lines already left-align the text even though the background changes only at three.
        if (lineNum >= 2) {
            txtView.gravity = Gravity.LEFT
        } else {
            txtView.gravity = Gravity.CENTER
        }
        viewModel.backLogo.value = rBg
    }

    override fun getLayoutId() = R.layout.fragment_video_edit

    companion object {
    }

}
