/*
 * Feeds a RecyclerView that shows a group's photo statistics as one header, a list of ranked
 * members and a footer, chosen by each wrapper's type. The header shows the day's total, the
 * change against yesterday and an hourly bar chart built by chartDataFor. chartDataFor also stores
 * the busiest column in selectedIndex, and the header then reads it back to highlight that bar.
 * Callers first supply the wrapper list, the date text, the group name, the date millis, the
 * context and the click listener through the setters. On screen, onBindViewHolder binds with
 * isShare false. The bind override passes true, which switches holders to their share variants.
 */
package com.calvelin.xcamera.ui.workspace.groupphotoboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadAdapter2
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.photodata.PhotoDataWrapper
import com.calvelin.xcamera.data.model.bean.photodata.PhotoStatistics
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.widget.BarData
import com.calvelin.xcamera.ui.widget.ChartData
import com.calvelin.xcamera.ui.widget.FlexibleBarChart
import com.calvelin.xcamera.ui.widget.FlexibleBarData
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener
import com.calvelin.xcamera.util.FontManager
import java.text.SimpleDateFormat

class PhotoBoardAdapter : LoadAdapter2<PhotoDataWrapper, ItemViewHolder<PhotoDataWrapper>>() {

    /**
     * y轴增量
     */
    private val yAxisStep = 10

    /**
     * 一天24小时对应的列数的阈值
     */
    private val labelThreshold = 12

    /**
     * In charts with labelThreshold or more columns, only every third column shows its value.
     */
    private val everyNth = 3
    /**
     * Caps how many ranking rows getVisibleItemCount counts, not counting the header.
     */
    private val maxVisibleItems = 10
    /**
     * Used by the header's share branch to format dateMillis into the date line.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日")

    //基础数据
    private var items = arrayListOf<PhotoDataWrapper>()

    //日期选择
    private var chooseDataText: String? = null

    //头的背景高度
    private val headHeight = UiUtils.getDimensionPx(R.dimen.dp_530)

    //item的高度
    private val itemHeight = UiUtils.getDimensionPx(R.dimen.dp_64_dot_5)

    //footer高度
    private val footerHeight = UiUtils.getDimensionPx(R.dimen.dp_220)

    //当前选中柱状图下标
    private var selectedIndex = -1

    /**
     * Set through setContext and read back by the footer through getGridColumns when it loads the
     * stored QR image.
     */
    private var context: Context? = null

    /**
     * Holds the most recently inflated header view.
     */
    private var headView: View? = null

    //组名
    private var groupName: String? = null

    //分享时间
    private var dateMillis: Long = 0L

