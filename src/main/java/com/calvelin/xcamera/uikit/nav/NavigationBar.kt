/*
 * A FrameLayout navigation bar whose attribute constructor inflates navigation_bar into itself,
 * then styles the title, the left action and one right action from XML attributes. Every child
 * lookup goes through findCachedView, which memoises views by id in viewCache, so the layout must
 * be inflated before any setter or update method runs. The constructor applies the colour mode to
 * the title first, then to the left area, then to the right buttons. It also stores
 * rightActionStyle, so setRightButtonVisibility later touches only the button chosen at
 * construction. Colours come from ContextCompat in the layout editor and from ColorResolver at
 * runtime.
 */
package com.calvelin.xcamera.uikit.nav

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.uikit.ColorResolver
import com.calvelin.xcamera.uikit.R
import com.calvelin.xcamera.uikit.btn.TextButton
import com.calvelin.xcamera.uikit.btn.XHeyButton

/**
 * 导航栏（单个右侧动作）
 * - 布局 navigation_bar，属性来自 XML AttributeSet。
 * - 右侧按钮通过 rightActionStyle 控制显示（0 隐藏 1 XHeyButton 2 TextButton）。
 */
class NavigationBar : FrameLayout {
    /**
     * Inflates no layout and reads no attributes; the setters below expect the navigation_bar
     * children to already exist.
     */
    constructor(context: Context) : super(context)

