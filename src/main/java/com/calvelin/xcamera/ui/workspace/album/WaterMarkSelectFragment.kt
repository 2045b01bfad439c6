/*
 * Shows a two-column grid of watermarks fetched for the user and group in groupArgs, and lets the
 * user tick or untick each one. Ticked beans are collected in selectedWaterMarks, which a caller
 * may pre-fill: after a fetch, entries are matched to the new beans by name and any without a
 * match are dropped. Tapping finish passes the full list and the selected list to
 * selectionCallback, then removes the fragment. Tapping back only removes it. groupArgs must be
 * assigned before the load runs, and it is written to and read back from saved state.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.WaterMarkBean
import com.calvelin.xcamera.data.model.bean.album.WaterMarkListBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.BiConsumer
import xhey.com.network.model.BaseResponse
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calvelin.android.framework.ui.load.LoadLayout

// Views that the synthetic import named, looked up by id.
private val Fragment.waterMarkLoadLayout: LoadLayout get() = requireView().findViewById(R.id.waterMarkLoadLayout)
private val Fragment.backIv: ImageView get() = requireView().findViewById(R.id.backIv)
private val Fragment.finishTv: TextView get() = requireView().findViewById(R.id.finishTv)
/**
 * These item-view lookups search the given view's own subtree. The holder uses them on its
 * itemView.
 */
private val View.coverIv: ImageView get() = findViewById(R.id.coverIv)
private val View.nameTv: TextView get() = findViewById(R.id.nameTv)
private val View.checkIv: ImageView get() = findViewById(R.id.checkIv)

class WaterMarkSelectFragment : KeyboardAwareFragment() {



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return ViewUtils.inflate(context, container, R.layout.fragment_watermark_select)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Back and finish share one throttled listener, which tells them apart by view identity.
        ViewUtils.setOnClickListeners(clickListener, backIv, finishTv)

