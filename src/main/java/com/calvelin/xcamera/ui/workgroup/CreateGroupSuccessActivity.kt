/*
 * Shows the screen reached after a work group is created, with shortcuts into the group's
 * features, a way back to the work group and a dialog for requesting help. Each tap is logged with
 * the group id from the GroupArgs read out of the launching intent, then handed to NavigationUtil.
 * While the screen exists, an application-wide lifecycle listener writes the simple name of each
 * newly created activity into a list. onRestart reads that list to decide whether to leave for the
 * work group, leave for the preview, or stay. The listener is registered in onCreate and removed
 * in onDestroy, so it records only during that span.
 */
package com.calvelin.xcamera.ui.workgroup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.util.ToastUtils

class CreateGroupSuccessActivity : BaseActivity() {
    /**
     * Read from the launching intent in onCreate and null until then; the four feature shortcuts
     * do nothing while it stays null.
     */
    var groupArgs: GroupArgs? = null

    /**
     * Simple names of the activities opened since this screen was created, for onRestart.
     */
    private val activityRecord = ArrayList<String>()
    /**
     * Holds activityRecord by reference, so names it appends are visible to onRestart. Entries are
     * never removed, so a name stays once added and may appear several times.
     */
    private val activityRecorder = ActivityRecorder(activityRecord)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any click listener is set, so every activity those clicks create is
        // captured.
        application.registerActivityLifecycleCallbacks(activityRecorder)
        setContentView(R.layout.activity_create_group_success)
        groupArgs = GroupArgs.valueOf(intent)
        // Unlike onBackPressed, the title bar's back arrow opens the work group without finishing
        // this screen. A null groupArgs passes a null group id.
        findViewById<TitleBar>(R.id.tittle_bar)?.getBackView()?.setOnClickListener(View.OnClickListener {
            Logger.logEvent(
                "workgroup_creategroup_suc_click",
                JsonHelper.JsonBuilder().apply {
                    put("clickItem", "back")
                    put("groupID", groupArgs?.groupId)
                }.json
            )
            NavigationUtil.openWorkGroup(this, groupArgs?.groupId)
        })
        findViewById<ConstraintLayout>(R.id.go_attendance).setOnClickListener {
            // Inside run, this is the GroupArgs, which is why the activity is passed explicitly as
            // this@CreateGroupSuccessActivity. A null groupArgs skips both the log and the
            // navigation.
            groupArgs?.run {
                Logger.logEvent(
                    "workgroup_creategroup_suc_click",
                    JsonHelper.JsonBuilder().apply {
                        put("clickItem", "statistics")
                        put("groupID", groupArgs?.groupId)
                    }.json
                )
                NavigationUtil.openSiteStatistics(this@CreateGroupSuccessActivity, this, true)
            }
        }
        findViewById<ConstraintLayout>(R.id.go_photo_route).setOnClickListener {
            groupArgs?.run {
                Logger.logEvent(
                    "workgroup_creategroup_suc_click",
                    JsonHelper.JsonBuilder().apply {
                        put("clickItem", "photoRoute")
                        put("groupID", groupArgs?.groupId)
                    }.json
                )
                NavigationUtil.routeToPhotoRoute(this@CreateGroupSuccessActivity, this, "")
            }
        }
        findViewById<ConstraintLayout>(R.id.go_all_photo).setOnClickListener {
            groupArgs?.run {
                Logger.logEvent(
                    "workgroup_creategroup_suc_click",
                    JsonHelper.JsonBuilder().apply {
                        put("clickItem", "allPhoto")
                        put("groupID", groupArgs?.groupId)
                    }.json
                )
                NavigationUtil.openAlbumMain(this@CreateGroupSuccessActivity, this)
            }
        }
        findViewById<AppCompatTextView>(R.id.work_group_home).setOnClickListener {
            groupArgs?.run {
                Logger.logEvent(
                    "workgroup_creategroup_suc_click",
                    JsonHelper.JsonBuilder().apply {
                        put("clickItem", "goWorkgroup")
                        put("groupID", groupArgs?.groupId)
                    }.json
                )
                NavigationUtil.openWorkGroup(this@CreateGroupSuccessActivity, groupArgs?.groupId)
                // Finishing right after the navigation removes this screen from the back stack, so
                // leaving the work group does not return here.
                finish()
            }
        }
        findViewById<AppCompatTextView>(R.id.work_group_training).setOnClickListener {
            Logger.logEvent(
                "workgroup_creategroup_suc_click",
                JsonHelper.JsonBuilder().apply {
                    put("clickItem", "customerServiceHelp")
                    put("groupID", groupArgs?.groupId)
                }.json
            )
            // The help button runs even when groupArgs is null. The dialog receives groupArgs
            // through a field set before show, not through fragment arguments.
            WorkGroupTrainingDialog().also {
                it.groupArgs = groupArgs
                it.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Replaces the default back handling entirely because super is not called: the screen logs a
     * back click, opens the work group and finishes itself.
     */
    override fun onBackPressed() {
        Logger.logEvent(
            "workgroup_creategroup_suc_click",
            JsonHelper.JsonBuilder().apply {
                put("clickItem", "back")
                put("groupID", groupArgs?.groupId)
            }.json
        )
        NavigationUtil.openWorkGroup(this, groupArgs?.groupId)
        finish()
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back from a work group feature page opens the work group; coming back from the work group itself opens the preview
        if (activityRecord.contains("AttendanceActivity") ||
            activityRecord.contains("RoadmapDetailActivity") ||
            activityRecord.contains("AlbumMainActivity") ||
            activityRecord.contains("VisitorListActivity")
        ) {
            // The group id comes from PrefsStore rather than groupArgs. The feature check runs
            // first, so a record such as [WorkGroupActivity, AlbumMainActivity] opens the work
            // group, not the preview.
            NavigationUtil.openWorkGroup(this, PrefsStore.WorkGroupSettings.getGroupId())
            finish()
        } else if (activityRecord.contains("WorkGroupActivity")) {
            PreviewActivity.open(this)
            finish()
        }
    }

    override fun onDestroy() {
        // Unregistering here stops the application from holding the recorder, and the list it
        // writes to, after this screen is destroyed.
        application.unregisterActivityLifecycleCallbacks(activityRecorder)
        super.onDestroy()
    }

    private class ActivityRecorder(private val record: MutableList<String>) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only creation is recorded and the other callbacks are empty, so an activity that is
            // merely resumed or restarted adds nothing.
            record.add(activity.javaClass.simpleName)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Asks whether the user wants help with the new group. Both choices log the same event name,
     * told apart by clickItem, and then close the dialog.
     */
    class WorkGroupTrainingDialog : DialogFragment() {
        var groupArgs: GroupArgs? = null
        private var dialogView: View? = null
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            dialogView = inflater.inflate(R.layout.dialog_work_group_training, container, false)
            // Because findViewById is called with ?., a layout lacking this view leaves it without
            // a listener instead of throwing.
            dialogView?.findViewById<TextView>(R.id.unnecessary)?.setOnClickListener {
                Logger.logEvent(
                    "click_pop_workgroup_creategroup_get_help",
                    JsonHelper.JsonBuilder().apply {
                        put("clickItem", "unwanted")
                        put("groupID", groupArgs?.groupId)
                    }.json
                )
                dismiss()
            }
            dialogView?.findViewById<TextView>(R.id.necessary)?.setOnClickListener {
                // Only this choice shows a toast, and it does so before the event is logged.
                ToastUtils.showCustomToast("已预约")
                Logger.logEvent(
                    "click_pop_workgroup_creategroup_get_help",
                    JsonHelper.JsonBuilder().apply {
                        put("clickItem", "appointment")
                        put("groupID", groupArgs?.groupId)
                    }.json
                )
                dismiss()
            }
            return dialogView
        }

    }
}
