/*
 * Base activity for the org screens. After super.onCreate it reads the groupID intent extra into
 * groupId, falling back to an empty string.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.os.Bundle
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

open class BaseOrgActivity : BaseActivity() {

    lateinit var groupId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent.getStringExtra("groupID") ?: ""
    }
}
