/*
 * Lets the user edit the title of a watermark item received through the intent and hands the
 * edited item back to the caller as an activity result. onCreate sets up the edit field's input
 * filter, click handling and text watcher, then fills the field with the incoming title. onClick
 * handles cancel, save, a sample label and a clear icon. The wrapper read in onCreate is the state
 * that save changes and returns under the same extra key.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter

class GroupWatermarkNumberEditActivity : AppCompatActivity(),  View.OnClickListener {
    /**
     * Set in onCreate and read only by the save branch of onClick, so save depends on onCreate
     * having loaded it.
     */
    private lateinit var watermarkItemWrapper: WatermarkItemWrapper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_watermark_number_edit)
        // Assigning a new array replaces any filters the layout declared, so
        // ChineseCharWeightFilter(24) is the only one applied to this field.
        findViewById<AppCompatEditText>(R.id.etNumEdit).filters = arrayOf<InputFilter>(
            ChineseCharWeightFilter(24)
        )
        // One throttled wrapper around this activity serves all four views, so each of their
        // clicks reaches onClick.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            findViewById(R.id.tvNumEditCancel),
            findViewById(R.id.tvNumEditSave),
            findViewById(R.id.tvNumEditSample),
            findViewById(R.id.ivNumEditClear)
        )

        findViewById<AppCompatEditText>(R.id.etNumEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // When the text is blank the clear icon is hidden and Save stops taking clicks.
            // Because setText also fires this watcher, loading an empty title or pressing clear
            // leaves Save disabled.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.isNotBlank()) {
                        findViewById<AppCompatImageView>(R.id.ivNumEditClear).visibility = View.VISIBLE
                        findViewById<AppCompatButton>(R.id.tvNumEditSave).isClickable = true
                    }else{
                        findViewById<AppCompatImageView>(R.id.ivNumEditClear).visibility = View.INVISIBLE
                        findViewById<AppCompatButton>(R.id.tvNumEditSave).isClickable = false
                    }
                }
            }
        })


        // The watcher is already attached, so the setText below runs it and sets the initial Save
        // and clear state.
        watermarkItemWrapper = intent.getParcelableExtra<WatermarkItemWrapper>("_watermark_item_wrapper")
        findViewById<AppCompatEditText>(R.id.etNumEdit).setText(watermarkItemWrapper.itemsBean.title)
        // 将EditText的光标位置置于最后面，以标题尾端为主。
        findViewById<AppCompatEditText>(R.id.etNumEdit).setSelection(findViewById<AppCompatEditText>(R.id.etNumEdit).text?.length ?: 0)

    }

    override fun onClick(v: View?) {
        if (v == findViewById<AppCompatImageView>(R.id.tvNumEditCancel)) {
            UiUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.etNumEdit))
            finish()
        } else if (v == findViewById<AppCompatButton>(R.id.tvNumEditSave)) {
            UiUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.etNumEdit))
            val intent = Intent()
            watermarkItemWrapper.itemsBean.title = findViewById<AppCompatEditText>(R.id.etNumEdit).text.toString()
            // Saving always switches the item on, even if the title did not change.
            watermarkItemWrapper.itemsBean.isSwitchStatus = true
            // The result uses the same key the item was read from, so the caller can read it back
            // the same way.
            intent.putExtra("_watermark_item_wrapper", watermarkItemWrapper)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (v == findViewById<AppCompatTextView>(R.id.tvNumEditSample)) {
            showToast("编号不可修改")
        } else if (v == findViewById<AppCompatImageView>(R.id.ivNumEditClear)) {
            findViewById<AppCompatEditText>(R.id.etNumEdit).setText("")
        }
        // Runs after every branch, including the ones that call finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
