/*
 * Shows a list of strings as tappable rows in a RecyclerView. The owner hands in a fresh list
 * through replaceWords, and each bound row displays its string. Tapping a row passes that string
 * to onWordClick and reports the click to the Sensors analytics helper.
 */
package com.calvelin.xcamera.ui.watermark.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R

/**
 * description ：热门词的 [RecyclerView.Adapter]
 */
class HotWordsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each row's click listener reads this property when the tap happens, so a callback assigned
     * after rows are bound still receives the taps.
     */
    var onWordClick: (String) -> Unit = { }

    private val words = mutableListOf<String>()

    /**
     * The old contents are dropped and every row is redrawn, even when only a few words change.
     */
    fun replaceWords(data: List<String>) {
        words.clear()
        words += data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HotWordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hot_words, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The adapter only creates HotWordViewHolder, so this check always holds for holders made
        // here.
        if (holder is HotWordViewHolder) holder.bind(words[position])
    }

    override fun getItemCount(): Int = words.size

    inner class HotWordViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(words: String) {
            val atvHotWords = itemView.findViewById<AppCompatTextView>(R.id.atvHotWords)
            atvHotWords.text = words
            itemView.setOnClickListener { view -> onWordClick(words); SensorsDataAutoTrackHelper.trackViewOnClick(view) }
        }
    }
}
