/*
 * An Activity that hosts ChooseNewManagerFragment in its fragment container and hands it the group
 * id read from the launching intent.
 */
package com.calvelin.xcamera.ui.workgroup.transformanager

import android.os.Bundle
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class TransformManagerActivity : BaseActivity() {
    private var groupId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // This is null when the intent lacks the "groupID" extra, and the value reaches the
        // fragment unchecked.
        groupId = intent.getStringExtra("groupID")
        UiUtils.showFragment(supportFragmentManager, R.id.fragmentContainer, ChooseNewManagerFragment::class.java, Consumer<ChooseNewManagerFragment> {
            it.setGroupId(groupId)
        })
    }
}
