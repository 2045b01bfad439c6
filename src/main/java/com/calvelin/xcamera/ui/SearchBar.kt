/*
 * Compound search field built as a FrameLayout. The constructor inflates layout_search_bar, reads
 * the hint and focus attributes, and wires the keyboard's search action to the registered
 * OnSearchListener, then hides the keyboard. When focus is false the text field is not focusable
 * and an overlay clickView is shown instead, so taps reach the listener passed to
 * setOnClickListener. Callers attach text watchers, the clear-button listener and the search
 * callback after construction; each helper does nothing if its view was not found.
 */
package com.calvelin.xcamera.ui

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.android.framework.log.UiUtils

class SearchBar : FrameLayout {

    private var searchInputContainer: View? = null
    private var editText: AppCompatEditText? = null
    private var clearButton: AppCompatImageView? = null
    private var clickView: View? = null
    /**
     * The setter changes the clear button's visibility. The initial false skips the setter, so the
     * constructor applies the starting visibility itself.
     */
    var showClear: Boolean = false
        set(value) {
            clearButton?.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    private var searchListener: OnSearchListener? = null

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and wiring happen
     * exactly once on every path.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        // Inflated with attachToRoot false, then added with addView.
        LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this, false).apply {
            addView(this)
            val attrs = context.obtainStyledAttributes(set, R.styleable.SearchBar, defStyleAttr, 0)
            val hint = attrs.getString(R.styleable.SearchBar_hint) ?: ""
            // focus defaults to true when the attribute is absent, giving an editable field with
            // the overlay hidden.
            val focus = attrs.getBoolean(R.styleable.SearchBar_focus, true)
            attrs.recycle()

            searchInputContainer = this.findViewById(R.id.searchInputContainer)
            editText = this.findViewById(R.id.editText)
            clearButton = this.findViewById(R.id.clearButton)
            clickView = this.findViewById(R.id.clickView)
            editText?.apply {
                clickView?.visibility = if (focus) View.GONE else View.VISIBLE
                isFocusable = focus
                this.hint = hint
            }
            editText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action is consumed; other actions return false so their
                    // default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchListener?.onSearch(editText?.text.toString())
                        UiUtils.hideKeyboard(view)
                        return true
                    }
                    return false
                }
            })

            clearButton?.visibility = if (showClear) View.VISIBLE else View.GONE
        }
    }

    /**
     * Attaches to clickView, not to the bar itself, so it only gets taps while the overlay is
     * visible, which happens when focus is false.
     */
    fun setOnClickListener(listener: ThrottledClickListener) {
        clickView?.setOnClickListener(listener)
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        editText?.addTextChangedListener(textWatcher)
    }

    fun setClearListener(listener: ThrottledClickListener) {
        clearButton?.setOnClickListener(listener)
    }

    fun setEditText(text: String) {
        editText?.setText(text)
    }

    /**
     * requestFocus fails on a field made non-focusable, but the keyboard is still asked to show.
     */
    fun focusInput() {
        editText?.apply {
            requestFocus()
            UiUtils.showKeyboard(this)
        }
    }

    fun setOnSearchClick(onSearchClick: OnSearchListener) {
        this.searchListener = onSearchClick
    }

    interface OnSearchListener {
        fun onSearch(text: String?)
    }
}
