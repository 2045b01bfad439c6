package com.calvelin.xcamera.ui.camera.picNew

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.camera.picNew.presenter.PicNewViewModel
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager
import com.calvelin.xcamera.ui.widget.RedDotView
import com.calvelin.xcamera.ui.workgroup.WorkGroupGuideActivity
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.abtest.AbTestConfig
import java.lang.ref.WeakReference
import java.util.HashMap

class PreviewBottomWidget(
    context: Context,
) : BasePreviewWidget(context) {

    /**
     * Handles the sync photo button tap: routes to login or work group selection
     * depending on the user's current state.
     */
    private fun handleSyncPhotoClick(): Boolean {
        // Read once up front; every report below passes this value, even after the state it came
        // from changes.
        val hasHomeTeamId = !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getHomeTeamId())
        // Set before any branching, so the entry counts as clicked even when the tap ends in a
        // login or guide screen.
        PrefsStore.WorkGroupSettings.setWorkGroupEntryClicked(true)
        val activity = getActivity() as FragmentActivity
        val groupNum = PrefsStore.WorkGroupSettings.getGroupList().size

        // No home team: show the guide or the one-key login, and return true so the caller treats
        // the tap as handled.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getHomeTeamId())) {
            (findCachedViewById(R.id.redPoint) as RedDotView?)?.setVisibility(View.INVISIBLE)

            EventReporter.reportHomeWorkGroupClick(groupNum != 0, groupNum, hasHomeTeamId, false)
            CaptureState.deviceTag = "homeTeamClick"
            // Only the exact value "0" opens the guide. Any other value, including an unset one,
            // goes to one-key login.
            if (AbTestConfig.getWorkGroupGuideSwitch() == "0") {
                val intent = Intent(activity, WorkGroupGuideActivity::class.java)
                intent.putExtra("key_source_from", "syncPhoto")
                intent.putExtra("_from_source_page", "_home_page")
                activity.startActivity(intent)
            } else {
                LoginPhoneManager.getInstance().startOneKeyLogin(activity, 10232)
                LoginPhoneManager.getInstance().configureAuthPage(activity, 10232)
            }
            return true
        } else if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNumber()) && activity is FragmentActivity) {
            ExperienceViewUtil.disableExperienceMode()
            LoginPhoneManager.getInstance().startPhoneAuth(activity, 10231)
            LoginPhoneManager.getInstance().configureAuthPage(activity, 10231)
            EventReporter.reportHomeWorkGroupClick(PrefsStore.WorkGroupSettings.getGroupList().size != 0, PrefsStore.WorkGroupSettings.getGroupList().size, hasHomeTeamId, true)
            return true
        }

        // Falls through only when both a home team and a phone number exist. Returns false after
        // routing to the work group list.
        EventReporter.reportHomeWorkGroupClick(if (groupNum == 0) false else true, groupNum, hasHomeTeamId, false)
        NavigationUtil.routeToWorkGroupListOrHome(activity, false)
        return false
    }

    /**
     * Observes MainViewModel and, when it emits true, shows the hint text
     * and hides the work group entry views.
     */
    private fun observeBottomState() {
        MainViewModel.getSingletonInstance().getHideWorkGroupEntry().observe(this) { shouldShowNoPhotoDialog ->
            if (shouldShowNoPhotoDialog) {
                getHintText()?.setVisibility(View.VISIBLE)
                setPreviewVisible(false)
                (findCachedViewById(R.id.redPoint) as RedDotView?)?.setVisibility(View.GONE)
                getShootView()?.setVisibility(View.GONE)
                (findCachedViewById(R.id.groupRl) as ConstraintLayout?)?.setVisibility(View.GONE)
                setFlashState(View.GONE)
            }
        }
    }

    private fun onInitEmpty() {
    }

    /**
     * Returns the lazily created picture view model.
     *
     * @return preview picture view model
     */
    private fun getViewModel(): PicNewViewModel {
        return activityViewModel.value
    }

    private var viewCache29: HashMap<Int, View?>? = null
    private val activityViewModel = lazy { getActivityViewModel(PicNewViewModel::class.java) }

    private var pendingRunnable: Runnable? = null

    private var lastShootTimeMs: Long = 0L

    private var dialogRef: WeakReference<androidx.fragment.app.b>? = null

    /**
     * Looks up a view in the container view, caching the result by id.
     */
    override fun findCachedViewById(id: Int): View? {
        if (viewCache29 == null) {
            viewCache29 = HashMap()
        }
        var view = viewCache29!![id]
        // A null lookup result is stored but still counts as a miss, so the next call searches the
        // container again.
        if (view == null) {
            // Returns null without caching while no container is attached.
            val containerView = getContainerView() ?: return null
            view = containerView.findViewById(id)
            viewCache29!![id] = view
        }

        return view
    }
}
