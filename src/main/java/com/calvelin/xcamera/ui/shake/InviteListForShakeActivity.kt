/*
 * Shows the members held by InviteViewModel in a data-bound list screen. The adapter reads the
 * ViewModel's observable member list, and an AdapterNotifyCallback passes each list change on to
 * that adapter. The callback is removed when the activity is destroyed, because the ViewModel can
 * outlive the activity and would otherwise keep holding the old adapter. Loading starts only after
 * the adapter is bound and the callback is attached.
 */
package com.calvelin.xcamera.ui.shake

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.PanelListBinding
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.shake.adapter.InviterListAdapter
import com.calvelin.xcamera.ui.shake.viewmodel.InviteViewModel

class InviteListForShakeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<PanelListBinding>(this, R.layout.layout_invite_list_from_shake_activity)
        val inviteViewModel = ViewModelProvider(this).get(InviteViewModel::class.java)
        // The back button closes the screen and then reports the click to the analytics tracker.
        binding.setOnBackListener(View.OnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        // A lifecycle owner lets LiveData used in the layout's binding expressions update the
        // views.
        binding.lifecycleOwner = this
        val adapter = InviterListAdapter(inviteViewModel.members)
        val callback = AdapterNotifyCallback(adapter)
        // The callback is attached before fetchMembers runs, so members that arrive later reach
        // the adapter.
        inviteViewModel.members.addOnListChangedCallback(callback)
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    inviteViewModel.members.removeOnListChangedCallback(callback)
                }
            }
        )
        binding.setAdapter(adapter)
        // Applies the adapter binding now rather than on the next frame.
        binding.executePendingBindings()
        inviteViewModel.fetchMembers()
    }
}
