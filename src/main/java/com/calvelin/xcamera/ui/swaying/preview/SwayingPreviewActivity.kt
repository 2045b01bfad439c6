/*
 * Hosts one full-screen fragment, chosen by the "dataStr" intent extra: a preview fragment,
 * optionally given the "nb_frame" count, or a guide fragment. Either one is added under the tag
 * "swayingPreview", so a recreated activity finds it again. Back presses are handed to whichever
 * fragment is held.
 */
package com.calvelin.xcamera.ui.swaying.preview

import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.swaying.guide.SwayingGuideFragment

class SwayingPreviewActivity : BaseActivity() {

    var previewFragment: Fragment? = null

    companion object {
        private var PREVIEW: String = "swayingPreview"
        private var GUIDE: String = "swayingGuide"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_building_edit)
        // The literal tag matches the one used in the add below, so after recreation the existing
        // fragment is reused instead of being added a second time.
        previewFragment = supportFragmentManager.findFragmentByTag("swayingPreview")
        if (previewFragment != null) return

        val tag = intent.getStringExtra("dataStr")
        val framecount = intent.getIntExtra("nb_frame", 0)

        if (TextUtils.equals(tag, PREVIEW)) {
            previewFragment = SwayingPreviewFragment()
            // A missing "nb_frame" extra reads as 0, which leaves the fragment without an
            // arguments bundle.
            if (framecount > 0) {
                val bundle = Bundle()
                bundle.putInt("nb_frame", framecount)
                previewFragment?.arguments = bundle
            }
        } else if (TextUtils.equals(tag, GUIDE)) {
            previewFragment = SwayingGuideFragment()
        }
        // This add needs the tag to have matched one of the two branches above.
        supportFragmentManager.beginTransaction().add(R.id.buildingEditContainer, previewFragment!!, "swayingPreview").commit()
    }

    /**
     * The superclass is not called, so back handling rests with the fragment, and with neither
     * type held, back does nothing.
     */
    override fun onBackPressed() {
        val previewFragmentLet = previewFragment
        if (previewFragmentLet is SwayingGuideFragment) {
            previewFragmentLet.onBackPressed()
        } else if (previewFragmentLet is SwayingPreviewFragment) {
            previewFragmentLet.onBackPressed()
        }
    }

    fun isSwipeBackEnabled(): Boolean = false
}
