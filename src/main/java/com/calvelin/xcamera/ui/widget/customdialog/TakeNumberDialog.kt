/*
 * Bottom dialog where the user sets a serial starting number with plus and minus buttons or by
 * typing, toggles an auto flag, and gets the result through a callback. It seeds the input field
 * from the bean's picNumAuto and keeps its own number and digit state. Plus, minus and typed edits
 * update that state, and the touched flag decides whether a text change recomputes it. Every call
 * to dismiss rebuilds picNumAuto from number and digit and hands it, with isAutoOn, to the
 * callback given to setResultCallback.
 */
package com.calvelin.xcamera.ui.widget.customdialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper.JsonBuilder
import com.calvelin.android.framework.log.TextFormatter
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.datawrap.AutoTakePicNumBean
import com.calvelin.xcamera.ui.workspace.comment.CommentEditText
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.android.framework.log.JsonHelper

/**
 * The passed bean is changed in place, so the caller also sees new picNumAuto and isAutoOn values
 * through its own reference.
 */
class TakeNumberDialog(context: Context, numStr: AutoTakePicNumBean) : AppCompatDialog(context, R.style.CommentDialog), View.OnClickListener {

    private var numBean: AutoTakePicNumBean = numStr

    private var handler: Handler? = null

    /**
     * Current numeric value; plus and minus keep it between 0 and 999999999999999, the largest
     * value with 15 digits.
     */
    private var number = 0L
    /**
     * Set once the user touches or clicks the input; while false, afterTextChanged leaves number
     * and digit alone.
     */
    private var touched = false

    /**
     * Width passed with number to TextFormatter.formatLong; typed text sets it to the text length
     * or to 1.
     */
    private var digit = 1

    /**
     * Character cap for the input field, applied through an InputFilter.LengthFilter.
     */
    private val maxLength = 15;

    fun setDigit(digit: Int) {
        this.digit = digit
    }

    fun setNumber(number: Long) {
        this.number = number
    }

    fun getMaxLength(): Int {
        return maxLength
    }

    fun setTouched(touched: Boolean) {
        this.touched = touched
    }

    fun isTouched(): Boolean {
        return touched
    }

    /**
     * Receives the formatted number and the auto flag on dismiss; it does nothing until
     * setResultCallback replaces it.
     */
    private var resultCallback: (number: String, isAutoOn: Boolean) -> Unit = { _, _ -> }

    fun setResultCallback(callback: (number: String, isAutoOn: Boolean) -> Unit) {
        resultCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Bound to the Looper of the thread running onCreate; only the delayed initialisation
        // below uses it.
        handler = Handler()

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        setContentView(R.layout.take_number_dialog)

        if (TodayApplication.applicationViewModel.isEditMode()) {
            findViewById<ConstraintLayout>(R.id.editNoteTip)?.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.editNoteTip)?.visibility = View.GONE
        }
        bindListeners()

        // Full-width, content-height window anchored to the bottom of the screen.
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = lp

