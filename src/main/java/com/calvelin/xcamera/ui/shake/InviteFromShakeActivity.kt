/*
 * Runs the shake-invite page. It reads GroupArgs from the launching intent, builds a
 * ShakeViewModel from its user and group ids, observes four LiveData streams and then starts the
 * query. When the invited count rises, the shown number is updated and an event is logged, and the
 * phone vibrates once per activity instance. Expiry, the back arrow and the system back key all
 * lead to showConfirmDialog, whose first button can reset the counter and restart the query, while
 * the confirm button finishes the activity. A loading icon spins between onStart and onStop.
 */
package com.calvelin.xcamera.ui.shake

import com.calvelin.android.framework.ServiceLocator
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.github.florent37.viewanimator.ViewAnimator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs

class InviteFromShakeActivity : BaseActivity() {

    /**
     * Stays null when the intent carries no group args; in that case no view model is created and
     * no query starts.
     */
    private var groupArgs: GroupArgs? = null
    /**
     * Never reset, not even by a restart from the dialog, so the phone vibrates at most once for
     * the life of this activity.
     */
    private var hasVibrated = false
    /**
     * Assigned only inside the groupArgs block in onCreate.
     */
    private lateinit var viewModel: ShakeViewModel

    private var vibrator: Vibrator? = null

    companion object {
        private const val TAG4 = "InviteFromShakeActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_invite_from_shake)
        groupArgs = GroupArgs.valueOf(intent)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val tipTextView1 = findViewById<AppCompatTextView>(R.id.invite_tip_1)

        tipTextView1.text = Html.fromHtml("请同事打开<font color='#FFE300'>今日水印相机</font>")

        val tipTextView2 = findViewById<AppCompatTextView>(R.id.invite_tip_2)

        tipTextView2.text = Html.fromHtml("在<font color='#FFE300'>拍照页</font>摇一摇")
        // All view-model wiring happens only when group args were supplied.
        groupArgs?.let {
            val userId = it.userId
            val groupId = it.groupId
            val factory = ShakeViewModelFactory(userId, groupId)
            val viewModelProvider = ViewModelProvider(this, factory)
            viewModel = viewModelProvider[ShakeViewModel::class.java]
            // The previous count is read back from the TextView rather than kept in a field. For
            // example, if "3" is shown, a value of 5 updates the view and logs the event, while a
            // repeated 3 does nothing. An empty or non-numeric text gives null, so the next
            // positive value is always shown.
            viewModel.invitedNumberLiveData.observe(this) {
                Logger.instance.logDebug(TAG4, "receive shake invite number is $it")
                if (it > 0) {
                    // Reveals the count panel on the first positive value; zero or negative values
                    // leave the panel and the number untouched.
                    if (findViewById<ConstraintLayout>(R.id.invite_shake_count).visibility != View.VISIBLE) {
                        findViewById<ConstraintLayout>(R.id.invite_shake_count).visibility =
                            View.VISIBLE
                    }
                    val lastNumber = findViewById<TextView>(R.id.invite_number).text.toString()
                        .toIntOrNull()
                    Logger.instance.logDebug(
                        TAG4,
                        "receive shake invite number last is $lastNumber"
                    )
                    if (lastNumber == null || it > lastNumber) {
                        if (!hasVibrated) {
                            hasVibrated = true
                            vibrate()
                        }

                        findViewById<TextView>(R.id.invite_number).text = "$it"
                        // Runs only inside the groupArgs block, where groupArgs was non-null, so
                        // the !! relies on that field not being reassigned afterwards.
                        Logger.instance.logEvent(
                            "add_teammate_page_shake_invite_receive_feedback", JsonHelper.JsonBuilder().put(
                                "groupID", groupArgs!!.groupId
                            ).json
                        )
                    }
                }
            }

            // On expiry this offers a restart dialog (restart = true) and clears the view model's
            // disposables at once, before the user answers.
            viewModel.inviteClosedLiveData.observe(this) { result ->
                Logger.instance.logDebug(TAG4, "receive shake invite expired $result")
                showConfirmDialog(this, "", "您在摇一摇邀请页停留时间过长是否继续邀请?", true)
                viewModel.clearDisposables()
            }

            // The disposables are cleared only when NetworkStatusUtil reports an error for the
            // count response; otherwise nothing changes.
            viewModel.numberResponseLiveData.observe(this) { numberResponse ->
                Logger.instance.logDebug(TAG4, "receive shake invite error $numberResponse")
                val error = NetworkStatusUtil.errorResponse(this, numberResponse)
                if (error != null) {
                    viewModel.clearDisposables()
                }
            }

            // The start response is passed to NetworkStatusUtil only for its error handling, and
            // the result is ignored.
            viewModel.startResponseLiveData.observe(this) { response ->
                NetworkStatusUtil.errorResponse(this, response)
            }
        }

        // Opens the invite list only when the current count is above zero, passing
        // viewModel.inviteId under the "invite_id" key. A missing LiveData value counts as zero.
        findViewById<ConstraintLayout>(R.id.invite_shake_count).setOnClickListener {
            val value: Int = viewModel.invitedNumberLiveData.value ?: 0
            if (value > 0) {
                ServiceLocator.getInstance(RouterService::class.java)
                    .newRoute(InviteListForShakeActivity::class.java)
                    .putString("invite_id", viewModel.inviteId)
                    .build()
                    .onCancel()
            }

        }

        // The back arrow goes through the same non-restarting dialog as the system back key
        // instead of closing the page directly.
        findViewById<AppCompatImageView>(R.id.nav_back).setOnClickListener {
            showConfirmDialog(this, "", "离开此页面邀请将结束", false)
        }
        // Starts the query only after all observers are registered, so the first results reach
        // them.
        if (groupArgs != null) viewModel.startQuery()
    }

