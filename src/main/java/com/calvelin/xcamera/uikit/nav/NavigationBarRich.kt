/*
 * A richer FrameLayout navigation bar that inflates navigation_bar_rich and, in its attribute
 * constructor, inflates one of three right-side action layouts into actionContainer according to
 * navActionStyle. Up to three action slots are read from XML as parallel lists of drawables, tint
 * colours and texts, indexed 0 to 2. bindActionViews then collects the slot views, of which only
 * the chosen style's are non-null, and public methods find a slot by an action's ordinal in the
 * list belonging to actionStyle. Splitter visibility follows slot visibility through
 * setTextButtonContent, setIconButtonContent and hasVisibleActionAfter.
 */
package com.calvelin.xcamera.uikit.nav

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.uikit.AttributeConstant
import com.calvelin.xcamera.uikit.ColorResolver
import com.calvelin.xcamera.uikit.IconTintUtils
import com.calvelin.xcamera.uikit.R
import com.calvelin.xcamera.uikit.btn.IconButton
import com.calvelin.xcamera.uikit.btn.TextButton

/**
 * 富信息导航栏（多操作块）。
 * - 根据 navActionStyle 向 actionContainer 动态 inflate 右侧操作布局。
 * - 右侧可配置最多三组图标、文本或图文按钮。
 * - 支持运行时调用 `setActionContentShown` 控制图文内容。
 */
class NavigationBarRich : FrameLayout {

    /**
     * Inflates only the base layout. No action layout is added and the slot lists stay empty, so
     * the getOrNull and size checks make the slot methods do nothing for bars built this way.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.navigation_bar_rich, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        // The base layout must be inflated first, so that actionContainer can be found below.
        inflater.inflate(R.layout.navigation_bar_rich, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarRich)
        // getString yields null when the attribute is absent, and the title view then receives
        // null text.
        val title = typedArray.getString(R.styleable.NavigationBarRich_title)
        val mode = typedArray.getInt(R.styleable.NavigationBarRich_mode, MODE_BRIGHT)
        // Reuses NavigationBar's left-style constants and defaults to its back style.
        val leftType = typedArray.getInt(R.styleable.NavigationBarRich_leftAction, NavigationBar.LEFT_ACTION_STYLE_BACK)
        // These style numbers differ from NavigationBar's: here 0 is icon, 1 is text and 2 is
        // combined, which is the default.
        actionStyle = typedArray.getInt(R.styleable.NavigationBarRich_navActionStyle, ACTION_STYLE_COMBINE)
        // Falls back to Color.WHITE in the layout editor and to text_white at runtime.
        val darkColor =
            typedArray.getColor(
                R.styleable.NavigationBarRich_darkColor,
                if (isInEditMode) Color.WHITE else ColorResolver.resolveColor(R.color.text_white),
            )
        // Each list gets exactly three entries in slot order, so index i always refers to the i-th
        // action; absent drawables and texts are stored as null.
        actionIconDrawables.add(typedArray.getDrawable(R.styleable.NavigationBarRich_actionIcon1))
        actionIconDrawables.add(typedArray.getDrawable(R.styleable.NavigationBarRich_actionIcon2))
        actionIconDrawables.add(typedArray.getDrawable(R.styleable.NavigationBarRich_actionIcon3))
        // Color.TRANSPARENT, which is 0, marks an icon as untinted; setIconImage skips tinting for
        // that value.
        actionIconColors.add(typedArray.getColor(R.styleable.NavigationBarRich_actionIcon1Color, Color.TRANSPARENT))
        actionIconColors.add(typedArray.getColor(R.styleable.NavigationBarRich_actionIcon2Color, Color.TRANSPARENT))
        actionIconColors.add(typedArray.getColor(R.styleable.NavigationBarRich_actionIcon3Color, Color.TRANSPARENT))
        actionTexts.add(typedArray.getText(R.styleable.NavigationBarRich_actionText1))
        actionTexts.add(typedArray.getText(R.styleable.NavigationBarRich_actionText2))
        actionTexts.add(typedArray.getText(R.styleable.NavigationBarRich_actionText3))
        // Recycled after all slot attributes have been read; nothing reads typedArray after this.
        typedArray.recycle()
        // Any unknown style value falls back to the text layout.
        val actionLayoutRes = getActionLayoutRes(actionStyle)
        // Inflating the chosen action layout into this container makes its children descendants of
        // the bar, so findCachedView can reach them by id.
        val actionContainer = findCachedView(R.id.actionContainer) as FrameLayout?
        inflater.inflate(actionLayoutRes, actionContainer)

        // Only applied when XML gave no background; any mode other than MODE_BRIGHT gets
        // bg_strong.
        if (background == null) {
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
        // Looked up directly rather than through findCachedView; the safe call tolerates a layout
        // without this id.
        findViewById<AppCompatTextView?>(R.id.title)?.text = title
        // Slot views are bound only after the action layout has been inflated, since
        // bindActionViews looks them up by id.
        bindActionViews()
        updateLeftIcon(mode, leftType)
        setAction(actionStyle)
        updateActionTextColors(mode, darkColor)
    }

    /**
     * Declared below the constructors, but Kotlin runs every property initializer before a
     * secondary constructor body, so this map and the slot lists already exist when the
     * constructor uses them.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * 设置导航栏标题。
     */
    fun setTitle(text: String) {
        findViewById<AppCompatTextView?>(R.id.title)?.text = text
    }

