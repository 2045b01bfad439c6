package com.calvelin.xcamera.ui.calendar

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.AlbumService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.calendar.CalendarStats
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.TreeMap

/**
 * The photo calendar's state: the month's shots from the phone's album, the selected day and its
 * shots. Today's weather and city are the last ones the camera got; other days have none.
 */
class PhotoCalendarViewModel : ViewModel() {

    val selectedDate = MutableLiveData<com.haibin.calendarview.Calendar>()
    val dayStats = MutableLiveData<CalendarStats.DayStats>()
    val monthStats = MutableLiveData<CalendarStats.MonthStats>()
    private var firstLoad: Job? = null

    /** Today, as the calendar view counts days (months from 1). */
    fun today(): com.haibin.calendarview.Calendar {
        val now = Calendar.getInstance()
        return com.haibin.calendarview.Calendar().apply {
            year = now.get(Calendar.YEAR)
            month = now.get(Calendar.MONTH) + 1
            day = now.get(Calendar.DAY_OF_MONTH)
            week = now.get(Calendar.DAY_OF_WEEK) - 1
            isCurrentDay = true
            isCurrentMonth = true
        }
    }

    fun track(action: String) {
        ServiceLocator.getInstance(LogService::class.java)
            .track("photo_calendar_page_click", JsonHelper.JsonBuilder().put("clickItem", action).getJson())
    }

    /**
     * Loads the month's shots from the album. A jump to today ([clickGoToday]) selects today once
     * the month is in.
     */
    suspend fun loadMonth(year: Int, month: Int, clickGoToday: Boolean) {
        val start = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        val end = (start.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        // Got on the main thread: the album service registers its lifecycle observer as it is made.
        val album = ServiceLocator.getInstance(AlbumService::class.java)
        val files = withContext(Dispatchers.IO) {
            try {
                album.getAlbums().blockingFirst()
                    .filter { it.shotTime >= start.timeInMillis && it.shotTime < end.timeInMillis }
            } catch (e: Exception) {
                emptyList<AlbumFile>()
            }
        }
        val today = today()
        val days = TreeMap<Int, CalendarStats.DayStats>()
        files.groupBy { Calendar.getInstance().apply { timeInMillis = it.shotTime }.get(Calendar.DAY_OF_MONTH) }
            .forEach { (day, dayFiles) ->
                val isToday = year == today.year && month == today.month && day == today.day
                days[day] = dayStatsOf(day, dayFiles, isToday)
            }
        monthStats.value = CalendarStats.MonthStats(year, month, days)
        if (clickGoToday) {
            select(today, false)
        } else {
            selectedDate.value?.let { if (it.year == year && it.month == month) select(it, false) }
        }
    }

    /**
     * Selects [calendar]'s day; a day without shots gets empty stats. The first selection, made as
     * the calendar opens on its month, loads that month.
     */
    fun select(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
        selectedDate.value = calendar
        if (monthStats.value == null && firstLoad == null) {
            firstLoad = viewModelScope.launch { loadMonth(calendar.year, calendar.month, false) }
        }
        val stats = monthStats.value?.takeIf { it.year == calendar.year && it.month == calendar.month }
            ?.dayStats?.get(calendar.day)
        dayStats.value = stats ?: CalendarStats.DayStats(
            calendar.day, 0, 0, 0, null,
            if (calendar.isCurrentDay) todayWeather() else null,
            if (calendar.isCurrentDay) todayCity() else ""
        )
    }

    /** The last known place as [latitude, longitude], or null when none is known. */
    fun location(): DoubleArray? {
        val latLng = PrefsStore.getLocationLatLng() ?: return null
        val lat = latLng.getOrNull(0)?.toDoubleOrNull() ?: return null
        val lng = latLng.getOrNull(1)?.toDoubleOrNull() ?: return null
        return doubleArrayOf(lat, lng)
    }

    private fun dayStatsOf(day: Int, files: List<AlbumFile>, isToday: Boolean): CalendarStats.DayStats {
        val times = files.map { it.shotTime }
        val points = files.filter { it.latitude != 0f && it.longitude != 0f }.map { file ->
            Location("album").apply {
                latitude = file.latitude.toDouble()
                longitude = file.longitude.toDouble()
                time = file.shotTime
            }
        }.sortedBy { it.time }
        return CalendarStats.DayStats(
            day, files.size, times.minOrNull() ?: 0, times.maxOrNull() ?: 0, points,
            if (isToday) todayWeather() else null,
            if (isToday) todayCity() else ""
        )
    }

    /** The album's add date is the media store's date modified, in seconds. */
    private val AlbumFile.shotTime: Long get() = addDate * 1000

    private fun todayWeather(): WeatherInfo? =
        DataStores.get(StoreKey.valueOf("key_weather_refresh", ProcessLifecycleOwner.get()), WeatherInfo::class.java)

    private fun todayCity(): String = PrefsStore.getLocationTextSelect() ?: ""
}