    /**
     * Vibrates once for 300 ms. From API 26 it uses a VibrationEffect and below that the older
     * millisecond overload; a null vibrator skips both.
     */
    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator?.vibrate(vibrationEffect)
        } else {
            vibrator?.vibrate(300)
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts the spin on every onStart, so it resumes after the page was stopped.
        startLoadingAnimation()
    }

    private fun startLoadingAnimation() {
        findViewById<AppCompatImageView>(R.id.loading)?.let {
            // One full turn takes 1080 ms, and a repeat count of -1 keeps it turning until
            // cleared.
            ViewAnimator.animate(it).duration(1080L).rotation(0f, 360f).repeatCount(-1).start()
        }
    }

    override fun onStop() {
        super.onStop()
        if (findViewById<AppCompatImageView>(R.id.loading) != null) {
            findViewById<AppCompatImageView>(R.id.loading).clearAnimation()
        }
    }

    /**
     * Overrides the default back behavior, so the activity closes only through the dialog's
     * confirm button.
     */
    override fun onBackPressed() {
        showConfirmDialog(this, "", "离开此页面邀请将结束", false)
    }

    /**
     * Shows a two-button dialog with content as a centered bold message. When restart is true, the
     * first button resets the count view and calls startQuery again; with false it only dismisses.
     * The confirm button finishes the activity.
     */
    fun showConfirmDialog(
        activity: FragmentActivity,
        textOfGoOn: String,
        content: String,
        restart: Boolean
    ) {
        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                val mAbandonTextView = holder.getView<AppCompatButton>(R.id.share)
                mAbandonTextView.run {
                    text = textOfGoOn
                    setTextColor(UiUtils.getColor(R.color.primary_text_color))
                    visibility = View.VISIBLE
                    setOnClickListener {
                        if (restart) {
                            this@InviteFromShakeActivity.findViewById<ConstraintLayout>(R.id.invite_shake_count).visibility =
                                View.INVISIBLE
                            // Clearing the number makes the observer's toIntOrNull return null, so
                            // the first positive count after a restart is always displayed.
                            this@InviteFromShakeActivity.findViewById<TextView>(R.id.invite_number).text = ""
                            viewModel.startQuery()
                        }
                        dialog.dismiss()
                    }
                }

                val confirm = holder.getView<View>(xhey.com.share.R.id.confirm)
                confirm.visibility = View.VISIBLE
                val mConfirmTextView = holder.getView<AppCompatButton>(xhey.com.share.R.id.confirm)
                mConfirmTextView.text = ""
                mConfirmTextView.setOnClickListener {
                    // Finishes the activity and then dismisses the dialog that was shown over it.
                    finish()
                    dialog.dismiss()
                }

                val messageTv = holder.getView<AppCompatTextView>(xhey.com.share.R.id.message)
                messageTv.run {
                    gravity = Gravity.CENTER
                    ViewUtils.setTypefaceStyles(Typeface.BOLD, this)
                    visibility = View.VISIBLE
                    text = content
                }
            }
        })
    }
}
