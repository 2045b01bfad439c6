/*
 * Button that inflates an outer root and then places into its buttonRoot one of five content
 * layouts, picked by whether there is an icon, which side it sits on, and whether the text is
 * centered. The constructor stores icon, size, gravity, position and textColor in fields that
 * getLayoutId, setSpaceInIconAndText, setButtonStyle and applyHeight read later, so those fields
 * must be set before these calls. Horizontal padding comes from the deviation attributes, and
 * contentRoot is then constrained to all four edges of buttonRoot. A style index picks the
 * background, text appearance and text color, though an explicit textColor attribute overrides the
 * style's color. The enabled state is kept on buttonRoot, while clickability is kept on this view.
 */
package com.calvelin.xcamera.uikit.btn

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.uikit.ColorResolver
import com.calvelin.xcamera.uikit.R

class XHeyButton : FrameLayout{
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Size code, default 4. applyHeight changes the height only for 0 and 3, and applyTextStyle
     * picks the smaller text only for 0.
     */
    private var size: Int = 4

    /**
     * Sentinel meaning no explicit text color, in which case setButtonStyle uses the style's
     * color; a textColor attribute equal to Integer.MAX_VALUE is treated the same as none.
     */
    private val TEXT_COLOR_DEFAULT = Integer.MAX_VALUE
    private var textColor: Int = TEXT_COLOR_DEFAULT

    private var icon: Drawable? = null

    /**
     * 0 keeps icon and text packed from the start; any other value picks the text-centered
     * layouts.
     */
    private var gravity: Int = 0

    /**
     * 0 puts the icon left of the text; any other value puts it on the right.
     */
    private var position: Int = 0

    companion object {
        private const val GRAVITY_LEFT = 0

        private const val POSITION_LEFT = 0
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        // The outer root is inflated first; the content layout goes into buttonRoot once the
        // attributes that choose it have been read.
        inflater.inflate(R.layout.xhey_button_root, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.XHeyButton)
        val text = a.getText(R.styleable.XHeyButton_text)


        icon = a.getDrawable(R.styleable.XHeyButton_icon)
        size = a.getInt(R.styleable.XHeyButton_size,4)

        // 样式
        val buttonStyle = a.getInt(R.styleable.XHeyButton_XHeyButtonStyle, 0)

        //控制icon和text之间的间距
        val spaceInIconAndText = a.getDimensionPixelOffset(
            R.styleable.XHeyButton_spaceInIconAndText, 
            if (isInEditMode) resources.getDimensionPixelOffset(R.dimen.dp_8) else ColorResolver.getDimen(R.dimen.dp_8)
        )
        //文字居中还是icon和text之间的间距居中
        gravity = a.getInt(R.styleable.XHeyButton_gravity, GRAVITY_LEFT)

        //icon放在左边还是右边
        position = a.getInt(R.styleable.XHeyButton_position, POSITION_LEFT)

        //中心偏移量
        val deviationLeft = a.getDimensionPixelOffset(R.styleable.XHeyButton_deviationLeft, -1)
        // -1 means the attribute was not given, so an explicit offset of -1 pixel is treated as
        // absent.
        val deviationRight = a.getDimensionPixelOffset(R.styleable.XHeyButton_deviationRight, -1)

        textColor = a.getColor(R.styleable.XHeyButton_textColor, TEXT_COLOR_DEFAULT)

        val buttonRoot = findCachedView(R.id.buttonRoot) as ConstraintLayout
        // getLayoutId reads icon, position and gravity, so this must follow the attribute reads
        // above.
        inflater.inflate(getLayoutId(), buttonRoot)

        //如果有icon就设置
        icon?.let {
            (findCachedView(R.id.ivIcon) as AppCompatImageView?)?.setImageDrawable(it)
        }
        (findCachedView(R.id.btnText) as AppCompatTextView).text = text

        var left = 0
        var right = 0

        // Example: an icon on the left with no deviations gives left 0 and right dp_4, and an icon
        // on the right gives left dp_4 and right 0. Without an icon both are 0 unless set.
        if (icon != null) {
            if (position == POSITION_LEFT) {
                // 左边显示icon
                left = if (deviationLeft == -1) 0 else deviationLeft
                right = if (deviationRight == -1) if (isInEditMode) resources.getDimensionPixelOffset(R.dimen.dp_4) else ColorResolver.getDimen(R.dimen.dp_4) else deviationRight
            } else {
                // 右边显示icon
                left = if (deviationLeft == -1) if (isInEditMode) resources.getDimensionPixelOffset(R.dimen.dp_4) else ColorResolver.getDimen(R.dimen.dp_4) else deviationLeft
                right = if (deviationRight == -1) 0 else deviationRight
            }
        } else {
            left = if (deviationLeft == -1) 0 else deviationLeft
            right = if (deviationRight == -1) 0 else deviationRight
        }

        // Horizontal padding goes on buttonRoot, while top and bottom reuse this view's own
        // padding.
        buttonRoot.setPadding(left, paddingTop, right, paddingBottom)
        setSpaceInIconAndText(spaceInIconAndText)
        // setButtonStyle reads size and textColor, both of which are set above.
        setButtonStyle(buttonStyle)
        applyHeight(size)

        // The clone copies the constraints of buttonRoot's current children, so it must come after
        // the content layout is inflated. applyTo then writes them back with contentRoot tied to
        // all four edges of buttonRoot.
        val constraintSet = ConstraintSet()
        constraintSet.clone(buttonRoot)

        // ensure it's in the center
        constraintSet.connect((findCachedView(R.id.contentRoot) as ConstraintLayout).id, ConstraintSet.START, buttonRoot.id, ConstraintSet.START)
        constraintSet.connect((findCachedView(R.id.contentRoot) as ConstraintLayout).id, ConstraintSet.TOP, buttonRoot.id, ConstraintSet.TOP)
        constraintSet.connect((findCachedView(R.id.contentRoot) as ConstraintLayout).id, ConstraintSet.END, buttonRoot.id, ConstraintSet.END)
        constraintSet.connect((findCachedView(R.id.contentRoot) as ConstraintLayout).id, ConstraintSet.BOTTOM, buttonRoot.id, ConstraintSet.BOTTOM)

        constraintSet.applyTo(buttonRoot)

        isClickable = true

        a.recycle()
    }
    /**
     * 设置buttonIcon
     */
    fun setButtonIcon(drawable: Drawable?) {
        (findCachedView(R.id.ivIcon) as AppCompatImageView?)?.setImageDrawable(drawable)
    }

