/*
 * Hosts the scope search screen for work reports. start() puts a type and a group id into the
 * launching intent. onCreate() passes those extras as arguments to a WorkReportSearchFragment
 * placed in fragmentContainer. Activity results go to LoginPhoneShare after the base handling.
 */
package com.calvelin.xcamera.puzzle

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare

/**
 * 工作报告作用域搜索页面
 */

class WorkReportSearchActivity : BaseActivity() {

    companion object {

        private var activity: FragmentActivity? = null

        /**
         * 开启作用域搜索页面
         * @param mActivity 宿主
         * @param groupId 分组id
         */
        fun start(mActivity: FragmentActivity?, type: Int, groupId: String) {
            // With a null host the call does nothing and no intent is built.
            mActivity ?: return
            val intent = Intent(mActivity, WorkReportSearchActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("groupId", groupId)
            mActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle)
        val fragment = WorkReportSearchFragment()
        if (intent.extras != null) fragment.arguments = intent.extras
        // The fragment is added only on a fresh creation. After recreation the fragment manager
        // restores the earlier one, and adding again would stack a second fragment in the
        // container.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
    }
}