    /**
     * 绑定左侧操作点击事件。
     */
    fun setLeftActionListener(listener: OnClickListener) {
        (findCachedView(R.id.ivIcon) as AppCompatImageView).setOnClickListener(listener)
    }

    /**
     * 绑定右侧指定 action 的点击事件。
     */
    fun setActionClickListener(
        action: AttributeConstant.NavRichAction,
        listener: OnClickListener,
    ) {
        // The action's ordinal indexes the list for the current style. Views from other styles are
        // null and ordinals above 2 give null, so in those cases no listener is set. Unknown
        // styles fall back to the icon-button list.
        val targetView = when (actionStyle) {
            ACTION_STYLE_ICON -> actionIconViews.getOrNull(action.ordinal)
            ACTION_STYLE_TEXT -> actionTextButtons.getOrNull(action.ordinal)
            ACTION_STYLE_COMBINE -> actionIconButtons.getOrNull(action.ordinal)
            else -> actionIconButtons.getOrNull(action.ordinal)
        }
        targetView?.setOnClickListener(listener)
    }

    /**
     * 控制右侧 action 是否展示内容（图标/文本）。
     */
    fun setActionContentShown(
        action: AttributeConstant.NavRichAction,
        shown: Boolean,
    ) {
        // Hiding does not discard content. The icon branch passes null, so setIconImage only sets
        // GONE and keeps the drawable; the text branch passes an empty string, so the button hides
        // without its text being overwritten. Showing again reuses what the view still holds.
        when (actionStyle) {
            ACTION_STYLE_ICON -> {
                val imageView = actionIconViews.getOrNull(action.ordinal) ?: return
                // Tint 0 equals Color.TRANSPARENT, so re-showing does not tint again; the kept
                // drawable is whatever was set before, including any tinted result.
                setIconImage(imageView, if (shown) imageView.drawable else null, 0)
            }
            ACTION_STYLE_TEXT -> {
                val button = actionTextButtons.getOrNull(action.ordinal) ?: return
                // The splitter is hidden or shown along with the button only when a later slot is
                // visible, as decided by getSplitterFor.
                setTextButtonContent(button, if (shown) button.text else "", getSplitterFor(action))
            }
            else -> {
                // Combined buttons always stay visible: hiding only empties the text and keeps the
                // icon, and setIconButtonContent also makes the returned splitter visible.
                val button = actionIconButtons.getOrNull(action.ordinal) ?: return
                setIconButtonContent(
                    button = button,
                    text = if (shown) actionTexts.getOrNull(action.ordinal) else "",
                    icon = button.icon,
                    divider = getSplitterFor(action),
                )
            }
        }
    }

    // 只有当前样式的操作布局被 inflate，其余样式的视图为 null
    private val actionIconViews = arrayListOf<AppCompatImageView?>()
    private val actionTextButtons = arrayListOf<TextButton?>()
    private val actionIconButtons = arrayListOf<IconButton?>()
    /**
     * The attribute constructor fills these lists with three entries each, and they are read by
     * slot index.
     */
    private val actionIconDrawables = arrayListOf<Drawable?>()
    private val actionIconColors = arrayListOf<Int>()
    private val actionTexts = arrayListOf<CharSequence?>()
    /**
     * Set from XML before the action layout is chosen; every style-dependent method switches on
     * it.
     */
    private var actionStyle = ACTION_STYLE_COMBINE

