/*
 * Shows a join-request success screen. Its confirm button sets RESULT_OK and closes the screen, so
 * a caller that started it for a result gets a positive result.
 */
package com.calvelin.xcamera.ui.workgroup.join

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class JoinGroupRequestSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_join_request_success)
        findViewById<TextView>(xhey.com.share.R.id.confirm).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
