/*
 * Hosts the watermark editing screen in a single container. On first creation it adds an editable
 * WatermarkEditAdapter fragment with the "createProjectWatermark" flag and a header layout. It
 * listens to the view model's pageAction and, on CLOSE, returns RESULT_OK with the action in the
 * "waterMarkContent" extra before finishing; other actions are ignored here.
 */
package com.calvelin.xcamera.ui.newEdit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calvelin.xcamera.R

class NewEditActivity : AppCompatActivity() {

   private val TAG: String = "NewEditActivity"

    /**
     * Created on first access and scoped to this activity, so the fragment can share the same
     * instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(WatermarkEditViewModel::class.java)
    }

   private var activity: Activity? = null
    private var createProjectWatermark = false
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_one_framelayout)
        activity = this
        // Defaults to false when the launching intent lacks the extra.
        createProjectWatermark = intent.getBooleanExtra("createProjectWatermark", false)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.fl_one_container, WatermarkEditAdapter().apply {
                setEditable(true)
                arguments = Bundle().apply {
                    putBoolean("createProjectWatermark", createProjectWatermark)
                }
                setHeaderLayoutId(R.layout.layout_watermark_edit_header)
            }).commit()
        // A restored fragment keeps its arguments but not the editable flag.
        else (supportFragmentManager.findFragmentById(R.id.fl_one_container) as? WatermarkEditAdapter)?.setEditable(true)

        viewModel.pageAction.observe(this, Observer<PageAction> { action ->
            when (action) {
                PageAction.CLOSE -> {
                    val intent = Intent()
                    // PageAction is an enum, so it goes into the intent as a Serializable.
                    intent.putExtra("waterMarkContent", action)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                else -> {}
            }
        })
    }

    /**
     * Back is routed through the close icon's click so it follows the same path as tapping it; if
     * that view is absent, back does nothing.
     */
    override fun onBackPressed() {
        findViewById<AppCompatImageView>(R.id.iv_edit_close)?.performClick()
    }

    companion object
}
