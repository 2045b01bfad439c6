/*
 * Feeds a RecyclerView with a work report laid out as an optional header, then the top items, then
 * the bottom items, then the report models, and last one add-button row. getItemViewType maps each
 * position to a section by subtracting the sizes of the sections before it. bindItemViewHolder
 * repeats that arithmetic to pick the list and index to bind, so both must stay in step with
 * getItemCount. Holders come from the theme, a shared factory or local layouts, and get the
 * adapter's click callbacks when they are created. Callers set header, topItems, bottomItems and
 * models and must notify the adapter themselves, since these are plain properties.
 */
package com.calvelin.xcamera.puzzle.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.PuzzleLabel
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.WorkReportAddModel
import com.calvelin.xcamera.puzzle.model.WorkReportBaseModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.PuzzleItemViewHolder
import com.calvelin.xcamera.puzzle.viewholder.PuzzleViewHolderFactory
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder

/**
 * currentTheme decides which header, custom-info and content holders are built, and it is fixed
 * for the adapter's lifetime.
 */
class WorkReportAdapter(private val currentTheme: PuzzleItemType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The header, custom-info and add-row callbacks are read when a click happens, so reassigning
     * them later still takes effect. The two-text and media-title callbacks are copied into each
     * holder when it is created.
     */
    var headerClickListener: () -> Unit = {}
    var customInfoClickListener: () -> Unit = {}
    var addImgClickListener: () -> Unit = {}
    var addBtnClickListener: () -> Unit = {}
    var addTextClickListener: () -> Unit = {}
    var twoTextClickListener: (model: WorkReportTwoTextModel, position: Int) -> Unit = { _, _ -> }
    var mediaTitleClickListener: (model: WorkReportMediaTitleModel, position: Int) -> Unit = { _, _ -> }

    /**
     * Handed to every content holder of the bottom section as its item action listener.
     */
    private var itemClickListener: (item: Item, cls: String, action: Int) -> Unit = { _, _, _ -> }
    private var checkedChangeListener: (Boolean) -> Unit = {}
    private var emptyClickListener: () -> Unit = {}

    /**
     * When non-null, position 0 becomes a header row; headerCount derives 0 or 1 from this.
     */
    var header: WorkReportHeaderModel? = null
    /**
     * Each model's id doubles as its view type, so it must equal MEDIA_ITEM or TWO_TEXT_ITEM for a
     * matching holder to be created and bound.
     */
    var models: List<WorkReportBaseModel> = ArrayList(20)
    /**
     * Always bound to the last row, and its status decides which parts of the add button are
     * visible.
     */
    val addModel = WorkReportAddModel(WorkReportTemplateStatus.IDLE)

    /**
     * Top items show as custom-info rows right after the header, and bottom items show as theme
     * content rows after them.
     */
    var topItems: List<PuzzleAdapterItemData> = ArrayList()
    var bottomItems: List<PuzzleAdapterItemData> = ArrayList()

    var customInfo = PuzzleLabel(0, "", "")

    private val viewHolderFactory = PuzzleViewHolderFactory()
    private val tag = "WorkReportAdapter"


    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ItemViewHolder<PuzzleAdapterItemData>, position)
    }

    /**
     * Casts the created ItemViewHolder to RecyclerView.ViewHolder, which throws if a holder type
     * does not extend it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType) as RecyclerView.ViewHolder
    }

    /**
     * The trailing 1 is the add-button row, so the count is at least 1 even when every list is
     * empty. Example: a header, 2 top items, 3 bottom items and 4 models give 2 + 4 + 3 + 1 + 1 =
     * 11 rows.
     */
    override fun getItemCount(): Int {
        return topItems.size + models.size + bottomItems.size + 1 + headerCount()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<PuzzleAdapterItemData> =
        when (viewType) {
            //图文
            MEDIA_ITEM -> {
                val rootView = LayoutInflater.from(parent.context).inflate(R.layout.image_widget, parent, false)
                val holder = WorkReportMediaViewHolder(rootView, false)
                // Copies the callback's current value, so a later reassignment of
                // mediaTitleClickListener does not reach holders already created.
                holder.mediaTitleClickListener = mediaTitleClickListener
                holder
            }
            //一行双文本
            TWO_TEXT_ITEM -> {
                // The second argument is true only for themes whose typeName is c002, c004 or
                // c006.
                val holder = TwoTextViewHolder(
                    parent,
                    currentTheme.typeName == "c002" || currentTheme.typeName == "c004" || currentTheme.typeName == "c006"
                )
                holder.onItemClick = twoTextClickListener

                holder
            }

            HEADER_VIEW_TYPE -> {
                // The factory must return a BaseHeaderViewHolder for this view type, or the cast
                // throws ClassCastException.
                val holder = viewHolderFactory.createViewHolder(currentTheme, parent, viewType) as BaseHeaderViewHolder
                // Reads headerClickListener at click time, then reports the click to the Sensors
                // Data auto-track helper.
                holder.clickListener = View.OnClickListener { view ->
                    headerClickListener()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                holder
            }

            ITEM_VIEW_TYPE -> {
                // As with the header, the cast relies on the factory returning a
                // WorkReportCustomViewHolder for ITEM_VIEW_TYPE.
                val holder = viewHolderFactory.createViewHolder(currentTheme, parent, viewType) as WorkReportCustomViewHolder
                holder.clickListener = View.OnClickListener { view ->
                    customInfoClickListener()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                holder
            }

            MEDIA_VIEW_TYPE -> {
                // Content rows are built by the theme, not the factory, yet their clicks also go
                // to customInfoClickListener.
                val holder = currentTheme.createContentView(parent.context, parent, false)
                holder.itemActionListener = itemClickListener
                holder.clickListener = View.OnClickListener { view ->
                    customInfoClickListener()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                holder
            }

            ADD_VIEW_TYPE -> {
                val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_add_btn, parent, false)
                // The parent is cast to RecyclerView so the holder can scroll it to its own row.
                AddViewHolder(rootView, parent as RecyclerView)
            }

            else -> {
                // Any other view type, such as a model id that matches no constant, also gets an
                // add-button holder.
                val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_add_btn, parent, false)
                AddViewHolder(rootView,parent as RecyclerView)
            }
        }


    /**
     * Each branch recomputes getItemViewType and subtracts the earlier section sizes to index its
     * list. In the 11-row example, position 4 binds bottomItems[4 - 2 - 1] = bottomItems[1], and
     * position 7 binds models[7 - 1 - 2 - 3] = models[1]. A type matching no branch binds nothing.
     */
    fun bindItemViewHolder(holder: ItemViewHolder<PuzzleAdapterItemData>, position: Int) {
        if (getItemViewType(position) == HEADER_VIEW_TYPE) {
            holder.bind(header, position)
        }

        if (getItemViewType(position) == ITEM_VIEW_TYPE) {
            holder.bind(topItems[position - headerCount()], position)
        } else if (getItemViewType(position) == MEDIA_VIEW_TYPE) {
            holder.bind(bottomItems[position - topItems.size - headerCount()], position)
        } else if (getItemViewType(position) == MEDIA_ITEM || getItemViewType(position) == TWO_TEXT_ITEM) {
            holder.bind(models[position - headerCount() - topItems.size - bottomItems.size], position)
        } else if (getItemViewType(position) == ADD_VIEW_TYPE) {
            holder.bind(addModel, position)
        }
    }

    // Order: header, top items, bottom items, models, add button
    override fun getItemViewType(position: Int): Int {
        // The checks run in order, so each condition only needs the upper bound of its own
        // section.
        return when {
            position < headerCount() -> {
                HEADER_VIEW_TYPE
            }

            position < headerCount() + topItems.size -> {
                ITEM_VIEW_TYPE
            }

            position < headerCount() + topItems.size + bottomItems.size -> {
                MEDIA_VIEW_TYPE
            }

            // isEditing returns true, so the last row is ADD_VIEW_TYPE whether or not models is
            // empty.
            position == itemCount - 1 -> {
                if (models.isEmpty()) {
                    ADD_VIEW_TYPE
                } else {
                    if (isEditing()) {
                        ADD_VIEW_TYPE
                    } else {
                        val offSet: Int = if (isEditing()) {
                            topItems.size + bottomItems.size + headerCount()
                        } else {
                            topItems.size + bottomItems.size
                        }
                        models[position - offSet].id
                    }
                }
            }

            else -> {
                // With isEditing true, the offset includes the header. In the 11-row example,
                // position 9 reads models[9 - 5] = models[3], and that model's id is returned as
                // the view type.
                val offSet: Int = if (isEditing()) {
                    topItems.size + bottomItems.size + headerCount()
                } else {
                    topItems.size + bottomItems.size
                }
                models[position - offSet].id
            }
        }
    }

    /**
     * Returns true on every call, which selects the header-inclusive offset and the add type for
     * the last row.
     */
    private fun isEditing(): Boolean {
        return true
    }

    /**
     * Every index computation in bind and getItemViewType subtracts this 0 or 1.
     */
    private fun headerCount(): Int = if (header == null) 0 else 1

    /**
     * The getters expose the three section types to other code, while the add and model types stay
     * private.
     */
    companion object {
        private const val HEADER_VIEW_TYPE = 1
        private const val ITEM_VIEW_TYPE = 5
        private const val ADD_VIEW_TYPE = 6
        private const val MEDIA_VIEW_TYPE = 10

        //图文
        private const val MEDIA_ITEM = 260

        //一行双文本
        private const val TWO_TEXT_ITEM = 160

        fun getHeaderType(): Int {
            return HEADER_VIEW_TYPE
        }

        fun getItemType(): Int {
            return ITEM_VIEW_TYPE
        }

        fun getMediaType(): Int {
            return MEDIA_VIEW_TYPE
        }
    }

    /**
     * Being an inner class, its click handlers read the adapter's add callbacks at click time; the
     * parent is kept only for scrolling.
     */
    inner class AddViewHolder(view: View, parent: RecyclerView) : PuzzleItemViewHolder<PuzzleAdapterItemData>(view) {

        init {
            ViewUtils.setOnClickListeners(ThrottledClickListener { addImgClickListener() }, view.findViewById<AppCompatTextView>(R.id.btn_add_img))
            ViewUtils.setOnClickListeners(ThrottledClickListener { addTextClickListener() }, view.findViewById<AppCompatTextView>(R.id.btn_add_text))
            // The main add button also makes the ll_add_bg panel visible and scrolls the list to
            // this holder's itemPosition.
            ViewUtils.setOnClickListeners(ThrottledClickListener {
                addBtnClickListener()
                itemView.findViewById<LinearLayoutCompat>(R.id.ll_add_bg).visibility = View.VISIBLE
                parent.scrollToPosition(itemPosition)
            }, view.findViewById<RelativeLayout>(R.id.rl_add_btn))
        }

        override fun bind(data: PuzzleAdapterItemData?, position: Int) {
            super.bind(data, position)

            // Null data leaves the views as they are. Non-null data must be a WorkReportBaseModel,
            // or the cast throws, and its status is then applied.
            data?.let { applyStatus((it as WorkReportBaseModel).status) }
        }

        /**
         * CREATE shows the row and its background panel, and MODIFY shows the row but hides the
         * panel. PREVIEW hides the row and leaves the panel alone. Any other status, including the
         * IDLE that addModel starts with, changes nothing, so the views keep their last
         * visibility.
         */
        fun applyStatus(status: WorkReportTemplateStatus) {
            when (status) {
                WorkReportTemplateStatus.CREATE -> {

                    itemView.findViewById<LinearLayout>(R.id.ll_add_root).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayoutCompat>(R.id.ll_add_bg).visibility = View.VISIBLE
                }

                WorkReportTemplateStatus.MODIFY -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_add_root).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayoutCompat>(R.id.ll_add_bg).visibility = View.GONE
                }

                WorkReportTemplateStatus.PREVIEW -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_add_root).visibility = View.GONE

                }

                else -> {}

            }
        }
    }
}
