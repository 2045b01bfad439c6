/*
 * Hosts the phone-number change flow in a generic fragment container. It reads the current number
 * from the "photoNumber" extra and gives it to ChangePhoneIntroFragment. The fragment is shown
 * only on first creation, because after recreation the restored fragment is already there.
 */
package com.calvelin.xcamera.ui.workgroup.changephone

import android.os.Bundle
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class ChangePhoneNumActivity : BaseActivity() {
    private var phoneNumber : String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        phoneNumber = intent.getStringExtra("photoNumber")
        if (savedInstanceState == null) {
            UiUtils.showFragment(supportFragmentManager, R.id.fragmentContainer, ChangePhoneIntroFragment::class.java, Consumer<ChangePhoneIntroFragment> {
                it.phoneNumber = phoneNumber
            })
        }
    }

}
