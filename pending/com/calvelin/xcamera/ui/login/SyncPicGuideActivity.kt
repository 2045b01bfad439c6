package com.calvelin.xcamera.ui.login

import android.os.Bundle
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_sync_pic_guide.*

class SyncPicGuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_pic_guide)
        // Closing only finishes this screen and sets no result.
        atvClose.setOnClickListener {
            finish()
        }
    }

    companion object
}
