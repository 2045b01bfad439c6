/*
 * Shows a ranking in a RecyclerView as three kinds of row: a header with the average score, one
 * row per entry of rankResponse.scores, and a fixed text footer. getItemViewType maps positions to
 * row kinds and onCreateViewHolder builds the matching holder. onBindViewHolder fills the header
 * or an entry row, shifting the position by one to skip the header. The public fields are read at
 * bind or creation time, so set them before rows are bound.
 */
package com.calvelin.xcamera.ui.score.rank

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.score.model.RankResponse
import com.calvelin.xcamera.ui.widget.transform.RoundedCornersTransformation
import com.calvelin.xcamera.util.toIntDimen

class RankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Picks the header icon in onBindViewHolder: 0 is group, 1 is personal and 2 is department;
     * any other value sets no image.
     */
    var scope: Int = 0
    var showArrow: Boolean = false
    var typeface: Typeface? = null
    var rankResponse: RankResponse = RankResponse()
    /**
     * Called with the tapped entry; by default it does nothing.
     */
    var onItemClick:(item:RankResponse.ScoreOfPerson)->Unit={}

    /**
     * Position 0 is always the header and the last position is always the footer. Because
     * itemCount is at least 2, the two never collide. With five scores, positions 1 to 5 are
     * entries.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                TYPE_TOP
            }
            itemCount - 1 -> {
                TYPE_FOOTER
            }
            else -> {
                TYPE_ITEM
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TOP -> {
                TeamScoreViewHolder(parent)
            }
            TYPE_FOOTER -> {
                FooterViewHolder(parent)
            }
            else -> {
                RankItemViewHolder(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        // The two extra rows are the header and footer, so an empty scores list still shows both.
        return rankResponse.scores.size + 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeamScoreViewHolder) {
            val view = holder.itemView.findViewById<TextView>(R.id.tv_team_score)
            view.text = rankResponse.average
            when (scope) {
                0->{
                    holder.itemView.findViewById<ImageView>(R.id.ivAverageScore).setImageResource(R.drawable.average_group)
                }
                1->{
                    holder.itemView.findViewById<ImageView>(R.id.ivAverageScore).setImageResource(R.drawable.average_personal)
                }
                2->{
                    holder.itemView.findViewById<ImageView>(R.id.ivAverageScore).setImageResource(R.drawable.average_department)
                }
            }
        } else if (holder is RankItemViewHolder) {
            // Subtract one because position 0 is the header, so position 1 binds scores[0].
            holder.bindData(rankResponse.scores[position-1])
        }
    }

    inner class TeamScoreViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_team_score, parent, false)) {
        /**
         * The typeface is applied only when the holder is created, so a later change affects only
         * newly created headers.
         */
        init {
            val view = itemView.findViewById<TextView>(R.id.tv_team_score)
            view.typeface = typeface
        }
    }

    inner class RankItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank, parent, false)) {
        fun bindData(item: RankResponse.ScoreOfPerson) {
            val tvRank = itemView.findViewById<TextView>(R.id.tv_rank)
            tvRank.text = item.rank.toString()

            val tvRankScore = itemView.findViewById<TextView>(R.id.tv_rank_score)
            tvRankScore.typeface = typeface

            val tvRankName = itemView.findViewById<TextView>(R.id.tv_rank_name)
            tvRankName.text = item.nickname

            val tvRankCount = itemView.findViewById<TextView>(R.id.tv_rank_count)
            tvRankCount.text = String.format("收到%s次打分", item.scoreCount)

            tvRankScore.text = item.score

            val ivRankArrow = itemView.findViewById<ImageView>(R.id.iv_rank_arrow)
            // The arrow shows when showArrow is set or the response allows viewing others;
            // INVISIBLE still keeps its space in the layout.
            ivRankArrow.visibility = if (showArrow || rankResponse.canViewOthers) View.VISIBLE else View.INVISIBLE

            itemView.setOnClickListener {
                onItemClick(item)
            }
            ServiceLocator.getInstance(IImageService::class.java)
                .loadIntoTransform(itemView.findViewById(R.id.iv_avatar), item.headimgURL, RoundedCornersTransformation(3f.toIntDimen(), 0))

            // Ranks of 3 or less get the highlight colour. The else branch restores the grey
            // colours, so a recycled holder does not keep a top-three colour.
            when {
                item.rank <= 3 -> {
                    tvRank.setTextColor(Color.parseColor("#ff9900"))
                    tvRankScore.setTextColor(Color.parseColor("#ff9900"))
                }
                else -> {
                    tvRank.setTextColor(Color.parseColor("#B0B2BE"))
                    tvRankScore.setTextColor(Color.parseColor("#83838C"))
                }
            }
        }
    }

    /**
     * The footer is a TextView built in code rather than inflated, with fixed height, padding and
     * text.
     */
    inner class FooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 144f.toIntDimen())
        setPadding(0, 30f.toIntDimen(), 0, 0)
        gravity = Gravity.CENTER_HORIZONTAL
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setTextColor(resources.getColor(R.color.color_83838C))
        text = resources.getString(R.string.photo_score_rank_desc)
    })

    companion object {
        private const val TYPE_TOP = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 2
    }
}