        loadWaterMarks()

    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)



        // groupArgs is lateinit, so it must already be assigned by the time state is saved.
        groupArgs.putTo(outState)

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {

        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.let {

            // A fresh start with no bundle keeps whatever groupArgs the caller set.
            groupArgs = GroupArgs.valueOf(it)

        }

    }

    // Returning true marks the back press as handled. The finish and back taps reuse this to close
    // the fragment.
    override fun consumeBackPress(): Boolean {

        UiUtils.removeFragment(parentFragmentManager, this)

        return true

    }



    // Called with the full loaded list first and the selected subset second.
    var selectionCallback: BiConsumer<MutableList<WaterMarkBean>, MutableList<WaterMarkBean>>? = null







    // Replaced with a new implementation each time loadWaterMarks builds its data source, so any
    // value set from outside is overwritten.
    lateinit var networkService: NetWorkServiceKt

    lateinit var groupArgs: GroupArgs

    private val clickListener: View.OnClickListener by lazy {

        ThrottledClickListener(View.OnClickListener { v: View? ->

            if (v === finishTv) {

                // The fragment's own list objects are handed over, not snapshots.
                selectionCallback?.accept(waterMarks, selectedWaterMarks)

                consumeBackPress()

            } else if (v === backIv) {

                consumeBackPress()

            }

            // Click tracking runs after either branch, and for any other view that reaches this
            // listener.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)

        })

    }

    val waterMarks: MutableList<WaterMarkBean> = ArrayList()

    // Holds bean instances from waterMarks once a fetch has run, so the holder's contains and
    // remove calls see the same objects that are on screen.
    val selectedWaterMarks: MutableList<WaterMarkBean> = ArrayList()

    private fun loadWaterMarks() {

        val loadDataSource: PagedDataSource<WaterMarkBean> = object : PagedDataSource<WaterMarkBean> {



            init {

                networkService = NetWorkServiceImplKt()

            }



            // The network is hit only while waterMarks is empty. Later loads re-emit the cached
            // list, which keeps the selection flags the user has set.
            private fun loadPage(reload: Boolean): Observable<List<WaterMarkBean>> {

                return if (waterMarks.isEmpty()) {

                    networkService.selectWaterMark(

                        groupArgs.userId,

                        groupArgs.groupId

                    )

                        .map { waterMarkListBeanBaseResponse: BaseResponse<WaterMarkListBean> ->

                            val exception = NetworkStatusUtil.errorResponse(

                                activity,

                                waterMarkListBeanBaseResponse

                            )

                            // Throwing inside map ends the stream with an error, so the lists are
                            // left untouched on a failed response.
                            if (exception != null) throw exception



                            //先加载第一页数据，把与已保存的相同的选中状态重置为true

                            waterMarks.clear()

                            waterMarks.addAll(waterMarkListBeanBaseResponse.data.watermarks)



                            val selectedTmp: MutableList<WaterMarkBean> = ArrayList()



                            // Example: selected names [A, Z] and fetched [A, B] give A flagged and
                            // selectedTmp = [fetched A], so Z is dropped. If two selected entries
                            // share a name, the fetched bean is added twice.
                            for (watermarkBean in waterMarks) {

                                for (selectedWatermarkBean in selectedWaterMarks) {

                                    if (watermarkBean.name == selectedWatermarkBean.name) {

                                        watermarkBean.isSelected = true

                                        selectedTmp.add(watermarkBean)

                                    }

                                }

                            }



                            //清除无效的选中水印

                            selectedWaterMarks.clear()

                            // Swapping in the fetched instances lets later selection toggles act
                            // on the displayed beans.
                            selectedWaterMarks.addAll(selectedTmp)



                            waterMarks

                        }

                } else Observable.create { emitter: ObservableEmitter<List<WaterMarkBean>> ->

                    emitter.onNext(waterMarks)

                    // The cached path emits once and completes, like the single network response.
                    emitter.onComplete()

                }

            }



            override fun loadFirstPage(): Observable<List<WaterMarkBean>> {

                return loadPage(false)

            }



            // A null next page means the list is a single page with no further loading.
            override fun loadNextPage(): Observable<List<WaterMarkBean>>? {

                return null

            }

        }

        // Two columns. WaterMarkSpanSizeFunction gives view type 0 one column and any other type
        // the full row.
        val builder = RecyclerLoadBuilder.forFragment<WaterMarkBean, WaterMarkViewHolder>(this)

            .setEmptyText(getString(R.string.no_watermark))

            .setLayoutManager(GridLayoutManager(context, 2))

            .setSpanSizeProvider(WaterMarkSpanSizeFunction)

            .setViewHolderCreator {

                // Inflated against the load layout for layout params, but not attached to it.
                WaterMarkViewHolder(

                    LayoutInflater.from(activity)

                        .inflate(R.layout.item_select_watermark, waterMarkLoadLayout, false)

                )

            }

            .setNoMoreText("")

        waterMarkLoadLayout.setDataSource(builder.build(waterMarkLoadLayout, loadDataSource))

    }



    inner class WaterMarkViewHolder(view: View) :

        ItemViewHolder<WaterMarkBean>(view) {

        init {

            // Taps on the whole item are routed to this holder's onClick.
            ViewUtils.setOnClickListeners(this.clickListener, itemView)

        }



        override fun bind(data: WaterMarkBean?, position: Int) {

            super.bind(data, position)

            if (data != null) {

                // Only the first cover URL is shown, with the item background as a placeholder.
                ServiceLocator.getInstance(IImageService::class.java).loadIntoWithPlaceholder(

                    itemView.coverIv,

                    data.coverImageURLs[0],

                    R.drawable.bg_water_mark_item

                )



                this.data?.isSelected = data.isSelected



                itemView.nameTv.setText(data.name)

                // The name is shown only for beans whose groupWaterMarkId is not blank.
                itemView.nameTv.setVisibility(if (data.groupWaterMarkId.isBlank()) View.GONE else View.VISIBLE)

                refreshCheckState()

            } else {

                itemView.coverIv.setImageDrawable(null)

                // With no bean bound, the check state is left as it was, because refreshCheckState
                // skips when data is null.
                this.data?.isSelected = false

                itemView.nameTv.setVisibility(View.GONE)

                refreshCheckState()

            }

        }



        private fun refreshCheckState() {

            val data = this.data

            if (data != null) itemView.checkIv.setSelected(data.isSelected)

        }



        override fun onClick(v: View?) {

            if (v === itemView) {

                // The new state is the inverse of the check view's selected flag, which bind and
                // earlier taps keep in step with the bean.
                val selected = !itemView.checkIv.isSelected

                if (data != null) data!!.isSelected = selected

                refreshCheckState()

                if (selected) {

                    // Prevents a duplicate entry when an item is ticked again. The early return
                    // still records the click.
                    if (selectedWaterMarks.contains(data)) {

                        SensorsDataAutoTrackHelper.trackViewOnClick(v)

                        return

                    }

                    data?.let { selectedWaterMarks.add(it) }

                } else {

                    // remove drops the first matching entry.
                    data?.let { selectedWaterMarks.remove(it) }

                }

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v)

        }

    }

}
