/*
 * Shows the template preview layout and gives each of its two buttons its own click listener
 * class. setContentView runs before the buttons are looked up, because findViewById can only find
 * views that are already inflated.
 */
package com.calvelin.xcamera.puzzle

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class PuzzlePreviewTemplateActivity : BaseActivity() {
    private var addTemplateView: AppCompatTextView? = null
    private var alertTemplateView: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle_preview_template)
        bindTemplateButtons()
        initJoinGroupViewModel()
    }

    /**
     * Only binds the two buttons and their listeners.
     */
    private fun bindTemplateButtons() {
        // If the layout lacks either id, the lookup yields null and the safe call leaves that
        // button without a listener.
        addTemplateView = findViewById(R.id.atvAddTemplate)
        alertTemplateView = findViewById(R.id.atvAlertTemplate)
        addTemplateView?.setOnClickListener(AddTemplateClickListener())
        alertTemplateView?.setOnClickListener(AlertTemplateClickListener())
    }

    private fun initJoinGroupViewModel() {
    }

    internal class AddTemplateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    internal class AlertTemplateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
