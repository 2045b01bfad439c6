/*
 * Displays the applicants to a work group in a RecyclerView and passes approve and reject taps to
 * an outside listener. The secondary constructor supplies the activity and the backing list. The
 * adapter keeps that list reference and changes it in place through clearApplicants and
 * addApplicants, and each of these redraws the whole list. Every row is inflated from one layout
 * and bound by ApplicantViewHolder. The holder reads the bean at its position and restyles the row
 * by the applicant's status.
 */
package com.calvelin.xcamera.ui.workgroup.join

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.join.ApplicantBean
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener
import com.calvelin.xcamera.util.GlideRoundTransform

/**
 * Both onCreateViewHolder and onBindViewHolder delegate to the public helpers below, so those
 * helpers define how every row is built and bound.
 */
class ApplicantAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var activity: FragmentActivity? = null

    /**
     * The declared type is nullable, but both constructors assign a non-null list. The list is the
     * caller's own object, so changes made outside the adapter also change the rows after the next
     * notify call.
     */
    private var applicants: ArrayList<ApplicantBean>? = ArrayList()

    /**
     * Pending rows report the tapped bean with ItemAction.REJECT or ItemAction.APPROVE. While this
     * is null, taps do nothing.
     */
    var listener: ItemActionListener<ApplicantBean>? = null

    constructor(context: FragmentActivity, templateList: ArrayList<ApplicantBean>) : this() {
        activity = context
        applicants = templateList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder only creates ApplicantViewHolder, which is a
        // TabViewHolder. viewType is ignored, so every row uses the same layout.
        bindItemViewHolder(holder as TabViewHolder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.invite_join_item, parent, false)
        return ApplicantViewHolder(view)
    }

    fun bindItemViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(position)
    }


    /**
     * Empties the shared list in place and redraws every row, so the caller's list is emptied too.
     */
    fun clearApplicants() {
        applicants?.clear()
        notifyDataSetChanged()
    }

    /**
     * A null argument is ignored and nothing is redrawn. An empty list still triggers a full
     * redraw. Duplicates are not filtered, so adding the same bean twice shows two rows.
     */
    fun addApplicants(user: ArrayList<ApplicantBean>?) {
        if (user != null) {
            applicants?.addAll(user)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return applicants?.size ?: 0
    }

    private inner class ApplicantViewHolder(itemView: View) : TabViewHolder(itemView) {
        private val headIcon: AppCompatImageView = itemView.findViewById(R.id.aivJoinHeadIcon)
        private val nameText: AppCompatTextView = itemView.findViewById(R.id.atvJoinName)
        private val numText: AppCompatTextView = itemView.findViewById(R.id.atvJoinNum)

        private val rejectButton: AppCompatTextView = itemView.findViewById(R.id.atvRejectJoin)
        private val agreeButton: AppCompatTextView = itemView.findViewById(R.id.atvAgreeJoin)
        private val midView: View = itemView.findViewById(R.id.viewJoinMid)
        private val agreedText: AppCompatTextView = itemView.findViewById(R.id.atvHaveAgree)

        private val container: ViewGroup = itemView.findViewById(R.id.invite_container)

        /**
         * Holds the bean bound most recently. The click lambdas read this property at tap time, so
         * a recycled row reports whichever applicant it currently shows.
         */
        var applicant: ApplicantBean? = null
            private set

        override fun bind(position: Int) {
            super.bind(position)
            // get throws when position is outside the list, so the list must only change together
            // with a notify call.
            applicant = applicants?.get(position)

            // Uses the application context instead of the activity, which ties the image request
            // to the application lifecycle. The placeholder is shown while the image loads.
            Glide.with(TodayApplication.appContext)
                .load(applicant?.user?.userHeadimgurl)
                .placeholder(R.drawable.round_rect_3_dfd)
                .transform(GlideRoundTransform(activity, 2))
                .into(headIcon)

            nameText.text = applicant?.user?.userNickname
            numText.text = applicant?.user?.userMobile

            // When status is null, none of the styling below runs, and the views keep whatever the
            // previous binding set.
            applicant?.status?.let { status ->
                when (status) {
                    // Status 0 (pending): a full-opacity row with both action buttons and the
                    // divider visible and the label hidden. The click listeners are attached again
                    // on every bind.
                    0 -> {
                        nameText.setTextColor(UiUtils.getColor(R.color.black))
                        numText.setTextColor((UiUtils.getColor(R.color.black)))
                        headIcon.alpha = 1f
                        container.background = UiUtils.getDrawable(R.drawable.bg_white_radius_4)

                        rejectButton.visibility = View.VISIBLE
                        agreeButton.visibility = View.VISIBLE
                        midView.visibility = View.VISIBLE
                        agreedText.visibility = View.GONE

                        rejectButton.setOnClickListener {
                            applicant?.let { applicant ->
                                listener?.onItemViewClick(
                                    applicant,
                                    ItemAction.REJECT
                                )
                            }
                        }

                        agreeButton.setOnClickListener {
                            applicant?.let { applicant ->
                                listener?.onItemViewClick(
                                    applicant,
                                    ItemAction.APPROVE
                                )
                            }
                        }
                    }
                    // Status 1 uses the same normal styling as pending. The buttons and divider
                    // are hidden, and the label shows the fixed agreed text.
                    1 -> {
                        nameText.setTextColor(UiUtils.getColor(R.color.black))
                        numText.setTextColor((UiUtils.getColor(R.color.black)))
                        headIcon.alpha = 1f
                        container.background = UiUtils.getDrawable(R.drawable.bg_white_radius_4)

                        rejectButton.visibility = View.GONE
                        agreeButton.visibility = View.GONE
                        midView.visibility = View.GONE

                        agreedText.visibility = View.VISIBLE
                        agreedText.text = "已同意"
                    }
                    // Status 2 uses grey text and a 30% opaque avatar. The buttons are hidden, and
                    // the label shows the fixed rejected text.
                    2 -> {
                        nameText.setTextColor(UiUtils.getColor(R.color.color_9b9))
                        numText.setTextColor((UiUtils.getColor(R.color.color_9b9)))
                        headIcon.alpha = 0.3f
                        container.background = UiUtils.getDrawable(R.drawable.bg_white_radius_4)

                        rejectButton.visibility = View.GONE
                        agreeButton.visibility = View.GONE
                        midView.visibility = View.GONE

                        agreedText.visibility = View.VISIBLE
                        agreedText.text = "已拒绝"
                    }
                    else -> {
                        // Any other status, for example 3, shows the user with no buttons and no
                        // label.
                        nameText.setTextColor(UiUtils.getColor(R.color.black))
                        numText.setTextColor((UiUtils.getColor(R.color.black)))
                        headIcon.alpha = 1f
                        container.background = UiUtils.getDrawable(R.drawable.bg_white_radius_4)
                        // This call replaces the drawable set on the line above, so these rows end
                        // with the bg_radius_4_efeff4 background.
                        container.setBackgroundResource(R.drawable.bg_radius_4_efeff4)

                        rejectButton.visibility = View.GONE
                        agreeButton.visibility = View.GONE
                        midView.visibility = View.GONE
                        agreedText.visibility = View.GONE
                    }
                }
            }

        }

        override fun onBind() {

        }
    }
}
