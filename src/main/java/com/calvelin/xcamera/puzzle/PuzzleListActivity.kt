/*
 * Hosts WorkReportTemplateListFragment in fragmentContainer with the launch extras as its
 * arguments. The companion keeps the most recently created instance in a static field, and
 * getActivity returns it. start fills the type, group id and tab index extras the list fragment
 * receives.
 */
package com.calvelin.xcamera.puzzle

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare

class PuzzleListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle)
        // getActivity() returns the most recently created instance while it is alive; it is null
        // before the first onCreate and after that instance is destroyed.
        Companion.activity = this

        var fragment = WorkReportTemplateListFragment()
        if (intent.extras != null) {
            fragment.arguments = intent.extras
        }
        // On recreation the FragmentManager restores the list fragment itself, so it is added only
        // on the first creation.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
    }
    override fun onDestroy() {
        // An older instance clears the static reference only if it still points to itself, so a
        // newer instance stays reachable.
        if (Companion.activity === this) {
            Companion.activity = null
        }
        super.onDestroy()
    }
    companion object {
        private var activity: FragmentActivity? = null
        fun getActivity(): FragmentActivity? {
            return activity
        }

        /**
         * A null activity starts nothing. The tab index is always written, using the default when
         * the caller gives none.
         */
        fun start(activity: FragmentActivity?, type: Int, groupId: String, tabIndex: String = "") {
            activity ?: return
            var intent = Intent(activity, PuzzleListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("groupId", groupId)
            intent.putExtra("jigsaw_templateLibrary_page", tabIndex)
            activity.startActivity(intent)
        }
    }
}
