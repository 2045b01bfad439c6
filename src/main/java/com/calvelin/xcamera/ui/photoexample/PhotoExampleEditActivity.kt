/*
 * Runs the photo-example editing screen: it styles the system bars, puts either a one-time intro
 * fragment or the edit fragment into the same container, and passes intent extras to the shared
 * view model. The navigation bar's save and back buttons call into that view model. Its LiveData
 * streams then drive everything else: the save button's enabled state, a progress dialog, toasts,
 * and the final result that ends the activity. All editing state lives in the view model, which is
 * scoped to this activity.
 */
package com.calvelin.xcamera.ui.photoexample

import com.calvelin.xcamera.util.showToast
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.uikit.dialog.DialogHelper
import com.calvelin.xcamera.uikit.nav.NavigationBar
import com.calvelin.xcamera.util.SettingsStore
import xhey.com.common.utils.CommonUtils
import com.calvelin.android.framework.log.JsonHelper

class PhotoExampleEditActivity : BaseActivity() {

    /**
     * Lazy, so the provider is first queried inside onCreate. Because it is scoped to this
     * activity, the same instance is returned after a configuration change.
     */
    private val viewModel by lazy { ViewModelProvider(this)[PhotoExampleEditViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_example_edit)

        // Sets white status and navigation bars with dark status icons, and fits content inside
        // the system windows. Nothing takes effect until init() is called.
        val statusBar = com.gyf.immersionbar.ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true)
            statusBarColor(com.calvelin.xcamera.R.color.bg_white)
            fitsSystemWindows(true)
            navigationBarColor(com.calvelin.xcamera.R.color.bg_white)
        }
        statusBar.init()

        // 获取视图模型
        ViewModelProvider(this)[PhotoExampleEditViewModel::class.java]

        // The flag defaults to true, so the intro shows on first use. It is cleared right away, so
        // every later launch goes straight to the edit fragment.
        val showIntro =
            SettingsStore.getBoolean(R.string.key_show_watermark_photo_example_introduce, true)
        if (showIntro) {
            // 简介页设置，只显示一次
            SettingsStore.putBoolean(
                R.string.key_show_watermark_photo_example_introduce,
                false
            )
            val introduceFragment = PhotoExampleIntroduceFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_photo_example, introduceFragment)
                .commitAllowingStateLoss()
            // When the view model signals that the intro is done, the intro is swapped for the
            // edit fragment in the same container within one transaction.
            viewModel.introduceFinished().observe(this) {
                supportFragmentManager
                    .beginTransaction()
                    .remove(introduceFragment)
                    .add(R.id.fl_photo_example, PhotoExampleEditFragment())
                    .commitAllowingStateLoss()
            }

        } else if (savedInstanceState == null) {
            // Runs only on a fresh start. After recreation the FragmentManager restores the
            // fragment already in the container, and adding another would stack a duplicate.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_photo_example, PhotoExampleEditFragment())
                .commitAllowingStateLoss()
        }

        // 读取intent传参
        intent.extras?.apply {
            viewModel.initFromExtras(this)
        }

        // The keyboard is hidden before saving. The outcome is not handled here; it arrives later
        // through the saveProgress and saveResult observers.
        findViewById<NavigationBar>(R.id.nav_photo_example).setRightActionListener {
            CommonUtils.KeyboardUtil.hideKeyboard(this)
            viewModel.trackAction("save")
            viewModel.save()
        }
        findViewById<NavigationBar>(R.id.nav_photo_example).setLeftActionListener {
            CommonUtils.KeyboardUtil.hideKeyboard(this)

            viewModel.trackAction("back")

            // With unsaved changes the user must choose between discarding and saving. With none,
            // the screen just closes.
            if (viewModel.hasUnsavedChanges()) {
                // 弹窗保存
                fun sensorLog(clickItem: String) {
                    Xlog.track(
                        "click_pop_photo_standard_save_alarm",
                        JsonHelper.JsonBuilder().put("clickItem", clickItem).getJson()
                    )
                }

                // Each handler returns false, so the dialog closes after it.
                DialogHelper.showTwoButtonDialog(
                    this,
                    false,
                    0,
                    "是否保存刚才的修改",
                    "",
                    "不保存",
                    "保存",
                    { _, _ ->
                        sensorLog("giveUp")
                        // Closes without calling setResult, so the caller gets no result list.
                        finish()
                        false
                    },
                    { _, _ ->
                        sensorLog("save")
                        // Does not finish here; the activity closes only once saveResult emits.
                        viewModel.save()
                        false
                    },
                    null
                )
            } else {
                finish()
            }
        }

        // The save button follows the view model, for example turning disabled whenever it posts
        // false.
        viewModel.saveEnabled().observe(this) {
            findViewById<NavigationBar>(R.id.nav_photo_example).setRightButtonEnable(it)
        }

        // Created once and reused for every progress update.
        val progressDialog = LoadingDialogWithProgress(this).apply {
            setMessage("正在保存")
        }

        // 进度为负数时表示保存结束
        viewModel.saveProgress().observe(this) {
            // For example, values 0, 40, 100 show the dialog on the first value and update it in
            // place, and a following -1 dismisses it.
            if (it >= 0) {
                if (!progressDialog.isShowing) {
                    progressDialog.show()
                }
                progressDialog.setProgress(it)
            } else {
                progressDialog.dismiss()
            }
        }

        viewModel.message().observe(this) {
            showToast(it)
        }

        // The emitted list is returned under the key "result" with RESULT_OK, then the screen
        // closes.
        viewModel.saveResult().observe(this) {
            val result = Intent().apply {
                putParcelableArrayListExtra("result", it)
            }
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}
