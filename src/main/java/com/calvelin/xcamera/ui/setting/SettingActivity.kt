/*
 * Hosts CameraSettingFragment in fragmentContainer, adding it with zero animation arguments and
 * NoOpConsumer.
 */
package com.calvelin.xcamera.ui.setting

import android.os.Bundle
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_main)
        UiUtils.addFragmentWithAnimation(
            supportFragmentManager, R.id.fragmentContainer,
            CameraSettingFragment::class.java, 0, 0, NoOpConsumer
        )
    }

    /**
     * Called after super.finish, it replaces the exit transition: no enter animation (0) and a
     * slide out to the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_to_bottom)
    }
}