    /**
     * Kotlin runs property initializers before any secondary constructor body, so this map already
     * exists when the constructor below starts looking up views. It is filled lazily and never
     * cleared.
     */
    private val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        // Inflation must come first, because every findCachedView call below needs these children
        // attached to this bar.
        LayoutInflater.from(context).inflate(R.layout.navigation_bar, this)
        // 读取 xml 中的属性
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.NavigationBar)
        // A missing title or right text becomes an empty string rather than null.
        val title = array.getText(R.styleable.NavigationBar_title) ?: ""
        val rightText = array.getText(R.styleable.NavigationBar_rightText) ?: ""
        // Only the value 1 shows the VIP icon; any other value leaves the icon as the layout
        // declares it.
        val isVip = array.getInt(R.styleable.NavigationBar_isVip, 0)
        // Defaults to MODE_BRIGHT. Values other than MODE_BRIGHT and MODE_DARK skip title and left
        // colouring and get the bg_strong background.
        val mode = array.getInt(R.styleable.NavigationBar_mode, MODE_BRIGHT)
        // Defaults to 0, which is LEFT_ACTION_STYLE_BACK.
        val leftType = array.getInt(R.styleable.NavigationBar_leftAction, 0)
        // The property initializer has already set 0 by this point, so this XML value (default
        // ACTION_STYLE_NONE) is the one setRightButtonVisibility later sees.
        rightActionStyle = array.getInt(R.styleable.NavigationBar_rightActionStyle, 0)
        // Right-button text colour used only in dark mode. It falls back to text_white, resolved
        // through ContextCompat when the layout editor renders the view.
        val darkColor =
            array.getColor(
                R.styleable.NavigationBar_darkColor,
                if (isInEditMode) ContextCompat.getColor(context, R.color.text_white) else ColorResolver.resolveColor(R.color.text_white),
            )
        (findCachedView(R.id.avTitle) as AppCompatTextView).text = title
        // 设置背景
        if (background == null) {
            // Only applied when XML gave no background, so an explicit android:background wins
            // over the mode colour.
            background =
                if (isInEditMode) {
                    ColorDrawable(
                        ContextCompat.getColor(
                            context,
                            if (MODE_BRIGHT == mode) R.color.bg_white else R.color.bg_strong,
                        ),
                    )
                } else {
                    ColorDrawable(
                        ColorResolver.resolveColor(
                            if (MODE_BRIGHT == mode) R.color.bg_white else R.color.bg_strong,
                        ),
                    )
                }
        }
        // 处理vip
        if (isVip == 1) {
            (findCachedView(R.id.aivVipIcon) as AppCompatImageView).visibility = VISIBLE
        }
        // Title, left area and right buttons all take the same mode, so the whole bar switches
        // appearance together.
        updateTitleColor(mode)
        updateLeftAction(mode, leftType)
        updateRightButton(mode, rightActionStyle, rightText, darkColor)
        // Recycled only after every attribute, including darkColor, has been read; the TypedArray
        // must not be used after this.
        array.recycle()
    }

    /**
     * 设置标题
     */
    fun setBarTitle(text: String) {
        (findCachedView(R.id.avTitle) as AppCompatTextView).text = text
    }

    /**
     * 添加点击监听
     */
    fun setLeftActionListener(listener: OnClickListener) {
        (findCachedView(R.id.ivIcon) as AppCompatImageView).setOnClickListener(listener)
        (findCachedView(R.id.avCancel) as AppCompatTextView).setOnClickListener(listener)
    }

    /**
     * 设置右侧按钮点击监听
     */
    fun setRightActionListener(listener: OnClickListener) {
        (findCachedView(R.id.rightButton) as XHeyButton).setOnClickListener(listener)
        (findCachedView(R.id.rightTextButton) as TextButton).setOnClickListener(listener)
    }

    /**
     * 设置navigationBar 右侧 button是否为vip
     */
    fun setRightButtonIsVip(isVip: Boolean) {
        (findCachedView(R.id.aivVipIcon) as AppCompatImageView).visibility = if (isVip) VISIBLE else GONE
        rightButtonIsVip = isVip
    }

    /**
     * 设置 right button 是否激活
     */
    fun setRightButtonEnable(isEnable: Boolean) {
        (findCachedView(R.id.rightButton) as XHeyButton).setEnable(isEnable)
    }

    // 右侧操作按钮的显示模式 0 隐藏 1 XHeyButton 2 TextButton，由 xml 初始化
    private var rightActionStyle: Int = 0
    private var rightButtonIsVip: Boolean = false

    /**
     * 设置右侧按钮的可见性，只作用于 rightActionStyle 对应的按钮
     */
    fun setRightButtonVisibility(visibility: Int) {
        // Uses the style stored at construction. With ACTION_STYLE_NONE this does nothing, and the
        // other button's visibility is never touched.
        when (rightActionStyle) {
            ACTION_STYLE_ICON -> (findCachedView(R.id.rightButton) as XHeyButton).visibility = visibility
            ACTION_STYLE_TEXT -> (findCachedView(R.id.rightTextButton) as TextButton).visibility = visibility
            else -> {
            }
        }
    }

    /**
     * 右侧文字
     */
    fun setRightText(text: String) {
        (findCachedView(R.id.rightButton) as XHeyButton).setText(text)
        (findCachedView(R.id.rightTextButton) as TextButton).text = text
    }

    /**
     * 右侧文字颜色
     */
    fun setRightTextColor(rightTextColor: Int) {
        (findCachedView(R.id.rightButton) as XHeyButton).setTextColor(rightTextColor)
        (findCachedView(R.id.rightTextButton) as TextButton).setTextColor(rightTextColor)
    }

    /**
     * 更新左侧操作区（返回/取消等）内各子视图的显示与颜色。
     * @param mode 外观模式。
     * @param leftType 左侧样式（0 返回 1 关闭 2 仅文本 3 隐藏）。
     */
    private fun updateLeftAction(
        mode: Int,
        leftType: Int,
    ) {
        // Left type 0 picks the back icon and every other type picks the close icon, which types 2
        // and 3 then hide anyway. Modes other than bright and dark leave the left area as
        // inflated.
        when (mode) {
            MODE_BRIGHT ->
                applyLeftStyle(
                    leftType,
                    if (leftType == 0) R.drawable.global_border_back_ultrastrong else R.drawable.global_border_close_ultrastrong,
                    R.color.text_ultrastrong,
                )

            MODE_DARK ->
                applyLeftStyle(
                    leftType,
                    if (leftType == 0) R.drawable.global_border_back_white else R.drawable.global_border_close_white,
                    R.color.text_white,
                )
        }
    }

    /**
     * 依据左侧样式与颜色，调整图标、取消文本的可见性与搭配色。
     * @param leftType 样式类型。
     * @param iconRes 图标资源。
     * @param textColorRes 文本颜色资源。
     */
    private fun applyLeftStyle(
        leftType: Int,
        iconRes: Int,
        textColorRes: Int,
    ) {
        (findCachedView(R.id.avCancel) as AppCompatTextView).setTextColor(
            if (isInEditMode) ContextCompat.getColor(context, textColorRes) else ColorResolver.resolveColor(textColorRes),
        )
        // The cancel text colour has already been set above for every type. Types outside 0 to 3
        // change neither view's visibility.
        when (leftType) {
            // The icon shows, while the cancel text becomes INVISIBLE rather than GONE and so
            // keeps its space in the layout.
            LEFT_ACTION_STYLE_BACK, LEFT_ACTION_STYLE_CLOSE -> {
                (findCachedView(R.id.ivIcon) as AppCompatImageView).setImageResource(iconRes)
                (findCachedView(R.id.ivIcon) as AppCompatImageView).visibility = VISIBLE
                (findCachedView(R.id.avCancel) as AppCompatTextView).visibility = INVISIBLE
            }

            LEFT_ACTION_STYLE_TEXT -> {
                (findCachedView(R.id.ivIcon) as AppCompatImageView).visibility = INVISIBLE
                (findCachedView(R.id.avCancel) as AppCompatTextView).visibility = VISIBLE
            }

            // Both views become INVISIBLE rather than GONE, so the left area still takes its
            // width.
            LEFT_ACTION_STYLE_GONE -> {
                (findCachedView(R.id.ivIcon) as AppCompatImageView).visibility = INVISIBLE
                (findCachedView(R.id.avCancel) as AppCompatTextView).visibility = INVISIBLE
            }
        }
    }

    /**
     * 设置标题颜色
     */
    private fun updateTitleColor(mode: Int) {
        // Bright mode uses text_ultrastrong and dark mode text_white; any other mode keeps the
        // layout's colour.
        when (mode) {
            MODE_BRIGHT ->
                (findCachedView(R.id.avTitle) as AppCompatTextView).setTextColor(
                    if (isInEditMode) ContextCompat.getColor(context, R.color.text_ultrastrong) else ColorResolver.resolveColor(R.color.text_ultrastrong),
                )
            MODE_DARK ->
                (findCachedView(R.id.avTitle) as AppCompatTextView).setTextColor(
                    if (isInEditMode) ContextCompat.getColor(context, R.color.text_white) else ColorResolver.resolveColor(R.color.text_white),
                )
        }
    }

    /**
     * 设置右侧按钮
     */
    private fun updateRightButton(
        mode: Int,
        style: Int,
        rightText: CharSequence,
        darkColor: Int,
    ) {
        // 更新操作区按钮
        applyRightButton(mode, style, rightText, darkColor)
    }

    /**
     * 设置右侧按钮样式
     */
    private fun applyRightButton(
        mode: Int,
        style: Int,
        rightText: CharSequence,
        darkColor: Int,
    ) {
        (findCachedView(R.id.rightButton) as XHeyButton).setText(rightText)
        (findCachedView(R.id.rightTextButton) as TextButton).text = rightText
        // Only dark mode overrides the text colour; bright mode leaves the buttons' existing text
        // colour.
        if (mode == MODE_DARK) {
            (findCachedView(R.id.rightButton) as XHeyButton).setTextColor(darkColor)
            (findCachedView(R.id.rightTextButton) as TextButton).setTextColor(darkColor)
        }
        // Both buttons always receive the text above, so visibility alone decides which one the
        // user sees. Styles outside 0 to 2 leave visibility as inflated.
        when (style) {
            ACTION_STYLE_NONE -> {
                (findCachedView(R.id.rightButton) as XHeyButton).visibility = View.GONE
                (findCachedView(R.id.rightTextButton) as TextButton).visibility = View.GONE
            }

            // The unused button becomes INVISIBLE, not GONE, so it still occupies layout space;
            // the text style below mirrors this.
            ACTION_STYLE_ICON -> {
                (findCachedView(R.id.rightButton) as XHeyButton).visibility = View.VISIBLE
                (findCachedView(R.id.rightTextButton) as TextButton).visibility = View.INVISIBLE
            }

            ACTION_STYLE_TEXT -> {
                (findCachedView(R.id.rightButton) as XHeyButton).visibility = View.INVISIBLE
                (findCachedView(R.id.rightTextButton) as TextButton).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 查找子 View 并缓存，避免重复 findViewById。
     *
     * @param resId 控件 id。
     * @return 可能为 null 的视图。
     */
    fun findCachedView(resId: Int): View? {
        // A cache hit avoids another findViewById walk over the hierarchy.
        val cached = viewCache[resId]
        if (cached != null) return cached
        val found = findViewById<View?>(resId)
        // Misses are not cached, so an id absent from the layout is searched again on every call.
        // Callers cast the result with a non-null as, so each id they pass must exist in
        // navigation_bar.
        if (found != null) viewCache[resId] = found
        return found
    }

    /**
     * The constructor compares the raw XML integers against these values: right styles 0 to 2,
     * left styles 0 to 3, modes 1 and 2.
     */
    companion object {
        const val ACTION_STYLE_NONE: Int = 0
        const val ACTION_STYLE_ICON: Int = 1
        const val ACTION_STYLE_TEXT: Int = 2

        const val LEFT_ACTION_STYLE_BACK: Int = 0
        const val LEFT_ACTION_STYLE_CLOSE: Int = 1
        const val LEFT_ACTION_STYLE_TEXT: Int = 2
        const val LEFT_ACTION_STYLE_GONE: Int = 3

        const val MODE_BRIGHT: Int = 1
        const val MODE_DARK: Int = 2
    }
}
