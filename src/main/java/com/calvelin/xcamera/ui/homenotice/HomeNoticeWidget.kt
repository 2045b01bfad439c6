/*
 * Shows home notices one at a time by swapping between two containers. A refresh under
 * key_home_notice_list_refresh resets the index and gives the list to the controller;
 * onDataChanged then binds the current notice into whichever container is visible. A click under
 * key_home_notice_click runs a task that deletes the notice's records, then advances: the next
 * notice slides into the hidden container while the current one slides up. When the list ends, or
 * five notices have been shown, the widget slides away and sets key_home_notice_quit. Type 3
 * notices also leave on their own after three seconds, through a main-looper handler.
 */
package com.calvelin.xcamera.ui.homenotice

import com.calvelin.android.framework.log.StoreLocator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeEntityList
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeEvent
import com.calvelin.xcamera.data.model.bean.notice.NoticeActionData
import com.calvelin.xcamera.room.dao.ReminderDao
import com.calvelin.xcamera.room.dao.TagDao
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.observable.ObservableCreate
import org.greenrobot.eventbus.EventBus
import xhey.com.network.reactivex.RxUtil

class HomeNoticeWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<HomeNoticeState, HomeNoticeController>(lifecycleOwner) {
    /**
     * firstView and secondView take turns: exactly one is expected to be VISIBLE, and it holds the
     * notice on screen.
     */
    private var firstView: ViewGroup? = null
    private var secondView: ViewGroup? = null
    /**
     * Position in the controller's notice list of the notice currently shown; it starts at 0 on
     * every refresh.
     */
    private var currentIndex = 0
    /**
     * Cap on how many notices can be shown. With seven notices, indices 0 to 4 appear, and the
     * click that reaches index 5 ends the sequence.
     */
    private val maxVisibleCount = 5
    private var noticeBinder: NoticeViewBinder? = null

    override fun getWidgetConfig(): WidgetLayoutConfig =
        WidgetLayoutConfig(0).apply { layoutId = R.layout.notice_guide_view }

    override fun getViewModelClass(): Class<HomeNoticeController> = HomeNoticeController::class.java

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        noticeBinder = NoticeViewBinder(this)

        firstView = findViewInContent<ViewGroup>(R.id.clFirstView)
        secondView = findViewInContent<ViewGroup>(R.id.clSecondView)

        // Both listeners return true, so touches on either container are consumed there and do not
        // reach views below.
        firstView?.setOnTouchListener(ClickBlocker)
        secondView?.setOnTouchListener(TouchBlocker)

        // Starts with the first container shown, so findVisibleGroup picks it for the first bind.
        firstView?.visibility = View.VISIBLE
        secondView?.visibility = View.GONE
        currentIndex = 0

        // 监听通知列表刷新事件
        DataStores.observe(
            StoreKey.valueOf("key_home_notice_list_refresh", lifecycleOwner),
            HomeNoticeEntityList::class.java,
            { list ->
                currentIndex = 0
                viewModel?.setNotices(list.notices)
            },
            this
        )

