/*
 * Hosts a settings fragment, copying one boolean from the launch intent into the fragment's
 * arguments under the same key. It also forwards activity results to the fragment found under a
 * fixed tag.
 */
package com.calvelin.xcamera.ui.setting

import android.content.Intent
import android.os.Bundle
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.edit.IntentExtraKeys

class SettingOfficialActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_official)
        // A null intent or a missing extra both give false.
        var bSuccess = intent?.getBooleanExtra(SettingExtraKeys.extraKey(), false) ?: false
        val manager = supportFragmentManager.beginTransaction()
        val fragment = SettingOfficialFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean(SettingExtraKeys.extraKey(), bSuccess)
            arguments = bundle
        }
        // The fragment is built on every call but added only on first creation; after recreation
        // the restored one is kept.
        if (savedInstanceState == null) manager.add(R.id.fl_container, fragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only when a fragment with that tag is attached; otherwise they are
        // dropped.
        if (supportFragmentManager.findFragmentByTag(
                IntentExtraKeys.fragmentTag()
            ) != null
        ) {
            supportFragmentManager.findFragmentByTag(IntentExtraKeys.fragmentTag())
                ?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
