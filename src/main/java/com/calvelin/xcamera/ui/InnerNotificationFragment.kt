/*
 * Shows a dialog that asks the user to agree to or refuse a group's track setting, filled from the
 * NotificationInfo given to show(). show() must store that info before the view is created,
 * because onViewCreated reads it for the icon colour, title and message. A button tap logs the
 * choice and sends it through RoadmapApi, with a loading dialog shown while the request runs. On
 * success the caller's listener gets the choice; on failure a network toast appears instead. In
 * both cases the dialog closes and dismissListener runs after the slide animation delay.
 */
package com.calvelin.xcamera.ui

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.ui.workspace.roadmap.track.RoadmapApi
import com.calvelin.xcamera.util.showToast

class InnerNotificationFragment : TransitionDialogFragment() {
    private var notification: NotificationInfo? = null

    /**
     * role sets the role name that is logged, and listener becomes resultListener when show() is
     * called.
     */
    class NotificationInfo(val groupId: String, val role: Int, val title: String,
                           val color: Int, val message: String, private val updateTime: String,
                           val listener: (agree: Boolean) -> Unit)

    /**
     * This is a no-op until show() replaces it, and it runs only when the request succeeds.
     */
    private var resultListener: (agree: Boolean) -> Unit = {}

    private var dismissListener: () -> Unit = {}

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so the
     * delayed dismissListener calls run there.
     */
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_inner_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_inner_notification_negative).setOnClickListener {
            submitResult(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        view.findViewById<TextView>(R.id.tv_inner_notification_positive).setOnClickListener {
            submitResult(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // notification is not saved in the Bundle, so when it is null the views keep the text from
        // the layout.
        notification?.let {
            val titleTextView = view.findViewById<TextView>(R.id.tv_icon)
            try {
                // The cast throws if the background is not a GradientDrawable, and the empty catch
                // then leaves the icon colour as it was.
                val gradientDrawable = titleTextView.background as GradientDrawable
                gradientDrawable.setColor(it.color)
            }
            catch (e: Exception) {}
            titleTextView.text = it.title
            view.findViewById<TextView>(R.id.tv_inner_notification_title).text = it.title
            view.findViewById<TextView>(R.id.tv_inner_notification_message).text = it.message
        }
    }

    private val dialogManager = LoadingDialogFragment()

    private fun submitResult(agree: Boolean) {
        // The delay is an integer resource used as milliseconds, and both result paths wait this
        // long before calling dismissListener.
        val dismissDelay = resources.getInteger(R.integer.slide_animation_duration).toLong()

        //埋点
        ServiceLocator.getInstance(LogService::class.java)
                .logEvent("photoRoute_locus_pop_open", JsonHelper.JsonBuilder()
                        .put("clickItem", if (agree) "agree" else "refuse")
                        .put("groupID", notification?.groupId)
                        .put("role", getRoleName())
                        .json)


        // The stream is subscribed right away and the Disposable is tied to this fragment through
        // disposeOnDestroy.
        val disposable = RoadmapApi.updateUserTrackSetting(agree, notification!!.groupId)
                .doOnSubscribe {
                    // The loading dialog appears when the request is subscribed, before any result
                    // arrives.
                    dialogManager.show(this)
                }
                .doOnDispose {
                    // This hides the loading dialog if the request is disposed before it finishes,
                    // for example when the fragment is destroyed.
                    dialogManager.dismiss()
                }
                .subscribe({
                    dialogManager.dismiss()
                    dismiss()
                    // Only the success path reports the choice, and the error path below closes
                    // the dialog without calling resultListener.
                    resultListener(agree)
                    handler.postDelayed({
                        dismissListener()
                    }, dismissDelay)
                }, {
                    showToast(getString(R.string.network_error))
                    dismiss()
                    handler.postDelayed({
                        dismissListener()
                    }, dismissDelay)
                })
        disposable.disposeOnDestroy(this)
    }

    /**
     * For example, role 2 gives "manager", while role 3, 0 or a null notification all fall to
     * "member".
     */
    private fun getRoleName(): String {
        return when(notification?.role) {
            1 -> "chiefManager"
            2 -> "manager"
            else -> "member"
        }
    }

    /**
     * The fields are set before show(fragmentManager, "") so that onViewCreated and submitResult
     * find them, and the fragment is added with an empty tag.
     */
    fun show(fragmentManager: FragmentManager, notification: NotificationInfo, dismissListener: () -> Unit) {
        resultListener = notification.listener
        this.dismissListener = dismissListener
        this.notification = notification
        show(fragmentManager, "")
    }

}
