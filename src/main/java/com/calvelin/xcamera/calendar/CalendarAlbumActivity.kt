/*
 * Shows one day's photos in a three-column grid and lets the user step a day back or forward. The
 * starting day comes from the VEW_DATE extra set by openForDate; every onResume and every date
 * change goes through loadDate, which empties the adapter and asks the view model for that day's
 * range. When albumList emits, the list is copied into both the adapter and a static cache exposed
 * by getAlbumFiles, and the empty state is recomputed.
 */
package com.calvelin.xcamera.calendar

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.puzzle.pictureselector.GridSpacingItemDecoration
import com.calvelin.xcamera.uikit.DateSelectorTitle
import com.calvelin.xcamera.uikit.nav.NavigationBar
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.android.framework.log.UiUtils
import xhey.com.common.utils.CommonUtils.DateUtils2
import java.util.ArrayList
import java.util.Date

class CalendarAlbumActivity : BaseActivity() {

    /**
     * 86,400,000 ms, which fits in Int; it is widened when added to the Long timestamps.
     */
    private val dayMillis = 24 * 60 * 60 * 1000
    private var viewDate = System.currentTimeMillis()
    private var adapter = CalendarAlbumAdapter()
    private val viewModel: CalendarAlbumViewModel by lazy {
        ViewModelProvider(this)[CalendarAlbumViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_album)
        viewModel.apply {
            // Each emission replaces, rather than appends to, both the shared cache and the
            // adapter items.
            albumList.observe(this@CalendarAlbumActivity) {
                cachedAlbumFiles.clear()
                cachedAlbumFiles.addAll(it)
                adapter.items.clear()
                adapter.items.addAll(it)
                adapter.notifyDataSetChanged()
                updateEmptyState()
                // setLoading has an empty body, so this call has no effect.
                setLoading(true)
            }
        }
        findViewById<RecyclerView>(R.id.rvAlbum).apply {
            addItemDecoration(GridSpacingItemDecoration(UiUtils.dpToPx(4f), false))
            // With 3 spans, a full-row item takes all 3 and every other item takes 1, giving three
            // photos per row.
            layoutManager = GridLayoutManager(this@CalendarAlbumActivity, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // View type 1 spans the whole row
                        return if (this@CalendarAlbumActivity.adapter.getItemViewType(position) == 1) {
                            3
                        } else {
                            1
                        }
                    }
                }
            }
            adapter = this@CalendarAlbumActivity.adapter
        }
        // Falls back to the current time when the extra is absent; openForDate stores it under
        // this key.
        viewDate = intent.getLongExtra(VEW_DATE, System.currentTimeMillis())
        findViewById<DateSelectorTitle>(R.id.dateSelector).setCurrentTime(Date(viewDate))
        findViewById<DateSelectorTitle>(R.id.dateSelector).setMode(DateSelectorTitle.modeDay)
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the grid after returning from another screen.
        loadDate(viewDate)
    }

    private fun initListeners() {
        findViewById<NavigationBar>(R.id.navBar).apply {
            setLeftActionListener(ThrottledClickListener {
                trackAction("back")
                finish()
            })
        }
        findViewById<DateSelectorTitle>(R.id.dateSelector).apply {
            setOnDateChangeListener { action, _ ->
                if (action == DateSelectorTitle.Action.PREVIOUS) {
                    trackAction("forwardDay")
                    // A fixed 24-hour step; loadDate then snaps the result to its day start.
                    viewDate -= dayMillis
                } else {
                    trackAction("backwardDay")
                    viewDate += dayMillis
                }
                loadDate(viewDate)
            }
        }

    }

    /** The empty note shows while the loaded day has no photos. */
    private fun updateEmptyState() {
        adapter.showEmpty = adapter.items.isEmpty()
        adapter.notifyDataSetChanged()
    }

    /** Drops the shown day's photos before another day loads. */
    private fun resetAlbumState() {
        adapter.items.clear()
        adapter.showEmpty = false
        adapter.notifyDataSetChanged()
    }

    private fun setLoading(isLoading: Boolean) {
        // No loading indicator is shown
    }

    /**
     * The empty note is cleared before loading, so the previous day's empty state does not show
     * while new data is pending.
     */
    private fun loadDate(timestamp: Long) {
        setLoading(false)
        resetAlbumState()
        val startTime = DateUtils2.getDayStart(timestamp)
        // For example, if the day start is T, the view model is asked for T to T + 86,400,000.
        val endTime = startTime + dayMillis
        viewModel.loadAlbums(startTime, endTime)
    }

    private fun trackAction(actionId: String) {
        AnalyticsUtil.trackCalendarAlbumAction(actionId)
    }

    companion object {
        private const val VEW_DATE = "vew_date"
        /**
         * Process-wide list that outlives the activity and keeps the last loaded day until the
         * next emission replaces it.
         */
        private val cachedAlbumFiles: ArrayList<AlbumFile> = arrayListOf()

        fun openForDate(timestamp: Long) {
            ServiceLocator.getInstance(RouterService::class.java)
                .newRoute(CalendarAlbumActivity::class.java)
                .putSerializable(VEW_DATE, timestamp)
                .build().onCancel()
        }

        /**
         * Returns the shared mutable list itself, so callers see later reloads and any change they
         * make alters the cache.
         */
        fun getAlbumFiles(): ArrayList<AlbumFile> = cachedAlbumFiles
    }
}
