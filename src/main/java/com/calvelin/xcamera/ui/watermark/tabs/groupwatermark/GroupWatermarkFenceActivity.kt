/*
 * Hosts GroupWatermarkFenceFragment in fl_layout and passes it the page name supplied by the
 * launcher. start() puts that name under FROM_PAGE, and onCreate reads it back, defaulting to an
 * empty string. The fragment receives the name and page type 1 as it is added.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class GroupWatermarkFenceActivity : BaseActivity(){
    companion object {
        fun start(activity: FragmentActivity, fromPage: String) {
            val bundle = Bundle()
            bundle.putString("FROM_PAGE",fromPage)
            val intent = Intent(activity,GroupWatermarkFenceActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
    var mFromPage: String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_watermark_fence_activity)

        if (intent.extras!=null){
            val bundle: Bundle? = intent.extras
            // getString with a default returns "" rather than null for an absent key, so the !!
            // holds whenever extras exist.
            mFromPage= bundle?.getString("FROM_PAGE","")!!
        }

        UiUtils.addFragmentWithAnimation(supportFragmentManager, R.id.fl_layout, GroupWatermarkFenceFragment::class.java, 0, 0) {
            it.setFromPage(mFromPage)
            it.setPageType(1)
        }

    }
}
