/*
 * Shows the start page of location statistics with small, middle and big options. The small button
 * logs a click event and, for manager roles, sends a size setting request whose success opens
 * SiteStatisticsActivity and finishes this activity; other roles get a confirm dialog. The middle
 * and big rows, revealed through atvMoreChoose, log the same event with their own value and open
 * ContactLocationFragment. The host must call setGroupArgs before clicks, and onViewCreated must
 * create the network service.
 */
package com.calvelin.xcamera.ui.workspace.locationstatistics

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.sites.ui.SiteStatisticsActivity
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class OpenLocationStatisticsFragment : KeyboardAwareFragment() {

    /**
     * While this is null, the handlers skip logging, clickOpenLocation does nothing and no request
     * is sent.
     */
    private var groupArgs: GroupArgs? = null

    /**
     * Branches compare the clicked view with fresh findViewById lookups, so each id here must also
     * be registered in onViewCreated for its branch to run.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener {
        when (it) {
            requireView().findViewById<AppCompatButton>(R.id.acbGroupLocation) -> {

                clickOpenLocation()
            }
            requireView().findViewById<AppCompatTextView>(R.id.atvOpenNavBack) -> {
                consumeBackPress()
            }

            requireView().findViewById<AppCompatTextView>(R.id.atvMoreChoose) -> {
                // Revealing the middle and big rows also hides this label, so the expansion
                // happens once per view.
                requireView().findViewById<AppCompatTextView>(R.id.atvMoreChoose).visibility = View.GONE

                requireView().findViewById<ConstraintLayout>(R.id.clMidLoc).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.clBigLoc).visibility = View.VISIBLE
            }
            requireView().findViewById<ConstraintLayout>(R.id.clMidLoc) -> {
                calculateContentHeight()?.let {
                    Logger.instance.logEvent(
                        "workgroup_location_statistics_begin_page_click_start",
                        JsonHelper.JsonBuilder().put("locationTypeSta", "middle").put("role", GroupRoleUtils.getRoleKey(it.groupRole)).put("groupID", it.groupId)
                            .json
                    )
                }

                // Here it is the clicked view again, not GroupArgs, so ContactLocationFragment
                // opens even when groupArgs is null and only the log was skipped.
                it?.let {
                    UiUtils.showFragment(parentFragmentManager,
                        R.id.fragmentContainer,
                        ContactLocationFragment::class.java) { f ->
                        f.setGroupArgs(calculateContentHeight())
                    }
                }

            }
            // Same flow as the middle row, except that big is logged as the location type.
            requireView().findViewById<ConstraintLayout>(R.id.clBigLoc) -> {
                calculateContentHeight()?.let {
                    Logger.instance.logEvent(
                        "workgroup_location_statistics_begin_page_click_start",
                        JsonHelper.JsonBuilder().put("locationTypeSta", "big").put("role", GroupRoleUtils.getRoleKey(it.groupRole)).put("groupID", it.groupId).json
                    )
                }


                it?.let {
                    UiUtils.showFragment(parentFragmentManager,
                        R.id.fragmentContainer,
                        ContactLocationFragment::class.java) { f ->
                        f.setGroupArgs(calculateContentHeight())
                    }
                }

            }
            else -> {}
        }
    })

    fun setGroupArgs(groupArgs: GroupArgs?) {
        this.groupArgs = groupArgs
    }

    fun calculateContentHeight(): GroupArgs? {
        return groupArgs
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_open_location_statistics)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById(R.id.acbGroupLocation),
            requireView().findViewById(R.id.atvOpenNavBack),
            requireView().findViewById(R.id.atvMoreChoose),
            requireView().findViewById(R.id.clMidLoc),
            requireView().findViewById(R.id.clBigLoc)
        )


        // requestLocationSizeSet does nothing while this is null, so a new service is made each
        // time the view is created.
        networkService = NetWorkServiceImplKt()
    }

    /**
     * Back finishes the host activity instead of popping this fragment, since this is the page
     * LocationStatisticsActivity shows on creation.
     */
    override fun consumeBackPress(): Boolean {
        super.consumeBackPress()
        activity?.finish()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private var networkService: NetWorkServiceKt? = null

    /**
     * RxJava success consumer for the size setting request; it holds the fragment so it can start
     * the next activity and finish the current one.
     */
    internal class SiteStatisticsNavigator(private val networkService: NetWorkServiceKt, private val fragment: OpenLocationStatisticsFragment) :
        io.reactivex.functions.Consumer<BaseResponse<BaseResponseData>> {
        override fun accept(t: BaseResponse<BaseResponseData>) {
            navigateToSiteStatistics(t)
        }

        private fun navigateToSiteStatistics(response: BaseResponse<BaseResponseData>) {
            // A null result from errorResponse counts as success; any other result leaves the user
            // on this page.
            if (NetworkStatusUtil.errorResponse(fragment.activity, response, true) == null) {
                // Finishing right after starting means back from site statistics does not return
                // here.
                fragment.startActivity(Intent(fragment.context, SiteStatisticsActivity::class.java))
                fragment.activity?.finish()
            }
        }
    }

    private fun clickOpenLocation() {

        calculateContentHeight()?.let {
            Logger.instance.logEvent(
                "workgroup_location_statistics_begin_page_click_start",
                JsonHelper.JsonBuilder().put("locationTypeSta", "small").put("role", GroupRoleUtils.getRoleKey(it.groupRole)).put("groupID", it.groupId).json
            )

            // For example, a non-manager role with groupArgs set logs small and then sees the
            // no-permission dialog, and no request is sent.
            if (GroupRoleUtils.isManagerRole(it.groupRole)) {
                requestLocationSizeSet()
            } else {
                // The dialog only informs; its callback ignores which button was pressed.
                activity?.let { activity ->
                    DialogUtil.showConfirmDialog(activity,
                        UiUtils.getString(R.string.you_has_no_right_create),
                        UiUtils.getString(R.string.not_manager_set_to_manager),
                        "",
                        UiUtils.getString(R.string.confirm),
                        { isLeft -> })
                }
            }
        }
    }

    /**
     * Sends userId, groupId and 50 to workgroupLocationSizeSet; success goes to
     * SiteStatisticsNavigator, errors show a network error toast, and the subscription is passed
     * to disposeOnDestroy with this fragment.
     */
    private fun requestLocationSizeSet() {
        networkService?.let {
            groupArgs?.let { groupArgs ->
                it.workgroupLocationSizeSet(groupArgs.userId, groupArgs.groupId, 50).subscribe(SiteStatisticsNavigator(it, this)) { error ->
                    ToastUtils.showToastResId(R.string.network_error_try_again)
                }.disposeOnDestroy(this)
            }
        }
    }

}
