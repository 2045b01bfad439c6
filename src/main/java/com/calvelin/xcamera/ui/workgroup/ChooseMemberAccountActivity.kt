/*
 * Shows a fixed list of team-size options, marks the one the caller passed in, and returns the
 * tapped option to the caller as an activity result. onCreate reads the current choice from the
 * "member_count_selected" extra and hands it to the adapter. The adapter binds each option from
 * the companion list and shows the check icon only where the option text equals that choice.
 * Tapping a row puts that option in the "member_count_selected_data" extra, sets RESULT_OK and
 * finishes.
 */
package com.calvelin.xcamera.ui.workgroup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable

/**
 * 选择人员规模页面
 */
class ChooseMemberAccountActivity : BaseActivity() {

    private var selectedMemberCount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must be present; if it is missing, this line throws before the layout is set.
        selectedMemberCount = intent.getStringExtra("member_count_selected")!!
        setContentView(R.layout.activity_choose_member_account)
        findViewById<TitleBar?>(R.id.tittle_bar)?.apply {
            setBackgroundColor(Color.WHITE)
            setBackIcon(R.drawable.nav_back)
            setTitle("人员规模")
            getBackView().setOnClickListener { finish() }
        }
        // The tip panel gets a background with 4 dp rounded corners and a light blue fill.
        findViewById<ConstraintLayout>(R.id.choose_tip).background = RoundedBackgroundDrawable(
            cornerRadius = (UiUtils.dpToPx(4F)).toFloat(), fillColor = Color.parseColor("#F2F9FF")
        )
        findViewById<RecyclerView>(R.id.member_account_list).apply {
            adapter = MemberAccountAdapter()
            (adapter as MemberAccountAdapter).setSelectedValue(selectedMemberCount)
            layoutManager = LinearLayoutManager(this@ChooseMemberAccountActivity)
            (adapter as MemberAccountAdapter).notifyDataSetChanged()
        }
    }

    class MemberAccountAdapter : RecyclerView.Adapter<MemberAccountViewHolder>() {

        /**
         * Starts empty, so until a value is set no option matches and no icon shows.
         */
        private var selectedValue: String = ""

        fun setSelectedValue(value: String?) {
            // 设置当前选中的值，为空时保持不变
            if (value != null) {
                this.selectedValue = value
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): MemberAccountViewHolder {
            // 创建单个条目的 ViewHolder
            return MemberAccountViewHolder(parent)
        }

        override fun onBindViewHolder(holder: MemberAccountViewHolder, position: Int) {
            // 绑定数据到条目视图
            val item = getMemberCountOptions()[position]
            holder.bindItem(item, item == selectedValue) // 传入是否为当前选中值
        }

        override fun getItemCount(): Int =
            getMemberCountOptions().size // 返回数据集中条目的数量
    }

    // 自定义 ViewHolder
    class MemberAccountViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_choose_member_account, parent, false)
    ) {
        /**
         * Visibility is set in both branches because a recycled view may still carry the icon
         * state of an earlier row.
         */
        fun bindItem(item: String, isSelected: Boolean) {
            // 将数据绑定到条目视图
            val textView = itemView.findViewById<TextView>(R.id.tv_member_account)
            textView.text = item
            val iconSelected = itemView.findViewById<ImageView>(R.id.iv_selected)
            iconSelected.visibility = if (isSelected) View.VISIBLE else View.GONE

            // A tap shows the icon, then returns this option's text with RESULT_OK and closes the
            // screen; the cast expects the row's context to be a FragmentActivity.
            itemView.setOnClickListener {
                iconSelected.visibility = View.VISIBLE
                val intent = Intent()
                intent.putExtra("member_count_selected_data", item)
                (it.context as FragmentActivity).let { activity ->
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }

        }
    }

    companion object {
        /**
         * The list order is the display order, and a selected value must match one of these
         * strings exactly to be marked.
         */
        private val memberCountOptions = listOf(
            "1-9人",
            "10-20人",
            "21-50人",
            "51-100人",
            "101-200人",
            "201-500人",
            "501-2000人",
            "2000人以上"
        )

        fun getMemberCountOptions() = memberCountOptions
    }
}
