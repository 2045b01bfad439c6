/*
 * A search bar built on ConstraintLayout that inflates a layout holding an input field, a search
 * icon, a clear button and a search button, then configures them from positional styled
 * attributes. Typing drives the visibility of the clear and search buttons and cuts input down to
 * limitSearchNum characters. Both the search button and the keyboard's search action hand the
 * current text to actionSearch. When the bar is not editable, a fakeSearch overlay takes clicks in
 * place of the field. Callers assign the lambda properties and listeners after construction;
 * initView runs from init, so the lateinit views are ready before any public method is called.
 */
package com.calvelin.xcamera.ui.watermark.search

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.textfilter.ByteLengthFilter
import xhey.com.common.utils.CommonUtils

class StandardSearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Compared with the value of the style attribute: 0 gives the white background and 1 gives the
     * light grey one.
     */
    private val styleLight = 1
    private var styleDefault = 0
    lateinit var aetSSearchInput: AppCompatEditText
    lateinit var aivSSearchInputClear: AppCompatImageView
    lateinit var atvSSearch: AppCompatTextView
    lateinit var ivSearchIconView: ImageView
    /**
     * Set by setInputText; cleared when the field gains focus while it holds text, or when the
     * text becomes blank.
     */
    private var injectedText = false
    /**
     * Maps view ids to views that findCachedViewById has already found.
     */
    val viewCache = mutableMapOf<Int, View>()
    fun setInject(isInt: Boolean) {
        injectedText = isInt
    }

    /**
     * The three callbacks default to no-ops, so the bar works before a caller assigns them.
     */
    var actionSearch: (Editable?) -> Unit = {}
    var actionTextChanged: (Editable) -> Unit = {}
    var actionClear: () -> Unit = {}

    /**
     * The input field holds only one OnFocusChangeListener, so that listener forwards each focus
     * change to every entry here.
     */
    @Suppress("JoinDeclarationAndAssignment")
    private val focusListeners = arrayListOf<View.OnFocusChangeListener>()
    /**
     * A character count, not a byte count; afterTextChanged truncates any text that is longer.
     */
    var limitSearchNum = 10

    /**
     * Both flags are overwritten in initView from attribute indices 2 and 3.
     */
    private var editable = true
    private var showSearchButton = true

    init {
        initView(context, attrs)
    }

    /**
     * Listeners run in the order they were added, after the bar's own visibility handling.
     */
    fun addOnFocusChangeListener(listener: View.OnFocusChangeListener) {
        focusListeners.add(listener)
    }

    /**
     * Attaches the listener to the input field itself, not to the whole bar.
     */
    fun setOnSearchBoxClickListener(listener: View.OnClickListener) {
        if (::aetSSearchInput.isInitialized) {
            aetSSearchInput.setOnClickListener(listener)
        }
    }

    /**
     * When editable, the overlay is hidden and the bar receives clicks; otherwise the visible
     * overlay receives the listener and covers the field.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        if (editable) {
            findCachedViewById(R.id.fakeSearch)!!.visibility = View.GONE
            super.setOnClickListener(listener)
        } else {
            findCachedViewById(R.id.fakeSearch)!!.visibility = View.VISIBLE
            findCachedViewById(R.id.fakeSearch)!!.setOnClickListener(listener)
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val view = View.inflate(context, R.layout.layout_search_bar_standard, this)
        aetSSearchInput = view.findViewById(R.id.aetSSearchInput)
        ivSearchIconView = view.findViewById(R.id.atvSSearchIcon)
        aivSSearchInputClear = view.findViewById(R.id.aivSSearchInputClear)
        atvSSearch = view.findViewById(R.id.atvSSearch)

        // Attributes are read by index: 0 hint, 1 style, 2 editable, 3 showSearchButton, 4 icon
        // drawable.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StandardSearchBar)
        editable = typedArray.getBoolean(2, true)
        showSearchButton = typedArray.getBoolean(3, true)
        val drawable = typedArray.getDrawable(4)
        drawable?.let {
            ivSearchIconView.setImageDrawable(it)
        }
        val hint = typedArray.getString(0)
        hint?.let {
            aetSSearchInput.hint = it
        }
        // For example, style 1 gives the f0f0f0 background and a weak hint colour, style 0 gives
        // the white one, and any other value leaves the layout's background as it is.
        val style = typedArray.getInt(1, styleDefault)
        if (style == styleDefault) {
            (findCachedViewById(R.id.clSSearch) as ConstraintLayout).background = resources.getDrawable(R.drawable.bg_radius_5_white_for_search)
        } else if (style == styleLight) {
            (findCachedViewById(R.id.clSSearch) as ConstraintLayout).background = resources.getDrawable(R.drawable.bg_radius_5_f0f0f0)
            aetSSearchInput.setHintTextColor(resources.getColor(R.color.text_ultraweak))
        }
        typedArray.getBoolean(5, true)
        typedArray.recycle()
        // setText("") runs afterTextChanged with blank text, which hides both buttons before
        // actionClear runs.
        aivSSearchInputClear.setOnClickListener { it ->
            aetSSearchInput.setText("")
            actionClear()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The current text is passed even when it is blank; the keyboard is hidden in a post so
        // that it happens after this click is handled.
        atvSSearch.setOnClickListener {
            actionSearch(aetSSearchInput.text)
            aetSSearchInput.post {
                CommonUtils.KeyboardUtil.hideKeyboard(context, aetSSearchInput)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Gaining focus with text already present brings the buttons back, for example after
        // resetSearchState hid them.
        aetSSearchInput.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && !aetSSearchInput.text.isNullOrEmpty()) {
                if (showSearchButton) {
                    atvSSearch.visibility = View.VISIBLE
                }
                aivSSearchInputClear.visibility = View.VISIBLE
                injectedText = false
            }
            for (listener in focusListeners) {
                listener.onFocusChange(v, hasFocus)
            }
        }
        aetSSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Xlog.d("search_bar", "beforeTextChanged :$s")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Xlog.d("search_bar", "onTextChanged :$s")
            }

            override fun afterTextChanged(s: Editable?) {
                Xlog.d("search_bar", "afterTextChanged :$s")
                s?.let {
                    actionTextChanged(it)
                    if (it.isNotBlank()) {
                        if (showSearchButton) {
                            atvSSearch.visibility = View.VISIBLE
                        }
                        aivSSearchInputClear.visibility = View.VISIBLE
                        // For example, with a limit of 10 and 12 pasted characters, a toast
                        // appears, the first 10 are kept and the caret moves to 10. setText runs
                        // this watcher again with exactly 10 characters, so no further truncation
                        // happens, and actionTextChanged fires twice.
                        if (it.length > limitSearchNum) {
                            ToastUtils.showToast("最多输入${limitSearchNum}个字")
                            val substring = it.subSequence(0, limitSearchNum)
                            aetSSearchInput.setText(substring)
                            aetSSearchInput.setSelection(substring.length)
                        }
                    } else {
                        // Whitespace-only text counts as blank here.
                        aivSSearchInputClear.visibility = View.GONE
                        atvSSearch.visibility = View.GONE
                        setInject(false)
                    }
                }
            }
        })

        aetSSearchInput.setOnEditorActionListener { _, actionId, _ ->
            var consumed = false
            when (actionId) {
                // actionSearch runs even for blank text, but the keyboard is hidden only for
                // non-blank text. Other actions return false, so the IME's default handling still
                // applies.
                EditorInfo.IME_ACTION_SEARCH -> {
                    aetSSearchInput.text?.let {
                        actionSearch(it)
                        if (it.isNotBlank()) {
                            aetSSearchInput.post {
                                CommonUtils.KeyboardUtil.hideKeyboard(context, aetSSearchInput)
                            }
                        }
                    }
                    consumed = true
                }
            }
            consumed
        }
        // Without focus the field cannot be typed into, and the overlay shown here receives clicks
        // through setOnClickListener.
        if (!editable) {
            aetSSearchInput.isFocusable = false
            aetSSearchInput.isClickable = false
            aetSSearchInput.inputType = InputType.TYPE_CLASS_TEXT
            findCachedViewById(R.id.fakeSearch)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Runs the search for the text in the box, as the keyboard's search action does.
     */
    fun triggerSearch() {
        aetSSearchInput.text?.let { actionSearch(it) }
    }

    fun setHintText(hintText: String) {
        aetSSearchInput.hint = hintText
    }

    fun setText(text: CharSequence) {
        aetSSearchInput.setText(text)
    }

    /**
     * The flag is set before setText. If the text is blank, the watcher resets it to false at
     * once.
     */
    fun setInputText(context: Context, text: String) {
        injectedText = true
        aetSSearchInput.setText(text)
        aetSSearchInput.clearFocus()
        aetSSearchInput.post {
            CommonUtils.KeyboardUtil.hideKeyboard(context, aetSSearchInput)
        }
    }

    fun getInputText(): String? {
        return aetSSearchInput.text?.toString()
    }

    /**
     * Only non-null results are cached, so an id that is missing is looked up again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * For example, filters [A, ByteLengthFilter, B] become [A, ByteLengthFilter(maxLength), B],
     * and [A, B] becomes [A, B, ByteLengthFilter(maxLength)]. This limit applies alongside
     * limitSearchNum. Any exception is printed and swallowed.
     */
    fun setMaxLength(maxLength: Int) {
        try {
            val filters = aetSSearchInput.filters
            var index = -1
            // If several ByteLengthFilter entries exist, the last one's position is used.
            for (i in filters.indices) {
                if (filters[i] is ByteLengthFilter) {
                    index = i
                }
            }
            // Replace an existing length filter in place, or append a new one
            var finalFilters: Array<InputFilter?> = if (index == -1) {
                arrayOfNulls(filters.size + 1)
            } else {
                filters
            }
            for (i in finalFilters.indices) {
                when {
                    i < filters.size && i != index -> {
                        finalFilters[i] = filters[i]
                    }

                    index == -1 && i == filters.size -> {
                        finalFilters[i] = ByteLengthFilter(maxLength)
                    }

                    index != -1 && i == index -> {
                        finalFilters[i] = ByteLengthFilter(maxLength)
                    }
                }
            }
            aetSSearchInput.filters = finalFilters
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Gaining focus here fires the bar's focus listener and the registered listeners.
     */
    fun focusAndShowKeyboard() {
        aetSSearchInput.requestFocus(FOCUS_UP)
        CommonUtils.KeyboardUtil.showKeyboard(context, aetSSearchInput)
    }

    fun hideKeyboard() {
        CommonUtils.KeyboardUtil.hideKeyboard(context, aetSSearchInput)
    }

    /**
     * Leaves the text unchanged. clearFocus fires the focus listener with hasFocus false, which
     * forwards the change to registered listeners.
     */
    fun resetSearchState() {
        atvSSearch.visibility = View.GONE
        aivSSearchInputClear.visibility = View.GONE
        aetSSearchInput.clearFocus()
    }
}
