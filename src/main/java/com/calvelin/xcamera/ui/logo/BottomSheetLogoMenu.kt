/*
 * Shows a bottom sheet that edits one logo setting (position, size or transparency), chosen by
 * initParam.type when the view is created. The companion show() assigns the initial value, the two
 * consumers, the location key and the view model before the sheet is shown, and onViewCreated then
 * builds only the matching sub-menu. While the user drags or taps, resultConsumer gets preview
 * LogoParam2 values with isFromSave false. Save sends a value with isFromSave true and sets saved.
 * Any dismissal notifies dismissConsumer, and a dismissal without saving sends initParam back with
 * isFromSave set, so the caller can restore the starting value.
 */
package com.calvelin.xcamera.ui.logo

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.BaseBottomSheetDialogFragment
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.widget.GridSpacingItemDecoration
import com.calvelin.xcamera.util.toSafeDouble
import com.calvelin.xcamera.util.toSafeFloat
import com.calvelin.xcamera.watermark.IWatermarkNames

class BottomSheetLogoMenu : BaseBottomSheetDialogFragment() {
    /**
     * Selected position code. Only the location menu assigns it, from initParam or a tapped item,
     * so in size and transparency mode it stays 0 when those saves copy it.
     */
    private var gravity: Int = 0

    private var viewModel: NewLogoViewModel? = null
    var initParam: LogoParam2? = null
    var resultConsumer: Consumer<LogoParam2>? = null
    var dismissConsumer: Consumer<Boolean>? = null
    /**
     * Set just before a save result is sent; onDismiss reads it to decide whether to send
     * initParam back.
     */
    private var saved: Boolean = false
    private var locAdapter: LocMenuAdapter? = null
    /**
     * Analytics key passed to every trackLogoClick call; onViewCreated sets it from the menu type.
     */
    var logoKey: String = ""
    var locationKey: String? = ""
    /**
     * Opacity factor; the seek bar shows 100 * (1 - transientAlpha), so 1.0 puts the bar at 0.
     */
    private var transientAlpha: Double = 1.0
    /**
     * Logo scale factor; the seek bar shows scale * 100, so 1.5 appears as 150.
     */
    private var scale: Double = 1.0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.logo_set_menu_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without initParam no sub-menu is inflated and the content area stays empty, though the
        // close and save buttons still get listeners.
        initParam?.let {
            when (it.type) {
                LogoMenuType.GRAVITY -> {
                    logoKey = "logoGravity"
                    setupLocationMenu(locationKey)
                }

                LogoMenuType.SIZE -> {
                    logoKey = "logoSize"
                    setupSizeMenu()
                }

                LogoMenuType.TRANSIENT -> {
                    logoKey = "logoAlpha"
                    setupTransparencyMenu()
                }
            }
        }
        ViewUtils.setOnClickListeners(
            ThrottledClickListener { v -> handleClick(v) },
            requireView().findViewById(R.id.logoSetMenuClose),
            requireView().findViewById(R.id.logoSetMenuSave)
        )
    }

    /**
     * Matches the clicked view by identity against fresh lookups of the close and save buttons.
     * Close only dismisses, so onDismiss later sends initParam back because saved is still false.
     */
    private fun handleClick(it: View) {
        when (it) {
            requireView().findViewById<AppCompatImageView>(R.id.logoSetMenuClose) -> {
                viewModel?.trackLogoClick("close", logoKey)
                dismissAllowingStateLoss()
            }

            requireView().findViewById<AppCompatTextView>(R.id.logoSetMenuSave) -> {
                initParam?.let {
                    when (it.type) {
                        LogoMenuType.GRAVITY -> {
                            saveGravity()
                        }

                        LogoMenuType.SIZE -> {
                            saveSize()
                        }

                        LogoMenuType.TRANSIENT -> {
                            saveTransient()
                        }
                    }
                }
            }
        }
        // Reports every click to the analytics SDK, whichever button it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }


    /**
     * Sends the current scale as a string with isFromSave true. The gravity passed is the field,
     * which is 0 in this mode.
     */
    private fun saveSize() {
        viewModel?.trackLogoClick("complete", logoKey, isChange = false)
        saved = true
        val param = LogoParam2(scale.toString(), "", gravity, LogoMenuType.SIZE, true)
        resultConsumer?.accept(param)
        dismissAllowingStateLoss()
    }

    /**
     * Both branches send the same committed alpha. When alpha differs from 1.0, the method first
     * returns without sending anything if the fragment is no longer attached to an activity.
     */
    private fun saveTransient() {
        if (transientAlpha != 1.0) {
            activity ?: return
            viewModel?.trackLogoClick("complete", logoKey, isChange = false)
            saved = true
            val param = LogoParam2("", transientAlpha.toString(), gravity, LogoMenuType.TRANSIENT, true)
            resultConsumer?.accept(param)
            dismissAllowingStateLoss()
        } else {
            viewModel?.trackLogoClick("complete", logoKey, isChange = false)
            saved = true
            val param = LogoParam2("", transientAlpha.toString(), gravity, LogoMenuType.TRANSIENT, true)
            resultConsumer?.accept(param)
            dismissAllowingStateLoss()
        }

    }

    /**
     * Both branches send the same committed gravity. For any value other than the DEFAULT and
     * TintInline codes, the method first returns without sending if the fragment is detached from
     * its activity.
     */
    private fun saveGravity() {
        if (gravity != IWatermarkNames.LogoOutGravity.DEFAULT.gravity && gravity != IWatermarkNames.LogoOutGravity.TintInline.gravity) {
            activity ?: return
            viewModel?.trackLogoClick("complete", logoKey, isChange = false)
            saved = true
            val param = LogoParam2("", "", gravity, LogoMenuType.GRAVITY, true)
            resultConsumer?.accept(param)
            dismissAllowingStateLoss()
        } else {
            viewModel?.trackLogoClick("complete", logoKey, isChange = false)
            saved = true
            val param = LogoParam2("", "", gravity, LogoMenuType.GRAVITY, true)
            resultConsumer?.accept(param)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Inflates the transparency slider into logoMenuContent, sets the title, hides the VIP badge,
     * and maps the stored alpha onto the bar inversely.
     */
    private fun setupTransparencyMenu() {
        requireView().findViewById<AppCompatTextView>(R.id.logoSetMenuTitle).text = "透明度"
        requireView().findViewById<AppCompatImageView>(R.id.logoSetMenuVip).visibility = View.GONE
        val transparencyView = ViewUtils.inflate(context, null, R.layout.logo_set_menu_content_transparent)
        requireView().findViewById<FrameLayout>(R.id.logoMenuContent).addView(transparencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initParam?.let {
            // The transient string from the caller becomes the starting alpha; the bar's position
            // is then derived from it.
            transientAlpha = it.transient.toSafeDouble()
        }
        // Inverse mapping: alpha 0.3 gives progress 100 * (1 - 0.3) = 70.
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBarTransparent).setProgress((100 * (1 - transientAlpha)).toFloat())
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBarTransparent).setOnSeekChangeListener(object : BeautySeekListener {
            override fun onSeeking(param: BeautySeekParams) {
                // Live preview while dragging. The value is sent with gravity 0 and the default
                // isFromSave false, so the caller treats it as temporary.
                transientAlpha = (1 - param.progress / 100).toDouble()
                val param = LogoParam2("", transientAlpha.toString(), 0, LogoMenuType.TRANSIENT)
                resultConsumer?.accept(param)
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // Final drag position, with the same inverse mapping: progressFloat 70 gives 1 -
                // 0.7 = 0.3. It is previewed and tracked, but not saved until Save is pressed.
                transientAlpha = (1 - seekBar.progressFloat / 100).toDouble()
                val param = LogoParam2("", transientAlpha.toString(), 0, LogoMenuType.TRANSIENT)
                resultConsumer?.accept(param)
                viewModel?.trackLogoClick("logoAlpha", logoKey)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

        })
    }


    /**
     * Builds the size slider. The default marker is placed at the default logo scale times 100
     * before the current size moves the thumb.
     */
    private fun setupSizeMenu() {
        requireView().findViewById<AppCompatTextView>(R.id.logoSetMenuTitle).text = "调大小"
        val transparencyView = ViewUtils.inflate(context, null, R.layout.logo_set_menu_content_size)
        requireView().findViewById<FrameLayout>(R.id.logoMenuContent).addView(transparencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBarScale).setProgressDefault(100 * WaterMarkUtil.defaultLogoScale())
        initParam?.let {
            // The size string from the caller drives both the thumb (size * 100) and the stored
            // scale, so 1.2 shows as 120.
            requireView().findViewById<IndicatorSeekBar>(R.id.seekBarScale).setProgress(it.size.toSafeFloat() * 100)
            scale = it.size.toSafeDouble()
        }
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBarScale).setOnSeekChangeListener(object : BeautySeekListener {
            override fun onSeeking(param: BeautySeekParams) {
                // Preview while dragging, sent with gravity 0 and isFromSave false.
                scale = (param.progress / 100).toDouble()
                val param = LogoParam2(scale.toString(), "", 0, LogoMenuType.SIZE)
                resultConsumer?.accept(param)
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // progressFloat 150 becomes scale 1.5; it is previewed and tracked but committed
                // only by saveSize.
                scale = (seekBar.progressFloat / 100).toDouble()
                val param = LogoParam2(scale.toString(), "", 0, LogoMenuType.SIZE)
                resultConsumer?.accept(param)
                viewModel?.trackLogoClick("logoSize", logoKey)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }
        })
    }

    /**
     * Builds the position options in grid order. Every option starts unchecked and with needVip
     * false, so no VIP badge shows. The code-4 inline option comes first, and only when
     * isInlineBaseId accepts the location key; codes 0 to 3 always follow.
     */
    private fun buildLocItems(locationKey: String?): List<LocBean> {

        val logoOutGravityList: MutableList<LocBean> = ArrayList()
        if (LogoSetItemsUtil.isInlineBaseId(locationKey)) {
            logoOutGravityList.add(
                LocBean(
                    false,
                    4,
                    R.drawable.logo_position_inline_unselect,
                    R.drawable.logo_position_inline_selected,
                    "在水印内",
                    false
                )
            )
        }
        logoOutGravityList.add(
            LocBean(
                false,
                0,
                R.drawable.logo_position_follow_unselected,
                R.drawable.logo_position_follow_select,
                "跟随水印",
                false
            )
        )
        logoOutGravityList.add(
            LocBean(
                false,
                1,
                R.drawable.logo_position_left_unselect,
                R.drawable.logo_position_left_selected,
                "左上角",
                false
            )
        )
        logoOutGravityList.add(
            LocBean(
                false,
                2,
                R.drawable.logo_position_right_unselect,
                R.drawable.logo_position_right_selected,
                "右上角",
                false
            )
        )
        logoOutGravityList.add(
            LocBean(
                false,
                3,
                R.drawable.logo_position_middle_unselect,
                R.drawable.logo_position_middle_selected,
                "中间区域",
                false
            )
        )
        return logoOutGravityList
    }

    /**
     * Inflates the position grid, wires taps to updateGravity with allowResult true, then
     * highlights the starting position.
     */
    private fun setupLocationMenu(locationKey: String?) {
        requireView().findViewById<AppCompatImageView>(R.id.logoSetMenuVip).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.logoSetMenuTitle).text = "换位置"
        val locChangeView = ViewUtils.inflate(context, null, R.layout.logo_set_menu_content_change_loc)
        requireView().findViewById<FrameLayout>(R.id.logoMenuContent).addView(locChangeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val loItemList: List<LocBean> = buildLocItems(locationKey)
        val locAdapter = LocMenuAdapter(loItemList)
        this.locAdapter = locAdapter
        // Taps from items arrive with allowResult true, so they preview, track and store the new
        // gravity.
        locAdapter.listener = { i: Int, allowResult: Boolean -> updateGravity(i, allowResult) }
        val mRlLocMenu = locChangeView.findViewById<RecyclerView?>(R.id.rlLocMenu)

        if (mRlLocMenu != null) {
            // Four columns with 11dp spacing; this wiring is skipped if the inflated layout has no
            // rlLocMenu.
            mRlLocMenu.addItemDecoration(GridSpacingItemDecoration(4, UiUtils.dpToPx(11f), false))
            mRlLocMenu.layoutManager = GridLayoutManager(mRlLocMenu.context, 4)
            mRlLocMenu.adapter = locAdapter
        }
        initParam?.let {
            // The starting gravity is stored directly and highlighted with allowResult false, so
            // opening the menu sends no preview and no analytics.
            gravity = it.logoOutGravity
            updateGravity(gravity, false)
        }
    }

    /**
     * Always re-marks the list so that only items whose code equals logoOutGravity are checked. If
     * no item matches, for example code 4 when the inline option was not added, nothing is
     * highlighted.
     */
    private fun updateGravity(logoOutGravity: Int, allowResult: Boolean) {
        if (allowResult) {
            val param = LogoParam2("", "", logoOutGravity, LogoMenuType.GRAVITY)
            resultConsumer?.accept(param)
            viewModel?.trackLogoClick("logoGravity", logoKey)
            this.gravity = logoOutGravity
        }
        locAdapter?.locMenuList?.forEach {
            it.isCheckEd = it.logoOutGravity == logoOutGravity
        }
        // Rebinds every cell, because any number of items may have changed checked state.
        locAdapter?.notifyDataSetChanged()
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent on every dismissal, whether by close, save or touching outside.
        dismissConsumer?.accept(true)
        if (!this.saved && initParam != null) {
            // Mutates the caller's own initParam object before returning it, so the caller sees
            // isFromSave true on the object it passed in.
            initParam!!.isFromSave = true
            resultConsumer?.accept(initParam!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is started, so the animation style is applied
        // here rather than at creation.
        this.getDialog()?.window?.setWindowAnimations(R.style.LogoAnimation)

    }

    override fun canDismissOnTouchOutside(): Boolean {
        return true
    }

    override fun getBottomSheetHeight(): Int {
        return 0
    }


    /**
     * Grid adapter over a fixed list; the fragment mutates the items' isCheckEd and calls
     * notifyDataSetChanged itself.
     */
    private class LocMenuAdapter(val locMenuList: List<LocBean>) : RecyclerView.Adapter<LocMenuAdapter.LocViewHolder>() {
        /**
         * No-op until setupLocationMenu assigns the fragment's handler. The arguments are the
         * item's gravity code and whether to send a result.
         */
        var listener: (Int, Boolean) -> Unit = { _, _ -> }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocViewHolder {
            return LocViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.logo_set_menu_loc_item, null))
        }

        override fun onBindViewHolder(holder: LocViewHolder, position: Int) {
            holder.bind(locMenuList[position], position)
        }

        override fun getItemCount(): Int {
            return locMenuList.size
        }

        inner class LocViewHolder(view: View) : ItemViewHolder<LocBean>(view) {
            /**
             * Child views are looked up lazily once per holder and reused across binds.
             */
            val iv: ImageView by lazy { itemView.findViewById(R.id.iv_logo_follow) }
            val tv: TextView by lazy { itemView.findViewById(R.id.tv_logo_follow) }
            val mIvVip: ImageView by lazy { itemView.findViewById(R.id.iv_logo_vip) }
            val normalColor = UiUtils.getColor(R.color.color_222222)
            val selectedColor = UiUtils.getColor(R.color.color_0093ff)

            /**
             * Chooses the icon, text colour and weight from isCheckEd, then replaces the click
             * listener on each bind. The listener captures the bound bean's code, so a recycled
             * cell reports the item it currently shows.
             */
            override fun bind(bean: LocBean?, position: Int) {
                super.bind(bean, position)
                bean ?: return
                if (bean.isCheckEd) {
                    iv.setImageDrawable(UiUtils.getDrawable(bean.selectedIdRes))
                    tv.setTextColor(selectedColor)
                    tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    iv.setImageDrawable(UiUtils.getDrawable(bean.normalIdRes))
                    tv.setTextColor(normalColor)
                    tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tv.text = bean.locTip
                if (bean.needVip) {
                    mIvVip.visibility = View.VISIBLE
                } else {
                    mIvVip.visibility = View.GONE
                }
                itemView.setOnClickListener(ThrottledClickListener { listener.invoke(bean.logoOutGravity, true) })
            }
        }
    }


    /**
     * One position option: its gravity code, icons for both states, label, VIP flag and a mutable
     * checked state.
     */
    class LocBean(
        var isCheckEd: Boolean,
        val logoOutGravity: Int,
        val normalIdRes: Int,
        val selectedIdRes: Int,
        val locTip: String,
        val needVip: Boolean
    ) {
        /**
         * Equality and the hash include the mutable isCheckEd, so a bean's hash changes when its
         * selection changes; it should not be kept in hash-based collections while its selection
         * is toggled.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocBean) return false

            if (isCheckEd != other.isCheckEd) return false
            if (logoOutGravity != other.logoOutGravity) return false
            if (normalIdRes != other.normalIdRes) return false
            if (selectedIdRes != other.selectedIdRes) return false
            if (locTip != other.locTip) return false
            if (needVip != other.needVip) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (isCheckEd) 1 else 0
            result = 31 * result + logoOutGravity
            result = 31 * result + normalIdRes
            result = 31 * result + selectedIdRes
            result = 31 * result + locTip.hashCode()
            result = 31 * result + if (needVip) 1 else 0
            return result
        }

        override fun toString(): String {
            return "MenuLocBean(checkEd=$isCheckEd, logoOutGravity=$logoOutGravity, normalIdRes=$normalIdRes, selectedIdRes=$selectedIdRes, locTip=$locTip, needVip=$needVip)"
        }
    }


    /**
     * Value passed to resultConsumer. size and transient are empty strings when they do not apply,
     * and isFromSave false marks a live preview, while true marks a committed or restored value.
     */
    class LogoParam2(val size: String?, val transient: String?, val logoOutGravity: Int, val type: LogoMenuType, var isFromSave: Boolean = false) {
        /**
         * Compares all fields, including isFromSave, so a preview and a committed value with the
         * same settings are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LogoParam2) return false

            if (size != other.size) return false
            if (transient != other.transient) return false
            if (logoOutGravity != other.logoOutGravity) return false
            if (type != other.type) return false
            if (isFromSave != other.isFromSave) return false

            return true
        }

        override fun hashCode(): Int {
            var result = size?.hashCode() ?: 0
            result = 31 * result + (transient?.hashCode() ?: 0)
            result = 31 * result + logoOutGravity
            result = 31 * result + type.hashCode()
            result = 31 * result + if (isFromSave) 1 else 0
            return result
        }

        override fun toString(): String {
            return "LogoParam(size=$size, transient=$transient, logoOutGravity=$logoOutGravity, type=$type, isFromSave=$isFromSave)"
        }
    }

    enum class LogoMenuType {
        SIZE, TRANSIENT, GRAVITY

    }

    companion object {
        /**
         * Creates a new sheet for each call and assigns its fields before show(), because
         * onViewCreated reads initParam and locationKey. The view model is scoped to the activity.
         */
        fun show(
            activity: FragmentActivity,
            locationKey: String?,
            initT: LogoParam2,
            disMiss: Consumer<Boolean>,
            consumer: Consumer<LogoParam2>
        ) {
            val menu = BottomSheetLogoMenu()
            menu.initParam = initT
            menu.resultConsumer = consumer
            menu.dismissConsumer = disMiss
            menu.locationKey = locationKey
            menu.viewModel = ViewModelProvider(activity).get(NewLogoViewModel::class.java)
            menu.show(activity.supportFragmentManager, "BottomSheetLogoMenu")

        }

    }

}
