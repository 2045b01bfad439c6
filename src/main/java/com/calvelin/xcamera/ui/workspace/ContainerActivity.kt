/*
 * Hosts TeamShareQrFragment in a single fragment container, handing it group arguments read from
 * the launching intent.
 */
package com.calvelin.xcamera.ui.workspace

import android.os.Bundle

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.contacts.GroupArgs

class ContainerActivity : BaseActivity() {

    lateinit var groupArgs: GroupArgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_main)
        groupArgs = GroupArgs.valueOf(intent)
        // groupArgs must be set before this call because the lambda copies it onto the new
        // fragment.
        UiUtils.showFragment(supportFragmentManager, R.id.fragmentContainer, TeamShareQrFragment::class.java) { it.groupArgs = groupArgs }

    }

}
