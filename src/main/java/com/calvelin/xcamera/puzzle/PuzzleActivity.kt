/*
 * Hosts NewPuzzleFragment in fragmentContainer and gives the fragment the launch extras as its
 * arguments. The activity-scoped WorkReportViewModel is created before the fragment is added, so
 * the fragment's ViewModelProvider(requireActivity()) gets the same instance. A new intent
 * replaces the fragment with a fresh one built from the new extras. The companion builds the two
 * kinds of launch intent.
 */
package com.calvelin.xcamera.puzzle

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.util.ScreenUtil

/**
 * The share types PuzzleResultConsumer picks from, for a picture or a video puzzle.
 */
const val SHARE_TYPE_PIC = 3
const val SHARE_TYPE_VIDEO = 14

class PuzzleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full screen is turned on before super.onCreate, so it is in place before the window is
        // set up.
        ScreenUtil.setFullScreenEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle)
        ViewModelProvider(this).get(WorkReportViewModel::class.java)
        var fragment = NewPuzzleFragment()
        if (intent.extras != null) {
            fragment.arguments = intent.extras
        }
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        var fragment = NewPuzzleFragment()
        intent?.extras?.let {
            fragment.arguments = it
        }
        // State loss is allowed because a new intent can arrive after the activity's state has
        // been saved, when a plain commit would throw.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer,fragment).commitAllowingStateLoss()

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
    }

    companion object {
        fun start(activity: FragmentActivity, file: AlbumFile? = null) {
            val intent = Intent(activity, PuzzleActivity::class.java)
            file?.let {
                val bundle = Bundle()
                bundle.putParcelable("albumFile", file)
                intent.putExtras(bundle)
            }

            activity.startActivity(intent)
        }

        /**
         * Marks the launch with onNewIntent so the fragment loads with a selection. The group,
         * template and update time are added only with a group id, and the fragment reads
         * templateId only when groupId is present.
         */
        fun startWithTemplate(activity: FragmentActivity, groupId: String?, templateId: String?, templateUpdateTime: Long) {
            val intent = Intent(activity, PuzzleActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("onNewIntent", true)
            groupId?.let {
                bundle.putString("groupId", it)
                bundle.putString("templateId", templateId)
                bundle.putLong("templateUpdateTime", templateUpdateTime)
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
