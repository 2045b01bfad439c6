/*
 * Shows a customer's label groups, lets the user pick labels and save them, and sends managers to
 * a label management web page. onCreate reads ids, page type, select flag, source page and
 * preselected ids from the intent, then initView wires the navigation bar, the complete button and
 * the adapter's select listener. Each onStart loads labels through LabelViewModel. onLabelsLoaded
 * passes the preselected ids to LabelHelper, fills LabelAdapter and sets which views show.
 * Complete submits the adapter's selection and, on success, returns the adapter data as the
 * result.
 */
package com.calvelin.xcamera.ui.workspace.label

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.workgroup.LabelGroupModel
import com.calvelin.xcamera.data.model.bean.workgroup.LabelModel
import com.calvelin.xcamera.ui.webview.WebLauncher
import com.calvelin.xcamera.ui.webview.WebParams
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.uikit.btn.XHeyButton
import com.calvelin.xcamera.uikit.nav.NavigationBar
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.setOnClickSafeListener

class CustomerLabelActivity : BaseActivity() {

    private val tag = CustomerLabelActivity::class.java.simpleName

    /**
     * Read once in onCreate and null when the extra is missing; passed as they stand to load,
     * submit and tracking.
     */
    private var groupId: String? = null
    private var customerId: String? = null
    private var pageType: String? = null

    private val viewModel: LabelViewModel by lazy { ViewModelProvider(this).get(LabelViewModel::class.java) }
    private var showSelect: Boolean? = false

    /**
     * One adapter for the page; its data is both the source of the submitted selection and the
     * list returned as the result.
     */
    private val adapter = LabelAdapter()

    private var fromPage: String? = null
    /**
     * Null when the extra is absent; handed to LabelHelper.restoreSelection on every load, not
     * only the first.
     */
    private var selectedIds: ArrayList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        groupId = intent?.getStringExtra("workgroup_group_id")
        customerId = intent?.getStringExtra("workgroup_customer_id")
        pageType = intent?.getStringExtra("workgroup_label_page_type")
        showSelect = intent?.getBooleanExtra("workgroup_label_show_select", false)
        fromPage = intent?.getStringExtra("workgroup_label_from_page")
        selectedIds = intent?.getIntegerArrayListExtra("workgroup_label_selected_ids")
        initView()
    }

    fun getLayoutId() = R.layout.fragment_customer_label

    private fun initView() {
        // The role is read once, so isAdmin, captured by the select listener below, keeps the
        // value it had when the view was built.
        val role = TodayApplication.getApplicationModel().groupRole
        val isAdmin = GroupRoleUtils.isManagerRole(role)
        if (isAdmin) {
            findViewById<NavigationBar>(R.id.navBar).setRightButtonVisibility(View.VISIBLE)
            findViewById<NavigationBar>(R.id.navBar).setRightText(UiUtils.getString(R.string.label_manage))
        }
        findViewById<NavigationBar>(R.id.navBar).setRightActionListener { onRightClick(it) }
        findViewById<NavigationBar>(R.id.navBar).setLeftActionListener { onLeftClick(it) }

        findViewById<XHeyButton>(R.id.complete).setOnClickSafeListener {
            trackEvent("finish", "", "")
            // The callback closes the page only when the save succeeded. The toast is skipped when
            // opened from quick add.
            viewModel.submitLabels(groupId, customerId, LabelHelper.collectSelected(adapter.data)) { success ->
                if (!success) return@submitLabels
                if ("quickAddCustomer" != fromPage) {
                    ToastUtils.showToastResId(R.string.change_succeed)
                }
                adapter.data?.let { data ->
                    val intent = Intent()
                    intent.putParcelableArrayListExtra("workgroup_label_data", data as ArrayList<LabelGroupModel>)
                    setResult(2000, intent)
                }
                finish()
            }
        }

        adapter.setShowSelect(showSelect)
        // LabelSelectStatusWidget calls such a listener after it has toggled its check and set
        // labelData.isSelect to match.
        adapter.setSelectListener(object : LabelSelectListener {
            override fun onSelectChanged(isSelect: Boolean, labelData: LabelModel?, label: LabelGroupModel?) {
                // From the group workspace a label opens the management page instead of toggling selection
                if ("groupWorkspace" == fromPage) {
                    if (isAdmin) {
                        trackEvent("clickLabelManagement", labelData?.labelName ?: "", label?.labelGroupName ?: "")
                        openCustomerTags()
                    }
                } else {
                    // A check goes through LabelHelper.markSelected and a full rebind; an uncheck
                    // is only tracked.
                    if (isSelect) {
                        LabelHelper.markSelected(labelData, label)
                        adapter.notifyDataSetChanged()
                        trackEvent("checkLabel", labelData?.labelName ?: "", label?.labelGroupName ?: "")
                    } else {
                        trackEvent("uncheckLabel", labelData?.labelName ?: "", label?.labelGroupName ?: "")
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
    }

    private fun onRightClick(v: View) {
        trackEvent("labelManagement", "", "")
        openCustomerTags()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Back never sets a result, so the caller gets the default cancelled result.
     */
    private fun onLeftClick(v: View) {
        trackEvent("back", "", "")
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun openCustomerTags() {
        val params = WebParams()
        params.setOptions(params.defaultOptions())
        WebLauncher.open(this, "https://h5.app.example/customerTags?app-hide-actions=1&app-transparent-navbar=1", params)
    }

    /**
     * Loading in onStart fetches the list again whenever the page comes back to the foreground,
     * for example after returning from another page.
     */
    override fun onStart() {
        super.onStart()
        Xlog.d(tag, "groupId:$groupId customerId:$customerId")
        viewModel.loadLabels(groupId, customerId) { list -> onLabelsLoaded(list) }
    }

    private fun onLabelsLoaded(list: List<LabelGroupModel>?) {
        // Null and empty lists are handled alike: the tips view replaces the list and the bottom
        // area takes its empty-list layout.
        if (list.isNullOrEmpty()) {
            Xlog.d(tag, "list is null or empty")
            setListVisible(false)
            updateBottomLayout(false)
        } else {
            setListVisible(true)
            updateBottomLayout(true)
            Xlog.d(tag, "list size:${list.size}")
            LabelHelper.restoreSelection(list, selectedIds)
            adapter.setData(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun setListVisible(visible: Boolean) {
        if (visible) {
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tips).visibility = View.GONE
        } else {
            // INVISIBLE keeps the list's space in the layout while the tips view shows.
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.tips).visibility = View.VISIBLE
        }
    }

    private fun updateBottomLayout(visible: Boolean) {
        // Unmatched values, null included, leave the bottom views as the layout set them. For
        // example, select type with an empty list hides bottomLayout, while filter type shows
        // complete and reset either way.
        when (pageType) {
            "workgroup_label_page_type_select" -> {
                // Only complete is shown here; bottomLayout keeps its current visibility.
                if (visible)
                    findViewById<XHeyButton>(R.id.complete).visibility = View.VISIBLE
                else
                    findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
            }
            "workgroup_label_page_type_show" -> findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
            "workgroup_label_page_type_filter" -> {
                findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE
                findViewById<XHeyButton>(R.id.complete).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.labelReset).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each event also carries the current role name, read fresh on every call, the group id and
     * the source page.
     */
    private fun trackEvent(action: String, labelName: String, labelGroup: String) {
        AnalyticsUtil.track(action, GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole), labelName, labelGroup, groupId, fromPage)
    }
}