        // Installed before setText, so the seeded value is also cut to 15 characters.
        findViewById<CommentEditText>(R.id.etInputNum)!!.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))

        // With no stored value the field starts at 1 with digit 1.
        if (TextUtils.isEmpty(numBean.picNumAuto)) {
            findViewById<CommentEditText>(R.id.etInputNum)!!.setText("1")
            // The text watcher is attached only later in this method, so number, digit and cursor
            // are set here, 200 ms later on the handler.
            handler?.postDelayed({
                setDigit(1)
                setNumber(1L)
                findViewById<CommentEditText>(R.id.etInputNum)!!.setSelection(1)
            }, 200)
        } else {
            findViewById<CommentEditText>(R.id.etInputNum)!!.setText(numBean.picNumAuto)
            handler?.postDelayed({
                setDigit(numBean.digit)
                // picNumAuto must parse as a Long here, and the bean's own digit becomes the
                // width.
                setNumber(numBean.picNumAuto.toLong())
                // The length filter keeps at most 15 characters, so the cursor is clamped to
                // maxLength; an 18-character value puts it at 15.
                findViewById<CommentEditText>(R.id.etInputNum)!!.setSelection(if (numBean.picNumAuto.length > maxLength) maxLength else numBean.picNumAuto.length)
                // The cursor stays hidden until the field gains focus, when the focus listener
                // shows it again.
                findViewById<CommentEditText>(R.id.etInputNum)!!.isCursorVisible = false
            }, 200)
        }

        // Shows the bean's auto state, or the disabled icon in edit mode.
        updateStatusIcon(numBean.isAutoOn)

        ViewUtils.setOnClickListeners(
            this,
            findViewById<AppCompatImageView>(R.id.ivMinusNum),
            findViewById<AppCompatImageView>(R.id.ivPlusNum),
            findViewById<AppCompatImageView>(R.id.ivCloseNum),
            findViewById<AppCompatTextView>(R.id.atvNumStatus)
        )

        findViewById<CommentEditText>(R.id.etInputNum)!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Only typed edits recompute number and digit. Plus and minus clear touched only
                // for their own setText, so it keeps the current digit.
                if (isTouched()) {
                    // A 0 anywhere keeps the full text length as digit, so leading zeros count:
                    // 0012 gives digit 4 and number 12, while 12 gives digit 1.
                    if (s?.toString()?.contains('0') == true) {
                        setDigit(s.toString().length)
                        setNumber(s.toString().toLong())
                    } else {
                        // Empty text leaves number and digit unchanged, because toLong needs at
                        // least one digit.
                        if (s != null && s.toString().isNotEmpty()) {
                            setNumber(s.toString().toLong())
                            setDigit(1)
                        }
                    }
                }
                // An empty field is shown in normal weight and any text in bold.
                if (s != null && s.isEmpty()) {
                    findViewById<CommentEditText>(R.id.etInputNum)!!.setTypeface(null, Typeface.NORMAL);
                } else {
                    findViewById<CommentEditText>(R.id.etInputNum)!!.setTypeface(null, Typeface.BOLD);
                }
            }
        })
    }

    private fun bindListeners() {
        findViewById<CommentEditText>(R.id.etInputNum)!!.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                run {
                    findViewById<CommentEditText>(R.id.etInputNum)!!.isCursorVisible = hasFocus
                }
            }

        findViewById<CommentEditText>(R.id.etInputNum)!!.setOnTouchListener { v, event ->
            setTouched(true)
            // Returning false lets the touch continue to the field's own handling, such as focus
            // and cursor placement.
            return@setOnTouchListener false
        }

        findViewById<CommentEditText>(R.id.etInputNum)!!.setOnClickListener { v ->
            setTouched(true)
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "serialnum_page_click",
                JsonBuilder().put("clickItem", "number").getJson()
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // A back press in the field dismisses the dialog, which also delivers the result.
        findViewById<CommentEditText>(R.id.etInputNum)!!.setOnBackPress {
            dismiss()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMinusNum -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "serialnum_page_click",
                    JsonBuilder().put("clickItem", "minus").getJson()
                )
                // Floor at 0; this early return skips the shared tracking call at the end, so
                // tracking is done here.
                if (number <= 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // For example, number 5 with digit 3 becomes 4, and the text is built from 4 with
                // width 3.
                number--
                val numberText = TextFormatter.formatLong(number, digit)
                setTouched(false)
                findViewById<CommentEditText>(R.id.etInputNum)!!.setText(numberText)
                setTouched(true)
                findViewById<CommentEditText>(R.id.etInputNum)!!.setSelection(numberText.length)
                // The bean is updated at once; dismiss overwrites it again from number and digit.
                numBean.picNumAuto = numberText
            }
            R.id.ivPlusNum -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "serialnum_page_click",
                    JsonBuilder().put("clickItem", "plus").getJson()
                )
                // Ceiling of fifteen nines, matching the 15-character input limit.
                if (number >= 999999999999999L) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                number++
                val numberText = TextFormatter.formatLong(number, digit)
                setTouched(false)
                findViewById<CommentEditText>(R.id.etInputNum)!!.setText(numberText)
                setTouched(true)
                findViewById<CommentEditText>(R.id.etInputNum)!!.setSelection(numberText.length)
                numBean.picNumAuto = numberText
            }
            R.id.ivCloseNum -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "serialnum_page_close",
                    JsonBuilder()
                        .put("serialStartNum", numBean.picNumAuto)
                        .put("isSerialNumAuto", numBean.isAutoOn)
                        .getJson()
                )
                // An empty field blocks closing with a toast, after the close event has already
                // been logged.
                if (TextUtils.isEmpty(findViewById<CommentEditText>(R.id.etInputNum)!!.text)) {
                    ToastUtils.showToastResId(R.string.number_is_not_empty)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                dismiss()
            }
            // Flips the auto flag, updating the icon first and then the bean.
            R.id.atvNumStatus -> {
                if (numBean.isAutoOn) {
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "serialnum_page_click",
                        JsonBuilder().put("clickItem", "offAuto").getJson()
                    )
                    updateStatusIcon(false)
                    numBean.isAutoOn = false
                } else {
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "serialnum_page_click",
                        JsonBuilder().put("clickItem", "onAuto").getJson()
                    )
                    updateStatusIcon(true)
                    numBean.isAutoOn = true
                }
            }
        }
        // Reached by every branch that does not return early, and by any other view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Dialog.cancel also ends here, so outside touches and back presses deliver the callback too.
     */
    override fun dismiss() {
        super.dismiss()
        // A typed value reaches picNumAuto only through the number and digit that afterTextChanged
        // set.
        numBean.picNumAuto =
            TextFormatter.formatLong(number, digit)
        // Passes 1 if picNumAuto is still null after the assignment.
        resultCallback(numBean.picNumAuto ?: "1", numBean.isAutoOn)

    }

    private fun updateStatusIcon(autoOn: Boolean) {
        // In edit mode the toggle is set non-clickable and shows the disabled icon whatever autoOn
        // is.
        if (TodayApplication.getApplicationModel().isEditMode()) {
            findViewById<AppCompatTextView>(R.id.atvNumStatus)?.isClickable = false
            findViewById<AppCompatTextView>(R.id.atvNumStatus)?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.team_time_disable, 0, 0, 0
            )
            return
        }
        if (autoOn) {
            findViewById<AppCompatTextView>(R.id.atvNumStatus)?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.auto_count_selected, 0, 0, 0
            )
        } else {
            findViewById<AppCompatTextView>(R.id.atvNumStatus)?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.auto_count_unselected, 0, 0, 0
            )
        }
    }
}