    /**
     * 绑定右侧操作容器内可复用的子 View 引用。
     */
    private fun bindActionViews() {
        // Lookups for the two styles that were not inflated return null and are stored as null.
        // This keeps each list at three entries, so indexes stay aligned.
        actionIconViews.add(findCachedView(R.id.actionIcon1) as AppCompatImageView?)
        actionIconViews.add(findCachedView(R.id.actionIcon2) as AppCompatImageView?)
        actionIconViews.add(findCachedView(R.id.actionIcon3) as AppCompatImageView?)
        actionTextButtons.add(findCachedView(R.id.actionText1) as TextButton?)
        actionTextButtons.add(findCachedView(R.id.actionText2) as TextButton?)
        actionTextButtons.add(findCachedView(R.id.actionText3) as TextButton?)
        actionIconButtons.add(findCachedView(R.id.iconButton1) as IconButton?)
        actionIconButtons.add(findCachedView(R.id.iconButton2) as IconButton?)
        actionIconButtons.add(findCachedView(R.id.iconButton3) as IconButton?)
    }

    /**
     * 设置第一个文本按钮文案。
     */
    fun setAction1Text(text: String) {
        // Only the text-style list is touched; in icon and combined styles its entries are null
        // and the safe call does nothing. The size check covers the empty lists left by the
        // one-argument constructor.
        if (actionTextButtons.size > 0) {
            actionTextButtons[0]?.text = text
        }
    }

    /**
     * 动态设置第一个 action 的显隐。
     */
    fun setAction1Visible(visible: Int) {
        // Style values outside 0 to 2 change nothing.
        when (actionStyle) {
            ACTION_STYLE_ICON -> if (actionIconViews.size > 0) actionIconViews[0]!!.visibility = visible
            ACTION_STYLE_TEXT -> if (actionTextButtons.size > 0) actionTextButtons[0]!!.visibility = visible
            ACTION_STYLE_COMBINE -> if (actionIconButtons.size > 0) actionIconButtons[0]!!.visibility = visible
        }
    }

    /**
     * 更新左侧图标资源及显隐。
     */
    private fun updateLeftIcon(
        mode: Int,
        leftActionType: Int,
    ) {
        // Modes other than bright and dark leave the left icon as inflated.
        when (mode) {
            MODE_BRIGHT -> {
                // The gone type hides the icon as INVISIBLE, so it keeps its space. Every other
                // type only changes the image, back getting the back icon and all others the close
                // icon; their visibility is not touched.
                if (leftActionType == NavigationBar.LEFT_ACTION_STYLE_GONE) {
                    (findCachedView(R.id.ivIcon) as AppCompatImageView).visibility = INVISIBLE
                } else {
                    (findCachedView(R.id.ivIcon) as AppCompatImageView).setImageResource(
                        if (leftActionType == NavigationBar.LEFT_ACTION_STYLE_BACK) {
                            R.drawable.global_border_back_ultrastrong
                        } else {
                            R.drawable.global_border_close_ultrastrong
                        },
                    )
                }
            }
            MODE_DARK -> {
                if (leftActionType == NavigationBar.LEFT_ACTION_STYLE_GONE) {
                    (findCachedView(R.id.ivIcon) as AppCompatImageView).visibility = INVISIBLE
                } else {
                    (findCachedView(R.id.ivIcon) as AppCompatImageView).setImageResource(
                        if (leftActionType == NavigationBar.LEFT_ACTION_STYLE_BACK) {
                            R.drawable.global_border_back_white
                        } else {
                            R.drawable.global_border_close_white
                        },
                    )
                }
            }
        }
    }

    /**
     * 深色模式下批量设置文本按钮与图标按钮的文字颜色。
     */
    private fun updateActionTextColors(
        mode: Int,
        darkColor: Int,
    ) {
        if (mode == MODE_DARK) {
            // Runs only in dark mode, and null entries from the styles that were not inflated are
            // skipped.
            actionTextButtons.forEach { button -> button?.setTextColor(darkColor) }
            actionIconButtons.forEach { button -> button?.setTextColor(darkColor) }
        }
    }