    //头部空间
    inner class BoardHeaderViewHolder(view: View) : ItemViewHolder<PhotoDataWrapper>(view) {

        //根View
        private var rootView: View = view

        //选择日期Button
        private var chooseDataButton: AppCompatTextView = itemView.findViewById(R.id.atvChooseData)

        //没有图
        private var noDataLayout: ConstraintLayout = rootView.findViewById(R.id.clGroupHeadViewNoData)

        //有图
        private var dataLayout: ConstraintLayout = rootView.findViewById(R.id.clGroupHeadViewData)

        //图数量
        private var picNumText: AppCompatTextView = rootView.findViewById(R.id.atvGroupPicNum)

        //图片数量变化Text左边的文字
        private var compareLeftText: AppCompatTextView = rootView.findViewById(R.id.atvCompareNumLeft)

        //变化数量
        private var compareRightText: AppCompatTextView = rootView.findViewById(R.id.atvCompareNumRight)

        //简单柱状图
        private var barChart: FlexibleBarChart = rootView.findViewById(R.id.customCharView)

        //没长截图时的显示布局
        private var showTitleView = rootView.findViewById<View>(R.id.show_title)

        //截图的文字布局
        private var bitmapTitleView = rootView.findViewById<View>(R.id.bitmap_title)

        //图标
        private var iconText = rootView.findViewById<AppCompatTextView>(R.id.icon)


        //分享的组名
        private var groupNameText = rootView.findViewById<AppCompatTextView>(R.id.groupName)

        //日期
        private var dateText = rootView.findViewById<AppCompatTextView>(R.id.date)

        //头部的背景
        private var topBlueBg = rootView.findViewById<AppCompatImageView>(R.id.top_blue_bg)

        //头部分享时的背景
        private var topBlueShareBg = rootView.findViewById<AppCompatImageView>(R.id.top_blue_share_bg)


        /**
         * The isShare flag changes only the title, background and date views. The statistics below
         * are bound the same way in both modes.
         */
        override fun bind(data: PhotoDataWrapper?, position: Int, isShare: Boolean) {
            super.bind(data, position)
            //日期选择Button
            chooseDataButton.text = this@PhotoBoardAdapter.getPosition()

            // Share mode swaps the on-screen title and background for their share versions. The
            // group name fills both iconText and groupNameText, and is skipped when it is null.
            if (isShare){
                showTitleView.visibility = View.GONE
                bitmapTitleView.visibility = View.VISIBLE
                topBlueBg.visibility = View.GONE
                topBlueShareBg.visibility = View.VISIBLE
                val groupTitleStr = this@PhotoBoardAdapter.getMaxItems()
                if(groupTitleStr != null){
                    iconText.text = groupTitleStr
                    groupNameText.text = groupTitleStr
                }
                val dateStr = UiUtils.getString(R.string.date_work_group_data)
                // The date comes from dateMillis through the adapter's date pattern. It is then
                // inserted into the date_work_group_data string template.
                val format = String.format(dateStr, this@PhotoBoardAdapter.getData().format(this@PhotoBoardAdapter.getClickListener()))
                dateText.text = format

            }

            //日期选择Button点击事件
            chooseDataButton.setOnClickListener {
                // The listener is set on every bind, before the null check below, so the button
                // always gets a listener. It reports the DATE action only when this holder was
                // bound with data.
                if (data != null) {
                    val host = this@PhotoBoardAdapter.getHostActivity()
                    host?.onItemViewClick(data, ItemAction.DATE)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            if (data == null) {
                return
            }

            // A null statistics object returns here and leaves both layouts as they were. A zero
            // total shows the empty layout and skips the chart.
            val photoStatistics = data.photoStatistics ?: return
            if (photoStatistics.totalPhotoCount == 0) {
                noDataLayout.visibility = View.VISIBLE
                dataLayout.visibility = View.GONE
                return
            }

            noDataLayout.visibility = View.GONE
            dataLayout.visibility = View.VISIBLE

            //图片数量及字体
            picNumText.typeface = FontManager.dinAlternateTypeface
            picNumText.text = photoStatistics.totalPhotoCount.toString()
            //较昨天图片数变化的文字变化处理
            if (photoStatistics.diffWithYesterday > 0) {
                //比昨日的图片数有增加
                compareLeftText.text = "相比昨日"
                compareRightText.visibility = View.VISIBLE
                compareRightText.text = "+${photoStatistics.diffWithYesterday}张"
                compareRightText.setTextColor(UiUtils.getColor(R.color.color_03BF6D))
                compareRightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_photo_up_num, 0, 0, 0)
            } else if (photoStatistics.diffWithYesterday < 0) {
                //比昨日的图片数有下降
                compareLeftText.text = "相比昨日"
                compareRightText.visibility = View.VISIBLE
                // A negative difference already carries its minus sign, so no prefix is added. For
                // example, -3 shows as "-3张".
                compareRightText.text = "${photoStatistics.diffWithYesterday}张"
                compareRightText.setTextColor(UiUtils.getColor(R.color.color_FF6669))
                compareRightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_photo_down_num, 0, 0, 0)
            } else {
                //比昨日的图片数没有变化
                compareLeftText.text = "相比昨日无变化"
                compareRightText.visibility = View.GONE
            }
            // The order matters: chartDataFor updates selectedIndex, which getItem reads on the
            // next line to choose the highlighted bar.
            barChart.chartData = chartDataFor(photoStatistics)
            barChart.setSelectBar(this@PhotoBoardAdapter.getItem())
        }
    }

