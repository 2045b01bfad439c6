package com.calvelin.xcamera.ui.watermark.search

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R

/**
 * Asks for an industry or a work scenario of one's own on the category page; the text typed is
 * handed to onConfirm (blank text is not).
 */
class SearchCategoryDialog(activity: FragmentActivity, private val prompt: String) : Dialog(activity) {

    private var searchType = ""
    private var onConfirm: (String) -> Unit = {}
    private var onDismiss: () -> Unit = {}

    /** What is searched for, "industry" or "workScenario"; it is sent with the confirm event. */
    fun setSearchType(searchType: String) {
        this.searchType = searchType
    }

    fun setOnConfirm(onConfirm: (String) -> Unit) {
        this.onConfirm = onConfirm
    }

    fun setOnDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
        setOnDismissListener { this.onDismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_search_category)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        findViewById<AppCompatTextView>(R.id.atvCategoryPrompt).text = prompt
        val input = findViewById<AppCompatEditText>(R.id.aetCategoryInput)
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                confirm(input.text?.toString() ?: "")
                true
            } else {
                false
            }
        }
        findViewById<AppCompatTextView>(R.id.atvCategoryConfirm).setOnClickListener {
            confirm(input.text?.toString() ?: "")
        }
        input.requestFocus()
    }

    private fun confirm(text: String) {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "click_pop_search_industry_watermark",
            JsonHelper.JsonBuilder().put("searchType", searchType).put("clickItem", "confirm").json
        )
        onConfirm(trimmed)
    }
}
