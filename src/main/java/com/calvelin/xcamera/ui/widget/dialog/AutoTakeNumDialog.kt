/*
 * Full-screen dialog for editing a counter value, either by typing it or by stepping it with plus
 * and minus buttons, while tracking how many digits to show. It reads its inputs from static
 * companion fields, so the setters must be called before the dialog is shown. A text watcher keeps
 * number and digits in step with typed text only while userEdited is true. The step buttons clear
 * that flag around their own setText. Save passes a new AutoTakePicNumBean to the stored callback,
 * and back passes the stored bean itself.
 */
package com.calvelin.xcamera.ui.widget.dialog

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.DialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.TextFormatter
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.datawrap.AutoTakePicNumBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState
import com.calvelin.xcamera.ui.workspace.comment.CommentEditText

class AutoTakeNumDialog : DialogFragment(), View.OnClickListener {

    /**
     * Display width handed to TextFormatter.formatLong. It becomes the text length only when the
     * text has a leading zero, and is otherwise 1.
     */
    var digits: Int = 1
    /**
     * Numeric value of the field, changed by the text watcher, the step buttons and
     * AutoNumRunnable.
     */
    var number: Long = 0

    /**
     * Applied as a LengthFilter. Fifteen characters matches the plus button's ceiling of fifteen
     * nines.
     */
    val maxLength: Int = 15

    //标记是否是用户输入的
    var userEdited = false