    /**
     * 柱状图
     * @param photoStatistics 柱状图相关数据
     */
    private fun chartDataFor(photoStatistics: PhotoStatistics): ChartData? {
        //柱状图列表
        val barDataList = ArrayList<BarData>()
        //y轴刻度值
        val yLabelList = ArrayList<BarData>()
        val hourFormat = UiUtils.getString(R.string.hour)
        var maxVal = 0
        val barColor: Int = UiUtils.getColor(R.color.color_3072f6)
        val hourlyCounts = photoStatistics.photoCountPerPeriod
        // A null or empty list yields no chart and leaves selectedIndex unchanged.
        if (hourlyCounts.isNullOrEmpty()) {
            return null
        }

        //首尾小时之间的列数
        val columnCount = hourlyCounts[hourlyCounts.size - 1].hour - hourlyCounts[0].hour + 1

        // Find the maximum value and the column index it falls on
        var lastHour = -1
        var index = 0
        for (data in hourlyCounts){
            //跳过缺失的小时
            if (lastHour != -1){
                // The column index advances past missing hours, so it matches the bar positions
                // built below. For example, with hours 8, 9 and 12, hour 12 lands on index 4.
                index += data.hour - lastHour - 1
            }
            // A strict comparison keeps the first column on ties. A list whose counts are all zero
            // never changes selectedIndex.
            if (data.photoCount > maxVal){
                selectedIndex = index
                maxVal = data.photoCount
            }
            lastHour = data.hour
            index  += 1
        }


        if (maxVal > 0) {
            // The axis maximum is rounded up to the next multiple of yAxisStep, always strictly
            // above the peak. For example, a peak of 23 gives (33/10)*10 = 30, and a peak of 30
            // gives 40.
            maxVal = (maxVal + yAxisStep) / yAxisStep * yAxisStep
            //y轴刻度分别为0、总数的一半以及总数
            val strValList = arrayListOf("0", (maxVal / 2).toString(), maxVal.toString())
            var previousHour = -1

            var position = 0

            for (data in hourlyCounts) {
                val hour = data.hour
                if (previousHour == -1){
                    previousHour = hour
                } else {
                    val moreData = hour - previousHour
                    if (moreData > 1){
                        //缺失的小时补0
                        for (index in previousHour +1 until hour) {
                            val drawValue = shouldDrawValue(position, columnCount)
                            // Filler bars use value "0", height 0f and color 0, and they take the
                            // missing hour as their label and hour. They still advance position,
                            // so the label spacing counts every column.
                            barDataList.add(FlexibleBarData(String.format(hourFormat, index), "0", 0f, 0, drawValue, index))
                            position += 1
                        }
                    }
                    previousHour = hour
                }
                val drawValue = shouldDrawValue(position, columnCount)
                //是否显示value
                barDataList.add(FlexibleBarData(String.format(hourFormat, data.hour), data.photoCount.toString(), data.photoCount.toFloat() / maxVal, barColor, drawValue, data.hour))
                position += 1
            }

            return ChartData(strValList, barDataList)
        }
        else {
            return null
        }

    }

    //是否显示value
    private fun shouldDrawValue(position: Int, labelCount: Int): Boolean {
        //列数较少时每列都显示，否则每隔everyNth列显示
        if (labelCount < labelThreshold) return true
        // For example, with 13 columns, positions 0, 3, 6, 9 and 12 show their values.
        return position % everyNth == 0
    }

    /**
     * Returns the date text that the header shows on its date-selection button.
     */
    fun getPosition():String? {
        return chooseDataText
    }

    fun getGridColumns(): Context? {
        return context
    }

    fun setContext(value: Context?) {
        context = value
    }

