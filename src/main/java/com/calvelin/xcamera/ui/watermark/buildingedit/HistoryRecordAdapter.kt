/*
 * Shows a list of project records and, when allowed, an upload/login tip in the first row. setData
 * asks shouldShowTip and then inserts a placeholder entity at index 0. isTipShown records that
 * insertion and is read by getItemViewType, the divider rules, removeTip and the click analytics.
 * bindItem turns the placeholder row into the tip and builds an UploadTipHolder for it. Closing
 * the tip stores the closed flag and then calls removeTip; the login buttons open a ResultFragment
 * that runs LoginPhoneShare.login and passes results to LoginResultConsumer.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.ItemEditBinding
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.entity.ProjectRecordEntity
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.CaptureState
import xhey.com.common.adapter.BaseBindingAdapter
import xhey.com.common.utils.CommonUtils

class HistoryRecordAdapter(
    val context: Context,
    private val presenter: ItemClickListener,
    items: List<ProjectRecordEntity>
) : BaseBindingAdapter<ItemEditBinding>(items) {
    // the upload tip is only offered while this is 0
    var recordMode: Int = 0


    /**
     * Holder for the tip row's view; bindItem replaces it when the row is bound to a different
     * view.
     */
    private var tipHolder: UploadTipHolder? = null

    var editInfo: WatermarkEditState? = null // fields carried in the upload-tip analytics events

    /**
     * True only while the placeholder sits at index 0 of items, so every position-based branch
     * shifts by one while it is set.
     */
    private var isTipShown: Boolean = false

    // the text being typed; each record's note, so matches are highlighted
    var filterText: String = ""
    /**
     * With the tip showing, position 0 always reports view type 0; every other position, and
     * position 0 without the tip, uses the base class's type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.isTipShown) {
            when (position) {
                0 -> 0
                else -> super.getItemViewType(position)
            }
        } else super.getItemViewType(position)
    }

    /**
     * The tip row shows viewBackground and hides layoutRoot; then every row gets its entity and
     * presenter, the base binding, a 26dp start margin on the top divider and the divider rules.
     * binding must be non-null, because the layout-params cast and the !! below throw otherwise.
     */
    override fun bindItem(binding: ItemEditBinding?, position: Int) {

        binding?.also { itemBinding ->
            if (this.isTipShown && position == 0) {
                itemBinding.viewBackground?.also { view ->
                    view.visibility = View.VISIBLE
                    // The holder is reused while the row keeps the same view. Its init registers
                    // click listeners and logs the show event, so a new view gets a new holder.
                    if (tipHolder == null || tipHolder?.closeView !== view.findViewById<View>(R.id.closeIv)) {
                        tipHolder = UploadTipHolder(view)
                    }
                }
                itemBinding.layoutRoot?.visibility = View.GONE
            }
        }

        // Every entity gets filterText written into it, including the placeholder at position 0.
        // The row is bound with it set: the binding's text reads it.
        (items[position] as ProjectRecordEntity).also {
            it.note = filterText
        }.let {
            binding?.setEntity(it)
            binding?.setEditListener(presenter)
        }
        super.bindItem(binding, position)
        (binding?.viewDividerTop?.layoutParams as ConstraintLayout.LayoutParams).also { params ->
            params.marginStart = CommonUtils.DensityUtil.dpToPx(context, 26f)
            binding!!.viewDividerTop.layoutParams = params
        }

        // && binds tighter than ||, so the top divider is hidden at position 0 always and at
        // position 1 when the tip is shown. Example: with the tip, position 1 gives GONE; without
        // it, position 1 gives VISIBLE.
        binding!!.viewDividerTop.visibility =
            if (this.isTipShown && position == 1 || position == 0) View.GONE else View.VISIBLE
        binding.viewDividerBottom.visibility =
            if (position == itemCount - 1) View.VISIBLE else View.GONE //最后一条下面出现分割线
    }


    /**
     * shouldShowTip runs on the incoming list before the placeholder is added, so the threshold
     * counts only real records. Example: a mutable list of 5 records, other conditions met,
     * becomes 6 items with the placeholder at 0.
     */
    override fun setData(list: List<*>?) {
        val show = this.shouldShowTip(list)
        if (show) {
            // the tip placeholder can only be inserted into a mutable list
            (list as? MutableList<Any?>)?.also {
                // isTipShown becomes true only together with the insertion.
                this.isTipShown = show
                it.add(0, ProjectRecordEntity("", "").also { entity -> entity.note = "" })
            }
        } else {
            this.isTipShown = false
        }

        super.setData(list)
    }

    /**
     * Re-checks shouldShowTip on the current items, placeholder included, and removes the
     * placeholder only when the tip is present but no longer allowed, as after the close click has
     * set the closed pref.
     */
    fun removeTip() {
        val show = this.shouldShowTip(items)
        if (this.isTipShown && !show) {
            items.removeAt(0)
            notifyItemRemoved(0)
            this.isTipShown = false
        }
    }

    /**
     * All must hold: empty work-group user id, at least 5 entries, tip not closed in prefs,
     * recordMode 0. Example: 4 records gives false; 5 records with no user id, the pref open and
     * mode 0 gives true. A null list gives false.
     */
    private fun shouldShowTip(list: List<*>?): Boolean {
        return TextUtils.isEmpty(WorkGroupManager.getInstance().userId) &&
                list != null && list.size >= 5 && !PrefsStore.isWatermarkHistoryLongTipClosed() &&
                recordMode == 0
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_project_record
    }


    /**
     * Inner class, so it reaches the adapter's context, items, isTipShown, editInfo and removeTip.
     * Construction registers the listener, sets the initial visibility and logs the show event.
     */
    inner class UploadTipHolder(private val view: View) {
        private val tipsBg: View = view.findViewById(R.id.tipsBg)
        val closeView: View = view.findViewById(R.id.closeIv)
        private val historyView: View = view.findViewById(R.id.historyTv)
        val loginNowView: View = view.findViewById(R.id.loginNow)
        private val cloudIconView: View = view.findViewById(R.id.cloudIconIv)
        val backupView: View = view.findViewById(R.id.backupTv)

        init {
            // One throttled listener serves the close, login-now and backup views, and the branch
            // is chosen by comparing the clicked view with each field.
            ViewUtils.setOnClickListeners(
                ThrottledClickListener(
                    View.OnClickListener {
                        val clickItem = when (it) {
                            closeView -> {
                                // The flag is written first: updateVisibility reads it to switch
                                // layouts, and removeTip removes the placeholder only once
                                // shouldShowTip returns false.
                                PrefsStore.setWatermarkHistoryLongTipClosed()
                                updateVisibility()
                                removeTip()
                                "cancel"
                            }

                            backupView, loginNowView -> {
                                // The login flow opens only when the context is a
                                // FragmentActivity; otherwise nothing opens, but deviceTag is
                                // still set and the click still logged.
                                val activity: FragmentActivity? = if (context is FragmentActivity) {
                                    context
                                } else null
                                activity?.apply {

                                    ResultFragment.showResultFragment(
                                        this,
                                        {
                                            LoginPhoneShare.login(
                                                this@HistoryRecordAdapter.context as FragmentActivity,
                                                "",
                                                LoginStatusConsumer
                                            )
                                        },
                                        LoginResultConsumer(this)
                                    )

                                }

                                CaptureState.deviceTag = "historyRecordUpload"

                                if (it == loginNowView) "loginNow" else "logintoUpload"

                            }

                            else -> {
                                ""
                            }
                        }


                        // The click event is logged only when editInfo is non-null.
                        this@HistoryRecordAdapter.editInfo?.also {
                            JsonHelper.JsonBuilder().also { builder ->
                                builder.put("clickItem", clickItem)
                                // The placeholder is left out of the count. Example: with the tip
                                // and 6 items, 5 is sent. After a close click removeTip has
                                // already run, so only records remain.
                                builder.put(
                                    "historyRecordNum",
                                    if (this@HistoryRecordAdapter.isTipShown) this@HistoryRecordAdapter.items.size - 1 else this@HistoryRecordAdapter.items.size
                                )
                                builder.put("baseID", it.watermarkBaseId)
                                builder.put("WatermarkID", it.watermarkId)
                                builder.put("itemID", it.itemId)
                                Logger.logEvent("click_pop_history_record_upload_cloud", builder.json)
                            }

                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                ),
                closeView,
                loginNowView,
                backupView
            )

            updateVisibility()

            // show tip log
            this@HistoryRecordAdapter.editInfo?.also {
                JsonHelper.JsonBuilder().also { builder ->
                    builder.put("baseID", it.watermarkBaseId)
                    builder.put("WatermarkID", it.watermarkId)
                    builder.put("itemID", it.itemId)
                    Logger.logEvent("show_history_record_upload_cloud", builder.json)
                }

            }
        }


        /**
         * Once the tip is closed, shows the cloud icon and backup, drops the tip background and
         * hides close, history and login-now. Otherwise it shows close, history and login-now and
         * leaves the icon, backup and background unchanged.
         */
        private fun updateVisibility() {

            if (PrefsStore.isWatermarkHistoryLongTipClosed()) {
                cloudIconView.visibility = View.VISIBLE
                backupView.visibility = View.VISIBLE
                tipsBg.setBackground(null)
                closeView.visibility = View.GONE
                historyView.visibility = View.GONE
                loginNowView.visibility = View.GONE
            } else {
                closeView.visibility = View.VISIBLE
                historyView.visibility = View.VISIBLE
                loginNowView.visibility = View.VISIBLE
            }


        }
    }

    companion object
}