    /**
     * Used only when the watermark base_id is "20". It is seeded from editInfo.index == 1 and
     * written back on save.
     */
    private var highlighted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before DialogFragment builds its dialog, so it is called here and
        // not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.viewpager_dialog_anim_style)
    }

    override fun onStart() {
        super.onStart()
        //宽高铺满全屏
        val dialog = getDialog()
        // getDialog() can be null, so the window is reached through null-aware calls.
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_set_num, container, false)
    }

    /**
     * Created in onViewCreated. It posts the delayed runnables that load number and digits and
     * place the cursor.
     */
    private var handler: Handler? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handler = Handler()
        // Routes the back, save, minus, plus and status views to onClick.
        ViewUtils.setOnClickListeners(this, requireView().findViewById(R.id.atvNavBack), requireView().findViewById(R.id.atvNumSave), requireView().findViewById<AppCompatImageView>(R.id.ivMinusNum), requireView().findViewById<AppCompatImageView>(R.id.ivPlusNum), requireView().findViewById(R.id.atvNumStatus))


        val applicationViewModel = TodayApplication.applicationViewModel
        // The edit-note tip is shown only in edit mode.
        requireView().findViewById<ConstraintLayout?>(R.id.editNoteTip)?.setVisibility(if (applicationViewModel.isEditMode) View.VISIBLE else View.GONE)


        val etInputNum = requireView().findViewById<CommentEditText>(R.id.etInputNum)
        etInputNum.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        if (autoTakeBean != null) {
            if (!autoTakeBean!!.picNumAuto.isNullOrEmpty()) {
                // This setText runs before the text watcher is attached, so it does not update
                // number or digits. The delayed runnable fills them in instead.
                etInputNum.setText(autoTakeBean!!.picNumAuto)
                handler?.postDelayed(AutoNumRunnable(autoTakeBean!!, this), 200)
            } else {
                // With no stored count, the field starts at "1", and number and digits are set to
                // 1 after the delay.
                etInputNum.setText("1")
                handler?.postDelayed({
                    digits = 1
                    number = 1
                    this@AutoTakeNumDialog.view?.findViewById<CommentEditText>(R.id.etInputNum)?.setSelection(1)
                }, 200)
            }
            // Only reached when a bean is set, so without one the status icon keeps its layout
            // default.
            updateStatusIcon(autoTakeBean!!.isAutoOn)
        }
        etInputNum.setOnClickListener { v ->
            userEdited = true
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        etInputNum.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if(userEdited){
                    //记录显示位数
                    if (editable != null && editable.toString().startsWith('0')) {
                        // For example, "007" gives digits 3 and number 7, "42" gives digits 1 and
                        // number 42, and empty text leaves both unchanged.
                        digits = editable.toString().length
                        number = editable.toString().toLong()
                    } else if (editable != null && editable.toString().isNotEmpty()) {
                        number = editable.toString().toLong()
                        digits = 1
                    }
                }

                // Empty text uses normal weight and dims save to 0.3 and makes it unclickable. Any
                // text makes it bold and enables save.
                if (editable != null && editable.length == 0) {
                    etInputNum.setTypeface(null, Typeface.NORMAL)

                    requireView().findViewById<AppCompatTextView>(R.id.atvNumSave).apply {
                        isClickable = false
                        alpha = 0.3f
                    }
                } else {
                    etInputNum.setTypeface(null, Typeface.BOLD)

                    requireView().findViewById<AppCompatTextView>(R.id.atvNumSave).apply {
                        isClickable = true
                        alpha = 1f
                    }
                }
            }
        })



        // Set only after setup, so text changes from here on update number and digits.
        userEdited = true
        requireView().findViewById<ConstraintLayout>(R.id.clNumberBg).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                UiUtils.hideKeyboard(requireView().findViewById(R.id.etInputNum))
                // Returning false leaves the touch unconsumed, so hiding the keyboard does not
                // block other handling.
                return false
            }
        })
        // The highlight toggle is made visible and wired only for this watermark base_id.
        if(watermark?.base_id == "20"){
            editInfo?.run {
                highlighted = index == 1
            }
            requireView().findViewById<AppCompatTextView>(R.id.atvNumHighLight).visibility = View.VISIBLE
            setHighlightIcon(requireView().findViewById<AppCompatTextView>(R.id.atvNumHighLight),this.highlighted)
            requireView().findViewById<AppCompatTextView>(R.id.atvNumHighLight).setOnClickListener(ThrottledClickListener(View.OnClickListener {
                highlighted = !highlighted

                setHighlightIcon(requireView().findViewById<AppCompatTextView>(R.id.atvNumHighLight),this.highlighted)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }))
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Chooses the left drawable of the highlight view from the flag.
     */
    private fun setHighlightIcon(view: AppCompatTextView,highlight:Boolean){
        if(highlight){
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_pitch_up, 0, 0, 0)
        }else{
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_unselected, 0, 0, 0)

        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivPlusNum -> {
                // Cleared so the watcher does not re-derive digits from the formatted text. If
                // that text had no leading zero, the watcher would reset digits to 1.
                userEdited = false
                // 999999999999999 is the largest fifteen-digit value, the length the field
                // accepts. The click is still tracked before returning.
                if (number >= 999999999999999L) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                number = number + 1
                val numberText = TextFormatter.formatLong(number, digits)
                val etInputNum = requireView().findViewById<CommentEditText>(R.id.etInputNum)
                etInputNum.setText(numberText)
                // Moves the cursor to the end of the new text.
                etInputNum.setSelection(numberText.length)
                userEdited = true
            }
            R.id.ivMinusNum -> {
                userEdited = false

                // The value never steps below zero.
                if (number <= 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                number = number - 1
                val numberText = TextFormatter.formatLong(number, digits)
                val etInputNum = requireView().findViewById<CommentEditText>(R.id.etInputNum)
                etInputNum.setText(numberText)
                etInputNum.setSelection(numberText.length)
                userEdited = true
            }
            R.id.atvNavBack -> {
                // Hands back the stored bean, including any isAutoOn change made in place by the
                // status toggle.
                confirmCallback?.accept(autoTakeBean)
                dismiss()
            }
            R.id.atvNumSave -> {
                if (confirmCallback != null) {
                    // Writes the highlight choice back to the edit state: 1 when highlighted, 0
                    // when not.
                    if(watermark?.base_id == "20" && editInfo != null){
                        editInfo?.index =  if(highlighted) 1 else 0
                    }
                    // Falls back to false when no bean was supplied.
                    val isAutoOn = if (autoTakeBean == null) false else autoTakeBean!!.isAutoOn
                    val findViewById = requireView().findViewById<CommentEditText>(R.id.etInputNum)
                    if (TextUtils.isEmpty(findViewById.getText())) {
                        // Empty text is saved as "" with digits 1.
                        confirmCallback!!.accept(AutoTakePicNumBean("", 1, isAutoOn))
                    } else {
                        val findViewById2 = requireView().findViewById<CommentEditText>(R.id.etInputNum)
                        // The text is passed as typed, with the digits tracked so far.
                        confirmCallback!!.accept(AutoTakePicNumBean(findViewById2.getText().toString(), digits, isAutoOn))
                    }
                }
                // The dialog is dismissed even when no callback is set.
                dismiss()
            }
            R.id.atvNumStatus -> {
                // Toggles isAutoOn on the stored bean in place. Without a bean, the tap does
                // nothing.
                autoTakeBean?.run {
                    if (isAutoOn) {
                        updateStatusIcon(false)
                        isAutoOn = false
                    } else {
                        updateStatusIcon(true)
                        isAutoOn = true
                    }
                }
            }
        }
        // Tracks every click. The step buttons' early returns track their clicks themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * In edit mode the status view is made unclickable and shows the disabled icon whatever autoOn
     * is. Otherwise the icon reflects autoOn.
     */
    private fun updateStatusIcon(autoOn: Boolean) {
        val applicationModel = TodayApplication.getApplicationModel()
        if (applicationModel.isEditMode) {
            requireView().findViewById<AppCompatTextView>(R.id.atvNumStatus)?.isClickable = false
            requireView().findViewById<AppCompatTextView>(R.id.atvNumStatus)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.team_time_disable, 0, 0, 0)
        } else if (autoOn) {
            requireView().findViewById<AppCompatTextView>(R.id.atvNumStatus)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.auto_count_selected, 0, 0, 0)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.atvNumStatus)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.auto_count_unselected, 0, 0, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Static state shared by every instance. It stays set after dismissal until it is overwritten.
     */
    companion object {
        private var autoTakeBean: AutoTakePicNumBean? = null
        private var confirmCallback: Consumer<AutoTakePicNumBean>?  = null
        private var editInfo: WatermarkEditState? = null
        private var watermark: WatermarkContent? = null

        fun setAutoTakeBean(bean: AutoTakePicNumBean?) {
            autoTakeBean = bean
        }

        fun setConfirmCallback(callBack: Consumer<AutoTakePicNumBean>?) {
            confirmCallback = callBack
        }

        fun setEditInfo(info: WatermarkEditState?) {
            editInfo = info
        }

        fun setWatermark(data: WatermarkContent?) {
            watermark = data
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()

        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Loads digits and number from the bean into the dialog after the post delay, then places the
     * cursor in the input field.
     */
    private class AutoNumRunnable internal constructor(private val bean: AutoTakePicNumBean,private val dialog:AutoTakeNumDialog) : Runnable {
        override fun run() {
                dialog.digits = bean.digit
                dialog.number = bean.picNumAuto.toLong()
                val view = dialog.view?.findViewById<CommentEditText>(R.id.etInputNum)
                // The length filter caps the field at 15 characters, so the cursor is clamped as
                // well. A 20-character value puts it at 15.
                view?.setSelection(if (bean.picNumAuto.length > dialog.maxLength) dialog.maxLength else bean.picNumAuto.length)
        }
    }
}
