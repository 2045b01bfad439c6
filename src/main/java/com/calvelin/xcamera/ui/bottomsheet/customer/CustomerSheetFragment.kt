/*
 * Full-window dialog fragment that hosts one content fragment, which must be passed in before
 * showing. On activity creation it places that fragment in its child container on the child back
 * stack. When that stack empties, the dialog removes itself from its parent manager. Back-key
 * releases go first to registered consumers, and tapping the root frame dismisses the dialog.
 * Views looked up by id are cached until the view is destroyed, and the lifecycle overrides
 * forward events to the analytics helper.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BackPressConsumer
import com.calvelin.xcamera.base.mvvm.activity.BackPressOwner
import java.util.LinkedList

class CustomerSheetFragment : DialogFragment(), BackPressOwner {

    /**
     * Held only in this field and not in arguments, so an instance recreated by the system starts
     * with null and adds no child.
     */
    private var contentFragment: Fragment? = null
    /**
     * Created on first lookup; maps a view id to the found view, or to null when the id is absent.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Ordered by registration; re-registering a consumer moves it to the end.
     */
    private val backPressConsumers = LinkedList<BackPressConsumer>()

    // 为 true 时给 Window 添加 FLAG_NOT_TOUCH_MODAL 并去掉 FLAG_DIM_BEHIND
    private val shouldDisableFocus get() = false


    fun setContentFragment(fragment: Fragment) {
        this.contentFragment = fragment
    }

    /**
     * Without a context it falls back to the default dialog; otherwise it uses an AppCompatDialog
     * with the full-window style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = when {
            context == null -> super.onCreateDialog(savedInstanceState)
            else -> AppCompatDialog(context!!, R.style.FullWindowDialog)
        }
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.let { window ->
            if (shouldDisableFocus) {
                // Lets touches outside the dialog reach the windows behind it and stops dimming
                // them.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }

        // Acts only on the back key's release. Returning false lets the dialog's own back handling
        // run when no consumer claims the press.
        dialog.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                // Asks consumers from the earliest registered onward; the first one returning true
                // stops both the loop and the dialog's default handling.
                for (consumer in backPressConsumers) {
                    if (consumer.consumeBackPress()) return@setOnKeyListener true
                }
            }
            false
        }
        return dialog
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_one_framelayout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Adding the content to the back stack gives the child stack one entry. Popping it brings
        // the count to 0, which removes this dialog through the listener below.
        contentFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.fl_root_container, it).addToBackStack(null).commit()
            childFragmentManager.addOnBackStackChangedListener {
                if (childFragmentManager.backStackEntryCount == 0) {
                    parentFragmentManager.beginTransaction().remove(this@CustomerSheetFragment).commit()
                }
            }
        }

        // Requires the layout to contain fl_root; otherwise getViewById returns null and the
        // non-null assertion throws.
        getViewById<FrameLayout>(R.id.fl_root)!!.setOnClickListener { v ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Null is ignored, and a duplicate is moved to the end instead of being added twice.
     */
    override fun registerBackPressConsumer(consumer: BackPressConsumer?) {
        if (consumer != null) {
            if (backPressConsumers.contains(consumer)) backPressConsumers.remove(consumer)
            backPressConsumers.add(consumer)
        }
    }

    override fun unregisterBackPressConsumer(consumer: BackPressConsumer?) {
        if (consumer != null) {
            backPressConsumers.remove(consumer)
        }
    }

    /**
     * Returns null without caching when there is no view yet. An id that finds nothing is cached
     * as null and searched again on each call. The cast is unchecked, so asking for the wrong type
     * fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewById(id:Int):T?{
        if(viewCache == null) viewCache = HashMap()
        var view =  viewCache!![id]
        if(view == null){
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    /**
     * Called from onDestroyView so that a recreated view never returns views from the old
     * hierarchy.
     */
    fun clearViewCache(){
        viewCache?.clear()
    }

    companion object {
        /**
         *  @return true -> dialog 已经显示， false -> dialog 未显示
         */
        fun show(activity: FragmentActivity, contentFragment: Fragment): Boolean {
            // Shows the dialog only while the activity is at least resumed; otherwise it returns
            // false and nothing is shown.
            val lifecycle: Lifecycle = activity.lifecycle
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val dialog = CustomerSheetFragment()
                dialog.setContentFragment(contentFragment)
                // Uses an empty tag.
                dialog.show(activity.supportFragmentManager, "")
                return true
            }
            return false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * This and the overrides below only call through to the superclass and report the event to the
     * analytics helper.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
