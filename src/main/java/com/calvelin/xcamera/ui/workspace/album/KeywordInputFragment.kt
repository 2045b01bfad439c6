/*
 * Lets the user build a list of up to three keywords and hands it to finishCallback when finish is
 * tapped. A RecyclerView shows one row per keyword plus a trailing add row, and the view type,
 * bound data and item count all follow from keywords.size. Keywords are added through
 * PuzzleEditFragment and deleted after a confirm dialog. Both update the shared keywords list
 * before telling the adapter about the one changed position. Back and finish both remove this
 * fragment from the parent fragment manager, and groupArgs is carried across state saves in the
 * Bundle.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.PuzzleEditFragment
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.util.DialogUtil

class KeywordInputFragment : KeyboardAwareFragment() {

    lateinit var groupArgs: GroupArgs
    /**
     * Receives the keywords list object itself when finish is tapped.
     */
    var finishCallback: Consumer<List<String>>? = null
    val keywords = arrayListOf<String>()

    /**
     * Shared by the back and finish buttons and also registered on each row's delete and add
     * views. It acts only on the back and finish views, which it matches by looking them up again
     * in the fragment's view on every click.
     */
    private val clickListener = ThrottledClickListener(View.OnClickListener { v: View? ->
        if (v == requireView().findViewById<AppCompatImageView>(R.id.backIv)) {
            consumeBackPress()
        } else if (v == requireView().findViewById<AppCompatButton>(R.id.finishTv)) {
            // The fragment is removed before the callback runs, so the callback gets keywords as
            // they stand at that tap.
            consumeBackPress()
            finishCallback?.accept(keywords)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    })

    /**
     * View types that separate keyword rows from the trailing add row.
     */
    val keywordType = 1
    val addKeywordType = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_watermark_keyword)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.keyListRv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.keyListRv).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return createItemHolder(parent, viewType)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                bindItemHolder(holder as ItemViewHolder<String>, position)
            }

            private fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<String> {
                return if (viewType == keywordType) {
                    KeywordViewHolder(ViewUtils.inflate(context, parent, R.layout.item_input_keyword))
                } else {
                    AddKeywordViewHolder(ViewUtils.inflate(context, parent, R.layout.item_add_keyword))
                }
            }

            // One extra row at the end for the add-keyword entry
            override fun getItemCount(): Int {
                return keywords.size + 1
            }

            private fun bindItemHolder(holder: ItemViewHolder<String>, position: Int) {
                // Only keyword rows get data. The trailing add row at position keywords.size is
                // bound with no data.
                if (position < keywords.size) {
                    holder.bind(keywords[position], position)
                } else {
                    holder.bind(null, position)
                }
            }

            override fun getItemViewType(position: Int): Int {
                // The last position, keywords.size, is always the add row. For example, with two
                // keywords, positions 0 and 1 are keyword rows and position 2 is the add row.
                return if (position == keywords.size) {
                    addKeywordType
                } else {
                    keywordType
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // groupArgs is lateinit, so it must be assigned before state is saved or reading it here
        // throws.
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // groupArgs is read back from the Bundle only when state is restored. On first creation it
        // keeps whatever the caller assigned.
        savedInstanceState?.let {
            groupArgs = GroupArgs.valueOf(savedInstanceState)
        }
    }

    override fun initViews() {
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById<AppCompatImageView>(R.id.backIv),
            requireView().findViewById<AppCompatButton>(R.id.finishTv)
        )
    }

    override fun consumeBackPress(): Boolean {
        // Returning true marks the back press as handled once this fragment has been removed.
        UiUtils.removeFragment(parentFragmentManager, this@KeywordInputFragment)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class KeywordViewHolder(itemView: View) : ItemViewHolder<String>(itemView) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<AppCompatImageView>(R.id.deleteIv))
        }

        override fun bind(data: String?, position: Int) {
            super.bind(data, position)
            val keywordData = this.data
            // A null keyword shows an empty label instead of leaving the previous row's text.
            keywordData?.let {
                itemView.findViewById<AppCompatTextView>(R.id.keyWordTv).text = it
            } ?: run {
                itemView.findViewById<AppCompatTextView>(R.id.keyWordTv).text = ""
            }
        }

        override fun onClick(v: View?) {
            if (v == itemView.findViewById<AppCompatImageView>(R.id.deleteIv)) {
                DialogUtil.showConfirmDialog(hostActivity, "", "确定删除该关键词？", "取消", "确定") { isConfirm ->
                    if (isConfirm == true) {
                        // indexOf matches by equality, so if two keywords are equal the first one
                        // is removed. The adapter is told about that single position, so the rows
                        // after it, including the add row, move up.
                        val index = keywords.indexOf(this.data)
                        keywords.removeAt(index)
                        requireView().findViewById<RecyclerView>(R.id.keyListRv).adapter?.notifyItemRemoved(index)
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    inner class AddKeywordViewHolder(itemView: View) : ItemViewHolder<String>(itemView) {

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<AppCompatTextView>(R.id.addKeyWordTv))
        }

        override fun bind(data: String?, position: Int) {
            super.bind(data, position)
            // The tip shows only once at least one keyword exists, and it is refreshed only when
            // this row is bound.
            itemView.findViewById<AppCompatTextView>(R.id.tipTv).visibility = if (keywords.isEmpty()) View.GONE else View.VISIBLE
        }

        override fun onClick(v: View?) {
            if (v == itemView.findViewById<AppCompatTextView>(R.id.addKeyWordTv)) {
                // At three keywords an info dialog is shown instead of the editor, and the method
                // tracks the click and returns early.
                if (keywords.size == 3) {
                    DialogUtil.showConfirmDialog(hostActivity, "最多添加3个关键词", "", "", "我知道了", null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                PuzzleEditFragment.show(
                    this@KeywordInputFragment,
                    getString(R.string.keyword),
                    getString(R.string.please_input_keywords),
                    "",
                    10,
                    Consumer {
                        // Empty input is ignored. A new keyword is inserted at keywords.size - 1,
                        // just before the add row. For example, going from one to two keywords
                        // inserts position 1 and moves the add row to position 2, which
                        // scrollToPosition then brings into view.
                        if (it.isNotEmpty()) {
                            keywords.add(it)
                            val keyListRv = requireView().findViewById<RecyclerView>(R.id.keyListRv)
                            val adapter = keyListRv.adapter
                            adapter?.let {
                                it.notifyItemRangeInserted(keywords.size - 1, 1)
                                keyListRv.scrollToPosition(it.itemCount - 1)
                            }
                        }
                    }
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