    /**
     * 设置buttonEnable
     */
    fun setEnable(enable: Boolean) {
        // Clickability is kept on this view, while the enabled flag goes to buttonRoot, which
        // carries the background; setOnClickListener reads that flag back.
        isClickable = enable
        (findCachedView(R.id.buttonRoot) as ConstraintLayout).isEnabled =enable
    }

    /**
     * 设置buttonText
     */
    fun setText(value: CharSequence?) {
        (findCachedView(R.id.btnText) as AppCompatTextView).text = value
        (findCachedView(R.id.btnText) as AppCompatTextView).requestLayout()
    }

    fun setTextColor(color: Int) {
        (findCachedView(R.id.btnText) as AppCompatTextView).setTextColor(color)
    }

    fun setIconVisibility(visibility: Int) {
        (findCachedView(R.id.ivIcon) as AppCompatImageView?)?.visibility = visibility
    }
    /**
     * 设置样式
     */
    fun setButtonStyle(buttonStyle: Int) {
        // The text appearance is applied before the color because an appearance can carry its own
        // color. Example: style 2 with no textColor attribute gives body text in text_strong.
        applyBackground(buttonStyle)
        applyTextStyle(buttonStyle, size)
        if (textColor != TEXT_COLOR_DEFAULT) {
            setTextColor(textColor)
        } else {
            applyTextColor(buttonStyle)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // super makes this view clickable; restoring clickability from buttonRoot's enabled flag
        // keeps a disabled button unclickable after a listener is attached.
        super.setOnClickListener(l)
        isClickable = (findCachedView(R.id.buttonRoot) as ConstraintLayout).isEnabled
    }

    /**
     * 设置背景
     */
    private fun applyBackground(buttonStyle: Int) {
        // Only 0 and 1 have their own backgrounds; every other style, including 2 to 5, uses
        // bg_goast_btn_r4.
        val res = when (buttonStyle) {
            0 -> R.drawable.primary_btn_selector
            1 -> R.drawable.secondary_btn_selector
            else -> R.drawable.bg_goast_btn_r4
        }

        (findCachedView(R.id.buttonRoot) as ConstraintLayout).background = context.getDrawable(res)
    }

    /**
     * 设置字体样式
     */
    private fun applyTextStyle(buttonStyle: Int, size: Int) {
        val res = when (buttonStyle) {
            // Size 0 picks the smaller style, and any other size, such as the default 4, picks the
            // larger one. Styles outside 0 to 5 map to 0 and leave the text appearance unchanged.
            0, 1, 3, 5 -> if (size == 0) R.style.title_small_bold else R.style.title_normal_bold
            2, 4 -> if (size == 0) R.style.body_normal else R.style.body_large
            else -> 0
        }

        if (res != 0)
            (findCachedView(R.id.btnText) as AppCompatTextView).setTextAppearance(context, res)
    }

    /**
     * 设置字体颜色
     */
    private fun applyTextColor(buttonStyle: Int) {
        val res = when (buttonStyle) {
            0 -> R.color.text_white
            1 -> R.color.btn_secondary_txt
            2, 3 -> R.color.text_strong
            4, 5 -> R.color.text_highlight
            else -> 0
        }

        // In the layout editor a single-color state list is built from resources; otherwise
        // ColorResolver supplies the state list. Styles outside 0 to 5 leave the color unchanged.
        if (res != 0) (findCachedView(R.id.btnText) as AppCompatTextView).setTextColor(if (isInEditMode) ColorStateList.valueOf(ContextCompat.getColor(context, res)) else ColorResolver.getColorStateList(res))
    }

    /**
     * 设置高度
     */
    private fun applyHeight(size: Int) {
        val rootParams = (findCachedView(R.id.buttonRoot) as ConstraintLayout).layoutParams
        // Sizes other than 0 and 3 keep the height from the inflated layout; assigning the params
        // back afterwards makes the change take effect.
        when (size) {
            0 -> rootParams.height = if (isInEditMode) context.resources.getDimensionPixelOffset(R.dimen.dp_32) else ColorResolver.getDimen(R.dimen.dp_32)
            3 -> rootParams.height = if (isInEditMode) context.resources.getDimensionPixelOffset(R.dimen.dp_44) else ColorResolver.getDimen(R.dimen.dp_44)
        }
        (findCachedView(R.id.buttonRoot) as ConstraintLayout).layoutParams = rootParams
    }

    private fun getLayoutId(): Int {
        // Example: an icon with position 1 and gravity 1 gives
        // xhey_button_with_icon_right_text_center, while no icon always gives xhey_button_text
        // whatever the other two values are.
        return when {
            icon == null -> R.layout.xhey_button_text
            position == POSITION_LEFT -> when (gravity) {
                GRAVITY_LEFT -> R.layout.xhey_button_with_icon_left
                else -> R.layout.xhey_button_with_icon_left_text_center
            }
            else -> when (gravity) {
                GRAVITY_LEFT -> R.layout.xhey_button_with_icon_right
                else -> R.layout.xhey_button_with_icon_right_text_center
            }
        }
    }

    //icon和text之间的间距
    private fun setSpaceInIconAndText(spaceInIconAndText: Int) {
        // With no icon there is no gap to set.
        if (icon == null) {
            return
        }

        // With gravity 0 the gap is a left margin on whichever view comes second: the text when
        // the icon is on the left, the icon when it is on the right. The centered layouts put the
        // gap on the icon's end or start margin instead.
        when (gravity) {
            GRAVITY_LEFT -> {
                if (position == POSITION_LEFT) {
                    ((findCachedView(R.id.btnText) as AppCompatTextView).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = spaceInIconAndText
                } else {
                    ((findCachedView(R.id.ivIcon) as AppCompatImageView?)?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = spaceInIconAndText
                }
            }
            else -> {
                ((findCachedView(R.id.ivIcon) as AppCompatImageView?)?.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
                    if (position == POSITION_LEFT) {
                        lp.marginEnd = spaceInIconAndText
                    } else {
                        lp.marginStart = spaceInIconAndText
                    }
                }
            }
        }
    }
    /**
     * Missing ids are not cached and return null on each call; the icon lookups above cast to a
     * nullable type to allow for that.
     */
    open fun findCachedView(id: Int): View? {
        return viewCache.getOrElse(id) { findViewById<View>(id)?.also { viewCache[id] = it } }
    }
}
