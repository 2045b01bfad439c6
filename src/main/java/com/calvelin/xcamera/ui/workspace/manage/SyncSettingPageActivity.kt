/*
 * Activity that hosts WorkGroupSyncSettingFragment in fragmentContainer. It reads a StoreKey from
 * the "work_group_info" intent extra and gives the fragment the WorkGroupInfo that DataStores
 * returns for that key.
 */
package com.calvelin.xcamera.ui.workspace.manage

import android.os.Bundle
import androidx.core.util.Consumer
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo

class SyncSettingPageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checking_main)
        UiUtils.showFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            WorkGroupSyncSettingFragment::class.java,
            Consumer { fragment: WorkGroupSyncSettingFragment ->
                val workGroupInfoStore =
                    intent.getParcelableExtra<StoreKey>("work_group_info")
                fragment.workGroupInfo =
                    DataStores.get(
                        workGroupInfoStore,
                        WorkGroupInfo::class.java
                    )
            })
    }
}