    /**
     * Returns the group name used by the header's share title.
     */
    fun getMaxItems(): String? {
        return groupName
    }

    fun setGroupName(value: String?) {
        groupName = value
    }

    /**
     * Returns the millis that the header's share date is formatted from.
     */
    fun getClickListener(): Long {
        return dateMillis
    }

    fun setDateMillis(value: Long) {
        dateMillis = value
    }

    /**
     * 点击监听回调
     */
    private var itemClickListener: ItemActionListener<PhotoDataWrapper>? = null

    /**
     * 日期格式
     */
    fun getData(): SimpleDateFormat {
        return dateFormat
    }

    fun setItems(items: ArrayList<PhotoDataWrapper>) {
        this.items = items
    }

    fun setChooseDataText(text: String?) {
        chooseDataText = text
    }

    /**
     * Returns the column of the largest hourly count, as last computed by chartDataFor. It is -1
     * until a non-zero count has been seen.
     */
    fun getItem(): Int {
        return selectedIndex
    }

    fun setItemClickListener(listener: ItemActionListener<PhotoDataWrapper>?) {
        this.itemClickListener = listener
    }

    fun getHostActivity(): ItemActionListener<PhotoDataWrapper>? {
        return itemClickListener
    }

    override fun bind(holder: ItemViewHolder<PhotoDataWrapper>, position: Int) {
        // A negative position binds null, so the holder only sets up its views. Otherwise the item
        // is bound in share mode.
        holder.bind(if (position < 0) null else items[position], position, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<PhotoDataWrapper> {

        var viewHolder: ItemViewHolder<PhotoDataWrapper>
        // View type 0 builds the header and Int.MIN_VALUE builds the footer. Every other type
        // becomes a ranking row.
        when (viewType) {
            0 -> {
                //头部
                headView = ViewUtils.inflate(
                    parent.context, parent,
                    R.layout.group_photo_board_head
                )
                viewHolder = BoardHeaderViewHolder(requireNotNull(headView))
            }
            Int.MIN_VALUE -> {
                //尾部
                viewHolder = FooterViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.group_board_footer))
            }
            else -> {
                //item
                viewHolder = RankingViewHolder(ViewUtils.inflate(parent.context, parent, R.layout.group_head_board_item))
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ItemViewHolder<PhotoDataWrapper>, position: Int) {
        // On-screen binding always passes isShare false.
        holder.bind(items[position], position, false)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The view type is read directly from each wrapper, so the list's contents decide where
        // the header and footer appear.
        return items[position].type
    }

    inner class RankingViewHolder(view: View) : ItemViewHolder<PhotoDataWrapper>(view) {

        //排名数字
        private var rankingNumText = view.findViewById<AppCompatTextView>(R.id.atvGroupRankingNum)

        //给排名前三的图标---需要根据排名数值进行处理
        private var rankingIcon = view.findViewById<AppCompatImageView>(R.id.aivGroupRankingIcon)

        //头像
        private var headImage = view.findViewById<AppCompatImageView>(R.id.aivGroupHead)

        //头像下面的名字
        private var headNameText = view.findViewById<AppCompatTextView>(R.id.atvGroupHeadName)

        //该用户传的图数量
        private var picCountText = view.findViewById<AppCompatTextView>(R.id.atvGroupPicTakeNum)

        private var itemLayout = view.findViewById<ViewGroup>(R.id.clGroupPhotoDataItem)

        /**
         * Bound views are reused. Each branch of the rank switch therefore sets both the number
         * and the icon visibility.
         */
        override fun bind(data: PhotoDataWrapper?, position: Int, isShare: Boolean) {
            super.bind(data, position)
            if (data == null) return
            //数据为空时
            val item = data.boardData ?: return
            //排名前三显示图标
            when (item.sequence) {
                1 -> {
                    rankingNumText.visibility = View.GONE
                    rankingIcon.visibility = View.VISIBLE
                    rankingIcon.setImageResource(R.drawable.group_ranking_one)
                }
                2 -> {
                    rankingNumText.visibility = View.GONE
                    rankingIcon.visibility = View.VISIBLE
                    rankingIcon.setImageResource(R.drawable.group_ranking_two)
                }
                3 -> {
                    rankingNumText.visibility = View.GONE
                    rankingIcon.visibility = View.VISIBLE
                    rankingIcon.setImageResource(R.drawable.group_ranking_three)
                }
                else -> {
                    //其余名次直接使用排名数字
                    rankingNumText.text = item.sequence.toString()
                    rankingNumText.visibility = View.VISIBLE
                    rankingIcon.visibility = View.GONE
                }
            }

            //数据处理
            headNameText.text = item.nickname
            // This runs after the rank switch, so a zero count hides the rank number whatever the
            // rank; otherwise the switch's visibility stands.
            if (item.photoCount <= 0) rankingNumText.visibility = View.GONE
            picCountText.text = item.photoCount.toString() + "张"

            //长截屏用bitmap加载
            if (isShare){
                val imageService = ServiceLocator.getInstance(IImageService::class.java)
                val drawable = imageService.getDrawable(headImage.context, item.headImgURL)
                headImage.setImageDrawable(drawable)
            }else{
                ServiceLocator.getInstance(IImageService::class.java).loadIntoTransforms(headImage,
                    item.headImgURL,
                    R.drawable.round_rect_3_dfd, RoundedCorners(UiUtils.dpToPx(3f)))
            }


            //点击事件
            itemLayout.setOnClickListener {
                val host = this@PhotoBoardAdapter.getHostActivity()
                // The click reports the whole wrapper with the ITEM action to the listener from
                // setItemClickListener, if one is set.
                host?.onItemViewClick(data, ItemAction.ITEM)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        }
    }

    inner class FooterViewHolder(view: View) : ItemViewHolder<PhotoDataWrapper>(view) {

        //根View
        private var rootView: View = view

        //二维码图片
        private var qrCodeImage = view.findViewById<AppCompatImageView>(R.id.qrcode_iv)

        override fun bind(wrapper: PhotoDataWrapper?, position: Int, isShare: Boolean) {
            // The footer binds nothing on screen. Only share mode fills the QR image.
            if (!isShare) return

            var imageDrawable: Drawable? = null
            // The stored link is used only when it is non-empty and a context has been set. The
            // bundled QR drawable is the fallback when the link is missing, no context is set, or
            // loading gives null.
            val storedQrImageLink = PrefsStore.getStringByKey(R.string.key_group_board_qr)
            if (!storedQrImageLink.isNullOrEmpty()) {
                val context = this@PhotoBoardAdapter.getGridColumns()
                if (context != null) {
                    //使用保存的link
                    imageDrawable =
                        ServiceLocator.getInstance(IImageService::class.java).getDrawable(context, storedQrImageLink)
                }
            }
            //使用默认的
            if (imageDrawable == null) {
                imageDrawable = UiUtils.getDrawable(R.drawable.group_data_bottom_qr)
            }
            if (imageDrawable != null) {
                qrCodeImage.setImageDrawable(imageDrawable)
            }
        }
    }

    /**
     * 获取内容高度
     */
    fun getContentHeight(): Int {
        val footViewHeight = UiUtils.getDimensionPx(R.dimen.dp_186_dot_5)
        // The -1 leaves the header out of the row count, and the header is measured by headHeight
        // instead. For example, 15 items cap at 11, which gives headHeight + 10 × itemHeight + the
        // footer height.
        return headHeight + itemHeight * (getVisibleItemCount() - 1) + footViewHeight
    }

    /**
     * 获取展示item数量
     */
    fun getVisibleItemCount(): Int {
        // The cap is maxVisibleItems plus one, so every count above 11 returns 11.
        return if (itemCount > maxVisibleItems + 1) {
            //limit the max item number to 10 + head
            maxVisibleItems + 1
        } else {
            itemCount
        }
    }

}