    /**
     * 根据 action 定位对应的 splitter 视图，若当前 action 之后没有可见元素则返回 null。
     */
    private fun getSplitterFor(action: AttributeConstant.NavRichAction): View? {
        // Ordinal 0 maps to splitter1 and ordinal 1 to splitter2, but only when a later slot is
        // visible; the last slot gets null. Example: for slot 0 with slot 2 visible, this returns
        // splitter1.
        return when (action.ordinal) {
            0 -> if (hasVisibleActionAfter(action)) findCachedView(R.id.splitter1) else null
            1 -> if (hasVisibleActionAfter(action)) findCachedView(R.id.splitter2) else null
            else -> null
        }
    }

    /**
     * 依据右侧展示样式返回待填充的 layout 资源。
     */
    private fun getActionLayoutRes(style: Int): Int {
        // Unknown styles use the text layout, which matches the else branch of setAction.
        return when (style) {
            ACTION_STYLE_ICON -> R.layout.nav_bar_action_style_icon
            ACTION_STYLE_COMBINE -> R.layout.nav_bar_action_style_combine
            ACTION_STYLE_TEXT -> R.layout.nav_bar_action_style_text
            else -> R.layout.nav_bar_action_style_text
        }
    }

    /**
     * 根据右侧样式初始化具体按钮或图标，并统一设置 splitter 显隐。
     */
    private fun setAction(style: Int) {
        when (style) {
            ACTION_STYLE_ICON -> bindIconActions()
            ACTION_STYLE_COMBINE -> bindIconButtons()
            else -> bindTextActions()
        }
    }

    /**
     * 绑定图标行为：读取外部配置的 drawable/颜色，决定是否展示。
     */
    private fun bindIconActions() {
        // Colours are read with [] because the attribute constructor always adds three; a null
        // drawable hides that icon.
        val actionIcon1 = findCachedView(R.id.actionIcon1) as AppCompatImageView
        setIconImage(actionIcon1, actionIconDrawables.getOrNull(0), actionIconColors[0])
        val actionIcon2 = findCachedView(R.id.actionIcon2) as AppCompatImageView
        setIconImage(actionIcon2, actionIconDrawables.getOrNull(1), actionIconColors[1])
        val actionIcon3 = findCachedView(R.id.actionIcon3) as AppCompatImageView
        setIconImage(actionIcon3, actionIconDrawables.getOrNull(2), actionIconColors[2])
    }

    /**
     * 绑定文本行为：根据是否有内容决定显隐，并处理 splitter。
     */
    private fun bindTextActions() {
        // Slot 1 has no splitter, while slots 2 and 3 each own the splitter before them, so an
        // empty text hides both. Example: texts A, null, B leave slot 2 and splitter1 GONE, and
        // slot 3 and splitter2 VISIBLE.
        val actionText1 = findCachedView(R.id.actionText1) as TextButton
        setTextButtonContent(actionText1, actionTexts.getOrNull(0), null)
        val actionText2 = findCachedView(R.id.actionText2) as TextButton
        setTextButtonContent(actionText2, actionTexts.getOrNull(1), findCachedView(R.id.splitter1))
        val actionText3 = findCachedView(R.id.actionText3) as TextButton
        setTextButtonContent(actionText3, actionTexts.getOrNull(2), findCachedView(R.id.splitter2))
    }

    /**
     * 绑定图标按钮：既设置文本也设置图标，按需展示 splitter。
     */
    private fun bindIconButtons() {
        // Unlike the other binders, this one makes every icon button and both splitters visible,
        // even when a slot's text and drawable are null.
        val iconButton1 = findCachedView(R.id.iconButton1) as IconButton
        setIconButtonContent(
            button = iconButton1,
            text = actionTexts.getOrNull(0),
            icon = actionIconDrawables.getOrNull(0),
            divider = null,
        )
        val iconButton2 = findCachedView(R.id.iconButton2) as IconButton
        setIconButtonContent(
            button = iconButton2,
            text = actionTexts.getOrNull(1),
            icon = actionIconDrawables.getOrNull(1),
            divider = findCachedView(R.id.splitter1),
        )
        val iconButton3 = findCachedView(R.id.iconButton3) as IconButton
        setIconButtonContent(
            button = iconButton3,
            text = actionTexts.getOrNull(2),
            icon = actionIconDrawables.getOrNull(2),
            divider = findCachedView(R.id.splitter2),
        )
    }

