/*
 * A title bar view that inflates layout_title into itself and sets up its children from TitleBar
 * layout attributes: title text, color, size and auto-size range, back icon and its visibility,
 * right text, right button, two optional right images, title alignment, margins and bottom line.
 * After construction, the public setters change the same children, looking each one up by id on
 * every call. Click setters wrap handlers in ThrottledClickListener, and the back and right-button
 * handlers also report the click to SensorsDataAutoTrackHelper after running. The getters hand out
 * the live child views for further changes.
 */
package com.calvelin.xcamera.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.toIntDimen

class TitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var title: String = ""
    private var backIconResId: Int = R.drawable.btn_close_on_light
    private var backIconVisible = true

    init {
        // Must run before the attribute block, which finds every child by id. Inflating with
        // attachToRoot false and then adding makes the layout's root the single child.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_title, this, false))
        // Attributes are read by position in the TitleBar styleable array, with defStyle passed as
        // the default style attribute. The array is recycled at the end of this block.
        context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle, 0).apply {
            title = this.getString(13) ?: ""
            backIconResId = this.getResourceId(4, R.drawable.btn_close_on_light)
            val customRightButtonImageResId =
                this.getResourceId(6, R.id.default_resource)
            val rightText = this.getString(R.styleable.TitleBar_rightText) ?: ""
            val customRightImage2ResId = this.getResourceId(7, R.id.default_resource)

            backIconVisible = this.getBoolean(11, true)
            val style = this.getInteger(5, 1)
            if (style == 1) {
                setBackIcon(R.drawable.btn_close_on_light)
            } else if (style == 2) {
                setBackIcon(R.drawable.nav_back)
            }

            val titleMaxWidth = this.getDimensionPixelSize(17, 200f.toIntDimen())
            val titleTextSize = this.getDimensionPixelSize(19, 17f.toIntDimen())
            // The auto-size max falls back to the text size, and the min falls back to the max.
            // With neither attribute, both equal the text size and no auto-size is set; with only
            // the max given as M, the range becomes M to M and auto-size is set.
            val autoSizeMaxSize = this.getDimensionPixelSize(0, titleTextSize)
            val autoSizeMinSize = this.getDimensionPixelSize(1, autoSizeMaxSize)

            val customRightButtonText = this.getString(R.styleable.TitleBar_buttonText) ?: ""
            // Any value other than 1 centers the title; when the attribute is absent, the value is
            // 1 and the title aligns left.
            val isAlignLeft = this.getInt(14, 1)
            val titleTextColor = this.getColor(18, Color.BLACK)
            val rightTextColor = this.getColor(
                9,
                this@TitleBar.resources.getColor(R.color.color_0093ff)
            )
            val leftMarginTitleWithoutBackIcon =
                this.getDimensionPixelSize(16, 20f.toIntDimen())
            val leftMarginTitleToBackIcon =
                this.getDimensionPixelSize(15, 4f.toIntDimen())
            // The integer goes straight to View.setVisibility, so the attribute must hold a View
            // visibility value; when absent, the line is GONE.
            val bottomLineVisibility = this.getInt(2, View.GONE)

            setTitleLeftMarginWithoutBackIcon(leftMarginTitleWithoutBackIcon)
            setTitleLeftMarginToBackIcon(leftMarginTitleToBackIcon)
            setBottomLineVisibility(bottomLineVisibility)

            setBackIconVisible(backIconVisible)
            setBackIcon(backIconResId)

            val rightButton = findViewById<TextView>(R.id.tv_title_right_button)
            rightButton.text = customRightButtonText
            // Empty button text hides the button, the same rule setRightButton uses.
            rightButton.visibility = if (TextUtils.isEmpty(customRightButtonText)) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<TextView>(R.id.tv_title).setTextColor(titleTextColor)
            setTitleMaxWidth(titleMaxWidth)
            setTitleTextSize(titleTextSize.toFloat())
            if (autoSizeMaxSize != titleTextSize || autoSizeMinSize != titleTextSize) {
                setTitleAutoSizeRange(autoSizeMinSize, autoSizeMaxSize)
            }
            // Each right image is shown only when its attribute is given; otherwise it keeps the
            // visibility the layout gives it.
            if (customRightButtonImageResId != R.id.default_resource) {
                findViewById<ImageView>(R.id.iv_image_right_1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_image_right_1).setImageResource(customRightButtonImageResId)
            }
            if (customRightImage2ResId != R.id.default_resource) {
                findViewById<ImageView>(R.id.iv_image_right_2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_image_right_2).setImageResource(customRightImage2ResId)
            }
            // setRightText skips empty text, so without the attribute the right text keeps its
            // layout text and visibility.
            setRightText(rightText)
            setTitleAlignLeft(isAlignLeft == 1)
            setRightTextColor(rightTextColor)

            // A TypedArray must not be read after recycle, so this call stays last.
            recycle()
        }
    }


    fun setBackIconVisible(visible: Boolean) {
        backIconVisible = visible
        // GONE rather than INVISIBLE, so in left-aligned mode the title's constraint to the icon
        // switches to goneLeftMargin.
        findViewById<ImageView>(R.id.iv_title_close).visibility =
            if (backIconVisible) View.VISIBLE else View.GONE
    }

    fun setTitleMaxWidth(maxWidth: Int) {
        findViewById<TextView>(R.id.tv_title).maxWidth = maxWidth
    }

    fun setTitleTextSize(textSize: Float) {
        // The size is in pixels, matching the pixel dimension read from the attributes.
        findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun setTitleAutoSizeRange(autoSizeMinSize: Int, autoSizeMaxSize: Int) {
        // Uniform auto-size between the two pixel bounds, stepping by 0.5f.toIntDimen() pixels.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById(R.id.tv_title), autoSizeMinSize, autoSizeMaxSize, 0.5f.toIntDimen(),
            TypedValue.COMPLEX_UNIT_PX
        )
    }

    fun setTitle(title: String) {
        this.title = title
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setTitleClickListener(onClickListener: (View) -> Unit) {
        findViewById<TextView>(R.id.tv_title).setOnClickListener(ThrottledClickListener(onClickListener))
    }

    fun setTitleClickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.tv_title).setOnClickListener(ThrottledClickListener(onClickListener))
    }

    fun setTitleAlignLeft(alignLeft: Boolean) {
        val constraintSet = ConstraintSet()
        // Cloning copies every current constraint of the root, so only the title connections made
        // below change. Nothing takes effect until applyTo.
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_title_root))
        if (alignLeft) {
            // In left mode, the title starts at the back icon's end and its text is vertically
            // centered.
            findViewById<TextView>(R.id.tv_title).gravity = Gravity.CENTER_VERTICAL
            constraintSet.connect(
                findViewById<TextView>(R.id.tv_title).id,
                ConstraintSet.START,
                findViewById<ImageView>(R.id.iv_title_close).id,
                ConstraintSet.END
            )
        } else {
            // In centered mode, the title's start and end are tied to the parent's, and its text
            // is centered both ways.
            findViewById<TextView>(R.id.tv_title).gravity = Gravity.CENTER
            constraintSet.connect(
                findViewById<TextView>(R.id.tv_title).id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            constraintSet.connect(
                findViewById<TextView>(R.id.tv_title).id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
        }
        constraintSet.applyTo(findViewById(R.id.cl_title_root))
    }


    fun setRightText(right: String) {
        // Empty text is ignored: it neither clears nor hides a label already shown.
        if (right.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_title_right_text).text = right
            findViewById<TextView>(R.id.tv_title_right_text).visibility = View.VISIBLE
            invalidate()
        }
    }

    fun setRightTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_title_right_text).setTextColor(color)
    }

    fun setRightTextWithClickListener(right: String, listener: OnClickListener) {
        // Same empty-text rule as setRightText; the listener is attached only when the text is
        // set.
        if (!right.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title_right_text).text = right
            findViewById<TextView>(R.id.tv_title_right_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title_right_text).setOnClickListener(
                ThrottledClickListener(
                    listener
                )
            )
        }
    }

    fun setRightTextClickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.tv_title_right_text).setOnClickListener(ThrottledClickListener(onClickListener))
    }

    fun setRightTextClickListener(onClickListener: (View) -> Unit) {
        findViewById<TextView>(R.id.tv_title_right_text).setOnClickListener(ThrottledClickListener(onClickListener))
    }


    fun setBackIcon(resId: Int) {
        backIconResId = resId
        findViewById<ImageView>(R.id.iv_title_close).setImageResource(resId)
    }

    fun setBackClickListener(listener: () -> Unit) {
        // The handler runs inside BackClickListener, which is wrapped in ThrottledClickListener; a
        // later call replaces the listener.
        findViewById<ImageView>(R.id.iv_title_close).setOnClickListener(
            ThrottledClickListener(BackClickListener(listener))
        )
    }

    /**
     * Sets the right button's text and click handler; as in the layout attributes, an empty text
     * hides the button.
     */
    fun setRightButton(text: String, listener: () -> Unit) {
        val rightButton = findViewById<TextView>(R.id.tv_title_right_button)
        rightButton.text = text
        rightButton.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        // The listener is attached even when empty text hides the button.
        setRightButtonClickListener(listener)
    }

    fun setRightButtonClickListener(listener: () -> Unit) {
        findViewById<TextView>(R.id.tv_title_right_button).setOnClickListener(
            ThrottledClickListener(RightButtonClickListener(listener))
        )
    }

    private class BackClickListener(private val listener: () -> Unit) : OnClickListener {
        /**
         * Runs the handler first, then reports the click to SensorsDataAutoTrackHelper; if the
         * handler throws, no click is reported.
         */
        override fun onClick(v: View) {
            listener()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private class RightButtonClickListener(private val listener: () -> Unit) : OnClickListener {
        override fun onClick(v: View) {
            listener()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Edits the title's existing layout params in place and sets them back to request a relayout.
     */
    fun setTitleLeftMarginWithoutBackIcon(leftMarginTitleWithoutBackIcon: Int) {
        val layoutParams = findViewById<TextView>(R.id.tv_title).layoutParams as ConstraintLayout.LayoutParams
        // In a left-to-right layout, ConstraintLayout uses goneLeftMargin instead of leftMargin
        // when the view the title's start is constrained to is GONE. In left-aligned mode, that
        // view is the back icon.
        layoutParams.goneLeftMargin = leftMarginTitleWithoutBackIcon
        findViewById<TextView>(R.id.tv_title).layoutParams = layoutParams
        invalidate()
    }

    fun setTitleLeftMarginToBackIcon(leftMarginTitleToBackIcon: Int) {
        val layoutParams = findViewById<TextView>(R.id.tv_title).layoutParams as ConstraintLayout.LayoutParams
        // This margin applies while the back icon is visible; setTitleLeftMarginWithoutBackIcon
        // covers the GONE case.
        layoutParams.leftMargin = leftMarginTitleToBackIcon
        findViewById<TextView>(R.id.tv_title).layoutParams = layoutParams
        invalidate()
    }

    fun setBottomLineVisibility(visibility: Int) {
        findViewById<View>(R.id.view_bottom_line).visibility = visibility
    }

    /**
     * These accessors look the child up again on each call and return the live view, so changes
     * made through them act on the bar directly.
     */
    val titleRootView: ConstraintLayout get() = findViewById(R.id.cl_title_root)

    val titleView: TextView get() = findViewById(R.id.tv_title)

    fun getRightText() = findViewById<TextView>(R.id.tv_title_right_text)

    fun getRightButton() = findViewById<TextView>(R.id.tv_title_right_button)

    fun getBackView() = findViewById<android.widget.ImageView>(R.id.iv_title_close)

    val rightImage1: ImageView get() = findViewById(R.id.iv_image_right_1)

    fun getRightImage2() = findViewById<ImageView>(R.id.iv_image_right_2)

    companion object
}
