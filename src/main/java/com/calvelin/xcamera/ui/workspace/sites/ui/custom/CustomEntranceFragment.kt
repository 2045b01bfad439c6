/*
 * Offers three entry actions for adding customers: manual add swaps this fragment for
 * AddCustomerFragment in the same container, batch opens customer service, and a help button shows
 * ContactUsFragment as a dialog. One throttled listener serves all three by comparing the clicked
 * view with views looked up again from the layout. The host must set groupId before any click,
 * since it goes into the report events and into the add form.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.EventReporter

class CustomEntranceFragment : KeyboardAwareFragment() {
    private var addCustomerFragment: AddCustomerFragment? = null

    var groupId: String = ""

    /**
     * Each click is matched by identity against freshly found views, so a view outside these three
     * ids does nothing.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener {
        if (it == requireView().findViewById<AppCompatTextView>(R.id.gotoAdd)) {
            EventReporter.reportCustomerAddClick("manual", groupId)
            // If the view has already been destroyed, the swap is skipped, though the click is
            // still reported.
            view?.let { fragmentView ->
                // The add form replaces this fragment inside the same container
                val parentId = (fragmentView.parent as View).id
                UiUtils.showFragment(parentFragmentManager, parentId, AddCustomerFragment::class.java) {
                    it.groupId = groupId
                    addCustomerFragment = it
                }
            }
        } else if (it == requireView().findViewById<AppCompatTextView>(R.id.gotoTry)) {
            EventReporter.reportCustomerAddClick("batch", groupId)
            CameraUtils.openCustomerService(activity)
        } else if (it == requireView().findViewById<AppCompatTextView>(R.id.ibService)) {
            ContactUsFragment().show(parentFragmentManager, "addCustomer")
            // This fixed event name is logged with clickItem "getCustomerService" each time help
            // opens.
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "workgroup_team_statistics_rule_set_get_help",
                JsonHelper.JsonBuilder().put("clickItem", "getCustomerService").json
            )
        }
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_add_custom_entrance)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The one shared listener is registered on all three buttons.
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById<AppCompatTextView>(R.id.gotoAdd),
            requireView().findViewById<AppCompatTextView>(R.id.gotoTry),
            requireView().findViewById<AppCompatTextView>(R.id.ibService)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