        // 监听通知点击事件
        DataStores.observe(
            StoreKey.valueOf("key_home_notice_click", this),
            NoticeActionData::class.java,
            { data ->
                RxUtil.applySchedulers(ObservableCreate(DeleteNoticeTask(data)))
                    .subscribe(DeleteResultConsumer)
                // Advances right away, without waiting for the delete task to emit.
                showNextNotice()
            },
            this
        )
    }

    override fun onDataChanged(widgetData: WidgetState<HomeNoticeState>?) {
        super.onDataChanged(widgetData)
        // Only a non-empty list changes the view; a null or empty list leaves the current binding
        // as it is.
        val homeNoticeList = widgetData?.data?.noticeHomeList?.consume()?.getValue()
        if (!homeNoticeList.isNullOrEmpty()) {
            val targetGroup = findVisibleGroup(firstView, secondView)
            if (targetGroup != null) {
                // Clamps a stale index to the last entry. For example, an index of 4 with a
                // three-item list becomes 2.
                if (currentIndex >= homeNoticeList.size) currentIndex = homeNoticeList.size - 1
                bindNotice(homeNoticeList[currentIndex], homeNoticeList.size > 1, targetGroup)
            }
        }
    }

    private fun bindNotice(noticeEntity: HomeNoticeNewEntity?, hasMoreNotices: Boolean, group: ViewGroup) {
        noticeBinder?.bind(noticeEntity!!, hasMoreNotices, group)

        // Clears any pending auto-hide first, so only the most recently bound notice can schedule
        // one.
        handler.removeMessages(messageWhat)

        // Only type 3 notices hide on their own; the entity travels in msg.obj so the handler can
        // report it.
        if (noticeEntity?.type == 3) {
            val msg = Message().apply {
                what = messageWhat
                obj = noticeEntity
            }
            handler.sendMessageDelayed(msg, autoHideDelayMillis)
        }
    }

    /**
     * Returns the first argument whose visibility is VISIBLE. An INVISIBLE container being
     * prepared does not count, and null is returned when none is visible.
     */
    private fun findVisibleGroup(vararg groups: ViewGroup?): ViewGroup? {
        for (group in groups) {
            if (group?.visibility == View.VISIBLE) {
                return group
            }
        }
        return null
    }

    /**
     * The index is incremented before the checks. With a two-item list, the first click shows
     * index 1 and the second click, at index 2, takes the quit branch.
     */
    private fun showNextNotice() {
        currentIndex++
        val controller = viewModel
        val currentState = controller?.getData()
        val noticeHomeList = currentState?.noticeHomeList?.getValue()

        if (noticeHomeList != null && noticeHomeList.size > currentIndex && currentIndex < maxVisibleCount) {
            val current = findVisibleGroup(firstView, secondView)
            if (current != null) {
                val isFirstCurrent = current == firstView
                val target = if (isFirstCurrent) secondView else firstView

                if (target != null) {
                    // INVISIBLE rather than GONE keeps the target in layout, so it gets a measured
                    // height for the reveal animation.
                    target.visibility = View.INVISIBLE

                    // The stack indicator appears only when at least one notice follows the new
                    // index.
                    bindNotice(noticeHomeList[currentIndex], noticeHomeList.size > currentIndex + 1, target)

                    // The reveal waits for the next layout pass, when the new content's height is
                    // known.
                    target.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutRevealListener(target))
                }

                // The outgoing container slides up by its own height and becomes GONE at the end,
                // which leaves the target as the visible one.
                ViewAnimator.animate().duration(300).translationY(0f, -current.height.toFloat()).onStop(HideOnStopListener(current)).start()
            }
        } else if (noticeHomeList != null) {
            // No further notice to show: the visible container slides out and key_home_notice_quit
            // is set once the animation stops.
            val current = findVisibleGroup(firstView, secondView)
            if (current != null) {
                ViewAnimator.animate().duration(300).translationY(0f, -current.height * 1f).onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        DataStores.set("key_home_notice_quit", lifecycleOwner!!, Boolean::class.java, true)
                    }
                }).start()
            }
        }
    }

    /**
     * Delay, in milliseconds, before a type 3 notice hides itself.
     */
    private val autoHideDelayMillis: Long = 3000

    /**
     * Bound to the main looper so handleMessage can animate views.
     */
    private val handler = NoticeHandler(Looper.getMainLooper())

    private val messageWhat = 1

    private inner class NoticeHandler(looper: Looper) : Handler(looper) {

        /**
         * Reports the shown notice as type 3 with status 1, which the controller writes only when
         * its timestamp is non-null. It then slides the visible container out.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                val entity = msg.obj as? HomeNoticeNewEntity
                if (entity != null) {
                    viewModel?.reportNotice(entity.groupId, 3, entity.noticeId, entity.timestamp, 1)
                }
                val current = findVisibleGroup(firstView, secondView)
                if (current != null) {
                    ViewAnimator.animate().duration(300).translationY(0f, -current.height * 1f).onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            // Unlike a click on the last notice, an auto-hide also posts a
                            // HomeNoticeEvent on the default EventBus.
                            DataStores.set("key_home_notice_quit", lifecycleOwner!!, Boolean::class.java, true)
                            EventBus.getDefault().post(HomeNoticeEvent())
                        }
                    }).start()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Consumes every touch event on the first container.
     */
    private object ClickBlocker : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
    }

    /**
     * Consumes every touch event on the second container.
     */
    private object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
    }

    /**
     * Emits a single true after removing the notice's tag entry by noticeId and setting its
     * reminder status with noticeId and type.
     */
    private class DeleteNoticeTask(private val data: NoticeActionData) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(delB: ObservableEmitter<Boolean>) {
            StoreLocator.getService(TagDao::class.java).deleteByKey(data.entity.noticeId)
            StoreLocator.getService(ReminderDao::class.java).setStatus(data.entity.noticeId, data.entity.type)
            delB.onNext(true)
        }
    }

    /**
     * Logs only when the task reports success.
     */
    private object DeleteResultConsumer : Consumer<Boolean> {
        override fun accept(success: Boolean) {
            if (success) {
                Logger.instance.logInfo("delNotice", "" + success)
            }
        }
    }

    /**
     * Slides the new container down from one height above its place to 0 while scaling it from 0.4
     * to 1.
     */
    class GlobalLayoutRevealListener(private val newGroup: ViewGroup) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removes itself first, so the reveal runs once even though later layout passes keep
            // firing.
            newGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)

            ViewAnimator.animate().duration(300).translationY(-newGroup.height.toFloat(), 0f).scale(0.4f, 1f)
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {
                        // The container stays INVISIBLE until the animation starts, so the
                        // unanimated content is never seen.
                        newGroup.visibility = View.VISIBLE
                    }
                })
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        newGroup.visibility = View.VISIBLE
                    }
                })
                .start()
        }
    }

    /**
     * Marks the container that slid out as GONE, so findVisibleGroup no longer returns it.
     */
    private class HideOnStopListener(private val group: ViewGroup) : AnimationListener.Stop {
        override fun onStop() {
            group.visibility = View.GONE
        }
    }

}
