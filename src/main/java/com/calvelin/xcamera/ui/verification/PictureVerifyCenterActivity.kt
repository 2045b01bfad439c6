/*
 * Hosts the picture verification screens in a single container, picking the first fragment from an
 * optional filePath extra and routing the back key by which fragment is visible. With a path it
 * opens the flow fragment directly; without one it opens the center fragment. The activity-scoped
 * PictureVerificationCenterVM holds the path, a verifyFinished flag and a dialogCancelled signal
 * that this class reads and writes. While the flow fragment is visible and verification is
 * unfinished, back opens a confirm dialog instead of leaving.
 */
package com.calvelin.xcamera.ui.verification

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.util.DialogUtil

class PictureVerifyCenterActivity : BaseActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this).get(PictureVerificationCenterVM::class.java)
    }
    /**
     * Last confirm dialog opened from the back key, kept so a dialogCancelled signal can dismiss
     * it later.
     */
    private var dialog : BaseDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_center)

        ImmersionBar.with(this, false).apply {
            statusBarColor(R.color.transparent)
            init()
        }

        // A missing extra becomes an empty path, which selects the center page here and in back
        // handling.
        val path = intent.getStringExtra("filePath") ?: ""
        viewModel.updatePath(path)
        viewModel.dialogCancelled().observe(this) { cancel ->
            if (cancel){
                dialog?.let {
                    it.dismissAllowingStateLoss()
                    // Resets the signal so a later true counts as a new cancel; this reset happens
                    // only when a dialog exists.
                    viewModel.dialogCancelled().value = false
                }
            }
        }
        if (viewModel.filePath().isNotEmpty()) {
            val beginTransaction = supportFragmentManager.beginTransaction()
            val verifyFlowFragment = VerifyFlowFragment().apply {
                arguments = Bundle().apply {
                    putString("path", viewModel.filePath())
                    putString("scene", "photoPreviewPage")
                }
            }
            beginTransaction.replace(R.id.clVerifyContainer, verifyFlowFragment, "VerifyFlowFragment").commit()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.clVerifyContainer, VerifyCenterFragment(), "VerifyCenterFragment").commit()
        }
    }

    /**
     * Checks the center, flow and result fragments in that order; the first visible match consumes
     * back and returns true, otherwise default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val verifyCenterFragment =
                supportFragmentManager.findFragmentByTag("VerifyCenterFragment")
            if (verifyCenterFragment != null && verifyCenterFragment.isVisible) {
                viewModel.onCenterPageAction("back")
                finish()
                return true
            }
            val verifyFlowFragment =
                supportFragmentManager.findFragmentByTag("VerifyFlowFragment")
            // Comparing with false also rejects a null value, so the dialog appears only after the
            // flag is set false.
            if (verifyFlowFragment != null && viewModel.verifyFinished().value == false && verifyFlowFragment.isVisible) {
                dialog = DialogUtil.showConfirmDialog(
                    verifyFlowFragment.activity,
                    "\u7167\u7247\u9a8c\u771f\u4e2d",
                    "\u7167\u7247\u9a8c\u771f\u5927\u7ea6\u8fd8\u97005\u79d2\uff0c\u7a0d\u5019\u7247\u523b\uff0c\u5c31\u80fd\u5f97\u5230\u7167\u7247\u9a8c\u771f\u7ed3\u679c\u54e6\uff01",
                    "\u4e0d\u9a8c\u4e86",
                    "\u518d\u7b49\u7b49"
                ) {
                    // The false branch means giving up: it reports giveUp and marks verification
                    // finished, so a later back press skips this dialog.
                    if (!it) {
                        viewModel.onExitDialogAction("giveUp")
                        viewModel.verifyFinished().value = true
                    } else {
                        viewModel.onExitDialogAction("wait")
                    }
                }
                return true
            }

            val verifyResultFragment =
                supportFragmentManager.findFragmentByTag("VerifyResultFragment")
            if (verifyResultFragment != null && verifyResultFragment.isVisible) {
                // Reported before the branch, so it is sent whether the activity closes or returns
                // to the center page.
                viewModel.onResultPageAction("back")
                if (viewModel.filePath().isNotEmpty()) { // opened with a file path: close instead of showing the center page
                    finish()
                } else {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.clVerifyContainer, VerifyCenterFragment(), "VerifyCenterFragment")
                        .commit()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