    /**
     * 设置第三个 IconButton 的可见性。
     */
    fun setIconButton3Visibility(visibility: Int) {
        (findCachedView(R.id.iconButton3) as IconButton).visibility = visibility
        // The splitter before the third button follows its visibility; the non-null assertion
        // requires splitter2 to be in the inflated action layout.
        findCachedView(R.id.splitter2)!!.visibility = visibility
    }

    /**
     * 设置图标与 tint，若无 drawable 则隐藏图标。
     */
    private fun setIconImage(
        imageView: AppCompatImageView,
        drawable: Drawable?,
        tint: Int,
    ) {
        // A missing drawable hides the view and returns early, leaving any previous drawable in
        // place.
        if (drawable == null) {
            imageView.visibility = View.GONE
            return
        }
        // Example: if actionIcon1Color is unset it reads 0 (TRANSPARENT), so the drawable is used
        // as is; any other colour goes through IconTintUtils.tint first.
        if (tint != Color.TRANSPARENT) {
            imageView.setImageDrawable(IconTintUtils.tint(drawable, tint))
        } else {
            imageView.setImageDrawable(drawable)
        }
        imageView.visibility = View.VISIBLE
    }

    /**
     * 设置文字按钮：有文本时显示，否则隐藏并同步 divider 的显隐。
     */
    private fun setTextButtonContent(
        button: TextButton,
        text: CharSequence?,
        divider: View?,
    ) {
        // Null and empty text both hide the button and its divider; in that case the button's
        // existing text is left unchanged.
        if (text.isNullOrEmpty()) {
            button.visibility = View.GONE
            if (divider != null) {
                divider.visibility = View.GONE
            }
        } else {
            button.text = text
            button.visibility = View.VISIBLE
            if (divider != null) {
                divider.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置带图标的按钮：文本 + 图标同时展示。
     */
    private fun setIconButtonContent(
        button: IconButton,
        text: CharSequence?,
        icon: Drawable?,
        divider: View?,
    ) {
        // Text and icon are assigned even when null, and the button and divider are always made
        // visible; nothing here hides them.
        button.text = text
        button.icon = icon
        button.visibility = View.VISIBLE
        if (divider != null) {
            divider.visibility = View.VISIBLE
        }
    }

    /**
     * 判断当前 action 后面是否仍存在可见元素。
     */
    private fun hasVisibleActionAfter(action: AttributeConstant.NavRichAction): Boolean {
        // Unknown styles scan the icon-button list, just as setActionClickListener does.
        val targets = when (actionStyle) {
            ACTION_STYLE_ICON -> actionIconViews
            ACTION_STYLE_TEXT -> actionTextButtons
            ACTION_STYLE_COMBINE -> actionIconButtons
            else -> actionIconButtons
        }
        var hasVisibleAfter = false
        // Visits every entry, and null entries count as not visible. Example: ordinal 0 with
        // visibilities GONE, GONE, VISIBLE gives true; ordinal 2 always gives false, since no
        // index exceeds 2 in a three-entry list.
        targets.forEachIndexed { index, view ->
            if (index > action.ordinal && view?.visibility == View.VISIBLE) {
                hasVisibleAfter = true
            }
        }
        return hasVisibleAfter
    }

    /**
     * 查找子 View 并缓存，避免重复 findViewById。
     *
     * @param resId 控件 id。
     * @return 可能为 null 的视图。
     */
    fun findCachedView(resId: Int): View? {
        val cached = viewCache[resId]
        if (cached != null) return cached
        val found = findViewById<View?>(resId)
        // Only found views are cached; an id missing from both the base and action layouts is
        // searched again on each call.
        if (found != null) viewCache[resId] = found
        return found
    }

    /**
     * The action style values are public for callers; the mode values are private and numbered
     * like NavigationBar's.
     */
    companion object {
        const val ACTION_STYLE_ICON: Int = 0
        const val ACTION_STYLE_TEXT: Int = 1
        const val ACTION_STYLE_COMBINE: Int = 2
        private const val MODE_BRIGHT: Int = 1
        private const val MODE_DARK: Int = 2
    }
}
