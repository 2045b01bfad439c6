/*
 * Shows the sync-picture guide screen, whose only wired action is the close label, which finishes
 * the activity and returns to whatever screen launched it.
 */
package com.calvelin.xcamera.ui.login

import android.os.Bundle
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView

// Views that the synthetic import named, looked up by id.
private val Activity.atvClose: AppCompatTextView get() = findViewById(R.id.atvClose)

class SyncPicGuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_pic_guide)
        atvClose.setOnClickListener {
            finish()
        }
    }

    companion object
}
